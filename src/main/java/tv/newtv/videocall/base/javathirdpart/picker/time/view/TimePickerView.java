package tv.newtv.videocall.base.javathirdpart.picker.time.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Calendar;

import tv.newtv.videocall.base.javathirdpart.picker.time.listener.OnTimeSelectListener;
import tv.newtv.videocall.base.javathirdpart.picker.time.wheelView.view.WheelView;

/**
 * A time picker shown at the bottom of the screen over a dimmed cover; a tap on the cover closes
 * it. Built by TimePickerBuilder with a wheel for each of year, month, day, hour, minute and
 * second, the hidden ones keeping the start date's value.
 */
public class TimePickerView {
    public static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final ViewGroup screen;
    private final FrameLayout cover;
    private final WheelView[] wheels;
    private final Calendar date;
    private final OnTimeSelectListener listener;

    public TimePickerView(Context context, View content, WheelView[] wheels, Calendar date, OnTimeSelectListener listener) {
        this.screen = ((Activity) context).findViewById(android.R.id.content);
        this.wheels = wheels;
        this.date = date;
        this.listener = listener;
        cover = new FrameLayout(context);
        cover.setBackgroundColor(Color.parseColor("#60000000"));
        cover.setOnClickListener(v -> dismiss());
        cover.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void show() {
        if (cover.getParent() == null) screen.addView(cover, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void dismiss() {
        screen.removeView(cover);
    }

    /** Tells the listener the date with each shown wheel's value put in. */
    public void returnData() {
        Calendar picked = (Calendar) date.clone();
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i].getVisibility() == View.VISIBLE) {
                picked.set(FIELDS[i], wheels[i].getCurrentValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
        listener.onTimeSelect(picked.getTime(), null);
    }
}
