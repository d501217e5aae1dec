/*
 * A RelativeLayout that shows one call participant: a TXCloudVideoView plus full, mid and small
 * versions of the avatar, name bar, mute and speaking icons and the no-video placeholders. The
 * mode chosen by setMode decides which version the other setters change, so setMode should run
 * before the audio and video setters. Until then mMode is 0, which is FULL_MODE. setVideoAvailable
 * shows or hides the video and then picks a placeholder: the per-mode no-video view once the user
 * counts as in the room, otherwise the invite view.
 */
package tv.newtv.call.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;

import tv.newtv.call.R;
import tv.newtv.call.util.RegexUtil;
import tv.newtv.videocall.base.javathirdpart.customizeView.CircleTextView;
import tv.newtv.videocall.base.userdb.Contact;

public class TRTCVideoLayout extends RelativeLayout {
    private TXCloudVideoView mTcCloudView;
    private CircleTextView mFullImg;
    private CircleTextView mMidImg;
    private CircleTextView mSmallImg;
    private TextView mFullName;
    private TextView mSmallName;
    private ImageView mFullSpeak;
    private ImageView mSmallSpeak;
    private ImageView mFullMute;
    private ImageView mSmallMute;
    private FrameLayout mFullNameLayout;
    private FrameLayout mSmallNameLayout;
    private RelativeLayout mFullNoVideo;
    private RelativeLayout mMidNoVideo;
    private RelativeLayout mSmallNoVideo;
    private RelativeLayout mInviteNoVideo;
    /**
     * Set true by the first available video or by setEnterRoom. It decides whether setNoVideo
     * shows the per-mode placeholder or the invite placeholder.
     */
    private boolean mHasEnterRoom = false;
    private int mMode;

    /**
     * MID_MODE and SMALL_MODE share the small name bar and the small mute and speak icons; they
     * differ only in which placeholder and avatar view is used.
     */
    public static final int FULL_MODE = 0;

    public static final int MID_MODE = 1;

    public static final int SMALL_MODE = 2;

    public TRTCVideoLayout(Context context) {
        this(context, null);
    }

