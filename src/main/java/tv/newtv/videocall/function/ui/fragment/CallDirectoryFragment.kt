/*
 * Shows the user's contact directory as a letter-grouped list that can be searched, scrolled by an
 * alphabet index, called, renamed and deleted singly or in batches. Contacts come in through the
 * multi-select view model's LiveData and are kept in dataSortedList, the full sorted list; the
 * adapter shows either that list or a filtered copy built from the search text. Edits made
 * elsewhere reach this screen through the shared Config lists and flags, which onResume merges in.
 * The isMutiEdit and isSelectAll flags drive the checkboxes, the header buttons and the activity's
 * bottom delete bar, and they are reset whenever the fragment pauses or a batch delete succeeds.
 */
package tv.newtv.videocall.function.ui.fragment

import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.json.JSONObject

import tv.newtv.call.CallManager
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.extensions.SensorData
import tv.newtv.videocall.base.extensions.gone
import tv.newtv.videocall.base.extensions.hideSoftInput
import tv.newtv.videocall.base.extensions.toastError
import tv.newtv.videocall.base.extensions.visible
import tv.newtv.videocall.base.javathirdpart.customizeView.CircleTextView
import tv.newtv.videocall.base.javathirdpart.dialog.CommonDialog
import tv.newtv.videocall.base.javathirdpart.dialog.extensions.UtilsExtension
import tv.newtv.videocall.base.javathirdpart.dialog.listener.ViewConvertListener
import tv.newtv.videocall.base.javathirdpart.dialog.other.DialogGravity
import tv.newtv.videocall.base.javathirdpart.dialog.other.DialogInitMode
import tv.newtv.videocall.base.javathirdpart.dialog.other.ViewHolder
import tv.newtv.videocall.base.javathirdpart.keyboard.RegexChk
import tv.newtv.videocall.base.javathirdpart.stickyRecyclerView.StickyRecyclerHeadersDecoration
import tv.newtv.videocall.base.model.UserDirectory
import tv.newtv.videocall.base.ui.BaseActivity
import tv.newtv.videocall.base.ui.BaseFragment
import tv.newtv.videocall.base.userdb.Contact
import tv.newtv.videocall.base.view.EmptyView
import tv.newtv.videocall.base.view.LetterIndexView
import tv.newtv.videocall.function.R
import tv.newtv.videocall.function.Router
import tv.newtv.videocall.function.constant.ListStyleEnum
import tv.newtv.videocall.function.di.component
import tv.newtv.videocall.function.ui.adapter.CallDirectoryHeaderAdapter
import tv.newtv.videocall.function.utils.pinyinUtils.FilterUtils
import tv.newtv.videocall.function.utils.pinyinUtils.PinYinUtil
import tv.newtv.videocall.function.view.CustomizeDividerItemDecoration
import tv.newtv.videocall.function.viewmodel.CallDirectoryViewModel
import tv.newtv.videocall.function.viewmodel.MutiSelectViewModel

class CallDirectoryFragment : BaseFragment(), View.OnClickListener {
    private val TAG = this.javaClass.canonicalName

    /**
     * Assigned in recyclerSettings; the adapter observer registered there calls it, so it has to
     * exist before the adapter's first full change.
     */
    private lateinit var headersDecor: StickyRecyclerHeadersDecoration

    private val mCallDirectoryAdapter: CallDirectoryHeaderAdapter by lazy {
        CallDirectoryHeaderAdapter(ListStyleEnum.LIGHT_STYLE)
    }

    /**
     * Kept as a field so the letter index can scroll it straight to a section's first row.
     */
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * The full, pinyin-sorted contact list and the source for searches, select-all and deletes;
     * the adapter may hold only a filtered subset of it.
     */
    var dataSortedList: ArrayList<UserDirectory.UserContact>? = null

    /**
     * isMutiEdit is true while checkboxes and the bottom delete bar are shown; isSelectAll tells
     * whether the last select-all press checked every item.
     */
    private var isMutiEdit = false
    private var isSelectAll = false

    /**
     * Both view models are scoped to this fragment, so they live as long as it does and are shared
     * by every callback in it.
     */
    val mutiSelectViewModel: MutiSelectViewModel by lazy {
        ViewModelProviders.of(this).get(MutiSelectViewModel::class.java)
    }

