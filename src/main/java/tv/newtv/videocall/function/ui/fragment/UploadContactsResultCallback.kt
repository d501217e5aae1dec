package tv.newtv.videocall.function.ui.fragment

import android.widget.Toast

import tv.newtv.videocall.base.constant.Constant
import tv.newtv.videocall.function.model.LocalContact

internal class UploadContactsResultCallback(
    private val fragment: AddContactFragment,
    private val list: ArrayList<LocalContact>
) : (Int, String, String) -> Unit {
    override fun invoke(code: Int, error: String, desc: String) {
        // Like ShowRetryClickListener, but posted to the UI thread for off-main callers; nothing
        // is shown once the fragment has left its activity.
        fragment.activity?.runOnUiThread {
            fragment.showRetry(list)
            // Only a code equal to a non-null RETRY_CODE stays silent.
            if (Constant.RETRY_CODE == null || code != Constant.RETRY_CODE) {
                Toast.makeText(fragment.requireActivity(), desc, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
