/*
 * Fetches the QR code image for the accredit screen. getQrImageUrl asks the model, the model calls
 * back getQr with the raw response, and the URL taken from it goes to the view.
 */
package com.telvotec.presenter;

import com.telvotec.contract.AccreditFragmentContract;
import com.telvotec.model.AccreditFragmentModelImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class AccreditFragmentPresenterImpl
        implements AccreditFragmentContract.Presenter, AccreditFragmentContract.GetQrListener {
    AccreditFragmentContract.Model mModel;
    AccreditFragmentContract.View mView;

    public AccreditFragmentPresenterImpl(AccreditFragmentContract.View view) {
        this.mView = view;
        // The model receives this presenter as its GetQrListener, which is how getQr gets called.
        mModel=new AccreditFragmentModelImpl(this);
    }

    @Override
    public void getQrImageUrl() {
        mModel.getQrCode();
    }

    @Override
    public void getQr(String response) {
        loadImage(response);
    }


    /**
     * Expects {"result":{"url":...}}; a missing key or non-JSON text is printed and the view is
     * left unchanged.
     */
    private void loadImage(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject result = jsonObject.getJSONObject("result");
            String url = result.getString("url");
            //加载二维码
            mView.showQrImage(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
