/* Stand-in for the TingYun APM agent (com.networkbench.*), not served by Maven Central: measures nothing. */
package com.networkbench.agent.impl.instrumentation;

public final class NBSTraceEngine {
    public static void startTracing(String name) {}
    public static void startTracingInFragment(String name) {}
}
