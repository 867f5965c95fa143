/*
 * Caches NewsContentData per tab type in an xUtils database, reached through one lazily built
 * singleton. addSaveContentList stamps each item's lately_time, updates rows whose unique content
 * id is already stored, inserts the rest, and then trims that tab through deleteUnnecessaryData.
 * queryAllByType reads a tab back sorted by lately_time and rebuilds each item's image and video
 * lists from their stored strings. Database errors are printed and swallowed, so callers get no
 * sign of failure.
 */
package com.lannotor.eyed.version3.view.find.db;

import com.lannotor.eyed.common.dbHelper.DBConfig;
import com.lannotor.eyed.version3.view.find.entity.NewsContentData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class NewsContentDb {
    private static NewsContentDb instance;
    private DbManager db;

    private NewsContentDb() {
        db = DBConfig.getInstance();
    }

    public static NewsContentDb getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each building one.
        if (instance == null) {
            synchronized (NewsContentDb.class) {
                if (instance == null) {
                    instance = new NewsContentDb();
                }
            }
        }
        return instance;
    }


    /**
     * 保存新闻正文数据集合
     */
    public void addSaveContentList(List<NewsContentData> list, String tabType) {
        if (list == null) {
            return;
        }
        // Stamps the items that were passed in, so the caller's objects carry the new time too.
        for (NewsContentData b : list) {
            b.setLatelyTime(System.currentTimeMillis());
        }
        // A working copy that the matching loop shrinks, leaving the caller's list at its original
        // size.
        List<NewsContentData> saveList = new ArrayList<>();
        saveList.addAll(list);
        try {
            WhereBuilder builder = WhereBuilder.b();
            builder.and("tab_type", "=", tabType);
            List<NewsContentData> dbList = db.selector(NewsContentData.class).where(builder).findAll();
            // 表中已有的数据只更新不添加
            if (dbList != null && dbList.size() > 0) {
                for (int i = 0; i < dbList.size(); i++) {
                    NewsContentData dbData = dbList.get(i);
                    for (int j = 0; j < saveList.size(); j++) {
                        NewsContentData data = saveList.get(j);
                        // An incoming item that matches a stored row takes that row's id, is
                        // updated in place and is removed from saveList. For example, five
                        // incoming items with two already stored give two updates and three
                        // inserts.
                        if (dbData.getUniqueContendId().equals(data.getUniqueContendId())) {
                            data.setId(dbData.getId());
                            db.update(data);
                            saveList.remove(j);
                            break;
                        }
                    }
                }
            }
            if (saveList.size() > 0) {          // 如果有要添加的就添加
                // Items are inserted in the reverse of the order they arrived in.
                Collections.reverse(saveList);  //  集合反向排序
                db.save(saveList);  // 保存
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Runs even when the save above failed.
        deleteUnnecessaryData(tabType);
    }

    public List<NewsContentData> queryAllByType(String tabType){
        List<NewsContentData> dbList = null;
        WhereBuilder builder = WhereBuilder.b();
        builder.and("tab_type", "=", tabType);
        try {
            dbList = db.selector(NewsContentData.class).where(builder).orderBy("lately_time", false).findAll();
            if (dbList != null && dbList.size() > 0) {
                for (int i = 0; i < dbList.size(); i++) {
                    // The image and video lists are not stored as lists; they are rebuilt from the
                    // string columns on every read.
                    dbList.get(i).setImageList(NewsContentData.stringToList(dbList.get(i).getImageStrings()));
                    dbList.get(i).setVideoImageList(NewsContentData.stringToList(dbList.get(i).getVideoStrings()));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Returns null when the query fails.
        return dbList;
    }

    /**
     * 根据id删除数据
     */
    public void deleteByCondition(String contentId, String tabType) {
        WhereBuilder whereBuilder = WhereBuilder.b();
        whereBuilder.and("tab_type", "=", tabType);
        whereBuilder.and("contentId", "=", contentId);
        try {
            db.delete(NewsContentData.class, whereBuilder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除多余的数据
     */
    public void deleteUnnecessaryData(String tabType) {
        int count;
        try {
            count = (int) db.selector(NewsContentData.class).count();
            // Trimming starts only when the whole table, across all tabs, holds more than 200
            // rows, and then only if this tab alone holds more than 200.
            if (count > 200) {
                WhereBuilder whereBuilder = WhereBuilder.b();
                whereBuilder.and("tab_type", "=", tabType);
                count = (int) db.selector(NewsContentData.class).where(whereBuilder).count();
                if (count > 200) {
                    delete(count, whereBuilder);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定条件数据
     */
    private void delete(int count, WhereBuilder whereBuilder) throws DbException {
        // Removes count - 50 rows of this tab, starting at offset 0 in the order the selector
        // returns, so 50 rows remain. For example, 230 rows lose 180.
        List<NewsContentData> list = db.selector(NewsContentData.class).
                where(whereBuilder).limit(count - 50).offset(0).findAll();
        if (list != null && list.size() > 0) {
            db.delete(list);
        }
    }

    /**
     * 关闭
     */
    public static void close() {
        // Only drops the cached instance and does not touch db; the next getInstance builds a
        // fresh object.
        if (instance != null) {
            instance = null;
        }
    }
}
