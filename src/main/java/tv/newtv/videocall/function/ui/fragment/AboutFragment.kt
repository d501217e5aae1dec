/*
 * Shows an about screen with the app version, marks a newer remote version with a red dot, and
 * runs the in-app update flow. Tapping check update asks UpdateViewModel for version info; a
 * non-empty versionCode opens an update dialog, which, once storage permissions are held, opens a
 * download dialog whose view setup starts an rxdownload4 task for the package URL. The task's
 * status callback drives the dialog's progress bar and a progress notification; on completion it
 * clears both and opens an install dialog. taskManager, taskTag and mDownLoadDialog are shared by
 * beginDownload, its callback and breakDownload, and refer to the most recently started download.
 * A hidden tap counter reveals the push token, which a long press copies.
 */
package tv.newtv.videocall.function.ui.fragment

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModelProviders

import com.socks.library.KLog

import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.common.NetUtils
import tv.newtv.videocall.base.extensions.AppPreferences
import tv.newtv.videocall.base.extensions.InstallDialog
import tv.newtv.videocall.base.extensions.getNotificationBuilder
import tv.newtv.videocall.base.extensions.gone
import tv.newtv.videocall.base.extensions.snack
import tv.newtv.videocall.base.extensions.visible
import tv.newtv.videocall.base.javathirdpart.dialog.CommonDialog
import tv.newtv.videocall.base.javathirdpart.dialog.extensions.UtilsExtension
import tv.newtv.videocall.base.javathirdpart.dialog.listener.ViewConvertListener
import tv.newtv.videocall.base.javathirdpart.dialog.other.DialogInitMode
import tv.newtv.videocall.base.javathirdpart.dialog.other.ViewHolder
import tv.newtv.videocall.base.ui.BaseFragment
import tv.newtv.videocall.base.update.UpVersion
import tv.newtv.videocall.base.update.UpdateViewModel
import tv.newtv.videocall.function.R

import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.helper.PermissionHelper

import zlc.season.rxdownload4.Progress
import zlc.season.rxdownload4.manager.Completed
import zlc.season.rxdownload4.manager.Deleted
import zlc.season.rxdownload4.manager.Downloading
import zlc.season.rxdownload4.manager.Failed
import zlc.season.rxdownload4.manager.Normal
import zlc.season.rxdownload4.manager.Paused
import zlc.season.rxdownload4.manager.Started
import zlc.season.rxdownload4.manager.TaskManager
import zlc.season.rxdownload4.manager.dispose
import zlc.season.rxdownload4.manager.manager
import zlc.season.rxdownload4.manager.start
import zlc.season.rxdownload4.manager.stop
import zlc.season.rxdownload4.manager.subscribe

/**
 * @description: 关于界面 Fragment
 */
class AboutFragment : BaseFragment(), View.OnClickListener {

  /**
   * Log tag for the download progress messages written in beginDownload.
   */
  private val TAG = javaClass.canonicalName

  /**
   * Handle returned by subscribe, needed later to dispose that listener; it is assigned only in
   * beginDownload, right after taskManager.
   */
  private lateinit var taskTag: Any
  /**
   * Stays null until beginDownload runs, so breakDownload checks it before stopping anything.
   */
  private var taskManager: TaskManager? = null
  /**
   * Kept so the download callback can update the progress views only while this dialog is showing,
   * and dismiss it on completion or failure.
   */
  private var mDownLoadDialog: CommonDialog? = null
  /**
   * Built lazily on first access, so the ViewModel is only requested when check update is tapped.
   */
  private val updateViewModel: UpdateViewModel by lazy {
    ViewModelProviders.of(this).get(UpdateViewModel::class.java)
  }

  /**
   * Counts taps on the version row; it is never reset.
   */
  private var pushTokenCounter = 0

  override fun getLayoutId(): Int {
    return R.layout.about_fragment_layout
  }

  override fun initView() {
    super.initView()
    // The version text is fixed here and is not read from the package.
    requireView().findViewById<TextView>(R.id.version_code).text = "V1.0.2.3"
    initListener()
  }

