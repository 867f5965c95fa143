/*
 * Stores group search history entries through one shared xUtils DbManager taken from DBConfig,
 * with one lazily created instance per process. Lookups match on the "str" column. update uses
 * that lookup to choose between inserting and updating, so an entry with a new string is saved as
 * a new row. Every DbException is printed and swallowed, so callers see null results or skipped
 * writes rather than exceptions.
 */
package com.lannotor.eyed.version3.view.communityGroup.db;

import com.lannotor.eyed.common.dbHelper.DBConfig;
import com.lannotor.eyed.version3.view.communityGroup.entity.GroupSearchHistoryData;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class GroupSearchHistoryDb {
	private static GroupSearchHistoryDb instance;
	private DbManager db;

	private GroupSearchHistoryDb() {

		db = DBConfig.getInstance();
	}

	/**
	 * Synchronized so that two threads calling this for the first time cannot create two
	 * instances.
	 */
	public static synchronized GroupSearchHistoryDb getInstance() {
		if (instance == null) {
			instance = new GroupSearchHistoryDb();
		}
		return instance;
	}

	/**
	 * 获取单条
	 */
	public GroupSearchHistoryData getString(String str){
		// Stays null when no row matches or the query throws.
		GroupSearchHistoryData groupData =null;
		WhereBuilder builder = WhereBuilder.b();
		builder.and("str", "=", str);
		try {
			groupData = db.selector(GroupSearchHistoryData.class)
					.where(builder).findFirst();

		} catch (DbException e) {
			e.printStackTrace();
		}
		return groupData;
	}

	/**
	 * 获取所有
	 */
	public List<GroupSearchHistoryData> getStrAll(){
		List<GroupSearchHistoryData> list = null;
		try {
			list = db.selector(GroupSearchHistoryData.class).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 清空表
	 */
	public void delete(){
		try {
			db.delete(GroupSearchHistoryData.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加
	 */
	public void add(GroupSearchHistoryData data){
		try {
			db.save(data);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新
	 */
	public void update(GroupSearchHistoryData data) {
		// If no row has the same str, the data is saved as a new row; otherwise db.update writes
		// the given object.
		GroupSearchHistoryData  dataOld = getString(data.getStr());
		if( dataOld == null){
			add(data);
		}else{
			try{
				db.update(data);
			}catch(DbException e){
				e.printStackTrace();
			}
		}
	}

}
