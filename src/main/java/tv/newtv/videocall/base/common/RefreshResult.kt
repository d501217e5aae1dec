package tv.newtv.videocall.base.common

/**
 * 刷新操作结果
 */
enum class RefreshResult {
    /**
     * 成功
     */
    SUCCEED,

    /**
     * 失败
     */
    FAILED,

    /**
     * 无数据
     */
    NO_DATA,

    /**
     * 无更多数据
     */
    NO_MORE
}
