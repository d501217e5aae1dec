/* Stand-in for the Tencent push SDK (TPNS, com.tencent.android.tpush), not served by Maven Central: registration makes a token for this device, binding keeps the account it is pushed to, in XGPushCloud. */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class XGPushManager {
    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(XGPushConfig.PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        callback.onSuccess(token, 0);
    }

    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        String token = XGPushConfig.getToken(context);
        if (token == null || account == null || account.isEmpty()) {
            callback.onFail(account, -1, "not registered");
            return;
        }
        context.getSharedPreferences(XGPushConfig.PREFS, Context.MODE_PRIVATE).edit().putString("account", account).apply();
        XGPushCloud.bind(account, context.getApplicationContext());
        callback.onSuccess(token, 0);
    }
}
