/*
 * Runs the app update flow. checkVersionForUpdate fetches an UpVersion. dealManualDownload then
 * shows a prompt whose begin button leads through ManualDownloadConvertListener to
 * showDownloadDialog, which streams RxDownload4 task states into a progress bar. When the download
 * completes, it stores the info in Config and shows an install dialog on the main activity.
 * dealAutoDownload instead downloads quietly after a permission check.
 * Config.needDisplayInstallDialog is shared state: the manual prompt and the automatic path's
 * install dialog are shown only while it is true, and both clear it afterwards.
 */
package tv.newtv.videocall.base.update

import android.Manifest
import android.app.Activity
import android.text.TextUtils
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.socks.library.KLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import pub.devrel.easypermissions.EasyPermissions
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.R
import tv.newtv.videocall.base.common.AppManager
import tv.newtv.videocall.base.extensions.InstallDialog
import tv.newtv.videocall.base.extensions.getInstallDialog
import tv.newtv.videocall.base.extensions.gone
import tv.newtv.videocall.base.extensions.subscribeBy
import tv.newtv.videocall.base.javathirdpart.dialog.CommonDialog
import tv.newtv.videocall.base.javathirdpart.dialog.extensions.UtilsExtension
import tv.newtv.videocall.base.javathirdpart.dialog.other.DialogInitMode
import tv.newtv.videocall.base.javathirdpart.dialog.other.ViewHolder
import tv.newtv.videocall.base.javathirdpart.dialog.listener.ViewConvertListener
import tv.newtv.videocall.base.ui.BaseActivity
import tv.newtv.videocall.base.viewmodel.BaseViewModel
import zlc.season.rxdownload4.download
import zlc.season.rxdownload4.manager.Completed
import zlc.season.rxdownload4.manager.Deleted
import zlc.season.rxdownload4.manager.dispose
import zlc.season.rxdownload4.manager.Downloading
import zlc.season.rxdownload4.manager.Failed
import zlc.season.rxdownload4.manager.Normal
import zlc.season.rxdownload4.manager.Paused
import zlc.season.rxdownload4.manager.Started
import zlc.season.rxdownload4.manager.manager
import zlc.season.rxdownload4.manager.start
import zlc.season.rxdownload4.manager.subscribe

class UpdateViewModel : BaseViewModel() {
    private val TAG = javaClass.canonicalName

    /**
     * 手动更新的处理逻辑
     */
    fun dealManualDownload(activity: Activity?, updateInfo: UpVersion){
        // A null activity returns silently, because the dialog needs a fragment manager to be
        // shown on.
        if (activity == null){
            return
        }
        val baseActivity = activity as BaseActivity
        if (Config.needDisplayInstallDialog){
            // An empty versionCode in the response is taken to mean no newer version exists, so
            // only a toast is shown.
            if (TextUtils.isEmpty(updateInfo.versionCode)){
                Toast.makeText(activity, "已经是最新版本", Toast.LENGTH_SHORT).show()
                return
            }
            CommonDialog()
                .apply {
                    dialogOptions.apply {
                        unLeak = true
                        width = UtilsExtension.dp2px(baseActivity.resources, 280f)
                        height = UtilsExtension.dp2px(baseActivity.resources, 235f)
                        touchCancel = false
                        outCancel = false
                        layoutId = R.layout.update_dialog_layout
                        initMode = DialogInitMode.NORMAL
                        convertListener = ManualDownloadConvertListener(this@UpdateViewModel, activity, updateInfo)
                    }
                }.showOnWindow(baseActivity.supportFragmentManager)
            // The flag is cleared right after showing, so later calls skip the prompt even if the
            // user cancels it.
            Config.needDisplayInstallDialog = false
        }
    }

    /**
     * 显示下载的dialog
     */
    internal fun showDownloadDialog(activity: Activity?, updateInfo: UpVersion){
        val baseActivity = activity as BaseActivity
        CommonDialog()
            .apply {
                dialogOptions.apply {
                    unLeak = true
                    width = UtilsExtension.dp2px(baseActivity.resources, 280f)
                    height = UtilsExtension.dp2px(baseActivity.resources, 235f)
                    touchCancel = false
                    outCancel = false
                    layoutId = R.layout.download_dialog_layout
                    initMode = DialogInitMode.DRAW_COMPLETE
                    convertListener = object : ViewConvertListener(){
                        override fun convertView(holder: ViewHolder, dialog: CommonDialog) {
                            holder.setOnClickListener(R.id.back_download) {
                                dialog.dismiss()
                            }
                            // 下载过程中不显示取消按钮
                            holder.getView<TextView>(R.id.cancel_download)?.gone()
                            // The download starts from convertView so that the holder's progress
                            // bar and percent text exist before the first state update arrives.
                            beginDownload(holder, updateInfo, dialog, activity)
                        }
                    }
                }
            }.showOnWindow(baseActivity.supportFragmentManager)
    }

