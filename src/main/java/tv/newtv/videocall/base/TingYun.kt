package tv.newtv.videocall.base

import android.app.Application
import android.text.TextUtils
import com.networkbench.agent.impl.NBSAppAgent
import tv.newtv.videocall.base.constant.Constant
import tv.newtv.videocall.base.extensions.AppPreferences

/**
 * Starts the TingYun APM agent. The host is BootGuide.TING_YUN_HOST, then the one saved by the
 * welcome screen, then the Constant default.
 */
object TingYun {
    fun init(app: Application) {
        val host = when {
            !TextUtils.isEmpty(BootGuide.TING_YUN_HOST) -> BootGuide.TING_YUN_HOST
            !TextUtils.isEmpty(AppPreferences.tingYunHost) -> AppPreferences.tingYunHost
            else -> Constant.TING_YUN_HOST
        }
        NBSAppAgent.setLicenseKey(Constant.TING_YUN_KEY).setRedirectHost(host).start(app)
    }
}
