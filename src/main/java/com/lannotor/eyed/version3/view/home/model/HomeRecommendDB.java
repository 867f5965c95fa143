/*
 * Caches HomeContentData rows in a local database, split by the integer "sort" column into list
 * types, through one shared DbManager taken from DBConfig. saveListData merges a fresh list into
 * its type by contentId, updating known rows and inserting the rest, then trims the table.
 * queryAllByType reads a type back by id descending and rebuilds each row's image list from its
 * stored string. Database errors are printed and swallowed, so callers get no failure signal.
 */
package com.lannotor.eyed.version3.view.home.model;

import com.lannotor.eyed.common.dbHelper.DBConfig;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.version3.view.home.entity.HomeContentData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * <p>描述：推荐、关注和好友中的数据处理</p>
 */
public class HomeRecommendDB {
    private static String TAG = "HomeContentDB";

    private DbManager db;
    /**
     * Lazily created by getInstance; the synchronized method keeps two threads from building
     * separate instances.
     */
    private static HomeRecommendDB instance;

    private HomeRecommendDB() {
        db = DBConfig.getInstance();
    }

    public static synchronized HomeRecommendDB getInstance() {
        if (instance == null) {
            instance = new HomeRecommendDB();
        }
        return instance;
    }

    /**
     * A null list does nothing. Otherwise each cached row of this type whose contentId matches an
     * incoming item is updated in place, and the unmatched items are inserted. After that the
     * trimming step runs, even if the database calls threw.
     */
    public void saveListData(List<HomeContentData> list, int type) {
        if (list == null) {
            return;
        }

        // Working on a copy keeps the removals below from changing the caller's list, though the
        // items themselves still get ids set.
        List<HomeContentData> rList = new ArrayList<>();
        rList.addAll(list);

        try {
            WhereBuilder b = WhereBuilder.b();
            b.and("sort", "=", type);
            List<HomeContentData> dList = db.selector(HomeContentData.class).where(b).findAll();

            //在缓存中存在相同id 则替换
            if (dList != null && dList.size() > 0) {
                for (int i = 0; i < dList.size(); i++) {
                    HomeContentData hvd = dList.get(i);
                    for (int j = 0; j < rList.size(); j++) {
                        HomeContentData hvd2 = rList.get(j);
                        // Copying the cached id onto the new item makes update overwrite that row
                        // instead of adding one; the break lets each cached row consume at most
                        // one incoming item, so a repeated contentId in the input is saved as a
                        // new row.
                        if (hvd.getContentId().equals(hvd2.getContentId())) {
                            hvd2.setId(hvd.getId());
                            db.update(hvd2);
                            rList.remove(j);
                            break;
                        }
                    }
                }
            }

            // 在缓存空或者新数据id不存在 则存储
            if (rList.size() > 0) {
                // Reversing saves the list's first element last; queryAllByType later reads rows
                // by id descending.
                Collections.reverse(rList);
                db.save(rList);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        //控制数据数量
        deleteUnnecessaryData();
    }

    public List<HomeContentData> queryAllByType(int type) {
        List<HomeContentData> list = null;
        WhereBuilder b = WhereBuilder.b();
        b.and("sort", "=", type);
        try {
            // Returns null if the query throws; findAll may also give null when nothing matches.
            list = db.selector(HomeContentData.class).where(b).orderBy("id", true).findAll();
            //把字符串解析成数组 并赋值给model中的ImageList
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setImageList(HomeContentData.stringToList(list.get(i).getImageStrings()));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Each row returned already has its image list rebuilt from its stored string.
        return list;
    }

    /**
     * Removes every cached row of the given type.
     */
    public void deleteByCondition(int type) {
        WhereBuilder b = WhereBuilder.b();
        b.and("sort", "=", type);
        try {
            db.delete(HomeContentData.class, b);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the row or rows with this contentId inside the given type.
     */
    public void deleteByCondition(String contentId, int type) {
        WhereBuilder b = WhereBuilder.b();
        b.and("sort", "=", type);
        b.and("contentId", "=", contentId);
        try {
            db.delete(HomeContentData.class, b);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * key is used as a column name as given; the counts logged before and after cover the whole
     * table, not just this type.
     */
    public void deleteByCondition(String key, String value, int type) {
        WhereBuilder b = WhereBuilder.b();
        b.and("sort", "=", type);
        b.and(key, "=", value);
        try {
            int count = (int) db.selector(HomeContentData.class).count();
            LogUtil.d(TAG, "移除数据库中的关注数据：id=" + value + "，目前表中数据数据量：count=" + count);
            int i = db.delete(HomeContentData.class, b);
            count = (int) db.selector(HomeContentData.class).count();
            LogUtil.d(TAG, "删除的数据位置：i=" + i + "，目前表中数据数据量：count=" + count);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 控制本地数据库存储量 防止占用过多空间
     */
    private void deleteUnnecessaryData() {
        // Trims at most one type per call. Only when the table holds over 200 rows, types 2, 1 and
        // 3 are checked in that order, and the first with over 70 rows is cut to 50.
        try {
            if ((int) db.selector(HomeContentData.class).count() > 200) {
                WhereBuilder b2 = WhereBuilder.b();
                b2.and("sort", "=", 2);
                int number2 = (int) db.selector(HomeContentData.class).where(b2).count();
                if (number2 > 70) {
                    delete(number2, b2);
                } else {
                    WhereBuilder b1 = WhereBuilder.b();
                    b1.and("sort", "=", 1);
                    int number1 = (int) db.selector(HomeContentData.class).where(b1).count();
                    if (number1 > 70) {
                        delete(number1, b1);
                    } else {
                        WhereBuilder b3 = WhereBuilder.b();
                        b3.and("sort", "=", 3);
                        int number3 = (int) db.selector(HomeContentData.class).where(b3).count();
                        if (number3 > 70) {
                            delete(number3, b3);
                        }
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes count - 50 rows from offset 0; for example, a type with 85 rows loses 35 and keeps
     * 50. No order is set, so which rows go is left to the database.
     */
    private void delete(int count, WhereBuilder b) throws DbException {
        List<HomeContentData> list = db.selector(HomeContentData.class)
                .where(b).limit(count - 50).offset(0).findAll();
        if (list != null && list.size() > 0) {
            db.delete(list);
        }
    }
}
