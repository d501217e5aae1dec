/*
 * Links the camera, a SurfaceView and a ZXing reader. onResume registers for surface callbacks;
 * surfaceCreated opens the camera, starts the preview and asks for one frame. onPreviewFrame
 * decodes each frame and asks for the next one until a code is read. After a read it beeps or
 * vibrates as set, passes the text to onResult, and asks for more frames only when continuous
 * scanning is on. The setters return the helper so they chain, and onPause or the surface's
 * destruction releases the camera.
 */
package tv.newtv.videocall.base.javathirdpart.zxinglite

import android.app.Activity
import android.content.Context
import android.hardware.Camera
import android.media.ToneGenerator
import android.media.AudioManager
import android.os.Vibrator
import android.view.SurfaceHolder
import android.view.SurfaceView
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer

/**
 * Shows the camera on a SurfaceView and decodes its preview frames until a code is read; the text
 * goes to onResult, which returns true when it handled the result.
 */
@Suppress("DEPRECATION")
class CaptureHelper(private val activity: Activity, private val surfaceView: SurfaceView,
                    private val onResult: (String?) -> Boolean) : SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Beep on by default, vibration and continuous scanning off, so one successful read normally
     * ends scanning.
     */
    private var playBeep = true
    private var vibrate = false
    private var continuousScan = false
    private val reader = MultiFormatReader()
    private var camera: Camera? = null

    fun playBeep(playBeep: Boolean) = apply { this.playBeep = playBeep }

    fun vibrate(vibrate: Boolean) = apply { this.vibrate = vibrate }

    fun continuousScan(continuousScan: Boolean) = apply { this.continuousScan = continuousScan }

    fun decodeFormats(formats: Collection<BarcodeFormat>) = apply {
        // Limits the reader to the given formats, such as DecodeFormatManager.QR_CODE_FORMATS.
        reader.setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to formats))
    }

    /**
     * The camera is opened only once the surface reports itself created, not here.
     */
    fun onResume() = surfaceView.holder.addCallback(this)

    fun onPause() {
        surfaceView.holder.removeCallback(this)
        closeCamera()
    }

    /** Decodes one grey-scale (or YUV) frame; returns the text or null. */
    fun decode(data: ByteArray, width: Int, height: Int): String? = try {
        // The luminance source reads the first width times height bytes as grey levels, over the
        // whole frame, without mirroring.
        reader.decodeWithState(BinaryBitmap(HybridBinarizer(
                PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)))).text
    } catch (e: ReaderException) {
        null
    } finally {
        // Runs on success and failure alike, so state kept by decodeWithState does not carry over
        // to the next frame.
        reader.reset()
    }

    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        val size = camera.parameters.previewSize
        val text = decode(data, size.width, size.height)
        if (text == null) {
            // A one-shot callback delivers one frame, so it is armed again here; a failed decode
            // leads straight to the next frame.
            camera.setOneShotPreviewCallback(this)
            return
        }
        // Volume 80 of 100, tone length 150ms.
        if (playBeep) ToneGenerator(AudioManager.STREAM_MUSIC, 80).startTone(ToneGenerator.TONE_PROP_BEEP, 150)
        if (vibrate) (activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(200)
        onResult(text)
        // Without continuous scanning no callback is armed, so the preview keeps running but no
        // frame is decoded again.
        if (continuousScan) camera.setOneShotPreviewCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Camera.open() opens the default back-facing camera; setup runs only if it returns a
        // camera.
        camera = Camera.open()?.apply {
            setPreviewDisplay(holder)
            startPreview()
            setOneShotPreviewCallback(this@CaptureHelper)
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) = closeCamera()

    private fun closeCamera() {
        // Clears the frame callback and stops the preview before release, and nulls the field so a
        // second close does nothing.
        camera?.apply { setOneShotPreviewCallback(null); stopPreview(); release() }
        camera = null
    }
}
