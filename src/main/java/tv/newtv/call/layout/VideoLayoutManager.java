/*
 * Lays out a call's video tiles in one of two modes. Float mode uses one full tile and a small
 * tile for the local user. Grid mode uses four tiles: the top-left tile holds the local camera and
 * the other three show remote users, three per page. Each rebuild reads remote users from the
 * ListCallBack and drives the camera and remote streams through the ITRTCVideoCall. The call
 * interface, list callback and self entity must be set before switching modes or calling
 * setHasEnter.
 */
package tv.newtv.call.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import tv.newtv.call.CallManager;
import tv.newtv.call.R;
import tv.newtv.call.bean.LayoutEntity;
import tv.newtv.call.callback.FloatCallBack;
import tv.newtv.call.callback.ListCallBack;
import tv.newtv.call.videocall.ITRTCVideoCall;

public class VideoLayoutManager extends RelativeLayout {
    private Context mContext;
    /**
     * Decides which float layout makeFloatLayout builds: the pre-room preview while false, the
     * in-room layout once true.
     */
    private boolean mHasEnter = false;
    private TRTCVideoLayout mFullLayout;
    private TRTCVideoLayout mSelfLayout;
    private TRTCVideoLayout mTopLeft;
    private TRTCVideoLayout mTopRight;
    private TRTCVideoLayout mBotLeft;
    private TRTCVideoLayout mBotRight;

    private FloatCallBack mFloatCallBack;
    private ListCallBack mListCallBack;

    /**
     * Holds either MODE_FLOAT or MODE_GRID; it starts as float and is set again by each layout
     * rebuild.
     */
    private int mMode;
    private LayoutEntity mSelfEntity;
    /**
     * Camera facing kept for the grid rebuilds that removeLayout and addLayout trigger, since they
     * take no camera argument.
     */
    private boolean mIsFrontCamera = true;

    public TRTCVideoLayout getFullLayout(){
        return mFullLayout;
    }
    public TRTCVideoLayout getSelfLayout(){
        return mSelfLayout;
    }
    public TRTCVideoLayout getTopLeft(){
        return mTopLeft;
    }

    private ITRTCVideoCall mITRTCVideoCall;
    /**
     * Grid tiles in display order; index 0 always holds the local user, and indexes 1 to 3 take
     * the remote users of the current page.
     */
    private List<TRTCVideoLayout> mLayoutList = new ArrayList<>();

    private static final String TAG = VideoLayoutManager.class.getSimpleName();

    public static final int MODE_FLOAT = 1;
    public static final int MODE_GRID = 2;

    public VideoLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public VideoLayoutManager(Context context) {
        this(context, null);
    }

    public void setFloatCallBack(FloatCallBack callBack){
        mFloatCallBack = callBack;
    }

    public void setListCallBack(ListCallBack callBack){
        mListCallBack = callBack;
    }

