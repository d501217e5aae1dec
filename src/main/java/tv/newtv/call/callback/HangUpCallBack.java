package tv.newtv.call.callback;

/**
 * Notified when a call ends, with the reason as text.
 */
public interface HangUpCallBack {
    /**
     * @param reason 结束原因
     */
    void hangUp(String reason);
}
