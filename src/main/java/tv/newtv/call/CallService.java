/*
 * Keeps a shared video-call instance alive and logged in, and turns incoming invitations into the
 * incoming-call screen. onCreate gets the shared instance, initializes it and registers the
 * listener; every onStartCommand then logs in; onDestroy unregisters the listener and destroys the
 * shared instance. For each invitation, the sender's contact is looked up first, then any other
 * invitees' contacts in one batch, and only after that is VideoCallActivity started with what was
 * found.
 */
package tv.newtv.call;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.blankj.utilcode.util.CollectionUtils;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.newtv.call.videocall.ITRTCVideoCall;
import tv.newtv.call.videocall.TRTCVideoCallImpl;
import tv.newtv.call.videocall.TRTCVideoCallListener;
import tv.newtv.call.widget.ProfileManager;
import tv.newtv.videocall.base.userdb.Contact;

public class CallService extends Service {

    private final String TAG = CallService.class.getSimpleName();

    /**
     * Set in onCreate, which Android always runs before onStartCommand and onDestroy, so both can
     * use it without a null check.
     */
    private ITRTCVideoCall mITRTCVideoCall;

    //视频通话事件监听
    private TRTCVideoCallListener mTRTCVideoCallListener = new TRTCVideoCallListener() {
        @Override
        public void onInvited(
                String sender, List<String> invitedList,
                String homeNum, int callType, String callId) {
            Log.e(TAG, "wpj 收到邀请");
            // The screen is started from the lookup callback, so it only appears once the sender's
            // contact is resolved; if that lookup fails, onFailed does nothing and no screen is
            // shown.
            ProfileManager.getInstance().getUserInfoByUserId(sender, new ProfileManager.GetUserInfoCallback() {
                @Override
                public void onSuccess(Contact model) {
                    // A one-to-one call has no other invitees (null or empty list), so the batch
                    // lookup is skipped and the screen gets a null invitee list.
                    if (CollectionUtils.isEmpty(invitedList)) {
                        VideoCallActivity.startBeingCall(CallService.this, model, null, callId, homeNum);
                    } else {
                        ProfileManager.getInstance().getUserInfoBatch(invitedList, new ProfileManager.GetUserInfoBatchCallback() {
                            @Override
                            public void onSuccess(List<Contact> data) {
                                VideoCallActivity.startBeingCall(CallService.this, model, data, callId, homeNum);
                            }

                            @Override
                            public void onFailed(int code, String desc) {
                                // A failed batch lookup still shows the incoming call with the
                                // sender's contact, just without the other invitees.
                                VideoCallActivity.startBeingCall(CallService.this, model, null, callId, homeNum);
                            }
                        });
                    }
                }

                @Override
                public void onFailed(int code, String desc) {

                }
            });
        }

        @Override
        public void onUserEnter(String userId) {

        }

        @Override
        public void onUserLeave(String userId) {

        }

        @Override
        public void onReject(String userId) {

        }

        @Override
        public void onNoResp(String userId) {

        }

        @Override
        public void onLineBusy(String userId) {

        }

        @Override
        public void onCallingCancel() {

        }

        @Override
        public void onCallingTimeout() {

        }

        @Override
        public void onCallEnd() {

        }

        @Override
        public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {

        }

        @Override
        public void onUserVoiceVolume(Map<String, Integer> volumeMap) {

        }

        @Override
        public void onUserAudioAvailable(String userId, boolean isAudioAvailable) {

        }

        @Override
        public void onError(int errorCode, String errorMsg) {

        }

        @Override
        public void onGroupCallInviteeListUpdate(List<String> userIdList) {

        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality qualityLocal,
                                     ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {

        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, so each startService call triggers another login on the
        // same instance.
        mITRTCVideoCall.login();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mITRTCVideoCall = TRTCVideoCallImpl.sharedInstance(this);
        // init runs before the listener is added, so the listener is registered on an initialized
        // instance.
        mITRTCVideoCall.init();
        mITRTCVideoCall.addListener(mTRTCVideoCallListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed before the shared instance is destroyed, so the torn-down
        // instance is not left holding this service's listener.
        mITRTCVideoCall.removeListener(mTRTCVideoCallListener);
        TRTCVideoCallImpl.destroySharedInstance();
        // Passing true also removes the foreground notification, if one was shown.
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
