/*
 * Gives the game one object that forwards each call unchanged to the vivo channel object. Account,
 * login, pay and exit calls go through IUnionYSdk, and activity lifecycle events go through
 * IActivityLifecycle. Apart from those two references it keeps no state of its own. Results
 * therefore return only through the callbacks the game hands in.
 */
package com.zk.chameleon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zk.chameleon.channel.common.bean.PayInfo;
import com.zk.chameleon.channel.common.bean.UnionUserInfo;
import com.zk.chameleon.interfaces.ExitCallBack;
import com.zk.chameleon.interfaces.IActivityLifecycle;
import com.zk.chameleon.interfaces.IUnionYSdk;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.server.login.LoginResponse;
import com.zk.xg.vivo.UnionVivoSDK;

/**
 * The union layer: hands each call on to the channel SDK that this build carries.
 */
public class UnionSDK {
    private static UnionSDK sInstance;
    /**
     * UnionVivoSDK implements both IUnionYSdk and IActivityLifecycle, so the same channel class
     * serves the account calls and the lifecycle events.
     */
    private final IUnionYSdk unionYSdk = UnionVivoSDK.getInstance();
    private final IActivityLifecycle lifecycle = UnionVivoSDK.getInstance();

    /**
     * The instance is created lazily, and the first call is also what fills both channel
     * references.
     */
    public static UnionSDK getInstance() {
        if (sInstance == null) {
            sInstance = new UnionSDK();
        }
        return sInstance;
    }

    public void setLogoutCallBack(UnionCallBack unionCallBack) {
        unionYSdk.setLogoutCallBack(unionCallBack);
    }

    public void init(Activity activity, UnionCallBack unionCallBack) {
        unionYSdk.init(activity, unionCallBack);
    }

    public void login(Activity activity, UnionCallBack<LoginResponse> unionCallBack) {
        unionYSdk.login(activity, unionCallBack);
    }

    public void onLoginRsp(Activity activity, UnionUserInfo userInfo) {
        unionYSdk.onLoginRsp(activity, userInfo);
    }

    public void logout(Activity activity) {
        // No callback is passed to the varargs logout, so the channel receives an empty callback
        // array.
        unionYSdk.logout(activity);
    }

    public void pay(Activity activity, PayInfo payInfo, UnionCallBack unionCallBack) {
        unionYSdk.pay(activity, payInfo, unionCallBack);
    }

    public void exit(Activity activity, ExitCallBack exitCallBack) {
        unionYSdk.exit(activity, exitCallBack);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        lifecycle.onCreate(activity, savedInstanceState);
    }

    public void onPause(Activity activity) {
        lifecycle.onPause(activity);
    }

    public void onResume(Activity activity) {
        lifecycle.onResume(activity);
    }

    public void onStop(Activity activity) {
        lifecycle.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        lifecycle.onDestroy(activity);
    }

    public void onRestart(Activity activity) {
        lifecycle.onRestart(activity);
    }

    /**
     * Unlike the other lifecycle hooks, this one carries no Activity, because IActivityLifecycle
     * declares it that way.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lifecycle.onActivityResult(requestCode, resultCode, data);
    }
}
