/*
 * Verification result codes whose toString returns desc, which starts out equal to the constant's
 * name.
 */
package tv.newtv.videocall.function.constant

/**
 * <pre>
 *     desc   : 验证返回码
 * </pre>
 */
enum class VerifyCodeEnum(var desc:String) {

    /**
     * desc is a var, so changing it changes what toString returns but not name.
     */
    HAS_ADDED("HAS_ADDED") {
        override fun toString(): String {
            return desc
        }
    },
    CAN_ADD("CAN_ADD") {
        override fun toString(): String {
            return desc
        }
    },
    CAN_INVITE("CAN_INVITE") {
        override fun toString(): String {
            return desc
        }
    },
    ERROR_FORMAT("ERROR_FORMAT") {
        override fun toString(): String {
            return desc
        }
    }
}
