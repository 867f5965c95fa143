/*
 * Stores chat messages as ChatMsg rows in the database returned by XmppDBConfig, behind a lazily
 * created singleton. Writers either save ready ChatMsg objects or build them in saveTextMessage
 * and savePromptMessage, which stamp a msgId from generateMsgId. Later calls find a row by that
 * msgId to change its send status, image path or withdraw state. Most readers filter by the peer's
 * userID plus chatType and sort on the time column. Each DbException is caught and printed, so
 * callers see an empty list, null, zero, false or no change rather than an exception.
 */
package com.lannotor.eyed.home.message.db;

import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.home.message.entity.ChatMsg;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 消息列表  即聊天列表的数据库存储类
 *
 */
public class MessageChatDB {

    private DbManager db;
    private static MessageChatDB instance;
    /**
     * Last time value put into a msgId. It is static, so every instance shares it and it outlives
     * close(). Only generateMsgId reads or writes it, and only under the class lock.
     */
    private static long lastMsgIdTime;

    private MessageChatDB() {
        db = XmppDBConfig.getInstance();
    }

    /**
     * Synchronized so concurrent first calls create a single instance; the DbManager is fetched
     * once, in the constructor.
     */
    public static synchronized MessageChatDB getInstance() {
        if (instance == null) {
            instance = new MessageChatDB();
        }
        return instance;
    }

