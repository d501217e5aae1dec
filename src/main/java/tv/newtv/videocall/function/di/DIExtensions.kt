/*
 * Extension functions that build a new Dagger component for an activity or a fragment, wired to
 * the app-wide AppComponent held by App.instance.
 */
package tv.newtv.videocall.function.di

import android.app.Activity

import androidx.fragment.app.Fragment

import tv.newtv.videocall.base.App
import tv.newtv.videocall.function.di.component.ActivityComponent
import tv.newtv.videocall.function.di.component.DaggerActivityComponent
import tv.newtv.videocall.function.di.component.DaggerFragmentComponent
import tv.newtv.videocall.function.di.component.FragmentComponent

/**
 * <pre>
 *     desc   : 依赖注入
 * </pre>
 */

fun Activity.component(): ActivityComponent {
    // A new component is built on every call, so ActivityScope bindings are not shared between two
    // calls.
    return DaggerActivityComponent.builder()
        .appComponent(App.instance.appComponent)
        .build()
}

fun Fragment.component(): FragmentComponent {
    return DaggerFragmentComponent.builder()
        .appComponent(App.instance.appComponent)
        .build()
}
