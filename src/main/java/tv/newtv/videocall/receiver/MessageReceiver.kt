/*
 * Handles callbacks from the push SDK. Account, tag and registration results are only logged, and
 * their error codes are not checked. A pass-through text message carries a JSON array of Contact
 * objects. Each contact gets a random avatar colour, and the list is handed to
 * CallManager.startAppointCall together with the message title. When a notification is shown or
 * clicked, a local broadcast with a bare action is sent, "message_get" or "message_click_icon",
 * with no extras, and the payload fields are logged. Listeners inside the app react only to those
 * action strings.
 */
package tv.newtv.videocall.receiver

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.socks.library.KLog
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage
import tv.newtv.call.CallManager
import tv.newtv.videocall.base.javathirdpart.customizeView.CircleTextView
import tv.newtv.videocall.base.userdb.Contact

open class MessageReceiver : XGPushBaseReceiver() {
    /**
     * The canonical name of the runtime class, so a subclass logs under its own name.
     */
    private val TAG = javaClass.canonicalName

    override fun onDeleteAccountResult(context: Context?, errorCode: Int, account: String?) {
        KLog.d(TAG, "onDeleteAccountResult")
    }

    override fun onSetTagResult(context: Context?, errorCode: Int, tag: String?) {
        KLog.d(TAG, "onSetTagResult")
    }

    override fun onUnregisterResult(context: Context?, errorCode: Int) {
        KLog.d(TAG, "onUnregisterResult")
    }

    override fun onDeleteTagResult(context: Context?, errorCode: Int, tag: String?) {
        KLog.d(TAG, "onDeleteTagResult")
    }

    override fun onRegisterResult(context: Context?, errorCode: Int, result: XGPushRegisterResult?) {
        KLog.d(TAG, "onRegisterResult")
    }

    override fun onTextMessage(context: Context?, message: XGPushTextMessage?) {
        KLog.d(TAG, "onTextMessage::XGPushTextMessage=" + message)
        if (message == null || context == null) {
            return
        }

        val content = message.content

        // A null or empty payload is dropped before any parsing.
        if (TextUtils.isEmpty(content)) {
            return
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Contact
        // objects instead of generic maps.
        val contactList = Gson().fromJson<ArrayList<Contact>>(message.content,
            object : TypeToken<ArrayList<Contact>>() {}.type)
        // Overwrites avatarColor for every parsed contact, so any colour sent in the payload is
        // replaced.
        contactList.forEach { contact ->
            contact.avatarColor = CircleTextView.getRandColor()
        }
        // Hands over the application context rather than the context given to this callback, and
        // the push title becomes the call's title argument.
        CallManager.startAppointCall(context.applicationContext, contactList,
            message.title)
        KLog.d(TAG, "onTextMessage::contactList=" + contactList)
    }

    override fun onNotificationClickedResult(context: Context?, message: XGPushClickedResult?) {
        if (context == null) {
            return
        }
        if (message == null) {
            return
        }

        // Local broadcasts stay inside this app's process. Receivers match on the action string
        // alone, because no click data is attached.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("message_click_icon"))

        // The click fields are only logged. Nothing beyond the null checks depends on them.
        KLog.d(TAG, "actionType=" + message.actionType)
        KLog.d(TAG, "activityName=" + message.activityName)
        KLog.d(TAG, "content=" + message.content)
        KLog.d(TAG, "customContent=" + message.customContent)
        KLog.d(TAG, "msgId=" + message.msgId)
        KLog.d(TAG, "notificationActionType=" + message.notificationActionType)
        KLog.d(TAG, "pushChannel=" + message.pushChannel)
        KLog.d(TAG, "title=" + message.title)
        KLog.d(TAG, "XGPushClickedResult=" + message)
    }

    override fun onSetAccountResult(context: Context?, errorCode: Int, account: String?) {
        KLog.d(TAG, "onSetAccountResult")
    }

    override fun onNotificationShowedResult(context: Context?, result: XGPushShowedResult?) {
        if (result == null) {
            return
        }
        if (context == null) {
            return
        }

        // Sent before any logging, as soon as both arguments are non-null.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("message_get"))

        val builder = NotificationCompat.Builder(context)
        builder.setContentInfo(result.content)
        builder.setContentTitle(result.title)
        builder.build()

        KLog.d(TAG, "actionType=" + result)
        KLog.d(TAG, "content=" + result.content)
        KLog.d(TAG, "customContent=" + result.customContent)
        KLog.d(TAG, "msgId=" + result.msgId)
        KLog.d(TAG, "notificationActionType=" + result.notificationActionType)
        KLog.d(TAG, "pushChannel=" + result.pushChannel)
        KLog.d(TAG, "title=" + result.title)
        KLog.d(TAG, "XGPushClickedResult=" + result)
    }
}
