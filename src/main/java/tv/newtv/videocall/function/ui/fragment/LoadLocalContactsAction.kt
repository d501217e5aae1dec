/*
 * Reads all device contacts and keeps those with a non-empty number that passes `checkPhoneNum`.
 * The result goes to the fragment for upload and checking. When nothing passes, the layout change
 * is posted to the UI thread, so `invoke` may run on a background thread.
 */
package tv.newtv.videocall.function.ui.fragment

import android.text.TextUtils
import tv.newtv.videocall.base.extensions.checkPhoneNum
import tv.newtv.videocall.function.model.LocalContact
import tv.newtv.videocall.function.utils.contactUtils.ContactUtils

/**
 * 加载本地联系人并做检测转换
 */
class LoadLocalContactsAction(private val fragment: AddContactFragment) : () -> Unit {
    override fun invoke() {
        val localContacts = ContactUtils.getAllContacts(fragment.context).filterTo(ArrayList<LocalContact>()) {
            !TextUtils.isEmpty(it.localMobileNumber) && checkPhoneNum(it.localMobileNumber)
        }

        if (localContacts.isNotEmpty()) {
            fragment.uploadAndCheckContacts(localContacts)
        } else {
            fragment.requireActivity().runOnUiThread {
                fragment.showLayoutByPermission(false)
            }

        }
    }
}
