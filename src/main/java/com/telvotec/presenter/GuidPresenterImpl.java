/*
 * Moves the guide screen on: nextPage only asks the view to jump, with no state or checks of its
 * own.
 */
package com.telvotec.presenter;

import com.telvotec.contract.GuidContract;

public class GuidPresenterImpl implements GuidContract.Presenter {
    private GuidContract.View mView;

    public GuidPresenterImpl(GuidContract.View view) {
        mView = view;
    }

    @Override
    public void nextPage() {
        mView.jumpPage();
    }
}
