/*
 * Shows the signed-in user's profile and sends clicks on its entries to other screens. initData
 * subscribes to bus events, shows a loading overlay, binds the view model's user info to the
 * avatar and labels, and then asks the view model to fetch that info. In this class, only a
 * successful login event arriving on the bus hides the overlay. A fetch result with code 999 opens
 * a retry dialog, which can fetch again or exit the app on Back. The muti_dialog popup leads
 * either to the scanner, behind a camera permission check, or to the add-contact page.
 */
package tv.newtv.videocall.function.ui.fragment

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.mine_fragment_layout.*

import org.json.JSONObject

import pub.devrel.easypermissions.EasyPermissions

import tv.newtv.call.rxbus.Event
import tv.newtv.call.rxbus.RxBus
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.common.AppManager
import tv.newtv.videocall.base.extensions.SensorData
import tv.newtv.videocall.base.extensions.toastError
import tv.newtv.videocall.base.javathirdpart.dialog.CommonDialog
import tv.newtv.videocall.base.javathirdpart.dialog.extensions.UtilsExtension
import tv.newtv.videocall.base.javathirdpart.dialog.listener.OnKeyListener
import tv.newtv.videocall.base.javathirdpart.dialog.listener.ViewConvertListener
import tv.newtv.videocall.base.javathirdpart.dialog.other.DialogGravity
import tv.newtv.videocall.base.javathirdpart.dialog.other.DialogInitMode
import tv.newtv.videocall.base.javathirdpart.dialog.other.ViewHolder
import tv.newtv.videocall.base.ui.BaseFragment
import tv.newtv.videocall.function.R
import tv.newtv.videocall.function.Router
import tv.newtv.videocall.function.viewmodel.MineViewModel

