/*
 * Loads the current user's profile for this device. On success it passes the profile to the
 * LiveData, to Config, to ProfileManager and to the call service, in that order. Every failure
 * reaches the caller's errorBlock, and errors that are not server replies are mapped to code 999.
 */
package tv.newtv.videocall.function.viewmodel

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.socks.library.KLog

import tv.newtv.call.CallManager
import tv.newtv.call.widget.ProfileManager
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.extensions.io_main
import tv.newtv.videocall.base.extensions.subscribeBy
import tv.newtv.videocall.base.model.UserInfo
import tv.newtv.videocall.base.viewmodel.BaseViewModel
import tv.newtv.videocall.function.repository.Api

class MineViewModel : BaseViewModel() {
    private val TAG = this.javaClass.canonicalName
    /**
     * If activeInfo is null, toString on the null gives the text "null" instead of throwing.
     */
    private val DEVICE_ID = Config.activeInfo?.deviceid.toString()
    var userInfoLiveData = MutableLiveData<UserInfo>()

    fun getUserInfo(context : Context? ,errorBlock: (code: Int, error: String, desc: String) -> Unit) {
        // Reads Config.loginInfo on each call, and throws if it is null.
        val observable =
            Api.getUserInfo(Config.loginInfo!!.access_token, DEVICE_ID).io_main()
        add(observable.subscribeBy(sucBlock = { userInfo ->
            if (userInfo != null) {
                userInfoLiveData.value = userInfo
                Config.updateUserInfo(userInfo)
                ProfileManager.getInstance().login(userInfo)
                // The call service is started only when a context was passed, and it gets the
                // application context.
                context?.let { CallManager.startCallService(it.applicationContext) }
            }
        }, failBlock = { code, error, desc ->
            errorBlock(code, error, desc)
        }, errBlock = {
            KLog.e("$TAG" + "editNickName", it)
            errorBlock(999, "net disconnect", "net disconnect")
        }))
    }
}
