/*
 * Sets LoginActivity's typeTAG from the FRAGMENT_TYPE intent extra when ARouter injects the
 * activity.
 */
package tv.newtv.videocall.user.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter 按类名查找此注入器
class `LoginActivity$$ARouter$$Autowired` : ISyringe {

  private var serializationService: SerializationService? = null

  override fun inject(target: Any) {
    serializationService =
        ARouter.getInstance().navigation(SerializationService::class.java)

    // The cast throws if any object other than a LoginActivity is passed in.
    val substitute = target as LoginActivity


    // A missing extra leaves typeTAG unassigned, so the launching intent must carry it before the
    // activity reads typeTAG.
    substitute.intent.getStringExtra(LoginActivity.FRAGMENT_TYPE)?.let { substitute.typeTAG = it }
  }
}
