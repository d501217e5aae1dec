/*
 * Runs the phone login screen. It checks a phone number and a numeric code, asks LoginViewModel to
 * send a code or log in, and reacts to the view model's LiveData. initView wires the click
 * handlers and builds the agreement text, and the login button needs the agreement checkbox to be
 * ticked. initData observes the send-code result, which drives a countdown on the send button. It
 * also observes the contact list, whose arrival registers the login observer that leaves the
 * screen and saves contacts to the local database.
 */
package tv.newtv.videocall.user.ui.fragment

import android.graphics.Color
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.textfield.TextInputLayout

import java.util.ArrayList

import kotlin.concurrent.thread

import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.extensions.addTextChangedListener
import tv.newtv.videocall.base.extensions.checkPhoneNum
import tv.newtv.videocall.base.extensions.hideSoftInput
import tv.newtv.videocall.base.extensions.showError
import tv.newtv.videocall.base.extensions.startCounter
import tv.newtv.videocall.base.javathirdpart.customizeView.CircleTextView
import tv.newtv.videocall.base.model.LoginInfo
import tv.newtv.videocall.base.model.UserDirectory
import tv.newtv.videocall.base.ui.BaseFragment
import tv.newtv.videocall.base.userdb.UserDb
import tv.newtv.videocall.user.R
import tv.newtv.videocall.user.Router
import tv.newtv.videocall.user.ui.activity.LoginActivity
import tv.newtv.videocall.user.viewmodel.LoginViewModel

class LoginFragment : BaseFragment() {
    companion object {
        /**
         * With INTERVAL at 1000 ms, a tick is shown as tick / 1000 seconds, so a tick of 59000
         * displays "59s后重新获取".
         */
        private const val DURATION = 59 * 1000L
        private const val INTERVAL = 1 * 1000L
    }

    private val TAG = LoginFragment::class.java.canonicalName

