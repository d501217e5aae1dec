/*
 * Shows contacts as a grid that ends with an add tile. clearAndInsertItemData replaces the data
 * with the given contacts plus a placeholder contact at the end. getItemViewType marks whichever
 * position is last as the add type, so onCreateViewHolder inflates the add layout there and the
 * normal avatar layout everywhere else. onBindViewHolder then wires the add image, or fills and
 * wires an avatar tile. Both kinds of tap report through the listener from setOnItemClickListener,
 * which must be set before any tap.
 */
package tv.newtv.videocall.function.ui.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import tv.newtv.videocall.base.adapter.BaseCURDAdaptor
import tv.newtv.videocall.base.javathirdpart.customizeView.CircleTextView
import tv.newtv.videocall.base.model.UserDirectory
import tv.newtv.videocall.function.R

/**
 * 显示当前联系人列表的显示的适配器
 */
class JoinerGridListAdaptor : BaseCURDAdaptor<UserDirectory.UserContact, RecyclerView.ViewHolder>() {
    private lateinit var mOnItemClickListener: OnItemClickListener

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    /**
     * The placeholder is appended to the caller's own list before adding, so the passed list also
     * grows by one. clear runs first so the placeholder ends up last.
     */
    fun clearAndInsertItemData(insertList: ArrayList<UserDirectory.UserContact>) {
        clear()
        insertList.add(UserDirectory.UserContact("block", null, null, null, null, null, null, null))
        addAll(insertList)
    }

    override fun getItemViewType(position: Int): Int {
        // Only the final position is the add tile, so the data must end with the placeholder. With
        // an empty list no position matches.
        return if (position == getDataList().size - 1) {
            ItemType.ITEM_TYPE_ADD.ordinal
        } else {
            ItemType.ITEM_TYPE_NORMAL.ordinal
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var view: View = if (viewType == ItemType.ITEM_TYPE_ADD.ordinal) {
            LayoutInflater.from(parent.context).inflate(R.layout.joiner_grid_list_add_item_layout, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.joiner_grid_list_normal_item_layout, parent, false)
        }
        // The view type also picks the holder class, which onBindViewHolder then tells apart with
        // is-checks.
        return if (viewType == ItemType.ITEM_TYPE_ADD.ordinal) {
            JoinerAddViewHolder(view)
        } else {
            JoinerGridListViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = getDataList()[position]
        if (holder is JoinerAddViewHolder) {
            holder.add.setOnClickListener {
                // The add tile reports true and passes the placeholder contact as its data.
                mOnItemClickListener.onItemClick(true, bean)
            }
        } else if (holder is JoinerGridListViewHolder) {
            val avatarView = holder.avatar as CircleTextView
            // There is no empty-colour fallback here, so avatarColor must be a colour string that
            // Color.parseColor accepts.
            avatarView.setBackColor(Color.parseColor(bean.avatarColor))
            // This shows the last character of the nickname, or null text when there is no
            // nickname.
            avatarView.text = bean.nickName?.let { it.takeLast(1) }
            //对备注名做判断
            if (!TextUtils.isEmpty(bean.linkUserRemark)) {
                // A non-empty remark replaces that letter with the remark's last character.
                avatarView.text = bean.linkUserRemark!!.substring(bean.linkUserRemark!!.length - 1)
            }
            holder.container.setOnClickListener {
                mOnItemClickListener.onItemClick(false, bean)
            }
        }
    }

    /**
     * The ordinals serve as view-type ints, with normal as 0 and add as 1.
     */
    private enum class ItemType {
        ITEM_TYPE_NORMAL, ITEM_TYPE_ADD
    }

    interface OnItemClickListener {
        fun onItemClick(isAddButton: Boolean, itemData: UserDirectory.UserContact)
    }

    class JoinerGridListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container: LinearLayout = view.findViewById(R.id.container)
        val avatar: TextView = view.findViewById(R.id.avatar)
    }

    class JoinerAddViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val add: ImageView = view.findViewById(R.id.add_item)
    }
}
