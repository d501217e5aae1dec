/*
 * Builds the activity component for the welcome, login and guide screens. A Builder from builder()
 * must get a non-null AppComponent through appComponent() before build() returns the component.
 */
package tv.newtv.videocall.user.di.component;

import dagger.internal.Preconditions;

import tv.newtv.videocall.base.di.component.AppComponent;
import tv.newtv.videocall.user.ui.activity.GuideBannerActivity;
import tv.newtv.videocall.user.ui.activity.LoginActivity;
import tv.newtv.videocall.user.ui.activity.WelcomeActivity;

/**
 * The user screens' activity component. Nothing in them is injected, so each inject() is empty.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  private DaggerActivityComponent(Builder builder) {}

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(WelcomeActivity welcomeActivity) {}

  @Override
  public void inject(LoginActivity loginActivity) {}

  @Override
  public void inject(GuideBannerActivity guideBannerActivity) {}

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    public ActivityComponent build() {
      // build() throws if no AppComponent was set. The value is required but not carried into the
      // component, whose constructor drops the builder.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerActivityComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {
      // A null AppComponent fails here instead of at build().
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
