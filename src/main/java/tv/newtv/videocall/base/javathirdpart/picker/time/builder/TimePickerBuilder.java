/*
 * Collects picker settings in fields that have defaults and turns them into a TimePickerView in
 * build. build inflates the layout, then for each of the six wheels, in TimePickerView.FIELDS
 * order, sets its visibility, its number range and start value from date, and its style. The
 * per-wheel settings (type, labels, text offsets) are arrays indexed in that same order. The
 * setters return the builder so calls chain, and setLayoutRes must be called before build because
 * build inflates layoutRes.
 */
package tv.newtv.videocall.base.javathirdpart.picker.time.builder;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Calendar;

import tv.newtv.videocall.base.R;
import tv.newtv.videocall.base.javathirdpart.picker.time.listener.CustomListener;
import tv.newtv.videocall.base.javathirdpart.picker.time.listener.OnTimeSelectListener;
import tv.newtv.videocall.base.javathirdpart.picker.time.view.TimePickerView;
import tv.newtv.videocall.base.javathirdpart.picker.time.wheelView.view.WheelView;

/**
 * Builds a TimePickerView. The layout given to setLayoutRes holds six WheelViews with the ids year,
 * month, day, hour, min and second; setType tells which of them show.
 */
public class TimePickerBuilder {
    /**
     * Index i here, in TimePickerView.FIELDS, type, labels and textXOffsets all name the same
     * field: 0 year, 1 month, 2 day, 3 hour, 4 minute, 5 second.
     */
    private static final int[] WHEEL_IDS = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.second};

    private final Context context;
    private final OnTimeSelectListener listener;
    /**
     * setDate stores the caller's Calendar object itself, and build hands that object to the view,
     * which clones it only when it returns data.
     */
    private Calendar date = Calendar.getInstance();
    /**
     * Stays 0 until setLayoutRes is called, and build inflates it without checking.
     */
    private int layoutRes;
    private CustomListener customListener;
    private int contentTextSize = 18;
    private boolean[] type = {true, true, true, true, true, true};
    /**
     * Starts as six nulls; WheelView.setItems turns a null label into "".
     */
    private String[] labels = new String[6];
    private float lineSpacingMultiplier = 1.6f;
    private int[] textXOffsets = new int[6];
    private boolean centerLabel = true;
    private WheelView.DividerType dividerType = WheelView.DividerType.FILL;
    private int dividerColor = Color.LTGRAY;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder setLayoutRes(int layoutRes, CustomListener customListener) {
        this.layoutRes = layoutRes;
        this.customListener = customListener;
        return this;
    }

    /** In sp. */
    public TimePickerBuilder setContentTextSize(int size) {
        this.contentTextSize = size;
        return this;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hour, String minute, String second) {
        this.labels = new String[]{year, month, day, hour, minute, second};
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) {
        this.lineSpacingMultiplier = multiplier;
        return this;
    }

    public TimePickerBuilder setTextXOffset(int year, int month, int day, int hour, int minute, int second) {
        this.textXOffsets = new int[]{year, month, day, hour, minute, second};
        return this;
    }

    /** true: the label shows once, beside the chosen number; false: after every number. */
    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
        return this;
    }

    public TimePickerBuilder setDividerType(WheelView.DividerType dividerType) {
        this.dividerType = dividerType;
        return this;
    }

    public TimePickerBuilder setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    public TimePickerView build() {
        View content = LayoutInflater.from(context).inflate(layoutRes, null);
        // Converts sp to pixels using the display's font scaling. For example, 18sp with a scaled
        // density of 2 gives 36px.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentTextSize, context.getResources().getDisplayMetrics());
        WheelView[] wheels = new WheelView[WHEEL_IDS.length];
        for (int i = 0; i < wheels.length; i++) {
            // Calendar.MONTH counts from 0, so the month wheel is shifted by 1 to show 1 to 12.
            // TimePickerView subtracts it again when reading the wheel.
            int field = TimePickerView.FIELDS[i], shift = field == Calendar.MONTH ? 1 : 0;
            wheels[i] = content.findViewById(WHEEL_IDS[i]);
            // A GONE wheel is skipped by TimePickerView.returnData, so its field keeps the start
            // date's value.
            wheels[i].setVisibility(type[i] ? View.VISIBLE : View.GONE);
            // Years run from 1900 to 2100 regardless of date. The other ranges come from the start
            // date, so for February 2024 the day wheel runs 1 to 29 and the hour wheel 0 to 23.
            wheels[i].setItems(field == Calendar.YEAR ? 1900 : date.getActualMinimum(field) + shift,
                    field == Calendar.YEAR ? 2100 : date.getActualMaximum(field) + shift, date.get(field) + shift, labels[i]);
            wheels[i].setStyle(textSize, lineSpacingMultiplier, textXOffsets[i], centerLabel, dividerType, dividerColor);
        }
        // Runs after the wheels are set up but before the view exists, so the callback can bind
        // buttons in the inflated layout.
        if (customListener != null) customListener.customLayout(content);
        return new TimePickerView(context, content, wheels, date, listener);
    }
}
