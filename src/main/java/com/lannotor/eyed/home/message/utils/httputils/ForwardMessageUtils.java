/*
 * Sends outgoing chat messages (text, images, video) to a ChatPeople target. Each send first goes
 * through showSendMsg, which checks the relationship with ifMyFirend, stores a local ChatMsg and
 * refreshes the conversation preview; the send goes on to the network only when that check returns
 * "0". sendImg and sendVideo upload a local file first and pass the returned URL on to
 * sendMessageToTigase, while the Friend variants pass a ready param string straight through.
 * sendMessageToTigase builds an EyedMessage on a new thread and hands it to the
 * XmppConnectionUtils given to setConfig, so setConfig must be called before any send reaches that
 * step. Every message id joins the current user id and the send timestamp, which links the local
 * record, the outgoing packet and later status updates.
 */
package com.lannotor.eyed.home.message.utils.httputils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.GroupDB;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.db.MyFriendDataDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.entity.GroupData;
import com.lannotor.eyed.home.message.entity.MyFriendData;
import com.lannotor.eyed.home.message.packetExtension.EyedMessage;
import com.lannotor.eyed.home.message.service.XmppConnectionUtils;
import com.lannotor.eyed.home.message.utils.XmppConstants;

import java.io.File;

public class ForwardMessageUtils {

    /**
     * Connection used for sending packets and for sendImg uploads; it stays null until setConfig
     * is called.
     */
    private XmppConnectionUtils config;

    /**
     * Read only by getDuration, which sends it as the duration of voice messages.
     */
    private int recordTime = 2;

    /**
     * Stored as the location of position messages and sent as their duration value.
     */
    private String latLong = "";
    /**
     * sendMessageToTigase copies this into every outgoing EyedMessage. The value stays until setAt
     * is called again, so it also applies to later sends.
     */
    private String at;
    public void setConfig(XmppConnectionUtils config) {
        this.config =config;
    }

    public void setAt(String at) {
        this.at = at;
    }

    public String getAt() {
        return at;
    }

    /**
     * The text is passed as both content and param, so the local record keeps it in message and
     * params, and the packet carries it as both body and param.
     */
    public void sendText(String message , ChatPeople peoples){
        long timeNow =System.currentTimeMillis();
        String msgType = "text";
        // Any status other than "0" means the record has already been saved with sendStatus 2, and
        // nothing goes out.
        String status = showSendMsg(message, message,msgType, timeNow,peoples);
        if(!"0".equalsIgnoreCase(status)){
            return;
        }
        sendMessageToTigase(timeNow, message, message, msgType,peoples);
    }

    /**
     * Nothing is uploaded here. The local record shows imgPath, while the packet carries a base64
     * thumbnail (size argument 100) as its body and messageString as its param.
     */
    public void sendFriendImg(final String imgPath, final String messageString,ChatPeople peoples) {
        final long timeNow = System.currentTimeMillis();
        final Bitmap thumbBitMap = ImageUtil.createImageThumbnail(imgPath, 100);
        final String thumbBase64Str = ImageUtil.getBase64StringFromBitmap(thumbBitMap);
        final String msgType = "image";
        final String status = showSendMsg(imgPath, messageString,
                msgType, timeNow, peoples);
        if (!"0".equalsIgnoreCase(status)) {
            return;
        }
        sendMessageToTigase(timeNow, thumbBase64Str, messageString, msgType, peoples);
    }


