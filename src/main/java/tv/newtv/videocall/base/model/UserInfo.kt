package tv.newtv.videocall.base.model

/**
 * The own profile answered by user/info.
 */
data class UserInfo(
        var userId: String = "",
        var nickName: String = "",
        var mobile: String = "",
        var serialNumber: String = "",
        var numberType: String = "",
        var avatar: String = "",
        var avatarColor: String = ""
)
