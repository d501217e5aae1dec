/*
 * Hosts the appointment screens in one container: initView adds the appointment list fragment once
 * under its tag. addEstablishFragment then slides the new-appointment fragment in on the back
 * stack while hiding the list, so Back reverses both. Activity results are handed on by tag to the
 * new-appointment fragment.
 */
package tv.newtv.videocall.function.ui.activity

import android.content.Intent
import android.graphics.Color

import com.alibaba.android.arouter.launcher.ARouter

import tv.newtv.videocall.base.ui.BaseActivity
import tv.newtv.videocall.function.R
import tv.newtv.videocall.function.ui.fragment.AppointListFragment
import tv.newtv.videocall.function.ui.fragment.EstablishNewAppointmentFragment

class AppointmentActivity : BaseActivity() {

    /**
     * These tags are how fragments are found again: the restored list fragment after recreation,
     * and the new-appointment fragment for forwarded results.
     */
    companion object {
        const val TAG_APPOINT_LIST_FRAGMENT = "appoint_list"
        const val TAG_NEW_ESTABLISH_FRAGMENT = "new_appoint"
    }

    /**
     * Lazy so that initView and addEstablishFragment work on the same list fragment instance, the
     * one restored with the activity if it was rebuilt.
     */
    private val appointmentFragment : AppointListFragment by lazy {
        supportFragmentManager.findFragmentByTag(TAG_APPOINT_LIST_FRAGMENT) as? AppointListFragment ?: AppointListFragment()
    }

    override fun showToolbar(): Boolean = false

    override fun getStatusBarColor(): Int = Color.parseColor("#F4F4F4")

    override fun getLayoutId(): Int = R.layout.appointment_activity_layout

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Pass the result on to the new appointment fragment, if it is shown
        supportFragmentManager.findFragmentByTag(TAG_NEW_ESTABLISH_FRAGMENT)
            ?.onActivityResult(requestCode, resultCode, data)
    }

    fun addEstablishFragment() {
        supportFragmentManager.beginTransaction().run {
            // The first pair animates the push and the second pair animates the reverse when the
            // back stack pops.
            setCustomAnimations(R.anim.anim_fragment_slide_right_in, R.anim.anim_fragment_slide_left_out,
                R.anim.anim_fragment_slide_left_in, R.anim.anim_fragment_slide_right_out)
            add(R.id.container, EstablishNewAppointmentFragment(), TAG_NEW_ESTABLISH_FRAGMENT)
            // Because hide runs in this same transaction, popping it also shows the list again.
            addToBackStack(TAG_NEW_ESTABLISH_FRAGMENT)
            hide(appointmentFragment)
        }.commit()
    }

    override fun initView() {
        // After recreation the lazy lookup returns the restored, already added fragment, so it is
        // not added twice.
        if (appointmentFragment.isAdded) return
        supportFragmentManager.beginTransaction().run {
            add(R.id.container, appointmentFragment, TAG_APPOINT_LIST_FRAGMENT)
        }.commit()
    }

    override fun initInject() {
        super.initInject()
        // Fills ARouter-injected fields of this activity after the base class's own injection.
        ARouter.getInstance().inject(this)
    }

}
