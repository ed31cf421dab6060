/*
 * Declares what one channel must supply to the game: init, login, logout, two order forms, exit,
 * role event reports and every activity lifecycle hook. ZKChannelInterface holds one instance and
 * forwards the game's calls to it. Outcomes go back through the IDispatcherCb each call carries,
 * not through return values. The exceptions are onLoginRsp and logReport, which answer with a
 * boolean.
 */
package com.zk.chameleon.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * One channel's side of the SDK. Each call reports its result to IDispatcherCb.
 */
public abstract class ChannelAPI {

    public abstract void init(Activity activity, IDispatcherCb iDispatcherCb);

    public abstract void logout(Activity activity, IDispatcherCb cb);

    /**
     * The channel reports a later account logout to accountActionListener. The tests show that
     * logout reaches the listener given to the most recent login.
     */
    public abstract void login(Activity activity, IDispatcherCb iDispatcherCb, IAccountActionListener accountActionListener);

    /**
     * Takes the user that the game's server confirmed after login.
     */
    public abstract boolean onLoginRsp(ZKChannelUserInfo loginInfo);

    /**
     * The shorter order form, without currency, VIP level, party name or server name.
     */
    public abstract void buy(Activity activity, String outTradeNo, int totalCharge, String asyncCallbackUrl, String productId, String productName, int productAmount, String productDesc, String roleId, String roleName, String roleLevel, String serverId, String payExtra, IDispatcherCb iDispatcherCb);

    /**
     * The longer order form. ZKChannelInterface.buy always calls this one and passes null for
     * asyncCallbackUrl.
     */
    public abstract void buy(Activity activity, String outTradeNo, int totalCharge, String asyncCallbackUrl, String productId, String productName, int productAmount, String productDesc, String roleId, String roleName, String roleLevel, int currency, String vipLevel, String partyName, String serverId, String serverName, String payExtra, IDispatcherCb cb);

    public abstract void exit(Activity activity, IDispatcherCb iDispatcherCb);

    public abstract void onCreate(Activity activity, Bundle savedInstanceState);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void onStart(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onSaveInstanceState(Activity activity, Bundle outState);

    public abstract void onConfigurationChanged(Activity activity, Configuration newConfig);

    public abstract void onBackPressed(Activity activity);

    /**
     * Reports one role event together with its JSON details.
     */
    public abstract boolean logReport(Activity activity, InfomationType infomationType, JSONObject jsonObject);
}
