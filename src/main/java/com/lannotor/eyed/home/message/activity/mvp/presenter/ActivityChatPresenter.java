/*
 * Builds local system messages for an activity's chat room and hands them to the IChatView through
 * addMsgUpdate. No message is sent over the network. showWelcomeMessage chooses the messages from
 * the user's relation to the activity. The builder methods share one template: isComing 0, a
 * message id made of "activity" plus an XmppConstants packet id, the user's id, msgType
 * "activity", chatType "activitychat" and the current time. params "0", "1" or "2" tell apart a
 * plain notice, a content text, and content with a photo.
 */
package com.lannotor.eyed.home.message.activity.mvp.presenter;

import android.text.TextUtils;

import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.home.message.activity.mvp.view.IChatView;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.utils.XmppConstants;
import com.lannotor.eyed.version3.view.campaign.entity.ActionHome;

public class ActivityChatPresenter extends ChatPresenter {

    private static final String TAG = "ActivityChatPresenter";

    public ActivityChatPresenter(IChatView mvpView) {
        super(mvpView);
    }

    /**
     * 欢迎消息
     * @param cp
     * @param homeData
     */
    public void showWelcomeMessage(ChatPeople cp,ActionHome homeData){
        LogUtil.d(TAG, "showWelcomeMessage" );
        // Integer.valueOf throws NumberFormatException if userType is null or not numeric. Values
        // other than 0, 8, 7 and 1 add no message.
        int userType = Integer.valueOf(homeData.getUserType());
        if(userType==0||userType==8){ //未加入活动
            // For userType 0 or 8 the notice is always added. A second message follows only when
            // the content is non-empty: a photo message if there is also a cover, otherwise a
            // plain details message.
            vitification(cp,"参加活动才可以参与聊天互动哦~");
            if(!TextUtils.isEmpty(homeData.getContent())){
                if(!TextUtils.isEmpty(homeData.getCover())){
                    activityPhoto(cp,homeData.getContent(),homeData.getCover());
                }else{
                    activityDetails(cp,homeData.getContent());
                }
            }
        }else if(userType==7){ //已加入活动成功
            joinActivitySucess(cp);
        }else if(userType==1){ //活动创建成功
            vitification(cp,"恭喜你创建活动成功!");
        }
    }

    /**
     *  提示信息
     * @param cp
     * @param msg
     */
    public void vitification(ChatPeople cp,String msg){
        ChatMsg cm = new ChatMsg();
        cm.setIsComing(0);
        cm.setMsgId("activity"+ XmppConstants.getDefPacketId());
        cm.setUserID(cp.getUserID());
        cm.setParams("0");
        cm.setMessage(msg);
        cm.setMsgType("activity");
        cm.setChatType("activitychat");
        cm.setTime(System.currentTimeMillis());
        if (mvpView != null) {
            mvpView.addMsgUpdate(cm);
        }
    }

    /**
     * 展示活动内容
     * @param cp
     * @param msg
     */
    public void activityDetails(ChatPeople cp,String msg){
        ChatMsg cm = new ChatMsg();
        cm.setIsComing(0);
        cm.setMsgId("activity"+XmppConstants.getDefPacketId());
        cm.setUserID(cp.getUserID());
        cm.setParams("1");
        cm.setMessage(msg);
        cm.setMsgType("activity");
        cm.setChatType("activitychat");
        cm.setTime(System.currentTimeMillis());
        if (mvpView != null) {
            mvpView.addMsgUpdate(cm);
        }
    }

    /**
     * 展示活动图片和活动描述
     * @param cp
     * @param msg
     */
    public void activityPhoto(ChatPeople cp,String msg,String photoUrl){
        ChatMsg cm = new ChatMsg();
        cm.setIsComing(0);
        cm.setMsgId("activity"+XmppConstants.getDefPacketId());
        cm.setUserID(cp.getUserID());
        cm.setParams("2");
        cm.setMessage(msg);
        cm.setPersonavatar(photoUrl);
        cm.setMsgType("activity");
        cm.setChatType("activitychat");
        cm.setTime(System.currentTimeMillis());
        if (mvpView != null) {
            mvpView.addMsgUpdate(cm);
        }
    }

    /**
     * 加入成功
     */
    public void joinActivitySucess(ChatPeople cp){
        ChatMsg cm = new ChatMsg();
        cm.setIsComing(0);
        cm.setMsgId("activity"+XmppConstants.getDefPacketId());
        cm.setUserID(cp.getUserID());
        cm.setParams("0");
        cm.setMessage("恭喜你!已成功参加活动~");
        cm.setMsgType("activity");
        cm.setChatType("activitychat");
        cm.setTime(System.currentTimeMillis());
        if (mvpView != null) {
            mvpView.addMsgUpdate(cm);
        }
    }


}
