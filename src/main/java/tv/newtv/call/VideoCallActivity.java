/*
 * Full-screen video call screen for outgoing calls, incoming calls and calls joined from an H5
 * invitation. onCreate builds the views, the listeners and the engine binding, then
 * checkPermission runs beginCall once camera, audio and storage permissions are held. beginCall
 * reads the intent extras and shows the ringing, single-inviting or group-inviting view. During
 * the call, CallListener and the hang-up callback change shared state: the contact and inviting
 * maps, mUserList (ids in the room), mLayoutList (tiles shared with UserAdapter and
 * VideoLayoutManager), mFullId and mCallSize. Ids such as 42_tv and 42_phone share the prefix 42,
 * and tiles for users who have not joined are keyed by the prefix alone.
 */
package tv.newtv.call;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.socks.library.KLog;

import io.reactivex.disposables.CompositeDisposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONObject;

import tv.newtv.call.adapter.UserAdapter;
import tv.newtv.call.bean.LayoutEntity;
import tv.newtv.call.layout.TRTCVideoLayout;
import tv.newtv.call.layout.VideoLayoutManager;
import tv.newtv.call.rxbus.Event;
import tv.newtv.call.rxbus.RxBus;
import tv.newtv.call.util.MediaPlayerUtils;
import tv.newtv.call.util.RegexUtil;
import tv.newtv.call.util.ScreenPowerUtil;
import tv.newtv.call.videocall.ITRTCVideoCall;
import tv.newtv.call.videocall.TRTCVideoCallImpl;
import tv.newtv.call.videocall.TRTCVideoCallListener;
import tv.newtv.call.widget.MessageManager;
import tv.newtv.call.widget.ProfileManager;
import tv.newtv.call.widget.RequestView;
import tv.newtv.videocall.base.extensions.AppPreferences;
import tv.newtv.videocall.base.javathirdpart.customizeView.CircleTextView;
import tv.newtv.videocall.base.model.InfoFromH5;
import tv.newtv.videocall.base.userdb.Contact;
import tv.newtv.videocall.base.userdb.UserCallLog;

public class VideoCallActivity extends AppCompatActivity implements View.OnClickListener, CustomAdapt {

    private final String TAG = "TRTCVideoCallActivity";

    /**
     * onActivityResult compares the result code, not the request code, against this value.
     */
    public static final Integer REQUEST_CODE = 0x02;

    public NBSTraceUnit _nbs_trace;

    /**
     * Serializable wrapper so a contact list travels as one intent extra. The start methods and
     * the contact picker result both use it under different keys, and the activity reads mContacts
     * directly.
     */
    public static class IntentParams implements Serializable {

        public IntentParams(List<Contact> contacts){
            this.mContacts = contacts;
        }

        private List<Contact> mContacts;

    }

    private ImageView mFloatModeImg,mBeautyImg,mCameraImg,mMuteImg,mSwitchImg,mInviteImg,mHangUpSingle;

    private LinearLayout mFloatModeLl,mBeautyLl,mInviteLl,mCameraLl,mMuteLl,mSwitchLl,mHangupLl,mDialingLl;

    private TextView mTimeTv,mHomeNum,mSponsorUserNameTv,mSponsorTag,mInviteTv,mModeTv;

    TextView mSpeakTv,mSpeakGridTv;

    /**
     * In outgoing calls this is replaced by the dialled list from the intent. In incoming calls it
     * gets the sponsor appended.
     */
    private List<Contact> mCallContactList = new ArrayList<>();

    /**
     * First dialled contact, used by insertCallLog when there is no sponsor.
     */
    private Contact mFirstContact;

    /**
     * Caller of an incoming or invited call. It stays null for outgoing calls.
     */
    Contact mSponsorContact;

    Contact mSelfModel;

    LayoutEntity mSelfEntity;

    String mCallId;

    /**
     * Id shown in the full layout. An empty value means none, and makeFullVideo stops the previous
     * id's remote view before switching.
     */
    String mFullId = "";

    /**
     * Seconds since the timer started. It is incremented on the time thread and read by the UI,
     * hang-up and analytics calls.
     */
    int mTimeCount;

    private List<String> mInviteList;

    VideoLayoutManager mLayoutManager;

    /**
     * Keyed by full user id. deleteCollect removes an entry here and from mCallContactList
     * together.
     */
    Map<String,Contact> mCallContactMap = new HashMap<>();

    /**
     * Keys may be a prefix or a full id, which is why deleteInvite removes all three forms.
     */
    Map<String,Contact> mInvitingContactMap = new HashMap<>();

    private CircleTextView mSponsorAvatarImg;

    private CallHelper mCallHelper;

    /**
     * Ids present in the room, with self added on the first entry. onCallIsEnd ends the call once
     * fewer than two remain.
     */
    List<String> mUserList = new ArrayList<>();

    /**
     * The same list object is handed to UserAdapter and returned by the layout manager's list
     * callback. Every edit here is followed by an adapter notify or refresh.
     */
    List<LayoutEntity> mLayoutList = new ArrayList<>();

    Map<String,String> mSpeakMap = new HashMap<>();

    private Group mSponsorGroup,mFunctionGroup;

    UserAdapter mAdapter;

    private int mCallType;

    /**
     * TYPE_BEING_CALLED is also the default when the intent carries no type.
     */
    public static final int TYPE_BEING_CALLED = 1;
    public static final int TYPE_CALL = 2;
    public static final int TYPE_INVITE = 3;

    /**
     * The timer runs on its own HandlerThread, created in beginCall and quit in release.
     */
    private Handler mTimeHandler;

    private HandlerThread mTimeHandlerThread;

    private Runnable mTimeRunnable;

    private RecyclerView mRecyclerView;

    public static final String PARAM_TYPE = "type";
    public static final String PARAM_HOME_NUM = "home_num";
    public static final String PRE_USER = "pre_user_model";
    public static final String PARAM_USER = "user_model";
    public static final String PARAM_BEING_CALL_USER = "being_call_user_model";
    public static final String PARAM_OTHER_INVITING_USER = "other_inviting_user_model";
    public static final String PARAM_APPOINT = "appoint";
    public static final String PARAM_CALL_ID = "call_id";
    public static final String SELECT_LIST = "select_list";
    private String mAppointId;


    private RequestView mRequestView;

    ITRTCVideoCall mITRTCVideoCall;
    /**
     * Set true only by EnterUserInfoCallback after a remote user's profile arrives. Until then
     * onClick blocks every control except hang-up.
     */
    boolean mIsAnswer = false;

    MediaPlayerUtils mPlayerUtil;

