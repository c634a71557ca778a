package com.telvotec.activity.myeid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.telvotec.Host;
import com.telvotec.db.GreenDaoHelper;
import com.telvotec.db.PageTime;
import com.telvotec.db.User;
import com.telvotec.myeid.MyApplication;
import com.telvotec.utils.CatchUtils;
import com.telvotec.utils.ReadLocalFile;
import com.telvotec.utils.SPIdUtils;
import com.telvotec.utils.SPUtils;
import com.telvotec.utils.SPUtilsSplash;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Call;
import standin.StandInServer;

/** Launch, guide, application start (client, database, pending statistics upload). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void splashCountsDownStoresPageIdsAndOpensGuideOnFirstRun() {
        SplashActivity splash = Host.launch(SplashActivity.class, new Intent());
        Host.idle(1100);
        // After 1.1 s the skip label counts 3, and nothing has been started yet.
        assertEquals("跳过(3)", ((TextView) splash.findViewById(R.id.tv_time)).getText().toString());
        assertNull(Host.nextIntent());
        // By 5.1 s in total, the splash has stored the page ids from id.json and, on a first run,
        // opened the guide.
        Host.idle(4000);
        assertEquals(ReadLocalFile.getJson(app, "id.json"), SPIdUtils.get(app, "allId", ""));
        assertEquals(GuidActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipOpensLoginAtOnceAfterFirstRun() {
        // Marking the first run as done sends the splash to login instead of the guide.
        SPUtilsSplash.put(app, "first_state", false);
        SplashActivity splash = Host.launch(SplashActivity.class, new Intent());
        splash.findViewById(R.id.tv_skip).performClick();
        assertEquals(LoginActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
    }

    @Test
    public void guideLeadsToLoginAndIsShownOnce() {
        GuidActivity guide = Host.launch(GuidActivity.class, new Intent());
        guide.findViewById(R.id.tv_start).performClick();
        assertEquals(LoginActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
        // The guide clears the first-run flag and stores a non-empty phone_id, so the next splash
        // skips the guide.
        assertEquals(false, SPUtilsSplash.get(app, "first_state", true));
        assertFalse(((String) SPUtilsSplash.get(app, "phone_id", "")).isEmpty());
        Host.launch(SplashActivity.class, new Intent());
        // Waiting 5.5 s without a tap lets the countdown finish by itself, and it routes to login.
        Host.idle(5500);
        assertEquals(LoginActivity.class.getName(), Host.nextIntent().getComponent().getClassName());
    }

    @Test
    public void clearingTheSessionLeavesTheOtherPreferenceFiles() {
        SPUtils.put(app, "token", "t");
        SPUtilsSplash.put(app, "first_state", false);
        SPIdUtils.put(app, "recordId", "7");
        CatchUtils.put(app, "seek", "[]");
        // Clearing the session empties only SPUtils' own file; the splash, id and cache files keep
        // their values.
        SPUtils.clear(app);
        assertEquals("", SPUtils.get(app, "token", ""));
        assertEquals(false, SPUtilsSplash.get(app, "first_state", true));
        assertEquals("7", SPIdUtils.get(app, "recordId", ""));
        assertEquals("[]", CatchUtils.get(app, "seek", ""));
    }

    @Test
    public void startUploadsPendingPageTimesWithTheSavedUserThenDeletesThem() {
        // A pending page time, plus a user row whose id is saved as recordId, gives the start-up
        // upload both its data and the appeidcode.
        GreenDaoHelper.getDaoSession().getPageTimeDao().insert(new PageTime(null, "20261217100000", "20261217100100", "5"));
        User user = new User();
        user.setAppeidcode("code-1");
        long row = GreenDaoHelper.getDaoSession().getUserDao().insert(user);
        SPIdUtils.put(app, "recordId", String.valueOf(row));
        app.onCreate();   // the next start of the process
        Host.waitFor(() -> !server.received("/statistics/upload").isEmpty());
        String body = server.received("/statistics/upload").get(0).body();
        // The upload carries the saved user's code together with each pending page time.
        assertTrue(body, body.contains("\"appeidcode\":\"code-1\"") && body.contains("\"pageId\":\"5\""));
        // After the upload succeeds, both tables are emptied.
        assertEquals(0, GreenDaoHelper.getDaoSession().getPageTimeDao().loadAll().size());
        assertEquals(0, GreenDaoHelper.getDaoSession().getUserDao().loadAll().size());
    }

    @Test
    public void clientTrustsOnlyTheListedHosts() throws Exception {
        // The application context is set during start-up, before any test body runs.
        assertNotNull(MyApplication.mContext);
        // A one-element array lets the callback hand back its result for the wait below to see.
        final String[] answer = new String[1];
        OkHttpUtils.get().url("https://service.example/ip").build().execute(callback(answer));
        Host.waitFor(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].startsWith("ok:"));
        answer[0] = null;
        // The same request to a host outside the list must reach onError, not onResponse.
        OkHttpUtils.get().url("https://unlisted.example/ip").build().execute(callback(answer));
        Host.waitFor(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].startsWith("error:"));
    }

    /**
     * Prefixes the outcome with "ok:" or "error:", so that a single string tells which callback
     * ran.
     */
    private static StringCallback callback(final String[] answer) {
        return new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                answer[0] = "error:" + e;
            }

            @Override
            public void onResponse(String response, int id) {
                answer[0] = "ok:" + response;
            }
        };
    }
}
