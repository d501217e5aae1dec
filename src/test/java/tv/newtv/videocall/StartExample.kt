package tv.newtv.videocall

import android.app.Activity
import android.content.Intent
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
        advance(3000)
        while (true) {
            val next = nextStarted() ?: break
            if (next.component?.packageName != app.packageName) {
                println("== (the system screen " + next.action + ")")
                continue
            }
            if (activity.isFinishing) activity.destroy()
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
    }

    private fun show(activity: Activity) {
        idle()
        println("== " + activity.javaClass.simpleName)
        visibleTexts(activity).forEach { println("   " + it) }
    }
}
