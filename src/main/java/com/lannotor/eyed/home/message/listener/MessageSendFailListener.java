/*
 * Hands each stanza it receives to the connection helper, which tries to resend it another way;
 * the stanza is cast to Message, so the listener must see only messages.
 */
package com.lannotor.eyed.home.message.listener;

import android.content.Context;

import com.lannotor.eyed.home.message.service.XmppConnectionUtils;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * 消息发送失败监听，失败时改用其他方式自动重发
 */
public class MessageSendFailListener implements StanzaListener {
    Context context;
    public MessageSendFailListener(Context context) {
        this.context = context;
    }

    @Override
    public void processStanza(Stanza packet) {
        XmppConnectionUtils.getInstence(context).autoSendOtherIfFailed((Message) packet);
    }
}
