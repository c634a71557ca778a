/*
 * Declares the home screen's view, presenter and model roles for four content blocks: a large
 * image, hot items, recommendations and ads. Each presenter getter has a matching model fetch, a
 * matching ShowInfo callback and a matching view show method with the same data type.
 */
package com.telvotec.contract;

import com.telvotec.bean.BigImage;
import com.telvotec.bean.HotAd;
import com.telvotec.bean.Recommend;

import java.util.List;

/**
 * @类描述:首页内容的Contract类
 */

public class HomeFragmentContract {
    public interface View {
        void showBigImage(BigImage bigImage);
        /**
         * Hot items and recommendations share the Recommend.ResultObject element type, while ads
         * use HotAd.ResultObject.
         */
        void showHot(List<Recommend.ResultObject> hotData);
        void showRecommend(List<Recommend.ResultObject> resultObject);
        void showAdImage(List<HotAd.ResultObject> adData);
    }

    public interface Presenter {
        void getBigImageInfo();
        void getHotInfo();
        void getRecommendInfo();
        void getAdShowInfo();
    }

    public interface Model {
        void getBigImageData();
        void getHotData();
        void getRecommendData();
        void getAdShowData();
    }

    /**
     * ShowInfo carries fetched data back toward the view, and its parameter types match the View
     * methods one for one.
     */
    public interface ShowInfo {
        void bigImageShow(BigImage bigImage);
        void hotShow(List<Recommend.ResultObject> hotData);
        void recommendShow(List<Recommend.ResultObject> resultObject);
        void adShow(List<HotAd.ResultObject> adData);
    }
}
