package tv.newtv.call

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.socks.library.KLog
import io.reactivex.Observable
import java.util.UUID
import kotlin.concurrent.thread
import org.json.JSONObject
import tv.newtv.call.repository.Api
import tv.newtv.call.widget.ProfileManager
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.common.NetUtils
import tv.newtv.videocall.base.extensions.AppPreferences
import tv.newtv.videocall.base.extensions.SensorData
import tv.newtv.videocall.base.extensions.io_main
import tv.newtv.videocall.base.extensions.subscribeBy
import tv.newtv.videocall.base.model.HttpResult
import tv.newtv.videocall.base.model.InfoFromH5
import tv.newtv.videocall.base.userdb.Contact
import tv.newtv.videocall.base.userdb.UserCallLog
import tv.newtv.videocall.base.userdb.UserDb
import zlc.season.ironbranch.mainThread

/**
 * Stateless singleton whose methods share global state: the login info and the in-memory call-log
 * list in Config, and the link-home flag in AppPreferences, which each call-starting method
 * overwrites before launching VideoCallActivity.
 */
object CallManager {

    /**
     * Log tag built from this object's class name; used by sendAppointmentEndSig.
     */
    private val TAG = javaClass.canonicalName

    /**
     * Upper bound applied both to database call-log rows per owner and to
     * Config.callLogAddedItemList in limitInsertCallLog.
     */
    const val CALL_LOG_MAX_SIZE = 500

    /**
     * 通过邀请
     */
    fun joinTheRoomByInvited(context: Context, infoFromH5: InfoFromH5) {
        // Proceeds only when user_id is non-null and not the literal text "undefined"; otherwise
        // the invitation is silently dropped.
        if (infoFromH5.user_id != null && !TextUtils.equals("undefined", infoFromH5.user_id)) {
            ProfileManager.getInstance().getUserInfoByUserId(infoFromH5.user_id!!, object : ProfileManager.GetUserInfoCallback {
                override fun onSuccess(model: Contact) {
                    VideoCallActivity.startByInvite(context, model, infoFromH5)
                }

                // On lookup failure nothing is shown and no activity starts.
                override fun onFailed(code: Int, msg: String) {

                }
            })
        }
    }

    /**
     * 连接我家：呼叫当前账号自己的设备
     *
     */
    fun linkMyHome(context: Context) {
        // Returns after a toast when neither Wi-Fi nor a network is available.
        if (isBadNetCondition(context)) {
            return
        }
        val instance = ProfileManager.getInstance()
        // With no own contact loaded, nothing happens.
        instance.contact?.let { ownContact ->
            val contact: Contact = getContact(ownContact)
            // Two separate copies are made so that setting userId on one does not change the
            // other.
            val tvContact: Contact = getContact(ownContact)
            //  电话和TV
            ownContact.userId?.let {
                // Keeps the text before the first underscore, e.g. "123_phone" gives "123"; the
                // own userId is expected to contain "_".
                val userId = it.substring(0, it.indexOf("_"))
                contact.userId = userId
                // The first list gets the bare id "123" and the second gets "123_tv", so the call
                // targets this account's TV.
                tvContact.userId = userId + "_tv"
                val models = ArrayList<Contact>()
                val tvModels = ArrayList<Contact>()
                models.add(contact)
                tvModels.add(tvContact)
                val rec = JSONObject()
                // The same UUID is sent as connectionID in tracking and handed to the activity as
                // the call id.
                val callId = generateCallID()
                rec.put("recipientID", ownContact.mobile)
                rec.put("connectionID", callId)
                rec.put("callSource", "连接我家")

                SensorData.track("call", rec)

                // Set before the activity starts, unlike the other call methods, which set it
                // false or compare serial numbers.
                AppPreferences.isLinkHome = true

                // "none" is the appointment id used for calls that are not appointments; only
                // startAppointCall passes a real one.
                VideoCallActivity.startCallSomeone(context, models, tvModels, "none", callId)
            }
        }
    }