    val mCallDirectoryViewModel: CallDirectoryViewModel by lazy {
        ViewModelProviders.of(this).get(CallDirectoryViewModel::class.java)
    }

    /**
     * In multi-edit mode Back only leaves edit mode and consumes the event; otherwise the base
     * class decides.
     */
    override fun onBackPressed(): Boolean {
        if (isMutiEdit) {
            clickEditOrFinishButtonAction(true)
            return true
        }
        return super.onBackPressed()
    }

    override fun getLayoutId(): Int {
        return R.layout.call_directory_fragment_layout
    }

    /**
     * Leaving the screen always drops multi-edit, hides the activity's shared delete bar and
     * brings the edit button back, so no selection survives a pause.
     */
    override fun onPause() {
        super.onPause()
        clickEditOrFinishButtonAction(true)
        (activity as BaseActivity).bottomDeleteBar?.gone()
        val editTv = requireView().findViewById<TextView>(R.id.btn_edit)
        editTv.visible()
    }

    /**
     * Each list emitted by the view model replaces dataSortedList; an empty emission only shows
     * the no-data state and greys the edit icon, leaving the old list and adapter rows as they
     * were.
     */
    override fun initData() {
        super.initData()
        mutiSelectViewModel.contactLiveData.observe(this, Observer {
            if (it.size > 0) {
                dataSortedList = it
                refreshDisplayList(dataSortedList)
                requireView().findViewById<EmptyView>(R.id.call_directory_empty)
                    .setState(EmptyView.Status.DISMISS)
                setEditIconByStatus(true)
            } else {
                requireView().findViewById<EmptyView>(R.id.call_directory_empty)
                    .setState(EmptyView.Status.NO_DATA)
                setEditIconByStatus(false)

            }
        })
        // Starts the load whose result arrives in the observer above.
        mutiSelectViewModel.getContactList(false)
    }

    /**
     * Contacts added on another screen wait in Config.addedItemList; they are appended, the whole
     * list is sorted again, and the shared list is cleared so the next resume does not add them a
     * second time.
     */
    override fun onResume() {
        super.onResume()
        /**动态添加新增的联系人数据*/
        if (Config.addedItemList != null
            && Config.addedItemList?.size!! > 0
        ) {
            // A first added contact can arrive before any load has filled the list, so an empty
            // list is created to receive it.
            if (dataSortedList == null) {
                dataSortedList = arrayListOf()
            }
            requireView().findViewById<EmptyView>(R.id.call_directory_empty)
                .setState(EmptyView.Status.DISMISS)
            setEditIconByStatus(true)
            dataSortedList!!.addAll(Config.addedItemList!!)
            dataSortedList = PinYinUtil.getSortList(dataSortedList)
            refreshDisplayList(dataSortedList)
            Config.addedItemList!!.clear()
        }
        /**需要刷新时重新加载通讯录*/
        if (Config.needRefreshCallDirectory) {
            mutiSelectViewModel.getContactList(false)
            Config.needRefreshCallDirectory = false
        }
    }

    override fun initInject() {
        super.initInject()
        component().inject(this)
    }

    /**
     * The empty view starts in the loading state until the first LiveData emission changes it; the
     * setup steps below register the views' listeners.
     */
    override fun initView() {
        super.initView()
        requireView().findViewById<EmptyView>(R.id.call_directory_empty)
            .setState(EmptyView.Status.LOADING)
        requireView().findViewById<EmptyView>(R.id.call_directory_empty)
            .setNoDataText("暂无联系人，请添加联系人")

        bottomDeleteBarSettings()
        recyclerSettings()
        letterIndexViewSettings()
        editTextSettings()
        initListener()
    }

    /**
     * The delete bar belongs to the host activity, so this fragment only installs its click
     * handler; its visibility is set by the edit-mode logic.
     */
    private fun bottomDeleteBarSettings() {
        (activity as BaseActivity).bottomDeleteBar?.setOnClickListener {
            bottomDeleteClickAction()
        }
    }

