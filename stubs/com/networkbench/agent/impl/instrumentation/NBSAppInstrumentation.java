/* Stand-in for the TingYun APM agent (com.networkbench.*), not served by Maven Central: measures nothing. */
package com.networkbench.agent.impl.instrumentation;

import android.content.Context;

/**
 * Every hook is empty here; the real agent times these lifecycle steps.
 */
public final class NBSAppInstrumentation {
    public static void attachBaseContextBeginIns(Context context) {}
    public static void attachBaseContextEndIns() {}
    public static void applicationCreateBeginIns() {}
    public static void applicationCreateEndIns() {}
    public static void activityCreateEndIns() {}
    public static void activityRestartBeginIns(String name) {}
    public static void activityRestartEndIns() {}
    public static void activityResumeBeginIns(String name) {}
    public static void activityResumeEndIns() {}
    public static void activityStartEndIns() {}
}
