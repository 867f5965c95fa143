/*
 * Caches home-feed content and recommendation rows in the local xUtils database and trims the
 * content table when it grows. One lazily created instance holds the DbManager from DBConfig, so
 * every caller shares one database handle. saveListData merges a fresh page into the stored rows
 * of the same sort, updating rows it already has and inserting the rest, then always runs
 * deleteUnnecessaryData to cap the table size; queryAllByType reads rows back newest-id first and
 * rebuilds their list fields from stored strings. The delete methods remove rows by sort plus one
 * other column, and every DbException is printed and swallowed, so callers never see a failure.
 */
package com.lannotor.eyed.version3.view.home.model;

import com.lannotor.eyed.common.dbHelper.DBConfig;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.version3.view.find.entity.NewsContentData;
import com.lannotor.eyed.version3.view.home.entity.HomeContentData;
import com.lannotor.eyed.version3.view.home.entity.HomePebbleData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 首页内容数据库操作类
 */
public class HomeContentDB {

    private static String TAG = "HomeContentDB";
    /**
     * Created on the first getInstance call and then kept in this static field for as long as the
     * class stays loaded.
     */
    private static HomeContentDB instance;
    private DbManager db;

    private HomeContentDB() {
        db = DBConfig.getInstance();
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each build an instance
     * with its own database handle.
     */
    public synchronized static HomeContentDB getInstance() {
        if (instance == null) {
            instance = new HomeContentDB();
        }
        return instance;
    }

    /**
     * 存入数据
     *
     * @param list
     */
    public void saveListData(List<HomeContentData> list, int sort) {
        if (list == null) {
            return;
        }
        // Working copy: matched items are removed from it as they are updated, and removing from
        // it leaves the caller's list untouched.
        List<HomeContentData> new_list = new ArrayList<>();
        new_list.addAll(list);
        try {
            WhereBuilder b = WhereBuilder.b();
            //条件为sort类型一样
            b.and("sort", "=", sort);
            // Existing rows are looked up by sort only, not by person_id, so a match can come from
            // any stored row of that sort.
            List<HomeContentData> old_list = db.selector(HomeContentData.class)
                    .where(b).findAll();
            // With no stored rows of this sort, the loop is skipped and every new item is inserted
            // below.
            if (old_list != null && old_list.size() > 0) {
                for (int i = 0; i < old_list.size(); i++) {
                    HomeContentData oldData = old_list.get(i);
                    // Rows whose content type is "5" are never matched, so a new item sharing
                    // their contentId is inserted as another row rather than overwriting them.
                    if (!"5".equals(oldData.getContentType())) {
                        for (int j = 0; j < new_list.size(); j++) {
                            HomeContentData newData = new_list.get(j);
                            // Each old row updates at most the first new item with the same
                            // contentId; giving that item the old primary key makes update
                            // overwrite the stored row instead of adding a copy.
                            if (oldData.getContentId().equals(newData.getContentId())) {
                                newData.setId(oldData.getId());
                                db.update(newData);
                                // Removing at j and breaking at once keeps the index loop valid
                                // and stops the matched item from also being inserted below.
                                new_list.remove(j);
                                break;
                            }
                        }
                    }
                }
            }
            //先将集合顺序转换一下
            if (new_list.size() > 0) {
                // Saved in reverse so the list's first item is inserted last; with ids handed out
                // in insertion order it gets the largest id and comes first under the descending
                // id order in queryAllByType. Example: [A, B, C] is saved as C, B, A.
                Collections.reverse(new_list);
                db.save(new_list);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Runs even when the merge failed, because the catch above does not return.
        deleteUnnecessaryData();
    }

    /**
     * 存入推荐列表数据
     *
     * @param list
     */
    public void saveListRecommend(List<HomePebbleData> list) {
        // Inserts every item as given, without the contentId matching that saveListData does.
        try {
            db.save(list);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 存入数据
     *
     * @param info
     */
    public void add(HomeContentData info) {
        try {
            db.save(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the query throws, so callers must be ready for a null list.
     */
    public List<HomePebbleData> queryAllRecommend(int sort, String id) {
        List<HomePebbleData> list = null;
        WhereBuilder b = WhereBuilder.b();
        //条件为sort类型一样
        b.and("sort", "=", sort);
        //条件为personId类型一样
        b.and("person_id", "=", id);
        try {
            list = db.selector(HomePebbleData.class)
                    .where(b).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取某个type类型所有的数据
     *
     * @param sort
     * @param id
     * @return
     */
    public List<HomeContentData> queryAllByType(int sort, String id) {
        List<HomeContentData> list = null;
        WhereBuilder b = WhereBuilder.b();
        //条件为type类型一样
        b.and("sort", "=", sort);
        //条件为personId类型一样
        b.and("person_id", "=", id);
        try {
            // orderBy("id", true) sorts descending, so the most recently inserted rows come first.
            list = db.selector(HomeContentData.class)
                    .where(b)
                    .orderBy("id", true)
                    .findAll();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // Restores the image and video-image lists from the string columns stored with
                    // each row.
                    list.get(i).setImageList(HomeContentData.stringToList(list.get(i).getImageStrings()));
                    list.get(i).setVideoImageList(NewsContentData.stringToList(list.get(i).getVideoPath()));
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 删除单个条件的
     *
     * @param contentId
     */
    public void deleteByCondition(int contentId) {
        WhereBuilder b = WhereBuilder.b();
        //条件为type类型一样
        b.and("sort", "=", contentId);
        try {
            db.delete(HomeContentData.class, b);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存或更新数据库的数据
     *
     * @param entity
     */
    public void saveOrUpdate(HomeContentData entity) {
        try {
            // Lets xUtils choose by primary key whether to insert or overwrite, unlike add, which
            // always inserts.
            db.saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据type删除推荐的数据
     *
     * @param contentId
     */
    public void deleteByRecomCondition(int contentId) {
        WhereBuilder b = WhereBuilder.b();
        //条件为type类型一样
        b.and("sort", "=", contentId);
        try {
            // Clears HomePebbleData rows of the given sort and leaves HomeContentData rows alone.
            db.delete(HomePebbleData.class, b);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据type删除推荐他人的数据
     *
     * @param sort
     * @param contentType
     */
    public void deletePebbleByCondition(int sort, String contentType) {
        WhereBuilder b = WhereBuilder.b();
        //条件为sort类型一样
        b.and("sort", "=", sort);
        //条件为contentType类型一样
        b.and("content_type","=",contentType);
        try {
            // Deletes from HomeContentData, not HomePebbleData, matching both sort and
            // content_type.
            db.delete(HomeContentData.class, b);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除内容
     *
     * @param contentId
     * @param sort
     */
    public void deleteByCondition(String contentId, int sort) {
        WhereBuilder b = WhereBuilder.b();
        //条件为type类型一样
        b.and("sort", "=", sort);
        b.and("contentId", "=", contentId);
        try {
            db.delete(HomeContentData.class, b);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除推荐数据
     *
     * @param userId
     * @param sort
     */
    public void deleteRecomContent(String userId, int sort) {
        WhereBuilder b = WhereBuilder.b();
        //条件为type类型一样
        b.and("sort", "=", sort);
        if (sort == 2)
            //小组删除
            b.and("gp_id", "=", userId);
        else
            //推荐人删除
            b.and("user_id", "=", userId);
        try {
            db.delete(HomePebbleData.class, b);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除内容
     *
     * @param title
     * @param id
     * @param sort
     */
    public void deleteByCondition(String title, String id, int sort) {
        WhereBuilder b = WhereBuilder.b();
        //条件为type类型一样
        b.and("sort", "=", sort);
        // title is used as the column name, so the caller picks which column id is compared
        // against.
        b.and(title, "=", id);
        try {
            // Both counts serve only the log lines; the delete does not depend on them.
            int countBefore = (int) db.selector(HomeContentData.class).count();
            LogUtil.d(TAG, "移除数据库中的关注数据：id=" + id + "，目前表中数据数据量：count=" + countBefore);
            int i = db.delete(HomeContentData.class, b);
            int countAfter = (int) db.selector(HomeContentData.class).count();
            LogUtil.d(TAG, "删除的数据位置：i=" + i + "，目前表中数据数据量：count=" + countAfter);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除不需要的数据
     */
    private void deleteUnnecessaryData() {
        try {
            // Trimming starts only when the whole table passes 200 rows (50 × 4), and a single
            // sort is trimmed only when it holds more than 70 rows (50 + 20).
            int demandNumber = 50;
            int count = (int) db.selector(HomeContentData.class).count();
            if (count > demandNumber * 4) {
                WhereBuilder b = WhereBuilder.b();
                //条件为sort为2
                b.and("sort", "=", 2);
                count = (int) db.selector(HomeContentData.class).where(b).count();
                // Sorts are checked in the order 2, 1, 3, and only the first one over 70 is
                // trimmed per call. Example: 210 rows in all, with 60 of sort 2 and 90 of sort 1,
                // trims sort 1 to 50 and never looks at sort 3.
                if (count > demandNumber + 20) {
                    delete(count, b);
                    return;
                }
                WhereBuilder b1 = WhereBuilder.b();
                //条件为sort为1
                b1.and("sort", "=", 1);
                count = (int) db.selector(HomeContentData.class).where(b1).count();
                if (count > demandNumber + 20) {
                    delete(count, b1);
                    return;
                }
                WhereBuilder b4 = WhereBuilder.b();
                //条件为sort为3
                b4.and("sort", "=", 3);
                count = (int) db.selector(HomeContentData.class).where(b4).count();
                if (count > demandNumber + 20) {
                    delete(count, b4);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除数据库旧的数据，保留新的数据
     *
     * @param count
     * @param b
     * @throws DbException
     */
    private void delete(int count, WhereBuilder b) throws DbException {
        // Keeps 50 rows of the given sort; example: count 85 gives deleteNumber 35. The query has
        // no orderBy, so the 35 removed are the first ones the database returns.
        int deleteNumber = count - 50;
        List<HomeContentData> list = db.selector(HomeContentData.class)
                .where(b)
                .limit(deleteNumber)
                .offset(0).findAll();
        if (list != null && list.size() > 0) {
            db.delete(list);
        }
    }

    /**
     * 删除
     */
    public void deleteTable() {
        try {
            // Drops the whole HomeContentData table, not just its rows.
            db.dropTable(HomeContentData.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
