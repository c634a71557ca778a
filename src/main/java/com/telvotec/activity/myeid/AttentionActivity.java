/*
 * Shows the detail page of one service account and lets the user follow it. onCreate takes the
 * service name and id from the Intent and posts them, with the stored idhash and app_eid_code, to
 * the detail endpoint. The views are bound and filled only when that reply arrives, so
 * resultObject is set before any click can reach it. Tapping follow posts to the attention
 * endpoint; on a success reply requestIdhash sends a DesedeUtil-encrypted JSON request and
 * decrypts the reply. It then adds the service's index URL, id and name to that reply, and
 * enterMenu opens one of three tab screens chosen by the menu style before closing this one.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvotec.base.BaseActivity;
import com.telvotec.bean.ExchangeIdhash;
import com.telvotec.bean.Menu;
import com.telvotec.callback.ExchangeIdhashCallBack;
import com.telvotec.callback.ServiceMenu;
import com.telvotec.engine.ErrorUtils;
import com.telvotec.ui.BottomTabActivity;
import com.telvotec.ui.EffectiveShapeView;
import com.telvotec.ui.PopTabActivity;
import com.telvotec.ui.TopTabActivity;
import com.telvotec.utils.CatchUtils;
import com.telvotec.utils.DesedeUtil;
import com.telvotec.utils.LogUtils;
import com.telvotec.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

//关注界面
public class AttentionActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "测试";
    private LinearLayout ll_root;
    private RelativeLayout rl_back;
    private TextView tv_title;//标题
    private EffectiveShapeView logo;//应用logo
    private TextView name;//名称
    private TextView tv_introduce;//简介
    private TextView id_theme;//企业主体
    private TextView tv_phone;//联系电话
    private TextView tv_type;//服务类型
    private TextView tv_attention;//关注
    private String item_name;//服务名称
    /**
     * Service id from the Intent; it is -1000 when the extra is absent, and it is sent unchanged
     * in the detail request, the follow request and the JSON handed to the next screen.
     */
    private int item_id;//服务编号
    /**
     * Body of the detail reply; it is null until requestMenu's response arrives, and initView,
     * requestIdhash and its callback all read it.
     */
    private Menu.ResultObject resultObject;
    private Map<String, Object> clickmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        Intent intent = getIntent();
        item_name = intent.getStringExtra("item_name");
        item_id = intent.getIntExtra("item_id", -1000);
        requestMenu();
    }

    @Override
    public Activity getInstance() {
        return this;
    }

    /**
     * Runs from the detail response rather than from onCreate because it reads resultObject; the
     * click listeners are attached here too, so back and follow do nothing until the detail has
     * loaded.
     */
    private void initView() {
        ll_root = findViewById(R.id.ll_root);
        rl_back = findViewById(R.id.rl_back);
        tv_title = findViewById(R.id.tv_title);
        logo = findViewById(R.id.logo);
        name = findViewById(R.id.name);
        tv_introduce = findViewById(R.id.tv_introduce);
        id_theme = findViewById(R.id.id_theme);
        tv_phone = findViewById(R.id.tv_phone);
        tv_type = findViewById(R.id.tv_type);
        tv_type.setText(resultObject.getCategories());
        tv_attention = findViewById(R.id.tv_attention);


        rl_back.setOnClickListener(this);
        tv_attention.setOnClickListener(this);
    }

    //请求菜单
    private void requestMenu() {
        // Both stored values default to an empty string, which is still encoded and sent as an
        // empty parameter.
        String app_eid_code = (String) SPUtils.get(this, "app_eid_code", "");
        String idhash = (String) SPUtils.get(this, "idhash", "");
        String encode_name = "";
        // Each value is URL-encoded so spaces or ampersands in the name cannot split the query
        // string; utf-8 is a charset every Java platform supports, so the catch is not expected to
        // run.
        try {
            encode_name = URLEncoder.encode(item_name, "utf-8");
            idhash = URLEncoder.encode(idhash, "utf-8");
            app_eid_code = URLEncoder.encode(app_eid_code, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "2222222222222：" + "https://api.portal.example/officialAccount/getDetail?id=" + item_id + "&name=" + encode_name + "&idhash=" + idhash + "&appeidcode=" + app_eid_code);
        // The parameters travel in the URL query even though the request is a POST with no body.
        OkHttpUtils
                .post()
                .url("https://api.portal.example/officialAccount/getDetail?id=" + item_id + "&name=" + encode_name + "&idhash=" + idhash + "&appeidcode=" + app_eid_code)
                .build()
                .execute(new ServiceMenu(this) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e(e.toString());
                        ErrorUtils.serviceError(e.toString());
                    }

                    @Override
                    public void onResponse(Menu response, int id) {
                        resultObject = response.getResult();
                        // initView has to run before the setText calls below, since the view
                        // fields stay null until it binds them.
                        initView();
                        tv_title.setText(resultObject.getName());
                        // Glide loads the logo asynchronously, tied to this activity's lifecycle.
                        Glide.with(AttentionActivity.this).load(resultObject.getLogoUrl()).into(logo);
                        name.setText(resultObject.getName());
                        tv_introduce.setText(resultObject.getIntroduction());
                        id_theme.setText(resultObject.getCompanyName());
                        tv_phone.setText(resultObject.getContactPhone());
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_attention:
                requestAttention();
                break;
            default:
                break;
        }
    }

    //关注
    private void requestAttention() {
        // Uses the same stored values and encoding as requestMenu; the follow request identifies
        // the service by item_id alone.
        String app_eid_code = (String) SPUtils.get(this, "app_eid_code", "");
        String idhash = (String) SPUtils.get(this, "idhash", "");
        try {
            app_eid_code = URLEncoder.encode(app_eid_code, "utf-8");
            idhash = URLEncoder.encode(idhash, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.i("https://api.portal.example/officialAccount/attention?idhash=" + idhash + "&appeidcode=" + app_eid_code + "&officialAccountId=" + item_id);
        OkHttpUtils
                .post()
                .url("https://api.portal.example/officialAccount/attention?idhash=" + idhash + "&appeidcode=" + app_eid_code + "&officialAccountId=" + item_id)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.e(e.toString());
                        ErrorUtils.serviceError(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a reply with code 0 and a desc of exactly "success" continues
                            // to the exchange; any other reply ends the flow with no message.
                            if ((int) jsonObject.get("code") == 0 && jsonObject.get("desc").equals("success")) {
                                requestIdhash();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


    }

    //换取idhash
    private void requestIdhash() {
        // 得到原始数据，这里是json串
        Date date = new Date();
        // Gives a 14-digit time stamp from year down to second, in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String biz_time = sdf.format(date);
        String idhash = (String) SPUtils.get(this, "idhash", "");
        // The request carries three fields: the service's appId, the stored idhash under
        // idhashEzheng, and the time stamp.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", resultObject.getAppId());
            jsonObject.put("idhashEzheng", idhash);
            jsonObject.put("time", biz_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON text is encrypted with DesedeUtil and sent as a plain-text body;
        // onResponse decrypts the reply's result with the same key.
        String encodeDesede = DesedeUtil.encodeDesede(jsonObject.toString(), "DESEDE_KEY_PLACEHOLDER");
        Log.i(TAG, "encodeDesede: " + encodeDesede);
        OkHttpUtils
                .postString()
                .url("https://api.portal.example/idhash/exchange")
                .content(encodeDesede)
                .mediaType(MediaType.parse("text/plain; charset=utf-8"))
                .build()
                .execute(new ExchangeIdhashCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i(TAG, "onError: "+e.toString());
                        ErrorUtils.serviceError(e.toString());
                    }

                    @Override
                    public void onResponse(ExchangeIdhash response, int id) {
                        // A nonzero code ends the flow without a message.
                        if (response.getCode() == 0) {
                            //解密
                            String decodeDesede = DesedeUtil.decodeDesede(response.getResult(), "DESEDE_KEY_PLACEHOLDER");
                            JSONObject object = null;
                            try {
                                // The decrypted text must parse as a JSON object; the service's
                                // index URL, id and name are added to its fields, and this
                                // combined JSON is what the tab screen receives as "json". If
                                // parsing fails, return skips the cache clearing and navigation.
                                object = new JSONObject(decodeDesede);
                                object.put("index_url", resultObject.getIndexUrl());
                                object.put("item_id", item_id);
                                object.put("item_name", item_name);
                                Log.i(TAG, "传递的json：" + object.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }
                            int menuStyle = resultObject.getMenuStyle();
                            List<Menu.ResultObject.MenusObject> menusList = resultObject.getMenus();
                            // The entries under both keys are removed before the tab screen
                            // starts, so it cannot read values cached before this follow.
                            CatchUtils.remove(AttentionActivity.this,"service_attention");
                            CatchUtils.remove(AttentionActivity.this, "service_list");
                            enterMenu(menuStyle, menusList, object.toString());
                        }
                    }
                });
    }

    /**
     * Maps the menu style to a screen: 1 opens PopTabActivity, 2 opens BottomTabActivity and 3
     * opens TopTabActivity. For example, style 2 starts BottomTabActivity with the JSON and the
     * menu list, then finishes this activity.
     */
    private void enterMenu(int menuStyle, List<Menu.ResultObject.MenusObject> menusList, String json) {
        Intent intent = null;
        switch (menuStyle) {
            case 1:
                intent = new Intent(this, PopTabActivity.class);
                break;
            case 2:
                intent = new Intent(this, BottomTabActivity.class);
                break;
            case 3:
                intent = new Intent(this, TopTabActivity.class);
                break;
            default:
                break;
        }
        // 未知的菜单样式
        if (intent == null) {
            // Any other style returns here, so nothing starts and this screen stays open.
            return;
        }
        intent.putExtra("json", json);
        // The cast needs the list object to be Serializable at runtime, or it throws
        // ClassCastException.
        intent.putExtra("menu_list", (Serializable) menusList);
        startActivity(intent);
        // Finishing removes this detail screen from the back stack, so pressing back on the tab
        // screen does not return here.
        this.finish();
    }
}
