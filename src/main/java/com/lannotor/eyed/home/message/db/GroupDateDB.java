/*
 * Keeps, per groupID, one GroupDate row recording a group chat's latest message time, through the
 * shared DbManager from XmppDBConfig held by one lazily built instance. saveOrUpdateGroupDate
 * writes that row, and getMessageTime reads it back to choose a starting time.
 */
package com.lannotor.eyed.home.message.db;

import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.home.message.entity.GroupDate;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * provide group chat data service for group chat
 */
public class GroupDateDB {
    private static GroupDateDB instance;
    private DbManager db;

    private GroupDateDB() {
        db = XmppDBConfig.getInstance();
    }

    public synchronized static GroupDateDB getInstance() {
        if (instance == null)
            instance = new GroupDateDB();
        return instance;
    }

    /**
     * 保存或更新一条群聊时间数据
     */
    public boolean saveOrUpdateGroupDate(GroupDate groupDate) {
        // Overwrites tigaseID, groupName and time of the row with this groupID, or saves a new
        // row; returns true either way and false on a DbException, which is not printed.
        try {
            WhereBuilder wb = WhereBuilder.b();
            wb.and("groupID", "=", groupDate.getGroupID());
            GroupDate data = db.selector(GroupDate.class).where(wb).findFirst();
            if (data != null) {
                data.setGroupID(groupDate.getGroupID());
                data.setTigaseID(groupDate.getTigaseID());
                data.setGroupName(groupDate.getGroupName());
                data.setTime(groupDate.getTime());
                db.update(data);
                LogUtil.d("GroupDB", "更新群聊最新消息时间");
                return true;
            } else {
                db.save(groupDate);
                LogUtil.d("GroupDB", "保存群聊最新消息时间");
                return true;
            }
        } catch (DbException e) {
            return false;
        }
    }

    public static void close() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * 查询指定群聊的最新消息时间实体
     *
     * @param groupId
     * @return
     */
    public GroupDate queryGroupDate(String groupId) {
        GroupDate chatDate = null;
        try {
            WhereBuilder wb = WhereBuilder.b();
            wb.and("groupID", "=", groupId);
            chatDate = db.selector(GroupDate.class).where(wb).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return chatDate;
    }

    /**
     * [描述]：获取指定群的聊天消息最新时间
     *
     * @param groupID
     * @return
     */
    public long getMessageTime(String groupID) {
        // Starts from 24 hours before now (86,400,000 ms). With no stored row the result is 0;
        // otherwise it is the later of that floor and the stored time. Example: now 100,000,000
        // gives a floor of 13,600,000, so a stored 20,000,000 is returned as is and a stored
        // 5,000,000 becomes 13,600,000.
        long date = System.currentTimeMillis() - 24 * 60 * 60 * 1000;
        GroupDate chatDate;
        chatDate = queryGroupDate(groupID);
        if (chatDate == null) {
            date = 0;
        } else {
            // The stored time is text; Long.parseLong throws NumberFormatException on a null or
            // non-numeric value, and nothing here catches it.
            if (date < Long.parseLong(chatDate.getTime())) {
                date = Long.parseLong(chatDate.getTime());
            }
        }
        return date;
    }


    // delete data with groupID
    public void deleteGroupDate(String groupID) {
        try {
            WhereBuilder wb = WhereBuilder.b();
            wb.and("groupID", "=", groupID);
            db.delete(GroupDate.class, wb);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


}
