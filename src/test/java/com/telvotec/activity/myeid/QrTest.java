package com.telvotec.activity.myeid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.eid.standin.StandInCard;
import cn.jpush.android.api.JPushInterface;
import cn.pelveno.utils.WNumberKeyboardView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telvotec.Host;
import com.telvotec.utils.SPUtils;
import com.zbar.lib.AccreditActivity;
import com.zbar.lib.DecryfailureActivity;
import com.zbar.lib.QrCodeActivity;
import com.zbar.lib.RequestAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import standin.StandInServer;

/** QR login (shown QR, pushes, screenshot warning) and scan and authorise with the card. */
@RunWith(RobolectricTestRunner.class)
public class QrTest {
    /**
     * Prefix of every scannable QR text; a session key (BSI) is appended, and a text without it,
     * such as "hello", ends on the invalid-QR screen.
     */
    private static final String QR = "https://qr.qrservice.example/qr_service/q/";
    private Application app;
    private StandInServer server;
    /**
     * Position in this phone's push list in qr.json of the next message to relay; JUnit builds a
     * new instance for every test, so it starts at 0 each time.
     */
    private int relayed;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        StandInCard.reset();
        // Nulling EventBus's static default makes the next getDefault() build a new bus, so
        // subscribers left by earlier tests' activities miss this test's events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);   // a fresh process
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void qrLoginShowsAndRefreshesTheQrFollowsPushesAndLogsInOnAccept() throws Exception {
        LoginActivity login = Host.launch(LoginActivity.class, new Intent());
        login.findViewById(R.id.ll_ezlogin).performClick();
        ShowQrActivity show = (ShowQrActivity) Host.next();
        waitForQr(show, 1);
        // The registration id doubles as the phone's identity; the first QR request must carry it
        // so the server can address pushes to this phone.
        String phone = JPushInterface.getRegistrationID(app);
        assertEquals(phone, server.received("/qr/getQrcodeUrl").get(0).form("registrationId"));
        // Another app's broadcast with the push action is not taken for a push.
        app.sendBroadcast(new Intent(ShowQrActivity.MESSAGE_RECEIVED_ACTION)
                .putExtra(ShowQrActivity.KEY_EXTRAS, "{\"state\":\"ACCEPT\",\"token\":\"forged\"}"));
        Host.idle(100);
        // An empty token shows that the forged ACCEPT did not log anyone in.
        assertEquals("", SPUtils.get(app, "token", ""));
        Host.idle(120000);                                   // the 120 s refresh
        waitForQr(show, 2);
        // The refresh label changes once the timed refresh has fetched the second QR.
        assertEquals("已更新", ((TextView) show.findViewById(R.id.tv_refresh)).getText().toString());
        show.findViewById(R.id.ll_refresh).performClick();   // refresh tap
        waitForQr(show, 3);

        // Another phone scans the shown QR and answers with its card; the server pushes each step here.
        AccreditActivity accredit = scanAndSign(shownQr(phone), true);
        relayPushes(phone);
        assertTrue(Host.texts(show), Host.texts(show).contains("扫码成功"));
        // Cancelling asks for confirmation in a popup; pressing the "是" button there sends CANCEL,
        // which the next relay turns into the cancelled state.
        accredit.findViewById(R.id.tv_cancelaccredit).performClick();
        Host.byText(shadowOf(app).getLatestPopupWindow().getContentView(), "是").performClick();
        Host.waitFor(accredit::isFinishing);
        relayPushes(phone);
        assertTrue(Host.texts(show).contains("已取消授权"));
        // Rebuild asks for a fresh QR; the count of QR requests reaches 4, which confirms that
        // exactly one more request was made.
        show.findViewById(R.id.tv_rebuild).performClick();
        waitForQr(show, 4);
        AccreditActivity late = scanAndSign(shownQr(phone), true);
        relayPushes(phone);
        // Nobody answers for 120 s, so the authorise screen times out and the server records a
        // TIMEOUT push for the phone.
        Host.idle(120000);
        Host.waitFor(late::isFinishing);
        relayPushes(phone);
        assertTrue(Host.texts(show).contains("授权已超时"));
        show.findViewById(R.id.tv_rebuild).performClick();
        waitForQr(show, 5);

        AccreditActivity grant = scanAndSign(shownQr(phone), true);
        grant.findViewById(R.id.tv_confirmaccredit).performClick();
        Host.waitFor(grant::isFinishing);
        relayPushes(phone);
        // The server appends a session for each login it grants, so the last one belongs to this
        // grant and supplies the expected code, token and idhash.
        JsonArray sessions = server.data("login.json").getAsJsonArray("sessions");
        JsonObject session = sessions.get(sessions.size() - 1).getAsJsonObject();   // made for the granting card
        assertEquals(session.get("appeidcode").getAsString(), SPUtils.get(app, "app_eid_code", ""));
        assertEquals(session.get("token").getAsString(), SPUtils.get(app, "token", ""));
        assertEquals("qr_login", SPUtils.get(app, "login_type", ""));
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
        // After the login, the app reports the session's idhash in the body of its first
        // /getIdhashnew request.
        assertTrue(server.received("/getIdhashnew").get(0).body().contains(session.get("idhash").getAsString()));
    }

