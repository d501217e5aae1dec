/*
 * Builds the add-contact confirmation dialog for a `SearchContact` or a `LocalContact`. It reads
 * the user id and nickname from the data, shows the nickname in the hint, and on confirm asks the
 * fragment's `addContactViewModel` to add that id. On success it records a tracking event, marks
 * the status button in the passed view as added and unclickable, and hands the data and dialog to
 * `fragment.updateCallDirectory`. On failure it shows the returned description in a toast.
 */
package tv.newtv.videocall.function.ui.fragment

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.socks.library.KLog
import org.json.JSONObject
import tv.newtv.videocall.base.extensions.SensorData
import tv.newtv.videocall.base.javathirdpart.dialog.CommonDialog
import tv.newtv.videocall.base.javathirdpart.dialog.listener.ViewConvertListener
import tv.newtv.videocall.base.javathirdpart.dialog.other.ViewHolder
import tv.newtv.videocall.function.R
import tv.newtv.videocall.function.model.LocalContact
import tv.newtv.videocall.function.model.SearchContact

/**
 * 添加联系人对话框
 */
class AddContactDialogConvertListener(private val fragment: AddContactFragment, private val data: Any?, private val view: View?) : ViewConvertListener() {

    override fun convertView(holder: ViewHolder, dialog: CommonDialog) {
        // These stay empty when `data` is neither contact type, since the `when` below has no
        // other branch.
        var userId = ""
        var nickName = ""

        KLog.d(fragment.TAG, data)

        when (data) {
            is SearchContact -> {
                userId = data.userId
                nickName = data.nickName
            }

            is LocalContact -> {
                // A local contact is added under its `linkUserId`, and the hint shows its
                // `localNickName`.
                userId = data.linkUserId
                nickName = data.localNickName
            }
        }

        holder.getView<TextView>(R.id.add_hint)?.text = "添加\"$nickName\"为联系人"

        holder.setOnClickListener(R.id.confirm) {
            fragment.addContactViewModel.addContact(userId, {
                SensorData.track("completeContactAdd", JSONObject().put("addMethod", "通讯录页添加"))

                // The button is looked up inside the view given to the constructor; when that view
                // is null, the status change is skipped but the directory update still runs.
                val btnStatus = view?.findViewById<TextView>(R.id.btn_status)

                btnStatus?.text = "已添加"
                // Turning off clicks keeps the row from starting another add for the same contact.
                btnStatus?.isClickable = false

                //更新系统通话详情
                fragment.updateCallDirectory(data, dialog)

            }, { code, msg, desc ->
                Toast.makeText(fragment.requireActivity(), desc, Toast.LENGTH_SHORT).show()
            })
        }
            .setOnClickListener(R.id.close_dialog) {
                // Closing dismisses the dialog without sending any add request.
                dialog.dismiss()
            }
    }
}
