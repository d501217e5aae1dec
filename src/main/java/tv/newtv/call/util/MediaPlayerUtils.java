/*
 * Plays one of three bundled raw sounds in a loop, but only when the ringer is in normal mode, and
 * stops it on request. A single shared instance owns one MediaPlayer, and each play releases the
 * previous player first, so this instance plays at most one sound at a time. Any type string other
 * than the three constants plays nothing.
 */
package tv.newtv.call.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

import tv.newtv.call.R;

public class MediaPlayerUtils {
    private MediaPlayer mPlayer;

    private MediaPlayerUtils() { }
    /**
     * volatile keeps double-checked locking from letting another thread see a partly constructed
     * instance.
     */
    private volatile static MediaPlayerUtils mediaPlayerUtils;

    public final String BEING_CALL = "being_call";
    public final String CALL = "call";
    public final String BUSY = "busy";

    public static MediaPlayerUtils getInstance() {
        if (mediaPlayerUtils == null){
            synchronized (MediaPlayerUtils.class) {
                if (mediaPlayerUtils == null) {
                    mediaPlayerUtils = new MediaPlayerUtils();
                }
            }
        }
        return mediaPlayerUtils;
    }



    /**
     * 播放指定资源
     * @param context 上下文
     * @param type 资源类型
     */
    public void playFromRawFile(Context context, String type) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        // In silent or vibrate mode nothing happens at all, and a sound already playing is not
        // stopped.
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            try {
                // A sound still playing, e.g. the call tone before the busy tone, stops first.
                stopPlayFromRawFile();
                mPlayer = new MediaPlayer();
                AssetFileDescriptor afd = null;
                // An unknown type leaves afd null and returns with a new, unprepared player in
                // mPlayer, which the next stop releases; a null type throws and is caught below.
                switch (type) {
                    case BEING_CALL:
                        afd = context.getResources().openRawResourceFd(R.raw.beingcall);
                        break;
                    case CALL:
                        afd = context.getResources().openRawResourceFd(R.raw.call);
                        break;
                    case BUSY:
                        afd = context.getResources().openRawResourceFd(R.raw.busy);
                        break;
                }
                if (afd == null) {
                    return;
                }
                try {
                    mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    // MediaPlayer lets the caller close the descriptor once setDataSource has
                    // returned.
                    afd.close();
                    if (!mPlayer.isPlaying()) {
                        mPlayer.prepare();
                        mPlayer.start();
                        // prepare is synchronous, and looping makes the tone repeat until
                        // stopPlayFromRawFile is called.
                        mPlayer.setLooping(true);
                    }

                } catch (IOException e) {
                    // On a data or prepare failure the player is released and cleared, so nothing
                    // is left half set up.
                    stopPlayFromRawFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止播放
     */
    public void stopPlayFromRawFile() {
        try {
            if (mPlayer != null) {
                // Stop happens only while playing; release happens either way.
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                mPlayer.release();
            }
            // A released player cannot be reused, so clearing the field makes the next play create
            // a new one.
            mPlayer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
