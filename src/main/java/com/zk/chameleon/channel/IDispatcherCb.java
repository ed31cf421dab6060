/*
 * Carries every ChannelAPI call's outcome back to the game as one code plus JSON.
 */
package com.zk.chameleon.channel;

import org.json.JSONObject;

/**
 * Receives the result of a channel call: code 0 is success, any other code a failure.
 */
public interface IDispatcherCb {
    void onFinished(int code, JSONObject data);
}
