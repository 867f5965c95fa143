/*
 * Stores campaign search history strings as CampaignSearchHistoryData rows in the shared DBConfig
 * database, behind one lazily created instance. Every method catches DbException and only prints
 * it, so a failure shows up as a null result or a silent no-op rather than a thrown exception.
 * update behaves as an upsert keyed on the str column, choosing between add and db.update.
 */
package com.lannotor.eyed.version3.view.campaign.db;

import com.lannotor.eyed.common.dbHelper.DBConfig;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class CampaignSearchHistoryDb {
    private DbManager db;
    private static CampaignSearchHistoryDb instance = null;

    private CampaignSearchHistoryDb(){
        db = DBConfig.getInstance();
    }

    /**
     * 获取对象
     */
    public synchronized static CampaignSearchHistoryDb getInstance() {
        if (instance == null) {
            synchronized (CampaignSearchHistoryDb.class) {
                if (instance == null) {
                    instance = new CampaignSearchHistoryDb();
                }
            }
        }
        return instance;
    }

    /**
     * 根据str查找历史记录
     */
    public CampaignSearchHistoryData getString(String str){
        WhereBuilder whereBuilder = WhereBuilder.b();
        whereBuilder.and("str","=",str);
        CampaignSearchHistoryData historyData = null;
        try {
             historyData = db.selector(CampaignSearchHistoryData.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return historyData;
    }

    /**
     * 获取所有历史记录
     */
    public List<CampaignSearchHistoryData> getStrAll(){
        // Stays null if the query throws, so callers must handle null as well as an empty list.
        List<CampaignSearchHistoryData> campaignSearchHistoryDatas = null;
        try {
            campaignSearchHistoryDatas = db.selector(CampaignSearchHistoryData.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return campaignSearchHistoryDatas;
    }

    /**
     * 删除所有历史记录
     */
    public void delete(){
        try {
            // Deletes every row of the history table, not just one entry.
            db.delete(CampaignSearchHistoryData.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 增加
     */
    public void add(CampaignSearchHistoryData campaignSearchHistoryData){
        try {
            db.save(campaignSearchHistoryData);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void update(CampaignSearchHistoryData campaignSearchHistoryData){
        // A lookup by str decides the path: searching "run" twice inserts a row on the first call
        // and updates it on the second, instead of adding a duplicate.
        if(getString(campaignSearchHistoryData.getStr()) == null){
            add(campaignSearchHistoryData);
        }else{
            try {
                db.update(campaignSearchHistoryData);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

}
