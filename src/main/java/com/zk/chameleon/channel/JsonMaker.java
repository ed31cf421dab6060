/*
 * Builds the login result JSON for IDispatcherCb, holding the server's authorize code under
 * "authorize_code".
 */
package com.zk.chameleon.channel;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMaker {

    public static JSONObject makeLoginResponse(String authorizeCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("authorize_code", authorizeCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
