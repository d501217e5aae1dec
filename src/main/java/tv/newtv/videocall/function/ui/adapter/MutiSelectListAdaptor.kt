/*
 * Binds UserContact records into avatar cells. Each cell shows one character on a colored circle,
 * and its clicks go to a listener that may be left unset. Fixed margins leave a gap before every
 * cell and an extra gap after the last one.
 */
package tv.newtv.videocall.function.ui.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tv.newtv.videocall.base.adapter.BaseCURDAdaptor
import tv.newtv.videocall.base.javathirdpart.customizeView.CircleTextView
import tv.newtv.videocall.base.model.UserDirectory.UserContact
import tv.newtv.videocall.function.R

class MutiSelectListAdaptor:BaseCURDAdaptor<UserContact, MutiSelectListAdaptor.MutiSelectViewHolder>(){
    
    private lateinit var mOnItemClickListener: OnItemClickListener

    interface OnItemClickListener{
        fun onItemClick(view: View?, position: Int, itemData: UserContact)
    }

    fun setOnItemClickListener(listener: OnItemClickListener){
        mOnItemClickListener = listener
    }


    class MutiSelectViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var item: FrameLayout? = view.findViewById<FrameLayout>(R.id.container)
        var image: TextView? = view.findViewById<TextView>(R.id.avatar)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MutiSelectViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_muti_select_layout, parent, false
        )
        return MutiSelectViewHolder(view)
    }

    override fun onBindViewHolder(holder: MutiSelectViewHolder, position: Int) {
        val bean = getDataList()[position]
        (holder.image as CircleTextView).let {
            // The random color is written back into the bean, so later binds of the same contact
            // reuse it instead of drawing a new one.
            if (TextUtils.isEmpty(bean.avatarColor))
                bean.avatarColor = CircleTextView.getRandColor()
            it.setBackColor(Color.parseColor(bean.avatarColor))
            // Shows the last character of nickName. A non-empty linkUserRemark overrides it; for
            // example, the remark "Bob" shows "b" whatever the nickname is.
            it.text = bean.nickName?.let { name -> name.takeLast(1) }
            if (!TextUtils.isEmpty(bean.linkUserRemark))
                it.text = bean.linkUserRemark?.let { remark -> remark.substring(remark.length - 1) }
        }

        (holder.item?.layoutParams as RecyclerView.LayoutParams).let {
            // Margins are raw pixels, not dp. Every cell gets 40 at the start, and only the last
            // gets 40 at the end; for three items, positions 0 and 1 get an end margin of 0 and
            // position 2 gets 40.
            it.marginStart = 40
            if (position==getDataList().size-1)
                it.marginEnd = 40
            else
                it.marginEnd = 0
            // The params are set back on the view so the changed margins take effect.
            holder.item?.layoutParams = it
        }
        holder.item?.setOnClickListener {
            // Clicks are ignored until setOnItemClickListener has been called.
            if (this::mOnItemClickListener.isInitialized)
                mOnItemClickListener.onItemClick(it, position,bean)
        }
    }

}
