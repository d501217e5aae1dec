/*
 * Shows the call-log screen: it loads entries through CallLogViewModel, keeps the full list in
 * dataSourceList, and copies it or a filtered subset into the RecyclerView adapter. A dial pad
 * from KeyboardUtil drives both calling a number and a debounced search over the loaded entries.
 * Items can be called, added to the directory or deleted, and toolbar buttons open other screens.
 * On each resume, additions, remark edits and a clear flag left in Config are merged into the
 * list. A local broadcast receiver, alive from onCreate to onDestroy, toggles the red dot on the
 * message button.
 */
package tv.newtv.videocall.function.ui.fragment

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.widget.RxTextView
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import com.socks.library.KLog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.call_log_fragment_layout.*

import pub.devrel.easypermissions.EasyPermissions

import tv.newtv.call.CallManager
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.extensions.AppPreferences
import tv.newtv.videocall.base.extensions.SensorData
import tv.newtv.videocall.base.javathirdpart.dialog.CommonDialog
import tv.newtv.videocall.base.javathirdpart.dialog.extensions.UtilsExtension
import tv.newtv.videocall.base.javathirdpart.dialog.listener.ViewConvertListener
import tv.newtv.videocall.base.javathirdpart.dialog.other.DialogGravity
import tv.newtv.videocall.base.javathirdpart.dialog.other.DialogInitMode
import tv.newtv.videocall.base.javathirdpart.dialog.other.ViewHolder
import tv.newtv.videocall.base.javathirdpart.keyboard.KeyboardUtil
import tv.newtv.videocall.base.model.UserDirectory
import tv.newtv.videocall.base.ui.BaseFragment
import tv.newtv.videocall.base.userdb.Contact
import tv.newtv.videocall.base.view.EmptyView
import tv.newtv.videocall.function.R
import tv.newtv.videocall.function.Router
import tv.newtv.videocall.function.di.component
import tv.newtv.videocall.function.ui.adapter.CallLogListAdapter
import tv.newtv.videocall.function.utils.pinyinUtils.FilterUtils
import tv.newtv.videocall.function.view.CustomizeDividerItemDecoration
import tv.newtv.videocall.function.viewmodel.CallLogViewModel

class CallLogFragment : BaseFragment(), View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * Paired with request code 1 used in checkCameraPermissions; other codes are ignored.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 1) {
            Toast.makeText(requireActivity(), "请授予相机权限", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == 1) {
            Router.startScanner()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private val TAG = javaClass.canonicalName
    private lateinit var keyboardUtil: KeyboardUtil

    override fun getLayoutId(): Int {
        return R.layout.call_log_fragment_layout
    }

    /**
     * Full, unfiltered list of entries. Searches read from it without changing it. It is replaced
     * by LiveData results and by merges in onResume, and shrunk by deleteItem and cleanCallLog.
     */
    private var dataSourceList = arrayListOf<UserDirectory.UserContact>()

    /**
     * When the dial pad is open, Back only closes it and reports the event as handled; otherwise
     * the base class decides.
     */
    override fun onBackPressed(): Boolean {
        if (keyboardUtil.isShow) {
            keyboardUtil.hideAllKeyBoard()
            return true
        }
        return super.onBackPressed()
    }

    override fun initData() {
        super.initData()

        // Only logs the device the view model reports; the call itself is not started here.
        callLogViewModel.onlineDeviceInfo.observe(this, Observer { t ->
            t?.let {
                KLog.d(TAG, "直接呼叫多终端name:${t.deviceName},id:${t.deviceId}")
            }
        })

        callLogViewModel.callLogLiveData.observe(this, Observer {
            // An empty result only switches the empty view to NO_DATA. dataSourceList and the
            // adapter keep whatever they held before.
            if (it.size > 0) {
                dataSourceList = it
                refreshDisplayList(it)
                emptyView.setState(EmptyView.Status.DISMISS)
            } else {
                emptyView.setState(EmptyView.Status.NO_DATA)
            }
        })
        // Starts the load whose result arrives in the observer above; filterData calls it again to
        // restore the full list.
        callLogViewModel.getCallLogList()
    }

    override fun initInject() {
        super.initInject()
        component().inject(this)
    }

    override fun initView() {
        super.initView()
        emptyView?.also {
            it.setState(EmptyView.Status.LOADING)
            it.setNoDataText("暂无通话记录")
        }

        initListener()
        recyclerViewSettings()
        keyBoardSettings()
    }

    private fun initListener() {
        contact_family.setOnClickListener(this)
        muti_call.setOnClickListener(this)
        appointment.setOnClickListener(this)
        muti_dialog.setOnClickListener(this)
        message.setOnClickListener(this)
        call_log_content_container.setOnClickListener(this)
    }

    private val callLogViewModel: CallLogViewModel by lazy {
        ViewModelProviders.of(this).get(CallLogViewModel::class.java)
    }

    /**
     * 监听输入框输入变化并进行搜索
     * @param editText：输入框
     */
    private fun afterTextChangeEvents(editText: EditText) {
        // debounce(200 ms) drops keystrokes typed within 200 ms of each other, so typing "138"
        // quickly filters only once, for "138". debounce emits on a computation thread, so
        // observeOn moves filtering back to the main thread before the adapter is touched.
        addDisposable(
            RxTextView.afterTextChangeEvents(editText)
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<TextViewAfterTextChangeEvent> {
                    override fun accept(event: TextViewAfterTextChangeEvent?) {
                        filterData(event?.editable()!!)
                    }

                })
        )
    }