    /**
     * 完成预约信令发送
     *
     * @param appointId [String] 预约 ID
     */
    fun sendAppointmentEndSig(appointId: String) {
        // Without login info no request is made.
        if (Config.loginInfo == null) return
        val accessToken = Config.loginInfo!!.access_token
        // The result is only logged: success, a business error with code, error and desc, or a
        // thrown error.
        Api.finishAppointment(accessToken, appointId)
                .io_main()
                .subscribeBy(
                        {
                            KLog.d(TAG, "success")
                        },
                        { code, error, desc -> KLog.e(TAG, "code=$code,error=$error,desc=$desc") },
                        { KLog.e(TAG, it) }
                )
    }

    /**
     * 插入数据库
     */
    fun limitInsertCallLog(user: UserCallLog?) {
        // Nothing is stored unless a logged-in user with a non-empty id exists.
        val ownerId = Config.loginInfo?.user_id
        if (ownerId.isNullOrEmpty()) {
            return
        }
        // Database work runs on a new background thread; the in-memory list is updated afterwards
        // on the main thread.
        thread(start = true) {
            val userCallLogDao = UserDb.instance().userCallLogDao()
            // An existing row for the same userId is replaced: the new log is inserted only if the
            // delete removed at least one row.
            userCallLogDao.findByUserId(user?.userId)?.let {
                if (userCallLogDao.delete(it) > 0) {
                    userCallLogDao.insert(user)
                }
            } ?: run {
                // If the owner's rows load as null, the thread ends and the in-memory list is left
                // unchanged.
                val dbByOwnerIds = userCallLogDao.loadAllByOwnerIds(ownerId) ?: return@thread
                // With exactly 500 rows, row 0 is deleted before the insert, so the count stays at
                // 500.
                if (dbByOwnerIds.size == CALL_LOG_MAX_SIZE) {
                    userCallLogDao.delete(dbByOwnerIds[0])
                }
                userCallLogDao.insert(user)
            }
            // List edits run on the main thread, which is where the list is read.
            mainThread {
                user?.let { callLog ->
                    // 同步更新已添加的通话记录列表
                    val iterator = Config.callLogAddedItemList?.iterator() ?: return@mainThread
                    var recodeLog: UserCallLog? = null
                    // Scans the whole list, so the last entry with a matching userId is the one
                    // removed.
                    while (iterator.hasNext()) {
                        val userCallLog = iterator.next()
                        if (userCallLog.userId == callLog.userId) {
                            recodeLog = userCallLog
                        }
                    }
                    recodeLog?.let {
                        Config.callLogAddedItemList?.remove(it)
                    }
                    Config.callLogAddedItemList?.let {
                        // 最多 CALL_LOG_MAX_SIZE 条 log
                        if (it.size >= CALL_LOG_MAX_SIZE) {
                            it.removeAt(0)
                        }
                    }
                    // The new log goes at the end, so the newest entry is last.
                    Config.callLogAddedItemList?.add(callLog)
                }
            }
        }
    }

    /**
     * 根据 userId 获取用户信息
     *
     * @param userIdList [List<String>] user ID 列表
     * @return [Observable] Observable<HttpResult<List<Contact>>>
     */
    fun getUserInfoByUserId(userIdList: List<String>):
            Observable<HttpResult<MutableList<Contact>>> {
        // Emits the id list once; the mapping reads userIdList directly, which is the same list.
        return Observable.just(userIdList)
                .map {
                    // 把 User ID 转换为 realUserId
                    val realUserIds = ArrayList<String>()
                    userIdList.forEach {
                        // Strips any suffix, e.g. "42_tv" becomes "42".
                        realUserIds.add(getRealUserId(it))
                    }
                    realUserIds
                }.flatMap {
                    Api.getUserInfoByUserId(it)
                }.flatMap io@{
                    // Only when error_code is 0 are the local remark and avatar color merged in;
                    // other results pass through unchanged.
                    if (it.error_code == 0) {
                        val data = it.data
                        for (contact in data) {
                            // Looked up by the userId the server returned; contacts not in the
                            // local table keep the server values.
                            val contactDb = UserDb.instance().contactDao().findByUserId(contact.userId)
                            contactDb?.let {
                                contact.linkUserRemark = it.linkUserRemark
                                contact.avatarColor = it.avatarColor
                            }
                        }
                        // Reassigns the same list, whose contacts were already changed in place.
                        it.data = data
                    }
                    return@io Observable.just(it)
                }.io_main()
    }

