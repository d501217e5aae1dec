package tv.newtv.call.videocall

import android.content.Intent
import java.lang.reflect.Proxy
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.trtc.TRTCCloud
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import tv.newtv.call.CallService
import tv.newtv.call.VideoCallActivity
import tv.newtv.call.rxbus.Event
import tv.newtv.call.rxbus.RxBus
import tv.newtv.call.widget.ProfileManager
import tv.newtv.videocall.AppTest
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.model.LoginInfo
import tv.newtv.videocall.base.model.UserInfo
import tv.newtv.videocall.base.userdb.Contact

/**
 * Two phones log in to the call engine; one invites the other, whose CallService opens the
 * incoming-call screen; the answer reaches the caller as the callee entering its room.
 */
class CallEngineTest : AppTest() {

    /** Logs a new user in at the backend and makes it the app's session and own profile. */
    private fun logInUser(): String {
        val mobile = newMobile()
        val http = OkHttpClient()
        fun post(path: String, form: FormBody) = http.newCall(Request.Builder()
                .url("http://127.0.0.1:${server.port()}/$path").post(form).build()).execute().body()!!.string()
        post("app/sendVerifyCode", FormBody.Builder().add("mobile", mobile).build())
        val answer = post("app/login", FormBody.Builder().add("mobile", mobile).add("smsCode", server.lastCode(mobile)).build())
        val info = Gson().fromJson(Gson().fromJson(answer, JsonObject::class.java)["data"], LoginInfo::class.java)
        Config.loginInfo = info
        ProfileManager.getInstance().login(UserInfo(userId = info.user_id, nickName = "n$mobile", mobile = mobile))
        return info.user_id
    }

    @Test
    fun invitationOpensTheIncomingCallScreen() {
        val logins = ArrayList<Any?>()
        val bus = RxBus.getInstance().toObservable(Event::class.java).subscribe { if (it.code == 103) logins.add(it.data) }
        // The calling phone: another device, with its own IM connection and TRTC member.
        val caller = logInUser()
        val callerCall = TRTCVideoCallImpl(app, V2TIMManager(), TRTCCloud.sharedInstance(app).createSubCloud())
        callerCall.init()
        callerCall.login()
        waitFor { logins.size == 1 }
        // This phone: its call service starts as after login.
        val callee = logInUser()
        val service = Robolectric.buildService(CallService::class.java).create().startCommand(0, 1)
        waitFor { logins.size == 2 }
        assertEquals(listOf(true, true), logins)

        callerCall.groupCall(listOf("${callee}_phone", "${callee}_tv"), 2, "", "conn-1", true, "")
        var screen: Intent? = null
        waitFor { nextStarted()?.takeIf { it.component?.className == VideoCallActivity::class.java.name }?.also { screen = it } != null }
        assertEquals("conn-1", screen!!.getStringExtra(VideoCallActivity.PARAM_CALL_ID))
        assertEquals("${caller}_phone", (screen!!.getSerializableExtra(VideoCallActivity.PARAM_BEING_CALL_USER) as Contact).userId)

        val heard = ArrayList<String>()
        callerCall.addListener(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TRTCVideoCallListener::class.java))
        { proxy, method, args -> if (method.name == "equals") proxy === args!![0] else heard.add(method.name + args?.toList()).let { null } } as TRTCVideoCallListener)
        TRTCVideoCallImpl.sharedInstance(app).accept()
        waitFor { "onUserEnter[${callee}_phone]" in heard }
        TRTCVideoCallImpl.sharedInstance(app).hangup("conn-1", 5, true)
        waitFor { "onUserLeave[${callee}_phone]" in heard }

        callerCall.destroy()
        service.destroy()
        bus.dispose()
    }
}
