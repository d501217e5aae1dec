/*
 * Implements Service as a singleton that forwards each call to a Retrofit proxy built once, on
 * first use of Api. The init block reads App.instance, which App.onCreate assigns, so Api must not
 * be touched before that runs.
 */
package tv.newtv.call.repository

import io.reactivex.Observable
import tv.newtv.call.bean.SigResult
import tv.newtv.videocall.base.App
import tv.newtv.videocall.base.model.HttpResult
import tv.newtv.videocall.base.userdb.Contact

object Api : Service {

    /**
     * Retrofit-generated implementation; every override returns its Observable unchanged.
     */
    private val delegate : Service

    init {
        val retrofit = App.instance.appComponent.retrofit()
        delegate = retrofit.create(Service::class.java)
    }

    override fun getUserSig(token: String): Observable<SigResult> {
        return delegate.getUserSig(token)
    }

    override fun finishAppointment(token: String, appointmentId: String): Observable<HttpResult<Void>> {
        return delegate.finishAppointment(token,appointmentId)
    }

    override fun getUserInfoByUserId(userIdList: MutableList<String>): Observable<HttpResult<MutableList<Contact>>> {
        return delegate.getUserInfoByUserId(userIdList)
    }

}
