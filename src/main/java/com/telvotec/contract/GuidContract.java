/*
 * Declares the guide page's view and presenter, pairing the presenter's nextPage with the view's
 * jumpPage.
 */
package com.telvotec.contract;

/**
 * @类描述:引导页的Contract类
 */

public class GuidContract {
    public interface View {
        void jumpPage();
    }

    public interface Presenter {
        void nextPage();
    }
}
