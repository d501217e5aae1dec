package tv.newtv.videocall.base.javathirdpart.picker.time.listener;

import android.view.View;

/** Binds the views of a picker's own layout once it is inflated. */
public interface CustomListener {
    void customLayout(View v);
}
