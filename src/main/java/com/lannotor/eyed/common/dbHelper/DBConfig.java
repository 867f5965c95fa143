package com.lannotor.eyed.common.dbHelper;

import com.lannotor.eyed.common.utils.LogUtil;

import java.io.IOException;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * The app's own database (caches and search history, the same for every user); the chat data
 * has its own per user (XmppDBConfig).
 */
public class DBConfig {
    private static final String DB_NAME = "eyed_app.db";
    private static final int VERSION = 1;
    private static DbManager db;

    public static synchronized DbManager getInstance() {
        if (db == null) {
            DbManager.DaoConfig daoConfig = new DbManager.DaoConfig().setDbName(DB_NAME).setDbVersion(VERSION)
                    .setAllowTransaction(true);
            db = x.getDb(daoConfig);
        }
        return db;
    }

    public static synchronized void colseDB() {
        if (db != null) {
            try {
                db.close();
            } catch (IOException e) {
                LogUtil.e("DBConfig", e.toString());
            }
            db = null;
        }
    }
}
