/*
 * A mock channel SDK that answers a host game's init, login, payment, exit and lifecycle calls
 * with dialogs and plain string results passed to a Callback. Each lifecycle hook only sets a
 * static flag, and exit shows those flags in its dialog. onCreate stores the Activity that
 * getMetaData reads manifest meta-data from, so it must run before login for app_id, ad_id and the
 * app key to resolve. Login is the only call that goes to the network: it builds a TreeMap of
 * common params, signs them with getSign, posts them and reports the authorize code or an
 * "error"-prefixed message.
 */
package com.welrilio.channel.demosdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.ZKChannelUserInfo;
import com.welrilio.channel.demosdk.utils.EncryptUtil;
import com.welrilio.channel.demosdk.utils.HttpUtil;
import com.welrilio.channel.demosdk.utils.MapUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so every caller in the process shares one set of flags and one stored
 * Activity.
 */
public class DemoSdk {

    /**
     * Set only by onCreate; while it is null, getMetaData returns null for every key.
     */
    private static Activity context;

    /**
     * These flags are only ever set to true and never reset, so exit reports whether each hook has
     * been called at least once since the class was loaded.
     */
    private static boolean init;
    private static boolean onCreate;
    private static boolean onPause;
    private static boolean onResume;
    private static boolean onStop;
    private static boolean onDestroy;
    private static boolean onRestart;
    private static boolean onStart;
    private static boolean onActivityResult;
    private static boolean onNewIntent;
    private static boolean onRequestPermissionsResult;
    private static boolean onConfigurationChanged;
    private static boolean onBackPressed;
    private static boolean onSaveInstanceState;
    private static boolean logReport;

    /**
     * The activity argument is unused; the callback always receives "{}", the text of an empty
     * JSONObject.
     */
    public static void init(Activity activity, final Callback callback) {

        init = true;
        Log.i("ZkSdk", "init");

        JSONObject jsonObject = new JSONObject();
        callback.callback(jsonObject.toString());
    }

    public static void logout(Activity activity, final Callback callback) {
        Log.i("ZkSdk", "logout");
        callback.callback("{}");
    }

