/*
 * On click, asks the fragment's view model to fetch the list again. When the callback runs, the
 * retry view is shown for the list, with a toast of desc unless code equals Constant.RETRY_CODE.
 */
package tv.newtv.videocall.function.ui.fragment

import android.view.View
import android.widget.Toast

import tv.newtv.videocall.base.constant.Constant
import tv.newtv.videocall.function.model.LocalContact

internal class ShowRetryClickListener(
    private val fragment: AddContactFragment,
    private val list: ArrayList<LocalContact>
) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.addContactViewModel.getList(list) { code, error, desc ->
            fragment.showRetry(list)
            if(Constant.RETRY_CODE == null || code != Constant.RETRY_CODE) {
                Toast.makeText(fragment.requireActivity(), desc, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
