/*
 * Robolectric tests drive login from LoginActivity through a Bluetooth reader scan or an NFC tag
 * to the PIN screen. They type the PIN on the on-screen keyboard and check the outcome against
 * StandInCard and the requests StandInServer received. Host starts each requested activity by
 * hand, taking the intent the app started last. It runs the main looper either for a span of
 * Robolectric time or until a condition holds. Each test gets a new server and a reset card. Other
 * tests cover wrong PINs until the card locks, Bluetooth turned off mid-check, repeated scan
 * failures, and IdspApiDelegate called directly.
 */
package cn.pelveno.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.eid.standin.StandInCard;

import com.cyletra.eid.sdk.abstractReader.CardReader;
import com.cyletra.eid.sdk.data.BoolResult;
import com.cyletra.eid.sdk.data.ByteResult;
import com.cyletra.eid.sdk.data.CertInfo;
import com.cyletra.eid.sdk.data.eiduai.Constants;
import com.cyletra.eid.sdk.data.eiduai.UaiInfo;
import com.cyletra.eid.sdk.idspapi.impl.IdspApiDelegate;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jungly.gridpasswordview.GridPasswordView;
import com.telvotec.Host;
import com.telvotec.activity.myeid.LoginActivity;
import com.telvotec.activity.myeid.MainActivity;
import com.telvotec.activity.myeid.R;
import com.telvotec.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import standin.StandInServer;

