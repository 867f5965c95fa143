/*
 * Stores CircleMsg rows through the shared DbManager from XmppDBConfig, held by one lazily built
 * instance that close() discards. Rows are saved, updated and deleted by their id, read all at
 * once, or looked up by group. Database errors are printed and turn into a null, a -1 or no
 * change.
 */
package com.lannotor.eyed.home.message.db;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class CircleRequestDB {
    private static CircleRequestDB instance;
    private DbManager db;

    private CircleRequestDB() {
        db = XmppDBConfig.getInstance();
    }


    public synchronized static CircleRequestDB getInstance() {
        if (instance == null)
            instance = new CircleRequestDB();
        return instance;
    }

    public static void close() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Updates the row with the same id, or saves the message as a new row when none exists. The
     * update copies every field except groupImg, so an existing row keeps its stored groupImg.
     */
    public void saveNewFriendRequestData(CircleMsg circleMsg) {
        try {
            int id = circleMsg.id;
            WhereBuilder wb = WhereBuilder.b();
            wb.and("id", "=", id);
            CircleMsg msg = db.selector(CircleMsg.class).where(wb).findFirst();
            if (msg != null) {
                msg.userID = circleMsg.userID;
                msg.userName = circleMsg.userName;
                msg.avatar = circleMsg.avatar;
                msg.groupId = circleMsg.groupId;
                msg.groupname = circleMsg.groupname;
                msg.chatType = circleMsg.chatType;
                msg.content = circleMsg.content;
                msg.status = circleMsg.status;
                db.update(msg);
            } else {
                db.save(circleMsg);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns every stored row, or null when the query fails.
     */
    public List<CircleMsg> queryAllData() {
        List<CircleMsg> circles = null;
        try {
            circles = db.selector(CircleMsg.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return circles;
    }


    /**
     * Returns the number of rows removed for this id, 0 when none matched, and -1 for a null
     * message or a failed delete.
     */
    public int deleteNewFriendRequestData(CircleMsg circleMsg) {
        if (circleMsg == null)
            return -1;
        int result = 0;
        WhereBuilder wb = WhereBuilder.b();
        wb.and("id", "=", circleMsg.id);
        try {
            result = db.delete(CircleMsg.class, wb);
        } catch (DbException e) {
            result = -1;
            e.printStackTrace();
        }
        return result;
    }

    public void deleteData() {
        try {
            db.delete(CircleMsg.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row matching groupID, or null when none matches or the query fails.
     */
    public CircleMsg getCircleData(String groupID) {
        CircleMsg circleMsg = null;
        try {
            WhereBuilder wb = WhereBuilder.b();
            wb.and("groupID", "=", groupID);
            circleMsg = db.selector(CircleMsg.class).where(wb).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return circleMsg;
    }

}
