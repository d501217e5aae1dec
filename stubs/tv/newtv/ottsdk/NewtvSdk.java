/*
 * Stand-in for the vendor's OTT SDK (tv.newtv.ottsdk), a proprietary device-activation SDK that no registry serves.
 * init() accepts any app key; deviceLogin() activates this device with an id kept in its own preferences;
 * getServerAddress() answers from the system property "tv.newtv.server" (the base URL of the backend, e.g.
 * http://127.0.0.1:8080/), the setting that points the app at this machine, and "" when it is not set.
 */
package tv.newtv.ottsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class NewtvSdk {
    public static final String SERVER_PROPERTY = "tv.newtv.server";
    private static final NewtvSdk INSTANCE = new NewtvSdk();
    private Context context;
    private int debugLevel;
    private final LoginObj loginObj = new LoginObj();

    public static NewtvSdk getInstance() {
        return INSTANCE;
    }

    public void setDebugLevel(int level) {
        debugLevel = level;
    }

    public int init(Context appContext, String appKey, String channelId, String appSecret, String extra) {
        if (appContext == null || appKey == null || appKey.isEmpty() || channelId == null || channelId.isEmpty()) {
            return -1;
        }
        context = appContext;
        return 0;
    }

    public LoginObj getLoginObj() {
        return loginObj;
    }

    public Object getServerAddress(String key) {
        String server = System.getProperty(SERVER_PROPERTY, "");
        if (server.isEmpty()) return "";
        if (!server.endsWith("/")) server += "/";
        switch (key) {
            case "USER":
            case "OTA_UPDATE":
                return server;
            case "SA_SERVER_URL":
                return server + "sa";
            case "WX_INVITE":
                return server + "h5/invite";
            case "WX_PROMOTE":
                return server + "h5/promote";
            case "TING_YUN_HOST":
                return server.replaceFirst("^[a-z]+://", "").replaceAll("/+$", "");
            default:
                return "";
        }
    }

    public final class LoginObj {
        /** Activates the device; the answer is the JSON that the SDK returns. */
        public Object deviceLogin(int type) {
            if (context == null) return "{}";
            SharedPreferences prefs = context.getSharedPreferences("newtv_sdk", Context.MODE_PRIVATE);
            String id = prefs.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("device_id", id).apply();
            }
            StringBuilder mac = new StringBuilder();
            for (int i = 0; i < 12; i += 2) {
                mac.append(mac.length() == 0 ? "" : ":").append(id, i, i + 2);
            }
            return "{\"deviceid\":\"" + id + "\",\"loginmac\":\"" + mac.toString().toUpperCase() + "\"}";
        }
    }
}
