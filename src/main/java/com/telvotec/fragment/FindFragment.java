/*
 * Shows a two-tab list screen: a hot tab with four fixed entries and a category tab built from a
 * Sort object. initView picks the starting tab from a one-shot preference flag, and taps on the
 * two tab rows switch between hotRecommend and sort. Both tabs reuse the same ListView, swapping
 * its adapter, divider and item-click listener. Category data comes from a cached JSON string when
 * one is present, otherwise from a POST request whose callback hands the parsed Sort to initSort.
 * Taps on hot rows are resolved through the list field that hotRecommend fills, so that field must
 * match the rows the adapter shows.
 */
package com.telvotec.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.telvotec.activity.myeid.JiekuActivity;
import com.telvotec.activity.myeid.MyHealthActivity;
import com.telvotec.activity.myeid.PersonalActivity;
import com.telvotec.activity.myeid.R;
import com.telvotec.activity.myeid.YuJianActivity;
import com.telvotec.bean.Sort;
import com.telvotec.callback.SortCallBack;
import com.telvotec.engine.ErrorUtils;
import com.telvotec.engine.HotAdapter;
import com.telvotec.engine.SortListAdapter;
import com.telvotec.utils.CatchUtils;
import com.telvotec.utils.LogUtils;
import com.telvotec.utils.SPUtilsNew;
import com.telvotec.utils.SizeUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class FindFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final java.lang.String TAG = "FindFragment";
    private View view_hot;
    private LinearLayout ll_hot;
    private View view_sort;
    private LinearLayout ll_sort;

    private ListView listview;
    private List<Map<String, Object>> list;
    private LinearLayout ll_main;
    private Activity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // Looked up in the host activity's layout, not in this fragment's view, so it is null if
        // the activity has no such view.
        ll_main = activity.findViewById(R.id.ll_main);
        // Inflated without a parent, so the root's layout_* attributes are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.fragment_find, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        view_hot = view.findViewById(R.id.view_hot);
        ll_hot = view.findViewById(R.id.ll_hot);
        view_sort = view.findViewById(R.id.view_sort);
        ll_sort = view.findViewById(R.id.ll_sort);
        listview = view.findViewById(R.id.listview);
        //监听
        ll_hot.setOnClickListener(this);
        ll_sort.setOnClickListener(this);

        // The flag is read as a String with an empty default, and only this exact value opens the
        // category tab. It is removed right after use, so a later recreation falls back to the hot
        // tab.
        String all_sort = (String) SPUtilsNew.get(activity, "all_sort", "");
        if (TextUtils.equals("分类",all_sort)){
            sort();
            SPUtilsNew.remove(activity,"all_sort");
        }else {
            hotRecommend();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_hot:
                hotRecommend();
                break;
            case R.id.ll_sort:
                sort();
                break;
        }
    }

    //热门推荐
    private void hotRecommend() {
        view_hot.setVisibility(View.VISIBLE);
        view_sort.setVisibility(View.INVISIBLE);

        // list and the adapter each get their own getData() result. Both hold the same four rows
        // in the same order, so a position tapped in the adapter indexes the same row in list.
        list = getData();
        listview.setDivider(new ColorDrawable(getResources().getColor(R.color.divide)));
        // The divider height is converted from dp to pixels: 1 dp here, against 25 dp of
        // transparent spacing in initSort.
        listview.setDividerHeight(SizeUtils.dp2px(activity, 1));
        listview.setAdapter(new HotAdapter(activity, getData()));
        listview.setOnItemClickListener(this);
    }

    //分类
    private void sort() {
        view_sort.setVisibility(View.VISIBLE);
        view_hot.setVisibility(View.INVISIBLE);
        //查缓存
        String json = (String) CatchUtils.get(activity, "find_sort", "");
        if (TextUtils.isEmpty(json)) {
            requestNet();
        } else {
            Sort sort = new Gson().fromJson(json, Sort.class);
            initSort(sort);
        }
    }

    private void requestNet() {
        // Until the callback arrives, the category indicator is already shown while the list still
        // holds whatever adapter it had before.
        OkHttpUtils.post()
                .url("https://server.example/officialAccountCategory/list")
                .build()
                .execute(new SortCallBack(activity) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the error text is logged and passed to ErrorUtils, and the
                        // list is left unchanged.
                        LogUtils.e(e.toString());
                        ErrorUtils.serviceError(e.toString());
                    }

                    @Override
                    public void onResponse(Sort response, int id) {
                        if (response != null) {
                            //显示分类
                            initSort(response);
                        } else {
                            // A null parse result shows a toast and displays nothing.
                            Toast.makeText(activity, "服务器返回结果有误", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //显示分类列表
    private void initSort(Sort sort) {
        listview.setDivider(new ColorDrawable(getResources().getColor(R.color.touming)));
        listview.setDividerHeight(SizeUtils.dp2px(activity, 25));
        // The category list comes straight from sort.getResult(), with no filtering.
        listview.setAdapter(new SortListAdapter(activity, sort.getResult()));
        // Category rows handle their own taps; the hot tab's listener would map them into its list.
        listview.setOnItemClickListener(null);
    }

    //创建一个List，添加数据
    private List<Map<String, Object>> getData() {
        // The three arrays are parallel: index i of each forms one row. The loop is bounded by
        // imgArray, so the other two arrays need at least as many entries.
        Integer[] imgArray = {R.drawable.photo1, R.drawable.photo2, R.drawable.photo3, R.drawable.photo4};
        String[] titleArray = {"我的健康", "捷库招聘", "万象信用", "上门预健"};
        String[] infoArray = {"福乐云电子病历系统，对采集到的数据进行分析管理，打造动态化的电子健康档案",
                "捷库动力为您推荐优质的工作岗位，可在线申请", "中诚信征信为客户提供个人信用评分、个人信用报告、信用信息认证、征信综合解决方案等",
                "采用全新的模式为您提供专业、可靠、高性价比的预约上门医疗保健服务"};

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < imgArray.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            // The keys img, title and info hold each row's values; onItemClick reads title back
            // out of these maps.
            map.put("img", imgArray[i]);
            map.put("title", titleArray[i]);
            map.put("info", infoArray[i]);
            list.add(map);
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The title at the tapped position selects the target screen. Each case must match
        // titleArray exactly, and a title with no case starts nothing. For example, position 3
        // yields the fourth title and opens YuJianActivity.
        String title = (String) list.get(position).get("title");
        switch (title) {
            case "我的健康":
                startActivity(new Intent(activity, MyHealthActivity.class));
                break;
            case "捷库招聘":
                startActivity(new Intent(activity, JiekuActivity.class));
                break;
            case "万象信用":
                startActivity(new Intent(activity, PersonalActivity.class));
                break;
            case "上门预健":
                startActivity(new Intent(activity, YuJianActivity.class));
                break;
        }
    }

}