    @Test
    public void aScreenshotShowsTheWarningAndIKnowShowsTheQrAgain() {
        // Registers MediaRows under the media store authority, so the activity's screenshot
        // observer queries these rows and not a real gallery.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        ShowQrActivity show = Host.launch(ShowQrActivity.class, new Intent());
        waitForQr(show, 1);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.ImageColumns.DATA, "/sdcard/Pictures/Screenshots/Screenshot_1.png");
        // Stamped one second past now, in seconds as DATE_ADDED is kept, so the row is newer than
        // the moment the QR screen appeared.
        row.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000 + 1);
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Host.idle(100);
        assertTrue(Host.texts(show), Host.texts(show).contains("请勿截屏"));
        show.findViewById(R.id.tv_iknow).performClick();
        // Dismissing the warning fetches a new QR, so the request count rises to 2.
        waitForQr(show, 2);
    }

    @Test
    public void aQrRefreshedWhilePausedStopsWatchingForScreenshotsAtDestroy() {
        ActivityController<ShowQrActivity> show = Robolectric.buildActivity(ShowQrActivity.class, new Intent()).setup();
        waitForQr(show.get(), 1);
        // The activity is paused and stopped but not destroyed, so its timers keep running in the
        // background.
        show.pause().stop();
        Host.idle(120000);                                   // the 120 s refresh, in the background
        // Waits until at least one screenshot observer is registered on the external images URI
        // after the background refresh.
        Host.waitFor(() -> !screenshotObservers().isEmpty());
        show.destroy();
        // Destroy must leave no observer on that URI, including any registered while the activity
        // was stopped.
        assertTrue(screenshotObservers().isEmpty());
    }

    /**
     * Robolectric's shadow resolver lists the observers registered on the external images URI.
     */
    private java.util.Collection<ContentObserver> screenshotObservers() {
        return shadowOf(app.getContentResolver()).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    @Test
    public void scanSignWithPinVerifyAndGrant() throws Exception {
        // The RP01 session takes the PKI path, so scanAndSign enters a PIN before verifying.
        AccreditActivity accredit = scanAndSign(QR + "BSI-RP01-0001", true);
        assertTrue(Host.texts(accredit), Host.texts(accredit).contains("政务服务网正在请求授权"));
        Host.waitFor(() -> ((ImageView) accredit.findViewById(R.id.iv_loginicon)).getDrawable() != null);   // the relying party's icon
        accredit.findViewById(R.id.tv_confirmaccredit).performClick();
        Host.waitFor(accredit::isFinishing);
        assertTrue(ShadowToast.showedToast("授权成功"));
        // The server records each notice the app sends for a session; a granted scan leaves SCAN
        // then ACCEPT.
        assertEquals("[\"SCAN\",\"ACCEPT\"]", notices("BSI-RP01-0001"));
        assertEquals("扫码失效 | 二维码已失效，请重新生成二维码", failure(QR + "BSI-RP01-0001"));   // a used QR
    }

    @Test
    public void hmacAnswerOfTheBoundCardIsVerifiedAndGranted() throws Exception {
        // With pki false, no PIN screen is expected; the card answers with an HMAC for an account
        // bound to that card.
        AccreditActivity accredit = scanAndSign(QR + "BSI-RP03-0001", false);
        assertTrue(Host.texts(accredit), Host.texts(accredit).contains("公积金查询正在请求授权"));
        accredit.findViewById(R.id.tv_confirmaccredit).performClick();
        Host.waitFor(accredit::isFinishing);
        assertEquals("[\"SCAN\",\"ACCEPT\"]", notices("BSI-RP03-0001"));
    }

    @Test
    public void cancelAndTimeoutAreReportedToTheAppnoticeUrl() throws Exception {
        AccreditActivity accredit = scanAndSign(QR + "BSI-RP01-0003", true);
        accredit.findViewById(R.id.tv_cancelaccredit).performClick();
        // The cancel confirmation is a popup window, not an activity, so it is found through the
        // application's latest popup.
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        Host.byText(pop, "是").performClick();
        Host.waitFor(accredit::isFinishing);
        assertEquals("[\"SCAN\",\"CANCEL\"]", notices("BSI-RP01-0003"));

        accredit = scanAndSign(QR + "BSI-RP01-0004", true);
        // Leaving the screen untouched for 120 s lets it time out by itself.
        Host.idle(120000);
        Host.waitFor(accredit::isFinishing);
        assertEquals("[\"SCAN\",\"TIMEOUT\"]", notices("BSI-RP01-0004"));
    }

    @Test
    public void aVerifyTheRelyingPartyRejectsEndsWithoutAccreditScreen() throws Exception {
        // The verify screen finishes itself and starts nothing, so scanAndSign returns the verify
        // activity.
        Activity verify = scanAndSign(QR + "BSI-RP02-0001", false);   // HMAC, the account is bound to another card
        Host.waitFor(verify::isFinishing);
        assertTrue(ShadowToast.showedToast("验证失败"));
        // The verify request body names the card carrier (the idcarrier field) that the server
        // checks against the account binding.
        assertTrue(server.received("/qr_service/verify").get(0).body().contains("idcarrier"));
        // No activity follows a failed verify.
        assertNull(Host.nextIntent());
    }

    @Test
    public void businessDataWithoutItsUrlEndsTheVerifyAsFailed() {
        Activity verify = Robolectric.buildActivity(Activity.class).setup().get();
        // The first argument is empty JSON, with no URL for the business data; the verify fails
        // synchronously, before any request.
        new RequestAuth(verify).sendVerify("{}", "{\"APP_ID\":\"RP01\",\"BSI\":\"BSI-RP01-0001\",\"DTS\":\"\",\"T\":\"PKI\",\"id_hash_login\":\"\"}");
        assertTrue(verify.isFinishing());
        assertTrue(ShadowToast.showedToast("验证失败"));
    }

    @Test
    public void expiredAndInvalidQrOpenTheFailureScreen() throws Exception {
        assertEquals("扫码失效 | 二维码已失效，请重新生成二维码", failure(QR + "BSI-RP01-0002"));
        // Text that lacks the QR prefix is reported as an invalid QR, not an expired one.
        assertEquals("扫码失败 | 无效的二维码，请使用正确的二维码", failure("hello"));
    }

    // ---- helpers ----

    private void waitForQr(ShowQrActivity show, int requests) {
        // Requires exactly `requests` QR fetches and a visible QR image, so each call confirms
        // that one more fetch happened and that it was shown.
        Host.waitFor(() -> server.received("/qr/getQrcodeUrl").size() == requests
                && show.findViewById(R.id.iv_qrcode) != null
                && show.findViewById(R.id.iv_qrcode).getVisibility() == View.VISIBLE);
    }

    /** The text of the QR the phone shows: its newest login session's. */
    private String shownQr(String phone) {
        // Scans every session and keeps the last one whose registrationId is this phone, in the
        // order Gson keeps the file's entries; with no match, the text ends in "null".
        String bsi = null;
        for (Map.Entry<String, JsonElement> session : server.data("qr.json").getAsJsonObject("sessions").entrySet()) {
            JsonElement shownOn = session.getValue().getAsJsonObject().get("registrationId");
            if (shownOn != null && phone.equals(shownOn.getAsString())) bsi = session.getKey();
        }
        return QR + bsi;
    }

    /** The push service: the messages the server made for this phone that it has not carried yet. */
    private void relayPushes(String phone) {
        JsonArray made = server.data("qr.json").getAsJsonObject("pushes").getAsJsonArray(phone);
        // Carries on from `relayed`, so a message is never pushed twice across calls within a
        // test.
        for (; relayed < made.size(); relayed++) push(made.get(relayed).getAsString());
    }

    /** What the push service does with a custom message. */
    private void push(String extras) {
        // Builds the custom-message broadcast the push SDK would deliver, addressed to this
        // package by category, with the server's JSON as extras.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.addCategory(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, "qr");
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        // Robolectric registers no manifest receiver here: start the declared ones as the system would.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one receiver must be declared for this action, otherwise the push would be
        // handled twice or never.
        assertEquals(1, receivers.size());
        // Each receiver is built by its no-argument constructor via reflection, and onReceive is
        // called directly on the application context.
        for (ResolveInfo info : receivers) {
            ((BroadcastReceiver) ReflectionHelpers.callConstructor(forName(info.activityInfo.name))).onReceive(app, intent);
        }
        // Runs the work the receiver posted to the main looper before the caller checks the
        // screen.
        Host.idle(100);
    }

    private static Class<?> forName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into a test failure.
            throw new AssertionError(e);
        }
    }

    /** Home's scan button, the camera sees a QR made here, the card chain runs; the screen it ends on. */
    private <T extends Activity> T scanAndSign(String text, boolean pki) throws Exception {
        // Scanning starts a card search activity; the search then hands on to either the PIN
        // screen (PKI) or the verify screen.
        QrCodeActivity scan = scan(text);
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity find = Host.next();
        Host.idle(10500);                                     // past the reader scan
        Activity next = Host.next();
        if (pki) {
            List<Button> keys = new ArrayList<>();
            collect(next.getWindow().getDecorView(), keys);
            // Clicks every button labelled "1" in six rounds, which enters six ones as the PIN on
            // the number keyboard.
            for (int i = 0; i < 6; i++) {
                for (Button key : keys) if ("1".equals(key.getText().toString())) key.performClick();
            }
            Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            next = Host.next();
        }
        Activity verify = next;
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null || verify.isFinishing());
        // Returns whatever the verify screen started, such as the authorise screen, or the verify
        // activity itself when it only finished.
        @SuppressWarnings("unchecked") T end = (T) (shadowOf(app).peekNextStartedActivity() != null ? Host.next() : verify);
        return end;
    }

    private QrCodeActivity scan(String text) throws Exception {
        // Bluetooth is enabled and fine location granted before Home is launched and its scan
        // button is pressed.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        main.findViewById(R.id.ll_scan).performClick();
        QrCodeActivity scan = (QrCodeActivity) Host.next();
        SurfaceView preview = scan.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric's SurfaceView never creates a surface, so each registered callback is told
        // directly that the surface now exists.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The activity's private camera gives the preview size, so the frames match the buffer the
        // decoder expects.
        Camera camera = ReflectionHelpers.getField(scan, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Frame after frame, the phone turned a quarter more each time (zxing misses a few codes at
        // one angle), until the app has read one and handed its text to the scan handler.
        ExecutorService decoder = ReflectionHelpers.getField(scan, "mDecodeExecutor");
        Object reader = ReflectionHelpers.getField(scan, "mQrHandler");
        // At most four frames are tried, at 0, 1, 2 and 3 quarter turns; the loop stops once the
        // handler's mActivity field is null.
        for (int turns = 0; turns < 4 && ReflectionHelpers.getField(reader, "mActivity") == null; turns++) {
            shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height, turns));
            decoder.submit(() -> { }).get();   // that frame is decoded
            Host.idle(0);                      // and its text handed on, or the next frame asked for
        }
        return scan;
    }

    private String failure(String text) throws Exception {
        // Scans without signing; the first activity started must be the failure screen.
        scan(text);
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        DecryfailureActivity failure = (DecryfailureActivity) Host.next();
        // Joins the state and detail texts with " | " so that one assertion checks both.
        return ((TextView) failure.findViewById(R.id.tv_state)).getText() + " | "
                + ((TextView) failure.findViewById(R.id.tv_detail)).getText();
    }

    /** A camera preview frame (NV21) showing a QR code of the text, turned by quarter turns. */
    private static byte[] frame(String text, int width, int height, int turns) throws Exception {
        // The QR fills a centred square as large as the shorter side; for a 640×480 preview, n =
        // 480, left = 80 and top = 0.
        int n = Math.min(width, height), left = (width - n) / 2, top = (height - n) / 2;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, n, n);
        // NV21 is a full-size luminance plane followed by half as many bytes of interleaved
        // chroma, so 640×480 needs 460800 bytes.
        byte[] yuv = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, which keeps the frame grey; only the luminance plane is
        // overwritten below.
        Arrays.fill(yuv, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int u = x - left, v = y - top;
                // Each quarter turn maps (u, v) to (n-1-v, u); with n = 480, the pixel at (0, 0)
                // samples module (479, 0) after one turn.
                for (int t = 0; t < turns; t++) {
                    int w = u;
                    u = n - 1 - v;
                    v = w;
                }
                // Dark modules become luminance 0, while light modules and everything outside the
                // square become 255.
                yuv[y * width + x] = (byte) (u >= 0 && v >= 0 && u < n && v < n && m.get(u, v) ? 0 : 255);
            }
        }
        return yuv;
    }

    private String notices(String bsi) {
        // The session's notice array as compact JSON text, for example ["SCAN","ACCEPT"].
        return server.data("qr.json").getAsJsonObject("sessions").getAsJsonObject(bsi).get("notices").toString();
    }

    /**
     * Collects buttons depth-first through the view tree into `keys`.
     */
    private static void collect(View view, List<Button> keys) {
        if (view instanceof Button) keys.add((Button) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), keys);
        }
    }

    /** The media store as the system's screenshot saves into it: rows newest first, observers notified. */
    public static class MediaRows extends ContentProvider {
        /**
         * Rows in insertion order; the provider instance keeps them only for as long as it lives.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores selection and sort order and returns rows newest first; a projected column
            // that a row lacks is returned as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = rows.size() - 1; i >= 0; i--) {
                Object[] values = new Object[projection.length];
                for (int j = 0; j < projection.length; j++) values[j] = rows.get(i).get(projection[j]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Notifying on the inserted URI is what wakes the activity's screenshot observer.
            getContext().getContentResolver().notifyChange(uri, null);
            // The new row's URI ends in the row count, so the second insert returns ".../2".
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
