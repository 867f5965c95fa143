/*
 * Holds the message-type keys that tag push and chat messages, and helpers that act on them.
 * savePointCatMessage stores an incoming text ChatMsg in MessageChatDB. sendMessage wraps the
 * sender details in a PushExtension and sends the data through XmppConnectionUtils. showNotify
 * posts a status-bar notification, always with ID 2, so each new one replaces the last. Only
 * ADD_GROUP and ADD_FRIENDS notifications open an activity when tapped. Message IDs combine the
 * current user ID and the millisecond time, e.g. "u1_1234".
 */
package com.lannotor.eyed.version3.view.message.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.TaskStackBuilder;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.message.NewFriendsRequestActivity;
import com.lannotor.eyed.home.message.activity.NewCircleRequestActivity;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.service.XmppConnectionUtils;

public class PushUtils {
    public static final String ADD_FRIENDS = "addFriends";// 添加好友请求
    public static final String AGREE_FRIENDS = "agreeFriends";// 同意好友请求
    public static final String REJECT_FRIENDS = "rejectFriends";// 拒绝好友请求
    public static final String ADD_GROUP = "addGroup";// 添加圈子请求
    public static final String CIRCLE_REQ_TO_JOIN = "reqToJoin";// 申请加入圈子
    public static final String LIKE = "like";// 点赞
    public static final String COMMENT = "comment";// 评论
    public static final String ATTENTION = "attentionMessage";// 服务通知消息
    public static final String INVITED_ACTIVITY = "invitedActivity";// 新交易活动通知
    public static final String ADD_ACTIVITY = "addActivity";// 加入活动成功通知
    public static final String DEL_ACTIVITY = "disActivity";// 取消活动成功通知
    public static final String PAY_MENT = "payMent";// 别人支付成功通知
    public static final String CIRCLE_FRIEND_COMMENT = "circleFriendComment";//圈子好友评论通知
    public static final String CIRCLE_FRIEND_FAVOR = "circleFriendFavor";//圈子好友点赞通知
    public static final String DEL_CIRCLE = "disGroup";//解散圈子通知
    public static final String INVITED_GROUP = "invitedGroup";
    public static final String CHAT_TYPE_CIRCLE = "circlechat";//圈子聊天
    public static final String FAVOR_BY_ACTIVITY = "favorByActivity";// 活动点赞
    public static final String FAVOR_BY_GROUP = "favorByGroup";// 圈子点赞
    public static final String COMMENT_BY_ACTIVITY = "commentByActivity";// 活动评论
    public static final String COMMENT_BY_CROUP = "commentByGroup";// 圈子评论
    public static final String FAVOR = "favor";//点赞私 通知
    public static final String POINT_CAT = "pointCat";//看点之窗
    public static final String CIRCLE_REQPUSH = "reqPush";//圈子推送消息
    public static final String CIRCLE_AGGRE_TO_JOIN = "agreeToJoin";//圈子通过加入消息
    public static final String HOT_PONIT = "HotPoint";//看点数据
    /**
     * 保存资讯消息
     *
     * @param tigaseID
     * @param userName
     * @param msg
     * @param chatType
     */
    public static void savePointCatMessage(String tigaseID, String userName, String msg, String chatType) {
        // One timestamp is used for both the message time and its ID, so the two always agree.
        long currentTime = System.currentTimeMillis();
        String msgId = MyApplication.getInstance().getUserID() + "_" + currentTime;
        MessageChatDB messageChatDB = MessageChatDB.getInstance();
        ChatMsg pointInfo = new ChatMsg();
        // The given tigaseID fills both the user ID and tigase ID fields, while the current user's
        // ID and name come from MyApplication.
        pointInfo.setUserID(tigaseID);
        pointInfo.setTigaseID(tigaseID);
        pointInfo.setUserName(userName);
        pointInfo.setmUserID(MyApplication.getInstance().getUserID());
        pointInfo.setmUserName(MyApplication.getInstance().getUserName());
        pointInfo.setChatType(chatType);
        pointInfo.setMsgType("text");
        pointInfo.setMessage(msg);
        // The same text is stored as both the message and its params. The message is saved with
        // isComing set to 1 and sendStatus 0.
        pointInfo.setParams(msg);
        pointInfo.setIsComing(1);
        pointInfo.setTime(currentTime);
        pointInfo.setSendStatus(0);
        pointInfo.setMsgId(msgId);
        messageChatDB.saveSingleData(pointInfo);

    }


    //发送消息
    public static void sendMessage(Context context, String toId, String data, String userId, String userName, String avatar, String type) {
        // The chat type, user ID, avatar and user name travel in the PushExtension beside the data
        // payload sent to toId.
        PushExtension pushExtension = new PushExtension();
        pushExtension.setChat_Type_Value(type);
        pushExtension.setUser_Id_Value(userId);
        pushExtension.setAvatar_avatar_Value(avatar);
        pushExtension.setUser_Name_Value(userName);
        XmppConnectionUtils.getInstence(context).sendMessage(
                toId, data, pushExtension, generateMsgId(System.currentTimeMillis()));
    }

    /**
     * Uses the same userID_millis format that savePointCatMessage builds inline; two calls in the
     * same millisecond by the same user produce equal IDs.
     */
    private static String generateMsgId(long time) {
        return MyApplication.getInstance().getUserID() + "_" + time;
    }

    //通知消息
    public static void showNotify(Context context, String ticker, String title, String text, String action) {
        // 获取通知管理器
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 构建Notification对象
        Notification.Builder builder=new Notification.Builder(context);
        // 设置通知在状态栏显示的文本信息
        builder.setTicker(ticker);
        // 设置通知的小图标
        builder.setSmallIcon(R.drawable.mine_icon_activity);
        // 设置通知的标题
        builder.setContentTitle(title);
        // 设置通知的内容
        builder.setContentText(text);
        // 点击通知后自动清除
        builder.setAutoCancel(true);
        // Only ADD_GROUP and ADD_FRIENDS map to a target activity. For any other action, intent
        // stays null and no content intent is set.
        Intent intent = null;
        if (PushUtils.ADD_GROUP.equals(action)) {
            intent = new Intent(context, NewCircleRequestActivity.class);
        } else if (PushUtils.ADD_FRIENDS.equals(action)) {
            intent = new Intent(context, NewFriendsRequestActivity.class);
        }
        if (intent != null) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // NewFriendsRequestActivity is used as the parent stack for both targets, so pressing
            // back from the circle request screen follows that activity's declared parents.
            stackBuilder.addParentStack(NewFriendsRequestActivity.class);
            stackBuilder.addNextIntent(intent);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot and replaces
            // its extras, so only the latest target is kept.
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(
                    0, PendingIntent.FLAG_UPDATE_CURRENT);
            // 为Notification对象设置通知内容的intent
            builder.setContentIntent(pendingIntent);
        }
        // 设置通知对象的标识ID
        nm.notify(2, builder.build());
    }
}
