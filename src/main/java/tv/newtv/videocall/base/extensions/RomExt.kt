/*
 * Reads a ROM version string by running getprop on one system property, and uses it to tell
 * whether the device runs that ROM and which numbered version. applyMiuiPermission turns that
 * number into one of several permission-settings screens and opens it. checkOp separately asks
 * AppOpsManager, through reflection, whether one app op is allowed for this app. Instances come
 * only from the companion's get(), which creates one on first use and returns it afterwards.
 * systemProperty is not cached, so each check or version lookup starts a fresh getprop process.
 */
package tv.newtv.videocall.base.extensions

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log

import com.socks.library.KLog

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class RomExt private constructor() {
    private val tag = javaClass.canonicalName

    companion object {
        private var mInstance: RomExt? = null
        fun get(): RomExt {
            if (mInstance == null) {
                mInstance = RomExt()
            }
            return mInstance!!
        }
    }


    /**
     * Runs getprop and returns the first line it prints. The result is null when exec or reading
     * throws IOException, and also when the process writes nothing.
     */
    private val systemProperty: String?
        get() {
            var inputStreamReader: InputStreamReader? = null
            var bufferedReader: BufferedReader? = null
            val KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name"
            var process: Process? = null
            try {
                process = Runtime.getRuntime().exec("getprop $KEY_MIUI_VERSION_NAME")
                inputStreamReader = InputStreamReader(process.inputStream)
                bufferedReader = BufferedReader(inputStreamReader, 1024)
                return bufferedReader.readLine()
            } catch (ex: IOException) {
                KLog.e(tag, "Unable to read sysprop $KEY_MIUI_VERSION_NAME", ex)
                return null
            } finally {
                // This finally block runs after both return paths. Closing the BufferedReader also
                // closes the InputStreamReader it wraps.
                if (null != inputStreamReader) {
                    try {
                        bufferedReader?.close()
                    } catch (e: IOException) {
                        KLog.e(tag, "Exception while closing InputStream", e)
                    }

                }
                // Ends getprop and closes its other streams.
                process?.destroy()
            }
        }

    /**
     * Looks up AppOpsManager.checkOp(int, int, String) by reflection and calls it with op code 24,
     * the calling uid and this package's name. The result is true only when the mode comes back as
     * MODE_ALLOWED. A reflection failure, a non-Int result or an API level below 19 all give
     * false.
     */
    fun checkOp(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val manager = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            try {
                val clazz = AppOpsManager::class.java
                val method = clazz.getDeclaredMethod(
                        "checkOp",
                        Integer.TYPE,
                        Integer.TYPE,
                        String::class.java)
                val mode = method.invoke(manager, 24, Binder.getCallingUid(), context.packageName)
                // Method.invoke returns Object, so the mode is type-checked before it is compared.
                return if (mode is Int) {
                    mode == AppOpsManager.MODE_ALLOWED
                } else false
            } catch (e: Exception) {
                KLog.e(tag, Log.getStackTraceString(e))
            }

        } else {
            KLog.e(tag, "Below API 19 cannot invoke!")
        }
        return false
    }

    /**
     * A null or empty getprop result both count as "not this ROM".
     */
    fun checkIsMiuiRom(): Boolean {
        return !TextUtils.isEmpty(systemProperty)
    }

    /**
     * Drops the first character of the property and parses the rest as an int, for example "V8"
     * becomes 8. Any value that fails to parse, such as "V12.5" or an empty string, falls to -1,
     * and so does a null property.
     */
    private val miuiVersion: Int
        get() {
            val version = systemProperty
            if (version != null) {
                try {
                    return Integer.parseInt(version.substring(1))
                } catch (e: Exception) {
                    KLog.e(tag, "get miui version code error, version : $version")
                    KLog.e(tag, Log.getStackTraceString(e))
                }

            }
            return -1
        }


    /**
     * Versions 5 to 8 each get their own screen, and versions 9 to 11 share the standard
     * overlay-permission action. Any other value, including -1 for an unreadable version, is only
     * logged and opens nothing.
     */
    fun applyMiuiPermission(context: Context) {
        val versionCode = miuiVersion
        if (versionCode == 5) {
            goToMiuiPermissionActivity_V5(context)
        } else if (versionCode == 6) {
            goToMiuiPermissionActivity_V6(context)
        } else if (versionCode == 7) {
            goToMiuiPermissionActivity_V7(context)
        } else if (versionCode == 8) {
            goToMiuiPermissionActivity_V8(context)
        } else {
            if (9 <= versionCode && 11 >= versionCode) {
                // Unlike the other branches, this intent has no FLAG_ACTIVITY_NEW_TASK and no
                // isIntentAvailable check, so the caller's context must be able to start an
                // activity as is.
                context.startActivity(Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:${context.packageName}")))
            } else {
                KLog.e(tag, "this is a special MIUI rom version, its version code $versionCode")
            }
        }
    }

    /**
     * MIUI V5 权限设置
     */
    private fun goToMiuiPermissionActivity_V5(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", context.packageName, null)
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context such as an
        // Application.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (isIntentAvailable(intent, context)) {
            context.startActivity(intent)
        } else {
            KLog.e(tag, "intent is not available!")
        }
    }

    /**
     * MIUI V6 指定APP设置需要的权限
     */
    private fun goToMiuiPermissionActivity_V6(context: Context) {
        val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
        // This names an explicit activity in the security-center package, and extra_pkgname tells
        // it which app's permissions to show.
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity")
        intent.putExtra("extra_pkgname", context.packageName)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (isIntentAvailable(intent, context)) {
            context.startActivity(intent)
        } else {
            KLog.e(tag, "Intent is not available!")
        }
    }

    /**
     * MIUI V7 权限设置
     */
    private fun goToMiuiPermissionActivity_V7(context: Context) {
        val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity")
        intent.putExtra("extra_pkgname", context.packageName)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (isIntentAvailable(intent, context)) {
            context.startActivity(intent)
        } else {
            KLog.e(tag, "Intent is not available!")
        }
    }

    /**
     * MIUI V8 权限管理
     */
    private fun goToMiuiPermissionActivity_V8(context: Context) {
        val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
        // This matches the V6/V7 intent except for the activity class name.
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
        intent.putExtra("extra_pkgname", context.packageName)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (isIntentAvailable(intent, context)) {
            context.startActivity(intent)
        } else {
            KLog.e(tag, "Intent is not available!")
        }
    }


    /**
     * Returns true when at least one activity resolves with MATCH_DEFAULT_ONLY. Each goTo method
     * checks this before startActivity, so an unresolvable intent is logged instead of being
     * launched.
     */
    private fun isIntentAvailable(intent: Intent?, context: Context): Boolean {
        if (intent == null) {
            return false
        }
        val packageManager = context.packageManager
        return packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size > 0
    }
}
