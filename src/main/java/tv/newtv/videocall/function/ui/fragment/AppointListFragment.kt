/*
 * Shows the user's appointments in a RecyclerView, with an EmptyView for the loading, failed and
 * no-data states and a SwipeRefreshLayout for manual reloads. Lists are requested from
 * AppointmentViewModel on resume, on swipe, and when the fragment is shown again while the shared
 * Config.shouldRefreshAppointmentList flag is set. Successful results arrive only through the
 * appointmentListLiveData observer registered in initData, while each request's failBlock handles
 * failures itself. Cancelling goes through a confirmation dialog that calls cancelAppointment and,
 * on success, removes the row locally instead of reloading.
 */
package tv.newtv.videocall.function.ui.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.common.NetUtils
import tv.newtv.videocall.base.extensions.SensorData
import tv.newtv.videocall.base.javathirdpart.dialog.CommonDialog
import tv.newtv.videocall.base.javathirdpart.dialog.extensions.UtilsExtension.Companion.dp2px
import tv.newtv.videocall.base.javathirdpart.dialog.listener.ViewConvertListener
import tv.newtv.videocall.base.javathirdpart.dialog.other.DialogInitMode
import tv.newtv.videocall.base.javathirdpart.dialog.other.ViewHolder
import tv.newtv.videocall.base.ui.BaseFragment
import tv.newtv.videocall.base.view.EmptyView
import tv.newtv.videocall.function.R
import tv.newtv.videocall.function.model.Appointment
import tv.newtv.videocall.function.ui.activity.AppointmentActivity
import tv.newtv.videocall.function.ui.adapter.AppointmentListAdaptor
import tv.newtv.videocall.function.viewmodel.AppointmentViewModel

/**
 * Description: 预约列表
 *
 */
class AppointListFragment : BaseFragment(), View.OnClickListener {

    /**
     * One adapter instance, created on first use, is shared by the observer, the swipe handler and
     * the cancel callback, so all of them edit the same rows.
     */
    private val appointmentListAdaptor : AppointmentListAdaptor by lazy {
        AppointmentListAdaptor()
    }

