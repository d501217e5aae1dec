/* Stand-in for the Tencent push SDK (TPNS, com.tencent.android.tpush), not served by Maven Central: hands the pushes that reach the app, as broadcasts with a title and content, to its callbacks. */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.xg.vip.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.xg.vip.action.FEEDBACK";

    /**
     * Dispatches only push messages and notification feedback, so the register, tag and account
     * callbacks are never invoked from here, whereas the SDK also reports those results to the
     * receiver.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String custom = intent.getStringExtra("custom_content");
        long msgId = intent.getLongExtra("msg_id", 0L);
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(title, content));
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            if (intent.getBooleanExtra("clicked", false)) {
                onNotificationClickedResult(context, new XGPushClickedResult(msgId, title, content, custom, intent.getStringExtra("activity")));
            } else {
                onNotificationShowedResult(context, new XGPushShowedResult(msgId, title, content, custom));
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);
    public abstract void onUnregisterResult(Context context, int errorCode);
    public abstract void onSetTagResult(Context context, int errorCode, String tag);
    public abstract void onDeleteTagResult(Context context, int errorCode, String tag);
    public abstract void onSetAccountResult(Context context, int errorCode, String account);
    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);
    public abstract void onTextMessage(Context context, XGPushTextMessage message);
    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult result);
    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);
}
