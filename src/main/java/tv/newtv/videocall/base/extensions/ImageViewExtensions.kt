/*
 * Glide helpers that load any source Glide accepts into an ImageView, either with one drawable
 * used as both placeholder and error image, or cropped to a circle.
 */
package tv.newtv.videocall.base.extensions

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

fun ImageView.load(url: Any) {
    Glide.with(this).load(url).into(this)
}

fun ImageView.load(url: Any, holder: Int) {
    Glide.with(this).load(url).apply(RequestOptions().placeholder(holder).error(holder)).into(this)
}

fun ImageView.loadCircle(url: Any) {
    val requestOptions = RequestOptions.circleCropTransform()
    Glide.with(this).load(url).apply(requestOptions).into(this)
}
