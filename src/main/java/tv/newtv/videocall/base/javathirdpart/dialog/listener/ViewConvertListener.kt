/*
 * The hook CommonDialog calls to bind its views, given the holder and the dialog itself.
 */
package tv.newtv.videocall.base.javathirdpart.dialog.listener

import tv.newtv.videocall.base.javathirdpart.dialog.CommonDialog
import tv.newtv.videocall.base.javathirdpart.dialog.other.ViewHolder

/**
 * Binds a CommonDialog's views once its layout is inflated.
 */
abstract class ViewConvertListener {
    abstract fun convertView(holder: ViewHolder, dialog: CommonDialog)
}

/**
 * Wraps a Kotlin lambda, so callers need not write an object expression.
 */
fun ViewConvertListener(convert: (holder: ViewHolder, dialog: CommonDialog) -> Unit): ViewConvertListener =
        object : ViewConvertListener() {
            override fun convertView(holder: ViewHolder, dialog: CommonDialog) = convert(holder, dialog)
        }
