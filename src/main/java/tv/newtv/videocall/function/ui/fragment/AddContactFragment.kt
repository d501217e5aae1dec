/*
 * Lets the user find people to add from the phone's contacts or from a single search result.
 * initView checks the READ_CONTACTS permission; the permission dialog and the EasyPermissions
 * callbacks all go through showLayoutByPermission. With the permission, contacts are read on a
 * worker thread and delivered through the view model's contactListLiveData into a sticky-header
 * list, which a debounced numeric search field filters. Without it, a single result row filled
 * from searchLiveData replaces the list. The full contact list is kept in dataSourceList, and each
 * row's button opens either the add-contact confirmation or the share dialog, depending on the
 * contact's joined flag.
 */
package tv.newtv.videocall.function.ui.fragment

import com.socks.library.KLog
import android.Manifest
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlin.concurrent.thread

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

import tv.newtv.videocall.base.BootGuide
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.constant.Constant
import tv.newtv.videocall.base.extensions.gone
import tv.newtv.videocall.base.extensions.hideSoftInput
import tv.newtv.videocall.base.extensions.visible
import tv.newtv.videocall.base.javathirdpart.customizeView.CircleTextView
import tv.newtv.videocall.base.javathirdpart.dialog.CommonDialog
import tv.newtv.videocall.base.javathirdpart.dialog.extensions.UtilsExtension
import tv.newtv.videocall.base.javathirdpart.dialog.listener.ViewConvertListener
import tv.newtv.videocall.base.javathirdpart.dialog.other.DialogGravity
import tv.newtv.videocall.base.javathirdpart.dialog.other.DialogInitMode
import tv.newtv.videocall.base.javathirdpart.shareUtils.ShareUtils
import tv.newtv.videocall.base.javathirdpart.stickyRecyclerView.StickyRecyclerHeadersDecoration
import tv.newtv.videocall.base.ui.BaseFragment
import tv.newtv.videocall.base.view.EmptyView
import tv.newtv.videocall.function.R
import tv.newtv.videocall.function.model.LocalContact
import tv.newtv.videocall.function.model.SearchContact
import tv.newtv.videocall.function.ui.adapter.LocalContactListAdapter
import tv.newtv.videocall.function.utils.pinyinUtils.FilterUtils
import tv.newtv.videocall.function.view.CustomizeDividerItemDecoration
import tv.newtv.videocall.function.viewmodel.AddContactViewModel

class AddContactFragment : BaseFragment(), View.OnClickListener, EasyPermissions.PermissionCallbacks {
    internal val TAG = javaClass.canonicalName
    /**
     * Debounce window in milliseconds for the search field.
     */
    private val DEBOUNCE_INTERVAL = 500
    private val localContactListAdapter by lazy { LocalContactListAdapter() }
    /**
     * Holds the last non-empty list delivered by contactListLiveData, and filterData always
     * filters from it, so an empty emission keeps the previous contacts.
     */
    private var dataSourceList: ArrayList<LocalContact> = ArrayList()
    internal val addContactViewModel by lazy {
        ViewModelProviders.of(this).get(
            AddContactViewModel::class.java
        )
    }

    /**
     * Set on every contactListLiveData emission, including an empty one.
     */
    internal var hasGotData = false
    internal var permissionsGranted = false

    override fun getLayoutId(): Int {
        return R.layout.add_contact_fragment_layout
    }

    override fun initView() {
        super.initView()
        // The empty view stays hidden until showLayoutByPermission makes it visible, so nothing
        // flashes before the permission state is known.
        requireView().findViewById<EmptyView>(R.id.emptyView).gone()
        requireView().findViewById<EmptyView>(R.id.emptyView).setNoDataText("无搜索结果，对方可能未注册视频通话，可邀请您的好友下载app注册")
        // May call showLayoutByPermission right away when the permission is already held, so it
        // runs before the click listeners and the search field are set up.
        checkContactPermissions()
        initListener()
        editSettings()
    }

    private fun checkContactPermissions() {
        activity ?: return
        val ctx = context ?: return
        val perms = arrayOf(Manifest.permission.READ_CONTACTS)
        // With the single permission in the array, joining with an empty separator yields exactly
        // that permission name.
        if (!EasyPermissions.hasPermissions(ctx, perms.joinToString(""))) {
            showContactPermissionDialog(perms)
        } else {
            permissionsGranted = true
            showLayoutByPermission(permissionsGranted)
        }

    }

