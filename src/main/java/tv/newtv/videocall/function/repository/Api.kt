/*
 * Singleton whose every Service call forwards to Retrofit's generated implementation, built on
 * first access.
 */
package tv.newtv.videocall.function.repository

import tv.newtv.videocall.base.App

object Api : Service by App.instance.appComponent.retrofit().create(Service::class.java)
