/*
 * Pairs each of the two highlight area kinds with an integer value.
 */
package tv.newtv.videocall.base.javathirdpart.dialog.mask

enum class HighlightAreaType(val value:Int) {
    TRANSPARENT_CUBE(0),BITMAP(1)
}
