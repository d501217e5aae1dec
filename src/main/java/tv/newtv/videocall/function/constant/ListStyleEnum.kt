/*
 * Two color sets for list screens, each giving hex strings for text, header, theme and number
 * colors.
 */
package tv.newtv.videocall.function.constant

/**
 * <pre>
 *     desc   : 列表Style
 * </pre>
 */
enum class ListStyleEnum(var textColor: String, var listHeaderColor: String, var themeColor: String, var numberColor: String) {

    LIGHT_STYLE("#777777", "#F0F0F0", "#ffffff", "#888888"),

    DARK_STYLE("#ffffff", "#2B2C32", "#222329", "#888888")
}