    /**
     * 释放资源
     */
    public static void close() {
        // Only drops the cached instance; the next getInstance builds a new one and asks
        // XmppDBConfig for its DbManager again.
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * 保存单条数据
     *
     */
    public void saveSingleData(ChatMsg chat) {
        try {
            // 保存到数据库
            db.save(chat);
            LogUtil.d("MessageChatDB", "保存一条聊天记录到数据库");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<ChatMsg> queryListByKeyWord(String key) {
        ArrayList<ChatMsg> messages = new ArrayList<ChatMsg>();
        try {
            // Matches the keyword anywhere in the message column, across all peers and chat types.
            // The cast to ArrayList sits inside the catch of Exception, so a failed cast or query
            // returns the empty list created above.
            messages = (ArrayList<ChatMsg>) db.selector(ChatMsg.class)
                    .where("message", "like", "%" + key + "%")
                    .findAll();
            if(messages == null){
                messages = new ArrayList<ChatMsg>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messages;
    }

    /**
     * 保存多条数据
     */
    public void saveListData(List<ChatMsg> list) {
        try {
            // 保存到数据库
            db.save(list);
            LogUtil.d("MessageChatDB", "保存多条聊天记录到数据库");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除数据表
     *
     */
    public void deleteTableData(List<ChatMsg> list) {
        try {
            // Removes every ChatMsg row in the table.
            db.delete(ChatMsg.class);
            LogUtil.d("MessageChatDB", "删除聊天数据表");
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    public void deleteMsgByMsgId(String msgId) {
        try {
            // Removes all rows whose msgId equals the argument; if none match, nothing changes.
            db.delete(ChatMsg.class, WhereBuilder.b("msgId","=",msgId));
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除与对方的全部聊天记录，并删除其中图片消息的本地文件
     *
     */
    public void deleteAllByChatID(String userID, String chatType) {
        try {
            // Runs first because the image paths are read from the rows deleted below; in the
            // other order the files could no longer be found. It handles its own DbException, so a
            // failed lookup still lets the rows be deleted.
            deleteImageCache(userID, chatType);

            WhereBuilder whereBuilder = WhereBuilder.b();
            whereBuilder.and("userID", "=", userID);
            whereBuilder.and("chatType", "=", chatType);
            db.delete(ChatMsg.class,whereBuilder);
            LogUtil.d("MessageChatDB", "删除聊天数据表");
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除聊天记录中图片消息对应的本地文件
     *
     */
    private void deleteImageCache(String userID, String chatType) {
        try {
            WhereBuilder whereBuilder = WhereBuilder.b();
            whereBuilder.and("userID", "=", userID);
            whereBuilder.and("chatType", "=", chatType);
            List<ChatMsg> record = db.selector(ChatMsg.class).where(whereBuilder).findAll();
            if (record != null && record.size() > 0) {
                for (int i = 0; i < record.size(); i++) {
                    ChatMsg tamp = record.get(i);
                    if ("image".equals(tamp.getMsgType())) {
                        String mUrl = tamp.getMessage();
                        if(mUrl != null){
                            // For image messages the message column is treated as a local file
                            // path. The boolean from File.delete is not checked, so a missing file
                            // does not stop the loop.
                            File file = new File(mUrl);
                            file.delete();
                        }
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过用户ID查询该用户的所有数据
     *
     */
    public List<ChatMsg> query(String userID, String key, String value) {
        List<ChatMsg> records = new ArrayList<ChatMsg>();
        try {
            WhereBuilder builder = WhereBuilder.b();
            builder.and("userID", "=", userID);
            // key names a second column that must equal value. For example, key "msgType" with
            // value "image" narrows the peer's rows to images, across all chat types.
            builder.and(key, "=", value);
            records = db.selector(ChatMsg.class).where(builder).findAll();
            if (records == null) {
                records = new ArrayList<ChatMsg>();
            }
            LogUtil.d("MessageChatDB", "根据爱的号查询对应的所有数据,数据条数：" + records.size());
        } catch (DbException e) {
            e.printStackTrace();
        }
        return records;
    }

    /**
     * 通过用户ID和限制数量查询
     *
     */
    public List<ChatMsg> queryByLimitCount(String userID, String chatType, int start, int count) {
        List<ChatMsg> records = new ArrayList<ChatMsg>();
        // A negative start is clamped to 0 so the offset is never negative.
        if (start < 0) {
            start = 0;
        }
        try {
            WhereBuilder builder = WhereBuilder.b();
            builder.and("userID", "=", userID);
            builder.and("chatType", "=", chatType);
            // The second orderBy argument true sorts newest first; the query skips start rows and
            // takes count, and the reverse below puts the page oldest first. Example: with 50
            // messages numbered from the oldest, start 20 and count 20 return messages 11 to 30,
            // with 11 first.
            records = db.selector(ChatMsg.class).where(builder).limit(count).offset(start).orderBy("time", true).findAll();
            if (records == null) {
                records = new ArrayList<ChatMsg>();
            } else {
                Collections.reverse(records);
            }

            LogUtil.d("MessageChatDB", "根据爱的号查询对应的所有数据,数据条数：" + records.size());
        } catch (DbException e) {
            e.printStackTrace();
        }
        return records;
    }

    /**
     * 通过用户ID和限制数量查询
     *
     */
    public List<ChatMsg> queryLimitCount(String userID, String chatType, int count, boolean order) {
        List<ChatMsg> records = new ArrayList<ChatMsg>();
        if (count < 0) {
            count = 0;
        }
        try {
            WhereBuilder builder = WhereBuilder.b();
            builder.and("userID", "=", userID);
            builder.and("chatType", "=", chatType);

            // order is passed as the descending flag, and the result is reversed in either case.
            // With true the caller gets the newest count messages oldest first; with false it gets
            // the oldest count messages newest first.
            records = db.selector(ChatMsg.class).where(builder).limit(count).orderBy("time", order).findAll();
            if (records == null) {
                records = new ArrayList<ChatMsg>();
            } else {
                Collections.reverse(records);
            }

            LogUtil.d("MessageChatDB", "根据爱的号查询规定数量的数据,数据条数：" + records.size()+",倒序查询："+order);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return records;
    }

    /**
     * 查询与对方的聊天记录总数
     *
     */
    public int queryAllCountByChatID(String userID, String chatType) {
        int count = 0;
        WhereBuilder builder = WhereBuilder.b();
        builder.and("userID", "=", userID);
        builder.and("chatType", "=", chatType);
        try {
            // count() returns a long that is cast to int; a DbException leaves the result at 0.
            count = (int) db.selector(ChatMsg.class).where(builder).count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 获取最后一条数据
     *
     */
    public ChatMsg getLastMsg(String userID, String chatType) {
        ChatMsg chatMsg = null;
        try {
            WhereBuilder builder = WhereBuilder.b();
            builder.and("userID", "=", userID);
            builder.and("chatType", "=", chatType);

            // Descending time order with findFirst gives the newest message, or null when the peer
            // has none or the query fails.
            chatMsg = db.selector(ChatMsg.class).where(builder).orderBy("time", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return chatMsg;
    }


    public void saveTextMessage(String personAvatar, String destUserId, String message, int isComing) {
        long time = System.currentTimeMillis();

        ChatMsg msg = new ChatMsg();
        msg.setPersonavatar(personAvatar);               //对方头像
        msg.setUserID(destUserId);
        msg.setTigaseID(destUserId);             //对方tigaseID
        // mUserID records the sender: the peer for an incoming message (isComing 0), otherwise the
        // logged-in user from MyApplication.
        if (isComing == 0) {
            msg.setmUserID(destUserId);
        } else {
            msg.setmUserID(MyApplication.getInstance().getUserID());
        }
        msg.setTime(time);
        msg.setMessage(message);              //消息内容
        msg.setChatType("chat");
        // The same timestamp feeds both time and msgId; the msgId part may be moved forward a
        // few milliseconds so that it stays unique.
        msg.setMsgId(generateMsgId(time));
        msg.setIsComing(isComing);             //0: coming or 1: sent
        msg.setMsgType("text");

        saveSingleData(msg);
    }

    /**
     * 保存提示信息
     *
     */
    public void savePromptMessage(String destUserId, String chatType, String message, String msgType, int isComing) {
        // Unlike saveTextMessage, mUserID is always the logged-in user whatever isComing is, and
        // no avatar is set. chatType and msgType come from the caller.
        long time = System.currentTimeMillis();

        ChatMsg msg = new ChatMsg();
        msg.setUserID(destUserId);
        msg.setTigaseID(destUserId);             //对方tigaseID
        msg.setmUserID(MyApplication.getInstance().getUserID());
        msg.setTime(time);
        msg.setMessage(message);              //消息内容
        msg.setChatType(chatType);
        msg.setMsgId(generateMsgId(time));
        msg.setMsgType(msgType);
        msg.setIsComing(isComing);             //0: coming or 1: sent

        saveSingleData(msg);
    }

    /**
     * 消息ID生成策略：自己userId+"_"+当前时间戳
     *
     */
    private String generateMsgId(long time) {
        // The time part is kept strictly increasing, so two messages saved in the same
        // millisecond still get distinct IDs.
        synchronized (MessageChatDB.class) {
            if (time <= lastMsgIdTime) {
                time = lastMsgIdTime + 1;
            }
            lastMsgIdTime = time;
        }
        // Example: with lastMsgIdTime at 1000, two calls with time 1000 return "<userId>_1001" and
        // "<userId>_1002", leaving lastMsgIdTime at 1002.
        return MyApplication.getInstance().getUserID() + "_" + time;
    }

    /**
     * 更新消息的发送状态
     *
     */
    public void updateMsgSendStatus(String msgID, int sendStatus) {
        try {
            WhereBuilder builder = WhereBuilder.b();
            builder.and("msgId", "=", msgID);

            // Only the first row with this msgId is changed; an unknown msgId is ignored.
            ChatMsg msg = db.selector(ChatMsg.class).where(builder).findFirst();
            if (msg != null) {
                msg.setSendStatus(sendStatus);
                db.update(msg);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新消息的撤回状态
     *
     */
    public boolean messageWithDraw(String messageId, String content) {
        try {
            WhereBuilder builder = WhereBuilder.b();
            builder.and("msgId", "=", messageId);
            ChatMsg msg = db.selector(ChatMsg.class).where(builder).findFirst();
            if (msg != null) {
                // The row keeps its msgId but becomes a withdraw notice whose text is built from
                // the stored mUserName, and the same updated object is then passed to
                // ChatPeopleDB. The method returns true only when a row was found and both updates
                // ran without a DbException.
                msg.setMsgType("withdraw");
                msg.setMessage(msg.getmUserName() + "撤回了一条消息");

                db.update(msg);

                ChatPeopleDB.getInstance().updatePeopleWithRaw(msg);

                return true;
            }
            return false;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取图片消息
     *
     */
    public List<ChatMsg> getPhotoMsg(String userID, String chatType) {
        List<ChatMsg> chatMsgs = new ArrayList<ChatMsg>();
        try {
            WhereBuilder builder = WhereBuilder.b();
            builder.and("userID", "=", userID);
            builder.and("chatType", "=", chatType);
            builder.and("msgType", "=", "image");
            // Only rows whose msgType is "image" for this peer and chat type are returned.
            chatMsgs = db.selector(ChatMsg.class).where(builder).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return chatMsgs;
    }

    /**
     *更新图片消息
     *
     */
    public void updatePhotoMsg(String messageId, String photoUrl) {
        try {
            WhereBuilder builder = WhereBuilder.b();
            builder.and("msgId", "=", messageId);

            ChatMsg msg = db.selector(ChatMsg.class).where(builder).findFirst();
            if (msg != null) {
                // Sets send status 3 and replaces the message column with the given photo URL in a
                // single update.
                msg.setSendStatus(3);
                msg.setMessage(photoUrl);

                db.update(msg);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新用户头像消息记录
     *
     */
    public void updateUserPhotoMsg(String userId, String photo) {
        try {
            WhereBuilder builder = WhereBuilder.b();
            builder.and("userId", "=", userId);
            // Updates the personavatar column on every matching row in one statement, without
            // loading the rows.
            db.update(ChatMsg.class, builder, new KeyValue("personavatar", photo));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    /**
     * 更新用户名称
     *
     */
    public void updateUserNameMsg(String userId, String userName) {
        try {
            WhereBuilder builder = WhereBuilder.b();
            builder.and("userId", "=", userId);
            db.update(ChatMsg.class, builder, new KeyValue("userName", userName));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断消息是否已存在
     *
     */
    public boolean ifExistMsg(String mId) {
        try {
            // TextUtils.isEmpty covers both null and "", so no query runs for such an id.
            if(TextUtils.isEmpty(mId)) return false;
            WhereBuilder builder = WhereBuilder.b();
            builder.and("msgId", "=", mId);
            return db.selector(ChatMsg.class).where(builder).findFirst() != null;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 将整个表中 发送状态为发送中的 改为发送失败状态
     *
     */
    public void updateSendingToSendFail() {
        try {
            WhereBuilder builder = WhereBuilder.b();
            builder.and("sendStatus", "=", 1);
            // Moves every row with sendStatus 1 to 2 in one statement, for all peers at once.
            db.update(ChatMsg.class, builder, new KeyValue("sendStatus", 2));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
