/*
 * Wraps the shared xUtils DbManager from DBConfig to read and insert ActionHome rows through one
 * lazily created instance. Lookups match the actionId column and give back the first matching row,
 * or null when none matches or the query throws; saving runs that lookup first and inserts only
 * when it finds nothing, so saving the same entity again adds no row.
 */
package com.lannotor.eyed.version3.view.campaign.db;

import com.lannotor.eyed.common.dbHelper.DBConfig;
import com.lannotor.eyed.version3.view.campaign.entity.ActionHome;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class ActionHomeDb {


    private DbManager db;
    private static ActionHomeDb instance = null;

    public ActionHomeDb() {
        db = DBConfig.getInstance();
    }

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check stops two threads that both saw null from building two instances.
     */
    public static ActionHomeDb getInstance() {
        if (instance == null) {
            synchronized (ActionHomeDb.class) {
                if (instance == null) {
                    instance = new ActionHomeDb();
                }
            }
        }
        return instance;
    }

    /**
     * 根据actionId查找ActionHome
     */
    public ActionHome getActionHome(String actionId){
        WhereBuilder whereBuilder = WhereBuilder.b();
        whereBuilder.and("actionId","=",actionId);
        ActionHome actionHome = null;
        try {
            actionHome = db.selector(ActionHome.class).where(whereBuilder).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return actionHome;
    }

    /**
     * 保存ActionHome（不存在时）
     * @param actionHome
     */
    public void savaActionHome(ActionHome actionHome){
        try {
            // The lookup uses getId() as the actionId value; its own DbException is already caught
            // inside getActionHome, so this catch only covers the save.
            if (getActionHome(actionHome.getId()) == null) {
                db.save(actionHome);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
