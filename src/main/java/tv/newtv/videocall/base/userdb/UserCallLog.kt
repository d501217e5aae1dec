/*
 * Defines the Room row for one call-log entry: a copy of the other party's contact fields plus the
 * call time and whether the call connected. ownerId ties each row to the logged-in user. It is
 * read from Config.loginInfo whenever a row is built, so building one before login info exists
 * throws NullPointerException.
 */
package tv.newtv.videocall.base.userdb

import androidx.room.Entity
import androidx.room.PrimaryKey

import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.model.UserDirectory

@Entity(tableName = "UserCallLog")
data class UserCallLog(
    @PrimaryKey(autoGenerate = true)
    var uid: Long = 0,
    var userId: String? = "",
    var nickName: String? = "",
    var mobile: String? = "",
    var serialNumber: String? = "",
    var numberType: String? = "",
    var avatar: String? = "",
    var linkUserRemark: String? = "",
    var avatarColor: String? = "",
    var timeStamp: Long = 0,
    var connectSuc : Boolean = true,
    var ownerId: String = Config.loginInfo!!.user_id

) {

    /**
     * Also copies timeStamp and connectSuc. uid stays 0 for Room to generate, and ownerId takes
     * its default.
     */
    constructor(userContact: UserDirectory.UserContact) : this(
        userId = userContact.userId,
        nickName = userContact.nickName,
        mobile = userContact.mobile,
        serialNumber = userContact.serialNumber,
        numberType = userContact.numberType,
        avatar = userContact.avatar,
        linkUserRemark = userContact.linkUserRemark,
        avatarColor = userContact.avatarColor,
        timeStamp = userContact.timeStamp,
        connectSuc = userContact.connectSuc
    )
}
