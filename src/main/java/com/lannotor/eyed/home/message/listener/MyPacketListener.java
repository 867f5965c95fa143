package com.lannotor.eyed.home.message.listener;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnDBResultListener;
import com.lannotor.eyed.common.photo.utils.FileUtils;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusEvent;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.FileBase64;
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.guide.activity.SplashActivity;
import com.lannotor.eyed.home.message.NewFriendsRequestActivity;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.activity.NewCircleRequestActivity;
import com.lannotor.eyed.home.message.badge.ShortcutBadger;
import com.lannotor.eyed.home.message.db.ChatObjectDB;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.CircleMsg;
import com.lannotor.eyed.home.message.db.CircleRequestDB;
import com.lannotor.eyed.home.message.db.GroupDB;
import com.lannotor.eyed.home.message.db.GroupDateDB;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.db.MyFansDB;
import com.lannotor.eyed.home.message.db.MyFansMessage;
import com.lannotor.eyed.home.message.db.MyFriendDataDB;
import com.lannotor.eyed.home.message.db.NewFriendDataDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.entity.ChatObject;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.entity.GroupData;
import com.lannotor.eyed.home.message.entity.GroupDate;
import com.lannotor.eyed.home.message.entity.MyFriendData;
import com.lannotor.eyed.home.message.entity.NewFriendDbData;
import com.lannotor.eyed.home.message.listener.extend.AnalysisMessageExtend;
import com.lannotor.eyed.home.message.listener.extend.AnalysisRemoveMessageExtend;
import com.lannotor.eyed.home.message.listener.extend.BlackFriendMessageExtend;
import com.lannotor.eyed.home.message.packetExtension.EyedMessage;
import com.lannotor.eyed.home.message.packetExtension.EyedWithdraw;
import com.lannotor.eyed.home.message.packetExtension.ShareLocationMessage;
import com.lannotor.eyed.home.message.packetExtension.ShareLocationMucExtUser;
import com.lannotor.eyed.home.message.packetExtension.SubscribeMessage;
import com.lannotor.eyed.home.message.packetExtension.extend.EyedAddGroupTipExtension;
import com.lannotor.eyed.home.message.packetExtension.extend.EyedChangeRoomInfoExtension;
import com.lannotor.eyed.home.message.service.XmppConnectionUtils;
import com.lannotor.eyed.home.message.service.XmppGroupService;
import com.lannotor.eyed.home.message.service.XmppService;
import com.lannotor.eyed.home.message.utils.XmppConstants;
import com.lannotor.eyed.version3.view.message.push.PushExtension;
import com.lannotor.eyed.version3.view.message.push.PushUtils;
import com.lannotor.eyed.webrtc.message.packetExtension.StartCallMessage;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

public class MyPacketListener implements StanzaListener {
    private Stanza packet;
    private XmppService mService;
    private MessageChatDB db = MessageChatDB.getInstance();
    private NotificationManager mNotificationManager;
    Message.Type type = null;

    public MyPacketListener(XmppService mService, NotificationManager mNotificationManager) {
        super();
        this.mService = mService;
        this.mNotificationManager = mNotificationManager;
        LogUtil.d("FriendsPacketListener", "添加消息包监听");
    }

