/*
 * Draws one month as rows of TextViews that are rebuilt from scratch on each change: showMonth
 * clears the view, adds a row of weekday names and then one row per week. Two dates drive it.
 * shown holds the month on screen and moves with the scroll methods, while selected holds the
 * chosen day and survives month changes, so it is highlighted again when its month comes back. A
 * day click updates selected, redraws, and then tells the listener if one is set.
 */
package tv.newtv.videocall.base.javathirdpart.picker.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A month grid: a row of weekday names, then the weeks, Sunday first. Tapping a day selects it;
 * scrollToPre and scrollToNext show the month before or after. Today starts selected.
 */
public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Captured once at construction, so the getCur methods and the "today" colour keep this date
     * for the life of the view.
     */
    private final java.util.Calendar today = java.util.Calendar.getInstance();
    /** The first day of the month shown. */
    private final java.util.Calendar shown = java.util.Calendar.getInstance();
    private Calendar selected;
    private OnCalendarSelectListener listener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        selected = new Calendar(getCurYear(), getCurMonth(), getCurDay());
        // Pinning day 1 makes DAY_OF_WEEK give the weekday the month starts on. Adding months from
        // day 1 also never clips a day such as the 31st.
        shown.set(java.util.Calendar.DAY_OF_MONTH, 1);
        showMonth();
    }

    public int getCurYear() {
        return today.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return today.get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return today.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public void scrollToPre() {
        shown.add(java.util.Calendar.MONTH, -1);
        showMonth();
    }

    public void scrollToNext() {
        shown.add(java.util.Calendar.MONTH, 1);
        showMonth();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    private void showMonth() {
        removeAllViews();
        int year = shown.get(java.util.Calendar.YEAR), month = shown.get(java.util.Calendar.MONTH) + 1;
        // DAY_OF_WEEK runs from 1 for Sunday, so first runs from 0 for Sunday to 6 for Saturday,
        // which matches the WEEK order.
        int first = shown.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = shown.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        // Cells -7 to -1 hold the weekday names; the weeks fill whole rows.
        for (int cell = -7; cell < (first + days + 6) / 7 * 7; cell++) {
            // In Java -7 % 7 is 0, so cell -7 opens the header row and cells 0, 7, 14 and so on
            // open the week rows.
            if (cell % 7 == 0) {
                row = new LinearLayout(getContext());
                // Height 0 with weight 1 makes every row share the view's height equally, and each
                // cell below shares its row's width the same way.
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            row.addView(text, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            // Cell index to day of month: with first 3, cell 3 is day 1 and cells 0 to 2 give days
            // -2 to 0.
            final int day = cell - first + 1;
            if (cell < 0) {
                text.setText(WEEK[cell + 7]);
                text.setTextColor(Color.parseColor("#898989"));
            } else if (day >= 1 && day <= days) {
                final Calendar date = new Calendar(year, month, day);
                boolean isSelected = same(date, selected);
                text.setText(String.valueOf(day));
                // The selected day is white on the blue background set below, today is blue text,
                // and every other day is dark grey.
                text.setTextColor(isSelected ? Color.WHITE : same(date, new Calendar(getCurYear(), getCurMonth(), getCurDay()))
                        ? Color.parseColor("#0094FF") : Color.parseColor("#222222"));
                if (isSelected) text.setBackgroundColor(Color.parseColor("#0094FF"));
                // The click handler rebuilds the whole grid, which moves the highlight, and passes
                // isClick true.
                text.setOnClickListener(v -> {
                    selected = date;
                    showMonth();
                    if (listener != null) listener.onCalendarSelect(date, true);
                });
            }
        }
    }

    /**
     * Compares field by field because the Calendar class shown here has no equals, so two
     * instances of the same day are different objects.
     */
    private static boolean same(Calendar a, Calendar b) {
        return a.getYear() == b.getYear() && a.getMonth() == b.getMonth() && a.getDay() == b.getDay();
    }
}
