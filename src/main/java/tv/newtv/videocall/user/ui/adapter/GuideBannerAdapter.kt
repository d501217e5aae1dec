/*
 * Supplies the pages of a banner carousel from a list of Banner items, handing the list and loop
 * flag to BannerAdapter. The two overrides inflate banner_layout into a holder that looks up its
 * three views once. They then fill each holder with the item's title, subtitle and background
 * drawable.
 */
package tv.newtv.videocall.user.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tv.newtv.videocall.base.javathirdpart.banner.adapter.BannerAdapter
import tv.newtv.videocall.user.R
import tv.newtv.videocall.user.model.Banner

class GuideBannerAdapter(datas: List<Banner>, isLoopMode: Boolean)
    : BannerAdapter<Banner, GuideBannerAdapter.BannerViewHolder>(datas, isLoopMode) {
    /**
     * Each view is nullable because findViewById returns null when banner_layout lacks that id;
     * the safe calls below then skip that field.
     */
    inner class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView?
        var subTitle: TextView?
        var image: TextView?

        init {
            title = view.findViewById(R.id.banner_title)
            subTitle = view.findViewById(R.id.banner_sub_title)
            image = view.findViewById(R.id.banner_image)
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.banner_layout, parent, false)
        return BannerViewHolder(view)
    }

    override fun onBindView(holder: BannerViewHolder, data: Banner, position: Int, size: Int) {
        holder.title?.text = data.title
        holder.subTitle?.text = data.subTitle
        // data.image is a drawable resource id, applied as the view's background rather than as
        // text.
        holder.image?.setBackgroundResource(data.image)
    }
}
