/*
 * Binds call-log contacts into a RecyclerView list. onCreateViewHolder inflates each row,
 * CallLogViewHolder finds its views once, and onBindViewHolder fills them from the contact at that
 * position in getDataList(). Each bind colours the name by call outcome, picks an avatar letter
 * and colour, highlights the matched part of the number, and turns the timestamp into a relative
 * day label or a date. Row clicks and long clicks go to the listener from setOnItemClickListener,
 * which must be set before any row is tapped.
 */
package tv.newtv.videocall.function.ui.adapter

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat

import tv.newtv.videocall.base.adapter.BaseCURDAdaptor
import tv.newtv.videocall.base.extensions.getTimeStampAtTheEndOfDay
import tv.newtv.videocall.base.javathirdpart.customizeView.CircleTextView
import tv.newtv.videocall.base.model.UserDirectory
import tv.newtv.videocall.function.R

/**
 * 通话记录列表的适配器
 */
class CallLogListAdapter : BaseCURDAdaptor<UserDirectory.UserContact, CallLogListAdapter.CallLogViewHolder>() {
    /**
     * One builder is shared by all rows, and it is cleared before each number highlight so text
     * from the previous row does not carry over.
     */
    private var textBuild = SpannableStringBuilder()
    /**
     * A single span object is reused for every highlighted number rather than created on each
     * bind.
     */
    private var blueSpan = ForegroundColorSpan(Color.parseColor("#0094ff"))

    /**
     * This is lateinit, so a click or long click before setOnItemClickListener is called throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOnItemClickListener: OnItemClickListener

    /**
     * 设置列表独项点击事件的监听器
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mOnItemClickListener = listener
    }

    /**
     * 创建列表项视图
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallLogViewHolder =
            CallLogViewHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.call_log_item_layout, parent, false))

    /**
     * 绑定数据到view上
     */
    override fun onBindViewHolder(holder: CallLogViewHolder, position: Int) {
        val callLog = getDataList()[position]
        // Black marks a call that connected and red one that did not.
        holder.userName?.setTextColor(if (callLog.connectSuc) Color.BLACK else Color.RED)
        val avatarView = holder.avatar as CircleTextView
        //未指定头像背景色时使用随机颜色值
        if (TextUtils.isEmpty(callLog.avatarColor)) {
            avatarView.setBackColor(Color.parseColor(CircleTextView.getRandColor()))
        } else {
            avatarView.setBackColor(Color.parseColor(callLog.avatarColor))
        }
        avatarView.setMyTextColor(Color.WHITE)

        callLog.nickName.orEmpty().let {
            // The avatar shows the last character of the name; an empty or missing name shows none.
            holder.avatar.text = it.takeLast(1)
            holder.userName?.text = callLog.nickName
        }

        //对备注名做判断
        if (!TextUtils.isEmpty(callLog.linkUserRemark)) {
            // A non-empty remark overrides the nickname for both the avatar letter and the name,
            // so remark "Mom" shows "m" and "Mom".
            holder.avatar.text = callLog.linkUserRemark!!.substring(callLog.linkUserRemark!!.length - 1)
            holder.userName?.text = callLog.linkUserRemark
        }

        //由具体的匹配类型，设置具体的匹配结果
        if (callLog.matchType != null && callLog.matchType == 2) {//号码匹配
            textBuild.clear()
            textBuild.append(callLog.serialNumber)
            // highlightedStart and highlightedEnd index into serialNumber with the end exclusive,
            // so for "13800" with 1 and 3 the "38" is coloured.
            textBuild.setSpan(blueSpan, callLog.highlightedStart, callLog.highlightedEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.userNumber?.text = textBuild
        } else {//非号码匹配
            holder.userNumber?.text = callLog.serialNumber
        }
        //对时间做判断
        val today = getTimeStampAtTheEndOfDay(0)
        val threeDaysAgo = getTimeStampAtTheEndOfDay(3)
        val theDayBeforeYesterday = getTimeStampAtTheEndOfDay(2)
        val yesterday = getTimeStampAtTheEndOfDay(1)

        val time = callLog.timeStamp
        // Each boundary pair is inclusive. A time between threeDaysAgo and theDayBeforeYesterday
        // fails the outer test and shows "前天". Between theDayBeforeYesterday and yesterday it
        // passes the outer test, fails the middle one and shows "昨天". Between yesterday and today
        // it shows "今天", and a time outside all three ranges falls through to the date.
        holder.time?.text = if (threeDaysAgo > time || theDayBeforeYesterday < time) {
            if (theDayBeforeYesterday > time || yesterday < time) {
                if (yesterday > time || today < time) {
                    // This formats the date and time joined by a comma, then keeps only the text
                    // before the comma, so just the date is shown.
                    SimpleDateFormat("yyyy年MM月dd日,HH:mm:ss").format(callLog.timeStamp).split(",")[0]
                } else {
                    "今天"
                }
            } else {
                "昨天"
            }
        } else {
            "前天"
        }

        //设置列表的点击事件的监听器
        holder.item?.setOnClickListener {
            // position is captured at bind time, so it is the index the row had when it was last
            // bound.
            mOnItemClickListener.onItemClick(false, it, position, callLog)
        }
        holder.item?.setOnLongClickListener {
            mOnItemClickListener.onItemClick(true, it, position, callLog)
            // Returning true consumes the long press, so no ordinary click follows it.
            true
        }
    }

    class CallLogViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var userName: TextView? = null
        var userNumber: TextView? = null
        var time: TextView? = null
        var item: LinearLayout? = null
        /**
         * Unlike the other views this is non-null, because onBindViewHolder casts it to
         * CircleTextView and writes to it unconditionally.
         */
        var avatar: TextView

        init {
            userName = view.findViewById(R.id.user_name)
            userNumber = view.findViewById(R.id.user_number)
            time = view.findViewById(R.id.time)
            item = view.findViewById(R.id.item_container)
            avatar = view.findViewById(R.id.call_log_avatar)
        }
    }

    interface OnItemClickListener {
        fun onItemClick(isLongClick: Boolean, view: View?, position: Int, itemData: UserDirectory.UserContact)
    }
}
