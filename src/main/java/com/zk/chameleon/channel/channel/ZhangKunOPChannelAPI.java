/*
 * Maps the generic ChannelAPI contract onto the UnionSDK singleton, turning its callbacks into
 * IDispatcherCb integer codes: 0 for success, 1008, 4 and 11 for init, login and pay failures, and
 * 1 when the player stays in the game at exit. State passes between calls through fields: init
 * saves the activity, login saves the account listener, and onLoginRsp saves the access token that
 * buy copies into each order. So the expected order is init, then login, then onLoginRsp, then
 * buy. Some lifecycle hooks forward to UnionSDK and the rest are empty.
 */
package com.zk.chameleon.channel.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zk.chameleon.UnionSDK;
import com.zk.chameleon.channel.common.bean.PayInfo;
import com.zk.chameleon.channel.common.bean.UnionUserInfo;
import com.zk.chameleon.interfaces.ExitCallBack;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.server.login.LoginResponse;
import com.zk.chameleon.channel.ChannelAPI;
import com.zk.chameleon.channel.IAccountActionListener;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.JsonMaker;
import com.zk.chameleon.channel.ZKChannelUserInfo;

import org.json.JSONObject;

public class ZhangKunOPChannelAPI extends ChannelAPI {
    /**
     * Null until onLoginRsp has run; buy sends whatever value it holds at that moment.
     */
    private String accessToken;

    /**
     * Set in login and read only when the logout callback fires, so a logout before any login is
     * dropped by that callback's null check.
     */
    private IAccountActionListener accountActionListener;
    private Activity activity;

    @Override
    public void init(Activity activity, final IDispatcherCb iDispatcherCb) {
        // The logout callback is registered before init, because an IUnionYSdk implementation such
        // as UnionVivoSDK reports init failure when no logout callback was set first.
        UnionSDK.getInstance().setLogoutCallBack(new UnionCallBack() {
            @Override
            public void onSuccess(Object loginResponse) {
                if (accountActionListener != null) {
                    accountActionListener.onAccountLogout();
                }
            }

            // A failed logout is ignored, so the account listener hears only about successful
            // logouts.
            @Override
            public void onFailure(String errorMsg) {

            }
        });
        UnionSDK.getInstance().init(activity, new UnionCallBack() {
            @Override
            public void onSuccess(Object o) {
                iDispatcherCb.onFinished(0, null);
            }

            @Override
            public void onFailure(String msg) {
                iDispatcherCb.onFinished(1008, null);
            }
        });
        // The activity is saved only after init is requested; onLoginRsp passes this field to
        // UnionSDK, so calling onLoginRsp without init passes null.
        this.activity = activity;
    }

    @Override
    public void logout(Activity activity, IDispatcherCb cb) {
        // cb is not invoked; any logout notice arrives through the logout callback registered in
        // init.
        UnionSDK.getInstance().logout(activity);
    }

    @Override
    public void login(Activity activity, final IDispatcherCb iDispatcherCb, final IAccountActionListener accountActionListener) {
        this.accountActionListener = accountActionListener;
        UnionSDK.getInstance().login(activity, new UnionCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse response) {
                // Only the authorization code goes back, wrapped by JsonMaker; the access token
                // comes later through onLoginRsp.
                String auth_code = response.getAuthorizeCode();
                iDispatcherCb.onFinished(0, JsonMaker.makeLoginResponse(auth_code));
            }

            @Override
            public void onFailure(String msg) {
                iDispatcherCb.onFinished(4, null);
            }
        });
    }

    @Override
    public boolean onLoginRsp(ZKChannelUserInfo loginInfo) {
        // Stored for later orders before the user info is forwarded; the method always reports
        // false.
        accessToken = loginInfo.getAccesstoken();
        UnionUserInfo userInfo = new UnionUserInfo();
        userInfo.setAccess_token(accessToken);
        userInfo.setUnion_user_id(loginInfo.getUserId());
        userInfo.setUnion_user_account(loginInfo.getUserAccount());
        UnionSDK.getInstance().onLoginRsp(activity, userInfo);
        return false;
    }

    @Override
    public void buy(Activity activity, String outTradeNo, int totalCharge, String asyncCallbackUrl, String productId, String productName, int productAmount, String productDesc, String roleId, String roleName, String roleLevel, String serverId, String payExtra, final IDispatcherCb iDispatcherCb) {
        PayInfo payInfo = new PayInfo();
        payInfo.setOut_trade_no(outTradeNo);
        payInfo.setTotal_charge(totalCharge);
        // Null unless onLoginRsp ran before this order.
        payInfo.setAccess_token(accessToken);
        payInfo.setAsync_callback_url(asyncCallbackUrl);
        payInfo.setProduct_id(productId);
        payInfo.setProduct_name(productName);
        payInfo.setProduct_amount(productAmount);
        payInfo.setProduct_desc(productDesc);
        // Integer arithmetic: productAmount 60 and totalCharge 600 give 6000 / 600 = 10, and any
        // fraction is dropped. A totalCharge of 0 throws ArithmeticException before payment
        // starts, and productAmount above 21474836 overflows the multiplication.
        payInfo.setRate(productAmount*100/totalCharge);
        // roleLevel is accepted but not copied into the order; currency code and pay type below
        // are fixed values.
        payInfo.setRole_id(roleId);
        payInfo.setRole_name(roleName);
        payInfo.setServer_id(serverId);
        payInfo.setExtend(payExtra);
        payInfo.setCurrency_code("CNY");
        payInfo.setPay_type(91);
        UnionSDK.getInstance().pay(activity, payInfo, new UnionCallBack<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                iDispatcherCb.onFinished(0, null);
            }

            @Override
            public void onFailure(String msg) {
                iDispatcherCb.onFinished(11, null);
            }
        });
    }

    @Override
    public void exit(Activity activity, final IDispatcherCb iDispatcherCb) {
        UnionSDK.getInstance().exit(activity, new ExitCallBack() {
            @Override
            public void onContinueGame() {
                // Cancelling the exit dialog yields 1 and confirming yields 0.
                iDispatcherCb.onFinished(1, null);
            }

            @Override
            public void onExitGame() {
                iDispatcherCb.onFinished(0, null);
            }
        });
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        UnionSDK.getInstance().onCreate(activity, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        UnionSDK.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        UnionSDK.getInstance().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        UnionSDK.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        UnionSDK.getInstance().onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        UnionSDK.getInstance().onRestart(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        UnionSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public boolean logReport(Activity activity, InfomationType infomationType, JSONObject jsonObject) {
        return false;
    }

    @Override
    public void buy(Activity activity, String outTradeNo, int totalCharge, String asyncCallbackUrl, String productId, String productName, int productAmount, String productDesc, String roleId, String roleName, String roleLevel, int currency, String vipLevel, String partyName, String serverId, String serverName, String payExtra, IDispatcherCb cb) {
        // This longer overload drops currency, vipLevel, partyName and serverName and delegates to
        // the shorter buy.
        buy(activity, outTradeNo, totalCharge, asyncCallbackUrl, productId, productName, productAmount, productDesc, roleId, roleName, roleLevel, serverId, payExtra, cb);
    }
}
