/*
 * Declares the HTTP requests the video-call features make for devices, user info, appointments,
 * contacts, numbers and messages, as a Retrofit interface that Api turns into a working client.
 * Every method takes the caller's token and sends it as the Authorization header, so callers need
 * it before making any request. All methods except verifyPhones return an Observable that performs
 * the request when subscribed, while verifyPhones returns a Call the caller must execute or
 * enqueue itself. Results arrive wrapped in HttpResult, and endpoints with a Void payload report
 * only success or failure through that wrapper.
 */
package tv.newtv.videocall.function.repository

import io.reactivex.Observable

import java.util.ArrayList

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

import tv.newtv.videocall.base.model.HttpResult
import tv.newtv.videocall.base.model.UserInfo
import tv.newtv.videocall.function.model.Appointment
import tv.newtv.videocall.function.model.DevicesInfo
import tv.newtv.videocall.function.model.Message
import tv.newtv.videocall.function.model.OtherTypeOnlineDevices
import tv.newtv.videocall.function.model.SearchContact
import tv.newtv.videocall.function.model.VerifyPhone

interface Service {

    /**
     * 获取在线设备deviceId
     */
    @GET("userDevice/getOnlineDevices")
    fun getOnlineDevice(@Header("Authorization") token: String): Observable<HttpResult<ArrayList<DevicesInfo>>>

    /**
     * 获取别人的在线设备deviceId
     */
    @GET("userDevice/getOtherTypeDevices")
    fun getOtherTypeOnlineDevices(@Header("Authorization") token: String): Observable<HttpResult<ArrayList<OtherTypeOnlineDevices>>>

    /**
     * 获取userInfo
     *
     * @return UserInfo
     */
    @GET("user/info")
    fun getUserInfo(@Header("Authorization") token: String,
                    @Query("deviceId") deviceId: String): Observable<HttpResult<UserInfo>>

    /**
     * 创建预约
     */
    @POST("appointment/create")
    fun createAppointment(@Header("Authorization") token: String, @Body requestBody: RequestBody): Observable<HttpResult<Void>>

    /**
     * 获取预约列表
     */
    @GET("appointment/info")
    fun getAppointmentList(@Header("Authorization") token: String): Observable<HttpResult<ArrayList<Appointment>>>

    /**
     * 取消预约
     */
    @FormUrlEncoded
    @POST("appointment/cancel")
    fun cancelAppointment(@Header("Authorization") token: String,
                          @Field("appointmentId") appointmentId: String): Observable<HttpResult<Void>>

    /**
     * 添加联系人
     */
    @FormUrlEncoded
    @POST("linkUsers/add")
    fun addContact(@Header("Authorization") token: String,
                   @Field("linkUserId") linkUserId: String?): Observable<HttpResult<Void>>

    /**
     * 扫码添加联系人
     */
    @FormUrlEncoded
    @POST("linkUsers/add")
    fun addContactByQrCode(@Header("Authorization") token: String,
                           @Field("linkUserId") linkUserId: String,
                           @Field("deviceId") deviceId: String): Observable<HttpResult<Void>>

    /**
     * 备注联系人
     */
    @FormUrlEncoded
    @POST("linkUsers/remarkLinkUser")
    fun remarkLinkUser(@Header("Authorization") token: String,
                       @Field("linkUserId") linkUserId: String?,
                       @Field("remarkName") remarkName: String): Observable<HttpResult<Void>>

    /**
     * 根据手机号搜索
     */
    @GET("user/search")
    fun searchContact(@Header("Authorization") token: String, @Query("num") num: String): Observable<HttpResult<SearchContact>>

    /**
     * 上传号码进行验证
     */
    @FormUrlEncoded
    @POST("user/verify")
    fun uploadToVerifyNumber(@Header("Authorization") token: String,
                             @Field("num") num: String?): Observable<HttpResult<Void>>

    /**
     * 批量删除联系人
     */
    @POST("linkUsers/batchDel")
    fun batchDel(@Header("Authorization") token: String, @Body requestBody: RequestBody): Observable<HttpResult<Void>>

    /**
     * 获取用户消息
     */
    @GET("userMessage")
    fun getUserMessage(@Header("Authorization") token: String): Observable<HttpResult<ArrayList<Message>>>

    /**
     * 批量验证手机号
     */
    @POST("user/verifyPhones")
    fun verifyPhones(@Header("Authorization") token: String,
                     @Body requestBody: RequestBody): Call<HttpResult<ArrayList<VerifyPhone>>>

}
