/*
 * Fills the manual update dialog's layout from an UpVersion and wires its two buttons. The begin
 * button hands off to UpdateViewModel.showDownloadDialog when storage permissions are already
 * held. Otherwise it dismisses the dialog and asks for both storage permissions through
 * EasyPermissions with request code 3.
 */
package tv.newtv.videocall.base.update

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.TextView
import pub.devrel.easypermissions.EasyPermissions
import tv.newtv.videocall.base.R
import tv.newtv.videocall.base.javathirdpart.dialog.CommonDialog
import tv.newtv.videocall.base.javathirdpart.dialog.listener.ViewConvertListener
import tv.newtv.videocall.base.javathirdpart.dialog.other.ViewHolder

class ManualDownloadConvertListener(private val viewModel: UpdateViewModel, private val activity: Activity, private val updateInfo: UpVersion) : ViewConvertListener() {

    override fun convertView(holder: ViewHolder, dialog: CommonDialog) {
        holder.getView<TextView>(R.id.update_desc)?.text = updateInfo.versionDescription
        // With upgradeType "1" the cancel button is hidden, and dealManualDownload builds this
        // dialog with touch and outside cancel off, so the begin button is the only way out.
        holder.getView<TextView>(R.id.cancel_update)?.visibility = if (updateInfo.upgradeType == "1") View.GONE else View.VISIBLE
        holder.setOnClickListener(R.id.begin_update) {
                if (viewModel.checkStoragePermissions(activity)) {
                    viewModel.showDownloadDialog(activity, updateInfo)
                    dialog.dismiss()
                } else {
                    dialog.dismiss()
                    EasyPermissions.requestPermissions(
                        activity,
                        activity.getString(R.string.permission_download),
                        3,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                }
            }
            .setOnClickListener(R.id.cancel_update) {
                dialog.dismiss()
            }
    }
}
