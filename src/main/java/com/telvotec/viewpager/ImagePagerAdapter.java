/*
 * Feeds ad banners to a recycling ViewPager. Each page loads the ad image URL with Glide. When
 * tapped, a page copies the ad into a Recommend.ResultObject and either opens FlowActivity for one
 * named ad or dispatches on the ad type to open a web page, launch an installed app, fire an
 * action intent, or show an install prompt. With infinite looping on, the count is
 * Integer.MAX_VALUE and positions wrap modulo the list size.
 */
package com.telvotec.viewpager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvotec.activity.myeid.FlowActivity;
import com.telvotec.activity.myeid.HotServiceActivity;
import com.telvotec.activity.myeid.R;
import com.telvotec.bean.HotAd;
import com.telvotec.bean.Recommend;
import com.telvotec.utils.AppInstall;
import com.telvotec.utils.LogUtils;

import java.util.List;

/**
 * 图片轮播的ViewPager适配器
 *
 */
public class ImagePagerAdapter extends RecyclingPagerAdapter {

    private Activity mActivity;
    private List<HotAd.ResultObject> imageIdList;
    private int size;
    private boolean isInfiniteLoop;

    public ImagePagerAdapter(Activity activity, List<HotAd.ResultObject> imageIdList) {
        this.mActivity = activity;
        this.imageIdList = imageIdList;
        // size is taken once here, so getPosition does not see later changes to the list length,
        // though getCount recounts the list.
        this.size = ListUtils.getSize(imageIdList);
        isInfiniteLoop = false;
    }

    /**
     * When looping, the pager is told there are Integer.MAX_VALUE pages, so paging can go far past
     * the list end; otherwise the real list size is used.
     */
    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : ListUtils.getSize
                (imageIdList);
    }

    /**
     * get really position
     */
    private int getPosition(int position) {
        // Example: with size 3, position 7 gives item 1. If looping is on and size is 0, this
        // throws ArithmeticException.
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder;
        // A recycled view already holds its ViewHolder as its tag, so inflation and findViewById
        // run only for new views.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.viewpager_item, null);
            holder.imageView = view.findViewById(R.id.imageview);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Without looping, position is used directly and must be below the list size.
        final HotAd.ResultObject resultObject = imageIdList.get(getPosition(position));

        // The default image shows until the URL load completes.
        Glide.with(mActivity).load(resultObject.getAdUrl()).placeholder(R.drawable.default_image).into(holder.imageView);

        // The listener is set again on every bind, so a recycled view opens the ad it now shows
        // rather than an earlier one.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Recommend.ResultObject recommendObject = new Recommend.ResultObject();
                recommendObject.setAction(resultObject.getAction());
                recommendObject.setAlerstr(resultObject.getAlerstr());
                recommendObject.setAppId(resultObject.getAppId());
                recommendObject.setDownurl(resultObject.getDownurl());
                recommendObject.setHsToken(resultObject.getHsToken());
                recommendObject.setId(resultObject.getId());
                recommendObject.setType(resultObject.getType());
                recommendObject.setLaunchername(resultObject.getLaunchername());
                recommendObject.setName(resultObject.getName());
                recommendObject.setPackagename(resultObject.getPackagename());
                recommendObject.setOpenUrl(resultObject.getOpenUrl());
                recommendObject.setHsToken(resultObject.getHsToken());

                // One ad, matched by its exact name, goes to FlowActivity and skips the type
                // dispatch.
                if("乌兰察布".equals(resultObject.getName())){
                    Intent intent = new Intent(mActivity, FlowActivity.class);
                    intent.putExtra("click_object", recommendObject);
                    mActivity.startActivity(intent);
                }else{
                    controlType(recommendObject);
                }
            }
        });

        return view;
    }

    /**
     * 判断类型
     */
    private void controlType(Recommend.ResultObject resultObject){
        LogUtils.i("姓名："+resultObject.getName()+"类型："+resultObject.getType());
        // Types 0 and 3 share the web-page path, and types 1 and 2 share the installed-app path;
        // any other type does nothing.
        switch (resultObject.getType()){
            /***0、H5页面（外链）*/
            case 0:
            /***3、内置页签（内置）*/
            case 3:
                Intent intentHtml = new Intent(mActivity, HotServiceActivity.class);
                intentHtml.putExtra("click_object", resultObject);
                mActivity.startActivity(intentHtml);
                break;

            /***1、启动类型应用*/
            case 1:
            /***2、隐式唤起应用*/
            case 2:
                // Both app types first check that the package is installed; if it is not, the ad's
                // alert text is shown instead.
                AppInstall appInstall = new AppInstall(mActivity);
                // 判断应用是否安装
                if (appInstall.isAppInstalled(resultObject.getPackagename())) {

                    // Type 1 starts the package's named launcher activity with a main launcher
                    // intent; type 2 starts an intent that carries only the ad's action string.
                    if (resultObject.getType() == 1) {
                        Intent intentAppSplash =
                                new Intent(Intent.ACTION_MAIN);
                        intentAppSplash
                                .addCategory(Intent.CATEGORY_LAUNCHER);
                        ComponentName componentName = new ComponentName(
                                resultObject
                                        .getPackagename(),
                                resultObject
                                        .getLaunchername());
                        intentAppSplash
                                .setComponent(componentName);
                        mActivity.startActivity(intentAppSplash);
                    } else {
                        Intent intentAppPage = new Intent();
                        intentAppPage.setAction(resultObject
                                .getAction());
                        mActivity.startActivity(intentAppPage);

                    }

                } else {
                    appInstall.showPop(resultObject.getAlerstr());
                }
                break;
            default:
                break;
        }
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        // Returns this so the call can be chained after the constructor.
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

    /**
     * Keeps the ImageView of an inflated page so a rebind skips the lookup.
     */
    private static class ViewHolder {

        ImageView imageView;
    }

}
