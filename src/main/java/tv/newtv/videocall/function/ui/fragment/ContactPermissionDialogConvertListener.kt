/*
 * Wires the two buttons of the contact-permission dialog, and each acts only while
 * `options.canClick` is true. Close tells the fragment to show its layout for the not-granted
 * case, then dismisses. Open requests `perms` from the host activity under
 * `READ_CONTACTS_REQUEST_CODE`, so the grant result arrives wherever that code is handled, and
 * then dismisses.
 */
package tv.newtv.videocall.function.ui.fragment

import pub.devrel.easypermissions.helper.PermissionHelper
import tv.newtv.videocall.base.constant.Constant
import tv.newtv.videocall.base.javathirdpart.dialog.CommonDialog
import tv.newtv.videocall.base.javathirdpart.dialog.listener.ViewConvertListener
import tv.newtv.videocall.base.javathirdpart.dialog.other.DialogOptions
import tv.newtv.videocall.base.javathirdpart.dialog.other.ViewHolder
import tv.newtv.videocall.function.R

/**
 * 获取通讯录权限对话框
 */
class ContactPermissionDialogConvertListener(private val options: DialogOptions, private val fragment: AddContactFragment, private val perms: Array<String>) : ViewConvertListener() {

    override fun convertView(holder: ViewHolder, dialog: CommonDialog) {

        holder.setOnClickListener(R.id.close_dialog) {
            if (options.canClick) {
                fragment.showLayoutByPermission(false)
                dialog.dismiss()
            }

        }
            .setOnClickListener(R.id.open_permission) {
                if (options.canClick) {

                    // `activity!!` throws if the fragment is not attached when the button is
                    // pressed.
                    val permissionHelper = PermissionHelper.newInstance(fragment.activity!!)
                    permissionHelper.directRequestPermissions(Constant.READ_CONTACTS_REQUEST_CODE, *perms)

                    dialog.dismiss()
                }
            }
    }
}