    /**
     * 设置EditText监听，间隔300ms发射一次，回调参数为EditText控件当前填入的文本
     */
    private fun afterTextChangeEvents(editText: EditText) {
        // Debounce means only the text left standing 300 ms after the last change is handled, so
        // fast typing runs one filter. Debounce emits on a background scheduler, which is why the
        // result is moved back to the main thread before the views are touched. The subscription
        // is handed to addDisposable so it is released along with the fragment.
        addDisposable(RxTextView.afterTextChangeEvents(editText)
            .debounce(300, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The clear icon at the right of the search box is shown only while there is text
                // to clear.
                if (TextUtils.isEmpty(it?.editable().toString())) {
                    requireView().findViewById<ImageView>(R.id.call_directory_search_right_icon).gone()
                } else {
                    requireView().findViewById<ImageView>(R.id.call_directory_search_right_icon)
                        .visible()
                }
                filterData(it?.editable()!!)
            })
    }

    private fun editTextSettings() {
        afterTextChangeEvents(requireView().findViewById(R.id.search_edit))
        editorActions(requireView().findViewById(R.id.search_edit))
    }

    /**
     * Filters a copy of the full list, so searching never changes dataSortedList itself. Example:
     * typing "138" counts as numeric and goes to the number-or-CN finder, while "zh" counts as
     * English letters and goes to the EN finder.
     */
    private fun filterData(s: Editable) {
        val inputStr = s.toString()
        // Empty input restores the full list and resets each item's matchType to 0 before it is
        // shown again.
        if (TextUtils.isEmpty(inputStr)) {
            if (dataSortedList?.isNotEmpty() == true) {
                dataSortedList?.forEach { it.matchType = 0 }
                requireView().findViewById<EmptyView>(R.id.call_directory_empty)
                    .setState(EmptyView.Status.DISMISS)
                refreshDisplayList(dataSortedList)
            } else {
                requireView().findViewById<EmptyView>(R.id.call_directory_empty)
                    .setState(EmptyView.Status.NO_DATA)
            }
            return
        }
        val list = ArrayList<UserDirectory.UserContact>()
        dataSortedList?.let { list.addAll(it) }

        // The branches are checked in order, so input that is both numeric and something else
        // takes the first match; only pure English-letter input uses the EN finder, and all other
        // input falls back to the number-or-CN finder.
        val resultList = when {
            RegexChk.isNumeric(inputStr) -> {
                FilterUtils.findDataByNumberOrCN(list, inputStr)
            }
            RegexChk.isContainChinese(inputStr) -> {
                FilterUtils.findDataByNumberOrCN(list, inputStr)
            }
            RegexChk.isEnglishAlphabet(inputStr) -> {
                FilterUtils.findDataByEN(list, inputStr)
            }
            else -> {
                FilterUtils.findDataByNumberOrCN(list, inputStr)
            }
        }

        // A non-empty result puts the default no-data text back, because a failed search earlier
        // may have replaced it.
        if (!resultList.isNullOrEmpty()) {
            requireView().findViewById<EmptyView>(R.id.call_directory_empty)
                .setNoDataText("暂无联系人，请添加联系人")

            requireView().findViewById<EmptyView>(R.id.call_directory_empty)
                .setState(EmptyView.Status.DISMISS)
            // The edit icon is greyed in both branches, because a search result is not the list
            // that multi-edit works on.
            setEditIconByStatus(false)
        } else {
            requireView().findViewById<EmptyView>(R.id.call_directory_empty)
                .setNoDataText("未搜索到联系人，请重新输入")
            requireView().findViewById<EmptyView>(R.id.call_directory_empty)
                .setState(EmptyView.Status.NO_DATA)
            setEditIconByStatus(false)
        }
        refreshDisplayList(resultList)
    }

    /**
     * Replaces all adapter rows with the given list and hides every checkbox first; a null list is
     * ignored and the old rows stay.
     */
    fun refreshDisplayList(list: ArrayList<UserDirectory.UserContact>?) {
        if (list != null) {
            list.forEach {
                it.showCheckBox = false
            }
            mCallDirectoryAdapter.clear()
            mCallDirectoryAdapter.addAll(list)
        }
    }

