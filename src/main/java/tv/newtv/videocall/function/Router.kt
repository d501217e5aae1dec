/*
 * Opens screens through ARouter by path string and passes extras under the bundle keys that the
 * target screens read.
 */
package tv.newtv.videocall.function

import android.app.Activity

import com.alibaba.android.arouter.launcher.ARouter

import tv.newtv.videocall.base.model.UserDirectory

/**
 * <pre>
 *     desc   : 路由跳转
 * </pre>
 */
object Router {

    /**
     * <p>预约会议界面
     * */
    fun startAppointmentActivity() {
        ARouter.getInstance().build("/function/AppointmentActivity").navigation()
    }

    /**
     * <p>多选用户界面
     * */
    fun startMultiSelect(
        activity: Activity,
        whereFrom: String,
        requestCode: Int,
        selectedList: ArrayList<UserDirectory.UserContact>
    ) {
        // navigation(activity, requestCode) launches for a result, so the caller gets requestCode
        // back, and selectedList travels under default_select.
        ARouter.getInstance().build("/function/MultiSelectActivity")
            .withString("where_from", whereFrom)
            .withParcelableArrayList("default_select", selectedList)
            .navigation(activity, requestCode)
    }

    /**
     * <p>多选用户界面
     * */
    fun startMultiSelect(whereFrom: String) {
        // No activity or request code is given here, so no result comes back and no list is
        // passed.
        ARouter.getInstance().build("/function/MultiSelectActivity")
            .withString("where_from", whereFrom).navigation()
    }

    fun startScanner() {
        ARouter.getInstance().build("/function/ScannerActivity").navigation()
    }

    fun startShell(type: String) {
        // The type string is passed as-is, with no check here.
        ARouter.getInstance().build("/function/ShellActivity").withString("fragment_type", type)
            .navigation()
    }
}
