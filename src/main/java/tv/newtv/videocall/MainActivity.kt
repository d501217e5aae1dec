/*
 * Hosts the app's three main tabs (call log, directory, settings) in a swipe-disabled ViewPager2
 * driven by a custom bottom bar, and runs per-resume checks for notifications, overlay permission,
 * battery optimisation, app updates and the call service. A tab change can come from a bar click,
 * from setCurrentPage (which fakes a click) or from the pager callback; each path ends in
 * resetNavBarSelectedStatus and, on page change, an analytics event. A pending invite in
 * Config.infoFromH5 is consumed either on resume when already logged in or on the RxBus
 * login-success event. Back presses go to the fragments first, then a two-press window sends the
 * task to the background.
 */
package tv.newtv.videocall

import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.socks.library.KLog
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.app_activity_main.*

import org.json.JSONObject

import kotlin.properties.Delegates

import tv.newtv.call.CallManager
import tv.newtv.call.CallService
import tv.newtv.call.rxbus.Event
import tv.newtv.call.rxbus.RxBus
import tv.newtv.call.widget.ProfileManager
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.adapter.FragmentAdapter
import tv.newtv.videocall.base.common.NetUtils
import tv.newtv.videocall.base.extensions.AppPreferences
import tv.newtv.videocall.base.extensions.PermissionExt
import tv.newtv.videocall.base.extensions.SensorData
import tv.newtv.videocall.base.extensions.snack
import tv.newtv.videocall.base.javathirdpart.dialog.CommonDialog
import tv.newtv.videocall.base.javathirdpart.dialog.extensions.UtilsExtension
import tv.newtv.videocall.base.javathirdpart.dialog.listener.ViewConvertListener
import tv.newtv.videocall.base.javathirdpart.dialog.other.DialogInitMode
import tv.newtv.videocall.base.javathirdpart.dialog.other.ViewHolder
import tv.newtv.videocall.base.ui.BaseActivity
import tv.newtv.videocall.base.ui.BaseFragment
import tv.newtv.videocall.base.update.UpdateViewModel
import tv.newtv.videocall.function.ui.fragment.CallDirectoryFragment
import tv.newtv.videocall.function.ui.fragment.CallLogFragment
import tv.newtv.videocall.function.ui.fragment.MineFragment

class MainActivity : BaseActivity(), View.OnClickListener {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every permission result is forwarded to the call log fragment whatever the request code,
        // so that fragment must ignore codes it did not ask for.
        callLogFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private val TAG = javaClass.canonicalName ?: ""
    /**
     * The fragments are created lazily once and reused, so the pager adapter and the permission
     * forwarding above always see the same instances.
     */
    private val callLogFragment by lazy { CallLogFragment() }
    private val callDirectoryFragment by lazy { CallDirectoryFragment() }
    private val mineFragment by lazy { MineFragment() }

    private val updateViewModel by lazy {
        // Scoped to this activity, so the same UpdateViewModel survives configuration changes and
        // is reused on every onResume check.
        ViewModelProviders.of(this).get(UpdateViewModel::class.java)
    }

    //通知权限提示弹窗
    private var mNotificationDialog: CommonDialog? = null

