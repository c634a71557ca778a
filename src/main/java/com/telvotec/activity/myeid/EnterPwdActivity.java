/*
 * Runs the second step of the eID password change: it takes the new password twice and passes it
 * on by channel. getData runs before initView, so type, old_pwd and blueaddress are set before any
 * click can reach submit. With a valid entry, the Bluetooth channel changes the password through
 * BlueChangePassword. The NFC channel instead opens NfcChangeActivity with both passwords.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telvotec.base.BaseActivity;

public class EnterPwdActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_cancel;
    private TextView tv_complete;
    private EditText et_new_pwd;
    private EditText et_confim_pwd;

    /**
     * Channel from the caller, "blue" or "nfc". Any other value makes a valid submit do nothing.
     */
    private String type;
    /**
     * Plain old password typed on the previous screen. It is used to reject an unchanged password
     * and is passed on to the change step.
     */
    private String old_pwd;
    /**
     * Bluetooth device address. It is read only when type is "blue", so it stays null on the NFC
     * path.
     */
    private String blueaddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterpwd);
        getData();
        initView();
    }

    @Override
    public Activity getInstance() {
        return this;
    }
    /*获取传递过来的数据*/
    private void getData() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        old_pwd = intent.getStringExtra("old_pwd");
        if ("blue".equals(type)){
            blueaddress = intent.getStringExtra("blueaddress");
        }
    }
    private void initView() {
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_complete = findViewById(R.id.tv_complete);
        et_new_pwd = findViewById(R.id.et_new_pwd);
        et_confim_pwd = findViewById(R.id.et_confim_pwd);
        tv_cancel.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_complete:
                submit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: new empty, confirm
     * empty, either not exactly 6 characters after trim, mismatch, then equal to the old password.
     * Example: new "123456", confirm "123456" and old "654321" pass every check and reach the
     * channel step, while new "12345" stops at the length toast.
     */
    private void submit() {
        //验证新密码是否为空
        String new_pwd = et_new_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(new_pwd)){
            Toast.makeText(EnterPwdActivity.this,"请设置eID新密码",Toast.LENGTH_SHORT).show();
        }else {
            //验证确认密码是否为空
            String confirm_pwd = et_confim_pwd.getText().toString().trim();
            if (TextUtils.isEmpty(confirm_pwd)){
                Toast.makeText(EnterPwdActivity.this,"请输入确认密码",Toast.LENGTH_SHORT).show();
            }else {
                // Only the length of each trimmed string is tested here, not which characters it
                // holds.
                if (new_pwd.length()==6&&confirm_pwd.length()==6){
                    //验证两次密码是否一致
                    if (!new_pwd.equals(confirm_pwd)){
                        Toast.makeText(EnterPwdActivity.this,"两次密码输入不一致",Toast.LENGTH_SHORT).show();
                    }else {
                        // TextUtils.equals also accepts a null old_pwd and gives false instead of
                        // throwing.
                        if (TextUtils.equals(confirm_pwd,old_pwd)){
                            Toast.makeText(EnterPwdActivity.this,"新密码与原密码一致",Toast.LENGTH_SHORT).show();
                        }else {
                            if ("blue".equals(type)){
                                //调用蓝牙方法
                                BlueChangePassword mBlue = new BlueChangePassword();
                                // The old password goes as the plain text typed earlier, not as
                                // the stored hash.
                                mBlue.blueChange(EnterPwdActivity.this, old_pwd, new_pwd, blueaddress);
                            }else if ("nfc".equals(type)){
                                //向下一个页面传值
                                Intent mNfc_intent = new Intent(EnterPwdActivity.this, NfcChangeActivity.class);
                                mNfc_intent.putExtra("new_pwd",new_pwd);
                                mNfc_intent.putExtra("old_pwd",old_pwd);
                                // This activity stays on the back stack after the NFC step starts.
                                startActivity(mNfc_intent);
                            }
                        }
                    }
                }else {
                    Toast.makeText(EnterPwdActivity.this,"请输入6位密码",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
