/*
 * A View that draws a vertical run of numbers and lets the user drag it. Its state is the range
 * min to max plus a float position, the index shown in the middle. setItems sets both,
 * onTouchEvent moves position with the finger and snaps it on release, and onDraw places each
 * index by its distance from position. getCurrentValue rounds position to give the value between
 * the dividers, which TimePickerView reads back.
 */
package tv.newtv.videocall.base.javathirdpart.picker.time.wheelView.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel of the numbers from min to max: the chosen one in the middle between two divider lines,
 * its neighbours above and below in grey. Dragging turns it; on release it stops on the nearest
 * number.
 */
public class WheelView extends View {

    /** FILL draws the dividers across the whole wheel, WRAP only under the chosen number. */
    public enum DividerType {
        FILL, WRAP
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int min;
    private int max;
    /** The index of the number in the middle, fractional while dragged. */
    private float position;
    /**
     * The y of the previous touch event, used to turn each move into a change of position.
     */
    private float lastY;
    private String label = "";
    private boolean centerLabel;
    private float lineSpacingMultiplier = 1.6f;
    private int textXOffset;
    private DividerType dividerType = DividerType.FILL;
    private int dividerColor = Color.LTGRAY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(int min, int max, int current, String label) {
        this.min = min;
        this.max = max;
        // The start value is clamped into range. For example, min 1, max 12 and current 15 give
        // position 11, which shows 12.
        this.position = Math.max(0, Math.min(max - min, current - min));
        this.label = label == null ? "" : label;
        invalidate();
    }

    /** textSize in pixels; textXOffset moves the numbers right. */
    public void setStyle(float textSize, float lineSpacingMultiplier, int textXOffset, boolean centerLabel,
                         DividerType dividerType, int dividerColor) {
        paint.setTextSize(textSize);
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        this.textXOffset = textXOffset;
        this.centerLabel = centerLabel;
        this.dividerType = dividerType;
        this.dividerColor = dividerColor;
        invalidate();
    }

    public int getCurrentValue() {
        // Rounds the fractional drag position to the nearest index, so position 4.6 with min 1
        // gives 6.
        return min + Math.round(position);
    }

    /**
     * One row's height in pixels: 36px text with multiplier 1.6 gives 57.6px.
     */
    private float itemHeight() {
        return paint.getTextSize() * lineSpacingMultiplier;
    }

    private String text(int value) {
        // Values below 1000 are padded to two digits, so 5 shows as "05", while 2024 stays as it
        // is.
        String number = value > 999 ? String.valueOf(value) : String.format("%02d", value);
        return centerLabel ? number : number + label;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f, x = getWidth() / 2f + textXOffset, item = itemHeight();
        // Offset from a row's centre to the text baseline, so the glyphs are centred vertically on
        // y.
        float baseline = -(paint.ascent() + paint.descent()) / 2;
        for (int index = 0; index <= max - min; index++) {
            // Index 3 with position 2.5 and rows 57.6px high is drawn 28.8px below the middle.
            float y = middle + (index - position) * item;
            // Rows more than one row beyond either edge are not drawn.
            if (y < -item || y > getHeight() + item) continue;
            // Only the row within half a row of the middle is dark; that is the row
            // getCurrentValue returns.
            paint.setColor(Math.abs(index - position) < 0.5f ? Color.parseColor("#222222") : Color.parseColor("#A8A8A8"));
            canvas.drawText(text(min + index), x, y + baseline, paint);
        }
        // Half the chosen number's width plus half the text size. It places the centred label
        // beside the number and bounds WRAP dividers.
        float half = paint.measureText(text(getCurrentValue())) / 2 + paint.getTextSize() / 2;
        if (centerLabel) {
            paint.setColor(Color.parseColor("#222222"));
            canvas.drawText(label, x + half, middle + baseline, paint);
        }
        // FILL spans the full width; WRAP spans only x - half to x + half around the chosen
        // number.
        float left = dividerType == DividerType.FILL ? 0 : x - half, right = dividerType == DividerType.FILL ? getWidth() : x + half;
        paint.setColor(dividerColor);
        canvas.drawLine(left, middle - item / 2, right, middle - item / 2, paint);
        canvas.drawLine(left, middle + item / 2, right, middle + item / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moving the finger up lowers y and raises position: a 57.6px drag up with 57.6px rows
            // advances one number.
            position = Math.max(0, Math.min(max - min, position + (lastY - event.getY()) / itemHeight()));
        } else if (event.getAction() != MotionEvent.ACTION_DOWN) {
            // Any action other than DOWN or MOVE, such as UP or CANCEL, snaps to the nearest whole
            // index.
            position = Math.round(position);
        }
        lastY = event.getY();
        invalidate();
        // Returning true claims the gesture, so the following MOVE and UP events reach this view.
        return true;
    }
}
