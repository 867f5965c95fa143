/*
 * Keeps one ChatPeople row per conversation in the DbManager from XmppDBConfig, and serves the
 * message list, unread totals and per-conversation edits. Reads use xUtils selectors. Most writes
 * go through the private update helper, which sets column KeyValues on every row a WhereBuilder
 * matches. The methods that read a row and then write it back are synchronized on the singleton,
 * so two such merges on one instance cannot interleave. A DbException never reaches a caller: it
 * is printed, and the method returns null, 0, an empty list or nothing.
 */
package com.lannotor.eyed.home.message.db;

import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.Interface.OnDBResultListener;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.entity.ChatPeople;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 消息列表（会话）数据存储类：每个聊天对象一行，以 userID + chatType 区分。
 * 最新消息为空("")的行不在消息列表中显示。
 */
public class ChatPeopleDB {
    /**
     * Built lazily by getInstance and dropped by close.
     */
    private static ChatPeopleDB instance;
    /**
     * Obtained once in the constructor; every query and write of this instance goes through it.
     */
    private DbManager db;

    private ChatPeopleDB() {
        db = XmppDBConfig.getInstance();
    }

    /**
     * The class lock keeps two threads calling this for the first time from building two
     * instances.
     */
    public synchronized static ChatPeopleDB getInstance() {
        if (instance == null)
            instance = new ChatPeopleDB();
        return instance;
    }

    /**
     * Only the static reference is cleared. The next getInstance builds a new object, which asks
     * XmppDBConfig.getInstance again, while code still holding the old object keeps using it.
     */
    public static void close() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Identifies one conversation. Methods that filter by userID alone update that user's rows of
     * every chat type.
     */
    private WhereBuilder chatWhere(String userID, String chatType) {
        return WhereBuilder.b("userID", "=", userID).and("chatType", "=", chatType);
    }