/** Bluetooth reader login, NFC login, wrong PIN and locked card, IdspApiDelegate on the stand-in card. */
@RunWith(RobolectricTestRunner.class)
public class LoginCardTest {
    private Application app;
    /**
     * Started in setUp and stopped in tearDown; tests read the requests it recorded.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        // Resets tries left and the PIN, so a card locked in one test does not carry into the
        // next.
        StandInCard.reset();
        // Bluetooth on and fine location granted, the permission Android needs for Bluetooth LE
        // scans; single tests change these afterwards.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void bluetoothReaderLoginTypesThePinSignsAndOpensMain() throws Exception {
        Activity find = startLogin();
        assertTrue(find instanceof BlueFindEidActivity);
        Host.idle(10500);   // the scan meets the reader after 300 ms and ends after 10 s
        // Starts the activity that the app requested when the scan ended.
        Activity password = Host.next();
        assertTrue(password instanceof BluePasswordEidActivity);
        type(password, StandInCard.DEFAULT_PIN);
        // Polls, since the PIN check finishes on worker threads before the next screen is
        // requested.
        assertTrue(awaitNext() instanceof BlueVerityEidActivity);
        assertMainStartedWithTheSession();
    }

    @Test
    public void nfcLoginWhenTheScanFindsNoReader() throws Exception {
        enableNfc();
        // The only device the scan meets is no eID reader (its name is not 16 hex digits).
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(StandInCard.READER_MAC)).setName("Phone");
        startLogin();
        Host.idle(10500);
        // Confirming the "not found" dialog leads on to NFC; tapCard then asserts that
        // NfcFindEidActivity was requested.
        confirm("手机中未找到eID");
        Activity password = tapCard();
        type(password, StandInCard.DEFAULT_PIN);
        assertTrue(awaitNext() instanceof NfcVerifyEidActivity);
        assertMainStartedWithTheSession();
        // Kept for the change-PIN check: the PIN's SHA-256, never the PIN.
        assertEquals("BCB15F821479B4D5772BD0CA866C00AD5F926E3580720659CC80D39C9D09802A",
                app.getSharedPreferences("info", Activity.MODE_PRIVATE).getString("nfc_pwd", ""));
    }

    @Test
    public void bluetoothWrongPinShowsTriesLeftAndClearsThenTheLockedCardIsReported() {
        startLogin();
        Host.idle(10500);
        Activity password = Host.next();
        TextView warn = password.findViewById(R.id.tv_warn);
        GridPasswordView grid = password.findViewById(R.id.gpv_normal);
        for (int left = 2; left >= 1; left--) {   // the retry reads the card through a new reader
            // From the full count, the first wrong PIN leaves 2 tries and the second leaves 1,
            // matching the loop's values of left.
            type(password, "123456");
            // Copied into a final local so the lambda can capture it.
            final int tries = left;
            // Waits until both the card count has dropped and the grid is cleared, because the
            // check runs off the main thread.
            Host.waitFor(() -> StandInCard.triesLeft() == tries && grid.getPassWord().isEmpty());
            assertEquals("密码输入错误，您还有" + left + "次机会", warn.getText().toString());
        }
        // The third wrong PIN uses the last try; the card reports 0 and no screen follows.
        type(password, "123456");
        Host.waitFor(() -> "您的sim已经锁".equals(warn.getText().toString()));
        assertEquals(0, StandInCard.triesLeft());
        assertEquals(null, Host.nextIntent());
    }

    @Test
    public void bluetoothTurnedOffBeforeThePinIsCheckedReportsTheReaderOnce() {
        startLogin();
        Host.idle(10500);
        Activity password = Host.next();
        TextView warn = password.findViewById(R.id.tv_warn);
        // Turned off only after the PIN screen is up, so only the reader open during the PIN check
        // fails.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        type(password, StandInCard.DEFAULT_PIN);
        // The reader does not open (two tries of 4 s); the check ends when its receiver is unregistered.
        Host.waitFor(() -> !"正在校验密码".equals(warn.getText().toString()) && shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getIntentFilter().hasAction("com.sunwardtel.ble.receive")));
        // Runs messages already queued, so the final warning text is in place before it is
        // checked.
        Host.idle(0);
        assertEquals("打开设备失败，请重新登录", warn.getText().toString());
        assertTrue(!password.isFinishing());
        // No try was spent, because the card was never reached.
        assertEquals(StandInCard.MAX_TRIES, StandInCard.triesLeft());
    }

    @Test
    public void aSecondFailedScanAndASecondReaderNotFoundArePromptedAgain() {
        // Bluetooth only (Mode_Blue): 确定 on "not found" stays on the screen.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(StandInCard.READER_MAC)).setName("Phone");
        // Launched directly, without going through LoginActivity.
        BlueFindEidActivity find = Host.launch(BlueFindEidActivity.class, new Intent().putExtra("MODE", "Mode_Blue"));
        Host.idle(10500);
        confirm("手机中未找到eID");
        // The scan fails as the SDK reports it (the stand-in scan never fails); 确定 scans again, and it fails again.
        BlueScanListener sdk = new BlueScanListener(find);
        // Error code 1 is shown in the dialog message; each confirm starts a new scan.
        sdk.onScanFailed(1);
        confirm("onScanFailed - errorCode = 1");
        sdk.onScanFailed(1);
        confirm("onScanFailed - errorCode = 1");
        // The scan started by the last confirm runs out and again finds no reader.
        Host.idle(10500);
        confirm("手机中未找到eID");
    }

    @Test
    public void nfcWrongPinShowsTriesLeftAndClearsThenTheLockedCardIsReported() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);   // a phone without Bluetooth goes straight to NFC
        enableNfc();
        StandInCard.verifyPin("000000");   // one try already spent: 2 left
        startLogin();
        Activity password = tapCard();
        TextView warn = password.findViewById(R.id.tv_warn);
        GridPasswordView grid = password.findViewById(R.id.gpv_normal);
        type(password, "123456");
        // After the one wrong PIN from setup, this one leaves a single try.
        Host.waitFor(() -> StandInCard.triesLeft() == 1 && grid.getPassWord().isEmpty());
        assertEquals("密码输入错误，您还有1次尝试机会", warn.getText().toString());
        type(password, "123456");
        // The second wrong PIN locks the card; no activity is started.
        Host.waitFor(() -> "您的卡已经被锁定".equals(warn.getText().toString()));
        assertEquals(null, Host.nextIntent());
    }

    @Test
    public void idspApiDelegateAnswersFromTheStandInCard() throws Exception {
        IdspApiDelegate api = new IdspApiDelegate();
        // An empty anonymous CardReader is enough for openReader to return 0.
        assertEquals(0, api.openReader(new CardReader() {
        }));
        UaiInfo.PinResult pin = new UaiInfo.PinResult();
        // A nonzero return means failure; the tries left are written to pin.retryNum.
        assertTrue(api.verifyPin("123456", pin) != 0);
        assertEquals(2, pin.retryNum);
        assertEquals(0, api.verifyPin(StandInCard.DEFAULT_PIN, pin));
        Constants.SignAlgInfo alg = new Constants.SignAlgInfo();
        assertEquals(0, api.getSignAlgorithm(alg));
        assertEquals(Constants.TEID_SIGN_ALG.TEID_ALG_SHA1_WITH_RSA, alg.alg);
        CertInfo cert = new CertInfo();
        assertEquals(0, api.getCertificate(null, Constants.TEID_KEY_TYPE.TEID_KT_SIGN, cert));
        assertEquals(StandInCard.ISSUER, cert.issuer);
        assertEquals(StandInCard.SN, cert.sn);
        byte[] data = "data to sign".getBytes(StandardCharsets.UTF_8);
        ByteResult hash = new ByteResult();
        assertEquals(0, api.computeHash(Constants.TEID_HASH_ALG.TEID_ALG_SHA1, data, hash));
        // The hash equals Java's plain SHA-1 of the same bytes.
        assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(data), hash.data);
        // The signature passed here is StandInCard's over the raw data; the outcome is read
        // afterwards through getBoolResult.
        assertEquals(0, api.verifyData(hash.data, true, Constants.TEID_KEY_TYPE.TEID_KT_SIGN, null,
                StandInCard.sign("SHA1withRSA", data)));
        BoolResult verified = new BoolResult();
        api.getBoolResult(verified);
        assertTrue(verified.result);
        assertEquals(0, api.changePin(StandInCard.DEFAULT_PIN, "222222", pin));
        // The new PIN verifies afterwards, so the change holds in the card's state.
        assertEquals(0, api.verifyPin("222222", pin));
    }

    /** LoginActivity's tv_login opens the card reader screen. */
    private Activity startLogin() {
        // The click only requests the next activity; Host.next starts it.
        Host.launch(LoginActivity.class, new Intent()).findViewById(R.id.tv_login).performClick();
        return Host.next();
    }

