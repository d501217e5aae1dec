package tv.newtv.videocall.base.javathirdpart.banner.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Pages of a banner. In loop mode the last page stands again before the first and the first after
 * the last, so a pager can wrap around.
 */
abstract class BannerAdapter<T, VH : RecyclerView.ViewHolder>(private val datas: List<T>, private val isLoopMode: Boolean)
    : RecyclerView.Adapter<VH>() {

    abstract fun onCreateHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun onBindView(holder: VH, data: T, position: Int, size: Int)

    fun getRealCount(): Int = datas.size

    fun getRealPosition(position: Int): Int =
            if (isLoopMode && datas.size > 1) (position - 1 + datas.size) % datas.size else position

    override fun getItemCount(): Int = if (isLoopMode && datas.size > 1) datas.size + 2 else datas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = onCreateHolder(parent, viewType)

    override fun onBindViewHolder(holder: VH, position: Int) {
        val real = getRealPosition(position)
        onBindView(holder, datas[real], real, datas.size)
    }
}
