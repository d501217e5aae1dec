/*
 * Declares a runtime-retained javax.inject scope annotation for module-level bindings.
 */
package tv.newtv.videocall.base.di.scope

import javax.inject.Scope

@Scope
@Retention
annotation class ModuleScope
