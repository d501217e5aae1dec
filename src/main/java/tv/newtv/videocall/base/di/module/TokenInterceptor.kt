package tv.newtv.videocall.base.di.module

import okhttp3.Interceptor
import okhttp3.Response
import tv.newtv.videocall.base.Config

/**
 * Sends the login token with requests that do not carry one themselves.
 */
class TokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val token = Config.loginInfo?.access_token
        if (request.header("Authorization") != null || token.isNullOrEmpty()) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header("Authorization", token).build())
    }
}
