/*
 * Declares the my-service screen's roles. The model loads all services and returns a Recommend
 * through OnAllServiceListener. The view shows that Recommend and has separate show and hide
 * methods for a loading indicator.
 */
package com.telvotec.contract;

import com.telvotec.bean.Recommend;

/**
 * @类描述:我的服务的Contract类
 */

public class MyServiceFragmentContract {
    public interface View {
        void showLoading();
        void showAllService(Recommend recommend);
        void hideLoading();
    }

    public interface Presenter {
        void getAllService();
    }

    public interface Model {
        void allServiceData();
    }

    /**
     * @类描述:Model层向Presenter层回传数据的回调接口
     */
    public interface OnAllServiceListener {
        void onAllService(Recommend recommend);
    }

}
