package tv.newtv.call.rxbus;

/**
 * An RxBus event: a code from RxBus.EventCode and, for some codes, a value (a Boolean for
 * VIDEO_CALL_LOGIN_IS_SUCCESS).
 */
public class Event<T> {
    private final int code;
    private final T data;

    public Event(int code) {
        this(code, null);
    }

    public Event(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
