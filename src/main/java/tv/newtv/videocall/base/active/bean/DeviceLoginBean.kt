package tv.newtv.videocall.base.active.bean

/**
 * The device activation answer of NewtvSdk.deviceLogin.
 */
data class DeviceLoginBean(var deviceid: String = "", var loginmac: String = "")