    /**
     * Every matched row gets the values. No match is not an error, and a DbException is printed
     * and dropped, so callers cannot tell whether anything was written.
     */
    private void update(WhereBuilder where, KeyValue... values) {
        try {
            db.update(ChatPeople.class, where, values);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息列表：有最新消息的会话，置顶的在前（后置顶的更前），其余按消息时间倒序
     */
    public List<ChatPeople> queryAllChat() {
        List<ChatPeople> list = null;
        try {
            // Both null and "" are excluded.
            WhereBuilder wb = WhereBuilder.b("latestMsg", "!=", null).and("latestMsg", "!=", "");
            // Descending stick puts the most recently pinned first and unpinned rows (0) last, and
            // each group is then ordered by newest msgTime. For example, stick 200, then stick
            // 100, then the unpinned rows by time. The result is null if the query throws.
            list = db.selector(ChatPeople.class).where(wb).orderBy("stick", true).orderBy("msgTime", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public ChatPeople queryByUserID(String userID) {
        try {
            // Matches any chat type and returns the first row found. Used as the fallback lookup
            // for notices.
            return db.selector(ChatPeople.class).where("userID", "=", userID).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public ChatPeople queryByUserID(String userID, String chatType) {
        try {
            return db.selector(ChatPeople.class).where(chatWhere(userID, chatType)).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 所有会话的未读消息总数
     */
    public int queryAllUnreadCounts() {
        int count = 0;
        try {
            // Only rows with a positive count are fetched. For example, rows with 3 and 5 give 8.
            // hideUnreadCount is not included, and a failed query gives 0.
            List<ChatPeople> list = db.selector(ChatPeople.class).where("unreadCount", ">", 0).findAll();
            if (list != null) {
                for (ChatPeople people : list) {
                    count += people.getUnreadCount();
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 附近（配对）聊天，按时间倒序
     */
    public List<ChatPeople> queryNearChat() {
        List<ChatPeople> list = null;
        try {
            list = db.selector(ChatPeople.class).where("chatType", "=", "nearchat").orderBy("msgTime", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Never returns null, unlike queryAllChat.
        return list != null ? list : new ArrayList<ChatPeople>();
    }

    /**
     * 朋友圈点赞/评论通知的会话行
     */
    public ChatPeople queryCircleFriendMessage(String chatType) {
        try {
            // Matches on chatType alone, whatever the userID, and returns the first such row.
            return db.selector(ChatPeople.class).where("chatType", "=", chatType).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存或更新一个会话。已有的会话（userID + chatType）保留新对象未给出的名称、头像、最新消息、时间、备注、置顶和免打扰；
     * 回调得到存储后的会话
     */
    public synchronized void saveOrUpdateSingleInstance(ChatPeople people, OnDBResultListener listener) {
        try {
            ChatPeople last = queryByUserID(people.getUserID(), people.getChatType());
            if (last == null) {
                // xUtils saveBindingId inserts the row and writes the generated id back into
                // people, so the listener sees the stored id.
                db.saveBindingId(people);
            } else {
                // An equal id means the caller passed a row already read from the table, which is
                // written as it is without merging.
                if (people.getId() != last.getId()) {
                    people.setId(last.getId());
                    if (TextUtils.isEmpty(people.getChatName())) people.setChatName(last.getChatName());
                    if (TextUtils.isEmpty(people.getChatPhoto())) people.setChatPhoto(last.getChatPhoto());
                    if (TextUtils.isEmpty(people.getTigaseID())) people.setTigaseID(last.getTigaseID());
                    if (TextUtils.isEmpty(people.getEyedID())) people.setEyedID(last.getEyedID());
                    // latestMsg and remark are checked only for null, so a "" from the caller
                    // replaces the stored text. Names, photo and IDs use isEmpty, so "" keeps the
                    // stored value. A zero msgTime, msgId or stick counts as not given, so stick
                    // cannot be cleared through this method.
                    if (people.getLatestMsg() == null) people.setLatestMsg(last.getLatestMsg());
                    if (people.getMsgTime() == 0) people.setMsgTime(last.getMsgTime());
                    if (people.getMsgId() == 0) people.setMsgId(last.getMsgId());
                    if (people.getRemark() == null) people.setRemark(last.getRemark());
                    if (people.getStick() == 0) people.setStick(last.getStick());
                    // No-disturb always comes from the stored row when merging, whatever the
                    // caller set.
                    people.setNodisturb(last.isNodisturb());
                }
                // Writes the row by id. Fields not merged above, such as unreadCount, are written
                // exactly as the caller set them.
                db.update(people);
            }
            // Reached only when the write succeeded; after a DbException the listener is not
            // called.
            if (listener != null) {
                listener.onDbResult(people);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步某类会话（好友、群、圈子、活动、配对）：已有的更新名称、头像，新的保存；消息与未读数保留
     */
    public synchronized void saveAndUpdateChatPeople(List<ChatPeople> peopleList, String chatType) {
        if (peopleList == null || peopleList.size() == 0) {
            return;
        }
        try {
            List<ChatPeople> newList = new ArrayList<ChatPeople>();
            for (ChatPeople people : peopleList) {
                // The lookup uses the chatType argument, not the item's own type, and new items
                // are stamped with it.
                ChatPeople last = queryByUserID(people.getUserID(), chatType);
                if (last == null) {
                    people.setChatType(chatType);
                    newList.add(people);
                } else {
                    // Name, photo, tigaseID and hasDeleted are overwritten even with empty values.
                    last.setTigaseID(people.getTigaseID());
                    last.setChatName(people.getChatName());
                    last.setChatPhoto(people.getChatPhoto());
                    last.setHasDeleted(people.getHasDeleted());
                    // An existing message time is kept; the item's time fills in only when the
                    // stored one is 0.
                    if (last.getMsgTime() == 0) last.setMsgTime(people.getMsgTime());
                    db.update(last);
                }
            }
            // New rows are inserted in one call after the loop. If an exception stops the loop,
            // the earlier updates stay and nothing new is saved.
            if (newList.size() > 0) {
                db.save(newList);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * No lookup by userID + chatType is made; each item is inserted as given.
     */
    public void saveChatPeopleList(List<ChatPeople> peopleList) {
        if (peopleList == null || peopleList.size() == 0) {
            return;
        }
        try {
            db.save(peopleList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 群（圈子、活动）里的提示消息：更新该群会话的最新消息，并标记是否已被移出("1")
     */
    public void saveOrUpdateLatMsg(ChatPeople people, String userID, String hasDeleted) {
        // Matches the userID in every chat type, and takes the time from the device clock, not
        // from the message.
        update(WhereBuilder.b("userID", "=", userID), new KeyValue("latestMsg", people.getLatestMsg()),
                new KeyValue("msgTime", System.currentTimeMillis()), new KeyValue("hasDeleted", hasDeleted));
    }

    /**
     * unreadCount is written as an absolute value, not added to the stored count.
     */
    public void updateLatestMsg(String userID, String chatType, String msg, long time, int unreadCount) {
        update(chatWhere(userID, chatType), new KeyValue("latestMsg", msg), new KeyValue("msgTime", time),
                new KeyValue("unreadCount", unreadCount));
    }

    /**
     * 删除一条消息后，以剩下的最后一条消息作为会话的最新消息
     */
    public void updateLatestMsg(String userID, String chatType, ChatMsg last) {
        if (last == null) {
            // A single space, unlike "", still passes queryAllChat's filter, so the conversation
            // stays listed with blank text. msgTime is left as it is.
            update(chatWhere(userID, chatType), new KeyValue("latestMsg", " "));
        } else {
            update(chatWhere(userID, chatType), new KeyValue("latestMsg", getShowMsg(last)),
                    new KeyValue("msgTime", last.getTime()));
        }
    }

    /**
     * 收到消息：更新最新消息、时间、未读数和@位置（@消息距末尾的条数）。
     * isNotice 为通知（好友/圈子请求等）：按消息类型找不到时按 userID 找，该行的类型随最新通知
     */
    public synchronized void updateLatestMsg(ChatMsg msg, String content, int unreadCount, int hideUnreadCount, boolean isNotice) {
        // The row is read, changed in memory and written back, which is why the method is
        // synchronized.
        ChatPeople people = queryByUserID(msg.getUserID(), msg.getChatType());
        if (people == null && isNotice) {
            people = queryByUserID(msg.getUserID());
        }
        if (people == null) {
            // No row is created for an unknown conversation, so the message leaves the list
            // unchanged.
            return;
        }
        people.setChatType(msg.getChatType());
        people.setLatestMsg(content);
        people.setMsgTime(msg.getTime());
        people.setUnreadCount(unreadCount);
        people.setHideUnreadCount(hideUnreadCount);
        // Once atCount is positive, every later message raises it. For example, an @ message sets
        // it to 1, and two more messages make it 3.
        if (isAtMe(msg.getAt()) && people.getAtCount() <= 0) {
            people.setAtCount(1);
        } else if (people.getAtCount() > 0) {
            people.setAtCount(people.getAtCount() + 1);
        }
        try {
            db.update(people);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 以给出会话的最新消息和时间更新该类会话
     */
    public void updateLatestMsg(ChatPeople people, String chatType) {
        // The row is chosen by the chatType argument, not by people.getChatType().
        update(chatWhere(people.getUserID(), chatType), new KeyValue("latestMsg", people.getLatestMsg()),
                new KeyValue("msgTime", people.getMsgTime()));
    }

    public void updateLatestsMsg(ChatPeople people, String msg) {
        update(chatWhere(people.getUserID(), people.getChatType()), new KeyValue("latestMsg", msg),
                new KeyValue("msgTime", System.currentTimeMillis()));
    }

    /**
     * 消息被撤回：若它是会话的最新消息，更新会话的最新消息
     */
    public void updatePeopleWithRaw(ChatMsg msg) {
        // The extra condition matches only when the recalled message is at least as new as the
        // stored time. For example, a stored msgTime of 1000 with a recalled time of 900 matches
        // nothing, while a recalled time of 1000 replaces the text.
        update(chatWhere(msg.getUserID(), msg.getChatType()).and("msgTime", "<=", msg.getTime()),
                new KeyValue("latestMsg", getShowMsg(msg)));
    }

    public void resetUnreadCount(String userID, String chatType) {
        // The hidden unread count is cleared along with the visible one.
        update(chatWhere(userID, chatType), new KeyValue("unreadCount", 0), new KeyValue("hideUnreadCount", 0));
    }

    public void deleteAllByChatID(String userID, String chatType) {
        try {
            // Removes only the conversation row; the chatMsg rows are not touched here.
            db.delete(ChatPeople.class, chatWhere(userID, chatType));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 置顶（置顶时间）或取消置顶(0)
     */
    public void updateMessageStick(String id, String chatType, long stick) {
        // The id is compared with both userID and tigaseID. The two tests form one grouped
        // sub-condition under the chatType test.
        WhereBuilder ids = WhereBuilder.b("userID", "=", id).or("tigaseID", "=", id);
        update(WhereBuilder.b("chatType", "=", chatType).and(ids), new KeyValue("stick", stick));
    }

    public void updateChatPepoleNoDisturb(String userID, boolean nodisturb) {
        update(WhereBuilder.b("userID", "=", userID), new KeyValue("nodisturb", nodisturb));
    }

    public void updateChatPeople(ChatPeople people) {
        if (people == null) {
            return;
        }
        // An id of 0 means the object was not read from the table, so the row is looked up by
        // userID + chatType. If no row is found, nothing is written and no row is inserted.
        if (people.getId() == 0) {
            ChatPeople last = queryByUserID(people.getUserID(), people.getChatType());
            if (last == null) {
                return;
            }
            people.setId(last.getId());
        }
        try {
            db.update(people);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新会话的发送状态（0 正常，2 发送失败…）
     */
    public void updateChatPeople(ChatPeople people, int status) {
        people.setStatus(status);
        // The status is set both on the object and in the msgStatus column.
        update(chatWhere(people.getUserID(), people.getChatType()), new KeyValue("msgStatus", status));
    }

    public void updateChatPepolePhoto(String userID, String chatType, String photo, String name) {
        // An empty name leaves the stored name unchanged.
        if (TextUtils.isEmpty(name)) {
            update(chatWhere(userID, chatType), new KeyValue("chatPhoto", photo));
        } else {
            update(chatWhere(userID, chatType), new KeyValue("chatPhoto", photo), new KeyValue("chatName", name));
        }
    }

    public void updateChatRemark(String userID, String remark) {
        update(WhereBuilder.b("userID", "=", userID), new KeyValue("remark", remark));
    }

    /**
     * 群名称被修改：更新名称和最新消息
     */
    public void updateNameByUserId(String userID, String name, String latestMsg) {
        update(WhereBuilder.b("userID", "=", userID), new KeyValue("chatName", name),
                new KeyValue("latestMsg", latestMsg), new KeyValue("msgTime", System.currentTimeMillis()));
    }

    public void updateSingleChatAvatar(String userID, String chatType, String photo) {
        update(chatWhere(userID, chatType), new KeyValue("chatPhoto", photo));
    }

    public void updateSingleChatNickName(String userID, String chatType, String name) {
        update(chatWhere(userID, chatType), new KeyValue("chatName", name));
    }

    public void updateSingleChatRemark(String userID, String chatType, String remark) {
        update(chatWhere(userID, chatType), new KeyValue("remark", remark));
    }

    public void updateFriendNickName(String userID, String name) {
        update(WhereBuilder.b("userID", "=", userID), new KeyValue("chatName", name));
    }

    /**
     * 通知类会话（关注我的、点赞我的、圈子请求…）的内容被清空：清空最新消息和未读数，会话不再显示
     */
    public void updateLastMsgByTigseId(String userID, String chatType) {
        // The latestMsg of "" takes the row out of queryAllChat, and both counts go to 0.
        update(chatWhere(userID, chatType), new KeyValue("latestMsg", ""), new KeyValue("unreadCount", 0),
                new KeyValue("hideUnreadCount", 0));
    }

    /**
     * Static shortcut through the singleton, which builds the instance if needed.
     */
    public static void clearMsgListLastMsg(String userID, String chatType) {
        getInstance().updateLastMsgByTigseId(userID, chatType);
    }

    private static boolean isAtMe(String at) {
        if (TextUtils.isEmpty(at)) {
            return false;
        }
        // Entries are compared exactly, without trimming. For example, "12,34" matches current
        // user "34", but "12, 34" does not.
        return "all".equals(at) || Arrays.asList(at.split(",")).contains(MyApplication.getInstance().getUserID());
    }

    /**
     * 消息在列表中的显示文字：图片、位置、红包、视频、语音显示类别
     */
    private static String getShowMsg(ChatMsg msg) {
        // A null or unlisted type falls through to the raw message text.
        String type = msg.getMsgType();
        if ("image".equals(type)) {
            return "[图片]";
        } else if ("position".equals(type)) {
            return "[地理位置]";
        } else if ("red_envelope".equals(type)) {
            return "[点点猫红包]";
        } else if ("video".equals(type)) {
            return "[视频]";
        } else if ("voice".equals(type)) {
            return "[语音]";
        }
        return msg.getMessage();
    }
}
