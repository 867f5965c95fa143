/*
 * Maps one row of the CircleMsg table through xUtils annotations, with each public field bound to
 * the column named beside it.
 */
package com.lannotor.eyed.home.message.db;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "CircleMsg")
public class CircleMsg implements Serializable {
    /**
     * Primary key; CircleRequestDB matches its saves and deletes on this id alone.
     */
    @Column(name = "id", isId = true)
    public int id;
    @Column(name = "userID")
    public String userID;
    @Column(name = "userName")
    public String userName;

    @Column(name = "avatar")
    public String avatar;

    @Column(name = "groupId")
    public String groupId;

    @Column(name = "groupname")
    public String groupname;

    @Column(name = "status")
    public String status;

    @Column(name = "content")
    public String content;

    @Column(name = "chatType")
    public String chatType;

    @Column(name = "groupImg")
    public String groupImg;

}
