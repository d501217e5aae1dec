/*
 * Each test signs in or logs in, opens a screen from the Mine tab and checks the effect in more
 * than one place: the UI, AppPreferences, Config, the Room tables through onWorker, the IM login
 * user, notifications, and services started or stopped. Under Robolectric a click only records the
 * intent it starts, so helpers relaunch ShellActivity and other screens from those recorded
 * intents. Update tests publish a fake APK and follow the dialogs through download, the
 * unknown-sources settings detour and the install intent. @After withdraws the update, so no test
 * sees another test's version.
 */
package tv.newtv.videocall

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ProgressBar
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.android.tpush.XGPushConfig
import com.tencent.imsdk.v2.V2TIMManager
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import tv.newtv.call.CallManager
import tv.newtv.call.CallService
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.extensions.AppPreferences
import tv.newtv.videocall.base.userdb.UserCallLog
import tv.newtv.videocall.base.userdb.UserDb
import tv.newtv.videocall.function.repository.Api
import tv.newtv.videocall.function.ui.activity.ShellActivity
import tv.newtv.videocall.user.ui.activity.LoginActivity
import zlc.season.rxdownload4.downloadFile

/** The Mine tab's screens: personal info, log out, settings, about and update, and the messages a push brings. */
class MineTest : AppTest() {

    /**
     * Clears the published update after every test, so a version offered in one test is not
     * offered in the next.
     */
    @After
    fun withdrawUpdate() = server.setUpdate(null, null)

    private fun mainScreen(): MainActivity = launch<MainActivity>(Intent(app, MainActivity::class.java)).also { idle() }

    /**
     * Picks the most recent recorded intent for that activity class; last throws if none was
     * started.
     */
    private fun screen(cls: Class<*>): Intent = startedActivities().last { it.component?.className == cls.name }

    /** Opens a row of the Mine tab, whose screen the app starts. */
    private fun MainActivity.openMine(row: Int): ShellActivity {
        click(R.id.mine)
        startedActivities()
        click(row)
        // The row's click only records a ShellActivity intent; the screen is launched from that
        // intent and idled so its fragment is in place.
        return launch<ShellActivity>(screen(ShellActivity::class.java)).also { idle() }
    }

    /** The view with this id in a dialog the screen shows, once it shows. */
    private fun dialogView(activity: FragmentActivity, id: Int): View {
        var view: View? = null
        waitFor {
            // The view is captured inside the waited condition; when several dialogs hold the id,
            // the last one wins, so a newer dialog takes precedence.
            view = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
                    .mapNotNull { it.view?.findViewById<View>(id) }.lastOrNull()
            view != null
        }
        return view!!
    }

    /** The texts shown, with the lists laid out as on a phone's screen. */
    private fun shownTexts(activity: FragmentActivity): List<String> {
        // The raw ints act as measure specs with no mode bits, which counts as UNSPECIFIED; layout
        // then fixes the decor view at 1080×1920 so the lists bind their rows before texts are
        // collected.
        activity.window.decorView.apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        return visibleTexts(activity)
    }

    /** A new version on the server, the APK's bytes served for its packageAddr. */
    private fun publish(versionCode: String): ByteArray = ByteArray(100_000) { it.toByte() }.also {
        // The versionCode decides whether the app treats the release as newer; the description is
        // the text the update dialog must show.
        server.setUpdate(mapOf("versionCode" to versionCode, "versionName" to "1.0.2.4", "versionDescription" to "修复了一些问题"), it)
    }

