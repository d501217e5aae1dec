/*
 * Turns call-engine events into changes on its VideoCallActivity: the tiles in mLayoutList and the
 * adapter, the contact and user collections, ring tones, and ending the call. Invitee updates,
 * entries, leaves, rejects and no-response events are posted to the UI thread with runOnUiThread;
 * the other handlers act on whatever thread delivers them. Profile lookups for new invitees and
 * for users entering the room go through ProfileManager with InviteeInfoCallback or
 * EnterUserInfoCallback, which write back through this listener's owner field. Each voice volume
 * report rebuilds mSpeakMap and the speaking banner from scratch.
 */
package tv.newtv.call;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.newtv.call.bean.LayoutEntity;
import tv.newtv.call.videocall.TRTCVideoCallListener;
import tv.newtv.call.widget.ProfileManager;
import tv.newtv.videocall.base.userdb.Contact;

/**
 * Keeps no state of its own. Every handler reads and writes the activity's package-visible fields,
 * so a rename there must also be made here and in both callback classes.
 */
class CallListener implements TRTCVideoCallListener {

    /**
     * Also reached by the two profile callbacks as listener.owner.
     */
    final VideoCallActivity owner;

    CallListener(VideoCallActivity owner){
        this.owner = owner;
    }

    @Override
    public void onGroupCallInviteeListUpdate(List<String> userIdList) {
        // makePreStringList cuts each id to its prefix and drops duplicates, so
        // ["42_tv","42_phone"] becomes ["42"]. A profile is requested only when no tile exists yet
        // for that prefix, which gives a person dialled on two devices a single tile.
        owner.runOnUiThread(()->{
            List<String> stringList = owner.makePreStringList(userIdList);
            for(String id : stringList){
                // id is already a prefix here, so getPreId returns it unchanged, and the profile
                // lookup also uses the prefix.
                String preId = owner.getPreId(id);
                if(owner.findFromLayoutList(preId) == null) {
                    ProfileManager.getInstance().getUserInfoByUserId(id, new InviteeInfoCallback(this, preId));
                }
            }
        });
    }

    @Override
    public void onInvited(String sponsor, List<String> userIdList, String homeNum, int callType, String callId) {

    }

    @Override
    public void onUserEnter(String userId) {
        // showCallingView(true) stops the ring and starts the timer; showTimeCount returns early
        // if the timer already runs, so a second entry does not restart it.
        owner.runOnUiThread(()->{
            owner.showCallingView(true);
            // Placeholder whose nickname is the raw id. It is stored before the profile arrives so
            // that EnterUserInfoCallback.onSuccess finds an entry to fill in, and onFailed can
            // remove it.
            Contact temp = new Contact();
            temp.setUserId(userId);
            temp.setMobile("");
            temp.setNickName(userId);
            temp.setAvatar("");
            owner.mCallContactMap.put(temp.getUserId(), temp);
            // Removes the user from the inviting map under its prefix, its full id and its paired
            // device id.
            owner.deleteInvite(userId);
            ProfileManager.getInstance().getUserInfoByUserId(userId, new EnterUserInfoCallback(this,userId,temp));
        });
    }

    @Override
    public void onUserLeave(String userId) {
        owner.runOnUiThread(()-> owner.leaveModel(userId));

    }

    @Override
    public void onReject(String userId) {
        owner.runOnUiThread(()-> owner.reject(userId));

    }

    @Override
    public void onNoResp(String userId) {
        owner.runOnUiThread(()-> owner.noResp(userId));
    }