    // 开启通话服务
    fun startCallService(context: Context) {
        // Starts CallService with an explicit intent.
        context.startService(Intent(context, CallService::class.java))
    }

    fun stopService(context: Context) {
        context.stopService(Intent(context, CallService::class.java))
    }

    /**
     * 判断服务是否在运行
     *
     * @param className [String] 类名
     * @return [Boolean] true/false
     */
    fun isServiceRunning(className: String): Boolean {
        val activityManager = Utils.getApp()
                .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Compares against ComponentName.className, so className must be the fully qualified class
        // name.
        val runningServices = activityManager.getRunningServices(Integer.MAX_VALUE)
        // A null or empty result counts as not running.
        if (runningServices == null || runningServices.size == 0) {
            return false
        }
        for (serviceInfo in runningServices) {
            val serviceName = serviceInfo.service.className
            if (className == serviceName) {
                return true
            }
        }

        return false
    }

    /**
     * 呼叫单个联系人（手机和 TV 两端）
     *
     * @param context [Context] context
     */
    fun startCallSingleOne(context: Context, contact: Contact, event: String) {
        if (isBadNetCondition(context)) {
            return
        }
        val profileManager = ProfileManager.getInstance()
        val ownContact = profileManager.contact
        val models = ArrayList<Contact>()
        models.add(contact)
        val tvModels = ArrayList<Contact>()
        // The callee appears twice in the second list, e.g. userId "7" gives "7_phone" and "7_tv";
        // the first list holds the original contact.
        tvModels.add(getPhoneContact(contact))
        tvModels.add(getTvContact(contact))
        val rec = JSONObject()
        val callId = generateCallID()
        rec.put("recipientID", contact.mobile)
        rec.put("connectionID", callId)
        rec.put("callSource", event)
        // Always 1 here; the multi-party methods report models.size through callSensorLog.
        rec.put("calleeNumber", 1)

        SensorData.track("call", rec)

        // True when own and callee serial numbers match; TextUtils.equals also treats two nulls as
        // equal.
        AppPreferences.isLinkHome = TextUtils.equals(ownContact.serialNumber, contact.serialNumber)

        VideoCallActivity.startCallSomeone(context, models, tvModels, "none", callId)
    }

    /**
     * 预约通话拨打
     *
     * @param models [List<Contact>] Contact 列表
     */
    fun startAppointCall(context: Context, models: List<Contact>, appointId: String) {
        if (isBadNetCondition(context)) {
            return
        }
        // Two entries per contact in phone-then-TV order, so three contacts give six entries.
        val tvModels = ArrayList<Contact>()
        for (model in models) {
            tvModels.add(getPhoneContact(model))
            tvModels.add(getTvContact(model))
        }

        val callId = generateCallID()

        // Tracked under the appointment label with the same call id that is passed to the
        // activity.
        callSensorLog("预约", callId, models)

        AppPreferences.isLinkHome = false

        // Passes the real appointment id in place of "none".
        VideoCallActivity.startCallSomeone(context, models, tvModels, appointId, callId)
    }

    /**
     * 多人即时通话拨打
     *
     * @param models [List<Contact>] Contact 列表
     */
    fun startCallSomeone(context: Context, models: List<Contact>) {
        if (isBadNetCondition(context)) {
            return
        }
        val tvModels = ArrayList<Contact>()
        for (model in models) {
            tvModels.add(getPhoneContact(model))
            tvModels.add(getTvContact(model))
        }
        val callId = generateCallID()

        // Same flow as startAppointCall, but with the multi-party label and "none" as the
        // appointment id.
        callSensorLog("多人通话", callId, models)

        AppPreferences.isLinkHome = false

        VideoCallActivity.startCallSomeone(context, models, tvModels, "none", callId)
    }

