/*
 * Builds a single Retrofit client for update checks and hands out its UpdateService. The setup
 * runs once, on first access to the object, and reads the base URL at that moment.
 */
package tv.newtv.videocall.base.update

import android.content.Context
import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation
import com.socks.library.KLog
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import tv.newtv.videocall.base.BootGuide
import tv.newtv.videocall.base.constant.Constant

object UpdateApi {
    /**
     * Assigned in the init block, so it is always set before getService can be called.
     */
    private lateinit var updateService: UpdateService
    private val TAG = this.javaClass.canonicalName
    private var mContext: Context? = null

    init {

        // Logs full request and response bodies through KLog.
        val httpLoggingInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { message ->
            KLog.json("json____", message)
        })
                .setLevel(HttpLoggingInterceptor.Level.BODY)
        val builder = OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)

        val client = NBSOkHttp3Instrumentation.builderInit(builder)

        val retrofit = Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()))
                //添加支持RXJava
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build()
        updateService = retrofit.create(UpdateService::class.java)
    }

    /**
     * Calling this is itself a first access, so it triggers the client setup; BootGuide must
     * already hold its OTA address.
     */
    fun init(context: Context) {
        mContext = context
    }

    // 升级服务地址：优先使用引导配置的 OTA 地址
    private fun getBaseUrl(): String {
        // A null or empty OTA address falls back to Constant.UPDATE_URL.
        if(!TextUtils.isEmpty(BootGuide.OTA_UPDATE)) {
            return BootGuide.OTA_UPDATE
        }
        return Constant.UPDATE_URL
    }

    fun getService(): UpdateService {
        return updateService
    }
}
