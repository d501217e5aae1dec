package tv.newtv.videocall.function.viewmodel

import android.content.Context

import com.socks.library.KLog

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.common.NetUtils
import tv.newtv.videocall.base.extensions.io_main
import tv.newtv.videocall.base.extensions.subscribeBy
import tv.newtv.videocall.base.viewmodel.BaseViewModel
import tv.newtv.videocall.function.repository.Api

class EstablishViewModel : BaseViewModel() {
    private val TAG: String = this.javaClass.canonicalName
    /**
     * Read once at construction; throws if there is no login info.
     */
    private val TOKEN = Config.getLoginInfo()!!.access_token

    fun createAppointment(
        context: Context?,
        topic: String,
        createTime: String,
        linkUserIds: List<String>,
        sucBlock: () -> Unit,
        failBlock: (code: Int, error: String, desc: String) -> Unit
    ) {
        var json = JSONObject()
        json.put("topic", topic)
        json.put("startTime", createTime)
        // the id list is sent as its JSON text, not as a nested array
        json.put("linkUserIds", JSONArray(linkUserIds).toString())
        // For ids "a" and "b" the body holds "linkUserIds":"[\"a\",\"b\"]", a string rather than
        // an array.
        var body = RequestBody.create(
            MediaType.parse("application/json"),
            json.toString()
        )
        add(Api.createAppointment(TOKEN, body).io_main().subscribeBy(
            onSuccess = { _: Void? ->
                sucBlock()
            },
            onException = { code, error, desc ->
                failBlock(code, error, desc)
            },
            onError = {
                if (context != null && !NetUtils(context).NETWORK_ENABLE) {
                    // Reached only when context is non-null and the network reports disabled.
                    failBlock(400, "error", "网络连接失败")
                } else {
                    // Covers both a null context and an enabled network; the description passed is
                    // the literal text "desc".
                    failBlock(400, "error", "desc")
                }
                KLog.e(TAG, it)
            }
        ))
    }
}
