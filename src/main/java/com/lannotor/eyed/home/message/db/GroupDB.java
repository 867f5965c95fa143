/*
 * Keeps the group chats of the message module in the GroupData table, reached through the shared
 * DbManager from XmppDBConfig by one lazily built instance. Rows are matched by groupID, except in
 * getGroupData, which looks them up by tigaseID. The several save-or-update methods differ in
 * which fields of an existing row they overwrite, so pick the one whose rules fit the caller.
 * Reads return null, an empty list or the list found so far when the database fails; writes print
 * the error and stop.
 */
package com.lannotor.eyed.home.message.db;

import android.text.TextUtils;

import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.home.message.entity.GroupData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * provide group data service for group chat
 */
public class GroupDB {
    private static GroupDB instance;
    private DbManager db;

    private GroupDB() {
        db = XmppDBConfig.getInstance();
    }

    public synchronized static GroupDB getInstance() {
        if (instance == null)
            instance = new GroupDB();
        return instance;
    }

    /**
     * 根据关键字模糊查询
     *
     * @param keyword
     * @return
     */
    public ArrayList<GroupData> queryListByKeyWord(String keyword) {
        // The keyword is wrapped as %keyword% for a LIKE on groupName, so "ab" matches "Lab
        // group". A null result becomes an empty list, and any failure, including the cast to
        // ArrayList, returns the empty list made here.
        ArrayList<GroupData> listUser = new ArrayList<>();
        try {
            listUser = (ArrayList<GroupData>) db.selector(GroupData.class)
                    .where("groupName", "like", "%" + keyword + "%").findAll();
            if (listUser == null) {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listUser;
    }

    /**
     * Merges by groupID: incoming groups already stored take the stored id and are updated, and
     * the rest are saved as new rows. Null or empty input does nothing. Synchronized: the first
     * login's syncs (circles, campaigns, rooms) call it at once from their threads, and one that
     * read the table while another was creating it lost its whole list.
     */
    public synchronized void saveAndUpdateGroupData(List<GroupData> groupList) {
        if (groupList != null && groupList.size() > 0) {
            // Works on a copy so the caller's list is left untouched when matched entries are
            // removed below.
            List<GroupData> list = new ArrayList<GroupData>();
            list.addAll(groupList);
            try {
                List<GroupData> tempList = db.selector(GroupData.class).findAll();
                // Example: stored A (id 5) and B (id 7), incoming B and C: B takes id 7 and is
                // updated, A is left alone, and C is saved as a new row.
                if (tempList != null && tempList.size() > 0) {
                    for (int i = 0; i < tempList.size(); i++) {
                        GroupData groupData = tempList.get(i);
                        // Every incoming group has been matched, so the remaining stored rows need
                        // no scan.
                        if (list.size() == 0)
                            break;
                        for (int j = 0; j < list.size(); j++) {
                            GroupData data = list.get(j);
                            if (groupData.getGroupID() != null && groupData.getGroupID().equals(data.getGroupID())) {
                                data.setId(groupData.getId());
                                db.update(data);
                                // Removing the match and breaking lets each stored row update at
                                // most one incoming group, and each incoming group be used at most
                                // once.
                                list.remove(j);
                                break;
                            }
                        }
                    }
                }
                // Whatever matched no stored groupID is inserted in one call; with an empty table
                // that is the whole input.
                if (list.size() > 0) {
                    db.save(list);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存或更新一条群聊信息
     *
     * @param group
     */
    public void saveOrUpdateGroup(GroupData group) {
        // Saves the group as given when no row has its groupID. Otherwise name, tigaseID and
        // remarks are always overwritten, even with null, while the photo is kept when the new one
        // is empty, the type when the new one is 0 and the chatType when the new one is 2.
        try {
            WhereBuilder wb = WhereBuilder.b();
            wb.and("groupID", "=", group.getGroupID());
            GroupData groupData = db.selector(GroupData.class).where(wb).findFirst();
            if (groupData == null) {
                db.save(group);
            } else {
                groupData.setGroupID(group.getGroupID());
                groupData.setGroupName(group.getGroupName());
                if (!TextUtils.isEmpty(group.getGroupPhoto())) {
                    groupData.setGroupPhoto(group.getGroupPhoto());
                }
                if (group.getGroupType() != 0) {
                    groupData.setGroupType(group.getGroupType());
                }
                groupData.setTigaseID(group.getTigaseID());
                if (group.getChatType() != 2) {
                    groupData.setChatType(group.getChatType());
                }
                groupData.setRemarks(group.getRemarks());
                db.update(groupData);
            }
            LogUtil.d("GroupDB", "保存多条群组数据到数据库");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存或更新一条群聊信息
     *
     * @param group
     */
    public void udateHasDelFromGroup(GroupData group ,String deleted) {
        // Looks up the row whose groupID equals deleted; when none exists, group is saved as
        // given. For an existing row the stored fields are written back unchanged and only the
        // deletede value from group is applied.
        try {
            WhereBuilder wb = WhereBuilder.b();
            wb.and("groupID", "=", deleted); // the caller passes the room id here
            GroupData groupData = db.selector(GroupData.class).where(wb).findFirst();
            if (groupData == null) {
                db.save(group);
            } else {
                groupData.setGroupID(groupData.getGroupID());
                groupData.setGroupName(groupData.getGroupName());
                if (!TextUtils.isEmpty(groupData.getGroupPhoto())) {
                    groupData.setGroupPhoto(groupData.getGroupPhoto());
                }
                if (groupData.getGroupType() != 0) {
                    groupData.setGroupType(groupData.getGroupType());
                }
                groupData.setTigaseID(groupData.getTigaseID());
                if (groupData.getChatType() != 2) {
                    groupData.setChatType(groupData.getChatType());
                }
                if (!TextUtils.isEmpty(groupData.getRemarks())) {
                    groupData.setRemarks(groupData.getRemarks());
                }
                groupData.setDeletede(group.getDeletede());
                db.update(groupData);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public void updateRoomName(String name, String groupID) {
        try {
            WhereBuilder wb = WhereBuilder.b();
            wb.and("groupID", "=", groupID);
            GroupData groupData = db.selector(GroupData.class).where(wb).findFirst();
            // Nothing is written when no row has this groupID or the new name is null or empty.
            if (groupData == null || TextUtils.isEmpty(name)) {
                return;
            }
            groupData.setGroupName(name);
            db.update(groupData);
            LogUtil.d("GroupDB", "保存多条群组数据到数据库");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 保存或更新一条群聊信息
     *
     * @param group
     */
    public void saveOrUpdateGroupExcludeGroupType(GroupData group) {
        // Like saveOrUpdateGroup, but an existing row never has its groupType or remarks touched,
        // and an empty name is ignored as well as an empty photo; tigaseID is always overwritten
        // and a chatType of 2 is ignored.
        try {
            WhereBuilder wb = WhereBuilder.b();
            wb.and("groupID", "=", group.getGroupID());
            GroupData groupData = db.selector(GroupData.class).where(wb).findFirst();
            if (groupData == null) {
                db.save(group);
            } else {
                groupData.setGroupID(group.getGroupID());
                if (!TextUtils.isEmpty(group.getGroupName())) {
                    groupData.setGroupName(group.getGroupName());
                }
                if (!TextUtils.isEmpty(group.getGroupPhoto())) {
                    groupData.setGroupPhoto(group.getGroupPhoto());
                }
                groupData.setTigaseID(group.getTigaseID());
                if (group.getChatType() != 2) {
                    groupData.setChatType(group.getChatType());
                }
                db.update(groupData);
            }
            LogUtil.d("GroupDB", "保存多条群组数据到数据库");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除整个数据库表
     */
    public void deleteTable() {
        try {
            // Removes every GroupData row.
            db.delete(GroupData.class);
            LogUtil.d("GroupDB", "删除群组数据表");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 采用groupID作为where 条件删除
     *
     * @param groupID 群聊groupID
     */
    public void delete(String groupID) {
        try {
            WhereBuilder wb = WhereBuilder.b();
            wb.and("groupID", "=", groupID);
            // Removes every row with this groupID.
            db.delete(GroupData.class, wb);
            LogUtil.d("GroupDB", "删除指定群数据：groupID=" + groupID);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询所有的群数据
     *
     * @return List<GroupData> 所有的群
     */
    public List<GroupData> query() {
        // Returns all rows with a groupID, sorted ascending by groupID; a null result becomes an
        // empty list, and a failure returns the list as it stood when it happened.
        List<GroupData> group = new ArrayList<GroupData>();
        try {
            WhereBuilder wb = WhereBuilder.b();
            wb.and("groupID", "!=", null);
            group = db.selector(GroupData.class).where(wb).findAll();
            if (group == null) {
                group = new ArrayList<GroupData>();
            } else {
                Collections.sort(group, new ComparatorValues());
            }
            LogUtil.d("GroupDB", "查询所有群数据,数据条数：" + group.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return group;
    }

    /**
     * Compares groupID strings with String.compareTo, so "10" sorts before "9".
     */
    private class ComparatorValues implements Comparator<GroupData> {
        @Override
        public int compare(GroupData s, GroupData t) {
            return s.getGroupID().compareTo(t.getGroupID());
        }
    }

    /**
     * 查询所有未收藏的群数据
     *
     * @return List<GroupData> 所有的群
     */
    public List<GroupData> queryNotCollection() {
        // Runs the same query as query() but returns the findAll result as is, without sorting it
        // and without replacing a null result.
        List<GroupData> group = new ArrayList<GroupData>();
        try {
            WhereBuilder wb = WhereBuilder.b();
            wb.and("groupID", "!=", null);
            group = db.selector(GroupData.class).where(wb).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return group;
    }


    /**
     * Returns the rows whose chatType is 1; when the query fails the empty list made here is
     * returned.
     */
    public List<GroupData> getAllMulConversion() {
        WhereBuilder wb = WhereBuilder.b();
        wb.and("chatType", "=", 1);
        List<GroupData> group = new ArrayList<GroupData>();
        try {
            group = db.selector(GroupData.class).where(wb).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return group;
    }

    /**
     * 查询指定groupID的群数据
     *
     * @param groupID
     * @return
     */
    public GroupData query(String groupID) {
        // Returns the first row with this groupID, or null when none matches or the query fails.
        GroupData group = null;
        try {
            WhereBuilder wb = WhereBuilder.b();
            wb.and("groupID", "=", groupID);
            group = db.selector(GroupData.class).where(wb).findFirst();
            LogUtil.i("GroupDB", "查询指定ID的群数据：groupID=" + groupID);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return group;
    }

    public GroupData getGroupData(String tigaseID) {
        // Same lookup as query(groupID) but on the tigaseID column; a failure is also written to
        // the log.
        GroupData group = null;
        try {
            WhereBuilder wb = WhereBuilder.b();
            wb.and("tigaseID", "=", tigaseID);
            group = db.selector(GroupData.class).where(wb).findFirst();
            LogUtil.i("GroupDB", "查询指定ID的群数据：groupID=" + tigaseID);
        } catch (DbException e) {
            e.printStackTrace();
            LogUtil.i("GroupDB", "error " + e.toString());
        }
        return group;
    }


    /**
     * 【描述】：修改自己在群聊中的角色权限
     *
     * @param groupId
     */
    public void changeRoomType(String groupId, int roomType) {
        // Only the groupType of an existing row changes; with no row nothing is written, though
        // the log line still runs.
        try {
            WhereBuilder wb = WhereBuilder.b();
            wb.and("groupID", "=", groupId);
            GroupData group = db.selector(GroupData.class).where(wb).findFirst();
            if (group != null) {
                group.setGroupType(roomType);
                db.update(group);
            }
            LogUtil.i("GroupDB", "修改自己在房间的权限：groupID=" + groupId);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * Drops the singleton only; the next getInstance() builds a new one.
     */
    public static void close() {
        if (instance != null) {
            instance = null;
        }
    }
}
