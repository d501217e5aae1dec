/* Stand-in for the TingYun APM agent (com.networkbench.*), not served by Maven Central: measures nothing. */
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public final class NBSActionInstrumentation {
    public static void onClickEventEnter(View view, Object owner) {}
    public static void onClickEventExit() {}
    public static void onKeyDownAction(int keyCode, String name) {}
    public static void onPageSelectedEnter(int position, Object owner) {}
    public static void onPageSelectedExit() {}
}
