/* Stand-in for V2TIMSDKConfig of the Tencent IM SDK (com.tencent.imsdk.v2): SDK options, none of them used. */
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
}
