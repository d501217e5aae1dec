/*
 * Declares the Retrofit endpoints as RxJava Observables, so no request is sent until subscription.
 * Paths begin with a slash, so they resolve from the base URL's host root.
 */
package tv.newtv.call.repository

import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import tv.newtv.call.bean.SigResult
import tv.newtv.videocall.base.model.HttpResult
import tv.newtv.videocall.base.userdb.Contact

interface Service {
    /**
     * The token is sent as the Authorization header exactly as passed, with no prefix added.
     */
    @GET("/tencent/user_sign")
    fun getUserSig(@Header("Authorization") token: String): Observable<SigResult>

    @POST("/appointment/finish")
    @FormUrlEncoded
    fun finishAppointment(@Header("Authorization") token: String,
                          @Field("appointmentId") appointmentId: String): Observable<HttpResult<Void>>

    /**
     * The id list becomes the request body, encoded by the Retrofit instance's converter.
     */
    @POST("/user/users")
    fun getUserInfoByUserId(@Body userIdList: MutableList<String>): Observable<HttpResult<MutableList<Contact>>>

}