    /**
     * Lazy, so the ViewModel is created, scoped to this fragment, on first use from a listener or
     * observer rather than at construction.
     */
    private val viewModel: LoginViewModel by lazy {
        ViewModelProviders.of(this).get(LoginViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.user_fragment_login
    }

    /**
     * Uses requireView throughout, so it must run only after the fragment's view exists.
     */
    override fun initView() {
        requireView().findViewById<ConstraintLayout>(R.id.container).setOnClickListener {
            hideSoftInput()
        }
        setAgreement()
        requireView().findViewById<EditText>(R.id.editTextUsername).addTextChangedListener(
            requireView().findViewById<TextInputLayout>(
                R.id.textInputUsername
            )
        )
        requireView().findViewById<EditText>(R.id.editTextPassword).addTextChangedListener(
            requireView().findViewById<TextInputLayout>(
                R.id.textInputPassword
            )
        )

        // Both fields take digits only, so the code field also accepts only a numeric keyboard.
        requireView().findViewById<EditText>(R.id.editTextUsername).inputType =
            InputType.TYPE_CLASS_NUMBER
        requireView().findViewById<EditText>(R.id.editTextPassword).inputType =
            InputType.TYPE_CLASS_NUMBER

        // Shared by both click listeners below, and each click reassigns them from the trimmed
        // field text.
        var username: String? = null
        var password: String? = null
        requireView().findViewById<TextView>(R.id.button_send_verify_code)
            .setOnClickListener {
                username = requireView().findViewById<EditText>(R.id.editTextUsername).text.toString().trim()
                if (TextUtils.isEmpty(username)) {
                    requireView().findViewById<TextInputLayout>(R.id.textInputUsername)
                        .showError("请先填写手机号码")
                    return@setOnClickListener
                }
                // The empty check above has already returned for blank input, so username is
                // non-empty here.
                if (!checkPhoneNum(username!!)){
                    Toast.makeText(requireActivity(), "手机号不正确", Toast.LENGTH_SHORT).show()
                    requireView().findViewById<TextInputLayout>(R.id.textInputUsername)
                        .showError("手机号码格式不对")
                    return@setOnClickListener
                }
                // Loading is shown before the request. This callback hides it and toasts the
                // result, and the verifyLiveData observer in initData also hides it.
                showLoading(activity!!.supportFragmentManager)
                viewModel.getVerifyCode(username!!) { code: Int, message: String, result: String ->
                    hideLoading()
                    Toast.makeText(requireActivity(), result, Toast.LENGTH_SHORT).show()
                }
            }

        requireView().findViewById<TextView>(R.id.buttonLogin).setOnClickListener {
            username = requireView().findViewById<EditText>(R.id.editTextUsername).text.toString().trim()
            password = requireView().findViewById<EditText>(R.id.editTextPassword).text.toString().trim()
            if (TextUtils.isEmpty(username)) {
                requireView().findViewById<TextInputLayout>(R.id.textInputUsername)
                    .showError("手机号码不能为空")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(password)) {
                requireView().findViewById<TextInputLayout>(R.id.textInputPassword)
                    .showError("验证码不能为空")
                return@setOnClickListener
            }
            // Accepts lengths 6 through 21 inclusive, so a 5-digit code is rejected and a 6-digit
            // one passes; password is non-empty here, so the length is always compared.
            if(password?.length !in 6..21) {
                requireView().findViewById<TextInputLayout>(R.id.textInputPassword)
                    .showError("密码验证6-20位")
                return@setOnClickListener
            }
            // The checkbox starts checked (see setAgreement), so this blocks login only after the
            // user unticks it.
            if (!requireView().findViewById<CheckedTextView>(R.id.checkbox).isChecked) {
                Toast.makeText(requireActivity(), "请阅读并勾选用户服务协议", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // The first callback toasts the result and hides loading. The second runs when the
            // contact list fails to load after login and reports progress values.
            viewModel.login(
                username!!,
                password!!,
                { code: Int, message: String, result: String ->
                    Toast.makeText(requireActivity(), result, Toast.LENGTH_SHORT).show()
                    hideLoading()
                },
                { code: Int,
                  message: String,
                  result: String, current: Int, total: Int ->
                    // 登录后通讯录列表获取失败
                    hideLoading()
                    Toast.makeText(requireActivity(),"contact list net error", Toast.LENGTH_SHORT).show()
                })
            // Hides the keyboard and shows loading after the call is issued. Loading is hidden
            // again by a callback or by the loginLiveData observer.
            hideSoftInput()
            showLoading(activity!!.supportFragmentManager)
        }
    }

    /**
     * Sends a user with a null or empty nick_name to the nickname editor inside LoginActivity
     * without finishing it. Anyone else goes to the main screen, and the login activity is
     * finished.
     */
    internal fun jumpAndFinish() {
        // 回到主页
        if (Config.loginInfo?.nick_name.isNullOrEmpty()) {
            (activity as? LoginActivity)?.replaceToEditNickNameFragment()
            return
        }
        Router.startMainActivity()
        activity?.finish()
    }

    /**
     * Starts with the agreement checked, and tapping anywhere in the container toggles it.
     */
    private fun setAgreement() {
        requireView().findViewById<CheckedTextView>(R.id.checkbox).isChecked = true
        requireView().findViewById<LinearLayout>(R.id.user_agreement_container).setOnClickListener {
            requireView().findViewById<CheckedTextView>(R.id.checkbox).run {
                isChecked = !requireView().findViewById<CheckedTextView>(R.id.checkbox).isChecked
            }
        }

        // Span bounds come from the first match of each marker: "已阅读并同意" is 6 chars, so 《 sits at
        // 6, 》 at 13, and 及 at 14. The spans are 0..6 for the toggle, 6..14 for the service
        // agreement and 15..21 (length) for the privacy policy.
        val builder = SpannableString("已阅读并同意《用户服务协议》及《隐私政策》")
        builder.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // The plain lead-in text is drawn grey with no underline or background, so it does
                // not look like a link.
                ds.color = Color.parseColor("#666666")
                ds.isUnderlineText = false
                ds.bgColor = Color.TRANSPARENT
            }

            // Tapping the lead-in text toggles the checkbox, the same as tapping the container.
            override fun onClick(widget: View) {
                requireView().findViewById<CheckedTextView>(R.id.checkbox).run {
                    isChecked = !requireView().findViewById<CheckedTextView>(R.id.checkbox).isChecked
                }
            }
        }, 0, builder.indexOf("《"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        builder.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // context!! assumes the fragment is attached whenever the span is drawn.
                ds.color = ContextCompat.getColor(context!!, R.color.blue)
                ds.isUnderlineText = false
                ds.bgColor = Color.TRANSPARENT
            }

            // The key passed, "agreement" here and "secret" below, selects which document
            // LoginActivity opens.
            override fun onClick(widget: View) {
                (activity as LoginActivity).addAgreementFragment("agreement")
            }

        }, builder.indexOf("《"), builder.indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        builder.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(context!!, R.color.blue)
                ds.isUnderlineText = false
                ds.bgColor = Color.TRANSPARENT
            }

