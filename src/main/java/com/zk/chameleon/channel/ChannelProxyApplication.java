/*
 * Starts device identifier lookup once per process, when the application is created, and hands the
 * results to an IdentifierListener.
 */
package com.zk.chameleon.channel;

import android.app.Application;

import com.bun.supplier.IdentifierSdk;

public class ChannelProxyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        IdentifierSdk.init(this, new IdentifierListener(this));
    }
}