    /** Downloads the offered version from its dialogs and installs it, once installing unknown apps is allowed. */
    private fun updateFrom(activity: FragmentActivity, apk: ByteArray) {
        // Storage permissions are granted before the download is started from the dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        assertEquals("修复了一些问题", (dialogView(activity, R.id.update_desc) as TextView).text)
        var bar: ProgressBar? = null
        // The progress bar lives in a dialog view created later, so a lifecycle callback keeps the
        // first down_load_bar it sees; with recursive set to false, only this manager's own
        // fragments are watched.
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, state: Bundle?) {
                bar = bar ?: v.findViewById(R.id.down_load_bar)
            }
        }, false)
        dialogView(activity, R.id.begin_update).performClick()
        val install = dialogView(activity, R.id.confirm_install)
        // By the time the install button shows, the captured bar must stand at 100.
        assertEquals(100, bar!!.progress)
        startedActivities()
        // With installs from unknown sources refused, the first tap must send the user to the
        // unknown-app settings; once they are allowed, the second tap must start the install
        // itself.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        install.performClick()
        waitFor { nextStarted()?.action == Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES }
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        install.performClick()
        var intent: Intent? = null
        // Recorded intents are polled until an ACTION_VIEW one appears, and that intent is kept
        // for the checks below.
        waitFor { nextStarted()?.takeIf { it.action == Intent.ACTION_VIEW }?.also { intent = it } != null }
        assertEquals("application/vnd.android.package-archive", intent!!.type)
        assertEquals("content://tv.newtv.videocall.fileprovider", intent!!.data!!.scheme + "://" + intent!!.data!!.authority)
        // The APK is shared through the app's FileProvider authority, and reading the content URI
        // must return exactly the published bytes.
        assertArrayEquals(apk, app.contentResolver.openInputStream(intent!!.data!!)!!.readBytes())
    }

    @Test
    fun personalInfoChangesTheNickname() {
        val me = signIn(nickName = "小红")
        val main = mainScreen()
        waitFor { Config.userInfo != null }
        // The info screen is re-created before the checks, so what it shows must survive
        // re-creation: the single character 红 from 小红, and the mobile number.
        val info = main.openMine(R.id.user).recreateScreen()
        assertTrue(visibleTexts(info).containsAll(listOf("红", me.mobile)))
        info.click(R.id.update_username)
        idle()
        // Opening the name editor hides the personal-info fragment rather than removing it, which
        // lets back return to it.
        assertTrue(info.supportFragmentManager.fragments.single { it.tag == ShellActivity.TAG_PERSONAL_INFO }.isHidden)
        info.type(R.id.edit_user_name, "小蓝")
        info.click(R.id.finish)
        waitFor { ShadowToast.getTextOfLatestToast() == "修改名称成功" }
        idle()
        assertTrue(visibleTexts(info).contains("蓝"))
        info.click(R.id.back)
        info.destroyScreen()
        // After the main screen resumes, the new name must show there, and the server's user info
        // must hold it too.
        main.resumeAgain()
        assertTrue(visibleTexts(main).contains("小蓝"))
        assertEquals("小蓝", onWorker { Api.getUserInfo(me.access_token, "").blockingFirst().data.nickName })
    }

    @Test
    fun logOutStopsTheCallServiceAndTheNextAccountSeesOnlyItsContacts() {
        val first = newMobile()
        // Each account gets exactly one contact, so a contact table carried over from the first
        // account would show both names.
        server.addContact(server.addUser(first, "小红"), server.addUser(newMobile(), "张三"))
        val second = newMobile()
        server.addContact(server.addUser(second, "小绿"), server.addUser(newMobile(), "李四"))
        val contacts = UserDb.instance().contactDao()
        val login = launch<LoginActivity>(Intent(app, LoginActivity::class.java).putExtra(LoginActivity.FRAGMENT_TYPE, "login"))
        login.logIn(first)
        waitFor { login.isFinishing && onWorker { contacts.getAll() }.map { it.nickName } == listOf("张三") }
        login.destroyScreen()
        val main = launch<MainActivity>(screen(MainActivity::class.java))
        waitFor { Config.userInfo != null }
        // The service started at login is built from its recorded intent and given a start
        // command, so its IM login runs; the IM user must be the login user id with the "_phone"
        // suffix.
        val service = Robolectric.buildService(CallService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        waitFor { V2TIMManager.getInstance().loginUser == Config.loginInfo!!.user_id + "_phone" }

        val info = main.openMine(R.id.user)
        info.click(R.id.btn_exit_account)
        // Logging out must stop CallService; destroying the service then must leave no IM user
        // logged in.
        assertEquals(CallService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
        assertNull(V2TIMManager.getInstance().loginUser)
        // Both the info screen and the main screen must be finishing, so the next login starts
        // from a fresh LoginActivity.
        assertTrue(info.isFinishing && main.isFinishing)
        info.destroyScreen()
        main.destroyScreen()
        val next = launch<LoginActivity>(screen(LoginActivity::class.java))
        next.logIn(second)
        // Only 李四 may be in the contact table after the second login, so the first account's
        // contacts must not remain.
        waitFor { next.isFinishing && onWorker { contacts.getAll() }.map { it.nickName } == listOf("李四") }
    }

    @Test
    fun settingsSwitchesKeepTheirStateAcrossARestart() {
        signIn()
        val main = mainScreen()
        val settings = main.openMine(R.id.settings)
        // Both switches start unchecked, so one click turns each on; a new ShellActivity must read
        // them back as on, and turning echo off again must persist the same way.
        settings.findViewById<Switch>(R.id.wifi_auto_update_switcher).performClick()
        settings.findViewById<Switch>(R.id.monitoring_echo_switcher).performClick()
        settings.click(R.id.back)
        settings.destroyScreen()
        val again = main.openMine(R.id.settings)
        assertTrue(again.findViewById<Switch>(R.id.wifi_auto_update_switcher).isChecked)
        assertTrue(again.findViewById<Switch>(R.id.monitoring_echo_switcher).isChecked)
        again.findViewById<Switch>(R.id.monitoring_echo_switcher).performClick()
        again.destroyScreen()
        assertFalse(main.openMine(R.id.settings).findViewById<Switch>(R.id.monitoring_echo_switcher).isChecked)
    }

    @Test
    fun clearingAllCallLogsEmptiesTheCallLogTab() {
        signIn()
        val id = server.addUser(newMobile(), "张三")
        val log = UserDb.instance().userCallLogDao()
        // The row is stored before the main screen launches, so the call-log tab must list 张三
        // first.
        CallManager.limitInsertCallLog(UserCallLog(userId = id, nickName = "张三", serialNumber = "654320", timeStamp = 1_700_000_000_000L))
        waitFor { onWorker { log.findByUserId(id) } != null }
        val main = mainScreen()
        waitFor { shownTexts(main).contains("张三") }
        val settings = main.openMine(R.id.settings)
        settings.click(R.id.clear_all_call_log)
        idle()
        // The confirm dialog's open_permission button performs the clear, and the success toast
        // must already be shown without waiting.
        dialogView(settings, R.id.open_permission).performClick()
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast())
        settings.click(R.id.back)
        settings.destroyScreen()
        main.resumeAgain()
        main.click(R.id.call_log)
        idle()
        // After resuming, the call-log tab must show its empty message; the database row goes away
        // asynchronously, so it is awaited last.
        assertTrue(shownTexts(main).contains("暂无通话记录"))
        assertFalse(shownTexts(main).contains("张三"))
        waitFor { onWorker { log.findByUserId(id) } == null }
    }

    @Test
    fun mainScreenOffersTheNewVersionAndInstallsIt() {
        signIn()
        // 1000206 is offered as an update while 1000205 counts as up to date, so the app's own
        // version code must compare as at least 1000205 and below 1000206.
        val apk = publish("1000206")
        updateFrom(mainScreen(), apk)
    }

    @Test
    fun aboutChecksForTheNewVersionAndInstallsIt() {
        signIn()
        val apk = publish("1000207")
        val main = mainScreen()
        // The main screen offers the update first; once it is cancelled, only the About screen's
        // red dot announces it.
        dialogView(main, R.id.cancel_update).performClick()
        val about = main.openMine(R.id.about)
        assertTrue(about.findViewById<View>(R.id.about_fragment_check_update_red_point_icon).isShown)
        about.click(R.id.check_update)
        updateFrom(about, apk)
    }

    @Test
    fun onWifiWithAutoUpdateTheMainScreenDownloadsTheNewVersionItself() {
        signIn()
        val apk = publish("1000208")
        // With auto update on, an active connected Wi-Fi network and storage granted, the download
        // must start unasked: the install button appears and no begin_update button exists.
        AppPreferences.isAutoUpdate = true
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val main = mainScreen()
        dialogView(main, R.id.confirm_install)
        assertNull(main.supportFragmentManager.fragments.firstNotNullOfOrNull { it.view?.findViewById<View>(R.id.begin_update) })
        // downloadFile() names the file rxdownload4 keeps for that address, and it must already
        // hold the published bytes.
        assertArrayEquals(apk, Config.updateInfo!!.packageAddr.downloadFile().readBytes())
    }

    @Test
    fun aboutSaysUpToDateWhenTheServerHasNoNewerVersion() {
        signIn()
        publish("1000205")
        val about = mainScreen().openMine(R.id.about)
        about.click(R.id.check_update)
        waitFor { ShadowToast.getTextOfLatestToast() == "已经是最新版本" }
        // With nothing newer on the server, the red dot must stay hidden.
        assertFalse(about.findViewById<View>(R.id.about_fragment_check_update_red_point_icon).isShown)
    }

    @Test
    fun aMessageStoredForTheUserIsPushedAndItsNotificationOpensTheMessages() {
        val me = signIn()
        val main = mainScreen()
        waitFor { Config.XGPushToken != null }
        // Another phone invites this user to an appointment, which stores a message for them.
        val friend = newMobile()
        server.addUser(friend, "李四")
        // The friend logs in directly through the user Api on a worker, using the code read from
        // the server, to get an access token for creating the appointment.
        val friendLogin = onWorker {
            val user = tv.newtv.videocall.user.repository.Api
            user.sendVerifyCode(friend, "", "", "").blockingFirst()
            user.login("", friend, "", "", server.lastCode(friend), "", "").blockingFirst().data
        }
        // linkUserIds is a JSON array encoded as a string inside the JSON body and holds this
        // user's id; the topic is what the message list must later show.
        val body = "{\"topic\":\"周末聚会\",\"startTime\":\"2030-01-01 10:00\",\"linkUserIds\":\"[\\\"${me.user_id}\\\"]\"}"
        onWorker { Api.createAppointment(friendLogin.access_token, RequestBody.create(MediaType.parse("application/json"), body)).blockingFirst() }

        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        waitFor { AppPreferences.haveNewMessage }
        val message = main.findViewById<TextView>(R.id.message)
        // The red-dot background is compared by drawable constant state, which two drawables
        // loaded from the same resource share.
        assertEquals(main.getDrawable(R.drawable.call_log_massage_icon_with_red_dot)!!.constantState, message.background.constantState)
        // Exactly one notification may exist; sending its content intent must clear the
        // new-message flag and start the message list in ShellActivity.
        val notification = shadowOf(notifications).allNotifications.single()
        assertEquals("预约通话邀请", shadowOf(notification).contentTitle)
        startedActivities()
        notification.contentIntent.send()
        waitFor { !AppPreferences.haveNewMessage }
        val list = launch<ShellActivity>(screen(ShellActivity::class.java))
        waitFor { list.findViewById<RecyclerView>(R.id.message_list).adapter!!.itemCount == 1 }
        assertTrue(shownTexts(list).containsAll(listOf("预约通话邀请", "发送人：李四", "主题：周末聚会")))
    }

    @Test
    fun fourTapsOnTheVersionShowThePushToken() {
        signIn()
        val main = mainScreen()
        waitFor { Config.XGPushToken != null }
        val about = main.openMine(R.id.about)
        // Three taps must not reveal the token; the fourth must, and the shown value must equal
        // the token XGPushConfig holds.
        repeat(3) { about.click(R.id.version_code_container) }
        assertFalse(about.findViewById<View>(R.id.push_token_container).isShown)
        about.click(R.id.version_code_container)
        assertTrue(about.findViewById<View>(R.id.push_token_container).isShown)
        assertEquals(XGPushConfig.getToken(app), about.findViewById<TextView>(R.id.token_number).text)
    }
}