    /**
     * Saves the message locally, uploads the file through config, and sends the packet only after
     * the upload returns a URL.
     */
    public void sendImg(final String filePath,ChatPeople peoples) {
        if (TextUtils.isEmpty(filePath)) {
            LogUtil.w("MessageChatActivity", "选择的图片地址为null");
            return;
        }
        try {
            final long timeNow = System.currentTimeMillis();
            Bitmap bitmap = ImageUtil.createImageThumbnail(filePath, 100);
            if(!TextUtils.isEmpty(filePath) && bitmap != null){
                // The thumbnail is rotated around its center by the degree read from the file, so
                // the width/height test below sees the rotated shape. For example, a 100x60
                // thumbnail rotated by 90 degrees becomes 60x100 and is tagged "v".
                int degree = ImageUtil.readPictureDegree(filePath);
                if(degree != 0 && bitmap != null){
                    Matrix m = new Matrix();
                    m.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);

                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                }
            }

            final String thumbBase64Str = ImageUtil.getBase64StringFromBitmap(bitmap);
            // Wider than tall gives "h"; taller or square gives "v".
            final String imageType = bitmap.getWidth() > bitmap.getHeight() ? "h" : "v";
            final String msgType = "image";
            // showSendMsg stores a null param as "", so the local record has empty params until
            // the upload finishes.
            final String status = showSendMsg(filePath, null, msgType, timeNow, peoples);
            if (!"0".equalsIgnoreCase(status)) {
                return;
            }
            config.sendMessageWithFile(new File(filePath), imageType, false, new XmppConnectionUtils.OnUploadResultListener() {
                @Override
                public void onUploadResult(boolean uploadResult, Object result, String errorMsg) {
                    // A failed result is only logged here; the record is marked with status 2 in
                    // onError.
                    if (!uploadResult) {
                        LogUtil.e("MessageChatActivity", "图片发送错误：error=" + errorMsg);
                        return;
                    }
                    String httpUrl = (String) result;
                    sendMessageToTigase(timeNow, thumbBase64Str, httpUrl, msgType, peoples);
                }

                @Override
                public void onUploading(long current, long progress, boolean isUploading) {
                    LogUtil.d("MessageChatActivity", "发送聊天文件：上传文件中..." + "total=" + current + ",current=" + progress + ",isUpLoading=" + isUploading);
                }

                @Override
                public void onError(Throwable error) {
                    LogUtil.e("MessageChatActivity", "图片发送错误：error=" + error);
                    // The id is rebuilt from the same timeNow, so it matches the id that
                    // showSendMsg saved and status 2 lands on that record.
                    MessageChatDB.getInstance().updateMsgSendStatus(generateMsgId(timeNow), 2);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns the code from ifMyFirend: "0" means send; "1", "2" and "3" mean stop. The record is
     * saved either way, with sendStatus 1 for "0" and 2 for any other code, so blocked messages
     * still show in the chat.
     */
    public String showSendMsg(String msgContent, String param, String type, long timeStemp, ChatPeople peoples) {
        String status = ifMyFirend(peoples);
        ChatMsg entity = new ChatMsg();
        entity.setMsgId(generateMsgId(timeStemp));
        entity.setUserID(peoples.getUserID());
        entity.setUserName((peoples.getChatName()));
        entity.setTigaseID(peoples.getTigaseID());
        entity.setChatType(peoples.getChatType());
        entity.setmUserID(MyApplication.getInstance().getUserID());
        entity.setmUserName(MyApplication.getInstance().getUserName());
        entity.setMsgType(type);
        entity.setMessage(msgContent);
        entity.setPersonavatar(MyApplication.getInstance().getUserLogo());
        entity.setParams(param == null ? "" : param);
        entity.setTime(timeStemp);
        entity.setIsComing(1);
        int sendStatus=1;
        if(!"0".equalsIgnoreCase(status)){
            sendStatus=2;
        }
        entity.setSendStatus(sendStatus);

        if (XmppConstants.MESSAGE_TYPE_POSITION.equals(type)) {
            entity.setLocation(latLong);
        }
        // Only codes "1" (deleted) and "2" (blocked) go to vitification; code "3" does not.
        if ("1".equalsIgnoreCase(status) || "2".equalsIgnoreCase(status)) {
            vitification(peoples, status);
        }

        // The message is saved and the preview updated before any network step, so the message
        // appears even if the send is stopped or fails later.
        MessageChatDB.getInstance().saveSingleData(entity);
        updateLastestMsg(timeStemp,msgContent,type,peoples);
        return status;
    }

    /**
     * Like sendFriendImg but for video: the thumbnail is made at size 300 and param is forwarded
     * without any upload.
     */
    public void sendFriendVideo(String filePath, String param,ChatPeople peoples) {
        long timeStemp = System.currentTimeMillis();
        String type = "video";
        Bitmap bitmap = ImageUtil.createImageThumbnail(filePath, 300);
        String thumber = ImageUtil.getBase64StringFromBitmap(bitmap);
        String status = showSendMsg(filePath, param, type, timeStemp, peoples);
        if (!"0".equalsIgnoreCase(status)) {
            return;
        }
        sendMessageToTigase(timeStemp, thumber, param, type, peoples);
    }


    /**
     * Grabs a frame from the video and saves it to a file. The local record shows that frame file
     * as its content and keeps the video path as its param. Once the upload succeeds, the packet
     * carries the frame's base64 thumbnail and the video URL.
     */
    public void sendVideo(String path,ChatPeople peoples) {
        final long timeStemp = System.currentTimeMillis();

        final Bitmap bm = ScreenUtil.getVideoFrame(path);
        String fileDest = HttpMessageUtils.saveBitmap(bm);
        Bitmap bitmap = ImageUtil.createImageThumbnail(fileDest, 300);


        // The orientation tag comes from the full-size frame bm, not from the thumbnail.
        final String videoType = bm.getWidth() > bm.getHeight() ? "h" : "v";
        final String thumber = ImageUtil.getBase64StringFromBitmap(bitmap);
        {
            final String msgType = "video";
            final String status = showSendMsg(fileDest, path, msgType, timeStemp, peoples);
            if (!"0".equalsIgnoreCase(status)) {
                return;
            }
            HttpMessageUtils.upLoadMessageFile(path, videoType, true, new XmppConnectionUtils.OnUploadResultListener() {
                @Override
                public void onUploadResult(boolean uploadResult, Object result, String errorMsg) {
                    if (!uploadResult) {
                        LogUtil.e("MessageChatActivity", "视频发送错误：error=" + errorMsg);
                        return;
                    }
                    String httpUrl = (String) result;
                    sendMessageToTigase(timeStemp, thumber, httpUrl, msgType,peoples);
                }

                @Override
                public void onUploading(long current, long progress, boolean isUploading) {

                }

                @Override
                public void onError(Throwable error) {
                    LogUtil.e("MessageChatActivity", "视频发送错误：error=" + error);
                    MessageChatDB.getInstance().updateMsgSendStatus(generateMsgId(timeStemp), 2);
                }
            });
        }
    }

    /**
     * Joins the current user id and the timestamp; for example, user "42" at time 123456 gives
     * "42_123456". The same user sending twice in one millisecond would produce the same id.
     */
    private String generateMsgId(long tmpId) {
        return MyApplication.getInstance().getUserID() + "_" + String.valueOf(tmpId);
    }

    /**
     * The sender's name, id and logo are read on the calling thread. The group lookup and the send
     * then run on a new thread, so this returns before the packet goes out.
     */
    public void sendMessageToTigase(final long myTime, final String msgContent, final String httpUrl,
                                          final String paramsType,final ChatPeople peoples) {
        final String user0_name = MyApplication.getInstance().getUserName();
        final String userID = MyApplication.getInstance().getUserID();
        final String user0_logo = MyApplication.getInstance().getUserLogo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String user1_id =null;
                String user1_name=null;
                String mName = "";
                EyedMessage eyedMessage = new EyedMessage();
                // In person and nearby chats, id and name are the sender's own. In other chat
                // types they are the conversation's, and mName is the group remark when it is
                // non-empty and differs (ignoring case) from the sender's name.
                if (XmppConstants.CHAT_TYPE_PERSON.equals(peoples.getChatType())
                        || XmppConstants.CHAT_TYPE_NEARPEOPLE.equals(peoples.getChatType())) {
                    user1_id = MyApplication.getInstance().getUserID();
                    user1_name = user0_name;
                    mName = user0_name;
                } else {
                    user1_id=peoples.getUserID();
                    user1_name = peoples.getChatName();
                    // When no group record exists, mName stays "".
                    GroupData data = GroupDB.getInstance().query(user1_id);
                    if (data != null) {
                        String newName = data.getRemarks();
                        if (!TextUtils.isEmpty(newName) && !user0_name.equalsIgnoreCase(newName)) {
                            mName = newName;
                        }else{
                            mName = user0_name;
                        }
                    }
                }


                eyedMessage.setId_value(user1_id);
                eyedMessage.setName_value(user1_name);
                eyedMessage.setmID_value(userID);
                eyedMessage.setmName_value(mName);
                eyedMessage.setType_value(paramsType);
                eyedMessage.setTime_value(myTime+"");
                eyedMessage.setPersonavatar(user0_logo);
                eyedMessage.setDuration_value(getDuration(paramsType));
                eyedMessage.setChatType_value(peoples.getChatType());
                // For CHAT_MAP, httpUrl is read as "latitude,longitude"; for example, "30.5,114.3"
                // sets latitude 30.5 and longitude 114.3. The value must contain a comma for
                // results[1] to exist.
                if (XmppConstants.CHAT_MAP.equals(peoples.getChatType())) {
                    if (!TextUtils.isEmpty(httpUrl)) {
                        String[] results = httpUrl.split(",");
                        eyedMessage.setLatitude_value(results[0]);
                        eyedMessage.setLongitude_value(results[1]);
                    }
                } else {
                    eyedMessage.setParam_value(httpUrl);
                }
                if (XmppConstants.CHAT_TYPE_GROUP.equals((peoples.getChatType()))) {
                    eyedMessage.setGroupvatar_value(peoples.getChatPhoto());
                }
                eyedMessage.setAt_value(getAt());

                // The "pointCat" chat type goes out with chat type "chat"; every other type is
                // sent with its own value.
                if ("pointCat".equals(peoples.getChatType())) {
                    config.sendMessage(peoples.getTigaseID(), "chat", msgContent, eyedMessage, generateMsgId(myTime));
                } else {

                    config.sendMessage(peoples.getTigaseID(), peoples.getChatType(), msgContent, eyedMessage, generateMsgId(myTime));
                }
            }
        }).start();

    }

    private void vitification(ChatPeople person, String vitificationDesc) {
        ChatMsg vitificationResultBean=new ChatMsg();
        vitificationResultBean.setMsgId("666666");
        vitificationResultBean.setUserID(person.getUserID());
        vitificationResultBean.setMessage("开启了朋友验证");
        vitificationResultBean.setMsgType(XmppConstants.MESSAGE_TYPE_VERIFICATION);
        vitificationResultBean.setChatType(XmppConstants.CHAT_TYPE_PERSON);
        vitificationResultBean.setTime(System.currentTimeMillis());
    }

    /**
     * Returns "0" (can send), "1" (deleted), "2" (blocked) or "3" (removed from a group-like
     * chat). Group, circle and activity types are matched ignoring case; person and nearby types
     * must match exactly; any other type returns "0". For a person, the friend table decides:
     * deleteFriend "1" wins over blockFlag "1", and a missing record counts as "0".
     */
    public String ifMyFirend(ChatPeople people) {
        String chatType = people.getChatType();
        if (XmppConstants.CHAT_TYPE_GROUP.equalsIgnoreCase(chatType)
                || XmppConstants.CHAT_TYPE_CIRCLE.equalsIgnoreCase(chatType)
                || XmppConstants.CHAT_TYPE_ACTIVITY.equalsIgnoreCase(chatType)) {
            if ("1".equalsIgnoreCase(people.getHasDeleted())) {
                return "3";
            }
            return "0";
        }
        if (XmppConstants.CHAT_TYPE_PERSON.equals(chatType)) {
            MyFriendData data = MyFriendDataDB.getInstance().querySingleFriendData(people.getUserID());
            if (data != null) {
                if ("1".equalsIgnoreCase(data.getDeleteFriend())) {
                    return "1";
                }
                if ("1".equalsIgnoreCase(data.getBlockFlag())) {
                    return "2";
                }
            } else {
                return "0";
            }
            return "0";
        }
        if (XmppConstants.CHAT_TYPE_NEARPEOPLE.equals(chatType)) {
            if ("1".equalsIgnoreCase(people.getHasDeleted())) {
                return "1";
            }
            return "0";
        }
        return "0";
    }

    /**
     * Voice gives recordTime as text ("2"), position gives latLong, and every other type gives "".
     */
    private String getDuration(String msgType) {
        String duration = "";
        if (XmppConstants.MESSAGE_TYPE_VOICE.equals(msgType)) {
            duration = "" + recordTime;
        } else if (XmppConstants.MESSAGE_TYPE_POSITION.equals(msgType)) {
            duration = latLong;
        }
        return duration;
    }

    /**
     * Image, position, red-envelope, video and voice messages get a bracketed label in the preview
     * instead of a file path or other raw content; text and any other type keep their content.
     */
    private void updateLastestMsg(long timeStemp,String cotent,String type,ChatPeople people){

        if(XmppConstants.MESSAGE_TYPE_IMAGE.equals(type)){
            cotent="[图片]";
        }else if(XmppConstants.MESSAGE_TYPE_POSITION.equals(type)){
            cotent="[地理位置]";
        }
        else if(XmppConstants.MESSAGE_TYPE_RED_ENVELOPE.equals(type)){
            cotent="[点点猫红包]";
        }else if(XmppConstants.MESSAGE_TYPE_VIDEO.equals(type)){
            cotent="[视频]";
        }else if(XmppConstants.MESSAGE_TYPE_VOICE.equals(type)){
            cotent="[语音]";
        }
        ChatPeopleDB.getInstance().updateLatestMsg(people.getUserID(),people.getChatType(),cotent,timeStemp,0);
    }
}
