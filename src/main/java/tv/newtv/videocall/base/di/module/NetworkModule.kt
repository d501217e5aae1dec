/*
 * Builds the HTTP stack in dependency order. A cookie persistor feeds both the cookie jar and the
 * saved-cookie list, the jar and two interceptors make the OkHttp client, and that client backs
 * Retrofit.
 */
package tv.newtv.videocall.base.di.module

import android.text.TextUtils
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation
import com.socks.library.KLog
import okhttp3.Cookie
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import tv.newtv.videocall.base.App
import tv.newtv.videocall.base.BootGuide
import tv.newtv.videocall.base.constant.Constant

/**
 * Provides the main API's Retrofit. Its base URL is the boot guide's USER address, else the
 * Constant default.
 */
class NetworkModule {
    private val TAG = "NetworkModule"

    internal fun provideTokenInterceptor() = TokenInterceptor()

    /**
     * Logs full request and response headers and bodies through KLog under this tag.
     */
    internal fun provideHttpLoggingInterceptor() =
            HttpLoggingInterceptor(HttpLoggingInterceptor.Logger { KLog.d(TAG, it) })
                    .setLevel(HttpLoggingInterceptor.Level.BODY)

    /**
     * Needs App.instance to be set, so the app object must exist before this runs.
     */
    internal fun provideSharedPrefsCookiePersistor() = SharedPrefsCookiePersistor(App.instance)

    internal fun providePersistentCookieJar(persistor: SharedPrefsCookiePersistor) =
            PersistentCookieJar(SetCookieCache(), persistor)

    /**
     * Interceptors run in the order they are added, so the logger sees the Authorization header
     * that TokenInterceptor adds.
     */
    internal fun provideOkHttpClient(tokenInterceptor: TokenInterceptor,
                                     loggingInterceptor: HttpLoggingInterceptor,
                                     cookieJar: PersistentCookieJar): OkHttpClient =
            NBSOkHttp3Instrumentation.builderInit(OkHttpClient.Builder()
                    .addInterceptor(tokenInterceptor)
                    .addInterceptor(loggingInterceptor)
                    .cookieJar(cookieJar))

    /**
     * The base URL is read once, when Retrofit is built, and Retrofit rejects a URL whose path
     * does not end in '/'.
     */
    internal fun provideRetrofit(client: OkHttpClient): Retrofit = Retrofit.Builder()
            .baseUrl(if (TextUtils.isEmpty(BootGuide.USER)) Constant.BASE_URL else BootGuide.USER)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()

    /**
     * Returns the cookies saved at the time of the call; later ones are not included.
     */
    internal fun provideCookies(persistor: SharedPrefsCookiePersistor): List<Cookie> = persistor.loadAll()
}
