/*
 * Shows the added toast and dismisses the dialog, posting both to the UI thread so it can be
 * invoked off the main thread. requireActivity throws if the fragment is detached.
 */
package tv.newtv.videocall.function.ui.fragment

import android.widget.Toast

import tv.newtv.videocall.base.javathirdpart.dialog.CommonDialog

internal class UpdateCallDirectoryDismissAction(
    private val fragment: AddContactFragment,
    private val dialog: CommonDialog
) : () -> Unit {
    override fun invoke() {
        fragment.requireActivity().runOnUiThread {
            Toast.makeText(fragment.requireActivity(), "添加成功", Toast.LENGTH_SHORT).show()
            dialog.dismiss()
        }
    }
}
