/*
 * Dagger component in the activity scope that gets its bindings from AppComponent and performs
 * member injection into the welcome, login and guide banner activities.
 */
package tv.newtv.videocall.user.di.component

import dagger.Component
import tv.newtv.videocall.base.di.component.AppComponent
import tv.newtv.videocall.base.di.scope.ActivityScope
import tv.newtv.videocall.user.ui.activity.GuideBannerActivity
import tv.newtv.videocall.user.ui.activity.LoginActivity
import tv.newtv.videocall.user.ui.activity.WelcomeActivity

@ActivityScope
@Component(dependencies = arrayOf(AppComponent::class))
interface ActivityComponent {

    fun inject(welcomeActivity: WelcomeActivity)

    fun inject(loginActivity: LoginActivity)

    fun inject(guideBannerActivity: GuideBannerActivity)
}
