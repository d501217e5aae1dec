/*
 * Lets the user set a nickname. A tap on the submit button checks the typed text in a fixed order:
 * empty, then allowed characters, then length 2–8. The first rule that fails shows a toast, and
 * only input that passes all three reaches EditNickNameViewModel. On success the cached login info
 * takes the returned name, this activity finishes and the main screen opens. On failure the
 * loading dialog is hidden and the error description is toasted. A tap on the container closes the
 * soft keyboard and drops focus from the input.
 */
package tv.newtv.videocall.user.ui.fragment

import android.text.TextUtils
import android.view.View
import android.widget.EditText

import androidx.lifecycle.ViewModelProviders

import com.jakewharton.rxbinding2.widget.RxTextView

import kotlinx.android.synthetic.main.edit_user_nick_name_fragment_login.*

import org.jetbrains.anko.toast

import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.extensions.hideSoftInput
import tv.newtv.videocall.base.javathirdpart.keyboard.RegexChk
import tv.newtv.videocall.base.ui.BaseFragment
import tv.newtv.videocall.user.R
import tv.newtv.videocall.user.Router
import tv.newtv.videocall.user.viewmodel.EditNickNameViewModel

class EditUserNickNameFragment : BaseFragment(),View.OnClickListener {
    /**
     * Created on first use and scoped to this fragment, so repeated submits share one view model.
     */
    private val viewModel: EditNickNameViewModel by lazy {
        ViewModelProviders.of(this).get(EditNickNameViewModel::class.java)
    }

    override fun getLayoutId(): Int = R.layout.edit_user_nick_name_fragment_login

    override fun initView() {
        editorActions(edit_nick_name)
        btn_submit.setOnClickListener(this)
        container.setOnClickListener(this)
    }

    private fun editorActions(editText: EditText){
        addDisposable(RxTextView.editorActions(editText).subscribe {
        })
    }

    override fun onClick(v: View?) {
        // Read on every click, including container taps, where it goes unused.
        val nickName=edit_nick_name.text.toString()
        when(v){
            container->{
                hideSoftInput()
                edit_nick_name.clearFocus()
            }
            btn_submit->{
                when{

                    TextUtils.isEmpty(nickName) -> {
                        requireActivity().toast("请输入昵称")
                    }

                    // Characters are checked before length, so a too-short or too-long name with a
                    // disallowed character gets the character message.
                    !RegexChk.checkAccountMark(nickName) -> {
                        requireActivity().toast("仅支持中英文字符")
                    }

                    // length counts UTF-16 units, so each common Chinese character counts as one.
                    // For example, a 1-character or 9-character name stops here.
                    nickName.length<2||nickName.length>8 -> {
                        requireActivity().toast("请输入2-8个中英文字符")
                    }
                    else->{
                        // The dialog is shown before the request, and both callbacks hide it.
                        // activity!! throws if the fragment is no longer attached.
                        showLoading(activity!!.supportFragmentManager)
                        // nickNameSuccess receives the name the server accepted as it.
                        // nickNameFail passes a code, error and description, and only the
                        // description is shown.
                        viewModel.editNickName(
                                nickName = nickName,
                                nickNameSuccess = {
                                    hideLoading()
                                    val loginInfo = Config.loginInfo
                                    loginInfo?.nick_name = it
                                    loginInfo?.let {
                                        // Runs only when a login info is cached. If none is
                                        // cached, nothing is saved, yet the activity still
                                        // finishes and the main screen opens.
                                        Config.updateLoginInfo(it)
                                    }
                                    activity?.finish()
                                    Router.startMainActivity()
                                },nickNameFail = {code, error, desc->
                                hideLoading()
                                requireActivity().toast(desc)
                            }
                        )
                    }
                }

            }
        }
    }
}
