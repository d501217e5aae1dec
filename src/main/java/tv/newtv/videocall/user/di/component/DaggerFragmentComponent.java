/*
 * Builds the user module's fragment component. Set a non-null AppComponent through
 * builder().appComponent() before build().
 */
package tv.newtv.videocall.user.di.component;

import dagger.internal.Preconditions;

import tv.newtv.videocall.base.di.component.AppComponent;

/**
 * The user screens' fragment component; it declares no inject targets.
 */
public final class DaggerFragmentComponent implements FragmentComponent {
  private DaggerFragmentComponent(Builder builder) {}

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    public FragmentComponent build() {
      // build() throws when appComponent() was never called.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerFragmentComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
