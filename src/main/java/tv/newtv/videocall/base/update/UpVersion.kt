/*
 * Holds one app-update record as received from the update service, with the version, package,
 * channel and display fields kept as plain strings.
 */
package tv.newtv.videocall.base.update

/**
 * Every field is a var with an empty-string default, so a record built without arguments has "" in
 * each field rather than null.
 */
data class UpVersion(
        var versionCode: String = "",
        var versionName: String = "",
        var versionDescription: String = "",
        var packageSize: String = "",
        var packageAddr: String = "",
        var packageMD5: String = "",
        var upgradeType: String = "",
        var channelId: String = "",
        var channelCode: String = "",
        var appKey: String = "",
        var imageUrl: String = "",
        var description: String = "",
        var lightSpot: String = "",
        var remainIssued: String = ""
) {
    override fun toString(): String {
        // Joins all fourteen fields in declaration order, each after its label, into one line;
        // values are inserted as they are, without quoting or escaping.
        return "{\"versionCode:\"" + versionCode +
                ",\"versionName:\"" + versionName +
                ",\"versionDescription:\"" + versionDescription +
                ",\"packageSize:\"" + packageSize +
                ",\"packageAddr:\"" + packageAddr +
                ",\"packageMD5:\"" + packageMD5 +
                ",\"upgradeType:\"" + upgradeType +
                ",\"channelId:\"" + channelId +
                ",\"channelCode:\"" + channelCode +
                ",\"appKey:\"" + appKey +
                ",\"imageUrl:\"" + imageUrl +
                ",\"description:\"" + description +
                ",\"lightSpot:\"" + lightSpot +
                ",\"remainIssued:\"" + remainIssued +
                " }"
    }
}
