package tv.newtv.videocall.function.utils.contactUtils

import android.content.Context
import tv.newtv.videocall.function.model.LocalContact
import tv.newtv.videocall.function.utils.pinyinUtils.FilterUtils

/**
 * The phone book as LocalContacts: the avatar shows the last character of the name.
 */
object ContactUtils {
    fun getAllContacts(context: Context?): List<LocalContact> {
        context ?: return emptyList()
        return FilterUtils.queryAllContacts(context).map {
            val name = it["phoneName"] ?: ""
            val number = it["phoneNumber"] ?: ""
            LocalContact(name, number, "", if (name.isEmpty()) "" else name.substring(name.length - 1))
                    .apply { numberList = arrayListOf(number) }
        }
    }
}
