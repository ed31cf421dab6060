/*
 * Robolectric tests that drive the channel through ZKChannelInterface and SDKPay against a local
 * ServerStub. They check what reaches the server, what the game's callback receives and what the
 * player sees. Each test gets a new activity and new queues, and Await drains the queues while it
 * runs the main looper. The app id and key given to ServerStub decide whether it accepts: app id
 * 9999 refuses init, and another_key refuses login. The @After shutdown stops one test's server
 * from answering the next.
 */
package com.zk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ixlerex.tzchannellibrary.channelsdk.SDKPay;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zk.chameleon.channel.IAccountActionListener;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelUserInfo;
import com.zk.stub.ServerStub;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {
    /**
     * JUnit creates a new instance for each test, so every test gets a fresh activity and fresh
     * queues.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
    private final BlockingQueue<JSONObject> data = new LinkedBlockingQueue<>();
    private ServerStub server;

    /**
     * Data is queued before the code, so once Await.next has returned a code, its data can be
     * polled without waiting. A null json adds nothing to data.
     */
    private final IDispatcherCb cb = new IDispatcherCb() {
        @Override
        public void onFinished(int code, JSONObject json) {
            if (json != null) {
                data.add(json);
            }
            codes.add(code);
        }
    };

    private void startServer(String appId, String appKey) throws Exception {
        server = new ServerStub(appId, appKey, "YOUR_PASSWORD");
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        // Null when a test never starts a server.
        if (server != null) {
            server.shutdown();
        }
    }

    /**
     * Starts a server that accepts, waits for init's code 0, then starts login without waiting, so
     * each caller takes the login result itself.
     */
    private void login(IAccountActionListener listener) throws Exception {
        startServer("1001", "zk_sample_app_key");
        ZKChannelInterface.init(activity, cb);
        assertEquals(0, (int) Await.next(codes));
        ZKChannelInterface.login(activity, cb, listener);
    }

    /**
     * Waits for the text because these toasts are posted from okhttp threads through the main
     * looper.
     */
    private void toastShows(final String text) throws Exception {
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void appStartStoresDeviceIds() {
        // The test stores nothing itself, so these ids must already exist from application start.
        assertNotNull(preferences().getString("zkOaid", null));
        assertNotNull(preferences().getString("zkAaid", null));
        assertNotNull(preferences().getString("zkVaid", null));
    }

    @Test
    public void initActivatesAtTheServer() throws Exception {
        startServer("1001", "zk_sample_app_key");
        ZKChannelInterface.init(activity, cb);
        assertEquals(0, (int) Await.next(codes));
        // lastRequest gives the latest request body sent to that path as a map.
        Map<String, Object> request = server.lastRequest("userapi.vendor.example/activate");
        assertEquals("active", request.get("action_type"));
        // Confirms that the oaid sent in "extra" is the one stored in preferences at start.
        assertEquals(preferences().getString("zkOaid", null), ((Map<?, ?>) request.get("extra")).get("oaid"));
    }

    @Test
    public void refusedInitShowsBlockingDialogAndCallsNothingBack() throws Exception {
        startServer("9999", "zk_sample_app_key");
        ZKChannelInterface.init(activity, cb);
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A refused init blocks with a dialog. Its positive button finishes the activity.
        assertEquals("初始化失败", shadowOf(dialog).getMessage().toString());
        Await.click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // The game's callback never fires on a refused init.
        assertTrue(codes.isEmpty());
    }

    @Test
    public void loginSendsSignedVivoAccountAndGivesAuthorizeCode() throws Exception {
        login(null);
        assertEquals(0, (int) Await.next(codes));
        Map<String, Object> request = server.lastRequest("userapi.vendor.example/login");
        // The open_id sent to the server must match the one logged under ZKVV.
        assertTrue(ShadowLog.getLogsForTag("ZKVV").toString().contains("openid:" + request.get("open_id")));
        assertFalse(String.valueOf(request.get("token")).isEmpty());
        assertTrue(((Map<?, ?>) request.get("extra")).containsKey("oauth_info"));
        // poll is enough here because cb queues data before the code.
        assertTrue(data.poll().getString("authorize_code").startsWith("AC"));
    }

    @Test
    public void refusedLoginToastsServerMessageAndGivesFour() throws Exception {
        startServer("1001", "another_key");
        ZKChannelInterface.init(activity, cb);
        assertEquals(0, (int) Await.next(codes));
        ZKChannelInterface.login(activity, cb, null);
        // A refused login gives the game code 4 and shows the server's own msg.
        assertEquals(4, (int) Await.next(codes));
        toastShows("签名错误");
    }

    @Test
    public void payOrdersWithUserTokenAndToastsOutcome() throws Exception {
        login(null);
        assertEquals(0, (int) Await.next(codes));
        ZKChannelInterface.onLoginRsp(new ZKChannelUserInfo("u1", "player", "token-1"));
        // Lenient JSON with unquoted keys and single quotes, which org.json accepts.
        String payRequest = "{outTradeNo:'G1',totalCharge:600,productId:'p6',productName:'Gems',productAmount:60,productDesc:'60 gems',roleId:'r1',roleName:'Hero',serverId:'s1'}";
        SDKPay.pay(activity, payRequest, null);
        toastShows("支付取消");
        Map<?, ?> order = (Map<?, ?>) server.lastRequest("payapi.vendor.example/order").get("order");
        assertEquals("token-1", server.lastRequest("payapi.vendor.example/order").get("access_token"));
        assertEquals("G1", order.get("out_trade_no"));
        assertEquals("10", order.get("rate"));
        assertEquals("93", order.get("pay_type"));
        assertEquals("vivo_appid=105000000", order.get("extend"));
        // (?s) lets .* span the log's lines, and ZK\d+ matches the union order number passed to
        // vivo.
        assertTrue(ShadowLog.getLogsForTag("VivoUnionSDK").toString().matches("(?s).*payV2 ZK\\d+ amount 600.*"));

        // The flag is static, so finally resets it and later tests still see an unpaid stub.
        VivoUnionSDK.setPaid(true);
        try {
            SDKPay.pay(activity, payRequest, null);
            toastShows("支付成功");
        } finally {
            VivoUnionSDK.setPaid(false);
        }
        assertTrue(ShadowLog.getLogsForTag("VivoUnionSDK").toString().matches("(?s).*reportOrderComplete \\[vivoZK\\d+\\].*"));

        // An empty token must stop the next payment with a login prompt.
        ZKChannelInterface.onLoginRsp(new ZKChannelUserInfo("u1", "player", ""));
        SDKPay.pay(activity, payRequest, null);
        toastShows("请先登录");
    }

    @Test
    public void malformedPayRequestCallsNothing() throws Exception {
        startServer("1001", "zk_sample_app_key");
        // Truncated JSON must not produce an order request. The looper is idled so that any posted
        // work would have run before the check.
        SDKPay.pay(activity, "{outTradeNo:", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.lastRequest("payapi.vendor.example/order"));
    }

    @Test
    public void exitAsksThePlayerOnce() {
        // The second exit call comes while the first dialog is still showing, and must not add
        // another dialog.
        ZKChannelInterface.exit(activity, cb);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ZKChannelInterface.exit(activity, cb);
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        Await.click(dialog, AlertDialog.BUTTON_POSITIVE);
        // The positive button gives code 0, and the negative button below gives 1.
        assertEquals(Integer.valueOf(0), codes.poll());

        ZKChannelInterface.exit(activity, cb);
        Await.click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Integer.valueOf(1), codes.poll());
    }

    @Test
    public void logoutReachesListenerOfLastLogin() throws Exception {
        // An array lets the anonymous listener record the call from inside.
        final boolean[] loggedOut = new boolean[1];
        login(new IAccountActionListener() {
            @Override
            public void onAccountLogout() {
                loggedOut[0] = true;
            }
        });
        assertEquals(0, (int) Await.next(codes));
        ZKChannelInterface.logout(activity, cb);
        // Checked right away with no waiting, so logout must reach the listener synchronously.
        assertTrue(loggedOut[0]);
    }

    private SharedPreferences preferences() {
        // The same file name that PreferenceUtil uses.
        return RuntimeEnvironment.getApplication().getSharedPreferences("zk_chameleon", Context.MODE_PRIVATE);
    }
}
