/*
 * Shows the user's contacts in a sticky-header list with letter indexing and search, lets the user
 * tick several contacts, and then returns or acts on that selection depending on where the screen
 * was opened from. ARouter injection fills the launch fields. The ViewModel's contact LiveData
 * supplies the list, which is pre-ticked from defaultSelectedList, pruned by deleteList and kept
 * as dataSortedList, the unfiltered source for every search. Each contact's isChecked flag is
 * shared by the list adapter and the bottom MutiCallSelectView, so every toggle updates both. The
 * bottom bar's getSelectList is what the finish button sends on, and whereFrom must be injected
 * before any item click or finish tap reads it.
 */
package tv.newtv.videocall.function.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import tv.newtv.call.CallManager
import tv.newtv.call.VideoCallActivity
import tv.newtv.videocall.base.extensions.hideSoftInput
import tv.newtv.videocall.base.javathirdpart.keyboard.RegexChk
import tv.newtv.videocall.base.javathirdpart.stickyRecyclerView.StickyRecyclerHeadersDecoration
import tv.newtv.videocall.base.model.UserDirectory
import tv.newtv.videocall.base.ui.BaseActivity
import tv.newtv.videocall.base.userdb.Contact
import tv.newtv.videocall.base.view.EmptyView
import tv.newtv.videocall.base.view.LetterIndexView
import tv.newtv.videocall.function.R
import tv.newtv.videocall.function.constant.ListStyleEnum
import tv.newtv.videocall.function.ui.adapter.CallDirectoryHeaderAdapter
import tv.newtv.videocall.function.ui.fragment.EstablishNewAppointmentFragment
import tv.newtv.videocall.function.utils.pinyinUtils.FilterUtils
import tv.newtv.videocall.function.view.CustomizeDividerItemDecoration
import tv.newtv.videocall.function.view.MutiCallSelectView
import tv.newtv.videocall.function.viewmodel.MutiSelectViewModel

class MultiSelectActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Intent extra keys; they match the literal keys the ARouter injector reads into the
         * fields below.
         */
        const val MAX_SELECT_SIZE = "max_select_size"
        const val WHERE_FROM = "where_from"
        const val DEFAULT_SELECTED_LIST = "default_select"
        const val DELETE_SELECTED_LIST = "delete_list"
        /**
         * Accepted values of whereFrom; each picks a branch in onFinishClickAction, and all three
         * turn on the maxSize limit for item clicks.
         */
        const val FROM_APPOINTMENT = "appointment"
        const val FROM_CALLING_INVITE = "calling_invite"
        const val FROM_MULTI_CALL = "muti_call"
    }

    /**
     * Selection cap, 29 unless the launch intent supplies max_select_size.
     */
    @JvmField
    var maxSize: Int = 29
    /**
     * Set by the injector only when the intent carries where_from; reading it while unset throws.
     */
    lateinit var whereFrom: String
    @JvmField
    var defaultSelectedList: ArrayList<UserDirectory.UserContact>? = null
    @JvmField
    var deleteList: ArrayList<UserDirectory.UserContact>? = null

    private lateinit var layoutManager: LinearLayoutManager
    private val mCallDirectoryAdapter: CallDirectoryHeaderAdapter by lazy {
        CallDirectoryHeaderAdapter(
            ListStyleEnum.DARK_STYLE
        )
    }
    private lateinit var headersDecor: StickyRecyclerHeadersDecoration
    private val mutiSelectViewModel: MutiSelectViewModel by lazy {
        ViewModelProviders.of(this)
            .get(MutiSelectViewModel::class.java)
    }
    /**
     * Full, unfiltered contact list from the last LiveData emission; null until data arrives, so
     * any search before that changes nothing.
     */
    private var dataSortedList: ArrayList<UserDirectory.UserContact>? = null

    override fun getStatusBarColor(): Int {
        return Color.parseColor("#222329")
    }

    override fun showToolbar(): Boolean = false
    override fun getLayoutId(): Int {
        return R.layout.muti_select_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Pan the window instead of resizing it when the soft keyboard opens
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        super.initView()
        // Stays in the loading state until the contact observer switches it to DISMISS or NO_DATA.
        findViewById<EmptyView>(R.id.muti_select_empty_view).setState(EmptyView.Status.LOADING)
        recyclerSettings()
        mutiSelectViewSettings()
        letterIndexViewSettings()
        editTextSettings()
        initListener()
    }

    private fun mutiSelectViewSettings() {
        findViewById<MutiCallSelectView>(R.id.muti_call_select_list).setClickListener(object :
            MutiCallSelectView.OnClickListener {
            // Unticking from the bottom bar: the bar drops the item, the shared flag is cleared,
            // and the whole list is redrawn because the item's row position is not known here.
            override fun onItemClick(v: View?, position: Int, itemData: UserDirectory.UserContact) {
                //取消勾选事件
                findViewById<MutiCallSelectView>(R.id.muti_call_select_list).updateMutiList(
                    itemData
                )
                itemData.isChecked = false
                mCallDirectoryAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun initListener() {
        findViewById<FrameLayout>(R.id.back).setOnClickListener(this)
        findViewById<TextView>(R.id.edit_text_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.finish).setOnClickListener(this)
    }

    // editText EditorActions
    private fun editorActions(editText: EditText) {
        addDisposable(
            RxTextView.editorActions(editText)
                .subscribe {

                }
        )

    }

    // editText TextChangeEvents
    private fun afterTextChangeEvents(editText: EditText) {
        addDisposable(
            RxTextView.afterTextChangeEvents(editText)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    filterData(it.editable()!!)
                })
        )
    }

    /**
     * A null list leaves the current rows untouched; otherwise the adapter's contents are fully
     * replaced.
     */
    private fun refreshDisplayList(list: ArrayList<UserDirectory.UserContact>?) {
        list?.let {
            mCallDirectoryAdapter.clear()
            mCallDirectoryAdapter.addAll(it)
        }
    }

    private fun filterData(s: Editable) {
        val filterStr: String = s.toString()

        val filterData: ArrayList<UserDirectory.UserContact>?
        if (TextUtils.isEmpty(filterStr)) {
            dataSortedList?.let {
                for (contact in it) {
                    contact.matchType = 0
                }
                refreshDisplayList(dataSortedList)
            }
            return
        }
        // The filter gets its own ArrayList copy, so dataSortedList keeps every contact; the
        // contact objects themselves are still shared.
        val filterDataList = ArrayList<UserDirectory.UserContact>()


        dataSortedList?.let {
            filterDataList.addAll(it)
        }
        // Numeric, Chinese and unmatched input all use findDataByNumberOrCN; only input RegexChk
        // accepts as English letters uses findDataByEN.
        filterData = if (RegexChk.isNumeric(filterStr)) {
            // 输入匹配数字
            FilterUtils.findDataByNumberOrCN(
                filterDataList, filterStr
            )
        } else if (RegexChk.isContainChinese(filterStr)) {
            // 输入匹配中文
            FilterUtils.findDataByNumberOrCN(
                filterDataList, filterStr
            )
        } else if (RegexChk.isEnglishAlphabet(filterStr)) {
            // 输入匹配英文
            FilterUtils.findDataByEN(
                filterDataList,
                filterStr
            )
        } else {
            FilterUtils.findDataByNumberOrCN(
                filterDataList, filterStr
            )
        }
        refreshDisplayList(filterData)
    }

    private fun editTextSettings() {
        afterTextChangeEvents(findViewById(R.id.search_edit))
        editorActions(findViewById(R.id.search_edit))
    }


    private fun letterIndexViewSettings() {
        findViewById<LetterIndexView>(R.id.right_letter_index).setOnTouchLetterListener(object :
            LetterIndexView.OnTouchLetterListener {
            override fun moveUp() {

            }

            // The first character of the touched letter is mapped by the adapter to its section's
            // first row, which scrollToPositionWithOffset then places at the top of the list.
            override fun moveDown(position: Int, letter: String) {
                hideSoftInput()
                val mRecycler = findViewById<RecyclerView>(R.id.directory_list)
                (mRecycler.adapter as CallDirectoryHeaderAdapter).run {
                    val index = getPositionForSection(letter.toCharArray()[0])
                    layoutManager.scrollToPositionWithOffset(index, 0)
                }
            }
        })
    }

    private fun updateBottomSelectBar(itemData: UserDirectory.UserContact) {
        findViewById<MutiCallSelectView>(R.id.muti_call_select_list).updateMutiList(
            itemData
        )
    }

    private fun recyclerSettings() {
        mCallDirectoryAdapter.addAll(dataSortedList)
        layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.directory_list).layoutManager = layoutManager
        // Sticky headers are computed from the adapter; the data observer below invalidates them
        // whenever the data set changes so headers match the new rows.
        headersDecor = StickyRecyclerHeadersDecoration(mCallDirectoryAdapter)

        findViewById<RecyclerView>(R.id.directory_list).addItemDecoration(headersDecor)
        // Add decoration for dividers between list items

        findViewById<RecyclerView>(R.id.directory_list).addItemDecoration(
            CustomizeDividerItemDecoration(
                this,
                resources.getDrawable(R.drawable.dark_style_divider_shape)
            )
        )
        mCallDirectoryAdapter.setOnItemClickListener(object : CallDirectoryHeaderAdapter
        .OnItemClickListener {
            override fun onItemClick(
                isLongClick: Boolean,
                view: View?,
                position: Int,
                itemData: UserDirectory.UserContact
            ) {
                hideSoftInput()
                val selectList =
                    findViewById<MutiCallSelectView>(R.id.muti_call_select_list).getSelectList()
                // For the three known origins a click is refused once the bar already holds
                // maxSize contacts; e.g. with maxSize 29 and 29 selected, the toast is shown and
                // nothing toggles.
                if ((whereFrom == FROM_APPOINTMENT || whereFrom == FROM_CALLING_INVITE ||
                            whereFrom == FROM_MULTI_CALL)
                    && selectList != null && selectList.size == maxSize
                ) {
                    Toast.makeText(this@MultiSelectActivity, "成员超过限制", Toast
                        .LENGTH_SHORT)
                        .show()
                } else {
                    // The flag is flipped first so the bar sees the new state, then only this row
                    // is redrawn, with itemData as the change payload.
                    itemData.isChecked = !itemData.isChecked
                    updateBottomSelectBar(itemData)
                    mCallDirectoryAdapter.notifyItemChanged(position, itemData)
                }
            }
        })
        mCallDirectoryAdapter.registerAdapterDataObserver(object : RecyclerView
        .AdapterDataObserver() {

            // Fires on notifyDataSetChanged, which the unticking path in the bottom bar uses, so
            // headers are rebuilt there too.
            override fun onChanged() {
                headersDecor.invalidateHeaders()
            }
        })
        findViewById<RecyclerView>(R.id.directory_list).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any scroll state change, including the start of a drag, dismisses the keyboard.
                hideSoftInput()
            }
        })
        findViewById<RecyclerView>(R.id.directory_list).adapter = mCallDirectoryAdapter
    }

    override fun initInject() {
        super.initInject()
        // Fills maxSize, whereFrom, defaultSelectedList and deleteList from the launch intent.
        ARouter.getInstance().inject(this)
    }

    override fun initData() {
        super.initData()
        mutiSelectViewModel.contactLiveData.observe(this, Observer<ArrayList<UserDirectory
        .UserContact>> { list ->
            if (list!!.size > 0) {
                // Each preselected contact is matched against every loaded contact by userId; the
                // copied avatarColor makes the loaded entry carry the preselected contact's color.
                if (defaultSelectedList != null && defaultSelectedList!!.size > 0) {
                    for (contact in defaultSelectedList!!) {
                        for (user in list) {
                            if (user.userId == contact.userId) {
                                user.isChecked = true
                                user.avatarColor = contact.avatarColor
                            }
                        }
                    }
                }

                // Matches are collected first and removed afterwards, because removing from list
                // while the loops iterate over it would throw ConcurrentModificationException.
                val existedContacts = ArrayList<UserDirectory.UserContact>()
                if (deleteList != null && deleteList?.size!! > 0) {
                    for (contact in deleteList!!) {
                        for (user in list) {
                            if (user.userId == contact.userId) {
                                existedContacts.add(user)
                            }
                        }
                    }
                }
                list.removeAll(existedContacts)

                // The same list object is stored, so the isChecked flags set above are what later
                // searches and the bottom bar see.
                dataSortedList = list

                // The bar receives the whole pruned list with the default selections already
                // ticked.
                findViewById<MutiCallSelectView>(R.id.muti_call_select_list).initMutiList(list)
                refreshDisplayList(list)
                findViewById<EmptyView>(R.id.muti_select_empty_view).setState(EmptyView.Status
                    .DISMISS)
            } else {
                // An empty load switches the placeholder to the no-data state and styles it for
                // the dark screen.
                findViewById<EmptyView>(R.id.muti_select_empty_view).setState(EmptyView.Status
                    .NO_DATA)
                findViewById<EmptyView>(R.id.muti_select_empty_view).setNoDataText("暂无数据，请您进入通讯录添加联系人")
                findViewById<EmptyView>(R.id.muti_select_empty_view).setNoDataTextColor("#898989")
                findViewById<EmptyView>(R.id.muti_select_empty_view).setNoDataBackColor("#222329")
                findViewById<EmptyView>(R.id.muti_select_empty_view).setNoDataIcon(
                    resources
                        .getDrawable
                            (R
                                .drawable
                                .multi_select_no_data_icon)
                )
            }
        })
        // Starts the load whose result the observer above handles.
        mutiSelectViewModel.getContactList(true)
    }

    private fun onFinishClickAction() {
        val selectList = findViewById<MutiCallSelectView>(R.id.muti_call_select_list).getSelectList()
        // Nothing is sent on while the bar holds no selection; a toast asks the user to pick
        // contacts.
        if (selectList == null || selectList.size == 0) {
            Toast.makeText(this, "请选择好友", Toast.LENGTH_SHORT).show()
            return
        }

        when (whereFrom) {
            FROM_CALLING_INVITE -> {
                // Selected contacts are converted to Contact objects and wrapped in IntentParams;
                // VideoCallActivity.REQUEST_CODE is passed as the result code.
                val intent = Intent()
                val contactList = ArrayList<Contact>()
                for (userContact in selectList) {
                    contactList.add(Contact(userContact))
                }
                intent.putExtra("select_list", VideoCallActivity.IntentParams(contactList))
                setResult(VideoCallActivity.REQUEST_CODE, intent)
                finish()
            }
            FROM_APPOINTMENT -> {
                val intent = Intent()
                // The appointment caller receives the UserContact list unchanged as a parcelable
                // extra.
                intent.putParcelableArrayListExtra("select_list", selectList)
                setResult(EstablishNewAppointmentFragment.REQUEST_CODE, intent)
                finish()
            }
            FROM_MULTI_CALL -> {
                // Starts the multi-party call straight from here; unlike the other two branches,
                // this one does not finish the activity.
                val contactList = ArrayList<Contact>()
                for (userContact in selectList) {
                    contactList.add(Contact(userContact))
                }
                CallManager.startCallSomeone(this@MultiSelectActivity, contactList)
            }
            else -> {
            }
        }
    }

    override fun onClick(v: View?) {
        // The clicked view is matched by looking each listened view up again by id.
        if (v == findViewById<FrameLayout>(R.id.back)) {
            finish()
        } else if (v == findViewById<TextView>(R.id.finish)) {
            onFinishClickAction()
        } else if (v == findViewById<TextView>(R.id.edit_text_cancel)) {
            // Clearing the text also fires the debounced text watcher, which restores the full
            // list about 500 ms later.
            findViewById<EditText>(R.id.search_edit).text.clear()
            findViewById<EditText>(R.id.search_edit).clearFocus()
            hideSoftInput()
        }
    }

}
