/*
 * Stand-in for the family TV, the account's other device, which the phone calls as "<userId>_tv"
 * (a call to a contact rings their phone and their TV; "link my home" calls only the own TV). The
 * TV app is not part of this project. This one signs in for a user with the user's access token:
 * it gets its UserSig from the backend (tencent/user_sign?device=tv, which also lists it among the
 * user's devices) and logs in to the IM channel as "<userId>_tv". Through the same in-process IM
 * and TRTC stand-ins the app uses, an invitation (the call engine's JSON signal) rings until the
 * try answers it (enter the room, accept) or rejects it; a cancel, a timeout or the phone's
 * "accept"/"over" ends the ringing, and it leaves the room when the last other member has left.
 * A second invitation while it rings or is in a call is answered busy.
 */
package tv.newtv.familytv;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener;
import com.tencent.imsdk.v2.V2TIMUserInfo;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import tv.newtv.ottsdk.NewtvSdk;

public class FamilyTv {
    private final Gson gson = new Gson();
    private final V2TIMManager im = new V2TIMManager();
    private final TRTCCloud trtc;
    private final Set<String> members = new HashSet<>();
    private final String userId;
    private final String userSig;
    private final int sdkAppId;
    private JsonObject ringing;
    private int roomId;

    public FamilyTv(Context context, String accessToken) throws IOException {
        Request request = new Request.Builder()
                .url(System.getProperty(NewtvSdk.SERVER_PROPERTY) + "tencent/user_sign?device=tv")
                .header("Authorization", accessToken).build();
        JsonObject sig;
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            sig = gson.fromJson(response.body().string(), JsonObject.class);
        }
        if (sig.get("error_code").getAsInt() != 0) throw new IOException(sig.get("error_description").getAsString());
        userId = sig.get("userId").getAsString();
        userSig = sig.get("userSig").getAsString();
        sdkAppId = sig.get("sdkAppId").getAsInt();
        trtc = TRTCCloud.sharedInstance(context).createSubCloud();
        trtc.setListener(roomListener);
        im.initSDK(context, sdkAppId, null);
        im.addSimpleMsgListener(messageListener);
        im.login(userId, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    public String getUserId() {
        return userId;
    }

    public boolean isRinging() {
        return ringing != null;
    }

    public boolean isInCall() {
        return roomId != 0;
    }

    /** Answers the ringing invitation: accepts it and enters its room with camera and microphone on. */
    public void answer() {
        JsonObject invite = ringing;
        ringing = null;
        reply(invite, "accept");
        roomId = invite.get("roomId").getAsInt();
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = sdkAppId;
        params.userId = userId;
        params.userSig = userSig;
        params.roomId = roomId;
        trtc.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        trtc.startLocalPreview(true, null);
        trtc.startLocalAudio();
    }

    public void reject() {
        reply(ringing, "reject");
        ringing = null;
    }

    public void hangUp() {
        trtc.stopLocalPreview();
        trtc.stopLocalAudio();
        trtc.exitRoom();
        members.clear();
        roomId = 0;
    }

    private void reply(JsonObject invite, String cmd) {
        JsonObject answer = new JsonObject();
        answer.addProperty("cmd", cmd);
        answer.add("callId", invite.get("callId"));
        answer.add("roomId", invite.get("roomId"));
        im.sendC2CCustomMessage(answer.toString().getBytes(StandardCharsets.UTF_8), invite.get("from").getAsString(), null);
    }

    private boolean sameCall(JsonObject a, JsonObject b) {
        return a != null && a.get("roomId").equals(b.get("roomId")) && a.get("callId").equals(b.get("callId"));
    }

    private final V2TIMSimpleMsgListener messageListener = new V2TIMSimpleMsgListener() {
        @Override
        public void onRecvC2CCustomMessage(String msgID, V2TIMUserInfo sender, byte[] customData) {
            JsonObject signal = gson.fromJson(new String(customData, StandardCharsets.UTF_8), JsonObject.class);
            signal.addProperty("from", sender.getUserID());
            switch (signal.get("cmd").getAsString()) {
                case "invite":
                    if (ringing != null || roomId != 0) {
                        reply(signal, "busy");
                    } else {
                        ringing = signal;
                    }
                    break;
                case "cancel":
                case "timeout":
                    if (sameCall(ringing, signal)) ringing = null;
                    break;
                default:
                    break;
            }
        }

        /** The own phone tells that it took ("accept") or refused ("over") the call that rings here too. */
        @Override
        public void onRecvC2CTextMessage(String msgID, V2TIMUserInfo sender, String text) {
            if ("accept".equals(text) || "over".equals(text)) ringing = null;
        }
    };

    private final TRTCCloudListener roomListener = new TRTCCloudListener() {
        @Override
        public void onRemoteUserEnterRoom(String id) {
            members.add(id);
        }

        @Override
        public void onRemoteUserLeaveRoom(String id, int reason) {
            members.remove(id);
            if (members.isEmpty() && roomId != 0) hangUp();
        }
    };
}
