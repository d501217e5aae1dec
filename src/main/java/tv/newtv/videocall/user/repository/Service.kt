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
import tv.newtv.videocall.base.model.HttpResult
import tv.newtv.videocall.base.model.LoginInfo
import tv.newtv.videocall.base.model.UserDirectory

/**
 *@Description: 网络请求接口
 */
interface Service {
    /**
     * App登录
     *@param deviceId  设备Id
     *@param username  用户名
     *@param clientId  客户端id
     *@param channelCode 渠道代码
     *@param smsCode 消息代码
     *@param version 版本号
     */
    @FormUrlEncoded
    @POST("app/login")
    fun login(
        @Field("deviceId") deviceId: String,
        @Field("mobile") username: String,
        @Field("clientId") clientId: String,
        @Field("channelCode") channelCode: String,
        @Field("smsCode") smsCode: String,
        @Field("version") version: String,
        @Field("qua") qua: String
    ): Observable<HttpResult<LoginInfo>>

    /**
     * App发送验证码
     *@param username  用户名
     *@param clientId  客户端id
     *@param channelCode 渠道代码
     */
    @FormUrlEncoded
    @POST("app/sendVerifyCode")
    fun sendVerifyCode(
        @Field("mobile") username: String, @Field("clientId") clientId: String,
        @Field("channelCode") channelCode: String, @Field("qua") qua: String
    ): Observable<HttpResult<Void>>

    /**
     * App修改用户昵称
     *@param token  token
     *@param nickName  用户昵称
     */
    @Headers("Content-Type: application/json")
    @POST("user/edit")
    fun editNickName(
        @Header("Authorization") token: String,
        @Query("nickName") nickName: String
    ): Observable<HttpResult<Void>>

    /**
     * 查询联系人列表
     *@param token  令牌
     *@param pageNum 页码
     *@param pageSize 分页大小
     */
    @GET("/linkUsers")
    fun getCallDirectoryList(
        @Header("Authorization") token: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Call<HttpResult<UserDirectory>>
}
