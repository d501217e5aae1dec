package tv.newtv.videocall.base.common

/**
 * UNKNOWN also covers having no network at all.
 */
enum class NetworkType {
    UNKNOWN, //无网络
    WIFI, //wifi
    DATA2G, //2G
    DATA3G, //3G
    DATA4G //4G
}
