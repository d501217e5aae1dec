/*
 * Drives the appointment screens end to end against the test server. Each test signs in, seeds
 * users, contacts and appointments through the server and the Api objects, then opens the screen
 * from the main activity and acts on it with clicks, drags and wheel turns. Helpers read the
 * screen back as lists of visible row texts and as the latest showing dialog. Tests compare these,
 * the latest toast and the server's appointment list with what was done. `me` must be set by
 * signIn before any helper runs, because the contact, appointment and server-list helpers all take
 * its ids and access token.
 */
package tv.newtv.videocall

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import tv.newtv.videocall.base.model.LoginInfo
import tv.newtv.videocall.base.userdb.Contact
import tv.newtv.videocall.base.userdb.UserDb
import tv.newtv.videocall.function.R
import tv.newtv.videocall.function.model.Appointment
import tv.newtv.videocall.function.repository.Api
import tv.newtv.videocall.function.ui.activity.AppointmentActivity
import tv.newtv.videocall.function.ui.activity.MultiSelectActivity
import java.text.SimpleDateFormat
import java.util.Calendar

class AppointmentTest : AppTest() {
    /**
     * The signed-in account; every test assigns it first, and the helpers read its user id and
     * access token from it.
     */
    private lateinit var me: LoginInfo

    /** People on the server in this user's contacts, stored as the login stores them; returns their ids. */
    private fun contacts(vararg names: String): List<String> {
        // Each name becomes a new server user with a fresh mobile and is linked as a contact of
        // `me`, so the ids come back in the order of the names.
        val ids = names.map { server.addUser(newMobile(), it).also { id -> server.addContact(me.user_id, id) } }
        // Room gets the same people, paired with their names by position, so screens that read the
        // local directory see them without a sync.
        onWorker { UserDb.instance().contactDao().insertAll(ids.zip(names) { id, name -> Contact(userId = id, nickName = name, avatarColor = "#3F51B5") }) }
        return ids
    }

    /**
     * Blocks on the first emission off the main thread; the non-null assertion fails the test at
     * once when the response carries no data.
     */
    private fun serverAppointments(): List<Appointment> = onWorker { Api.getAppointmentList(me.access_token).blockingFirst().data!! }

    /** An appointment made on the server by this user, as the new-appointment screen makes it. */
    private fun appointmentOnServer(topic: String, startTime: String, ids: List<String>): Appointment {
        // linkUserIds is sent as a string holding a JSON array, not as a nested array; an empty id
        // list becomes the string of an empty array.
        val body = JSONObject().put("topic", topic).put("startTime", startTime).put("linkUserIds", JSONArray(ids).toString())
        onWorker { Api.createAppointment(me.access_token, RequestBody.create(MediaType.parse("application/json"), body.toString())).blockingFirst() }
        // Takes the server's last appointment as the one just created, so this relies on the list
        // ending with the newest one.
        return serverAppointments().last()
    }

    /** The appointment screen, opened from the main screen's appointment button. */
    private fun appointmentScreen(): AppointmentActivity {
        val main = launch<MainActivity>(Intent(app, MainActivity::class.java))
        idle()
        // Read and discarded so that the single() below sees only the intent started by the
        // appointment button.
        startedActivities()
        main.click(R.id.appointment)
        // single() fails the test if the button started no appointment screen or more than one.
        return launch(startedActivities().single { it.component?.className == AppointmentActivity::class.java.name })
    }

    /**
     * Fails on the null assertion when no fragment has the tag, and requireView throws when the
     * fragment has no view yet.
     */
    private fun AppointmentActivity.fragmentView(tag: String) = supportFragmentManager.findFragmentByTag(tag)!!.requireView()

    /**
     * Exact 1080 by 1920 bounds let the list create its visible children without a drawn window;
     * apply returns the same list so the call chains.
     */
    private fun RecyclerView.laidOut(): RecyclerView = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /** The visible texts of each appointment row. */
    private fun AppointmentActivity.rows(): List<List<String>> {
        val list = fragmentView(AppointmentActivity.TAG_APPOINT_LIST_FRAGMENT).findViewById<RecyclerView>(R.id.appoint_list).laidOut()
        // Only visible fields are kept, in topic, time, status, room, cancel order, so a row with
        // no room number or no cancel button is shorter, as the finished appointment's four texts
        // show.
        return (0 until list.childCount).map { row ->
            listOf(R.id.topic, R.id.time, R.id.topic_status, R.id.room_number, R.id.cancel)
                    .map { list.getChildAt(row).findViewById<TextView>(it) }.filter { it.visibility == View.VISIBLE }.map { it.text.toString() }
        }
    }

