package tv.newtv.call.videocall

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import tv.newtv.call.CallManager
import tv.newtv.call.R
import tv.newtv.videocall.function.R as AppR
import tv.newtv.call.VideoCallActivity
import tv.newtv.familytv.FamilyTv
import tv.newtv.videocall.AppTest
import tv.newtv.videocall.MainActivity
import tv.newtv.videocall.base.extensions.AppPreferences
import tv.newtv.videocall.base.javathirdpart.dialog.CommonDialog
import tv.newtv.videocall.base.model.LoginInfo
import tv.newtv.videocall.base.userdb.Contact
import tv.newtv.videocall.base.userdb.UserCallLog
import tv.newtv.videocall.base.userdb.UserDb
import tv.newtv.videocall.user.ui.activity.WelcomeActivity

/** Calls through the call screen and the call service, with the other devices played through the stand-ins. */
class CallTest : AppTest() {

    @Before
    fun grantCallPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private lateinit var main: MainActivity

    /** This phone's user, with these people as contacts, on the main screen and signed in to calling. */
    private fun signedInToCalling(vararg contacts: OtherPhone): LoginInfo {
        val me = signIn()
        onWorker { UserDb.instance().contactDao().insertAll(contacts.map { Contact(userId = it.userId, nickName = it.name, mobile = it.mobile) }) }
        main = launch(Intent(app, MainActivity::class.java))
        waitFor {
            startRequestedServices()
            V2TIMManager.getInstance().loginUser == "${me.user_id}_phone" && !loadingShown()
        }
        return me
    }

    private fun loadingShown() = main.supportFragmentManager.fragments.filterIsInstance<CommonDialog>()
            .any { it.dialog?.isShowing == true && it.view?.findViewById<View>(AppR.id.loading_icon) != null }

    /** The call screen, launched as soon as the app opens it. */
    private fun callScreen(): VideoCallActivity {
        var intent: Intent? = null
        waitFor {
            intent = generateSequence { nextStarted() }.firstOrNull { it.component?.className == VideoCallActivity::class.java.name }
            startRequestedServices()
            intent != null
        }
        return launch<VideoCallActivity>(intent!!).also { idle() }
    }

    /** Calls the contact in the given row of the contacts tab. */
    private fun callContact(row: Int): VideoCallActivity {
        main.click(AppR.id.call_directory)
        val list = main.findViewById<RecyclerView>(AppR.id.directory_list)
        waitFor { list.measure(0, 0); list.layout(0, 0, 1080, 1920); list.childCount > row }
        list.getChildAt(row).findViewById<View>(AppR.id.item_container).performClick()
        return callScreen()
    }

    private fun VideoCallActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun VideoCallActivity.ended() {
        waitFor { isFinishing }
        destroyScreen()
    }

    private fun callLog(me: LoginInfo): UserCallLog {
        waitFor { onWorker { UserDb.instance().userCallLogDao().loadAllByOwnerIds(me.user_id)!! }.isNotEmpty() }
        advance(500)
        return onWorker { UserDb.instance().userCallLogDao().loadAllByOwnerIds(me.user_id)!! }.single()
    }

    private fun OtherPhone.heardOf(event: String) = heard.any { it.startsWith(event) }

    @Test
    fun signInToCallingClosesTheMineTabsLoadingView() {
        signIn()
        main = launch(Intent(app, MainActivity::class.java))
        waitFor { loadingShown() }
        waitFor { startRequestedServices(); !loadingShown() }
    }

    @Test
    fun incomingCallIsAnsweredAndEndsWhenTheCallerHangsUp() {
        val friend = OtherPhone(this, "李雷")
        val me = signedInToCalling()
        friend.callPeople(me.user_id)
        val screen = callScreen()
        assertEquals("李雷", screen.text(R.id.tv_sponsor_user_name))
        screen.click(R.id.ll_dialing)
        waitFor { "onUserEnter[${me.user_id}_phone]" in friend.heard }
        waitFor { visibleTexts(screen).contains("李雷") && screen.text(R.id.tv_time) == "00:01" }
        friend.call.hangup("", 2, true)
        screen.ended()
        assertTrue(callLog(me).connectSuc)
    }

    @Test
    fun incomingCallIsRejected() {
        val friend = OtherPhone(this, "李雷")
        val me = signedInToCalling()
        friend.callPeople(me.user_id)
        val screen = callScreen()
        screen.click(R.id.ll_hangup)
        waitFor { "onReject[${me.user_id}_phone]" in friend.heard }
        screen.ended()
        assertFalse(callLog(me).connectSuc)
    }

    @Test
    fun callingAContactRingsTheirPhoneAndTvAndOneAnswers() {
        val friend = OtherPhone(this, "李雷")
        val me = signedInToCalling(friend)
        val friendTv = FamilyTv(app, friend.login.access_token)
        main.coveredBy {
            val screen = callContact(0)
            assertEquals("正在呼叫...", screen.text(R.id.tv_sponsor_video_tag))
            waitFor { friendTv.isRinging && friend.heardOf("onInvited") }
            friendTv.answer()
            // The phone stops ringing once the TV has answered.
            waitFor { friend.heardOf("onCallingCancel") }
            waitFor { visibleTexts(screen).contains("李雷") && screen.text(R.id.tv_time) == "00:01" }
            screen.click(R.id.img_hangup_single)
            waitFor { !friendTv.isInCall }
            screen.ended()
            assertTrue(callLog(me).connectSuc)
        }
        main.click(AppR.id.call_log)
        val rows = main.findViewById<RecyclerView>(AppR.id.recycle_view)
        fun names(): List<String> {
            rows.measure(0, 0)
            rows.layout(0, 0, 1080, 1920)
            return (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(AppR.id.user_name).text.toString() }
        }
        waitFor { names() == listOf("李雷") }
    }

