package tv.newtv.videocall

import android.app.Activity
import android.content.Intent
import android.Manifest
import com.tencent.imsdk.v2.V2TIMManager
import org.robolectric.Shadows.shadowOf
import tv.newtv.familytv.FamilyTv
import tv.newtv.videocall.base.Config
import org.junit.Test
import tv.newtv.videocall.user.R
import tv.newtv.videocall.user.ui.activity.GuideBannerActivity
import tv.newtv.videocall.user.ui.activity.LoginActivity
import tv.newtv.videocall.user.ui.activity.WelcomeActivity

/**
 * The start example (README): launches the app from its launcher screen, follows every screen it
 * opens and prints what each shows. Run alone with -Dtest=StartExample.
 */
class StartExample : AppTest() {

    @Test
    fun start() {
        var activity: Activity = launch(Intent(app, WelcomeActivity::class.java))
        show(activity)
        // The welcome countdown, once the device activation has answered.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        while (true) {
            val next = nextStarted() ?: break
            if (next.component?.packageName != app.packageName) {
                println("== (the system screen " + next.action + ")")
                continue
            }
            if (activity.isFinishing) activity.destroyScreen()
            activity = launch(next)
            show(activity)
            when (activity) {
                is GuideBannerActivity -> activity.click(R.id.guide_enter)
                is LoginActivity -> {
                    activity.logIn(newMobile())
                    waitFor { activity.supportFragmentManager.findFragmentByTag("edit_nick") != null }
                    show(activity)
                    activity.type(R.id.edit_nick_name, "小明")
                    activity.click(R.id.btn_submit)
                    waitFor { activity.isFinishing }
                }
            }
            idle()
        }
        // A minute on, past the login screen's countdown.
        advance(60_000)
        show(activity)
        // Signed in to calling by the call service the app started, the user switches on the family
        // TV (stand-in) and taps 连接我家; the TV answers, and the user hangs up a second later.
        waitFor { startRequestedServices(); V2TIMManager.getInstance().loginUser != null }
        val homeTv = FamilyTv(app, Config.loginInfo!!.access_token)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.click(R.id.contact_family)
        var call: Intent? = null
        waitFor { nextStarted()?.also { call = it } != null }
        activity.coveredBy {
            val screen = launch<Activity>(call!!)
            show(screen)
            waitFor { homeTv.isRinging }
            homeTv.answer()
            waitFor { visibleTexts(screen).contains("00:01") }
            show(screen)
            screen.click(R.id.img_hangup_single)
            screen.destroyScreen()
            waitFor { Config.callLogAddedItemList!!.isNotEmpty() }
        }
        show(activity)
    }

    private fun show(activity: Activity) {
        idle()
        println("== " + activity.javaClass.simpleName)
        visibleTexts(activity).forEach { println("   " + it) }
    }
}
