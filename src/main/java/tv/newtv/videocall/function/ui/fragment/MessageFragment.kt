/*
 * Shows a message list in a RecyclerView, with an EmptyView overlay for the loading, empty and
 * failure states. initView sets the status bar colour, puts the overlay into LOADING, wires the
 * back button and attaches a cleared adapter. initData observes the view model's message LiveData
 * and starts the fetch. A non-empty list fills the adapter and dismisses the overlay, a null or
 * empty one shows the no-data state, and the fetch's error callback shows LOAD_FAILED.
 */
package tv.newtv.videocall.function.ui.fragment

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.message_list_fragment_layout.*
import tv.newtv.videocall.base.extensions.SensorData
import tv.newtv.videocall.base.extensions.toastError
import tv.newtv.videocall.base.ui.BaseActivity
import tv.newtv.videocall.base.ui.BaseFragment
import tv.newtv.videocall.base.view.EmptyView
import tv.newtv.videocall.function.R
import tv.newtv.videocall.function.model.Message
import tv.newtv.videocall.function.ui.adapter.MessageListAdaptor
import tv.newtv.videocall.function.viewmodel.MessageViewModel

class MessageFragment : BaseFragment(), View.OnClickListener {


    /**
     * Lazy, so context!! is read only on first use in recyclerSettings; reading it while the
     * fragment has no context would throw.
     */
    private val messageListAdaptor: MessageListAdaptor by lazy {
        MessageListAdaptor(context!!)
    }
    /**
     * Scoped to this fragment through ViewModelProviders.of(this), not to the host activity.
     */
    private val messageViewModel:MessageViewModel by lazy {
        ViewModelProviders.of(this).get(MessageViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()
        SensorData.track("message", null)
    }

    override fun getLayoutId(): Int {
        return R.layout.message_list_fragment_layout
    }

    override fun initView() {
        super.initView()
        (activity as BaseActivity).changeStatusBarColor("#F4F4F4")
        empty_view.setState(EmptyView.Status.LOADING)
        empty_view.setNoDataText("暂无消息")

        initListener()
        recyclerSettings()
    }

    private fun initListener() {
        btn_back.setOnClickListener(this)
    }

    private fun recyclerSettings() {
        // Clearing first makes a repeated initView start from an empty adapter rather than keep
        // stale rows.
        messageListAdaptor.clear()
        message_list.layoutManager = LinearLayoutManager(context)
        message_list.adapter = messageListAdaptor
    }

    override fun initData() {
        super.initData()

        messageViewModel.messageListLiveData.observe(this,Observer<ArrayList<Message>>{
            list ->
            if(list!=null&&list.size>0){
                messageListAdaptor.addAll(list)
                empty_view.setState(EmptyView.Status.DISMISS)
            }else{
                empty_view.setState(EmptyView.Status.NO_DATA)
                empty_view.setNoDataTextColor("#777777")
            }
        })

        // The lambda receives code, msg and desc, toasts them and replaces the LOADING state with
        // LOAD_FAILED.
        messageViewModel.getMessageList { code, msg, desc ->
            toastError(code, msg, desc)
            empty_view.setState(EmptyView.Status.LOAD_FAILED)
        }

    }


    override fun onClick(v: View?) {
        when(v){
            btn_back -> {
                activity?.finish()
            }
        }
    }
}
