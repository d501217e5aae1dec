/*
 * Creates the OkHttp client by fetching a token interceptor, a logging interceptor and a
 * persistent cookie jar from their providers and passing them, in that order, to the
 * NetworkModule's client method. The factory keeps no result, so each get calls the module again;
 * in the component it is wrapped so the client is built only once.
 */
package tv.newtv.videocall.base.di.module;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvideOkHttpClient$module_base_releaseFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<TokenInterceptor> tokenInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  private final Provider<PersistentCookieJar> persistentCookieJarProvider;

  public NetworkModule_ProvideOkHttpClient$module_base_releaseFactory(
      NetworkModule module,
      Provider<TokenInterceptor> tokenInterceptorProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<PersistentCookieJar> persistentCookieJarProvider) {
    this.module = module;
    this.tokenInterceptorProvider = tokenInterceptorProvider;
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
    this.persistentCookieJarProvider = persistentCookieJarProvider;
  }

  @Override
  public OkHttpClient get() {
    // The three providers are resolved in argument order before the module runs; if any of them
    // throws, no client is built, and a null client throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideOkHttpClient$module_base_release(
            tokenInterceptorProvider.get(),
            httpLoggingInterceptorProvider.get(),
            persistentCookieJarProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      NetworkModule module,
      Provider<TokenInterceptor> tokenInterceptorProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<PersistentCookieJar> persistentCookieJarProvider) {
    return new NetworkModule_ProvideOkHttpClient$module_base_releaseFactory(module, tokenInterceptorProvider, httpLoggingInterceptorProvider, persistentCookieJarProvider);
  }
}
