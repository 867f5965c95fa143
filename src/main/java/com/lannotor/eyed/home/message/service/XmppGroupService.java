/*
 * Manages the app's XMPP multi-user chat rooms through one shared Smack connection: creating and
 * configuring rooms, joining and leaving them, and sending notice messages that carry the app's
 * own stanza extensions. Callers obtain the singleton, hand it a connection with setConnection,
 * and then call the room methods, most of which quietly do nothing or return false while that
 * connection is absent or disconnected. Joins and leaves keep the local GroupDB, GroupDateDB,
 * ChatPeopleDB and MessageChatDB tables in step with room membership. Some of those paths also
 * post an EventBus refresh so the message list redraws.
 */
package com.lannotor.eyed.home.message.service;

import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.GroupDB;
import com.lannotor.eyed.home.message.db.GroupDateDB;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.entity.GroupData;
import com.lannotor.eyed.home.message.entity.GroupDate;
import com.lannotor.eyed.home.message.packetExtension.extend.EyedAddGroupTipExtension;
import com.lannotor.eyed.home.message.packetExtension.extend.EyedBlackFriendExtension;
import com.lannotor.eyed.home.message.packetExtension.extend.EyedChangeRoomInfoExtension;
import com.lannotor.eyed.home.message.packetExtension.extend.EyedRemoveExtension;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MucEnterConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.xdata.Form;
import org.jivesoftware.smackx.xdata.FormField;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.EntityFullJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

public class XmppGroupService {
    /**
     * Shared by every method; nothing here opens or closes it, so it stays whatever setConnection
     * last supplied, including null.
     */
    private XMPPConnection connection;
    private static XmppGroupService groupService;
    /**
     * Counts failed room creations across recursive createNewRoom calls; being instance state on
     * the singleton, it is shared by every caller.
     */
    private int retryCount = 0;
    private XmppGroupService() {}

    public void setConnection(XMPPConnection connection) {
        this.connection = connection;
    }

    /**
     * Lazily builds the single instance; the synchronized static method keeps two threads from
     * each creating one.
     */
    public synchronized static XmppGroupService getInstence(){
        if (groupService ==null) {
            groupService = new XmppGroupService();
        }
        return groupService;
    }

