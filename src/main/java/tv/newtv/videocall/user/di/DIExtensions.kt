/*
 * Gives any Activity or Fragment a Dagger component built on the app-wide component from
 * App.instance. Each call builds a new component, so component-scoped bindings are not shared
 * between two calls. App.instance must already be set when these are called.
 */
package tv.newtv.videocall.user.di

import android.app.Activity
import androidx.fragment.app.Fragment
import tv.newtv.videocall.base.App
import tv.newtv.videocall.user.di.component.ActivityComponent
import tv.newtv.videocall.user.di.component.DaggerActivityComponent
import tv.newtv.videocall.user.di.component.DaggerFragmentComponent
import tv.newtv.videocall.user.di.component.FragmentComponent

fun Activity.component(): ActivityComponent {
    return DaggerActivityComponent.builder()
            .appComponent(App.instance.appComponent)
            .build()
}

fun Fragment.component(): FragmentComponent {
    return DaggerFragmentComponent.builder()
            .appComponent(App.instance.appComponent)
            .build()
}
