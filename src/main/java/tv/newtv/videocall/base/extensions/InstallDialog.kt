/*
 * Builds a 280 by 200 dp CommonDialog from the install layout for the app's current top activity.
 * It hands the dialog a NewCommonDialogListener that binds the buttons to the update info, and
 * destroyDialog later dismisses it.
 */
package tv.newtv.videocall.base.extensions

import android.app.Activity

import tv.newtv.videocall.base.R
import tv.newtv.videocall.base.common.AppManager
import tv.newtv.videocall.base.javathirdpart.dialog.CommonDialog
import tv.newtv.videocall.base.javathirdpart.dialog.extensions.UtilsExtension
import tv.newtv.videocall.base.javathirdpart.dialog.other.DialogInitMode
import tv.newtv.videocall.base.update.UpVersion

class InstallDialog(updateInfo: UpVersion) {
    /**
     * Read once at construction. If no activity is on top, dialog is never assigned, and reading
     * it or calling destroyDialog throws.
     */
    private val activity: Activity? = AppManager.instance().topActivity

    lateinit var dialog: CommonDialog
        private set

    init {
        if(activity != null) {
            dialog = CommonDialog().apply {
                dialogOptions.apply {
                    unLeak = true
                    // Inside the null check, the smart cast lets activity.resources be read
                    // without a further guard.
                    width = UtilsExtension.dp2px(this@InstallDialog.activity.resources, 280f)
                    height = UtilsExtension.dp2px(this@InstallDialog.activity.resources, 200f)
                    touchCancel = false
                    outCancel = false
                    layoutId = R.layout.install_dialog_layout
                    initMode = DialogInitMode.NORMAL
                    convertListener = NewCommonDialogListener(this@InstallDialog, updateInfo)
                }
            }
        }
    }



    fun destroyDialog() {
        dialog.dismiss()
    }

}