    /** Types the digits on the (shuffled) keyboard view. */
    private static void type(Activity activity, String digits) {
        // Keys are found by their label rather than their position, so a shuffled layout still
        // works.
        ViewGroup keyboard = activity.findViewById(R.id.view_keyboard);
        for (char c : digits.toCharArray()) {
            key(keyboard, String.valueOf(c)).performClick();
        }
    }

    /**
     * Depth-first search through nested groups for a Button with the label; the first match in
     * child order wins, and null means none was found.
     */
    private static View key(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.equals(((Button) child).getText().toString())) return child;
            if (child instanceof ViewGroup && key((ViewGroup) child, text) != null) return key((ViewGroup) child, text);
        }
        return null;
    }

    /** The dialog on top shows the message; its 确定 is tapped. */
    private static void confirm(String message) {
        // Takes the latest dialog, checks that it is showing and what its message says, then taps
        // its positive button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted.
        Host.idle(0);
    }

    private void enableNfc() {
        // Declares the NFC feature and turns the adapter on, so the app sees NFC as present and
        // enabled.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
    }

    /** NfcFindEidActivity is started; the card is held to the phone and foreground dispatch delivers its tag. */
    private Activity tapCard() {
        Intent findNfc = Host.nextIntent();
        assertEquals(NfcFindEidActivity.class.getName(), findNfc.getComponent().getClassName());
        // A mock tag with a 4-byte id that offers only ISO-DEP.
        Tag tag = Tag.createMockTag(new byte[] {1, 2, 3, 4}, new int[] {TagTechnology.ISO_DEP}, new Bundle[] {new Bundle()}, 0L);
        // Builds the requested activity with the app's own intent, then delivers the tag through
        // newIntent, the way foreground dispatch reaches onNewIntent.
        Robolectric.buildActivity(NfcFindEidActivity.class, findNfc).setup()
                .newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        Activity password = Host.next();
        assertTrue(password instanceof NfcPasswordEidActivity);
        return password;
    }

    private Intent awaitIntent() {
        // Polls until an activity start has been recorded, since it happens after worker threads
        // finish.
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return Host.nextIntent();
    }

    private Activity awaitNext() {
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return Host.next();
    }

    /** The card result /eid/login received, then the session it answered stored in SP and MainActivity started. */
    private void assertMainStartedWithTheSession() throws Exception {
        assertEquals(MainActivity.class.getName(), awaitIntent().getComponent().getClassName());
        // The body of the first request sent to /eid/login.
        JsonObject body = JsonParser.parseString(server.received("/eid/login").get(0).body()).getAsJsonObject();
        assertEquals(StandInCard.ISSUER, body.get("eid_issuer").getAsString());
        assertEquals(StandInCard.ISSUER_SN, body.get("eid_issuer_sn").getAsString());
        assertEquals(StandInCard.SN, body.get("eid_sn").getAsString());
        assertEquals("SHA256withRSA", body.get("eid_sign_algorithm").getAsString());
        byte[] signed = Base64.decode(body.get("data_to_sign").getAsString(), Base64.NO_WRAP);
        // The signed text must be 14 digits, a colon, the request's biz_sequence_id, a colon and
        // 888888.
        assertTrue(new String(signed, StandardCharsets.UTF_8).matches("\\d{14}:" + body.get("biz_sequence_id").getAsString() + ":888888"));
        // The signature is checked against the decoded bytes with StandInCard's key.
        assertTrue(StandInCard.verify("SHA256withRSA", signed, Base64.decode(body.get("eid_sign").getAsString(), Base64.NO_WRAP)));
        // The first session in the server's login.json must be stored under app_eid_code, idhash
        // and token.
        JsonObject session = server.data("login.json").getAsJsonArray("sessions").get(0).getAsJsonObject();
        assertEquals(session.get("appeidcode").getAsString(), SPUtils.get(app, "app_eid_code", ""));
        assertEquals(session.get("idhash").getAsString(), SPUtils.get(app, "idhash", ""));
        assertEquals(session.get("token").getAsString(), SPUtils.get(app, "token", ""));
        // The stored idhash must also be the value the app posted to /getIdhashnew.
        assertEquals(session.get("idhash").getAsString(), JsonParser.parseString(server.received("/getIdhashnew").get(0).body())
                .getAsJsonObject().get("idhash").getAsString());
        assertTrue(!((String) SPUtils.get(app, "personal_idhash", "")).isEmpty());
    }
}
