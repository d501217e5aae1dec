/*
 * Pairs a device id with a device name in one mutable record.
 */
package tv.newtv.videocall.function.model

/**
 * Equality and hashing compare both fields, as generated for data classes.
 */
data class OtherTypeOnlineDevices(
        var deviceId: String = "",
        var deviceName: String = ""
)
