package tv.newtv.call.util

import android.app.KeyguardManager
import android.content.Context
import android.os.PowerManager

object ScreenPowerUtil {

    @JvmStatic
    fun weekUpScreenNormal(context: Context) {
        try {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, not just keeps
            // it on. The lock lets go by itself; the call screen keeps the screen on while shown.
            val screenWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    or PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright")
            screenWakeLock.acquire(10_000L)
            val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            val keyguardLock = keyguardManager.newKeyguardLock("unLock")
            keyguardLock.disableKeyguard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
