package tv.newtv.videocall.base.javathirdpart.dialog.listener

import android.content.DialogInterface

/**
 * Key handling of a CommonDialog, e.g. for Back.
 */
abstract class OnKeyListener : DialogInterface.OnKeyListener