    /**
     * Joins the adapter, the sticky letter headers and the dividers to the list view. Item clicks
     * branch on mode: in multi-edit a tap toggles the item's check, otherwise a long press opens
     * the operation dialog and a tap starts a one-to-one call.
     */
    private fun recyclerSettings() {
        mCallDirectoryAdapter.addAll(dataSortedList)
        layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.directory_list).layoutManager = layoutManager
        headersDecor = StickyRecyclerHeadersDecoration(
            mCallDirectoryAdapter
        )
        requireView().findViewById<RecyclerView>(R.id.directory_list).addItemDecoration(headersDecor)
        requireView().findViewById<RecyclerView>(R.id.directory_list).addItemDecoration(
            CustomizeDividerItemDecoration(
                context!!,
                resources.getDrawable(R.drawable.light_style_divider_shape)
            )
        )
        mCallDirectoryAdapter.setOnItemClickListener(object : CallDirectoryHeaderAdapter.OnItemClickListener {
            override fun onItemClick(
                isLongClick: Boolean,
                view: View?,
                position: Int,
                itemData: UserDirectory.UserContact
            ) {
                // 收起输入法
                hideSoftInput()

                if (isMutiEdit) {
                    itemData.isChecked = !itemData.isChecked
                    // 多选状态下，选框状态改变，局部更新Item
                    mCallDirectoryAdapter.notifyItemChanged(position, itemData)
                } else {
                    if (isLongClick) {
                        showOperationDialog(position, view!!, itemData)
                    } else {
                        // The click may arrive after the fragment has been detached, in which case
                        // there is no context to start a call with.
                        if (null == context) {
                            return
                        }
                        CallManager.startCallSingleOne(this@CallDirectoryFragment.context!!, Contact(itemData), "通讯录")
                    }
                }
            }
        })

