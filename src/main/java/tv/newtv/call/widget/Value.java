package tv.newtv.call.widget;

/**
 * 麦克风状态
 */
public class Value {
    /**
     * 第一次进入时
     * 显示开麦，关麦，静音按钮
     */
    public static final int FIRST_IN = 0;
    /**
     * 麦克处于静音状态
     * 显示开麦按钮
     */
    public static final int AUDIO_MUTE = 1;
    /**
     * 再点击开麦后，如果没有声音
     * 显示关麦，静音按钮
     */

    public static final int AUDIO_GONE = 2;
    /**
     * 当开麦且有语音一输入时
     */
    public static final int AUDIO_SPEAK = 3;
    /**
     * 当开麦且未检测到输入时
     */
    public static final int AUDIO_SLIGHT = 4;
}
