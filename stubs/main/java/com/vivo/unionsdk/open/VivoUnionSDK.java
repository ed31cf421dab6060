// Stand-in for Vivo's channel SDK (sign-in and billing), which can't be had here; see README.
// Sign-in reports this device's account, exit asks the player in a dialog, and payV2 answers
// unpaid (-1) unless a test's own call to setPaid(true) was made.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.util.Log;

import java.util.List;
import java.util.UUID;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";
    private static Activity sActivity;
    private static VivoAccountCallback sAccountCallback;
    private static boolean sPaid;

    public static void onPrivacyAgreed(Context context) {
        Log.i(TAG, "privacy agreed");
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        sActivity = activity;
        sAccountCallback = callback;
    }

    /**
     * The store that installed the game, or "" when none did.
     */
    public static void getChannelInfo(ChannelInfoCallback callback) {
        String installer = sActivity.getPackageManager().getInstallerPackageName(sActivity.getPackageName());
        callback.onReadResult(installer == null ? "" : installer);
    }

    /**
     * Signs in the device's account: a stable open id for this device and game, a new token each time.
     */
    public static void login(Activity activity) {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String openId = UUID.nameUUIDFromBytes((androidId + activity.getPackageName()).getBytes()).toString().replace("-", "");
        // Here the callback runs at once inside login, with no screen shown. Vivo's SDK instead
        // opens its account sign-in screen and reports the result later.
        sAccountCallback.onVivoAccountLogin("vivo_" + openId.substring(0, 8), openId, UUID.randomUUID().toString());
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }

    public static void payV2(Activity activity, final VivoPayInfo payInfo, final VivoPayCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "payV2 " + payInfo.cpOrderNo + " amount " + payInfo.orderAmount);
                callback.onVivoPayResult(sPaid ? 0 : -1, new OrderResultInfo(sPaid ? "vivo" + payInfo.cpOrderNo : null));
            }
        });
    }

    public static void reportOrderComplete(List<String> transNos, boolean isSupplement) {
        // This only logs. Vivo's SDK sends these transaction numbers to its server to mark the
        // orders delivered.
        Log.i(TAG, "reportOrderComplete " + transNos);
    }

    /**
     * For tests only: whether the player pays.
     */
    public static void setPaid(boolean paid) {
        sPaid = paid;
    }
}
