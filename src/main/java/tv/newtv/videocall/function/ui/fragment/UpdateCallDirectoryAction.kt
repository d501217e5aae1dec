/*
 * Adds a searched user to the local contact database. It copies the user into a new Contact with a
 * random avatar colour. Only when no row has that userId is it inserted, appended to
 * Config.addedItemList if that list exists, and confirmed with a toast and dialog dismissal on the
 * UI thread.
 */
package tv.newtv.videocall.function.ui.fragment

import android.widget.Toast

import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.javathirdpart.customizeView.CircleTextView
import tv.newtv.videocall.base.javathirdpart.dialog.CommonDialog
import tv.newtv.videocall.base.model.UserDirectory
import tv.newtv.videocall.base.userdb.Contact
import tv.newtv.videocall.base.userdb.UserDb
import tv.newtv.videocall.function.model.SearchContact

internal class UpdateCallDirectoryAction(
    private val fragment: AddContactFragment,
    private val data: Any,
    private val dialog: CommonDialog
): (() -> Unit) {
    override fun invoke() {
        val dao = UserDb.instance().contactDao()
        val contact = Contact().also {
            // data must be a SearchContact, or this cast throws ClassCastException.
            it.userId = (data as SearchContact).userId
            it.nickName = data.nickName
            it.numberType = data.numberType
            it.serialNumber = data.serialNumber
            it.avatar = data.avatar
            it.mobile = data.mobile
            it.avatarColor = CircleTextView.getRandColor()
        }
        // If the userId is already stored, nothing is inserted, no toast appears and the dialog
        // stays open.
        if(dao.findByUserId((data as SearchContact).userId) == null) {
            dao.insert(contact)
            (Config.addedItemList)?.add(UserDirectory.UserContact(contact))
            fragment.requireActivity().runOnUiThread{
                Toast.makeText(fragment.requireActivity(), "添加成功", Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            }
        }
    }
}
