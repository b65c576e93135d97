package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * One row of a chat: a message (mtype 1 text, 2 image, 3 audio) or, when apply_id is set, a friend
 * request (user_id is the applicant, status "1" waiting, "2" accepted). Times are in seconds.
 */
public class CommunityChatBean {
    private String id;
    private String user_id;
    private String nickname;
    private String avatar;
    private String text;
    private String status;
    private String status_text;
    private String apply_id;
    private String send_uname;
    private String send_uavatar;
    private String mtype;
    private String message;
    private List<String> imgs;
    private String audio;
    private String audio_duration;
    private String send_time;
    /** The send time of the row before, set by the adapter. */
    private transient String lastSendTime;

    public String getId() { return id; }
    public String getUser_id() { return user_id; }
    public String getNickname() { return nickname; }
    public String getAvatar() { return avatar; }
    public String getText() { return text; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getStatus_text() { return status_text; }
    public String getApply_id() { return apply_id; }
    public String getSend_uname() { return send_uname; }
    public String getSend_uavatar() { return send_uavatar; }
    public String getMtype() { return mtype; }
    public String getMessage() { return message; }
    public List<String> getImgs() { return imgs; }
    public String getAudio() { return audio; }
    public String getAudio_duration() { return audio_duration; }
    public String getSend_time() { return send_time; }
    public String getLastSendTime() { return lastSendTime; }
    public void setLastSendTime(String lastSendTime) { this.lastSendTime = lastSendTime; }
}
