package tv.newtv.videocall

import android.app.Activity
import android.content.Intent
import org.junit.Test
import tv.newtv.videocall.user.R
import tv.newtv.videocall.user.ui.activity.GuideBannerActivity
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
            activity = launch(next)
            show(activity)
            when (activity) {
                is GuideBannerActivity -> activity.findViewById<android.view.View>(R.id.guide_enter).performClick()
            }
            idle()
        }
    }

    private fun show(activity: Activity) {
        idle()
        println("== " + activity.javaClass.simpleName)
        visibleTexts(activity).forEach { println("   " + it) }
    }
}
