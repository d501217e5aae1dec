package tv.newtv.videocall.base.di.component

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import okhttp3.Cookie
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * The network graph that DaggerAppComponent builds; the activity and fragment components depend on it.
 */
interface AppComponent {
    fun retrofit(): Retrofit
    fun okHttpClient(): OkHttpClient
    fun persistentCookieJar(): PersistentCookieJar
    fun cookies(): List<Cookie>
}
