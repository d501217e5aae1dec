/*
 * Provides the screen for creating an appointment from a topic, a date, a time and a grid of
 * participants. The date is picked in a calendar dialog and the time in a wheel picker; both are
 * written into on-screen text views. Participants come back as a result from a multi-select screen
 * started from the grid. On submit, those text views and the grid list are validated, converted
 * and sent to EstablishViewModel, and the fragment pops itself off the back stack when creation
 * succeeds.
 */
package tv.newtv.videocall.function.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.jakewharton.rxbinding2.widget.RxTextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.establish_new_appointment_fragment_layout.*
import kotlinx.android.synthetic.main.pickerview_custom_time.view.*
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.extensions.SensorData
import tv.newtv.videocall.base.extensions.hideSoftInput
import tv.newtv.videocall.base.javathirdpart.dialog.CommonDialog
import tv.newtv.videocall.base.javathirdpart.dialog.extensions.UtilsExtension
import tv.newtv.videocall.base.javathirdpart.dialog.listener.ViewConvertListener
import tv.newtv.videocall.base.javathirdpart.dialog.other.DialogGravity
import tv.newtv.videocall.base.javathirdpart.dialog.other.DialogInitMode
import tv.newtv.videocall.base.javathirdpart.dialog.other.ViewHolder
import tv.newtv.videocall.base.javathirdpart.picker.calendar.CalendarView
import tv.newtv.videocall.base.javathirdpart.picker.time.builder.TimePickerBuilder
import tv.newtv.videocall.base.javathirdpart.picker.time.listener.CustomListener
import tv.newtv.videocall.base.javathirdpart.picker.time.listener.OnTimeSelectListener
import tv.newtv.videocall.base.javathirdpart.picker.time.view.TimePickerView
import tv.newtv.videocall.base.javathirdpart.picker.time.wheelView.view.WheelView
import tv.newtv.videocall.base.model.UserDirectory
import tv.newtv.videocall.base.ui.BaseFragment
import tv.newtv.videocall.function.R
import tv.newtv.videocall.function.Router
import tv.newtv.videocall.function.ui.adapter.JoinerGridListAdaptor
import tv.newtv.videocall.function.viewmodel.EstablishViewModel

class EstablishNewAppointmentFragment : BaseFragment(), View.OnClickListener {

    /**
     * Holds the participant list shown in the grid; at submit, entries whose userId is "block" are
     * not counted as participants.
     */
    private val joinerGridListAdaptor: JoinerGridListAdaptor by lazy {
        JoinerGridListAdaptor() }

    private val establishViewModel: EstablishViewModel by lazy {
        ViewModelProviders.of(this).get(EstablishViewModel::class.java)
    }

    /**
     * Last time chosen in the wheel picker; null until the first pick, so the picker first opens
     * at the current time.
     */
    private var mDate: Calendar? = null

    companion object {
        /**
         * Passed as the request code to the multi-select screen and also compared against
         * resultCode in onActivityResult, so a result is only taken when that screen returns
         * result code 1.
         */
        const val REQUEST_CODE = 1
        const val SELECT_LIST = "select_list"
    }

