package tv.newtv.call.widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import tv.newtv.call.CallManager;
import tv.newtv.call.repository.Api;
import tv.newtv.videocall.base.Config;
import tv.newtv.videocall.base.model.UserInfo;
import tv.newtv.videocall.base.userdb.Contact;

/**
 * The own call identity and profile lookups for the call screens. Call ids are device ids,
 * "<personId>_phone" or "<personId>_tv"; this app is always the "_phone" device. The server works
 * on person ids, so every looked-up contact is handed back under the device id it was asked for.
 * Callbacks run on the main thread.
 */
public class ProfileManager {
    public static final String PHONE = "_phone";
    public static final String TV = "_tv";

    private static final ProfileManager INSTANCE = new ProfileManager();

    private Contact mContact;

    public static ProfileManager getInstance() {
        return INSTANCE;
    }

    /** The person id of a device id: the part before the first "_", or the whole id. */
    public static String getPersonId(String deviceId) {
        return deviceId == null ? "" : deviceId.split("_")[0];
    }

    /** Builds the own contact from the profile answered by user/info. */
    public void login(UserInfo userInfo) {
        Contact contact = new Contact();
        String personId = Config.loginInfo != null ? Config.loginInfo.getUser_id() : userInfo.getUserId();
        contact.setUserId(personId + PHONE);
        contact.setNickName(userInfo.getNickName());
        contact.setMobile(userInfo.getMobile());
        contact.setSerialNumber(userInfo.getSerialNumber());
        contact.setNumberType(userInfo.getNumberType());
        contact.setAvatar(userInfo.getAvatar());
        contact.setAvatarColor(userInfo.getAvatarColor());
        mContact = contact;
    }

    public boolean isLogin() {
        return mContact != null && Config.loginInfo != null;
    }

    public Contact getContact() {
        return mContact;
    }

    /** Fetches the own UserSig (GET /tencent/user_sign) and keeps it in the own contact. */
    public void getUserSig(GetUserSigCallback callback) {
        if (Config.loginInfo == null || mContact == null) {
            callback.onFailed(-1, "not logged in");
            return;
        }
        Api.INSTANCE.getUserSig(Config.loginInfo.getAccess_token())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.getError_code() == 0 && result.getUserSig() != null && !result.getUserSig().isEmpty()) {
                        if (mContact != null) mContact.setUserSig(result.getUserSig());
                        callback.onSuccess(result.getUserSig(), result.getSdkAppId());
                    } else {
                        callback.onFailed(result.getError_code(), result.getError_description());
                    }
                }, throwable -> callback.onFailed(-1, String.valueOf(throwable.getMessage())));
    }

    public void getUserInfoByUserId(String userId, GetUserInfoCallback callback) {
        getUserInfoBatch(Collections.singletonList(userId), new GetUserInfoBatchCallback() {
            @Override
            public void onSuccess(List<Contact> data) {
                callback.onSuccess(data.get(0));
            }

            @Override
            public void onFailed(int code, String desc) {
                callback.onFailed(code, desc);
            }
        });
    }

    /** One contact per requested id, each a copy of its person's profile under the requested id. */
    public void getUserInfoBatch(List<String> userIds, GetUserInfoBatchCallback callback) {
        CallManager.INSTANCE.getUserInfoByUserId(new ArrayList<>(userIds)).subscribe(result -> {
            if (result.getError_code() != 0) {
                callback.onFailed(result.getError_code(), result.getError_detail_description());
                return;
            }
            List<Contact> data = new ArrayList<>();
            for (String id : userIds) {
                Contact found = null;
                for (Contact contact : result.getData()) {
                    if (getPersonId(id).equals(contact.getUserId())) found = contact;
                }
                if (found == null) {
                    callback.onFailed(-1, "no user " + id);
                    return;
                }
                Contact copy = CallManager.INSTANCE.getContact(found);
                copy.setUserId(id);
                data.add(copy);
            }
            callback.onSuccess(data);
        }, throwable -> callback.onFailed(-1, String.valueOf(throwable.getMessage())));
    }

    public interface GetUserInfoCallback {
        void onSuccess(Contact model);

        void onFailed(int code, String msg);
    }

    public interface GetUserInfoBatchCallback {
        void onSuccess(List<Contact> data);

        void onFailed(int code, String desc);
    }

    public interface GetUserSigCallback {
        void onSuccess(String userSig, int sdkAppId);

        void onFailed(int code, String msg);
    }
}
