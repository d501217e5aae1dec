package tv.newtv.videocall.base.javathirdpart.picker.time.listener;

import android.view.View;

import java.util.Date;

/** Told the time the wheels show when the picker hands its data back. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
