/* Stand-in for V2TIMCallback of the Tencent IM SDK (com.tencent.imsdk.v2): the outcome of login and logout. */
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
