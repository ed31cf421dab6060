/*
 * Callback that reports either a typed result or a coded failure with a message.
 */
package com.zk.chameleon.channel;

public interface ZKChannelUnionCallBack<T> {
    void onSuccess(T t);

    void onFailure(int code, String msg);
}
