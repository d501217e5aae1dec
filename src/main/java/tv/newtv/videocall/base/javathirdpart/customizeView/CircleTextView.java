/*
 * Draws a filled circle behind ordinary TextView text. onDraw paints the circle first, then lets
 * TextView draw the centred text over it. The background and text colours are set separately.
 * getRandColor picks a palette entry as a string, which callers convert to a colour int before
 * passing it to setBackColor.
 */
package tv.newtv.videocall.base.javathirdpart.customizeView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Random;

/**
 * A round avatar: a circle filled with backColor, with the text (usually the last character of a
 * name) centred on it in myTextColor.
 */
public class CircleTextView extends TextView {
    private static final String[] COLORS = {"#E29073", "#73A5E2", "#7DC48E", "#E2B973", "#A07DE2", "#E27399"};
    /**
     * One generator shared by every instance.
     */
    private static final Random RANDOM = new Random();
    /**
     * Reused on each draw; anti-aliasing smooths the circle's edge.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int backColor = Color.parseColor(COLORS[0]);
    private int myTextColor = Color.WHITE;

    public CircleTextView(Context context) {
        this(context, null);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(myTextColor);
    }

    /** A colour of the avatar palette, as #RRGGBB. */
    public static String getRandColor() {
        return COLORS[RANDOM.nextInt(COLORS.length)];
    }

    public int getBackColor() {
        return backColor;
    }

    public void setBackColor(int color) {
        backColor = color;
        // Redraws so the new circle colour shows at once.
        invalidate();
    }

    public int getMyTextColor() {
        return myTextColor;
    }

    public void setMyTextColor(int color) {
        myTextColor = color;
        setTextColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(backColor);
        // The radius is half the shorter side, so the circle always fits: a 120×80 view gets a
        // circle of radius 40 centred at (60, 40).
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
        super.onDraw(canvas);
    }
}
