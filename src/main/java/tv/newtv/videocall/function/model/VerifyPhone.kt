/*
 * One result of Service.verifyPhones; each field defaults to an empty string.
 */
package tv.newtv.videocall.function.model

data class VerifyPhone(
        var phoneNumber: String = "",
        var verifyCode: String = "",
        var linkUserId: String = "",
        var serialNumber: String = "")