  override fun onResume() {
    super.onResume()
    // A missing preference gives null, which hides the red dot; a value that cannot be parsed as a
    // number throws instead.
    val remoteVersionCode = AppPreferences.versionCode?.toLong()
    // Example: a stored versionCode of "1000206" is above the threshold and shows the dot, while
    // "1000205" hides it. Running this in onResume refreshes the dot each time the screen returns.
    if (remoteVersionCode != null && 1000205 < remoteVersionCode) {
      requireView().findViewById<TextView>(R.id.about_fragment_check_update_red_point_icon).visible()
    } else {
      requireView().findViewById<TextView>(R.id.about_fragment_check_update_red_point_icon).gone()
    }
  }

  private fun initListener() {
    // Both rows share onClick, which tells them apart by comparing the tapped view.
    requireView().findViewById<FrameLayout>(R.id.back).setOnClickListener(this)
    requireView().findViewById<FrameLayout>(R.id.check_update).setOnClickListener(this)
    // Tapping the version four times reveals the push token
    requireView().findViewById<FrameLayout>(R.id.version_code_container).setOnClickListener {
      // Only the fourth tap matches; the fifth and later taps leave the token row as it is.
      pushTokenCounter++
      if (pushTokenCounter == 4) {
        requireView().findViewById<LinearLayout>(R.id.push_token_container).visible()
        requireView().findViewById<TextView>(R.id.token_number).text = Config.XGPushToken
      }
    }
    // The long press returns true to consume the event.
    requireView().findViewById<LinearLayout>(R.id.push_token_container).setOnLongClickListener {
      // Throws if the fragment is no longer attached, because activity is forced non-null.
      val clipboard: ClipboardManager = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
      val clip = ClipData.newPlainText(null, Config.XGPushToken)
      clipboard.setPrimaryClip(clip)
      it.snack("已複製到剪粘板")
      return@setOnLongClickListener true
    }
  }

