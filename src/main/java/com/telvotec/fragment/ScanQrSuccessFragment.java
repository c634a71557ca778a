/*
 * Fragment that only shows the fragment_scansuccess layout, with no logic of its own.
 */
package com.telvotec.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvotec.activity.myeid.R;

/**
 * 二维码已被扫描，等待扫码手机确认授权
 */
public class ScanQrSuccessFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root's layout attributes are not applied
        // against the container.
        return inflater.inflate(R.layout.fragment_scansuccess, null);
    }
}
