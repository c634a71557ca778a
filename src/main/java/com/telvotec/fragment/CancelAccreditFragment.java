/*
 * Shows the screen that follows a cancelled authorization. Tapping the rebuild text posts a
 * CancelAccreditMessage holding "REBUILD" on the default EventBus, and any subscriber registered
 * for that event type handles it.
 */
package com.telvotec.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telvotec.activity.myeid.R;
import com.telvotec.bean.EventMessage.CancelAccreditMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 取消授权后的界面，点击重新生成
 */

public class CancelAccreditFragment extends Fragment {
    @BindView(R.id.tv_rebuild)
    TextView mTvRebuild;
    private Activity mActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_cancel, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.tv_rebuild)
    public void onClick() {
        CancelAccreditMessage cancelAccreditMessage = new CancelAccreditMessage();
        cancelAccreditMessage.setMessage("REBUILD");
        // The event carries only this message string; the fragment itself does nothing else on
        // click.
        EventBus.getDefault().post(cancelAccreditMessage);
    }
}
