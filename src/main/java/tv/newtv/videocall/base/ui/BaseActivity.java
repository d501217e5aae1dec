package tv.newtv.videocall.base.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import tv.newtv.videocall.base.common.AppManager;

/**
 * Template of every screen: sets the layout and the status bar, then runs initInject, initView and
 * initData in that order, like BaseFragment. Subscriptions added here end with the activity.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public abstract int getLayoutId();

    public void initInject() {
    }

    public void initView() {
    }

    public void initData() {
    }

    public boolean showToolbar() {
        return true;
    }

    /**
     * -1 leaves the status bar as the theme draws it.
     */
    public int getStatusBarColor() {
        return Color.WHITE;
    }

    public boolean transparentStatusBar() {
        return false;
    }

    /**
     * The bar that deletes the items picked in a list; only the main screen has one.
     */
    @Nullable
    public View getBottomDeleteBar() {
        return null;
    }

    public void setCurrentPage(int index) {
    }

    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    public void changeStatusBarColor(String colorHex) {
        setStatusBarColor(Color.parseColor(colorHex));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.Companion.instance().pushActivity(this);
        setContentView(getLayoutId());
        if (transparentStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (getStatusBarColor() != -1) {
            setStatusBarColor(getStatusBarColor());
        }
        initInject();
        initView();
        initData();
    }

    private void setStatusBarColor(int color) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.clear();
        AppManager.Companion.instance().popActivity(this);
        super.onDestroy();
    }
}
