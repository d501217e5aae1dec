/*
 * Downloads the whole call directory page by page on background threads and publishes the gathered
 * contacts through syncContactListLiveData. syncCallDirectory reads the login access token and
 * starts the chain at page 1 with 100 entries per page. Each getContactList call runs one request
 * on a new thread, appends that page to a list shared along the chain, and either starts the next
 * page or posts the list. Failures go to the caller's callback with the error code, two texts, and
 * the page number and size that failed; contacts gathered before a failure are not posted.
 */
package tv.newtv.videocall.function.viewmodel

import androidx.lifecycle.MutableLiveData
import java.io.IOException
import kotlin.concurrent.thread
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.constant.Constant
import tv.newtv.videocall.base.model.UserDirectory
import tv.newtv.videocall.base.viewmodel.BaseViewModel
import tv.newtv.videocall.user.repository.Api

class SettingsViewModel : BaseViewModel() {

    private val CONTACT_LIST_QUERY_BEGIN_PAGE = 1
    private val MAX_CONTACT_LIST_QUERY_SIZE = 100

    /**
     * Filled with postValue because it is written from worker threads, not the main thread.
     */
    var syncContactListLiveData: MutableLiveData<ArrayList<UserDirectory.UserContact>> = MutableLiveData()

    /**
     * The callback receives the code, error text, description, page number and page size. Without
     * a login token, it reports the retry code with page 0 and size 0, and no request is made.
     */
    fun syncCallDirectory( throwContactListNetError : (Int, String?, String?, Int, Int) -> Unit) {
        val accessToken = Config.loginInfo?.access_token ?: let {
            throwContactListNetError(Constant.RETRY_CODE, "retry", "retry", 0, 0)
            return
        }
        // Each sync starts with a fresh empty list, so results of earlier syncs are never mixed
        // in.
        getContactList(java.util.ArrayList(), accessToken, CONTACT_LIST_QUERY_BEGIN_PAGE, MAX_CONTACT_LIST_QUERY_SIZE, throwContactListNetError)
    }

    /**
     * 循环获取所有contactList
     * @param contactList 列表
     * @param accessToken 访问token
     * @param pageNum 分页参数, 非必传
     * @param pageSize 分页参数, 非必传
     * @param throwContactListNetError 外部需要onError时的回调
     */
    private fun getContactList(contactList: ArrayList<UserDirectory.UserContact>, accessToken: String, pageNum: Int = CONTACT_LIST_QUERY_BEGIN_PAGE,
                               pageSize: Int = MAX_CONTACT_LIST_QUERY_SIZE, throwContactListNetError: (Int, String?, String?, Int,Int) -> Unit){
        // The blocking execute() call needs this worker thread. Every further page is fetched on
        // yet another thread started from here.
        thread {
            val httpResult = try {
                Api.getCallDirectoryList(accessToken, pageNum, pageSize).execute().body()
            } catch (e: IOException) {
                // A network IOException such as a timeout becomes null and is reported as a retry
                // below. Other exceptions are not caught here.
                null
            }

            if(httpResult != null) {
                if (httpResult.error_code == 0) {
                    val list = httpResult.data.results
                    val size = httpResult.data.total

                    if(list != null && list.size > 0) {
                        contactList.addAll(list)
                    }

                    // An empty or missing page ends the sync with what has been gathered, even if
                    // the reported total is higher.
                    if(list == null || list.size == 0) {
                        syncContactListLiveData.postValue(contactList)
                        return@thread
                    }

                    if (size != null) {
                        // Example: with a total of 250 and a page size of 100, pages 1, 2 and 3
                        // give 100, 200 and 250 collected. Only after page 3 is the total no
                        // longer larger, so the list is posted.
                        if (size > contactList.size) {
                            getContactList(contactList, accessToken, pageNum + 1, pageSize, throwContactListNetError)
                        } else {
                            syncContactListLiveData.postValue(contactList)
                        }
                    } else {
                        throw NullPointerException()
                    }
                } else {
                    // A server-side error stops the chain and passes on the number of the page
                    // that failed.
                    throwContactListNetError(httpResult.error_code, httpResult.error, httpResult.error_description, pageNum, pageSize)
                }
            } else {
                // No answer, or an HTTP error status with no body.
                throwContactListNetError(Constant.RETRY_CODE, "retry", "retry", pageNum, pageSize)
            }
        }
    }
}
