/*
 * Sends order requests to the union pay server through AccountHttpHelper's JSON post. It therefore
 * shares that client and that state/msg/data handling, and answers on okhttp's threads.
 */
package com.zk.chameleon.httpserver;

import com.zk.chameleon.interfaces.UnionCallBack;

import java.util.Map;

import org.json.JSONObject;

/**
 * Orders at the union server: the answer's data carries zk_orderno and signature.
 */
public class PayHttpHelper {
    private static final String ORDER_URL = "https://payapi.vendor.example/order";
    private static PayHttpHelper sInstance;

    public static PayHttpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PayHttpHelper();
        }
        return sInstance;
    }

    public void pay(Map<String, Object> params, UnionCallBack<JSONObject> unionCallBack) {
        AccountHttpHelper.post(ORDER_URL, params, unionCallBack);
    }
}
