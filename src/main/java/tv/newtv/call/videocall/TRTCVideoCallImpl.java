/*
 * Runs one call at a time, described by mRoomId, mCallId, mPendingInvite, mInvitees and
 * mRoomUsers. The UI starts a call with call or groupCall, answers with accept or reject, and ends
 * with hangup. Incoming IM custom messages are parsed into Signal and dispatched by onSignal,
 * while TRTC room callbacks keep mRoomUsers current. login must have set mSelfId, mUserSig and
 * mSdkAppId before groupCall or joinRoom, because enterRoom builds its parameters from them.
 * clearCall only resets local state, so callers send their signals and leave the room before
 * calling it.
 */
package tv.newtv.call.videocall;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.newtv.call.callback.HangUpCallBack;
import tv.newtv.call.rxbus.Event;
import tv.newtv.call.rxbus.RxBus;
import tv.newtv.call.widget.ProfileManager;
import tv.newtv.videocall.base.extensions.AppPreferences;
import tv.newtv.videocall.base.model.InfoFromH5;
import tv.newtv.videocall.base.userdb.Contact;

/**
 * The call engine: media through TRTC rooms, signalling (invite, cancel, reject, busy, timeout)
 * as JSON custom messages over Tencent IM between device ids, and action texts from this
 * account's other devices handed to the HangUpCallBack. One instance serves the process
 * (sharedInstance). All state is kept on the main thread, and every listener callback is posted
 * to it, never called from inside a method the UI calls.
 */
public class TRTCVideoCallImpl implements ITRTCVideoCall {
    private static final String TAG = "TRTCVideoCallImpl";
    /** How long an invitation rings before it counts as not answered. */
    static final long TIME_OUT = 60_000;

    /**
     * Created and released only inside the two synchronized static methods.
     */
    private static TRTCVideoCallImpl sInstance;

    private final Context mContext;
    private final V2TIMManager mIM;
    private final TRTCCloud mTRTCCloud;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<TRTCVideoCallListener> mListeners = new CopyOnWriteArrayList<>();
    private final Gson mGson = new Gson();
    private HangUpCallBack mHangUpCallBack;
    private boolean mIsInit;

    private String mSelfId;
    private String mUserSig;
    private int mSdkAppId;

    /** The current call; mRoomId 0 means none. */
    private int mRoomId;
    private String mCallId;
    private boolean mIsInRoom;
    /** An invitation ringing here, not yet answered. */
    private Signal mPendingInvite;
    /**
     * Acts only while the invitation is still unanswered; accept and clearCall remove this
     * callback first.
     */
    private final Runnable mRingTimeout = () -> {
        if (mPendingInvite != null) {
            clearCall();
            fire(TRTCVideoCallListener::onCallingTimeout);
        }
    };
    /** Devices invited from here that have not answered yet, each with its timeout. */
    private final Map<String, Runnable> mInvitees = new HashMap<>();
    /**
     * Remote users inside the room, in order of entry and without duplicates. They receive UPDATE
     * and OUTCOME signals, and groupCall never invites them again.
     */
    private final Set<String> mRoomUsers = new LinkedHashSet<>();

    /**
     * These settings outlive a single call: enterRoom re-applies mute, ANS and AEC, and openCamera
     * and showBeauty re-apply beauty.
     */
    private boolean mMicMute;
    private boolean mIsFront = true;
    private boolean mBeautyOff;
    private boolean mEnableANS;
    private boolean mEnableAEC;