    public static void login(Activity activity, final Callback callback) {
        Log.i("ZkSdk", "login");

        // The params come back as a TreeMap, so keys iterate in sorted order when they are signed.
        final Map params = getServerPublicParams();
        params.put("login_username", "demo_user_0001");
        params.put("login_password", "YOUR_PASSWORD");
        params.put("scope", "base");
        // The sign is computed before "extra" is added, so extra is posted but is not covered by
        // the signature.
        params.put("sign", getSign(params));
        params.put("extra", "{\"application_name\":\"JHSDKdemo\",\"application_version\":\"1\",\"client_id\":\"00000000-0000-0000-0000-000000000000\",\"device_name\":\"HUAWEI LYA-AL00\",\"imei\":\"000000000000000\",\"imsi\":\"000000000000000\",\"os\":\"0\",\"package_name\":\"com.example.jhsdkdemo\",\"screen_size\":\"1080|2265\",\"sdk_version\":\"4.1.12\",\"system_version\":\"9\"}");

        new AlertDialog.Builder(activity)
                .setTitle("这是登录界面")
                .setNegativeButton(
                        "登录",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // OkHttp runs these callbacks on a background thread, so the
                                // Callback must not touch views directly.
                                HttpUtil.getInstance().post("https://userapi.demo.example/authorize", params, new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        // Results are distinguished by a prefix: an authorize code
                                        // on success, "error" plus a reason on failure, and "no"
                                        // when the user cancels.
                                        callback.callback("error网络错误～");
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        // The body is read before the status check so the text is
                                        // available on either branch; an OkHttp body can be read
                                        // only once.
                                        String message = response.body().string();
                                        if (response.code() == 200) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(message);
                                                int state = jsonObject.getInt("state");
                                                // Only state 1 counts as success; any other state
                                                // passes the server's msg back after the "error"
                                                // prefix.
                                                if (state == 1) {
                                                    JSONObject data = jsonObject.getJSONObject("data");
                                                    callback.callback(data.getString("authorize_code"));
                                                } else {
                                                    String msg = jsonObject.getString("msg");
                                                    callback.callback("error" + msg);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                callback.callback("error数据解释错误");
                                            }
                                        } else {
                                            callback.callback("error服务器出错了～" + response.message());
                                        }
                                    }
                                });
                            }
                        })
                .setNeutralButton(
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.callback("no");
                            }
                        })
                .show();
    }

    /**
     * Only logs the user info as JSON; it sends nothing back to the caller.
     */
    public static void onLoginRsp(ZKChannelUserInfo info) {
        Log.i("ZkSdk", "onLoginRsp: " + new Gson().toJson(info));
    }

    public static void buy(Activity activity, String outTradeNo, int totalCharge, String asyncCallbackUrl, final String productId, String productName, int productAmount, String productDesc, String roleId, String roleName,
                           String roleLevel, int balance, String vipLevel, String unionName, String serverName, String serverId, String extend, final Callback callback) {

        // Every value is stored as a String, so int arguments such as totalCharge 600 become "600"
        // in the JSON shown to the user.
        final Map map = new HashMap();
        map.put("outTradeNo", outTradeNo);
        map.put("totalCharge", String.valueOf(totalCharge));
        map.put("asyncCallbackUrl", asyncCallbackUrl);
        map.put("productId", productId);
        map.put("productName", productName);
        map.put("productAmount", String.valueOf(productAmount));
        map.put("productDesc", productDesc);
        map.put("roleId", roleId);
        map.put("roleName", roleName);
        map.put("roleLevel", roleLevel);
        map.put("balance", String.valueOf(balance));
        map.put("vipLevel", vipLevel);
        map.put("unionName", unionName);
        map.put("serverName", serverName);
        map.put("serverId", serverId);
        map.put("extend", extend);

        Log.i("ZkSdk", "buy: " + new Gson().toJson(map));

        // No request is made; pressing the pay button just reports "pay", and cancel reports "no".
        new AlertDialog.Builder(activity)
                .setTitle("这是支付界面")
                .setMessage(new Gson().toJson(map))
                .setNegativeButton(
                        "支付",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callback.callback("pay");
                            }
                        })
                .setNeutralButton(
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.callback("no");
                            }
                        })
                .show();
    }

    public static void exit(Activity activity, final Callback callback) {
        // Boolean values are autoboxed, so Gson writes them as true/false, for example
        // {"init":true,"onPause":false,...}.
        Map map = new HashMap();
        map.put("init", init);
        map.put("onCreate", onCreate);
        map.put("onPause", onPause);
        map.put("onResume", onResume);
        map.put("onStop", onStop);
        map.put("onDestroy", onDestroy);
        map.put("onRestart", onRestart);
        map.put("onStart", onStart);
        map.put("onActivityResult", onActivityResult);
        map.put("onNewIntent", onNewIntent);
        map.put("onRequestPermissionsResult", onRequestPermissionsResult);
        map.put("onConfigurationChanged", onConfigurationChanged);
        map.put("onBackPressed", onBackPressed);
        map.put("onSaveInstanceState", onSaveInstanceState);
        map.put("logReport", logReport);

        String msg = new Gson().toJson(map);
        Log.i("ZkSdk", "exit: " + msg);

        // The dialog shows the flag snapshot; the caller gets "exit" or "no" depending on the
        // button.
        new AlertDialog.Builder(activity)
                .setTitle("是否确认要退出？")
                .setMessage(msg)
                .setNegativeButton(
                        "退出",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callback.callback("exit");
                            }
                        })
                .setNeutralButton(
                        "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.callback("no");
                            }
                        })
                .show();
    }

    /**
     * Keeps this Activity for later meta-data lookups; a later call replaces the earlier one.
     */
    public static void onCreate(Activity context) {
        onCreate = true;
        DemoSdk.context = context;
        Log.i("ZkSdk", "onCreate");
    }

    public static void onPause(Activity activity) {
        onPause = true;
        Log.i("ZkSdk", "onPause");
    }

    public static void onResume(Activity activity) {
        onResume = true;
        Log.i("ZkSdk", "onResume");
    }

    public static void onStop(Activity activity) {
        onStop = true;
        Log.i("ZkSdk", "onStop");
    }

    public static void onDestroy(Activity activity) {
        onDestroy = true;
        Log.i("ZkSdk", "onDestroy");
    }

    public static void onRestart(Activity activity) {
        onRestart = true;
        Log.i("ZkSdk", "onRestart");
    }

    public static void onStart(Activity activity) {
        onStart = true;
        Log.i("ZkSdk", "onStart");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        onActivityResult = true;
        Log.i("ZkSdk", "onActivityResult");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        onNewIntent = true;
        Log.i("ZkSdk", "onNewIntent");
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults) {
        onRequestPermissionsResult = true;
        Log.i("ZkSdk", "onRequestPermissionsResult");
    }

    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        onConfigurationChanged = true;
        Log.i("ZkSdk", "onConfigurationChanged");
    }

    public static void onBackPressed(Activity activity) {
        onBackPressed = true;
        Log.i("ZkSdk", "onBackPressed");
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
        onSaveInstanceState = true;
        Log.i("ZkSdk", "onSaveInstanceState");
    }

    /**
     * The dialog has no buttons, so it is closed only by dismissing it; the report is logged after
     * the dialog is shown.
     */
    public static void logReport(Activity activity, InfomationType type, JSONObject extraJsonStr) {
        logReport = true;

        new AlertDialog.Builder(activity)
                .setTitle("Report" + type.name())
                .setMessage(extraJsonStr.toString())
                .show();

        Log.i("ZkSdk", "logReport " + type.name() + " " + extraJsonStr.toString());
    }

    /**
     * 得到公共的请求参数
     * app_id, ad_id, time
     */
    public static Map<String, Object> getServerPublicParams() {
        // A TreeMap keeps the keys sorted: ad_id, app_id, time.
        Map<String, Object> param = new TreeMap<>();
        param.put("app_id", getMetaData("ZK_APPID"));
        param.put("ad_id", getMetaData("ZK_Channel"));
        // Milliseconds are divided by 1000 with integer division, so 12345678 ms becomes "12345".
        param.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        return param;
    }

    /**
     * 获取metaData
     *
     * @param key
     */
    private static String getMetaData(String key) {
        // Returns null when no Activity has been stored, when the package cannot be found, or when
        // the app has no meta-data at all.
        if (context != null) {
            ApplicationInfo appInfo = null;
            try {
                appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            if (appInfo.metaData != null) {
                // String.valueOf turns a missing key into the text "null" rather than null, and a
                // numeric meta-data value into its decimal text.
                return String.valueOf(appInfo.metaData.get(key));
            }
        }
        return null;
    }

    public static String getSign(Map<String, Object> params) {
        Map<String, Object> map = MapUtil.sortMapByKey(params); //按Key进行排序
        StringBuilder builder = new StringBuilder();
        Set<String> keys = map.keySet();
        // Each entry adds "key=value&", so {a=1, b=2} builds "a=1&b=2&".
        for (String key : keys) {
            builder.append(key + "=" + map.get(key) + "&");
        }
        // The params must not be empty, or the builder is empty and deleteCharAt(-1) throws.
        builder.deleteCharAt(builder.length() - 1); //去掉之前多加的一个&字符
        //加上ZK_APPKEY
        String s = builder.append(getMetaData("ZK_APPKEY")).toString();
        return EncryptUtil.md5(s);
    }

    /**
     * Every result reaches the caller as one String, so callers tell outcomes apart by its
     * content.
     */
    public interface Callback {
        void callback(String s);
    }
}
