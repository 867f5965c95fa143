/*
 * Carries one system message about a group as strings: the sender, the invited user and their
 * photo, group and manager names and ids, status, time and message text. The accessors copy values
 * in and out with no checks or conversions.
 */
package com.lannotor.eyed.home.home.entity;

/**
 * 系统消息实体类
 */
public class GroupInformData {

    /**
     * The message id; it is separate from mMsgId, which has its own accessors.
     */
    private String mId;
    private String mIv;    //用户头像
    private String mName;  // 用户名
    private String mGroupName;    //圈名字
    private String inviteUserPhoto;    // 圈主头像,用在邀请圈主

    private String mGroupId;    //圈ID
    private String mManageUserName;  // 管理员名字
    private String mManageUserId;    //管理员ID

    /**
     * mUserId, mUserName and mPhoto are separate from mId, mName and mIv, and each field is set on
     * its own.
     */
    private String mUserId;
    private String mUserName;
    private String mPhoto;
    /**
     * The time is kept as text, and no format is enforced here.
     */
    private String mTime;

    /**
     * The status is a raw string, and no values are checked here.
     */
    private String mStatus;

    /**
     * Both getMsgId/setMsgId and getmMsgId/setmMsgId read and write this one field, so either pair
     * sees the other's value.
     */
    private String mMsgId;

    /**
     * Separate from mGroupId; setting one does not change the other.
     */
    private String mGpId;
    private String mMessage;

    /**
     * The invited user's id and name are stored apart from inviteUserPhoto, which has its own
     * accessors.
     */
    private String mInviteUserId;
    private String mInviteUserName;

    /**
     * The flag is raw text, and no values are checked here.
     */
    private String mFlag;

    public String getInviteUserPhoto() {
        return inviteUserPhoto;
    }

    public void setInviteUserPhoto(String inviteUserPhoto) {
        this.inviteUserPhoto = inviteUserPhoto;
    }

    /**
     * 消息ID
     */
    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    /**
     * 图像
     */
    public String getIv() {
        return mIv;
    }

    public void setIv(String iv) {
        mIv = iv;
    }

    /**
     * 用户昵称
     */
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /**
     * 圈名字
     */
    public String getGroupName() {
        return mGroupName;
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public String getManageUserName() {
        return mManageUserName;
    }

    public void setManageUserName(String manageUserName) {
        mManageUserName = manageUserName;
    }

    public String getManageUserId() {
        return mManageUserId;
    }

    public void setManageUserId(String manageUserId) {
        mManageUserId = manageUserId;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }


    public String getMsgId() {
        return mMsgId;
    }

    public void setMsgId(String msgId) {
        mMsgId = msgId;
    }

    /**
     * Returns the same mMsgId as getMsgId.
     */
    public String getmMsgId() {
        return mMsgId;
    }

    public void setmMsgId(String mMsgId) {
        this.mMsgId = mMsgId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String photo) {
        this.mPhoto = photo;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        this.mTime = time;
    }

    public String getGpId() {
        return mGpId;
    }

    public void setGpId(String gpId) {
        this.mGpId = gpId;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public String getInviteUserId() {
        return mInviteUserId;
    }

    public void setInviteUserId(String inviteUserId) {
        this.mInviteUserId = inviteUserId;
    }

    public String getInviteUserName() {
        return mInviteUserName;
    }

    public void setInviteUserName(String inviteUserName) {
        this.mInviteUserName = inviteUserName;
    }

    public String getFlag() {
        return mFlag;
    }

    public void setFlag(String flag) {
        this.mFlag = flag;
    }
}
