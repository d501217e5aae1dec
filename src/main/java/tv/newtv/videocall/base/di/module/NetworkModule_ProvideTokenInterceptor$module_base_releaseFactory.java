/*
 * Obtains the token interceptor from the NetworkModule, which needs no other objects, and throws
 * NullPointerException if the module returns null.
 */
package tv.newtv.videocall.base.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideTokenInterceptor$module_base_releaseFactory implements Factory<TokenInterceptor> {
  private final NetworkModule module;

  public NetworkModule_ProvideTokenInterceptor$module_base_releaseFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public TokenInterceptor get() {
    // Each get calls the module afresh; the component wraps this factory so the OkHttp client
    // receives one cached instance.
    return Preconditions.checkNotNull(
        module.provideTokenInterceptor$module_base_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TokenInterceptor> create(NetworkModule module) {
    return new NetworkModule_ProvideTokenInterceptor$module_base_releaseFactory(module);
  }
}
