package tv.newtv.call.util

/**
 * Text helpers for the call screens.
 */
class RegexUtil {
    companion object {
        /**
         * The last character of a name, as shown in an avatar circle; a surrogate pair is kept
         * whole. Null or empty gives "".
         */
        fun getLastChar(str: String?): String {
            if (str.isNullOrEmpty()) return ""
            return str.substring(str.offsetByCodePoints(str.length, -1))
        }
    }
}
