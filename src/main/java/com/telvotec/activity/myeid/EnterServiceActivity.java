/*
 * Shows the details of one service account and lets the user enter it or unfollow it. onCreate
 * only reads the item id and name and starts the detail request. Views are bound in the response
 * callback because initView needs the loaded result, so nothing is clickable until that request
 * succeeds. Entering sends an encrypted identity-exchange request, decrypts the reply, adds the
 * account's home URL, id and name, and opens one of three tab screens chosen by the menu style.
 * Unfollowing posts to the service, clears two cache entries and closes the screen.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telvotec.base.BaseActivity;
import com.telvotec.bean.ExchangeIdhash;
import com.telvotec.bean.Menu;
import com.telvotec.callback.ExchangeIdhashCallBack;
import com.telvotec.callback.ServiceMenu;
import com.telvotec.engine.ErrorUtils;
import com.telvotec.ui.BottomTabActivity;
import com.telvotec.ui.EffectiveShapeView;
import com.telvotec.ui.NoNetWork;
import com.telvotec.ui.PopTabActivity;
import com.telvotec.ui.TopTabActivity;
import com.telvotec.utils.CatchUtils;
import com.telvotec.utils.DesedeUtil;
import com.telvotec.utils.LogUtils;
import com.telvotec.utils.SPUtils;
import com.zcw.togglebutton.ToggleButton;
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

public class EnterServiceActivity extends BaseActivity implements View.OnClickListener, ToggleButton.OnToggleChanged {
    private TextView tv_title;
    private LinearLayout ll_more;
    /**
     * Account id from the caller. It is sent as is in every request URL.
     */
    private int item_id;
    private EffectiveShapeView logo;
    private TextView name;
    private TextView tv_introduce;
    private TextView id_theme;
    private TextView tv_type;
    private TextView tv_phone;
    private TextView tv_enterservice;
    private ToggleButton switch_top;
    private ToggleButton switch_receive;
    private PopupWindow popupWindow;
    /**
     * Detail result from requestMenu. It is null until that request succeeds and is read by
     * initView, the enter click and requestIdhash's callback.
     */
    private Menu.ResultObject resultObject;
    /**
     * Dimming overlay, shown with the unfollow popup and hidden by its dismiss listener.
     */
    private View mGray_layout;
    private RelativeLayout rl_back;

    private static final String TAG = "EnterServiceActivity";
    /**
     * Title that goes to the tab screen inside the exchanged JSON.
     */
    private String item_name;
    private LinearLayout ll_root;
    private TextView serviceno;
    private TextView tv_name_pinyin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterservice);

        /*接收数据*/
        Intent intent = getIntent();
        item_name = intent.getStringExtra("item_name");
        // -1000 marks a missing id, and nothing checks for it before the request.
        item_id = intent.getIntExtra("item_id", -1000);

        // The layout is set but not bound here, because binding waits for the detail response.
        requestMenu();
    }

    @Override
    public Activity getInstance() {
        return this;
    }

    /*初始化页面控件*/
    private void initView() {
        // Called from the detail response after resultObject is set, since tv_type is filled from
        // that result here.
        rl_back = findViewById(R.id.rl_back);
        tv_title = findViewById(R.id.tv_title);
        ll_more = findViewById(R.id.ll_more);
        logo = findViewById(R.id.logo);
        name = findViewById(R.id.name);
        tv_introduce = findViewById(R.id.tv_introduce);
        id_theme = findViewById(R.id.id_theme);
        tv_phone = findViewById(R.id.tv_phone);
        mGray_layout = findViewById(R.id.gray_layout);
        tv_type = findViewById(R.id.tv_type);
        tv_type.setText(resultObject.getCategories());
        tv_enterservice = findViewById(R.id.tv_enterservice);
        ll_root = findViewById(R.id.ll_root);
        rl_back.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        tv_enterservice.setOnClickListener(this);
    }

    //请求menu接口
    private void requestMenu() {
        // Both values are URL-encoded because they go straight into the query string. UTF-8 is
        // always supported, so the catch is not expected to run.
        String app_eid_code = (String) SPUtils.get(this, "app_eid_code", "");
        String idhash = (String) SPUtils.get(this, "idhash", "");
        try {
            app_eid_code = URLEncoder.encode(app_eid_code,"utf-8");
            idhash = URLEncoder.encode(idhash,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.i("菜单地址：https://service.example/officialAccount/getDetail?id=" + item_id + "&idhash=" + idhash + "&appeidcode=" + app_eid_code);
        OkHttpUtils.post()
                .url("https://service.example/officialAccount/getDetail?id=" + item_id + "&idhash=" + idhash + "&appeidcode=" + app_eid_code)
                .build()
                .execute(new ServiceMenu(EnterServiceActivity.this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure is only logged and reported, and the screen stays unbound.
                        LogUtils.e(e.toString());
                        ErrorUtils.serviceError(e.toString());
                    }
                    @Override
                    public void onResponse(Menu response, int id) {
                        // initView must come after this assignment, since it reads the categories
                        // from resultObject.
                        resultObject = response.getResult();
                        initView();
                        //赋值
                        tv_title.setText(resultObject.getName());
                        // Glide loads the logo asynchronously and ties the load to this activity's
                        // lifecycle.
                        Glide.with(EnterServiceActivity.this).load(resultObject.getLogoUrl()).into(logo);
                        name.setText(resultObject.getName());
                        tv_introduce.setText(resultObject.getIntroduction());
                        id_theme.setText(resultObject.getCompanyName());
                        tv_phone.setText(resultObject.getContactPhone());
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Also receives clicks from the unfollow popup's buttons, which register this activity as
        // their listener.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_more:
                showPop();
                break;
            case R.id.tv_cancel:
                popupWindow.dismiss();
                break;
            case R.id.tv_cancel_attention:
                //取消关注
                popupWindow.dismiss();
                // The popup is dismissed before the request starts, so the overlay is already
                // hidden while the unfollow call runs.
                requestUnAttention();
                break;
            case R.id.tv_enterservice:
                // The style and menus are read again in requestIdhash's success callback, where
                // they decide the navigation.
                resultObject.getMenuStyle(); //菜单样式
                resultObject.getMenus(); //菜单对象
                //请求idhash
                requestIdhash();
                break;
        }
    }

    /*请求idhash*/
    private void requestIdhash() {
        // Builds a JSON with the account's appId, the stored idhash and the local time as 14
        // digits (yyyyMMddHHmmss), then encrypts it with DesedeUtil. The result is posted as plain
        // text. A reply with code 0 is decrypted, extended and handed to enterMenu; any other
        // code, a parse failure or a network error leaves the user on this screen.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        // SimpleDateFormat uses the device's default time zone.
        String biz_time = sdf.format(date);//业务时间
        String idhash = (String) SPUtils.get(this, "idhash", "");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", resultObject.getAppId()); //appId
            jsonObject.put("idhashEzheng", idhash); //身份哈希
            jsonObject.put("time", biz_time);  //业务时间
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request body is the encrypted JSON text, and the reply's result is decrypted below
        // with the same key.
        String encodeDesede = DesedeUtil.encodeDesede(jsonObject.toString(), "DESEDE_KEY_PLACEHOLDER");
        Log.i(TAG, "encodeDesede: " + encodeDesede);
        OkHttpUtils.postString()
                .url("https://service.example/idhash/exchange")
                .content(encodeDesede)
                .mediaType(MediaType.parse("text/plain; charset=utf-8"))
                .build()
                .execute(new ExchangeIdhashCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ErrorUtils.serviceError(e.toString());
                    }

                    @Override
                    public void onResponse(ExchangeIdhash response, int id) {
                        // Only code 0 goes on. Other codes end here with no message.
                        if (response.getCode() == 0) {
                            String decodeDesede = DesedeUtil.decodeDesede(response.getResult(), "DESEDE_KEY_PLACEHOLDER");
                            JSONObject object = null;
                            try {
                                object = new JSONObject(decodeDesede);
                                // The three added fields reach the tab screen together with the
                                // fields of the decrypted reply.
                                object.put("index_url", resultObject.getIndexUrl());//主页地址
                                object.put("item_id", item_id);//item_id
                                object.put("item_name", item_name);//首页标题
                                Log.i(TAG, "传递的json：" + object.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Returning here means decrypted text that does not parse opens no
                                // screen.
                                return;
                            }
                            int menuStyle = resultObject.getMenuStyle();
                            List<Menu.ResultObject.MenusObject> menusList = resultObject.getMenus();
                            enterMenu(menuStyle, menusList, object.toString());

                        }
                    }
                });
    }

    //请求取消关注接口
    private void requestUnAttention() {
        // Posts the unfollow request with the same encoded idhash and app code as requestMenu.
        // Only a reply with code 0 and desc "success" shows the toast, clears the cache entries
        // and closes the screen. Other replies are ignored.
        String app_eid_code = (String) SPUtils.get(this, "app_eid_code", "");
        String idhash = (String) SPUtils.get(this, "idhash", "");
        try {
            app_eid_code = URLEncoder.encode(app_eid_code,"utf-8");
            idhash = URLEncoder.encode(idhash,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.i("https://service.example/officialAccount/cancelAttention?idhash=" + idhash + "&appeidcode=" + app_eid_code + "&officialAccountId=" + item_id);
        OkHttpUtils.post()
                .url("https://service.example/officialAccount/cancelAttention?idhash=" + idhash + "&appeidcode=" + app_eid_code + "&officialAccountId=" + item_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e(e.toString());
                        /*判断无网*/
                        if (e.toString().contains("java.net.UnknownHostException")) {
                            // An unknown host is treated as no network and shows the NoNetWork
                            // popup over ll_root. Other errors are only logged.
                            new NoNetWork(EnterServiceActivity.this, ll_root).showPop();
                        }
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            final JSONObject jsonObject = new JSONObject(response);
                            // The cast needs code to be an integer in the JSON. A missing key
                            // throws JSONException, which the catch below handles.
                            int code = (int) jsonObject.get("code");
                            if (code == 0) {
                                if (jsonObject.get("desc").equals("success")) {
                                    Toast.makeText(EnterServiceActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                                    //如果缓存内有需要更新的数据
                                    CatchUtils.remove(EnterServiceActivity.this, "service_attention");
                                    // Removes the cached data under both keys before the screen
                                    // closes.
                                    CatchUtils.remove(EnterServiceActivity.this, "service_list");
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //判断菜单样式并跳转
    private void enterMenu(int menuStyle, List<Menu.ResultObject.MenusObject> menusList, String json) {
        // Maps the menu style to a screen: 1 opens PopTabActivity, 2 opens BottomTabActivity and 3
        // opens TopTabActivity. Any other value returns before anything starts, so this screen
        // stays open. Example: style 2 starts BottomTabActivity with the JSON and menu list, then
        // finishes this activity so back does not return here.
        Intent menu_intent = null;
        switch (menuStyle) {
            case 1:
                menu_intent = new Intent(EnterServiceActivity.this, PopTabActivity.class);
                break;
            case 2:
                menu_intent = new Intent(EnterServiceActivity.this, BottomTabActivity.class);
                break;
            case 3:
                menu_intent = new Intent(EnterServiceActivity.this, TopTabActivity.class);
                break;
            default: // 未知的菜单样式
                return;
        }
        menu_intent.putExtra("json", json);
        // The cast needs the list's runtime class to be Serializable, or it throws
        // ClassCastException.
        menu_intent.putExtra("menu_list", (Serializable) menusList);
        startActivity(menu_intent);
        finish();
    }

    //取消关注弹框
    private void showPop() {
        // Builds a full-width popup anchored to the bottom of fl_root, using the Animation style
        // for its enter and exit. Cancel and unfollow both go through onClick.
        View view = View.inflate(EnterServiceActivity.this, R.layout.pop_enterservice, null);
        TextView tv_cancel_attention = view.findViewById(R.id.tv_cancel_attention);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel_attention.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        /*设置PopupWindow进入和退出动画 */
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set together with setOutsideTouchable, which older platform
        // releases need before outside touches can dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.Animation);
        popupWindow.showAtLocation((View) findViewById(R.id.fl_root), Gravity.BOTTOM, 0, 0);
        mGray_layout.setVisibility(View.VISIBLE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mGray_layout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onToggle(boolean on) {
        // Shows a toast with the new state of any toggle that reports to this listener.
        if (on) {
            Toast.makeText(this, "打开", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "关闭", Toast.LENGTH_SHORT).show();
        }
    }
}
