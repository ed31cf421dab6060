/*
 * Plays one session end to end. The chameleon channel interface steps run against a ServerStub:
 * init, login, login answer, pay, exit and logout. The DemoSdk jobs follow, and each step prints
 * what it returned. Channel and DemoSdk answers share one blocking queue, and every step takes its
 * answer before the next job starts, so answers stay in step order. The stub is started first
 * because its start points the JVM's https proxy and trust store at it, which the network steps
 * need.
 */
package com.zk.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.ixlerex.tzchannellibrary.channelsdk.SDKPay;
import com.ixlerex.tzchannellibrary.channelsdk.listener.IPayListener;
import com.welrilio.channel.demosdk.DemoSdk;
import com.zk.chameleon.channel.IAccountActionListener;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelUserInfo;
import com.zk.stub.ServerStub;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays a game's part once against the server stand-in and prints what each job
 * returns. Run it with: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * One queue takes both the channel's dispatcher answers and DemoSdk's callback strings, so
     * each step must take its own answer before the next job runs.
     */
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();

    private void print(String job, Object result) {
        System.out.println(job + ": " + result);
    }

    private String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * The click comes before the wait because the answers awaited here only follow a button press.
     */
    private String pressAndWait(int button) throws Exception {
        Await.click(ShadowAlertDialog.getLatestAlertDialog(), button);
        return Await.next(results);
    }

    @Test
    public void play() throws Exception {
        ServerStub server = new ServerStub("1001", "zk_sample_app_key", "YOUR_PASSWORD");
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IDispatcherCb cb = new IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject data) {
                results.add("code " + code + (data == null ? "" : " " + data));
            }
        };

        // This is read before init, so it shows what was stored under zk_chameleon before this
        // run's channel steps.
        Map<String, ?> ids = RuntimeEnvironment.getApplication().getSharedPreferences("zk_chameleon", Context.MODE_PRIVATE).getAll();
        print("1 app start, stored ids", ids);
        ZKChannelInterface.init(activity, cb);
        print("2 channel init", Await.next(results));
        // A logout notice from the channel goes into the same queue, where whichever step waits
        // next would take it.
        ZKChannelInterface.login(activity, cb, new IAccountActionListener() {
            @Override
            public void onAccountLogout() {
                results.add("onAccountLogout");
            }
        });
        print("3 channel login", Await.next(results));
        // onLoginRsp gives its result directly, so this step takes nothing from the queue.
        print("4 login answer, onLoginRsp", ZKChannelInterface.onLoginRsp(new ZKChannelUserInfo("u1", "player", "token-1")));
        SDKPay.pay(activity, "{outTradeNo:'G1',totalCharge:600,productId:'p6',productName:'Gems',productAmount:60,productDesc:'60 gems',roleId:'r1',roleName:'Hero',serverId:'s1'}", new IPayListener() {
            @Override
            public void PaySuccess(String msg) {
                results.add(msg);
            }

            @Override
            public void PayFail(String msg) {
                results.add(msg);
            }
        });
        // The pay step waits for any toast rather than on the queue. It then prints the order
        // field the stub recorded from the client's last order request, along with that toast's
        // text.
        Await.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        print("5 pay, order " + server.lastRequest("payapi.vendor.example/order").get("order") + ", toast", ShadowToast.getTextOfLatestToast());
        ZKChannelInterface.exit(activity, cb);
        // Java evaluates the left operand of the concatenation first, so the dialog's message is
        // read before the button press answers it.
        print("6 exit, " + dialogMessage() + " confirmed", pressAndWait(AlertDialog.BUTTON_POSITIVE));
        ZKChannelInterface.logout(activity, cb);
        print("7 logout", Await.next(results));

        DemoSdk.Callback callback = new DemoSdk.Callback() {
            @Override
            public void callback(String s) {
                results.add(s);
            }
        };
        DemoSdk.init(activity, callback);
        DemoSdk.logout(activity, callback);
        // The two Await.next calls run left to right, so init's answer prints before logout's.
        print("8 demo init and logout", Await.next(results) + " " + Await.next(results));
        DemoSdk.onCreate(activity);
        DemoSdk.login(activity, callback);
        // The stub is still up with YOUR_PASSWORD, the password the passing login test uses, so
        // this step should print an authorize code beginning with AC.
        print("9 demo login, 登录", pressAndWait(AlertDialog.BUTTON_NEGATIVE));
        DemoSdk.buy(activity, "G1", 600, null, "p6", "Gems", 60, "60 gems", "r1", "Hero", "9", 0, "1", "guild", "S1", "s1", "", callback);
        print("10 demo buy, " + dialogMessage() + ", 支付", pressAndWait(AlertDialog.BUTTON_NEGATIVE));
        // onResume and then onPause run before exit, whose dialog shows the lifecycle flags as
        // JSON.
        DemoSdk.onResume(activity);
        DemoSdk.onPause(activity);
        DemoSdk.exit(activity, callback);
        print("11 demo exit, " + dialogMessage() + ", 退出", pressAndWait(AlertDialog.BUTTON_NEGATIVE));
        DemoSdk.logReport(activity, InfomationType.LEVEL_UP, new JSONObject("{\"level\":9}"));
        // No button is pressed here; the step only reads the report dialog's title and message.
        print("12 demo logReport", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() + " " + dialogMessage());
        Map<String, Object> params = DemoSdk.getServerPublicParams();
        print("13 demo signing, " + params + ", sign", DemoSdk.getSign(params));
        server.shutdown();
    }
}
