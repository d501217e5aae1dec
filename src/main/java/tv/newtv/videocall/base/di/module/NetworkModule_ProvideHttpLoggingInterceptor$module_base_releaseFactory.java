/*
 * Dagger factory that wraps NetworkModule's logging-interceptor provider. create() only calls the
 * constructor. get() returns the module's result, or throws NullPointerException with the given
 * message if that result is null.
 */
package tv.newtv.videocall.base.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Builds the body-level logging interceptor. Each get() calls the module again.
 */
public final class NetworkModule_ProvideHttpLoggingInterceptor$module_base_releaseFactory implements Factory<HttpLoggingInterceptor> {
  /**
   * The module instance whose provider every get() calls.
   */
  private final NetworkModule module;

  public NetworkModule_ProvideHttpLoggingInterceptor$module_base_releaseFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    return Preconditions.checkNotNull(
        module.provideHttpLoggingInterceptor$module_base_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HttpLoggingInterceptor> create(NetworkModule module) {
    return new NetworkModule_ProvideHttpLoggingInterceptor$module_base_releaseFactory(module);
  }
}
