/*
 * Sends a nickname change for the current user and reports the result through the two callbacks.
 */
package tv.newtv.videocall.user.viewmodel

import tv.newtv.videocall.base.Config
import tv.newtv.videocall.base.extensions.io_main
import tv.newtv.videocall.base.extensions.subscribeBy
import tv.newtv.videocall.base.viewmodel.BaseViewModel
import tv.newtv.videocall.user.repository.Api

/**
 * Sets the user's nickname on the server; success hands back the new name.
 */
class EditNickNameViewModel : BaseViewModel() {

    fun editNickName(nickName: String, nickNameSuccess: (String) -> Unit,
                     nickNameFail: (code: Int, error: String, desc: String) -> Unit) {
        // With no login info an empty token is sent. Success reports the requested name, not one
        // read from the server. An error carrying only a message reaches nickNameFail as code 999,
        // with that message as both error and desc.
        Api.editNickName(Config.loginInfo?.access_token ?: "", nickName)
                .io_main()
                .subscribeBy({ _: Void? -> nickNameSuccess(nickName) }, nickNameFail, { nickNameFail(999, it, it) })
                .add()
    }
}
