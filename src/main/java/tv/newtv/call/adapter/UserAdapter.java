/*
 * RecyclerView adapter that draws each call participant as a tile with a colored avatar initial, a
 * name, an invite label until they join, mute and speaking icons, and a focus marker. A full bind
 * draws every view from the participant's LayoutEntity. refreshItem sends an integer state as a
 * payload, and the payload bind only switches the matching icons. Focus is shared across rows:
 * mLastFocus is the marker view now shown and mFocusEntity its participant. Moving focus, by a
 * payload of 0 or a tile click, hides the old marker, so only one marker is visible at a time.
 */
package tv.newtv.call.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.List;

import tv.newtv.call.R;
import tv.newtv.call.bean.LayoutEntity;
import tv.newtv.call.callback.ClickCallBack;
import tv.newtv.call.util.RegexUtil;
import tv.newtv.videocall.base.javathirdpart.customizeView.CircleTextView;
import tv.newtv.videocall.base.userdb.Contact;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {

    /**
     * The caller's list is kept as is, not copied, so getList, replaceItem and the caller all see
     * the same list.
     */
    private List<LayoutEntity> mUserList;
    private ClickCallBack mClickCallBack;

    /**
     * Marker view currently visible; hidden first whenever focus moves.
     */
    private ImageView mLastFocus;

    /**
     * The participant the focus marker belongs to, so that a full bind shows it on that one only.
     */
    private LayoutEntity mFocusEntity;


    public UserAdapter(List<LayoutEntity> list) {
        this.mUserList = list;
    }

    public List<LayoutEntity> getList() {
        return this.mUserList;
    }

    public void setClickCallBack(ClickCallBack click) {
        this.mClickCallBack = click;
    }

    public void replaceItem(int index, LayoutEntity entity) {
        // index must be in range or List.set throws; notifyItemChanged without a payload leads to
        // a full bind of that row.
        this.mUserList.set(index, entity);
        notifyItemChanged(index);
    }

    /**
     * Scans the whole list, so with duplicate ids the last match wins (ids [a, b, a] and userId a
     * notify position 2); an unknown id notifies nothing.
     */
    public void refreshItem(String userId, int state) {

        int targetPosition = -1;
        for (int i = 0; i < mUserList.size(); i++) {
            String curUserId = mUserList.get(i).getUserId();
            if (TextUtils.equals(userId, curUserId)) {
                targetPosition = i;
            }
        }

        if (targetPosition != -1) {
            notifyItemChanged(targetPosition, state);
        }

    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item_user_layout, parent, false);
        return new UserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Empty payloads fall through to a full bind. Otherwise each payload, in order, must be an
        // Integer, or the cast throws.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Payloads run in order, so [1, 3] shows the mute icon and then leaves the speaking
            // icon hidden, because case 3 checks mute first.
            for (Object payload : payloads) {
                int state = (int) payload;
                switch (state) {
                    //获取焦点
                    case 0:
                        if (mLastFocus != null) {
                            mLastFocus.setVisibility(View.GONE);
                        }
                        holder.mFocus.setVisibility(View.VISIBLE);
                        mLastFocus = holder.mFocus;
                        mFocusEntity = mUserList.get(position);
                        break;
                    //正在说话（未静音时显示说话图标）
                    case 3:
                        if (holder.mSmallMute.getVisibility() == View.GONE) {
                            holder.mSmallSpeak.setVisibility(View.VISIBLE);
                        }
                        break;
                    //取消静音
                    case 2:
                        holder.mSmallMute.setVisibility(View.GONE);
                        holder.mSmallSpeak.setVisibility(View.GONE);
                        break;
                    //静音
                    case 1:
                        holder.mSmallMute.setVisibility(View.VISIBLE);
                        holder.mSmallSpeak.setVisibility(View.GONE);
                        break;
                    //停止说话
                    case 4:
                        holder.mSmallSpeak.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        try {
            // On an empty list or a missing contact it returns early, and the holder keeps the
            // views from its last bind.
            if (mUserList == null || mUserList.size() <= 0) {
                return;
            }

            LayoutEntity entity = mUserList.get(position);
            if (entity == null || entity.getContact() == null) {
                return;
            }

            Contact contact = entity.getContact();
            // With no stored color, getRandColor is called on every bind and the result is not
            // saved to the contact. Color.parseColor throws on an unparsable string, which the
            // catch below absorbs.
            if (TextUtils.isEmpty(contact.getAvatarColor())) {
                holder.mSmallImg.setBackColor(Color.parseColor(CircleTextView.getRandColor()));
            } else {
                holder.mSmallImg.setBackColor(Color.parseColor(contact.getAvatarColor()));
            }

            // A remark, when set, takes the place of the nickname for both the avatar letter and
            // the name label.
            if (contact.getLinkUserRemark() == null ||
                    TextUtils.isEmpty(contact.getLinkUserRemark())) {
                holder.mSmallImg.setText(RegexUtil.Companion.getLastChar(contact.getNickName()));
                holder.mSmallName.setText(contact.getNickName());
            } else {
                holder.mSmallImg.setText(RegexUtil.Companion.getLastChar(contact.getLinkUserRemark()));
                holder.mSmallName.setText(contact.getLinkUserRemark());
            }

            // Until the participant enters the room, the tile shows the invite label instead of
            // the avatar.
            holder.mInviteText.setVisibility(entity.isEnterRoom() ? View.GONE : View.VISIBLE);
            holder.mSmallImg.setVisibility(entity.isEnterRoom() ? View.VISIBLE : View.GONE);

            // The holder may have shown another participant, so its icons follow this one's state.
            holder.mSmallMute.setVisibility(entity.isAudioAvailable() ? View.GONE : View.VISIBLE);
            holder.mSmallSpeak.setVisibility(entity.isAudioAvailable() && entity.isSpeak() ? View.VISIBLE : View.GONE);
            // Focus is matched by object identity, so an entity swapped in through replaceItem
            // loses the marker unless it is the same object.
            holder.mFocus.setVisibility(entity == mFocusEntity ? View.VISIBLE : View.GONE);
            if (entity == mFocusEntity) {
                // A recycled holder may now carry the focused participant, so mLastFocus is
                // pointed at this holder's marker to keep the next focus move hiding the right
                // view.
                mLastFocus = holder.mFocus;
            }

            holder.mSmallNoVideo.setOnClickListener(v -> {
                // setClickCallBack must be called before any tile is clicked. The callback runs
                // before the marker moves to the clicked tile.
                mClickCallBack.onItemClick(entity);
                if (mLastFocus != null) {
                    mLastFocus.setVisibility(View.GONE);
                }
                holder.mFocus.setVisibility(View.VISIBLE);
                mLastFocus = holder.mFocus;
                mFocusEntity = entity;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return mUserList != null ? mUserList.size() : 0;
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {

        TXCloudVideoView mTcCloudView;
        //无视频时的布局
        RelativeLayout mSmallNoVideo;
        FrameLayout mSmallNameLayout;
        TextView mSmallName;
        CircleTextView mSmallImg;
        ImageView mSmallMute;
        ImageView mSmallSpeak;
        TextView mInviteText;
        ImageView mFocus;

        /**
         * Each view is looked up by id once, when the holder is created, and reused on every bind.
         */
        UserViewHolder(@NonNull View itemView) {
            super(itemView);
            mTcCloudView = itemView.findViewById(R.id.trtc_tc_cloud_view);
            mSmallNameLayout = itemView.findViewById(R.id.fl_small_name);
            mSmallName = itemView.findViewById(R.id.tv_small_name);
            mSmallNoVideo = itemView.findViewById(R.id.small_no_video);
            mSmallImg = itemView.findViewById(R.id.small_img_avatar);
            mSmallMute = itemView.findViewById(R.id.small_img_mute);
            mSmallSpeak = itemView.findViewById(R.id.small_img_speak);
            mInviteText = itemView.findViewById(R.id.invite_text);
            mFocus = itemView.findViewById(R.id.img_focus);
        }
    }
}
