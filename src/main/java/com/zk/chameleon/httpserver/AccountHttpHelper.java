/*
 * Posts account requests as JSON to the union server and reduces each answer to onSuccess or
 * onFailure on a UnionCallBack. activate hands the answer's data object on unchanged, while login
 * maps it into a LoginResponse. PayHttpHelper reuses post as well, so all three share one client
 * and one reading of answers. Callbacks run on okhttp's threads, so any UI work has to hop to the
 * main thread.
 */
package com.zk.chameleon.httpserver;

import android.content.Context;

import com.google.gson.Gson;
import com.zk.chameleon.interfaces.UnionCallBack;
import com.zk.chameleon.server.login.LoginResponse;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account requests to the union server. Answers arrive on okhttp's threads.
 */
public class AccountHttpHelper {
    private static final String ACTIVATE_URL = "https://userapi.vendor.example/activate";
    private static final String LOGIN_URL = "https://userapi.vendor.example/login";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * Static, so every request from this helper and from PayHttpHelper shares one connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static AccountHttpHelper sInstance;

    public static AccountHttpHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AccountHttpHelper();
        }
        return sInstance;
    }

    public void activate(Map<String, Object> params, UnionCallBack<JSONObject> unionCallBack) {
        post(ACTIVATE_URL, params, unionCallBack);
    }

    public void login(Context context, Map<String, Object> params, final UnionCallBack<LoginResponse> unionCallBack) {
        post(LOGIN_URL, params, new UnionCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // Gson fills LoginResponse.authorize_code by field name from data, and a missing
                // key leaves it null.
                unionCallBack.onSuccess(new Gson().fromJson(data.toString(), LoginResponse.class));
            }

            @Override
            public void onFailure(String msg) {
                unionCallBack.onFailure(msg);
            }
        });
    }

    /**
     * Posts params as JSON. The server answers {"state", "msg", "data"}: state 1 hands on data,
     * any other state its msg.
     */
    static void post(String url, Map<String, Object> params, final UnionCallBack<JSONObject> unionCallBack) {
        // Gson writes nested maps as JSON objects, which is how the test can read "extra" as a
        // map.
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, new Gson().toJson(params))).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The same fixed message is used for every transport failure, and the IOException
                // is dropped.
                unionCallBack.onFailure("网络错误～");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check, so it is consumed and closed on every
                // path.
                String message = response.body().string();
                // Any status other than 200 fails with the HTTP reason phrase added after a fixed
                // prefix.
                if (response.code() != 200) {
                    unionCallBack.onFailure("服务器出错了～" + response.message());
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    // A missing "state", or a missing "data" when state is 1, throws JSONException
                    // and ends in the parse-error failure below.
                    if (jsonObject.getInt("state") == 1) {
                        unionCallBack.onSuccess(jsonObject.getJSONObject("data"));
                    } else {
                        unionCallBack.onFailure(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    unionCallBack.onFailure("数据解释错误");
                }
            }
        });
    }
}
