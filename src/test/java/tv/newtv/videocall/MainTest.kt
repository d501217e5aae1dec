/*
 * Checks the main screen: push registration and tab switching, the call-log list and its keypad
 * filter, rows added while the log is covered, and the long-press dialog that deletes a row or
 * adds it to contacts. Calls are seeded through CallManager.limitInsertCallLog for users
 * registered on the server object. The test waits for each row to reach the database, then
 * launches MainActivity. Rows are read back only after forcing the RecyclerView through a measure
 * and layout pass, since it has no child views to read before one.
 */
package tv.newtv.videocall

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import tv.newtv.call.CallManager
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.userdb.UserCallLog
import tv.newtv.videocall.base.userdb.UserDb
import tv.newtv.videocall.user.repository.Api

class MainTest : AppTest() {

    /**
     * The screen is run to idle after launch, so its first load and fragment setup are done before
     * the test acts on it.
     */
    private fun mainScreen(): MainActivity = launch<MainActivity>(Intent(app, MainActivity::class.java)).also { idle() }

    private fun MainActivity.callLogRows(): List<String> {
        val list = findViewById<RecyclerView>(R.id.recycle_view)
        // Measuring and laying out at 1080×1920 makes the RecyclerView bind its rows; children are
        // read in screen order, so the returned names keep the list's order.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.user_name).text.toString() }
    }

    /** Calls in the log, as the call screen writes them; the room numbers are 65432i. */
    private fun callLog(vararg peers: Pair<String, String>) {
        // Timestamps rise by one millisecond per peer, so a later peer is the newer call; waiting
        // for each row before inserting the next keeps the inserts in order.
        peers.forEachIndexed { i, (name, mobile) ->
            val id = server.addUser(mobile, name)
            CallManager.limitInsertCallLog(UserCallLog(userId = id, nickName = name, mobile = mobile,
                    serialNumber = "65432$i", timeStamp = 1_700_000_000_000L + i))
            waitFor { onWorker { UserDb.instance().userCallLogDao().findByUserId(id) } != null }
        }
    }

    @Test
    fun mainScreenRegistersPushAndSwitchesTabs() {
        signIn()
        val main = mainScreen()
        waitFor { Config.XGPushToken != null }
        // No call was seeded, so the call-log tab must show its empty message.
        assertTrue(visibleTexts(main).contains("暂无通话记录"))
        val pager = main.findViewById<ViewPager2>(R.id.viewPager)
        // The three tab buttons map to pager pages 0, 1 and 2; returning to call_log checks that
        // switching works backwards too.
        main.click(R.id.call_directory)
        assertEquals(1, pager.currentItem)
        main.click(R.id.mine)
        assertEquals(2, pager.currentItem)
        main.click(R.id.call_log)
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun callLogShowsTheCallsAndTheKeypadNarrowsThem() {
        signIn()
        callLog("张三" to newMobile(), "李四" to newMobile())
        val main = mainScreen()
        waitFor { main.callLogRows().size == 2 }
        // 李四 was inserted second with the later timestamp, so it is listed first: newest at the
        // top.
        assertEquals(listOf("李四", "张三"), main.callLogRows())
        main.click(R.id.btn_show_keyboard)
        // 654321 is the room number given to the second peer, 李四, so the filter must leave only
        // that row; the 300 ms advance lets time-based work after the input run.
        main.findViewById<EditText>(R.id.keyboard_input).setText("654321")
        advance(300)
        waitFor { main.callLogRows() == listOf("李四") }
    }

    @Test
    fun aCallWithSomeoneNotYetNamedTopsTheLogWhenItReturns() {
        signIn()
        callLog("张三" to newMobile())
        val main = mainScreen()
        waitFor { main.callLogRows() == listOf("张三") }
        // A call, while the call screen covers the log, with someone who has not named themselves yet.
        main.coveredBy {
            callLog("" to newMobile())
            // The block ends only once the nameless call is in Config.callLogAddedItemList; when
            // the log is shown again, that row with an empty name must sit above 张三.
            waitFor { Config.callLogAddedItemList!!.any { it.nickName == "" } }
        }
        assertEquals(listOf("", "张三"), main.callLogRows())
    }

    @Test
    fun longPressDeletesACallLogRow() {
        signIn()
        val mobile = newMobile()
        callLog("张三" to mobile, "李四" to newMobile())
        val main = mainScreen()
        waitFor { main.callLogRows().size == 2 }
        // Child 1 is the older call, 张三, because rows run newest first; long-pressing its
        // container opens the row's dialog.
        main.findViewById<RecyclerView>(R.id.recycle_view).getChildAt(1).findViewById<View>(R.id.item_container).performLongClick()
        idle()
        clickInDialog(main, R.id.delete)
        advance(300)
        waitFor { main.callLogRows() == listOf("李四") }
        // 张三's user id is looked up again through server.addUser with the same mobile, and no
        // call-log row may remain for it.
        assertEquals(null, onWorker { UserDb.instance().userCallLogDao().findByUserId(server.addUser(mobile, "张三")) })
    }

    @Test
    fun longPressAddsACallLogRowToTheContacts() {
        val me = signIn()
        callLog("张三" to newMobile())
        val main = mainScreen()
        waitFor { main.callLogRows().size == 1 }
        main.findViewById<RecyclerView>(R.id.recycle_view).getChildAt(0).findViewById<View>(R.id.item_container).performLongClick()
        idle()
        clickInDialog(main, R.id.add)
        waitFor { ShadowToast.getTextOfLatestToast() == "添加成功" }
        waitFor { onWorker { UserDb.instance().contactDao().getAll() }.any { it.nickName == "张三" } }
        // The contact must also exist on the server: the call directory fetched with this
        // account's token must list only 张三.
        val onServer = onWorker { Api.getCallDirectoryList(me.access_token, 1, 100).execute().body()!!.data.results!! }
        assertEquals(listOf("张三"), onServer.map { it.nickName })
    }

    @Test
    fun keypadRefusesAnUnregisteredNumber() {
        signIn()
        val main = mainScreen()
        // The signed-in user's info is awaited first, so the keypad call runs with it loaded; a
        // number the test never added to the server must bring the not-registered toast.
        waitFor { Config.userInfo != null }
        main.click(R.id.btn_show_keyboard)
        main.findViewById<EditText>(R.id.keyboard_input).setText("13700000000")
        main.click(R.id.key_call)
        waitFor { ShadowToast.getTextOfLatestToast() == "该号码未注册" }
    }

    private fun clickInDialog(main: MainActivity, id: Int) {
        // The dialog added last is the one the long press opened; it must hold a live Dialog
        // before its button is clicked, and idle() lets the click's work finish.
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>().last()
        assertNotNull(dialog.dialog)
        dialog.requireView().findViewById<View>(id).performClick()
        idle()
    }
}
