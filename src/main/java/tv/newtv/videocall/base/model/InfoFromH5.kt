/*
 * Holds call-invitation fields received from an H5 page. Every field is nullable and defaults to
 * an empty string.
 */
package tv.newtv.videocall.base.model

data class InfoFromH5(
    var user_id: String? = "",
    var invite_status: String? = "",
    var color: String? = "",
    var nick_name: String? = "",
    var invite_time:String? = "",
    var call_id:String? = "",
    var room_id:String? = "",
    var group_id:String? = "",
    var curCallType:String? = ""
) {

    /**
     * Builds the text by concatenation with the colon placed inside each key's quotes. Values are
     * written unquoted and unescaped, and a null field prints as null.
     */
    override fun toString(): String =
            "{" +
                    "\"user_id:\"" + user_id +","+
                    "\"invite_status:\"" + invite_status +","+
                    "\"color:\"" + color +","+
                    "\"nick_name:\"" + nick_name +","+
                    "\"invite_time:\"" + invite_time +","+
                    "\"call_id:\"" +call_id +","+
                    "\"room_id:\"" + room_id +","+
                    "\"group_id:\"" + group_id +","+
                    "\"curCallType:\"" + curCallType+ " }"
}
