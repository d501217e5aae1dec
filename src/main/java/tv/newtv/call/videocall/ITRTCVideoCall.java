package tv.newtv.call.videocall;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.List;

import tv.newtv.call.callback.HangUpCallBack;
import tv.newtv.videocall.base.model.InfoFromH5;

/**
 * Contract for one-to-one and group calls. Call events go to listeners added with addListener;
 * setHangUpCallBack is a separate hook for the end of a call.
 */
public interface ITRTCVideoCall {
    /**
     * Values for the type argument of call, groupCall and hangup. groupCall documents 1 as voice
     * and 2 as video, which matches these constants.
     */
    int TYPE_UNKNOWN = 0;
    int TYPE_VOICE_CALL = 1;
    int TYPE_VIDEO_CALL = 2;

    /**
     * 初始化
     */
    void init();

    /**
     * 登陆
     */
    void login();

    /**
     * 销毁 需要注销的内容在这里执行
     */
    void destroy();

    /**
     * 视频通话呼入_单聊
     *
     * @param calledIdStr 通话人的ID
     * @param type        通话类型：TYPE_VIDEO_CALL 视频， TYPE_VOICE_CALL 语音
     */
    void call(final String calledIdStr, int type);

    /**
     * 视频通话呼入_群聊
     *
     * @param inviteeList 被邀请人列表
     * @param type        1 语音 2 视频通话
     * @param callid      通知会议ID
     * @param topic       预留字段
     * @param autoHangup  预留字段
     * @param info        预留字段
     */
    void groupCall(final List<String> inviteeList, final int type, final String callid, final String topic,
                   final boolean autoHangup, final String info);

    /**
     * 接听
     */
    void accept();

    /**
     * 拒绝通话
     */
    void reject();

    /**
     * 挂断通话
     *
     * @param inviteId
     * @param type     通话类型
     * @param userTag  true为呼叫端，需要bye，false为被叫端hangup
     */
    void hangup(final String inviteId, final int type, final boolean userTag);

    /**
     * 设置TRTC通话过程事件监听器
     */
    void addListener(TRTCVideoCallListener listener);

    /**
     * 移除TRTC通话过程事件监听器
     */
    void removeListener(TRTCVideoCallListener listener);


    /**
     * 打开本地摄像头
     *
     * @param isFrontCamera 是否使用前置摄像头
     * @param localView     本地画面
     */
    void openCamera(final boolean isFrontCamera, final TXCloudVideoView localView);

    /**
     * 关闭本地画面
     */
    void closeCamera();

    /**
     * 启动视频流拉取
     */
    void startRemoteView(final String userId, final TXCloudVideoView renderView);

    /** 停止显示视频流(释放TXCloudVideoView) ，（当对方接听时，移除等待画面）*/
    void stopRemoteView(final String userId);
    /**选择使用前置还是后置摄像头*/
    void switchCamera(final boolean useBackCamera);

    /**开关本地麦克风采集*/
    void setMicMute(final boolean mute);

    /** 免提和扬声器*/
    void setHandsFree(boolean enable);

    /** 设置视频流渲染角度(屏幕固定左边)*/
    void setRemoteViewRotation(String userId);

    /**
     * 进入房间
     *
     * @param mInfoFromH5 房间信息
     */
    void joinRoom(InfoFromH5 mInfoFromH5);

    /** 退出当前房间*/
    void logout(final ActionCallBack actionCallBack);

    /**
     * 通话结束回调
     * @param hangUpCallBack 挂断回调
     */
    void setHangUpCallBack(HangUpCallBack hangUpCallBack);

    /**
     * Reports the outcome of logout. onError carries the error code and message.
     */
    interface ActionCallBack{
        void onSuccess();
        void onError(final int errorCode, final String errorMsg);
    }

    /** 移除其他人 groupCall特有*/
    void removeOther(final String removeGroupIds, final String removeInfo);

   /** 当前通话 roomId*/
    String getCurRoomID();
    /** 设置是否开启美颜*/
    void showBeauty(boolean closeBeauty);

    /** 开关噪声抑制，进房时生效*/
    void enableANS(boolean enable);

    /** 开关回声消除，进房时生效；设置中的回声消除开关关闭时不开启*/
    void enableAEC(boolean enable);
}
