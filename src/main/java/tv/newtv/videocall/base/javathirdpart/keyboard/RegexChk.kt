package tv.newtv.videocall.base.javathirdpart.keyboard

/**
 * Checks on what a user types.
 */
object RegexChk {
    fun isNumeric(s: String): Boolean = s.matches(Regex("[0-9]+"))

    fun isContainChinese(s: String): Boolean = Regex("[\\u4e00-\\u9fa5]").containsMatchIn(s)

    fun isEnglishAlphabet(s: String): Boolean = s.matches(Regex("[a-zA-Z]+"))

    /** Nicknames take Chinese characters and English letters only. */
    fun checkAccountMark(s: String): Boolean = s.matches(Regex("[\\u4e00-\\u9fa5a-zA-Z]+"))
}
