/*
 * Helpers for permission and settings screens: asking for a battery-optimization exemption,
 * checking and requesting the floating-window permission with a separate MIUI path through RomExt,
 * and opening the app's notification settings. One shared instance comes from get. The methods
 * keep no state, so they can be called in any order.
 */
package tv.newtv.videocall.base.extensions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

import pub.devrel.easypermissions.EasyPermissions

import tv.newtv.videocall.base.R

/**
 * 权限检测相关
 */
class PermissionExt private constructor() {
    private val tag = this.javaClass.canonicalName

    companion object {
        const val PERMISSIONS_GRANTED = 0 // 权限授权
        const val PERMISSIONS_DENIED = 1 // 权限拒绝
        const val PACKAGE_URL_SCHEME = "package:" // 方案

        private var mInstance: PermissionExt? = null

        fun get(): PermissionExt {
            if (mInstance == null) {
                mInstance = PermissionExt()
            }
            return mInstance!!
        }

        //intent传参标识
        const val EXTRA_PERMISSIONS = "permission.extra_permission"

        //permission request code
        const val PERMISSION_REQUEST_CODE = 0

    }

    /**
     *  部分型号忽略电池优化
     */
    fun checkAndRequestIgnoreBatteryOptimizations(activity: Activity) {
        // Returns early when the app is already exempt, so the system prompt only appears when
        // needed.
        if (isIgnoringBatteryOptimizations(activity)) {
            return
        }
        try {
            // Starting this screen can throw on devices that do not handle the action; the
            // exception is only logged.
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.data = Uri.parse("package:" + activity.packageName)
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun isIgnoringBatteryOptimizations(activity: Activity): Boolean {
        // Below 6.0 there is no battery optimization, so every app counts as exempt. A missing
        // PowerManager counts as not exempt, so the request is still tried.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        val pm = activity.getSystemService(Context.POWER_SERVICE) as PowerManager?
        return pm?.isIgnoringBatteryOptimizations(activity.packageName) ?: false
    }

    /**
     *  检查悬浮窗权限
     */
    fun checkSuspendedWindowPermission(activity: Activity?): Boolean {
        activity ?: return false
        // Starts at true, so on MIUI below 4.4 the permission counts as granted without any check.
        var result = true
        if (RomExt.get().checkIsMiuiRom()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                result = RomExt.get().checkOp(activity)
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//6.0以下
                val permissions = arrayOf(Manifest.permission.SYSTEM_ALERT_WINDOW)
                // Joining a one-item array with an empty separator yields just that permission
                // name.
                result = (EasyPermissions.hasPermissions(activity, permissions.joinToString("")))
            } else {
                result = (Settings.canDrawOverlays(activity))
            }
        }
        return result
    }

    /**
     *  申请悬浮窗权限
     */
    fun requestSuspendedWindowPermission(activity: Activity?) {
        activity ?: return
        // Routing matches checkSuspendedWindowPermission: MIUI first, then the pre-6.0 runtime
        // request, otherwise the system overlay settings screen for this package.
        if (RomExt.get().checkIsMiuiRom()) {
            RomExt.get().applyMiuiPermission(activity)
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//6.0以下
            checkWindowPermissions(activity)
        } else {
            activity.startActivity(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName)))
        }
    }

    /**
     * 检查弹窗权限，6.0以下
     */
    private fun checkWindowPermissions(activity: Activity?) {
        activity ?: return
        val permissions = arrayOf(Manifest.permission.SYSTEM_ALERT_WINDOW)
        // Asks only when the permission is missing, with request code 4, which the activity's
        // result handling has to match.
        if (!EasyPermissions.hasPermissions(activity, permissions.joinToString(""))) {
            EasyPermissions.requestPermissions(
                activity,
                activity.getString(R.string.permission_contact),
                4, permissions.joinToString("")
            )
        }
    }


    /**
     * 启用应用程序的设置。
     * @param context
     */
    fun startAppSettings(context: Context) {

        // This action is kept only when no branch below matches, which is below 4.0.3; the details
        // screen is then opened without package data.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From 8.0 the public notification-settings action takes the package in
            // EXTRA_APP_PACKAGE.
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From 5.0 up to 7.1 the literal action is used, with app_package and app_uid extras.
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // On 4.4 the app details screen opens for this package through a package: URI.
            intent.data = Uri.parse(PermissionExt.PACKAGE_URL_SCHEME + context.packageName)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // The remaining levels from 4.0.3 reach this branch, including 4.1 to 4.3 and 4.4W. It
            // is the only branch that adds FLAG_ACTIVITY_NEW_TASK.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts(
                "package",
                context.packageName, null
            )
        }
        context.startActivity(intent)
    }

}