  override fun onClick(v: View) {
    if (v == requireView().findViewById<FrameLayout>(R.id.back)) {
      activity?.finish()
    } else if (v == requireView().findViewById<FrameLayout>(R.id.check_update)) {
      // The loading indicator is hidden in both callbacks below, so it closes on success and on
      // error.
      showLoading(activity?.supportFragmentManager)
      updateViewModel.checkVersionForUpdate({ updateInfo ->
        hideLoading()
        showUpdateDialog(updateInfo)
      }, { code, error, desc ->
        hideLoading()
        // When the network is off, a generic connection message replaces the server's description;
        // otherwise desc from the error callback is shown.
        if (context != null && !NetUtils(context!!).NETWORK_ENABLE) {
          Toast.makeText(requireActivity(), "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show()
        } else {
          Toast.makeText(requireActivity(), desc, Toast.LENGTH_SHORT).show()
        }
      })
    }
  }

  /**
   * Does nothing once the fragment has lost its activity, since the callback can arrive after
   * leaving the screen.
   */
  private fun showUpdateDialog(updateInfo: UpVersion) {
    if (activity == null) {
      return
    }
    // An empty versionCode in the response means there is no newer version.
    if (TextUtils.isEmpty(updateInfo.versionCode)) {
      Toast.makeText(requireActivity(), "已经是最新版本", Toast.LENGTH_SHORT).show()
      return
    }
    val dialog = CommonDialog()
    dialog.dialogOptions.unLeak = true
    // 280 by 235 dp, converted to pixels; the same size is used for the download dialog.
    dialog.dialogOptions.width = UtilsExtension.dp2px(resources, 280f)
    dialog.dialogOptions.height = UtilsExtension.dp2px(resources, 235f)
    dialog.dialogOptions.touchCancel = false
    dialog.dialogOptions.outCancel = false
    dialog.dialogOptions.layoutId = R.layout.update_dialog_layout
    dialog.dialogOptions.initMode = DialogInitMode.NORMAL
    // convertView runs as the dialog lays out its view and wires the buttons to this updateInfo.
    dialog.dialogOptions.convertListener = object : ViewConvertListener() {
      override fun convertView(holder: ViewHolder, dialog: CommonDialog) {
        holder.getView<TextView>(R.id.update_desc)?.text =
            updateInfo.versionDescription
        // With upgradeType "1" the cancel button is hidden and the dialog cannot be cancelled by
        // touch or outside tap, so the user can only start the update.
        holder.getView<TextView>(R.id.cancel_update)?.visibility =
            if (updateInfo.upgradeType == "1") View.GONE else View.VISIBLE
        // With permissions held the download dialog opens; without them, the system request is
        // made and this dialog closes without starting a download.
        holder.setOnClickListener(R.id.begin_update) {
          if (checkStoragePermissions()) {
            showDownloadDialog(updateInfo)
            dialog.dismiss()
          } else {
            val perms = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            // Request code 3 identifies this request in the permission result.
            PermissionHelper.newInstance(activity!!)
              .directRequestPermissions(3, *perms)
            dialog.dismiss()
          }
        }.setOnClickListener(R.id.cancel_update) {
          dialog.dismiss()
        }
      }
    }
    dialog.showOnWindow(activity!!.supportFragmentManager)
  }

  /**
   * The download itself starts inside convertView, so it begins only once this dialog builds its
   * view.
   */
  fun showDownloadDialog(updateInfo: UpVersion) {
    val dialog = CommonDialog()
    dialog.dialogOptions.unLeak = true
    dialog.dialogOptions.width = UtilsExtension.dp2px(resources, 280f)
    dialog.dialogOptions.height = UtilsExtension.dp2px(resources, 235f)
    dialog.dialogOptions.touchCancel = false
    dialog.dialogOptions.outCancel = false
    dialog.dialogOptions.layoutId = R.layout.download_dialog_layout
    // Uses a different init mode from the update dialog.
    dialog.dialogOptions.initMode = DialogInitMode.DRAW_COMPLETE
    dialog.dialogOptions.convertListener = object : ViewConvertListener() {
      override fun convertView(holder: ViewHolder, dialog: CommonDialog) {
        holder.setOnClickListener(R.id.back_download) {
          dialog.dismiss()
        }
        holder.getView<TextView>(R.id.cancel_download)?.visibility =
            if (updateInfo.upgradeType == "1") View.GONE else View.VISIBLE
        holder.setOnClickListener(R.id.cancel_download) {
          breakDownload()
          dialog.dismiss()
        }
        // Called with this holder so the callbacks can reach the progress bar and percent text.
        beginDownload(holder, updateInfo)
      }
    }
    // Overwrites any earlier download dialog reference.
    mDownLoadDialog = dialog
    if (mDownLoadDialog != null) {
      mDownLoadDialog!!.showOnWindow(activity!!.supportFragmentManager)
    }
  }

  /**
   * Disposes the status listener before stopping the task, then removes the progress notification.
   */
  fun breakDownload() {
    if (activity == null) {
      return
    }
    // taskManager is set just before taskTag, so a non-null manager means subscribe has been
    // called.
    if (taskManager != null) {
      taskManager!!.dispose(taskTag)
    }
    if (taskManager != null) {
      taskManager!!.stop()
    }
    // Returning early above also avoids building this manager without an activity.
    val notificationManager = NotificationManagerCompat.from(activity!!)
    deleteNotification(notificationManager)
  }

  /**
   * Returns without downloading if the package URL is empty or the fragment is detached.
   */
  fun beginDownload(holder: ViewHolder, updateInfo: UpVersion) {
    val url = updateInfo.packageAddr
    if (TextUtils.isEmpty(url)) {
      return
    }
    if (activity == null) {
      return
    }
    val pb = holder.getView<ProgressBar>(R.id.down_load_bar)
    val progressTv = holder.getView<TextView>(R.id.down_load_percent)
    val notifyBuilder: NotificationCompat.Builder = getNotificationBuilder()
    val notificationManager = NotificationManagerCompat.from(activity!!)
    // Each call replaces taskManager and, below, taskTag, so earlier tasks are no longer reachable
    // from this fragment.
    taskManager = url.manager()
    // The listener is registered before start, so the first status changes reach this callback.
    taskTag = taskManager!!.subscribe {
      when (it) {
        is Normal -> {}
        is Started -> {}
        is Downloading -> {
          val progress: Progress = it.progress
          KLog.e(TAG, "Downloading,progress= " + progress.percentStr())
          // The percent is truncated to an integer and only multiples of 4 update the views: 37.9
          // gives 37 and is skipped, 40.2 gives 40 and updates.
          if (progress.percent().toInt() % 4 == 0) {
            // The notification below is updated even when the dialog is not visible.
            if (mDownLoadDialog != null && mDownLoadDialog!!.isVisible) {
              pb?.progress = progress.percent().toInt()
              progressTv?.text = progress.percentStr()
            }
            // Reuses one builder, so each update changes the same notification.
            buildDownloadingNotification(
                notificationManager,
                notifyBuilder,
                progress.percent().toInt()
            )
          }
        }
        is Paused -> {}
        is Completed -> {
          // Disposes the listener first, so later status changes do not reach this callback.
          taskManager?.dispose(taskTag)
          if (mDownLoadDialog != null && mDownLoadDialog!!.isVisible) {
            if (mDownLoadDialog != null) {
              mDownLoadDialog!!.dismiss()
            }
            mDownLoadDialog = null
          }
          // Stores the finished update in shared Config before the install dialog opens.
          Config.updateInfo = updateInfo
          deleteNotification(notificationManager)
          // Called after the progress notification is removed.
          showInstallDialog(updateInfo)
        }
        is Failed -> {
          // Same cleanup as completion, but shows a toast instead of the install dialog; the toast
          // is skipped if the fragment is detached.
          taskManager?.dispose(taskTag)
          if (mDownLoadDialog != null && mDownLoadDialog!!.isVisible) mDownLoadDialog!!.dismiss()
          mDownLoadDialog = null
          deleteNotification(notificationManager)
          context?.let { Toast.makeText(it, "下载失败", Toast.LENGTH_SHORT).show() }
        }
        is Deleted -> {}
      }
    }
    taskManager!!.start()
  }

  private fun buildDownloadingNotification(
    notificationManager: NotificationManagerCompat, notifyBuilder: NotificationCompat.Builder,
    percent: Int
  ) {
    // Max 100 with a determinate bar, so percent maps directly to the bar position.
    notifyBuilder.setProgress(100, percent, false)
    notifyBuilder.setContentText("下载进度:${percent}%")
    // Notification channels exist from API 26; the channel is created on each update before the
    // notification is posted.
    if (Build.VERSION.SDK_INT >= 26) {
      notificationManager.createNotificationChannel(
          NotificationChannel(
              "tv.newtv.videocall.base", "tv.newtv.videocall.base",
              NotificationManager.IMPORTANCE_DEFAULT
          )
      )
    }
    // The channel id must match the channel created above for the notification to appear on API 26
    // and later.
    notifyBuilder.setChannelId("tv.newtv.videocall.base")
    val notification = notifyBuilder.build()
    // Tag and id 5 must match deleteNotification, which cancels by the same pair.
    notificationManager.notify("tv.newtv.videocall.base", 5, notification)

  }

  /**
   * Removes the progress notification posted by buildDownloadingNotification.
   */
  private fun deleteNotification(managerCompat: NotificationManagerCompat) {
    managerCompat.cancel("tv.newtv.videocall.base", 5)
  }

  /**
   * Returns without showing anything once the activity is gone.
   */
  private fun showInstallDialog(updateInfo: UpVersion) {
    // A new InstallDialog is built on each call from the finished updateInfo.
    val dialog = InstallDialog(updateInfo).dialog
    if (dialog != null && dialog.isVisible) {
      return
    }
    if (activity == null) {
      return
    }
    dialog?.showOnWindow(this.activity!!.supportFragmentManager)
  }


  /**
   * Returns false when the fragment is detached, which sends the update dialog down the
   * permission-request branch.
   */
  fun checkStoragePermissions(): Boolean {
    if (activity == null) {
      return false
    }
    if (context == null) {
      return false
    }
    val perms = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    // True only if both read and write external storage permissions are granted.
    return EasyPermissions.hasPermissions(this.activity!!, *perms)
  }
}
