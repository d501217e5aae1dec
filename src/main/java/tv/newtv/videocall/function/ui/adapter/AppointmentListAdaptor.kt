/*
 * Binds appointment records into list rows. onCreateViewHolder inflates the row layout into a
 * holder that looks up its six views once, and onBindViewHolder fills them from dataList by
 * position. The status field drives three things together: the status label, the color of the
 * status dot, and whether the cancel button is shown. When the button is shown, a click passes
 * that row's Appointment to the registered listener. setOnClickCancelListener must be called
 * before any cancel click, because the listener is lateinit and is read only inside the click
 * handler.
 */
package tv.newtv.videocall.function.ui.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tv.newtv.videocall.base.adapter.BaseCURDAdaptor
import tv.newtv.videocall.base.extensions.gone
import tv.newtv.videocall.base.extensions.visible
import tv.newtv.videocall.base.javathirdpart.customizeView.CircleTextView
import tv.newtv.videocall.function.R
import tv.newtv.videocall.function.constant.AppointmentStatusEnum
import tv.newtv.videocall.function.model.Appointment

class AppointmentListAdaptor : BaseCURDAdaptor<Appointment, AppointmentListAdaptor.AppointmentListViewHolder>() {

    class AppointmentListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val topic: TextView = view.findViewById(R.id.topic)
        val time: TextView = view.findViewById(R.id.time)
        val topic_status: TextView = view.findViewById(R.id.topic_status)
        val room_number: TextView = view.findViewById(R.id.room_number)
        val cancel: TextView = view.findViewById(R.id.cancel)
        /**
         * onBindViewHolder casts this view to CircleTextView, so the layout must declare it as
         * that type or every bind throws ClassCastException.
         */
        val point: TextView = view.findViewById(R.id.topic_status_point)
    }

    /**
     * If a cancel click happens before a listener is set, accessing this throws
     * UninitializedPropertyAccessException; binding alone does not touch it.
     */
    private lateinit var mOnClickCancelListener: OnClickCancelListener

    fun setOnClickCancelListener(onClickCancelListener: OnClickCancelListener) {
        mOnClickCancelListener = onClickCancelListener
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppointmentListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.appointment_list_item_layout, parent, false)
        return AppointmentListViewHolder(view)
    }

    //布局
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: AppointmentListViewHolder, position: Int) {

        val bean = dataList[position]
        // Topics longer than 10 characters are cut: a 12-character topic becomes its first 10
        // characters plus "...", while a 10-character topic is kept whole.
        val topic = if (bean.topic.length > 10)
            bean.topic.substring(0, 10) + "..."
        else bean.topic

        holder.topic.text = "主题：$topic"
        holder.time.text =  bean.startTime
        // Any status other than PRE, including null, is labelled 已进行 and gets the grey dot.
        val topicStatus = if (TextUtils.equals(AppointmentStatusEnum.PRE.status,bean.status)) "未开始" else "已进行"
        holder.topic_status.text = topicStatus
        val topicColor = if (bean.status == AppointmentStatusEnum.PRE.status) "#FFC800" else "#B8B8B8"
        (holder.point as CircleTextView).setBackColor(Color.parseColor(topicColor))

        // linkUsers must not be null here. The room number is shown only when there is at least
        // one linked user and serialNumber is not null, and hidden otherwise.
        holder.room_number.gone()
        if (bean.linkUsers!!.size > 0) {
            val roomNumber = bean.serialNumber
            if (roomNumber != null) {
                holder.room_number.text = "房间号：$roomNumber"
                holder.room_number.visible()
            }
        }

        // Both branches set visibility explicitly because holders are recycled, so a button shown
        // for a PRE row would otherwise stay visible on a later row.
        if (bean.status == AppointmentStatusEnum.PRE.status) {
            holder.cancel.visible()
            // The handler captures this bind's bean, so rebinding the holder replaces it with the
            // new row's appointment.
            holder.cancel.setOnClickListener {
                mOnClickCancelListener.onClickCancel(bean)
            }
        }else{
            holder.cancel.gone()
        }



    }

    interface OnClickCancelListener {
        fun onClickCancel(itemData: Appointment)
    }
}