    /**
     * Like busy in the activity, but plays the busy tone and decides 3000 ms later. isEnd stays
     * true unless the contact was known and another id with the same prefix is still in mUserList.
     * For example, "42_tv" busy while "42_phone" is already in the call keeps the tile and plays
     * no tone.
     */
    @Override
    public void onLineBusy(String userId) {
        Contact model = owner.deleteCollect(userId);
        owner.deleteInvite(userId);
        boolean isEnd = true;
        if (model != null) {
            if (owner.mUserList != null && owner.mUserList.size() > 0) {
                for (String id : owner.mUserList) {
                    if(TextUtils.equals(owner.getPreId(userId),owner.getPreId(id))){
                        isEnd = false;
                    }
                }
            }
        }
        owner.removeFromUserList(userId);
        if(isEnd) {
            owner.removeFromLayoutList(owner.getPreId(userId));
            owner.stopRing();
            owner.playRing("busy");
            // After the tone, an unanswered group call with more than one person left only lowers
            // mCallSize, for example 3 to 2. Otherwise the call ends only if fewer than two ids
            // remain in mUserList. When neither holds, nothing happens.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                owner.stopRing();
                if(!owner.mIsAnswer && owner.mCallSize > 1){
                    owner.mCallSize--;
                }else if(owner.mUserList == null || owner.mUserList.size() < 2){
                    owner.remarkToast(model, "忙线");
                    onCallEnd();
                }
            }, 3000);
        }
    }

    /**
     * The caller cancelled before an answer. The call is logged as not connected, and the screen
     * closes only when fewer than two users remain.
     */
    @Override
    public void onCallingCancel() {
        if(owner.mSponsorContact != null)
            owner.remarkToast(owner.mSponsorContact, " 取消了通话");
        owner.insertCallLog(false);
        owner.sendAppointmentEnd();
        if(owner.mUserList.size() < 2) {
            owner.releaseActivity();
        }
    }

    /**
     * Same handling as onCallingCancel, for an invitation that ran out of time.
     */
    @Override
    public void onCallingTimeout() {
        if(owner.mSponsorContact != null)
            owner.remarkToast(owner.mSponsorContact, " 通话超时");
        owner.insertCallLog(false);
        owner.sendAppointmentEnd();
        if(owner.mUserList.size() < 2) {
            owner.releaseActivity();
        }
    }

    @Override
    public void onCallEnd() {
        // Reports the call id and the elapsed seconds from mTimeCount, then logs the call as
        // connected only if it was answered. The delayed busy path in onLineBusy also ends the
        // call through here.
        CallManager.INSTANCE.hangUpSensorLog(owner.mCallId, owner.mTimeCount);
        owner.insertCallLog(owner.mIsAnswer);
        owner.sendAppointmentEnd();
        owner.releaseActivity();
    }

    /**
     * The full-screen layout and the tile are updated separately because the full view does not
     * come from the tile list. A tile still keyed by a prefix only matches once replaceItem has
     * renamed it to the full id.
     */
    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        if (TextUtils.equals(userId, owner.mFullId)) {
            owner.mLayoutManager.getFullLayout().setVideoAvailable(available);
        }
        LayoutEntity entity = owner.findFromLayoutList(userId);
        if(entity != null){
            entity.setVideoAvailable(available);
            owner.mAdapter.notifyDataSetChanged();
            owner.mLayoutManager.refreshEntity(entity);
        }
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        if (TextUtils.equals(userId, owner.mFullId)) {
            owner.mLayoutManager.getFullLayout().setAudioAvailable(available);
        }
        LayoutEntity entity = owner.findFromLayoutList(userId);
        if(entity != null){
            entity.setAudioAvailable(available);
            // The adapter gets a partial refresh with code 2 for audio on and 1 for audio off,
            // instead of a full notifyDataSetChanged.
            if(available) {
                owner.mAdapter.refreshItem(userId,2);
            }else {
                owner.mAdapter.refreshItem(userId,1);
            }
            owner.mLayoutManager.refreshEntity(entity);
        }
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // Shows the error code and message, then closes without writing a call log.
        ToastUtils.showLong("发送错误[" + errCode + "]:" + errMsg);
        owner.sendAppointmentEnd();
        owner.releaseActivity();
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality qualityLocal, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {

    }

    @Override
    public void onUserVoiceVolume(Map<String, Integer> volumeMap) {
        // Clearing first means the banner reflects only this report. Every entry is tested against
        // the same threshold of 30 for the full view, the self view and the matching tile.
        owner.mSpeakMap.clear();
        for (Map.Entry<String, Integer> entry : volumeMap.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.equals(key, owner.mFullId)) {
                if(entry.getValue() > 30) {
                    owner.mLayoutManager.getFullLayout().setAudioSpeak(true);
                }else {
                    owner.mLayoutManager.getFullLayout().setAudioSpeak(false);
                }
            }
            if(TextUtils.equals(key,owner.mSelfModel.getUserId())){
                if(entry.getValue() > 30){
                    owner.mLayoutManager.getSelfLayout().setAudioSpeak(true);
                    owner.mSelfEntity.setIsSpeak(true);
                    addToSpeakMap(owner.mSelfModel);
                }else {
                    owner.mLayoutManager.getSelfLayout().setAudioSpeak(false);
                    owner.mSelfEntity.setIsSpeak(false);
                }
                owner.mLayoutManager.setMySelfEntity(owner.mSelfEntity);
                owner.mLayoutManager.refreshMySelf();
            }
            // Example: {"42_tv":45,"43_tv":10} marks tile 42_tv speaking (refresh code 3) and
            // 43_tv silent (code 4), leaving one name in mSpeakMap.
            LayoutEntity entity = owner.findFromLayoutList(key);
            if(entity != null){
                if(entry.getValue() > 30){
                    addToSpeakMap(entity.getContact());
                    entity.setIsSpeak(true);
                    owner.mAdapter.refreshItem(key,3);
                }else {
                    delSpeakMap(entity.getContact());
                    entity.setIsSpeak(false);
                    owner.mAdapter.refreshItem(key,4);
                }
                owner.mLayoutManager.refreshEntity(entity);
            }
        }
        if(owner.mSpeakMap.size() == 0){
            owner.mSpeakTv.setVisibility(View.GONE);
            owner.mSpeakGridTv.setVisibility(View.GONE);
        }else {
            setSpeakText();
        }
    }

    /**
     * The map is keyed and valued by display name: the remark when it is non-empty, otherwise the
     * nickname. Two contacts with the same display name share one entry.
     */
    private void addToSpeakMap(Contact contact){
        if(contact == null){
            return;
        }
        if (contact.getLinkUserRemark() != null && !TextUtils.isEmpty(contact.getLinkUserRemark())) {
            owner.mSpeakMap.put(contact.getLinkUserRemark(),contact.getLinkUserRemark());
        } else {
            owner.mSpeakMap.put(contact.getNickName(),contact.getNickName());
        }
    }

    private void delSpeakMap(Contact contact){
        if(contact == null){
            return;
        }
        if (contact.getLinkUserRemark() != null && !TextUtils.isEmpty(contact.getLinkUserRemark())) {
            owner.mSpeakMap.remove(contact.getLinkUserRemark());
        } else {
            owner.mSpeakMap.remove(contact.getNickName());
        }
    }

    /**
     * Names 1 to 10 are appended, and a separator follows each of names 1 to 9 unless it is the
     * last. With 12 speakers the banner holds ten names. Order follows HashMap iteration. Float
     * mode decides which of the two TextViews shows the text.
     */
    private void setSpeakText(){
        StringBuilder builder = new StringBuilder();
        int count = 0;
        for(String name : owner.mSpeakMap.values()){
            count++;
            if(count < 11) {
                builder.append(name);
                if (count != owner.mSpeakMap.size() && count < 10) {
                    builder.append("、");
                }
            }
        }
        builder.append(" 在讲话");
        if(owner.mLayoutManager.isFloatMode()){
            owner.mSpeakGridTv.setVisibility(View.GONE);
            owner.mSpeakTv.setVisibility(View.VISIBLE);
            owner.mSpeakTv.setText(builder.toString());
        }else {
            owner.mSpeakTv.setVisibility(View.GONE);
            owner.mSpeakGridTv.setVisibility(View.VISIBLE);
            owner.mSpeakGridTv.setText(builder.toString());
        }
    }
}
