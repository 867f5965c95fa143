/*
 * Keeps the friend list as MyFriendData rows in the database from DBConfig, a different source
 * from the XmppDBConfig used by the chat tables, behind a lazily created singleton. Rows are
 * matched on the user_id column. The save methods update the row for a user when one exists and
 * insert otherwise, and the presence of a row is what isMyFriend reports. Block and delete marks
 * are "0"/"1" string flags on the row, changed by updateFriend.
 */
package com.lannotor.eyed.home.message.db;

import android.text.TextUtils;

import com.lannotor.eyed.common.dbHelper.DBConfig;
import com.lannotor.eyed.home.message.entity.MyFriendData;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 我好友数据存储类
 *
 */

public class MyFriendDataDB {
    private DbManager db;
    private static MyFriendDataDB instance;

    private MyFriendDataDB() {
        db = DBConfig.getInstance();
    }

    /**
     * Synchronized so concurrent first calls build only one instance.
     */
    public static synchronized MyFriendDataDB getInstance() {
        if (instance == null) {
            instance = new MyFriendDataDB();
        }
        return instance;
    }

    /**
     * 释放资源
     */
    public static void close() {
        // Only forgets the cached instance; the next getInstance makes a new one from DBConfig.
        if (instance != null) {
            instance = null;
        }
    }


    public ArrayList<MyFriendData> queryListByKeyWord(String key) {
        ArrayList<MyFriendData> friendDatas = new ArrayList<MyFriendData>();
        try {
            WhereBuilder builder = WhereBuilder.b();
            // A friend matches when the keyword appears in the nickname or the remark name. Any
            // failure, including the ArrayList cast, returns the empty list.
            builder.and("nick_name", "like", "%" + key + "%");
            builder.or("remark_name", "like", "%" + key + "%");
            friendDatas = (ArrayList<MyFriendData>) db.selector(MyFriendData.class).where(builder).findAll();
            if (friendDatas == null) {
                friendDatas = new ArrayList<MyFriendData>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return friendDatas;
    }


    /**
     * 保存或更新好友数据表
     * 该表也用于判断是否是我的好友，若需删除好友，只需要在该表删除即可
     *
     */
    public void saveAndUpdateFriendsData(List<MyFriendData> friendsData) {
        try {
            if (friendsData != null && friendsData.size() > 0) {
                // Works on a copy so the removals below never shrink the caller's list.
                List<MyFriendData> tampData = new ArrayList<MyFriendData>();
                tampData.addAll(friendsData);
                // For each stored friend, the first incoming entry with the same userId takes over
                // the stored row id, is updated and is removed from the copy, so only unmatched
                // entries are inserted afterwards. Stored friends missing from the input are left
                // alone. Example: stored A (id 1) and B (id 2), input A' and C: A' updates row 1,
                // C is inserted and B stays.
                List<MyFriendData> lastData = db.selector(MyFriendData.class).findAll();
                if (lastData != null && lastData.size() > 0) {
                    for (int i = 0; i < lastData.size(); i++) {
                        MyFriendData last = lastData.get(i);
                        // Stops once every incoming entry has been matched.
                        if (tampData.size() == 0) {
                            break;
                        }
                        for (int j = 0; j < tampData.size(); j++) {
                            MyFriendData newData = tampData.get(j);
                            if (last.getUserId().equals(newData.getUserId())) {
                                newData.setId(last.getId());
                                db.update(newData);
                                tampData.remove(j);
                                break;
                            }
                        }
                    }
                }
                if (tampData.size() > 0) {
                    // If a DbException is thrown part way through, the updates already made stay
                    // in place and this save is skipped.
                    db.save(tampData);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存或更新单条好友数据
     *
     */
    public synchronized boolean saveAndUpdateFriendsData(String userId, String photo, String userName) {
        // A null userId returns false before any query. Because the method is synchronized on the
        // shared instance, two concurrent calls of it cannot both find no row and insert the same
        // user twice.
        if (userId == null) {
            return false;
        }
        MyFriendData last;
        MyFriendData newData = new MyFriendData();
        newData.setUserId(userId);
        newData.setPhoto(photo);
        newData.setNickName(userName);
        // Both flags are reset to "0" whether the row is new or updated, which clears any block or
        // delete mark set by updateFriend.
        newData.setBlockFlag("0");
        newData.setDeleteFriend("0");
        try {
            WhereBuilder builder = WhereBuilder.b();
            builder.and("user_id", "=", userId);
            last = db.selector(MyFriendData.class).where(builder).findFirst();
            // An existing row keeps its id and remark name; photo and nickname come from the
            // arguments.
            if (last != null && userId.equals(last.getUserId())) {
                newData.setId(last.getId());
                newData.setRemarkName(last.getRemarkName());
                db.update(newData);
            } else {
                db.save(newData);
            }
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean saveAndUpdateRemarkName(String userId, String remarkName) {
        try {
            MyFriendData last;
            WhereBuilder builder = WhereBuilder.b();
            builder.and("user_id", "=", userId);
            last = db.selector(MyFriendData.class).where(builder).findFirst();
            // An existing row only has its remark name changed.
            if (last != null && userId.equals(last.getUserId())) {
                last.setRemarkName(remarkName);
                db.update(last);
            } else {
                // No row for this friend yet: a new one keeps the remark.
                last = new MyFriendData();
                last.setUserId(userId);
                last.setRemarkName(remarkName);
                db.save(last);
            }
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取我所有的好友数据
     *
     */
    public List<MyFriendData> queryAllFriendsData() {
        List<MyFriendData> friendsData = null;
        try {
            // Returns null, not an empty list, when the query throws.
            friendsData = db.selector(MyFriendData.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return friendsData;
    }

    /**
     * 删除好友
     *
     */
    public void deleteFriend(String userId) {
        WhereBuilder builder = WhereBuilder.b();
        // Removing the row is what makes isMyFriend and the other lookups here stop finding the
        // user.
        builder.and("user_id", "=", userId);
        try {
            db.delete(MyFriendData.class, builder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否是好友
     *
     */
    public boolean isMyFriend(String userId) {
        try {
            WhereBuilder builder = WhereBuilder.b();
            builder.and("user_id", "=", userId);
            MyFriendData myFriendData = db.selector(MyFriendData.class).where(builder).findFirst();
            // Any row counts, whatever its deleteFriend or blockFlag values.
            return myFriendData != null;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }



    /**
     * 获取对应用户的综合信息
     *
     */
    public MyFriendData querySingleFriendData(String userId) {
        MyFriendData data = null;
        WhereBuilder builder = WhereBuilder.b();
        builder.and("user_id", "=", userId);
        try {
            data = db.selector(MyFriendData.class).where(builder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 拉黑删除好友
     */
    public void updateFriend(String userId, String type) {
        try {
            WhereBuilder builder = WhereBuilder.b();
            builder.and("user_id", "=", userId);
            MyFriendData myFriendData = db.selector(MyFriendData.class).where(builder).findFirst();
            if (myFriendData != null) {
                // Type "1" marks the friend deleted, "2" marks them blocked, and "3" clears both
                // marks. Any other type writes the row back unchanged, and a user with no row is
                // left alone.
                if (TextUtils.equals("1", type)) {
                    myFriendData.setDeleteFriend("1");
                } else if (TextUtils.equals("2", type)) {
                    myFriendData.setBlockFlag("1");
                } else if (TextUtils.equals("3", type)) {
                    myFriendData.setBlockFlag("0");
                    myFriendData.setDeleteFriend("0");
                }

                db.update(myFriendData);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
