/*
 * Click handler that dismisses the given CommonDialog when clicked, whichever view is passed.
 */
package tv.newtv.videocall.base.extensions

import android.view.View

import tv.newtv.videocall.base.javathirdpart.dialog.CommonDialog

class CancelClickListener(val dialog: CommonDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
