/*
 * Turns a list of LocalContact records into contact rows and supplies the sticky section headers.
 * Each row shows an avatar, a nickname, a serial number and one entry of numberList. The status
 * button's label and background depend on joined and verifyCode, and its clicks go to the listener
 * set through setOnRightButtonClickListener. When matchType is 2 or 3, one reused span highlights
 * part of the number or the serial number. getHeaderId gives each row one of two ids by its joined
 * flag, and each header's text is chosen from that same flag.
 */
package tv.newtv.videocall.function.ui.adapter

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tv.newtv.videocall.base.adapter.BaseCURDAdaptor
import tv.newtv.videocall.base.javathirdpart.customizeView.CircleTextView
import tv.newtv.videocall.base.javathirdpart.stickyRecyclerView.StickyRecyclerHeadersAdapter
import tv.newtv.videocall.function.R
import tv.newtv.videocall.function.constant.VerifyCodeEnum
import tv.newtv.videocall.function.model.LocalContact

class LocalContactListAdapter : BaseCURDAdaptor<LocalContact, LocalContactListAdapter.LocalContactViewHolder>(),
    StickyRecyclerHeadersAdapter<LocalContactListAdapter.LocalContactViewHolder> {

    companion object {
        /**
         * These two values are the only ids getHeaderId returns, so adjacent rows with the same
         * joined value share one header id.
         */
        private const val HEADER_JOINED_LIST = 0L //已加入会诊系统的用户header
        private const val HEADER_UNJOINED_LIST = 1L //未加入会诊系统的用户header
    }


    /**右侧按钮点击监听接口, 用于加好友 或 邀请好友*/
    interface OnRightButtonClickListener {
        /**右侧按钮点击*/
        fun onRightButtonClick(view: View?, position: Int, itemData: LocalContact)
    }

    /**
     * This is lateinit, so it must be set before any clickable status button is tapped, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mOnRightButtonClickListener: OnRightButtonClickListener


    /**
     * Both builders and blueSpan are shared by every bind; each builder is cleared before use so
     * text from an earlier row is not carried into the next one.
     */
    private val textBuild = SpannableStringBuilder()
    private val roomTextBuild = SpannableStringBuilder()
    private val blueSpan = ForegroundColorSpan(Color.parseColor("#0094ff"))

    /**
     * 右侧按钮点击Listener
     */
    fun setOnRightButtonClickListener(listener: OnRightButtonClickListener) {
        mOnRightButtonClickListener = listener
    }


    /**
     * The same holder class also wraps the sticky header view, which is read only through
     * itemView.
     */
    class LocalContactViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var container: FrameLayout? = view.findViewById(R.id.container)
        var image: TextView? = view.findViewById(R.id.image)
        var name: TextView? = view.findViewById(R.id.name)
        var number: TextView? = view.findViewById(R.id.number)
        var mobile: TextView? = view.findViewById(R.id.mobile)
        var statusButton: TextView? = view.findViewById(R.id.btn_status)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocalContactViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.local_contact_list_item_layout,
            parent,
            false
        )
        return LocalContactViewHolder(view)
    }

    override fun onBindViewHolder(holder: LocalContactViewHolder, position: Int) {
        val bean = getDataList()[position]
        (holder.image as CircleTextView).let {
            it.setBackColor(Color.parseColor(bean.avatarColor))
            it.setMyTextColor(Color.WHITE)
            it.text = bean.localAvatar
        }
        holder.name?.let { it.text = bean.localNickName }
        holder.number?.let { it.text = bean.serialNumber }
        //若以加入视频通话系统, 则显示"添加"或"已添加"
        if (bean.joined) {
            // For joined rows, CAN_ADD, HAS_ADDED and CAN_INVITE each get their own label; any
            // other verifyCode, ERROR_FORMAT included, falls to the last label.
            if (bean.verifyCode == VerifyCodeEnum.CAN_ADD.toString()) {
                holder.statusButton?.text = "添加"
            } else if (bean.verifyCode == VerifyCodeEnum.HAS_ADDED.toString()) {
                holder.statusButton?.text = "已添加"
            } else if (bean.verifyCode == VerifyCodeEnum.CAN_INVITE.toString()) {
                holder.statusButton?.text = "邀请"
            } else {
                holder.statusButton?.text = "非手机号"
            }
            holder.statusButton?.setBackgroundResource(R.drawable.add_contact_item_right_button_green_bg)
            //若未加入视频通话系统, 则显示 "邀请"
        } else {
            // Unjoined rows get the same label and blue background whatever their verifyCode is.
            holder.statusButton?.text = "邀请"
            holder.statusButton?.setBackgroundResource(R.drawable.add_contact_item_right_button_blue_bg)
        }

        //HAS_ADDED结果与ERROR_FORMAT结果的按钮不响应点击
        if(bean.verifyCode != VerifyCodeEnum.HAS_ADDED.toString() && bean.verifyCode != VerifyCodeEnum.ERROR_FORMAT.toString()){
            holder.statusButton?.setOnClickListener {
                mOnRightButtonClickListener.onRightButtonClick(it, position, bean)
            }
        } else {
            holder.statusButton?.setOnClickListener(null)
        }

        when (bean.matchType) {
            //匹配通用标号
            2 -> {
                textBuild.clear()
                // matchIndex picks the shown entry of numberList and must be a valid index into
                // it.
                textBuild.append(bean.numberList[bean.matchIndex])
                // The range must lie within the appended number, or setSpan throws
                // IndexOutOfBoundsException. For example, start 3 and end 7 on an 11-digit number
                // color the characters at indices 3 to 6.
                textBuild.setSpan(blueSpan, bean.highlightedStart, bean.highlightedEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.mobile?.text = textBuild
            }
            //匹配房间号
            3 -> {
                roomTextBuild.clear()
                roomTextBuild.append(bean.serialNumber)
                roomTextBuild.setSpan(blueSpan, bean.roomHighlightedStart, bean.roomHighlightedEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // This replaces the plain serial number set earlier in the bind with the
                // highlighted copy.
                holder.number?.text = roomTextBuild
                holder.mobile?.text = bean.numberList[bean.matchIndex]
            }

            else -> {
                holder.mobile?.text = bean.numberList[bean.matchIndex]
                // Setting the plain serial number again drops any highlight a recycled holder kept
                // from a matchType 3 row.
                holder.number?.text = bean.serialNumber
            }
        }
    }

    override fun getHeaderId(position: Int): Long {

        if (getDataList()[position].joined) {
            return HEADER_JOINED_LIST
        }
        return HEADER_UNJOINED_LIST
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?): LocalContactViewHolder? {

        val view = LayoutInflater.from(parent?.context).inflate(
            R.layout.add_contact_sticky_header_layout,
            parent,
            false
        )

        return LocalContactViewHolder(view)
    }

    override fun onBindHeaderViewHolder(headerViewHolder: LocalContactViewHolder?, position: Int) {
        (headerViewHolder?.itemView as TextView).run {
            getItem(position)?.run {
                if (joined) {
                    text = "使用视频通话的联系人"
                } else {
                    text = "邀请加入视频通话"
                }
            }
        }

    }

}
