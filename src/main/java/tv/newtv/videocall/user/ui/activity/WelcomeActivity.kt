/*
 * Shows a welcome screen with a short countdown, then sends the user to the guide, login,
 * nickname-edit or main screen and closes itself. When the activity is opened from a link,
 * onCreate copies the link's query parameters into Config.infoFromH5 so later screens can read
 * them. initData registers an observer on WelcomeViewModel.activeLiveData and then calls
 * initActive. The countdown starts once activeLiveData emits, and tapping the counter skips the
 * wait. The lifecycle overrides wrap their super calls with NBS instrumentation hooks.
 */
package tv.newtv.videocall.user.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import kotlin.concurrent.thread

import kotlinx.android.synthetic.main.user_activity_welcome.*

import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.active.bean.DeviceLoginBean
import tv.newtv.videocall.base.extensions.AppPreferences
import tv.newtv.videocall.base.extensions.SensorData
import tv.newtv.videocall.base.extensions.visible
import tv.newtv.videocall.base.extensions.releaseCounter
import tv.newtv.videocall.base.extensions.startCounter
import tv.newtv.videocall.base.model.InfoFromH5
import tv.newtv.videocall.base.ui.BaseActivity
import tv.newtv.videocall.user.R
import tv.newtv.videocall.user.Router
import tv.newtv.videocall.user.viewmodel.WelcomeViewModel

class WelcomeActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Countdown length in milliseconds, passed to startCounter together with the tick step
         * below.
         */
        private const val DURATION = 2000L
        private const val COUNT_REDUCE_INTERVAL = 1000L
    }

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Lazy, so the ViewModel is created on first use in initData and scoped to this activity.
     */
    private val welcomeViewModel: WelcomeViewModel by lazy {
        ViewModelProviders.of(this).get(WelcomeViewModel::class.java)
    }
    private val TAG = javaClass.canonicalName


    override fun getLayoutId(): Int {
        return R.layout.user_activity_welcome
    }

    override fun initView() {
        // Clicks on ad_container also reach onClick, but there only the tv_conunt id leads to any
        // action.
        ad_container.setOnClickListener(this)
        tv_conunt.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        // Tapping the countdown skips the wait: releaseCounter receives start as its block, and
        // start routes onward and finishes this screen.
        if (v?.id == R.id.tv_conunt) {
            releaseCounter {
                start()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        val mIntent: Intent = intent
        val action =
            mIntent.action
        // Only ACTION_VIEW launches carry the invite and call parameters; any other launch leaves
        // Config.infoFromH5 untouched.
        if (Intent.ACTION_VIEW == action) {
            val data =
                Uri.parse(mIntent.data.toString().replace("=#", "="))
            if (data != null) {
                // Any parameter absent from the link comes back as null and is passed into
                // InfoFromH5 as null.
                val colorlevel = data.getQueryParameter("color")
                val friendsInviteStatus = data.getQueryParameter("invite_status")
                val userIdFromH5 = data.getQueryParameter("user_id")
                val nickNameFromH5 = data.getQueryParameter("nick_name")
                val acceptInviteTimeFormH5 = data.getQueryParameter("invite_time")
                val callIdFromH5 = data.getQueryParameter("call_id")
                val roomId = data.getQueryParameter("room_id")
                val groupId = data.getQueryParameter("group_id")
                val curCallType = data.getQueryParameter("curCallType")
                val infoFromH5 = InfoFromH5(
                    userIdFromH5,
                    friendsInviteStatus,
                    colorlevel,
                    nickNameFromH5,
                    acceptInviteTimeFormH5,
                    callIdFromH5,
                    roomId,
                    groupId,
                    curCallType
                )
                // Stored in global config so screens opened later can read the link data.
                Config.infoFromH5 = infoFromH5
            }
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun initData() {
        // The observer is registered before initActive is called, so the result of that call
        // starts the countdown.
        welcomeViewModel.activeLiveData.observe(this, Observer<DeviceLoginBean> {
            thread {
                if (DURATION + System.currentTimeMillis() - System.currentTimeMillis() <= 0) {
                    start()
                } else {
                    beginCounter()
                }
            }
        })
        welcomeViewModel.initActive(this)
    }

    private fun beginCounter() {
        // Each tick shows the value divided by 1000, so a value of 2000 displays "2"; the second
        // block runs start when the countdown ends.
        startCounter(DURATION, COUNT_REDUCE_INTERVAL, {
            tv_conunt.visible()
            tv_conunt?.text = (it / COUNT_REDUCE_INTERVAL).toString()
        }, {
            start()
        })
    }

    private fun start() {
        // Order of checks: on first run the guide opens; otherwise a saved login with an empty
        // nickname opens login in "edit_nick" mode; with a nickname, the mobile number is recorded
        // as the analytics userid and the main screen opens; with no login, login opens in "login"
        // mode.
        if (AppPreferences.firstRun) {
            Router.startGuideBannerActivity()
        } else if (Config.loginInfo != null) {
            if (TextUtils.isEmpty(Config.loginInfo!!.nick_name)) {
                Router.startLoginActivity("edit_nick")
            } else {
                SensorData.profileSet("userid", Config.loginInfo!!.mobile)
                Router.startMainActivity()
            }
        } else {
            Router.startLoginActivity("login")
        }
        // Every branch ends here, so this screen is always finished after routing and Back does
        // not return to it.
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key press is reported to instrumentation before default key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

    /**
     * The welcome screen shows no toolbar.
     */
    override fun showToolbar(): Boolean {
        return false
    }
}
