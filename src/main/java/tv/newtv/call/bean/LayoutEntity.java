package tv.newtv.call.bean;

import tv.newtv.videocall.base.userdb.Contact;

/**
 * One participant tile of the call screen. userId is the person id while the tile only stands for
 * an invitation and the device id once that device has entered. Audio starts available, so a new
 * tile shows no mute icon.
 */
public class LayoutEntity {
    private String userId;
    private final Contact contact;
    private boolean enterRoom = false;
    private boolean videoAvailable = false;
    private boolean audioAvailable = true;
    private boolean isSpeak = false;

    public LayoutEntity(String userId, Contact contact) {
        this.userId = userId;
        this.contact = contact;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Contact getContact() {
        return contact;
    }

    public boolean isEnterRoom() {
        return enterRoom;
    }

    public void setEnterRoom(boolean enterRoom) {
        this.enterRoom = enterRoom;
    }

    public boolean isVideoAvailable() {
        return videoAvailable;
    }

    public void setVideoAvailable(boolean videoAvailable) {
        this.videoAvailable = videoAvailable;
    }

    public boolean isAudioAvailable() {
        return audioAvailable;
    }

    public void setAudioAvailable(boolean audioAvailable) {
        this.audioAvailable = audioAvailable;
    }

    public boolean isSpeak() {
        return isSpeak;
    }

    public void setIsSpeak(boolean isSpeak) {
        this.isSpeak = isSpeak;
    }
}