    /**
     * Returns without a dialog when the fragment has no activity or perms is null. The dialog's
     * layout is converted by a listener that is given the dialog, this fragment and the
     * permissions.
     */
    private fun showContactPermissionDialog(perms: Array<String>?) {
        activity ?: return
        perms ?: return
        CommonDialog().apply {
            dialogOptions.apply {
                unLeak = true
                width = UtilsExtension.dp2px(this@AddContactFragment.resources, 280F)
                height = UtilsExtension.dp2px(this@AddContactFragment.resources, 235F)
                // Both cancel flags are off, so the dialog has no cancel-by-touch path.
                touchCancel = false
                outCancel = false
                layoutId = R.layout.contact_permission_dialog_layout
                initMode = DialogInitMode.NORMAL
                convertListener = ContactPermissionDialogConvertListener(this, this@AddContactFragment, perms)
            }
        }.showOnWindow(activity!!.supportFragmentManager)
    }

    /**
     * Switches between the contact list and the single search-result row. The empty view shows
     * LOADING until the first contact emission, then DISMISS for a non-empty list or NO_DATA for
     * an empty one. Without permission it shows HINT with the list hidden, and in both cases
     * search results are observed.
     */
    internal fun showLayoutByPermission(permissionsGranted: Boolean) {
        requireView().findViewById<EmptyView>(R.id.emptyView).visible()
        if (permissionsGranted) {
            requireView().findViewById<LinearLayout>(R.id.no_permission_item_container).gone()
            requireView().findViewById<EditText>(R.id.add_contact_edit).setHint(R.string.add_contact_search_hint)
            requireView().findViewById<RecyclerView>(R.id.add_contact_recycler_view).visible()
            requireView().findViewById<EmptyView>(R.id.emptyView).setState(EmptyView.Status.LOADING)

            // The loading UI above is already shown, so a detached fragment stays in LOADING and
            // never observes or starts the load.
            context ?: return
            addContactViewModel.contactListLiveData.observe(this, Observer {
                hasGotData = true
                if (it.size > 0) {
                    dataSourceList = it
                    recycleViewSettings(it)
                    requireView().findViewById<EmptyView>(R.id.emptyView).setState(EmptyView.Status.DISMISS)
                } else {
                    requireView().findViewById<EmptyView>(R.id.emptyView).setState(EmptyView.Status.NO_DATA)
                }

            })
            // Contacts are read off the main thread.
            thread(block = LoadLocalContactsAction(this))
        } else {
            requireView().findViewById<LinearLayout>(R.id.no_permission_item_container).visible()
            requireView().findViewById<RecyclerView>(R.id.add_contact_recycler_view).gone()
            requireView().findViewById<EmptyView>(R.id.emptyView).setState(EmptyView.Status.HINT)
            requireView().findViewById<EditText>(R.id.add_contact_edit).setHint(R.string.add_contact_search_no_permission_hint)
        }

        addContactViewModel.searchLiveData.observe(this, Observer {
            updateSearchResultLayout(it)
        })
    }

    /**
     * Asks the view model to check the given contacts. A failure only counts when handleError
     * returns a non-empty message, and the retry UI is posted to the main thread through
     * runOnUiThread.
     */
    internal fun uploadAndCheckContacts(list: ArrayList<LocalContact>) {
        addContactViewModel.getList(list) { _, _, desc ->
            val errorMessage = handleError(TAG, desc)
            if (errorMessage != "") {
                activity?.runOnUiThread {
                    showRetry(list)
                }
            }
        }
    }

    /**
     * Shows LOAD_FAILED, and a tap re-runs uploadAndCheckContacts with the same list, so each new
     * failure installs the retry listener again.
     */
    internal fun showRetry(list: ArrayList<LocalContact>) {
        requireView().findViewById<EmptyView>(R.id.emptyView).setState(EmptyView.Status.LOAD_FAILED)
        requireView().findViewById<EmptyView>(R.id.emptyView).setLoadFailClickListener(View.OnClickListener {
            uploadAndCheckContacts(list)
        })
    }

    private fun editSettings() {
        // Number-only input, because filtering in filterData matches digits through
        // FilterUtils.findDataByNumber.
        requireView().findViewById<EditText>(R.id.add_contact_edit).inputType = InputType.TYPE_CLASS_NUMBER
        requireView().findViewById<EditText>(R.id.add_contact_edit).editorActions()
        requireView().findViewById<EditText>(R.id.add_contact_edit).afterTextChangeEvents()
    }

