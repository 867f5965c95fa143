/*
 * Turns any broadcast it receives into a reconnect broadcast, but only while NetUtils reports a
 * network.
 */
package com.lannotor.eyed.home.message.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.home.message.utils.XmppConstants;

/**
 * Registered by XmppService for network changes: once the network is up it asks the service,
 * through the reconnect broadcast, to connect and log in to the chat server.
 */
public class NetListenerBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive while there is no network are dropped here, so no reconnect is
        // asked for while offline.
        if (NetUtils.isNetConnected(context)) {
            context.sendBroadcast(new Intent(XmppConstants.MESSAGE_XMPP_RECONNECT_RECEIVER));
        }
    }
}
