/*
 * Checks each DemoSdk job under Robolectric by queuing the strings its Callback hands back and
 * pressing buttons on the dialogs it shows. Only the login cases need a ServerStub, which accepts
 * app 1001 with a chosen demo password; the answer then depends on that password and on whether
 * the stub is still running. Dialogs are read through ShadowAlertDialog's newest dialog, so every
 * dialog check must come after the call that shows it and before the next one does.
 */
package com.zk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.welrilio.channel.demosdk.DemoSdk;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.ZKChannelUserInfo;
import com.zk.stub.ServerStub;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DemoSdkJobsTest {
    /**
     * JUnit builds a new instance for every test method, so each test gets its own set-up activity
     * and an empty queue.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Callback answers are queued in arrival order. poll is used where the answer should already
     * be there; it gives null when it is not, which fails the equals check instead of blocking.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final DemoSdk.Callback callback = new DemoSdk.Callback() {
        @Override
        public void callback(String s) {
            results.add(s);
        }
    };

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Builds a stub that accepts app 1001 and the given demo password, or shuts it down first so
     * the login request finds no server. It then presses the login dialog's negative button and
     * returns the next answer. The finally block shuts the stub down on every path, including a
     * failed title check.
     */
    private String loginWith(String password, boolean serverUp) throws Exception {
        ServerStub server = new ServerStub("1001", "zk_sample_app_key", password);
        server.start();
        try {
            if (!serverUp) {
                server.shutdown();
            }
            DemoSdk.onCreate(activity);
            DemoSdk.login(activity, callback);
            assertEquals("这是登录界面", shadowOf(dialog()).getTitle().toString());
            Await.click(dialog(), AlertDialog.BUTTON_NEGATIVE);
            return Await.next(results);
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void initAndLogoutGiveEmptyJson() {
        DemoSdk.init(activity, callback);
        DemoSdk.logout(activity, callback);
        // init's answer is queued before logout's, and both are expected to be there already, with
        // no waiting.
        assertEquals("{}", results.poll());
        assertEquals("{}", results.poll());
    }

    @Test
    public void loginGivesAuthorizeCode() throws Exception {
        assertTrue(loginWith("YOUR_PASSWORD", true).startsWith("AC"));
    }

    @Test
    public void loginFailuresAndCancel() throws Exception {
        // The stub refuses a wrong password with its own message, which comes back prefixed by
        // error. With the stub down, the text is the network error one. The cancel case after this
        // uses the neutral button and needs no server.
        assertEquals("error账号或密码错误", loginWith("another_password", true));
        assertEquals("error网络错误～", loginWith("YOUR_PASSWORD", false));
        DemoSdk.login(activity, callback);
        Await.click(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("no", results.poll());
    }

    @Test
    public void buyShowsOrderThenPayOrNo() throws Exception {
        DemoSdk.buy(activity, "G1", 600, null, "p6", "Gems", 60, "60 gems", "r1", "Hero", "9", 0, "1", "guild", "S1", "s1", "", callback);
        JSONObject order = new JSONObject(shadowOf(dialog()).getMessage().toString());
        assertEquals("G1", order.getString("outTradeNo"));
        assertEquals("600", order.getString("totalCharge"));
        Await.click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("pay", results.poll());
        DemoSdk.buy(activity, "G2", 600, null, "p6", "Gems", 60, "60 gems", "r1", "Hero", "9", 0, "1", "guild", "S1", "s1", "", callback);
        Await.click(dialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("no", results.poll());
    }

    @Test
    public void exitShowsLifecycleFlags() throws Exception {
        DemoSdk.onPause(activity);
        DemoSdk.onBackPressed(activity);
        DemoSdk.exit(activity, callback);
        JSONObject flags = new JSONObject(shadowOf(dialog()).getMessage().toString());
        assertTrue(flags.getBoolean("onPause"));
        assertTrue(flags.getBoolean("onBackPressed"));
        Await.click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals("exit", results.poll());
    }

    @Test
    public void logReportShowsTypeAndJson() throws Exception {
        DemoSdk.logReport(activity, InfomationType.LEVEL_UP, new JSONObject("{\"level\":9}"));
        assertEquals("ReportLEVEL_UP", shadowOf(dialog()).getTitle().toString());
        assertEquals("{\"level\":9}", shadowOf(dialog()).getMessage().toString());
        DemoSdk.onLoginRsp(new ZKChannelUserInfo("u1", "player", "t1"));
        assertTrue(ShadowLog.getLogsForTag("ZkSdk").toString().contains("\"accesstoken\":\"t1\""));
    }

    @Test
    public void signingUsesManifestSettings() {
        DemoSdk.onCreate(activity);
        Map<String, Object> params = DemoSdk.getServerPublicParams();
        assertEquals("1001", params.get("app_id"));
        assertEquals("vivo_01", params.get("ad_id"));
        Map<String, Object> signed = new HashMap<>();
        signed.put("b", "2");
        signed.put("a", "1");
        // The expected hex value is fixed, so any change in how getSign orders, joins or keys the
        // fields breaks this test. For comparison, the stub's checkSign hashes the fields sorted
        // as a=1&b=2, followed by the app key.
        assertEquals("138fd1117c5be97c47ae4bbdd7e1c38f", DemoSdk.getSign(signed));
    }
}