    private CompositeDisposable mObservable;

    /**
     * Static so the H5 room info given to startByInvite reaches the new instance. The other two
     * start methods reset it to null.
     */
    private static InfoFromH5 mInfoFromH5 = null;


    private TRTCVideoCallListener mTRTCVideoCallListener = new CallListener(this);

    final void noResp(String userId){
        // Same device-pair rule as busy. When "42_tv" does not respond while "42_phone" is already
        // in the room, the tile stays.
        boolean isEnd = true;
        Contact contactModel = deleteCollect(userId);
        deleteInvite(userId);
        String preId = getPreId(userId);
        if (contactModel != null) {
            if(mUserList != null && mUserList.size() > 0){
                for(String id : mUserList){
                    if(TextUtils.equals(preId,getPreId(id))){
                        isEnd = false;
                    }
                }
            }
        }
        removeFromUserList(userId);
        if(isEnd) {
            remarkToast(contactModel, "无响应");
            mLayoutManager.removeLayout(preId);
            removeFromLayoutList(preId);
            // Ends only when fewer than two users remain.
            onCallIsEnd();
        }
    }

    final void reject(String userId){
        // Removes the prefix tile and the contact, and also the other device's contact, so a
        // reject from "42_phone" drops "42_tv" as well. getOtherId returns "" for ids with neither
        // device name, and deleteCollect ignores that.
        Contact contactModel = removeModel(userId);
        deleteCollect(getOtherId(userId));
        deleteInvite(userId);
        removeFromUserList(userId);
        if (contactModel != null) {
            remarkToast(contactModel, "拒绝通话");
        }
        // In an unanswered group call each rejection uses up one person. With mCallSize 3, the
        // first two rejects bring it to 1 and the third reaches onCallIsEnd.
        if (!mIsAnswer && mCallSize > 1){
            mCallSize--;
            return;
        }
        onCallIsEnd();
    }

    /**
     * Reached from the hang-up callback's "busy_" action. It works like onLineBusy but acts at
     * once and plays no tone.
     */
    private void busy(String userId){
        boolean isEnd = true;
        Contact model = deleteCollect(userId);
        deleteInvite(userId);
        if (model != null) {
            if (mUserList != null && mUserList.size() > 0) {
                for (String id : mUserList) {
                    if(TextUtils.equals(getPreId(userId),getPreId(id))){
                        isEnd = false;
                    }
                }
            }
        }
        removeFromUserList(userId);
        if(isEnd) {
            remarkToast(model, "忙线");
            removeFromLayoutList(getPreId(userId));
            // As in reject, a group call still waiting on others goes on.
            if (!mIsAnswer && mCallSize > 1){
                mCallSize--;
                return;
            }
            onCallIsEnd();
        }
    }

    /**
     * Records connected as mIsAnswer, since this path serves both unanswered and answered calls.
     */
    private void onCallIsEnd(){
        if(mUserList == null || mUserList.size() < 2) {
            insertCallLog(mIsAnswer);
            sendAppointmentEnd();
            releaseActivity();
        }
    }

