/*
 * Binds the install dialog's views. It hides the cancel button when upgradeType is "1" and shows
 * it otherwise, wires cancel to dismiss the dialog and wires confirm to an InstallClickListener; a
 * view missing from the layout is skipped.
 */
package tv.newtv.videocall.base.extensions

import android.view.View
import android.widget.TextView

import tv.newtv.videocall.base.R
import tv.newtv.videocall.base.javathirdpart.dialog.CommonDialog
import tv.newtv.videocall.base.javathirdpart.dialog.listener.ViewConvertListener
import tv.newtv.videocall.base.javathirdpart.dialog.other.ViewHolder
import tv.newtv.videocall.base.update.UpVersion

class NewCommonDialogListener(val installDialog: InstallDialog, val updateInfo: UpVersion) : ViewConvertListener() {
    override fun convertView(holder: ViewHolder, dialog: CommonDialog) {
        holder.getView<TextView>(R.id.cancel_install)?.visibility = if(updateInfo.upgradeType == "1") View.GONE else View.VISIBLE
        holder.getView<TextView>(R.id.cancel_install)?.setOnClickListener(CancelClickListener(dialog))
        // This listener is passed so that InstallClickListener can read updateInfo from it.
        holder.getView<TextView>(R.id.confirm_install)?.setOnClickListener(InstallClickListener(this))
    }
}
