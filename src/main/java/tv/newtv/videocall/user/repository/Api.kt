/*
 * Implements Service by forwarding each call to a Retrofit-generated Service, which is built from
 * the shared Retrofit instance of the app component. The delegate is created when the Api object
 * is first accessed, so App.instance and its appComponent must already exist by then. Each
 * override passes its arguments through unchanged and returns the delegate's result.
 */
package tv.newtv.videocall.user.repository

import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import tv.newtv.videocall.base.App
import tv.newtv.videocall.base.model.HttpResult
import tv.newtv.videocall.base.model.LoginInfo
import tv.newtv.videocall.base.model.UserDirectory

object Api : Service {
    /**
     * Retrofit builds each request from the annotations on the Service interface, so paths and
     * field names are set there for the delegate.
     */
    private val delegate: Service = run {
        val appComponent = App.instance.appComponent
        val retrofit = appComponent.retrofit()
        retrofit.create(Service::class.java)
    }


    @FormUrlEncoded
    @POST("app/login")
    override fun login(
        @Field("deviceId") deviceId: String,
        @Field("mobile") username: String,
        @Field("clientId") clientId: String,
        @Field("channelCode") channelCode: String,
        @Field("smsCode") smsCode: String,
        @Field("version") version: String,
        @Field("qua") qua: String
    ): Observable<HttpResult<LoginInfo>> {
        // The username argument is sent as the mobile form field.
        return delegate.login(deviceId, username, clientId, channelCode, smsCode, version, qua)
    }

    @FormUrlEncoded
    @POST("app/sendVerifyCode")
    override fun sendVerifyCode(
        @Field("mobile") username: String, @Field("clientId") clientId: String,
        @Field("channelCode") channelCode: String, @Field("qua") qua: String
    ): Observable<HttpResult<Void>> = delegate.sendVerifyCode(username, clientId, channelCode, qua)

    @Headers("Content-Type: application/json")
    @POST("user/edit")
    override fun editNickName(
        @Header("Authorization") token: String,
        @Query("nickName") nickName: String
    ): Observable<HttpResult<Void>> {
        return delegate.editNickName(token, nickName)
    }

    /**
     * The leading slash resolves against the host root rather than the base URL's path, and the
     * returned Call sends nothing until it is executed or enqueued.
     */
    @GET("/linkUsers")
    override fun getCallDirectoryList(
        @Header("Authorization") token: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Call<HttpResult<UserDirectory>> = delegate.getCallDirectoryList(token, pageNum, pageSize)
}
