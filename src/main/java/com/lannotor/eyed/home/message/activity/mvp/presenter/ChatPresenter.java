/*
 * Presenter behind a chat screen that turns outgoing text, voice, image, video and location input
 * into chat messages. Each send method first calls showSendMsg, which checks the relationship
 * through ifMyFirend, adds a local ChatMsg to the view and updates the chat list. Only when that
 * returns "0" does the method upload media, for images and videos, and call sendMessageToTigase.
 * That method builds an EyedMessage on a new thread and hands it to the connection set through
 * setConfig. The recordTime and latLong fields pass values from a send call to getDuration on that
 * thread.
 */
package com.lannotor.eyed.home.message.activity.mvp.presenter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.utils.FileBase64;
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.views.base.BasePresenter;
import com.lannotor.eyed.home.message.activity.mvp.view.IChatView;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.GroupDB;
import com.lannotor.eyed.home.message.db.MyFriendDataDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.entity.GroupData;
import com.lannotor.eyed.home.message.entity.MyFriendData;
import com.lannotor.eyed.home.message.packetExtension.EyedMessage;
import com.lannotor.eyed.home.message.service.XmppConnectionUtils;
import com.lannotor.eyed.home.message.utils.httputils.HttpMessageUtils;

import java.io.File;

public class ChatPresenter extends BasePresenter<IChatView>{
    /**
     * Connection used by sendMessageToTigase and by sendImg's upload. setConfig must be called
     * before either runs.
     */
    private XmppConnectionUtils config;
    /**
     * Length of the last voice clip. sendVoice sets it and getDuration reads it on the send
     * thread. It starts at 2.
     */
    private int recordTime=2;
    /**
     * Location string of the last position message. sendPosition sets it, and it is read both when
     * the local message is built and by getDuration.
     */
    private String latLong="";

    public ChatPresenter(IChatView view) {
        super(view);
    }

    public void setConfig(XmppConnectionUtils config) {
        this.config = config;
    }

    /**
     * 选择发送的消息显示到界面上
     * @param smallPath
     * @param bigPath
     * @param msgType
     * @param currentTimeMillis
     * @param cp
     */
    public String showSendMsg(String smallPath, String bigPath, String msgType, long currentTimeMillis, ChatPeople cp) {
        // ifMyFirend returns one of these codes. "0" means the message may be sent. "1" means the
        // other side is not a friend, or it is a removed near chat. "2" means blocked. "3" means
        // the user was removed from a group-type chat.
        String state=ifMyFirend(cp);//判断与对方的好友关系

        ChatMsg msg = new ChatMsg();
        // The ID is built from the same timestamp that sendMessageToTigase later receives, so the
        // local row and the outgoing message carry the same ID. For example, user 42 at time 1700
        // gives "42_1700".
        msg.setMsgId(generateMsgId(currentTimeMillis));
        msg.setUserID(cp.getUserID());
        msg.setUserName(cp.getChatName());
        msg.setTigaseID(cp.getTigaseID());
        msg.setChatType(cp.getChatType());
        msg.setmUserID(MyApplication.getInstance().getUserID());
        msg.setmUserName(MyApplication.getInstance().getUserName());
        msg.setMsgType(msgType);
        msg.setMessage(smallPath);
        msg.setPersonavatar(MyApplication.getInstance().getUserLogo());
        msg.setParams(bigPath==null?"":bigPath);
        msg.setTime(currentTimeMillis);
        // isComing is set to 1 for every message built here, and all of them are the user's own
        // outgoing messages.
        msg.setIsComing(1);
        // sendStatus is 1 when the state is "0" and 2 for any other state. A message that will not
        // be sent therefore still shows, with the other status.
        msg.setSendStatus("0".equalsIgnoreCase(state)?1:2);
        // This reads the field that sendPosition sets just before calling this method.
        if("position".equals(msgType)){//地理位置
            msg.setLocation(latLong);
        }
        // With no view attached, neither the screen nor the chat list's latest entry is updated,
        // but the state is still returned.
        if(mvpView!=null){
            mvpView.addMsgUpdate(msg);
            updateLastestMsg(currentTimeMillis, smallPath, msgType, cp);
        }
        // Only states "1" and "2" add a notice row. State "3" adds none.
        if("1".equalsIgnoreCase(state)||"2".equalsIgnoreCase(state)){//非好友和黑名单
            vitification(cp, state);
        }
        return state;
    }

