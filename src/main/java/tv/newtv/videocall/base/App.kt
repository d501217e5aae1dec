/*
 * Sets up the application process in two phases. attachBaseContext runs before onCreate, so
 * logging, preferences and Config are set up from the base context before instance exists.
 * onCreate then publishes instance and starts the RxJava error handler, BootGuide, analytics,
 * routing, sharing and monitoring. The instrumentation Begin/End calls bracket each phase.
 */
package tv.newtv.videocall.base

import android.app.Application
import android.content.Context
import android.media.AudioManager
import androidx.multidex.MultiDex
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.launcher.RouteTables
import com.alibaba.android.arouter.routes.`ARouter$$Group$$app`
import com.alibaba.android.arouter.routes.`ARouter$$Group$$arouter`
import com.alibaba.android.arouter.routes.`ARouter$$Group$$function`
import com.alibaba.android.arouter.routes.`ARouter$$Group$$user`
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.socks.library.KLog
import io.reactivex.plugins.RxJavaPlugins
import tv.newtv.videocall.base.di.component.AppComponent
import tv.newtv.videocall.base.di.component.DaggerAppComponent
import tv.newtv.videocall.base.di.module.AppModule
import tv.newtv.videocall.base.extensions.AppPreferences
import tv.newtv.videocall.base.extensions.SensorData
import tv.newtv.videocall.base.extensions.notNullSingleValue
import tv.newtv.videocall.base.javathirdpart.shareUtils.ShareUtils

open class App : Application() {

    companion object {
        /**
         * Assigned in onCreate; code reading it earlier, such as Api's init block, runs too soon.
         */
        var instance: App by notNullSingleValue()
    }

    /**
     * Built on first access, not at startup, so the Dagger graph is only created once something
     * asks for it.
     */
    val appComponent: AppComponent by lazy {
        DaggerAppComponent.builder()
                .appModule(AppModule(this)).build()
    }

    override fun attachBaseContext(base: Context) {
        NBSAppInstrumentation.attachBaseContextBeginIns(base)
        super.attachBaseContext(base)
        MultiDex.install(base)

        KLog.init(false)
        AppPreferences.init(base)
        Config.init()
        NBSAppInstrumentation.attachBaseContextEndIns()
    }

    override fun onCreate() {
        NBSAppInstrumentation.applicationCreateBeginIns()
        super.onCreate()
        // Set before the init calls below, so they can already read App.instance.
        instance = this

        handleDownloadError()
        BootGuide.init()

        SensorData.init(this)

        ARouter.init(this)
        // Registers the four route groups with the router after ARouter.init, since RouteTables
        // depends on the router being initialised.
        RouteTables.register(`ARouter$$Group$$arouter`(), `ARouter$$Group$$user`(), `ARouter$$Group$$app`(),
                `ARouter$$Group$$function`())

        ShareUtils.init(this)

        TingYun.init(this)
        NBSAppInstrumentation.applicationCreateEndIns()
    }

    private fun handleDownloadError() {
        // Installs a process-wide handler for errors RxJava cannot deliver to any subscriber.
        RxJavaPlugins.setErrorHandler(DownloadErrorHandler)
    }

    override fun onTerminate() {
        super.onTerminate()
        // Puts the audio mode back to normal and unmutes the microphone, undoing call-time audio
        // settings.
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.mode = AudioManager.MODE_NORMAL
        audioManager.isMicrophoneMute = false

    }
}
