/*
 * Supplies the App instance wherever a Context is requested.
 */
package tv.newtv.videocall.base.di.module

import android.content.Context
import tv.newtv.videocall.base.App

class AppModule(private val app: App) {
    fun provideContext(): Context = app
}
