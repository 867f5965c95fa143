/*
 * Maps the groupDate table through xUtils annotations, one row per room, keyed in practice by
 * groupID or tigaseID. It has no logic of its own.
 */
package com.lannotor.eyed.home.message.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Time (millis, as text) of the last message of a room: the MUC history is asked from there.
 */
@Table(name = "groupDate")
public class GroupDate {
    /**
     * Generated on insert; 0 until the row is saved.
     */
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "groupID")
    private String groupID;
    @Column(name = "groupName")
    private String groupName;
    @Column(name = "tigaseID")
    private String tigaseID;
    /**
     * Stored as text, so it must be parsed before any numeric comparison; string order differs
     * from numeric order when lengths differ.
     */
    @Column(name = "time")
    private String time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getTigaseID() {
        return tigaseID;
    }

    public void setTigaseID(String tigaseID) {
        this.tigaseID = tigaseID;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
