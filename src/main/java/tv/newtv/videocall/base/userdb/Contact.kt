package tv.newtv.videocall.base.userdb

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

import tv.newtv.videocall.base.model.UserDirectory

@Entity(tableName = "Contact")
data class Contact(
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
    var userSig: String? = ""
) : Serializable {

    /**
     * Leaves uid at 0 so Room assigns a new key on insert, and leaves userSig empty because
     * UserContact's value is not copied.
     */
    constructor(userContact: UserDirectory.UserContact) : this(
        userId = userContact.userId,
        nickName = userContact.nickName,
        mobile = userContact.mobile,
        serialNumber = userContact.serialNumber,
        numberType = userContact.numberType,
        avatar = userContact.avatar,
        linkUserRemark = userContact.linkUserRemark,
        avatarColor = userContact.avatarColor
    )

    /**
     * Joins each field after a quoted label with plain string concatenation. Values are neither
     * quoted nor escaped, a null field prints as null, and uid is left out.
     */
    override fun toString(): String {
        return "{" +
                "\"userId:\"" + userId +
                ",\"nickName:\"" + nickName +
                ",\"mobile:\"" + mobile +
                ",\"serialNumber:\"" + serialNumber +
                ",\"numberType:\"" + numberType +
                ",\"avatar:\"" + avatar +
                ",\"linkUserRemark:\"" + linkUserRemark +
                ",\"avatarColor:\"" + avatarColor +
                ",\"userSig:\"" + userSig +

                ", }"
    }
}