    /**
     * An empty query reloads from the view model instead of filtering. Otherwise a copy of
     * dataSourceList goes to FilterUtils, which matches by number or Chinese text. Only the
     * adapter shows the result; dataSourceList stays complete, so the next query starts from all
     * entries again.
     */
    private fun filterData(s: Editable) {
        val queryData = s.toString()
        if (TextUtils.isEmpty(queryData)) {
            callLogViewModel.getCallLogList()
            return
        }
        val inputList = arrayListOf<UserDirectory.UserContact>()
        inputList.addAll(dataSourceList)
        val filterList: ArrayList<UserDirectory.UserContact> =
            FilterUtils.findDataByNumberOrCN(inputList, queryData)
        refreshDisplayList(filterList)
    }

    /**
     * 刷新列表数据显示
     * @param list：要显示的列表
     */
    private fun refreshDisplayList(list: ArrayList<UserDirectory.UserContact>?) {
        // A null list leaves the display untouched. Otherwise the adapter's contents are replaced
        // wholesale: it is cleared, then filled.
        if (list != null) {
            val callLogListAdapter = (recycle_view.adapter as CallLogListAdapter)
            callLogListAdapter.clear()
            callLogListAdapter.addAll(list)
        }
    }

    /**
     * 键盘输入相关
     */
    private fun keyBoardSettings() {
        // keyboardUtil is lateinit and assigned only below, so the other handlers that read it
        // rely on this method having got past this check.
        if (call_log_content_container == null) {
            return
        }

        keyboardUtil = KeyboardUtil(
            context,
            call_log_content_container,
            object : KeyboardUtil.OnCallClickListener {
                override fun callOnclick(input: String) {
                    // With a blank number the user gets a prompt. Otherwise the view model looks
                    // the number up, and only the message from its callback is shown; code and
                    // error are not used.
                    if (input.isEmpty()) {
                        Toast.makeText(requireActivity(), "请输入号码", Toast.LENGTH_SHORT).show()
                    } else {
                        //打电话
                        callLogViewModel.queryUserInfoByMobile(context, input) { code, error, msg ->
                            Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                }

            })

        // The dial pad's text field is also the search box, so typing digits filters the list as
        // well.
        afterTextChangeEvents(keyboardUtil.editText)

        // Toggles the dial pad: opens it when hidden, closes it when shown.
        btn_show_keyboard.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!keyboardUtil.isShow) {
                    keyboardUtil.showKeyBoardLayout()
                } else {
                    keyboardUtil.hideAllKeyBoard()
                }
            }
        })
    }

    /**
     * 列表及点击事件
     */
    private fun recyclerViewSettings() {
        recycle_view.layoutManager = LinearLayoutManager(context)
        recycle_view.addItemDecoration(
            CustomizeDividerItemDecoration(
                context!!, resources.getDrawable(
                    R.drawable.light_style_divider_shape
                )
            )
        )
        // A short tap calls the entry through CallManager, wrapped as a Contact and tagged with
        // the call-log source label. A long press opens the add/delete menu anchored on the
        // pressed row.
        val callLogListAdapter = CallLogListAdapter().also {
            it.setOnItemClickListener(object : CallLogListAdapter.OnItemClickListener {
                override fun onItemClick(
                    isLongClick: Boolean,
                    view: View?,
                    position: Int,
                    itemData: UserDirectory.UserContact
                ) {
                    if (!isLongClick) {
                        if (context == null) {
                            return
                        }
                        CallManager.startCallSingleOne(context!!, Contact(itemData), "通话记录")
                    } else {
                        showOperationDialog(position, view!!, itemData)
                    }
                }
            })
        }
        // Any scroll-state change, including the start of a drag, closes the dial pad so it does
        // not cover the list.
        recycle_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (keyboardUtil.isShow) {
                    keyboardUtil.hideAllKeyBoard()
                }
            }
        })

        recycle_view.adapter = callLogListAdapter
    }

    /**
     * Builds a 240×120 dp menu centred on the pressed row. The activity check comes first because
     * the dialog needs its fragment manager.
     */
    private fun showOperationDialog(position: Int, v: View, itemData: UserDirectory.UserContact) {
        if (activity == null) {
            return
        }

        var dialog: CommonDialog = CommonDialog()
        dialog.getDialogOptions().also {
            it.setUnLeak(true)
            it.setWidth(UtilsExtension.dp2px(resources, 240f))
            it.setHeight(UtilsExtension.dp2px(resources, 120f))
            it.setLayoutId(R.layout.call_log_long_click_dialog_layout)
            it.setInitMode(DialogInitMode.NORMAL)
            it.setGravityAsView(DialogGravity.CENTER_CENTER)
            it.setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: CommonDialog) {
                    holder.setOnClickListener(R.id.add) {
                        // The menu is dismissed before the request starts, so only the loading
                        // indicator is visible while addToDirectory runs. Both callbacks hide that
                        // indicator.
                        dialog.dismiss()

                        SensorData.track(
                            "ContactAdd", org.json.JSONObject()
                                .put("addMethod", "通话记录快速添加")
                        )
                        showLoading(activity?.supportFragmentManager)
                        //添加到通讯录
                        callLogViewModel.addToDirectory(itemData,
                            {
                                // The completion event is tracked only on success, so "ContactAdd"
                                // minus "completeContactAdd" counts attempts that failed.
                                hideLoading()
                                SensorData.track(
                                    "completeContactAdd", org.json.JSONObject()
                                        .put("addMethod", "通话记录快速添加")
                                )
                                Toast.makeText(requireActivity(), "添加成功", Toast.LENGTH_SHORT).show()
                            },
                            { code, error, msg ->
                                hideLoading()
                                Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show()
                            })
                    }
                        .setOnClickListener(R.id.delete) {
                            // Removal is matched by the item itself, not by position.
                            deleteItem(position, itemData)
                            dialog.dismiss()
                        }
                }
            })

        }
        dialog.showOnView(activity!!.supportFragmentManager, v)
    }

    /**
     * Nothing happens unless itemData is actually in dataSourceList. Clearing the search text
     * fires the debounced watcher with an empty query, which makes filterData reload the list from
     * the view model.
     */
    private fun deleteItem(position: Int, itemData: UserDirectory.UserContact) {
        if (dataSourceList.remove(itemData)) {
            keyboardUtil.editText.setText("")
            keyboardUtil.hideAllKeyBoard()
        } else {
            return
        }

        // Both branches delete the row from the table; they differ only in whether the empty view
        // is shown or the adapter is redrawn.
        if (dataSourceList.size == 0) {
            emptyView.setState(EmptyView.Status.NO_DATA)
            callLogViewModel.deleteItemFromTable(itemData)
        } else {
            (recycle_view.adapter as CallLogListAdapter).notifyDataSetChanged()
            callLogViewModel.deleteItemFromTable(itemData)
        }

    }

    /**
     * Empties the backing list and the adapter together, so a later search finds nothing either.
     */
    private fun cleanCallLog() {
        dataSourceList.clear()
        (recycle_view.adapter as CallLogListAdapter).also {
            it.clear()
            it.notifyDataSetChanged()
        }
    }

    /**
     * Builds a 160×80 dp popup placed at the left-bottom of the button. Each action runs only
     * while the dialog options report getCanClick.
     */
    private fun showScannerOrAddContactDialog(v: View) {
        if (activity == null) {
            return
        }
        val dialog: CommonDialog = CommonDialog()
        dialog.getDialogOptions().also {
            it.setUnLeak(true)
            it.setWidth(UtilsExtension.dp2px(resources, 160f))
            it.setHeight(UtilsExtension.dp2px(resources, 80f))
            it.setLayoutId(R.layout.call_log_scanner_or_add_dialog_layout)
            it.setInitMode(DialogInitMode.NORMAL)
            it.setGravityAsView(DialogGravity.LEFT_BOTTOM)
            it.setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: CommonDialog) {
                    // "it" here is the dialog options, the clicked view is ignored
                    holder.setOnClickListener(R.id.scanner) { _ ->
                        if (it.getCanClick()) {
                            checkCameraPermissions()
                            dialog.dismiss()
                        }
                    }
                        .setOnClickListener(R.id.add_contact) { _ ->
                            if (it.getCanClick()) {
                                SensorData.track(
                                    "ContactAdd", org.json.JSONObject()
                                        .put("addMethod", "通讯录页添加")
                                )
                                Router.startShell("add_contact")
                                dialog.dismiss()
                            }
                        }
                }
            })

        }
        dialog.showOnView(activity!!.supportFragmentManager, v)
    }

    /**
     * With the camera permission already granted, the scanner opens at once. Otherwise
     * EasyPermissions shows the permission_camera rationale and requests with code 1, and the
     * outcome comes back through the callbacks at the top.
     */
    internal fun checkCameraPermissions() {
        if (activity == null) {
            return
        }
        if (context == null) {
            return
        }
        val perms = arrayOf(Manifest.permission.CAMERA)
        if (!EasyPermissions.hasPermissions(context!!, perms.joinToString(""))) {
            EasyPermissions.requestPermissions(
                activity!!,
                getString(R.string.permission_camera),
                1,
                perms.joinToString("")
            )
        } else {
            Router.startScanner()
        }
    }

    /**
     * Matches the clicked view by identity against the synthetic view references.
     */
    override fun onClick(v: View) {
        when (v) {
            contact_family -> {
                SensorData.track("connectMyFamily", null)
                // The lambda runs only when no other terminal of this account is online; it logs
                // and shows a toast.
                callLogViewModel.getOtherTypeOnlineDevices(context) {
                    KLog.d(TAG, "暂无登录的多终端设备")
                    Toast.makeText(requireActivity(), "暂无登录的多终端设备", Toast.LENGTH_SHORT).show()
                }
            }
            muti_call -> {
                Router.startMultiSelect("muti_call")
            }
            appointment -> {
                Router.startAppointmentActivity()
            }
            muti_dialog -> {
                showScannerOrAddContactDialog(muti_dialog)
            }
            message -> {
                // Opening messages clears the red dot, both in the view and in AppPreferences.
                showRedDotMessageIcon()
                Router.startShell("message")
            }
            call_log_content_container -> {
                // A tap on the content area outside the dial pad closes it.
                if (keyboardUtil.isShow) {
                    keyboardUtil.hideAllKeyBoard()
                }
            }
        }
    }

    /**
     * Created and registered in onCreate and unregistered in onDestroy; it reacts to the two
     * message actions.
     */
    private var receiver: BroadcastReceiver? = null

    override fun onDestroy() {
        super.onDestroy()
        receiver?.also {
            // One unregister call removes the receiver from both filters registered in onCreate.
            LocalBroadcastManager.getInstance(context!!).unregisterReceiver(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // "message_get" only turns the red dot on. "message_click_icon" does the same as tapping
        // the message button: it clears the dot and opens the message screen.
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent == null) return
                when (intent.action) {
                    "message_get" -> {
                        showRedDotMessageIcon(true)
                    }
                    "message_click_icon" -> {
                        showRedDotMessageIcon()
                        Router.startShell("message")
                    }
                }
            }

        }
        // The same receiver object is registered twice, once per action.
        LocalBroadcastManager.getInstance(context!!)
            .registerReceiver(receiver!!, IntentFilter("message_get"))

        LocalBroadcastManager.getInstance(context!!)
            .registerReceiver(receiver!!, IntentFilter("message_click_icon"))
    }

    /**
     * The flag is saved to AppPreferences so onResume can restore the icon. The default of false
     * clears the dot.
     */
    private fun showRedDotMessageIcon(showRedDot: Boolean = false) {
        AppPreferences.haveNewMessage = showRedDot
        if (showRedDot) {
            requireView().findViewById<TextView>(R.id.message).background =
                resources.getDrawable(R.drawable.call_log_massage_icon_with_red_dot)
        } else {
            requireView().findViewById<TextView>(R.id.message).background =
                resources.getDrawable(R.drawable.call_log_message_icon_normal)
        }
    }

    override fun onResume() {
        super.onResume()
        // Restores the icon from the saved flag, which may have changed while another screen was
        // open.
        showRedDotMessageIcon(AppPreferences.haveNewMessage)
        //添加列表项到界面上
        if ((Config.callLogAddedItemList?.size ?: 0) > 0) {
            val callLogAddedItemList = Config.callLogAddedItemList
            val adapter = ((recycle_view.adapter) as CallLogListAdapter)
            callLogAddedItemList?.apply {
                var deleteItem: UserDirectory.UserContact? = null
                for (needAdd in this) {
                    for (contact in dataSourceList) {
                        if (contact.userId == needAdd.userId) {
                            deleteItem = contact
                        }
                    }
                    deleteItem?.also {
                        dataSourceList.remove(it)
                        adapter.removeWithoutNotify(it)  //去重
                    }
                }
                adapter.notifyDataSetChanged()
            }

            var list =
                callLogAddedItemList?.map { UserDirectory.UserContact(it) } as ArrayList<UserDirectory.UserContact>
            val dataList = adapter.getDataList()
            // The added items are reversed before going to the front. Added [A, B] becomes [B, A],
            // so the list starts B, A, and the last recorded call is on top.
            list.reverse()
            dataList.addAll(0, list)

            // The list is capped at 500 rows. With 503 rows, subList(500, 503) covers the last
            // three, and those are removed. With exactly 500 rows the sublist is empty, but the
            // adapter is still redrawn.
            if (dataList.size >= 500) {
                val moreData = dataList.subList(500, dataList.size)
                for (moreDatum in moreData) {
                    adapter.removeWithoutNotify(moreDatum)
                }
                adapter.notifyDataSetChanged()
            }
            // The backing list is switched to the adapter's data so later searches and deletes see
            // the merged rows.
            dataSourceList = adapter.getDataList()
            emptyView.setState(EmptyView.Status.DISMISS)
            // Emptied after the merge, so the same additions are not applied again on the next
            // resume.
            Config.callLogAddedItemList?.clear()
        }

        //重新设置备注名
        if ((Config.modifiedItemList?.size ?: 0) > 0) {
            // Each entry yields a pair of userId and the display remark. The remark falls back to
            // nickName when linkUserRemark is empty. Entries stay in the same order as
            // Config.modifiedItemList, so an index into userIds also points at the matching pair.
            val modifyItemList = Config.modifiedItemList?.let {
                // Each entry is stored as a lambda, and the pair is rebuilt on every call: once
                // per entry for userIds and again each time a match is found.
                val idAndRemarkList: MutableList<() -> Pair<String?, String?>> =
                    mutableListOf()
                it.forEach { contact ->
                    idAndRemarkList.add {
                        Pair(
                            contact.userId,
                            if (TextUtils.isEmpty(contact.linkUserRemark)) contact.nickName else contact.linkUserRemark
                        )
                    }
                }

                idAndRemarkList
            }
            // userIds[i] belongs to modifyItemList[i], so the index found below picks the matching
            // remark.
            val userIds: List<String?> = modifyItemList!!.map { it().first }
            val modifiedContacts = arrayListOf<UserDirectory.UserContact>()
            for (userContact in dataSourceList) {
                // Every matching index is applied in order, so if one userId appears twice in the
                // modified list, the later remark wins.
                userIds.forEachIndexed { index, userId ->
                    if (userId == userContact.userId) {
                        userContact.linkUserRemark = modifyItemList[index]().second
                    }
                }
                if (userIds.contains(userContact.userId)) {
                    modifiedContacts.add(userContact)
                }
            }
            // indexOf finds each edited row's index in dataSourceList, which is then used as the
            // adapter position. A -1, for a row not found, is skipped.
            val positions = modifiedContacts.map { dataSourceList.indexOf(it) }
            for (position in positions) {
                if (position == -1) continue
                recycle_view.adapter?.notifyItemChanged(position)
            }
            // Saves the same remark changes to the table, so a reload keeps them.
            callLogViewModel.modifyInfoInTable(Config.modifiedItemList)

        }

        // A clear requested elsewhere is applied once; resetting the flag stops later resumes from
        // wiping entries added since.
        if (Config.cleanCallLog) {
            cleanCallLog()
            emptyView.setState(EmptyView.Status.NO_DATA)

            Config.cleanCallLog = false
        }
    }

}
