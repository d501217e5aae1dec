/*
 * Stand-in for TRTCCloud of the TRTC SDK (com.tencent.trtc). Rooms are kept in this process: a
 * cloud that enters a room is told of the members already there, and they of it; leaving, camera
 * and microphone changes are reported to the other members. Callbacks arrive on the main thread.
 * No media is captured, sent or rendered. createSubCloud gives a further member, as another device.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TRTCCloud {
    public static final int ERR_ENTER_ROOM_PARAM_NULL = -3316;

    private static final Map<Integer, List<TRTCCloud>> ROOMS = new HashMap<>();
    private static TRTCCloud sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, TXCloudVideoView> mRemoteViews = new HashMap<>();
    private final Map<String, String> mExperimental = new HashMap<>();
    private TRTCCloudListener mListener;
    private String mUserId;
    private int mRoomId;
    private boolean mVideo;
    private boolean mAudio;
    private boolean mMute;
    private boolean mFrontCamera = true;
    private TXCloudVideoView mLocalView;

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) sInstance = new TRTCCloud();
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        if (sInstance != null) sInstance.exitRoom();
        sInstance = null;
    }

    public TRTCCloud createSubCloud() {
        return new TRTCCloud();
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        // Any non-empty userSig is accepted and sdkAppId is never checked, whereas the TRTC SDK
        // rejects a signature that does not match the user, the app and its expiry.
        if (params == null || TextUtils.isEmpty(params.userId) || TextUtils.isEmpty(params.userSig) || params.roomId <= 0) {
            post(this, l -> l.onError(ERR_ENTER_ROOM_PARAM_NULL, "invalid enterRoom params", null));
            return;
        }
        exitRoom();
        List<TRTCCloud> members;
        synchronized (ROOMS) {
            members = ROOMS.get(params.roomId);
            if (members == null) ROOMS.put(params.roomId, members = new ArrayList<>());
            mUserId = params.userId;
            mRoomId = params.roomId;
            members.add(this);
            members = new ArrayList<>(members);
        }
        // Always reports 0. On success the TRTC SDK passes the time taken in milliseconds, a
        // positive number, and on failure a negative error code, so a listener that tests result >
        // 0 sees this entry as neither.
        post(this, l -> l.onEnterRoom(0));
        for (TRTCCloud other : members) {
            if (other == this) continue;
            String otherId = other.mUserId;
            boolean otherVideo = other.mVideo;
            boolean otherAudio = other.audioAvailable();
            post(this, l -> l.onRemoteUserEnterRoom(otherId));
            if (otherVideo) post(this, l -> l.onUserVideoAvailable(otherId, true));
            if (otherAudio) post(this, l -> l.onUserAudioAvailable(otherId, true));
            String me = mUserId;
            post(other, l -> l.onRemoteUserEnterRoom(me));
            if (mVideo) post(other, l -> l.onUserVideoAvailable(me, true));
            if (audioAvailable()) post(other, l -> l.onUserAudioAvailable(me, true));
        }
    }

    public void exitRoom() {
        if (mRoomId == 0) return;
        String me = mUserId;
        List<TRTCCloud> others = others();
        synchronized (ROOMS) {
            List<TRTCCloud> members = ROOMS.get(mRoomId);
            if (members != null) {
                members.remove(this);
                if (members.isEmpty()) ROOMS.remove(mRoomId);
            }
            mRoomId = 0;
        }
        mRemoteViews.clear();
        for (TRTCCloud other : others) post(other, l -> l.onRemoteUserLeaveRoom(me, 0));
        post(this, l -> l.onExitRoom(0));
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        mFrontCamera = frontCamera;
        mLocalView = view;
        if (!mVideo) {
            mVideo = true;
            reportVideo();
        }
    }

    public void stopLocalPreview() {
        mLocalView = null;
        if (mVideo) {
            mVideo = false;
            reportVideo();
        }
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
    }

    public void startLocalAudio() {
        boolean before = audioAvailable();
        mAudio = true;
        if (before != audioAvailable()) reportAudio();
    }

    public void stopLocalAudio() {
        boolean before = audioAvailable();
        mAudio = false;
        if (before != audioAvailable()) reportAudio();
    }

    public void muteLocalAudio(boolean mute) {
        boolean before = audioAvailable();
        mMute = mute;
        if (before != audioAvailable()) reportAudio();
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        mRemoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        mRemoteViews.remove(userId);
    }

    /**
     * This route, the rotation and the beauty setting below are only recorded in mExperimental,
     * which nothing here reads back, whereas the SDK applies them to the audio output and the
     * video.
     */
    public void setAudioRoute(int route) {
        mExperimental.put("audioRoute", String.valueOf(route));
    }

    public void setRemoteViewRotation(String userId, int rotation) {
        mExperimental.put("rotation:" + userId, String.valueOf(rotation));
    }

    public void setBeautyStyle(int style, int beauty, int white, int ruddiness) {
        mExperimental.put("beauty", style + "," + beauty + "," + white + "," + ruddiness);
    }

    /** Keeps the setting, e.g. {"api":"enableAudioAEC","params":{"enable":1}}, by its api name. */
    public void callExperimentalAPI(String jsonStr) {
        int at = jsonStr.indexOf("\"api\":\"");
        String api = at < 0 ? jsonStr : jsonStr.substring(at + 7, jsonStr.indexOf('"', at + 7));
        mExperimental.put(api, jsonStr);
    }

    private boolean audioAvailable() {
        return mAudio && !mMute;
    }

    private void reportVideo() {
        String me = mUserId;
        boolean on = mVideo;
        for (TRTCCloud other : others()) post(other, l -> l.onUserVideoAvailable(me, on));
    }

    private void reportAudio() {
        String me = mUserId;
        boolean on = audioAvailable();
        for (TRTCCloud other : others()) post(other, l -> l.onUserAudioAvailable(me, on));
    }

    private List<TRTCCloud> others() {
        synchronized (ROOMS) {
            List<TRTCCloud> members = mRoomId == 0 ? null : ROOMS.get(mRoomId);
            List<TRTCCloud> others = members == null ? new ArrayList<>() : new ArrayList<>(members);
            others.remove(this);
            return others;
        }
    }

    private interface Callback {
        void on(TRTCCloudListener listener);
    }

    private void post(TRTCCloud target, Callback callback) {
        mMainHandler.post(() -> {
            TRTCCloudListener listener = target.mListener;
            if (listener != null) callback.on(listener);
        });
    }
}
