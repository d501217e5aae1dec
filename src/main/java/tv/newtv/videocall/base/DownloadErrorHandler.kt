/*
 * Global RxJava error handler: silently drops UndeliverableException and logs every other
 * throwable.
 */
package tv.newtv.videocall.base

import io.reactivex.exceptions.UndeliverableException
import io.reactivex.functions.Consumer
import zlc.season.rxdownload4.utils.log

object DownloadErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        if (t !is UndeliverableException) {
            log(t)
        }
    }
}
