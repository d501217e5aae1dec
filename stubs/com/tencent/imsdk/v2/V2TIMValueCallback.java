/* Stand-in for V2TIMValueCallback of the Tencent IM SDK (com.tencent.imsdk.v2): the outcome of a send. */
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
