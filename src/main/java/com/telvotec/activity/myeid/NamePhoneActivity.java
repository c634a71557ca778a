/*
 * Edits one profile field, the nickname (昵称) or the phone number (手机号), chosen by the "type"
 * extra, with the current value prefilled from the "data" extra. initView sets the title and input
 * rules for that type, and the save button runs submit. submit checks the trimmed text and then
 * either shows an error popup or posts the value to the server. A reply with code 0 returns the
 * new value to the caller through setResult and closes the page. showErrorPop and onClick share
 * mPop and the dimmed window, which is set back to full alpha when the popup closes.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.telvotec.base.BaseActivity;
import com.telvotec.engine.ErrorUtils;
import com.telvotec.myeid.MyApplication;
import com.telvotec.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NamePhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Decides the title, the input rules and which request submit sends. Only the exact values 昵称
     * and 手机号 are handled.
     */
    private String mType;
    private String data;
    private LinearLayout ll_root;
    private LinearLayout ll_cancel;
    private TextView tv_title;
    private LinearLayout ll_save;
    private EditText et_namephone;
    private PopupWindow mPop;
    /**
     * Text as it was just before the current edit. beforeTextChanged writes it so that
     * onTextChanged can put it back when an emoji is typed.
     */
    private String inputAfterText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_namephone);
        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        data = intent.getStringExtra("data");
        initView();
    }

    @Override
    public Activity getInstance() {
        return this;
    }

    private void initView() {
        ll_root = findViewById(R.id.ll_root);
        ll_cancel = findViewById(R.id.ll_cancel);
        tv_title = findViewById(R.id.tv_title);
        ll_save = findViewById(R.id.ll_save);
        et_namephone = findViewById(R.id.et_namephone);

        // The title is 设置 plus the type, for example 设置昵称.
        tv_title.setText("设置" + mType);
        if (!TextUtils.isEmpty(data)) {
            et_namephone.setText(data);
            // Moves the cursor after the prefilled value instead of leaving it at the start.
            et_namephone.setSelection(data.length());
        }
        if (TextUtils.equals(mType, "昵称")) {
            //如果设置昵称的话，需要根据判断是否有输入表情
            et_namephone.setInputType(InputType.TYPE_CLASS_TEXT);
            initEditText();
        } else if (TextUtils.equals(mType, "手机号")) {
            //如果设置的是手机号，则需要判断长度，不能超过11位
            et_namephone.setInputType(InputType.TYPE_CLASS_PHONE);
            // The length filter stops typing at 11 chars, so submit's regex only has to reject
            // shorter input or the non-digit symbols the phone keyboard allows.
            et_namephone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }
        ll_cancel.setOnClickListener(this);
        ll_save.setOnClickListener(this);
    }

    /**
     * 实现监听器,如果输入了表情,则把输入的文本还原到之前的文本内容。
     */
    private void initEditText() {
        // The watcher is added only for nicknames, so the phone field has no emoji check.
        et_namephone.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

                inputAfterText = s.toString();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of chars the edit put in at start. A supplementary character
                // is two UTF-16 chars, so smaller edits are never checked. The whole new text of
                // the edit is tested, also when it replaced a selection.
                if (count >= 2) {// 表情符号的字符长度最小为2
                    CharSequence input = s.subSequence(start, start + count);

                    if (containsEmoji(input.toString())) {
                        Toast.makeText(MyApplication.mContext, "不支持输入表情符号", Toast.LENGTH_SHORT).show();
                        // Restoring fires the watcher again with the whole old text as the
                        // inserted part. It passes the check when the old text has no emoji, so
                        // the restore does not repeat.
                        et_namephone.setText(inputAfterText);
                    }
                }

            }

            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 判断是否有Emoji表情符号
     */
    public static boolean containsEmoji(String source) {
        // Returns true at the first char outside the allowed ranges. An emoji such as U+1F600
        // arrives as two UTF-16 surrogate units, 0xD83D and 0xDE00, which lie in no allowed range,
        // so the first unit already returns true. Any supplementary character is flagged the same
        // way, as are 0xFFFE and 0xFFFF. Empty input returns false.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * 判断字符是否属于普通（非表情）字符范围
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // True means the char is allowed: NUL, tab, LF, CR, 0x20–0xD7FF or 0xE000–0xFFFD. The
        // surrogate block 0xD800–0xDFFF falls in the gap between the two wide ranges.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
                || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    private void submit() {
        // Trimmed, so leading and trailing spaces are neither checked nor sent, and input made
        // only of spaces counts as empty.
        String namephone = et_namephone.getText().toString().trim();

        // Any other type value matches no case, and save then does nothing.
        switch (mType) {

            case "昵称":
                if (TextUtils.isEmpty(namephone)) {
                    Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                } else if (namephone.length() > 30) {
                    showErrorPop("你输入的昵称超过30位了，请重新输入");
                } else {
                    requestNickName(namephone);

                }
                break;

            case "手机号":
                if (TextUtils.isEmpty(namephone)) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The whole string must be exactly 11 ASCII digits. For example, 12345678901
                    // passes, while 1234567890 (10 digits) or 123-4567-89 fails.
                    String regex = "(^\\d{11}$)";
                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(namephone);
                    if (!matcher.matches()) {
                        showErrorPop("你输入的手机号码位数有误，请重新输入");
                    } else {
                        requestPhoneNum(namephone);
                    }
                }
                break;
        }
    }

    /**
     * 请求设置昵称接口
     *
     * @param nickname
     */
    private void requestNickName(final String nickname) {
        //获取appeidcode
        String app_eid_code = (String) SPUtils.get(this, "app_eid_code", "");
        //获取idhash
        String idhash = (String) SPUtils.get(this, "idhash", "");
        //发送post请求请求
        OkHttpUtils
                .post()
                .url("https://server.example/eid/saveNickname")
                .addParams("appeidcode", app_eid_code)
                .addParams("idhash", idhash)
                .addParams("nickname", nickname)
                .build()
                .execute(new StringCallback() {
                    // On a request failure the exception text is logged and passed to ErrorUtils,
                    // and the page stays open so save can be pressed again. Both credentials come
                    // from SPUtils with an empty default, so a missing one is sent as an empty
                    // parameter.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("错误：", "onError: " + e.toString());
                        //错误处理
                        ErrorUtils.serviceError(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("成功", "onResponse: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 0 counts as saved. Any other code shows the server's desc
                            // text and keeps the page open. A reply without code makes getInt
                            // throw JSONException, which is only printed, so the user sees
                            // nothing.
                            if (jsonObject.getInt("code") == 0) {
                                Toast.makeText(NamePhoneActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                //返回上一页
                                Intent intent = new Intent();
                                intent.putExtra("nickname", nickname);
                                // Result code 21 with the nickname extra lets the caller tell this
                                // result apart from the phone result, which uses 31.
                                setResult(21, intent);
                                finish();
                            } else {
                                Toast.makeText(NamePhoneActivity.this, jsonObject.getString("desc"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 请求设置手机号接口
     *
     * @param phoneNumber
     */
    private void requestPhoneNum(final String phoneNumber) {
        //获取appeidcode
        String app_eid_code = (String) SPUtils.get(this, "app_eid_code", "");
        //获取idhash
        String idhash = (String) SPUtils.get(this, "idhash", "");
        //发送post请求请求
        OkHttpUtils
                .post()
                .url("https://server.example/eid/savePhoneNumber")
                .addParams("appeidcode", app_eid_code)
                .addParams("idhash", idhash)
                .addParams("phoneNumber", phoneNumber)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.i("错误：", "onError: " + e.toString());
                        //错误处理
                        ErrorUtils.serviceError(e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("成功", "onResponse: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Same handling as the nickname reply. On success the caller gets
                            // result code 31 and the phoneNumber extra.
                            if (jsonObject.getInt("code") == 0) {
                                Toast.makeText(NamePhoneActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                //返回上一页
                                Intent intent = new Intent();
                                intent.putExtra("phoneNumber", phoneNumber);
                                setResult(31, intent);
                                finish();
                            } else {
                                Toast.makeText(NamePhoneActivity.this, jsonObject.getString("desc"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 显示错误弹窗
     *
     * @param message
     */
    private void showErrorPop(String message) {
        //透明灰色
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha 0.5 on the window makes the whole page half transparent while the popup is up. The
        // dismiss listener and the tv_sure click set it back to 1.
        lp.alpha = 0.5f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        //加载布局
        View view = View.inflate(this, R.layout.pop_errornamephone, null);
        //具体的内容
        TextView tv_message = view.findViewById(R.id.tv_message);
        tv_message.setText(message);
        //点击确定，对话框消失
        TextView tv_sure = view.findViewById(R.id.tv_sure);
        // The activity itself handles tv_sure in onClick, which relies on mPop being assigned
        // below.
        tv_sure.setOnClickListener(this);
        //new一个，进行显示
        mPop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes the back key and outside taps, both of which dismiss it.
        mPop.setFocusable(true);
        // Back key or outside tap closes it without tv_sure: the page is brightened again here too.
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        mPop.showAtLocation((View) findViewById(R.id.ll_root), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_cancel:
                finish();
                break;
            case R.id.ll_save:
                submit();
                break;
            // tv_sure lives in the popup, so this case only runs while mPop is showing. dismiss
            // also fires the dismiss listener, which sets alpha to 1 again.
            case R.id.tv_sure:
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                mPop.dismiss();
                break;
        }
    }
}