            override fun onClick(widget: View) {
                (activity as LoginActivity).addAgreementFragment("secret")
            }
        }, builder.indexOf("及") + 1, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is required for the ClickableSpans to receive taps. A transparent
        // highlight removes the tap flash.
        requireView().findViewById<TextView>(R.id.btn_user_agreement_detail).apply {
            text = builder
            highlightColor = Color.TRANSPARENT
            movementMethod = LinkMovementMethod.getInstance()
        }

    }

    override fun initData() {

        // The loginLiveData observer is registered only inside this callback. Navigation therefore
        // waits until the contact list has emitted, even when that list is null or empty.
        viewModel.contactListLiveData.observe(this, Observer<java.util.ArrayList<UserDirectory.UserContact>> { contactList ->
            viewModel.loginLiveData.observe(this@LoginFragment,
                Observer<LoginInfo?> { loginInfo ->
                    hideLoading()
                    if (loginInfo != null) {
                        jumpAndFinish()
                    }
                })
            // A null or empty list skips the database write, but the login observer above is
            // already registered.
            if (contactList == null || contactList.isEmpty()) {
                return@Observer
            }
            val contacts = ArrayList<tv.newtv.videocall.base.userdb.Contact>()
            for (contact in contactList) {
                // Each contact gets a random avatar colour before it is wrapped in the database
                // Contact type.
                contact.avatarColor = CircleTextView.getRandColor()
                contacts.add(tv.newtv.videocall.base.userdb.Contact(contact))
            }

            // Database access runs off the main thread. Contacts are inserted only when the stored
            // table is non-null and empty, so existing local contacts are never overwritten.
            thread {
                val contactUserDao = UserDb.instance().contactDao()
                if (contactUserDao.getAll() == null || contactUserDao.getAll()!!.isNotEmpty()) {
                    return@thread
                }
                if (contacts.size == 0) return@thread
                contactUserDao.insertAll(contacts)
            }
        })

        // On success the send button is greyed out and a countdown starts. On failure a toast is
        // shown and the button stays usable.
        viewModel.verifyLiveData.observe(this, Observer { success ->
            hideLoading()
            if (success) {
                requireView().findViewById<TextView>(R.id.button_send_verify_code).setTextColor(
                    Color.parseColor("#CCCCCC"))
                requireView().findViewById<TextView>(R.id.button_send_verify_code).setBackgroundResource(R.drawable.send_verify_code_button_grey_bg)
                startCounter(
                    DURATION,
                    INTERVAL, { tick: Long ->
                    view?.findViewById<TextView>(R.id.button_send_verify_code)?.run {
                        isClickable = false
                        text = "${tick / 1000}s后重新获取"
                    }
                }, {
                    // When the countdown finishes, the button gets its dark text and black
                    // background back, becomes clickable again and shows the original "发送验证码"
                    // label.
                    view?.findViewById<TextView>(R.id.button_send_verify_code)?.run {
                        requireView().findViewById<TextView>(R.id.button_send_verify_code).setTextColor(
                            Color.parseColor(
                                "#222222"
                            ))
                        requireView().findViewById<TextView>(R.id.button_send_verify_code).setBackgroundResource(R.drawable.send_verify_code_button_black_bg)
                        isClickable = true
                        text = "发送验证码"
                    }
                })
            } else {
                Toast.makeText(requireActivity(), "验证码获取失败，请稍后重试",Toast.LENGTH_SHORT).show()
            }
        })
    }
}
