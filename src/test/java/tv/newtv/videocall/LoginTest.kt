/*
 * Drives the login flow under Robolectric: the first-run guide, sending a verification code,
 * checking the phone number, logging in, the agreement pages and choosing a nickname. Most tests
 * start from loginScreen, act on views by id, and then check several places: the UI, the server
 * object's records, Config.loginInfo, AppPreferences and the local contact table. Asynchronous
 * results are awaited as conditions rather than assumed in order. Database reads go through
 * onWorker.
 */
package tv.newtv.videocall

import android.content.Intent
import android.text.style.ClickableSpan
import android.text.Spanned
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.extensions.AppPreferences
import tv.newtv.videocall.base.userdb.UserDb
import tv.newtv.videocall.user.R
import tv.newtv.videocall.user.ui.activity.GuideBannerActivity
import tv.newtv.videocall.user.ui.activity.LoginActivity
import tv.newtv.videocall.user.ui.fragment.EditUserNickNameFragment
import tv.newtv.videocall.user.ui.fragment.LoginFragment

class LoginTest : AppTest() {

    /**
     * The FRAGMENT_TYPE extra "login" is the same value the guide is checked to hand over, so
     * these tests start where a first run lands.
     */
    private fun loginScreen(): LoginActivity =
            launch(Intent(app, LoginActivity::class.java).putExtra(LoginActivity.FRAGMENT_TYPE, "login"))

    @Test
    fun guideEndsTheFirstRun() {
        val guide = launch<GuideBannerActivity>(Intent(app, GuideBannerActivity::class.java))
        // Tapping the guide's enter button must clear the first-run flag and start LoginActivity
        // on its login fragment.
        guide.findViewById<TextView>(R.id.guide_enter).performClick()
        assertEquals(false, AppPreferences.firstRun)
        // nextStarted() gives the intent the guide started; a null here would mean no screen
        // followed, and the !! fails the test.
        val next = nextStarted()!!
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertEquals("login", next.getStringExtra(LoginActivity.FRAGMENT_TYPE))
    }

    @Test
    fun verifyCodeIsSentAndCountsDown() {
        val login = loginScreen()
        val mobile = newMobile()
        login.type(R.id.editTextUsername, mobile)
        login.click(R.id.button_send_verify_code)
        // The button's label ends with the seconds-left suffix only once the countdown has begun,
        // so this wait confirms the send went through before the server is asked for the code
        // issued to that number.
        waitFor { login.findViewById<TextView>(R.id.button_send_verify_code).text.endsWith("s后重新获取") }
        assertNotNull(server.lastCode(mobile))
    }

    @Test
    fun emptyOrWrongPhoneIsRefused() {
        val login = loginScreen()
        // With nothing typed, the error lands on the TextInputLayout rather than in a toast; the
        // eight-digit number then gets the format error, so both empty and malformed input are
        // covered.
        login.click(R.id.button_send_verify_code)
        assertEquals("请先填写手机号码", login.findViewById<TextInputLayout>(R.id.textInputUsername).error)
        login.type(R.id.editTextUsername, "12345678")
        login.click(R.id.button_send_verify_code)
        assertEquals("手机号码格式不对", login.findViewById<TextInputLayout>(R.id.textInputUsername).error)
    }

    @Test
    fun loginFetchesTheContactsAndAsksANewUserForANickname() {
        val mobile = newMobile()
        // The empty nickname is what makes this user new, so the edit_nick fragment must follow
        // login; Bob becomes their only contact.
        val me = server.addUser(mobile, "")
        server.addContact(me, server.addUser(newMobile(), "Bob"))
        val login = loginScreen()
        login.logIn(mobile)
        waitFor { login.supportFragmentManager.findFragmentByTag("edit_nick") is EditUserNickNameFragment }
        // The logged-in id must be the id the server assigned when the user was added.
        assertEquals(me, Config.loginInfo!!.user_id)
        val contacts = UserDb.instance().contactDao()
        // Contacts arrive asynchronously, so the test waits for the first row before asserting
        // that exactly one was stored and that it is Bob.
        waitFor { onWorker { contacts.getAll() }.isNotEmpty() }
        assertEquals("Bob", onWorker { contacts.getAll() }.single().nickName)
    }

    @Test
    fun wrongCodeShowsTheServersMessage() {
        val login = loginScreen()
        val mobile = newMobile()
        // The code "000000" was never issued, so login must fail, show the server's message as a
        // toast and keep no login info.
        login.logIn(mobile, "000000")
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertNull(Config.loginInfo)
    }

    @Test
    fun agreementPagesOpenFromTheLinks() {
        val login = loginScreen()
        val text = login.findViewById<TextView>(R.id.btn_user_agreement_detail).text as Spanned
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
        // The agreement text carries clickable spans; the one at index 1 opens the licence and
        // user-service agreement checked below.
        links[1].onClick(login.findViewById(R.id.btn_user_agreement_detail))
        // idle() lets the fragment transaction run before the page is looked up by its "agreement"
        // tag.
        idle()
        val page = login.supportFragmentManager.findFragmentByTag("agreement")!!.requireView()
        assertEquals("软件许可及用户服务协议", page.findViewById<TextView>(R.id.webview_title).text)
        // The WebView must load the agreement from the app's bundled assets, read back through
        // Robolectric's WebView shadow.
        assertEquals("file:///android_asset/user_agreement/index.html",
                shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        // A rotation re-creates the screen with the same page and one login form under it.
        val again = login.recreateScreen()
        val restored = again.supportFragmentManager.findFragmentByTag("agreement")!!.requireView()
        assertEquals("软件许可及用户服务协议", restored.findViewById<TextView>(R.id.webview_title).text)
        // Exactly one LoginFragment after re-creation shows that the form was restored, not added
        // again beside the restored one.
        assertEquals(1, again.supportFragmentManager.fragments.count { it is LoginFragment })
        // Back must pop only the agreement page, leaving no fragment under that tag.
        again.onBackPressed()
        idle()
        assertNull(again.supportFragmentManager.findFragmentByTag("agreement"))
    }

    @Test
    fun newUserSetsANickname() {
        val mobile = newMobile()
        val login = loginScreen()
        login.logIn(mobile)
        waitFor { login.supportFragmentManager.findFragmentByTag("edit_nick") != null }
        val nick = login.supportFragmentManager.findFragmentByTag("edit_nick")!!.requireView()
        // "A1" holds a digit, so submitting must be refused with the Chinese-and-English-only
        // toast before a valid name is tried.
        nick.findViewById<EditText>(R.id.edit_nick_name).setText("A1")
        nick.findViewById<TextView>(R.id.btn_submit).performClick()
        assertEquals("仅支持中英文字符", ShadowToast.getTextOfLatestToast())
        nick.findViewById<EditText>(R.id.edit_nick_name).setText("小明")
        nick.findViewById<TextView>(R.id.btn_submit).performClick()
        // The activity finishes only after the nickname is accepted.
        waitFor { login.isFinishing }
        login.destroyScreen()
        // The code's countdown ticks on past the screen that showed it.
        advance(60_000)
        // The new nickname must reach both the in-memory Config.loginInfo and the persisted
        // AppPreferences.loginInfo string.
        assertEquals("小明", Config.loginInfo!!.nick_name)
        assertTrue(AppPreferences.loginInfo!!.contains("小明"))
    }
}
