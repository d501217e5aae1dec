/*
 * Holds the fields of a login token response in a mutable data class. Only the refresh token,
 * nickname and mobile have defaults, and the string form is built by hand.
 */
package tv.newtv.videocall.base.model

data class LoginInfo(
    var access_token: String,
    var scope: String,
    var create_time: Long,
    var token_type: String,
    var refresh_token: String = "",
    var user_id: String,
    var nick_name: String = "",
    var expire_in: Int,
    var mobile: String = ""
) {
    override fun toString(): String {
        // Builds the text by plain concatenation, so values appear without quotes or escaping.
        return "{\"access_token:\"" + access_token +
        ",\"scope:\"" + scope +
        ",\"create_time:\"" + create_time +
        ",\"token_type:\"" + token_type +
        ",\"refresh_token:\"" + refresh_token +
        ",\"user_id:\"" + user_id +
        ",\"nick_name:\"" + nick_name +
        ",\"expire_in:\"" + expire_in +
        ",\"mobile:\"" + mobile +
        " }"
    }
}
