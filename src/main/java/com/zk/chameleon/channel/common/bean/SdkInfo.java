/*
 * Reads the game's ids and key from the manifest meta-data once, and keeps them as text for
 * building requests. The union server parameters and the signature read them through the shared
 * instance.
 */
package com.zk.chameleon.channel.common.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The game's settings from the manifest's meta-data.
 */
public class SdkInfo {
    private static SdkInfo sInstance;
    private String appId;
    private String unionChannel;
    private String appKey;
    private String channelAppId;

    public static SdkInfo getInstance() {
        if (sInstance == null) {
            sInstance = new SdkInfo();
        }
        return sInstance;
    }

    public void init(Context context) {
        Bundle metaData;
        try {
            // Without GET_META_DATA the metaData bundle would be null. The manifest must declare
            // meta-data, or the reads below fail.
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // String.valueOf turns a missing key into the text "null", and a numeric meta-data value
        // into its digits, so 1001 becomes "1001".
        appId = String.valueOf(metaData.get("ZK_APPID"));
        unionChannel = String.valueOf(metaData.get("ZK_Channel"));
        appKey = String.valueOf(metaData.get("ZK_APPKEY"));
        channelAppId = String.valueOf(metaData.get("VIVO_APPID"));
    }

    public String getAppId() {
        return appId;
    }

    public String getUnionChannel() {
        return unionChannel;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannelAppId() {
        return channelAppId;
    }
}
