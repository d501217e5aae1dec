/*
 * On click, sleeps 500 ms on a new thread, then passes the dialog listener's update info to
 * installApk.
 */
package tv.newtv.videocall.base.extensions

import android.view.View

import kotlin.concurrent.thread

class InstallClickListener(val dialogListener: NewCommonDialogListener) : View.OnClickListener {
    override fun onClick(v: View?) {
        thread {
            Thread.sleep(500)
            installApk(dialogListener.updateInfo)
        }


    }
}
