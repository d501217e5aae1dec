/*
 * Reads, edits and deletes rows of the local contact table, and each call starts its own new
 * thread. getContactList wraps every row as a UserContact, shows check boxes in multi-select mode,
 * and posts the list sorted by PinYinUtil. The edit and delete methods do not post a new list to
 * contactLiveData.
 */
package tv.newtv.videocall.function.viewmodel

import androidx.lifecycle.MutableLiveData

import kotlin.concurrent.thread

import tv.newtv.videocall.base.model.UserDirectory.UserContact
import tv.newtv.videocall.base.userdb.UserDb
import tv.newtv.videocall.base.viewmodel.BaseViewModel
import tv.newtv.videocall.function.utils.pinyinUtils.PinYinUtil

class MutiSelectViewModel : BaseViewModel() {
    private val TAG = this.javaClass.canonicalName
    private val mContactDao by lazy{
        UserDb.instance().contactDao()
    }
    var contactLiveData = MutableLiveData<ArrayList<UserContact>>()

    fun getContactList(isMutiSelectMode: Boolean = false) {
        thread {
            val contactList = arrayListOf<UserContact>()
            // If getAll returns null, an empty list is still posted. A null row makes the thread
            // throw at the !!.
            mContactDao.getAll()?.forEach { contact ->
                val userContact = UserContact(contact!!)
                if (isMutiSelectMode) {
                    userContact.showCheckBox = true
                }
                contactList.add(userContact)
            }
            // postValue is used because this code runs off the main thread.
            contactLiveData.postValue(PinYinUtil.getSortList(contactList))
        }
    }

    /**
     * Finds the row by the item's userId and stores the new remark there. The in-memory item
     * passed in keeps its old remark.
     */
    fun upDateRemarkInTable(itemData: UserContact, linkUserRemark: String) {
        thread {
            val userId = itemData.userId
            val contact = mContactDao.findByUserId(userId)
            contact?.linkUserRemark = linkUserRemark
            mContactDao.update(contact)
        }
    }

    /**
     * Nothing is deleted when no row matches the userId.
     */
    fun deleteItemFromTable(itemData: UserContact) {
        thread {
            val userId = itemData.userId
            val contact = mContactDao.findByUserId(userId)
            contact?.let {
                mContactDao.delete(it)
            }
        }
    }
}
