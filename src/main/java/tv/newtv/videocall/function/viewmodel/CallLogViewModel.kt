/*
 * Backs a call-log screen by combining local call-log rows with remote requests made with the
 * login token. Reads and writes to the call-log table run on new threads. Their results reach the
 * UI through the two LiveData fields, using postValue from the worker thread. Remote calls chain
 * io_main and subscribeBy with a success, a coded-failure (code, error, desc) and a throwable
 * handler, and are registered through add. Config.loginInfo must be set before construction, and
 * some methods also read or change the shared lists in Config.
 */
package tv.newtv.videocall.function.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.socks.library.KLog
import java.util.ArrayList
import kotlin.concurrent.thread
import tv.newtv.call.CallManager
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.extensions.io_main
import tv.newtv.videocall.base.extensions.subscribeBy
import tv.newtv.videocall.base.javathirdpart.customizeView.CircleTextView
import tv.newtv.videocall.base.model.UserDirectory.UserContact
import tv.newtv.videocall.base.userdb.Contact
import tv.newtv.videocall.base.userdb.UserCallLog
import tv.newtv.videocall.base.userdb.UserCallLogDao
import tv.newtv.videocall.base.userdb.UserDb
import tv.newtv.videocall.base.viewmodel.BaseViewModel
import tv.newtv.videocall.function.model.DevicesInfo
import tv.newtv.videocall.function.repository.Api

class CallLogViewModel : BaseViewModel() {
    private val TAG = javaClass.canonicalName
    /**
     * The token is read once when the ViewModel is built, and this throws if loginInfo is null;
     * addToDirectory instead reads the current token on each call.
     */
    private val TOKEN = Config.loginInfo!!.access_token

    /**
     * Lazy, so the database instance is first requested on a worker thread, when a DAO method
     * first runs.
     */
    private val mUserCallLogDao: UserCallLogDao by lazy { UserDb.instance().userCallLogDao() }

    /**
     * Holds call-log contacts in the reverse of the order the DAO returned them.
     */
    var callLogLiveData = MutableLiveData<ArrayList<UserContact>>()

    var onlineDeviceInfo = MutableLiveData<DevicesInfo>()

    /**
     * A non-empty device list links home only if context is non-null; a null context skips both
     * linking and errorBlock.
     */
    fun getOtherTypeOnlineDevices(context: Context?, errorBlock: () -> Unit) {
        add(Api.getOtherTypeOnlineDevices(TOKEN).io_main().subscribeBy(
                {
                    if (it != null && it.size > 0) {
                        context?.let { context ->
                            CallManager.linkMyHome(context)
                        }
                    } else {
                        errorBlock()
                    }
                }
                , { code, error, desc ->
            errorBlock()
        }
                , { errorBlock() }))
    }

    /**
     * Only the first returned device is kept.
     */
    fun getOnlineDevice(errorBlock: () -> Unit) {
        add(Api.getOnlineDevice(TOKEN).io_main().subscribeBy(
                {
                    if (it != null && it.size > 0) {
                        onlineDeviceInfo.value = it[0]
                    } else {
                        // An empty or null list clears the device without calling errorBlock,
                        // unlike the two failure handlers below.
                        onlineDeviceInfo.value = null
                    }
                }
                , { code, error, desc ->
            onlineDeviceInfo.value = null
            errorBlock()
            KLog.d(TAG, "code=" + code + ",error=" + error + ",desc=" + desc)
        }, {
            onlineDeviceInfo.value = null
            errorBlock()
            KLog.d(TAG, it)
        }))
    }

    fun deleteItemFromTable(itemData: UserContact) {
        thread {
            // The DAO is queried on its own thread, and the caller gets no notice when the delete
            // finishes.
            var callLog: UserCallLog? = mUserCallLogDao.findByUserId(itemData.userId)
            mUserCallLogDao.delete(callLog)
        }
    }

    fun getCallLogList() {
        // The owner id is read on the calling thread before the worker starts.
        val owner = Config.loginInfo!!.user_id
        thread {
            val callLogList = ArrayList<UserContact>()
            val list: List<UserCallLog> = mUserCallLogDao.loadAllByOwnerIds(owner)

            if (list != null && !list.isEmpty()) {
                for (userCallLog in list) {
                    callLogList.add(UserContact(userCallLog))
                }
            }
            // If the DAO returns rows A, B, C, the posted list is C, B, A.
            if (callLogList.size > 0) {
                callLogList.reverse()
            }
             // postValue is needed off the main thread; an empty list is still posted when there
             // are no rows.
             callLogLiveData.postValue(callLogList)
        }
    }

    fun queryUserInfoByMobile(context: Context?, mobile: String, failBlock: (Int, String, String) -> Unit) {
        // The verification result is ignored, and this subscription is not passed to add.
        Api.uploadToVerifyNumber(TOKEN, mobile)
                .io_main()
                .subscribeBy({ _: Void? -> },
                        { _, _, _ -> },
                        {})
        add(Api.searchContact(TOKEN, mobile)
                .io_main()
                .subscribeBy({
                    // A null result or context ends quietly: no call is started and failBlock is
                    // not called.
                    if (it == null || context == null) {
                        return@subscribeBy
                    }
                    var addItem = Contact()
                    addItem.userId = it.userId
                    addItem.nickName = it.nickName
                    addItem.numberType = it.numberType
                    addItem.serialNumber = it.serialNumber
                    addItem.avatar = it.avatar
                    addItem.mobile = it.mobile
                    // A new random avatar color is picked for each dial.
                    addItem.avatarColor = CircleTextView.getRandColor()
                    CallManager.startCallSingleOne(context, addItem, "拨号")
                }, { code, error, desc -> failBlock(code, error, desc) }
                        , { KLog.e(TAG, it) }))

    }

    fun addToDirectory(userContact: UserContact, sucBlock: () -> Unit, failBlock: (Int, String, String) -> Unit) {
        val userId = userContact.userId
        add(Api.addContact(Config.loginInfo!!.access_token, userId)
                .io_main()
                .subscribeBy({ _: Void? ->
                    sucBlock()
                    userContact.matchType = 0
                    // Inserts into the contact table only when no contact with this userId exists,
                    // so repeated adds do not create duplicate rows.
                    thread {
                        val contactDao = UserDb.instance().contactDao()
                        var oldContact = contactDao.findByUserId(userId)
                        if (oldContact == null) {
                            contactDao.insert(Contact(userContact))
                        }
                    }
                    Config.addedItemList?.add(userContact)
                }, { code, error, desc -> failBlock(code, error, desc) },
                        {
                            // A throwable is reported to failBlock with the fixed code 400.
                            failBlock(400, "error", "desc")
                            KLog.e(TAG, it)
                        }))

    }

    fun modifyInfoInTable(modifiedItemList: ArrayList<UserContact>?) {
        thread {
            // Returns at once on a null or empty list, before any DAO call.
            if (modifiedItemList == null || modifiedItemList.size == 0) {
                return@thread
            }
            for (userItem in modifiedItemList) {
                var callLog: UserCallLog? = mUserCallLogDao.findByUserId(userItem.userId)
                if (callLog != null) {
                    // Only the remark is copied; users with no call-log row are skipped.
                    callLog.linkUserRemark = userItem.linkUserRemark;
                    mUserCallLogDao.update(callLog)
                }
            }
            // Clears the shared Config list, not the argument, after all updates are done.
            Config.modifiedItemList!!.clear()
        }
    }

}