class MineFragment: BaseFragment(), View.OnClickListener {
    /**
     * Created on first access and scoped to this fragment, so every retry uses the same view model
     * and the same userInfoLiveData.
     */
    private val mineViewModel: MineViewModel by lazy {
        ViewModelProviders.of(this).get(MineViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.mine_fragment_layout

    override fun initView() {
        super.initView()
        // Every clickable entry is routed to this fragment's onClick.
        initListener()
    }

    private fun initListener() {
        user.setOnClickListener(this)
        settings.setOnClickListener(this)
        about.setOnClickListener(this)
        muti_dialog.setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        // Registered through addDisposable so the base class tracks the subscription. Each
        // non-null event is handed to onUseEvent.
        addDisposable(RxBus.getInstance().register(Event::class.java, Consumer {
            it?.let { onUseEvent(it) }
        }))
        // The overlay shown here is hidden only by onUseEvent on a successful login. A failed
        // login or a fetch error leaves it in place as far as this class goes.
        if (activity != null) {
            showLoading(activity!!.supportFragmentManager)
        }
        mineViewModel.userInfoLiveData.observe(this, Observer { userInfo ->
            user_avatar.setBackColor(Color.parseColor("#E29073"))
            user_avatar.setMyTextColor(Color.WHITE)
            // The avatar shows the nickname's last character, so "Alice" gives "e". An empty
            // nickname gives empty avatar text.
            user_avatar.text = userInfo.nickName.takeLast(1)
            user_nick_name.text = userInfo.nickName
            user_room_number.text = userInfo.serialNumber
        })
        context?.let { retryGetInfo(it) }
    }

    override fun onResume() {
        super.onResume()
        // Reapplies avatar and nickname from the shared Config.userInfo on every resume, without
        // fetching again. The room number is not refreshed here. The avatar changes only when the
        // nickname is non-null, but the nickname label is set even when it is null.
        if (Config.userInfo != null) {
            val userInfo = Config.userInfo
            userInfo?.nickName?.let {
                user_avatar.setBackColor(Color.parseColor("#E29073"))
                user_avatar.setMyTextColor(Color.WHITE)
                user_avatar.text = it.takeLast(1)
            }
            user_nick_name.text = userInfo?.nickName
        }
    }

    internal fun retryGetInfo(context: Context) {
        // The callback receives a code, an error and a description. Code 999 opens the retry
        // dialog, and any other code goes to toastError.
        mineViewModel.getUserInfo(context) { code, error, desc ->
            when (code) {
                999 -> showRetryDialog(context)
                else -> toastError(code, error, desc)
            }
        }
    }

    private fun showRetryDialog(context: Context) {
        val commonDialog = CommonDialog()
        commonDialog.dialogOptions.apply {
            unLeak = true
            width = UtilsExtension.dp2px(resources, 280f)
            height = UtilsExtension.dp2px(resources, 176f)
            // Both cancel flags are off, so touches inside or outside cannot close the dialog. It
            // can only be left through Retry or Back.
            touchCancel = false
            outCancel = false
            layoutId = R.layout.retry_connect_dialog_layout
            initMode = DialogInitMode.NORMAL
            // Back on the retry dialog exits the app; every key is consumed
            onKeyListener = object : OnKeyListener() {
                override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        AppManager.instance().exit()
                    }
                    return true
                }
            }

            convertListener = object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: CommonDialog) {
                    holder.setOnClickListener(R.id.retry) {
                        // A retry starts a new fetch before dismissing this dialog. If that fetch
                        // also returns 999, a fresh retry dialog is shown.
                        if (canClick) {
                            retryGetInfo(context)
                            dialog.dismiss()
                        }
                    }
                }
            }
        }
        commonDialog.showOnWindow(requireActivity().supportFragmentManager)
    }

    private fun onUseEvent(event: Event<*>) {
        try {
            // Only the login-result event is handled. Its data is cast to Boolean, and a
            // non-Boolean payload throws a ClassCastException that the catch below prints. A false
            // result shows a toast and calls Config.logout().
            if (event.code == RxBus.EventCode.VIDEO_CALL_LOGIN_IS_SUCCESS) {
                val eventData = event.data as Boolean
                if (eventData) {
                    Log.d("MineFragment", "login im success")
                    hideLoading()
                } else {
                    Toast.makeText(requireActivity(), "请您检查网络正常后使用", Toast.LENGTH_SHORT).show()
                    Log.d("MineFragment", "login im false")
                    Config.logout()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showScannerOrAddContactDialog(v: View) {
        // Returns early when the fragment has no activity. Otherwise the popup is anchored to the
        // given view with LEFT_BOTTOM gravity.
        if (activity == null) return
        val commonDialog = CommonDialog()
        commonDialog.dialogOptions.apply {
            unLeak = true
            width = UtilsExtension.dp2px(resources, 160f)
            height = UtilsExtension.dp2px(resources, 80f)
            layoutId = R.layout.call_log_scanner_or_add_dialog_layout
            initMode = DialogInitMode.NORMAL
            gravityAsView = DialogGravity.LEFT_BOTTOM
            convertListener = object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: CommonDialog) {
                    holder.setOnClickListener(R.id.scanner) {
                        if (canClick) {
                            checkCameraPermissions()
                            dialog.dismiss()
                        }
                    }.setOnClickListener(R.id.add_contact) {
                        if (canClick) {
                            // A tracking event is recorded before the add-contact page opens.
                            SensorData.track("ContactAdd", JSONObject().put("addMethod", "通讯录页添加"))
                            Router.startShell("add_contact")
                            dialog.dismiss()
                        }
                    }
                }
            }
        }
        commonDialog.showOnView(requireActivity().supportFragmentManager, v)
    }

    internal fun checkCameraPermissions() {
        if (activity == null) return
        val perms = arrayOf(Manifest.permission.CAMERA)
        context?.let {
            // With one entry, joinToString("") yields exactly Manifest.permission.CAMERA, so only
            // that permission is checked and requested.
            if (!EasyPermissions.hasPermissions(
                    it,
                    perms.joinToString("")
                )
            ) {
                // Uses request code 1 and the permission_camera text as the rationale. This branch
                // does not open the scanner after the request.
                EasyPermissions.requestPermissions(
                    requireActivity(),
                    getString(R.string.permission_camera),
                    1,
                    perms.joinToString(""))
            } else {
                // With the permission already held, the scanner opens straight away.
                Router.startScanner()
            }
        }
    }

    override fun onClick(v: View?) {
        // Matches the clicked view against the synthetic layout references, and a click from any
        // other view does nothing.
        when (v) {
            user -> Router.startShell("personal_info")
            settings -> Router.startShell("settings")
            about -> Router.startShell("about")
            muti_dialog -> {
                // The popup is anchored to the same button that was clicked.
                showScannerOrAddContactDialog(muti_dialog)
            }
        }
    }
}
