/*
 * Shows one of two HTML pages bundled in the app's assets inside the base web view. The page is
 * chosen by the type string stored in the arguments. The value "agreement" gives the license and
 * service terms. Any other value gives the privacy policy, each page with its own title.
 */
package tv.newtv.videocall.user.ui.fragment

import android.os.Bundle
import tv.newtv.videocall.base.ui.WebViewFragment

/** The type is kept in the arguments, so the framework can create the page again with it. */
class UserAgreementFragment() : WebViewFragment() {
    constructor(type: String) : this() {
        arguments = Bundle().apply { putString("type", type) }
    }

    /**
     * Read from the arguments on each access. It throws if the fragment was made with the
     * no-argument constructor and never given a "type".
     */
    private val mType: String get() = requireArguments().getString("type")!!
    private val TITLE_USER_AGREEMENT = "软件许可及用户服务协议"
    private val TITLE_SECRET_AGREEMENT = "隐私政策"
    private val ASSETS_PRE_FIX = "file:///android_asset/"
    private val URL_USER_AGREEMENT = ASSETS_PRE_FIX + "user_agreement/index.html"
    private val URL_SECRET_AGREEMENT = ASSETS_PRE_FIX + "user_secret/index.html"


    override fun initView() {
        super.initView()
        val title: String
        val url: String
        // Every value other than "agreement", including null-safe but unexpected strings, falls
        // through to the privacy policy.
        if ("agreement" == mType) {
            title = TITLE_USER_AGREEMENT
            url = URL_USER_AGREEMENT
        } else {
            title = TITLE_SECRET_AGREEMENT
            url = URL_SECRET_AGREEMENT
        }
        // The base class's initView runs before these calls, so its setup is done before the title
        // and URL are set.
        setTitle(title)
        loadUrl(url)
    }

}
