/* Stand-in for RxDownload4's task manager (zlc.season.rxdownload4.manager), not served by Maven Central: one
 * task a URL, whose status changes reach every subscriber on the main thread. */
package zlc.season.rxdownload4.manager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import zlc.season.rxdownload4.Progress
import zlc.season.rxdownload4.download
import zlc.season.rxdownload4.downloadFile
import java.io.File

sealed class Status(val progress: Progress)
class Normal(progress: Progress) : Status(progress)
class Started(progress: Progress) : Status(progress)
class Downloading(progress: Progress) : Status(progress)
class Paused(progress: Progress) : Status(progress)
class Completed(progress: Progress) : Status(progress)
class Failed(progress: Progress, val throwable: Throwable) : Status(progress)
class Deleted(progress: Progress) : Status(progress)

class TaskManager internal constructor(val url: String) {
    private val callbacks = LinkedHashMap<Any, (Status) -> Unit>()
    private var disposable: Disposable? = null
    private var progress = Progress()

    internal fun notify(status: Status) = callbacks.values.toList().forEach { it(status) }

    internal fun add(callback: (Status) -> Unit): Any = Any().also { callbacks[it] = callback }

    internal fun remove(tag: Any) = callbacks.remove(tag)

    internal fun begin() {
        if (disposable?.isDisposed == false) return
        notify(Started(progress))
        disposable = url.download()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ progress = it; notify(Downloading(it)) },
                        { notify(Failed(progress, it)) },
                        { notify(Completed(progress)) })
    }

    /**
     * Stopping here drops the transfer, so a later start fetches the file again from the first
     * byte, unlike RxDownload4, which resumes a paused download where it left off.
     */
    internal fun end() {
        disposable?.dispose()
        notify(Paused(progress))
    }
}

private val managers = HashMap<String, TaskManager>()

fun String.manager(): TaskManager = synchronized(managers) { managers.getOrPut(this) { TaskManager(this) } }

fun TaskManager.subscribe(callback: (Status) -> Unit): Any = add(callback)

fun TaskManager.dispose(tag: Any) {
    remove(tag)
}

fun TaskManager.start() = begin()

fun TaskManager.stop() = end()

fun TaskManager.file(): File = url.downloadFile()
