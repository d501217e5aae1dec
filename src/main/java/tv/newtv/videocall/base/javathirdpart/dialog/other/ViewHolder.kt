/*
 * Wraps a root view and looks up its descendants by id, caching each view it finds in a
 * SparseArray so later calls skip the tree search. Each setter goes through getView, applies one
 * property and returns the same holder, so calls can be chained. The setters assert that the view
 * exists, so an id that is not in the tree throws rather than being ignored. One overload walks
 * the whole tree to give a single click listener to every view that has an id.
 */
package tv.newtv.videocall.base.javathirdpart.dialog.other

import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

/**
 * views starts empty by default; a prefilled array makes getView return those entries without
 * searching rootView.
 */
class  ViewHolder(var rootView: View, private val views: SparseArray<View> = SparseArray()) {

    /**
     * 通过控件的ID获取对应的控件，如果没有则查找并加入views
     * @return 找不到时返回null
     */
    fun <T : View?> getView(viewId: Int): T? {
        var view: View? = views.get(viewId)
        // findViewById runs only on a cache miss, and only non-null results are stored, so a
        // missing id is searched again on every call.
        if (view == null) {
            view = rootView.findViewById(viewId)
            if (view != null) {
                views.put(viewId, view)
            }
        }
        return view as T
    }

    fun setText(viewId: Int, text: CharSequence): ViewHolder {
        val view: TextView? = getView(viewId)
        // The !! throws NullPointerException when the id is not under rootView, and the same holds
        // for every setter below.
        view!!.text = text
        return this
    }

    fun setText(viewId: Int, textId: Int): ViewHolder {
        val view: TextView? = getView(viewId)
        view!!.setText(textId)
        return this
    }

    /**
     * 设置显示隐藏 Visibility.VISIBLE //显示状态 Visibility.INVISIBLE //隐藏状态,仍然会占用布局空间
    Visibility.GONE //隐藏状态
     * @param visible true：显示 false：隐藏
     */
    fun setVisible(viewId: Int, visible: Boolean): ViewHolder {
        val view = getView<View?>(viewId)
        view!!.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    /**
     * 设置显示隐藏
     * @param invisible true：不可见，但仍占用布局空间 false：隐藏，不占用布局空间
     */
    fun setInVisible(viewId: Int, invisible: Boolean): ViewHolder {
        val view = getView<View?>(viewId)
        view!!.visibility = if (invisible) View.INVISIBLE else View.GONE
        return this
    }

    fun setTextColor(viewId: Int, color: Int): ViewHolder {
        val view: TextView? = getView(viewId)
        view!!.setTextColor(color)
        return this
    }

    fun setImageResource(viewId: Int, imageRes: Int): ViewHolder {
        val view: ImageView? = getView(viewId)
        view!!.setImageResource(imageRes)
        return this
    }

    fun setChecked(viewId: Int, isChecked: Boolean): ViewHolder {
        val view: CheckBox? = getView(viewId)
        view!!.isChecked = isChecked
        return this
    }

    fun setOnClickListener(viewId: Int, clickListener: (View)->Unit): ViewHolder {
        val view = getView<View?>(viewId)
        view!!.setOnClickListener{ clickListener.invoke(it) }
        return this
    }

    fun setOnLongClickListener(viewId: Int, clickListener: (View)->Boolean): ViewHolder {
        val view = getView<View?>(viewId)
        view!!.setOnLongClickListener{ clickListener.invoke(it) }
        return this
    }

    fun setBackgroundResource(viewId: Int, resId: Int): ViewHolder {
        val view = getView<View?>(viewId)
        view!!.setBackgroundResource(resId)
        return this
    }

    fun setBackgroundColor(viewId: Int, color: Int): ViewHolder {
        val view = getView<View?>(viewId)
        view!!.setBackgroundColor(color)
        return this
    }


    /**
     * Sets one listener on every view of the dialog that has an id; it tells them apart by id.
     */
    fun setOnClickListener(clickListener: (View) -> Unit): ViewHolder {
        fun attach(view: View) {
            // rootView is skipped even if it has an id. Containers with ids also get the listener,
            // and any listener already set on a view is replaced.
            if (view.id != View.NO_ID && view !== rootView) view.setOnClickListener { clickListener.invoke(it) }
            if (view is ViewGroup) for (i in 0 until view.childCount) attach(view.getChildAt(i))
        }
        attach(rootView)
        return this
    }

    /**
     * Unlike getView, this returns a non-null T and throws when the id is absent.
     */
    fun <T : View> view(viewId: Int): T = getView<T>(viewId)!!
}