    /**
     * Runs createRoom on a fresh thread and blocks the caller, polling every 200 ms, until it
     * finishes. A null room means failure and triggers a recursive retry. With retryCount starting
     * at 0, the counter goes 0→1→2→3 across failures, and the fourth null result resets it and
     * returns false, so at most four attempts are made.
     */
    public boolean createNewRoom(String name,String pass){
        if (!TextUtils.isEmpty(name)){
            try {
                CreateRoomCallBack callBack = new CreateRoomCallBack(name,pass);
                FutureTask<Object> futureTask = new FutureTask<Object>(callBack);
                new Thread(futureTask).start();
                while(!futureTask.isDone()){
                    Thread.sleep(200);
                }
                Object object = futureTask.get();
                if (object == null){
                    if (retryCount >=3){
                        // Reset before returning so the next createNewRoom call starts with a
                        // fresh budget.
                        retryCount = 0;
                        return false;
                    }
                    retryCount++;
                    return createNewRoom(name,pass);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        // Reached after success, so a later failure sequence again gets its full set of retries.
        retryCount = 0;
        return true;
    }

    /**
     * Wraps createRoom so it can run inside a FutureTask; its result is the MultiUserChat or null.
     */
    class CreateRoomCallBack implements Callable<Object>{
        private String roomName;
        private String password;
        public CreateRoomCallBack(String name,String pass){
            roomName = name;
            password = pass;
        }

        @Override
        public Object call(){
            return createRoom(roomName,password);
        }
    }

    /**
     * Creates the room at roomName@muc.<service>, joins it with roomName as the nickname, and
     * submits a configuration form. Returns null when there is no connection or any step throws;
     * createNewRoom treats that null as a failed attempt.
     */
    public MultiUserChat createRoom(String roomName, String password) {
        if(connection == null){
            return null;
        }
        try {
            MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(connection);
            EntityBareJid mucJid = JidCreate.entityBareFrom(roomName + "@muc." + connection.getServiceName());
            MultiUserChat muc = manager.getMultiUserChat(mucJid);
            // create must succeed before the configuration form can be fetched, because the form
            // is requested from the room just created.
            muc.create(Resourcepart.from(roomName));
            // Get the the room's configuration form
            Form form = muc.getConfigurationForm();
            // Create a new form to submit the original from
            Form answerForm = form.createAnswerForm();
            // Add default answers to the form
            for (FormField field : form.getFields()) {
                // Only hidden fields receive their defaults; every other field is answered
                // explicitly below.
                if(FormField.Type.hidden == field.getType() && field.getVariable() != null){
                    answerForm.setDefaultAnswer(field.getVariable());
                }
            }
            // The creating account, as a bare JID without its resource, becomes the sole listed
            // owner.
            List<String> owners = new ArrayList<String>();
            EntityFullJid fullJid = connection.getUser();
            owners.add(fullJid.asEntityBareJidString());
            answerForm.setAnswer("muc#roomconfig_roomowners", owners);// 房间拥有者
            answerForm.setAnswer("muc#roomconfig_persistentroom", true);// 是否持久房间
            answerForm.setAnswer("muc#roomconfig_membersonly", false);// 加入房间是否需要注册
            answerForm.setAnswer("muc#roomconfig_allowinvites", true);// 允许邀请
            // A null or empty password leaves the room open.
            if(!TextUtils.isEmpty(password)){
                answerForm.setAnswer("muc#roomconfig_passwordprotectedroom", true);
                answerForm.setAnswer("muc#roomconfig_roomsecret", password);
            }
            answerForm.setAnswer("muc#roomconfig_enablelogging", true);// 设置是否启用日志
            answerForm.setAnswer("x-muc#roomconfig_reservednick", true);// 仅允许使用注册的昵称登录
            answerForm.setAnswer("x-muc#roomconfig_canchangenick", false);// 允许用户修改昵称
            answerForm.setAnswer("x-muc#roomconfig_registration", false);// 允许用户注册房间
            // 发送已完成的表单（有默认值）到服务器来配置聊天室
            muc.sendConfigurationForm(answerForm);
            return muc;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends one chat message per user id, each carrying an EyedRemoveExtension with the room's id,
     * name and type. The first exception stops the loop and returns false; messages already sent
     * to earlier ids are not recalled.
     */
    public boolean notifyOthersDeleteMucRoom(List<String> userIds, String tigaseId, String roomName,String roomType){
        if(!connection.isConnected()){
            return false;
        }
        Message m ;
        try {
            for(int i = 0; i < userIds.size(); i ++){
                m = new Message();
                m.setBody("李时珍的皮");
                m.setType(Message.Type.chat);
                // Recipients and sender are addressed as <id>@chat.example, matching the domain
                // used by the other one-to-one notices here.
                m.setTo(JidCreate.from(userIds.get(i)+"@chat.example"));
                m.setFrom(JidCreate.from(MyApplication.getInstance().getUserID()+"@chat.example"));
                m.addExtension(new EyedRemoveExtension(tigaseId,roomName,roomType));
                connection.sendStanza(m);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Announces a room rename inside the room itself as a groupchat message. The
     * EyedChangeRoomInfoExtension carries the new name with the action "changeRoom". A roomType
     * other than the three known kinds leaves the type word in the body empty.
     */
    public boolean changeRoomInfo(String tigaseId,String roomName,String roomType){
        if(connection == null || !connection.isConnected()){

            return false;
        }
        try {
            String userName = MyApplication.getInstance().getUserName();
            String str = "";
            if("groupchat".equals(roomType)){
                str = "群聊";
            }else if("circlechat".equals(roomType)){
                str = "圈子";
            }else if("activitychat".equals(roomType)){
                str = "活动";
            }
            Message m = new Message();
            m.setType(Message.Type.groupchat);
            // Room messages go to <id>@muc.chat.example, while joins build the room address from
            // connection.getServiceName().
            m.setTo(JidCreate.from(tigaseId + "@muc.chat.example"));
            m.setBody("\"" + userName +"\"" + "更改了" + str + "名称");
            m.addExtension(new EyedChangeRoomInfoExtension(tigaseId,roomName,"changeRoom"));
            connection.sendStanza(m);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Enters a campaign's room (nickname = user id) that its screens open, without touching the
     * local group rows and without the "joined" tip, which a join of the campaign sends once
     * (joinRoomBySelf).
     */
    public boolean joinMucRomm(String tigaseId) {
        // tigaseId serves as both group id and room id. With joinMuc true, history is requested
        // only from the current time, so no earlier messages are replayed.
        return joinMultiUserChat(tigaseId, tigaseId, true);
    }

    /**
     * Keeps every local row for the room; leaveMucAndDeleteDb is the variant that clears them.
     */
    public void leaveMuc(String tigaseId) {
        leaveMucAndNotDeleteDb(tigaseId);
    }

    /**加入房间成功才保存群数据库*/
    public boolean joinMucRomm(String tigaseId,String name,int roomType){
        try {
            GroupDate groupDate = new GroupDate();
            groupDate.setGroupID(tigaseId);
            groupDate.setTigaseID(tigaseId);
            groupDate.setGroupName(name);
            long time = System.currentTimeMillis();
            // The time is stored as decimal milliseconds in a string, for example "1700000000000".
            groupDate.setTime(time + "");
            GroupDateDB.getInstance().saveOrUpdateGroupDate(groupDate);
            boolean joined = joinRoomBySelf(tigaseId,roomType+"");
            if(joined){
                GroupData groupData = new GroupData();
                groupData.setGroupID(tigaseId);
                groupData.setGroupName(name);
                groupData.setGroupType(1);
                groupData.setTigaseID(tigaseId);
                groupData.setChatType(roomType);
                GroupDB.getInstance().saveOrUpdateGroup(groupData);
                return true;
            }else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts an "invited" tip into the room naming both the current user and the invitee. The
     * extension flag "1" separates it from the self-join tip, which uses "0". Stringprep,
     * disconnect and interrupt failures are printed and swallowed, so the caller gets no signal.
     */
    public void sendTipPacket(String nickName,String tigaseId,String roomType){
        try {
            String str = "";
            String userName = MyApplication.getInstance().getUserName();
            if("groupchat".equals(roomType)){
                str = "群聊";
            }else if("circlechat".equals(roomType)){
                str = "圈子";
            }else if("activitychat".equals(roomType)){
                str = "活动";
            }
            Message m = new Message();
            m.setType(Message.Type.groupchat);
            m.setTo(JidCreate.from(tigaseId + "@muc.chat.example"));
            m.setBody("\"" + userName + "\"" + "邀请" + "\"" + nickName + "\"" + "加入了" + str);
            m.addExtension(new EyedAddGroupTipExtension(roomType,"1"));
            connection.sendStanza(m);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the room's occupant count as the local MultiUserChat reports it, or 0 when there is
     * no connection or the lookup throws.
     */
    public int getOccupantsCount(String tigaseId){
        try {
            if(connection != null){
                EntityBareJid mucJid = JidCreate.entityBareFrom(tigaseId + "@muc." + connection.getServiceName());
                MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(connection);
                MultiUserChat multiUserChat = manager.getMultiUserChat(mucJid);
                return multiUserChat.getOccupantsCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Joins with no history, then announces the join in the room. A failed join returns false
     * without sending the tip; an exception also returns false.
     */
    public boolean joinRoomBySelf(String tigaseId,String roomType){
        if(connection == null || !connection.isConnected()){
            return false;
        }
        try {
            // Both arguments are tigaseId, and true requests history only from now.
            boolean joined=joinMultiUserChat(tigaseId,tigaseId,true);
            if(joined){
                String userName = MyApplication.getInstance().getUserName();
                String roomName = "";
                if("groupchat".equals(roomType)){
                    roomName = "群聊";
                }else if("circlechat".equals(roomType)){
                    roomName = "圈子";
                }else if("activitychat".equals(roomType)){
                    roomName = "活动";
                }
                Message m = new Message();
                m.setType(Message.Type.groupchat);
                m.setTo(JidCreate.from(tigaseId + "@muc.chat.example"));
                m.setBody("\"" + userName + "\"" + "加入了" + roomName);
                // "0" marks a self-join; sendTipPacket uses "1" for an invitation.
                m.addExtension(new EyedAddGroupTipExtension(roomType,"0"));
                connection.sendStanza(m);
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Joins with history starting now and, unlike joinRoomBySelf, sends no tip message into the
     * room.
     */
    public boolean joinRoomByInvite(String tigaseId){
        if(connection == null || !connection.isConnected()){
            return false;
        }
        try {
            joinMultiUserChat(tigaseId,tigaseId,true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Rejoins every room stored in GroupDB, asking each for history since its last stored message
     * time. Rows with a null tigaseId are skipped. Rooms whose first join fails are collected and
     * tried once more, and the result of that second attempt is not checked. Both passes return
     * immediately once the user id becomes empty.
     */
    public void initMyGroup(){
        try {
            List<GroupData> groupDatas = GroupDB.getInstance().query();
            List<GroupData>  failDatas = new ArrayList<GroupData>();
            if(groupDatas != null && groupDatas.size() > 0){
                for (int i = 0; i < groupDatas.size(); i ++){
                    String tigaseId = groupDatas.get(i).getTigaseID();
                    String groupId = groupDatas.get(i).getGroupID();
                    if(tigaseId != null){
                        // Checked on every iteration, so a logout during the loop stops further
                        // joins.
                        if(TextUtils.isEmpty(MyApplication.getInstance().getUserID())){
                            return;
                        }
                        boolean joined = XmppGroupService.getInstence().joinMultiUserChat(groupId,tigaseId,false);
                        if(!joined){
                            failDatas.add(groupDatas.get(i));
                        }
                    }
                    // Spaces consecutive join requests 20 ms apart; each pause can throw
                    // InterruptedException, which ends the whole method.
                    Thread.sleep(20);
                }
            }
            if (failDatas.size()>0) {
                for (int j = 0; j < failDatas.size(); j++) {
                    GroupData data = failDatas.get(j);
                    if (TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {
                        return;
                    }
                    XmppGroupService.getInstence().joinMultiUserChat(data.getGroupID(), data.getTigaseID(), false);
                    Thread.sleep(20);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins room tigaseId@muc.<service> using the current user id as the nickname. groupId is used
     * only to look up the last message time. Returns false on a null connection, a null tigaseId
     * or any exception raised while building or joining.
     */
    public boolean joinMultiUserChat(String groupId,String tigaseId, boolean joinMuc) {
        if(connection == null){
            return false;
        }
        if(tigaseId == null){
            return false;
        }
        try {
            String user = MyApplication.getInstance().getUserID();
            EntityBareJid mucJid = JidCreate.entityBareFrom(tigaseId + "@muc." + connection.getServiceName());
            Resourcepart resourcepart = Resourcepart.from(user);
            MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(connection);
            MultiUserChat multiUserChat = manager.getMultiUserChat(mucJid);
            MucEnterConfiguration.Builder builder = multiUserChat.getEnterConfigurationBuilder(resourcepart);
            // With joinMuc false, history starts from the time GroupDateDB holds for groupId; if
            // that lookup throws, it falls back to the current time, which means no backlog.
            if (!joinMuc) {//从上次消息时间开始拉取历史消息
                try {
                    Date mDate = new Date();
                    long dataTime = GroupDateDB.getInstance().getMessageTime(groupId);
                    // getMessageTime is read as epoch milliseconds, so a stored 1700000000000
                    // requests every message since that instant.
                    mDate.setTime(dataTime);
                    builder.requestHistorySince(mDate);
                }catch (Exception e){
                    Date mDate = new Date();
                    long dataTime = System.currentTimeMillis();
                    mDate.setTime(dataTime);
                    builder.requestHistorySince(mDate);
                }
            }else{
                Date mDate = new Date();
                long dataTime = System.currentTimeMillis();
                mDate.setTime(dataTime);
                builder.requestHistorySince(mDate);
            }
            MucEnterConfiguration mucEnterConfiguration = builder.build();
            // The join itself is skipped when the user id is null or empty, because the nickname
            // would have no value.
            if (user != null && !"".equals(user)) {
                multiUserChat.join(mucEnterConfiguration);
                LogUtil.i("XmppConnectionUtils", "会议室【" + tigaseId + "】加入成功........");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("XmppConnectionUtils", "会议室【" + tigaseId + "】加入失败........");
            return false;
        }
        return true;
    }

    /**
     * Leaves the room after being removed by nickName and records the removal locally. It flags
     * the group row as removed through GroupData("1") instead of deleting it, and writes a
     * conversation-list summary. It then posts a refresh event and saves a "delMember" chat
     * message, so the list can show the removal before the room is opened. Any exception stops the
     * remaining steps and is only logged.
     */
    public void deletedFromRoom(String mStrRoomJid,String nickName,String chatType){
        try {
            if(connection == null || !connection.isConnected()){
                return;
            }
            String userID = MyApplication.getInstance().getUserID();
            // The string includes a "/userID" suffix, but entityBareFrom produces a bare room JID
            // for the manager lookup.
            EntityBareJid mucJid = JidCreate.entityBareFrom(mStrRoomJid + "@muc." + connection.getServiceName() + "/" + userID);
            MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(connection);
            MultiUserChat muc = manager.getMultiUserChat(mucJid);
            muc.leave();
            GroupData data = new GroupData("1");
            // Done only after muc.leave() returns, so a failed leave leaves the group row
            // unflagged.
            GroupDB.getInstance().udateHasDelFromGroup(data,mStrRoomJid);
            String str = "";
            if("groupchat".equals(chatType)){
                str = "群聊";
            }else if("circlechat".equals(chatType)){
                str = "圈子";
            }else if("activitychat".equals(chatType)){
                str = "活动";
            }
            ChatPeople people=new ChatPeople("你被 " + nickName + " 移出" +str);
            ChatPeopleDB.getInstance().saveOrUpdateLatMsg(people,mStrRoomJid,"1");
            // Posted before the ChatMsg below is saved, so a listener reading the message table
            // during this refresh will not yet see the removal message.
            EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.MESSAGEFRAGMENT_REFRESH));
            ChatMsg chatMsg=new ChatMsg();
            chatMsg.setMsgId("123456789");
            chatMsg.setMsgType("delMember");
            chatMsg.setMessage("你被 " + nickName + " 移出" +str);
            chatMsg.setChatType(chatType);
            chatMsg.setmUserID(MyApplication.getInstance().getUserID());
            chatMsg.setUserID(mStrRoomJid);
            chatMsg.setTigaseID(mStrRoomJid);
            chatMsg.setTime(System.currentTimeMillis());
            MessageChatDB.getInstance().saveSingleData(chatMsg);
        } catch (Exception e) {
            LogUtil.e("muc", "会议室【" + mStrRoomJid + "】退出失败........");
            e.printStackTrace();
        }
    }

    /**
     * Leaves the room and then deletes its group row, its conversation entry and all of its
     * messages for the given chatType before posting a refresh. If leave throws, none of the local
     * data is deleted.
     */
    public void leaveMucAndDeleteDb(String mStrRoomJid,String chatType){
        try {
            if(connection == null || !connection.isConnected()){
                return;
            }
            String userID = MyApplication.getInstance().getUserID();
            EntityBareJid mucJid = JidCreate.entityBareFrom(mStrRoomJid + "@muc." + connection.getServiceName() + "/" + userID);
            MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(connection);
            MultiUserChat muc = manager.getMultiUserChat(mucJid);
            muc.leave();
            GroupDB.getInstance().delete(mStrRoomJid);
            ChatPeopleDB.getInstance().deleteAllByChatID(mStrRoomJid,chatType);
            MessageChatDB.getInstance().deleteAllByChatID(mStrRoomJid,chatType);
            EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.MESSAGEFRAGMENT_REFRESH));
        } catch (Exception e) {
            LogUtil.e("muc", "会议室【" + mStrRoomJid + "】退出失败........");
            e.printStackTrace();
        }
    }

    /**
     * Leaves the room only; local rows and history stay, so the room still appears in the message
     * list.
     */
    public void leaveMucAndNotDeleteDb(String mStrRoomJid){
        try {
            if(connection == null || !connection.isConnected()){
                return;
            }
            String userID = MyApplication.getInstance().getUserID();
            EntityBareJid mucJid = JidCreate.entityBareFrom(mStrRoomJid + "@muc." + connection.getServiceName() + "/" + userID);
            MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(connection);
            MultiUserChat muc = manager.getMultiUserChat(mucJid);
            muc.leave();
        } catch (Exception e) {
            LogUtil.e("muc", "会议室【" + mStrRoomJid + "】退出失败........");
            e.printStackTrace();
        }
    }

    /**
     * Sends a one-to-one notice telling userId that the current user blocked or unblocked them. A
     * blackFlag of "0", compared without regard to case, selects the block text; any other value
     * selects the unblock text. The flag itself travels in the extension alongside the sender's
     * id.
     */
    public boolean notifyBlackFriend(String userId,String blackFlag){
        EyedBlackFriendExtension blackFriendExtension;
        Message m ;
        if(!connection.isConnected()){
            return false;
        }
        try {
            String mineUsreId = MyApplication.getInstance().getUserID();
            m = new Message();
            m.setBody("0".equalsIgnoreCase(blackFlag) ? "拉黑好友" : "取消拉黑好友");
            m.setType(Message.Type.chat);
            m.setTo(JidCreate.from(userId +"@chat.example"));
            m.setFrom(JidCreate.from(mineUsreId+"@chat.example"));
            blackFriendExtension = new EyedBlackFriendExtension(mineUsreId,blackFlag);
            m.addExtension(blackFriendExtension);
            connection.sendStanza(m);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Tells toUserId, through a "transferRoom" extension with an empty room name, that room
     * tigaseId is handed over to them. The local group type becomes 1 only after the stanza is
     * sent, so a send failure leaves the local row unchanged and returns false.
     */
    public boolean tranferRoom(String tigaseId,String toUserId){
        if(connection == null || !connection.isConnected()){
            return false;
        }
        try {
            Message m = new Message();
            m.setType(Message.Type.chat);
            m.setTo(JidCreate.from(toUserId +"@chat.example"));
            m.setBody("李是真的皮");
            m.addExtension(new EyedChangeRoomInfoExtension(tigaseId,"","transferRoom"));
            connection.sendStanza(m);
            GroupDB.getInstance().changeRoomType(tigaseId,1);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
