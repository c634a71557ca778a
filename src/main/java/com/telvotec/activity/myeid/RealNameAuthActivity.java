/*
 * Confirms a user's real name and ID number in steps. confirmNameNum checks both fields locally
 * and posts them, with the stored token, to the validation service. On code 0, readPki starts
 * BlueFindEidActivity with a random sequence id and a string to sign. The eID outcome is read back
 * in onResume from the "result" preference and shown in a success or failure popup. The "type"
 * extra decides what success does: "myinfor" shows the name and a masked ID and keeps the result
 * for the back arrow, while "wallet" returns result code 21 at once.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveno.activity.BlueFindEidActivity;

import com.telvotec.base.BaseActivity;
import com.telvotec.bean.Identity;
import com.telvotec.callback.IdentityCallBack;
import com.telvotec.engine.ErrorUtils;
import com.telvotec.utils.LogUtils;
import com.telvotec.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证界面
 */
public class RealNameAuthActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ib_arrows;
    private TextView tv_title;
    private EditText et_name;
    private EditText et_num;
    private TextView tv_next;
    private LinearLayout ll_root;
    /**
     * Set from the input in confirmNameNum; the success popup and the back-arrow result both use
     * this and idnum.
     */
    private String name;
    private String idnum;
    /**
     * Becomes "认证成功" only in the "myinfor" success path; the back arrow returns it as the "auth"
     * extra.
     */
    private String authResult = "";
    private String type;
    /**
     * The name reported back as "authResultname"; it stays empty until a "myinfor" success.
     */
    private String authResultname = "";
    private LinearLayout ll_show;
    private LinearLayout ll_auth;
    private TextView tv_authname;
    private TextView tv_myauthnum;
    /**
     * Shared by both popups; each show replaces the previous reference.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_realnameauth);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");// myinfor,wallet
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This local shadows the field of the same name. The value is read on every resume,
        // including the return from the activity readPki starts.
        String authResult = (String) SPUtils.get(this, "result", "");
        if (!TextUtils.isEmpty(authResult)) {
            switch (authResult) {
                case "认证成功":
                    // Posting 200 ms later shows the popup after onResume has returned rather than
                    // inside it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showAuthSuccess();
                        }
                    }, 200);

                    break;
                case "认证失败":
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showDefaultSuccess();
                        }
                    }, 200);
                    break;
            }
        }
    }

    private void showAuthSuccess() {
        // Removed first, so the next resume doesn't show the same popup again.
        SPUtils.remove(this, "result");
        View view = View.inflate(this, R.layout.auth_success, null);
        TextView tv_sure = view.findViewById(R.id.tv_sure);
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);

        // Centered on the window that holds ll_root.
        popupWindow.showAtLocation(ll_root, Gravity.CENTER, 0, 0);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Dims by making the whole activity window half transparent; the dismiss listener restores
        // alpha 1.
        layoutParams.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(layoutParams);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // A null type would throw here; a value other than the two cases only closes the
                // popup.
                switch (type) {
                    case "myinfor":
                        ll_show.setVisibility(View.VISIBLE);
                        ll_auth.setVisibility(View.INVISIBLE);
                        // The mask keeps the first and last characters around a fixed 16 stars:
                        // "123456789012345678" becomes "1****************8", and a 15-digit number
                        // also comes out 18 characters long. This relies on idnum being set by
                        // confirmNameNum in this same instance.
                        String str_start = idnum.substring(0, 1);
                        String str_end = idnum.substring(idnum.length() - 1,
                                idnum.length());
                        String new_idcard = str_start + "****************"
                                + str_end;
                        tv_authname.setText(name);
                        tv_myauthnum.setText(new_idcard);
                        // Stored so that leaving by the back arrow reports the success to the
                        // caller.
                        authResult = "认证成功";
                        authResultname = name;
                        break;
                    case "wallet":
                        Intent intent = new Intent();
                        intent.putExtra("auth", "认证成功");
                        intent.putExtra("name", name);
                        intent.putExtra("idcard", idnum);
                        // Code 21 differs from the 11 the back arrow sends, so a caller can tell
                        // this immediate return apart.
                        setResult(21, intent);
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * Failure popup; its only action is to close itself, leaving the form for another try.
     */
    private void showDefaultSuccess() {
        SPUtils.remove(this, "result");
        View view = View.inflate(this, R.layout.auth_default, null);
        TextView tv_sure = view.findViewById(R.id.tv_sure);
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);

        // Together with the background drawable below, a tap outside closes this popup; the
        // success popup has neither, so only its button closes it.
        popupWindow.setOutsideTouchable(true);
