package tv.newtv.videocall.base.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import tv.newtv.videocall.base.R

/**
 * Stands in for a list while it loads, is empty, failed to load (tap to retry) or waits for input:
 * while shown it covers what lies under it in its frame and takes the taps meant for it.
 */
class EmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    enum class Status { LOADING, DISMISS, NO_DATA, LOAD_FAILED, HINT }

    private val loading: ProgressBar
    private val icon: ImageView
    private val text: TextView
    private var noDataText = "暂无数据"
    private var loadFailClickListener: OnClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.empty_view_layout, this, true)
        loading = findViewById(R.id.empty_loading)
        icon = findViewById(R.id.empty_icon)
        text = findViewById(R.id.empty_text)
        if (background == null) setBackgroundResource(R.color.page_bg)
    }

    fun setState(status: Status) {
        visibility = if (status == Status.DISMISS) View.GONE else View.VISIBLE
        loading.visibility = if (status == Status.LOADING) View.VISIBLE else View.GONE
        icon.visibility = if (status == Status.NO_DATA && icon.drawable != null) View.VISIBLE else View.GONE
        text.visibility = if (status == Status.LOADING) View.GONE else View.VISIBLE
        text.text = when (status) {
            Status.LOAD_FAILED -> "加载失败，点击重试"
            Status.HINT -> context.getString(R.string.add_contact_search_no_permission_hint)
            else -> noDataText
        }
        // The retry listener is looked up at the tap, so one set after this state still runs.
        setOnClickListener(if (status == Status.LOAD_FAILED) OnClickListener { loadFailClickListener?.onClick(it) } else null)
        isClickable = true
    }

    fun setNoDataText(noDataText: String) {
        this.noDataText = noDataText
    }

    fun setNoDataTextColor(colorHex: String) {
        text.setTextColor(Color.parseColor(colorHex))
    }

    fun setNoDataBackColor(colorHex: String) {
        setBackgroundColor(Color.parseColor(colorHex))
    }

    fun setNoDataIcon(drawable: Drawable) {
        icon.setImageDrawable(drawable)
    }

    fun setLoadFailClickListener(listener: OnClickListener) {
        loadFailClickListener = listener
    }
}
