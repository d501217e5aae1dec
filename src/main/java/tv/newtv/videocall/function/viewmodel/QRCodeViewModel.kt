/*
 * Calls the contacts API with the token captured at construction. queryUserInfoByMobile looks a
 * user up by mobile number. On a hit it saves them as a local contact on a background thread and
 * appends them to Config.addedItemList. addContact asks the server to add a contact from a scanned
 * code and reports only success or failure through the caller's callbacks.
 */
package tv.newtv.videocall.function.viewmodel

import com.socks.library.KLog

import kotlin.concurrent.thread

import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.extensions.io_main
import tv.newtv.videocall.base.extensions.subscribeBy
import tv.newtv.videocall.base.javathirdpart.customizeView.CircleTextView
import tv.newtv.videocall.base.model.UserDirectory.UserContact
import tv.newtv.videocall.base.userdb.Contact
import tv.newtv.videocall.base.userdb.UserDb
import tv.newtv.videocall.base.viewmodel.BaseViewModel
import tv.newtv.videocall.function.repository.Api

class QRCodeViewModel : BaseViewModel() {
    private val TAG = this.javaClass.canonicalName
    /**
     * The token is read once, when the view model is built, and construction throws if
     * Config.loginInfo is null.
     */
    private val TOKEN = Config.loginInfo!!.access_token
    fun queryUserInfoByMobile(mobile : String){
        val observable = Api.searchContact(TOKEN, mobile).io_main()
        add(observable.subscribeBy(sucBlock = {
            it?.run {
                thread {
                    val userDb = UserDb.instance()
                    val contactDao = userDb.contactDao()
                    val contact = Contact()
                    contact.userId = userId
                    contact.nickName = nickName
                    contact.numberType = numberType
                    contact.serialNumber = serialNumber
                    contact.avatar = avatar
                    // this.mobile is the result's field, because the plain name mobile would
                    // resolve to the function parameter.
                    contact.mobile = this.mobile
                    // Each newly built contact gets a random avatar color.
                    contact.avatarColor = CircleTextView.getRandColor()
                    // When a row with this userId already exists, it is neither updated nor added
                    // to addedItemList again.
                    if (contactDao.findByUserId(userId) == null) {
                        contactDao.insert(contact)
                        // Nothing is appended while addedItemList is null, although the row is
                        // still inserted.
                        Config.addedItemList?.add(UserContact(contact))
                    }
                }
            }
        }, failBlock = { code, error, desc ->
            KLog.e(TAG,"code=$code,error=$error,desc=$desc")
        }, errBlock = {
            KLog.e(TAG, it)
        }))
    }

    fun addContact(linkUserId: String, deviceId: String, sucBlock : ()-> Unit ,errorBlock: (code: Int, error: String, desc: String) -> Unit){
        val observable = Api.addContactByQrCode(TOKEN, linkUserId, deviceId).io_main()
        // The response is typed Void? and ignored, so only a successful completion matters.
        add(observable.subscribeBy(sucBlock = { _: Void? ->
            sucBlock.invoke()
        }, failBlock = { code, error, desc ->
            errorBlock.invoke(code, error, desc)
        }, errBlock = {
            errorBlock.invoke(400, "error", "网络连接失败")
            KLog.e(TAG, it)
        }))
    }
}
