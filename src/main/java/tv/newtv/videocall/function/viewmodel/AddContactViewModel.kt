/*
 * Checks the user's local contacts against the server in batches of at most MAX_CHECK_SIZE numbers
 * on a worker thread. It merges the returned verify codes into the contacts and publishes the
 * filtered, sorted list through contactListLiveData. The other calls add a friend, look up a user
 * by mobile and store them in the local contact table, or publish a search result to
 * searchLiveData. Every request uses the access token read from Config.loginInfo when the view
 * model is built, so login info must be set before construction.
 */
package tv.newtv.videocall.function.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.socks.library.KLog
import java.io.IOException
import kotlin.concurrent.thread
import okhttp3.MediaType
import okhttp3.RequestBody
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.constant.Constant
import tv.newtv.videocall.base.extensions.io_main
import tv.newtv.videocall.base.extensions.subscribeBy
import tv.newtv.videocall.base.javathirdpart.customizeView.CircleTextView
import tv.newtv.videocall.base.model.UserDirectory
import tv.newtv.videocall.base.userdb.Contact
import tv.newtv.videocall.base.userdb.UserDb
import tv.newtv.videocall.base.viewmodel.BaseViewModel
import tv.newtv.videocall.function.constant.VerifyCodeEnum
import tv.newtv.videocall.function.model.LocalContact
import tv.newtv.videocall.function.model.SearchContact
import tv.newtv.videocall.function.model.VerifyPhone
import tv.newtv.videocall.function.repository.Api

class AddContactViewModel : BaseViewModel() {

    private val TAG = javaClass.canonicalName
    /**
     * Batch cap per request; with 1200 numbers the first request sends 500, and the rest go out in
     * later recursive steps.
     */
    private val MAX_CHECK_SIZE = 500

    /**
     * Read once at construction; the non-null assertion throws if loginInfo is still null.
     */
    private val TOKEN = Config.loginInfo!!.access_token

    var contactListLiveData = MutableLiveData<ArrayList<LocalContact>>()

    //搜索结果
    var searchLiveData = MutableLiveData<SearchContact>()

    @SuppressLint("CheckResult")
    fun getList(
        list: ArrayList<LocalContact>,
        errorBlock: (code: Int, error: String, desc: String?) -> Unit
    ) {

        // The check uses blocking execute calls, so it runs on a new thread and results go out
        // through postValue.
        thread {
            // Starts with an empty accumulator; a null result means some batch failed or returned
            // a non-zero error_code.
            val checkList = checkNumberByStep(arrayListOf(), list)
            if (checkList != null) {
                if (checkList.size > 0) {
                    contactListLiveData.postValue(dealData(list, checkList))
                } else {
                    contactListLiveData.postValue(arrayListOf())
                }
            } else {
                // Runs on the worker thread, not the main thread.
                errorBlock.invoke(Constant.RETRY_CODE, "net error", "retry")
            }

        }
    }

    /**
     * 验证手机号，每次最多MAX_CHECK_SIZE个，未返回的号码递归继续验证
     */
    private fun checkNumberByStep(
        containerList: ArrayList<VerifyPhone>,
        list: ArrayList<LocalContact>
    ): ArrayList<VerifyPhone>? {
        val numberList = list.map {
            it.localMobileNumber
        }
        // Only this slice is sent; numbers beyond it stay unchecked and are sent in the next step.
        // For 1200 numbers: 500 checked, then 500 of the remaining 700, then the last 200.
        val verifyList = (if (numberList.size > MAX_CHECK_SIZE) {
            numberList.subList(0, MAX_CHECK_SIZE)
        } else {
            numberList
        })
        // The body is the list's toString form: square brackets, comma-separated, with the numbers
        // unquoted.
        val body = RequestBody.create(MediaType.parse("application/json"), verifyList.toString())
        val response = try {
            // Synchronous call; an IOException becomes null, which fails the whole check.
            Api.verifyPhones(TOKEN, body).execute().body()
        } catch (e: IOException) {
            null
        }
        if (response != null && response.error_code == 0) {
            val result = response.data
            if (result.isNotEmpty()) {
                containerList.addAll(result)
            }
            val resultList = result.map {
                it.phoneNumber
            }
            val uncheckedContactList = arrayListOf<LocalContact>()
            // Works on a copy, so removals never change the list that is being iterated.
            uncheckedContactList.addAll(list)

            resultList.forEach { number ->
                list.forEach {
                    if (number == it.localMobileNumber) {
                        // Each contact whose number came back leaves the unchecked list, including
                        // contacts that share the same number.
                        uncheckedContactList.remove(it)
                    }
                }
            }
            // The recursion stops once every remaining number has been returned, or when a step
            // returns none of them. Results already collected are passed down in containerList.
            return if (uncheckedContactList.size == 0 || uncheckedContactList.size == list.size) {
                containerList
            } else {
                checkNumberByStep(
                    containerList,
                    uncheckedContactList
                )
            }
        } else {
            return null
        }
    }

