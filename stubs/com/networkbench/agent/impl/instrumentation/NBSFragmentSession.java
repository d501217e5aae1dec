/* Stand-in for the TingYun APM agent (com.networkbench.*), not served by Maven Central: measures nothing. */
package com.networkbench.agent.impl.instrumentation;

import android.view.ViewGroup;

/**
 * Every method is empty here; the real agent times these fragment lifecycle steps.
 */
public final class NBSFragmentSession {
    private static final NBSFragmentSession INSTANCE = new NBSFragmentSession();

    public static NBSFragmentSession getInstance() { return INSTANCE; }
    public static void fragmentOnCreateEnd(String name) {}
    public static void fragmentOnCreateViewBegin(String name, String base, ViewGroup container) {}
    public static void fragmentOnCreateViewEnd(String name, String base) {}
    public static void fragmentStartEnd(String name, String base) {}
    public static void fragmentSessionResumeBegin(String name, String base) {}
    public static void fragmentSessionResumeEnd(String name, String base) {}
    public void fragmentSessionStarted(String name, String base) {}
    public void fragmentSessionPause(String name, boolean visible) {}
}
