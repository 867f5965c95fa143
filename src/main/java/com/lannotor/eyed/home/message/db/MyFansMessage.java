/*
 * Maps one fan notification to a row of the fansMessage table. xUtils reads the @Table and @Column
 * annotations to store each public field in the named column, and the class is Serializable so an
 * instance can be passed whole. Every value except id is kept as a String, counts and time
 * included.
 */
package com.lannotor.eyed.home.message.db;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "fansMessage")
public class MyFansMessage implements Serializable {

    /**
     * Primary key column of fansMessage.
     */
    @Column(name = "id", isId = true)
    public int id;
    //头像
    @Column(name = "avatar")
    public String avatar;
    //签名
    @Column(name = "signature")
    public String signature;
    //用户id
    @Column(name = "userID")
    public String userID;
    //时间
    @Column(name = "time")
    public String time;
    //类型  ///0、点赞，1、评论 ,2、被@ 3.好友请求
    @Column(name = "type")
    public String type;
    //昵称
    @Column(name = "userName")
    public String userName;
    //单个点赞人头像
    @Column(name = "personAvatar")
    public String personAvatar;
    //点赞数
    @Column(name = "compathy")
    public String compathy;
    //发点赞消息的作品id
    @Column(name = "compath")
    public String compath;
    //发评论人的评论id
    @Column(name = "commentId")
    public String commentId;
    //发布评论   或者  点赞的作品缩略图
    @Column(name = "comimg")
    public String comimg;

    //判断作品的类型   图片0   语音1   视频2
    @Column(name = "comimgtype")
    public String comimgtype;
    //评论的内容
    @Column(name = "comment")
    public String comment;
    //评论类型  ///0、点赞，1、评论 ,2、被@
    @Column(name = "comtype")
    public String comtype;

}
