/*
 * Shows the screen-capture notice layout and, when its tv_iknow text is tapped, posts a
 * ScreenMessage carrying "IKNOW" on the default EventBus, where any registered subscriber for that
 * event type receives it.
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
import com.telvotec.bean.EventMessage.ScreenMessage;

import org.greenrobot.eventbus.EventBus;

public class ScreenCaptureFragment extends Fragment {


    private Activity mActivity;
    @BindView(R.id.tv_iknow)
    TextView mTvIknow;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_screencapture, null);
        // This call assigns mTvIknow and wires the @OnClick handler, so onClick can fire only
        // after it runs.
        ButterKnife.bind(this,view);
        return view;
    }

    @OnClick(R.id.tv_iknow)
    public void onClick() {
        ScreenMessage screenMessage = new ScreenMessage();
        // The fragment does not remove itself; posting this event is the only effect of the tap.
        screenMessage.setMessage("IKNOW");
        EventBus.getDefault().post(screenMessage);
    }
}
