/*
 * Lists three dialog initialization modes; the enum carries no values.
 */
package tv.newtv.videocall.base.javathirdpart.dialog.other

enum class DialogInitMode {
    NORMAL, DRAW_COMPLETE,LAZY
}
