/*
 * Shows the full service list in a grid through a view and presenter contract. onCreateView binds
 * the views with ButterKnife, creates MyServiceFragmentPresenterImpl with this fragment as its
 * view and at once asks it for all services. showLoading and hideLoading swap which of the spinner
 * and the grid is visible, and showAllService sets a HomeHotAdapter over the returned list.
 */
package com.telvotec.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telvotec.activity.myeid.R;
import com.telvotec.bean.Recommend;
import com.telvotec.contract.MyServiceFragmentContract;
import com.telvotec.engine.HomeHotAdapter;
import com.telvotec.presenter.MyServiceFragmentPresenterImpl;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class MyServiceFragment extends BaseFragment implements MyServiceFragmentContract.View {


    private Activity mActivity;
    private MyServiceFragmentContract.Presenter mPresenter;
    @BindView(R.id.progressbar_circular)
    CircularProgressBar mProgressbarCircular;
    @BindView(R.id.gridview)
    GridView mGridview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = View.inflate(mActivity, R.layout.fragment_myservice, null);
        // Binding comes before the presenter is created, so both fields are set even if the
        // presenter calls back into this view right away.
        ButterKnife.bind(this, view);

        mPresenter = new MyServiceFragmentPresenterImpl(this);
        mPresenter.getAllService();
        return view;
    }

    @Override
    public void showLoading() {
        mProgressbarCircular.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps both views in the layout, so swapping them does not
        // shift the space the grid takes.
        mGridview.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideLoading() {
        mProgressbarCircular.setVisibility(View.INVISIBLE);
        mGridview.setVisibility(View.VISIBLE);
    }

    @Override
    public void showAllService(Recommend recommend) {
        // A new adapter is built from recommend.getResult() on every call, replacing any earlier
        // list.
        mGridview.setAdapter(new HomeHotAdapter(mActivity, recommend.getResult()));
    }

    @Override
    public Fragment getInstance() {
        return this;
    }
}
