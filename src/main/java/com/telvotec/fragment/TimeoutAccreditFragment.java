/*
 * Shows a timeout screen whose rebuild button posts a TimeOutAccreditMessage carrying "REBUILD" on
 * the default EventBus, for subscribers registered for that type.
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
import com.telvotec.bean.EventMessage.TimeOutAccreditMessage;

import org.greenrobot.eventbus.EventBus;

public class TimeoutAccreditFragment extends Fragment{

    @BindView(R.id.tv_rebuild)
    TextView mTvRebuild;
    private Activity mActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_timeout, null);
        // Binding must follow inflation; it assigns mTvRebuild and attaches onClick to the same
        // view.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.tv_rebuild)
    public void onClick() {
        // The message text "REBUILD" is what subscribers receive.
        TimeOutAccreditMessage message = new TimeOutAccreditMessage();
        message.setMessage("REBUILD");
        EventBus.getDefault().post(message);
    }

}
