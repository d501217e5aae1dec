/*
 * Collects app-wide helpers: countdown control, keyboard hiding, local-time stamps, error toasts,
 * phone-number checking and an APK install flow. The time helpers build a Calendar from the
 * current millis, change its fields, then format and reparse it to drop sub-second parts.
 * installApk takes the top activity from AppManager. It sends the user to the unknown-sources
 * settings when installs are not allowed, and otherwise opens the downloaded file with the system
 * installer.
 */
package tv.newtv.videocall.base.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.regex.Pattern

import kotlin.properties.ReadWriteProperty

import tv.newtv.videocall.base.common.AppManager
import tv.newtv.videocall.base.common.NetUtils
import tv.newtv.videocall.base.javathirdpart.dialog.CommonDialog
import tv.newtv.videocall.base.update.UpVersion

import zlc.season.rxdownload4.manager.file
import zlc.season.rxdownload4.manager.manager

/**
 *@Description  APP中的一些工具类
 */

/**
 * 倒计时
 */
fun startCounter(delay: Long,
                 interval: Long,
                 intervalBlock: (tick: Long) -> Unit,
                 endBlock: () -> Unit) {
    // Start and release both go through Counter.get(), so they act on the same instance.
    Counter.get().startCounter(delay, interval, intervalBlock, endBlock)
}

fun releaseCounter(endBlock: () -> Unit) {
    Counter.get().releaseCounter(endBlock)
}

/**
 * 保持代理的值为非Null
 */
fun <T> notNullSingleValue(): ReadWriteProperty<Any, T> = NotNullSingleValue()

/**
 * 隐藏输入法
 */
fun Activity.hideSoftInput() {
    val inputMethodManager: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Uses the decor view's token, so the keyboard hides whichever view in the window has focus.
    inputMethodManager.hideSoftInputFromWindow(window.decorView.windowToken, 0)
}

fun Fragment.hideSoftInput() {
    activity?.let { it.hideSoftInput() }
}

/**
 * 获取时间戳
 */
fun getCurrentTimeStamp(): Long {
    return System.currentTimeMillis()
}

/**
 * 获取当前时间
 */
fun getCurrentTimeStr(): String {
    // Built on each call with the default locale and time zone, so minutes are the last field
    // shown.
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
    return dateFormat.format(getCurrentTimeStamp())
}

/**
 * 获得当前时间一个小时前的时间戳。
 */
fun getTimeStampAtOneHourAgo(): String {
    val calendar = Calendar.getInstance()
    // 获取当前时间戳
    calendar.timeInMillis = getCurrentTimeStamp()
    val currentHour = calendar[Calendar.HOUR_OF_DAY]
    //设置log的起始时间为当前时间的一小时前
    calendar[Calendar.HOUR_OF_DAY] = currentHour - 1
    // transform the time to 02/01/2019' format
    val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
    // Formatting and reparsing through a seconds pattern drops the milliseconds.
    val oneHourAgo = sdf.parse(sdf.format(calendar.time))

    // The result is whole seconds as a string, not milliseconds.
    return (oneHourAgo.time / 1000).toString()
}

/**
 * 获得一天结束时的时间戳。
 *
 * @param daysGoBack, today = 0, yesterday = 1, ...
 */
fun getTimeStampAtTheEndOfDay(daysGoBack: Int): Long {
    val calendar = Calendar.getInstance()
    // 获取当前时间戳
    calendar.timeInMillis = getCurrentTimeStamp() - daysGoBack * 60 * 60 * 24 * 1000L

    //设置为一天的结束时间。
    calendar[Calendar.HOUR_OF_DAY] = 23
    calendar[Calendar.MINUTE] = 59
    calendar[Calendar.SECOND] = 59
    calendar[Calendar.MILLISECOND] = 59

    // transform the time to 02/01/2019' format
    val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
    // The round trip drops the 59 ms set above, so the result is 23:59:59.000 local time, in
    // milliseconds.
    val endOfDay = sdf.parse(sdf.format(calendar.time))

    return endOfDay.time
}

fun Fragment.toastError(code: Int, error: String, desc: String?) {
    if (context == null) return
    // When the network is off, the network toast is shown and the error toast follows it.
    if (!NetUtils(requireContext()).NETWORK_ENABLE) {
        Toast.makeText(requireActivity(), "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show()
    }
    Toast.makeText(
            requireActivity(),
            "错误码$code,错误$error，错误描述$desc",
            Toast.LENGTH_SHORT).show()
}

fun Activity.toastError(code: Int, error: String, desc: String?) {
    Toast.makeText(
            this,
            "错误码$code,错误$error，错误描述$desc",
            Toast.LENGTH_SHORT).show()
}

/**
 * Uses T::class.java, so the type arguments of a generic T are not kept.
 */
inline fun <reified T> Gson.fromJson(json: String): T = this.fromJson(json, T::class.java)
/**
 * 手机号校验
 */
fun checkPhoneNum(num: String): Boolean {
    // Matches eleven digits: a listed three-digit prefix, then eight more. For example,
    // 13812345678 matches while 12345678901 does not.
    val regex = "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(14[5-9])" + "|(166)|(19[8,9]))\\d{8}\$"
    val p = Pattern.compile(regex)
    val m = p.matcher(num)
    return m.matches()
}

fun getInstallDialog(updateInfo: UpVersion): CommonDialog = InstallDialog(updateInfo).dialog

internal fun installApk(updateInfo: UpVersion) {
    // With no top activity, the call does nothing.
    val context = AppManager.instance().topActivity
    if (context != null) {
        // 没有安装未知来源应用的权限时先跳转到设置页
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.packageManager.canRequestPackageInstalls()) {
            val packageURI = Uri.parse("package:" + context.packageName)
            context.startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI))
            return
        }
        val apkUrl = updateInfo.packageAddr
        if (TextUtils.isEmpty(apkUrl)) return
        val file = apkUrl.manager().file()
        var uri = Uri.fromFile(file)
        val intent = Intent(Intent.ACTION_VIEW)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            // Android 7 and up need a content URI; this authority must match a FileProvider
            // declared for the app.
            uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(
                    Uri.fromFile(file), "application/vnd.android.package-archive")
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // This last call sets the final data: the content URI on Android 7 and up, the file URI
        // below that.
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        context.startActivityForResult(intent, 0)
    }
}
