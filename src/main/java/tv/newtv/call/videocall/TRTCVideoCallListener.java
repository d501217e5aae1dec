package tv.newtv.call.videocall;

import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Callbacks over the life of a call, added and removed through ITRTCVideoCall. In
 * onUserVoiceVolume each key is a user id and each value that user's volume. In onNetworkQuality
 * the remote list applies to group calls.
 */
public interface TRTCVideoCallListener {
    /**
     * 邀请我通话的用户
     *
     * @param inviter     邀请人
     * @param beInvitedId 参与通话中的人
     * @param homeNum     the home number shown on the incoming-call screen (groupCall's info)
     * @param callType    通话类型
     * @param callId      the call's connection id (groupCall's topic)
     */
    void onInvited(String inviter, List<String> beInvitedId, String homeNum, int callType, String callId);

    /**
     * 收到 onGroupCallInviteeListUpdate 的回调（群组通话）
     */
    void onGroupCallInviteeListUpdate(List<String> list);

    /**
     * 取消呼叫
     */
    void onCallingCancel();

    /**
     * 通话超时
     */
    void onCallingTimeout();

    /**
     * 拒绝通话
     */
    void onReject(String userId);

    /**
     * 无人在线，房间解散
     */
    void onNoResp(String userId);

    /**
     * 用户忙线中
     */
    void onLineBusy(String userId);

    /**
     * 用户挂断
     * 需要手动下线 登陆腾讯的账号，否则哪怕客户端退了再进登陆失败
     */
    void onCallEnd();

    /**
     * 异常
     */
    void onError(final int errorCode, final String errorMsg);

    /**
     * 有用户加入当前通话（如果是发起通话，变为群组通话会展示此回调，如果是进入群组通话,需要客户端主动刷新列表）
     */
    void onUserEnter(final String userId);

    /**
     * 有用户离开当前通话
     */
    void onUserLeave(final String userId);

    /**
     * 视频画面开启(对方是否开启摄像头)
     * @param userId uid
     * @param available 是否开启
     */
    void onUserVideoAvailable(String userId, boolean available);

    /**
     * 语音开启(对方是否开启麦克)
     *
     * @param userId uid
     * @param available 是否开启
     */
    void onUserAudioAvailable(String userId, boolean available);

    /**
     * 说话声音(对方音量)
     * @param userVolumes 音量和用户集合
     */
    void onUserVoiceVolume(Map<String, Integer> userVolumes);
    /**
     * 网络质量
     * @param qualityLocal 本地网络质量
     * @param remoteQuality 远端用户网络质量(群通话)
     */
    void onNetworkQuality(final TRTCCloudDef.TRTCQuality qualityLocal,
                          final ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality);

}