        // Sticky headers are cached by the decoration, so a full data change must clear them or
        // stale letters would be drawn over the new rows.
        mCallDirectoryAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                headersDecor.invalidateHeaders()
            }
        })

        // Any scroll state change hides the keyboard, so scrolling the list closes the search
        // input.
        requireView().findViewById<RecyclerView>(R.id.directory_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                hideSoftInput()
            }
        })

        requireView().findViewById<RecyclerView>(R.id.directory_list).adapter = mCallDirectoryAdapter
    }

    /**
     * A small popup anchored on the long-pressed row offers renaming or deleting that one contact.
     * The delete path closes the popup, shows loading, and on server success removes the row
     * locally through deleteItem; on failure it hides loading and shows the error.
     */
    private fun showOperationDialog(position: Int, v: View, itemData: UserDirectory.UserContact) {
        if (null == activity) {
            return
        }
        val commonDialog = CommonDialog()
        commonDialog.dialogOptions.run {
            setUnLeak(true)
            setWidth(UtilsExtension.dp2px(resources, 240F))
            setHeight(UtilsExtension.dp2px(resources, 120F))
            setLayoutId(R.layout.call_directory_long_click_dialog_layout)
            setInitMode(DialogInitMode.NORMAL)
            setGravityAsView(DialogGravity.CENTER_CENTER)

            setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: CommonDialog) {
                    // The rename dialog is opened before this popup is dismissed, and it is
                    // anchored on the same row view.
                    holder.setOnClickListener(R.id.modify_nick_name) {
                        if (canClick) {
                            showModifyNickNameDialog(position, itemData, v)
                            dialog.dismiss()
                        }
                    }.setOnClickListener(R.id.delete) {
                        if (canClick) {
                            dialog.dismiss()
                            showLoading(activity?.supportFragmentManager)
                            mCallDirectoryViewModel.batchDelContact(arrayOf(itemData.userId), {
                                deleteItem(position, itemData)
                                hideLoading()
                                Toast.makeText(requireActivity(), "删除成功", Toast.LENGTH_SHORT).show()
                            }, { code, errorMsg, desc ->
                                hideLoading()
                                toastError(code, errorMsg, desc)
                            })
                        }
                    }
                }
            })
            commonDialog.showOnView(activity!!.supportFragmentManager, v)
        }
    }

    /**
     * Edits the contact's remark in a full-width bar with no dim, placed slightly above the
     * anchored row. The avatar shows the last character of the remark if one exists, else of the
     * nickname, and the field is filled with the same name. An empty entry is refused and an
     * unchanged one only closes the dialog. Example: the remark is empty and the nickname is "Li
     * Lei", so the field shows "Li Lei" and the avatar shows "i".
     */
    fun showModifyNickNameDialog(position: Int, itemData: UserDirectory.UserContact, v: View) {
        val commonDialog = CommonDialog()
        commonDialog.dialogOptions.run {
            setUnLeak(true)
            setFullHorizontal(true)
            setHeight(UtilsExtension.dp2px(resources, 62F))
            setOffsetY(-UtilsExtension.dp2px(resources, 25F))
            setLayoutId(R.layout.call_directory_modify_nick_name_dialog_layout)
            setInitMode(DialogInitMode.NORMAL)
            setGravityAsView(DialogGravity.CENTER_CENTER)
            setDimAmount(0F)
            setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: CommonDialog) {
                    val avatar = holder.getView<View>(R.id.avatar) as CircleTextView
                    avatar.backColor = Color.parseColor(itemData.avatarColor)
                    avatar.myTextColor = Color.WHITE
                    avatar.text = itemData.nickName?.takeLast(1)

                    val editText = holder.getView(R.id.edit_nick_name) as EditText?
                    editText?.setText(itemData.nickName)
                    editText?.setSelection(editText.text.length)
                    if (!TextUtils.isEmpty(itemData.linkUserRemark)) {
                        avatar.text = itemData.linkUserRemark!!.substring(itemData.linkUserRemark!!.length - 1)
                        editText?.setText(itemData.linkUserRemark)
                    }
                    holder.setOnClickListener(R.id.edit_finish) {
                        if (canClick) {
                            if (TextUtils.isEmpty(editText?.text)) {
                                Toast.makeText(requireActivity(), "不能为空", Toast.LENGTH_SHORT).show()
                                return@setOnClickListener
                            }
                            // The name shown today is the remark if set, otherwise the nickname;
                            // only a change from that name is sent to the server.
                            val oldNickName = if (TextUtils.isEmpty(itemData.linkUserRemark)) {
                                itemData.nickName
                            } else {
                                itemData.linkUserRemark
                            }
                            if (TextUtils.equals(editText?.text, oldNickName)) {
                                dialog.dismiss()
                            } else {
                                dialog.dismiss()
                                showLoading(activity?.supportFragmentManager)
                                // After the server accepts, the item is removed, added again and
                                // the list is sorted again, so it moves to the letter group of its
                                // new remark. The local table is updated too, and the item is
                                // recorded in Config.modifiedItemList for other screens to pick
                                // up.
                                mCallDirectoryViewModel.remarkLinkUser(itemData.userId, editText?.text.toString(), {
                                    itemData.linkUserRemark = editText?.text.toString()
                                    dataSortedList?.remove(itemData)
                                    dataSortedList?.add(itemData)
                                    dataSortedList = PinYinUtil.getSortList(dataSortedList)
                                    refreshDisplayList(dataSortedList)
                                    /**修改数据库*/
                                    mutiSelectViewModel.upDateRemarkInTable(itemData, editText?.text.toString())
                                    /**记录修改的Item*/
                                    Config.modifiedItemList?.add(itemData)
                                    hideLoading()
                                }, { code, errorMsg, desc ->
                                    hideLoading()
                                    toastError(code, errorMsg, desc)
                                })
                            }
                        }
                    }
                }
            })
            commonDialog.showOnView(activity!!.supportFragmentManager, v)
        }
    }

    /**
     * Runs after a single delete has succeeded on the server; it does nothing unless the item was
     * still in the full list. Clearing the search text also triggers the debounced filter, which
     * reloads the adapter from the full list.
     */
    fun deleteItem(position: Int, itemData: UserDirectory.UserContact) {
        val adapter: CallDirectoryHeaderAdapter? =
            requireView().findViewById<RecyclerView>(R.id.directory_list).adapter as? CallDirectoryHeaderAdapter
        if (dataSortedList?.remove(itemData) != true) return
        requireView().findViewById<EditText>(R.id.search_edit).setText("")
        hideSoftInput()
        // The local table row is removed only in the branch where the list is not yet empty.
        if (dataSortedList?.size == 0) {
            requireView().findViewById<EmptyView>(R.id.call_directory_empty)
                .setState(EmptyView.Status.NO_DATA)
            setEditIconByStatus(false)
        } else {
            adapter?.notifyItemChanged(position)
            /**删除数据库条目*/
            mutiSelectViewModel.deleteItemFromTable(itemData)
            setEditIconByStatus(true)
        }
    }

    /**
     * Dragging on the alphabet index scrolls the list so that the first row of the touched
     * letter's section sits at the top; release does nothing.
     */
    private fun letterIndexViewSettings() {
        requireView().findViewById<LetterIndexView>(R.id.right_letter_index)
            .setOnTouchLetterListener(object : LetterIndexView.OnTouchLetterListener {
                override fun moveUp() {
                }

                override fun moveDown(position: Int, letter: String) {
                    hideSoftInput()
                    val adapter = requireView().findViewById<RecyclerView>(R.id.directory_list).adapter as CallDirectoryHeaderAdapter
                    val firstVisibleItemPosition =
                        adapter.getPositionForSection(letter.toCharArray()[0])
                    layoutManager.scrollToPositionWithOffset(firstVisibleItemPosition, 0)
                }
            })
    }

    /**
     * All these views share the single onClick handler below.
     */
    private fun initListener() {
        requireView().findViewById<TextView>(R.id.btn_edit).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_selectAll).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_edit_finish).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btn_add_contact).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.search_cancel).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.call_directory_search_right_icon).setOnClickListener(this)
    }

    /**
     * The events are subscribed with an empty handler, so IME actions from the search box do
     * nothing here.
     */
    private fun editorActions(editText: EditText) {
        addDisposable(RxTextView.editorActions(editText)
            .subscribe { })
    }

    /**
     * Edit mode shows select-all and finish in place of edit and add; leaving it does the reverse.
     */
    private fun switchButtonVisibilityStatus(isMutiEdit: Boolean) {
        when (isMutiEdit) {
            true -> {
                requireView().findViewById<TextView>(R.id.btn_selectAll).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.btn_edit).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.btn_edit_finish).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.btn_add_contact).gone()
            }
            false -> {
                requireView().findViewById<TextView>(R.id.btn_selectAll).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.btn_edit).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.btn_edit_finish).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.btn_add_contact).visible()
            }
        }
    }

    /**
     * One routine both enters/leaves edit mode (edit button) and force-exits it (finish button,
     * Back, pause, after a batch delete). With the edit button and isMutiEdit false, each item
     * gets showCheckBox true and isMutiEdit becomes true, so checkboxes and the delete bar appear;
     * pressing it again reverses this. The finish path always hides and unchecks all items and
     * resets select-all.
     */
    private fun clickEditOrFinishButtonAction(isFinishButton: Boolean) {
        // The edit button does nothing when there are no contacts; this, not the greyed icon, is
        // what blocks entering edit mode.
        if (!isFinishButton) {
            if (dataSortedList == null || dataSortedList?.size == 0) {
                return
            }
        }

        val adapter =
            requireView().findViewById<RecyclerView>(R.id.directory_list).adapter as CallDirectoryHeaderAdapter

        dataSortedList?.forEach {
            if (isFinishButton) {
                it.showCheckBox = false
            } else {
                // showCheckBox is set from the old flag value, because the flag is flipped only
                // afterwards.
                it.showCheckBox = !isMutiEdit
            }

            if (isFinishButton) {
                it.isChecked = false
            }
        }

        if (isFinishButton) {
            requireView().findViewById<TextView>(R.id.btn_selectAll).text = "全选"
            isSelectAll = false
            isMutiEdit = false
        } else {
            isMutiEdit = !isMutiEdit
        }
        switchButtonVisibilityStatus(isMutiEdit)
        adapter.notifyDataSetChanged()

        // A safe cast is used here, so a host that is not a BaseActivity simply has no bar to show
        // or hide.
        val bottomDeleteBar =  (activity as? BaseActivity)?.bottomDeleteBar
        if (isMutiEdit) {
            bottomDeleteBar?.visible()
        } else {
            bottomDeleteBar?.gone()
        }
    }

    /**
     * Sets every contact's check to the opposite of the current select-all state, then flips that
     * state; the button label names the action its next press will take.
     */
    private fun switchSelectAllStatus() {
        val adapter =
            requireView().findViewById<RecyclerView>(R.id.directory_list).adapter as CallDirectoryHeaderAdapter
        dataSortedList!!.forEach {
            it.isChecked = !isSelectAll
        }
        if (isSelectAll) {
            requireView().findViewById<TextView>(R.id.btn_selectAll).text = "全选"
        } else {
            requireView().findViewById<TextView>(R.id.btn_selectAll).text = "反选"
        }
        isSelectAll = !isSelectAll
        adapter.notifyDataSetChanged()
    }

    /**
     * Deletes the checked rows that the adapter currently shows, which can be a search subset, in
     * one server call with their user ids. On success they are removed from the full list, the
     * display is refreshed, the search text is cleared and edit mode is forced off before the
     * empty state is checked.
     */
    private fun bottomDeleteClickAction() {
        val deleteContactList = mCallDirectoryAdapter.dataList.filter { it.isChecked }
        // With nothing checked, a prompt is shown and no request is sent.
        if (deleteContactList.isEmpty()) {
            Toast.makeText(requireActivity(), "请选择要删除的联系人", Toast.LENGTH_SHORT).show()
            return
        }
        val deleteList = deleteContactList.map {
            it.userId
        }.toTypedArray()

        showLoading(activity?.supportFragmentManager)
        mCallDirectoryViewModel.batchDelContact(deleteList, {
            hideLoading()
            dataSortedList?.removeAll(deleteContactList)
            refreshDisplayList(dataSortedList)
            requireView().findViewById<EditText>(R.id.search_edit).setText("")
            clickEditOrFinishButtonAction(true)
            if (dataSortedList != null) {
                if (dataSortedList?.size == 0) {
                    requireView().findViewById<EmptyView>(R.id.call_directory_empty)
                        .setState(EmptyView.Status.NO_DATA)
                    setEditIconByStatus(false)
                } else {
                    setEditIconByStatus(true)
                }
            } else {
                setEditIconByStatus(true)
            }
            Toast.makeText(requireActivity(), "删除成功", Toast.LENGTH_SHORT).show()

        }, { code, errorMsg, desc ->
            hideLoading()
            toastError(code, errorMsg, desc)
        })
    }

    /**
     * 无数据或正在搜索时，通讯录编辑按钮显示为不可用图标
     */
    private fun setEditIconByStatus(clickable: Boolean) {
        if (clickable) {
            requireView().findViewById<TextView>(R.id.btn_edit)
                .setBackgroundResource(R.drawable.call_directory_right_top_edit_icon)
        } else {
            requireView().findViewById<TextView>(R.id.btn_edit)
                .setBackgroundResource(R.drawable.call_directory_right_top_edit_unable_icon)
        }
    }

    /**
     * Each branch looks up a view by id and compares it with the clicked view by equality; the
     * first match wins.
     */
    override fun onClick(v: View) {
        when (v) {
            requireView().findViewById<TextView>(R.id.btn_edit) -> {
                clickEditOrFinishButtonAction(false)
            }
            requireView().findViewById<TextView>(R.id.btn_selectAll) -> {
                switchSelectAllStatus()
            }
            requireView().findViewById<TextView>(R.id.btn_edit_finish) -> {
                clickEditOrFinishButtonAction(true)
            }
            requireView().findViewById<TextView>(R.id.btn_add_contact) -> {
                // The add-contact tap is first logged as an analytics event with its entry point,
                // then routes to the add screen; anything added there comes back through
                // Config.addedItemList in onResume.
                SensorData.track("ContactAdd", JSONObject().put("addMethod", "通讯录页添加"))
                Router.startShell("add_contact")
            }
            // Cancel clears the query, hides the clear icon and closes the keyboard; the debounced
            // listener then shows the full list again.
            requireView().findViewById<TextView>(R.id.search_cancel) -> {
                requireView().findViewById<EditText>(R.id.search_edit).text.clear()
                requireView().findViewById<ImageView>(R.id.call_directory_search_right_icon).gone()
                hideSoftInput()
            }
            // The clear icon empties the query but leaves the keyboard open for new input.
            requireView().findViewById<ImageView>(R.id.call_directory_search_right_icon) -> {
                requireView().findViewById<EditText>(R.id.search_edit).text.clear()
                requireView().findViewById<ImageView>(R.id.call_directory_search_right_icon).gone()
            }
        }
    }
}
