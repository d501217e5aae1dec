/*
 * A prompt with a title, a message and continue and quit buttons. The view does not act on a click
 * itself; it posts an event carrying the matching RxBus.EventCode to the shared bus, and whatever
 * registered for that event type decides what happens. Each click is also passed to the
 * SensorsData click tracker.
 */
package tv.newtv.call.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import tv.newtv.call.R;
import tv.newtv.call.rxbus.Event;
import tv.newtv.call.rxbus.RxBus;

public class RequestView extends FrameLayout {
    private TextView mBtnContinue;
    private TextView mBtnQuit;
    private TextView mTitle;
    private TextView mMessage;

    public RequestView(Context context) {
        this(context, null);
    }

    public RequestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so the layout is inflated exactly once whichever
     * constructor is used.
     */
    public RequestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the layout's views as children of this FrameLayout.
        final View inflate = inflate(context, R.layout.layout_request, this);
        mBtnContinue = inflate.findViewById(R.id.btn_continue);
        mBtnQuit = inflate.findViewById(R.id.btn_quite);
        mTitle = inflate.findViewById(R.id.tv_title);
        mMessage = inflate.findViewById(R.id.tv_mes);
        mBtnContinue.setOnClickListener(v->{
            // A plain post, not a sticky one, so only subscribers already registered receive it.
            RxBus.getInstance().post(new Event<>(RxBus.EventCode.VIDEO_CALL_CONTINUE));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mBtnQuit.setOnClickListener(v->{
            RxBus.getInstance().post(new Event<>(RxBus.EventCode.VIDEO_CALL_QUIT));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * The message's text is not set here; isShow only toggles its visibility, and GONE also
     * removes the space it takes.
     */
    public void setTitle(String text,boolean isShow){
        mTitle.setText(text);
        if(isShow) mMessage.setVisibility(VISIBLE);
        else mMessage.setVisibility(GONE);
    }
}
