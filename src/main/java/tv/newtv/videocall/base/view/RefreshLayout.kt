/*
 * A pull-to-refresh container that stops intercepting a gesture once it turns mostly horizontal,
 * leaving it to the child views. ACTION_DOWN records the start point and clears the flag. Each
 * ACTION_MOVE compares the horizontal and vertical travel against the system touch slop. Once the
 * flag is set, the rest of that gesture returns false. Every other case defers to
 * SwipeRefreshLayout.
 */
package tv.newtv.videocall.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshLayout : SwipeRefreshLayout {

    private var touchSlop: Int = 0
    private var startX: Float = 0f
    private var startY: Float = 0f
    /**
     * This latches for the current gesture and is cleared on DOWN, UP and CANCEL.
     */
    private var isViewPager: Boolean = false

    constructor(context: Context) : super(context) {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                isViewPager = false
            }
            MotionEvent.ACTION_MOVE ->
                if (isViewPager) {
                    return false
                } else {
                    val endX = ev.x
                    val endY = ev.y
                    val distanceX = Math.abs(startX - endX)
                    val distanceY = Math.abs(startY - endY)
                    // With a slop of 8, dx=12 and dy=5 sets the flag, while dx=12 and dy=15 falls
                    // through to the superclass.
                    if (distanceX > touchSlop && distanceX > distanceY) {
                        isViewPager = true
                        return false
                    }
                }
            MotionEvent.ACTION_CANCEL -> isViewPager = false
            MotionEvent.ACTION_UP -> isViewPager = false
        }
        // DOWN, UP, CANCEL and moves that do not qualify all reach the normal refresh
        // interception.
        return super.onInterceptTouchEvent(ev)
    }
}
