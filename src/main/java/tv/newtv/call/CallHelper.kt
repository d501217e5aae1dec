/*
 * Builds and shows a bottom dialog for inviting others into a video call and sends each button to
 * a share channel. showShareDialog builds one invite link from the current user and the call, user
 * and room ids. The WeChat, message and link buttons all share that same link. The contact button
 * turns the ContactCallBack's contacts into a list and opens a multi-select screen through
 * ARouter. release closes a still-open dialog and drops the activity, after which showShareDialog,
 * shareWX, messageShare and jumpToMultiSelect return without doing anything.
 */
package tv.newtv.call

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import org.json.JSONObject
import tv.newtv.call.callback.ContactCallBack
import tv.newtv.videocall.base.BootGuide
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.constant.Constant
import tv.newtv.videocall.base.extensions.getCurrentTimeStr
import tv.newtv.videocall.base.javathirdpart.dialog.CommonDialog
import tv.newtv.videocall.base.javathirdpart.dialog.extensions.UtilsExtension
import tv.newtv.videocall.base.javathirdpart.dialog.listener.ViewConvertListener
import tv.newtv.videocall.base.javathirdpart.dialog.other.DialogGravity
import tv.newtv.videocall.base.javathirdpart.dialog.other.DialogInitMode
import tv.newtv.videocall.base.javathirdpart.dialog.other.ViewHolder
import tv.newtv.videocall.base.javathirdpart.shareUtils.ShareUtils
import tv.newtv.videocall.base.model.UserDirectory

class CallHelper(activity: AppCompatActivity?) {
    /**
     * Set only by showShareDialog, to the value returned by showOnWindowAllowStateLoss; release
     * reads it to close a dialog that is still open.
     */
    private var mDialog: CommonDialog? = null
    internal var mContactCallBack: ContactCallBack? = null
    /**
     * Cleared by release; the methods that need a context check it for null before using it.
     */
    internal var mActivity: AppCompatActivity? = activity
    fun release() {
        // Skips the dismiss when the dialog's dismissed flag is already set, for example after a
        // button has closed it.
        if (mDialog != null && !mDialog!!.dismissed.get()) {
            mDialog!!.dismissAllowingStateLoss()
        }
        if (mActivity != null) {
            mActivity = null
        }
    }

    /**
     * num is passed to the multi-select screen as the maximum number of contacts that may be
     * picked.
     */
    fun showShareDialog(callId: String, userId: String, roomId: String, num: Int) {
        if (mActivity == null) {
            return
        }
        val dialog = CommonDialog()
        val dialogOptions = dialog.dialogOptions
        dialogOptions.isUnLeak = true
        dialogOptions.isFullHorizontal = true
        // The height is a fixed 200 dp, converted to pixels with the activity's resources.
        dialogOptions.height = UtilsExtension.dp2px(mActivity!!.resources, 200f)
        dialogOptions.layoutId = R.layout.calling_invite_dialog_layout
        dialogOptions.initMode = DialogInitMode.NORMAL
        dialogOptions.gravity = DialogGravity.CENTER_BOTTOM
        dialogOptions.convertListener = object : ViewConvertListener() {
            override fun convertView(holder: ViewHolder, dialog: CommonDialog) {
                // The link is built when the view is converted, so the invite time is taken then;
                // group_id is left empty and curCallType is always 2, giving a tail like
                // "&group_id=&curCallType=2".
                val wxInvite = (inviteUrl
                        + "?nick_name=" + Config.userInfo!!.nickName + "&invite_status="
                        + "已进行" + "&invite_time=" + getCurrentTimeStr() + "&user_id=" + userId
                        + "&call_id=" + callId + "&room_id=" + roomId
                        + "&group_id=" + "&curCallType=" + 2)
                holder.setOnClickListener(R.id.btn_share_wechat) {
                    shareWX(wxInvite)
                    dialog.dismissAllowingStateLoss()
                }.setOnClickListener(R.id.btn_share_message) {
                    messageShare(wxInvite)
                    dialog.dismissAllowingStateLoss()
                }.setOnClickListener(R.id.btn_share_link) {
                    // Only the link and WeChat paths report the invite sensor event; the message
                    // path does not.
                    CallManager.sensor("invite", JSONObject())
                    ShareUtils.shareLink(mActivity!!, wxInvite)
                    dialog.dismissAllowingStateLoss()
                }.setOnClickListener(R.id.cancel) { dialog.dismissAllowingStateLoss() }.setOnClickListener(R.id.btn_invite_contact) {
                    // The dialog closes first; if no ContactCallBack is set, nothing else happens.
                    dialog.dismissAllowingStateLoss()
                    if (mContactCallBack != null) {
                        val list = ArrayList<UserDirectory.UserContact>()
                        val contacts = mContactCallBack!!.contacts
                        if (contacts != null) {
                            for (contact in contacts) {
                                if (!TextUtils.isEmpty(contact.userId)) {
                                    // The copy gets the person id; the call's own contacts keep
                                    // their device ids. Contacts with an empty or null userId are
                                    // skipped.
                                    list.add(UserDirectory.UserContact(contact).apply { this.userId = getId(contact.userId!!) })
                                }
                            }
                        }
                        // Called even when the list is empty, as happens when contacts is null.
                        jumpToMultiSelect(list, num)
                    }
                }
            }
        }
        // Keeps the returned dialog so that release can close it later.
        mDialog = dialog.showOnWindowAllowStateLoss(mActivity!!.supportFragmentManager)
    }

