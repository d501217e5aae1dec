/*
 * Opens screens through ARouter by route path, passing the caller's fragment_type string to the
 * login screen. Each path must match the route registered for its target activity.
 */
package tv.newtv.videocall.user

import com.alibaba.android.arouter.launcher.ARouter

object Router {
    // 登陆模块
    fun startLoginActivity(type: String) {
        ARouter.getInstance().build("/user/LoginActivity")
                .withString("fragment_type", type)
                .navigation()
    }

    fun startMainActivity() {
        ARouter.getInstance().build("/app/MainActivity").navigation()
    }

    fun startGuideBannerActivity() {
        ARouter.getInstance().build("/user/GuideBannerActivity").navigation()
    }

}
