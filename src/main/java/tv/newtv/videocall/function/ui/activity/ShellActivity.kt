/*
 * Hosts one of several screen fragments in a single container, chosen by a string passed in as an
 * intent extra. ARouter injection fills typeTAG in onCreate. initView maps that string to a
 * fragment through getFragmentByType and adds the fragment with the same string as its tag.
 * goUpdateUserName later puts an update screen over the personal info screen on the back stack.
 * Permission results go on to the add-contact screen only while it is visible.
 */
package tv.newtv.videocall.function.ui.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.launcher.ARouter

import pub.devrel.easypermissions.EasyPermissions

import tv.newtv.videocall.base.ui.BaseActivity
import tv.newtv.videocall.function.R
import tv.newtv.videocall.function.ui.fragment.AboutFragment
import tv.newtv.videocall.function.ui.fragment.AddContactFragment
import tv.newtv.videocall.function.ui.fragment.MessageFragment
import tv.newtv.videocall.function.ui.fragment.PersonalInfoFragment
import tv.newtv.videocall.function.ui.fragment.SettingsFragment
import tv.newtv.videocall.function.ui.fragment.UpdateUserNameFragment

class ShellActivity : BaseActivity() {

    companion object {
        /**
         * The values below serve both as FRAGMENT_TYPE extra values and as fragment manager tags,
         * so a screen can be found again by the string that chose it.
         */
        const val FRAGMENT_TYPE = "fragment_type"
        const val TAG_ADD_CONTACT = "add_contact"
        const val TAG_PERSONAL_INFO = "personal_info"
        const val TAG_SETTINGS = "settings"
        const val TAG_ABOUT = "about"
        const val TAG_UPDATE_USER_NAME = "update_user_name"
        const val TAG_MESSAGE = "message"
    }

    /**
     * Each screen fragment is created only on first access, and one instance is kept per activity;
     * the ones used after initView are the instances restored with the activity, if it was rebuilt.
     */
    private val addContactFragment by lazy {
        supportFragmentManager.findFragmentByTag(TAG_ADD_CONTACT) as? AddContactFragment ?: AddContactFragment()
    }

    private val personalInfoFragment by lazy {
        supportFragmentManager.findFragmentByTag(TAG_PERSONAL_INFO) ?: PersonalInfoFragment()
    }

    private val settingsFragment by lazy {
        SettingsFragment()
    }

    private val aboutFragment by lazy {
        AboutFragment()
    }

    private val updateUserNameFragment by lazy {
        UpdateUserNameFragment()
    }

    private val messageFragment by lazy {
        MessageFragment()
    }

    // Filled from the FRAGMENT_TYPE intent extra by ARouter injection
    lateinit var typeTAG: String

    private val TAG: String = javaClass.canonicalName

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so typeTAG is set before any base class onCreate
        // work. With no fragment_type extra it stays unset, and reading it throws
        // UninitializedPropertyAccessException.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.shell_activity_layout
    }

    override fun initView() {
        // The first fragment goes in without a back-stack entry, so Back leaves the activity
        // rather than emptying the container. A rebuilt activity has it back already.
        if (supportFragmentManager.findFragmentByTag(typeTAG) != null) return
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.container, getFragmentByType(typeTAG), typeTAG)
        transaction.commit()
    }

    fun goUpdateUserName(){
        val transaction = supportFragmentManager.beginTransaction()
        // The arguments are enter, exit, pop enter and pop exit, so popping slides the update
        // screen out to the right as the previous screen comes back from the left.
        transaction.setCustomAnimations(
                R.anim.anim_fragment_slide_right_in, R.anim.anim_fragment_slide_left_out,
                R.anim.anim_fragment_slide_left_in, R.anim.anim_fragment_slide_right_out
        )
        // A fresh instance is added on each call, not the lazy updateUserNameFragment.
        transaction.add(R.id.container, UpdateUserNameFragment(), TAG_UPDATE_USER_NAME)
        // Back undoes the whole transaction: it removes the update screen and shows
        // personalInfoFragment again.
        transaction.addToBackStack(null)
        transaction.hide(personalInfoFragment)
        transaction.commit()
    }

    private fun getFragmentByType(type: String): Fragment {
        return when (type) {
            TAG_ADD_CONTACT -> {
                addContactFragment
            }
            TAG_PERSONAL_INFO -> {
                personalInfoFragment
            }
            TAG_SETTINGS -> {
                settingsFragment
            }
            TAG_ABOUT -> {
                aboutFragment
            }
            TAG_UPDATE_USER_NAME -> {
                updateUserNameFragment
            }
            TAG_MESSAGE -> {
                messageFragment
            }

            else -> {
                // An unknown type gives an empty Fragment, so the container stays blank under that
                // tag.
                Fragment()
            }
        }
    }

    override fun getStatusBarColor(): Int {
        return -1
    }

    override fun showToolbar(): Boolean {
        return false
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //Forward results to EasyPermissions
        if (addContactFragment.isVisible) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, addContactFragment)
        }
    }
}