    @Test
    fun dialledNumberIsCalled() {
        val friend = OtherPhone(this, "李雷")
        signedInToCalling()
        main.click(AppR.id.btn_show_keyboard)
        main.findViewById<EditText>(AppR.id.keyboard_input).setText(friend.mobile)
        main.click(AppR.id.key_call)
        val screen = callScreen()
        waitFor { friend.heardOf("onInvited") }
        friend.call.accept()
        waitFor { screen.text(R.id.tv_time) == "00:01" }
    }

    @Test
    fun linkMyHomeCallsTheOwnTvOnceItIsSignedIn() {
        val me = signedInToCalling()
        main.click(AppR.id.contact_family)
        waitFor { ShadowToast.getTextOfLatestToast() == "暂无登录的多终端设备" }
        val homeTv = FamilyTv(app, me.access_token)
        main.click(AppR.id.contact_family)
        val screen = callScreen()
        waitFor { homeTv.isRinging }
        homeTv.answer()
        waitFor { screen.text(R.id.tv_time) == "00:01" }
        assertTrue(AppPreferences.isLinkHome)
    }

    @Test
    fun inCallControlsReachTheOtherSide() {
        val friend = OtherPhone(this, "李雷")
        val me = signedInToCalling()
        val self = "${me.user_id}_phone"
        friend.callPeople(me.user_id)
        val screen = callScreen()
        screen.click(R.id.ll_dialing)
        waitFor { "onUserAudioAvailable[$self, true]" in friend.heard && visibleTexts(screen).contains("李雷") }
        screen.click(R.id.ll_mute)
        waitFor { "onUserAudioAvailable[$self, false]" in friend.heard }
        fun video() = friend.heard.last { it.startsWith("onUserVideoAvailable[$self") }
        screen.click(R.id.ll_camera)
        waitFor { video() == "onUserVideoAvailable[$self, false]" }
        screen.click(R.id.ll_camera)
        waitFor { video() == "onUserVideoAvailable[$self, true]" }
        screen.click(R.id.ll_switch)
        assertTrue(screen.findViewById<View>(R.id.img_switch).isActivated)
        screen.click(R.id.ll_beauty)
        assertTrue(screen.findViewById<View>(R.id.img_beauty).isActivated)
        val mode = screen.text(R.id.tv_float_mode)
        screen.click(R.id.ll_float_mode)
        assertTrue(mode != screen.text(R.id.tv_float_mode))
        screen.onBackPressed()
        assertEquals("您点击了返回键，是否继续通话", screen.text(R.id.tv_title))
        screen.click(R.id.btn_continue)
        idle()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.view_request).visibility)
        screen.click(R.id.img_hangup_single)
        waitFor { "onUserLeave[$self]" in friend.heard }
        screen.ended()
    }

    @Test
    fun coldStartFromALinkJoinsItsRoom() {
        val friend = OtherPhone(this, "李雷")
        friend.callPeople("1")
        val room = friend.call.curRoomID
        val me = signIn()
        AppPreferences.firstRun = false
        val link = "videocall://tv.newtv.videocall/join?user_id=${friend.userId}_phone&nick_name=李雷&invite_status=1" +
                "&room_id=$room&group_id=&call_id=call-${friend.mobile}&invite_time=1700000000&color=2&curCallType=2"
        launch<WelcomeActivity>(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, WelcomeActivity::class.java))
        var next: Intent? = null
        waitFor { nextStarted()?.also { next = it } != null }
        main = launch(next!!)
        callScreen()
        waitFor { "onUserEnter[${me.user_id}_phone]" in friend.heard }
    }

    // The engine's rules, seen on the call screen.

    @Test
    fun hangingUpAGroupCallBeforeAnyAnswerLogsItOnceAsNotConnected() {
        val ann = OtherPhone(this, "安")
        val bob = OtherPhone(this, "博")
        val me = signedInToCalling()
        CallManager.startCallSomeone(main, listOf(ann, bob).map { Contact(userId = it.userId, nickName = it.name, mobile = it.mobile) })
        val screen = callScreen()
        waitFor { ann.heardOf("onInvited") && bob.heardOf("onInvited") }
        screen.click(R.id.img_hangup_single)
        waitFor { ann.heardOf("onCallingCancel") && bob.heardOf("onCallingCancel") }
        screen.ended()
        assertFalse(callLog(me).connectSuc)
    }

    @Test
    fun callNobodyAnswersTimesOut() {
        val friend = OtherPhone(this, "李雷")
        val me = signedInToCalling(friend)
        val screen = callContact(0)
        waitFor { friend.heardOf("onInvited") }
        advance(TRTCVideoCallImpl.TIME_OUT)
        waitFor { friend.heardOf("onCallingTimeout") }
        screen.ended()
        assertFalse(callLog(me).connectSuc)
    }

    @Test
    fun busyContactEndsTheCall() {
        val friend = OtherPhone(this, "李雷")
        friend.callPeople("1")
        signedInToCalling(friend)
        val screen = callContact(0)
        advance(3000)
        screen.ended()
        assertEquals("李雷忙线", ShadowToast.getTextOfLatestToast())
        assertFalse(friend.heardOf("onInvited"))
    }

    @Test
    fun callerCancellingClosesTheIncomingScreen() {
        val friend = OtherPhone(this, "李雷")
        val me = signedInToCalling()
        friend.callPeople(me.user_id)
        val screen = callScreen()
        friend.call.hangup("", 0, false)
        waitFor { ShadowToast.getTextOfLatestToast() == "李雷 取消了通话" }
        screen.ended()
        assertFalse(callLog(me).connectSuc)
    }
}
