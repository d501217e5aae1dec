/*
 * Holds a device id and a device name as one mutable value.
 */
package tv.newtv.videocall.function.model

/**
 * Both fields default to empty strings, so a no-argument constructor exists.
 */
data class DevicesInfo(
        var deviceId: String = "",
        var deviceName: String = ""
)
