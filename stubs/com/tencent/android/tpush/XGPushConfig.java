/* Stand-in for the Tencent push SDK (TPNS, com.tencent.android.tpush), not served by Maven Central: the device token is made on registration and kept in preferences. */
package com.tencent.android.tpush;

import android.content.Context;

public final class XGPushConfig {
    static final String PREFS = "tpns";

    public static void enableDebug(Context context, boolean debug) {
    }

    public static String getToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("token", null);
    }
}