    /**
     * 发起呼叫
     */
    public static void startCallSomeone(Context context, List<Contact> preModelList,List<Contact> modelList,String appoint,String call_id) {
        // Clearing the static H5 info keeps beginCall from joining a stale room. preModelList
        // gives one waiting tile per person, while modelList is the device-level list that is
        // dialled. FLAG_ACTIVITY_NEW_TASK lets callers pass a non-activity context.
        Log.d("vcall", "startCallSomeone");
        mInfoFromH5 = null;
        Intent starter = new Intent(context, VideoCallActivity.class);
        starter.putExtra(PARAM_APPOINT,appoint);
        starter.putExtra(PARAM_CALL_ID,call_id);
        starter.putExtra(PARAM_TYPE, TYPE_CALL);
        starter.putExtra(PRE_USER,new IntentParams(preModelList));
        starter.putExtra(PARAM_USER,new IntentParams(modelList));
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * 被直接呼叫
     */
    public static void startBeingCall(Context context, Contact beingCallModel, List<Contact> inviteList,String call_id,String serialNum){
        // serialNum is shown as the home number with a "NO." prefix. When it is empty, beginCall
        // falls back to the sponsor's serial number.
        mInfoFromH5 = null;
        Intent starter = new Intent(context, VideoCallActivity.class);
        starter.putExtra(PARAM_TYPE, TYPE_BEING_CALLED);
        starter.putExtra(PARAM_CALL_ID,call_id);
        starter.putExtra(PARAM_BEING_CALL_USER, beingCallModel);
        starter.putExtra(PARAM_HOME_NUM, serialNum);
        starter.putExtra(PARAM_OTHER_INVITING_USER,new IntentParams(inviteList));
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * h5邀请视频
     */
    public static void startByInvite(Context context, Contact model,InfoFromH5 infoFromH5){
        // beginCall joins this room and accepts directly instead of ringing. infoFromH5 must be
        // non-null because its call id is read here.
        mInfoFromH5 = infoFromH5;
        Intent starter = new Intent(context, VideoCallActivity.class);
        starter.putExtra(PARAM_TYPE, TYPE_INVITE);
        starter.putExtra(PARAM_CALL_ID,infoFromH5.getCall_id());
        starter.putExtra(PARAM_BEING_CALL_USER, model);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * Removes every exact match through the iterator. It does nothing after release has nulled the
     * list.
     */
    final void removeFromUserList(String userId){
        if(mUserList == null){
            return;
        }
        Iterator<String> ite = mUserList.iterator();
        while (ite.hasNext()){
            String userId1 = ite.next();
            if(userId1.equals(userId)){
                ite.remove();
            }
        }
    }

    /**
     * 离开通话
     */
    final void leaveModel(String userId){

        // When the user who left was in full screen, the first remaining tile is promoted.
        // makeFullVideo ignores it if that tile has not entered the room yet.
        removeFromUserList(userId);
        deleteCollect(getOtherId(userId));
        LayoutEntity entity = findFromLayoutList(userId);
        if(entity != null){
            mLayoutList.remove(entity);
            makeRecyclerVisible();
            if(TextUtils.equals(entity.getUserId(),mFullId) && mLayoutList.size() > 0){
                makeFullVideo(mLayoutList.get(0));
            }
            mAdapter.notifyDataSetChanged();
        }
        deleteCollect(userId);
        mLayoutManager.removeLayout(userId);
        onCallIsEnd();
    }

    private Contact removeModel(String userId){
        removeFromLayoutList(getPreId(userId));
        return deleteCollect(userId);
    }

    /**
     * Returns the removed contact, or null for an empty id, an unknown id, or a map nulled by
     * release.
     */
    final Contact deleteCollect(String userId){
        if(mCallContactMap != null && !TextUtils.isEmpty(userId) && mCallContactMap.containsKey(userId)){
            Contact inviteModel = mCallContactMap.remove(userId);
            mCallContactList.remove(inviteModel);
            return inviteModel;
        }
        return null;
    }

    /**
     * Removes every tile with that id, notifying the adapter and updating strip visibility after
     * each removal.
     */
    final void removeFromLayoutList(String preId){
        Iterator<LayoutEntity> ite = mLayoutList.iterator();
        while (ite.hasNext()){
            LayoutEntity entity = ite.next();
            if(TextUtils.equals(entity.getUserId(),preId)) {
                ite.remove();
                mAdapter.notifyDataSetChanged();
                makeRecyclerVisible();
            }
        }
    }

    /**
     * Example: "42_tv" removes the keys "42", "42_tv" and "42_phone".
     */
    final void deleteInvite(String userId){
        mInvitingContactMap.remove(getPreId(userId));
        mInvitingContactMap.remove(userId);
        mInvitingContactMap.remove(getOtherId(userId));
    }

    /**
     * Compares ids exactly, so a full id does not find a prefix tile. Returns the first match or
     * null.
     */
    final LayoutEntity findFromLayoutList(String userId){
        for(LayoutEntity entity : mLayoutList){
            if(TextUtils.equals(entity.getUserId(),userId)){
                return entity;
            }
        }
        return null;
    }

    /**
     * Acts only when newId is the contact's own id and contains "_". The prefix tile is renamed in
     * place so it keeps its position, and the adapter and layout manager update the same index.
     */
    final void replaceItem(String newId,Contact contact){
        if(TextUtils.equals(newId,contact.getUserId())) {
            for(int i = 0;i < mLayoutList.size();i++){
                LayoutEntity entity = mLayoutList.get(i);
                if(newId.contains("_") && TextUtils.equals(getPreId(newId),entity.getUserId())){
                    entity.setEnterRoom(true);
                    entity.setUserId(newId);
                    entity.getContact().setUserId(newId);
                    entity.setVideoAvailable(true);
                    mAdapter.replaceItem(i,entity);
                    mLayoutManager.replaceItem(entity);
                }
            }
        }
    }

    /**
     * Uses the remark when it is non-empty, otherwise the nickname. While the ringing panel is
     * visible the toast sits at the bottom center; otherwise the utility toast is used.
     */
    final void remarkToast(Contact model, String tip) {
        if(model == null){
            return;
        }
        if (mSponsorGroup.getVisibility() == View.VISIBLE){
            Toast toast;
            if(!TextUtils.isEmpty(model.getLinkUserRemark())){
                toast = Toast.makeText(this, model.getLinkUserRemark() + tip, Toast.LENGTH_LONG);
            }else {
                toast = Toast.makeText(this, model.getNickName() + tip, Toast.LENGTH_LONG);
            }
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
            toast.show();
        }else {
            if(!TextUtils.isEmpty(model.getLinkUserRemark())){
                ToastUtils.showLong(model.getLinkUserRemark() + tip);
            }else {
                ToastUtils.showLong(model.getNickName() + tip);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        ScreenPowerUtil.weekUpScreenNormal(this);
        // 防止锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature must come before setContentView. The views must exist before
        // initView, initListener and initData, and checkPermission goes last because beginCall
        // needs the engine and adapter that initData creates.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.videocall_activity_online_call_horizen);
        mObservable = new CompositeDisposable();
        // The subscription is held in mObservable and disposed in release.
        mObservable.add(RxBus.getInstance().register(Event.class, event -> {
            if(event != null){
                onUseEvent(event);
            }
        }));
        initView();
        initListener();
        initData();
        checkPermission();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * People still being rung in an unanswered group call. beginCall sets it to half the dialled
     * ids, so 6 ids give 3.
     */
    int mCallSize = 0;
    /**
     * Touch-down position used by dispatchTouchEvent to detect swipes.
     */
    private float mDownX = 0,mDownY = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KLog.d(TAG, "video::onActivityResult");
        // An empty or missing SELECT_LIST returns before any inviting starts.
        if (resultCode != REQUEST_CODE.intValue()) {
            return;
        }
        if (data == null) {
            return;
        }
        IntentParams par = (IntentParams) data.getSerializableExtra(SELECT_LIST);
        List<Contact> data_list = new ArrayList<>();
        if(par != null){
            data_list = par.mContacts;
        }
        if (data_list == null || data_list.size() == 0) {
            return;
        }
        startInviting(data_list);
    }

    private void startInviting(List<Contact> data_list) {
        if (data_list == null || data_list.size() == 0) {
            ToastUtils.showShort("请先勾选联系人...");
            return;
        }
        // Clearing the map drops entries for earlier invitees still pending. Each picked contact
        // gets one tile under its id and two dialled ids, id_tv and id_phone.
        mInviteList = new ArrayList<>();
        mInviteList.clear();
        mInvitingContactMap.clear();
        for (Contact model : data_list) {
            mInvitingContactMap.put(model.getUserId(),model);
            LayoutEntity entity = new LayoutEntity(model.getUserId(),model);
            mLayoutList.add(entity);
            mAdapter.notifyDataSetChanged();
            mLayoutManager.addLayout();
            mInviteList.add(model.getUserId()+"_tv");
            mInviteList.add(model.getUserId()+"_phone");
        }
        makeRecyclerVisible();
        String mobile = "";
        if (mSponsorContact != null) {
            mobile = mSponsorContact.getSerialNumber();
        }
        CallManager.INSTANCE.callSensorLog("通讯录",mCallId,data_list);
        // The sponsor's serial number is sent along; outgoing calls have no sponsor and send "".
        mITRTCVideoCall.groupCall(mInviteList, ITRTCVideoCall.TYPE_VIDEO_CALL, "", mCallId,false,mobile);
        ToastUtils.showShort("开始邀请...");
    }


    @Override
    public void onBackPressed(){
        // Back first closes the function panel. During incoming ringing (sponsor panel and answer
        // button visible), it rejects the same way as the hang-up button. While the sponsor panel
        // shows without the answer button, back is ignored. In a call it shows the confirmation
        // view, and onUseEvent handles the continue and quit events.
        if(mFunctionGroup.getVisibility() == View.VISIBLE){
            mFunctionGroup.setVisibility(View.GONE);
            return;
        }
        if(mSponsorGroup.getVisibility() == View.VISIBLE){
            if(mDialingLl.getVisibility() == View.VISIBLE) {
                mITRTCVideoCall.reject();
                insertCallLog(false);
                hangUpOther(false);
                stopRing();
                releaseActivity();
                super.onBackPressed();
            }
            return;
        }
        mRequestView.setTitle("您点击了返回键，是否继续通话",false);
        mRequestView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            //切换为横屏
            return;
        }
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            //切换为竖屏
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release checks each resource for null, so running it here after releaseActivity skips
        // the engine, listener and helper.
        release();
    }

    private void release(){
        stopRing();
        AppPreferences.INSTANCE.setLinkHome(false);
        if (mObservable != null) {
            mObservable.dispose();
        }
        // The listener is removed before the engine reference is nulled. Hang-up passes the
        // elapsed seconds.
        if(mITRTCVideoCall != null){
            mITRTCVideoCall.closeCamera();
            mITRTCVideoCall.setMicMute(true);
            mITRTCVideoCall.hangup(mCallId,mTimeCount,false);
            if(mTRTCVideoCallListener != null) {
                mITRTCVideoCall.removeListener(mTRTCVideoCallListener);
            }
            mITRTCVideoCall = null;
        }
        stopTimeCount();
        if(mTimeHandlerThread != null){
            mTimeHandlerThread.quit();
        }
        mPlayerUtil = null;
        if(mCallHelper != null){
            mCallHelper.release();
        }
        // Callbacks arriving after this see null collections; removeFromUserList, deleteCollect
        // and onCallIsEnd check for that.
        mInviteList = null;
        mCallContactMap = null;
        mUserList = null;
        mCallHelper = null;
    }

    final void releaseActivity(){
        release();
        finish();
    }

    /**
     * Hang-up and answer listeners are attached later by the view that beginCall chooses.
     */
    private void initListener() {
        mFloatModeLl.setOnClickListener(this);
        mBeautyLl.setOnClickListener(this);
        mInviteLl.setOnClickListener(this);
        mCameraLl.setOnClickListener(this);
        mMuteLl.setOnClickListener(this);
        mSwitchLl.setOnClickListener(this);
        mHangUpSingle.setOnClickListener(this);
    }

    /**
     * UI toggle states. isBackCamera is reset when the camera is turned off.
     */
    private boolean isMuteMic = false;
    private boolean isFloatMode = false;
    private boolean isCloseBeauty = false;
    private boolean isCloseCamera = false;
    private boolean isBackCamera = false;

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // Before an answer only the single hang-up button works. It logs the call as not connected
        // and sends no appointment end. Each early return repeats the instrumentation exit calls
        // that the normal path makes at the end.
        if (!mIsAnswer) {
            if(id != R.id.img_hangup_single) {
                ToastUtils.showLong("接通后才能操作");
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }else {
                if(mITRTCVideoCall !=null){
                    mITRTCVideoCall.hangup(mCallId,mTimeCount,true);
                }
                insertCallLog(false);
                releaseActivity();

            }
        }
        else if(id == R.id.ll_float_mode){
            isFloatMode = !isFloatMode;
            // Float mode from switchMode shows the thumbnail strip, but only when there are at
            // least two tiles.
            int mode = mLayoutManager.switchMode(!isBackCamera);
            if(mode == VideoLayoutManager.MODE_FLOAT) {
                if(mLayoutList.size() > 1) {
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                mModeTv.setText("切换平均模式");
            }else {
                mRecyclerView.setVisibility(View.GONE);
                mModeTv.setText("切换画中画");
            }
            mFunctionGroup.setVisibility(View.GONE);
            mFloatModeImg.setActivated(isFloatMode);
                ToastUtils.showLong(isFloatMode?"关闭画中画":"开启画中画");
        }else if(id == R.id.ll_beauty) {
            isCloseBeauty = !isCloseBeauty;
            this.mITRTCVideoCall.showBeauty(isCloseBeauty);
            mBeautyImg.setActivated(isCloseBeauty);
            ToastUtils.showLong(isCloseBeauty?"关闭美颜":"开启美颜");
        }else if(id == R.id.ll_invite) {
            // In a link-home call the invite button does nothing.
            if(AppPreferences.INSTANCE.isLinkHome()){
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            mFunctionGroup.setVisibility(View.GONE);
            if (mSelfModel != null && mSelfModel.getUserId() != null) {
                // Remaining capacity is 30 minus users present, so 4 users leave 26 invites.
                mCallHelper.showShareDialog(mCallId, mSelfModel.getUserId(), mITRTCVideoCall.getCurRoomID(),30-mUserList.size());
            }
        }else if(id == R.id.ll_camera) {
            isCloseCamera = !isCloseCamera;
            // Closing the camera also resets the switch state to the front camera, so reopening
            // starts from the front.
            if(isCloseCamera){
                TRTCVideoLayout selfLayout = getSelfLayout();
                if(selfLayout != null){
                    mSelfEntity.setVideoAvailable(false);
                    mLayoutManager.setMySelfEntity(mSelfEntity);
                    selfLayout.setVideoAvailable(false);
                    mITRTCVideoCall.closeCamera();
                    if(isBackCamera){
                        isBackCamera = false;
                    }
                    mSwitchImg.setActivated(false);
                    mLayoutManager.setIsFrontCamera(true);
                }
            }else {
                openCamera();
            }
            mCameraImg.setActivated(isCloseCamera);
            ToastUtils.showLong(isCloseCamera?"关闭摄像头":"开启摄像头");
        }else if(id == R.id.ll_mute) {
            TRTCVideoLayout selfLayout = getSelfLayout();
            // Uses the state before the toggle. Both setAudioAvailable calls take "audio
            // available", the opposite of the new mute state (see makeFullVideo).
            if(selfLayout != null) {
                selfLayout.setAudioAvailable(isMuteMic);
                mSelfEntity.setAudioAvailable(isMuteMic);
                mLayoutManager.setMySelfEntity(mSelfEntity);
            }
            isMuteMic = !isMuteMic;
            this.mITRTCVideoCall.setMicMute(isMuteMic);
            mMuteImg.setActivated(isMuteMic);
            ToastUtils.showLong(isMuteMic?"开启静麦":"关闭静麦");
        }else if(id == R.id.ll_switch) {
            // Switching is refused while the camera is closed, so isBackCamera only changes with a
            // live camera.
            if(isCloseCamera){
                ToastUtils.showLong("请先打开摄像头");
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            isBackCamera = !isBackCamera;
            mSwitchImg.setActivated(isBackCamera);
            mITRTCVideoCall.switchCamera(isBackCamera);

            ToastUtils.showLong("切换摄像头");
        }else if(id == R.id.img_hangup_single){
            // After an answer, hang-up logs the call as connected and ends the appointment.
            if(mITRTCVideoCall !=null){
                mITRTCVideoCall.hangup(mCallId,mTimeCount,true);
            }
            sendAppointmentEnd();
            insertCallLog(true);
            ToastUtils.showLong("结束通话");
            releaseActivity();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void initData() {
        mIsAnswer = false;
        mPlayerUtil = MediaPlayerUtils.getInstance();
        mCallHelper = new CallHelper(VideoCallActivity.this);
        // CallHelper receives both connected and inviting contacts.
        mCallHelper.setContactCallBack(()->{
            List<Contact> allContactList = new ArrayList<>();
            allContactList.addAll(mCallContactMap.values());
            allContactList.addAll(mInvitingContactMap.values());
            return allContactList;
        });
        mLayoutManager.setListCallBack(()->{
            return mLayoutList;
        });
        // Tapping the video toggles the function panel only while the ringing panel is gone, which
        // means in a call.
        mLayoutManager.setFloatCallBack(()->{
            if(mSponsorGroup == null){
                return;
            }
            if(mSponsorGroup.getVisibility() != View.GONE) {
                return;
            }
            mFunctionGroup.setVisibility(mFunctionGroup.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
            mHangUpSingle.bringToFront();
            mTimeTv.bringToFront();
        });
        mITRTCVideoCall = TRTCVideoCallImpl.sharedInstance(VideoCallActivity.this);
        mITRTCVideoCall.addListener(mTRTCVideoCallListener);
        mITRTCVideoCall.setMicMute(false);
        // "accept", "over" and "busy" come from this account's other terminal and close the
        // screen. Actions with a prefix carry a user id after the first underscore: "rej_42_tv"
        // calls reject("42_tv"). An exact "busy" matches its case before reaching default.
        mITRTCVideoCall.setHangUpCallBack(action -> {
            switch (action){
                case "accept":
                    ToastUtils.showShort("已在多终端接听");
                    releaseActivity();
                    break;
                case "over":
                    ToastUtils.showShort("多终端已挂断");
                    releaseActivity();
                    break;
                case "busy":
                    ToastUtils.showShort("多终端正在通话中");
                    releaseActivity();
                    break;
                default:
                    if(action.contains("rej_")){
                        reject(action.substring(action.indexOf("_") + 1));
                    }else if(action.contains("nop_")){
                        noResp(action.substring(action.indexOf("_") + 1));
                    }else if(action.contains("busy_")){
                        busy(action.substring(action.indexOf("_") + 1));
                    }
            }
        });
        mITRTCVideoCall.enableANS(true);
        mITRTCVideoCall.enableAEC(true);
        mLayoutManager.setITRTCVideoCall(mITRTCVideoCall);
        // The adapter shares mLayoutList; a tile click moves that user to full screen.
        mAdapter = new UserAdapter(mLayoutList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(VideoCallActivity.this, LinearLayoutManager.HORIZONTAL, false));
        mAdapter.setClickCallBack((entity)->{
            makeFullVideo(entity);
        });
        disableInvite();
    }

    private void beginCall(){
        // The time thread starts here, so showTimeCount can only run after beginCall.
        mTimeHandlerThread = new HandlerThread("time-count-thread");
        mTimeHandlerThread.start();
        mTimeHandler = new Handler(mTimeHandlerThread.getLooper());
        Intent intent = getIntent();
        mSelfModel = ProfileManager.getInstance().getContact();
        mSelfEntity = new LayoutEntity(mSelfModel.getUserId(),mSelfModel);
        mCallType = intent.getIntExtra(PARAM_TYPE, TYPE_BEING_CALLED);
        mAppointId = intent.getStringExtra(PARAM_APPOINT);
        mCallId = intent.getStringExtra(PARAM_CALL_ID);
        // Outgoing calls expect a non-empty PARAM_USER list, since its first entry is read. More
        // than two dialled ids give the group view with the timer running and the ring kept on.
        // Otherwise the single-callee view shows that callee.
        if(mCallType == TYPE_CALL){
            mHomeNum.setText(mSelfModel.getSerialNumber());
            IntentParams preContactParams = (IntentParams) intent.getSerializableExtra(PRE_USER);
            List<Contact> preContactList = new ArrayList<>();
            if(preContactParams != null){
                preContactList = preContactParams.mContacts;
            }
            IntentParams par = (IntentParams) intent.getSerializableExtra(PARAM_USER);
            if(par != null) {
                mCallContactList = par.mContacts;
                mFirstContact = mCallContactList.get(0);
                for(Contact model : mCallContactList){
                    mCallContactMap.put(model.getUserId(), model);
                }
                startCalling(preContactList);
                if(mCallContactList.size() > 2){
                    mCallSize = mCallContactList.size() / 2;
                    showGroupInviting();
                    showCallingView(false);
                }else {
                    showInvitingView();
                }
            }
        } else {
            mSponsorContact = (Contact) intent.getSerializableExtra(PARAM_BEING_CALL_USER);
            String homeNum = intent.getStringExtra(PARAM_HOME_NUM);
            if(!TextUtils.isEmpty(homeNum)) {
                homeNum = "NO."+homeNum;
                mHomeNum.setText(homeNum);
            }else {
                if (mSponsorContact != null) {
                    homeNum = "NO."+mSponsorContact.getSerialNumber();
                    mHomeNum.setText(homeNum);
                }
            }
            if(mSponsorContact != null) {
                // Caller and self sharing a prefix means a call from the same account's other
                // device, for example 42_phone ringing 42_tv. That sets the link-home flag, which
                // disables invites.
                if (TextUtils.equals(getPreId(mSelfModel.getUserId()), getPreId(mSponsorContact.getUserId()))) {
                    AppPreferences.INSTANCE.setLinkHome(true);
                } else {
                    AppPreferences.INSTANCE.setLinkHome(false);
                }
            }
            disableInvite();
            IntentParams params = (IntentParams) intent.getSerializableExtra(PARAM_OTHER_INVITING_USER);
            if(params != null && params.mContacts != null){
                mCallContactList = params.mContacts;
            }
            mCallContactList.add(mSponsorContact);
            for(Contact model : mCallContactList){
                mCallContactMap.put(model.getUserId(), model);
            }
            // Tiles are made per person, not per device.
            List<Contact> models = makePreContactList(mCallContactList);
            for(Contact model : models) {
                LayoutEntity entity = new LayoutEntity(model.getUserId(),model);
                mLayoutList.add(entity);
                mAdapter.notifyDataSetChanged();
            }
            makeRecyclerVisible();
            if (mCallType == TYPE_BEING_CALLED) {
                showWaitingResponseView();
            }else {
                // An invitation without stored H5 info closes at once.
                if(mInfoFromH5 != null) {
                    mITRTCVideoCall.joinRoom(mInfoFromH5);
                    openCamera();
                    mITRTCVideoCall.accept();
                    showCallingView(true);
                    hangUpOther(true);
                }else {
                    releaseActivity();
                }
            }
        }
    }

    /**
     * Takes CallManager.getContact(model) for each contact, sets its id to the prefix, and keys
     * the result by prefix. The last contact per prefix wins, and the order follows HashMap
     * iteration.
     */
    private List<Contact> makePreContactList(List<Contact> callList){
        Map<String,Contact> map = new HashMap<>();
        for(Contact model : callList){
            Contact temp = CallManager.INSTANCE.getContact(model);
            temp.setUserId(getPreId(model.getUserId()));
            map.put(temp.getUserId(),temp);
        }
        return new ArrayList<>(map.values());
    }

    /**
     * Example: ["42_tv","42_phone","43_tv"] gives "42" and "43" in HashMap order.
     */
    final List<String> makePreStringList(List<String> callList){
        Map<String,String> map = new HashMap<>();
        for(String model : callList){
            map.put(getPreId(model),getPreId(model));
        }
        return new ArrayList<>(map.values());
    }

    final void makeRecyclerVisible(){
        // The thumbnail strip shows only in float mode with at least two tiles. The item for
        // mFullId gets a refresh with code 0 after 500 ms.
        if(mLayoutManager.isFloatMode()) {
            if (mLayoutList.size() >= 2) {
                mRecyclerView.setVisibility(View.VISIBLE);
                new Handler().postDelayed(()-> mAdapter.refreshItem(mFullId,0),500);
                return;
            }
        }
        mRecyclerView.setVisibility(View.GONE);
    }

    private void disableInvite(){
        // Only greys out the button; the invite branch of onClick checks the same flag.
        if(AppPreferences.INSTANCE.isLinkHome()){
            mInviteImg.setImageResource(R.drawable.invite_gray);
            mInviteTv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Dials every device id in mCallContactList, while tiles come from preContactList with one per
     * person. true is passed here, whereas startInviting passes false.
     */
    private void startCalling(List<Contact> preContactList) {
        List<String> inviteList = new ArrayList<>();
        for(Contact model : mCallContactList){
            inviteList.add(model.getUserId());
        }
        for(Contact contact : preContactList){
            LayoutEntity entity = new LayoutEntity(contact.getUserId(),contact);
            mLayoutList.add(entity);
            mAdapter.notifyDataSetChanged();
        }
        makeRecyclerVisible();
        mITRTCVideoCall.groupCall(inviteList, ITRTCVideoCall.TYPE_VIDEO_CALL, "", mCallId,true,"");
    }

    private void initView() {
        mFloatModeImg = findViewById(R.id.img_float_mode);
        mBeautyImg = findViewById(R.id.img_beauty);
        mCameraImg = findViewById(R.id.img_camera);
        mMuteImg = findViewById(R.id.img_mute);
        mSwitchImg = findViewById(R.id.img_switch);
        mFloatModeLl = findViewById(R.id.ll_float_mode);
        mBeautyLl = findViewById(R.id.ll_beauty);
        mInviteLl = findViewById(R.id.ll_invite);
        mCameraLl = findViewById(R.id.ll_camera);
        mMuteLl = findViewById(R.id.ll_mute);
        mSwitchLl = findViewById(R.id.ll_switch);
        mInviteImg = findViewById(R.id.img_invite);
        mInviteTv = findViewById(R.id.tv_invite);
        mModeTv = findViewById(R.id.tv_float_mode);
        mHangupLl = findViewById(R.id.ll_hangup);
        mHangUpSingle = findViewById(R.id.img_hangup_single);
        mDialingLl = findViewById(R.id.ll_dialing);
        mLayoutManager = findViewById(R.id.layout_manager);
        mTimeTv = findViewById(R.id.tv_time);
        mHomeNum = findViewById(R.id.tv_home_num);

        mSponsorAvatarImg = findViewById(R.id.img_sponsor_avatar);
        mSponsorUserNameTv = findViewById(R.id.tv_sponsor_user_name);
        mSponsorTag = findViewById(R.id.tv_sponsor_video_tag);
        mSponsorGroup = findViewById(R.id.group_sponsor);
        mFunctionGroup = findViewById(R.id.group_function);
        mRecyclerView = findViewById(R.id.recycler_user);
        mRequestView = findViewById(R.id.view_request);
        mSpeakTv = findViewById(R.id.tv_speak_name);
        mSpeakGridTv = findViewById(R.id.tv_speak_name_grid);
    }

    final void makeFullVideo(LayoutEntity entity){
        if(entity == null){
            return;
        }
        // Ignores tiles that have not entered the room, such as pending invitees, and the user
        // already in full screen. The previous remote view is stopped before the new one starts in
        // the full layout's view.
        if(!entity.isEnterRoom()){
            return;
        }
        Contact contact = entity.getContact();
        if (contact != null && !TextUtils.equals(mFullId, contact.getUserId())) {
            if(mLayoutManager != null && mLayoutManager.getFullLayout() != null) {
                if (!TextUtils.isEmpty(mFullId)) {
                    mITRTCVideoCall.stopRemoteView(mFullId);
                }
                TRTCVideoLayout layout = mLayoutManager.getFullLayout();
                layout.setEnterRoom(true);
                layout.setContactInfo(contact);
                layout.setMode(TRTCVideoLayout.FULL_MODE);
                layout.setVideoAvailable(entity.isVideoAvailable());
                layout.setAudioAvailable(entity.isAudioAvailable());
                mFullId = contact.getUserId();
                mITRTCVideoCall.startRemoteView(mFullId, layout.getVideoView());
                new Handler().postDelayed(()-> mAdapter.refreshItem(mFullId,0),500);
            }
        }
    }

    private void openCamera() {
        TRTCVideoLayout selfLayout = getSelfLayout();
        if(selfLayout == null){
            return;
        }
        selfLayout.setContactInfo(mSelfModel);
        // The self preview uses MID_MODE when the top-left slot is visible, otherwise SMALL_MODE.
        if(mLayoutManager.getTopLeft().getVisibility() == View.VISIBLE){
            selfLayout.setMode(TRTCVideoLayout.MID_MODE);
        }else {
            selfLayout.setMode(TRTCVideoLayout.SMALL_MODE);
        }
        selfLayout.setEnterRoom(true);
        selfLayout.setVideoAvailable(true);
        mITRTCVideoCall.openCamera(true, selfLayout.getVideoView());
        mSelfEntity.setVideoAvailable(true);
        mLayoutManager.setMySelfEntity(mSelfEntity);
    }

    private TRTCVideoLayout getSelfLayout() {
        // Returns the self layout when visible, otherwise the top-left slot, and null when the
        // manager or either view is missing.
        if(mLayoutManager != null && mLayoutManager.getSelfLayout() != null && mLayoutManager.getTopLeft() != null) {
            if(mLayoutManager.getSelfLayout().getVisibility() == View.VISIBLE) {
                return mLayoutManager.getSelfLayout();
            }
            return mLayoutManager.getTopLeft();
        }else {
            return null;
        }
    }

    /**
     * 收到被叫后，弹窗有 挂断和接听
     */
    public void showWaitingResponseView() {
        // Needs mSponsorContact to be non-null. A missing avatar color gets a random one. Reject
        // notifies this account's tv device with "over" via hangUpOther(false); answer opens the
        // camera, accepts, starts the timer and sends "accept".
        playRing("being_call");

        mLayoutManager.setMySelfEntity(mSelfEntity);

        mSponsorGroup.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(mSponsorContact.getAvatarColor())) {
            mSponsorAvatarImg.setBackColor(Color.parseColor(CircleTextView.getRandColor()));
        }else {
            mSponsorAvatarImg.setBackColor(Color.parseColor(mSponsorContact.getAvatarColor()));
        }
        if (mSponsorContact.getLinkUserRemark() != null && !TextUtils.isEmpty(mSponsorContact.getLinkUserRemark())) {
            mSponsorAvatarImg.setText(RegexUtil.Companion.getLastChar(mSponsorContact.getLinkUserRemark()));
            mSponsorUserNameTv.setText(mSponsorContact.getLinkUserRemark());
        } else {
            mSponsorAvatarImg.setText(RegexUtil.Companion.getLastChar(mSponsorContact.getNickName()));
            mSponsorUserNameTv.setText(mSponsorContact.getNickName());
        }
        mHangupLl.setVisibility(View.VISIBLE);
        mDialingLl.setVisibility(View.VISIBLE);
        mFunctionGroup.setVisibility(View.GONE);
        mHangupLl.setOnClickListener(v -> {
            mITRTCVideoCall.reject();
            insertCallLog(false);
            hangUpOther(false);
            stopRing();
            releaseActivity();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mDialingLl.setOnClickListener(v -> {
            openCamera();
            CallManager.INSTANCE.answerSensorLog(mSponsorContact,mCallId);
            mITRTCVideoCall.accept();
            showCallingView(true);
            hangUpOther(true);
            stopRing();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void showGroupInviting() {
        mSelfEntity.setVideoAvailable(true);
        mLayoutManager.setMySelfEntity(mSelfEntity);
        // Group dialling goes straight to the float layout with only the hang-up control shown.
        mLayoutManager.makeFloatLayout(true);
        mHangupLl.setVisibility(View.VISIBLE);
        mDialingLl.setVisibility(View.GONE);
        mFunctionGroup.setVisibility(View.GONE);
        playRing("call");
    }

    public void showInvitingView() {
        mLayoutManager.setMySelfEntity(mSelfEntity);

        openCamera();
        // Shows the first dialled contact as the callee.
        Contact contact = mCallContactList.get(0);
        if (contact != null) {
            if(TextUtils.isEmpty(contact.getAvatarColor())) {
                mSponsorAvatarImg.setBackColor(Color.parseColor(CircleTextView.getRandColor()));
            }else {
                mSponsorAvatarImg.setBackColor(Color.parseColor(contact.getAvatarColor()));
            }
            if (contact.getLinkUserRemark() != null && !TextUtils.isEmpty(contact.getLinkUserRemark())) {
                mSponsorAvatarImg.setText(RegexUtil.Companion.getLastChar(contact.getLinkUserRemark()));
                mSponsorUserNameTv.setText(contact.getLinkUserRemark());
            } else {
                mSponsorAvatarImg.setText(RegexUtil.Companion.getLastChar(contact.getNickName()));
                mSponsorUserNameTv.setText(contact.getNickName());
            }
        }

        mSponsorTag.setText("正在呼叫...");
        mHangupLl.setVisibility(View.VISIBLE);
        mHangupLl.setOnClickListener(v -> {
            // Cancelling an unanswered outgoing call logs it as not connected.
            mITRTCVideoCall.hangup(mCallId,mTimeCount,false);
            insertCallLog(false);
            releaseActivity();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mDialingLl.setVisibility(View.GONE);
        mFunctionGroup.setVisibility(View.GONE);
        mSponsorGroup.setVisibility(View.VISIBLE);
        playRing("call");
    }

    final void chatEstablished(){
        try {
            JSONObject json = new JSONObject();
            json.put("connectionID", mCallId);
            // Only incoming and invited calls send this event; outgoing calls send nothing. Any
            // exception from JSON building or sending is printed and dropped.
            if (mCallType == VideoCallActivity.TYPE_BEING_CALLED || mCallType == VideoCallActivity.TYPE_INVITE) {
                json.put("initiatorID", mSponsorContact.getMobile());
                json.put("recipientID", mSelfModel.getMobile());

                if (mInfoFromH5 != null) {
                    json.put("videoChatEstablishedType", "H5邀请加入");
                } else {
                    json.put("videoChatEstablishedType", "呼叫接听");
                }
                CallManager.INSTANCE.sensor("videoChatEstablished", json);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showCallingView(boolean isBeingCall) {
        // false keeps the ring playing, as in group dialling where nobody has joined yet.
        if(isBeingCall) {
            stopRing();
        }
        mSponsorGroup.setVisibility(View.GONE);
        mHangupLl.setVisibility(View.GONE);
        mDialingLl.setVisibility(View.GONE);
        mFunctionGroup.setVisibility(View.GONE);
        showTimeCount();
    }

    private void showTimeCount() {
        // Runs once per activity. The runnable reschedules itself every 1000 ms on the time thread
        // and posts the text update to the UI thread.
        if (mTimeRunnable != null) {
            return;
        }
        mTimeCount = 0;
        mTimeTv.setText(getShowTime(mTimeCount));
        if (mTimeRunnable == null) {
            mTimeRunnable = () -> {
                mTimeCount++;
                if (mTimeTv != null) {
                    runOnUiThread(() -> mTimeTv.setText(getShowTime(mTimeCount)));
                }
                mTimeHandler.postDelayed(mTimeRunnable, 1000);
            };
        }
        mTimeHandler.postDelayed(mTimeRunnable, 1000);
    }

    private void stopTimeCount() {
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacks(mTimeRunnable);
        }
        // Nulling the runnable lets a later showTimeCount start again from zero.
        mTimeRunnable = null;
    }

    private String getShowTime(int countTime) {
        // At 6900 s it asks whether to continue. At 7200 s, if that prompt is still visible, the
        // call ends.
        if(countTime == 60*60*2 - 300){
            mRequestView.setTitle("您已通话2小时，是否继续通话",true);
            mRequestView.setVisibility(View.VISIBLE);
        }
        if(countTime == 60*60*2) {
            if(mRequestView.getVisibility() == View.VISIBLE){
                releaseActivity();
            }
        }
        // Minutes are not capped at 59: 125 gives "02:05" and 7200 gives "120:00".
        String format = "%02d:%02d";
        int minute = countTime / 60;
        int second = countTime % 60;
        return String.format(format, minute, second);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float x = ev.getX();
                float y = ev.getY();
                float dx = x - mDownX;
                float dy = y - mDownY;
                // A release more than 100 px horizontally, and wider than tall, turns a page: dx <
                // 0 goes to the next page, otherwise the previous one. The event is consumed so
                // child views do not see the up event.
                if(Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > 100){
                    if(dx < 0){
                        mLayoutManager.scrollToNextPage();
                    }else {
                        mLayoutManager.scrollToPrePage();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    final String getPreId(String userId){
        // "42_tv" gives "42". An id without "_", an empty string or null comes back unchanged.
        if(!TextUtils.isEmpty(userId) && userId.contains("_")){
            return userId.substring(0,userId.indexOf("_"));
        }
        return userId;
    }

    private String getTvId(){
        // Self id must contain "_": "42_phone" gives "42_tv".
        String selfId = mSelfModel.getUserId();
        return selfId.substring(0,selfId.indexOf("_")) + "_tv";
    }

    final String getOtherId(String userId){
        // Checks "tv" before "phone": "42_tv" gives "42_phone". Ids with neither return "".
        if(userId.contains("tv")){
            return getPreId(userId) + "_phone";
        }else if(userId.contains("phone")){
            return getPreId(userId) + "_tv";
        }
        return "";
    }

    /**
     * 取消其他呼叫
     * @param isAccept 是接听还是拒绝
     */
    private void hangUpOther(boolean isAccept) {
        // Needs mSponsorContact to be non-null. Nothing is sent when the caller is this account's
        // own tv device. Otherwise that id is dropped from the contacts and receives "accept" or
        // "over".
        if (TextUtils.isEmpty(getTvId())) {
            return;
        }
        if (TextUtils.equals(mSponsorContact.getUserId(), getTvId())) {
            return;
        }
        deleteCollect(getTvId());
        String action = "over";
        if (isAccept) {
            action = "accept";
        }
        MessageManager.getInstance().sendMessage(getTvId(), action);

    }

    /**
     * 插入呼叫记录
     * @param isConnected 是否接听通话
     */
    final void insertCallLog(boolean isConnected) {
        Log.d("vcall", "insertLog");
        // The log goes against the caller, or against the first callee for outgoing calls, and
        // both user ids are stored as prefixes. It is skipped when the nickname equals the user
        // id.
        Contact userModel = mSponsorContact == null ? mFirstContact : mSponsorContact;
        if(TextUtils.equals(userModel.getNickName(),userModel.getUserId())) {
            return;
        }
        UserCallLog callLog = new UserCallLog();
        callLog.setConnectSuc(isConnected);
        callLog.setTimeStamp(System.currentTimeMillis());
        callLog.setUserId(getPreId(userModel.getUserId()));
        callLog.setAvatarColor(userModel.getAvatarColor());
        callLog.setNickName(userModel.getNickName());
        callLog.setMobile(userModel.getMobile());
        callLog.setSerialNumber(userModel.getSerialNumber());
        callLog.setLinkUserRemark(userModel.getLinkUserRemark());
        callLog.setOwnerId(getPreId(mSelfModel.getUserId()));
        callLog.setNumberType("");
        callLog.setAvatar("");
        CallManager.INSTANCE.limitInsertCallLog(callLog);
    }

    final void sendAppointmentEnd(){
        // Sent only when an appointment id exists and is not "none".
        if(!TextUtils.isEmpty(mAppointId) && !TextUtils.equals(mAppointId,"none")){
            CallManager.INSTANCE.sendAppointmentEndSig(mAppointId);
        }
    }

    /**
     * 播放提示音
     * 1、busy              忙线
     * 2、call              呼叫
     * 3、being_call        播放响铃提示
     */
    final void playRing(String tip) {
        // Does nothing once release has nulled mPlayerUtil.
        if (mPlayerUtil != null) {
            mPlayerUtil.playFromRawFile(this, tip);
        }
    }

    final void stopRing() {
        if (mPlayerUtil != null) {
            mPlayerUtil.stopPlayFromRawFile();
        }
    }

    private void onUseEvent(Event event) {
        switch (event.getCode()) {
            case RxBus.EventCode.VIDEO_CALL_CONTINUE:
                mRequestView.setVisibility(View.GONE);
                break;
            case RxBus.EventCode.VIDEO_CALL_QUIT:
                mRequestView.setVisibility(View.GONE);
                // Quitting from the prompt logs the call as connected.
                insertCallLog(true);
                releaseActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public float getSizeInDp() {
        // Layouts are scaled as if the screen were 812 dp wide, because isBaseOnWidth returns
        // true.
        return 812;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    private static final int REQ_PERMISSION_CODE = 0x1000;

    private void checkPermission() {
        // beginCall runs here only when all four permissions are already held; otherwise
        // onRequestPermissionsResult starts it.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissions = new ArrayList<>();
            if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, "android.permission.CAMERA")) {
                permissions.add("android.permission.CAMERA");
            }

            if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO")) {
                permissions.add("android.permission.RECORD_AUDIO");
            }
            if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                permissions.add("android.permission.READ_EXTERNAL_STORAGE");
            }
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[0]),
                        REQ_PERMISSION_CODE);
            } else {
                beginCall();
            }
        }
    }

    /**
     * Any denial ends the screen. An empty grantResults array leaves allGranted true, so beginCall
     * runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQ_PERMISSION_CODE) {
            return;
        }
        boolean allGranted = true;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "请先开通相关权限！", Toast.LENGTH_SHORT).show();
                releaseActivity();
                allGranted = false;
            }
        }
        if(allGranted){
            beginCall();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reports every touch that no child consumed as handled.
        return true;
    }
}