    @Override
    public void processStanza(Stanza stanza) {
        // 获取当前处理的packet来源和去向
        if (stanza instanceof Message) { //if the stanza is type message
            Message message = (Message) stanza;
            if (stanza.getFrom() == null || stanza.getTo() == null) {
                return;
            }
            if (stanza.getFrom().equals(stanza.getTo())) {
                return;
            }
            this.packet = stanza;
            LogUtil.i("-MyPacketListener", "收到消息：" + "msg=" + packet.toXML());
            String[] split = message.getFrom().toString().split("@");
            String id = split[0];

            //处理消息错误
            type = message.getType();
            if ("error".equals(type.toString())) {
                LogUtil.e("MyPacketListener", "消息发送失败:error=" + message.getError().toString());
                XmppConnectionUtils.getInstence(mService).sendFail(message);
                return;
            }

            if (message.getExtension("confirmtigase", "com.eyed.tigase.message") != null || message.getExtension("confirmreceived", "com.eyed.tigase.message") != null || message
                    .getExtension
                            ("confirmtigase", "com.eyed.tigase.mesage") != null) {//if the stanza is a service receive confirm message,get it
                LogUtil.i("TAG", "服务器的回执消息id = " + message.getStanzaId());
                delWithDrawMessage(message);
                //如果接受到服务器的回执,就不再处理
                return;
            }
            //confirm the received message to the server
            XmppConnectionUtils.getInstence(mService).sendConfirmMessage(message.getStanzaId());

            //判断好友邀请协议
            if (message.getExtension("invite", "http://eyed.com/protocol/invite") != null) {
                AnalysisMessageExtend.processInviteProtocol(message);
            } else if (null != message.getExtension("eyed", "http://eyed.com/protocol/kickroom")) {//踢人群
                AnalysisRemoveMessageExtend.process(message);
            } else if (null != message.getExtension("eyed", "http://eyed.com/protocol/blackFriend")) {//黑名单
                BlackFriendMessageExtend.process(message);
            } else if (null != message.getExtension("eyed", "http://eyed.com/protocol/joinGroupTip")) {//加入群
                EyedAddGroupTipExtension exten = (EyedAddGroupTipExtension) message.getExtension("eyed", "http://eyed.com/protocol/joinGroupTip");
                dealAddTipProtocal(message, id, "", exten.getChatType(), exten.getJoinType());
            } else if (null != message.getExtension("eyed", "http://eyed.com/protocol/deleteFriend")) {//删除好友
                String user_id = message.getFrom().toString().split("@")[0];
                MyFriendDataDB myFriendDataDB = MyFriendDataDB.getInstance();
                MyFriendData myFriendData = myFriendDataDB.querySingleFriendData(user_id);
                if (myFriendData != null) {
                    myFriendDataDB.updateFriend(user_id, "1");
                } else {
                    ChatPeopleDB chatPeopleDB = ChatPeopleDB.getInstance();
                    ChatPeople near_chat = chatPeopleDB.queryByUserID(user_id, "nearchat");
                    if (near_chat != null) {
                        chatPeopleDB.deleteAllByChatID(user_id, "nearchat");
                    }
                    EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.CANCEL_PAIR));
                }
            } else if (message.getExtension(ShareLocationMessage.NAME, ShareLocationMessage.NAME_SPACE) != null) {  //加入共享
                ShareLocationMessage exten = (ShareLocationMessage) message.getExtension(ShareLocationMessage.NAME, ShareLocationMessage.NAME_SPACE);
                EventBusUtils.sendEvent(new EventBusEvent<ShareLocationMessage>(EventBusUtils.EventCode.REC_CHAT_MAP, exten)); //加入共享
            } else if (message.getExtension(ShareLocationMucExtUser.NAME, ShareLocationMucExtUser.NAME_SPACE) != null) {
                ShareLocationMucExtUser exten = (ShareLocationMucExtUser) message.getExtension(ShareLocationMucExtUser.NAME, ShareLocationMucExtUser.NAME_SPACE);
                EventBusUtils.sendEvent(new EventBusEvent<ShareLocationMucExtUser>(EventBusUtils.EventCode.EXIT_CHAT_MAP, exten)); //退出共享
            } else if (null != message.getExtension("eyed", "http://eyed.com/protocol/changeroominfo")) {//改群名
                EyedChangeRoomInfoExtension extension = (EyedChangeRoomInfoExtension) message.getExtension("eyed", "http://eyed.com/protocol/changeroominfo");
                if (!TextUtils.isEmpty(extension.getType()) && extension.getType().equals("transferRoom")) {
                    AnalysisMessageExtend.processTranferRoom(extension);
                } else {
                    String from = split[1].split("/")[1];
                    if (MyApplication.getInstance().getUserID().equalsIgnoreCase(from)) {
                        return;
                    }
                    ChatPeopleDB.getInstance().updateNameByUserId(extension.getRoomId(), extension.getRoomName(), message.getBody());
                    GroupDB.getInstance().updateRoomName(extension.getRoomName(), extension.getRoomId());
                    ChatMsg msg = new ChatMsg();
                    msg.setMessage(message.getBody());
                    msg.setMsgId("" + System.currentTimeMillis());
                    msg.setMsgType("withdraw");
                    String chatType;
                    if ((message.getBody()).endsWith("更改了群聊名称")) {
                        chatType = "groupchat";
                    } else if (message.getBody().endsWith("更改了圈子名称")) {
                        chatType = "circlechat";
                    } else {
                        chatType = "activitychat";
                    }
                    msg.setChatType(chatType);
                    msg.setmUserID(MyApplication.getInstance().getUserID());
                    msg.setUserID(extension.getRoomId());
                    msg.setTigaseID(extension.getRoomId());
                    msg.setTime(System.currentTimeMillis());
                    MessageChatDB.getInstance().saveSingleData(msg);
                    Intent intent = new Intent("chatPeopleSendMsg");
                    mService.sendBroadcast(intent);
                }
            } else if (null != message.getExtension("eyed", "http://eyed.com/protocol/message#webRtc")) {//通话相关
                StartCallMessage startCallMessage = (StartCallMessage) message.getExtension("eyed", "http://eyed.com/protocol/message#webRtc");
                LogUtil.e("TAG", startCallMessage.toXML());
                sendEventBus(startCallMessage);//消息传送
            } else if (null != message.getExtension("eyed", "http://eyed.com/protocol/message#push")) {//推送消息
                PushExtension pushExtension = (PushExtension) message.getExtension("eyed", "http://eyed.com/protocol/message#push");
                String body = message.getBody();
                initChatData(pushExtension, body);
                initChatMsg(message, pushExtension);
            } else { // 正常的消息
                String param = "";
                String userID = null; //用户id
                long time = 0; //消息发送时间
                String userName = null; //用户名称
                String location = null;
                String msgType = null;
                String mName = null;
                String mID = null;
                String chatType = "";
                String betUserAvatar = "";

                EyedMessage em = (EyedMessage) message.getExtension(EyedMessage.NAME, EyedMessage.NAME_SPACE);
                if (em != null) {
                    userID = em.getId_value();
                    userName = em.getName_value();
                    mID = em.getmID_value();
                    mName = em.getmName_value();
                    msgType = em.getType_value();
                    param = em.getParam_value();
                    if (em.getTime_value().startsWith("2018")) {// 时间为日期格式时取当前时间
                        time = System.currentTimeMillis();
                    } else {
                        time = Long.parseLong(em.getTime_value());
                    }
                    location = em.getDuration_value();
                    betUserAvatar = em.getPersonavatar();
                    chatType = !TextUtils.isEmpty(em.getChatType_value()) ? em.getChatType_value() : type.toString();
                    LogUtil.i("MyPacketListener", "扩展消息：userID=" + userID + ",userName=" + userName + ",mID=" + mID + ",mName=" + mName + ",msgType=" + msgType + ",params=" + param + ",time=" + time);
                } else if (message.getExtension("event", "http://jabber.org/protocol/pubsub#event") != null) {
                    SubscribeMessage subscribeMessage = (SubscribeMessage) message.getExtension("event", "http://jabber.org/protocol/pubsub#event");
                    showSubscribeNotice(subscribeMessage.getTitle(), subscribeMessage.getSummary());
                    LogUtil.e("MyPacketListener", "订阅消息-----------" + subscribeMessage.toString());
                } else if (message.getExtension("withdraw", "http://eyed.com/protocol/withdraw") != null) {
                    EyedWithdraw eyedWithdraw = (EyedWithdraw) message.getExtension("withdraw", "http://eyed.com/protocol/withdraw");
                    if (MessageChatDB.getInstance().messageWithDraw(eyedWithdraw.getMessageid(), eyedWithdraw.getBody())) { //处理消息撤回
                        Intent intent = new Intent("eyed.message.withdraw");
                        intent.putExtra("eyed.messageId", eyedWithdraw.getMessageid());
                        mService.sendBroadcast(intent, XmppConstants.MESSAGE_BROADCAST_PERMISSION);
                        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.MESSAGEFRAGMENT_REFRESH));
                    }
                    return;
                } else {
                    mID = null;
                    mName = null;
                }

                // 缺少userID或发送时间的消息不需要后续处理
                if (userID == null || time == 0) {
                    LogUtil.i("MyPacketListener", "处理聊天消息:获取userID=null或者time=0,或者是自己发的消息,直接返回");
                    return;
                }

                String account = split[1];
                ChatMsg msg = new ChatMsg();
                String saveContent; //存储的消息内容
                String msgContent; //会话列表显示的内容
                //消息处理
                if ("image".contains(msgType)) {
                    saveContent = XmppConstants.SAVE_IMG_PATH + "/" + System.currentTimeMillis() + "." + ImageUtil.getImageTypeFromBase64(message.getBody());
                    if (!MyApplication.getInstance().getUserID().equals(mID)) {
                        FileUtils.saveImageFileByBase64(message.getBody(), saveContent);
                    }
                    msgContent = "[图片]";

                } else if ("video".contains(msgType)) {
                    saveContent = XmppConstants.SAVE_IMG_PATH + "/" + System.currentTimeMillis() + "." + ImageUtil.getImageTypeFromBase64(message.getBody());
                    if (!MyApplication.getInstance().getUserID().equals(mID)) {
                        FileUtils.saveImageFileByBase64(message.getBody(), saveContent);
                    }
                    msgContent = "[视频]";

                } else if ("red_envelope".contains(msgType)) {  //点点猫红包
                    saveContent = message.getBody();
                    String redID = param;
                    LogUtil.e("新消息", "红包ID：redID=" + redID);
                    msgContent = saveContent;

                } else if ("position".contains(msgType)) {
                    saveContent = XmppConstants.SAVE_IMG_PATH + "/" + System.currentTimeMillis() + "." + ImageUtil.getImageTypeFromBase64(message.getBody());
                    if (!MyApplication.getInstance().getUserID().equals(mID)) {
                        FileUtils.saveImageFileByBase64(message.getBody(), saveContent);
                    }
                    msgContent = "[地理位置]";

                } else if ("voice".contains(msgType)) {
                    saveContent = XmppConstants.SAVE_IMG_PATH + "/" + System.currentTimeMillis() + "." + ImageUtil.getImageTypeFromBase64(message.getBody());
                    try {
                        if (!MyApplication.getInstance().getUserID().equals(mID)) {
                            FileBase64.decoderBase64File(message.getBody(), saveContent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    msgContent = "[语音]";
                } else if ("match".contains(msgType)) {  //点点猫配对成功提示
                    msgContent = "[恭喜你配对成功]";
                    saveContent = message.getBody();

                } else if ("sharelocationtip".contains(msgType)) {  //共享位置协议
                    saveContent = message.getBody();
                    msgContent = saveContent;

                } else if ("endsharelocation".contains(msgType)) { //结束共享位置协议
                    saveContent = message.getBody();
                    msgContent = saveContent;

                } else if ("exitsharelocation".contains(msgType)) { //用户退出共享位置组件
                    ShareLocationMucExtUser user = new ShareLocationMucExtUser();
                    user.setPersonavatar_value(betUserAvatar);
                    user.setID_value(id);
                    user.setmID_value(mID);
                    user.setName_value(userName);
                    EventBusUtils.sendEvent(new EventBusEvent<ShareLocationMucExtUser>(EventBusUtils.EventCode.EXIT_CHAT_MAP, user));
                    return;
                } else {
                    msgType = "text";
                    saveContent = message.getBody();
                    msgContent = saveContent;
                }
                if (Message.Type.groupchat.equals(message.getType())) {
                    if (MyApplication.getInstance().getUserID().equals(mID)) {
                        LogUtil.i("MyPacketListener", "自己发送的消息，不需要任何处理");
                        delWithDrawMessage(message);
                        return;
                    }
                    msgContent = mName + ": " + msgContent;
                    GroupDateDB groupDate = GroupDateDB.getInstance();
                    GroupDate date = new GroupDate();
                    date.setGroupID(userID);
                    date.setGroupName(userName);
                    date.setTigaseID(id);
                    date.setTime(time + "");
                    groupDate.saveOrUpdateGroupDate(date);
                    GroupData groupData = new GroupData();
                    groupData.setTigaseID(id);
                    groupData.setGroupID(userID);
                    groupData.setGroupName(userName);
                    groupData.setGroupPhoto(em.getGroupvatar_value());
                    int type = "groupchat".equalsIgnoreCase(chatType) ? 1 : ("activitychat".equalsIgnoreCase(chatType) ? 2 : 3);
                    groupData.setChatType(type);
                    GroupDB.getInstance().saveOrUpdateGroupExcludeGroupType(groupData);
                }
                msg.setUserID(userID);
                msg.setUserName(userName);
                msg.setPersonavatar(betUserAvatar);
                msg.setTigaseID(id);
                msg.setChatType(chatType);
                msg.setmUserID(mID);
                MyFriendDataDB friendDataDB = MyFriendDataDB.getInstance();
                //好友表找好友名称
                if (friendDataDB.isMyFriend(mID)) {
                    MyFriendData myFriendData = friendDataDB.querySingleFriendData(mID);
                    if (myFriendData != null) {
                        String remarkName = myFriendData.getRemarkName();
                        msg.setmUserName(!TextUtils.isEmpty(remarkName) ? remarkName : mName);
                    } else {
                        msg.setmUserName(mName);
                    }
                } else {
                    msg.setmUserName(mName);
                }
                msg.setMessage(saveContent);
                msg.setParams(param);
                msg.setMsgType(msgType);
                msg.setTime(time);
                msg.setMsgId(message.getPacketID());
                msg.setIsComing(0);
                if (!TextUtils.isEmpty(location))
                    if ("voice".equals(msgType)) {
                        msg.setParams(location);
                    } else if ("position".equals(msgType)) {
                        msg.setLocation(location);
                    }
                // 消息储存
                MessageChatDB chatDB = MessageChatDB.getInstance();
                if (chatDB.ifExistMsg(msg.getMsgId())) {
                    return;
                }

                if (!msg.getChatType().equals("map")) {
                    chatDB.saveSingleData(msg);
                    if (!TextUtils.isEmpty(msg.getPersonavatar())) {
                        chatDB.updateUserPhotoMsg(em.getmID_value(), em.getPersonavatar());
                    }
                    if (!TextUtils.isEmpty(msg.getUserName())) {
                        chatDB.updateUserNameMsg(em.getmID_value(), em.getmName_value());
                    }
                }
                int isIncreate = 1;
                //判断APP是否是运行状态
                if (XmppService.isAPPRunning) { // app正在运行
                    if (XmppService.isChatActivityShow) { // 聊天界面在运行
                        if (msg.getUserID().equals(XmppService.currentChater)) { //当前消息是该对象
                            isIncreate = 0;
                            sendMsgBroadCast(msg);
                            LogUtil.d("接收新消息", "APP运行，聊天界面，是该对象");
                        } else {
                            LogUtil.d("接收新消息", "APP运行，聊天界面，不是该对象");
                        }

                    } else { // 聊天界面不显示
                        if (msg.getUserID().equals(XmppService.currentChater)) { //当前消息是该对象
                            sendMsgBroadCast(msg);
                        }
                        LogUtil.d("接收新消息", "APP运行，非聊天界面");
                    }
                } else { // app未运行
                    LogUtil.d("接收新消息", "APP未运行");
                }
                ChatPeopleDB chatPeopleDB = ChatPeopleDB.getInstance();
                ChatPeople chatPeople = chatPeopleDB.queryByUserID(msg.getUserID(), msg.getChatType());
                if (chatPeople != null) {
                    int unread = chatPeople.getUnreadCount() + isIncreate; //增加对应的未读消息条数
                    int hideUnread = 0;
                    if (chatPeople.isNodisturb()) {
                        //免打扰
                        unread = chatPeople.getUnreadCount();
                        hideUnread = isIncreate + chatPeople.getHideUnreadCount();
                        isIncreate = 0;// 免打扰-不显示小圆点
                    }
                    if (isIncreate != 0) {
                        String aTs = (!TextUtils.isEmpty(em.getAt_value())) ? em.getAt_value() : "";
                        msg.setAt(aTs);
                    }
                    chatPeopleDB.updateLatestMsg(msg, msgContent, unread, hideUnread, false);
                    UpdateBadge(null, unread);
                } else {
                    setChatPeopleInfo(msg, isIncreate, msgContent);
                    UpdateBadge(null, isIncreate);
                }
                if (!msg.getChatType().equals("map")) {
                    Intent intent = new Intent("chatPeopleSendMsg");
                    mService.sendBroadcast(intent);
                    if (isIncreate != 0) {
                        if ("addFriends".equals(msg.getChatType())) {  //添加好友
                            showNotice(msg, "addFriends");
                        } else if ("invitedGroup".equals(msg.getChatType()) || "addGroup".equals(msg.getChatType()) || "agreeToJoin".equals(msg.getChatType())) {
                            showNotice(msg, msg.getChatType());
                        } else if ("addFriends".equals(msg.getChatType()) || "agreeFriends".equals(msg.getChatType()) || "like".equals(msg.getChatType()) || "comment".equals(msg.getChatType()) || "favor"
                                .equals
                                        (msg
                                                .getChatType())) {

                        } else {
                            showNotice(msg, msgType);
                        }
                    }
                }
            }
        }
    }

    private void initChatData(PushExtension pushExtension, String body) {
        if (!"delFriends".equals(pushExtension.getChat_Type_Value())
                && !"blockFriends".equals(pushExtension.getChat_Type_Value())
                && !"reBlockFriends".equals(pushExtension.getChat_Type_Value())) {
            if ("favor".equals(pushExtension.getChat_Type_Value())) {
                pushExtension.setChat_Type_Value("circleFriendFavor");
            }
            if ("favorByActivity".equals(pushExtension.getChat_Type_Value()) ||
                    "favorByGroup".equals(pushExtension.getChat_Type_Value())) {
                pushExtension.setChat_Type_Value("favor");
            }
            if ("comment".equals(pushExtension.getChat_Type_Value())) {
                pushExtension.setChat_Type_Value("circleFriendComment");
            }
            if ("commentByGroup".equals(pushExtension.getChat_Type_Value()) ||
                    "commentByActivity".equals(pushExtension.getChat_Type_Value())) {
                pushExtension.setChat_Type_Value("comment");
            }
            switch (pushExtension.getChat_Type_Value()) {
                case "agreeFriends":
                    MessageChatDB.getInstance().saveTextMessage(
                            "http://imagep.media.example/" + pushExtension.getAvatar_avatar_Value(),
                            pushExtension.getUser_Id_Value(), "我通过了你的朋友验证请求，现在我们可以开始聊天了", 0);
                    MyFriendDataDB.getInstance().saveAndUpdateFriendsData(pushExtension.getUser_Id_Value(),
                            pushExtension.getActivityId_Value(), pushExtension.getUser_Name_Value());
                    MyFriendDataDB.getInstance().updateFriend(pushExtension.getUser_Id_Value(), "3");
                    break;
                case "addActivity":
                case "invitedActivity":
                    joinActivity(pushExtension.getActivityId_Value(), pushExtension.getArtName_Value());
                    break;
                case "reqToJoin":
                    joinCircle(pushExtension);
                    break;
                case "reqPush":
                    break;
                case "addGroup":
                case "agreeToJoin":
                    PushUtils.showNotify(mService, "圈子请求", pushExtension.getUser_Name_Value(), body, "addGroup");
                    break;
            }
        }
    }

    private void joinActivity(String tigaseId, String chatName) {
        XmppGroupService.getInstence().joinRoomByInvite(tigaseId);
        GroupData groupData = new GroupData(tigaseId, chatName, null, 1, 2);
        GroupDB.getInstance().saveOrUpdateGroup(groupData);
    }

    private void joinCircle(final PushExtension pushExtension) {
        boolean joinRoomByInvite = XmppGroupService.getInstence().joinRoomByInvite(pushExtension.getGroupId_Value());
        if (joinRoomByInvite) {
            saveJoinedCircleSucTip(pushExtension.getGroupName_Value(), "你加入了圈子", pushExtension.getGroupId_Value(),
                    "circlechat", pushExtension.getGroupImg_Value());
            EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.MESSAGEFRAGMENT_REFRESH));
        }
    }

    private void saveJoinedCircleSucTip(String chatName, String latestMsg, String tigaseId, String chatType, String
            photo) {
        ChatPeopleDB peopleDB = ChatPeopleDB.getInstance();
        ChatPeople chatPeople = new ChatPeople();
        chatPeople.setChatName(chatName);
        chatPeople.setTigaseID(tigaseId);
        chatPeople.setChatType(chatType);
        chatPeople.setUserID(tigaseId);
        chatPeople.setLatestMsg(latestMsg);
        chatPeople.setChatPhoto("http://imageg.media.example/" + photo);
        chatPeople.setUnreadCount(chatPeople.getUnreadCount() + 1);
        chatPeople.setHideUnreadCount(chatPeople.getHideUnreadCount() + 1);
        chatPeople.setMsgTime(System.currentTimeMillis());
        chatPeople.setHasDeleted("0");
        peopleDB.saveOrUpdateSingleInstance(chatPeople, new OnDBResultListener() {
            @Override
            public void onDbResult(Object o) {
            }
        });
    }

    private void initChatMsg(Message message, PushExtension pushExtension) {
        if ("reqToJoin".equalsIgnoreCase(pushExtension.getChat_Type_Value())) {
            return;
        }
        String msgContent = message.getBody();
        ChatMsg msg = new ChatMsg();
        msg.setChatType(pushExtension.getChat_Type_Value());
        msg.setmUserID(pushExtension.getUser_Id_Value());
        if ("invitedActivity".equalsIgnoreCase(pushExtension.getChat_Type_Value())) {
            msg.setmUserName(pushExtension.getArtName_Value());
        } else {
            msg.setmUserName(pushExtension.getUser_Name_Value());
        }
        msg.setUserID(pushExtension.getUser_Id_Value());
        msg.setUserName(pushExtension.getUser_Name_Value());
        msg.setTigaseID(pushExtension.getUser_Id_Value());
        msg.setMessage(message.getBody());
        msg.setParams("");
        msg.setMsgType(pushExtension.getChat_Type_Value());
        msg.setTime(System.currentTimeMillis());
        msg.setMsgId(message.getPacketID());
        msg.setIsComing(0);
        boolean isMyFriendCircleRequest = false;
        String path = "http://imagep.media.example/" + pushExtension.getAvatar_avatar_Value();
        msg.setPersonavatar(path);
        switch (pushExtension.getChat_Type_Value()) {
            case "addFriends":
                isMyFriendCircleRequest = saveFriendRequest(msg.getUserID(), message.getBody(), msg.getUserName(), msg.getPersonavatar());
                msg.setUserName(msg.getUserName());
                msg.setmUserName("新的朋友");
                msg.setUserID("新的朋友");
                break;
            case "agreeFriends":
                break;
            case "invitedGroup":
                String group_photo_path = "http://imagep.media.example/" + pushExtension.getGroupImg_Value();
                msg.setPersonavatar(group_photo_path);
            case "addGroup":
            case "agreeToJoin":
            case "reqPush":
                msg.setUserName(msg.getUserName());
                msg.setmUserName("圈子请求");
                msg.setUserID("圈子请求");
                msg.setmUserID(pushExtension.getGroupName_Value());
                saveCircleRequest(pushExtension, msgContent);
                break;
            case "addActivity":
                break;
            case "invitedActivity":
                pushExtension.setChat_Type_Value("activitychat");
                msg.setUserID(pushExtension.getActivityId_Value());
                msg.setTigaseID(pushExtension.getActivityId_Value());
                msg.setUserName(pushExtension.getArtName_Value());
                msg.setPersonavatar("http://imagep.media.example/" + pushExtension.getArtImage_Value());
                msg.setChatType(pushExtension.getChat_Type_Value());
                break;
            case "like": //关注我的
                setShowTitle(msg, "关注我的");
                saveFansMessage(pushExtension, 1);
                break;
            case "favor": //点赞我的
                setShowTitle(msg, "点赞我的");
                saveFansMessage(pushExtension, 0);
                break;
            case "comment": //评论我的
                setShowTitle(msg, "评论我的");
                saveFansMessage(pushExtension, 2);
                break;
            case "circleFriendFavor":  //朋友圈点赞
                setShowTitle(msg, "朋友圈点赞");
                saveFansMessage(pushExtension, 4);
                EventBusUtils.sendEvent(new EventBusEvent<ChatMsg>(EventBusUtils.EventCode.RECIVE_LIKE_FRIEND_CIRCLE, msg));
                break;
            case "circleFriendComment":    //朋友圈评论
                setShowTitle(msg, "朋友圈评论");
                saveFansMessage(pushExtension, 5);
                EventBusUtils.sendEvent(new EventBusEvent<ChatMsg>(EventBusUtils.EventCode.RECIVE_COMMENT_FRIEND_CIRCLE, msg));
                break;
            case "payMent":  //点点猫支付
                String title = "点点猫支付";
                setShowTitle(msg, title);
                break;
            case "pointCat": //点点猫团队
                String title1 = "点点猫团队";
                setShowTitle(msg, title1);
                MessageChatDB.getInstance().saveSingleData(msg);
                break;
            case "delFriends":
            case "blockFriends":
            case "reBlockFriends":

                break;
            case "disGroup": //群被解散
            case "disActivity": //活动被解散
                msg.setUserID(pushExtension.getGroupId_Value());
                delCircleOrAction(pushExtension.getGroupId_Value(),
                        pushExtension.getUser_Name_Value(), msgContent, pushExtension.getChat_Type_Value());
                break;
        }
        if (msgContent != null && !"rejectFriends".equals(pushExtension.getChat_Type_Value())) {
            LogUtil.i("MyPacketListener", "savemsg " + msg.toString());
            saveLatestMsg(msg, msgContent, isMyFriendCircleRequest);
        }
    }

    private void delCircleOrAction(String tigaseId, String chatName, String msgContent, String msgType) {
        ChatMsg chatMsg = new ChatMsg();
        MessageChatDB messageChatDB = MessageChatDB.getInstance();
        if (!TextUtils.isEmpty(chatName)) {
            chatMsg.setUserName(chatName);
        }
        chatMsg.setMessage(msgContent);
        chatMsg.setMsgType("withdraw");
        String chatType = "disGroup".equalsIgnoreCase(msgType) ? "circlechat" : "activitychat";
        chatMsg.setChatType(chatType);
        chatMsg.setmUserID(MyApplication.getInstance().getUserID());
        chatMsg.setUserID(tigaseId);
        chatMsg.setTigaseID(tigaseId);
        chatMsg.setTime(System.currentTimeMillis());
        if (messageChatDB.ifExistMsg(chatMsg.getMsgId())) {
            return;
        }
        messageChatDB.saveSingleData(chatMsg);
        chatMsg.setMsgId(tigaseId);
        ChatPeopleDB peopleDB = ChatPeopleDB.getInstance();
        ChatPeople chatPeople = peopleDB.queryByUserID(chatMsg.getUserID(), chatMsg.getChatType());
        if (chatPeople != null) {
            if ("disGroup".equalsIgnoreCase(msgType)) {
                EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.DISSOLVE_GROUP, tigaseId));
            } else {
                EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.ACTION_DIS_SUCCESSFUL));
            }
            sendMsgBroadCast(chatMsg);
        }
    }

    private void sendEventBus(StartCallMessage message) {
        if ("call".equals(message.getChat_Type_Value())) { //视频通话申请
            EventBusEvent<StartCallMessage> event_call = new EventBusEvent<StartCallMessage>(EventBusUtils.EventCode.ANSWER_CALL, message);
            EventBusUtils.sendEvent(event_call);
        } else if ("on".equals(message.getChat_Type_Value())) { //通话开始
            EventBusEvent<StartCallMessage> event_on = new EventBusEvent<StartCallMessage>(EventBusUtils.EventCode.ANSWER_ON, message);
            EventBusUtils.sendEvent(event_on);
        } else if ("off".equals(message.getChat_Type_Value())) { //对方挂断
            EventBusEvent<StartCallMessage> event_off = new EventBusEvent<>(EventBusUtils.EventCode.REJECT_OFF);
            EventBusUtils.sendEvent(event_off);
        } else if ("offer".equals(message.getChat_Type_Value())) { //对方发送offer
            EventBusEvent<StartCallMessage> event_offer = new EventBusEvent<StartCallMessage>(EventBusUtils.EventCode.RECE_OFFER, message);
            EventBusUtils.sendEvent(event_offer);
        } else if ("answer".equals(message.getChat_Type_Value())) { //接收answer
            EventBusEvent<StartCallMessage> event_answer = new EventBusEvent<StartCallMessage>(EventBusUtils.EventCode.RECE_ANSWER, message);
            EventBusUtils.sendEvent(event_answer);
        } else if ("candidate".equals(message.getChat_Type_Value())) { //接收candidate
            EventBusEvent<StartCallMessage> event_candidate = new EventBusEvent<StartCallMessage>(EventBusUtils.EventCode.RECE_CANDIDATE, message);
            EventBusUtils.sendEvent(event_candidate);
        }
    }

    private void setShowTitle(ChatMsg msg, String title) {
        msg.setUserName(title);
        msg.setmUserName(title);
        msg.setUserID(title);
    }

    private void saveLatestMsg(ChatMsg msg, String msgContent, boolean isMyFriendCircleRequest) {
        int update_unread = 1;
        boolean updateUnRead = true;
        if (msgContent == null || ("".equals(msgContent))) {
            msgContent = " ";
        }
        if ("agreeToJoin".equalsIgnoreCase(msg.getChatType())) {
            msg.setChatType("addGroup");
        }
        ChatPeopleDB chatPeopleDB = ChatPeopleDB.getInstance();
        ChatPeople chatPeople;
        //圈子请求只按userID查询
        if ("reqPush".equalsIgnoreCase(msg.getChatType()) || "addGroup".equalsIgnoreCase(msg.getChatType()) || "invitedGroup".equalsIgnoreCase(msg.getChatType())) {
            chatPeople = chatPeopleDB.queryByUserID(msg.getUserID());
        } else {
            chatPeople = chatPeopleDB.queryByUserID(msg.getUserID(), msg.getChatType());
        }
        if (chatPeople != null) {
            int unread;
            if (isMyFriendCircleRequest && 0 != chatPeople.getUnreadCount()) {
                //申请重复请求
                unread = chatPeople.getUnreadCount();
            } else {
                unread = chatPeople.getUnreadCount() + update_unread; //增加对应的未读消息条数
            }
            if ("invitedGroup".equals(msg.getChatType())) {
                msgContent = msg.getUserName() + "邀请你加入" + msg.getmUserID() + "圈子";
            } else if ("addGroup".equals(msg.getChatType())) {
                msgContent = msg.getUserName() + "请求加入" + msg.getmUserID() + "圈子";
            } else if ("reqPush".equalsIgnoreCase(msg.getChatType())) {
                msgContent = msg.getUserName() + msgContent;
            }
            chatPeopleDB.updateLatestMsg(msg, msgContent, unread,0,updateUnRead);
            UpdateBadge(null, unread);
        } else {
            setChatPeopleInfo(msg, update_unread, msgContent);
            UpdateBadge(null, update_unread);
        }
        if (!msg.getChatType().equals("map")) {
            Intent intent = new Intent("chatPeopleSendMsg");
            mService.sendBroadcast(intent);
            if (update_unread != 0) {
                if ("addFriends".equals(msg.getChatType())) {  //添加好友
                    showNotice(msg, "addFriends");
                } else if ("invitedGroup".equals(msg.getChatType()) || "addGroup".equals(msg.getChatType()) || msg.getChatType().equals("agreeToJoin")) {
                    showNotice(msg, msg.getChatType());
                } else if ("agreeFriends".equals(msg.getChatType()) || "like".equals(msg.getChatType()) || "comment".equals(msg.getChatType()) ||
                        "favor".equals(msg.getChatType())
                        || "circleFriendComment".equals(msg.getChatType()) || "circleFriendFavor".equals(msg.getChatType())) {

                } else {
                    showNotice(msg, "text");
                }
            }
        }
    }

    private boolean saveFriendRequest(String tigaseId, String body, String chatName, String chatPhoto) {
        boolean isRequested = false;
        NewFriendDataDB db = NewFriendDataDB.getInstance();
        List<NewFriendDbData> newFriendDbData = db.queryBuUserId(tigaseId);
        if (newFriendDbData != null && newFriendDbData.size() > 0) {
            isRequested = true;
            NewFriendDbData oldNewFriend = newFriendDbData.get(0);
            if ("0".equalsIgnoreCase(oldNewFriend.getStatus())) {
                oldNewFriend.setMessage(body);
                db.updateByUserId(oldNewFriend);
            } else {
                saveNewFriendToDb(tigaseId, body, chatName, chatPhoto, db);
            }
        } else {
            saveNewFriendToDb(tigaseId, body, chatName, chatPhoto, db);
        }
        return isRequested;
    }

    private void saveNewFriendToDb(String tigaseId, String body, String chatName, String chatPhoto, NewFriendDataDB db) {
        NewFriendDbData friendDbData = new NewFriendDbData();
        friendDbData.setCreateTime(System.currentTimeMillis() + "");
        friendDbData.setFriendid(tigaseId);
        friendDbData.setMessage(body);
        friendDbData.setMessageType("1");
        friendDbData.setNickName(chatName);
        friendDbData.setPhoto(chatPhoto);
        friendDbData.setStatus("0");
        db.saveNewFriendRequestData(friendDbData);
    }

    private void saveFansMessage(PushExtension pushExtension, int type) {
        MyFansDB db = MyFansDB.getInstance();
        MyFansMessage myFansMessage = new MyFansMessage();
        myFansMessage.type = type + "";
        myFansMessage.userID = pushExtension.getUser_Id_Value();
        myFansMessage.userName = pushExtension.getUser_Name_Value();
        myFansMessage.time = System.currentTimeMillis() + "";
        myFansMessage.comimgtype = pushExtension.getComimgtype_Value();
        myFansMessage.comimg = pushExtension.getComimg_value();
        myFansMessage.comment = pushExtension.getComment_Value();
        myFansMessage.compathy = pushExtension.getCompathy_Value();
        myFansMessage.commentId = pushExtension.getCommentId_Value();
        myFansMessage.personAvatar = pushExtension.getPersonAvatar_Value();
        myFansMessage.comtype = pushExtension.getComtype_Value();
        myFansMessage.compath = pushExtension.getCompathy_Value();
        myFansMessage.avatar = "http://imagep.media.example/" + pushExtension.getAvatar_avatar_Value();
        //存自己的粉丝消息
        db.saveMyFansMessageData(myFansMessage, myFansMessage.type);

    }

    private void saveCircleRequest(PushExtension pushExtension, String msgContent) {
        CircleRequestDB circleRequestDB = CircleRequestDB.getInstance();
        if ("agreeToJoin".equalsIgnoreCase(pushExtension.getChat_Type_Value())) {
            pushExtension.setChat_Type_Value("addGroup");
        }
        CircleMsg circleMsg = new CircleMsg();
        circleMsg.userID = pushExtension.getUser_Id_Value();
        circleMsg.userName = pushExtension.getUser_Name_Value();
        circleMsg.avatar = "http://imagep.media.example/" + pushExtension.getAvatar_avatar_Value();
        circleMsg.groupId = pushExtension.getGroupId_Value();
        circleMsg.groupname = pushExtension.getGroupName_Value();
        circleMsg.chatType = pushExtension.getChat_Type_Value();
        circleMsg.content = msgContent;
        circleMsg.groupImg = "http://imageg.media.example/" + pushExtension.getGroupImg_Value();
        circleMsg.status = "0";
        circleRequestDB.saveNewFriendRequestData(circleMsg);
    }

    /**
     * 处理加圈子协议
     */
    private void dealAddTipProtocal(Message message, String toId, String chatName, String chattype, String jointype) {
        String msg;
        String[] namespace = message.getFrom().toString().split("/");
        String tigaseId = namespace[1];
        if (MyApplication.getInstance().getUserID().equalsIgnoreCase(tigaseId)) {
            if ("0".equalsIgnoreCase(jointype)) {
                msg = "你加入了";
                String type = "groupchat".equalsIgnoreCase(chattype) ? "群聊" : "circlechat".equalsIgnoreCase(chattype) ? "圈子" : "活动";
                msg += type;
            } else {
                msg = message.getBody();
            }
        } else {
            msg = message.getBody();
        }
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setMsgId(message.getStanzaId());
        if (!TextUtils.isEmpty(chatName)) {
            chatMsg.setUserName(chatName);
        }

        chatMsg.setMessage(msg);
        chatMsg.setMsgType("withdraw");
        chatMsg.setChatType(chattype);
        chatMsg.setmUserID(MyApplication.getInstance().getUserID());
        chatMsg.setUserID(toId);
        chatMsg.setTigaseID(toId);
        chatMsg.setTime(System.currentTimeMillis());
        // 消息储存
        if (db.ifExistMsg(chatMsg.getMsgId())) {
            return;
        }
        db.saveSingleData(chatMsg);
        String chatPeopleId = "123";
        chatMsg.setMsgId(chatPeopleId);
        ChatPeopleDB peopleDB = ChatPeopleDB.getInstance();
        ChatPeople chatPeople = peopleDB.queryByUserID(chatMsg.getUserID(), chatMsg.getChatType());
        if (chatPeople != null) {
            setChatPeopleInfo(chatMsg, chatPeople.getUnreadCount(), msg);
            sendMsgBroadCast(chatMsg);
        }
    }

    /**
     * 收到服务器回执后更新消息发送状态
     */
    private void delWithDrawMessage(Message message) {
        MessageChatDB.getInstance().updateMsgSendStatus(message.getPacketID(), 0);
        Intent intent = new Intent("eyed.confirmMessageReceiver");
        intent.putExtra("eyed.messageId", message.getPacketID());
        mService.sendBroadcast(intent, XmppConstants.MESSAGE_BROADCAST_PERMISSION);
    }

    private void sendMsgBroadCast(ChatMsg msg) {
        Intent intent = new Intent("newMessageReceiver");
        intent.putExtra(Constants.USER_ID,msg.getUserID());
        intent.putExtra("chatType", msg.getChatType());
        intent.putExtra("tigaseID", msg.getTigaseID());
        Bundle bundle = new Bundle();
        bundle.putSerializable("message", msg);
        intent.putExtras(bundle);
        mService.sendBroadcast(intent, XmppConstants.MESSAGE_BROADCAST_PERMISSION);
    }

    /**
     * 显示通知
     */
    @SuppressLint("NewApi")
    @TargetApi(16)
    public void showNotice(ChatMsg msg, String msgType) {
        ChatObjectDB db = ChatObjectDB.getInstance();
        ChatObject chatObject = db.query(msg.getUserID(), msg.getChatType());
        String msgtype;
        String message = "";
        Bitmap headerImg = null;
        //获取头像
        if (chatObject != null && chatObject.getChatPhoto() != null) {
            try {
                headerImg = GlideApp.with(mService).asBitmap().load(chatObject.getChatPhoto()).centerCrop().into(120, 120).get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        if ("image".equals(msgType)) {
            msgtype = "[图片]";
        } else if ("video".equals(msgType)) {
            msgtype = "[视频]";
        } else if ("red_envelope".equals(msgType)) {  //点点猫红包
            msgtype = "[点点猫红包]" + msg.getMessage();
        } else if ("position".equals(msgType)) {
            msgtype = "[地理位置]";
        } else if ("voice".equals(msgType)) {
            msgtype = "[语音]";
        } else {
            msgtype = msg.getMessage();
        }
        if ("groupchat".equals(msg.getChatType())) {
            msgtype = msg.getmUserName() + ":" + msgtype;
        }
        message = msgtype;
        if (headerImg == null) {
            headerImg = BitmapFactory.decodeResource(mService.getResources(), R.mipmap.ic_launcher);
        }
        Notification.Builder builder = new Notification.Builder(mService);
        builder.setContentTitle(msg.getUserName());
        builder.setContentText(message);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setLargeIcon(headerImg);
        builder.setTicker(message);  //提示信息
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setWhen(System.currentTimeMillis());
        if (MyApplication.isMainActivityExist) {
            Intent intent;
            if (!msgType.equals("addGroup") && !msgType.equals("invitedGroup") && !msgType.equals("agreeToJoin")) {
                if (msgType.equals("addFriends")) {
                    intent = new Intent(mService, NewFriendsRequestActivity.class);

                } else if (msgType.equals("favor") ||//点赞我的
                        msgType.equals("comment") ||//评论我的
                        msgType.equals("circleFriendFavor") ||//朋友圈点赞
                        msgType.equals("circleFriendComment")) {//朋友圈评论
                    return;
                } else {
                    intent = new Intent(mService, MessageChatActivity.class);
                    intent.putExtra(Constants.USER_ID,msg.getUserID());
                    intent.putExtra("chatType", msg.getChatType());
                    intent.putExtra("tigaseID", msg.getTigaseID());
                    intent.putExtra("nick_name", msg.getmUserName());
                }

            } else {
                intent = new Intent(mService, NewCircleRequestActivity.class);
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(mService, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(pendingIntent);
            Notification notification = builder.build();
            ChatPeopleDB chatPeopleDB = ChatPeopleDB.getInstance();
            int count = chatPeopleDB.queryAllUnreadCounts();
            UpdateBadge(notification, count);
            mNotificationManager.notify(XmppConstants.NOTIFY_ID, notification);

        } else {
            Intent intent = new Intent(mService, SplashActivity.class);
            intent.putExtra("isMessage", true);
        }
    }

    /**
     * 显示通知
     */
    private void showSubscribeNotice(String title, String summary) {
        Notification.Builder builder = new Notification.Builder(mService);
        builder.setContentTitle(title);
        builder.setContentText(summary.trim());
        builder.setTicker(summary.trim());
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setAutoCancel(true);   // 打开并删除
        builder.setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        mNotificationManager.notify(XmppConstants.NOTIFY_ID, notification);
    }

    private void setChatPeopleInfo(ChatMsg msg, int unreadCount, String msgContent) {
        String chat_type = msg.getChatType();

        if ("agreeFriends".equals(msg.getChatType())) {
            chat_type = "chat";
        } else if (Message.Type.groupchat == type) {
            GroupData chatDataDB = GroupDB.getInstance().getGroupData(msg.getTigaseID());
            if (chatDataDB == null) return;
            int dbType = chatDataDB.getChatType();
            if (dbType == 3) {
                chat_type = "circlechat";
            } else if (dbType == 2) {
                chat_type = "activitychat";
            } else {
                chat_type = "groupchat";
            }
        }
        ChatPeopleDB peopleDB = ChatPeopleDB.getInstance();
        ChatPeople chatPeople = peopleDB.queryByUserID(msg.getUserID(), chat_type);
        if (chatPeople == null) {
            if ("disGroup".equals(chat_type) || "disActivity".equals(chat_type)) {
                //找不到对应的群或者群删除了
                return;
            }
            chatPeople = new ChatPeople();
            chatPeople.setTigaseID(msg.getTigaseID());
            chatPeople.setUserID(msg.getUserID());
            chatPeople.setChatType(chat_type);
            if ("invitedGroup".equalsIgnoreCase(msg.getChatType()) || "addGroup".equalsIgnoreCase(msg.getChatType()) || "agreeToJoin".equalsIgnoreCase(msg.getChatType())
                    || "reqPush".equalsIgnoreCase(msg.getChatType()) || "addFriends".equalsIgnoreCase(msg.getChatType())) {
                //圈子申请
                chatPeople.setChatName(msg.getmUserName());
            } else {
                chatPeople.setChatName(msg.getUserName());
            }
            chatPeople.setChatPhoto(msg.getPersonavatar());
            FileUtils.saveFile(System.currentTimeMillis() + ":" + packet.toXML().toString());
        }
        if ("addFriends".equals(msg.getChatType())) {
            chatPeople.setLatestMsg(msg.getUserName());
        } else if ("invitedGroup".equals(msg.getChatType())) {
            String curLastMsg = msg.getUserName() + "邀请你加入" + msg.getmUserID() + "圈子";
            chatPeople.setLatestMsg(curLastMsg);
        } else if ("addGroup".equals(msg.getChatType())) {
            String curLastMsg = msg.getUserName() + "请求加入" + msg.getmUserID() + "圈子";
            chatPeople.setLatestMsg(curLastMsg);
        } else if ("agreeToJoin".equals(msg.getChatType())) {
            chatPeople.setLatestMsg(msgContent);
        } else if ("reqPush".equalsIgnoreCase(msg.getChatType())) {
            chatPeople.setLatestMsg(msgContent);
        } else {
            chatPeople.setLatestMsg(msgContent);
        }

        String msgChatType = msg.getChatType();
        //点赞，关注，评论被记录未读数
        if ("comment".equals(msgChatType) || "favor".equals(msgChatType) || "like".equals(msgChatType)) {
            chatPeople.setUnreadCount(0);
            chatPeople.setHideUnreadCount(1);
        }
        chatPeople.setMsgTime(msg.getTime());
        chatPeople.setUnreadCount(unreadCount);
        peopleDB.saveOrUpdateSingleInstance(chatPeople, null);
        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.MESSAGEFRAGMENT_REFRESH));
    }

    /**
     * 更新桌面角标
     */
    private void UpdateBadge(Notification notification, int totalMsg) {
        // The icon counts every unread message; callers hand in only their conversation's.
        int count = Math.max(0, Math.min(ChatPeopleDB.getInstance().queryAllUnreadCounts(), 99));
        String packageName = Build.MANUFACTURER;
        if (!packageName.equalsIgnoreCase("Xiaomi") && notification == null) { // 小米以外
            ShortcutBadger.applyCount(mService, count);
        } else if (packageName.equalsIgnoreCase("Xiaomi") && notification != null) {//小米
            ShortcutBadger.applyNotification(mService, notification, count);
        }
    }

}
