package tv.newtv.call.videocall

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.trtc.TRTCCloud
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import tv.newtv.call.widget.ProfileManager
import tv.newtv.videocall.AppTest
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.model.LoginInfo
import tv.newtv.videocall.base.model.UserInfo

/**
 * Another phone with this app, signed in to calling through the app's call engine over its own IM
 * connection and TRTC member; this phone's session and profile are put back once it has logged in.
 * What its engine reports is kept in [heard], e.g. "onUserEnter[12_phone]".
 */
class OtherPhone(test: AppTest, val name: String) {
    val mobile = AppTest.newMobile()
    val login: LoginInfo
    val userId: String get() = login.user_id
    private val im = V2TIMManager()
    val call = TRTCVideoCallImpl(test.app, im, TRTCCloud.sharedInstance(test.app).createSubCloud())
    val heard = CopyOnWriteArrayList<String>()

    init {
        AppTest.server.addUser(mobile, name)
        val http = OkHttpClient()
        fun post(path: String, form: FormBody) = http.newCall(Request.Builder()
                .url("http://127.0.0.1:${AppTest.server.port()}/$path").post(form).build()).execute().body()!!.string()
        post("app/sendVerifyCode", FormBody.Builder().add("mobile", mobile).build())
        val answer = post("app/login", FormBody.Builder().add("mobile", mobile).add("smsCode", AppTest.server.lastCode(mobile)).build())
        login = Gson().fromJson(Gson().fromJson(answer, JsonObject::class.java)["data"], LoginInfo::class.java)
        val ownLogin = Config.loginInfo
        val ownContact = ProfileManager.getInstance().contact
        Config.loginInfo = login
        ProfileManager.getInstance().login(UserInfo(userId = userId, nickName = name, mobile = mobile))
        call.init()
        call.addListener(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TRTCVideoCallListener::class.java))
        { proxy, method, args -> if (method.name == "equals") proxy === args!![0] else heard.add(method.name + args?.toList()).let { null } } as TRTCVideoCallListener)
        call.login()
        test.waitFor { im.loginUser != null }
        Config.loginInfo = ownLogin
        AppTest.setProfile(ownContact)
    }

    /** Calls these people's phones and TVs, as the call screen does. */
    fun callPeople(vararg userIds: String, callId: String = "call-$mobile") =
            call.groupCall(userIds.flatMap { listOf(it + "_phone", it + "_tv") }, 2, "", callId, true, "")
}
