/*
 * Stand-in for V2TIMManager of the Tencent IM SDK (com.tencent.imsdk.v2): login with a UserSig and
 * one-to-one text and custom messages, routed in this process between logged-in user ids. A
 * message to a user id nobody is logged in as is dropped. Callbacks and received messages arrive
 * on the main thread. getInstance() is the app's connection; new V2TIMManager() gives another,
 * as another device.
 */
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMManager {
    public static final int ERR_SDK_NOT_INITIALIZED = 6013;
    public static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    public static final int ERR_USER_SIG_EXPIRED = 70001;

    private static final Map<String, V2TIMManager> ONLINE = new ConcurrentHashMap<>();
    private static V2TIMManager sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<V2TIMSimpleMsgListener> mListeners = new CopyOnWriteArrayList<>();
    private boolean mInit;
    private volatile String mLoginUser;

    public static synchronized V2TIMManager getInstance() {
        if (sInstance == null) sInstance = new V2TIMManager();
        return sInstance;
    }

    /**
     * Context, sdkAppID and config are ignored and true is always returned, whereas the IM SDK
     * returns false when initialization fails.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        mInit = true;
        return true;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (!mInit) {
            mMainHandler.post(() -> callback.onError(ERR_SDK_NOT_INITIALIZED, "sdk not initialized"));
            return;
        }
        // Any non-empty UserSig is accepted, whatever user or app it was made for. The IM SDK has
        // the signature and its expiry checked, and there error 70001 means an expired signature
        // rather than an empty one.
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            mMainHandler.post(() -> callback.onError(ERR_USER_SIG_EXPIRED, "invalid userSig"));
            return;
        }
        if (mLoginUser != null) ONLINE.remove(mLoginUser, this);
        mLoginUser = userID;
        ONLINE.put(userID, this);
        mMainHandler.post(callback::onSuccess);
    }

    public void logout(V2TIMCallback callback) {
        if (mLoginUser != null) ONLINE.remove(mLoginUser, this);
        mLoginUser = null;
        if (callback != null) mMainHandler.post(callback::onSuccess);
    }

    public String getLoginUser() {
        return mLoginUser;
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        mListeners.remove(listener);
    }

    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(userID, callback, (l, id, sender) -> l.onRecvC2CTextMessage(id, sender, text));
    }

    public String sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        return send(userID, callback, (l, id, sender) -> l.onRecvC2CCustomMessage(id, sender, customData.clone()));
    }

    private interface Delivery {
        void to(V2TIMSimpleMsgListener listener, String msgID, V2TIMUserInfo sender);
    }

    private String send(String userID, V2TIMValueCallback<V2TIMMessage> callback, Delivery delivery) {
        String from = mLoginUser;
        if (from == null) {
            if (callback != null) mMainHandler.post(() -> callback.onError(ERR_SDK_NOT_LOGGED_IN, "not logged in"));
            return null;
        }
        String msgID = UUID.randomUUID().toString();
        V2TIMManager target = userID == null ? null : ONLINE.get(userID);
        if (target != null) {
            V2TIMUserInfo sender = new V2TIMUserInfo(from);
            mMainHandler.post(() -> {
                if (!userID.equals(target.mLoginUser)) return;
                for (V2TIMSimpleMsgListener l : target.mListeners) delivery.to(l, msgID, sender);
            });
        }
        if (callback != null) mMainHandler.post(() -> callback.onSuccess(new V2TIMMessage(msgID)));
        return msgID;
    }
}
