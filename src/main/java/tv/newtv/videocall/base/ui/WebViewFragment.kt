/*
 * Shows a web page under a title bar that has a close control. Both the back key and the close
 * control pop the activity's fragment back stack. loadUrl and setTitle look up views inside the
 * fragment's view, so callers must wait until that view has been created.
 */
package tv.newtv.videocall.base.ui

import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import tv.newtv.videocall.base.R

open class WebViewFragment:BaseFragment(){
    override fun getLayoutId(): Int = R.layout.webview_fragment_layout

    /**
     * Returning true reports the back press as handled after the pop has been requested.
     */
    override fun onBackPressed(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    override fun initView() {
        super.initView()
        (activity as BaseActivity).changeStatusBarColor("#FFFFFF")
        // The close_dialog frame does the same back-stack pop as the back key, with click tracking
        // around it.
        view!!.findViewById<FrameLayout>(R.id.close_dialog).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                activity?.supportFragmentManager?.popBackStack()
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        })
    }

    /**
     * Needs the fragment view to exist. The safe call only covers a missing webview id.
     */
    fun loadUrl(url:String){
        view!!.findViewById<WebView>(R.id.webview)?.loadUrl(url)
    }

    fun setTitle(title:String){
        view!!.findViewById<TextView>(R.id.webview_title).text = title
    }
}
