/* Stand-in for V2TIMMessage of the Tencent IM SDK (com.tencent.imsdk.v2): a sent message, known by its id. */
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    private final String msgID;

    V2TIMMessage(String msgID) {
        this.msgID = msgID;
    }

    public String getMsgID() {
        return msgID;
    }
}
