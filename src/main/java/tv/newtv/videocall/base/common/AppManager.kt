/*
 * Keeps live activities in push order plus a map from each to its class's canonical name, and
 * finishes those matching a condition. The single instance is created lazily by the synchronized
 * instance(). List and map stay in step only if activities are pushed when created and popped when
 * destroyed.
 */
package tv.newtv.videocall.base.common

import android.app.Activity
import kotlin.system.exitProcess

/**
 * activity 管理类
 */
class AppManager private constructor() {
    // 集合来保存调用过的activity
    private val list = ArrayList<Activity>()

    private val tagMap = HashMap<Activity, String>()

    val stackSize: Int get() = list.size

    /**
     * Finishes every tracked activity but removes none from the list or map.
     */
    fun popAllActivity() {
        if (list.size > 0) {
            list.forEach { it.finish() }
        }
    }

    /**
     * The last pushed activity is the top; when the list is empty, leftover tags are also cleared.
     */
    val topActivity: Activity?
        get() {
            if (list.size > 0) return list[list.size - 1]
            else {
                if (tagMap.size > 0) {
                    tagMap.clear()
                }
            }
            return null
        }

    fun getActivityTag(activity: Activity?): String? {
        return activity?.let { tagMap[it] }
    }

    fun pushActivity(activity: Activity) {
        list.add(activity)
        tagMap[activity] = activity::class.java.canonicalName
    }

    fun popActivity(activity: Activity) {
        process { a -> a == activity }
        tagMap.remove(activity)
    }

    /**
     * Matches the exact class only, so subclasses are kept; removed activities keep their tags in
     * tagMap.
     */
    fun finishActivity(cls: Class<Activity>) {
        process { it::class.java == cls }
    }

    /**
     * Finishes and removes all tracked activities, then kills this process.
     */
    fun exit() {
        process { true }
        android.os.Process.killProcess(android.os.Process.myPid())
        exitProcess(0)
    }

    // 移除并结束满足条件的Activity
    private fun process(predicate: (activity: Activity) -> Boolean) {
        if (list.isEmpty()) return

        // Removing through the iterator lets entries be dropped during the loop without a
        // ConcurrentModificationException.
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val activity = iterator.next()
            if (predicate(activity)) {
                iterator.remove()
                // Activities already finishing are removed but not asked to finish again.
                if (!activity.isFinishing) {
                    activity.finish()
                }
            }
        }
    }

    companion object {
        private var instance: AppManager? = null

        // 单例模式中获取唯一的AppManager实例
        @Synchronized
        fun instance(): AppManager {
            if (null == instance) instance = AppManager()
            return instance!!
        }
    }
}
