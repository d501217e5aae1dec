/*
 * Lets the user edit their nickname: initView pre-fills the text field from the stored user info
 * and wires three click targets to onClick, which acts according to the clicked view. For the
 * finish button, onClick validates the text locally and then sends it through
 * EditNickNameViewModel with success and failure callbacks. On success the new name is written
 * back into Config's user info and the fragment is popped. A loading indicator is shown before the
 * request and hidden in both callbacks.
 */
package tv.newtv.videocall.function.ui.fragment

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders

import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.update_user_name_fragment_layout.*

import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.extensions.hideSoftInput
import tv.newtv.videocall.base.javathirdpart.keyboard.RegexChk
import tv.newtv.videocall.base.ui.BaseFragment
import tv.newtv.videocall.function.R
import tv.newtv.videocall.user.viewmodel.EditNickNameViewModel

class UpdateUserNameFragment : BaseFragment(), View.OnClickListener {

    private val TAG = this::class.java.canonicalName

    /**
     * The view model is created on first use and scoped to this fragment, so repeated finish
     * clicks reuse the same instance.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(EditNickNameViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.update_user_name_fragment_layout
    }

    override fun initView() {
        super.initView()
        val userInfo = Config.getUserInfo()
        if (userInfo != null && !TextUtils.isEmpty(userInfo.nickName)) {
            edit_user_name.setText(userInfo.nickName)
        }
        // Places the cursor after any pre-filled name; with no stored name the length is 0 and the
        // cursor sits at the start.
        edit_user_name.setSelection(edit_user_name.text.length)
        editorActions(edit_user_name)
        initListener()
    }

    private fun editorActions(editText: EditText) {
        val disposable: Disposable = RxTextView.editorActions(editText)
            .subscribe {

            }
        addDisposable(disposable)
    }

    private fun initListener() {
        back.setOnClickListener(this)
        finish.setOnClickListener(this)
        container.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The text is read first, and the keyboard is hidden before any branch runs, so each click
        // target also dismisses the soft input.
        val nickName = edit_user_name.text.toString()
        hideSoftInput()
        if (v == back) {
            fragmentManager?.popBackStackImmediate()
        } else if (v == finish) {
            // Checks run in the order empty, character set, then length, and the first failure
            // shows a toast and returns without a request; for example, a one-letter name that
            // passes checkAccountMark is still rejected because 1 < 2.
            if (TextUtils.isEmpty(nickName)) {
                Toast.makeText(requireActivity(), "请输入昵称", Toast.LENGTH_SHORT).show()
                return
            } else if (!RegexChk.checkAccountMark(nickName)) {
                Toast.makeText(requireActivity(), "仅支持中英文字符", Toast.LENGTH_SHORT).show()
                return
            } else if (nickName.length < 2 || nickName.length > 8) {
                Toast.makeText(requireActivity(), "请输入2-8个中英文字符", Toast.LENGTH_SHORT).show()
                return
            }
            showLoading(activity?.supportFragmentManager)
            viewModel.editNickName(nickName, {
                val userInfo = Config.getUserInfo()
                // The callback's value is stored rather than the typed text; if no user info is
                // cached, nothing is saved, but the toast and pop still happen.
                userInfo?.nickName = it
                userInfo?.let { info ->
                    Config.updateUserInfo(info)
                }
                hideLoading()
                Toast.makeText(requireActivity(), "修改名称成功", Toast.LENGTH_SHORT).show()
                fragmentManager?.popBackStack()
            }, { statusCode, msg, error ->
                hideLoading()
                Toast.makeText(requireActivity(), error, Toast.LENGTH_SHORT).show()
            })
        } else if (v == container) {
            edit_user_name.clearFocus()
            hideSoftInput()
        }
    }
}