    private fun dialogView(screen: AppointmentActivity): View {
        // Idling first lets a dialog opened by the last click finish showing before the fragments
        // are searched; last() picks the newest showing one and throws if none is showing.
        idle()
        return screen.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last { it.dialog?.isShowing == true }.requireView()
    }

    /**
     * A pull on the list. SwipeRefreshLayout tells its listener once its spinner's animation has run
     * on drawn frames, which this host does not draw, so it is told here as the layout would.
     */
    private fun AppointmentActivity.pull() {
        // The listener is read by reflection from SwipeRefreshLayout's mListener field, so this
        // helper depends on that field name; a renamed field fails the lookup.
        val layout = fragmentView(AppointmentActivity.TAG_APPOINT_LIST_FRAGMENT).findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** A finger drawn down the screen from the middle of the view. */
    private fun AppointmentActivity.dragDown(view: View) = touch(view, *(1..10).map { it * 40f }.toFloatArray())

    /**
     * The empty text shows first; then a past appointment marked finished and a future one appear
     * on the server, and a drag plus the told refresh must bring both into the list.
     */
    @Test
    fun listShowsTheEmptyTextAndAPullFetchesItAgain() {
        me = signIn()
        val screen = appointmentScreen()
        waitFor { visibleTexts(screen).contains("暂无预约，请新建预约") }

        val ids = contacts("张三")
        val held = appointmentOnServer("早会", "2021-05-06 09:00", ids)
        // Marks the past appointment finished through the other Api object, so its row shows the
        // finished status and no cancel button.
        onWorker { tv.newtv.call.repository.Api.finishAppointment(me.access_token, held.id).blockingFirst() }
        val made = appointmentOnServer("项目周会讨论与总结安排", "2031-05-06 10:00", ids)
        // The drag alone starts the spinner, as isRefreshing shows, but the list is fetched only
        // once pull() calls the listener.
        screen.dragDown(screen.findViewById<View>(R.id.empty_view))
        assertTrue(screen.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing)
        screen.pull()
        waitFor {
            // The second topic has eleven characters and is shown as its first ten plus "..."; the
            // finished row has four texts because its cancel button is hidden.
            screen.rows() == listOf(listOf("主题：早会", "2021-05-06 09:00", "已进行", "房间号：${held.serialNumber}"),
                    listOf("主题：项目周会讨论与总结安...", "2031-05-06 10:00", "未开始", "房间号：${made.serialNumber}", "取消预约"))
        }
        assertFalse(visibleTexts(screen).contains("暂无预约，请新建预约"))
    }

    /**
     * Twelve appointments make the list taller than its bounds, so it can scroll 600 pixels down.
     */
    @Test
    fun aDragDownOnAScrolledListScrollsItToTheTopBeforeItRefreshes() {
        me = signIn()
        val ids = contacts("张三")
        repeat(12) { appointmentOnServer("周会$it", "2031-05-06 10:00", ids) }
        val screen = appointmentScreen()
        waitFor { screen.rows().isNotEmpty() }
        // The layout request and the idle that follows let the list lay out again in the
        // activity's window before it is scrolled.
        val list = screen.findViewById<RecyclerView>(R.id.appoint_list).apply { requestLayout() }
        val refresh = screen.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        idle()
        list.scrollBy(0, 600)
        screen.dragDown(list)
        // The first drag only moves the list back toward the top, leaving an offset between 1 and
        // 599, and must not start a refresh.
        assertTrue(list.computeVerticalScrollOffset() in 1 until 600)
        assertFalse(refresh.isRefreshing)
        // The second drag starts from a list already able to reach the top, so it ends at offset 0
        // and the refresh begins.
        screen.dragDown(list)
        assertEquals(0, list.computeVerticalScrollOffset())
        assertTrue(refresh.isRefreshing)
    }

    /** The new-appointment form, opened from the list's new button. */
    private fun AppointmentActivity.newAppointmentForm(): View {
        click(R.id.btn_new)
        idle()
        // The fragment is looked up only after idling, once the click has added it and it has a
        // view.
        return fragmentView(AppointmentActivity.TAG_NEW_ESTABLISH_FRAGMENT)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** A finger drawn down the wheel by this many rows (up when negative), 18sp rows at 2.4 line spacing as the form sets them. */
    private fun View.turn(rows: Int) {
        // One row is 18sp times 2.4 in pixels: at a scaled density of 2 that is 18 × 2 × 2.4 =
        // 86.4 pixels, so turn(30) moves 2592 pixels.
        val dy = rows * 18 * resources.displayMetrics.scaledDensity * 2.4f
        val t = SystemClock.uptimeMillis()
        // The down, move and up events share one timestamp and an x of 0; only y changes, from 0
        // to dy.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy)) {
            dispatchTouchEvent(MotionEvent.obtain(t, t, action, 0f, y, 0))
        }
    }

    /**
     * Builds an appointment through the form, choosing a date, a time and two of three contacts,
     * and checks the server record and the new list row.
     */
    @Test
    fun newAppointmentWithADateATimeAndTwoParticipantsIsListedAsNotStarted() {
        me = signIn()
        // Three contacts are made but only the first two are kept; the third, 王五, is there so the
        // picker lists three people to choose from.
        val (zhangSan, liSi) = contacts("张三", "李四", "王五")
        // 李四 has not named themselves yet.
        namedOnlyByRemark(liSi)
        val screen = appointmentScreen()
        val form = screen.newAppointmentForm()
        form.findViewById<EditText>(R.id.topic_edit).setText("周会")

        form.findViewById<View>(R.id.calendar_display).performClick()
        val calendar = dialogView(screen)
        calendar.findViewById<View>(R.id.calendar_right_arrow).performClick()
        // Walks the calendar's view tree depth first and keeps every TextView, so the day "15" is
        // found however the grid nests it; single() fails if two 15s are shown.
        fun days(group: View): List<TextView> = if (group is TextView) listOf(group) else (0 until (group as ViewGroup).childCount).flatMap { days(group.getChildAt(it)) }
        days(calendar.findViewById(R.id.calendarView)).single { it.text == "15" }.performClick()
        calendar.findViewById<View>(R.id.finish).performClick()
        // The expected date is the 15th of the month after the current one, matching the one
        // right-arrow press; the pattern writes a literal 15, so the calendar's own day does not
        // matter.
        val day = SimpleDateFormat("yyyy-MM-15").format(Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, 1) }.time)
        // The form writes the date with 年 after the year, 月 after the month and 日 after the day:
        // replaceFirst swaps the first hyphen, replace the second, and 日 is appended.
        assertEquals(day.replaceFirst("-", "年").replace("-", "月") + "日", form.text(R.id.calendar_display))

