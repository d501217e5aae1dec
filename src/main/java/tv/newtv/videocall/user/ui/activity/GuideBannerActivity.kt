/*
 * Shows the first-run guide pages and, on the enter button, leaves the guide for good. The enter
 * button clears the first-run flag, then opens the main screen if login info is held, otherwise
 * the login screen, and closes the guide.
 */
package tv.newtv.videocall.user.ui.activity

import androidx.viewpager2.widget.ViewPager2
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.extensions.AppPreferences
import tv.newtv.videocall.base.ui.BaseActivity
import tv.newtv.videocall.user.R
import tv.newtv.videocall.user.Router
import tv.newtv.videocall.user.model.Banner
import tv.newtv.videocall.user.ui.adapter.GuideBannerAdapter

/**
 * The guide pages shown on the first run. Entering ends the first run and goes on to the main
 * screen or to login.
 */
class GuideBannerActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.user_activity_guide_banner

    override fun showToolbar(): Boolean = false

    override fun initView() {
        // Three pages in fixed order with ids 1 to 3, each taking its title, subtitle and picture
        // from resources.
        findViewById<ViewPager2>(R.id.guide_pager).adapter = GuideBannerAdapter(listOf(
                Banner(1, getString(R.string.guide_title_1), getString(R.string.guide_sub_title_1), R.drawable.guide_page_1),
                Banner(2, getString(R.string.guide_title_2), getString(R.string.guide_sub_title_2), R.drawable.guide_page_2),
                Banner(3, getString(R.string.guide_title_3), getString(R.string.guide_sub_title_3), R.drawable.guide_page_3)
        ), false)
        findViewById<android.view.View>(R.id.guide_enter).setOnClickListener {
            // The flag is cleared before routing, so it is set whichever screen comes next.
            AppPreferences.firstRun = false
            // A non-null Config.loginInfo counts as logged in. Without it the login screen opens
            // with the "login" argument.
            if (Config.loginInfo != null) Router.startMainActivity() else Router.startLoginActivity("login")
            // Closing the guide keeps back navigation from returning to it.
            finish()
        }
    }
}
