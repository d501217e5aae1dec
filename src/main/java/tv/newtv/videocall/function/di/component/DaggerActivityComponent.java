/*
 * Builds the activity component for the scanner and shell screens. builder() hands out a Builder,
 * appComponent() must get a non-null AppComponent, and only then does build() return a component.
 */
package tv.newtv.videocall.function.di.component;

import dagger.internal.Preconditions;

import tv.newtv.videocall.base.di.component.AppComponent;
import tv.newtv.videocall.function.ui.activity.ScannerActivity;
import tv.newtv.videocall.function.ui.activity.ShellActivity;

/**
 * The function screens' activity component. Nothing in them is injected, so each inject() is empty.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  private DaggerActivityComponent(Builder builder) {}

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(ScannerActivity scannerActivity) {}

  @Override
  public void inject(ShellActivity shellActivity) {}

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    public ActivityComponent build() {
      // build() throws if appComponent() was never called. The AppComponent is only checked here,
      // because the constructor keeps nothing from the builder.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerActivityComponent(this);
    }

    public Builder appComponent(AppComponent appComponent) {
      // A null argument fails at this call rather than later at build().
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
