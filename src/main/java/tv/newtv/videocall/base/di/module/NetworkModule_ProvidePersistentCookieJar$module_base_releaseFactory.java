/*
 * Produces the persistent cookie jar by handing the persistor from its provider to the
 * NetworkModule and rejecting a null result. In the component, the same cached persistor provider
 * also feeds the cookie list factory, so both read from one persistor.
 */
package tv.newtv.videocall.base.di.module;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvidePersistentCookieJar$module_base_releaseFactory implements Factory<PersistentCookieJar> {
  private final NetworkModule module;

  private final Provider<SharedPrefsCookiePersistor> sharedPrefsCookiePersistorProvider;

  public NetworkModule_ProvidePersistentCookieJar$module_base_releaseFactory(
      NetworkModule module,
      Provider<SharedPrefsCookiePersistor> sharedPrefsCookiePersistorProvider) {
    this.module = module;
    this.sharedPrefsCookiePersistorProvider = sharedPrefsCookiePersistorProvider;
  }

  @Override
  public PersistentCookieJar get() {
    // Calling get again asks the module for another jar; only the caching wrapper in the component
    // keeps it to a single instance.
    return Preconditions.checkNotNull(
        module.providePersistentCookieJar$module_base_release(sharedPrefsCookiePersistorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PersistentCookieJar> create(
      NetworkModule module,
      Provider<SharedPrefsCookiePersistor> sharedPrefsCookiePersistorProvider) {
    return new NetworkModule_ProvidePersistentCookieJar$module_base_releaseFactory(module, sharedPrefsCookiePersistorProvider);
  }
}
