/*
 * Completes a room entry once ProfileManager returns the entering user's profile. The first entry
 * before the call is answered records the call as established, adds self to mUserList and flags
 * the layout manager. Each success then fills the placeholder Contact that onUserEnter stored and
 * adds the user to mUserList. It then either renames the invitee's prefix tile or adds a new tile.
 * A failure removes what onUserEnter registered.
 */
package tv.newtv.call;

import com.blankj.utilcode.util.ToastUtils;

import tv.newtv.call.bean.LayoutEntity;
import tv.newtv.call.widget.ProfileManager;
import tv.newtv.videocall.base.extensions.AppPreferences;
import tv.newtv.videocall.base.userdb.Contact;

class EnterUserInfoCallback implements ProfileManager.GetUserInfoCallback {

    final String userId;
    final Contact model;
    final CallListener listener;

    EnterUserInfoCallback(CallListener listener,String userId,Contact model){
        this.listener = listener;
        this.userId = userId;
        this.model = model;
    }

    @Override
    public void onSuccess(Contact contact) {
        // mIsAnswer is set at the end of the branch below, so later entries skip this block.
        if(!listener.owner.mIsAnswer){
            listener.owner.chatEstablished();
            listener.owner.mUserList.add(listener.owner.mSelfModel.getUserId());
            listener.owner.mLayoutManager.setHasEnter(true);
        }
        // Lookup uses the profile's id. If no placeholder matches, nothing further happens.
        Contact userModel = listener.owner.mCallContactMap.get(contact.getUserId());
        if (userModel != null) {
            userModel.setNickName(contact.getNickName());
            userModel.setAvatar(contact.getAvatarColor());
            userModel.setMobile(contact.getMobile());
            userModel.setLinkUserRemark(contact.getLinkUserRemark());
            listener.owner.mUserList.add(contact.getUserId());
            String id = listener.owner.getPreId(contact.getUserId());
            // A tile under the prefix means a pending invitee, which replaceItem renames in place.
            // Otherwise a new tile is added, unless one for the full id already exists.
            if(listener.owner.findFromLayoutList(id) != null){
                listener.owner.replaceItem(contact.getUserId(),contact);
            }else if(listener.owner.findFromLayoutList(contact.getUserId()) == null){
                LayoutEntity entity = new LayoutEntity(contact.getUserId(),contact);
                entity.setEnterRoom(true);
                entity.setVideoAvailable(true);
                listener.owner.mLayoutList.add(entity);
                listener.owner.mAdapter.notifyDataSetChanged();
            }
            listener.owner.makeRecyclerVisible();
            LayoutEntity entity = listener.owner.findFromLayoutList(contact.getUserId());
            // Only the first entry before the answer moves to full screen.
            if(entity != null && !listener.owner.mIsAnswer){
                listener.owner.makeFullVideo(entity);
            }
            // Outside a link-home call, the same person's other device is dropped from the call,
            // for example "42_phone" when "42_tv" entered.
            if(!AppPreferences.INSTANCE.isLinkHome()){
                listener.owner.mITRTCVideoCall.removeOther(listener.owner.getOtherId(userId),listener.owner.mCallId);
            }
            listener.owner.mIsAnswer = true;
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        // Undoes the map entry, tile and user id that onUserEnter and the earlier steps created.
        listener.owner.mCallContactMap.remove(model.getUserId());
        listener.owner.removeFromLayoutList(listener.owner.getPreId(model.getUserId()));
        listener.owner.removeFromUserList(model.getUserId());
        ToastUtils.showLong("获取用户" + userId + "的资料失败");
    }
}
