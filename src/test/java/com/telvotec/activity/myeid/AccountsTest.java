/*
 * Drives the service-account screens under Robolectric against a StandInServer that each test
 * starts fresh. setUp stores the session's idhash and eID code in SPUtils, which the screens read
 * when they fetch follows and build web-shell posts. Tests launch screens through Host and poll
 * with Host.waitFor until asynchronous replies fill the lists. They then check the intents the
 * screens start, the POST that PostShadow records and the requests the server received. Several
 * tests edit server.data before launching a screen, so the screen sees the edited seed rather than
 * the file on disk.
 */
package com.telvotec.activity.myeid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvotec.Host;
import com.telvotec.PostShadow;
import com.telvotec.bean.Menu;
import com.telvotec.engine.SortListAdapter;
import com.telvotec.ui.BottomTabActivity;
import com.telvotec.ui.PopTabActivity;
import com.telvotec.ui.TopTabActivity;
import com.telvotec.utils.SPUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * Service accounts. FindFragment and ServiceFragment are MainActivity's 发现 and 关注 tabs; the
 * user IDHASH-1 follows 公积金服务 in the stand-in's seed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostShadow.class)
public class AccountsTest {
    /**
     * The Robolectric application whose SharedPreferences the SPUtils calls write into.
     */
    private Application app;
    /**
     * Reassigned by the test that stops and restarts the server midway, so tearDown always stops
     * the instance that is current.
     */
    private StandInServer server;


    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        // Keys the follows lookup; tests that need another follower overwrite this before opening
        // the 关注 tab.
        SPUtils.put(app, "idhash", "IDHASH-1");
        SPUtils.put(app, "app_eid_code", "CODE-1");
        // PostShadow.last is static and outlives a test, so it is cleared to keep an earlier
        // test's post from satisfying the URL and body assertions.
        PostShadow.last = null;
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void followFromSearchSeeItFollowedEnterItAndUnfollowBySwipe() throws Exception {
        SeekServiceActivity seek = Host.launch(SeekServiceActivity.class, new Intent());
        // Search filters the account list held in the private field resultObjects, so typing
        // before it is filled would find nothing (the offline test relies on exactly that).
        Host.waitFor(() -> field(seek, "resultObjects") != null);
        EditText edit = seek.findViewById(R.id.clearedit_text);
        ListView found = seek.findViewById(R.id.listview);
        // Each query's result is read back through the adapter; a latin query here yields two
        // accounts, while the Chinese one below narrows to a single row.
        edit.setText("gongj");
        Host.waitFor(() -> names(found).equals("[公交出行, 公积金服务]"));
        edit.setText("社保");
        Host.waitFor(() -> names(found).equals("[社保查询]"));
        // Position 0 is the only match, 社保查询, which IDHASH-1 does not follow yet, so
        // AttentionActivity opens rather than EnterServiceActivity.
        found.performItemClick(null, 0, 0);
        Activity attention = Host.next();
        assertTrue(attention instanceof AttentionActivity);
        Host.waitFor(() -> text(attention, R.id.tv_title).equals("社保查询"));
        assertEquals("社会保障", text(attention, R.id.tv_type));
        // Following immediately starts the web shell for the account; the json extra carries the
        // appId and index URL that the shell later posts.
        attention.findViewById(R.id.tv_attention).performClick();
        Intent shell = started();
        assertEquals(BottomTabActivity.class.getName(), shell.getComponent().getClassName());
        JSONObject json = new JSONObject(shell.getStringExtra("json"));
        assertEquals("app-social", json.getString("appId"));
        assertEquals("https://partner.example/social/index", json.getString("index_url"));

        // The 关注 tab fetches follows again and now lists two accounts, which shows the follow was
        // stored on the server and not only on screen.
        Fragment tab = showTab(R.id.rb_attention);
        ListView followed = tab.getView().findViewById(R.id.listview);
        Host.waitFor(() -> names(followed).equals("[公积金服务, 社保查询]"));
        // Row 1 is 社保查询; its intent is replayed through Host.launch so the shell actually runs and
        // PostShadow captures its POST to the index URL.
        followed.performItemClick(null, 1, 1);
        Activity web = Host.launch(BottomTabActivity.class, started());
        assertEquals("社保查询", text(web, R.id.tv_title));
        assertEquals("https://partner.example/social/index", PostShadow.last.postUrl);
        // Only the prefix of the body is asserted, up to the appeidcode value that begins with the
        // app id and a dash.
        assertTrue(PostShadow.last.postBody, PostShadow.last.postBody.startsWith("appId=app-social&appeidcode=app-social-"));

        // Idling lets the ListView lay out its rows; getChildAt only returns laid-out children,
        // and the swipe needs a real row view.
        Host.idle(100);
        View row = followed.getChildAt(1);
        Host.swipeLeft(followed, row);
        // A positive scrollX shows the row slid left to expose its 取消关注 button.
        assertTrue(row.getScrollX() > 0);
        Host.byText(row, "取消关注").performClick();
        Host.waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[公积金服务]", names(followed));
        // 2 is the seed id of 社保查询, the same id that shell(BottomTabActivity, 2) reads for the
        // social account.
        assertEquals("2", server.received("/officialAccount/cancelAttention").get(0).query("officialAccountId"));
    }

