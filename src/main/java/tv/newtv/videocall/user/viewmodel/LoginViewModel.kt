/*
 * Requests an SMS code and logs in through Api, handing server and network failures to the
 * caller's callbacks. A successful login is stored in Config. The contact directory is then read
 * one page at a time, each page on a new background thread, into one growing list. Only after the
 * last page do the two LiveData values get posted. If any page fails, the caller hears it through
 * contactListFail and loginLiveData is never set.
 */
package tv.newtv.videocall.user.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import kotlin.concurrent.thread
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.extensions.SensorData
import tv.newtv.videocall.base.extensions.io_main
import tv.newtv.videocall.base.extensions.subscribeBy
import tv.newtv.videocall.base.model.LoginInfo
import tv.newtv.videocall.base.model.UserDirectory
import tv.newtv.videocall.base.viewmodel.BaseViewModel
import tv.newtv.videocall.user.repository.Api

/**
 * Asks for the SMS code and logs in with it. After a login the whole contact list is fetched page
 * by page; contactListLiveData is published before loginLiveData.
 */
class LoginViewModel : BaseViewModel() {
    companion object {
        private const val CLIENT_ID = "YOUR_APP_KEY"
        private const val CHANNEL_CODE = "50000201"
        private const val VERSION = "1.0.2.3"
        private const val QUA = "VideoCall/1.0.2.3"
        /**
         * Passed as the code when a request fails without a server answer. For the verify code and
         * the login, the single error string is passed as both message and result.
         */
        private const val NET_ERROR_CODE = 999
        /**
         * Number of contacts asked for per directory page; the loop ends once the collected count
         * reaches the server's total.
         */
        private const val PAGE_SIZE = 100
    }

    var verifyLiveData: MutableLiveData<Boolean> = MutableLiveData()
    var loginLiveData: MutableLiveData<LoginInfo?> = MutableLiveData()
    var contactListLiveData: MutableLiveData<ArrayList<UserDirectory.UserContact>> = MutableLiveData()

    fun getVerifyCode(mobile: String, fail: (code: Int, message: String, result: String) -> Unit) {
        Api.sendVerifyCode(mobile, CLIENT_ID, CHANNEL_CODE, QUA)
                .io_main()
                .subscribeBy({ _: Void? -> verifyLiveData.value = true }, fail, { fail(NET_ERROR_CODE, it, it) })
                .add()
    }

    fun login(username: String, password: String,
              loginFail: (Int, String, String) -> Unit,
              contactListFail: (code: Int, message: String, result: String, current: Int, total: Int) -> Unit) {
        // Without activation info the device id is sent as an empty string.
        Api.login(Config.activeInfo?.deviceid ?: "", username, CLIENT_ID, CHANNEL_CODE, password, VERSION, QUA)
                .io_main()
                .subscribeBy({ info ->
                    Config.updateLoginInfo(info)
                    SensorData.profileSet("userid", info.mobile)
                    // Paging starts at page 1 with an empty list, which every later page appends
                    // to.
                    getContactList(ArrayList(), info, 1, contactListFail)
                }, loginFail, { loginFail(NET_ERROR_CODE, it, it) })
                .add()
    }

    private fun getContactList(contactList: ArrayList<UserDirectory.UserContact>, info: LoginInfo, pageNum: Int,
                               contactListFail: (Int, String, String, Int, Int) -> Unit) {
        // execute() blocks, so each page runs on its own thread rather than the main thread.
        thread {
            // Any exception, like a missing body, turns into null and is reported as a network
            // failure.
            val httpResult = try {
                Api.getCallDirectoryList(info.access_token, pageNum, PAGE_SIZE).execute().body()
            } catch (e: Exception) {
                null
            }
            // Failure callbacks are posted to the main looper, so they run on the main thread like
            // the login callbacks.
            val main = Handler(Looper.getMainLooper())
            when {
                // The last two arguments are the page that failed and the page size.
                httpResult == null -> main.post { contactListFail(NET_ERROR_CODE, "", "", pageNum, PAGE_SIZE) }
                httpResult.error_code != 0 -> main.post {
                    contactListFail(httpResult.error_code, httpResult.error, httpResult.error_detail_description, pageNum, PAGE_SIZE)
                }
                else -> {
                    val list = httpResult.data.results
                    if (list != null) contactList.addAll(list)
                    // Paging stops on an empty or absent page, or once the total is reached.
                    // Example: total 250 takes pages 1, 2 and 3 (100, 200, 250 contacts) and stops
                    // there. A null total counts as 0, so it stops after page 1.
                    if (list.isNullOrEmpty() || (httpResult.data.total ?: 0) <= contactList.size) {
                        // postValue is used because this runs on a worker thread.
                        contactListLiveData.postValue(contactList)
                        loginLiveData.postValue(info)
                    } else {
                        // The same list and login go on to the next page, which starts yet another
                        // thread.
                        getContactList(contactList, info, pageNum + 1, contactListFail)
                    }
                }
            }
        }
    }
}
