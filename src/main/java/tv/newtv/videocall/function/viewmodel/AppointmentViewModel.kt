/*
 * Sends appointment requests to Api with one access token and registers each subscription through
 * add. cancelAppointment reports only through its callbacks. getAppointmentList also publishes the
 * fetched list to appointmentListLiveData and sets it to null on either failure path.
 */
package tv.newtv.videocall.function.viewmodel

import androidx.lifecycle.MutableLiveData

import com.socks.library.KLog

import java.util.ArrayList

import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.extensions.io_main
import tv.newtv.videocall.base.extensions.subscribeBy
import tv.newtv.videocall.base.viewmodel.BaseViewModel
import tv.newtv.videocall.function.model.Appointment
import tv.newtv.videocall.function.repository.Api

class AppointmentViewModel : BaseViewModel() {
    private val TAG: String = this.javaClass.canonicalName
    /**
     * Read once when the view model is built, so this instance keeps the token even if the stored
     * login changes. With no stored login the !! throws and construction fails.
     */
    private val TOKEN = Config.getLoginInfo()!!.access_token

    var appointmentListLiveData = MutableLiveData<ArrayList<Appointment>>()

    //取消预约
    fun cancelAppointment(
        appointmentId: String,
        sucBlock: () -> Unit,
        failBlock: (code: Int, error: String, desc: String) -> Unit
    ) {
        // onException forwards the server's code and texts unchanged. onError sends a fixed 400
        // with a re-login message whatever the throwable was, and only logs the throwable.
        add(Api.cancelAppointment(TOKEN, appointmentId).io_main().subscribeBy(
            onSuccess = { _: Void? ->
                sucBlock()
            },
            onException = {code,error,desc->
                failBlock(code, error, desc)
            },
            onError = {
                failBlock(400,"error","登录失效，请重新登录")
                KLog.e(TAG,it)
            }
        ))
    }

    //预约列表
    fun getAppointmentList(
        failBlock: (code: Int, error: String, desc: String) -> Unit
    ) {
        add(
            Api.getAppointmentList(TOKEN).io_main().subscribeBy(
                onSuccess = {
                    it?.let {
                        // A null result leaves the previous list in place.
                        appointmentListLiveData.value = it
                    }
                },
                onException = { code, error, desc ->
                    appointmentListLiveData.value = null
                    failBlock(code, error, desc)
                },
                onError = {
                    appointmentListLiveData.value = null
                    failBlock(400,"error","登录失效，请重新登录")
                    KLog.e(TAG,it)

                }
        ))
    }
}
