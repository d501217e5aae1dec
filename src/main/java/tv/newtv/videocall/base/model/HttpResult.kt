/*
 * Generic response envelope that holds an error code and error texts alongside a payload of type
 * T.
 */
package tv.newtv.videocall.base.model

data class HttpResult<T>(
        var error_code: Int,
        var error: String,
        var error_description: String,
        var error_detail_description: String,
        var data: T
)
