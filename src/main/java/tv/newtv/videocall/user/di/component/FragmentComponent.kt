/*
 * Dagger component in the fragment scope that depends on AppComponent and declares no injection
 * methods.
 */
package tv.newtv.videocall.user.di.component

import dagger.Component
import tv.newtv.videocall.base.di.component.AppComponent
import tv.newtv.videocall.base.di.scope.FragmentScope

@FragmentScope
@Component(dependencies = arrayOf(AppComponent::class))
interface FragmentComponent {
}