    @Test
    public void discoverHotRowsOpenTheirPagesAndCategoriesOpenSortActivity() {
        // The first four rows of the 发现 list are hot rows, each bound to a fixed page in this
        // order.
        Fragment tab = showTab(R.id.rb_find);
        ListView list = tab.getView().findViewById(R.id.listview);
        Class<?>[] pages = {MyHealthActivity.class, JiekuActivity.class, PersonalActivity.class, YuJianActivity.class};
        for (int i = 0; i < pages.length; i++) {
            list.performItemClick(null, i, i);
            // Host.nextIntent takes the started intent without launching it, so each click is
            // checked in isolation.
            assertEquals(pages[i].getName(), Host.nextIntent().getComponent().getClassName());
        }
        // ll_sort swaps the same ListView over to a SortListAdapter of categories, which is why
        // the waitFor checks the adapter type.
        tab.getView().findViewById(R.id.ll_sort).performClick();
        Host.waitFor(() -> list.getAdapter() instanceof SortListAdapter);
        assertEquals("[政务服务, 医疗健康, 交通出行]", names(list));
        list.performItemClick(null, 0, 0);
        assertNull(Host.nextIntent());   // a category row is no hot row
        // The category row is built straight from the adapter; its ll_childs holds one view per
        // child category, and child 1 of 政务服务 is 公积金 with id 12.
        View government = list.getAdapter().getView(0, null, list);
        ((LinearLayout) government.findViewById(R.id.ll_childs)).getChildAt(1).performClick();
        Intent sort = Host.nextIntent();
        assertEquals(SortActivity.class.getName(), sort.getComponent().getClassName());
        assertEquals("公积金", sort.getStringExtra("click_name"));
        assertEquals(12, sort.getIntExtra("click_id", 0));
    }

    @Test
    public void categoryListsItsAccountsAndOpensAFollowedOneInEnterService() {
        // These extras match what the child click in the previous test sends, so this test
        // continues that path.
        Intent intent = new Intent().putExtra("click_name", "公积金").putExtra("click_id", 12);
        SortActivity sort = Host.launch(SortActivity.class, intent);
        assertEquals("公积金", text(sort, R.id.tv_title));
        ListView list = sort.findViewById(R.id.listview);
        Host.waitFor(() -> list.getAdapter() != null);
        assertEquals("[公积金服务]", names(list));
        list.performItemClick(null, 0, 0);
        Intent next = Host.nextIntent();
        assertEquals(EnterServiceActivity.class.getName(), next.getComponent().getClassName());
        // 3 is the seed id of 公积金服务; because IDHASH-1 already follows it, the row opens
        // EnterServiceActivity instead of AttentionActivity.
        assertEquals(3, next.getIntExtra("item_id", 0));
    }

    @Test
    public void enterServiceEntersTheWebShellOrUnfollows() throws Exception {
        Intent intent = new Intent().putExtra("item_id", 3).putExtra("item_name", "公积金服务");
        EnterServiceActivity enter = Host.launch(EnterServiceActivity.class, intent);
        Host.waitFor(() -> text(enter, R.id.tv_title).equals("公积金服务"));
        assertEquals("市住房公积金管理中心", text(enter, R.id.id_theme));
        // Entering starts the shell chosen by the account's menu style, TopTabActivity here, and
        // closes the service screen.
        enter.findViewById(R.id.tv_enterservice).performClick();
        Intent shell = started();
        assertEquals(TopTabActivity.class.getName(), shell.getComponent().getClassName());
        assertEquals("https://partner.example/fund/index", new JSONObject(shell.getStringExtra("json")).getString("index_url"));
        assertTrue(enter.isFinishing());

        // A second instance is needed because the first has finished.
        EnterServiceActivity again = Host.launch(EnterServiceActivity.class, intent);
        Host.waitFor(() -> text(again, R.id.tv_title).equals("公积金服务"));
        again.findViewById(R.id.ll_more).performClick();
        // ll_more opens a popup window; its tv_cancel_attention item sends the unfollow, after
        // which the screen finishes.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_cancel_attention).performClick();
        Host.waitFor(again::isFinishing);
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        // Read from the server's live data: IDHASH-1's follows array is now empty.
        assertEquals("[]", server.data("accounts.json").getAsJsonObject("follows").get("IDHASH-1").toString());
    }