        form.findViewById<View>(R.id.time_display).performClick()
        // Each long first turn runs the wheel far past its end, so the shorter turn back starts
        // from a known row; the test expects 9 hour rows and 30 minute rows to land on 09:30.
        screen.findViewById<View>(R.id.hour).apply { turn(30); turn(-9) }
        screen.findViewById<View>(R.id.min).apply { turn(60); turn(-30) }
        screen.findViewById<View>(R.id.tv_finish).performClick()
        assertEquals("09:30", form.text(R.id.time_display))
        // Finishing the time picker takes it off the screen, so its finish button is no longer
        // found.
        assertEquals(null, screen.findViewById<View>(R.id.tv_finish))

        startedActivities()
        // The form's first participant slot holds the add entry; tapping it starts the picker
        // screen.
        form.findViewById<RecyclerView>(R.id.appoint_list).laidOut().getChildAt(0).findViewById<View>(R.id.add_item).performClick()
        val request = startedActivities().single()
        // WHERE_FROM tells the picker which screen asked for it.
        assertEquals("appointment", request.getStringExtra(MultiSelectActivity.WHERE_FROM))
        val select = launch<MultiSelectActivity>(request)
        val people = select.findViewById<RecyclerView>(R.id.directory_list)
        // Waits until all three contacts are bound in the picker's list.
        waitFor { people.laidOut().childCount == 3 }
        for (name in listOf("张三", "李四")) {
            (0 until people.childCount).map { people.getChildAt(it) }.single { it.findViewById<TextView>(R.id.nick_name).text == name }
                    .findViewById<View>(R.id.item_container).performClick()
        }
        val picked = select.findViewById<RecyclerView>(R.id.muti_select_recycler_view).laidOut()
        // Each picked person shows a one-character avatar, here the last character of 张三 and of
        // 李四.
        assertEquals(listOf("三", "四"), (0 until picked.childCount).map { picked.getChildAt(it).findViewById<TextView>(R.id.avatar).text.toString() })
        select.click(R.id.finish)
        // The picker's recorded result code and intent are handed by hand to the appointment
        // screen as its activity result.
        shadowOf(screen).receiveResult(request, shadowOf(select).resultCode, shadowOf(select).resultIntent)
        select.destroyScreen()
        // Three children: the two picked people plus the add entry.
        assertEquals(3, form.findViewById<RecyclerView>(R.id.appoint_list).laidOut().childCount)

