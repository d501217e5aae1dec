/* Stand-in for the TingYun APM agent (com.networkbench.*), not served by Maven Central: keeps its settings, reports nothing. */
package com.networkbench.agent.impl;

import android.content.Context;

public final class NBSAppAgent {
    private static NBSAppAgent agent;
    private final String licenseKey;
    private String redirectHost;
    private boolean started;

    private NBSAppAgent(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public static NBSAppAgent setLicenseKey(String licenseKey) {
        agent = new NBSAppAgent(licenseKey);
        return agent;
    }

    public NBSAppAgent setRedirectHost(String host) {
        redirectHost = host;
        return this;
    }

    public void start(Context context) {
        started = context != null && licenseKey != null;
    }
}