    @Test
    public void searchWithoutTheListFindsNothingAndAnUnknownMenuStyleStaysOnThePage() throws Exception {
        // Stopping before launch makes the account-list request fail, so resultObjects stays unset
        // and the search shows tv_noservice.
        server.stop();   // the account list never arrives
        SeekServiceActivity seek = Host.launch(SeekServiceActivity.class, new Intent());
        ((EditText) seek.findViewById(R.id.clearedit_text)).setText("社保");
        Host.waitFor(() -> seek.findViewById(R.id.tv_noservice).getVisibility() == View.VISIBLE);
        // A new server starts from the seed again, so the edit below is the only change: the third
        // seed account gets menu style 4, which no shell handles.
        server = StandInServer.start();
        server.data("accounts.json").getAsJsonArray("accounts").get(2).getAsJsonObject().addProperty("menuStyle", 4);
        EnterServiceActivity enter = Host.launch(EnterServiceActivity.class, new Intent().putExtra("item_id", 3).putExtra("item_name", "公积金服务"));
        Host.waitFor(() -> text(enter, R.id.tv_title).equals("公积金服务"));
        enter.findViewById(R.id.tv_enterservice).performClick();
        // Entering first exchanges the idhash; the wait plus 100 ms idle lets that reply arrive,
        // and then no intent and an unfinished screen show the unknown style leaves the user on
        // the page.
        Host.waitFor(() -> !server.received("/idhash/exchange").isEmpty());
        Host.idle(100);
        assertNull(Host.nextIntent());
        assertFalse(enter.isFinishing());
    }

