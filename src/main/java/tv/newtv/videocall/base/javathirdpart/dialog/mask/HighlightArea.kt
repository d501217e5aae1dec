/*
 * Holds a rectangle with separate horizontal and vertical corner radii, all mutable.
 */
package tv.newtv.videocall.base.javathirdpart.dialog.mask

import android.graphics.RectF

data class HighlightArea(
     var areaRect: RectF = RectF(),
     var radiusX: Float = 0f,
     var radiusY: Float = 0f
)
