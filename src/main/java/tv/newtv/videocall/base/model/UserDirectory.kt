/*
 * Models a page of contact results with an optional total, and a Parcelable contact built from
 * eight strings, a Contact or a UserCallLog. Only those eight strings are written to and read from
 * a Parcel, in the same order. After a round trip, the match, selection and time fields keep their
 * initial values, while numberList is rebuilt from mobile.
 */
package tv.newtv.videocall.base.model

import android.os.Parcel
import android.os.Parcelable
import tv.newtv.videocall.base.userdb.Contact
import tv.newtv.videocall.base.userdb.UserCallLog

data class UserDirectory(var results: ArrayList<UserContact>?, var total: Long?) {

    data class UserContact(
            var userId: String?,
            var nickName: String?,
            var mobile: String?,
            var serialNumber: String?,
            var numberType: String?,
            var avatar: String?,
            var linkUserRemark: String?,
            var avatarColor: String?
    ) : Parcelable {

        var matchType: Int? = 0
        var matchIndex: Int = 0
        var isChecked: Boolean = false
        var showCheckBox: Boolean = false
        var showNumberIndex: Int = 0
        @Suppress("UNCHECKED_CAST")
        var numberList: ArrayList<String> = arrayListOf(mobile) as ArrayList<String>
        var namePinyinList: ArrayList<String> = arrayListOf()
        var matchPin: String = ""
        var namePinYin: String = ""
        var connectSuc: Boolean = true
        var timeStamp: Long = 0
        var pinyinFirst: String? = null
        var highlightedStart: Int = 0
        var highlightedEnd: Int = 0

        constructor(contact: Contact) : this(contact.userId, contact.nickName, contact.mobile, contact.serialNumber, contact.numberType, contact.avatar, contact.linkUserRemark, contact.avatarColor)

        /**
         * Also copies the time stamp and connection result, which the Contact constructor leaves
         * at 0 and true.
         */
        constructor(userCallLog: UserCallLog) : this(userCallLog.userId, userCallLog.nickName, userCallLog.mobile, userCallLog.serialNumber, userCallLog.numberType, userCallLog.avatar, userCallLog.linkUserRemark, userCallLog.avatarColor) {
            timeStamp = userCallLog.timeStamp
            connectSuc = userCallLog.connectSuc
        }

        /**
         * The write order here must match the positional read order in createFromParcel.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(userId)
            parcel.writeString(nickName)
            parcel.writeString(mobile)
            parcel.writeString(serialNumber)
            parcel.writeString(numberType)
            parcel.writeString(avatar)
            parcel.writeString(linkUserRemark)
            parcel.writeString(avatarColor)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<UserContact> {
            override fun createFromParcel(parcel: Parcel): UserContact {
                // Reads the strings in the order writeToParcel wrote them, so reordering either
                // side swaps fields.
                return UserContact(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
            }

            /**
             * Returns an array of the given size with every slot null.
             */
            override fun newArray(size: Int): Array<UserContact?> {
                return arrayOfNulls(size)
            }
        }
    }
}
