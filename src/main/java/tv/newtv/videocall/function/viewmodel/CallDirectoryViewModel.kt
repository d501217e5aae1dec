/*
 * Updates contacts on the server with a token fixed at construction. remarkLinkUser renames one
 * contact. batchDelContact deletes several, then removes the same ids from the local contact
 * database.
 */
package tv.newtv.videocall.function.viewmodel

import com.socks.library.KLog

import kotlin.concurrent.thread

import okhttp3.MediaType
import okhttp3.RequestBody

import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.extensions.io_main
import tv.newtv.videocall.base.extensions.subscribeBy
import tv.newtv.videocall.base.userdb.UserDb
import tv.newtv.videocall.base.viewmodel.BaseViewModel
import tv.newtv.videocall.function.repository.Api

class CallDirectoryViewModel : BaseViewModel() {
    private val TAG: String = this.javaClass.canonicalName
    private val TOKEN = Config.getLoginInfo()!!.access_token

    //修改备注
    fun remarkLinkUser(
        linkUserId: String?,
        remarkName: String,
        sucBlock: () -> Unit,
        failBlock: (code: Int, error: String, desc: String) -> Unit
    ) {
        // onError always passes code 400 and keeps the throwable only for the log.
        add(Api.remarkLinkUser(TOKEN, linkUserId, remarkName).io_main().subscribeBy(
            onSuccess = { _: Void? -> sucBlock() },
            onException = { code, errorMsg, desc ->
                failBlock(code, errorMsg, desc)
            },
            onError = {
                failBlock(400, "网络错误", "")
                KLog.e(TAG, it)
            }
        ))
    }

    //批量删除联系人
    fun batchDelContact(
        ids:Array<String?>,
        sucBlock: () -> Unit,
        failBlock: (code: Int, error: String, desc: String) -> Unit
    ){
        var list=ArrayList<String?>()
        list.addAll(ids)
        // The body text is the list's toString, not a JSON encoder: ids "7" and "9" become [7, 9]
        // without quotes, and a null id appears as null.
        val body = RequestBody.create(
            MediaType.parse("application/json"),
            "$list")
        // On success the local deletion runs on a new thread and sucBlock is called right away, so
        // it can run before the rows are gone.
        add(Api.batchDel(TOKEN,body).io_main().subscribeBy(
            onSuccess = { _: Void? ->
                thread {
                    val dao = UserDb.instance().contactDao()
                    for (id in ids){
                        // Ids with no local contact are skipped.
                        var contact = dao.findByUserId(id)
                        if(contact!=null) {
                            dao.delete(contact)
                        }
                    }
                }
                sucBlock() },
            onException = { code, errorMsg, desc ->
                failBlock(code, errorMsg, desc)
            },
            onError = {
                failBlock(400, "网络错误", "")
                KLog.e(TAG, it)
            }
        ))
    }
}
