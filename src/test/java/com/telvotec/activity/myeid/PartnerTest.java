/*
 * Drives the service, partner and health pages under Robolectric, with a StandInServer started
 * before each test and stopped after it, and with the session values that setUp puts in SPUtils.
 * Each test launches a page and reads the POST or load that its WebView made through PostShadow.
 * It then presses buttons, calls JavaScript bridges or steps the lifecycle, and checks the next
 * screen, the saved preferences or the server's statistics store. Page-time tests count the rows
 * in GreenDaoHelper's PageTimeDao as pages are visited, then check the batch upload that empties
 * them. The idle test runs MyService on Robolectric's clock until the timeout flag turns true.
 */
package com.telvotec.activity.myeid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvotec.Host;
import com.telvotec.PostShadow;
import com.telvotec.activity.myeid.wxapi.WXPayEntryActivity;
import com.telvotec.bean.Recommend;
import com.telvotec.db.GreenDaoHelper;
import com.telvotec.engine.Advertise;
import com.telvotec.engine.MyService;
import com.telvotec.engine.TakePhoto;
import com.telvotec.engine.WeiXinPay;
import com.telvotec.utils.ReadLocalFile;
import com.telvotec.utils.SPIdUtils;
import com.telvotec.utils.SPUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/** Hot service page, health flow, partner pages, page-time statistics, idle logout. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the photo is really encoded and decoded
public class PartnerTest {
    /**
     * The posted form of the values that setUp stores, URL-encoded: "code 1" becomes code+1, "h/1"
     * becomes h%2F1 and "k=1" becomes k%3D1. The hsToken comes from service().
     */
    private static final String SESSION = "&appId=YOUR_APP_ID&appeidcode=code+1&idhash=h%2F1&token=t-1&hsToken=hs-1&passKey=k%3D1";
    private Application app;
    private StandInServer server;


    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Started fresh for each test so that received requests and stored data never carry over;
        // tearDown stops it.
        server = StandInServer.start();
        SPUtils.put(app, "app_eid_code", "code 1");
        SPUtils.put(app, "idhash", "h/1");
        SPUtils.put(app, "token", "t-1");
        SPUtils.put(app, "passKey", "k=1");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void hotServicePostsTheSessionAndBridgesAdDataPhotoAndPay() throws Exception {
        // The page reads its service from the "click_object" extra. Its appId app-1 becomes the
        // serviceAppId that opens the expected POST body.
        HotServiceActivity page = Host.launch(HotServiceActivity.class, new Intent().putExtra("click_object", service("个人信用", 3)));
        PostShadow web = web(page, R.id.webview);
        assertEquals("https://app-server.example/hotService/getDetail", web.postUrl);
        assertEquals("serviceAppId=app-1" + SESSION, web.postBody);
        // getAdData returns a JSON string; only its appId field is checked against the service's.
        JSONObject ad = new JSONObject(((Advertise) web.getJavascriptInterface("jsInterface")).getAdData());
        assertEquals("app-1", ad.getString("appId"));

        ((TakePhoto) web.getJavascriptInterface("takePhoto")).invokeMethod();
        // The TakePhoto bridge starts the camera for a result. The test answers it with a 6×4
        // bitmap in the "data" extra, as a thumbnail capture returns it.
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        String js = web.getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:Callback({") && js.endsWith("})"));
        // Strips the "javascript:Callback(" prefix and the closing ")" to get the JSON argument,
        // then Base64-decodes its "img" field back to JPEG bytes. Decoding those bytes must give
        // the same 6×4 size.
        byte[] jpeg = Base64.decode(new JSONObject(js.substring("javascript:Callback(".length(), js.length() - 1)).getString("img"), Base64.DEFAULT);
        Bitmap back = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(6, back.getWidth());
        assertEquals(4, back.getHeight());

        ((WeiXinPay) web.getJavascriptInterface("pay")).callWxpay("{\"requestLogId\":\"r-1\",\"orderNo\":\"o-1\",\"package\":\"Sign=WXPay\",\"prepayid\":\"p-1\"}");
        assertEquals("o-1", app.getSharedPreferences("weixinpay", 0).getString("orderNo", ""));
        Intent wx = Host.nextIntent();
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        assertEquals(-2, wx.getIntExtra("wxapi_err_code", 0));   // the stand-in answers unpaid (cancelled)
    }

    @Test
    public void flowPostsTheSessionAndItsMenusAndPopupsLoadTheirPages() {
        FlowActivity flow = Host.launch(FlowActivity.class, new Intent().putExtra("click_object", service("乌兰察布", 0)));
        PostShadow web = web(flow, R.id.webview);
        assertEquals("https://service.example/hotService/getDetail", web.postUrl);
        assertEquals("serviceAppId=app-1" + SESSION, web.postBody);
        // Each row holds the bottom-menu id name, the popup item to press (null when the menu
        // loads directly) and the URL the WebView must then load.
        String[][] menus = {
                {"basefunction", "check_constitution", "https://partner.example/flow/bmi"},
                {"healthfile", "before_history", "https://partner.example/flow/checkList"},
                {"healthfile", "inheritance_history", "https://partner.example/flow/followList"},
                {"healthfile", "personal_info", "https://partner.example/flow/vitalSigns"},
                {"baseinfo", null, "https://partner.example/flow/baseInfo?flag=1"}};
        for (String[] menu : menus) {
            // Choosing a menu hides ll_bottom, as the assertion below checks, so it is shown again
            // before each click.
            flow.findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
            flow.findViewById(id(menu[0])).performClick();
            if (menu[1] != null) {
                PopupWindow pop = shadowOf(app).getLatestPopupWindow();
                assertTrue(pop.isShowing());
                pop.getContentView().findViewById(id(menu[1])).performClick();
                // Pressing an item must close the popup, and a page load must follow.
                assertFalse(pop.isShowing());
            }
            assertEquals(menu[2], web.getLastLoadedUrl());
            assertEquals(View.GONE, flow.findViewById(R.id.ll_bottom).getVisibility());
        }
    }

    @Test
    public void partnerPagesLoadTheirUrlsAndOpenTheirNextScreens() {
        // "f h" and "p/h" reach the POST bodies form-encoded as f+h and p%2Fh.
        SPUtils.put(app, "flow_idhash", "f h");
        SPUtils.put(app, "personal_idhash", "p/h");
        PostShadow health = web(Host.launch(MyHealthActivity.class, new Intent()), R.id.webview);
        assertEquals("https://health.example/baseinfo", health.postUrl);
        assertEquals("idHash=f+h&appId=YOUR_APP_ID", health.postBody);
        WebView credit = Host.launch(PersonalActivity.class, new Intent()).findViewById(R.id.web_personal);
        // Shadow.extract returns a PostShadow because the class-level @Config installs it for
        // WebView.
        PostShadow personal = Shadow.extract(credit);
        assertEquals("https://credit.example/ccx/credit/grant/auth/page", personal.postUrl);
        assertEquals("appId=YOUR_APP_ID&Appeidcode=code+1&idhash=p%2Fh", personal.postBody);
        assertTrue(personal.getJavascriptInterface("pay") instanceof WeiXinPay);
        // Links open on the credit site only, where the pay bridge is meant for.
        personal.getWebViewClient().shouldOverrideUrlLoading(credit, "https://other.example/pay");
        assertNull(personal.getLastLoadedUrl());
        personal.getWebViewClient().shouldOverrideUrlLoading(credit, "https://credit.example/ccx/next");
        assertEquals("https://credit.example/ccx/next", personal.getLastLoadedUrl());
        assertEquals("http://www.partner.example/companyshow.html", web(Host.launch(YuJianActivity.class, new Intent()), R.id.web_jieku).getLastLoadedUrl());
        assertEquals("https://partner-site.example/partner/hr/index", web(Host.launch(JiekuActivity.class, new Intent()), R.id.web_jieku).getLastLoadedUrl());

        FadadaActivity fadada = Host.launch(FadadaActivity.class, new Intent());
        fadada.findViewById(R.id.iv_right_away).performClick();
        assertEquals("https://www.fadada.com/static/demo/index.html", web(fadada, R.id.web_fadada).getLastLoadedUrl());

        Host.launch(JrzxActivity.class, new Intent()).findViewById(R.id.rl_service_personal).performClick();
        // The JrzxActivity row opens PersonalActivity, recognised by its web_personal view and its
        // credit POST URL; YyjkActivity likewise opens the health page.
        assertEquals("https://credit.example/ccx/credit/grant/auth/page", web(Host.next(), R.id.web_personal).postUrl);
        Host.launch(YyjkActivity.class, new Intent()).findViewById(R.id.rl_service_flow).performClick();
        assertEquals("https://health.example/baseinfo", web(Host.next(), R.id.webview).postUrl);

        CityServiceActivity city = Host.launch(CityServiceActivity.class, new Intent().putExtra("click_object", service("乌兰察布", 0)));
        assertEquals("城市服务", ((TextView) city.findViewById(R.id.tv_title)).getText().toString());
        city.findViewById(R.id.rl_checkhealth).performClick();
        assertTrue(Host.next() instanceof FlowActivity);
        // The city page finishes itself once it has opened FlowActivity.
        assertTrue(city.isFinishing());
        assertEquals("豆豆", ((TextView) Host.launch(DoudouActivity.class, new Intent()).findViewById(R.id.tv_title)).getText().toString());
        // MyAddressActivity has no shown assertion beyond staying open after launch.
        assertFalse(Host.launch(MyAddressActivity.class, new Intent()).isFinishing());
    }

    @Test
    public void tabsScreensAndServicePagesAreTimedAndTheTenthVisitUploadsThemAll() throws Exception {
        SPIdUtils.put(app, "allId", ReadLocalFile.getJson(app, "id.json"));   // as SplashActivity stores it
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        Host.waitFor(() -> !"".equals(SPIdUtils.get(app, "recordId", "")));   // MainActivity's User row
        // Switching tabs this way leaves three tabs (home, services, my), and each leaving is
        // expected to add a timing row.
        for (int tab : new int[]{R.id.rb_service, R.id.rb_my, R.id.rb_service}) {   // leaves home, services, my
            main.findViewById(tab).performClick();
            Host.idle(100);
        }
        visit(HotServiceActivity.class, new Intent().putExtra("click_object", service("个人信用", 3)));   // from the services tab
        for (int i = 0; i < 5; i++) {
            visit(DoudouActivity.class, new Intent());
        }
        // Rows so far: 3 tab leaves + 1 hot service + 5 Doudou visits = 9. These stay local until
        // the tenth visit.
        assertEquals(9, GreenDaoHelper.getDaoSession().getPageTimeDao().loadAll().size());
        visit(DoudouActivity.class, new Intent());
        // Index 0 of the uploads is the login record, so a page-time batch exists only once the
        // length exceeds 1.
        Host.waitFor(() -> uploads().length() > 1);
        JSONObject upload = uploads().getJSONObject(1);
        assertEquals("code 1", upload.getString("appeidcode"));
        StringBuilder pages = new StringBuilder();
        for (int i = 0; i < upload.getJSONArray("detail").length(); i++) {
            pages.append(upload.getJSONArray("detail").getJSONObject(i).getString("pageId")).append(' ');
        }
        // Ten page ids in visit order: the nine stored rows and then the tenth visit. The table is
        // emptied once the batch is sent.
        assertEquals("2 3 6 201 19 19 19 19 19 19", pages.toString().trim());
        assertEquals(0, GreenDaoHelper.getDaoSession().getPageTimeDao().loadAll().size());
    }

    @Test
    public void tenVisitsBeforeLoginAreKeptWithoutAnUploadOrACrash() throws Exception {
        SPIdUtils.put(app, "allId", ReadLocalFile.getJson(app, "id.json"));
        // A thread-safe list, since uncaught exceptions may arrive on the upload thread while the
        // test thread reads it.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler phone = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));   // on a phone, the app ends
        try {
            LoginActivity login = Host.launch(LoginActivity.class, new Intent());
            for (int i = 0; i < 10; i++) {
                // Alternates between the two info rows, each of which starts LoadWebActivity; its
                // intent is visited so it adds a timing row.
                login.findViewById(i % 2 == 0 ? R.id.ll_dependable : R.id.ll_intro).performClick();
                visit(LoadWebActivity.class, Host.nextIntent());
            }
            Thread.sleep(500);   // the upload thread, had one started
            Host.idle(0);
        } finally {
            // Restores the default handler even when an assertion fails, so later tests in the
            // same JVM are not affected.
            Thread.setDefaultUncaughtExceptionHandler(phone);
        }
        assertEquals(Collections.emptyList(), crashes);
        // All ten rows remain in the table, and the server received nothing.
        assertEquals(10, GreenDaoHelper.getDaoSession().getPageTimeDao().loadAll().size());
        assertEquals(0, uploads().length());
    }

    @Test
    public void screenOffStartsTheIdleTimerAndTheNextResumeAfter15MinutesOpensLogin() {
        ActivityController<DoudouActivity> page = Robolectric.buildActivity(DoudouActivity.class, new Intent()).setup();
        // Screen off is the trigger that makes the app ask to start MyService; the intent is only
        // recorded until it is built below.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Host.idle(0);
        Intent timer = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), timer.getComponent().getClassName());
        Robolectric.buildService(MyService.class, timer).create().startCommand(0, 1);   // the system starts it
        // 15 minutes is 900000 ms. Advancing 1000 ms short of that leaves the flag false, and the
        // last 1000 ms turns it true.
        Host.idle(15 * 60 * 1000 - 1000);
        assertEquals(false, SPUtils.get(app, "timeout", false));
        Host.idle(1000);
        assertEquals(true, SPUtils.get(app, "timeout", false));
        // Resuming after the timeout clears the token, resets the flag, stops MyService, finishes
        // the page and opens LoginActivity.
        page.pause().resume();
        assertEquals("", SPUtils.get(app, "token", ""));
        assertEquals(false, SPUtils.get(app, "timeout", false));
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(page.get().isFinishing());
        assertTrue(Host.next() instanceof LoginActivity);
    }

    /**
     * Builds the tapped service. Its appId and hsToken match the serviceAppId=app-1 and
     * hsToken=hs-1 in the expected POST bodies.
     */
    private static Recommend.ResultObject service(String name, int type) {
        Recommend.ResultObject service = new Recommend.ResultObject();
        service.setName(name);
        service.setType(type);
        service.setAppId("app-1");
        service.setHsToken("hs-1");
        return service;
    }

    private static void visit(Class<? extends Activity> page, Intent intent) {
        // setup() runs create, start and resume, and pause then stop end the visit. Each call is
        // counted as one page visit, one PageTimeDao row.
        Robolectric.buildActivity(page, intent).setup().pause().stop();
    }

    /** What the stand-in's statistics store holds (the login record first, then page-time batches). */
    private JSONArray uploads() {
        try {
            // Converts the server's Gson array to an org.json array through its text. The checked
            // JSONException becomes an AssertionError so that waitFor lambdas can call this.
            return new JSONArray(server.data("statistics.json").getAsJsonArray("uploads").toString());
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static PostShadow web(Activity activity, int id) {
        // The shadow is a PostShadow because of the class-level @Config, which gives access to the
        // recorded POST and the bridges.
        return Shadow.extract(activity.findViewById(id));
    }

    private int id(String name) {
        // Resolves a view id by its resource name so the menu table can hold strings;
        // getIdentifier returns 0 for an unknown name.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
