/*
 * Banner data with an id and two titles that default, and an Int image value that must always be
 * given.
 */
package tv.newtv.videocall.user.model

data class Banner(var id: Int = 0, var title: String = "", var subTitle: String = "", var image: Int)
