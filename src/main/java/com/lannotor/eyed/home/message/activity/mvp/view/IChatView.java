package com.lannotor.eyed.home.message.activity.mvp.view;

import com.lannotor.eyed.common.views.base.IBaseView;
import com.lannotor.eyed.home.message.entity.ChatMsg;

public interface IChatView extends IBaseView {

    /**
     * Toast 显示
     *
     * @param content
     */
    void showToast(String content);


    /**
     * 更新发送信息和已发送的信息
     *
     * @param msg
     */
    void addMsgUpdate(ChatMsg msg);

    /**
     * 更新发送信息和已发送的信息
     *
     * @param msg
     */
    void addChatMsg(ChatMsg msg);


    /**
     * Returns the view's "at" value for the presenter to use when sending.
     */
    public String getAt();

}
