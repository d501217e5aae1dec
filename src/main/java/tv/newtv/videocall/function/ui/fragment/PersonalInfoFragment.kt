/*
 * Shows the account page for the user in Config.userInfo: the avatar shows the last character of
 * the nickname on a fixed colour, and the mobile number sits beside it. initData fills both once
 * and returns early with no user. onHiddenChanged redraws only the avatar each time the fragment
 * is shown again. Clicks are filtered by FastClickChecker, then start a rename through
 * ShellActivity, stop the call service and log out, or finish the activity. removeAllListener and
 * recoverAllListener detach and reattach the same three handlers.
 */
package tv.newtv.videocall.function.ui.fragment

import android.graphics.Color
import android.view.View
import kotlinx.android.synthetic.main.personal_info_fragment_layout.*
import tv.newtv.call.CallManager
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.extensions.FastClickChecker
import tv.newtv.videocall.base.ui.BaseFragment
import tv.newtv.videocall.function.R
import tv.newtv.videocall.function.ui.activity.ShellActivity

class PersonalInfoFragment : BaseFragment(), View.OnClickListener {
    override fun initInject() {
    }

    /**
     * Interval passed to FastClickChecker.isFastClick; clicks it reports as fast are dropped at
     * the top of onClick.
     */
    private val INTERVAL_CLICK: Long = 1000

    override fun getLayoutId(): Int {
        return R.layout.personal_info_fragment_layout
    }

    override fun initView() {
        super.initView()
        initListener()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Runs only on becoming visible with a user set; for nickname "Alice", takeLast(1) shows
        // "e".
        if (!hidden && Config.userInfo != null) {
            val userName = Config.userInfo?.nickName
            image_avatar.backColor = Color.parseColor("#C3856F")
            image_avatar.text = userName?.takeLast(1)
            image_avatar.setMyTextColor(Color.WHITE)
        }
    }

    private fun initListener() {
        update_username.setOnClickListener(this)
        btn_exit_account.setOnClickListener(this)
        back.setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        // With no user info, the avatar and account number keep their layout defaults.
        Config.userInfo ?: return
        val userInfo = Config.userInfo
        val userName = userInfo?.nickName
        image_avatar.backColor = Color.parseColor("#C3856F")
        image_avatar.setMyTextColor(Color.WHITE)
        image_avatar.text = userName?.takeLast(1)
        account_number.text = userInfo?.mobile
    }

    fun recoverAllListener() {
        update_username.setOnClickListener(this)
        btn_exit_account.setOnClickListener(this)
        back.setOnClickListener(this)
    }

    fun removeAllListener() {
        update_username.setOnClickListener(null)
        btn_exit_account.setOnClickListener(null)
        back.setOnClickListener(null)
    }

    override fun onClick(v: View?) {
        if (FastClickChecker.isFastClick(INTERVAL_CLICK)) {
            return
        }
        activity ?: return
        // Safe cast: under another host the rename button does nothing, while exit and back still
        // work.
        val shellActivity = activity as? ShellActivity
        when (v) {
            update_username -> {
                shellActivity?.goUpdateUserName()
            }
            btn_exit_account -> {
                // The service is stopped only if a context is available, but Config.logout runs
                // either way.
                context?.let {
                    CallManager.stopService(it)
                }
                Config.logout()
            }
            back -> {
                activity?.finish()
            }
        }
    }
}
