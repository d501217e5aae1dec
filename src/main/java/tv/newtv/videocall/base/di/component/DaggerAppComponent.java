/*
 * Builds and holds the networking objects: a Retrofit instance over an OkHttp client that uses a
 * token interceptor, a logging interceptor and a persistent cookie jar backed by a
 * shared-preferences cookie persistor, plus a cookie list read from that same persistor. Builder
 * supplies a NetworkModule, creating a default one if none is given. initialize wires one caching
 * provider per object in dependency order, and the four accessors just call get on those
 * providers. Each object is made at most once per component instance, on first request.
 */
package tv.newtv.videocall.base.di.component;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import tv.newtv.videocall.base.di.module.AppModule;
import tv.newtv.videocall.base.di.module.NetworkModule;
import tv.newtv.videocall.base.di.module.NetworkModule_ProvideCookies$module_base_releaseFactory;
import tv.newtv.videocall.base.di.module.NetworkModule_ProvideHttpLoggingInterceptor$module_base_releaseFactory;
import tv.newtv.videocall.base.di.module.NetworkModule_ProvideOkHttpClient$module_base_releaseFactory;
import tv.newtv.videocall.base.di.module.NetworkModule_ProvidePersistentCookieJar$module_base_releaseFactory;
import tv.newtv.videocall.base.di.module.NetworkModule_ProvideRetrofit$module_base_releaseFactory;
import tv.newtv.videocall.base.di.module.NetworkModule_ProvideSharedPrefsCookiePersistor$module_base_releaseFactory;
import tv.newtv.videocall.base.di.module.NetworkModule_ProvideTokenInterceptor$module_base_releaseFactory;
import tv.newtv.videocall.base.di.module.TokenInterceptor;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Each provider field is set once in initialize and then only read; a factory keeps the value a
   * field holds when it is created, so the field must be set before any factory that depends on
   * it.
   */
  private Provider<TokenInterceptor> provideTokenInterceptor$module_base_releaseProvider;

  private Provider<HttpLoggingInterceptor> provideHttpLoggingInterceptor$module_base_releaseProvider;

  private Provider<SharedPrefsCookiePersistor> provideSharedPrefsCookiePersistor$module_base_releaseProvider;

  private Provider<PersistentCookieJar> providePersistentCookieJar$module_base_releaseProvider;

  private Provider<OkHttpClient> provideOkHttpClient$module_base_releaseProvider;

  private Provider<Retrofit> provideRetrofit$module_base_releaseProvider;

  private Provider<List<Cookie>> provideCookies$module_base_releaseProvider;

  /**
   * Private, so instances come only through Builder.build, which makes sure networkModule is
   * non-null before initialize reads it.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static AppComponent create() {
    return builder().build();
  }

  /**
   * Order matters here because each factory receives the current value of the fields it depends
   * on. The persistor must be set before the cookie jar and the cookie list, the two interceptors
   * and the jar before the client, and the client before Retrofit; moving a step earlier would
   * hand its factory a null provider.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.provideTokenInterceptor$module_base_releaseProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideTokenInterceptor$module_base_releaseFactory.create(
                builder.networkModule));

    this.provideHttpLoggingInterceptor$module_base_releaseProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideHttpLoggingInterceptor$module_base_releaseFactory.create(
                builder.networkModule));

    this.provideSharedPrefsCookiePersistor$module_base_releaseProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideSharedPrefsCookiePersistor$module_base_releaseFactory.create(
                builder.networkModule));

    this.providePersistentCookieJar$module_base_releaseProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidePersistentCookieJar$module_base_releaseFactory.create(
                builder.networkModule,
                provideSharedPrefsCookiePersistor$module_base_releaseProvider));

    this.provideOkHttpClient$module_base_releaseProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideOkHttpClient$module_base_releaseFactory.create(
                builder.networkModule,
                provideTokenInterceptor$module_base_releaseProvider,
                provideHttpLoggingInterceptor$module_base_releaseProvider,
                providePersistentCookieJar$module_base_releaseProvider));

    this.provideRetrofit$module_base_releaseProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideRetrofit$module_base_releaseFactory.create(
                builder.networkModule, provideOkHttpClient$module_base_releaseProvider));

    // Reuses the same cached persistor as the cookie jar, and DoubleCheck keeps the first list
    // returned, so every later cookies() call on this component returns that same list object.
    this.provideCookies$module_base_releaseProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideCookies$module_base_releaseFactory.create(
                builder.networkModule,
                provideSharedPrefsCookiePersistor$module_base_releaseProvider));
  }

  @Override
  public Retrofit retrofit() {
    // The first call builds the whole chain down to the persistor; later calls, and
    // okHttpClient(), reuse the cached objects.
    return provideRetrofit$module_base_releaseProvider.get();
  }

  @Override
  public OkHttpClient okHttpClient() {
    return provideOkHttpClient$module_base_releaseProvider.get();
  }

  @Override
  public PersistentCookieJar persistentCookieJar() {
    return providePersistentCookieJar$module_base_releaseProvider.get();
  }

  @Override
  public List<Cookie> cookies() {
    return provideCookies$module_base_releaseProvider.get();
  }

  public static final class Builder {
    private NetworkModule networkModule;

    private Builder() {}

    public AppComponent build() {
      // A null module here only means none was supplied, since networkModule(null) already throws,
      // so a default NetworkModule is created.
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new DaggerAppComponent(this);
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method is a no-op.
     */
    @Deprecated
    public Builder appModule(AppModule appModule) {
      // Still throws NullPointerException on null, even though the argument is otherwise ignored.
      Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }
  }
}