    /**
     * 处理验证码结果
     */
    private fun dealData(
        list: ArrayList<LocalContact>,
        resultList: ArrayList<VerifyPhone>
    ): ArrayList<LocalContact> {
        //合并结果
        resultList.forEach {
            // Contacts whose number was not returned keep their previous verifyCode, linkUserId
            // and serialNumber.
            list.forEach { contact ->
                if (it.phoneNumber == contact.localMobileNumber) {
                    contact.verifyCode = it.verifyCode
                    contact.linkUserId = it.linkUserId
                    contact.serialNumber = it.serialNumber
                }
            }
        }
        //判断状态
        return list.filter {
            (it.verifyCode != VerifyCodeEnum.ERROR_FORMAT.toString())
        }.onEach {
            // After the ERROR_FORMAT contacts are dropped, every code other than CAN_INVITE counts
            // as already joined.
            if (it.verifyCode != VerifyCodeEnum.CAN_INVITE.toString()) {
                it.joined = true
            }
            // A fresh random colour is assigned on every call, so colours change between loads.
            it.avatarColor = CircleTextView.getRandColor()
        }.sortedWith(compareBy {
            // false sorts before true, so joined contacts come first; the sort is stable, so each
            // group keeps its input order.
            !it.joined
        }).toCollection(ArrayList())
    }

    //添加好友
    @SuppressLint("CheckResult")
    fun addContact(
        linkUserId: String,
        successBlock: () -> Unit,
        errorBlock: (code: Int, error: String, desc: String?) -> Unit
    ) {
        // The Void payload carries nothing; success only signals that the add request completed.
        add(
            Api.addContact(TOKEN, linkUserId)
                .io_main()
                .subscribeBy({ _: Void? ->
                    successBlock.invoke()
                }, { code, error, desc ->
                    errorBlock.invoke(code, error, desc)
                }, {
                    KLog.e(TAG, it)
                })
        )
    }

    //按手机号查询用户并保存到本地数据库
    fun queryUserInfoByMobile(mobile: String, successBlock: () -> Unit) {
        add(
            Api.searchContact(TOKEN, mobile)
                .io_main()
                .subscribeBy({ result ->
                    if (result != null) {
                        // The lookup and insert run on a new thread; when result is null,
                        // successBlock is never called.
                        thread {
                            val userDao = UserDb.instance().contactDao()
                            val user = Contact()
                            user.userId = result.userId
                            user.nickName = result.nickName
                            user.numberType = result.numberType
                            user.serialNumber = result.serialNumber
                            user.avatar = result.avatar
                            user.mobile = result.mobile
                            user.avatarColor = CircleTextView.getRandColor()
                            // Inserts only unknown users. successBlock runs on this worker
                            // thread, also when the user is already stored.
                            if (userDao.findByUserId(result.userId) == null) {
                                userDao.insert(user)
                                // Skipped silently when Config.addedItemList is null.
                                Config.addedItemList?.add(
                                    UserDirectory.UserContact(contact = user)
                                )
                            }
                            successBlock.invoke()
                        }
                    }

                }, { code, error, desc ->
                    KLog.e(TAG, "code=$code,error=$error,desc=$desc")
                }, {
                    KLog.e(TAG, it)
                })
        )
    }

    //手机号搜索用户
    @SuppressLint("CheckResult")
    fun searchContact(
        num: String,
        errorBlock: (code: Int, error: String, desc: String?) -> Unit
    ) {
        add(
            Api.searchContact(TOKEN, num)
                .io_main()
                .subscribeBy({ result ->
                    if (result != null)
                        // LiveData.setValue must run on the main thread, so this depends on
                        // io_main delivering results there; a null result publishes nothing.
                        searchLiveData.value = result
                }, errorBlock, {
                    KLog.e(TAG, it)
                })
        )
    }

}
