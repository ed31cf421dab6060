/*
 * Reports a typed result, or a failure message without a code.
 */
package com.zk.chameleon.interfaces;

public interface UnionCallBack<T> {
    void onSuccess(T t);

    void onFailure(String msg);
}
