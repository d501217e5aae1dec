/*
 * Shows a contact directory with sticky letter headers. Row colors come from the ListStyleEnum
 * given at construction. The avatar shows the last character of the display name, where a remark
 * wins over the nickname, and a search match is highlighted in blue. getHeaderId groups rows by
 * the character code of an uppercase first pinyin letter or '#', and onBindHeaderViewHolder turns
 * that grouping back into the header text. getPositionForSection finds the first row for a given
 * letter so callers can jump to a section.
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
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.github.promeg.pinyinhelper.Pinyin

import tv.newtv.videocall.base.adapter.BaseCURDAdaptor
import tv.newtv.videocall.base.javathirdpart.customizeView.CircleTextView
import tv.newtv.videocall.base.javathirdpart.keyboard.RegexChk
import tv.newtv.videocall.base.javathirdpart.stickyRecyclerView.StickyRecyclerHeadersAdapter
import tv.newtv.videocall.base.model.UserDirectory
import tv.newtv.videocall.function.R
import tv.newtv.videocall.function.constant.ListStyleEnum

/**
 * Every color in mListStyleEnum is parsed with Color.parseColor on each bind, so a malformed color
 * string throws IllegalArgumentException there.
 */
class CallDirectoryHeaderAdapter(private var mListStyleEnum: ListStyleEnum) :
        BaseCURDAdaptor<UserDirectory.UserContact, CallDirectoryHeaderAdapter.CallDirectoryViewHolder>(),
        StickyRecyclerHeadersAdapter<CallDirectoryHeaderAdapter.CallDirectoryViewHolder> {

    /**
     * Nullable, so clicks made before setOnItemClickListener is called are ignored.
     */
    private var mOnItemClickListener: OnItemClickListener? = null

    class CallDirectoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var container: LinearLayout? = view.findViewById(R.id.item_container)
        var avatar: TextView? = view.findViewById(R.id.contact_avatar)
        var nickName: TextView? = view.findViewById(R.id.nick_name)
        var phoneNumber: TextView? = view.findViewById(R.id.phone_number)
        var checkBox: CheckedTextView? = view.findViewById(R.id.checkbox)
    }


    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CallDirectoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.call_directory_item_layout, parent, false)
        return CallDirectoryViewHolder(view)
    }

    /**
     * One builder and one span are shared by all rows. Each match branch clears the builder before
     * appending, and calling setSpan again with the same blueSpan moves it rather than adding a
     * second span.
     */
    private val textBuild = SpannableStringBuilder()
    private val blueSpan = ForegroundColorSpan(Color.parseColor("#0094ff"))

    override fun onBindViewHolder(holder: CallDirectoryViewHolder, position: Int) {

        val bean = dataList[position]
        holder.container?.setBackgroundColor(Color.parseColor(mListStyleEnum.themeColor))
        holder.nickName?.setTextColor(Color.parseColor(mListStyleEnum.textColor))
        (holder.avatar as CircleTextView).setMyTextColor(Color.parseColor(mListStyleEnum.textColor))
        holder.phoneNumber?.setTextColor(Color.parseColor(mListStyleEnum.numberColor))

        // The avatar is drawn only when the chosen name is non-empty. Without a stored
        // avatarColor, a random color is picked on every bind.
        val nickName = if (!TextUtils.isEmpty(bean.linkUserRemark)) bean.linkUserRemark else bean.nickName
        if (!TextUtils.isEmpty(nickName)) {
            val headImage = (holder.avatar as CircleTextView)
            if (!TextUtils.isEmpty(bean.avatarColor)) headImage.setBackColor(Color.parseColor(bean.avatarColor)) else
                headImage.setBackColor(Color.parseColor(CircleTextView.getRandColor()))
            headImage.setMyTextColor(Color.WHITE)
            // Takes the last character, so "张三" shows "三" and "Bob" shows "b".
            headImage.text = nickName!!.substring(nickName.length - 1)
        }

        if (bean.showCheckBox) {
            holder.checkBox?.visibility = View.VISIBLE
        } else {
            holder.checkBox?.visibility = View.GONE
        }

        val isChecked = bean.isChecked
        holder.checkBox?.isChecked = isChecked

        // The position is captured at bind time and passed to the listener alongside the contact.
        holder.container?.setOnClickListener {
            mOnItemClickListener?.onItemClick(false, it, position, bean)
        }
        holder.container?.setOnLongClickListener {
            mOnItemClickListener?.onItemClick(true, it, position, bean)
            // Returning true consumes the long press, so a plain click is not delivered after it.
            return@setOnLongClickListener true
        }

        bean.let {
            when (it.matchType) {
                // matched by name
                1 -> {
                    textBuild.clear()
                    textBuild.append(nickName)
                    // For name matches, highlightedStart and highlightedEnd index into the display
                    // name and must lie within its length or setSpan throws. For example, "Alice"
                    // with 0 and 2 colors "Al".
                    textBuild.setSpan(blueSpan, it.highlightedStart, it.highlightedEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.phoneNumber?.text = it.serialNumber
                    holder.nickName?.text = textBuild
                }
                // matched by number
                2 -> {
                    textBuild.clear()
                    textBuild.append(it.serialNumber)
                    // For number matches, the same indices apply to serialNumber instead of the
                    // name.
                    textBuild.setSpan(blueSpan, it.highlightedStart, it.highlightedEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.phoneNumber?.text = textBuild
                    holder.nickName?.text = nickName
                }
                else -> {
                    holder.phoneNumber?.text = it.serialNumber
                    holder.nickName?.text = nickName
                }
            }
        }

    }


    /**
     * Returns -1 for a missing item or an empty title. Otherwise the trimmed first character is
     * used, falling back to a space for an all-space title. If RegexChk accepts that character as
     * Chinese or an English letter, the id is the code of the uppercase first pinyin letter, so
     * "bob" gives 'B' = 66. Any other character, such as "9x" or an all-space title, gives '#' =
     * 35.
     */
    override fun getHeaderId(position: Int): Long {
        getItem(position)?.apply {
            val title = if (!TextUtils.isEmpty(linkUserRemark)) linkUserRemark else nickName
            // The title must not be null. A title made only of spaces maps to '#'.
            if (title!!.isEmpty()) return -1
            (title.trim().firstOrNull() ?: ' ').apply {
                if (RegexChk.isContainChinese(this.toString()) || RegexChk.isEnglishAlphabet(
                        this.toString()
                    )
                ) {
                    // Using the character code as the id makes every contact with the same initial
                    // share one header id.
                    return Pinyin.toPinyin(this).first().toUpperCase().toInt().toLong()
                } else {
                    return '#'.toInt().toLong()
                }
            }
        }

        return -1
    }

    //Headers
    override fun onCreateHeaderViewHolder(parent: ViewGroup): CallDirectoryViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.call_directory_sticky_header_layout, parent, false)
        return CallDirectoryViewHolder(itemView)
    }

    override fun onBindHeaderViewHolder(holder: CallDirectoryViewHolder, position: Int) {
        val tvHeader = holder.itemView as TextView
        val itemData = getItem(position)
        if (itemData != null) {
            tvHeader.setTextColor(Color.parseColor(mListStyleEnum.textColor))
            tvHeader.setBackgroundColor(Color.parseColor(mListStyleEnum.listHeaderColor))

            //使用备注优先
            val nickName = itemData.nickName
            val remark = itemData.linkUserRemark
            var name = if (!TextUtils.isEmpty(remark)) remark else nickName

            if (name != null) {
                // Mirrors getHeaderId so the header text matches its grouping: id 35 prints "#",
                // and any other id recomputes the uppercase pinyin initial from the trimmed name.
                val headerId = getHeaderId(position)
                tvHeader.text = if (headerId == '#'.toInt().toLong()) "#" else {
                    Pinyin.toPinyin(name.trim().first()).first().toUpperCase().toString()
                }
            }
        }
    }

    /**
     * Linear scan that returns the first index whose pinyinFirst starts with exactly this
     * character, or -1. The comparison is case-sensitive, so the caller must pass the same case
     * that is stored in pinyinFirst.
     */
    fun getPositionForSection(pinyinFirst: Char): Int {
        for (i in 0 until itemCount) {
            val contact = dataList[i]
            if (contact.pinyinFirst != null) {
                if (contact.pinyinFirst!!.first() == pinyinFirst) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * isLongClick is true for long presses and false for plain clicks; both come from the row
     * container.
     */
    interface OnItemClickListener {
        fun onItemClick(isLongClick: Boolean, view: View?, position: Int, itemData: UserDirectory.UserContact)
    }
}
