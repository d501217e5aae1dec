/*
 * Maps nine dialog positions to Android Gravity flags by combining one horizontal and one vertical
 * flag. START and END follow the layout direction rather than fixed left and right.
 */
package tv.newtv.videocall.base.javathirdpart.dialog.other

import android.view.Gravity

/**
 * Dialog对齐方式，Center表示居中
 */
enum class DialogGravity(val index: Int) {
    LEFT_TOP(Gravity.START or Gravity.TOP),
    CENTER_TOP(Gravity.CENTER_HORIZONTAL or Gravity.TOP),
    RIGHT_TOP(Gravity.END or Gravity.TOP),
    LEFT_CENTER(Gravity.START or Gravity.CENTER_VERTICAL),
    /**
     * Gravity.CENTER already covers both axes, so no second flag is needed.
     */
    CENTER_CENTER(Gravity.CENTER),
    RIGHT_CENTER(Gravity.END or Gravity.CENTER_VERTICAL),
    LEFT_BOTTOM(Gravity.START or Gravity.BOTTOM),
    CENTER_BOTTOM(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM),
    RIGHT_BOTTOM(Gravity.END or Gravity.BOTTOM),
}
