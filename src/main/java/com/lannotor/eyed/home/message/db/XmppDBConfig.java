/*
 * Opens and caches one xUtils DbManager for the chat tables, in a database file whose name starts
 * with the current user's ID. getInstance runs the private constructor only while the static db
 * field is null; the constructor builds a DaoConfig and stores the resulting manager in that
 * field, and later calls return the cached manager. When the database opens, write-ahead logging
 * is turned on. When a stored database is older than VERSION, the upgrade listener adds the
 * columns that each later version introduced. colseDB closes the per-table helpers and then the
 * shared manager, and clears the field so the next getInstance opens it again.
 */
package com.lannotor.eyed.home.message.db;

import android.util.Log;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.entity.GroupData;
import com.lannotor.eyed.home.message.entity.MyFriendData;

import java.io.IOException;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 数据库配置
 */

public class XmppDBConfig {
	/**
	 * Shared by every caller and by colseDB; null means no manager is open, which is the only case
	 * in which getInstance builds one.
	 */
	private static DbManager db = null;
	private static String TAG = "GroupDB";
	private DbManager.DaoConfig daoConfig;

	private final String DB_NAME = "eyed.db";
	/**
	 * xUtils compares this number with the version stored in the file and calls the upgrade
	 * listener when the file is older, so each step above 1 needs a matching case in the switch
	 * below.
	 */
	private final int VERSION = 4;

	private XmppDBConfig() {
		LogUtil.e("XmppDBConfig", MyApplication.getInstance().getUserID()+"_chat.example_"+DB_NAME);
		// The user ID is read at construction time, so user "1001" gets the file
		// "1001_chat.example_eyed.db" and each user keeps a separate database.
		daoConfig = new DbManager.DaoConfig().setDbName(MyApplication.getInstance().getUserID()+"_chat.example_"+DB_NAME).setDbVersion(VERSION)
				.setTableCreateListener(new DbManager.TableCreateListener() {
					@Override
					public void onTableCreated(DbManager arg0, TableEntity<?> arg1) {
						Log.i("DBConfig", "创建数据库表：" + arg1.getName());
					}
				}).setDbOpenListener(new DbManager.DbOpenListener() {
					@Override
					public void onDbOpened(DbManager db) {
						// Write-ahead logging lets SQLite readers proceed while a write is in
						// progress.
						db.getDatabase().enableWriteAheadLogging();
					}
				}).setAllowTransaction(true).setDbUpgradeListener(new DbManager.DbUpgradeListener() {
					@Override
					public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
						LogUtil.i("Version", "oldVersion=" + oldVersion + "---newVersion=" + newVersion);
						// apply each schema step between the old and the new version
						for (int i = ++oldVersion; i <= newVersion; i++) {
							switch (i) {
							case 2:
								// Each case catches its own DbException, so a failed step is
								// logged and later versions still run; within a case, the first
								// failure skips the remaining addColumn calls of that case.
								try {
									db.addColumn(ChatPeople.class, "remark");
								} catch (DbException e) {
									e.printStackTrace();
								}
								break;
							case 3:
								try {
									db.addColumn(ChatPeople.class, "msgStatus");
									db.addColumn(MyFriendData.class, "blockFlag");
									db.addColumn(MyFriendData.class, "deleteFriend");
									db.addColumn(GroupData.class, "remarks");
								} catch (DbException e) {
									e.printStackTrace();
								}
								break;
							case 4:
								try {
									db.addColumn(MyFansMessage.class, "time");
									db.addColumn(MyFansMessage.class, "type");
									db.addColumn(MyFansMessage.class, "personAvatar");
									db.addColumn(MyFansMessage.class, "compathy");
									db.addColumn(MyFansMessage.class, "commentId");
									db.addColumn(MyFansMessage.class, "comment");
									db.addColumn(MyFansMessage.class, "comimgtype");
									db.addColumn(MyFansMessage.class, "comimg");
									db.addColumn(MyFansMessage.class, "compath");
									db.addColumn(MyFansMessage.class, "comtype");
								} catch (DbException e) {
									e.printStackTrace();
								}
								break;

							default:
								break;
							}
						}
					}
				});
		// Setting the static field is how getInstance receives the result; the constructed
		// XmppDBConfig object itself is discarded.
		db = x.getDb(daoConfig);

	}
	
	/**
	 * Closes each table helper before the shared manager; the null check makes a repeat call
	 * harmless, and resetting db makes the next getInstance reopen the file for whichever user is
	 * current then.
	 */
	public static void colseDB(){
		ChatObjectDB.close();
		ChatPeopleDB.close();
		MessageChatDB.close();
		GroupDB.close();
		GroupDateDB.close();
		CircleRequestDB.close();
		MyFansDB.close();
		try {
			if(db!=null){
				db.close();
				db = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Synchronized so that two threads finding db null cannot both construct a manager.
	 */
	public static synchronized DbManager getInstance() {
		if (db == null) {
			new XmppDBConfig();
		}
		return db;
	}

}
