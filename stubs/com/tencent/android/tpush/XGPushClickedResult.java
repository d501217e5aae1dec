/* Stand-in for the Tencent push SDK (TPNS, com.tencent.android.tpush), not served by Maven Central: a notification the user tapped. */
package com.tencent.android.tpush;

public class XGPushClickedResult extends XGPushShowedResult {
    private final String activityName;

    public XGPushClickedResult(long msgId, String title, String content, String customContent, String activityName) {
        super(msgId, title, content, customContent);
        this.activityName = activityName;
    }

    public long getActionType() { return 0; }
    public String getActivityName() { return activityName; }
}
