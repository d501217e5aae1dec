package tv.newtv.videocall.base.javathirdpart.zxinglite

import android.view.SurfaceView
import android.view.View
import tv.newtv.videocall.base.R
import tv.newtv.videocall.base.ui.BaseActivity

/**
 * A screen that scans codes with the camera; subclasses set the helper up and take the result in
 * onResultCallback.
 */
open class CaptureActivity : BaseActivity() {
    lateinit var captureHelper: CaptureHelper

    override fun getLayoutId(): Int = R.layout.zxl_capture

    override fun showToolbar(): Boolean = false

    override fun initView() {
        captureHelper = CaptureHelper(this, findViewById<SurfaceView>(R.id.surfaceView)) { onResultCallback(it) }
        if (this is View.OnClickListener) findViewById<View>(R.id.back).setOnClickListener(this)
    }

    /** Returns true when the result was handled. */
    open fun onResultCallback(result: String?): Boolean = false

    override fun onResume() {
        super.onResume()
        captureHelper.onResume()
    }

    override fun onPause() {
        captureHelper.onPause()
        super.onPause()
    }
}