    /**
     * Rebuilt on every open, while calendarPicker is created once and reused.
     */
    private var timePicker: TimePickerView? = null
    private var calendarPicker: CommonDialog? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Checks resultCode, not requestCode, against REQUEST_CODE.
        if (resultCode != REQUEST_CODE) return
        data ?: return
        val simpleList = data.getParcelableArrayListExtra<UserDirectory.UserContact>(SELECT_LIST) ?: return
        // An empty returned list leaves the current grid unchanged instead of clearing it.
        if (simpleList.isEmpty()) return
        joinerGridListAdaptor.clearAndInsertItemData(simpleList)
    }

    override fun getLayoutId(): Int {
        return R.layout.establish_new_appointment_fragment_layout
    }

    override fun initView() {
        super.initView()
        initTime()
        editSettings()
        recyclerSettings()
        initListener()
    }

    private fun initTime() {
        // The pattern yields a date part and an "HH:mm" part separated by one space, so splitting
        // on " " gives both fields. The date part must keep this 年/月/日 shape because
        // submitCreateAppointment rewrites it by replacing those characters.
        val current = SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(Date())
        val date = current.split(" ")[0]
        val time = current.split(" ")[1]

        calendar_display.text = date
        time_display.text = time
    }

    private fun recyclerSettings() {
        // Column count is (getScreenXDpi - 24) / 70, truncated; for example, 384 gives 360 / 70 =
        // 5.14, so 5 columns.
        val column = ((UtilsExtension.getScreenXDpi(resources)-24)/70).toInt()
        appoint_list.layoutManager = GridLayoutManager(context, column)
        joinerGridListAdaptor.clearAndInsertItemData(arrayListOf())
        joinerGridListAdaptor.setOnItemClickListener (
            object : JoinerGridListAdaptor.OnItemClickListener {
                override fun onItemClick(isAddButton: Boolean, itemData: UserDirectory.UserContact) {
                    if (isAddButton) {
                        // The current list is handed to the selection screen so it can start from
                        // what is already chosen; the result arrives in onActivityResult.
                        val selectList: ArrayList<UserDirectory.UserContact> = joinerGridListAdaptor.getDataList()
                        Router.startMultiSelect(activity as Activity, "appointment", REQUEST_CODE, selectList)
                    } else {
                        // Tapping any item other than the add button removes that participant.
                        joinerGridListAdaptor.remove(itemData)
                    }
                }
            }
        )
        appoint_list.adapter = joinerGridListAdaptor
    }

    /**
     * Rejects the whole inserted chunk if any character in it is a surrogate, which covers
     * characters outside the Basic Multilingual Plane such as most emoji; returning null accepts
     * the input unchanged. Pasting text that contains one emoji therefore inserts nothing.
     */
    private val EMOJI_FILTER = InputFilter { source, start, end, dest, dstart, dend ->
        for (index in start until end) {
            val type = Character.getType(source[index])
            if (type == Character.SURROGATE.toInt()) {
                return@InputFilter ""
            }
        }
        null
    }

    private fun editSettings() {

        topic_edit.filters = arrayOf(EMOJI_FILTER)

        editorActions(topic_edit)

    }

    private fun editorActions(editText: EditText) {
        // With RxBinding's default predicate every editor action is reported as handled, and the
        // empty subscriber does nothing with it. The disposable is registered through
        // addDisposable.
        val disposable = RxTextView.editorActions(editText)
            .subscribe { }
        addDisposable(disposable)
    }

    private fun initListener() {
        container.setOnClickListener(this)
        cancel.setOnClickListener(this)
        calendar_display.setOnClickListener(this)
        time_display.setOnClickListener(this)
        finish.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by equality against the synthetic view references.
        when(v) {
            container -> {
                // Tapping the background drops focus from the topic field as well as hiding the
                // keyboard.
                topic_edit.clearFocus()
                hideSoftInput()
            }
            calendar_display -> {
                hideSoftInput()
                showCalendarPicker()
            }
            time_display -> {
                hideSoftInput()
                showTimePicker()
            }
            cancel -> {
                activity?.supportFragmentManager?.popBackStack()
            }
            finish -> {
                submitCreateAppointment()
            }
        }
    }

    private fun submitCreateAppointment() {
        val topic = topic_edit.text.toString()
        if (TextUtils.isEmpty(topic)) {
            Toast.makeText(requireActivity(), "请输入主题", Toast.LENGTH_SHORT).show()
            return
        }

        // all() is true on an empty list, so an empty grid also triggers this message.
        if (joinerGridListAdaptor.getDataList().all { it.userId == "block" }) {
            Toast.makeText(requireActivity(), "请选择参与人", Toast.LENGTH_SHORT).show()
            return
        }

        // Turns the displayed "yyyy年MM月dd日" into "yyyy-MM-dd", which is joined with the "HH:mm"
        // time to form the "yyyy-MM-dd HH:mm" string sent to the view model.
        val date = calendar_display.text.toString()
            .replace("年", "-")
            .replace("月", "-")
            .replace("日", "")
        val time = time_display.text.toString()
        // Null ids are dropped and "block" entries are filtered out, leaving only real participant
        // ids.
        val joinedUserId = joinerGridListAdaptor.getDataList().asSequence()
            .mapNotNull { it.userId }.filter { it != "block" }
            .toList()

        // Both the success and failure callbacks call hideLoading, so the indicator is cleared on
        // either outcome.
        showLoading(activity?.supportFragmentManager)

        establishViewModel.createAppointment(activity, topic,
            "$date $time", joinedUserId, {
            hideLoading()
            Toast.makeText(requireActivity(), "创建成功", Toast.LENGTH_SHORT).show()
            // 日历页面信息刷新
            Config.shouldRefreshAppointmentList = true
            // The refresh flag is set before popping the back stack.
            SensorData.track("appointmentCompleted", null)
            activity?.supportFragmentManager?.popBackStack()
            },{ _, _, desc ->
            hideLoading()
            Toast.makeText(requireActivity(), desc, Toast.LENGTH_SHORT).show()
        })
    }

    private fun showCalendarPicker() {
        if (activity == null) {
            return
        }

        // Later opens reuse the same dialog instance instead of building a new one.
        if (calendarPicker != null) {
            calendarPicker!!.showOnWindow(activity!!.supportFragmentManager)
            return
        }

        calendarPicker = CommonDialog().apply {
            dialogOptions.unLeak = true
            dialogOptions.fullHorizontal = true
            dialogOptions.layoutId = R.layout.calendar_dialog_layout
            dialogOptions.initMode = DialogInitMode.NORMAL
            dialogOptions.gravity = DialogGravity.CENTER_BOTTOM
            dialogOptions.convertListener = object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: CommonDialog) {
                    calendarSettings(holder, dialog)
                }

            }
        }

        calendarPicker!!.showOnWindow(activity!!.supportFragmentManager)

    }

    private fun calendarSettings(holder: ViewHolder, dialog: CommonDialog) {
        val finish = holder.getView<TextView>(R.id.finish)
        val dateString = holder.getView<TextView>(R.id.tv_date_string)
        val left = holder.getView<FrameLayout>(R.id.calendar_left_arrow)
        val right = holder.getView<FrameLayout>(R.id.calendar_right_arrow)
        val calendar = holder.getView<CalendarView>(R.id.calendarView)

        left?.setOnClickListener {
            calendar?.scrollToPre()
        }

        right?.setOnClickListener {
            calendar?.scrollToNext()
        }

        // The header is filled from the calendar's current year, month and day only while it is
        // empty. Values 0–9 get a leading zero, so month 3 becomes "03", matching the format that
        // submitCreateAppointment parses.
        if (TextUtils.isEmpty(dateString?.text.toString())) {
            val dateText =
                "${calendar?.curYear}年${if (calendar?.curMonth in 0..9) {
                "0" + calendar?.curMonth
            } else {
                calendar?.curMonth
            }}月${if (calendar?.curDay in 0..9) {
                "0" + calendar?.curDay
            } else {
                calendar?.curDay
            }}日"
            dateString?.text = dateText
        }

        finish?.setOnClickListener {
            // The date is committed to the screen only on finish; selecting a day alone updates
            // just the dialog header.
            calendar_display.text = dateString?.text
            dialog.dismiss()
        }

        calendar?.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: tv.newtv.videocall.base.javathirdpart.picker.calendar.Calendar?) {
            }

            // Uses the same zero padding as the initial header, so day 7 shows as "07".
            override fun onCalendarSelect(calendar: tv.newtv.videocall.base.javathirdpart.picker.calendar.Calendar?, isClick: Boolean) {
                val dateText =
                    "${calendar?.year}年${if (calendar?.month in 0..9) {"0" + calendar?.month}
                    else calendar?.month}月${if (calendar?.day in 0..9) {
                        "0" + calendar?.day
                    } else {
                        calendar?.day
                    }}日"
                dateString?.text = dateText

            }
        })
    }

    private fun showTimePicker() {

        // Reopening starts from the last picked time, or from now if nothing has been picked yet.
        val selectedDate = mDate ?: Calendar.getInstance()

        timePicker = TimePickerBuilder(context,
            OnTimeSelectListener { date, v ->
                mDate = Calendar.getInstance().apply {
                    time = date
                }
                // Only the "HH:mm" half is displayed; the date inside the picked Date is ignored,
                // and calendar_display stays the source of the date.
                val current = SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(date)
                time_display.text = current.split(" ")[1]
            })
            .setDate(selectedDate)
            .setLayoutRes(R.layout.pickerview_custom_time, object : CustomListener {
                override fun customLayout(v: View) {
                    val yearView = v.findViewById<TextView>(R.id.show_year)
                    // Shows the date currently chosen on the screen above the time wheels.
                    yearView.text = calendar_display.text.toString()
                    v.top_bar_container.setOnClickListener {
                        // prevent bottom container's onClick
                    }
                    v.tv_finish.setOnClickListener {
                        // Data is returned before the picker is dismissed.
                        timePicker?.returnData()
                        timePicker?.dismiss()
                    }
                }
            })
            .setContentTextSize(18)
            .setType(booleanArrayOf(false, false, false, true, true, false))
            .setLabel("年", "月", "日", "时", "分", "秒")
            .setLineSpacingMultiplier(2.4F)
            .setTextXOffset(0, 0, 0, 0, 0, 0)
            .isCenterLabel(false)
            .setDividerType(WheelView.DividerType.WRAP)
            .setDividerColor(Color.parseColor("#000000"))
            .build()

        timePicker!!.show()

    }

}
