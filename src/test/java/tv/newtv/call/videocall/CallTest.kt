/*
 * End-to-end tests of calling under Robolectric. Each test signs this phone's user in through the
 * real login flow and opens MainActivity. It waits until the IM user is "<id>_phone" and the
 * loading dialog has closed. OtherPhone and FamilyTv objects act as the far ends. The call screen
 * and contact picker are taken from Robolectric's queue of started activities and launched by
 * hand. Outcomes are read from what the other phones' call engines reported, visible texts, toasts
 * and the call log rows in UserDb.
 */
package tv.newtv.call.videocall

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowToast
import tv.newtv.call.CallManager
import tv.newtv.call.R
import tv.newtv.videocall.function.R as AppR
import tv.newtv.call.VideoCallActivity
import tv.newtv.familytv.FamilyTv
import tv.newtv.videocall.AppTest
import tv.newtv.videocall.MainActivity
import okhttp3.MediaType
import okhttp3.RequestBody
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.extensions.AppPreferences
import tv.newtv.videocall.function.repository.Api as FunctionApi
import tv.newtv.videocall.base.javathirdpart.dialog.CommonDialog
import tv.newtv.videocall.base.model.LoginInfo
import tv.newtv.videocall.base.userdb.Contact
import tv.newtv.videocall.base.userdb.UserCallLog
import tv.newtv.videocall.base.userdb.UserDb
import tv.newtv.videocall.function.ui.activity.MultiSelectActivity
import tv.newtv.videocall.user.ui.activity.WelcomeActivity

/** Calls through the call screen and the call service, with the other devices played through the stand-ins. */
class CallTest : AppTest() {

    /**
     * Runs before each test so the app's permission checks for camera, microphone and storage
     * pass.
     */
    @Before
    fun grantCallPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Set by signedInToCalling or by a test itself; loadingShown and callContact read it, so it
     * must be set before they run.
     */
    private lateinit var main: MainActivity

    /** This phone's user, with these people as contacts, on the main screen and signed in to calling. */
    private fun signedInToCalling(vararg contacts: OtherPhone): LoginInfo {
        val me = signIn()
        // Contacts go into the database before MainActivity starts, so its contacts tab lists them
        // in the given order.
        onWorker { UserDb.instance().contactDao().insertAll(contacts.map { Contact(userId = it.userId, nickName = it.name, mobile = it.mobile) }) }
        main = launch(Intent(app, MainActivity::class.java))
        // Services the app asks for are started inside the loop, because Robolectric only records
        // the requests and the call service starts the IM login.
        waitFor {
            startRequestedServices()
            V2TIMManager.getInstance().loginUser == "${me.user_id}_phone" && !loadingShown()
        }
        return me
    }

    /**
     * The loading view is told apart from other dialogs by a showing CommonDialog that contains
     * the loading_icon view.
     */
    private fun loadingShown() = main.supportFragmentManager.fragments.filterIsInstance<CommonDialog>()
            .any { it.dialog?.isShowing == true && it.view?.findViewById<View>(AppR.id.loading_icon) != null }

    /** The call screen, launched as soon as the app opens it. */
    private fun callScreen(): VideoCallActivity {
        // Every started activity is read off the queue until the call screen's intent turns up;
        // intents before it are discarded, so later helpers will not see them.
        var intent: Intent? = null
        waitFor {
            intent = generateSequence { nextStarted() }.firstOrNull { it.component?.className == VideoCallActivity::class.java.name }
            startRequestedServices()
            intent != null
        }
        // The looper is run once after setup so work the screen posted on start is done.
        return launch<VideoCallActivity>(intent!!).also { idle() }
    }

