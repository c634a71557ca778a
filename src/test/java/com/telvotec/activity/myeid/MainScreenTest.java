/*
 * Exercises MainActivity and its five tabs under Robolectric against a StandInServer restarted for
 * each test. setUp writes the preferences that eID login and the splash leave behind. launchMain
 * then waits for the version check and the statistics upload, and then for the login-success popup
 * or an update dialog, before any test touches a tab. Tests edit server.data("main.json") before
 * launching to force the update and error branches. They check results through intents taken from
 * Host, toasts, dialogs and the requests the server recorded. Grid tiles get real touch events on
 * cells laid out at a fixed size.
 */
package com.telvotec.activity.myeid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvotec.Host;
import com.telvotec.bean.Recommend;
import com.telvotec.bean.UserInfo;
import com.telvotec.db.GreenDaoHelper;
import com.telvotec.db.User;
import com.telvotec.fragment.FindFragment;
import com.telvotec.fragment.HomeFragment;
import com.telvotec.fragment.MyFragment;
import com.telvotec.fragment.MyServiceFragment;
import com.telvotec.fragment.ServiceFragment;
import com.telvotec.utils.ReadLocalFile;
import com.telvotec.utils.SPIdUtils;
import com.telvotec.utils.SPUtils;
import com.telvotec.utils.SPUtilsSplash;
import com.telvotec.viewpager.AutoScrollViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Tabs, login record, home, all services, my page, version check. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Target of the SPUtils, SPUtilsSplash and SPIdUtils writes, and the application whose popups
     * and package manager the tests inspect.
     */
    private Application app;
    /**
     * Replaced mid-test by the offline-download test so tearDown always stops a live instance.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        // The session as eID login leaves it, and the page ids the splash stores.
        SPUtils.put(app, "app_eid_code", "appeidcode-demo");
        SPUtils.put(app, "idhash", "idhash-demo");
        SPUtils.put(app, "passKey", "passkey-demo");
        SPUtils.put(app, "token", "token-demo");
        SPUtils.put(app, "login_type", "eid_login");
        SPUtilsSplash.put(app, "phone_id", "phone-1");
        // allId is loaded from the bundled id.json; these are the page ids that the statistics
        // upload reports, which gives the pageId "1" asserted in the login test.
        SPIdUtils.put(app, "allId", ReadLocalFile.getJson(app, "id.json"));
    }

    @After
    public void tearDown() throws Exception {
        // Runs what the last click posted (ButterKnife enables clicks again only then).
        Host.idle(10);
        server.stop();
    }

    private MainActivity launchMain() {
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        // Both requests must have reached the server before the version reply's outcome is
        // awaited.
        Host.waitFor(() -> !server.received("/versionResult").isEmpty() && !server.received("/statistics/upload").isEmpty());
        // The version answer ends in the login-success popup (200 ms later) or an update dialog.
        Host.waitFor(() -> {
            Host.idle(50);
            return shadowOf(app).getLatestPopupWindow() != null || ShadowDialog.getLatestDialog() != null;
        });
        return main;
    }

    /**
     * Whichever fragment home_frame holds at the moment.
     */
    private static Fragment shown(Activity main) {
        return main.getFragmentManager().findFragmentById(R.id.home_frame);
    }

    /**
     * The 100 ms idle lets the fragment transaction commit before home_frame is read.
     */
    private Fragment tab(Activity main, int id) {
        main.findViewById(id).performClick();
        Host.idle(100);
        return shown(main);
    }

    /**
     * Sends a down/up pair at 0,0 so cells that react to touch see a full tap; performClick would
     * not deliver these events.
     */
    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The grid cell showing position i, laid out as the screen would. */
    private static View cell(Activity main, int gridId, int i) {
        // GridView creates child views only on layout, so the adapter must be set and the window
        // laid out first; child index i equals position i only while the grid is unscrolled.
        GridView grid = main.findViewById(gridId);
        Host.waitFor(() -> grid.getAdapter() != null);
        layout(main);
        return grid.getChildAt(i).findViewById(R.id.rl_image);
    }

    private static void layout(Activity main) {
        View root = main.getWindow().getDecorView();
        // Exact 480×800 specs give every test the same layout, whatever the device configuration
        // is.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /**
     * Checks the target screen first, then returns the Recommend object passed as click_object so
     * the caller can check which service was opened.
     */
    private static Recommend.ResultObject clicked(Intent intent, Class<?> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return (Recommend.ResultObject) intent.getSerializableExtra("click_object");
    }

    private void waitForHome(Activity main) {
        // Waits for exactly one hot-service request and all three adapters; the idle then lets the
        // grids and pager draw.
        Host.waitFor(() -> server.received("/hotService/list").size() == 1 && ((GridView) main.findViewById(R.id.hot_gridview)).getAdapter() != null
                && ((GridView) main.findViewById(R.id.recommendgridview)).getAdapter() != null
                && ((AutoScrollViewPager) main.findViewById(R.id.view_pager)).getAdapter() != null);
        Host.idle(100);
    }

    @Test
    public void everyTabShowsItsFragmentAndHomeIsKept() {
        MainActivity main = launchMain();
        Fragment home = shown(main);
        assertTrue(home instanceof HomeFragment);
        assertTrue(tab(main, R.id.rb_service) instanceof MyServiceFragment);
        assertTrue(tab(main, R.id.rb_find) instanceof FindFragment);
        assertTrue(tab(main, R.id.rb_attention) instanceof ServiceFragment);
        assertTrue(tab(main, R.id.rb_my) instanceof MyFragment);
        // assertSame shows that returning to home reuses the existing HomeFragment instead of
        // creating a new one.
        assertSame(home, tab(main, R.id.rb_home));
    }

    @Test
    public void loginInsertsTheUserRowRecordsItsIdAndSendsStatistics() {
        launchMain();
        // Login leaves exactly one User row, and recordId holds its row id as a string, which is
        // parsed back to load it.
        assertEquals(1, GreenDaoHelper.getDaoSession().getUserDao().loadAll().size());
        User user = GreenDaoHelper.getDaoSession().getUserDao().loadByRowId(Long.parseLong((String) SPIdUtils.get(app, "recordId", "")));
        assertEquals("appeidcode-demo", user.getAppeidcode());
        assertEquals("idhash-demo", user.getIdhash());
        String body = server.received("/statistics/upload").get(0).body();
        // Substring checks leave the key order of the uploaded JSON free.
        assertTrue(body, body.contains("\"pageId\":\"1\"") && body.contains("\"phone_id\":\"phone-1\"") && body.contains("\"appeidcode\":\"appeidcode-demo\""));
    }

    @Test
    public void homeShowsTheFourListsAndTheCarouselScrollsItself() {
        MainActivity main = launchMain();
        waitForHome(main);
        AutoScrollViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(4, ((GridView) main.findViewById(R.id.recommendgridview)).getAdapter().getCount());
        assertEquals(4, ((GridView) main.findViewById(R.id.hot_gridview)).getAdapter().getCount());
        assertEquals(1, server.received("/pictureService/list").size());
        assertEquals(0, pager.getCurrentItem());
        // The pager steps about every two seconds: after 2100 ms it shows item 1, and after 4100
        // ms more (6200 in all) two further steps wrap it from 2 back to 0 among the 3 pages.
        Host.idle(2100);
        assertEquals(1, pager.getCurrentItem());
        Host.idle(4100);
        assertEquals(0, pager.getCurrentItem());
        // The big picture opens its service (电子合同, a built-in page).
        main.findViewById(R.id.iv_fadada).performClick();
        assertEquals("电子合同", clicked(Host.nextIntent(), HotServiceActivity.class).getName());
    }

    @Test
    public void tilesAndBannerOpenTheirServiceAnAppOrTheNotInstalledPopup() {
        MainActivity main = launchMain();
        waitForHome(main);
        // Banner 1 is 乌兰察布: the flow page.
        AutoScrollViewPager pager = main.findViewById(R.id.view_pager);
        // Layout gives the pager its child 0, whose imageview is the first banner.
        layout(main);
        ((ViewGroup) pager.getChildAt(0)).findViewById(R.id.imageview).performClick();
        Recommend.ResultObject banner = clicked(Host.nextIntent(), FlowActivity.class);
        assertEquals("https://health.example/service/102", banner.getOpenUrl());
        // Tiles: 个人信用 (web page), 乌兰察布 (flow), 社保查询 (installed app), 公积金查询 (not installed).
        tap(cell(main, R.id.recommendgridview, 0));
        assertEquals("个人信用", clicked(Host.nextIntent(), HotServiceActivity.class).getName());
        tap(cell(main, R.id.recommendgridview, 1));
        assertEquals("乌兰察布", clicked(Host.nextIntent(), FlowActivity.class).getName());
        // Once the package is installed, tapping the third tile launches that app's MainActivity
        // with the launcher category; the fourth tile's app stays absent, so only the 请先安装 dialog
        // appears.
        PackageInfo social = new PackageInfo();
        social.packageName = "com.example.social";
        shadowOf(app.getPackageManager()).installPackage(social);
        tap(cell(main, R.id.recommendgridview, 2));
        Intent launch = Host.nextIntent();
        assertEquals("com.example.social.MainActivity", launch.getComponent().getClassName());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
        tap(cell(main, R.id.recommendgridview, 3));
        assertNull(Host.nextIntent());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("请先安装公积金查询应用", ((TextView) popup.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void messageIconOpensTheSystemNotices() {
        MainActivity main = launchMain();
        main.findViewById(R.id.image_message).performClick();
        Activity notices = Host.next();
        assertTrue(notices instanceof SysNotiActivity);
        assertEquals("系统通知", ((TextView) notices.findViewById(R.id.tv_title)).getText().toString());
        // ib_arrows is the back arrow and finishes the notices screen.
        notices.findViewById(R.id.ib_arrows).performClick();
        assertTrue(notices.isFinishing());
    }

    @Test
    public void servicesTabSpinsThenShowsAllServices() {
        MainActivity main = launchMain();
        tab(main, R.id.rb_service);
        GridView grid = main.findViewById(R.id.gridview);
        View spinner = main.findViewById(R.id.progressbar_circular);
        Host.waitFor(() -> grid.getAdapter() != null);
        // The spinner is hidden once the services arrive and the grid is shown with all 8 of them.
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(8, grid.getAdapter().getCount());
        // Position 6 is 电子合同, a built-in page that opens in HotServiceActivity.
        tap(cell(main, R.id.gridview, 6));
        assertEquals("电子合同", clicked(Host.nextIntent(), HotServiceActivity.class).getName());
    }

    @Test
    public void headerShowsTheSavedNicknameAndOpensTheProfile() {
        MainActivity main = launchMain();
        tab(main, R.id.rb_my);
        TextView nickname = main.findViewById(R.id.tv_pickname);
        // The nickname comes from the /eid/getUserInfo reply, requested with the appeidcode stored
        // in preferences.
        Host.waitFor(() -> "小明".contentEquals(nickname.getText()));
        assertEquals("appeidcode-demo", server.received("/eid/getUserInfo").get(0).form("appeidcode"));
        main.findViewById(R.id.rl_header).performClick();
        Intent profile = Host.nextIntent();
        assertEquals(MyInforActivity.class.getName(), profile.getComponent().getClassName());
        // The profile receives the whole user object from that reply, phone number included.
        UserInfo.ResultObject info = (UserInfo.ResultObject) profile.getSerializableExtra("userinfo");
        assertEquals("13800000000", info.getPhoneNumber());
    }

    @Test
    public void menuRowsOpenTheirPages() {
        MainActivity main = launchMain();
        tab(main, R.id.rb_my);
        int[] rows = {R.id.rl_help, R.id.rl_feedback, R.id.rl_eidhelp, R.id.rl_settings};
        Class<?>[] pages = {HelpActivity.class, FeedBackActivity.class, EidHelpActivity.class, SettingActivity.class};
        // Each menu row maps to its page in array order.
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(pages[i].getName(), Host.nextIntent().getComponent().getClassName());
        }
        main.findViewById(R.id.rl_wallet).performClick();
        // The wallet row sends only a name extra; the test checks the name, not the target screen.
        assertEquals("钱包", Host.nextIntent().getStringExtra("name"));
        main.findViewById(R.id.rl_portrayal).performClick();
        Intent portrait = Host.nextIntent();
        assertEquals(LoadWebActivity.class.getName(), portrait.getComponent().getClassName());
        assertEquals("自我画像", portrait.getStringExtra("name"));
        SettingActivity settings = Host.launch(SettingActivity.class, new Intent());
        assertEquals("设置", ((TextView) settings.findViewById(R.id.tv_title)).getText().toString());
        settings.findViewById(R.id.ib_arrows).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logoutReturnsToLoginWithTheSessionCleared() {
        MainActivity main = launchMain();
        tab(main, R.id.rb_my);
        main.findViewById(R.id.rl_logout).performClick();
        assertTrue(Host.next() instanceof LoginActivity);
        // Logout clears token and app_eid_code to empty strings and opens LoginActivity in place
        // of the main screen.
        assertEquals("", SPUtils.get(app, "token", ""));
        assertEquals("", SPUtils.get(app, "app_eid_code", ""));
        assertTrue(main.isFinishing());
    }

    @Test
    public void newestVersionShowsTheLoginSuccessPopupUntilConfirmed() {
        launchMain();
        // The client reports version 1.0; the seed lists nothing newer, so the login-success popup
        // appears and no update dialog does.
        assertEquals("1.0", server.received("/versionResult").get(0).form("version"));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        TextView text = popup.getContentView().findViewById(R.id.tv_login_success);
        assertEquals("登录成功", text.getText().toString());
        popup.getContentView().findViewById(R.id.tv_sure).performClick();
        assertFalse(popup.isShowing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theLoginSuccessPopupEndsWithTheMainScreen() {
        // A controller is built directly so the activity can be taken through destroy while its
        // popup is open.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        Host.waitFor(() -> {
            Host.idle(50);
            return shadowOf(app).getLatestPopupWindow() != null;
        });
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        main.pause().stop().destroy();
        assertFalse(popup.isShowing());
        // Idling past the popup's countdown runs its pending callbacks after destroy, and the test
        // passes only if none of them throws.
        Host.idle(10000);   // past the countdown
    }

    @Test
    public void updateOffersTheDownloadAndRejectsAFileThatFailsTheSignatureCheck() {
        // A newer optional 1.1 makes the version reply offer an update; mounted external storage
        // lets the download start after the positive button.
        addVersion("1.1", false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        launchMain();
        // When an update is offered, no login-success popup appears.
        assertNull(shadowOf(app).getLatestPopupWindow());
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("检测到新版本，请及时更新", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button is visible for an optional update and GONE for a required one.
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server does serve /apk/myeid-V1.1.apk, but the file fails the signature check, so it
        // is not kept and no install intent starts.
        Host.waitFor(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.received("/apk/myeid-V1.1.apk").size());
        assertFalse(new java.io.File(Environment.getExternalStorageDirectory(), "e证在手-V1.1.apk").exists());
        assertNull(Host.nextIntent());
    }

    @Test
    public void aFailedDownloadClosesItsProgressDialog() throws Exception {
        addVersion("1.1", false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        launchMain();
        // Stopping the server after the dialog is shown makes the download fail once the progress
        // dialog is up.
        server.stop();   // offline
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(10);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof android.app.ProgressDialog);
        Host.waitFor(() -> !progress.isShowing());
        // Restarted so tearDown has a running server to stop.
        server = StandInServer.start();
    }

    @Test
    public void mustUpdateHasNoCancelAndChecksAgainOnResume() {
        addVersion("1.1", true);
        // A required 1.1 together with an optional 1.2 still yields a dialog without a cancel
        // button.
        addVersion("1.2", false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Resuming checks the version again, which gives a second versionResult request.
        main.pause().resume();
        Host.waitFor(() -> server.received("/versionResult").size() == 2);
    }

    @Test
    public void error_aNonZeroCodeShowsItsDesc() {
        JsonObject state = server.data("main.json");
        // With maintenance set, the server answers with a non-zero code and this desc, which both
        // the home tab and the services tab show as a toast.
        state.addProperty("maintenance", "服务维护中，请稍后再试");
        MainActivity main = launchMain();
        Host.waitFor(() -> server.received("/hotService/list").size() == 1);
        Host.waitFor(() -> "服务维护中，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((GridView) main.findViewById(R.id.hot_gridview)).getAdapter());
        // Reset so the next toast can only come from the services tab.
        ShadowToast.reset();
        tab(main, R.id.rb_service);
        Host.waitFor(() -> "服务维护中，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        // On error the spinner is still hidden and the grid keeps no adapter.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.progressbar_circular).getVisibility());
        assertNull(((GridView) main.findViewById(R.id.gridview)).getAdapter());
    }

    /**
     * Appends an entry to main.json's versions array, which the server consults when answering
     * /versionResult.
     */
    private void addVersion(String version, boolean must) {
        JsonObject v = new JsonObject();
        v.addProperty("version", version);
        v.addProperty("must", must);
        server.data("main.json").getAsJsonArray("versions").add(v);
    }
}
