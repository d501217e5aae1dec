/*
 * Binds Message records into message rows. Each row shows a title, the sender, a start time, a
 * topic cut to ten characters, and a serial number after its numberType label. The stored Context
 * is used only to turn the first row's 30dp top margin into pixels.
 */
package tv.newtv.videocall.function.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tv.newtv.videocall.base.adapter.BaseCURDAdaptor
import tv.newtv.videocall.base.javathirdpart.dialog.extensions.UtilsExtension.Companion.dp2px
import tv.newtv.videocall.function.R
import tv.newtv.videocall.function.model.Message

class MessageListAdaptor(context:Context):BaseCURDAdaptor<Message, MessageListAdaptor.MessageListViewHolder>(){

    private var mContext = context
    class MessageListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val message_title: TextView = view.findViewById<TextView>(R.id.message_title)
        val sender: TextView = view.findViewById<TextView>(R.id.sender)
        val time: TextView = view.findViewById<TextView>(R.id.time)
        val topic: TextView = view.findViewById<TextView>(R.id.topic)
        val room_number: TextView = view.findViewById<TextView>(R.id.room_number)
        val numberType: TextView = view.findViewById<TextView>(R.id.number_type)
        val container: LinearLayout = view.findViewById<LinearLayout>(R.id.message_item_container)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.message_list_item_layout,  parent,false
        )
        return MessageListViewHolder(view)
    }

    override fun onBindViewHolder(holder: MessageListViewHolder, position: Int) {
        (holder.container.layoutParams as RecyclerView.LayoutParams).let {
            if (position == 0){
                it.topMargin = mContext.resources.dp2px(30F)
            }else{
                it.topMargin = 0
            }
        }
        val bean = getDataList()[position]
        holder.message_title.text = bean.messageTopic
        holder.sender.text = "发送人：" + bean.sender
        holder.time.text = bean.startTime
        // Topics longer than ten UTF-16 chars keep their first ten plus "...". For example, a
        // 12-char topic shows 10 chars and the ellipsis, while a topic of exactly 10 chars is
        // shown as is.
        var topic = if (bean.appointmentTopic.length > 10){
            "${bean.appointmentTopic.substring(0,10)}..."
        }else{
            bean.appointmentTopic
        }
        holder.topic.text = "主题：" + topic
        holder.room_number.text = bean.serialNumber
        // numberType plus a full-width colon forms the label shown beside room_number.
        holder.numberType.text = bean.numberType + "："
    }
}
