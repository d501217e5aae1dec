/*
 * Hosts the settings screen: a back button, a confirm dialog that clears the call log, a contact
 * sync, and two switches saved to AppPreferences. initView wires the clicks and switches, and
 * initData observes the contact sync result. Clicking sync shows a loading view and starts
 * SettingsViewModel.syncCallDirectory. A non-empty result replaces the stored contacts on a
 * background thread, while a failure comes back through the callback. Both paths hide the loading
 * view and show a toast.
 */
package tv.newtv.videocall.function.ui.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import kotlin.concurrent.thread
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.extensions.AppPreferences
import tv.newtv.videocall.base.javathirdpart.customizeView.CircleTextView
import tv.newtv.videocall.base.javathirdpart.dialog.CommonDialog
import tv.newtv.videocall.base.javathirdpart.dialog.extensions.UtilsExtension
import tv.newtv.videocall.base.javathirdpart.dialog.listener.ViewConvertListener
import tv.newtv.videocall.base.javathirdpart.dialog.other.DialogInitMode
import tv.newtv.videocall.base.javathirdpart.dialog.other.DialogOptions
import tv.newtv.videocall.base.javathirdpart.dialog.other.ViewHolder
import tv.newtv.videocall.base.model.UserDirectory
import tv.newtv.videocall.base.ui.BaseFragment
import tv.newtv.videocall.base.update.UpdateViewModel
import tv.newtv.videocall.base.userdb.Contact
import tv.newtv.videocall.base.userdb.UserDb
import tv.newtv.videocall.function.R
import tv.newtv.videocall.function.viewmodel.SettingsViewModel
import java.util.ArrayList

class SettingsFragment : BaseFragment(), View.OnClickListener {

    private val TAG = this::class.java.canonicalName

    private val updateViewModel: UpdateViewModel by lazy {
        ViewModelProviders.of(this).get(UpdateViewModel::class.java)
    }

