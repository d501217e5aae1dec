/* Stand-in for IronBranch (zlc.season.ironbranch), not served by Maven Central: runs a block on the main thread. */
package zlc.season.ironbranch

import android.os.Handler
import android.os.Looper

fun mainThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
}