    @Test
    public void webShellsPostTheIndexAndLoadTheirMenus() throws Exception {
        // Account 1 in PopTabActivity posts its index with a body built from the json extra in the
        // order appId, appeidcode, idhash.
        PopTabActivity pop = Host.launch(PopTabActivity.class, shell(PopTabActivity.class, 1));
        assertEquals("https://health.example/account/index", PostShadow.last.postUrl);
        assertEquals("appId=app-health&appeidcode=CODE-A&idhash=HASH-A", PostShadow.last.postBody);
        // healthfile loads its menu URL straight into the WebView, with no POST.
        pop.findViewById(R.id.healthfile).performClick();
        assertEquals("https://health.example/account/booking", shadowOf((WebView) pop.findViewById(R.id.webview)).getLastLoadedUrl());
        // basefunction opens a popup whose list holds that menu's children; clicking child 1 loads
        // its URL in the shell's WebView.
        pop.findViewById(R.id.basefunction).performClick();
        ListView children = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        assertEquals("[体检报告, 就诊记录]", names(children));
        children.performItemClick(null, 1, 1);
        assertEquals("https://health.example/account/visits", shadowOf((WebView) pop.findViewById(R.id.webview)).getLastLoadedUrl());

        // BottomTabActivity labels its radio buttons from menu_list, so rb_one shows the first
        // menu's name.
        BottomTabActivity bottom = Host.launch(BottomTabActivity.class, shell(BottomTabActivity.class, 2));
        assertEquals("参保信息", text(bottom, R.id.rb_one));
        bottom.findViewById(R.id.rb_two).performClick();
        assertEquals("https://partner.example/social/payments", shadowOf((WebView) bottom.findViewById(R.id.webview)).getLastLoadedUrl());

        TopTabActivity top = Host.launch(TopTabActivity.class, shell(TopTabActivity.class, 3));
        assertEquals("https://partner.example/fund/index", PostShadow.last.postUrl);
        ((ViewGroup) top.findViewById(R.id.linearlayout)).getChildAt(2).performClick();
        assertEquals("https://partner.example/fund/loan", shadowOf((WebView) top.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aFollowedAccountWithAnUnknownMenuStyleOpensNothing() {
        // Every seed account gets style 4, so the followed row can only log its style and start
        // nothing.
        for (JsonElement a : server.data("accounts.json").getAsJsonArray("accounts")) a.getAsJsonObject().addProperty("menuStyle", 4);
        ListView followed = showTab(R.id.rb_attention).getView().findViewById(R.id.listview);
        Host.waitFor(() -> names(followed).equals("[公积金服务]"));
        followed.performItemClick(null, 0, 0);
        // The log line under tag myeid is the only visible sign that the click was handled.
        Host.waitFor(() -> ShadowLog.getLogsForTag("myeid").stream().anyMatch(l -> l.msg.equals("菜单风格：4")));
        assertNull(Host.nextIntent());
    }

    @Test
    public void aWebShellWhoseJsonLacksAnIdPostsItEmpty() throws Exception {
        // All three shell types build the same post, and with idhash missing from the json each
        // posts an empty value rather than dropping the key.
        for (Class<?> type : new Class<?>[] {PopTabActivity.class, BottomTabActivity.class, TopTabActivity.class}) {
            Intent intent = shell(type, 1);
            JSONObject json = new JSONObject(intent.getStringExtra("json"));
            json.remove("idhash");
            Host.launch(type.asSubclass(Activity.class), intent.putExtra("json", json.toString()));
            assertEquals("appId=app-health&appeidcode=CODE-A&idhash=", PostShadow.last.postBody);
        }
    }

    @Test
    public void followedListReportsANonSuccessReply() {
        // An empty idhash gets a non-success reply to the follows request, which the tab reports
        // as a toast.
        SPUtils.put(app, "idhash", "");
        showTab(R.id.rb_attention);
        Host.waitFor(() -> ShadowToast.showedToast("服务器返回结果有误"));
    }

    @Test
    public void emptyFollowedListShowsTheEmptyView() {
        // IDHASH-2 follows nothing, so ll_kong is shown and the list is set INVISIBLE, not GONE.
        SPUtils.put(app, "idhash", "IDHASH-2");
        Fragment tab = showTab(R.id.rb_attention);
        View empty = tab.getView().findViewById(R.id.ll_kong);
        Host.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, tab.getView().findViewById(R.id.listview).getVisibility());
    }

    /** Opens MainActivity's 关注 (ServiceFragment) or 发现 (FindFragment) tab. */
    private static Fragment showTab(int tab) {
        // Each call launches a new MainActivity, so no tab state carries over from an earlier
        // call; the idle lets the fragment transaction commit.
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        main.findViewById(tab).performClick();
        Host.idle(100);
        return main.getFragmentManager().findFragmentById(R.id.home_frame);
    }

    /** The extras a service screen hands a web shell, for seed account id. */
    private static Intent shell(Class<?> type, int id) throws Exception {
        // Reads the seed file from disk rather than server.data, so edits made through server.data
        // never reach these extras.
        JsonObject account = null;
        try (FileReader in = new FileReader("stubs/server/data/accounts.json")) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("accounts")) {
                if (e.getAsJsonObject().get("id").getAsInt() == id) account = e.getAsJsonObject();
            }
        }
        Menu.ResultObject detail = new Gson().fromJson(account, Menu.ResultObject.class);
        // The fixed CODE-A and HASH-A differ from the SPUtils values, so the post-body assertions
        // prove the shell posts from the json extra and not from preferences.
        JSONObject json = new JSONObject().put("appId", detail.getAppId()).put("appeidcode", "CODE-A").put("idhash", "HASH-A")
                .put("index_url", detail.getIndexUrl()).put("item_id", id).put("item_name", detail.getName());
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("json", json.toString())
                .putExtra("menu_list", (Serializable) detail.getMenus());
    }

    private static Intent started() {
        // A one-element array lets the lambda keep the intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = Host.nextIntent()) != null);
        return next[0];
    }

    /** The tv_name texts of the list's rows, as the adapter draws them. */
    private static String names(ListView list) {
        List<String> names = new ArrayList<>();
        // A null adapter yields "[]"; passing null as convertView inflates a fresh row each time,
        // so the names do not depend on layout.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        return names.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads a private field by reflection; a missing field fails the test with an AssertionError
     * instead of returning null.
     */
    private static Object field(Object target, String name) {
        try {
            java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
