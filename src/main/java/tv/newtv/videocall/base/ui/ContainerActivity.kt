package tv.newtv.videocall.base.ui

import androidx.fragment.app.Fragment
import tv.newtv.videocall.base.R

abstract class ContainerActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_container

    override fun initView() {
        // Each call adds a new getFragment() result into frameLayout.
        supportFragmentManager.beginTransaction()
            .add(R.id.frameLayout, getFragment())
            .commit()
    }

    abstract fun getFragment(): Fragment
}
