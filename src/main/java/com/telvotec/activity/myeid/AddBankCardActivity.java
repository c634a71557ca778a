/*
 * Collects what is needed to bind a bank card: the user picks a bank and card type, types the card
 * number and the bank's reserved phone number, and keeps the agreement box ticked. pressNext then
 * passes the bank id, card number, card type code and phone to VerifyPhoneActivity. onCreate asks
 * EidWallet for the list of bindable banks. Its callback, onAvailableBindBankList, stores the
 * list, builds the two-level picker, and only then wires the bank row. Three flags record whether
 * each input is valid; the text watchers and the picker update them and call inputFinish, which
 * recolours the next button. The info popups dim the window while they are shown.
 */
package com.telvotec.activity.myeid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.telvotec.bean.AvailableBindBankList;
import com.telvotec.engine.EidWallet;
import com.telvotec.inter.OnAvailableBindBankListListener;
import com.telvotec.ui.NoNetWork;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 添加银行卡
 */
public class AddBankCardActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OptionsPickerView.OnOptionsSelectListener, OnAvailableBindBankListListener {
    private TextView tv_next, tv_choosebank, tv_cardholdername, tv_useragree, tv_title;
    private LinearLayout ll_checkbank, ll_cardholder, ll_arrows, ll_root;
    private CheckBox cb_protocol;
    private EditText et_bankcard, et_phonenum;
    private ImageView iv_phonestate;
    /**
     * popupWindow holds the agreement popup and popCardHolder the cardholder or phone note; each
     * is replaced on every show, and onClick dismisses the latest one through tv_good or tv_iknow.
     */
    private PopupWindow popupWindow,popCardHolder;
    private OptionsPickerView pvOptions;
    private Window window;
    /**
     * options1Items has one bank name per entry; options2Items holds, at the same index, that
     * bank's card type names.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    /**
     * These three flags together decide the colour of the next button. chooseBankState is set when
     * an option is confirmed in the picker.
     */
    private Boolean chooseBankState = false, inputBankCardState = false, inputPhoneNumState = false;
    private AvailableBindBankList availableBindBankList;

