/*
 * Builds the shared union request parameters and signs them. Callers start from
 * getServerPublicParams, add their own fields, then call putSign last so that the signature covers
 * everything put so far.
 */
package com.zk.chameleon.channel.common.bean;

import com.welrilio.channel.demosdk.utils.EncryptUtil;
import com.welrilio.channel.demosdk.utils.MapUtil;
import com.zk.chameleon.channel.utils.TimeUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * Parameters that every union server request carries, and its signature.
 */
public class ServiceInfo {

    public static Map<String, Object> getServerPublicParams() {
        Map<String, Object> params = new TreeMap<>();
        params.put("app_id", SdkInfo.getInstance().getAppId());
        params.put("ad_id", SdkInfo.getInstance().getUnionChannel());
        // Seconds, not milliseconds, as TimeUtil gives them.
        params.put("time", TimeUtil.unixTimeString());
        return params;
    }

    /**
     * Adds "sign": the md5 of the key=value pairs sorted by key and joined with '&', followed by
     * ZK_APPKEY. Only the parameters put so far are signed.
     */
    public static Map<String, Object> putSign(Map<String, Object> params) {
        // With app_id=1001, ad_id=c and time=100, the text becomes "ad_id=c&app_id=1001&time=100"
        // followed directly by the app key, with no separator before the key.
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : MapUtil.sortMapByKey(params).entrySet()) {
            // A nested Map value is signed as its toString text.
            builder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        // Drops the trailing '&'. An empty map throws here, because there is no character to
        // remove.
        builder.deleteCharAt(builder.length() - 1);
        // The sign is added after hashing, so it is not part of its own input, while a second
        // putSign call would include the earlier sign.
        params.put("sign", EncryptUtil.md5(builder.append(SdkInfo.getInstance().getAppKey()).toString()));
        return params;
    }
}
