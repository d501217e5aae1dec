/* Stand-in for KLog (com.socks.library), a logging library not served by Maven Central: writes to android.util.Log. */
package com.socks.library;

import android.util.Log;

public final class KLog {
    private static boolean enabled = true;

    public static void init(boolean isShowLog) {
        enabled = isShowLog;
    }

    public static void d(String tag, Object... msgs) {
        if (enabled) Log.d(tag, join(msgs));
    }

    public static void e(String tag, Object... msgs) {
        // Logs even after init(false), unlike KLog, which drops every level while logging is off.
        Log.e(tag, join(msgs));
    }

    public static void json(String tag, String json) {
        if (enabled) Log.d(tag, json);
    }

    private static String join(Object... msgs) {
        StringBuilder sb = new StringBuilder();
        for (Object m : msgs) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(m instanceof Throwable ? Log.getStackTraceString((Throwable) m) : String.valueOf(m));
        }
        return sb.toString();
    }
}
