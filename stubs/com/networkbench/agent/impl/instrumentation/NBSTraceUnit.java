/* Stand-in for the TingYun APM agent (com.networkbench.*), not served by Maven Central. */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
