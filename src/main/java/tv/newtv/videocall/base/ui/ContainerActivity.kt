package tv.newtv.videocall.base.ui

import androidx.fragment.app.Fragment
import tv.newtv.videocall.base.R

abstract class ContainerActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_container

    override fun initView() {
        // A fragment restored after the activity is re-created stays; only an empty frameLayout
        // gets a new getFragment() result.
        if (supportFragmentManager.findFragmentById(R.id.frameLayout) != null) return
        supportFragmentManager.beginTransaction()
            .add(R.id.frameLayout, getFragment())
            .commit()
    }

    abstract fun getFragment(): Fragment
}
