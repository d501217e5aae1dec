/*
 * Shows one fragment in a single container, chosen by the FRAGMENT_TYPE value that ARouter injects
 * into typeTAG during onCreate. Four fragments are built lazily and reused. addAgreementFragment
 * slides an agreement page over the hidden login fragment through the back stack, while
 * replaceToEditNickNameFragment swaps the container to the nickname screen. Back goes to an open
 * agreement page, or else to a two-press timer. The remaining lifecycle overrides wrap their super
 * calls with tracing hooks.
 */
package tv.newtv.videocall.user.ui.activity

import android.os.Bundle
import android.view.KeyEvent
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import kotlin.properties.Delegates
import tv.newtv.videocall.base.extensions.snack
import tv.newtv.videocall.base.ui.BaseActivity
import tv.newtv.videocall.user.R
import tv.newtv.videocall.user.ui.fragment.EditUserNickNameFragment
import tv.newtv.videocall.user.ui.fragment.LoginFragment
import tv.newtv.videocall.user.ui.fragment.UserAgreementFragment

/**
 *@Description:   登录页
 */
class LoginActivity : BaseActivity() {

    companion object {
        /**
         * The intent value should match one of the four TAG constants; any other value shows an
         * empty Fragment.
         */
        const val FRAGMENT_TYPE: String = "fragment_type"
        const val TAG_EDIT_NICK_NAME: String = "edit_nick"
        const val TAG_LOGIN: String = "login"
        /**
         * Also the fragment tag for both agreement pages, so onBackPressed finds either page under
         * this tag.
         */
        const val TAG_AGREEMENT: String = "agreement"
        const val TAG_SECRET: String = "secret"
    }

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    // 由 ARouter 注入，取自 intent 的 FRAGMENT_TYPE
    lateinit var typeTAG: String


    private val loginFragment: LoginFragment by lazy {
        LoginFragment()
    }

    private val editUserNickNameFragment: EditUserNickNameFragment by lazy { EditUserNickNameFragment() }

    // 在activity中通过代理的方式创建用户协议的fragment
    private val userAgreementFragment: UserAgreementFragment by lazy { UserAgreementFragment(TAG_AGREEMENT) }

    // 在activity中通过代理的方式创建隐私协议的fragment
    private val secretAgreementFragment: UserAgreementFragment by lazy { UserAgreementFragment(TAG_SECRET) }

    // 退出的时候点击两次返回
    private var backPressedTime by Delegates.observable(0L) { property, oldValue, newValue ->
        if (newValue - oldValue < 2000) {
            moveTaskToBack(true)
        } else {
            findViewById<FrameLayout>(R.id.frame)?.snack("再按返回鍵退出")
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        // Injection comes before super.onCreate, so typeTAG holds the intent value before any
        // base-class setup runs.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun showToolbar(): Boolean = false

    override fun initView() {
        // After a re-creation the restored fragments stay and none is added over them.
        if (supportFragmentManager.findFragmentById(R.id.frame) != null) return
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.frame, getFragmentByType(typeTAG), typeTAG)
        fragmentTransaction.commit()
    }

    /**
     * Each known type returns the same lazy instance on every call, while an unknown type gets a
     * new empty Fragment.
     */
    private fun getFragmentByType(type: String): Fragment {
        return when (type) {
            TAG_LOGIN -> loginFragment
            TAG_EDIT_NICK_NAME -> editUserNickNameFragment
            TAG_AGREEMENT -> userAgreementFragment
            TAG_SECRET -> secretAgreementFragment
            else -> Fragment()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.user_activity_login
    }

    override fun onBackPressed() {
        // 协议页打开时由它处理返回
        val userAgreementFragment = supportFragmentManager.findFragmentByTag(TAG_AGREEMENT)
        // super.onBackPressed is never called, so Back here neither pops the back stack nor
        // finishes the activity.
        if (userAgreementFragment != null) {
            (userAgreementFragment as UserAgreementFragment).onBackPressed()
        } else {
            backPressedTime = System.currentTimeMillis()
        }
    }

    fun replaceToEditNickNameFragment() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // replace removes every fragment in the container, hidden ones included, and is not added
        // to the back stack, so Back afterwards reaches the two-press timer.
        fragmentTransaction.replace(
            R.id.frame,
            editUserNickNameFragment,
            TAG_EDIT_NICK_NAME
        )
        fragmentTransaction.commit()

    }

    fun addAgreementFragment(type: String) {
        // Any type other than TAG_AGREEMENT selects the privacy page.
        val fragment = when (type) {
            TAG_AGREEMENT -> userAgreementFragment
            else -> secretAgreementFragment
        }
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // Enter, exit, pop-enter and pop-exit animations, so a pop slides the page out the
        // opposite way.
        fragmentTransaction.setCustomAnimations(
            R.anim.anim_fragment_slide_right_in,
            R.anim.anim_fragment_slide_left_out,
            R.anim.anim_fragment_slide_left_in,
            R.anim.anim_fragment_slide_right_out
        )
        fragmentTransaction.add(
            R.id.frame,
            fragment,
            TAG_AGREEMENT
        )
        // Because the add and the hide are recorded together, one pop removes the agreement page
        // and shows the login fragment again.
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.hide(loginFragment)
        fragmentTransaction.commit()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }
}
