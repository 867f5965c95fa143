/*
 * A marker object with no fields, whose type alone carries the signal.
 */
package com.lannotor.eyed.home.message.event;

/**
 * 描述: 选择好友群组后就销毁此通知
 */

public class SelToSendMessageDestoryEvent {


    public SelToSendMessageDestoryEvent() {

    }
}
