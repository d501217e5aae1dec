/*
 * Obtains the shared-preferences cookie persistor from the NetworkModule, with no dependencies of
 * its own.
 */
package tv.newtv.videocall.base.di.module;

import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideSharedPrefsCookiePersistor$module_base_releaseFactory implements Factory<SharedPrefsCookiePersistor> {
  private final NetworkModule module;

  public NetworkModule_ProvideSharedPrefsCookiePersistor$module_base_releaseFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public SharedPrefsCookiePersistor get() {
    // This is the root of the cookie chain: both the cookie jar factory and the cookie list
    // factory take their persistor from this factory's cached wrapper, and a null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideSharedPrefsCookiePersistor$module_base_release(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPrefsCookiePersistor> create(NetworkModule module) {
    return new NetworkModule_ProvideSharedPrefsCookiePersistor$module_base_releaseFactory(module);
  }
}