    /** Calls the contact in the given row of the contacts tab. */
    private fun callContact(row: Int): VideoCallActivity {
        // Switches to the contacts tab first; rows are then clicked by position, 0 being the first
        // contact inserted.
        main.click(AppR.id.call_directory)
        val list = main.findViewById<RecyclerView>(AppR.id.directory_list)
        // Nothing is drawn under Robolectric, so the list is measured and laid out on each pass.
        // Row `row` exists once childCount exceeds it.
        waitFor { list.measure(0, 0); list.layout(0, 0, 1080, 1920); list.childCount > row }
        list.getChildAt(row).findViewById<View>(AppR.id.item_container).performClick()
        return callScreen()
    }

    private fun VideoCallActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The rows of the call screen's strip of people, laid out wide enough for all. */
    private fun VideoCallActivity.stripRows(): List<View> {
        val strip = findViewById<RecyclerView>(R.id.recycler_user)
        strip.measure(0, 0)
        // A 4000-pixel width lets the strip bind every person rather than only those fitting a
        // phone's width.
        strip.layout(0, 0, 4000, 300)
        return (0 until strip.childCount).map { strip.getChildAt(it) }
    }

    /**
     * Waits for the screen to finish and then destroys it, which also drops it from AppTest's
     * screen map.
     */
    private fun VideoCallActivity.ended() {
        waitFor { isFinishing }
        destroyScreen()
    }

    private fun callLog(me: LoginInfo): UserCallLog {
        // Waits for the first log row, then moves the clock 500 ms more. single() then fails if a
        // second row for the same call was written in that time.
        waitFor { onWorker { UserDb.instance().userCallLogDao().loadAllByOwnerIds(me.user_id)!! }.isNotEmpty() }
        advance(500)
        return onWorker { UserDb.instance().userCallLogDao().loadAllByOwnerIds(me.user_id)!! }.single()
    }

    /**
     * Heard entries carry their arguments after the method name, so a prefix match is used.
     */
    private fun OtherPhone.heardOf(event: String) = heard.any { it.startsWith(event) }

    /** Answers a call from the other phone on the screen the call service opens, once the caller shows. */
    private fun answerCallFrom(caller: OtherPhone, me: LoginInfo): VideoCallActivity {
        // Rings this user's phone and TV; the screen the call service opens is then answered by
        // clicking ll_dialing.
        caller.callPeople(me.user_id)
        return callScreen().also { screen ->
            screen.click(R.id.ll_dialing)
            waitFor { visibleTexts(screen).contains(caller.name) }
        }
    }

    /** The contact picker the app opened last, with its list laid out. */
    private fun picker(): MultiSelectActivity {
        var intent: Intent? = null
        // Same queue scan as callScreen, for the picker's intent.
        waitFor { intent = generateSequence { nextStarted() }.firstOrNull { it.component?.className == MultiSelectActivity::class.java.name }; intent != null }
        // The picker counts as ready only once its list has bound at least one row.
        return launch<MultiSelectActivity>(intent!!).also { picker -> waitFor { picker.rows().isNotEmpty() } }
    }

    private fun MultiSelectActivity.rows(): List<View> {
        val list = findViewById<RecyclerView>(AppR.id.directory_list)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun MultiSelectActivity.names() = rows().map { it.findViewById<TextView>(AppR.id.nick_name).text.toString() }

    /** The call screen's invite dialog, opened from its invite button. */
    private fun inviteDialog(screen: VideoCallActivity): View {
        screen.click(R.id.ll_invite)
        idle()
        // The invite dialog is taken to be the newest CommonDialog on the call screen.
        return screen.supportFragmentManager.fragments.filterIsInstance<CommonDialog>().last().requireView()
    }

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
        // The incoming screen names the caller before anything is answered.
        assertEquals("李雷", screen.text(R.id.tv_sponsor_user_name))
        screen.click(R.id.ll_dialing)
        // The caller's engine sees this phone enter the room only after the answer click.
        waitFor { "onUserEnter[${me.user_id}_phone]" in friend.heard }
        // "00:01" on tv_time means the call timer has ticked at least once since connecting.
        waitFor { visibleTexts(screen).contains("李雷") && screen.text(R.id.tv_time) == "00:01" }
        friend.call.hangup("", 2, true)
        screen.ended()
        // A call that was answered is logged as connected.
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
        // The lock that woke the screen for the call lets go.
        advance(10_000)
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
    }

