package tv.newtv.call.widget;

import android.util.Log;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

/**
 * Sends an action text ("accept", "over", ...) to another device of this account over the
 * instant-messaging channel the calls signal through. The receiving device's call engine hands it
 * to its HangUpCallBack. Fire-and-forget: a failure is only logged.
 */
public class MessageManager {
    private static final String TAG = "MessageManager";
    private static final MessageManager INSTANCE = new MessageManager();

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public void sendMessage(String toUserId, String action) {
        V2TIMManager.getInstance().sendC2CTextMessage(action, toUserId, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
                Log.d(TAG, "sent " + action + " to " + toUserId);
            }

            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "send " + action + " to " + toUserId + " failed: " + code + " " + desc);
            }
        });
    }
}
