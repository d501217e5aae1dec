/* Stand-in for RxDownload4's log helper (zlc.season.rxdownload4.utils), not served by Maven Central. */
package zlc.season.rxdownload4.utils

import android.util.Log

fun log(any: Any?) {
    Log.d("RxDownload", any.toString())
}