    //悬浮窗权限引导弹窗
    var permissionDialog: CommonDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name);
        // The soft input mode is set on the window before super.onCreate, ahead of the layout
        // being set up there.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.onCreate(savedInstanceState)
        bindPushAccountWithUserId()
        // The subscription is handed to addDisposable; it joins the pending invite only when the
        // event code is login success and the payload is exactly true, covering the case where
        // onResume ran before login finished.
        addDisposable(RxBus.getInstance().register(Event::class.java, Consumer {
            if (it.code == RxBus.EventCode.VIDEO_CALL_LOGIN_IS_SUCCESS && it.data == true) joinTheRoomFromH5()
        }))
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 注册推送信息
     */
    private fun bindPushAccountWithUserId() {
        // Registration is asynchronous; account binding happens only inside the success callback,
        // so a failed registration leaves the device unbound and Config.XGPushToken unchanged.
        XGPushConfig.enableDebug(this, false)
        // 注册接口
        XGPushManager.registerPush(this, object : XGIOperateCallback {
            override fun onSuccess(data: Any?, flag: Int) {
                KLog.d("TPush", "注册成功，设备token为：" + XGPushConfig.getToken(applicationContext))
                // 绑定账号
                XGPushManager.bindAccount(
                    this@MainActivity,
                    "${Config.loginInfo!!.user_id}phone",
                    object : XGIOperateCallback {
                        override fun onSuccess(data: Any?, flag: Int) {
                            KLog.d("TPush", "绑定成功，设备token为：" + XGPushConfig.getToken(applicationContext))
                            // The token is stored only after binding succeeds, not after plain
                            // registration.
                            Config.XGPushToken = XGPushConfig.getToken(applicationContext)
                        }

                        override fun onFail(data: Any, errCode: Int, msg: String) {
                            KLog.d("TPush", "绑定失败，错误码：$errCode,错误信息：$msg")
                        }
                    })

            }

            override fun onFail(data: Any, errCode: Int, msg: String) {
                KLog.d("TPush", "注册失败，错误码：$errCode,错误信息：$msg")
            }
        })
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name);
        super.onResume()

        // These checks run on every resume, so returning from the settings screens re-evaluates
        // them; each dialog method guards against stacking a second copy.
        val isNotice = NotificationManagerCompat.from(this).areNotificationsEnabled()
        if (!isNotice) { //检测通知权限
            showPermissionDialog()
        }


        //版本更新
        updateViewModel.checkVersionForUpdate({ versionInfo ->
            if (!TextUtils.isEmpty(versionInfo.versionCode)) {
                AppPreferences.versionCode = versionInfo.versionCode
                // Auto-update downloads only on Wi-Fi and otherwise does nothing this time round;
                // with auto-update off, the manual upgrade path is offered regardless of network
                // type.
                if (AppPreferences.isAutoUpdate) {
                    val netUtils = NetUtils(this)
                    if (netUtils.WIFI_AVAILABLE) {
                        updateViewModel.dealAutoDownload(this, versionInfo) //自动下载
                    }
                } else {
                    updateViewModel.dealManualDownload(this, versionInfo)  //普通升级
                }
            }
        }, { code, msg, errMsg ->
            KLog.e(TAG, "$code$msg$errMsg")

        })

        // 检查权限
        val permissionExt = PermissionExt.get()
        // Shows the overlay guide only while the permission is missing; showGuideDialog itself
        // skips if a guide is already held in permissionDialog.
        if (!permissionExt.checkSuspendedWindowPermission(this)) {
            showGuideDialog(permissionExt)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionExt.checkAndRequestIgnoreBatteryOptimizations(this)
        }
        // 检查H5传来的数据: right away once signed in to calling, else on its login event (onCreate)
        if (ProfileManager.getInstance().isLogin()) joinTheRoomFromH5()


        // Restarts the call service on resume if the user is logged in but the service is not
        // found running by its class name.
        if(ProfileManager.getInstance().isLogin() && !CallManager.isServiceRunning(CallService::class.java.name)){
            CallManager.startCallService(applicationContext)
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }


    /**
     * The invite is cleared right after joining, so it is used at most once even though both
     * onResume and the login event may call this.
     */
    private fun joinTheRoomFromH5() {
        if (Config.infoFromH5 != null) {
            Config.infoFromH5?.apply {
                CallManager.joinTheRoomByInvited(applicationContext, Config.infoFromH5!!)
            }
            Config.infoFromH5 = null
        }
    }

    /**
     * 悬浮窗权限引导弹窗
     */
    private fun showGuideDialog(permissionExt: PermissionExt) {
        // Elvis binds looser than the call chain, so the build-and-show runs only when
        // permissionDialog is null; an existing guide suppresses a new one until the open button
        // clears the field.
        permissionDialog ?: CommonDialog().apply {
            dialogOptions.apply {
                setUnLeak(true)
                setWidth(UtilsExtension.dp2px(this@MainActivity.resources, 280F))
                setHeight(UtilsExtension.dp2px(this@MainActivity.resources, 235F))
                setTouchCancel(false)
                setOutCancel(false)
                setLayoutId(R.layout.suspended_permission_dialog_layout)
                setInitMode(DialogInitMode.NORMAL)


                setConvertListener(object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder, dialog: CommonDialog) {
                        holder.setOnClickListener(R.id.open_permission) {
                            // Clicks are honoured only while dialogOptions.canClick is true; the
                            // guide is dismissed and the field cleared after launching the
                            // permission request, so a later resume can show it again if still
                            // denied.
                            if (dialogOptions.canClick) {
                                permissionExt.requestSuspendedWindowPermission(this@MainActivity)
                                dialog.dismiss()
                                permissionDialog = null
                            }
                        }
                    }
                })

            }
        }.let {
            permissionDialog = it.showOnWindow(supportFragmentManager)
        }
    }

    /**
     * 通知权限提示弹窗展示
     */
    private fun showPermissionDialog() {
        // Once the field holds a dialog it is never cleared here, not even on dismiss, so the
        // notification prompt appears at most once per activity instance.
        if (mNotificationDialog != null) {
            return
        }
        mNotificationDialog = CommonDialog().apply {
            dialogOptions.apply {
                setUnLeak(true)
                setWidth(UtilsExtension.dp2px(this@MainActivity.resources, 280F))
                setHeight(UtilsExtension.dp2px(this@MainActivity.resources, 235F))
                setTouchCancel(false)
                setOutCancel(false)
                setLayoutId(R.layout.permission_dialog_layout)
                setInitMode(DialogInitMode.NORMAL)

                setConvertListener(object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder, dialog: CommonDialog) {
                        // Both buttons dismiss the prompt; only the open button also sends the
                        // user to the app settings screen.
                        holder.setOnClickListener(R.id.close_dialog) {
                            if (dialogOptions.canClick) {
                                dialog.dismiss()
                            }
                        }.setOnClickListener(R.id.open_permission) {
                            if (dialogOptions.canClick) {
                                dialog.dismiss()
                                PermissionExt.get().startAppSettings(this@MainActivity)
                            }
                        }
                    }
                })

            }
        }
        mNotificationDialog?.apply {
            mNotificationDialog = this.showOnWindow(supportFragmentManager)
        }
    }

    override fun initView() {
        // From Android P the window may draw into the display cutout on short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = window.attributes
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attributes
        }

        initListener()

        // List order fixes the tab indices 0, 1, 2 used by onClick, setCurrentPage, sendSensorData
        // and resetNavBarSelectedStatus.
        val mFragments = listOf<Fragment>(callLogFragment, callDirectoryFragment, mineFragment)

        viewPager.apply {
            // Swiping is disabled, so pages change only through the bottom bar or setCurrentPage.
            isUserInputEnabled = false

            // Fires on every page change, including ones started by onClick, so the bar is reset
            // again here and the analytics event is sent only from this path.
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    NBSActionInstrumentation.onPageSelectedEnter(position, this)
                    resetNavBarSelectedStatus(position)
                    sendSensorData(position)
                    NBSActionInstrumentation.onPageSelectedExit()
                }
            })

            //预加载
            offscreenPageLimit = 3
            adapter = FragmentAdapter(supportFragmentManager, lifecycle, mFragments)
        }


    }

    private fun sendSensorData(position: Int) {
        // Any position other than 0 or 1 is reported as the settings panel.
        val firstLevelPanelName = when (position) {
            0 -> "通话记录"
            1 -> "通讯录"
            else -> "设置"
        }

        SensorData.track("panelChange", JSONObject().put("firstLevelPanelName", firstLevelPanelName))
    }

    private fun initListener() {
        call_log.setOnClickListener(this)
        call_directory.setOnClickListener(this)
        mine.setOnClickListener(this)
    }

    private fun isFragmentCostBack(): Boolean {

        // Assumes the adapter is a FragmentAdapter holding BaseFragment instances; any other
        // fragment type makes the cast throw.
        val mFragments: List<Fragment> = (viewPager.adapter as FragmentAdapter).fragments

        val size = mFragments.size
        if (size <= 0) return false

        // Fragments are asked in tab order, not just the visible one; the first that returns true
        // consumes the back press and the rest are not asked.
        for (i in 0 until size) {
            val fragment: Fragment = mFragments[i]
            if ((fragment as BaseFragment).onBackPressed()) {
                return true
            }
        }
        return false
    }

    /**
     * Each assignment compares with the previous press time: the first press has old 0, so the gap
     * is large and a hint is shown; pressing at 10000 ms then 11500 ms gives 1500 below 2000, so
     * the task moves to the background instead of finishing.
     */
    private var backPressedTime: Long by Delegates.observable(0L) { _, old, new ->
        if (new - old < 2000L) {
            moveTaskToBack(true)
        } else {
            // drawerLayout may be null, in which case no hint is shown.
            drawerLayout?.snack("再按返回键退出")
        }
    }

    override fun onBackPressed() {
        if (isFragmentCostBack()) return
        backPressedTime = System.currentTimeMillis()
    }

    override fun getBottomDeleteBar(): TextView {
        return btn_bottom_delete
    }

    /**
     * Goes through performClick so external tab switches follow the same onClick path; indices
     * outside 0 to 2 are ignored.
     */
    override fun setCurrentPage(index: Int) {
        when (index) {
            0 -> findViewById<LinearLayout>(R.id.call_log).performClick()
            1 -> findViewById<LinearLayout>(R.id.call_directory).performClick()
            2 -> findViewById<LinearLayout>(R.id.mine).performClick()
        }
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v, this)
        // Any unrecognised view falls back to tab 0.
        val index = when (v) {
            call_log -> 0
            call_directory -> 1
            mine -> 2
            else -> 0
        }

        // The bar is updated directly because setCurrentItem triggers onPageSelected only when the
        // page actually changes; re-clicking the current tab still refreshes the bar.
        resetNavBarSelectedStatus(index)
        // Passing false jumps without scrolling animation.
        viewPager.setCurrentItem(index, false)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun resetNavBarSelectedStatus(index: Int) {
        // Only the settings tab uses a dark status bar; the other two use white.
        if (index != 2) {
            changeStatusBarColor("#FFFFFF")
        } else {
            changeStatusBarColor("#2F2F2F")
        }

        //重置样式
        for (i in 0 until bottomNavigationView.childCount) {
            // Each bar child must be a LinearLayout with the icon at position 0 and the title at
            // position 1, otherwise these casts throw.
            val container = bottomNavigationView.getChildAt(i) as LinearLayout
            val title = container.getChildAt(1) as TextView
            title.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            if (i == 0) {
                val icon = container.getChildAt(0) as ImageView
                icon.setImageResource(R.drawable.main_bottom_call_log_icon_normal)
            } else if (i == 1) {
                val icon = container.getChildAt(0) as ImageView
                icon.setImageResource(R.drawable.main_call_directory_icon_normal)
            } else if (i == 2) {
                val icon = container.getChildAt(0) as ImageView
                icon.setImageResource(R.drawable.main_bottom_settings_icon_normal)
            }
        }

        //设置选中样式
        val container = bottomNavigationView.getChildAt(index) as LinearLayout
        val title = container.getChildAt(1) as TextView
        title.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        if (index == 0) {
            val icon = container.getChildAt(0) as ImageView
            icon.setImageResource(R.drawable.main_bottom_call_log_icon_selected)
        } else if (index == 1) {
            val icon = container.getChildAt(0) as ImageView
            icon.setImageResource(R.drawable.main_call_directory_icon_selected)
        } else if (index == 2) {
            val icon = container.getChildAt(0) as ImageView
            icon.setImageResource(R.drawable.main_bottom_settings_icon_selected)
        }
    }

    /**
     * False leaves the toolbar hidden for this activity.
     */
    override fun showToolbar(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.app_activity_main
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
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
