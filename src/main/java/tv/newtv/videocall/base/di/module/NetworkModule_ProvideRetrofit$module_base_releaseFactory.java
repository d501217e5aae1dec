/*
 * Dagger factory for Retrofit. get() first asks okHttpClientProvider for a client, then passes it
 * to NetworkModule's Retrofit provider, and throws NullPointerException if that provider returns
 * null.
 */
package tv.newtv.videocall.base.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Builds Retrofit on the HTTP client. Each get() calls the module again.
 */
public final class NetworkModule_ProvideRetrofit$module_base_releaseFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  /**
   * Called on every get(), so Retrofit instances share one client only if this provider returns
   * the same one each time.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModule_ProvideRetrofit$module_base_releaseFactory(
      NetworkModule module, Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return Preconditions.checkNotNull(
        module.provideRetrofit$module_base_release(okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(
      NetworkModule module, Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideRetrofit$module_base_releaseFactory(module, okHttpClientProvider);
  }
}