    /**
     * initView must run first because it fills every view field. setClickable(true) lets the tile
     * take clicks.
     */
    public TRTCVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        setClickable(true);
    }

    public TXCloudVideoView getVideoView() {
        return mTcCloudView;
    }

    /**
     * Swaps which name bar is visible and moves a visible mute icon to the matching size, so a
     * muted state survives the switch. The speak icon is not carried over, and placeholders keep
     * their state until setVideoAvailable runs again.
     */
    public void setMode(int mode) {
        this.mMode = mode;
        switch (mMode) {
            case FULL_MODE:
                mFullNameLayout.setVisibility(View.VISIBLE);
                mSmallNameLayout.setVisibility(View.GONE);
                if (mSmallMute.getVisibility() == View.VISIBLE) {
                    mSmallMute.setVisibility(View.GONE);
                    mFullMute.setVisibility(View.VISIBLE);
                }
                break;
            case MID_MODE:
            case SMALL_MODE:
                mFullNameLayout.setVisibility(View.GONE);
                mSmallNameLayout.setVisibility(View.VISIBLE);
                if (mFullMute.getVisibility() == View.VISIBLE) {
                    mFullMute.setVisibility(View.GONE);
                    mSmallMute.setVisibility(View.VISIBLE);
                }
                break;
            // An unknown mode is stored but changes nothing here. The audio setters then treat it
            // as non-full and use the small icons.
            default:
        }
    }

    /**
     * The flag is set before setNoVideo so that the first available video hides the invite
     * placeholder instead of taking the not-in-room branch.
     */
    public void setVideoAvailable(boolean available) {
        mTcCloudView.setVisibility(available ? View.VISIBLE : View.GONE);
        if (available) {
            mHasEnterRoom = true;
        }
        setNoVideo(available);
    }

    public void setEnterRoom(boolean isEnterRoom) {
        this.mHasEnterRoom = isEnterRoom;
    }

    /**
     * Shows the mute icon when audio is unavailable. Any speaking indicator is cleared in both
     * cases.
     */
    public void setAudioAvailable(boolean available) {
        if (mMode == FULL_MODE) {
            mFullMute.setVisibility(available ? View.GONE : View.VISIBLE);
            if (mFullSpeak.getVisibility() == View.VISIBLE) {
                mFullSpeak.setVisibility(View.GONE);
            }
        } else {
            mSmallMute.setVisibility(available ? View.GONE : View.VISIBLE);
            if (mSmallSpeak.getVisibility() == View.VISIBLE) {
                mSmallSpeak.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Speaking is shown only while the mute icon is GONE, so a muted tile never shows the speaking
     * icon.
     */
    public void setAudioSpeak(boolean speaking) {
        if (mMode == FULL_MODE) {
            if (mFullMute.getVisibility() == View.GONE) {
                mFullSpeak.setVisibility(speaking ? View.VISIBLE : View.GONE);
            }
        } else {
            if (mSmallMute.getVisibility() == View.GONE) {
                mSmallSpeak.setVisibility(speaking ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Video visibility is used as the availability state, so this returns what setVideoAvailable
     * last applied.
     */
    public boolean getVideoAvailable() {
        if (mTcCloudView == null) {
            return false;
        }
        return mTcCloudView.getVisibility() == View.VISIBLE;
    }

    /**
     * contactBean must be non-null. A non-empty avatar colour must be a string Color.parseColor
     * accepts, or that call throws; an empty colour picks a random one. A non-empty remark takes
     * precedence over the nickname for both the avatar text and the name.
     */
    public void setContactInfo(Contact contactBean){
        if(TextUtils.isEmpty(contactBean.getAvatarColor())){
            setHeadImage(Color.parseColor(CircleTextView.getRandColor()));
        }else {
            setHeadImage(Color.parseColor(contactBean.getAvatarColor()));
        }
        if (contactBean.getLinkUserRemark()!=null&&!TextUtils.isEmpty(contactBean.getLinkUserRemark())) {
            setHeadText(RegexUtil.Companion.getLastChar(contactBean.getLinkUserRemark()));
            setUserName(contactBean.getLinkUserRemark());
        }else {
            setHeadText(RegexUtil.Companion.getLastChar(contactBean.getNickName()));
            setUserName(contactBean.getNickName());
        }
    }

    private void setHeadImage(int color) {
        mFullImg.setBackColor(color);
        mMidImg.setBackColor(color);
        mSmallImg.setBackColor(color);
    }

    private void setHeadText(String str) {
        mFullImg.setText(str);
        mMidImg.setText(str);
        mSmallImg.setText(str);
    }

    private void setUserName(String name) {
        mFullName.setText(name);
        mSmallName.setText(name);
    }

    /**
     * isShow true means video is present, so the placeholder is hidden. Before the user is in the
     * room, the invite placeholder shows whatever isShow is. The name bar and mute icon are then
     * raised to the top of their parent's drawing order.
     */
    private void setNoVideo(boolean isShow) {
        switch (mMode) {
            case FULL_MODE:
                if (mHasEnterRoom) {
                    mFullNoVideo.setVisibility(isShow ? View.GONE : View.VISIBLE);
                    mInviteNoVideo.setVisibility(View.GONE);
                } else {
                    mFullNoVideo.setVisibility(View.GONE);
                    mInviteNoVideo.setVisibility(View.VISIBLE);
                }
                mFullNameLayout.bringToFront();
                mFullMute.bringToFront();
                break;
            case MID_MODE:
                if (mHasEnterRoom) {
                    mMidNoVideo.setVisibility(isShow ? View.GONE : View.VISIBLE);
                    mInviteNoVideo.setVisibility(View.GONE);
                } else {
                    mMidNoVideo.setVisibility(View.GONE);
                    mInviteNoVideo.setVisibility(View.VISIBLE);
                }
                mSmallNameLayout.bringToFront();
                mSmallMute.bringToFront();
                break;
            case SMALL_MODE:
                if (mHasEnterRoom) {
                    mSmallNoVideo.setVisibility(isShow ? View.GONE : View.VISIBLE);
                    mInviteNoVideo.setVisibility(View.GONE);
                } else {
                    mSmallNoVideo.setVisibility(View.GONE);
                    mInviteNoVideo.setVisibility(View.VISIBLE);
                }
                mSmallNameLayout.bringToFront();
                mSmallMute.bringToFront();
                break;
            default:
        }
    }

    /**
     * Shows the small placeholder regardless of mode or room state. Only a later setNoVideo in
     * SMALL_MODE changes it again.
     */
    public void setSpecialNoVideo() {
        mSmallNoVideo.setVisibility(View.VISIBLE);
    }

    /**
     * attachToRoot is true, so the inflated views become children of this layout. Any id missing
     * from that layout leaves its field null.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.videocall_item_user_layout, this, true);
        mTcCloudView = findViewById(R.id.trtc_tc_cloud_view);
        mFullNameLayout = findViewById(R.id.fl_full_name);
        mSmallNameLayout = findViewById(R.id.fl_small_name);
        mFullName = findViewById(R.id.tv_full_name);
        mSmallName = findViewById(R.id.tv_small_name);
        mFullNoVideo = findViewById(R.id.full_no_video);
        mMidNoVideo = findViewById(R.id.mid_no_video);
        mSmallNoVideo = findViewById(R.id.small_no_video);
        mInviteNoVideo = findViewById(R.id.invite_no_video);
        mFullImg = findViewById(R.id.full_img_avatar);
        mMidImg = findViewById(R.id.mid_img_avatar);
        mSmallImg = findViewById(R.id.small_img_avatar);
        mFullMute = findViewById(R.id.full_img_mute);
        mSmallMute = findViewById(R.id.small_img_mute);
        mFullSpeak = findViewById(R.id.full_img_speak);
        mSmallSpeak = findViewById(R.id.small_img_speak);
    }

}
