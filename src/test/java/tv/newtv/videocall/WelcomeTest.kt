package tv.newtv.videocall

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.lifecycle.ViewModelProviders
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.extensions.AppPreferences
import tv.newtv.videocall.user.R
import tv.newtv.videocall.user.ui.activity.GuideBannerActivity
import tv.newtv.videocall.user.ui.activity.LoginActivity
import tv.newtv.videocall.user.ui.activity.WelcomeActivity
import tv.newtv.videocall.user.viewmodel.WelcomeViewModel

class WelcomeTest : AppTest() {

    @Test
    fun newUserIsHandedOnToLogin() {
        AppPreferences.firstRun = false
        val welcome = launch<WelcomeActivity>(Intent(app, WelcomeActivity::class.java))
        // Three ticks of a second each, once the activation has answered.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        // single() fails unless exactly one activity was started, so this also proves the welcome
        // screen hands on only once.
        val next = startedActivities().single()
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertEquals("login", next.getStringExtra(LoginActivity.FRAGMENT_TYPE))
        assert(welcome.isFinishing)
    }

    @Test
    fun skipOpensTheLoginScreenOnce() {
        AppPreferences.firstRun = false
        val welcome = launch<WelcomeActivity>(Intent(app, WelcomeActivity::class.java))
        // The device activation ends on a worker thread while the screen's clock stands still.
        val active = ViewModelProviders.of(welcome).get(WelcomeViewModel::class.java).activeLiveData
        // Polls in real time until the activation result is posted to the LiveData, running the
        // main looper between naps.
        while (active.value == null) Thread.sleep(20).also { idle() }
        Thread.sleep(300)
        advance(1000)
        val count = welcome.findViewById<TextView>(R.id.tv_conunt)
        // One second of the three-tick countdown has been advanced, so the counter reads 2.
        assertTrue(count.isShown && count.text == "2")
        welcome.click(R.id.tv_conunt)
        welcome.destroyScreen()
        // Four seconds is past where the countdown would end, so a second login start from the
        // countdown would show up in the list below.
        advance(4000)
        assertEquals(listOf(LoginActivity::class.java.name), startedActivities().map { it.component!!.className })
    }

    @Test
    fun firstRunShowsTheGuide() {
        launch<WelcomeActivity>(Intent(app, WelcomeActivity::class.java))
        // Three ticks of a second each, once the activation has answered.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(GuideBannerActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun deepLinkQueryIsKept() {
        val link = "videocall://tv.newtv.videocall/join?user_id=100001&nick_name=Ann&invite_status=1&room_id=654321" +
                "&group_id=g1&call_id=c1&invite_time=1700000000&color=2&curCallType=2"
        launch<WelcomeActivity>(Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, WelcomeActivity::class.java))
        // Already filled when launch returns, with no waiting; each field below is the matching
        // query parameter as text.
        val info = Config.infoFromH5!!
        assertEquals("100001", info.user_id)
        assertEquals("Ann", info.nick_name)
        assertEquals("654321", info.room_id)
        assertEquals("g1", info.group_id)
        assertEquals("2", info.curCallType)
    }
}
