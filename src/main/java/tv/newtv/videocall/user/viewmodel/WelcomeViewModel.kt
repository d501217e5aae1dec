/*
 * Starts the platform SDK on a background thread, logs the device in, and publishes the parsed
 * login result through activeLiveData, posting null when SDK init returns non-zero. After a
 * successful login, the result is stored in Config and the device is identified to SensorData,
 * whose tracking thread is then started. Server addresses from the SDK are then copied into
 * BootGuide and preferences. Observers must handle a null value.
 */
package tv.newtv.videocall.user.viewmodel

import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.socks.library.KLog

import kotlin.concurrent.thread

import tv.newtv.ottsdk.NewtvSdk
import tv.newtv.videocall.base.BootGuide
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.active.bean.DeviceLoginBean
import tv.newtv.videocall.base.extensions.AppPreferences
import tv.newtv.videocall.base.extensions.SensorData
import tv.newtv.videocall.base.update.UpdateApi
import tv.newtv.videocall.base.viewmodel.BaseViewModel

class WelcomeViewModel : BaseViewModel() {

    private val TAG = this::class.java.canonicalName

     /**
      * Filled by postValue from the worker thread, so observers receive it on the main thread.
      */
     var  activeLiveData:MutableLiveData<DeviceLoginBean> = MutableLiveData()

    /**
     * Returns at once, and results reach callers only through activeLiveData.
     */
    fun initActive(context: Context) {
        NewtvSdk.getInstance().setDebugLevel(3)
        thread {
            val newTvSdk: NewtvSdk = NewtvSdk.getInstance()
            val appKey = "YOUR_APP_KEY"
            val channelId = "50000201"
            val appSecret = "YOUR_APP_SECRET"
            val init = newTvSdk.init(
                context.applicationContext,
                appKey,
                channelId,
                appSecret,
                ""
            )
            KLog.d(TAG, init)
            // Only an init result of zero counts as success and leads to login.
            if (init == 0) {
                val logined: Any = newTvSdk.loginObj.deviceLogin(0)
                val result = logined.toString()
                KLog.d(TAG, result)
                // The login object's string form is parsed as JSON, and its deviceid and loginmac
                // feed the SensorData profile below.
                val info = Gson().fromJson(result, DeviceLoginBean::class.java)
                activeLiveData.postValue(info)
                Config.activeInfo=info
                SensorData.identify(info.deviceid)
                SensorData.profileSet("uuid", info.deviceid)
                SensorData.profileSet("macAddress", info.loginmac)
                SensorData.startTrackThread()
                // Server addresses are read only after a successful login, still on the worker
                // thread.
                setBootGuideServerAdd(context, newTvSdk)
            } else {
                activeLiveData.postValue(null)
            }
        }

    }

    private fun setBootGuideServerAdd(context: Context, newTvSdk: NewtvSdk) {
        BootGuide.OTA_UPDATE = newTvSdk.getServerAddress("OTA_UPDATE").toString()
        BootGuide.USER = newTvSdk.getServerAddress("USER").toString()
        BootGuide.SA_SERVER_URL = newTvSdk.getServerAddress("SA_SERVER_URL").toString()
        BootGuide.WX_INVITE = newTvSdk.getServerAddress("WX_INVITE").toString()
        BootGuide.WX_PROMOTE = newTvSdk.getServerAddress("WX_PROMOTE").toString()
        BootGuide.TING_YUN_HOST = newTvSdk.getServerAddress("TING_YUN_HOST").toString()
        // Preferences are overwritten only by non-empty addresses, so a previously stored value
        // survives an empty one.
        if (!TextUtils.isEmpty(BootGuide.SA_SERVER_URL)) {
            AppPreferences.sensorUrl = BootGuide.SA_SERVER_URL
        }
        if (!TextUtils.isEmpty(BootGuide.TING_YUN_HOST)) {
            AppPreferences.tingYunHost = BootGuide.TING_YUN_HOST
        }
        //用于存放配置的ota升级地址
        UpdateApi.init(context)
        KLog.d(TAG, "OTA_UPDATE=" + BootGuide.OTA_UPDATE)
        KLog.d(TAG, "USER=" + BootGuide.USER)
        KLog.d(TAG, "SA_SERVER_URL=" + BootGuide.SA_SERVER_URL)
        KLog.d(TAG, "WX_INVITE=" + BootGuide.WX_INVITE)
        KLog.d(TAG, "WX_PROMOTE=" + BootGuide.WX_PROMOTE)
        KLog.d(TAG, "TING_YUN_HOST=" + BootGuide.TING_YUN_HOST)
    }


}