    /**
     * bankId and cardType are set only in onOptionsSelect, bankcardNo and mobilePhone are read
     * when next is pressed, and name comes from the launching intent and is shown as the
     * cardholder.
     */
    private String bankId, bankcardNo, mobilePhone, name,cardType;
    /**
     * Mirrors the agreement checkbox and starts true in onCreate, so the agreement popup appears
     * only after the user unticks the box.
     */
    private Boolean isChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbankcard);
        name = getIntent().getStringExtra("name");
        isChecked = true;

        initView();
        EidWallet eidWallet = new EidWallet(this);
        eidWallet.setOnAvailableBindBankCardList(this);
        eidWallet.getAvailableBankList();

    }

    @Override
    public void onAvailableBindBankList(AvailableBindBankList availableBindBankList) {
        // The list can arrive after the screen is shown, which is why initData runs here rather
        // than in onCreate.
        this.availableBindBankList = availableBindBankList;
        initData();

    }

    @Override
    public void onNoNetWork() {
        // In the offline case initData never runs, so the bank row stays without a listener.
        new NoNetWork(this, ll_root).showPop();
    }

    private void initData() {
        pvOptions = new OptionsPickerView<>(this);

        List<AvailableBindBankList.ResultObject> result = availableBindBankList.getResult();
        for (AvailableBindBankList.ResultObject resultObject : result) {
            options1Items.add(resultObject.getBankName());
        }

        // Every bank gets the same pair, savings card at index 0 and credit card at index 1.
        for (int i = 0; i < options1Items.size(); i++) {
            ArrayList<String> options2Items_item = new ArrayList<>();
            options2Items_item.add("储蓄卡");
            options2Items_item.add("信用卡");
            options2Items.add(options2Items_item);
        }
        pvOptions.setPicker(options1Items, options2Items, false);
        pvOptions.setTitle("");
        pvOptions.setCyclic(false, false, false);
        // Preselects the second bank and the second card type.
        pvOptions.setSelectOptions(1, 1);
        pvOptions.setOnoptionsSelectListener(this);

        // The listener is set only here, after pvOptions exists, so tapping the bank row before
        // the list arrives does nothing.
        ll_checkbank.setOnClickListener(this);

    }


    @Override
    public void onOptionsSelect(int options1, int option2, int options3) {
        //返回的分别是三个级别的选中位置
        String bankName = options1Items.get(options1);
        // The type is looked up in the chosen bank's own sub-list; option2 0 gives "储蓄卡" and 1
        // gives "信用卡".
        String cardTypeName = options2Items.get(options1).get(option2);

        // The card type is sent onward as a code: savings "1", credit "2".
        if (TextUtils.equals(cardTypeName, "储蓄卡")) {
            cardType = "1";
        } else if(TextUtils.equals(cardTypeName, "信用卡")){
            cardType = "2";
        }

        tv_choosebank.setText(bankName + cardTypeName);
        chooseBankState = true;
        inputFinish();



        // The bank's id is recovered by matching on name; if names repeat, the last match wins.
        // The id is stored as a string.
        List<AvailableBindBankList.ResultObject> result = availableBindBankList.getResult();
        for (AvailableBindBankList.ResultObject resultObject : result) {
            if (TextUtils.equals(bankName, resultObject.getBankName())) {
                bankId = "" + resultObject.getId();
            }
        }

    }

    private void initView() {
        ll_root = findViewById(R.id.ll_root);
        ll_arrows = findViewById(R.id.ll_arrows);
        tv_title = findViewById(R.id.tv_title);
        ll_checkbank = findViewById(R.id.ll_checkbank);
        ll_cardholder = findViewById(R.id.ll_cardholder);

        et_bankcard = findViewById(R.id.et_bankcard);
        et_phonenum = findViewById(R.id.et_phonenum);

        cb_protocol = findViewById(R.id.cb_protocol);

        tv_next = findViewById(R.id.tv_next);
        tv_choosebank = findViewById(R.id.tv_choosebank);
        tv_cardholdername = findViewById(R.id.tv_cardholdername);
        tv_useragree = findViewById(R.id.tv_useragree);
        iv_phonestate = findViewById(R.id.iv_phonestate);

        //设置drawable背景色
        GradientDrawable myGrad = (GradientDrawable) tv_next.getBackground();
        myGrad.setColor(Color.parseColor("#2ffd91"));
        tv_cardholdername.setText(name);
        ll_arrows.setOnClickListener(this);
        tv_title.setText("添加银行卡");
        cb_protocol.setOnCheckedChangeListener(this);
        ll_cardholder.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_useragree.setOnClickListener(this);
        iv_phonestate.setOnClickListener(this);


        //输入到哪一个位置输入完毕就触发
        et_bankcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //完成之后将其进行银行卡号的当场验证,银行卡验证，14 - 19位
                String rex = "(^\\d{14}$)|(^\\d{15}$)|(^\\d{16}$)|(^\\d{17}$)|(^\\d{18}$)|(^\\d{19}$)";
                Pattern ptn = Pattern.compile(rex);
                Matcher mach = ptn.matcher(s.toString());
                boolean bankCardMatched = mach.matches();
                if (bankCardMatched) {
                    inputBankCardState = true;
                } else {
                    inputBankCardState = false;
                }

                inputFinish();
            }
        });

        et_phonenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //完成之后将其进行手机号的当场验证
                String phoneRegex = "(13\\d|14[57]|15[^4,\\D]|17[678]|18\\d)\\d{8}|170[059]\\d{7}";

                Pattern pattern = Pattern.compile(phoneRegex);
                Matcher matcher = pattern.matcher(s.toString());
                boolean phoneMatched = matcher.matches();
                if (phoneMatched) {
                    inputPhoneNumState = true;
                } else {
                    inputPhoneNumState = false;

                }

                inputFinish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_checkbank:
                // Avoids showing the picker again while it is open; inputFinish then recomputes
                // the button colour.
                if (!pvOptions.isShowing()) {
                    pvOptions.show();
                }
                inputFinish();

                break;
            case R.id.ll_cardholder:
                showCardHolder("持卡人说明","为了您的账户资金安全，只能绑定持卡人本人的银行卡。");

                break;
            case R.id.iv_phonestate:
                showCardHolder("手机号说明","为了您的账户安全，请填写银行柜台预留的手机号，以接收短信验证码");
                break;
            case R.id.tv_useragree://用户协议
                Intent intent = new Intent(this, LoadWebActivity.class);
                intent.putExtra("name", "用户协议");
                startActivity(intent);

                break;
            case R.id.tv_next:
                pressNext();
                break;

            //弹框的消失事件  我知道了
            case R.id.tv_iknow:
                // This id and tv_good belong to the popup layouts; their clicks reach here because
                // each popup sets this activity as the listener.
                popCardHolder.dismiss();

                break;
            //弹框的消失事件   知道了
            case R.id.tv_good:
                popupWindow.dismiss();
                break;


            case R.id.ll_arrows:
                finish();

                break;
        }
    }

    //点击了下一步
    private void pressNext() {
        //如果不遵守协议显示此时状态提示
        String bankcard = et_bankcard.getText().toString().trim();
        if (TextUtils.isEmpty(bankcard)) {
            Toast.makeText(this, "请输入银行卡号", Toast.LENGTH_SHORT).show();

        } else {
            //银行卡验证，14 - 19位
            String rex = "(^\\d{14}$)|(^\\d{15}$)|(^\\d{16}$)|(^\\d{17}$)|(^\\d{18}$)|(^\\d{19}$)";
            Pattern ptn = Pattern.compile(rex);
            Matcher mach = ptn.matcher(bankcard);
            boolean bankCardMatched = mach.matches();
            if (bankCardMatched) {
                String phonenum = et_phonenum.getText().toString().trim();
                if (TextUtils.isEmpty(phonenum)) {
                    Toast.makeText(this, "请输入银行预留手机号", Toast.LENGTH_SHORT).show();
                } else {
                    //完成之后将其进行手机号的当场验证
                    String phoneRegex = "(13\\d|14[57]|15[^4,\\D]|17[678]|18\\d)\\d{8}|170[059]\\d{7}";

                    Pattern pattern = Pattern.compile(phoneRegex);
                    Matcher matcher = pattern.matcher(phonenum);
                    boolean phoneMatched = matcher.matches();
                    if (phoneMatched) {
                        if(!chooseBankState){ //判断银行卡选中状态
                            Toast.makeText(this, "请选择银行卡", Toast.LENGTH_SHORT).show();
                        }else{ //判断银行卡选中状态
                            // The card and phone flags come from the watchers, which test
                            // untrimmed text, while the checks above test trimmed text; if such a
                            // flag is false while isChecked is true, neither branch runs.
                            if (isChecked && chooseBankState && inputBankCardState && inputPhoneNumState) {
                                //开启下一页面
                                bankcardNo = et_bankcard.getText().toString().trim();
                                mobilePhone = et_phonenum.getText().toString().trim();
                                // VerifyPhoneActivity receives bankId, bankcardNo, cardType ("1"
                                // or "2") and mobilePhone as string extras.
                                Intent intent = new Intent(this, VerifyPhoneActivity.class);
                                intent.putExtra("bankId", bankId);
                                intent.putExtra("bankcardNo", bankcardNo);
                                intent.putExtra("cardType", cardType);
                                intent.putExtra("mobilePhone", mobilePhone);

                                startActivity(intent);

                            } else if (!isChecked) {
                                showUserAgreement();
                            }
                        }


                    } else {
                        Toast.makeText(this, "您输入的手机号不正确", Toast.LENGTH_SHORT).show();
                    }
                }

            } else {
                Toast.makeText(this, "您输入的银行卡号不正确", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //输入完毕之后将下一步的颜色进行改变
    private void inputFinish() {
        GradientDrawable myGrad = (GradientDrawable) tv_next.getBackground();

        Log.i("测试：", "chooseBankState: " + chooseBankState + "  inputBankCardState：" + inputBankCardState + "   inputPhoneNumState：" + inputPhoneNumState);
        // The toast shows every time this runs with all three flags true, for example on each
        // further keystroke in a field that is still valid. The button turns red when everything
        // is valid and returns to the starting colour otherwise.
        if (chooseBankState && inputBankCardState && inputPhoneNumState) { //此时为输入完毕
            Toast.makeText(this, "输入完了", Toast.LENGTH_SHORT).show();
            myGrad.setColor(Color.parseColor("#ff0000"));
        } else {
            myGrad.setColor(Color.parseColor("#2ffd91"));
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the field in step with the checkbox so pressNext reads the current tick state.
        this.isChecked = isChecked;
    }

    /**
     * 弹出用户协议提示，未同意协议时不能继续添加银行卡
     */

    private void showUserAgreement() {
        View view = View.inflate(this, R.layout.pop_useragree, null);
        TextView tv_good = view.findViewById(R.id.tv_good);

        tv_good.setOnClickListener(this);

        // Making the popup focusable and outside-touchable, with a background drawable, lets a tap
        // outside it or the back key dismiss it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        //点击其他位置时popupWindow自动隐藏 ，所以无需再进行其他代码块的监听
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(ll_root, Gravity.CENTER, 0, 0);

        //popupWindow 背景颜色变淡
        window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Lowering the window alpha to 0.6 dims the screen behind the popup; the dismiss listener
        // sets alpha back to 1.
        layoutParams.alpha = 0.6f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(layoutParams);
        //window颜色恢复
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 1f;
                window.setAttributes(lp);
            }
        });


    }

    //自定义弹框  持卡人与手机号
    private void showCardHolder(String title,String state) {
        // One layout serves both notes; only the title and the body text differ between the
        // cardholder and phone cases.
        View view = View.inflate(this, R.layout.pop_cardholder, null);
        TextView tv_iknow = view.findViewById(R.id.tv_iknow);
        TextView tv_poptitle=view.findViewById(R.id.tv_poptitle);
        TextView tv_popstate = view.findViewById(R.id.tv_popstate);
        tv_poptitle.setText(title);
        tv_popstate.setText(state);
        tv_iknow.setOnClickListener(this);

        popCardHolder = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popCardHolder.setFocusable(true);
        //点击其他位置时popupWindow自动隐藏 ，所以无需再进行其他代码块的监听
        popCardHolder.setOutsideTouchable(true);
        popCardHolder.setBackgroundDrawable(new BitmapDrawable());
        popCardHolder.showAtLocation(ll_root, Gravity.CENTER, 0, 0);

        //popupWindow 背景颜色变淡
        window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = 0.6f;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(layoutParams);
        //window颜色恢复
        popCardHolder.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 1f;
                window.setAttributes(lp);
            }
        });

    }
}