    /**
     * A non-empty BootGuide.WX_INVITE takes precedence over Constant.SHARE_H5_INVITE, and it is
     * read again on every access.
     */
    internal val inviteUrl: String
        get() = if (!TextUtils.isEmpty(BootGuide.WX_INVITE)) {
            BootGuide.WX_INVITE
        } else {
            Constant.SHARE_H5_INVITE
        }

    internal fun shareWX(url: String) {
        if (mActivity == null) return
        val pm = mActivity!!.packageManager
        // The app's label is used as the share title.
        val name = pm.getApplicationLabel(mActivity!!.applicationInfo)
        ShareUtils.shareWeChat(mActivity!!, name.toString(), url)
        CallManager.sensor("invite", JSONObject())
    }

    internal fun messageShare(url: String) {
        if (mActivity == null || Config.userInfo == null) return
        val name = mActivity!!.packageManager.getApplicationLabel(mActivity!!.applicationInfo)
        val nickName = Config.userInfo!!
                .nickName
        val serialNumber = Config.userInfo!!
                .serialNumber
        // The Chinese text puts the app name in 【】, then the inviter's nick name, their
        // serialNumber as the room number and the link, and ends with a trailing space.
        val messageContent = StringBuilder()
                .append('【').append(name).append("】您的好友")
                .append(nickName).append("邀请您加入视频通话，房间号为")
                .append(serialNumber).append("，请点击链接加入：").append(url).append(' ').toString()
        ShareUtils.shareMessage(mActivity!!, "", messageContent)
    }

    fun setContactCallBack(callBack: ContactCallBack) {
        mContactCallBack = callBack
    }

    // Keeps only the part of the id before the first underscore.
    internal fun getId(userId: String): String {
        // For example, "1234_tv" becomes "1234", "a_b_c" becomes "a", and "_abc" becomes an empty
        // string.
        return if (userId.contains("_")) {
            val subId = userId.indexOf("_")
            userId.substring(0, subId)
        } else {
            userId
        }
    }

    internal fun jumpToMultiSelect(list: ArrayList<UserDirectory.UserContact>?, maxSize: Int) {
        if (mActivity == null){
            return
        }
        // Starts the picker for a result with VideoCallActivity.REQUEST_CODE on mActivity;
        // where_from marks it as a call invite, and delete_list carries the converted contacts.
        ARouter.getInstance().build("/function/MultiSelectActivity")
                .withString("where_from", "calling_invite").withParcelableArrayList("delete_list", list)
                .withInt(
                        "max_select_size",
                        maxSize
                ).navigation(mActivity, VideoCallActivity.REQUEST_CODE)
    }
}
