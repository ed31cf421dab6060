/*
 * Implements the union SDK interface over the vivo game SDK as a single shared instance. init
 * needs the logout callback set first and then reports app activation to the account server. login
 * runs the vivo account login, sends the vivo openId and token to the account server, and keeps
 * the openId. onLoginRsp stores the user info whose access token payment needs. Payment first
 * creates an order on the pay server, then opens vivo payment with the returned order number and
 * signature. Context arguments are cast to Activity on the login, exit and payment paths, and the
 * lifecycle hooks do nothing.
 */
package com.zk.xg.vivo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zk.chameleon.channel.common.bean.DeviceInfo;
import com.zk.chameleon.channel.common.bean.PayInfo;
import com.zk.chameleon.channel.common.bean.SdkInfo;
import com.zk.chameleon.channel.common.bean.ServiceInfo;
import com.zk.chameleon.channel.common.bean.UnionUserInfo;
import com.zk.chameleon.channel.utils.LogUtil;
import com.zk.chameleon.channel.utils.TimeUtil;
import com.zk.chameleon.channel.utils.UiUtil;
import com.zk.chameleon.httpserver.AccountHttpHelper;
import com.zk.chameleon.httpserver.PayHttpHelper;
import com.zk.chameleon.interfaces.ExitCallBack;
import com.zk.chameleon.interfaces.IActivityLifecycle;
import com.zk.chameleon.interfaces.IUnionYSdk;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.server.login.LoginResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class UnionVivoSDK implements IUnionYSdk, IActivityLifecycle {

    /**
     * Given to vivo as the notify URL of every payment. The caller's async callback URL goes only
     * to the pay server.
     */
    public static final String PAY_VIVO_CALLBACK_URL = "https://payapi.vendor.example/provider/vivo/payment";

    /**
     * Set by onLoginRsp; orderPay reads its access token, so paying before onLoginRsp throws
     * NullPointerException.
     */
    private UnionUserInfo mUserInfo;
    private static UnionVivoSDK sInstance;
    /**
     * The vivo openId from the latest vivo account login, sent to vivo as the external user id of
     * each payment.
     */
    private String mOpenId;
    /**
     * True while no exit dialog is open. exit clears it and either vivo exit outcome restores it,
     * so exit calls made while the dialog is showing are ignored and their callbacks never fire.
     */
    boolean isExit = true;
    /**
     * Must be set through setLogoutCallBack before init; logout invokes it directly.
     */
    private UnionCallBack mLogoutUnionCallBack;

    private UnionVivoSDK() {
    }

    /**
     * Created on the first call and returned unchanged afterwards.
     */
    public static UnionVivoSDK getInstance() {
        if (sInstance == null) {
            sInstance = new UnionVivoSDK();
        }
        return sInstance;
    }

    @Override
    public void init(final Context context, final UnionCallBack unionCallBack) {
        SdkInfo.getInstance().init(context);
        DeviceInfo.getInstance().init(context);
        // A null argument throws instead of being reported through the callback.
        if (unionCallBack == null || context == null) {
            throw new RuntimeException("UnionVivoSDK init fail,UnionCallBack or context can not be null");
        }
        // A missing logout callback is reported through onFailure, and init stops before vivo or
        // the server is contacted.
        if (mLogoutUnionCallBack == null) {
            String errorMsg = "UnionSDK init fail,请把 setLogoutCallBack 放在 init 接口前调用";
            LogUtil.e(errorMsg);
            unionCallBack.onFailure(errorMsg);
            return;
        }
        // vivo is told that privacy terms were accepted before the activation request is built.
        VivoUnionSDK.onPrivacyAgreed(context);
        LogUtil.d("===*===");
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("app_id", SdkInfo.getInstance().getAppId());
        dataMap.put("ad_id", SdkInfo.getInstance().getUnionChannel());
        dataMap.put("action_type", "active");
        dataMap.put("app_store_type", "vivo");
        dataMap.put("time", TimeUtil.unixTimeString());
        dataMap.put("extra", DeviceInfo.getInstance().getExtraData());
        dataMap.put("app_version",""+DeviceInfo.getInstance().getVersionCode());
        dataMap.put("os", "1");
        dataMap.put("clientid", DeviceInfo.getInstance().getIMEI());
        // Activation success is forwarded unchanged. Failure never reaches unionCallBack; it opens
        // the dialog below instead.
        AccountHttpHelper.getInstance().activate(dataMap, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                unionCallBack.onSuccess(o);
            }

            @Override
            public void onFailure(String arg0) {
                showInitFailedDialog(context);
            }
        });
    }

    /**
     * Runs on the UI thread. The dialog cannot be cancelled and its only button finishes the
     * activity, so after a failed activation the game cannot continue.
     */
    private void showInitFailedDialog(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setCancelable(false);
                dialog.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((Activity) context).finish();
                    }
                }).setMessage("初始化失败").create().show();
            }
        });
    }

    @Override
    public void login(final Context context, final UnionCallBack<LoginResponse> unionCallBack) {
        if (unionCallBack == null || context == null) {
            throw new RuntimeException("UnionVivoSDK login fail,UnionCallBack or context can not be null");
        }
        // The account callback is registered before VivoUnionSDK.login is called, so the login
        // outcome has a receiver.
        VivoUnionSDK.registerAccountCallback((Activity) context, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String userName, final String openId, final String authToken) {
                Log.d("ZKVV", "openid:" + openId);
                // The channel info string is read first, then sent as vivo_adid inside the
                // oauth_info entry of extra.
                VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
                            @Override
                            public void onReadResult(String channel_info) {

                                Map<String, Object> params = ServiceInfo.getServerPublicParams();
                                params.put("scope", "base");
                                params.put("os", "android");
                                params.put("oauth_type", "vivo");

                                params.put("open_id", openId);
                                params.put("token", authToken);

                                Log.d("ZKVV", "channel info read");
                                // putSign runs before extra is added, so extra is attached only
                                // after the signing step.
                                params = ServiceInfo.putSign(params);
                                HashMap<String, Object> extraData = DeviceInfo.getInstance().getExtraData();
                                Log.d("ZKVV", "Vivo ADinfp:" + channel_info);
                                HashMap<String, Object> vivoMap = new HashMap<>();
                                vivoMap.put("vivo_adid", channel_info);
                                extraData.put("oauth_info", vivoMap);
                                params.put("extra", extraData);
                                Log.d("ZKVV", "login success");
                                // The openId is kept before the server answers, so it stays set
                                // even if the server login then fails.
                                mOpenId = openId;
                                Log.d("===ZKVV", "login params:" + params.keySet());
                                AccountHttpHelper.getInstance().login(context, params,
                                        new UnionCallBack<LoginResponse>() {
                                            @Override
                                            public void onSuccess(LoginResponse loginResponse) {
                                                unionCallBack.onSuccess(loginResponse);
                                                Log.d("===ZKVV", "login onSuccess:");
                                            }

                                            @Override
                                            public void onFailure(String msg) {
                                                Log.d("===ZKVV", "===" + msg);
                                                showFailedToast(context, msg);
                                                // After a toast showing the server message, failure
                                                // is reported with the string 4.
                                                unionCallBack.onFailure("4");
                                            }
                                        });
                            }
                        }

                );
            }

            // vivo logout and login cancel are only logged; neither unionCallBack nor the logout
            // callback is called.
            @Override
            public void onVivoAccountLogout(int code) {
                Log.d("ZKVV", "logout");
                LogUtil.e("-----" + code);
            }

            @Override
            public void onVivoAccountLoginCancel() {
                Log.d("ZKVV", "cancel");
                LogUtil.i("-----登录取消");
            }
        });
        Log.d("ZKVV", "login");
        VivoUnionSDK.login((Activity) context);
    }

    private void showFailedToast(final Context context, final String msg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void logout(Context context, UnionCallBack... unionCallBack) {
        // Does not sign out of vivo. It only invokes the stored logout callback with null and
        // ignores the varargs, and it throws NullPointerException if setLogoutCallBack was never
        // called.
        mLogoutUnionCallBack.onSuccess(null);
    }

    @Override
    public void pay(final Context context, PayInfo payInfo, final UnionCallBack unionCallBack) {
        orderPay(context, payInfo, unionCallBack);
    }

    @Override
    public void exit(final Context context, final ExitCallBack exitCallBack) {

        // The flag is cleared before the vivo dialog opens, so a second call arriving meanwhile is
        // skipped.
        if (isExit) {
            isExit = false;
            VivoUnionSDK.exit((Activity) context, new VivoExitCallback() {
                @Override
                public void onExitCancel() {
                    Log.d("ZKVV", "onExitCancel");
                    isExit = true;
                    exitCallBack.onContinueGame();
                }

                @Override
                public void onExitConfirm() {
                    Log.d("ZKVV", "onExitConfirm");
                    isExit = true;
                    exitCallBack.onExitGame();
                }
            });
        }
    }

    @Override
    public void setLogoutCallBack(UnionCallBack unionCallBack) {
        // Rejecting null here lets init rely on the stored callback being non-null.
        if (unionCallBack == null) {
            throw new RuntimeException("UnionVivoSDK logout fail,UnionCallBack can not be null");
        }
        mLogoutUnionCallBack = unionCallBack;
    }

    @Override
    public void onLoginRsp(Context context, UnionUserInfo userInfo) {
        mUserInfo = userInfo;
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Joins entries as key=value pairs separated by &, then drops the trailing &. For example,
     * {vivo_appid=123} becomes vivo_appid=123. Pairs follow the map's iteration order, and an
     * empty map makes deleteCharAt(-1) throw.
     */
    private String bindmap(Map<String, String> extendMap) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : extendMap.entrySet()) {
            builder.append(entry.getKey() + "=" + entry.getValue() + "&");
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    private void orderPay(final Context context, final PayInfo payInfo, final UnionCallBack unionCallBack) {
        //构建服务端下单参数
        Map<String, Object> params = ServiceInfo.getServerPublicParams();
        // The public params plus this token are signed before the order is added, so order is
        // attached after putSign.
        params.put("access_token", mUserInfo.getAccess_token());
        Map<String, String> extendMap = new HashMap<>();
        extendMap.put("vivo_appid", SdkInfo.getInstance().getChannelAppId());
        params = ServiceInfo.putSign(params);
        // The TreeMap keeps the order fields sorted by key.
        Map<String, String> orderParams = new TreeMap<>();
        orderParams.put("out_trade_no", payInfo.getOutTradeNo());
        orderParams.put("callback_url", payInfo.getAsync_callback_url());
        orderParams.put("product_amount", String.valueOf(payInfo.getProduct_amount()));
        orderParams.put("product_desc", payInfo.getProduct_desc());
        orderParams.put("product_id", payInfo.getProduct_id());
        orderParams.put("product_name", payInfo.getProduct_name());
        orderParams.put("rate", String.valueOf(payInfo.getRate()));
        orderParams.put("role_id", payInfo.getRole_id());
        orderParams.put("role_name", payInfo.getRole_name());
        orderParams.put("total_charge", String.valueOf(payInfo.getTotal_charge()));
        orderParams.put("currency_code", payInfo.getCurrency_code());
        orderParams.put("server_id", payInfo.getServer_id());
        // Pay type is always sent as 93, whatever payInfo carries.
        orderParams.put("pay_type", "93");
        orderParams.put("extend", bindmap(extendMap));
        params.put("order", orderParams);
        // unionCallBack is not called on any path of the payment flow; outcomes appear only as
        // toasts.
        PayHttpHelper.getInstance().pay(params, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                // The success value is cast to JSONObject; missing zk_orderno or signature become
                // empty strings.
                JSONObject contentJson = (JSONObject) o;
                final String zkOrderNo = contentJson.optString("zk_orderno");
                String signature = contentJson.optString("signature");

                VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
                // vivo receives the pay server's order number instead of outTradeNo, and the
                // amount is total_charge written as a decimal string.
                builder.setAppId(SdkInfo.getInstance().getChannelAppId())
                        .setNotifyUrl(PAY_VIVO_CALLBACK_URL)
                        .setCpOrderNo(zkOrderNo)
                        .setOrderAmount(payInfo.getTotal_charge() + "")
                        .setExtUid(mOpenId)
                        .setVivoSignature(signature)
                        .setProductName(payInfo.getProduct_name())
                        .setProductDes(payInfo.getProduct_desc());

                VivoPayInfo vivoPayInfo = builder.build();
                VivoUnionSDK.payV2((Activity) context, vivoPayInfo, new VivoPayCallback() {
                    @Override
                    public void onVivoPayResult(int code, OrderResultInfo orderResultInfo) {
                        // Only code 0 reports the vivo transaction number back as complete. Codes
                        // other than 0, -1 and -100 show no toast.
                        if (code == 0) {//充值成功
                            List<String> list = new ArrayList<>();
                            list.add(orderResultInfo.getTransNo());
                            VivoUnionSDK.reportOrderComplete(list, false);
                            UiUtil.showShortToast(context, "支付成功");
                        } else if (code == -1) {//支付取消
                            UiUtil.showShortToast(context, "支付取消");
                        } else if (code == -100) {//支付错误
                            UiUtil.showShortToast(context, "未知错误,请重启应用或联系客服");
                        }
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                UiUtil.showShortToastOnUiThread(context, msg);
            }
        });
    }
}
