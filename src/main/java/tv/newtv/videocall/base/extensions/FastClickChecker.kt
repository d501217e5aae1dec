/*
 * Reports whether this call comes within interval milliseconds of the previous one; every call,
 * fast or not, becomes the new reference time.
 */
package tv.newtv.videocall.base.extensions

object FastClickChecker {
    private var lastClickTime: Long = 0

    fun isFastClick(interval: Long): Boolean {
        val nowTime = System.currentTimeMillis()
        var isFastClick = false

        if (nowTime - lastClickTime <= interval) {
            isFastClick = true
        }

        lastClickTime = nowTime
        return isFastClick
    }
}