//     设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(ll_root, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(layoutParams);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

    }

    @Override
    public Activity getInstance() {
        return this;
    }

    private void initView() {
        ll_show = findViewById(R.id.ll_show);
        ll_auth = findViewById(R.id.ll_auth);
        tv_authname = findViewById(R.id.tv_authname);
        tv_myauthnum = findViewById(R.id.tv_myauthnum);
        ll_show.setVisibility(View.INVISIBLE);
        ll_auth.setVisibility(View.VISIBLE);
        ll_root = findViewById(R.id.ll_root);
        ib_arrows = findViewById(R.id.ib_arrows);
        tv_title = findViewById(R.id.tv_title);
        et_name = findViewById(R.id.et_name);
        et_num = findViewById(R.id.et_num);
        tv_next = findViewById(R.id.tv_next);

        tv_title.setText("实名认证");
        ib_arrows.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                confirmNameNum();
                break;
            case R.id.ib_arrows:
                // Always returns code 11. Before a success, "auth" and "authResultname" are empty,
                // and name and idcard hold the last input, or null if nothing was submitted.
                Intent intent = new Intent();
                intent.putExtra("auth", authResult);
                intent.putExtra("authResultname", authResultname);
                intent.putExtra("name", name);
                intent.putExtra("idcard", idnum);
                setResult(11, intent);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 系统返回键与标题栏返回相同，带回认证结果
        onClick(ib_arrows);
    }

    /**
     * @Description: 判断输入的姓名和身份证号码是否正确
     */
    private void confirmNameNum() {
        // Trimmed, so input made only of spaces counts as empty below.
        name = et_name.getText().toString().trim();
        idnum = et_num.getText().toString().trim();

        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(idnum)) {
            Toast.makeText(RealNameAuthActivity.this, "姓名和身份证号不能为空",
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(name)) {
            Toast.makeText(RealNameAuthActivity.this, "姓名不能为空",
                    Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(idnum)) {
            Toast.makeText(RealNameAuthActivity.this, "身份证号不能为空",
                    Toast.LENGTH_SHORT).show();
        } else {
            // Allows two to four characters in the CJK range U+4E00 to U+9FA5, and matches() needs
            // the whole string: a two-character Chinese name passes, while one character, five
            // characters or Latin letters fail.
            String rex = "[\\u4E00-\\u9FA5]{2,4}";
            Pattern ptn = Pattern.compile(rex);
            Matcher mach = ptn.matcher(name);
            boolean nameMatches = mach.matches();
            if (!nameMatches) {
                Toast.makeText(RealNameAuthActivity.this, "您输入的姓名不正确",
                        Toast.LENGTH_SHORT).show();
            } else {
                // Checks only the shape: 15 digits, or 17 digits followed by a digit or an
                // uppercase X. A lowercase x fails, and the check digit isn't verified.
                String regx = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";// 身份证正则表达式,15位或者18位
                Pattern pattern = Pattern.compile(regx);
                Matcher matcher = pattern.matcher(idnum);
                boolean idMatches = matcher.matches();
                if (!idMatches) {
                    Toast.makeText(RealNameAuthActivity.this, "您输入的身份证号不正确",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Copied into a final array so the anonymous callback can pass these exact
                    // values to readPki.
                    final String[] nameAndId = {name, idnum};
                    String token = (String) SPUtils.get(
                            RealNameAuthActivity.this, "token", "");
                    String idhash = (String) SPUtils.get(
                            RealNameAuthActivity.this, "idhash", "");
                    LogUtils.i("idhash：" + idhash);
                    // Sends token, name and ID; idhash is only logged. Code 0 moves on to the eID
                    // step, any other code shows the mismatch message, and a network failure goes
                    // to ErrorUtils.
                    OkHttpUtils.post()
                            .url("https://service.example/eid/validateIdCard")
                            .addParams("token", token).addParams("name", name)
                            .addParams("idCard", idnum).build()
                            .execute(new IdentityCallBack() {
                                @Override
                                public void onError(Call call, Exception e,
                                                    int id) {
                                    ErrorUtils.serviceError(e.toString());
                                }

                                @Override
                                public void onResponse(Identity response, int id) {
                                    if (response.getCode() == 0) {
                                        readPki(nameAndId);
                                    } else {
                                        Toast.makeText(RealNameAuthActivity.this,
                                                "请输入登录时eID持卡人的姓名和身份证号",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * @Description: 获取认证signedData结果
     */
    private void readPki(String[] nameAndId) {
        try {
            // One random id goes into both the EXTRA JSON and the signed string, tying the two
            // together.
            String bsi = UUID.randomUUID().toString();// 流水号
            Intent intent = new Intent(this, BlueFindEidActivity.class);
            intent.putExtra("MODE", "Mode_Blue_Nfc");
            intent.putExtra("SERVICE_ID", "PKI");
            // The handler is named by a class-name string that BlueFindEidActivity receives.
            intent.putExtra("HANDLER", "com.telvotec.engine.AuthHandler");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("biz_sequence_id", bsi);
            jsonObject.put("name", nameAndId[0]);
            jsonObject.put("idNum", nameAndId[1]);
            intent.putExtra("EXTRA", jsonObject.toString());

            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String bizTime = sdf.format(date);
            // The pattern yields 14 digits, so the string is 14 digits, a colon, the 36-character
            // UUID, a colon and "888888": 58 characters in all.
            String dataToSign = bizTime + ":" + bsi + ":888888";
            intent.putExtra("DATA_TO_SIGN", dataToSign);

            // Started without a request code; this screen learns the outcome only through the
            // "result" value that onResume reads.
            startActivity(intent);
        } catch (JSONException e) {
            // On a JSON error nothing is started and the user gets no message.
            e.printStackTrace();
        }
    }
}
