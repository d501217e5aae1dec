/*
 * Adds a waiting tile keyed by the invitee's id prefix once the profile arrives, and records the
 * contact in the inviting map under that prefix. A failed lookup adds nothing.
 */
package tv.newtv.call;

import tv.newtv.call.bean.LayoutEntity;
import tv.newtv.call.widget.ProfileManager;
import tv.newtv.videocall.base.userdb.Contact;

class InviteeInfoCallback implements ProfileManager.GetUserInfoCallback {

    final String preId;
    final CallListener listener;

    InviteeInfoCallback(CallListener listener,String preId){
        this.listener = listener;
        this.preId = preId;
    }

    @Override
    public void onSuccess(Contact contact) {
        LayoutEntity entity = new LayoutEntity(preId,contact);
        listener.owner.mInvitingContactMap.put(preId,contact);
        listener.owner.mLayoutList.add(entity);
        listener.owner.mAdapter.notifyDataSetChanged();
        listener.owner.mLayoutManager.addLayout();
        listener.owner.makeRecyclerVisible();
    }

    @Override
    public void onFailed(int code, String msg) {

    }
}
