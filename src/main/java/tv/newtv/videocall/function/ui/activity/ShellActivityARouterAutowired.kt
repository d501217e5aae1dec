/*
 * Copies the fragment_type intent extra into ShellActivity.typeTAG when ShellActivity calls
 * ARouter inject.
 */
package tv.newtv.videocall.function.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter locates this class by its name
class `ShellActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val activity = `object` as ShellActivity
        // The key matches ShellActivity.FRAGMENT_TYPE, and a missing extra leaves typeTAG
        // unassigned.
        activity.intent.getStringExtra("fragment_type")?.let { activity.typeTAG = it }
    }
}
