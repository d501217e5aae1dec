/*
 * Holds the user found by Service.searchContact; as a data class it compares and copies by all six
 * mutable string fields.
 */
package tv.newtv.videocall.function.model

data class SearchContact(
        /**
         * 用户id
         */
        var userId: String,
        /**
         * 昵称
         */
        var nickName: String,
        /**
         * 号码类型
         */
        var numberType: String,
        /**
         * 序列号
         */
        var serialNumber: String,
        /**
         * 头像
         */
        var avatar: String,
        /**
         * 手机号
         */
        var mobile: String)
