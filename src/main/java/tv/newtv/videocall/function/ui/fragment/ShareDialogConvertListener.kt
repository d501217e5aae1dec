/*
 * Fills a share dialog for one local contact. It builds an invite URL from the fragment's share
 * URL plus query parameters. It then wires the WeChat, SMS and copy-link buttons to the fragment's
 * share helpers. After each of those three shares, the fragment turns the row's invite button into
 * a remind button. Cancel only dismisses the dialog.
 */
package tv.newtv.videocall.function.ui.fragment

import android.view.View

import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.extensions.getCurrentTimeStr
import tv.newtv.videocall.base.javathirdpart.dialog.CommonDialog
import tv.newtv.videocall.base.javathirdpart.dialog.listener.ViewConvertListener
import tv.newtv.videocall.base.javathirdpart.dialog.other.ViewHolder
import tv.newtv.videocall.base.javathirdpart.shareUtils.ShareUtils
import tv.newtv.videocall.function.R
import tv.newtv.videocall.function.model.LocalContact

class ShareDialogConvertListener(
    private val fragment: AddContactFragment,
    private val itemData: LocalContact,
    private val rightButtonView: View
) : ViewConvertListener() {

    override fun convertView(holder: ViewHolder, dialog: CommonDialog) {

        // Config.userInfo must be set before the dialog is built, or the !! throws. The user_id
        // parameter is left empty, and invite_time is taken when the view is converted, not when a
        // button is clicked.
        val shareParamContent = "?nick_name=${Config.userInfo!!.nickName}&invite_status=进行中&invite_time=${getCurrentTimeStr()}&user_id=&color=${itemData.avatarColor}"

        val shareUrl = fragment.getShareUrl() + shareParamContent

        // 微信分享
        holder.setOnClickListener(R.id.btn_share_wechat) {
            fragment.shareWX(shareUrl)
            fragment.changeInviteButtonToRemindButton(rightButtonView)
        }
            // 短信分享
            .setOnClickListener(R.id.btn_share_message) {
                fragment.messageShare(itemData, shareUrl)
                fragment.changeInviteButtonToRemindButton(rightButtonView)
            }
            // 复制链接
            .setOnClickListener(R.id.btn_share_link) {
                // fragment.context is null once the fragment is detached, so a click after that
                // throws.
                ShareUtils.shareLink(fragment.context!!, shareUrl)
                fragment.changeInviteButtonToRemindButton(rightButtonView)
            }
            // 取消
            .setOnClickListener(R.id.cancel) {
                dialog.dismiss()
            }
    }

}
