/*
 * Holds mutable string settings that all start empty; init only reads each one.
 */
package tv.newtv.videocall.base

object BootGuide {

    var OTA_UPDATE = ""
    var USER = ""

    var SA_SERVER_URL = ""

    var WX_INVITE = ""

    var WX_PROMOTE = ""

    var TING_YUN_HOST = ""

    fun init() {
        OTA_UPDATE
        USER
        SA_SERVER_URL
        WX_INVITE
        WX_PROMOTE
        TING_YUN_HOST
    }
}
