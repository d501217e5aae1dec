/*
 * Keeps the sticky headers in step with the adapter by invalidating them on every full data
 * change. Only `onChanged` is overridden, so item-range notifications do not refresh them.
 */
package tv.newtv.videocall.function.ui.fragment

import androidx.recyclerview.widget.RecyclerView
import tv.newtv.videocall.base.javathirdpart.stickyRecyclerView.StickyRecyclerHeadersDecoration

/**
 * 数据变化时刷新吸顶头部
 */
class StickyHeadersObserver(private val headersDecor: StickyRecyclerHeadersDecoration) : RecyclerView.AdapterDataObserver() {

    override fun onChanged() {
        headersDecor.invalidateHeaders()
    }
}