    /**
     * 主叫埋点日志
     *
     * @param models [List]
     * @param callId [String]
     */
    fun callSensorLog(callSource: String, callId: String, models: List<Contact>) {
        // Any exception is printed and nothing is tracked; an empty models list fails at
        // deleteCharAt(-1) and lands here.
        try {
            val rec = JSONObject()

            val stringBuilder = StringBuilder()

            models.forEach {
                // Mobiles "a" and "b" give "a,b,"; the trailing comma is removed next, leaving
                // "a,b".
                stringBuilder.append(it.mobile).append(",")
            }

            stringBuilder.deleteCharAt(stringBuilder.length - 1)

            val receivers = stringBuilder.toString()

            rec.put("recipientID", receivers)

            rec.put("connectionID", callId)

            // Counts contacts, not the doubled phone and TV entries.
            rec.put("calleeNumber", models.size)

            rec.put("callSource", callSource)

            SensorData.track("call", rec)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取 Contact
     */
    fun getContact(contact: Contact): Contact {
        // Copies display fields but leaves userId unset so that callers can assign a suffixed id;
        // fields not listed keep the Contact() defaults.
        val value = Contact()
        value.avatarColor = contact.avatarColor
        value.nickName = contact.nickName
        value.mobile = contact.mobile
        value.serialNumber = contact.serialNumber
        value.userSig = contact.userSig
        value.linkUserRemark = contact.linkUserRemark
        return value
    }

    private fun getPhoneContact(contact: Contact): Contact {
        return getContact(contact).apply {
            // String concatenation on a null userId yields "null_phone".
            this.userId = contact.userId + "_phone"
        }
    }

    private fun getTvContact(contact: Contact): Contact {
        return getContact(contact).apply {
            this.userId = contact.userId + "_tv"
        }
    }

    private fun getRealUserId(id: String): String {
        // Text before the first underscore; an id without "_" is returned whole.
        return id.split("_")[0]
    }

    /**
     * 判断是TV还是手机
     */
    fun getOtherId(userId: String): String {
        // Checks "tv" first, anywhere in the id: "5_tv" gives "5_phone", "5_phone" gives "5_tv",
        // and anything else gives "".
        return if (userId.contains("tv")) {
            getRealUserId(userId) + "_phone"
        } else if (userId.contains("phone")) {
            getRealUserId(userId) + "_tv"
        } else {
            ""
        }
    }

    /**
     * 网络检测
     * @return true  网络不可用
     * false 可用
     */
    private fun isBadNetCondition(context: Context): Boolean {
        // The network counts as bad only when both checks are false; only then is the toast shown.
        if (!NetUtils(context).WIFI_AVAILABLE && !NetUtils(context).NETWORK_ENABLE) {
            ToastUtils.showShort("网络连接不可用，请检查网络")
            return true
        }
        return false
    }

    /**
     * 生成Connection ID
     * return connection id
     *
     */
    private fun generateCallID(): String {
        // A random UUID in its 36-character text form.
        return UUID.randomUUID().toString()
    }

    /**
     * 发送埋点
     *
     */
    fun sensor(eventName: String, jsonObject: JSONObject) {
        // Passes the event through to SensorData without changes.
        SensorData.track(eventName, jsonObject)
    }

    /**
     * 挂断埋点日志
     *
     * @param callId [String] CallID
     * @param duration [Int] 通话时常
     */
    fun hangUpSensorLog(callId: String, duration: Int) {
        // Tracking failures are printed and not rethrown, so a hang-up still completes.
        try {
            val rec = JSONObject()

            rec.put("connectionID", callId)

            // The duration is recorded as given; no unit conversion is done here.
            rec.put("callduration", duration)

            SensorData.track("hangup", rec)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 接听埋点日志
     *
     * @param model [Contact]  联系人信息
     */
    fun answerSensorLog(model: Contact, callId: String) {
        try {
            val rec = JSONObject()

            // The caller's mobile is recorded as the initiator, keyed to the same connection id.
            rec.put("initiatorID", model.mobile)

            rec.put("connectionID", callId)

            SensorData.track("answer", rec)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
