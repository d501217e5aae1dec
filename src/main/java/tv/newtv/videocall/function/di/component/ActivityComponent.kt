/*
 * Dagger component in ActivityScope that takes its dependencies from AppComponent and injects
 * ScannerActivity and ShellActivity.
 */
package tv.newtv.videocall.function.di.component

import dagger.Component

import tv.newtv.videocall.base.di.component.AppComponent
import tv.newtv.videocall.base.di.scope.ActivityScope
import tv.newtv.videocall.function.ui.activity.ScannerActivity
import tv.newtv.videocall.function.ui.activity.ShellActivity

/**
 * <pre>
 *     desc   : 依赖注入
 * </pre>
 */
@ActivityScope
@Component(dependencies = [AppComponent::class])
interface ActivityComponent {

    /**
     * Any other activity that needs injection must get its own inject overload here.
     */
    fun inject(scannerActivity: ScannerActivity)

    fun inject(shellActivity: ShellActivity)
}
