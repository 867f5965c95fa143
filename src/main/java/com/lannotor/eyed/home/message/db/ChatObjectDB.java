/*
 * Keeps the chat partners and groups shown in messaging in the ChatObject table, keyed by the pair
 * of userID and chatType. One lazily built instance holds the DbManager taken from XmppDBConfig,
 * and close() only drops that instance, so the next getInstance() builds a fresh one. Every
 * database method catches DbException and prints it, so a caller sees a failure only as a null
 * result or a call that changed nothing.
 */
package com.lannotor.eyed.home.message.db;

import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.home.message.entity.ChatObject;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * provide chat object data service
 */
public class ChatObjectDB {
    private static ChatObjectDB instance;
    /**
     * Shared by every instance and reset to 0 by saveOrUpdate; because it is static it outlives
     * close().
     */
    private static int count = 0;
    private DbManager db;

    private ChatObjectDB() {
        db = XmppDBConfig.getInstance();
    }

    public synchronized static ChatObjectDB getInstance() {
        if (instance == null)
            instance = new ChatObjectDB();
        return instance;
    }

    public static void close() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Looks up one row by userID and chatType. For an existing row, each of chatName, chatPhoto,
     * eyedID and tigaseID is copied only when it is neither null nor the text "null"; otherwise
     * the stored value is kept and the call is marked incomplete. Example: an update with chatName
     * "Ann" and chatPhoto null renames the row, keeps its photo and sets incomplete.
     */
    public void saveOrUpdate(ChatObject chatObject) {
        try {
            WhereBuilder wb = WhereBuilder.b();
            wb.and("userID", "=", chatObject.getUserID());
            wb.and("chatType", "=", chatObject.getChatType());
            ChatObject chatobject = db.selector(ChatObject.class).where(wb).findFirst();
            boolean incomplete = false;
            if (chatobject != null) {
                if (chatObject.getChatName() != null && !chatObject.getChatName().equals("null"))
                    chatobject.setChatName(chatObject.getChatName());
                else
                    incomplete = true;
                if (chatObject.getChatPhoto() != null && !chatObject.getChatPhoto().equals("null"))
                    chatobject.setChatPhoto(chatObject.getChatPhoto());
                else
                    incomplete = true;
                if (chatObject.getEyedID() != null && !chatObject.getEyedID().equals("null"))
                    chatobject.setEyedID(chatObject.getEyedID());
                else
                    incomplete = true;
                if (chatObject.getTigaseID() != null && !chatObject.getTigaseID().equals("null"))
                    chatobject.setTigaseID(chatObject.getTigaseID());
                else
                    incomplete = true;
                db.update(chatobject);
                LogUtil.i("ChatObjectDB", "更新聊天对象数据：userID=" + chatobject.getUserID());
            } else {
                // A new row is saved as given, including any "null" text values; newIncomplete only
                // records that it was incomplete.
                db.save(chatObject);
                LogUtil.i("ChatObjectDB", "保存聊天对象数据：userID=" + chatObject.getUserID());
                boolean newIncomplete = false;
                if (chatObject.getChatName() != null && !chatObject.getChatName().equals("null"))
                    ;
                else
                    newIncomplete = true;
                if (chatObject.getChatPhoto() != null && !chatObject.getChatPhoto().equals("null"))
                    ;
                else
                    newIncomplete = true;
                if (chatObject.getEyedID() != null && !chatObject.getEyedID().equals("null"))
                    ;
                else
                    newIncomplete = true;
                if (chatObject.getTigaseID() != null && !chatObject.getTigaseID().equals("null"))
                    ;
                else
                    newIncomplete = true;
                if (newIncomplete)
                    incomplete = true;
            }
            // An incomplete call resets count to 0 and returns once count is above 2; a complete
            // call resets it in the else branch.
            if (incomplete) {
                if (count > 2) {
                    count = 0;
                    return;
                }
                if ("chat".equals(chatObject.getChatType())) {

                }
            } else {
                count = 0;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row matching both userID and chatType, or null when none matches or the
     * query fails.
     */
    public ChatObject query(String userID, String chatType) {
        ChatObject chatObject = null;
        try {
            WhereBuilder wb = WhereBuilder.b();
            wb.and("userID", "=", userID);
            wb.and("chatType", "=", chatType);
            chatObject = db.selector(ChatObject.class).where(wb).findFirst();
            LogUtil.i("ChatObjectDB", "根据userID查询本地保存的数据：userID=" + userID);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return chatObject;
    }

    /**
     * Removes all rows matching both keys; a missing row is not an error.
     */
    public void delete(String userID, String chatType) {
        try {
            WhereBuilder wb = WhereBuilder.b();
            wb.and("userID", "=", userID);
            wb.and("chatType", "=", chatType);
            db.delete(ChatObject.class, wb);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every row of the ChatObject table.
     */
    public void delete() {
        try {
            db.delete(ChatObject.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the group's own row (userID equal to groupId with chatType "groupchat"), then every
     * row whose group column holds groupId. Both deletes share one try, so a failure in the first
     * skips the second.
     */
    public void deleteGroupAndMembers(String groupId) {
        try {
            WhereBuilder wb = WhereBuilder.b();
            wb.and("userID", "=", groupId);
            wb.and("chatType", "=", "groupchat");
            db.delete(ChatObject.class, wb);
            // A fresh builder is needed because the first one still holds the userID and chatType
            // conditions.
            wb = WhereBuilder.b();
            wb.and("group", "=", groupId);
            db.delete(ChatObject.class, wb);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