    /**
     * ViewModelProviders.of(this) scopes the view model to this fragment, so every load and cancel
     * below goes through one instance and one LiveData.
     */
    private val appointmentViewModel : AppointmentViewModel by lazy {
        ViewModelProviders.of(this).get(AppointmentViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()
        SensorData.track("appointmentView", null)
        // Every resume starts a reload. Only failure is handled here: it shows LOAD_FAILED, stops
        // the refresh spinner and reports the message through toastProxy.
        appointmentViewModel.getAppointmentList(
            failBlock = { _, _,desc -> //网络失败
                requireView().findViewById<EmptyView>(R.id.empty_view).setState(EmptyView.Status.LOAD_FAILED)
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setRefreshing(false)
                this@AppointListFragment.toastProxy(desc)
            }
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.appointment_list_fragment_layout
    }

    override fun initView() {
        super.initView()
        // LOADING is set before any request is made, so the first screen shows progress rather
        // than an empty list.
        requireView().findViewById<EmptyView>(R.id.empty_view).setState(EmptyView.Status.LOADING)
        requireView().findViewById<EmptyView>(R.id.empty_view).setNoDataText("暂无预约，请新建预约")
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // Old rows are cleared before the reload so they are not shown under the LOADING
                // state.
                appointmentListAdaptor.clear()
                requireView().findViewById<EmptyView>(R.id.empty_view).setState(EmptyView.Status.LOADING)
                appointmentViewModel.getAppointmentList(
                    failBlock = { _, _,desc -> //网络失败
                        requireView().findViewById<EmptyView>(R.id.empty_view).setState(EmptyView.Status.LOAD_FAILED)
                        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setRefreshing(false)
                        this@AppointListFragment.toastProxy(desc)
                    }
                )
            }
        })
        initListener()
        recyclerSettings()
    }

    private fun initListener() {
        requireView().findViewById<FrameLayout>(R.id.btn_back).setOnClickListener (this)
        requireView().findViewById<TextView>(R.id.btn_new).setOnClickListener (this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The flag is cleared as soon as the request is issued, not when it succeeds. A failed
        // load is therefore not retried the next time the fragment is shown.
        if(!hidden && Config.shouldRefreshAppointmentList){
            appointmentViewModel.getAppointmentList(
                failBlock = { _, _,desc -> //网络失败
                    requireView().findViewById<EmptyView>(R.id.empty_view).setState(EmptyView.Status.LOAD_FAILED)
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setRefreshing(false)
                    this@AppointListFragment.toastProxy(desc)
                }
            )
            Config.shouldRefreshAppointmentList = false
        }
    }

    override fun initData() {
        super.initData()
        // The observer is bound to the fragment's lifecycle and handles every successful load,
        // whichever path requested it.
        appointmentViewModel.appointmentListLiveData.observe(this, Observer<ArrayList<Appointment>> {
            // A null or empty list empties the adapter and shows the no-data state. A non-empty
            // list replaces the whole adapter content instead of appending to it.
            if(it != null && it.size > 0){
                appointmentListAdaptor.clear()
                appointmentListAdaptor.addAll(it)
                requireView().findViewById<EmptyView>(R.id.empty_view).setState(EmptyView.Status.DISMISS)
            } else {
                appointmentListAdaptor.clear()
                requireView().findViewById<EmptyView>(R.id.empty_view).setState(EmptyView.Status.NO_DATA)
            }
            // The spinner is stopped in both branches, since a swipe refresh that ends with an
            // empty list must also finish.
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.setRefreshing(false)
        })
    }

    private fun recyclerSettings(){
        requireView().findViewById<RecyclerView>(R.id.appoint_list).layoutManager = LinearLayoutManager(context)
        // The cancel listener is set before the adapter is attached, so rows are bound with the
        // callback already in place.
        appointmentListAdaptor.setOnClickCancelListener(object : AppointmentListAdaptor.OnClickCancelListener{
            override fun onClickCancel(itemData: Appointment) { //点击取消预约
                showConfirmCancelDialog(itemData)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.appoint_list).adapter = appointmentListAdaptor
    }

    //显示确认预约取消的Dialog
    private fun showConfirmCancelDialog(itemData:Appointment){
        // This returns without showing a dialog when the fragment is detached, because the dialog
        // needs the activity's fragment manager.
        if(activity == null)
            return

        val commonDialog = CommonDialog()
        commonDialog.dialogOptions.apply {
            isUnLeak = true
            // The fixed 280 by 235 dp size is converted to pixels for the current screen density.
            width = resources.dp2px(280f)
            height = resources.dp2px(235f)
            layoutId = R.layout.appointment_list_cancel_confirm_dialog_layout
            initMode = DialogInitMode.NORMAL
            convertListener = object : ViewConvertListener(){
                override fun convertView(holder: ViewHolder, dialog: CommonDialog) {
                    holder.setOnClickListener(R.id.close_dialog){
                        dialog.dismiss()
                    }.setOnClickListener(R.id.confirm_cancel){//确认取消
                        showLoading(activity?.supportFragmentManager)
                        SensorData.track("appointmentCancel", null)
                        // On success the row is removed locally. Example: with one appointment
                        // left, removing it brings dataList.size to 0, and NO_DATA is shown
                        // without another request. On failure the dialog closes and the list stays
                        // unchanged.
                        appointmentViewModel.cancelAppointment(appointmentId = itemData.id,
                            sucBlock = {
                                hideLoading()
                                dialog.dismiss()
                                appointmentListAdaptor.remove(itemData)
                                Toast.makeText(requireActivity(), "取消成功", Toast.LENGTH_SHORT).show()
                                if(appointmentListAdaptor.dataList.size == 0) {
                                    requireView().findViewById<EmptyView>(R.id.empty_view).setState(EmptyView.Status.NO_DATA)
                                }
                            },
                            failBlock = {_,_,desc ->
                                hideLoading()
                                dialog.dismiss()
                                this@AppointListFragment.toastProxy(desc)
                            })
                    }
                }
            }
        }
        // The dialog is attached to the host activity's fragment manager, not to this fragment's
        // child manager.
        activity!!.let {
            commonDialog.showOnWindow(it.supportFragmentManager)
        }
    }

    /**
     * When the device reports no network, a generic connection-failure text replaces the server's
     * description. Nothing is shown once the fragment is detached.
     */
    private fun toastProxy(desc:String?){
        if(activity == null)
            return

        if(NetUtils(activity!!).getNETWORK_ENABLE())
            Toast.makeText(requireActivity(), desc, Toast.LENGTH_SHORT).show()
        else
            Toast.makeText(requireActivity(), "网络连接失败", Toast.LENGTH_SHORT).show()
    }

    override fun onClick(v: View?) {
        // Each branch looks the view up again and compares it by equality, so only clicks from
        // these two views match. Other views are ignored.
        when(v){
            requireView().findViewById<FrameLayout>(R.id.btn_back) -> {
                activity?.finish()
            }
            // The cast requires the host to be AppointmentActivity, which then switches to its
            // establish fragment.
            requireView().findViewById<TextView>(R.id.btn_new) -> {
                SensorData.track("appointmentAdd", null)
                (activity as AppointmentActivity).addEstablishFragment()
            }
        }
    }
}
