/*
 * Stores search history entries (HistoryData) in the shared xUtils database through a synchronized
 * singleton, in practice keyed by the str column. update looks a term up with getString and then
 * either inserts it or rewrites the stored row under its id, so calling update instead of add
 * avoids duplicate terms. Errors are printed and swallowed.
 */
package com.lannotor.eyed.version3.view.find.db;

import com.lannotor.eyed.common.dbHelper.DBConfig;
import com.lannotor.eyed.version3.view.find.entity.HistoryData;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class SearchDb {
    private static SearchDb instance;
    private DbManager db;


    private SearchDb() {
        db = DBConfig.getInstance();
    }

    /**
     * 获取单例
     */
    public static synchronized SearchDb getInstance() {
        if (instance == null) {
            instance = new SearchDb();
        }
        return instance;
    }

    public HistoryData getString(String str) {
        //  得到   str条件语句
        WhereBuilder whereBuilder = WhereBuilder.b();
        whereBuilder.and("str", "=", str);
        try {
            // Returns the first row whose str equals the argument, or null when nothing matches or
            // the query fails.
            return db.selector(HistoryData.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 拿到所有条数据
     */
    public List<HistoryData> getStrAll() {
        try {
            // No order is given, so rows come back in whatever order the database returns them.
            return db.selector(HistoryData.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除所有数据
     */
    public void delete() {
        try {
            // Removes every history row, not a single entry.
            db.delete(HistoryData.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加一条数据
     */
    public void add(HistoryData search) {
        try {
            // Saves unconditionally, so a term that is already stored gets a second row; update
            // avoids this.
            db.save(search);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新一条数据
     */
    public void update(HistoryData search) {
        // Upsert by str: a term not yet stored is inserted; a stored one is updated under its id.
        HistoryData stored = getString(search.getStr());
        if (stored == null) {
            add(search);
        } else {
            try {
                search.setId(stored.getId());
                db.update(search);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }


}
