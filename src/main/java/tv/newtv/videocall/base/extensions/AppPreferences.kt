/*
 * Persists app settings in one private SharedPreferences file and exposes each setting as a
 * read-write property. Every key is paired with the default its getter returns when the key is
 * absent. Every setter goes through one helper that opens an editor, writes one value and applies
 * it. init must run before any property is touched, because each accessor reads the lateinit
 * preferences field.
 */
package tv.newtv.videocall.base.extensions

import android.content.Context
import android.content.SharedPreferences

/**
 *@Description  记录App中的一些配置信息
 */
object AppPreferences {
    private val NAME = "VIDEO_CALL"
    private val MODE = Context.MODE_PRIVATE
    /**
     * Assigned only by init; any property access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SharedPreferences
    /**
     * Each pair holds the stored key in first and the getter's fallback in second, so firstRun
     * reads as true until false is written.
     */
    private val IS_FIRST_RUN_PREF = "is_first_run" to true
    private val IS_AUTO_UPDATE = "is_auto_update" to false
    private val IS_CLEAR_ECHO = "is_clear_echo" to false
    private val HAVE_NEW_MESSAGE = "have_new_message" to false
    private val LINK_HOME = "link_home" to false
    private val APP_VERSION_CODE = "app_version_code" to "1000101"
    /**
     * A null default makes the getter return null until a value is stored.
     */
    private val TING_YUN_HOST = "ting_yun_host" to null
    private val LOGIN_INFO = "login_info" to null
    private val UPDATE_KEY = "update_key" to null
    private val SENSOR_BASE_URL = "sensor_base_url" to null

    fun init(context: Context) {
        // Calling init again just reassigns the field with the file of the same name and mode.
        preferences = context.getSharedPreferences(NAME, MODE)
    }

    var versionCode: String?
        get() = preferences.getString(APP_VERSION_CODE.first, APP_VERSION_CODE.second)
        set(value) = preferences.edit {
            // Passing null to putString removes the key, so the getter falls back to the default
            // again.
            it.putString(APP_VERSION_CODE.first, value)
        }

    var haveNewMessage: Boolean
        get() = preferences.getBoolean(HAVE_NEW_MESSAGE.first, HAVE_NEW_MESSAGE.second)
        set(value) = preferences.edit {
            it.putBoolean(HAVE_NEW_MESSAGE.first, value)
        }

    var isLinkHome: Boolean
        get() = preferences.getBoolean(LINK_HOME.first, LINK_HOME.second)
        set(value) = preferences.edit {
            it.putBoolean(LINK_HOME.first, value)
        }

    var tingYunHost: String?
        get() = preferences.getString(TING_YUN_HOST.first, TING_YUN_HOST.second)
        set(value) = preferences.edit {
            it.putString(TING_YUN_HOST.first, value)
        }
    var sensorUrl: String?
        get() = preferences.getString(SENSOR_BASE_URL.first, SENSOR_BASE_URL.second)
        set(value) = preferences.edit {
            it.putString(SENSOR_BASE_URL.first, value)
        }
    var updateInfo: String?
        get() = preferences.getString(UPDATE_KEY.first, UPDATE_KEY.second)
        set(value) = preferences.edit {
            it.putString(UPDATE_KEY.first, value)
        }

    var loginInfo: String?
        get() = preferences.getString(LOGIN_INFO.first, LOGIN_INFO.second)
        set(value) = preferences.edit {
            it.putString(LOGIN_INFO.first, value)
        }

    var isClearEcho: Boolean
        get() = preferences.getBoolean(IS_CLEAR_ECHO.first, IS_CLEAR_ECHO.second)
        set(value) = preferences.edit {
            it.putBoolean(IS_CLEAR_ECHO.first, value)
        }

    var isAutoUpdate: Boolean
        get() = preferences.getBoolean(IS_AUTO_UPDATE.first, IS_AUTO_UPDATE.second)
        set(value) = preferences.edit {
            it.putBoolean(IS_AUTO_UPDATE.first, value)
        }

    var firstRun: Boolean
        get() = preferences.getBoolean(IS_FIRST_RUN_PREF.first, IS_FIRST_RUN_PREF.second)
        set(value) = preferences.edit {
            it.putBoolean(IS_FIRST_RUN_PREF.first, value)
        }

    /**
     * Runs the operation on a fresh editor, then calls apply, which updates memory at once and
     * writes to disk asynchronously without reporting failure.
     */
    private inline fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) {
        with(edit()) {
            operation(this)
            apply()
        }
    }

}
