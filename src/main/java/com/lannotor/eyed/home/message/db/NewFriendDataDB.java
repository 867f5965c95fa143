/*
 * Stores friend requests as NewFriendDbData rows in the DBConfig database, behind a lazily created
 * singleton. Requests are matched on their id when saved or deleted, and on the sender column when
 * read or updated per user. DbExceptions are printed; reads then return null or an empty list, and
 * the delete returns -1.
 */
package com.lannotor.eyed.home.message.db;

import com.lannotor.eyed.common.dbHelper.DBConfig;
import com.lannotor.eyed.home.message.entity.NewFriendDbData;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 新好友请求数据存储类
 *
 */

public class NewFriendDataDB {

    private DbManager db;
    private static NewFriendDataDB instance;

    private NewFriendDataDB() {
        db = DBConfig.getInstance();
    }

    public static synchronized NewFriendDataDB getInstance() {
        if (instance == null) {
            instance = new NewFriendDataDB();
        }
        return instance;
    }

    /**
     * 释放资源
     */
    public static void close() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * 保存请求
     *
     */
    public void saveNewFriendRequestData(NewFriendDbData newFriendDbData) {
        try {
            // Saves or updates by the request's own id. A stored row gets status, friend id,
            // message, message type, nickname, photo and create time copied from the argument and
            // keeps its other columns. An unknown id is saved as a new row.
            int newData = newFriendDbData.getId();
            WhereBuilder builder = WhereBuilder.b();
            builder.and("id", "=", newData);
            NewFriendDbData last = db.selector(NewFriendDbData.class).where(builder).findFirst();
            if (last != null) {
                last.setStatus(newFriendDbData.getStatus());
                last.setFriendid(newFriendDbData.getFriendid());
                last.setMessage(newFriendDbData.getMessage());
                last.setMessageType(newFriendDbData.getMessageType());
                last.setNickName(newFriendDbData.getNickName());
                last.setPhoto(newFriendDbData.getPhoto());
                last.setCreateTime(newFriendDbData.getCreateTime());

                db.update(last);
            } else {
                db.save(newFriendDbData);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<NewFriendDbData> queryBuUserId(String userId) {
        List<NewFriendDbData> sends = new ArrayList<>();
        try {
            WhereBuilder builder = WhereBuilder.b();
            builder.and("sender", "=", userId);
            // The returned list is never null: an empty result or a DbException leaves it empty.
            List<NewFriendDbData> last = db.selector(NewFriendDbData.class).where(builder).findAll();
            if (last != null && last.size() > 0) {
                sends.addAll(last);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return sends;
    }

    public void updateByUserId(NewFriendDbData newFriendDbData) {
        try {
            WhereBuilder builder = WhereBuilder.b();
            // The incoming friend id is compared with the stored sender column. Only the first
            // matching row gets the new message, and nothing happens when none match.
            builder.and("sender", "=", newFriendDbData.getFriendid());
            NewFriendDbData last = db.selector(NewFriendDbData.class).where(builder).findFirst();
            if (last != null) {
                last.setMessage(newFriendDbData.getMessage());

                db.update(last);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有新好友请求的集合
     *
     */
    public List<NewFriendDbData> queryAllFriendsData() {
        List<NewFriendDbData> friendsData = null;
        try {
            // Null when the query throws.
            friendsData = db.selector(NewFriendDbData.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return friendsData;
    }

    /**
     * 删除请求
     *
     */
    public int deleteNewFriendRequestData(NewFriendDbData newFriendDbData) {
        // Returns -1 for a null request or a failed delete. Otherwise it returns the number of
        // rows removed, which is 0 when the id is unknown.
        if (newFriendDbData == null)
            return -1;

        int newData = newFriendDbData.getId();
        WhereBuilder builder = WhereBuilder.b();
        builder.and("id", "=", newData);
        int deleteCount = -1;
        try {
            deleteCount = db.delete(NewFriendDbData.class, builder);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return deleteCount;
    }

    public void deleteData() {
        try {
            // Clears every friend request row.
            db.delete(NewFriendDbData.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