    @Test
    fun callingAContactRingsTheirPhoneAndTvAndOneAnswers() {
        val friend = OtherPhone(this, "李雷")
        val me = signedInToCalling(friend)
        // A TV signed in with the friend's token, so the call rings it as well as the friend's
        // phone.
        val friendTv = FamilyTv(app, friend.login.access_token)
        // MainActivity is paused while the call screen is in front and resumed afterwards, as it
        // would be under a real call screen.
        main.coveredBy {
            val screen = callContact(0)
            assertEquals("正在呼叫...", screen.text(R.id.tv_sponsor_video_tag))
            // The call counts as ringing only once both the TV and the phone have it.
            waitFor { friendTv.isRinging && friend.heardOf("onInvited") }
            friendTv.answer()
            // The phone stops ringing once the TV has answered.
            waitFor { friend.heardOf("onCallingCancel") }
            waitFor { visibleTexts(screen).contains("李雷") && screen.text(R.id.tv_time) == "00:01" }
            screen.click(R.id.img_hangup_single)
            // Hanging up must also end the call on the TV that answered.
            waitFor { !friendTv.isInCall }
            screen.ended()
            assertTrue(callLog(me).connectSuc)
        }
        // After the call, the call log tab shows exactly one row, for the friend.
        main.click(AppR.id.call_log)
        val rows = main.findViewById<RecyclerView>(AppR.id.recycle_view)
        // Re-measured on each read because rows bind only on layout.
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
        // With no TV of the user's own signed in, the first click only shows a toast and opens no
        // call.
        waitFor { ShadowToast.getTextOfLatestToast() == "暂无登录的多终端设备" }
        // Signing a TV in with this user's own token gives the second click a device to call.
        val homeTv = FamilyTv(app, me.access_token)
        main.click(AppR.id.contact_family)
        val screen = callScreen()
        waitFor { homeTv.isRinging }
        homeTv.answer()
        waitFor { screen.text(R.id.tv_time) == "00:01" }
        // A successful call to the own TV sets the isLinkHome preference.
        assertTrue(AppPreferences.isLinkHome)
    }