    /**
     * 从聊天界面传递过来的参数,
     * @param s                     消息主体内容,语音和图片地理位置是base64编码的字符串,其他是原消息主体
     * @param smallPath             消息的params参数
     * @param paramsType            消息params参数的类型(视频video,图片image,语音voice,地理位置position,红包red_envelope)
     * @param currentTimeMillis     当前时间戳,用于创建消息ID,也用于消息的时间
     * @param cp                    聊天标识符(用户Id,TigaseId,chat(私聊),groupchat(群聊),activitychat,circlechat,pointCat(点点猫))
     */
    public void sendMessageToTigase(long currentTimeMillis, final String s, final String smallPath, final String paramsType, final ChatPeople cp) {
        // The state is checked again here, because for images and videos this runs after an upload
        // finishes. Nothing is sent unless the state is "0".
        String state=ifMyFirend(cp);//判断与对方的好友关系
        if(!"0".equalsIgnoreCase(state)){
            return;
        }
        // The user's name, ID and avatar are read on the calling thread and captured for the
        // worker thread.
        final String name=MyApplication.getInstance().getUserName();
        final String mID=MyApplication.getInstance().getUserID();
        final String personavater=MyApplication.getInstance().getUserLogo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String mName="";
                String id;
                String nm;
                EyedMessage message=new EyedMessage();
                // For one-to-one and near chats, the id and name fields carry the sender's own ID
                // and name. For other chat types they carry the chat's ID and name.
                if("chat".equals(cp.getChatType())||"nearchat".equals(cp.getChatType())){
                    id=MyApplication.getInstance().getUserID();
                    nm=name;
                    mName=nm;
                }else{
                    id=cp.getUserID();//对方的ID
                    nm=cp.getChatName();//聊天的名称
                    // In a group-type chat, the sender name is the remark stored for that group,
                    // unless the remark is empty or equals the user name (ignoring case). If no
                    // group row is found, mName stays empty.
                    GroupData group=GroupDB.getInstance().query(id);
                    if(group!=null){
                        String remarks=group.getRemarks();//备注
                        if(!(TextUtils.isEmpty(remarks)||name.equalsIgnoreCase(remarks))){
                            LogUtil.i("LHT","数据库群聊备注   "+remarks);
                            mName=remarks;
                        }else{
                            mName=name;
                            LogUtil.i("LHT","自己的用户名  "+name);
                        }
                    }
                    LogUtil.i("LHT","最终的 发送 名字   "+mName);
                }
                message.setId_value(id);//消息的ID
                message.setName_value(nm);
                message.setmID_value(mID);//自己的ID
                message.setmName_value(mName);//自己的备注,没有备注就是名字
                message.setType_value(paramsType);//消息主体类别(video,image....)
                message.setTime_value(currentTimeMillis+"");
                // A near chat uses the avatar stored under "tantan_my_logo", and leaves the avatar
                // unset when none is stored. Other chats use the profile avatar.
                if("nearchat".equals(cp.getChatType())){
                    String url=(String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance().getApplicationContext(), "tantan_my_logo", "");
                    if(!TextUtils.isEmpty(url)){
                        message.setPersonavatar(url);
                    }
                }else{
                    message.setPersonavatar(personavater);//头像
                }
                // Voice messages carry the recorded length in this field and position messages
                // carry the latLong string. Every other type sends an empty string.
                message.setDuration_value(getDuration(paramsType));
                message.setChatType_value(cp.getChatType());
                // For "map" chats, smallPath holds "latitude,longitude". For example, "30.5,114.3"
                // gives latitude "30.5" and longitude "114.3".
                if("map".equals(cp.getChatType())){//定位
                    if(!TextUtils.isEmpty(smallPath)){
                        String[] split = smallPath.split(",");
                        message.setLatitude_value(split[0]);//纬度
                        message.setLongitude_value(split[1]);//经度
                    }
                }else{
                    message.setParam_value(smallPath);//消息主体大图链接
                }
                if("groupchat".equals(cp.getChatType())){//群聊
                    message.setGroupvatar_value(cp.getChatPhoto());//群的头像
                }
                // The @ mention data is taken from the view only when a view is attached.
                if(mvpView!=null){
                    message.setAt_value(mvpView.getAt());//获取@类别
                }
                // pointCat chats are sent with the chat type "chat". All other chats use their own
                // chat type.
                if("pointCat".equals(cp.getChatType())){
                    config.sendMessage(cp.getTigaseID(), "chat", s,message,generateMsgId(currentTimeMillis));
                }else{
                    config.sendMessage(cp.getTigaseID(), cp.getChatType(), s,message, generateMsgId(currentTimeMillis));
                    LogUtil.i("LHT","发送 "+message.toXML());
                }
            }
        }).start();
    }

    /**
     * 发送图片
     * @param path
     */
    public void sendImg(String path,final ChatPeople chatPeople) {
        // The picture is sent in two stages. The local file is shown at once; then the file is
        // uploaded, and on success a message is sent whose param is the path the upload returns.
        if (!TextUtils.isEmpty(path)) {
            final long time = System.currentTimeMillis();
            try {

                //生成bitmap的base64编码字符串
                Bitmap small = ImageUtil.createImageThumbnail(path, 100);
                String toBase64String = "";
                if (!TextUtils.isEmpty(path) && small != null) {
                    // The thumbnail is rotated about its centre by the angle readPictureDegree
                    // returns, whenever that angle is not 0, before it is encoded as base64.
                    int angle = ImageUtil.readPictureDegree(path);
                    if (angle != 0 && small != null) {
                        Matrix m = new Matrix();
                        m.setRotate(angle, (float) small.getWidth() / 2, (float) small.getHeight() / 2);
                        small = Bitmap.createBitmap(small, 0, 0, small.getWidth(), small.getHeight(), m, true);
                    }
                }
                toBase64String = ImageUtil.getBase64StringFromBitmap(small);
                final String smallBase64Str=toBase64String;
                // The flag is "h" only when the thumbnail is wider than it is tall, so a square
                // image gives "v". The flag is passed to the upload.
                String duration = small.getWidth() > small.getHeight()? "h" : "v";//横图或者竖图
                // The local path is shown as both the small and the large image, since the
                // uploaded path is not known yet.
                final String state = showSendMsg(path, path, "image", time,
                        chatPeople);
                if(!"0".equalsIgnoreCase(state)){
                    return;
                }

                // The callback reuses the same timestamp, so the sent message's ID matches the one
                // already shown.
                config.sendMessageWithFile(new File(path), duration, false, new XmppConnectionUtils.OnUploadResultListener() {
                    @Override
                    public void onUploadResult(boolean isUploadSuccess, Object resultData, String errorMsg) {
                        // On success, resultData holds the uploaded file's path, which becomes the
                        // message param. An unsuccessful result sends nothing.
                        final String path = (String) resultData;
                        if (isUploadSuccess) {
                            sendMessageToTigase(time, smallBase64Str, path, "image", chatPeople);
                        }
                    }

                    @Override
                    public void onUploading(long total, long current, boolean isUpLoading) {
                        LogUtil.d("MessageChatActivity", "发送聊天文件：上传文件中..." + "total=" + total + ",current="
                                + current + ",isUpLoading=" + isUpLoading);
                    }

                    @Override
                    public void onError(Throwable error) {
                        LogUtil.e("MessageChatActivity", "图片发送错误：error=" + error);
                        // A toast is shown only while the network is connected. A failure while
                        // offline is only logged.
                        if(NetUtils.isNetConnected(MyApplication.getInstance().getApplicationContext())){
                            if(mvpView!=null){
                                mvpView.showToast("发送失败,服务器异常");
                            }
                        }

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.w("MessageChatActivity", "选择的图片地址为null");
        }
    }

    /**
     * 发送视频,在异步线程中执行
     * @param path
     */
    public void sendVideo(final String path,final ChatPeople chatPeople) {
        // All of this work runs on the thread ThreadManager provides, including showSendMsg and
        // the view call it makes.
        ThreadManager.executeOnAsyncThread(new Runnable() {
            @Override
            public void run() {
                Log.e("ThreadSendVideo", Thread.currentThread().getName());
                final long time = System.currentTimeMillis();
                // A frame of the video is saved as an image. That image is shown locally and is
                // the source of the 300-size base64 thumbnail. The orientation flag comes from the
                // frame itself.
                Bitmap bitmap = ScreenUtil.getVideoFrame(path);
                final String imgPath = HttpMessageUtils.saveBitmap(bitmap);

                //生成bitmap的base64编码字符串
                Bitmap small=ImageUtil.createImageThumbnail(imgPath, 300);
                final String duration = bitmap.getWidth() > bitmap.getHeight() ? "h" : "v"; //横图或者竖图
                final String smallBase64String = ImageUtil.getBase64StringFromBitmap(small);
                // The saved frame is shown as the small path and the video file as the large path.
                final String state = showSendMsg(imgPath, path, "video", time,
                        chatPeople);
                if(!"0".equalsIgnoreCase(state)){
                    return;
                }

                // Only the video file is uploaded, and the path the upload returns becomes the
                // message param.
                HttpMessageUtils.upLoadMessageFile(path, duration,true, new XmppConnectionUtils.OnUploadResultListener() {
                    @Override
                    public void onUploadResult(boolean isUploadSuccess, Object resultData, String errorMsg) {
                        final String path = (String) resultData;
                        if (isUploadSuccess) {
                            sendMessageToTigase(time, smallBase64String, path, "video", chatPeople);
                        }
                    }

                    @Override
                    public void onUploading(long total, long current, boolean isUpLoading) {
                    }

                    @Override
                    public void onError(Throwable error) {
                        if(NetUtils.isNetConnected(MyApplication.getInstance().getApplicationContext())){
                            if(mvpView!=null){
                                mvpView.showToast("发送失败，服务器异常");
                            }
                        }
                        LogUtil.e("MessageChatActivity", "视频发送错误：error=" + error);
                    }
                });
            }
        });
    }

    /**
     * 发送录音
     */
    public void sendVoice(String path, int duration,final ChatPeople chatPeople) {
        try {
            long currenttime = System.currentTimeMillis();
            // This is stored before the send so that getDuration, on the worker thread, reads this
            // clip's length.
            recordTime = duration;
            String s = FileBase64.encodeBase64File(path);
            // Locally, the file path is shown with the duration string as its params, for example
            // "5" for a 5-second clip.
            String state = showSendMsg(path, duration + "", "voice", currenttime, chatPeople);
            if (!"0".equalsIgnoreCase(state)) {
                return;
            }

            // The audio goes as base64 in the body. The params slot carries a fresh timestamp
            // string, not a path.
            sendMessageToTigase(currenttime,s,System.currentTimeMillis()+"","voice",chatPeople);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送地理位置
     * @param latLong
     * @param imageUrl
     * @param smallPath
     * @param chatPeople
     */
    public void sendPosition(String latLong, String imageUrl, String smallPath,ChatPeople chatPeople) {
        // This is set first, because showSendMsg stores it on the local message and getDuration
        // sends it with the outgoing one.
        this.latLong=latLong;
        long cm = System.currentTimeMillis();
        // The map snapshot is sent as base64 in the body, and imageUrl is sent as the param.
        String s=ImageUtil.getBase64StringFromFile(smallPath);//地图转化成base64
        String state = showSendMsg(smallPath, imageUrl, "position", cm, chatPeople);
        if(!"0".equalsIgnoreCase(state)){
            return;
        }
        sendMessageToTigase(cm,s,imageUrl,"position",chatPeople);
    }

    /**
     * 发送文字
     */
    public void sendText(String s,final ChatPeople cp) {
        long cm = System.currentTimeMillis();
        final String state=showSendMsg(s,s,"text",cm,cp);
        if(!"0".equalsIgnoreCase(state)) {
            // A state other than "0" is "1", "2" or "3", so parseInt succeeds and the chat row is
            // updated with that number.
            ChatPeopleDB.getInstance().updateChatPeople(cp, Integer.parseInt(state));
            return;
        }
        sendMessageToTigase(cm,s,s,"text",cp);

    }

    /**
     * 发送文字
     */
    public void sendText(String s,final ChatPeople cp,String msgType) {
        // This works like the two-argument version, but with a caller-given type. That type also
        // decides the chat-list label in updateLastestMsg.
        long cm = System.currentTimeMillis();
        final String state=showSendMsg(s,s, msgType ,cm,cp);
        if(!"0".equalsIgnoreCase(state)) {
            ChatPeopleDB.getInstance().updateChatPeople(cp, Integer.parseInt(state));
            return;
        }
        sendMessageToTigase(cm,s,s, msgType,cp);

    }

    /**
     *替换字符串
     * @param source
     * @param from
     * @param to
     * @return
     */
    public static String replaceString(String source, String from, String to) {

        // A null source gives null.
        if (source == null) {
            return null;
        }

        int index = 0;
        String bak = "";
        // Each match of from is replaced left to right. For example, "a-b-c" with "-" replaced by
        // "+" gives "a+b+c". With no match, source is returned unchanged.
        if (((index = source.indexOf(from)) >= 0)) {
            while (index >= 0) {
                bak += source.substring(0, index) + to;
                source = source.substring(index + from.length());
                index = source.indexOf(from);
            }
            bak = bak + source;
            return bak;
        }

        return source;
    }



//-----------------------------------------------以下为辅助方法------------------------------

    /**
     * 开启消息验证
     * @param cp
     * @param state
     */
    private void vitification(ChatPeople cp,String state) {
        // The notice row is only added locally and never sent. Its type is "verification" for
        // state "1" and "blacked" otherwise, and each such row uses the fixed ID "666666".
        ChatMsg cmsg = new ChatMsg();
        cmsg.setMsgId("666666");
        cmsg.setUserID(cp.getUserID());
        cmsg.setMessage("开启了朋友验证");
        cmsg.setMsgType("1".equalsIgnoreCase(state)?"verification":"blacked");
        cmsg.setChatType("chat");
        cmsg.setTime(System.currentTimeMillis());
        if(mvpView!=null){
            mvpView.addChatMsg(cmsg);
        }
        // The chat list's latest line is set to a notice text that matches state "1" or "2".
        ChatPeopleDB.getInstance().updateLatestsMsg(cp,"1".equalsIgnoreCase(state)?"对方开启了朋友验证,你还不是他(她)朋友.请先发送朋友验证请求,对方验证通过后,才能聊天.":"消息已发出，但被对方拒收了。");
    }

    /**
     * 显示界面后更新最新消息,图片,地理位置,红包,视频,语音类别特殊处理
     * @param currentTimeMillis
     * @param smallPath
     * @param msgType
     * @param cp
     */
    private void updateLastestMsg(long currentTimeMillis, String smallPath, String msgType, ChatPeople cp) {
        // Media types show a bracketed label in the chat list. Text and any other type show
        // smallPath itself, which for text is the message.
        String msg=smallPath;
        if("image".equals(msgType)){
            msg="[图片]";
        }else if("position".equals(msgType)){
            msg="[地理位置]";
        }else if ("red_envelope".equals(msgType)){
            msg="[点点猫红包]";
        }else if("video".equals(msgType)){
            msg="[视频]";
        }else if("voice".equals(msgType)){
            msg="[语音]";
        }
        ChatPeopleDB.getInstance().updateLatestMsg(cp.getUserID(),cp.getChatType(),msg,currentTimeMillis,0);
    }

    /**
     * 生成msgID
     * @param currentTimeMillis
     * @return
     */
    private String generateMsgId(long currentTimeMillis) {
        return MyApplication.getInstance().getUserID() + "_" + currentTimeMillis;
    }



    /**
     * This reads the shared fields, so it returns whatever the last sendVoice or sendPosition call
     * stored.
     */
    private String getDuration(String paramsType) {
        if("voice".equals(paramsType)){
            return recordTime+"";
        }else if("position".equals(paramsType)){
            return latLong;
        }
        return "";
    }

    /**
     * 验证好友关系
     * @param cp
     * @return
     */
    public String ifMyFirend(ChatPeople cp) {
        // "0" is also returned for any case not matched below. That includes a "chat" whose friend
        // row is not found, and types such as "map" or "pointCat".
        String chatType = cp.getChatType();
        // Group, circle and activity chats give "3" when the chat is marked deleted, and "0"
        // otherwise.
        if("groupchat".equalsIgnoreCase(chatType)||"circlechat".equalsIgnoreCase(chatType)||"activitychat".equalsIgnoreCase(chatType)){
            return "1".equalsIgnoreCase(cp.getHasDeleted())?"3":"0";
        }else if("chat".equals(chatType)){//单聊
            MyFriendData friend=MyFriendDataDB.getInstance().querySingleFriendData(cp.getUserID());
            if(friend!=null){
                // The delete flag is checked before the block flag, so a friend who is both
                // deleted and blocked gives "1".
                if("1".equalsIgnoreCase(friend.getDeleteFriend())){
                    return "1";
                }else if("1".equalsIgnoreCase(friend.getBlockFlag())){
                    return "2";
                }
                return "0";
            }
        }else if("nearchat".equals(chatType)){//附近的人的聊天
            // A near chat marked deleted gives "1", the same code as a non-friend.
            return "1".equalsIgnoreCase(cp.getHasDeleted())?"1":"0";
        }
        return "0";
    }
}
