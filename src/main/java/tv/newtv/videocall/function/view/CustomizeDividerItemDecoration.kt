/*
 * Draws a divider strip under each RecyclerView child except the last, using the supplied
 * drawable; onDraw hands all drawing to drawHorizontal.
 */
package tv.newtv.videocall.function.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import tv.newtv.videocall.base.javathirdpart.dialog.extensions.UtilsExtension.Companion.dp2px

class CustomizeDividerItemDecoration(context: Context, private var mDrawable: Drawable) :
    DividerItemDecoration(context, VERTICAL) {

    private var mContext: Context = context

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        drawHorizontal(c, parent)
    }

    override fun getDrawable(): Drawable? {
        return mDrawable
    }

    private fun drawHorizontal(c: Canvas, parent: RecyclerView) {
        var left =
                parent.paddingLeft + dp2px(mContext.resources, 22f)
        val right =
                parent.measuredWidth - parent.paddingRight - dp2px(mContext.resources, 30f)
        // The minus one skips the last attached child, so 4 children give 3 dividers, and with 0
        // or 1 children nothing is drawn.
        val count = parent.childCount - 1
        for (i in 0 until count) {
            val child = parent.getChildAt(i)
            val params =
                child.layoutParams as RecyclerView.LayoutParams
            // Each strip starts below the child's bottom margin and is 2 dp tall, spanning the
            // parent width minus padding, 22 dp on the left and 30 dp on the right.
            val top = child.bottom + params.bottomMargin
            val bottom = top + dp2px(mContext.resources, 2f)
            mDrawable.setBounds(left, top, right, bottom)
            mDrawable.draw(c)
        }
    }
}
