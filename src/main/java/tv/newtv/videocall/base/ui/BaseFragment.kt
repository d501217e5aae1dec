/*
 * Gives subclasses one fixed lifecycle. onCreate builds a loading dialog, onCreateView inflates
 * getLayoutId() and keeps the view as the root for f(), and onActivityCreated then runs
 * initInject, initView and initData in that order. RxJava subscriptions go into one
 * CompositeDisposable that is created on first use and emptied through clearDisposable. Each
 * lifecycle override wraps its super call with tracing and analytics calls, and onPause also hides
 * the soft keyboard.
 */
package tv.newtv.videocall.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import me.jessyan.autosize.AutoSizeConfig
import tv.newtv.videocall.base.R
import tv.newtv.videocall.base.extensions.hideSoftInput
import tv.newtv.videocall.base.javathirdpart.dialog.CommonDialog
import tv.newtv.videocall.base.javathirdpart.dialog.extensions.UtilsExtension
import tv.newtv.videocall.base.javathirdpart.dialog.listener.ViewConvertListener
import tv.newtv.videocall.base.javathirdpart.dialog.other.DialogGravity
import tv.newtv.videocall.base.javathirdpart.dialog.other.DialogInitMode
import tv.newtv.videocall.base.javathirdpart.dialog.other.ViewHolder
import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView

abstract class BaseFragment : Fragment() {
    /**
     * Stays null until the first addDisposable, so clearDisposable does nothing before anything
     * has been added.
     */
    private var mCompositeDisposable: CompositeDisposable? = null //管理事件
    /**
     * Built once in onCreate and reused by every showLoading and hideLoading pair.
     */
    private var loading: CommonDialog? = null
    /**
     * Assigned in onCreateView, so f() must not run before that point.
     */
    private lateinit var fragmentRootView: View

    /**
     * 添加订阅
     */
    open fun addDisposable(mDisposable: Disposable?) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = CompositeDisposable()
        }
        mCompositeDisposable?.add(mDisposable!!)
    }

    /**
     * 取消订阅
     */
    open fun clearDisposable() {
        if (mCompositeDisposable != null) {
            // clear() disposes every subscription that was added but leaves the container usable,
            // so later addDisposable calls still work.
            mCompositeDisposable!!.clear()
        }
    }

    /**
     * This is the first of the three hooks that onActivityCreated calls, so anything it sets up is
     * ready before initView and initData run.
     */
    open fun initInject() {}

    /**
     * Layout resource that onCreateView inflates as this fragment's root view.
     */
    abstract fun getLayoutId(): Int

    open fun initView() {}
    open fun initData() {}

    /**
     * 点击返回键
     */
    open fun onBackPressed(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        val autoSizeConfig = AutoSizeConfig.getInstance()
        // AutoSizeConfig.getInstance() returns a shared instance, so this flag is set for the
        // whole app and not just this fragment.
        autoSizeConfig.isCustomFragment = true
        // The dialog is set up here, before any view exists, so initView or initData can already
        // call showLoading.
        initLoadingView()
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "tv.newtv.videocall.base.ui.BaseFragment", container)
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        fragmentRootView = inflater.inflate(getLayoutId(), container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "tv.newtv.videocall.base.ui.BaseFragment")
        return fragmentRootView
    }


    /**
     * 一个简单的控件查找方法
     */
    fun <T : View> f(id: Int): T {
        // Searches only under the root saved in onCreateView. The view type comes from the
        // caller's expected type.
        return fragmentRootView.findViewById(id)
    }

    private fun initLoadingView() {
        val loadingDialog = CommonDialog()
        val options = loadingDialog.dialogOptions
        // The dialog is a fixed square of 100 by 100 dp, converted to pixels by
        // UtilsExtension.dp2px.
        options.setWidth(UtilsExtension.dp2px(resources, 100f))
        options.setHeight(UtilsExtension.dp2px(resources, 100f))
        options.setLayoutId(R.layout.loading_layout)
        options.setInitMode(DialogInitMode.NORMAL)
        options.setGravity(DialogGravity.CENTER_CENTER)
        // Both cancel flags are off, which leaves hideLoading as the way this code closes the
        // dialog.
        options.setTouchCancel(false)
        options.setOutCancel(false)
        options.setConvertListener(object : ViewConvertListener() {
            override fun convertView(holder: ViewHolder, dialog: CommonDialog) {
                // Runs when the dialog view is built. The background of loading_icon must be an
                // AnimationDrawable for this cast to succeed, and starting it here plays the
                // frames each time the view is converted.
                val animation: AnimationDrawable = holder.getView<ImageView>(R.id.loading_icon)?.background as AnimationDrawable
                animation.start()
            }
        })
        loading = loadingDialog
    }

    open fun showLoading(supportFragmentManager: FragmentManager?) {
        // A null manager turns the call into a no-op.
        if (supportFragmentManager == null) return
        loading?.showOnWindow(supportFragmentManager)
    }

    open fun hideLoading() {
        // Dismisses the same dialog instance that showLoading displayed.
        loading?.dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // By this point onCreateView has already run, so initView can rely on f() and view.
        initInject()
        initView()
        initData()
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass.name, "tv.newtv.videocall.base.ui.BaseFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "tv.newtv.videocall.base.ui.BaseFragment")
    }
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    override fun onResume() {
     NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "tv.newtv.videocall.base.ui.BaseFragment")
        super.onResume()
     NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name, "tv.newtv.videocall.base.ui.BaseFragment")
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, isVisible)
        super.onPause()
        // Hides the soft keyboard on every pause.
        this.hideSoftInput()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }
}
