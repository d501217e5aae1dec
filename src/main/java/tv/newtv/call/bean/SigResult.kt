package tv.newtv.call.bean

/**
 * Answer of GET /tencent/user_sign: the UserSig with which [userId] logs in to the call SDKs, and
 * the SDKAppID they run under. Not wrapped in HttpResult; success is error_code 0.
 */
data class SigResult(
        var error_code: Int = 0,
        var error: String? = "",
        var error_description: String? = "",
        var userId: String? = "",
        var userSig: String? = "",
        var sdkAppId: Int = 0
)
