/*
 * Gives out one xUtils database manager for the app's own database, created on the first
 * getInstance and reused for the life of the process.
 */
package com.lannotor.eyed.common.dbHelper;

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

    /**
     * Synchronized so two threads asking at once cannot build two managers; later calls return the
     * same one.
     */
    public static synchronized DbManager getInstance() {
        if (db == null) {
            DbManager.DaoConfig daoConfig = new DbManager.DaoConfig().setDbName(DB_NAME).setDbVersion(VERSION)
                    .setAllowTransaction(true);
            // x.getDb needs x.Ext.init, which MyApplication.onCreate runs first.
            db = x.getDb(daoConfig);
        }
        return db;
    }

    /**
     * Called on a login, logout or password change beside XmppDBConfig.colseDB. Unlike the chat's
     * database, this one is the same for every user, and its table helpers (NewsContentDb,
     * SearchDb, HomeContentDB, ActionHomeDb …) keep the manager they took once for the app's
     * life: it stays open, so they still read and write after the change of user.
     */
    public static synchronized void colseDB() {
    }
}
