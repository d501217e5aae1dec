package tv.newtv.videocall

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.Shadows.shadowOf
import tv.newtv.backend.BackendServer
import tv.newtv.call.widget.ProfileManager
import tv.newtv.ottsdk.NewtvSdk
import tv.newtv.videocall.base.App
import tv.newtv.videocall.base.BootGuide
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.common.AppManager
import tv.newtv.videocall.base.userdb.Contact
import tv.newtv.videocall.base.extensions.FastClickChecker
import tv.newtv.videocall.base.userdb.UserDb
import tv.newtv.videocall.user.R
import tv.newtv.videocall.base.model.LoginInfo
import tv.newtv.videocall.user.viewmodel.LoginViewModel
import tv.newtv.videocall.user.viewmodel.WelcomeViewModel

/**
 * Runs the real App under Robolectric against one backend stand-in on a loopback port, shared by
 * every test of the run. The app's process-wide singletons are reset after each test, as a new
 * process would have them.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val server: BackendServer by lazy {
            BackendServer(0).also { System.setProperty(NewtvSdk.SERVER_PROPERTY, "http://127.0.0.1:${it.port()}/") }
        }
        private var mobiles = 13800000000L

        /** Sets the call profile that ProfileManager.login keeps; null, as in a new process. */
        fun setProfile(contact: Contact?) =
                ProfileManager::class.java.getDeclaredField("mContact").apply { isAccessible = true }.set(ProfileManager.getInstance(), contact)

        /** A mobile number no other test has used. */
        fun newMobile(): String = (++mobiles).toString()
    }

    val app: App get() = RuntimeEnvironment.getApplication() as App

    @Before
    fun startServer() {
        server
        Config.infoFromH5 = null
        Config.userInfo = null
        Config.activeInfo = null
        // A new process starts with the shared lists empty.
        Config.addedItemList!!.clear()
        Config.modifiedItemList!!.clear()
        Config.callLogAddedItemList!!.clear()
        Config.needDisplayInstallDialog = true
        // The device activation of the welcome screen, which also hands out the server addresses.
        WelcomeViewModel().initActive(app)
        waitFor { BootGuide.TING_YUN_HOST.isNotEmpty() }
    }

    @After
    fun resetProcess() {
        // A new process has no screens or services left, nor their subscriptions to the app's event bus.
        screens.keys.toList().forEach { runCatching { it.destroyScreen() } }
        services.forEach { it.destroy() }
        resetStatic(App::class.java, "instance\$delegate", null) { delegate ->
            delegate.javaClass.getDeclaredField("value").apply { isAccessible = true }.set(delegate, null)
        }
        resetStatic(ARouter::class.java, "hasInit", false)
        resetStatic(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "hasInit", false)
        resetStatic(UserDb::class.java, "INSTANCE", null)
        resetStatic(AppManager::class.java, "instance", null)
        setProfile(null)
        resetStatic(FastClickChecker::class.java, "lastClickTime", 0L)
        resetStatic(FileProvider::class.java, "sCache", null) { (it as HashMap<*, *>).clear() }
    }

    private fun resetStatic(owner: Class<*>, name: String, value: Any?, reset: ((Any) -> Unit)? = null) {
        val field = owner.getDeclaredField(name).apply { isAccessible = true }
        if (reset != null) field.get(null)?.let(reset) else field.set(null, value)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the main looper and the app's worker threads run until the condition holds. */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            advance(50)
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() }
            Thread.sleep(20)
        }
    }

    /** A stored contact who has not named themselves yet: the remark this user gave them names them. */
    fun namedOnlyByRemark(userId: String) =
            onWorker { UserDb.instance().contactDao().run { update(findByUserId(userId)!!.apply { linkUserRemark = nickName; nickName = "" }) } }

    /** Runs the block on a worker thread, as the app does with its database. */
    fun <T> onWorker(block: () -> T): T {
        var result: Result<T>? = null
        Thread { result = runCatching(block) }.apply { start(); join() }
        return result!!.getOrThrow()
    }

    /** Moves the main looper's clock on, running what falls due. */
    fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))

    /**
     * A finger put on the middle of where the view lies on the laid-out screen, drawn down by each
     * of these offsets in turn and lifted, handed down from the window.
     */
    fun Activity.touch(view: View, vararg down: Float) {
        window.decorView.requestLayout()
        idle()
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val (x, y) = at[0] + view.width / 2f to at[1] + view.height / 2f
        val t = SystemClock.uptimeMillis()
        val moves = listOf(MotionEvent.ACTION_DOWN to 0f) + down.map { MotionEvent.ACTION_MOVE to it } + (MotionEvent.ACTION_UP to (down.lastOrNull() ?: 0f))
        for ((action, dy) in moves) window.decorView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y + dy, 0))
        idle()
    }

    fun Activity.type(id: Int, text: String?) = findViewById<EditText>(id).setText(text)

    fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** Asks for an SMS code on the login screen and logs in with what the server sent, or with the given code. */
    fun Activity.logIn(mobile: String, code: String? = null) {
        type(R.id.editTextUsername, mobile)
        click(R.id.button_send_verify_code)
        waitFor { findViewById<TextView>(R.id.button_send_verify_code).text.endsWith("s后重新获取") }
        type(R.id.editTextPassword, code ?: server.lastCode(mobile))
        click(R.id.buttonLogin)
    }

    /** Logs a registered user in through the login view model, as the login screen does. */
    fun signIn(mobile: String = newMobile(), nickName: String = "小红"): LoginInfo {
        server.addUser(mobile, nickName)
        val login = LoginViewModel()
        login.getVerifyCode(mobile) { _, _, _ -> }
        waitFor { server.lastCode(mobile) != null }
        login.login(mobile, server.lastCode(mobile), { _, _, _ -> }, { _, _, _, _, _ -> })
        waitFor { login.loginLiveData.value != null }
        return Config.loginInfo!!
    }

    /** Every activity the app asked to start since the last look, in order. */
    fun startedActivities(): List<Intent> = generateSequence { nextStarted() }.toList()

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    private val screens = HashMap<Activity, ActivityController<*>>()

    fun <T : Activity> launch(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(cls, intent).setup().also { screens[it.get()] = it }.get()
    }

    private val services = ArrayList<ServiceController<out Service>>()

    /** Runs each service start the app asked for, as the system would; Robolectric only records it. */
    fun startRequestedServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Service>
            val service = services.firstOrNull { it.get().javaClass == cls }
                    ?: Robolectric.buildService(cls, intent).create().also { services.add(it) }
            service.withIntent(intent).startCommand(0, services.size)
        }
    }

    /** Pauses the screen while the block runs and resumes it after, as a screen opened over it does. */
    fun Activity.coveredBy(block: () -> Unit) {
        screens[this]!!.pause()
        block()
        screens[this]!!.resume()
    }

    /** Destroys a screen that finished, as a phone does; Robolectric keeps it alive otherwise. */
    fun Activity.destroyScreen() {
        screens.remove(this)!!.pause().stop().destroy()
    }

    /** Re-creates the screen, as a phone does on a rotation, and returns the new instance. */
    fun <T : Activity> T.recreateScreen(): T {
        val controller = screens.remove(this)!!.recreate()
        @Suppress("UNCHECKED_CAST")
        return (controller.get() as T).also { screens[it] = controller }
    }

    /** Brings a screen back to the front, as a phone does when the screen above it closes. */
    fun Activity.resumeAgain() {
        screens[this]!!.pause().resume()
    }

    /** The texts a person sees on the activity's screen, dialogs left out. */
    fun visibleTexts(activity: Activity): List<String> {
        val texts = ArrayList<String>()
        fun collect(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(activity.window.decorView)
        return texts
    }
}
