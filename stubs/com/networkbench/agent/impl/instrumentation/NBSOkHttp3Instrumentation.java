/* Stand-in for the TingYun APM agent (com.networkbench.*), not served by Maven Central: builds the client unchanged. */
package com.networkbench.agent.impl.instrumentation;

import okhttp3.OkHttpClient;

public final class NBSOkHttp3Instrumentation {
    public static OkHttpClient builderInit(OkHttpClient.Builder builder) {
        return builder.build();
    }
}
