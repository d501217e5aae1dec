package tv.newtv.videocall.base

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import tv.newtv.videocall.base.active.bean.DeviceLoginBean
import tv.newtv.videocall.base.common.AppManager
import tv.newtv.videocall.base.extensions.AppPreferences
import tv.newtv.videocall.base.model.InfoFromH5
import tv.newtv.videocall.base.model.LoginInfo
import tv.newtv.videocall.base.model.UserDirectory
import tv.newtv.videocall.base.model.UserInfo
import tv.newtv.videocall.base.update.UpVersion
import tv.newtv.videocall.base.userdb.UserCallLog
import tv.newtv.videocall.base.userdb.UserDb
import kotlin.concurrent.thread

/**
 * Session state shared by every screen. The login is kept in AppPreferences.loginInfo as JSON and
 * read back by init(); everything else lives in memory only.
 */
object Config {
    @JvmField
    var loginInfo: LoginInfo? = null
    @JvmField
    var userInfo: UserInfo? = null
    @JvmField
    var activeInfo: DeviceLoginBean? = null
    @JvmField
    var infoFromH5: InfoFromH5? = null
    @JvmField
    var XGPushToken: String? = null
    @JvmField
    var updateInfo: UpVersion? = null
    @JvmField
    var needDisplayInstallDialog = true
    @JvmField
    var shouldRefreshAppointmentList = false
    @JvmField
    var needRefreshCallDirectory = false
    @JvmField
    var cleanCallLog = false
    @JvmField
    var addedItemList: ArrayList<UserDirectory.UserContact>? = arrayListOf()
    @JvmField
    var modifiedItemList: ArrayList<UserDirectory.UserContact>? = arrayListOf()
    @JvmField
    var callLogAddedItemList: ArrayList<UserCallLog>? = arrayListOf()

    fun init() {
        loginInfo = AppPreferences.loginInfo?.let { Gson().fromJson(it, LoginInfo::class.java) }
    }

    fun getLoginInfo(): LoginInfo? = loginInfo

    fun getUserInfo(): UserInfo? = userInfo

    fun updateLoginInfo(info: LoginInfo) {
        loginInfo = info
        AppPreferences.loginInfo = Gson().toJson(info)
    }

    fun updateUserInfo(info: UserInfo) {
        userInfo = info
    }

    fun logout() {
        loginInfo = null
        userInfo = null
        AppPreferences.loginInfo = null
        // What the next account's screens merge in or show is this account's: the contact table is
        // not per user, and the next login downloads its contacts only into an empty one.
        addedItemList?.clear()
        modifiedItemList?.clear()
        callLogAddedItemList?.clear()
        AppPreferences.haveNewMessage = false
        thread { UserDb.instance().contactDao().deleteAll() }
        AppManager.instance().popAllActivity()
        ARouter.getInstance().build("/user/LoginActivity")
                .withString("fragment_type", "login")
                .navigation()
    }
}
