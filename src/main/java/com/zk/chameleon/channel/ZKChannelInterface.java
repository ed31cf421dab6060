/*
 * Gives the game a static front for the channel. Each method forwards to one ZhangKunOPChannelAPI
 * that is built when the class loads, so every caller shares that object's state. Results reach
 * the game through the IDispatcherCb it passes, except in buy, which turns the dispatcher result
 * into a ZKChannelUnionCallBack. The tests wait for init's code before they call login.
 */
package com.zk.chameleon.channel;

import android.app.Activity;

import com.zk.chameleon.channel.channel.ZhangKunOPChannelAPI;

import org.json.JSONObject;

/**
 * The game's entry to the channel: each call hands on to the program's one ChannelAPI.
 */
public class ZKChannelInterface {

    /**
     * Static and final, so one channel object exists for the whole process.
     */
    private static final ChannelAPI channelAPI = new ZhangKunOPChannelAPI();

    public static void init(Activity activity, IDispatcherCb cb) {
        channelAPI.init(activity, cb);
    }

    public static void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener) {
        channelAPI.login(activity, cb, accountActionListener);
    }

    public static boolean onLoginRsp(ZKChannelUserInfo loginInfo) {
        return channelAPI.onLoginRsp(loginInfo);
    }

    public static void exit(Activity activity, IDispatcherCb cb) {
        channelAPI.exit(activity, cb);
    }

    public static void logout(Activity activity, IDispatcherCb cb) {
        channelAPI.logout(activity, cb);
    }

    /**
     * The game gives no async callback URL, so the channel gets null for it. Code 0 reaches onSuccess,
     * any other code onFailure.
     */
    public static void buy(Activity activity, String outTradeNo, int totalCharge, String productId, String productName, int productAmount, String productDesc, String roleId, String roleName, String roleLevel, int currency, String vipLevel, String partyName, String serverId, String serverName, String extra, final ZKChannelUnionCallBack<Integer> callBack) {
        channelAPI.buy(activity, outTradeNo, totalCharge, null, productId, productName, productAmount, productDesc, roleId, roleName, roleLevel, currency, vipLevel, partyName, serverId, serverName, extra, new IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject data) {
                if (code == 0) {
                    // The value handed to onSuccess is the code itself, which on this branch is
                    // always 0.
                    callBack.onSuccess(code);
                } else {
                    // String.valueOf turns a null data into the text "null", so the game always
                    // receives a message.
                    callBack.onFailure(code, String.valueOf(data));
                }
            }
        });
    }
}
