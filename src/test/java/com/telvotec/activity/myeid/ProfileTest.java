/*
 * Tests the profile and eID pages under Robolectric against a StandInServer and a StandInCard,
 * both reset before each test, with CODE and IDHASH stored as the signed-in session. The profile
 * tests launch MyInforActivity and follow each edit (avatar, nickname, phone, real name) through
 * the child page's result, then check the view and the user record in the server's main.json. The
 * card tests run the Bluetooth and NFC PIN-change pages and the real-name signing chain against
 * the card, then check the logout and the PIN now on the card. Shared helpers click views or popup
 * items and idle the main looper after each click. Intents are drained through Host so that each
 * step reads the intent it caused.
 */
package com.telvotec.activity.myeid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.blue.EpReader;
import com.example.blue.ReadCardThread;
import com.google.gson.JsonObject;
import com.telvotec.Host;
import com.telvotec.api.impl.EPCardReader;
import com.telvotec.bean.UserInfo;
import com.telvotec.utils.SPUtils;
import com.telvotec.utils.SPUtilsNew;
import com.yalantis.ucrop.UCropActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import cn.eid.standin.StandInCard;
import cn.pelveno.activity.BlueFindEidActivity;
import cn.pelveno.activity.BluePasswordEidActivity;
import cn.pelveno.activity.BlueVerityEidActivity;
import standin.StandInServer;

