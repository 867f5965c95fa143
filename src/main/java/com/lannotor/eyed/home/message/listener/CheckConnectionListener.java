/*
 * Logs each event of an XMPP connection. After a connection lost to an error is logged in again,
 * it reloads the user's groups and tells the connection helper that the link is back. The lost
 * flag links the two steps: connectionClosedOnError sets it, and authenticated clears it before
 * running the reconnection work.
 */
package com.lannotor.eyed.home.message.listener;

import android.content.Context;

import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.home.message.service.XmppConnectionUtils;
import com.lannotor.eyed.home.message.service.XmppGroupService;
import com.lannotor.eyed.home.message.service.XmppService;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * 检查服务器连接
 */
public class CheckConnectionListener implements ConnectionListener {
    private static final String TAG = "xmppServiceConnectionListener";
    private final XMPPTCPConnection mConnection;
    /**
     * Must be an XmppService, since the constructor casts it; it is handed to the connection
     * helper on reconnection.
     */
    private XmppService context;

    public CheckConnectionListener(Context context, XMPPTCPConnection connection) {
        this.context = (XmppService) context;
        this.mConnection = connection;
        LogUtil.w(TAG,"添加连接监听");
    }

    @Override
    public void connected(XMPPConnection connection) {
        LogUtil.d(TAG,"Tigase服务器connected");
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean b) {
        LogUtil.d(TAG,"Tigase服务器authenticated");
        // Smack 4.2 tells a reconnection's login here, no longer through reconnectionSuccessful.
        if (lost) {
            // Cleared first so that a later login with no new error does not repeat the refresh.
            lost = false;
            reconnectionSuccessful();
        }
    }

    /** Whether the connection was lost to an error since the last login. */
    private volatile boolean lost;

    @Override
    public void connectionClosed() {
        LogUtil.w(TAG,"Tigase服务器连接被关闭");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        LogUtil.e(TAG,"Tigase服务器连接异常:"+e);
        lost = true;
    }

    @Override
    public void reconnectingIn(int i) {
        LogUtil.d(TAG,"Tigase服务器重新连接联入："+ i);
    }

    @Override
    public void reconnectionFailed(Exception e) {
        LogUtil.e(TAG,"Tigase服务器重新连接失败："+ e.getMessage());
    }

    @Override
    public void reconnectionSuccessful() {
        LogUtil.i(TAG,"Tigase消息服务器重新连接：成功");
        XmppGroupService.getInstence().initMyGroup();
        XmppConnectionUtils.getInstence(context).reConntedSucess();
    }
}
