/* Stand-in for the Tencent push SDK (TPNS, com.tencent.android.tpush), not served by Maven Central. */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