    @Test
    fun inCallControlsReachTheOtherSide() {
        val friend = OtherPhone(this, "李雷")
        val me = signedInToCalling()
        // This phone's IM id, as the friend's engine reports it.
        val self = "${me.user_id}_phone"
        val screen = answerCallFrom(friend, me)
        waitFor { "onUserAudioAvailable[$self, true]" in friend.heard }
        screen.click(R.id.ll_mute)
        waitFor { "onUserAudioAvailable[$self, false]" in friend.heard }
        // The camera is toggled twice, so only the latest video report for this phone is compared.
        fun video() = friend.heard.last { it.startsWith("onUserVideoAvailable[$self") }
        screen.click(R.id.ll_camera)
        waitFor { video() == "onUserVideoAvailable[$self, false]" }
        screen.click(R.id.ll_camera)
        waitFor { video() == "onUserVideoAvailable[$self, true]" }
        screen.click(R.id.ll_switch)
        // Switch and beauty are checked only by their buttons' activated state, since neither
        // reaches the other side.
        assertTrue(screen.findViewById<View>(R.id.img_switch).isActivated)
        screen.click(R.id.ll_beauty)
        assertTrue(screen.findViewById<View>(R.id.img_beauty).isActivated)
        val mode = screen.text(R.id.tv_float_mode)
        screen.click(R.id.ll_float_mode)
        assertTrue(mode != screen.text(R.id.tv_float_mode))
        // Back asks before leaving; continuing must hide the request view and keep the call.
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
        // The friend calls someone first, so a room exists for the link to carry.
        friend.callPeople("1")
        val room = friend.call.curRoomID
        val me = signIn()
        AppPreferences.firstRun = false
        val link = "videocall://tv.newtv.videocall/join?user_id=${friend.userId}_phone&nick_name=李雷&invite_status=1" +
                "&room_id=$room&group_id=&call_id=call-${friend.mobile}&invite_time=1700000000&color=2&curCallType=2"
        launch<WelcomeActivity>(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, WelcomeActivity::class.java))
        var next: Intent? = null
        // Whatever the welcome screen starts next is launched as the main screen, which then opens
        // the call screen.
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
        // Starts a group call directly, as the app does for a list of contacts.
        CallManager.startCallSomeone(main, listOf(ann, bob).map { Contact(userId = it.userId, nickName = it.name, mobile = it.mobile) })
        val screen = callScreen()
        waitFor { ann.heardOf("onInvited") && bob.heardOf("onInvited") }
        // The own TV tells that Ann is busy: the call goes on while Bob rings.
        V2TIMManager().apply { initSDK(app, 0, null); login("${me.user_id}_tv", "sig", object : V2TIMCallback {
            override fun onSuccess() {}
            override fun onError(code: Int, desc: String?) {}
        }) }.sendC2CTextMessage("busy_${ann.userId}_phone", "${me.user_id}_phone", null)
        waitFor { !visibleTexts(screen).contains("安") }
        // The call stays up, since Bob is still ringing.
        assertFalse(screen.isFinishing)
        screen.click(R.id.img_hangup_single)
        // Hanging up before any answer cancels the invitation on every phone still ringing.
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
        // Moving the clock on by the engine's timeout lets it give up on the unanswered invite.
        advance(TRTCVideoCallImpl.TIME_OUT)
        waitFor { friend.heardOf("onCallingTimeout") }
        screen.ended()
        assertFalse(callLog(me).connectSuc)
    }

    @Test
    fun busyContactEndsTheCall() {
        val friend = OtherPhone(this, "李雷")
        // The friend is already in a call before being called.
        friend.callPeople("1")
        signedInToCalling(friend)
        val screen = callContact(0)
        // The busy case ends the call within these 3 seconds without ever inviting the friend.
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
        // The caller hangs up before this phone answers, which is reported as a cancellation.
        friend.call.hangup("", 0, false)
        waitFor { ShadowToast.getTextOfLatestToast() == "李雷 取消了通话" }
        screen.ended()
        assertFalse(callLog(me).connectSuc)
    }

    // Group calls.

    @Test
    fun multiSelectCallRingsEachChosenPersonsPhoneAndTv() {
        val people = listOf(OtherPhone(this, "安"), OtherPhone(this, "博"), OtherPhone(this, "岑"))
        signedInToCalling(*people.toTypedArray())
        val tvs = people.map { FamilyTv(app, it.login.access_token) }
        main.click(AppR.id.muti_call)
        val picker = picker()
        // Picks every contact the picker lists, so all three are called.
        picker.rows().forEach { it.findViewById<View>(AppR.id.item_container).performClick() }
        picker.click(AppR.id.finish)
        val screen = callScreen()
        // Every chosen person's phone and TV must ring.
        waitFor { tvs.all { it.isRinging } && people.all { it.heardOf("onInvited") } }
        val (ann, bob, cen) = people
        ann.call.accept()
        bob.call.accept()
        waitFor { visibleTexts(screen).containsAll(listOf("安", "博", "岑")) && "onUserEnter[${bob.userId}_phone]" in ann.heard }
        // Cen rejects only after Ann and Bob are in and can hear it.
        cen.call.reject()
        // Everyone in the call hears of it, not only the caller.
        waitFor { listOf(ann, bob).all { "onReject[${cen.userId}_phone]" in it.heard } }
        waitFor { !visibleTexts(screen).contains("岑") }
        assertTrue(visibleTexts(screen).containsAll(listOf("安", "博")))
    }

    @Test
    fun gridPagesShowTheStateOfTheUsersTheyShow() {
        val people = listOf("安", "博", "岑", "丹", "伊").map { OtherPhone(this, it) }
        val (ann, bob, cen, dan, eve) = people
        val me = signedInToCalling()
        // Ann calls this phone and three others; Bob, Cen and Dan answer before this phone does.
        ann.callPeople(me.user_id, bob.userId, cen.userId, dan.userId)
        waitFor { listOf(bob, cen, dan).all { it.heardOf("onInvited") } }
        listOf(bob, cen, dan).forEach { it.call.accept() }
        val screen = callScreen()
        screen.click(R.id.ll_dialing)
        // The count reaches 4 once every other person in the call shows in the strip without the
        // invite text.
        waitFor { screen.stripRows().count { !it.findViewById<View>(R.id.invite_text).isShown } == 4 }
        // Switches to the grid of tiles that the swipe pages through.
        screen.click(R.id.ll_float_mode)
        // Three people fill the first page; a swipe to the left shows the fourth in the first remote tile.
        val tile = screen.findViewById<View>(R.id.video_top_right)
        fun shown() = people.single { it.name == tile.findViewById<TextView>(R.id.tv_small_name).text.toString() }
        val first = shown()
        // A touch put down at x=800 and lifted at x=200 is a 600-pixel swipe to the left.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 800f, MotionEvent.ACTION_UP to 200f)) screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 500f, 0))
        val fourth = shown()
        // Mutes or unmutes the person, runs the looper, and reports whether the watched tile shows
        // a mute icon.
        fun muted(phone: OtherPhone, mute: Boolean): Boolean {
            phone.call.setMicMute(mute)
            idle()
            return tile.findViewById<View>(R.id.small_img_mute).visibility == View.VISIBLE
        }
        // The person the tile showed before the swipe no longer drives its mute icon.
        assertFalse(muted(first, true))
        muted(first, false)
        // Ann invites Eve: the grid starts again at the first page, whose tile the fourth no longer reaches.
        ann.callPeople(eve.userId)
        waitFor { shown() == first }
        // Once the grid is back on page one, the fourth person's mute must not show on that tile.
        assertFalse(muted(fourth, true))
    }

    @Test
    fun invitingDuringACallShowsTheInviteeToEveryParticipant() {
        val ann = OtherPhone(this, "安")
        val dan = OtherPhone(this, "丹")
        val eve = OtherPhone(this, "伊")
        val me = signedInToCalling(ann, dan, eve)
        // The call is answered first, so the invite picker opens from a live call.
        val screen = answerCallFrom(ann, me)
        ann.call.setMicMute(true)
        // The full-screen view is Ann's, so her mute must show there before the invite.
        waitFor { screen.findViewById<View>(R.id.video_full).findViewById<View>(R.id.full_img_mute).isShown }
        inviteDialog(screen).findViewById<View>(R.id.btn_invite_contact).performClick()
        val picker = picker()
        // The picker gets the room left in the call as max_select_size.
        assertEquals(28, picker.intent.getIntExtra("max_select_size", 0))
        // The people in the call are left out of the picker.
        assertEquals(setOf("丹", "伊"), picker.names().toSet())
        picker.rows()[picker.names().indexOf("丹")].findViewById<View>(AppR.id.item_container).performClick()
        picker.click(AppR.id.finish)
        // Robolectric does not hand a finished activity's result back, so the picker's result is
        // passed to the call screen here.
        shadowOf(screen).receiveResult(picker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        waitFor { ann.heardOf("onGroupCallInviteeListUpdate") && dan.heardOf("onInvited") }
        // The invitee shows at once with a waiting label, before answering.
        waitFor { visibleTexts(screen).containsAll(listOf("丹", "等待接听…")) }
        // The strip that now shows marks Ann muted, also after she unmutes and mutes at once.
        fun annMuted() = screen.stripRows().single { it.findViewById<TextView>(R.id.tv_small_name).text.toString() == "安" }
                .findViewById<View>(R.id.small_img_mute).isShown
        assertTrue(annMuted())
        ann.call.setMicMute(false)
        ann.call.setMicMute(true)
        idle()
        assertTrue(annMuted())
        // Dan's answer must reach Ann too, not only this phone.
        dan.call.accept()
        waitFor { "onUserEnter[${dan.userId}_phone]" in ann.heard }
        // The invitee's tile goes live.
        waitFor { !visibleTexts(screen).contains("等待接听…") }
        // A later invitation leaves room for one fewer.
        inviteDialog(screen).findViewById<View>(R.id.btn_invite_contact).performClick()
        // A new picker opens from the invite dialog; with Dan in the call, the limit is one lower.
        assertEquals(27, picker().intent.getIntExtra("max_select_size", 0))
    }

    @Test
    fun pickerRefusesMoreThanItsLimit() {
        val ann = OtherPhone(this, "安")
        val bob = OtherPhone(this, "博")
        signedInToCalling(ann, bob)
        // Opened directly with a limit of one, so picking the second of two contacts must be
        // refused with a toast.
        val picker = launch<MultiSelectActivity>(Intent(app, MultiSelectActivity::class.java)
                .putExtra("where_from", "calling_invite").putExtra("max_select_size", 1))
        waitFor { picker.rows().size == 2 }
        picker.rows().forEach { it.findViewById<View>(AppR.id.item_container).performClick() }
        assertEquals("成员超过限制", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareLinksCarryThisCallsRoom() {
        val ann = OtherPhone(this, "安")
        val me = signedInToCalling()
        val screen = answerCallFrom(ann, me)
        // The room id both share options must carry.
        val room = "room_id=" + ann.call.curRoomID
        inviteDialog(screen).findViewById<View>(R.id.btn_share_message).performClick()
        // The SMS option starts an ACTION_VIEW intent whose sms_body holds the link; other queued
        // intents before it are skipped.
        val sms = generateSequence { nextStarted() }.first { it.action == Intent.ACTION_VIEW }
        assertTrue(sms.getStringExtra("sms_body")!!.contains(room))
        inviteDialog(screen).findViewById<View>(R.id.btn_share_link).performClick()
        val clipboard = app.getSystemService(android.content.ClipboardManager::class.java)
        // The copy-link option puts the link on the clipboard as the first item's text.
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.contains(room))
        inviteDialog(screen).findViewById<View>(R.id.btn_share_wechat).performClick()
        // Without WeChat installed, its share option only shows a toast.
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun appointmentPushStartsTheCallAndItsEndFinishesTheAppointment() {
        val ann = OtherPhone(this, "安")
        val bob = OtherPhone(this, "博")
        val me = signedInToCalling(ann, bob)
        // Waits until the app has its push token, so the server has somewhere to push the
        // appointment.
        waitFor { Config.XGPushToken != null }
        val appointment = """{"topic":"周末","startTime":"2099-01-01 10:00","linkUserIds":["${ann.userId}","${bob.userId}"]}"""
        // The appointment is created through the app's own API with this user's token, on a worker
        // thread since the call blocks.
        onWorker { FunctionApi.createAppointment(me.access_token, RequestBody.create(MediaType.parse("application/json"), appointment)).blockingFirst() }
        fun appointments() = onWorker { FunctionApi.getAppointmentList(me.access_token).blockingFirst().data }
        // The start time comes: the server pushes this phone the people to call.
        server.startAppointment(appointments().single().id)
        val screen = callScreen()
        waitFor { ann.heardOf("onInvited") && bob.heardOf("onInvited") }
        ann.call.accept()
        waitFor { visibleTexts(screen).contains("00:01") }
        screen.click(R.id.img_hangup_single)
        screen.ended()
        // Ending the call must update the appointment's status on the server; the list is read
        // again until it does.
        waitFor { appointments().single().status == "已结束" }
    }
}
