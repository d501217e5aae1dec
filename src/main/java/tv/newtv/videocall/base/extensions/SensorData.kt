/*
 * Wraps the Sensors Data analytics SDK. init picks a server URL, starts the SDK with crash
 * tracking and auto-tracking, pauses its upload thread and registers fixed common properties.
 * Uploading stays paused until startTrackThread is called. identify, profileSet and track all go
 * through SensorsDataAPI.sharedInstance(), so init has to run first.
 */
package tv.newtv.videocall.base.extensions

import android.app.Application
import android.text.TextUtils

import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.socks.library.KLog

import org.json.JSONObject

import tv.newtv.videocall.base.BootGuide
import tv.newtv.videocall.base.constant.Constant

object SensorData {
    private val tag = SensorData::class.java.canonicalName

    fun init(context: Application) {

        // Any exception from configuring or starting the SDK is printed and swallowed, so app
        // start carries on without analytics.
        try {
            //神策配置
            val sa = SAConfigOptions(getSensorBaseUrl())
            // 开启崩溃信息采集
            sa.enableTrackAppCrash()
                    // 设置自动追踪
                    .setAutoTrackEventType(3)
                    // 开启日志
                    .enableLog(Constant.IS_DEBUG)
            SensorsDataAPI.startWithConfigOptions(context, sa)
            // Uploading is halted right after start and resumes only when startTrackThread is
            // called.
            SensorsDataAPI.sharedInstance().stopTrackThread()
            registerSuperProperties()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Picks the URL in this order: BootGuide.SA_SERVER_URL if it is non-empty, then the saved
     * AppPreferences.sensorUrl if it is non-empty, and otherwise Constant.SA_SERVER_URL.
     */
    private fun getSensorBaseUrl(): String {
        var url = Constant.SA_SERVER_URL
        if(!TextUtils.isEmpty(BootGuide.SA_SERVER_URL)){
            url = BootGuide.SA_SERVER_URL
        }else if(!TextUtils.isEmpty(AppPreferences.sensorUrl)){
            url =  AppPreferences.sensorUrl!!

        }
        return url
    }

    fun identify(uuid: String) {
        SensorsDataAPI.sharedInstance().identify(uuid)
    }

    /**
     * 开启数据上报线程
     */
    fun startTrackThread() {
        SensorsDataAPI.sharedInstance().startTrackThread()

    }

    /**
     * 设置用户属性
     */

    fun profileSet(properties: JSONObject?) {
        // A null object is logged and ignored rather than sent.
        if (properties == null) {
            KLog.d(tag, "properties is null")
            return

        }
        SensorsDataAPI.sharedInstance().profileSet(properties)

    }


    /**
     * Ignores a null name or a null value. Otherwise it wraps the single pair in a JSONObject and
     * registers it with registerSuperProperties, not profileSet, so it goes with later tracked
     * events rather than onto the user profile.
     */
    fun profileSet(property: String?, value: Any?) {
        if (property == null) {
            KLog.d(tag, "properties is null")
            return

        }
        if (value == null) {
            KLog.d(tag, "value is null")
            return
        }
        val content = JSONObject()
        content.put(property, value)
        SensorsDataAPI.sharedInstance().registerSuperProperties(content)
    }


    /**
     * An empty event name is logged and ignored. A null property object is replaced by an empty
     * one, so the event is still tracked.
     */
    fun track(eventName: String, jsonObject: JSONObject?) {
        if (TextUtils.isEmpty(eventName)) {
            KLog.d(tag, "track: eventName==null  return")
            return

        }
        var content = jsonObject
        if (content == null) {
            KLog.d(tag, "track: jsonObject==null new ")
            content = JSONObject()
        }
        SensorsDataAPI.sharedInstance().track(eventName, content)
        KLog.d(tag, "track:eventName=$eventName,content=$content")
    }

    /**
     * 注册公共属性
     */
    private fun registerSuperProperties() {
        // Every value here is a fixed literal, and a failure is logged rather than thrown.
        try {
            val superProperties = JSONObject()
            superProperties.put("appKey", "YOUR_APP_KEY")
            superProperties.put("channelCode", "50000201")
            superProperties.put("appVersion", "1.0.2.3")
            superProperties.put("packageName", "tv.newtv.videocall")
            superProperties.put("terminalType", "手机端")
            //注册公共属性
            SensorsDataAPI.sharedInstance()
                    .registerSuperProperties(superProperties)
        } catch (e: Exception) {
            e.printStackTrace()
            KLog.e(tag, "registerSuperProperties: Exception:$e")
        }

    }
}