    public static synchronized ITRTCVideoCall sharedInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept instead of the caller's context.
            Context app = context.getApplicationContext();
            sInstance = new TRTCVideoCallImpl(app, V2TIMManager.getInstance(), TRTCCloud.sharedInstance(app));
            sInstance.init();
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        if (sInstance != null) {
            sInstance.destroy();
            sInstance = null;
        }
        // Destroys the shared TRTCCloud even when no instance was ever made.
        TRTCCloud.destroySharedInstance();
    }

    /**
     * Does not register any listeners; init must follow, as sharedInstance does.
     */
    TRTCVideoCallImpl(Context context, V2TIMManager im, TRTCCloud trtcCloud) {
        mContext = context;
        mIM = im;
        mTRTCCloud = trtcCloud;
    }

    @Override
    public void init() {
        // The guard keeps a repeated call from adding the IM message listener a second time.
        if (mIsInit) return;
        mTRTCCloud.setListener(mTRTCListener);
        mIM.addSimpleMsgListener(mMsgListener);
        mIsInit = true;
    }

    /** Logs in to IM as the own device id and always posts Event(103, success). */
    @Override
    public void login() {
        Contact self = ProfileManager.getInstance().getContact();
        if (self == null) {
            postLogin(false);
            return;
        }
        String selfId = self.getUserId();
        ProfileManager.getInstance().getUserSig(new ProfileManager.GetUserSigCallback() {
            @Override
            public void onSuccess(String userSig, int sdkAppId) {
                mUserSig = userSig;
                mSdkAppId = sdkAppId;
                // When IM is already logged in as this device, login is skipped, but the sig and
                // app id are still stored for enterRoom.
                if (selfId.equals(mIM.getLoginUser())) {
                    mSelfId = selfId;
                    postLogin(true);
                    return;
                }
                mIM.initSDK(mContext, sdkAppId, null);
                mIM.login(selfId, userSig, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        mSelfId = selfId;
                        postLogin(true);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        Log.e(TAG, "im login failed: " + code + " " + desc);
                        postLogin(false);
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e(TAG, "user sig failed: " + code + " " + msg);
                postLogin(false);
            }
        });
    }

    private void postLogin(boolean success) {
        RxBus.getInstance().post(new Event<>(RxBus.EventCode.VIDEO_CALL_LOGIN_IS_SUCCESS, success));
    }

    @Override
    public void destroy() {
        // endCall runs first, so its cancel or reject signals go out before the IM logout.
        // Clearing mListeners afterwards stops any fire() posts that are still queued.
        endCall();
        mIM.removeSimpleMsgListener(mMsgListener);
        mIM.logout(null);
        mSelfId = null;
        mTRTCCloud.setListener(null);
        mListeners.clear();
        mHangUpCallBack = null;
        mIsInit = false;
    }

    @Override
    public void call(String calledIdStr, int type) {
        // The random UUID becomes mCallId of the new call.
        groupCall(Collections.singletonList(calledIdStr), type, "", UUID.randomUUID().toString(), true, "");
    }

    /**
     * Starts a call in a new room (topic is the connection id), or, during a call, invites more
     * devices into it and tells the participants about them. info travels to the invitees.
     */
    @Override
    public void groupCall(List<String> inviteeList, int type, String callid, String topic, boolean autoHangup, String info) {
        if (mSelfId == null) {
            fire(l -> l.onError(-1, "not logged in"));
            return;
        }
        List<String> list = new ArrayList<>();
        for (String id : inviteeList) {
            // Drops empty ids, this device, and devices already invited or in the room. The list
            // is not checked against itself, so a repeated id passes twice.
            if (!TextUtils.isEmpty(id) && !id.equals(mSelfId) && !mInvitees.containsKey(id) && !mRoomUsers.contains(id)) {
                list.add(id);
            }
        }
        // A ringing invitation also sets mRoomId, so it does not count as a call. In that case
        // clearCall discards it and a new call starts.
        boolean inCall = mRoomId != 0 && mPendingInvite == null;
        if (inCall) {
            // Only the new invitees go to the current participants, who report them through
            // onGroupCallInviteeListUpdate.
            Signal update = new Signal(Signal.UPDATE);
            update.list = list;
            for (String user : mRoomUsers) send(user, update);
        } else {
            clearCall();
            // nextInt(MAX_VALUE - 1) returns 0 to MAX_VALUE - 2, so the room id ranges from 1 to
            // MAX_VALUE - 1 and is never 0, which would mean no call.
            mRoomId = 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
            mCallId = topic;
            enterRoom();
        }
        Signal invite = new Signal(Signal.INVITE);
        invite.type = type;
        invite.info = info;
        // Each invitee gets the new invitees plus everyone already in the room, and the receiver
        // removes devices of its own person.
        invite.list = new ArrayList<>(list);
        invite.list.addAll(mRoomUsers);
        for (String id : list) {
            // On timeout the invitee is told, the local listeners hear onNoResp, and the other
            // participants get an OUTCOME.
            Runnable timeout = () -> {
                if (mInvitees.remove(id) != null) {
                    send(id, new Signal(Signal.TIMEOUT));
                    onInviteeOutcome(Signal.TIMEOUT, id);
                    tellParticipants(Signal.TIMEOUT, id);
                }
            };
            // The entry is stored before sending, so a quick answer already finds the invitee in
            // mInvitees.
            mInvitees.put(id, timeout);
            mMainHandler.postDelayed(timeout, TIME_OUT);
            send(id, invite);
        }
    }

    /** Answers the ringing invitation by entering its room; with none, makes sure the room is entered. */
    @Override
    public void accept() {
        // With no invitation pending, for example after joinRoom, the room is entered only if it
        // is not entered yet.
        if (mPendingInvite == null) {
            if (mRoomId != 0 && !mIsInRoom) enterRoom();
            return;
        }
        Signal invite = mPendingInvite;
        // Once mPendingInvite is null, the call counts as joined, so CANCEL and TIMEOUT no longer
        // apply and UPDATE and OUTCOME do.
        mPendingInvite = null;
        mMainHandler.removeCallbacks(mRingTimeout);
        // Only the inviter is told; the other participants see the arrival through TRTC's enter
        // callback.
        send(invite.from, new Signal(Signal.ACCEPT));
        enterRoom();
    }

    @Override
    public void reject() {
        if (mPendingInvite == null) return;
        // The send comes before clearCall because send stamps the current room and call id, which
        // the inviter matches in isThisCall.
        send(mPendingInvite.from, new Signal(Signal.REJECT));
        clearCall();
    }

    /**
     * Ends whatever is going on, whatever the arguments say (callers pass the duration as type):
     * a ringing invitation is rejected, pending invitations from here are cancelled, and the room
     * is left. Calling it again does nothing.
     */
    @Override
    public void hangup(String inviteId, int type, boolean userTag) {
        // With the callback cleared, onRecvC2CTextMessage ignores later action texts.
        mHangUpCallBack = null;
        endCall();
    }

    private void endCall() {
        // A ringing invitation has no room entered yet, so rejecting it is all there is to do.
        if (mPendingInvite != null) {
            reject();
            return;
        }
        // The loop iterates over a copy of the keys because it removes from mInvitees. Each CANCEL
        // goes out before clearCall resets the ids that send stamps.
        for (String id : new ArrayList<>(mInvitees.keySet())) {
            mMainHandler.removeCallbacks(mInvitees.remove(id));
            send(id, new Signal(Signal.CANCEL));
        }
        if (mIsInRoom) {
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.exitRoom();
        }
        clearCall();
    }

    /**
     * Sends nothing and does not touch TRTC; it drops all timeouts and returns every call field to
     * "no call".
     */
    private void clearCall() {
        mMainHandler.removeCallbacks(mRingTimeout);
        for (Runnable timeout : mInvitees.values()) mMainHandler.removeCallbacks(timeout);
        mInvitees.clear();
        mRoomUsers.clear();
        mPendingInvite = null;
        mRoomId = 0;
        mCallId = null;
        mIsInRoom = false;
    }

    /**
     * Uses mSdkAppId, mUserSig and mSelfId from login. mIsInRoom is set as soon as the request is
     * made, not when TRTC confirms entry.
     */
    private void enterRoom() {
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = mSdkAppId;
        params.userId = mSelfId;
        params.userSig = mUserSig;
        params.roomId = mRoomId;
        mTRTCCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        mIsInRoom = true;
        // The ANS and AEC switches from enableANS and enableAEC are passed as 1 or 0 and take
        // effect only here, at room entry.
        mTRTCCloud.callExperimentalAPI("{\"api\":\"enableAudioANS\",\"params\":{\"enable\":" + (mEnableANS ? 1 : 0) + "}}");
        mTRTCCloud.callExperimentalAPI("{\"api\":\"enableAudioAEC\",\"params\":{\"enable\":" + (mEnableAEC ? 1 : 0) + "}}");
        mTRTCCloud.muteLocalAudio(mMicMute);
        mTRTCCloud.startLocalAudio();
    }

    @Override
    public void addListener(TRTCVideoCallListener listener) {
        // A listener that is already added is not added again.
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    @Override
    public void removeListener(TRTCVideoCallListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void openCamera(boolean isFrontCamera, TXCloudVideoView localView) {
        mIsFront = isFrontCamera;
        mTRTCCloud.startLocalPreview(isFrontCamera, localView);
        applyBeauty();
    }

    @Override
    public void closeCamera() {
        mTRTCCloud.stopLocalPreview();
    }

    @Override
    public void startRemoteView(String userId, TXCloudVideoView renderView) {
        mTRTCCloud.startRemoteView(userId, renderView);
    }

    @Override
    public void stopRemoteView(String userId) {
        mTRTCCloud.stopRemoteView(userId);
    }

    /** The caller passes true for the back camera. */
    @Override
    public void switchCamera(boolean useBackCamera) {
        // For example, with the front camera on and useBackCamera true, the values match, so the
        // camera switches and mIsFront becomes false. A repeated true then does nothing.
        if (useBackCamera == mIsFront) {
            mTRTCCloud.switchCamera();
            mIsFront = !useBackCamera;
        }
    }

    @Override
    public void setMicMute(boolean mute) {
        mMicMute = mute;
        mTRTCCloud.muteLocalAudio(mute);
    }

    @Override
    public void setHandsFree(boolean enable) {
        mTRTCCloud.setAudioRoute(enable ? TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER : TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
    }

    @Override
    public void setRemoteViewRotation(String userId) {
        mTRTCCloud.setRemoteViewRotation(userId, TRTCCloudDef.TRTC_VIDEO_ROTATION_90);
    }

    /** Enters the room of an H5 invitation link; accept() follows. */
    @Override
    public void joinRoom(InfoFromH5 mInfoFromH5) {
        int roomId;
        try {
            // A null or non-numeric id throws NumberFormatException and becomes 0, which the check
            // below rejects along with negative ids.
            roomId = Integer.parseInt(mInfoFromH5.getRoom_id());
        } catch (NumberFormatException e) {
            roomId = 0;
        }
        if (roomId <= 0 || mSelfId == null) {
            fire(l -> l.onError(-1, "cannot join room " + mInfoFromH5.getRoom_id()));
            return;
        }
        // Any earlier call or invitation is ended before the new room is taken.
        endCall();
        mRoomId = roomId;
        mCallId = mInfoFromH5.getCall_id();
        enterRoom();
    }

    @Override
    public void logout(ActionCallBack actionCallBack) {
        endCall();
        // mSelfId is cleared before the asynchronous IM logout finishes, so groupCall and joinRoom
        // fail at once.
        mSelfId = null;
        mIM.logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (actionCallBack != null) actionCallBack.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                if (actionCallBack != null) actionCallBack.onError(code, desc);
            }
        });
    }

    @Override
    public void setHangUpCallBack(HangUpCallBack hangUpCallBack) {
        mHangUpCallBack = hangUpCallBack;
    }

    /** Cancels the still pending invitations from here to the given devices (comma separated). */
    @Override
    public void removeOther(String removeGroupIds, String removeInfo) {
        // Ids are trimmed. Devices that are no longer pending, because they answered, entered or
        // timed out, are skipped, and no listener hears of a removal.
        if (removeGroupIds == null) return;
        for (String id : removeGroupIds.split(",")) {
            Runnable timeout = mInvitees.remove(id.trim());
            if (timeout != null) {
                mMainHandler.removeCallbacks(timeout);
                send(id.trim(), new Signal(Signal.CANCEL));
            }
        }
    }

    @Override
    public String getCurRoomID() {
        // Returns "0" when there is no call.
        return String.valueOf(mRoomId);
    }

    /** The caller passes true to turn beauty off. */
    @Override
    public void showBeauty(boolean closeBeauty) {
        mBeautyOff = closeBeauty;
        applyBeauty();
    }

    private void applyBeauty() {
        // Smooth style with levels 5, 3 and 2, or all 0 when beauty is off.
        mTRTCCloud.setBeautyStyle(TRTCCloudDef.TRTC_BEAUTY_STYLE_SMOOTH, mBeautyOff ? 0 : 5, mBeautyOff ? 0 : 3, mBeautyOff ? 0 : 2);
    }

    @Override
    public void enableANS(boolean enable) {
        mEnableANS = enable;
    }

    @Override
    public void enableAEC(boolean enable) {
        // AEC stays off unless the clear-echo preference is also set.
        mEnableAEC = enable && AppPreferences.INSTANCE.isClearEcho();
    }

    private interface ListenerCall {
        void on(TRTCVideoCallListener listener);
    }

    /** Delivers on the main thread to each listener still added at that time. */
    private void fire(ListenerCall call) {
        // Each listener gets its own post. The contains check means a listener removed before the
        // post runs hears nothing.
        for (TRTCVideoCallListener listener : mListeners) {
            mMainHandler.post(() -> {
                if (mListeners.contains(listener)) call.on(listener);
            });
        }
    }

    /** My own devices share my person id. */
    private List<String> withoutMyPerson(List<String> ids) {
        // For example, with mSelfId "42_phone", the ids ["42_tv","7_phone"] give ["7_phone"]; null
        // gives an empty list.
        List<String> others = new ArrayList<>();
        if (ids == null) return others;
        String me = ProfileManager.getPersonId(mSelfId);
        for (String id : ids) {
            if (!ProfileManager.getPersonId(id).equals(me)) others.add(id);
        }
        return others;
    }

    private void send(String to, Signal signal) {
        // Overwrites the signal's ids with the current call's ids, so callers must send before
        // clearCall.
        signal.callId = mCallId;
        signal.roomId = mRoomId;
        byte[] data = mGson.toJson(signal).getBytes(StandardCharsets.UTF_8);
        mIM.sendC2CCustomMessage(data, to, new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
            }

            @Override
            public void onError(int code, String desc) {
                Log.e(TAG, "send " + signal.cmd + " to " + to + " failed: " + code + " " + desc);
            }
        });
    }

    private boolean isThisCall(Signal signal) {
        // Needs a current call, and both the room id and the call id of the signal must match it.
        return mRoomId != 0 && signal.roomId == mRoomId && TextUtils.equals(signal.callId, mCallId);
    }

    private void onSignal(String from, Signal signal) {
        switch (signal.cmd) {
            case Signal.INVITE:
                // Any current call, ringing or joined, makes this device busy. A repeated
                // invitation for the same call is ignored.
                if (mRoomId != 0) {
                    if (!isThisCall(signal)) {
                        Signal busy = new Signal(Signal.BUSY);
                        // The busy reply is built by hand to echo the caller's ids, which send
                        // would replace with this device's own.
                        busy.callId = signal.callId;
                        busy.roomId = signal.roomId;
                        mIM.sendC2CCustomMessage(mGson.toJson(busy).getBytes(StandardCharsets.UTF_8), from, null);
                    }
                    return;
                }
                // from is not part of the JSON, so it is filled in from the IM sender.
                signal.from = from;
                mPendingInvite = signal;
                mRoomId = signal.roomId;
                mCallId = signal.callId;
                mMainHandler.postDelayed(mRingTimeout, TIME_OUT);
                List<String> others = withoutMyPerson(signal.list);
                // The listeners read argument 3 as the home number and argument 5 as the connection id.
                fire(l -> l.onInvited(from, others, signal.info, signal.type, signal.callId));
                break;
            case Signal.CANCEL:
            case Signal.TIMEOUT:
                // Applies only to the invitation still ringing here for this call.
                if (mPendingInvite != null && isThisCall(signal)) {
                    clearCall();
                    if (Signal.CANCEL.equals(signal.cmd)) {
                        fire(TRTCVideoCallListener::onCallingCancel);
                    } else {
                        fire(TRTCVideoCallListener::onCallingTimeout);
                    }
                }
                break;
            case Signal.ACCEPT:
            case Signal.REJECT:
            case Signal.BUSY:
                // Only invitees of this device still waiting on this call count. ACCEPT merely
                // stops the timeout, because the arrival comes from onRemoteUserEnterRoom.
                if (!isThisCall(signal) || !mInvitees.containsKey(from)) return;
                mMainHandler.removeCallbacks(mInvitees.remove(from));
                if (!Signal.ACCEPT.equals(signal.cmd)) {
                    onInviteeOutcome(signal.cmd, from);
                    tellParticipants(signal.cmd, from);
                }
                break;
            case Signal.OUTCOME:
                // An invitee of another participant did not come; the listeners hear it as the inviter does.
                if (isThisCall(signal) && mPendingInvite == null) {
                    // info carries the outcome command, and list holds the invitee it concerns.
                    for (String id : signal.list) onInviteeOutcome(signal.info, id);
                }
                break;
            case Signal.UPDATE:
                // Skipped while the invitation is still ringing, since the call has not been
                // joined yet.
                if (isThisCall(signal) && mPendingInvite == null) {
                    List<String> added = withoutMyPerson(signal.list);
                    if (!added.isEmpty()) fire(l -> l.onGroupCallInviteeListUpdate(added));
                }
                break;
            default:
                Log.d(TAG, "unknown signal " + signal.cmd);
        }
    }

    private void onInviteeOutcome(String outcome, String invitee) {
        if (Signal.REJECT.equals(outcome)) {
            fire(l -> l.onReject(invitee));
        } else if (Signal.BUSY.equals(outcome)) {
            fire(l -> l.onLineBusy(invitee));
        } else {
            // Any outcome other than reject or busy, in practice a timeout, is reported as no
            // response.
            fire(l -> l.onNoResp(invitee));
        }
    }

    /** Tells the others in the room that an invitee from here rejected, was busy or timed out. */
    private void tellParticipants(String outcome, String invitee) {
        Signal signal = new Signal(Signal.OUTCOME);
        // The outcome travels in info, which the receiver's OUTCOME branch reads back.
        signal.info = outcome;
        signal.list = Collections.singletonList(invitee);
        for (String user : mRoomUsers) send(user, signal);
    }

    private final V2TIMSimpleMsgListener mMsgListener = new V2TIMSimpleMsgListener() {
        @Override
        public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
            Signal signal;
            try {
                // Malformed JSON is dropped, and so is JSON without a cmd.
                signal = mGson.fromJson(new String(customData, StandardCharsets.UTF_8), Signal.class);
            } catch (RuntimeException e) {
                return;
            }
            if (signal != null && signal.cmd != null) onSignal(sender.getUserID(), signal);
        }

        /**
         * An action text from another device of this account. When it tells that the ringing
         * call was taken or refused there, the invitation is dropped here without a reply.
         */
        @Override
        public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
            // Action texts matter only during a call and while a HangUpCallBack is set.
            if (mRoomId == 0 || mHangUpCallBack == null) return;
            // The other device took or refused the call, so the invitation is dropped here without
            // a reply.
            if (mPendingInvite != null && ("accept".equals(text) || "over".equals(text) || "busy".equals(text))) {
                clearCall();
            }
            // Captured so that a later hangup clearing the field does not affect this post.
            HangUpCallBack callBack = mHangUpCallBack;
            mMainHandler.post(() -> callBack.hangUp(text));
        }
    };

    private final TRTCCloudListener mTRTCListener = new TRTCCloudListener() {
        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            fire(l -> l.onError(errCode, errMsg));
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            // Entering the room counts as an answer: the invitee's timeout is cancelled even if no
            // ACCEPT arrived.
            mRoomUsers.add(userId);
            Runnable timeout = mInvitees.remove(userId);
            if (timeout != null) mMainHandler.removeCallbacks(timeout);
            fire(l -> l.onUserEnter(userId));
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            // Users who leave stop receiving UPDATE and OUTCOME signals.
            mRoomUsers.remove(userId);
            fire(l -> l.onUserLeave(userId));
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            fire(l -> l.onUserVideoAvailable(userId, available));
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            fire(l -> l.onUserAudioAvailable(userId, available));
        }
    };

    /** One signalling message, sent as JSON in an IM custom message. */
    static class Signal {
        static final String INVITE = "invite";
        static final String CANCEL = "cancel";
        static final String TIMEOUT = "timeout";
        static final String ACCEPT = "accept";
        static final String REJECT = "reject";
        static final String BUSY = "busy";
        static final String UPDATE = "update";
        static final String OUTCOME = "outcome";

        /**
         * cmd picks the branch in onSignal, and callId and roomId are filled in by send.
         */
        String cmd;
        String callId;
        int roomId;
        int type;
        /**
         * Carries the invitation's free text in INVITE and the outcome command in OUTCOME.
         */
        String info;
        List<String> list;
        /**
         * Excluded from the JSON; only the receiver sets it.
         */
        transient String from;

        Signal(String cmd) {
            this.cmd = cmd;
        }
    }
}
