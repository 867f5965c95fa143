/*
 * Reads, writes and deletes MyFansMessage rows in the XmppDBConfig database through a lazily
 * created singleton. Query and delete share one mapping from a requested type to a filter on the
 * type column, so any group that can be listed can also be cleared. DbExceptions are printed and
 * swallowed.
 */
package com.lannotor.eyed.home.message.db;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 粉丝消息数据存储类
 *
 */
public class MyFansDB {

    private DbManager db;
    private static MyFansDB instance;

    private MyFansDB() {
        db = XmppDBConfig.getInstance();
    }

    public static synchronized MyFansDB getInstance() {
        if (instance == null) {
            instance = new MyFansDB();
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
     * 保存单条数据
     *
     */
    public void saveMyFansMessageData(MyFansMessage msg, String userID) {
        try {
            db.save(msg);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public List<MyFansMessage> queryAllData(String type) {
        List<MyFansMessage> friendsData = null;
        try {
            WhereBuilder builder = WhereBuilder.b();
            // Type "1" selects every row whose type is neither "0" nor "2", so "1", "3" and any
            // other value. Type "6" selects types 4 or 5. Any other value must match exactly.
            if("1".equals(type)){
                builder.and("type", "!=", "0");
                builder.and("type", "!=", "2");
            }else if(type.equals("6")){
                builder.and("type", "=", 4).or("type", "=", 5);
            }else{
                builder.and("type", "=", type);
            }
            // Stays null when the query throws.
            friendsData = db.selector(MyFansMessage.class).where(builder).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return friendsData;
    }

    public void deleteData(String type) {
        try {
            WhereBuilder builder = WhereBuilder.b();
            // Uses the same "1" and "6" groups as queryAllData.
            if("1".equals(type)){
                builder.and("type", "!=", "0");
                builder.and("type", "!=", "2");
            }else if("6".equals(type)){
                builder.and("type", "=", 4).or("type", "=", 5);
            }else{
                builder.and("type", "=", type);
            }
            db.delete(MyFansMessage.class, builder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
