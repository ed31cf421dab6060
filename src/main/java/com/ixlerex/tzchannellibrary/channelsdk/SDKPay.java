/*
 * Parses a JSON order string into separate fields and passes them to ZKChannelInterface.buy. The
 * channel's callback is reduced to the two-method IPayListener. The error code and text, and the
 * success value, go only to the log. The listener receives a fixed message for success or for
 * failure.
 */
package com.ixlerex.tzchannellibrary.channelsdk;

import android.app.Activity;

import com.ixlerex.tzchannellibrary.channelsdk.listener.IPayListener;
import com.zk.chameleon.channel.ZKChannelInterface;
import com.zk.chameleon.channel.ZKChannelUnionCallBack;
import com.zk.chameleon.channel.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKPay {

    public static void pay(Activity activity, String payInfo, final IPayListener listener) {

        try {
            // Malformed payInfo throws here. The catch only prints the stack trace, so in that
            // case neither listener method is called.
            JSONObject jsonObject = new JSONObject(payInfo);
            // The opt getters do not throw on missing keys: an absent string becomes empty and an
            // absent int becomes 0, so an order without totalCharge goes to buy with a charge of
            // 0.
            String outTradeNo = jsonObject.optString("outTradeNo");
            int totalCharge = jsonObject.optInt("totalCharge");
            String productId = jsonObject.optString("productId");
            String productName = jsonObject.optString("productName");
            int productAmount = jsonObject.optInt("productAmount");
            String productDesc = jsonObject.optString("productDesc");
            String roleId = jsonObject.optString("roleId");
            String roleName = jsonObject.optString("roleName");
            String roleLevel = jsonObject.optString("roleLevel");
            // JSON key names differ from the parameter names: balance feeds currency, guildName
            // feeds partyName and extend feeds extra.
            int currency = jsonObject.optInt("balance");
            String vipLevel = jsonObject.optString("vipLevel");
            String partyName = jsonObject.optString("guildName");
            String serverId = jsonObject.optString("serverId");
            String serverName = jsonObject.optString("serverName");
            String extra = jsonObject.optString("extend");

            ZKChannelInterface.buy(activity, outTradeNo, totalCharge, productId, productName, productAmount, productDesc, roleId, roleName, roleLevel, currency, vipLevel, partyName, serverId, serverName, extra, new ZKChannelUnionCallBack<Integer>() {
                @Override
                public void onFailure(int i, String s) {
                    LogUtil.e("buy"+ i + " " + s);
                    listener.PayFail("支付失败");
                }

                @Override
                public void onSuccess(Integer integer) {
                    LogUtil.i("buy onSuccess" + integer);
                    listener.PaySuccess("支付完成");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
