/*
 * Presenter for the home screen. Each get call asks the model for one kind of data. The model
 * answers through the ShowInfo callbacks, each of which passes its data unchanged to the matching
 * view method.
 */
package com.telvotec.presenter;

import com.telvotec.bean.BigImage;
import com.telvotec.bean.HotAd;
import com.telvotec.bean.Recommend;
import com.telvotec.contract.HomeFragmentContract;
import com.telvotec.model.HomeFragmentModelImpl;

import java.util.List;

public class HomeFragmentPresenterImpl implements HomeFragmentContract.Presenter,
        HomeFragmentContract.ShowInfo{
    HomeFragmentContract.View mView;
    private final HomeFragmentContract.Model mModel;

    public HomeFragmentPresenterImpl(HomeFragmentContract.View view){
        this.mView=view;
        // The model gets this presenter as its ShowInfo listener, which is the path every result
        // comes back on.
        mModel=new HomeFragmentModelImpl(this);
    }

    @Override
    public void getAdShowInfo() {
        mModel.getAdShowData();
    }

    @Override
    public void getRecommendInfo() {
        mModel.getRecommendData();
    }

    @Override
    public void getBigImageInfo() {
        mModel.getBigImageData();
    }

    @Override
    public void getHotInfo() {
        mModel.getHotData();
    }

    @Override
    public void adShow(List<HotAd.ResultObject> result) {
        mView.showAdImage(result);
    }

    @Override
    public void recommendShow(List<Recommend.ResultObject> result) {
        mView.showRecommend(result);

    }

    @Override
    public void bigImageShow(BigImage bigImage) {
        mView.showBigImage(bigImage);
    }

    /**
     * Hot items arrive as a list of Recommend.ResultObject, the same item type recommendShow uses.
     */
    @Override
    public void hotShow(List<Recommend.ResultObject> result) {
        mView.showHot(result);
    }
}
