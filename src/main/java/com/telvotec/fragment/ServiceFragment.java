/*
 * Shows the list of followed official accounts, lets the user unfollow one by swiping left, and
 * opens an account by tapping it. onResume reads cached JSON under "service_attention" and asks
 * the server only when that cache is empty; both paths end in initAttention, which fills the list
 * and wires the swipe menu. Tapping a row starts a chain of three asynchronous steps: requestMenu
 * fetches the account detail into resultObject, requestIdhash sends an encrypted identity payload
 * and decrypts the reply, and enterMenu opens one of three tab activities. Fields carry state
 * between these callbacks.
 */
package com.telvotec.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.telvotec.activity.myeid.R;
import com.telvotec.activity.myeid.SeekServiceActivity;
import com.telvotec.bean.Attention;
import com.telvotec.bean.ExchangeIdhash;
import com.telvotec.bean.Menu;
import com.telvotec.callback.ExchangeIdhashCallBack;
import com.telvotec.callback.ServiceAttention;
import com.telvotec.callback.ServiceMenu;
import com.telvotec.engine.ErrorUtils;
import com.telvotec.engine.ServiceAdapter;
import com.telvotec.ui.BottomTabActivity;
import com.telvotec.ui.PopTabActivity;
import com.telvotec.ui.TopTabActivity;
import com.telvotec.utils.CatchUtils;
import com.telvotec.utils.DesedeUtil;
import com.telvotec.utils.LogUtils;
import com.telvotec.utils.SPUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {


    private Activity activity;
    private SwipeMenuListView listview;
    /**
     * The same list object is handed to the adapter, so removing an entry here and calling
     * notifyDataSetChanged updates the visible rows.
     */
    private List<Attention.ResultObject> list;
    private ServiceAdapter adapter;
    private LinearLayout ll_kong;
    private ImageView iv_addservice;
    private LinearLayout ll_service_message;
    private LinearLayout ll_main;
    /**
     * Set by the swipe menu just before requestUnAttention runs: item_id goes into the request,
     * and removePosition is the row removed when the server confirms.
     */
    private int removePosition;
    private int item_id;

    /**
     * click_title and click_id record the tapped row so requestIdhash can add them to the JSON
     * passed to the next screen.
     */
    private String click_title;
    private int click_id;
    /**
     * Account detail stored by requestMenu and read later by requestIdhash for the appId, index
     * URL, menu style and menus.
     */
    private Menu.ResultObject resultObject;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout parameters of fragment_service are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.fragment_service, null);
        activity = getActivity();
        // Looked up in the hosting activity's layout, not in this fragment's view, so it is null
        // if that layout has no such id.
        ll_main = activity.findViewById(R.id.ll_main);
        ll_kong = view.findViewById(R.id.ll_kong);

        iv_addservice = view.findViewById(R.id.iv_addservice);
        iv_addservice.setOnClickListener(this);

        ll_service_message = view.findViewById(R.id.ll_service_message);
        ll_service_message.setOnClickListener(this);

        listview = view.findViewById(R.id.listview);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. The cached list is reused unless a successful unfollow cleared it;
        // in that case the next resume fetches a fresh list from the server.
        String json = (String) CatchUtils.get(activity, "service_attention", "");
        if (TextUtils.isEmpty(json)) {
            requestNet();
        } else {
            // The cached string must be JSON of an Attention, whose result list feeds the same
            // path as a network reply.
            Attention attention = new Gson().fromJson(json, Attention.class);
            initAttention(attention.getResult());
        }
    }

    /**
     * Reads the stored credentials and URL-encodes them into the query. UTF-8 is always supported,
     * so the catch does not fire in practice; if it did, the raw values would be sent.
     */
    private void requestNet() {
        String app_eid_code = (String) SPUtils.get(activity, "app_eid_code", "");
        String idhash = (String) SPUtils.get(activity, "idhash", "");
        try {
            app_eid_code = URLEncoder.encode(app_eid_code, "utf-8");
            idhash = URLEncoder.encode(idhash, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        LogUtils.i("https://api.backend.example/officialAccount/getMyAttentions?idhash=" + idhash + "&appeidcode=" + app_eid_code);
        OkHttpUtils
                .post()
                .url("https://api.backend.example/officialAccount/getMyAttentions?idhash=" + idhash + "&appeidcode=" + app_eid_code)
                .build()
                .execute(new ServiceAttention(activity) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e(e.toString());
                        ErrorUtils.serviceError(e.toString());
                    }

                    @Override
                    public void onResponse(Attention response, int id) {
                        // A null parsed response shows an error toast and leaves the current list
                        // untouched.
                        if (response != null) {
                            initAttention(response.getResult());
                        } else {
                            Toast.makeText(activity, "服务器返回结果有误", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }

    //展示已关注的数据
    private void initAttention(List<Attention.ResultObject> list) {
        // The list must not be null, because size() is called on it directly. The adapter, click
        // listener and swipe menu are rebuilt on every call, each using the new list.
        this.list = list;
        // An empty list hides the list view and shows the ll_kong placeholder instead. INVISIBLE
        // keeps the hidden view's space in the layout.
        if (list.size() == 0) {
            listview.setVisibility(View.INVISIBLE);
            ll_kong.setVisibility(View.VISIBLE);
        } else {
            listview.setVisibility(View.VISIBLE);
            ll_kong.setVisibility(View.INVISIBLE);
        }
        adapter = new ServiceAdapter(activity, list);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);

        // Every row gets a single red item, 90 dp wide, that starts an unfollow.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(activity);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set item title
                deleteItem.setTitle("取消关注");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listview.setMenuCreator(creator);
        // set menu item click listener
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Index 0 is the only menu item, the unfollow item added by the creator.
                switch (index) {
                    case 0:
                        removePosition = position;
                        // Reads the method parameter, which is the same object as the field, so
                        // positions match the adapter's rows.
                        item_id = list.get(position).getId();

                        requestUnAttention();

                        break;
                }
                // Returning false tells SwipeMenuListView to close the opened menu after the
                // click.
                return false;
            }
        });

        // The menu is revealed by swiping a row to the left.
        listview.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
    }

    //请求取消关注
    private void requestUnAttention() {
        // Sends officialAccountId=item_id with the same encoded credentials used by requestNet.
        String app_eid_code = (String) SPUtils.get(activity, "app_eid_code", "");
        String idhash = (String) SPUtils.get(activity, "idhash", "");
        //进行UTF-8编码
        try {
            app_eid_code = URLEncoder.encode(app_eid_code, "utf-8");
            idhash = URLEncoder.encode(idhash, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.i("https://api.backend.example/officialAccount/cancelAttention?idhash=" + idhash + "&appeidcode=" + app_eid_code + "&officialAccountId=" + item_id);
        OkHttpUtils.post().url("https://api.backend.example/officialAccount/cancelAttention?idhash=" + idhash + "&appeidcode=" + app_eid_code + "&officialAccountId=" + item_id).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e(e.toString());
                        ErrorUtils.serviceError(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.i(response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // The unfollow counts only when code is 0 and desc is "success". Any
                            // other reply changes nothing and shows nothing.
                            if ((Integer) jsonObject.get("code") == 0 && jsonObject.get("desc").equals("success")) {
                                //remove缓存数据
                                CatchUtils.remove(activity, "service_attention");
                                // Clearing both cache entries makes the next onResume call
                                // requestNet. The row at removePosition is then removed locally so
                                // the list updates at once.
                                CatchUtils.remove(activity, "service_list");
                                //子列表删除
                                list.remove(removePosition);
                                //通知适配器刷新
                                adapter.notifyDataSetChanged();
                                Toast.makeText(activity, "取消关注成功", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Converts dp to pixels using the screen density, then truncates. For example, 90 dp at
     * density 2.0 gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onClick(View v) {
        // Both the add icon and the message area fall through to the same case and open the search
        // screen.
        switch (v.getId()) {
            case R.id.iv_addservice:
            case R.id.ll_service_message://跳转到搜索界面
                Intent intent = new Intent(activity, SeekServiceActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the tapped row's name and id before the asynchronous request, for later use by
        // requestIdhash.
        click_title = list.get(position).getName();
        click_id = list.get(position).getId();
        requestMenu(click_id);
    }

    /**
     * The parameter is final so the callback can compare the returned id against it; it holds the
     * same value as the click_id field.
     */
    private void requestMenu(final int click_id) {
        String app_eid_code = (String) SPUtils.get(activity, "app_eid_code", "");
        String idhash = (String) SPUtils.get(activity, "idhash", "");
        //进行UTF-8编码
        try {
            app_eid_code = URLEncoder.encode(app_eid_code, "utf-8");
            idhash = URLEncoder.encode(idhash, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.i("菜单地址：" + "https://api.backend.example/officialAccount/getDetail?id=" + click_id + "&idhash=" + idhash + "&appeidcode=" + app_eid_code);
        OkHttpUtils.post().url("https://api.backend.example/officialAccount/getDetail?id=" + click_id + "&idhash=" + idhash + "&appeidcode=" + app_eid_code).build()
                .execute(new ServiceMenu(activity) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e(e.toString());
                        ErrorUtils.serviceError(e.toString());
                    }

                    @Override
                    public void onResponse(Menu response, int id) {
                        resultObject = response != null ? response.getResult() : null;
                        // Continues only when a detail arrived and its id equals the requested
                        // one; a missing or mismatched result shows an error toast.
                        if (resultObject != null && resultObject.getId() == click_id) {
                            requestIdhash();
                        } else {
                            Toast.makeText(activity, "服务器返回结果有误", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //获取加密的idhash
    private void requestIdhash() {
        // Timestamp in device local time, formatted as 14 digits with year first and seconds last.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        final String biz_time = sdf.format(date);

        String idhash = (String) SPUtils.get(activity, "idhash", "");

        //3DES加密
        JSONObject jsonObject = new JSONObject();
        try {
            // A failure while building the payload is only printed, so the payload may be sent
            // with fields missing.
            jsonObject.put("appId", resultObject.getAppId());
            jsonObject.put("idhashEzheng", idhash);
            jsonObject.put("time", biz_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jsonObject.toString();
        //加密
        String desEncode = DesedeUtil.encodeDesede(content, "DESEDE_KEY_PLACEHOLDER");
        Log.i("GifHeaderParser", "encodeDesede: "+desEncode);
        // The Triple DES ciphertext is posted as a plain-text body, not as form fields.
        OkHttpUtils.postString().url("https://api.backend.example/idhash/exchange").content(desEncode).mediaType(MediaType.parse("text/plain; charset=utf-8")).build().execute(new ExchangeIdhashCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.i("GifHeaderParser", "onError: "+e.toString());
                ErrorUtils.serviceError(e.toString());
            }

            @Override
            public void onResponse(ExchangeIdhash response, int id) {
                // Only code 0 leads on; any other code ends the chain silently.
                if(response.getCode()==0){
                    // Decrypted with the same key used for encryption; the result must parse as a
                    // JSON object.
                    String exchanged = DesedeUtil.decodeDesede(response.getResult(), "DESEDE_KEY_PLACEHOLDER");

                    JSONObject accountJson = null;
                    try {
                        accountJson = new JSONObject(exchanged);
                        // Adds the account's home URL, id and name to the decrypted data. If
                        // parsing fails, the method returns and no screen opens.
                        accountJson.put("index_url", resultObject.getIndexUrl());//首页地址
                        accountJson.put("item_id",click_id);//订阅号的ID
                        accountJson.put("item_name",click_title);//订阅号的名称
                        Log.i("GifHeaderParser", "传递的json："+accountJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    //菜单风格
                    int menuStyle = resultObject.getMenuStyle();
                    List<Menu.ResultObject.MenusObject> menusList = resultObject.getMenus();
                    enterMenu(menuStyle,menusList,accountJson.toString());
                }
            }
        });
    }

    //选择的不同菜单,跳转不同的Activity
    private void enterMenu(int menuStyle,List<Menu.ResultObject.MenusObject> menusList,String json) {
        LogUtils.i("菜单风格：" + menuStyle);
        Intent intent = null;
        // Style 1 opens PopTabActivity, 2 opens BottomTabActivity and 3 opens TopTabActivity; any
        // other value returns without navigating.
        switch (menuStyle) {
            case 1:
                intent = new Intent(activity, PopTabActivity.class);
                break;
            case 2:
                intent = new Intent(activity, BottomTabActivity.class);
                break;
            case 3:
                intent = new Intent(activity, TopTabActivity.class);
                break;
            default:
                return;
        }
        intent.putExtra("json",json);
        // The cast requires the runtime list to be Serializable; otherwise it throws
        // ClassCastException.
        intent.putExtra("menu_list", (Serializable) menusList);
        startActivity(intent);
    }
}