        form.findViewById<View>(R.id.finish).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "创建成功" }
        val made = serverAppointments().single()
        // The server keeps the topic, the chosen date with 09:30, and exactly 张三 and 李四 as linked
        // users; 王五 was not picked.
        assertEquals(listOf("周会", "$day 09:30", setOf(zhangSan, liSi)), listOf(made.topic, made.startTime, made.linkUsers!!.map { it.userId }.toSet()))
        waitFor { screen.supportFragmentManager.findFragmentByTag(AppointmentActivity.TAG_NEW_ESTABLISH_FRAGMENT) == null }
        waitFor { screen.rows() == listOf(listOf("主题：周会", "$day 09:30", "未开始", "房间号：${made.serialNumber}", "取消预约")) }
    }

    /**
     * An empty topic, and then a topic with no participant, are each refused with their own toast,
     * and nothing reaches the server.
     */
    @Test
    fun anEmptyTopicOrNoParticipantIsRefused() {
        me = signIn()
        contacts("张三")
        val screen = appointmentScreen()
        val form = screen.newAppointmentForm()
        form.findViewById<View>(R.id.finish).performClick()
        assertEquals("请输入主题", ShadowToast.getTextOfLatestToast())
        form.findViewById<EditText>(R.id.topic_edit).setText("周会")
        form.findViewById<View>(R.id.finish).performClick()
        assertEquals("请选择参与人", ShadowToast.getTextOfLatestToast())
        // Moving the clock a second gives any delayed request time to reach the server before the
        // list is checked empty.
        advance(1000)
        assertEquals(emptyList<Appointment>(), serverAppointments())
        assertTrue(form.isShown)
    }

    /** Taps the row's cancel button and confirms in the dialog. */
    private fun AppointmentActivity.cancelFirstRow() {
        // The list is laid out so its first child exists before its cancel button is tapped.
        val list = fragmentView(AppointmentActivity.TAG_APPOINT_LIST_FRAGMENT).findViewById<RecyclerView>(R.id.appoint_list).laidOut()
        list.getChildAt(0).findViewById<View>(R.id.cancel).performClick()
        dialogView(this).findViewById<View>(R.id.confirm_cancel).performClick()
    }

    /**
     * Cancels both appointments one at a time and checks the rows, the empty text and the server
     * list after each.
     */
    @Test
    fun cancellingAnAppointmentRemovesItFromTheListAndTheServer() {
        me = signIn()
        appointmentOnServer("周会", "2031-05-06 10:00", contacts("张三"))
        // One made on the TV with no one who is still registered has no room number to show.
        appointmentOnServer("早会", "2031-05-07 09:00", emptyList())
        val screen = appointmentScreen()
        waitFor { screen.rows().size == 2 }
        // The first row is 周会, the one with a room number; once it goes, only 早会 is left, its row
        // lacking a room number.
        screen.cancelFirstRow()
        waitFor { ShadowToast.getTextOfLatestToast() == "取消成功" }
        assertEquals(listOf(listOf("主题：早会", "2031-05-07 09:00", "未开始", "取消预约")), screen.rows())
        // The latest toast would still read the same after the first cancel, so it is cleared for
        // the wait to see the second one.
        ShadowToast.reset()
        screen.cancelFirstRow()
        waitFor { ShadowToast.getTextOfLatestToast() == "取消成功" }
        assertEquals(emptyList<List<String>>(), screen.rows())
        assertTrue(visibleTexts(screen).contains("暂无预约，请新建预约"))
        assertEquals(emptyList<Appointment>(), serverAppointments())
    }

    /**
     * A cancel that the server refuses, because the appointment is already gone, leaves the row
     * until the list is fetched again.
     */
    @Test
    fun cancellingOneGoneFromTheServerShowsItsMessageAndKeepsTheRow() {
        me = signIn()
        val made = appointmentOnServer("周会", "2031-05-06 10:00", contacts("张三"))
        val screen = appointmentScreen()
        waitFor { screen.rows().size == 1 }
        // The appointment is cancelled on the server behind the screen, so the screen's own cancel
        // then fails.
        onWorker { Api.cancelAppointment(me.access_token, made.id).blockingFirst() }
        screen.cancelFirstRow()
        waitFor { ShadowToast.getTextOfLatestToast() == "预约不存在" }
        assertEquals(1, screen.rows().size)
        // After the failure no dialog is left showing.
        assertFalse(screen.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().any { it.dialog?.isShowing == true })
        // Back on the screen, the list is fetched again and the row leaves it.
        screen.resumeAgain()
        waitFor { visibleTexts(screen).contains("暂无预约，请新建预约") }
        assertEquals(emptyList<List<String>>(), screen.rows())
    }
}