/** Profile, avatar, nickname and phone, real-name check, about, eID help, web pages. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * HOLDER_ID has 18 characters. The masked form shown by the identity pages keeps its first and
     * last character with 16 asterisks in between.
     */
    private static final String HOLDER = "王小明", HOLDER_ID = "11010519900307001X", SITE = "https://info-site.example/";
    /** SHA-256 of the stand-in card's PIN 111111, in hex: what the card pages keep in place of the PIN. */
    private static final String PIN_HASH = "BCB15F821479B4D5772BD0CA866C00AD5F926E3580720659CC80D39C9D09802A";
    // The user who signed in with the stand-in card (its /eid/login session).
    private static final String CODE = "EID58A90918CDF664BA", IDHASH = "58a90918cdf664ba7e1faa76a22c84703e96c26e4e5d51f7e5e9f8e1622cc788";
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        StandInCard.reset();
        SPUtils.put(app, "app_eid_code", CODE);
        SPUtils.put(app, "idhash", IDHASH);
        // The profile tab's /eid/getUserInfo has made the user's record.
        server.data("main.json").getAsJsonObject("users").add(CODE, new JsonObject());
        // Registered under the MediaStore authority, so the camera path's call to the media
        // provider reaches MediaScanner and gets a content Uri.
        Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the crop and compress work on real pixels
    public void cameraPhotoAndGalleryPictureAreCroppedCompressedAndUploadedAsTheAvatar() throws Exception {
        MyInforActivity infor = Host.launch(MyInforActivity.class, userInfo(null, null));
        // The camera writes a 300×200 photo to the file behind EXTRA_OUTPUT.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "wholehead.jpg"))) {
            picture(300, 200, Color.RED).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop makes a square on the shorter side: 300×200 gives a 200×200 avatar.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, avatarFrom(infor, R.id.tv_camera, new Intent(), 200, Color.RED));
        // The gallery hands back the content Uri of a 120×400 picture.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture(120, 400, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Answers the content Uri with PNG bytes of a 120×400 picture, so the square side expected
        // is 120.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        assertEquals(Intent.ACTION_PICK, avatarFrom(infor, R.id.tv_gallery, new Intent().setData(picked), 120, Color.BLUE));
    }

    /** Picks the avatar with the popup's button, crops it and waits for the upload; returns the picker's action. */
    private String avatarFrom(MyInforActivity infor, int button, Intent picked, int side, int color) throws Exception {
        // Clearing toasts keeps the waitFor below from matching the success toast of an earlier
        // upload.
        ShadowToast.reset();
        click(infor, R.id.rl_header);
        popupClick(button);
        // forResult also drains Host's started list, so the crop intent taken next is the one the
        // picker result causes.
        ShadowActivity.IntentForResult picker = forResult(infor);
        shadowOf(infor).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        ShadowActivity.IntentForResult crop = forResult(infor);
        // The crop page really runs, and its result code and intent are fed back to
        // MyInforActivity, which then compresses and uploads.
        UCropActivity cropper = Host.launch(UCropActivity.class, crop.intent);
        shadowOf(infor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Host.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        Bitmap shown = ((BitmapDrawable) ((ImageView) infor.findViewById(R.id.shape_view)).getDrawable()).getBitmap();
        assertSquare(shown, side, color);
        // The stand-in serves the uploaded picture at the saved headPicture address.
        String address = user().get("headPicture").getAsString();
        // Fetches the saved address with the app's own OkHttp client, so the uploaded bytes
        // themselves are checked, not only the view.
        try (okhttp3.Response got = OkHttpUtils.getInstance().getOkHttpClient().newCall(new okhttp3.Request.Builder().url(address).build()).execute()) {
            assertSquare(BitmapFactory.decodeStream(got.body().byteStream()), side, color);
        }
        return picker.intent.getAction();
    }

    private static Bitmap picture(int width, int height, int color) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        return picture;
    }

    /** The centre square of the picture, in its colour (JPEG leaves each channel within a few steps). */
    private static void assertSquare(Bitmap bitmap, int side, int color) {
        assertEquals(side, bitmap.getWidth());
        assertEquals(side, bitmap.getHeight());
        int pixel = bitmap.getPixel(side / 2, side / 2);
        // Only red and blue are compared, each within 15 steps, since the JPEG round trip shifts
        // channels slightly.
        assertTrue(Math.abs(Color.red(pixel) - Color.red(color)) < 16 && Math.abs(Color.blue(pixel) - Color.blue(color)) < 16);
    }

    @Test
    public void defaultAvatarIsShownAndUploaded() throws Exception {
        MyInforActivity infor = Host.launch(MyInforActivity.class, userInfo(null, null));
        assertEquals(R.drawable.header, shadowOf(((ImageView) infor.findViewById(R.id.shape_view)).getDrawable()).getCreatedFromResId());
        click(infor, R.id.rl_header);
        popupClick(R.id.tv_default);
        Host.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String body = server.received("/eid/uploadHeadPicture").get(0).body();
        // The multipart body must carry the default file name and the session's code and idhash.
        assertTrue(body.contains("filename=\"default.jpg\"") && body.contains(CODE) && body.contains(IDHASH));
        assertTrue(user().get("headPicture").getAsString().startsWith("https://service.example/eid/headPicture/"));
        // With the server stopped the next upload fails; the test waits for the progress popup to
        // hide and gray_layout to be GONE.
        server.stop();   // a failed upload closes its progress popup
        click(infor, R.id.rl_header);
        popupClick(R.id.tv_default);
        Host.waitFor(() -> !popup().isShowing() && infor.findViewById(R.id.gray_layout).getVisibility() == View.GONE);
        // Restarted so that tearDown has a running server to stop.
        server = StandInServer.start();
    }

    @Test
    public void nicknameAndPhoneAreSavedAndReturnToTheProfile() {
        MyInforActivity infor = Host.launch(MyInforActivity.class, userInfo(null, null));
        // The last argument is the result code that editValue expects NamePhoneActivity to finish
        // with: 21 for the name row, 31 for the phone row.
        editValue(infor, R.id.rl_name, "小明", 21);
        assertEquals("小明", text(infor, R.id.tv_name));
        editValue(infor, R.id.rl_phone, "13800001111", 31);
        assertEquals("13800001111", text(infor, R.id.tv_phone));
        assertEquals("小明", user().get("nickname").getAsString());
        assertEquals("13800001111", user().get("phoneNumber").getAsString());
    }

    @Test
    public void emojiInANicknameIsUndone() {
        NamePhoneActivity edit = Host.launch(NamePhoneActivity.class, new Intent().putExtra("type", "昵称").putExtra("data", "小明"));
        EditText field = edit.findViewById(R.id.et_namephone);
        // The emoji is a surrogate pair; the field must drop it and keep the earlier text.
        field.append("\uD83D\uDE00");
        assertEquals("小明", field.getText().toString());
        assertEquals("不支持输入表情符号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortPhoneNumberIsRefused() {
        NamePhoneActivity edit = Host.launch(NamePhoneActivity.class, new Intent().putExtra("type", "手机号"));
        ((EditText) edit.findViewById(R.id.et_namephone)).setText("1380000");
        click(edit, R.id.ll_save);
        assertEquals("你输入的手机号码位数有误，请重新输入", popupText(R.id.tv_message));
        popupClick(R.id.tv_sure);
        // Gives any request time to arrive before the server is checked for none.
        Host.idle(500);
        assertTrue(server.received("/eid/savePhoneNumber").isEmpty());
        assertFalse(edit.isFinishing());
        click(edit, R.id.ll_save);
        popup().dismiss();   // the back key, not 确定
        // Dismissing the popup must restore full window alpha, undoing the dimming applied while
        // it showed.
        assertEquals(1f, edit.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void realNameIsValidatedSignedWithTheCardAndSaved() {
        MyInforActivity infor = Host.launch(MyInforActivity.class, userInfo(null, null));
        click(infor, R.id.rl_confirm);
        ShadowActivity.IntentForResult auth = forResult(infor);
        // Runs the whole card chain and returns with the success popup showing; pressing its sure
        // button fills in the masked identity.
        RealNameAuthActivity realName = realNameChecked(auth.intent);
        popupClick(R.id.tv_sure);
        assertEquals(HOLDER, text(realName, R.id.tv_authname));
        assertEquals("1****************X", text(realName, R.id.tv_myauthnum));
        realName.onBackPressed();   // the system back key hands the result back as the title arrow does
        shadowOf(infor).receiveResult(auth.intent, shadowOf(realName).getResultCode(), shadowOf(realName).getResultIntent());
        assertEquals(HOLDER, text(infor, R.id.tv_confirm));
        assertEquals(HOLDER_ID, user().get("idcard").getAsString());
        // Only the signed-in user's record gains the idcard; the other user in main.json must stay
        // without one.
        assertFalse(server.data("main.json").getAsJsonObject("users").getAsJsonObject("appeidcode-demo").has("idcard"));
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) assertFalse(log.msg, log.msg.contains(HOLDER_ID));   // no ID in the device log
    }

    @Test
    public void realNameCheckFromTheWalletReachesPaySettingsAndTheIdentityPage() {
        WalletActivity wallet = Host.launch(WalletActivity.class, new Intent().putExtra("authstate", "unauthorized"));
        ((GridView) wallet.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        popupClick(R.id.tv_goauth);
        ShadowActivity.IntentForResult auth = forResult(wallet);
        RealNameAuthActivity realName = realNameChecked(auth.intent);
        popupClick(R.id.tv_sure);
        // Handing the result back to the wallet is what lets PayManageActivity show the holder's
        // name next.
        shadowOf(wallet).receiveResult(auth.intent, shadowOf(realName).getResultCode(), shadowOf(realName).getResultIntent());
        click(wallet, R.id.ll_setting);
        PayManageActivity manage = (PayManageActivity) Host.next();
        assertEquals(HOLDER, text(manage, R.id.tv_confirm));
        click(manage, R.id.rl_confirm);
        Activity identity = Host.next();
        assertEquals(HOLDER, text(identity, R.id.tv_authname));
        assertEquals("1****************X", text(identity, R.id.tv_myauthnum));
    }

    @Test
    public void realNameCheckFromPaySettingsIsHandedOnToTheWallet() {
        WalletActivity wallet = Host.launch(WalletActivity.class, new Intent().putExtra("authstate", "unauthorized"));
        click(wallet, R.id.ll_setting);
        ShadowActivity.IntentForResult settings = forResult(wallet);
        PayManageActivity manage = Host.launch(PayManageActivity.class, settings.intent);
        click(manage, R.id.rl_confirm);
        ShadowActivity.IntentForResult auth = forResult(manage);
        RealNameAuthActivity realName = realNameChecked(auth.intent);
        popupClick(R.id.tv_sure);
        // Leaving by the title arrow must hand back the same result as the back key does in the
        // profile test.
        click(realName, R.id.ib_arrows);
        shadowOf(manage).receiveResult(auth.intent, shadowOf(realName).getResultCode(), shadowOf(realName).getResultIntent());
        assertEquals(HOLDER, text(manage, R.id.tv_confirm));
        click(manage, R.id.ll_arrows);
        // PayManageActivity's result reaches the wallet, so reopening settings shows the identity
        // already checked.
        shadowOf(wallet).receiveResult(settings.intent, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
        click(wallet, R.id.ll_setting);
        click(Host.next(), R.id.rl_confirm);
        assertEquals("1****************X", text(Host.next(), R.id.tv_myauthnum));
    }

    @Test
    public void badNameOrIdIsRefused() {
        RealNameAuthActivity realName = Host.launch(RealNameAuthActivity.class, new Intent().putExtra("type", "myinfor"));
        EditText name = realName.findViewById(R.id.et_name), id = realName.findViewById(R.id.et_num);
        name.setText("Tom");
        id.setText(HOLDER_ID);
        // "Tom" fails the name check before any request is made.
        click(realName, R.id.tv_next);
        assertEquals("您输入的姓名不正确", ShadowToast.getTextOfLatestToast());
        name.setText(HOLDER);
        // Ten digits fail the ID check, also locally, as the next assertion confirms.
        id.setText("1101051990");
        click(realName, R.id.tv_next);
        assertEquals("您输入的身份证号不正确", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("/eid/validateIdCard").isEmpty());
        // A well-formed ID that differs from HOLDER_ID passes the local checks. The server then
        // refuses it with a toast, and no page opens.
        id.setText("110105199003070028");
        click(realName, R.id.tv_next);
        Host.waitFor(() -> "请输入登录时eID持卡人的姓名和身份证号".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Host.nextIntent());
    }

    @Test
    public void identityShowsNameAndMaskedId() {
        MyInforActivity infor = Host.launch(MyInforActivity.class, userInfo(HOLDER, HOLDER_ID));
        // With a name and idcard already present, the confirm row shows its authorised label and
        // opens ShowNameNumActivity instead of the check.
        assertEquals(View.VISIBLE, infor.findViewById(R.id.tv_confirmauth).getVisibility());
        click(infor, R.id.rl_confirm);
        Activity show = Host.next();
        assertTrue(show instanceof ShowNameNumActivity);
        assertEquals(HOLDER, text(show, R.id.tv_authname));
        assertEquals("1****************X", text(show, R.id.tv_myauthnum));
    }

    @Test
    public void aboutIsLoadedCachedAndOpensWebsiteCallAndUpdateCheck() throws Exception {
        Activity help = Host.launch(HelpActivity.class, new Intent());
        click(help, R.id.rl_aboutez);
        AboutActivity about = (AboutActivity) Host.next();
        // The about text loads asynchronously, so the test waits until the site address appears.
        Host.waitFor(() -> SITE.equals(text(about, R.id.tv_web)));
        assertEquals("4000000001", text(about, R.id.tv_business));
        click(about, R.id.rl_web);
        LoadWebActivity web = (LoadWebActivity) Host.next();
        assertEquals(SITE, loadedUrl(web));
        click(about, R.id.rl_business);
        Intent call = Host.nextIntent();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000001", call.getDataString());
        click(about, R.id.ll_check);
        Host.waitFor(() -> !server.received("/versionResult").isEmpty());
        // The update check posts the app's version as the form field "version".
        assertEquals("1.0", server.received("/versionResult").get(0).form("version"));
        // Offline, the next visit shows the copy cached in SPUtilsNew.
        assertTrue(((String) SPUtilsNew.get(app, "about_us", "")).contains(SITE));
        server.stop();
        AboutActivity offline = Host.launch(AboutActivity.class, new Intent());
        // The same site address appears with the server stopped, so it came from the about_us
        // copy.
        assertEquals(SITE, text(offline, R.id.tv_web));
        server = StandInServer.start();
        assertEquals("意见反馈", text(Host.launch(FeedBackActivity.class, new Intent()), R.id.tv_title));
    }

    @Test
    public void pinIsChangedThroughTheBluetoothReaderThenTheUserIsLoggedOut() {
        // The Bluetooth path needs the adapter enabled and location granted before the reader scan
        // will run.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Stores the reader's address and the hash of the card's PIN, as a Bluetooth sign-in
        // leaves them.
        cardPages("blue", StandInCard.READER_MAC, "blue_pwd");
        EnterPwdActivity enter = oldPin("111111");
        newPin(enter, "222222");
        // Advances the clock so the reader scan and the change can complete.
        Host.idle(1000);   // the reader scan
        assertLoggedOutWithPin(enter, "222222");
        // Closing the reader rebuilt its service; its status receiver is still registered once, not twice.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction("com.sunwardtel.ble.receive")).count() <= 1);
    }

    @Test
    public void pinIsChangedThroughNfcThenTheUserIsLoggedOut() {
        // Stores the card number under "nfc" so the change goes through the NFC page.
        cardPages("nfc", StandInCard.BANK_CARD_NO, "nfc_pwd");
        newPin(oldPin("111111"), "333333");
        ActivityController<NfcChangeActivity> nfc = Robolectric.buildActivity(NfcChangeActivity.class, waitNextIntent()).setup();
        // Delivers the tapped IsoDep card to the running page as a new intent, which starts the
        // change.
        nfc.newIntent(cardTapped());
        assertLoggedOutWithPin(nfc.get(), "333333");
    }

    @Test
    public void aChangeTheCardRefusesClosesTheProgressDialogWithTheTriesLeft() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The old PIN 123456 does not match the card, so the card refuses and one try is used up.
        newPin(Host.launch(EnterPwdActivity.class, new Intent().putExtra("type", "blue").putExtra("old_pwd", "123456")
                .putExtra("blueaddress", StandInCard.READER_MAC)), "222222");
        Host.idle(1000);   // the reader scan
        Host.waitFor(() -> "修改密码失败，您还有2次机会".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The refusal count is kept on the card across transports, so the NFC attempt reports one
        // try fewer; StandInCard.reset in setUp restores it.
        ActivityController<NfcChangeActivity> nfc = Robolectric.buildActivity(NfcChangeActivity.class,
                new Intent().putExtra("old_pwd", "123456").putExtra("new_pwd", "333333")).setup();
        nfc.newIntent(cardTapped());
        Host.waitFor(() -> "修改密码失败，您还有1次机会".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void readCardThreadBuiltWithRunTimesCallsBackWithItsCode() throws Exception {
        // A one-element array lets the callback lambda store the code it receives.
        int[] called = {0};
        ReadCardThread thread = new ReadCardThread(new EpReader(new EPCardReader(app)), code -> called[0] = code, 2, 1);
        thread.start();
        // join guarantees the callback has run before the value is checked.
        thread.join();
        assertEquals(2, called[0]);
    }

    @Test
    public void wrongOldPinAndUnchangedNewPinAreRefused() {
        cardPages("blue", StandInCard.READER_MAC, "blue_pwd");
        EidHelpActivity help = Host.launch(EidHelpActivity.class, new Intent());
        click(help, R.id.ll_changepwd);
        ((EditText) popup().getContentView().findViewById(R.id.et_old_pwd)).setText("123456");
        popupClick(R.id.tv_confirm);
        assertTrue(popup().getContentView().findViewById(R.id.tv_error_confirm) != null && popup().isShowing());
        assertNull(Host.nextIntent());
        EnterPwdActivity enter = Host.launch(EnterPwdActivity.class, new Intent().putExtra("type", "blue").putExtra("old_pwd", "111111"));
        // A new PIN equal to the old one is refused with a toast, and no page opens.
        newPin(enter, "111111");
        assertEquals("新密码与原密码一致", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextIntent());
    }

    @Test
    public void authorisationRecordsAreListed() {
        EidHelpActivity help = Host.launch(EidHelpActivity.class, new Intent());
        click(help, R.id.ll_accredit);
        Activity records = Host.next();
        ListView list = records.findViewById(R.id.listview);
        // The adapter is set only after the authRecord reply arrives, so the test waits for it.
        Host.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("政务服务网", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The request must carry the session's idhash as its form field.
        assertEquals(IDHASH, server.received("/eid/authRecord").get(0).form("idhash"));
    }

    @Test
    public void everyNamedPageLoadsItsAddress() {
        // Each pair is the name extra and the URL LoadWebActivity must load. Several names share
        // one address, such as the two FAQ names.
        String[][] pages = {{"帮助", "https://app-server.example/static/help.html"},
                {"eID介绍", "https://app-server.example/static/abouteid.html"},
                {"eID办理指南", "http://info-site.example/bizlocation/bizlocation.html"},
                {"常见问题解答", "https://app-server.example/eid/faq"}, {"常见问题", "https://app-server.example/eid/faq"},
                {"用户协议", "https://app-server.example/static/myinfo/eidwallet.html"},
                {"钱包", "https://app-server.example/static/myinfo/eidwallet.html"},
                {"自我画像", "https://app-server.example/static/myinfo/huaxiang.html"}};
        for (String[] page : pages) {
            // The page name is the assertion message, so a failure shows which entry went wrong.
            assertEquals(page[0], page[1], loadedUrl(Host.launch(LoadWebActivity.class, new Intent().putExtra("name", page[0]))));
        }
        LoadWebActivity web = Host.launch(LoadWebActivity.class, new Intent().putExtra("name", "官方网站").putExtra("url_official", SITE));
        WebView view = web.findViewById(R.id.webview);
        // Reporting 100% progress must hide the progress row.
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        assertEquals("官方网站", text(web, R.id.tv_title));
        assertEquals(View.INVISIBLE, web.findViewById(R.id.ll_progress).getVisibility());
    }

    @Test
    public void loginInfoRowsOpenTheirPages() {
        LoginActivity login = Host.launch(LoginActivity.class, new Intent());
        click(login, R.id.ll_dependable);
        assertEquals("https://app-server.example/static/abouteid.html", loadedUrl(Host.next()));
        click(login, R.id.ll_intro);
        assertEquals("https://app-server.example/static/ezheng.html", loadedUrl(Host.next()));
    }

    /** The holder's name and ID typed into the check, then the card chain (reader, PIN, sign) up to its success popup. */
    private RealNameAuthActivity realNameChecked(Intent auth) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The real-name chain scans for the reader, which needs fine location granted on top of
        // the enabled adapter.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<RealNameAuthActivity> controller = Robolectric.buildActivity(RealNameAuthActivity.class, auth).setup();
        RealNameAuthActivity realName = controller.get();
        ((EditText) realName.findViewById(R.id.et_name)).setText(HOLDER);
        ((EditText) realName.findViewById(R.id.et_num)).setText(HOLDER_ID);
        click(realName, R.id.tv_next);
        // AuthHandler saves and closes the verify page.
        Intent find = waitNextIntent();
        assertEquals(BlueFindEidActivity.class.getName(), find.getComponent().getClassName());
        // Pausing and stopping the check page here, then restarting it below, brings it back to
        // the front after the card pages finish, where it shows its success popup.
        controller.pause().stop();
        Host.launch(BlueFindEidActivity.class, find);
        // Advances 11 s so the find page's timed steps run and it opens the password page.
        Host.idle(11000);
        BluePasswordEidActivity password = (BluePasswordEidActivity) Host.next();
        // Enters the card's default PIN one key at a time, as the on-screen keypad does.
        for (char c : StandInCard.DEFAULT_PIN.toCharArray()) password.onInsertKeyEvent(String.valueOf(c));
        Activity verify = Host.launch(BlueVerityEidActivity.class, waitNextIntent());
        Host.waitFor(verify::isFinishing);
        // The verify step stores the PIN only as its hash under "blue_pwd".
        assertEquals(PIN_HASH, app.getSharedPreferences("info", Context.MODE_PRIVATE).getString("blue_pwd", ""));
        controller.restart().resume();
        Host.idle(300);
        assertTrue(popup().isShowing());
        return realName;
    }

    /** What the card pages leave in "info" after a sign-in: the transport's key and the PIN's hash. */
    private void cardPages(String key, String value, String pinKey) {
        // commit writes synchronously, so the card pages read these values when they open.
        app.getSharedPreferences("info", Context.MODE_PRIVATE).edit().putString(key, value).putString(pinKey, PIN_HASH).commit();
    }

    /** eID help (opened from the main screen) → change PIN → old PIN → EnterPwdActivity. */
    private EnterPwdActivity oldPin(String pin) {
        // A plain activity stands in MainActivity.instance so that the logout can finish it and
        // assertLoggedOutWithPin can check it is finishing.
        MainActivity.instance = Robolectric.buildActivity(Activity.class).setup().get();
        EidHelpActivity help = Host.launch(EidHelpActivity.class, new Intent());
        click(help, R.id.ll_changepwd);
        ((EditText) popup().getContentView().findViewById(R.id.et_old_pwd)).setText(pin);
        popupClick(R.id.tv_confirm);
        return (EnterPwdActivity) Host.next();
    }

    private static void newPin(EnterPwdActivity enter, String pin) {
        ((EditText) enter.findViewById(R.id.et_new_pwd)).setText(pin);
        ((EditText) enter.findViewById(R.id.et_confim_pwd)).setText(pin);
        // Both fields get the same PIN so the confirmation matches and the change starts.
        click(enter, R.id.tv_complete);
    }

    /** Success popup, then (8 s later) login page, session cleared, the page and the main screen closed. */
    private void assertLoggedOutWithPin(Activity page, String pin) {
        Intent login = waitNextIntent();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The popup's first child is the message view.
        assertEquals("修改成功", ((TextView) ((ViewGroup) popup().getContentView()).getChildAt(0)).getText().toString());
        assertTrue(page.isFinishing() && MainActivity.instance.isFinishing());
        assertEquals("", SPUtils.get(app, "idhash", ""));
        // The card must now accept the new PIN with 0x9000, the ISO 7816 success status word.
        assertEquals(0x9000, StandInCard.verifyPin(pin));
    }

    /** An IsoDep card laid on the phone, as the NFC service hands it to the page. */
    private static Intent cardTapped() {
        // Tag has no public constructor, so the hidden createMockTag is called by reflection with
        // a 4-byte id and one technology.
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, new byte[]{1, 2, 3, 4}), ClassParameter.from(int[].class, new int[]{3 /* IsoDep */}),
                ClassParameter.from(Bundle[].class, new Bundle[]{new Bundle()}), ClassParameter.from(long.class, 0L));
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    private static String loadedUrl(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private Intent userInfo(String name, String idcard) {
        UserInfo.ResultObject info = new UserInfo.ResultObject();
        info.setName(name);
        info.setIdcard(idcard);
        return new Intent(app, MyInforActivity.class).putExtra("userinfo", info);
    }

    /** Opens NamePhoneActivity from the profile row, saves the value and hands the result back. */
    private void editValue(MyInforActivity infor, int row, String value, int resultCode) {
        click(infor, row);
        ShadowActivity.IntentForResult request = forResult(infor);
        NamePhoneActivity edit = Host.launch(NamePhoneActivity.class, request.intent);
        ((EditText) edit.findViewById(R.id.et_namephone)).setText(value);
        click(edit, R.id.ll_save);
        Host.waitFor(edit::isFinishing);
        assertEquals(resultCode, shadowOf(edit).getResultCode());
        shadowOf(infor).receiveResult(request.intent, resultCode, shadowOf(edit).getResultIntent());
    }

    /** The activity started for a result last (taken off the started list too). */
    private static ShadowActivity.IntentForResult forResult(Activity activity) {
        // Drops the same start from Host's list so that a later waitNextIntent does not return it.
        Host.nextIntent();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private static Intent waitNextIntent() {
        Intent[] next = new Intent[1];
        // Assigns inside the lambda so the intent seen when the wait ends is the one returned.
        Host.waitFor(() -> (next[0] = Host.nextIntent()) != null);
        return next[0];
    }

    /** The signed-in user's record in the stand-in, which /eid/getUserInfo answers with. */
    private JsonObject user() {
        return server.data("main.json").getAsJsonObject("users").getAsJsonObject(CODE);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted to the main looper before the caller asserts.
        Host.idle(0);
    }

    private static PopupWindow popup() {
        // Reads the most recent popup the application has shown, which is the one the last click
        // opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void popupClick(int id) {
        popup().getContentView().findViewById(id).performClick();
        Host.idle(0);
    }

    private static String popupText(int id) {
        return ((TextView) popup().getContentView().findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The device's media scanner: the platform turns a camera EXTRA_OUTPUT file into a content Uri through it. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable("uri", Uri.parse("content://media/external/file/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
