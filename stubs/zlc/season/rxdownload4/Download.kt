/* Stand-in for RxDownload4 (zlc.season.rxdownload4), not served by Maven Central: downloads a URL with OkHttp
 * into the app's download folder and reports the progress. */
package zlc.season.rxdownload4

import android.app.ActivityThread
import android.os.Environment
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException

class Progress(var downloadSize: Long = 0L, var totalSize: Long = 0L) {
    fun percent(): Double = if (totalSize <= 0L) 0.0 else downloadSize * 100.0 / totalSize

    fun percentStr(): String = String.format("%.2f%%", percent())
}

private val client by lazy { OkHttpClient() }

fun String.downloadFile(): File {
    val app = ActivityThread.currentApplication()
    val dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: app.filesDir
    return File(dir, substringAfterLast('/').substringBefore('?').ifEmpty { "download" })
}

/**
 * This stub fetches the whole file in one plain request and starts over on every call, unlike
 * RxDownload4, which downloads ranges over several connections and resumes an interrupted file.
 */
fun String.download(): Flowable<Progress> = Flowable.create<Progress>({ emitter ->
    val call = client.newCall(Request.Builder().url(this).build())
    emitter.setCancellable { call.cancel() }
    try {
        call.execute().use { response ->
            val body = response.body()
            if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code()}")
            val progress = Progress(0L, body.contentLength())
            val file = downloadFile()
            val temp = File(file.path + ".tmp")
            body.byteStream().use { input ->
                temp.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        progress.downloadSize += read
                        emitter.onNext(Progress(progress.downloadSize, progress.totalSize))
                    }
                }
            }
            if (!temp.renameTo(file)) throw IOException("cannot write $file")
        }
        emitter.onComplete()
    } catch (e: IOException) {
        if (!emitter.isCancelled) emitter.onError(e)
    }
}, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io())
