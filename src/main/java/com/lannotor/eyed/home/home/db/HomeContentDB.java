/*
 * Keeps home-page video records (HomeVideoData) in the local database, using one shared DbManager
 * behind a lazily created singleton. saveListData is the main write path: it first trims the table
 * with deleteSomeItemData, then updates rows that already exist for the same video type and group
 * and content ids, and inserts the rest. queryAllData reads back at most 50 rows of one type,
 * highest id first. The other methods delete by type and group, drop the whole table, or attach a
 * local file path to a network path. Every DbException is caught and printed, so callers get no
 * sign that a call failed.
 */
package com.lannotor.eyed.home.home.db;

import android.text.TextUtils;

import com.lannotor.eyed.common.dbHelper.DBConfig;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.home.home.entity.HomeVideoData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * 介    绍：首页内容(视频)数据数据库
 */

public class HomeContentDB {

    /**
     * Taken from DBConfig once, when the single instance is built, and shared by every method.
     */
    private DbManager db;
    private static String TAG = "HomeContentDB";
    private HomeContentDB() {

        db = DBConfig.getInstance();
    }

    private static HomeContentDB instance;

    /**
     * Synchronized so that two threads calling at the same moment cannot each build an instance.
     */
    public static synchronized HomeContentDB getInstance() {
        if (instance == null) {

            instance = new HomeContentDB();
        }
        return instance;
    }

    /**
     * 保存一条数据
     */
    public void saveSingleData(HomeVideoData homeVideoData) {
        if (homeVideoData == null) {
            LogUtil.e(TAG, "保存一条内容数据到数据库：要保存的数据为null");
            return;
        }

        try {
            // Inserts the record as given; no check is made for an existing row with the same
            // group and content.
            db.save(homeVideoData);
            LogUtil.d(TAG, "保存一条内容数据到数据库");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存多条数据
     */
    public void saveListData(List<HomeVideoData> listAll, int videoType) {
        // Only null is rejected; an empty list still trims the table and runs the lookup, then
        // saves nothing.
        if (listAll == null) {
            LogUtil.e(TAG, "保存多条数据到数据库：要保存的数据为null");
            return;
        }

        try {
            // Trimming happens before the lookup, so rows it removes are inserted again rather
            // than updated.
            deleteSomeItemData();
            List<HomeVideoData> listAllTmp = new ArrayList<>();
            listAllTmp.addAll(listAll);
            // Reversing a copy leaves the caller's list untouched. For input [A, B, C], C is saved
            // first and A last, so A gets the highest id and comes back first from queryAllData,
            // which sorts by id descending.
            Collections.reverse(listAllTmp);

            WhereBuilder b = WhereBuilder.b();
            b.and("video_type", "=", videoType);
            // Only rows of the same video type are candidates for update; a match under another
            // type is inserted as a new row.
            List<HomeVideoData> dataList = db.selector(HomeVideoData.class).where(b).findAll();
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    HomeVideoData homeVideoData = dataList.get(i);
                    for (int j = 0; j < listAllTmp.size(); j++) {
                        HomeVideoData data = listAllTmp.get(j);
                        // Matching needs both gpId and contentId to be equal.
                        if (homeVideoData.getGpId().equals(data.getGpId())
                                && homeVideoData.getContentId().equals(data.getContentId())) {
                            // Copying the stored id makes update overwrite that row instead of
                            // creating one.
                            data.setId(homeVideoData.getId());
                            db.update(data);
                            // Removing the match keeps it out of the final insert; the break ends
                            // the inner loop straight away, so the shifted index j is never
                            // reused.
                            listAllTmp.remove(j);
                            LogUtil.d(TAG, "更新数据库中的数据，type=" + videoType);
                            break;
                        }
                    }
                }
            }

            // Whatever is left had no stored match and is inserted in one batch.
            if (listAllTmp.size() > 0) {
                db.save(listAllTmp);
                LogUtil.d(TAG, "保存多条视频数据到数据库");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询首页数据库中的数据
     */
    public List<HomeVideoData> queryAllData(int videoType) {
        List<HomeVideoData> dataList = null;
        try {
            WhereBuilder b = WhereBuilder.b();
            b.and("video_type", "=", videoType);
            // The true flag sorts by id descending, and limit caps the result at 50 rows.
            dataList = db.selector(HomeVideoData.class)
                    .where(b)
                    .orderBy("id", true)
                    .limit(50)
                    .findAll();
            LogUtil.i(TAG, "查询首页数据库中所有的数据");
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Null when the query throws.
        return dataList;
    }

    /**
     * 删除数据库中的数据
     */
    public void deleteAllData() {
        try {
            // Drops the table itself, not just its rows.
            db.dropTable(HomeVideoData.class);
            LogUtil.e(TAG, "删除首页数据表:HomeVideoData");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据超过50条时删除最早的多余数据
     */
    public void deleteSomeItemData() {
        try {
            // Counts rows of every video type, so the cap of 50 is shared by all types together.
            int count = (int) db.selector(HomeVideoData.class).count();
            if (count > 50) {
                WhereBuilder.b();
                // Takes the first count - 50 rows the selector returns and deletes them. For
                // example, 57 rows give a limit of 7, so 7 rows go and 50 remain.
                List<HomeVideoData> dataList = db.selector(HomeVideoData.class).limit(count - 50).offset(0).findAll();
                if (dataList != null && dataList.size() > 0) {
                    db.delete(dataList);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从数据库中删除某条指定分类中的群组数据
     */
    public void deleteData(int videoType, String groupId) {
        try {
            WhereBuilder b = WhereBuilder.b();
            b.and("video_type", "=", videoType);
            b.and("gp_id", "=", groupId);
            // Deletes only rows that match both the type and the group id; count is the number of
            // rows removed.
            int count = db.delete(HomeVideoData.class, b);
            LogUtil.i(TAG, "删除本地数据库中的视频数据：type=" + videoType + ",groupID=" + groupId + "，count=" + count);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新本地数据库中的数据
     */
    public void updateLocalVideoPath(String netPath, String localPath) {
        if(TextUtils.isEmpty(netPath) || TextUtils.isEmpty(localPath)) {
            LogUtil.e(TAG, "视频网络路径为null或者是保存到本地的视频路径为null");
            return;
        }

        try {
            WhereBuilder b = WhereBuilder.b();
            b.and("content_path", "=", netPath);
            // Matches on content_path alone, so rows of every video type with this network path
            // are changed.
            List<HomeVideoData> videoDatas = db.selector(HomeVideoData.class).where(b).findAll();

            if (videoDatas != null && videoDatas.size() > 0) {
                for (int i = 0; i < videoDatas.size(); i++) {
                    HomeVideoData data = videoDatas.get(i);
                    data.setLocalPath(localPath);
                }

                // All matched rows get the same localPath and are written back in one update call.
                db.update(videoDatas);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
