/*
 * Fetches the logged-in user's messages and publishes the list through messageListLiveData. On any
 * failure the LiveData is set to null. Server failures also reach the caller's errorBlock, while
 * other errors are only logged.
 */
package tv.newtv.videocall.function.viewmodel

import androidx.lifecycle.MutableLiveData

import com.socks.library.KLog

import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.extensions.io_main
import tv.newtv.videocall.base.extensions.subscribeBy
import tv.newtv.videocall.base.viewmodel.BaseViewModel
import tv.newtv.videocall.function.model.Message
import tv.newtv.videocall.function.repository.Api

class MessageViewModel : BaseViewModel() {
    private val TAG = this.javaClass.canonicalName
    /**
     * The token is read once, when the view model is built. Construction throws if
     * Config.loginInfo is null at that point, and a later token change is not picked up.
     */
    private val TOKEN = Config.loginInfo!!.access_token
    val messageListLiveData = MutableLiveData<ArrayList<Message>>()

    fun getMessageList(errorBlock: (code: Int, error: String, desc: String) -> Unit) {
        val observable = Api.getUserMessage(TOKEN).io_main()
        add(observable.subscribeBy(sucBlock = { messageList ->
            messageListLiveData.value = messageList
        }, failBlock = { code, error, desc ->
            messageListLiveData.value = null
            errorBlock(code, error, desc)
        }, errBlock = {
            KLog.e("$TAG" + "getMessageList", it)
            messageListLiveData.value = null
        }))
    }
}
