/*
 * Supplies the component's cookie list by passing the persistor from the given provider to the
 * NetworkModule. It builds a new list on every get, so caching is left to the wrapper the
 * component puts around it.
 */
package tv.newtv.videocall.base.di.module;

import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

import okhttp3.Cookie;

public final class NetworkModule_ProvideCookies$module_base_releaseFactory implements Factory<List<Cookie>> {
  private final NetworkModule module;

  private final Provider<SharedPrefsCookiePersistor> sharedPrefsCookiePersistorProvider;

  public NetworkModule_ProvideCookies$module_base_releaseFactory(
      NetworkModule module,
      Provider<SharedPrefsCookiePersistor> sharedPrefsCookiePersistorProvider) {
    this.module = module;
    this.sharedPrefsCookiePersistorProvider = sharedPrefsCookiePersistorProvider;
  }

  @Override
  public List<Cookie> get() {
    // The persistor provider is resolved on each call, and a null list from the module throws
    // NullPointerException with the message below instead of being returned.
    return Preconditions.checkNotNull(
        module.provideCookies$module_base_release(sharedPrefsCookiePersistorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<List<Cookie>> create(
      NetworkModule module,
      Provider<SharedPrefsCookiePersistor> sharedPrefsCookiePersistorProvider) {
    return new NetworkModule_ProvideCookies$module_base_releaseFactory(module, sharedPrefsCookiePersistorProvider);
  }
}
