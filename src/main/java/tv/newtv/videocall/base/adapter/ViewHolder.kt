/*
 * Inflates a row layout into a RecyclerView holder and caches child views by id, so repeated
 * binding does not search the tree again. Each setter finds its view through getView, changes it
 * and returns the holder, so calls can be chained in one binding expression. The row is inflated
 * without being attached to the parent.
 */
package tv.newtv.videocall.base.adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

import tv.newtv.videocall.base.extensions.gone
import tv.newtv.videocall.base.extensions.load
import tv.newtv.videocall.base.extensions.visible

class ViewHolder(val context: Context, parent: ViewGroup, layoutId: Int) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(layoutId, parent, false)
    ) {
    /**
     * Maps view id to found view; filled lazily on first lookup and never cleared, so it lives as
     * long as the holder.
     */
    private val views = SparseArray<View>()

    /**
     * The cast is unchecked: asking for the wrong type, such as TextView for an ImageView id,
     * fails with ClassCastException at the caller.
     */
    fun <T : View> getView(viewId: Int): T {
        var view = views.get(viewId)
        if (view == null) {
            view = itemView.findViewById(viewId)
            // An id absent from this layout throws, so callers never get a null view.
            if (view == null) throw IllegalArgumentException("not found id")
            views.put(viewId, view)
        }
        return view as T
    }

    fun setText(viewId: Int, text: CharSequence): ViewHolder {
        getView<TextView>(viewId).text = text
        return this
    }

    /**
     * A plain Int argument picks this overload and is resolved as a string resource, not shown as
     * a number.
     */
    fun setText(viewId: Int, @StringRes resId: Int): ViewHolder {
        getView<TextView>(viewId).text = context.getString(resId)
        return this
    }

    fun setImageResource(viewId: Int, @DrawableRes resId: Int): ViewHolder {
        getView<ImageView>(viewId).setImageResource(resId)
        return this
    }

    fun setImage(viewId: Int, url: String): ViewHolder {
        getView<ImageView>(viewId).load(url)
        return this
    }

    fun gone(viewId: Int): ViewHolder {
        getView<View>(viewId).gone()
        return this
    }

    /**
     * [View.gone]
     */
    fun gone(view: View): ViewHolder {
        view.gone()
        return this
    }

    /**
     * [View.visible]
     */
    fun visible(viewId: Int): ViewHolder {
        getView<View>(viewId).visible()
        return this
    }

    /**
     * [View.visible].
     */
    fun visible(view: View): ViewHolder {
        view.visible()
        return this
    }

    fun setClickListener(viewId: Int, f: (view: View) -> Unit): ViewHolder {
        getView<View>(viewId).apply {
            // Inside apply, this is the looked-up view, so f receives the clicked view.
            setOnClickListener {
                f(this)
            }
        }
        return this
    }

    /**
     * The same f goes on every id and tells them apart by the view it receives; a missing id
     * throws after earlier ids already got listeners.
     */
    fun setClickListener(viewIds: Array<Int>, f: (view: View) -> Unit): ViewHolder {
        for (viewId in viewIds) {
            getView<View>(viewId).apply {
                setOnClickListener {
                    f(this)
                }
            }
        }
        return this
    }

    fun setLongClickListener(viewId: Int, f: (view: View) -> Boolean): ViewHolder {
        getView<View>(viewId).apply {
            setOnLongClickListener {
                // The Boolean from f is returned to the platform as whether the long click was
                // consumed.
                f(this)
            }
        }
        return this
    }
}