    /**
     * 开始下载
     */
    private fun beginDownload(holder: ViewHolder?, updateInfo: UpVersion, dialog: CommonDialog?, activity: Activity?) {
        val baseActivity = activity as BaseActivity
        val url = updateInfo.packageAddr
        // With an empty packageAddr no task is created, and the dialog stays up without progress.
        if (TextUtils.isEmpty(url)) return

        val progress = holder?.getView<ProgressBar>(R.id.down_load_bar)
        val percent = holder?.getView<TextView>(R.id.down_load_percent)
        // The task is keyed by the url, and the callback is registered before start() so the first
        // states are not missed.
        val task = url.manager()
        // Released when the download ends, so a later download does not call this one back too.
        lateinit var subscription: Any
        subscription = task.subscribe {
            when (it) {
                is Normal -> {

                }

                is Downloading -> {
                    val status = it.progress
                    // The views are updated only while the dialog shows; dismissing it with
                    // back_download does not stop the task, which keeps running and still reaches
                    // Completed or Failed.
                    if (dialog != null && dialog.isVisible) {
                        // The percent value is truncated for the ProgressBar, so 42.7 becomes 42.
                        progress?.progress = status.percent().toInt()
                        percent?.text = status.percentStr()
                    }
                }

                is Started -> {

                }

                is Paused -> {

                }

                is Completed -> {
                    task.dispose(subscription)
                    if (dialog != null && dialog.isVisible) {
                        dialog.dismiss()
                    }
                    // The update info is stored in Config before the install dialog reads it, so
                    // it stays available even when that dialog is not shown.
                    Config.updateInfo = updateInfo
                    showInstallDialog(updateInfo)
                }

                is Failed -> {
                    task.dispose(subscription)
                    // On failure the dialog is left open at its last progress, and only a toast
                    // reports the failure.
                    Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show()
                }

                is Deleted -> {

                }
            }
        }
        task.start()
    }

    /**
     * 显示安装的dialog
     */
    private fun showInstallDialog(updateInfo: UpVersion) {
        val baseActivity = AppManager.instance().topActivity as BaseActivity
        // The install dialog appears only when the top activity's tag matches the main activity's
        // class name; otherwise it returns and nothing is shown.
        if ("tv.newtv.videocall.MainActivity" != AppManager.instance().getActivityTag(baseActivity)) {
            return
        }
        val dialog = InstallDialog(updateInfo).dialog
        // A dialog that is already visible is not shown a second time.
        if (dialog != null && dialog.isVisible) return
        dialog?.showOnWindow(baseActivity.supportFragmentManager)
    }

    /**
     * 下载APK
     * activity 需要用作申请权限
     */
    fun dealAutoDownload(activity: Activity?, updateInfo: UpVersion){
        //与当前版本相同时不处理静默升级
        if(updateInfo.versionCode == 1000205.toString()){
            return
        }
        // The null check comes after the version check, so an update equal to the current build
        // returns first either way.
        if (activity == null){
            return
        }
        // Without permission, it requests them with code 3, the same as the manual path, and this
        // call does not retry the download itself.
        if(checkStoragePermissions(activity)){
            updateInfo.packageAddr.download()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = {
                KLog.d(TAG, "error=$it")
            }, onNext = {
                KLog.d(TAG, "downloading=${it.percentStr()}")
            }, onComplete = {
                KLog.d(TAG, "finish")
                Config.updateInfo = updateInfo
                if (Config.needDisplayInstallDialog) {
                    // The install dialog is shown only while the shared flag is still true, and
                    // the flag is then cleared so another path does not show it again.
                    getInstallDialog(updateInfo)?.showOnWindow((activity as FragmentActivity).supportFragmentManager)
                    Config.needDisplayInstallDialog = false
                }
            })
        }else{
            EasyPermissions.requestPermissions(activity,
                activity.getString(R.string.permission_download),
                3,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    /**
     * 检查外部存储权限
     */
    internal fun checkStoragePermissions(activity: Activity): Boolean {
        // Returns true only when both read and write external storage permissions are granted.
        return EasyPermissions.hasPermissions(
            activity,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * 发送请求获取升级信息
     */
    fun checkVersionForUpdate(sucBlock: (UpVersion) -> Unit, failBlock: (errCode: Int, errMsg: String, exMsg: String) -> Unit) {
        // When no service is available, nothing is sent and neither callback runs.
        val service = UpdateApi.getService()
        if (service != null) {
            // Sends the current version code as a string, the app credentials and the login MAC,
            // with an empty string when there is no active info.
            service.updateApp(1000205.toString(), "YOUR_APP_ID"
                , "YOUR_APP_KEY"
                , Config.activeInfo?.loginmac ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    sucBlock(it)
                }, onError = {
                    failBlock(400, "error", "desc")
                }, onComplete = {
                    KLog.d(TAG, "checkVersionForUpdate complete")
                })
        }
    }
}