    private void initView(Context context){
        Log.i(TAG, "initView: ");
        // Inflating with attachToRoot true puts the child views under this layout, so the
        // findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_manager, this, true);

        mFullLayout = findViewById(R.id.video_full);
        mSelfLayout = findViewById(R.id.video_self);
        mTopLeft = findViewById(R.id.video_top_left);
        mTopRight = findViewById(R.id.video_top_right);
        mBotLeft = findViewById(R.id.video_bottom_left);
        mBotRight = findViewById(R.id.video_bottom_right);
        mMode = MODE_FLOAT;

        mLayoutList.clear();
        mLayoutList.add(mTopLeft);
        mLayoutList.add(mTopRight);
        mLayoutList.add(mBotLeft);
        mLayoutList.add(mBotRight);

        // Each tile click calls the float callback without a null check, so setFloatCallBack must
        // run before the first click.
        mFullLayout.setOnClickListener(view -> {
            mFloatCallBack.onFloat();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        mSelfLayout.setOnClickListener(view -> {
            mFloatCallBack.onFloat();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        mTopLeft.setOnClickListener(view -> {
            mFloatCallBack.onFloat();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        mTopRight.setOnClickListener(view -> {
            mFloatCallBack.onFloat();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        mBotLeft.setOnClickListener(view -> {
            mFloatCallBack.onFloat();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        mBotRight.setOnClickListener(view -> {
            mFloatCallBack.onFloat();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        mTopLeft.setMode(TRTCVideoLayout.MID_MODE);
    }

    public void setITRTCVideoCall(ITRTCVideoCall ITRTCVideoCall) {
        mITRTCVideoCall = ITRTCVideoCall;
    }

    public void setIsFrontCamera(boolean isFrontCamera) {
        mIsFrontCamera = isFrontCamera;
    }

    /**
     * Toggles the mode, reports the new mode as a chatDisplayMode analytics event, rebuilds, and
     * returns the resulting mode. Going to grid passes true so the camera is closed before it
     * reopens on the top-left tile.
     */
    public int switchMode(boolean isFrontCamera) {
        mIsFrontCamera = isFrontCamera;
        if (mMode == MODE_FLOAT) {
            mMode = MODE_GRID;
            try {
                JSONObject obj = new JSONObject();
                obj.put("displayMode","平均显示");
                CallManager.INSTANCE.sensor("chatDisplayMode",obj);
            }catch (Exception e){
                e.printStackTrace();
            }
            makeGirdLayout(true, mIsFrontCamera);
        }else {
            mMode = MODE_FLOAT;
            floatModeSensor();
            makeFloatLayout(mIsFrontCamera);
        }
        return mMode;
    }

    public boolean isFloatMode() {
        return mMode == MODE_FLOAT;
    }

    private void floatModeSensor(){
        try {
            JSONObject obj = new JSONObject();
            obj.put("displayMode","画中画模式");
            CallManager.INSTANCE.sensor("chatDisplayMode",obj);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Whatever value is passed, the float mode is reported and the float layout rebuilt.
     */
    public void setHasEnter(boolean hasEnter) {
        mHasEnter = hasEnter;
        floatModeSensor();
        makeFloatLayout(mIsFrontCamera);
    }

    public void replaceItem(LayoutEntity entity) {
        // Looks up the part of the new id before its first underscore, so entity id "a1_b2" looks
        // up "a1". A tile found there is rekeyed to the full id and starts the new stream.
        String key = getPreId(entity.getUserId());
        if (map.containsKey(key)) {
            TRTCVideoLayout layout = map.remove(key);
            if (layout == null) {
                return;
            }
            map.put(entity.getUserId(), layout);
            setLayoutParam(layout, entity);
            mITRTCVideoCall.startRemoteView(entity.getUserId(), layout.getVideoView());

        }
    }

    // Part of the user id before the first underscore
    private String getPreId(String s) {
        // The id must contain an underscore; with none, indexOf gives -1 and substring throws.
        return s.substring(0, s.indexOf("_"));
    }

    public void refreshEntity(LayoutEntity entity){
        // Only users that currently have a tile are updated; users on another grid page have no
        // entry and are skipped.
        TRTCVideoLayout layout = map.get(entity.getUserId());
        if(layout == null){
            return;
        }
        layout.setVideoAvailable(entity.isVideoAvailable());
        layout.setAudioAvailable(entity.isAudioAvailable());
        layout.setAudioSpeak(entity.isSpeak());
    }

    public void refreshMySelf() {
        // Updates the grid's local tile from the self entity, which setMySelfEntity must already
        // have set.
        if (mTopLeft == null) {
            return;
        }
        mTopLeft.setAudioAvailable(mSelfEntity.isAudioAvailable());
        mTopLeft.setAudioSpeak(mSelfEntity.isSpeak());
    }

    public void setMySelfEntity(LayoutEntity entity) {
       mSelfEntity = entity;
    }

    /**
     * Maps a remote user id to the tile now rendering that user's stream; grid rebuilds, page
     * changes and the in-room float layout rebuild it.
     */
    private HashMap<String, TRTCVideoLayout> map = new HashMap<>();

    public void removeLayout(String userId) {
        // In grid mode the rebuild that follows returns to page 1, so the remaining users are laid
        // out again from the start.
        TRTCVideoLayout layout = map.get(userId);
        if (layout != null) {
            layout.setVisibility(GONE);
            map.remove(userId);
        }
        if (mMode == MODE_GRID) {
            makeGirdLayout(false, mIsFrontCamera);
        }
    }

    public void addLayout() {
        if (mMode == MODE_GRID) {
            makeGirdLayout(false, mIsFrontCamera);
        }
    }

    /**
     * One-based grid page: page p shows remote users at list indexes (p-1)*3 up to p*3-1.
     */
    private int page = 1;

    private void makeGirdLayout(boolean openCamera, boolean isFrontCamera) {
        mMode = MODE_GRID;
        // Every rebuild starts again at the first page, so the page shown so far stops first.
        closeMappedVideo();
        page = 1;

        if (openCamera) {
            // Only switchMode passes true; calls from addLayout and removeLayout leave the camera
            // running, yet slot 0 still opens it below.
            mITRTCVideoCall.closeCamera();
        }
        mFullLayout.setVisibility(GONE);
        mSelfLayout.setVisibility(GONE);

        for (TRTCVideoLayout item : mLayoutList) {
            item.setVisibility(GONE);
        }

        List<LayoutEntity> list = mListCallBack.getList();
        // Slot 0 shows the local user, up to three remote users follow
        int itemTotalCount = Math.min(list.size(), 3);
        for (int index = 0; index < itemTotalCount + 1; index++) {
            TRTCVideoLayout item = mLayoutList.get(index);
            item.setVisibility(VISIBLE);
            item.setMode(TRTCVideoLayout.MID_MODE);
            if (index == 0) {
                item.setEnterRoom(true);
                item.setContactInfo(mSelfEntity.getContact());
                item.setVideoAvailable(mSelfEntity.isVideoAvailable());
                item.setAudioAvailable(mSelfEntity.isAudioAvailable());
                mITRTCVideoCall.openCamera(isFrontCamera, item.getVideoView());
            } else {
                LayoutEntity entity = list.get(index - 1);
                setLayoutParam(item, entity);

                mITRTCVideoCall.startRemoteView(entity.getUserId(), item.getVideoView());
                map.put(entity.getUserId(), item);
            }
        }
    }

    public void scrollToPrePage() {
        if (page == 1) {
            return;
        }
        if(mMode == VideoLayoutManager.MODE_FLOAT){
            return;
        }
        List<LayoutEntity> list = mListCallBack.getList();

        // Marks the end of the page being left. On page 3 with 7 users this is 7, so after page
        // drops to 2 only user 6 is stopped and users 3 to 5 are shown.
        int totalItemCount = Math.min(list.size(), page * 3);

        page--;

        closePageVideo((page * 3), totalItemCount, list);

        int start = page * 3;

        makePage(start - 3, start, list);
    }

    public void scrollToNextPage(){
        if (mMode == VideoLayoutManager.MODE_FLOAT) {
            return;
        }
        List<LayoutEntity> list = mListCallBack.getList();
        // Stops when the current page already reaches the end of the list.
        if((page * 3) >= list.size()){
            return;
        }
        int pre = page * 3;
        page++;
        // On page 1 with 5 users, pre is 3 and total is 5. Users 0 to 2 are stopped, users 3 and 4
        // fill tiles 1 and 2, and tile 3 stays hidden.
        int totalItemCount = Math.min(list.size(), page * 3);

        closePageVideo(pre - 3, pre, list);

        makePage(pre, totalItemCount, list);
    }

    private void makePage(int start, int total, List<LayoutEntity> list) {
        // Hides the remote tiles first so a short last page leaves no stale tile; tile 0 with the
        // local camera is left as it is.
        mTopRight.setVisibility(GONE);
        mBotLeft.setVisibility(GONE);
        mBotRight.setVisibility(GONE);
        int index = 1;
        // At most three users fit, since tiles run from index 1 to 3; callers keep total minus
        // start within that.
        for (int i = start; i < total; i++) {
            TRTCVideoLayout item = mLayoutList.get(index);
            index++;
            item.setVisibility(VISIBLE);
            item.setMode(TRTCVideoLayout.MID_MODE);

            LayoutEntity entity = list.get(i);
            setLayoutParam(item, entity);

            mITRTCVideoCall.startRemoteView(entity.getUserId(), item.getVideoView());

            map.put(entity.getUserId(), item);
        }
    }

    private void closePageVideo(int start, int total, List<LayoutEntity> list){

        // The tiles go to the next page's users, so these users lose their mapping.
        for (int i = start; i < total; i++) {
            // The list must match the one the page was built from, since users are found by index.
            LayoutEntity entity = list.get(i);
            mITRTCVideoCall.stopRemoteView(entity.getUserId());
            map.remove(entity.getUserId());
        }
    }

    /** Stops the streams of the users the grid tiles show and forgets their tiles. */
    private void closeMappedVideo() {
        for (String userId : map.keySet()) {
            mITRTCVideoCall.stopRemoteView(userId);
        }
        // Clearing after the loop, not removing inside it, avoids changing the key set while it is
        // being iterated.
        map.clear();
    }

    /**
     * Applies the entity's room, contact, video and audio state to the tile; callers then start
     * the stream themselves.
     */
    private TRTCVideoLayout setLayoutParam(TRTCVideoLayout item, LayoutEntity entity){
        item.setEnterRoom(entity.isEnterRoom());
        item.setContactInfo(entity.getContact());
        item.setVideoAvailable(entity.isVideoAvailable());
        item.setAudioAvailable(entity.isAudioAvailable());
        return item;
    }

    /**
     * Sets float mode, then chooses the layout by whether the room has been entered.
     */
    public void makeFloatLayout(boolean isFrontCamera) {
        mMode = MODE_FLOAT;
        if (mHasEnter) {
            makeRoomFloatLayout(isFrontCamera);
        } else {
            makInitFloatLayout();
        }
    }

    private void makInitFloatLayout() {
        mFullLayout.setVisibility(VISIBLE);
        // Before entering, the local preview fills the full tile and always uses the front camera,
        // whatever facing is stored.
        mITRTCVideoCall.openCamera(true, mFullLayout.getVideoView());

        mSelfLayout.setVisibility(VISIBLE);
        mSelfLayout.setMode(TRTCVideoLayout.SMALL_MODE);
        mSelfLayout.setEnterRoom(true);

        mSelfLayout.setVideoAvailable(false);
        mSelfLayout.setAudioAvailable(true);
        mSelfLayout.setContactInfo(mSelfEntity.getContact());
        // The small tile shows the local contact with video turned off.
        mSelfLayout.setSpecialNoVideo();
    }


    private void makeRoomFloatLayout(boolean isFrontCamera) {
        for (TRTCVideoLayout item : mLayoutList) {
            item.setVisibility(GONE);
        }
        // Stops the grid tiles' remote streams and closes the camera, then reopens it on the small
        // self tile with the chosen facing.
        closeMappedVideo();
        mITRTCVideoCall.closeCamera();

        mFullLayout.setVisibility(VISIBLE);
        mSelfLayout.setVisibility(VISIBLE);
        mSelfLayout.setMode(TRTCVideoLayout.SMALL_MODE);
        mSelfLayout.setEnterRoom(true);
        mSelfLayout.setVideoAvailable(mSelfEntity.isVideoAvailable());
        mSelfLayout.setAudioAvailable(mSelfEntity.isAudioAvailable());
        mSelfLayout.setContactInfo(mSelfEntity.getContact());

        mITRTCVideoCall.openCamera(isFrontCamera, mSelfLayout.getVideoView());

        List<LayoutEntity> list = mListCallBack.getList();
        // The first remote user takes the full tile; with a null or empty list the full tile is
        // shown with no stream.
        if (list != null && list.size() > 0 && list.get(0) != null) {
            mFullLayout.setMode(TRTCVideoLayout.FULL_MODE);
            mITRTCVideoCall.startRemoteView(list.get(0).getUserId(), mFullLayout.getVideoView());
        }
    }


}
