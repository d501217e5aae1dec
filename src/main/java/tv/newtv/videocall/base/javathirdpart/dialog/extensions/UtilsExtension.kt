/*
 * Converts between dp and px using the screen density.
 */
package tv.newtv.videocall.base.javathirdpart.dialog.extensions

import android.content.res.Resources

class UtilsExtension {
    companion object {
        /**
         * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28 px.
         */
        fun dp2px(resources: Resources, dp: Float): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

        @JvmName("dp2pxExtension")
        fun Resources.dp2px(dp: Float): Int = dp2px(this, dp)

        /** The screen width in dp, e.g. 360. */
        fun getScreenXDpi(resources: Resources): Float = resources.displayMetrics.widthPixels / resources.displayMetrics.density
    }
}