    /**
     * Lazily created through the fragment-scoped provider, so the same instance survives
     * configuration changes and is shared by initData and onClick.
     */
    private val settingsViewModel: SettingsViewModel by lazy {
        ViewModelProviders.of(this).get(SettingsViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.settings_fragment_layout
    }

    override fun initView() {
        super.initView()
        initListener()
    }

    private fun initListener() {
        requireView().findViewById<FrameLayout>(R.id.back).setOnClickListener  (this)
        requireView().findViewById<FrameLayout>(R.id.clear_all_call_log).setOnClickListener  (this)
        requireView().findViewById<FrameLayout>(R.id.sync_contact_list).setOnClickListener  (this)
        // The stored value is applied before the listener is attached, so this initial check does
        // not call switchStatus or write the preference back.
        requireView().findViewById<Switch>(R.id.wifi_auto_update_switcher).isChecked = AppPreferences.isAutoUpdate

        requireView().findViewById<Switch>(R.id.wifi_auto_update_switcher).setSwitchTextAppearance(context, if (AppPreferences.isAutoUpdate) R.style.s_true else R.style.s_false)
        // Every toggle restyles the switch and saves it. Only turning it on raises the
        // install-dialog flag; turning it off leaves that flag as it was.
        requireView().findViewById<Switch>(R.id.wifi_auto_update_switcher).setOnCheckedChangeListener{
            button,check->
            switchStatus(requireView().findViewById<Switch>(R.id.wifi_auto_update_switcher),check)
            if (check) { //如果主动开启Wifi自动更新，则弹出Wifi自动更新提示弹框
                Config.needDisplayInstallDialog = true
            }
        }

        requireView().findViewById<Switch>(R.id.monitoring_echo_switcher).isChecked = AppPreferences.isClearEcho
        requireView().findViewById<Switch>(R.id.monitoring_echo_switcher).setSwitchTextAppearance(context, if (AppPreferences.isClearEcho) R.style.s_true else R.style.s_false)
        requireView().findViewById<Switch>(R.id.monitoring_echo_switcher).setOnCheckedChangeListener{
            button,check->switchStatus(requireView().findViewById<Switch>(R.id.monitoring_echo_switcher),check)
        }
    }

    /**
     * Picks the text style from the new state, then finds which preference to save by matching the
     * given view against each switch looked up again from the layout. A view that matches neither
     * switch is restyled but nothing is saved.
     */
    private fun switchStatus(switchView:Switch,open: Boolean) {
        if (open) {
            switchView.setSwitchTextAppearance(context, R.style.s_true)
        } else {
            switchView.setSwitchTextAppearance(context, R.style.s_false)
        }
        when(switchView){
            requireView().findViewById<Switch>(R.id.wifi_auto_update_switcher)->{
                AppPreferences.isAutoUpdate = open
            }
            requireView().findViewById<Switch>(R.id.monitoring_echo_switcher)->{
                AppPreferences.isClearEcho = open
            }
        }
    }

    /**
     * Confirm action of the clear dialog. The database delete runs on a new thread so the main
     * thread is not blocked.
     */
    fun clearAllCallLogAction(){
        thread {
            UserDb.instance()
                .userCallLogDao()
                .deleteAll()
        }
        // The flag is set and the success toast is shown right after the thread starts, without
        // waiting for the delete to finish.
        Config.cleanCallLog = true
        Toast.makeText(requireActivity(), "清除成功", Toast.LENGTH_SHORT).show()
    }

    private fun showClearCallLogDialog(){
        // Returns early when the fragment is detached, because the dialog needs the activity's
        // fragment manager.
        if (activity == null) return
        val dialog = CommonDialog()
        val opts: DialogOptions = dialog.getDialogOptions()
        opts.setUnLeak(true)
        opts.setWidth(UtilsExtension.dp2px(resources, 280f))
        opts.setHeight(UtilsExtension.dp2px(resources, 200f))
        // Touches and outside taps cannot dismiss the dialog, so only the two buttons bound below
        // close it.
        opts.setTouchCancel(false)
        opts.setOutCancel(false)
        opts.setLayoutId(R.layout.clear_call_log_dialog_layout)
        opts.setInitMode(DialogInitMode.NORMAL)
        opts.convertListener = (object : ViewConvertListener() {
            override fun convertView(holder: ViewHolder, dialog: CommonDialog) {
                // Both buttons act only while opts.canClick is true. The open_permission button
                // clears the call log before it dismisses.
                holder.setOnClickListener(R.id.close_dialog) {
                    if (opts.canClick) dialog.dismiss()
                }.setOnClickListener(R.id.open_permission) {
                    if (opts.canClick) {
                        clearAllCallLogAction()
                        dialog.dismiss()
                    }
                }
            }
        })
        dialog.showOnWindow(activity!!.supportFragmentManager)
    }

    override fun initData() {
        super.initData()
        // Receives the contacts from a successful sync. A null value is skipped by the safe call,
        // and an empty list only hides the loading view, leaving the stored contacts as they are.
        settingsViewModel.syncContactListLiveData.observe(this, Observer<ArrayList<UserDirectory.UserContact>> {
            it?.run{
                if(it.size ==0) { hideLoading(); return@Observer }
                val temp = ArrayList<Contact>()
                // Each contact gets a random avatar colour before it is wrapped, so three synced
                // contacts give three Contact rows with their own colours.
                it.forEach {
                    it.avatarColor = CircleTextView.getRandColor()
                    temp.add(Contact(it))
                }
                // Deleting before inserting makes the table match the synced list instead of
                // merging with old rows.
                thread{
                    val contactDao = UserDb.instance().contactDao()
                    contactDao.deleteAll()

                    if(temp.size == 0){
                        return@thread
                    }
                    contactDao.insertAll(temp)
                }
                // Set on the main thread while the database thread may still be running.
                Config.needRefreshCallDirectory = true
                hideLoading()
                Toast.makeText(requireActivity(), "同步成功", Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onClick(v: View)
    {
        // Matches the clicked view against each registered view looked up again from the layout.
        when(v){
            requireView().findViewById<FrameLayout>(R.id.back)->{
                activity?.finish()
            }
            requireView().findViewById<FrameLayout>(R.id.clear_all_call_log)->{
                showClearCallLogDialog()
            }
            requireView().findViewById<FrameLayout>(R.id.sync_contact_list)->{
                if(activity == null) return
                showLoading(activity!!.supportFragmentManager)
                // The lambda ignores all five callback values and only reports a failure. A
                // successful result arrives through syncContactListLiveData in initData.
                settingsViewModel.syncCallDirectory { _, _, _, _, _ ->
                    // The view model reports from its worker thread.
                    activity?.runOnUiThread {
                        hideLoading()
                        Toast.makeText(requireActivity(), "同步失败，请稍后重试", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
