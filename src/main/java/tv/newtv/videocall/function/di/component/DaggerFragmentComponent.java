/*
 * Builds the fragment component for the call directory, call log and mine screens. Call builder(),
 * then appComponent() with a non-null AppComponent, then build(), in that order.
 */
package tv.newtv.videocall.function.di.component;

import dagger.internal.Preconditions;

import tv.newtv.videocall.base.di.component.AppComponent;
import tv.newtv.videocall.function.ui.fragment.CallDirectoryFragment;
import tv.newtv.videocall.function.ui.fragment.CallLogFragment;
import tv.newtv.videocall.function.ui.fragment.MineFragment;

/**
 * The function screens' fragment component. Nothing in them is injected, so each inject() is empty.
 */
public final class DaggerFragmentComponent implements FragmentComponent {
  private DaggerFragmentComponent(Builder builder) {}

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(CallDirectoryFragment callDirectoryFragment) {}

  @Override
  public void inject(CallLogFragment callLogFragment) {}

  @Override
  public void inject(MineFragment mineFragment) {}

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    public FragmentComponent build() {
      // build() throws when appComponent() was skipped. Passing that check is the only use of the
      // stored AppComponent, since the constructor ignores the builder.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerFragmentComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {
      // Rejects null at once, so build() never sees a null that was explicitly set.
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
