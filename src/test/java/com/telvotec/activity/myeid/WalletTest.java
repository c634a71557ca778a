/*
 * Robolectric tests that drive the wallet screens (balance, top-up, transaction details, bank
 * cards, adding a card and payment settings) against a local HTTP server started for each test.
 * Each test launches activities through Host, clicks views, then calls settle() so that no OkHttp
 * call is left in flight and the main looper has run every answer. Only then does it assert on
 * views, popups, dialogs, toasts and the requests the server received. The server's "wallet.json"
 * object, read through wallet(), is both checked and edited directly: balance, cards, orders and
 * issued codes. setUp stores the eid code and idhash in SPUtils, and the pay URL and the bind
 * request are expected to carry them. tearDown puts the WeChat pay answer back to -2 and stops the
 * server.
 */
package com.telvotec.activity.myeid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liaoinstan.springview.widget.SpringView;
import com.telvotec.Host;
import com.telvotec.activity.myeid.wxapi.WXPayEntryActivity;
import com.telvotec.bean.BankCardList;
import com.telvotec.engine.BankListAdapter;
import com.telvotec.engine.WeiXinPay;
import com.telvotec.utils.SPUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Dispatcher;
import okhttp3.Request;
import standin.StandInServer;

/** Wallet home, top-up, details, bank cards, adding a card, payment settings. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private Application app;
    /**
     * Recreated in every setUp; a test that stops it must start a new one before it ends, because
     * tearDown calls stop() on this field.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        // These two values come back later: "code-1" and "hash-1" must appear in the pay URL in
        // topUp, and "hash-1" must appear as the idhash form field of /wallet/bindBankcard.
        SPUtils.put(app, "app_eid_code", "code-1");
        SPUtils.put(app, "idhash", "hash-1");
    }

    @After
    public void tearDown() throws Exception {
        // Resets the static errCode a test may have set to 0, so a paid answer does not carry over
        // into the next test's top-up.
        payAnswer(-2);
        server.stop();
    }

    @Test
    public void walletShowsTheBalanceBehindTheEyeAndOpensIt() {
        WalletActivity wallet = wallet("authenticated");
        TextView money = wallet.findViewById(R.id.tv_money);
        // The balance starts hidden, and each click on the eye toggles between the mask and the
        // loaded value.
        assertEquals("****", money.getText().toString());
        wallet.findViewById(R.id.ll_eyes).performClick();
        assertEquals("182.80", money.getText().toString());
        wallet.findViewById(R.id.ll_eyes).performClick();
        assertEquals("****", money.getText().toString());
        ((GridView) wallet.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        // Grid item 0, clicked just above, opens BalanceActivity and passes on the balance string
        // the wallet already holds.
        Intent balance = Host.nextIntent();
        assertEquals(BalanceActivity.class.getName(), balance.getComponent().getClassName());
        assertEquals("182.80", balance.getStringExtra("balance"));
    }

    @Test
    public void eyeAndBalanceWorkWhileTheBalanceHasNotArrived() throws Exception {
        // With the server down before launch, the balance never arrives, so the eye reveals an
        // empty text and grid item 0 still opens BalanceActivity.
        server.stop();
        WalletActivity wallet = wallet("authenticated");
        wallet.findViewById(R.id.ll_eyes).performClick();
        assertEquals("", ((TextView) wallet.findViewById(R.id.tv_money)).getText().toString());
        ((GridView) wallet.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        assertEquals(BalanceActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
        // Started again so that tearDown has a running server to stop.
        server = StandInServer.start();
    }

    @Test
    public void unauthorizedWalletShowsZeroAndSendsToTheRealNameCheck() {
        // For an unauthorized user, revealing the balance shows "0.00", and grid item 1 opens a
        // popup whose tv_goauth leads to the real-name check with type "wallet".
        WalletActivity wallet = wallet("unauthorized");
        wallet.findViewById(R.id.ll_eyes).performClick();
        assertEquals("0.00", ((TextView) wallet.findViewById(R.id.tv_money)).getText().toString());
        ((GridView) wallet.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_goauth).performClick();
        Intent auth = Host.nextIntent();
        assertEquals(RealNameAuthActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("wallet", auth.getStringExtra("type"));
    }

    @Test
    public void topUpEndsUnpaidWhenWeChatAnswersCancelled() throws Exception {
        // The default answer is -2 (cancelled): confirming the dialog finishes the result
        // activity, no chargeMoney request is sent, and the server's balance stays 182.80.
        Activity result = topUp("20", false);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您已取消支付", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        assertTrue(result.isFinishing());
        assertTrue(server.received("/wallet/chargeMoney").isEmpty());
        assertEquals("182.80", wallet().get("balance").getAsString());
    }

    @Test
    public void topUpPaidThroughTheTestHookIsCreditedAndAnUnpaidOrderIsNot() throws Exception {
        // With errCode 0, WeChat answers paid for both top-ups, so only the order's paid flag in
        // the server data decides the outcome.
        payAnswer(0);
        topUp("50", false);   // WeChat answers paid, but the payment side never marked the order paid
        settle();
        assertEquals("支付失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("182.80", wallet().get("balance").getAsString());
        // get(1) below shows that the first, unpaid order also reached /wallet/chargeMoney; only
        // this second order, CZ2, is credited: 182.80 + 20 = 202.80.
        Activity result = topUp("20", true);
        settle();
        assertTrue(result.isFinishing());
        assertEquals("CZ2", server.received("/wallet/chargeMoney").get(1).form("orderNo"));
        assertEquals("202.80", wallet().get("balance").getAsString());
        // The empty balance extra means the 202.80 shown must come from the server after settle().
        BalanceActivity balance = Host.launch(BalanceActivity.class, new Intent().putExtra("balance", ""));
        settle();
        assertEquals("¥ 202.80", ((TextView) balance.findViewById(R.id.tv_balance)).getText().toString());
    }

    @Test
    public void detailsLoadPageTwoOnTheFooterAndOpenARow() {
        TouchBalanceActivity details = Host.launch(TouchBalanceActivity.class, new Intent());
        settle();
        ListView list = details.findViewById(R.id.listview);
        // The first page of details fills 10 rows; the footer is the last child of the SpringView.
        assertEquals(10, list.getAdapter().getCount());
        SpringView spring = details.findViewById(R.id.springview);
        View footer = spring.getChildAt(spring.getChildCount() - 1);
        footer.performClick();
        settle();
        assertEquals("2", server.received("/wallet/getTranDetail").get(1).form("pageNum"));
        // Page two adds 2 rows, so 10 + 2 = 12, and the footer is hidden afterwards.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals(View.GONE, footer.getVisibility());
        // Row 11 is the last one loaded from page two; its detail screen shows the transaction
        // number, the amount entered with "+ " and the remaining balance.
        list.getAdapter().getView(11, null, list).performClick();
        PayDetailsActivity row = (PayDetailsActivity) Host.next();
        assertEquals("T20260109", ((TextView) row.findViewById(R.id.tv_trannum)).getText().toString());
        assertEquals("+ 50.00", ((TextView) row.findViewById(R.id.tv_entermoney)).getText().toString());
        assertEquals("50.00", ((TextView) row.findViewById(R.id.tv_shengyumoney)).getText().toString());
    }

    @Test
    public void bankCardsAreMaskedUnboundBySwipeAndAddedFromTheFooter() {
        BankCardActivity cards = Host.launch(BankCardActivity.class, new Intent().putExtra("name", "张三"));
        settle();
        SwipeMenuListView list = cards.findViewById(R.id.listview);
        // Only the last four digits are shown, after three masked groups of four separated by two
        // spaces.
        assertEquals("****  ****  ****  1234", cardText(list, 0, R.id.tv_banknum));
        // Lets the list lay out its rows so that getChildAt(0) has a row to swipe.
        Host.idle(100);
        View row = list.getChildAt(0);
        Host.swipeLeft(list, row);
        Host.byText(row, "解除绑定").performClick();
        settle();
        // Unbinding sends the card's id and removes it from the server data; the adapter keeps
        // only the add-card footer.
        assertEquals("1", server.received("/wallet/unbindBankcard").get(0).form("id"));
        assertEquals(0, wallet().getAsJsonArray("cards").size());
        assertEquals(1, list.getAdapter().getCount());   // the add-card footer only
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_addbankfoot).performClick();
        Intent add = Host.nextIntent();
        assertEquals(AddBankCardActivity.class.getName(), add.getComponent().getClassName());
        // The footer's add action passes the holder name on from the Intent that opened the card
        // list.
        assertEquals("张三", add.getStringExtra("name"));
    }

    @Test
    public void aRecycledCardRowIsNotPaintedWithTheEarlierCardsBackground() {
        // Builds a separate adapter with the server's first card, which has a background picture,
        // and a second card that has none, so that one row can be rebound from the first to the
        // second.
        BankCardActivity cards = Host.launch(BankCardActivity.class, new Intent());
        settle();
        Gson gson = new Gson();
        BankListAdapter adapter = new BankListAdapter(cards, Arrays.asList(
                gson.fromJson(wallet().getAsJsonArray("cards").get(0), BankCardList.ResultObject.class),
                gson.fromJson("{\"cardNo\":\"6217000011112222\"}", BankCardList.ResultObject.class)));   // no background picture
        ListView list = cards.findViewById(R.id.listview);
        View row = adapter.getView(0, null, list);
        // Gives the row a real 480-pixel width and height, so that a picture load started for the
        // first card has a sized view to draw into.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 480, row.getMeasuredHeight());
        adapter.getView(1, row, list);   // scrolled: the row now shows the second card
        // Waits one second of wall-clock time, so that any load still pending for the first card
        // can finish before the check.
        long end = System.currentTimeMillis() + 1000;
        Host.waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(row.findViewById(R.id.rl_background).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void addedCardIsBoundWithTheIssuedCodeAndListed() {
        AddBankCardActivity add = Host.launch(AddBankCardActivity.class, new Intent().putExtra("name", "张三"));
        settle();
        add.findViewById(R.id.ll_checkbank).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        assertEquals("测试银行信用卡", ((TextView) add.findViewById(R.id.tv_choosebank)).getText().toString());
        ((EditText) add.findViewById(R.id.et_bankcard)).setText("6217000011112222");
        ((EditText) add.findViewById(R.id.et_phonenum)).setText("13800138000");
        add.findViewById(R.id.tv_next).performClick();
        // Next opens the phone check, which is expected to send a code under verification id "V1"
        // once settled.
        VerifyPhoneActivity verify = (VerifyPhoneActivity) Host.next();
        settle();
        assertEquals("请输入手机 13800138000 收到的短信验证码", ((TextView) verify.findViewById(R.id.tv_tip)).getText().toString());
        submitCode(verify, issuedCode("V1"));
        assertEquals("hash-1", server.received("/wallet/bindBankcard").get(0).form("idhash"));
        assertNotNull(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_verifysuccess));
        BankCardActivity cards = Host.launch(BankCardActivity.class, new Intent());
        settle();
        SwipeMenuListView list = cards.findViewById(R.id.listview);
        // The new card is listed at position 1, after the existing card; the bank name and the
        // card type appear in separate views.
        assertEquals("****  ****  ****  2222", cardText(list, 1, R.id.tv_banknum));
        assertEquals("测试银行", cardText(list, 1, R.id.tv_bankname));
        assertEquals("信用卡", cardText(list, 1, R.id.tv_banktype));
    }

    @Test
    public void wrongCodeFailsAndAResentCodeBindsAfterTheTimer() {
        Intent intent = new Intent().putExtra("bankId", "1").putExtra("bankcardNo", "6222020200005678")
                .putExtra("cardType", "1").putExtra("mobilePhone", "13800138000");
        VerifyPhoneActivity verify = Host.launch(VerifyPhoneActivity.class, intent);
        settle();
        String code = issuedCode("V1");
        // Picks a code that is surely wrong: "111111" if the issued code happens to be "000000",
        // otherwise "000000".
        submitCode(verify, "000000".equals(code) ? "111111" : "000000");
        PopupWindow failure = shadowOf(app).getLatestPopupWindow();
        assertNotNull(failure.getContentView().findViewById(R.id.tv_sure));
        // A failed check binds nothing: the server data still holds only the one card it started
        // with.
        assertEquals(1, wallet().getAsJsonArray("cards").size());
        TextView resend = verify.findViewById(R.id.tv_getauthcode);
        resend.performClick();
        // Launch already sent one code; clicking during the countdown sends no second request.
        assertEquals(1, server.received("/wallet/sendBankVerificationCode").size());
        // Runs the looper 120 seconds ahead so the countdown ends and the button reads "重新获取".
        Host.idle(120000);
        assertEquals("重新获取", resend.getText().toString());
        resend.performClick();
        settle();
        // The resent code is issued under "V2", and submitting it binds the card as the second
        // entry.
        submitCode(verify, issuedCode("V2"));
        assertEquals("6222020200005678", wallet().getAsJsonArray("cards").get(1).getAsJsonObject().get("cardNo").getAsString());
    }

    @Test
    public void cardNumberAndPhoneAreCheckedBeforeTheCodeIsSent() {
        AddBankCardActivity add = Host.launch(AddBankCardActivity.class, new Intent().putExtra("name", "张三"));
        settle();
        EditText card = add.findViewById(R.id.et_bankcard), phone = add.findViewById(R.id.et_phonenum);
        // A 10-digit card number is rejected first; the phone number is checked only after the
        // card number passes.
        card.setText("6217000011");
        phone.setText("13800138000");
        add.findViewById(R.id.tv_next).performClick();
        assertEquals("您输入的银行卡号不正确", ShadowToast.getTextOfLatestToast());
        card.setText("6217000011112222");
        phone.setText("12345678901");
        add.findViewById(R.id.tv_next).performClick();
        assertEquals("您输入的手机号不正确", ShadowToast.getTextOfLatestToast());
        // The bank picker opened and cancelled: no bank is chosen yet.
        add.findViewById(R.id.ll_checkbank).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        phone.setText("13800138000");
        add.findViewById(R.id.tv_next).performClick();
        // Each earlier toast appeared while no bank was chosen, so the card and phone checks come
        // before the bank check, and no screen is opened.
        assertEquals("请选择银行卡", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextIntent());
    }

    @Test
    public void paySettingsShowTheIdentityOrAskForTheRealNameCheck() {
        wallet("authenticated").findViewById(R.id.ll_setting).performClick();
        PayManageActivity manage = (PayManageActivity) Host.next();
        assertEquals("张三", ((TextView) manage.findViewById(R.id.tv_confirm)).getText().toString());
        manage.findViewById(R.id.rl_confirm).performClick();
        ShowNameNumActivity identity = (ShowNameNumActivity) Host.next();
        // The 18-character id number keeps only its first and last characters: "1", 16 stars, then
        // "4".
        assertEquals("1****************4", ((TextView) identity.findViewById(R.id.tv_myauthnum)).getText().toString());
        wallet("unauthorized").findViewById(R.id.ll_setting).performClick();
        ((PayManageActivity) Host.next()).findViewById(R.id.rl_confirm).performClick();
        Intent auth = Host.nextIntent();
        assertEquals(RealNameAuthActivity.class.getName(), auth.getComponent().getClassName());
        // An unauthorized user's confirm row goes to the real-name check with type "myinfor"
        // instead of showing the identity.
        assertEquals("myinfor", auth.getStringExtra("type"));
    }

    /** The wallet as the host starts it (README): authstate, name, idcard. */
    private WalletActivity wallet(String authstate) {
        // The extras match what the wallet reads; settle() lets the balance request come back
        // before the caller asserts.
        WalletActivity wallet = Host.launch(WalletActivity.class, new Intent().putExtra("authstate", authstate)
                .putExtra("name", "张三").putExtra("idcard", "110101199001011234"));
        settle();
        return wallet;
    }

    /** Amount popup → PayEidWallet → the /wallet/pay page's button (its "pay" bridge) → WeChat → WXPayEntryActivity. */
    private Activity topUp(String amount, boolean paid) throws Exception {
        BalanceActivity balance = Host.launch(BalanceActivity.class, new Intent().putExtra("balance", "182.80"));
        settle();
        balance.findViewById(R.id.tv_pay).performClick();
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_money)).setText(amount);
        pop.findViewById(R.id.tv_confirm).performClick();
        PayEidWallet pay = (PayEidWallet) Host.next();
        WebView web = pay.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL must carry the SPUtils values from setUp and the amount typed into the popup.
        assertTrue(url, url.startsWith("https://service.example/wallet/pay?idhash=hash-1&appeidcode=code-1&money=" + amount));
        // Fetches the pay page with the app's own OkHttp client and takes the order JSON out of
        // the page's "var order='…'" script line.
        String page = OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        Matcher order = Pattern.compile("var order='(.*?)'").matcher(page);
        assertTrue(page, order.find());
        if (paid) {   // test-only: the payment side marks the order paid
            String orderNo = JsonParser.parseString(order.group(1)).getAsJsonObject().get("orderNo").getAsString();
            // Holds the data object's monitor while flagging the order as paid, because the server
            // thread works on the same JsonObject.
            synchronized (wallet()) {
                wallet().getAsJsonObject("orders").getAsJsonObject(orderNo).addProperty("paid", true);
            }
        }
        ((WeiXinPay) shadowOf(web).getJavascriptInterface("pay")).callWxpay(order.group(1));
        // Calling the page's "pay" interface with the order JSON does what the page's button would
        // do, and it opens WXPayEntryActivity.
        Activity result = Host.next();
        assertTrue(result instanceof WXPayEntryActivity);
        // PayEidWallet is expected to finish within 3 seconds of looper time after handing off to
        // WeChat.
        Host.idle(3000);
        assertTrue(pay.isFinishing());
        return result;
    }

    private void submitCode(VerifyPhoneActivity verify, String code) {
        ((EditText) verify.findViewById(R.id.et_authcode)).setText(code);
        verify.findViewById(R.id.tv_next).performClick();
        // settle() lets the bind or the failure answer arrive, so its popup and data are in place
        // when the caller checks.
        settle();
    }

    private String issuedCode(String verificationId) {
        // Reads the code the server stored for that verification id, so a test can submit the real
        // code without any SMS.
        return wallet().getAsJsonObject("codes").getAsJsonObject(verificationId).get("code").getAsString();
    }

    private static String cardText(ListView list, int position, int id) {
        // Builds a fresh row with a null convertView, so the result does not depend on which rows
        // are on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private JsonObject wallet() {
        // The server's live object, so changes the server makes are seen without reloading.
        return server.data("wallet.json");
    }

    /** Runs the main looper until no request is in flight and every answer has been handled. */
    private static void settle() {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Repeats because handling one answer on the looper can start another request; it stops
        // only when a full idle leaves no call running or queued.
        do {
            Host.waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
            Host.idle(0);
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0);
    }

    /** Test-only: the errCode the WeChat stand-in's pay answers carry (it answers -2, cancelled). */
    private static void payAnswer(int errCode) throws Exception {
        // The field is private and static, so it is opened through reflection and set with a null
        // receiver.
        Field field = WXAPIFactory.class.getDeclaredField("payErrCode");
        field.setAccessible(true);
        field.setInt(null, errCode);
    }
}
