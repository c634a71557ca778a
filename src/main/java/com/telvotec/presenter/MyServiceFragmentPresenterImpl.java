/*
 * Loads the list of all services. getAllService shows a loading indicator and asks the model,
 * whose onAllService callback hides the indicator and shows either the list or an error.
 */
package com.telvotec.presenter;

import com.telvotec.bean.Recommend;
import com.telvotec.contract.MyServiceFragmentContract;
import com.telvotec.model.MyServiceFragmentModelImpl;
import com.telvotec.myeid.MyApplication;
import com.telvotec.ui.NoNetWork;

public class MyServiceFragmentPresenterImpl implements MyServiceFragmentContract.Presenter, MyServiceFragmentContract.OnAllServiceListener {
    MyServiceFragmentContract.View mView;
    private final MyServiceFragmentContract.Model mModel;


    public MyServiceFragmentPresenterImpl(MyServiceFragmentContract.View view) {
        this.mView=view;
        mModel=new MyServiceFragmentModelImpl(this);
    }

    @Override
    public void getAllService() {

        mView.showLoading();
        mModel.allServiceData();


    }

    @Override
    public void onAllService(Recommend response) {
        mView.hideLoading();
    int code = response.getCode();
    // Code 0 means success; any other code shows the response's desc through NoNetWork, using the
    // application context.
    if(code==0){

        mView.showAllService(response);
    }else {
        NoNetWork.showNoNet(MyApplication.mContext,response.getDesc());
    }
    }
}
