/*
 * Holds a nickname, mobile number, user id and device id together.
 */
package tv.newtv.videocall.function.model

/**
 * Every field defaults to an empty string and stays mutable.
 */
data class QRCode(
        var nickName: String = "",
        var mobile: String = "",
        var userId: String = "",
        var deviceId: String = ""
)
