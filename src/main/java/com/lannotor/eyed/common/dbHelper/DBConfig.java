package com.lannotor.eyed.common.dbHelper;

import android.util.Log;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.x;

/**
 * 数据库配置: the app's shared local database (content caches, search history), one per device.
 * Built on first use and dropped by colseDB when the account changes.
 */
public class DBConfig {

    private static final String DB_NAME = "eyed_app.db";
    private static final int VERSION = 1;
    private static DbManager db = null;

    private DBConfig() {
    }

    public static synchronized DbManager getInstance() {
        if (db == null) {
            DbManager.DaoConfig daoConfig = new DbManager.DaoConfig().setDbName(DB_NAME).setDbVersion(VERSION)
                    .setAllowTransaction(true)
                    .setTableCreateListener(new DbManager.TableCreateListener() {
                        @Override
                        public void onTableCreated(DbManager manager, TableEntity<?> table) {
                            Log.i("DBConfig", "创建数据库表：" + table.getName());
                        }
                    });
            db = x.getDb(daoConfig);
        }
        return db;
    }

    /**
     * Called when the account changes. The database is one per device and the table helpers
     * (ActionHomeDb, HomeContentDB …) keep the manager they were given, so only this handle is
     * dropped; the next getInstance gets xUtils' cached manager for the same file again.
     */
    public static synchronized void colseDB() {
        db = null;
    }
}
