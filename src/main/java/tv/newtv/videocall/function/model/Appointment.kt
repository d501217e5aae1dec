/*
 * A booked meeting: its string fields default to empty, and its linked users are kept in a
 * nullable list.
 */
package tv.newtv.videocall.function.model

/**
 * <pre>
 *     desc   : 预约会议实体
 * </pre>
 */
data class Appointment(
    var id: String = "",
    var userId: String = "",
    var topic: String = "",
    var startTime: String = "",
    var endTime: String = "",
    var status: String = "",
    var serialNumber: String? = "",
    var linkUsers: ArrayList<LinkUser>? = null
) {
    /**
     * Every field has a default, so an instance can be built with no arguments.
     */
    data class LinkUser(var userId: String = "", var mobile: String = "", var nickName: String = "", var serialNumber: String = "", var numberType: String = "")
}