    private fun initListener() {
        requireView().findViewById<FrameLayout>(R.id.container).setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.back).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.add_contact_search_right_icon).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.search_cancel).setOnClickListener(this)
    }

    /**
     * Fills the adapter with the list and wires the RecyclerView with a linear layout, sticky
     * headers and dividers. Headers are rebuilt whenever the adapter reports onChanged so they
     * stay in step with refreshDisplayList's clear and addAll.
     */
    private fun recycleViewSettings(list: ArrayList<LocalContact>) {
        localContactListAdapter.addAll(
            list
        )
        val headersDecoration = StickyRecyclerHeadersDecoration(localContactListAdapter)
        requireView().findViewById<RecyclerView>(R.id.add_contact_recycler_view).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.add_contact_recycler_view).addItemDecoration(
            headersDecoration
        )
        localContactListAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                headersDecoration.invalidateHeaders()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.add_contact_recycler_view).addItemDecoration(
            CustomizeDividerItemDecoration(
                context!!,
                resources.getDrawable(R.drawable.light_style_divider_shape)
            )
        )
        requireView().findViewById<RecyclerView>(R
            .id.add_contact_recycler_view)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Any scroll state change, including the start of a drag, hides the keyboard.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    this@AddContactFragment.hideSoftInput()
                }
            })
        localContactListAdapter.setOnRightButtonClickListener(object : LocalContactListAdapter.OnRightButtonClickListener {
            override fun onRightButtonClick(rightButtonView: View?, position: Int, itemData: LocalContact) {
                // Contacts already joined get the add-contact confirmation; others get the invite
                // and share sheet.
                if (itemData.joined) {
                    showAddContactDialog(rightButtonView, itemData)
                } else {
                    showShareDialog(rightButtonView, itemData)
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.add_contact_recycler_view).adapter = localContactListAdapter
    }

    /**
     * Bottom sheet with three choices. WeChat and message share the URL from getShareUrl and
     * dismiss at once. The remind choice swaps the share layout for the result layout, and only
     * its confirm button dismisses and restyles the row's button.
     */
    private fun showShareDialog(rightButtonView: View?, itemData: LocalContact) {
        activity ?: return

        CommonDialog().apply {
            dialogOptions.apply {
                unLeak = true
                fullHorizontal = true
                height = UtilsExtension.dp2px(this@AddContactFragment.resources, 200F)
                layoutId = R.layout.add_contact_share_dialog_layout
                initMode = DialogInitMode.NORMAL
                gravity = DialogGravity.CENTER_BOTTOM
                convertListener = ViewConvertListener { holder, dialog ->
                    with(holder) {
                        setOnClickListener {
                            val shareLayout = view<LinearLayout>(R.id.share_layout_container)
                            val resultLayout = view<LinearLayout>(R.id.share_result_layout_container)
                            when (it.id) {
                                R.id.wechat_layout -> {
                                    val shareUrl = getShareUrl()
                                    shareWX(shareUrl)
                                    shareLayout.gone()
                                    resultLayout.gone()
                                    dialog.dismiss()
                                }
                                R.id.message_layout -> {
                                    val shareUrl = getShareUrl()
                                    messageShare(itemData, shareUrl)
                                    shareLayout.gone()
                                    resultLayout.gone()
                                    dialog.dismiss()
                                }
                                R.id.remind_layout -> {
                                    shareLayout.visibility = View.GONE
                                    resultLayout.visibility = View.VISIBLE
                                    view<TextView>(R.id.confirm)
                                        .setOnClickListener {
                                            dialog.dismiss()
                                            changeInviteButtonToRemindButton(rightButtonView)
                                        }
                                }
                            }
                        }
                    }
                }
            }
        }.showOnWindow(activity!!.supportFragmentManager)
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so BootGuide.WX_PROMOTE is used only
     * when it has text; otherwise Constant.SHARE_H5_PROMOTE is returned.
     */
    internal fun getShareUrl(): String {
        return if (!TextUtils.isEmpty(BootGuide.WX_PROMOTE)) {
            BootGuide.WX_PROMOTE
        } else {
            Constant.SHARE_H5_PROMOTE
        }
    }

    internal fun shareWX(url: String) {
        val ctx = context ?: return
        with(ctx) {
            // The shared title is the app's label as read from the package manager.
            val applicationLabel = packageManager.getApplicationLabel(applicationInfo)
            ShareUtils.shareWeChat(
                ctx,
                applicationLabel.toString(),
                url
            )
        }
    }

    internal fun messageShare(itemData: LocalContact, url: String) {
        val ctx = context
        // Returns without sharing when there is no logged-in user info or no context.
        Config.userInfo ?: return
        ctx ?: return

        with(ctx) {
            val applicationLabel = packageManager.getApplicationLabel(applicationInfo)
            val nickName = Config.userInfo!!.nickName
            val serialNumber = Config.userInfo!!.serialNumber
            // The message embeds the app label, the sender's nickname and serial number, and the
            // share URL, and it is sent to the contact's local mobile number.
            val shareContent =
                "【$applicationLabel】您的好友${nickName}邀请您加入视频通话，房间号为$serialNumber，请点击链接加入：$url 应用呼起链接"
            ShareUtils.shareMessage(
                ctx,
                itemData.localMobileNumber,
                shareContent
            )
        }
    }

    /**
     * Precondition: rightButtonView must be a non-null TextView, or the cast throws.
     */
    internal fun changeInviteButtonToRemindButton(rightButtonView: View?) {
        (rightButtonView as TextView).text = "提醒"
        rightButtonView.setBackgroundResource(R.drawable.add_contact_item_right_button_yellow_bg)
    }


    private fun EditText.editorActions() {
        addDisposable(
            // editor actions are consumed without further handling
            RxTextView.editorActions(this).subscribe { })
    }

    /**
     * An empty query resets every contact's matchType to 0 and shows the full dataSourceList.
     * Otherwise FilterUtils gets its own ArrayList copy, not dataSourceList itself. For example,
     * typing "138" shows only what findDataByNumber returns for "138".
     */
    private fun filterData(s: Editable) {
        val text = s.toString()
        if (TextUtils.isEmpty(text)) {
            for (contact in dataSourceList) {
                contact.matchType = 0
            }
            refreshDisplayList(dataSourceList)
            return
        }
        val list = ArrayList<LocalContact>()
        list.addAll(dataSourceList)
        refreshDisplayList(FilterUtils.findDataByNumber(list, text))
    }

    /**
     * A null result leaves the adapter's current contents unchanged rather than clearing them.
     */
    private fun refreshDisplayList(list: ArrayList<LocalContact>?) {
        if (list != null) {
            localContactListAdapter.clear()
            localContactListAdapter.addAll(list)
        }
    }

    /**
     * Debounces text changes by 500 ms, so typing "1", "13" and "138" within that window yields
     * one event for "138". observeOn moves delivery back to the main thread, because debounce
     * emits on RxJava's computation scheduler and the handler touches views.
     */
    private fun EditText.afterTextChangeEvents() {
        addDisposable(
            RxTextView.afterTextChangeEvents(this)
                .debounce(DEBOUNCE_INTERVAL.toLong(), TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The clear icon shows only while there is text, and filtering runs either way
                    // so that clearing the text restores the full list.
                    if (it.editable() != null && it.editable()!!.isNotEmpty()) {
                        requireView().findViewById<ImageView>(R.id.add_contact_search_right_icon).visible()
                        filterData(it.editable()!!)
                    } else {
                        requireView().findViewById<ImageView>(R.id.add_contact_search_right_icon).gone()
                        filterData(it.editable()!!)
                    }
                    AfterTextChangeConsumer(this@AddContactFragment).accept(it)
                }
        )
    }

    /**
     * Reuses the no-permission row to show one search result and hides the list. The avatar gets a
     * new random colour on every result, and tapping the row opens the add-contact confirmation.
     */
    private fun updateSearchResultLayout(info: SearchContact) {
        requireView().findViewById<LinearLayout>(R.id.no_permission_item_container).visible()
        requireView().findViewById<RecyclerView>(R.id.add_contact_recycler_view).gone()
        requireView().findViewById<EmptyView>(R.id.emptyView).setState(EmptyView.Status.DISMISS)
        requireView().findViewById<CircleTextView>(R.id.no_permission_item_avatar).setBackColor(
            Color.parseColor(CircleTextView.getRandColor())
        )
        // Shows the last character of the nickname, for example "Ann" gives "n", and none for an
        // empty one.
        requireView().findViewById<CircleTextView>(R.id.no_permission_item_avatar).text =
            info.nickName.takeLast(1)
        requireView().findViewById<TextView>(R.id.no_permission_item_user_nick).text = info.nickName
        requireView().findViewById<TextView>(R.id.no_permission_item_user_mobile).text = info.mobile
        requireView().findViewById<TextView>(R.id.no_permission_item_serialNumber).text = info.serialNumber
        requireView().findViewById<LinearLayout>(R.id.no_permission_item_container).setOnClickListener {
            showAddContactDialog(view, info)
        }

    }

    override fun onClick(v: View?) {
        // Matches the clicked view against the instances looked up from the fragment's view.
        when (v) {
            requireView().findViewById<FrameLayout>(R.id.back) -> {
                activity?.finish()
            }
            // Tapping the background container drops focus from the search field and hides the
            // keyboard.
            requireView().findViewById<FrameLayout>(R.id.container) -> {
                requireView().findViewById<EditText>(R.id.add_contact_edit).clearFocus()
                hideSoftInput()
            }
            // Clearing the text triggers afterTextChangeEvents, which hides this icon and restores
            // the full list after the debounce.
            requireView().findViewById<ImageView>(R.id.add_contact_search_right_icon) -> {
                requireView().findViewById<EditText>(R.id.add_contact_edit).text.clear()
            }
            requireView().findViewById<TextView>(R.id.search_cancel) -> {
                requireView().findViewById<EditText>(R.id.add_contact_edit).text.clear()
                requireView().findViewById<ImageView>(R.id.add_contact_search_right_icon).gone()
                hideSoftInput()
            }
        }
    }

    /**
     * data is either a SearchContact or a LocalContact, and updateCallDirectory later branches on
     * which one it is. A null data value or a missing activity means no dialog is shown.
     */
    private fun showAddContactDialog(view: View?, data: Any?) {
        data ?: return
        activity ?: return

        CommonDialog().apply {
            dialogOptions.apply {
                unLeak = true
                width = UtilsExtension.dp2px(this@AddContactFragment.resources, 280F)
                height = UtilsExtension.dp2px(this@AddContactFragment.resources, 200F)
                layoutId = R.layout.add_contact_confirm_dialog_layout
                outCancel = false
                touchCancel = false
                initMode = DialogInitMode.NORMAL
                gravity = DialogGravity.CENTER_CENTER
                convertListener = AddContactDialogConvertListener(this@AddContactFragment, data, view)
            }
        }.showOnWindow(activity!!.supportFragmentManager)
    }

    /**
     * Handles the confirm step of the add-contact dialog. A SearchContact is processed on a new
     * thread, and the dialog is dismissed afterwards. A LocalContact is looked up by mobile number
     * through the view model, and the dialog is dismissed on the main thread when the view model
     * calls back. Any other type does nothing and leaves the dialog open.
     */
    internal fun updateCallDirectory(
        data: Any?,
        dialog: CommonDialog
    ) {
        when (data) {
            is SearchContact -> {
                // If mobile is null the thread ends early and the dialog stays open.
                thread {
                    val mobile = data.mobile
                    mobile ?: return@thread
                    UpdateCallDirectoryAction(this@AddContactFragment, data, dialog)()
                    dialog.dismiss()
                }
            }

            is LocalContact -> {
                val mobile = data.localMobileNumber
                addContactViewModel.queryUserInfoByMobile(mobile) {
                    activity?.runOnUiThread {
                        dialog.dismiss()
                    }
                }
            }
        }
    }

    /**
     * Falls back to the no-permission layout. If any permission was permanently denied, the system
     * settings dialog is opened, because the request can no longer be shown.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        permissionsGranted = false
        showLayoutByPermission(permissionsGranted)
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).build().show()
        }

    }

    /**
     * Switches to the contact-list layout and starts loading contacts.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        permissionsGranted = true
        showLayoutByPermission(permissionsGranted)
    }
}

/**
 * Logs a failed request and returns the message to show; "" means there was no error.
 */
internal fun handleError(tag: String?, desc: String?): String {
    // Both null and "" count as no error, so nothing is logged and the caller sees "".
    if (desc.isNullOrEmpty()) return ""
    KLog.e(tag, desc)
    return desc
}
