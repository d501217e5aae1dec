/*
 * Dagger component in FragmentScope that depends on AppComponent and injects
 * CallDirectoryFragment, CallLogFragment and MineFragment.
 */
package tv.newtv.videocall.function.di.component

import dagger.Component

import tv.newtv.videocall.base.di.component.AppComponent
import tv.newtv.videocall.base.di.scope.FragmentScope
import tv.newtv.videocall.function.ui.fragment.CallDirectoryFragment
import tv.newtv.videocall.function.ui.fragment.CallLogFragment
import tv.newtv.videocall.function.ui.fragment.MineFragment

/**
 * <pre>
 *     desc   : 依赖注入
 * </pre>
 */
@FragmentScope
@Component(dependencies = [AppComponent::class])
interface FragmentComponent {

    /**
     * The component declares no modules, so only the bindings that AppComponent exposes can be
     * injected.
     */
    fun inject(callDirectoryFragment: CallDirectoryFragment)

    fun inject(callLogFragment: CallLogFragment)

    fun inject(mineFragment: MineFragment)
}
