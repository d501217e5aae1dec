/*
 * Copies the launching intent's extras into MultiSelectActivity's fields when ARouter injects it.
 * max_select_size falls back to the field's current value, 29 unless changed. where_from is
 * assigned only when present, and both contact lists are read as Serializable extras, becoming
 * null when absent.
 */
package tv.newtv.videocall.function.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

import java.util.ArrayList

import tv.newtv.videocall.base.model.UserDirectory

// ARouter finds this injector by its class name
class `MultiSelectActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as MultiSelectActivity
        target.maxSize = target.intent.getIntExtra(
            "max_select_size", target.maxSize
        )
        // A missing where_from leaves the lateinit field unset, so any later read of whereFrom
        // throws.
        target.intent.getStringExtra("where_from")?.let { target.whereFrom = it }
        target.defaultSelectedList =
            target.intent.getSerializableExtra("default_select") as ArrayList<UserDirectory.UserContact>?
        target.deleteList =
            target.intent.getSerializableExtra("delete_list") as ArrayList<UserDirectory.UserContact>?
    }
}
