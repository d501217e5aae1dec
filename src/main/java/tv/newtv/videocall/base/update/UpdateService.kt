/*
 * Declares the update-check call, which Retrofit implements for UpdateApi.
 */
package tv.newtv.videocall.base.update

import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface UpdateService {

    /**
     * Sends four query parameters; the body parses into one UpVersion.
     */
    @GET("bradypod/api/apps")
    fun updateApp(
            @Query("versionCode") versionCode: String,
            @Query("channelCode") channelCode: String,
            @Query("appKey") appKey: String,
            @Query("hardwareCode") hardwareCode: String
    ): Observable<UpVersion>
}
