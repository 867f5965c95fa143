/*
 * Holds one process-wide XMPP connection over TCP and uses it to build and send the app's chat
 * stanzas: one-to-one messages, group messages, location messages, receipts, withdrawals and
 * friend deletions. getInstence creates the single instance, which starts XmppService.
 * getConnection opens the link on a worker thread through openConnection and stores it in
 * mConnection, which every send method reads. One-to-one stanzas go to <id>@chat.example, group
 * stanzas go to <id>@muc.chat.example once the room is joined, and location stanzas go to a _map
 * room. In most send paths a stanza whose sending throws is passed to autoSendOtherIfFailed, whose
 * timer retries it and finally calls sendFail to mark it failed in MessageChatDB and broadcast
 * that.
 */
package com.lannotor.eyed.home.message.service;

import android.content.Context;
import android.content.Intent;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.home.message.activity.mvp.presenter.ChatPresenter;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.listener.CheckConnectionListener;
import com.lannotor.eyed.home.message.packetExtension.DeleteFriendExtension;
import com.lannotor.eyed.home.message.packetExtension.EyedConfirmReceived;
import com.lannotor.eyed.home.message.packetExtension.EyedMessage;
import com.lannotor.eyed.home.message.packetExtension.EyedWithdraw;
import com.lannotor.eyed.home.message.packetExtension.MessageActive;
import com.lannotor.eyed.home.message.packetExtension.ReconnectTigaseExtension;
import com.lannotor.eyed.home.message.utils.ProviderConfigureManager;
import com.lannotor.eyed.home.message.utils.XmppConstants;
import com.lannotor.eyed.home.message.utils.httputils.HttpMessageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.shim.packet.Header;
import org.jivesoftware.smackx.shim.packet.HeadersExtension;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

public class XmppConnectionUtils {
    /**
     * Context from the first getInstence call. It is used to start the service, build the
     * connection listener, check the network and send broadcasts.
     */
    private Context context;

    /**
     * The single connection shared by every send method and by the retry timer threads. It is null
     * until openConnection succeeds, and it becomes null again after closeConnection or a failed
     * connect.
     */
    private XMPPTCPConnection mConnection;

    private static XmppConnectionUtils con;
    private static final String TAG = "XmppServiceConnectionUtils";


    /**
     * XmppService is started here, so it starts once per process, when the singleton is first
     * built.
     */
    private XmppConnectionUtils(Context context) {
        this.context = context;
        Intent start = new Intent(context, XmppService.class);
        context.startService(start);
    }

    /**
     * Synchronized so that two threads racing on first use cannot build two instances or start the
     * service twice. Only the first caller's context is kept; the context passed on later calls is
     * ignored.
     */
    public static synchronized XmppConnectionUtils getInstence(Context context) {
        if (con == null){
            con = new XmppConnectionUtils(context);
        }
        return con;
    }

    public XMPPTCPConnection openConnection() {
        ProviderManager pm = new ProviderManager();
        configure(pm);
        try {
            // Waits up to 60000 ms (60 s) for replies to synchronous requests. This is a
            // process-wide Smack default, so it applies to every connection, not only this one.
            SmackConfiguration.setDefaultReplyTimeout(60000);
            XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder();
            // TLS is required, so connect fails if the server cannot negotiate it. Stream
            // compression is turned off.
            builder.setXmppDomain("chat.example").setHost("xmpp-host.example").setPort(5222)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required).setCompressionEnabled(false);
            builder.allowEmptyOrNullUsernames().setDebuggerEnabled(true); // 允许打印会话日志
            XMPPTCPConnectionConfiguration config = builder.build();

            mConnection = new XMPPTCPConnection(config);

            // 开启自动重连
            ReconnectionManager manager = ReconnectionManager.getInstanceFor(mConnection);
            manager.enableAutomaticReconnection();
            // Automatic reconnection retries at a fixed interval of 2, in Smack's seconds, instead
            // of Smack's default increasing random delay.
            manager.setFixedDelay(2);

            // The listener is registered before connect(), so it also receives the events of this
            // first connect.
            mConnection.addConnectionListener(new CheckConnectionListener(context, mConnection));  //监听连接状态改变

            // All connect and login failures are only printed. The caller receives null when
            // connect() did not succeed.
            mConnection.connect();

        } catch (SmackException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XMPPException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // If connect() threw, the unconnected object is dropped. Its reconnection is switched off
        // first, so the ReconnectionManager does not keep reconnecting an object that nothing
        // holds any more.
        if (mConnection != null && !mConnection.isConnected()) {
            ReconnectionManager.getInstanceFor(mConnection).disableAutomaticReconnection();
            mConnection = null;
        }
        return mConnection;
    }

    public void configure(ProviderManager pm) {
        ProviderConfigureManager.configProvider(pm);
    }

    public void closeConnection() {
        try {
            // Only a connected instance is disconnected and cleared. An instance that exists but
            // is not connected stays in mConnection.
            if (mConnection != null && mConnection.isConnected()) {
                mConnection.disconnect();
                mConnection = null;
                LogUtil.i("XmppConnection","关闭连接,置空Connection");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the admin account that this user is active again after a reconnect, using
     * MessageActive and ReconnectTigaseExtension. If mConnection is null, the exception is caught
     * and printed, so nothing is sent and no retry is queued.
     */
    public void reConntedSucess(){
        try {
            Message msg=new Message();
            msg.setType(Message.Type.chat);
            msg.setFrom(JidCreate.from(MyApplication.getInstance().getUserID()
                    + "@chat.example"));
            msg.setTo(JidCreate.from("admin@chat.example"));
            msg.addExtension(new MessageActive());
            msg.addExtension(new ReconnectTigaseExtension());
            LogUtil.i(TAG, "消息重连成功后发送--" + msg.toXML());
            mConnection.sendStanza(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only drops the connection. Nothing else is sent to the server first.
     */
    public void logOut() {
        closeConnection();
    }

    /**
     * 发送消息回执
     */
    public void sendConfirmMessage(String msgId) {
        try {
            Message msg = new Message();
            // The receipt uses the received message's id as its own stanza id. No type is set, so
            // Smack's default message type applies.
            msg.setStanzaId(msgId);
            msg.setTo(JidCreate.from("admin@chat.example"));
            msg.setFrom(JidCreate.from(MyApplication.getInstance().getUserID()
                    + "@chat.example"));
            msg.addExtension(new EyedConfirmReceived());
            // A null connection or a send error is caught and printed, and receipts are not
            // retried.
            mConnection.sendStanza(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送删除好友消息
     *
     */
    public void sendDeleteFriendMessage(String friendId, String message_id) {
        try {
            DeleteFriendExtension deleteFriendExtension = new DeleteFriendExtension();
            deleteFriendExtension.setUserId_value(MyApplication.getInstance().getUserID());

            Message msg = new Message();
            msg.setStanzaId(message_id);
            msg.setTo(JidCreate.from(friendId
                    + "@chat.example"));
            msg.setFrom(JidCreate.from(MyApplication.getInstance().getUserID() + "@chat.example"));
            msg.setType(Message.Type.chat);
            msg.setBody("删除好友");
            msg.addExtension(deleteFriendExtension);

            // The Date header holds the current time in epoch milliseconds, written as a decimal
            // string.
            Header edatetime = new Header("Date", System.currentTimeMillis() + "");
            List<Header> header = new ArrayList<Header>();
            header.add(edatetime);
            HeadersExtension headersExtension = new HeadersExtension(header);
            msg.addExtension(headersExtension);

            if (mConnection != null) {
                try {
                    LogUtil.i(TAG, "发送单人消息----" + msg.toXML());
                    mConnection.sendStanza(msg);
                } catch (Exception e) {
                    LogUtil.i(TAG, "发送失败，需要重新发送----" + msg.toXML());
                    // A send that throws is retried by the timer in autoSendOtherIfFailed.
                    autoSendOtherIfFailed(msg);
                    e.printStackTrace();
                }

            } else {
                // With no connection the stanza is neither queued for retry nor marked failed. A
                // broadcast with action xmpp.reconnect.tigase.receiver is sent instead.
                context.sendBroadcast(new Intent("xmpp.reconnect.tigase.receiver"));
                LogUtil.i("XmppConnectionUtils:发送消息", "扩展单聊带参数消息发送失败:mConnection == null");
            }

        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
    }

    /**
     * Escapes only the ampersand: ChatPresenter.replaceString is called with "&" and "&amp;". A
     * null value becomes the empty string.
     */
    public static String encodeString(String content) {
        if (content == null)
            return "";
        return ChatPresenter
                .replaceString(content, "&", "&amp;");
    }

    public boolean isJoinedToTigess(String roomid){
        try {
            if (mConnection != null){
                Set<EntityBareJid> joinedRooms = MultiUserChatManager.getInstanceFor(mConnection).getJoinedRooms();
                if (joinedRooms != null && joinedRooms.size() > 0){
                    LogUtil.d(TAG,"房间列表："+joinedRooms.toString());
                    if (joinedRooms.contains(JidCreate.entityBareFrom(roomid + "@muc.chat.example"))){
                        return true;
                    }else {
                        return false;
                    }
                }else {
                    return false;
                }
            }else {
                return false;
            }
        } catch (XmppStringprepException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void sendMessage(String friendId, String msgType, String msg,
                            final EyedMessage eyeMessage, String stanza_id) {
        try {
            // Any msgType other than "chat" or "nearchat" counts as a group message; for example,
            // "group" takes the room branch below.
            Message.Type type = Message.Type.groupchat;
            if ("chat".equals(msgType) || "nearchat".equals(msgType)) {
                type = Message.Type.chat;
            }


            final String encodeMsg;
            // Only "text" payloads are escaped. The caller's EyedMessage is changed in place, so
            // its param value stays escaped afterwards. A null eyeMessage throws here, and that
            // exception is not caught.
            if ("text".equals(eyeMessage.getType_value())) {
                String param = eyeMessage.getParam_value();
                param = encodeString(param);
                eyeMessage.setParam_value(param);
                encodeMsg = encodeString(msg);
            } else {
                encodeMsg = msg;
            }

            // One-to-one stanzas get a Date header and a MessageActive element. Group stanzas
            // built by sendNormalGroupMessage get neither.
            if ("chat".equals(msgType) || "nearchat".equals(msgType)) {
                Message msgPacket = new Message();
                msgPacket.setStanzaId(stanza_id);
                msgPacket.setTo(JidCreate.from(friendId + "@chat.example"));
                msgPacket.setFrom(JidCreate.from(MyApplication.getInstance().getUserID() + "@chat.example"));
                msgPacket.setType(type);
                msgPacket.setBody(encodeMsg);
                msgPacket.addExtension(eyeMessage);
                Header edatetime = new Header("Date", System.currentTimeMillis() + "");
                List<Header> header = new ArrayList<Header>();
                header.add(edatetime);
                HeadersExtension headersExtension = new HeadersExtension(header);
                msgPacket.addExtension(headersExtension);
                msgPacket.addExtension(new MessageActive());

                if (mConnection != null) {
                    try {
                        LogUtil.i(TAG, "发送单人消息----" + msgPacket.toXML());

                        mConnection.sendStanza(msgPacket);
                    } catch (Exception e) {
                        LogUtil.i(TAG, "发送失败，需要重新发送----" + msgPacket.toXML());
                        autoSendOtherIfFailed(msgPacket);
                        e.printStackTrace();
                    }

                } else {
                    LogUtil.i("XmppConnectionUtils:发送消息", "扩展单聊带参数消息发送失败:mConnection == null");
                    // Unlike the group branch, a missing connection still queues the stanza for
                    // timed retry, so it can be sent once a connection exists.
                    autoSendOtherIfFailed(msgPacket);
                }

            } else {
                if (!isJoinedToTigess(friendId)) {//判断是否加入房间
                    // The group id is passed as both of the first two arguments. When joining
                    // fails, the message is marked failed.
                    boolean isSuccess = XmppGroupService.getInstence().joinMultiUserChat(friendId, friendId, false);
                    if (isSuccess) {
                        sendNormalGroupMessage(friendId, msgType, encodeMsg, eyeMessage, stanza_id);
                    } else {
                        // sendFail reads only the stanza id, so a bare Message carrying that id is
                        // enough to mark the stored message failed.
                        Message failed = new Message();
                        failed.setStanzaId(stanza_id);
                        sendFail(failed);
                    }
                } else {
                    sendNormalGroupMessage(friendId, msgType, encodeMsg, eyeMessage, stanza_id);

                }
            }
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
    }

    private void sendNormalGroupMessage(String friendId, String msgType, String encodeMsg, EyedMessage eyeMessage, String stanza_id) {
        try {
            // Copies msgType into the extension's chat type. The body arrives already escaped by
            // sendMessage.
            eyeMessage.setChatType_value(msgType);
            Message msgPacket4Group = new Message();
            msgPacket4Group.setStanzaId(stanza_id);
            msgPacket4Group.setTo(JidCreate.from(friendId + "@muc.chat.example"));
            msgPacket4Group.setFrom(JidCreate.from(MyApplication.getInstance().getUserID() + "@chat.example"));
            msgPacket4Group.setType(Message.Type.groupchat);
            msgPacket4Group.setBody(encodeMsg);
            msgPacket4Group.addExtension(eyeMessage);

            if (mConnection != null) {
                try {
                    LogUtil.i(TAG, "发送多人消息----" + msgPacket4Group.toXML());
                    mConnection.sendStanza(msgPacket4Group);
                } catch (Exception e) {
                    autoSendOtherIfFailed(msgPacket4Group);
                    LogUtil.i("XmppConnectionUtils:发送消息", "扩展群聊带参数消息发送成功");
                    e.printStackTrace();
                }
            } else {
                // With no connection the stanza is only logged: no retry is queued and its stored
                // status is not changed.
                LogUtil.i("XmppConnectionUtils:发送消息", "扩展群聊带参数消息发送失败:mConnection == null");
            }
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
    }

    /**
     * For "chat" and "nearchat" the stanza goes straight to a shared _map room. For other types
     * the group room is joined first when needed; if joining fails, nothing is sent and no failure
     * is recorded.
     */
    public void sendMessage(String friendId, String msgType, String msg, ExtensionElement extensionElement, String stanza_id) {
        if ("chat".equals(msgType) || "nearchat".equals(msgType)) {
            sendLocationMessage(friendId,msgType,msg,extensionElement,stanza_id);

        } else {
            if (!isJoinedToTigess(friendId)) {//判断是否加入房间
                boolean isSuccess = XmppGroupService.getInstence().joinMultiUserChat(friendId, friendId, false);
                if (isSuccess) {
                    sendLocationMessage(friendId,msgType,msg,extensionElement,stanza_id);
                }
            } else {
                sendLocationMessage(friendId,msgType,msg,extensionElement,stanza_id);
            }
        }
    }

    private void sendLocationMessage(String friendId, String msgType, String msg, ExtensionElement extensionElement, String stanza_id) {
        try {
            Message msgPacket;
            if ("chat".equals(msgType) || "nearchat".equals(msgType)) {
                msgPacket = new Message(JidCreate.from(Math.max(Integer.parseInt(MyApplication.getInstance().getUserID()),
                        Integer.parseInt(friendId)) + "-" + Math.min(Integer.parseInt(MyApplication.getInstance().getUserID()),
                                Integer.parseInt(friendId)) + "_map@muc.chat.example"));
            } else {
               msgPacket = new Message(JidCreate.from(friendId + "_map@muc.chat.example"));
            }

            msgPacket.setStanzaId(stanza_id);
            msgPacket.setFrom(JidCreate.from(MyApplication.getInstance().getUserID() + "@chat.example"));
            // Both branches send as groupchat because both targets are MUC rooms.
            msgPacket.setType(Message.Type.groupchat);
            // The body is sent as given, without encodeString.
            msgPacket.setBody(msg);
            msgPacket.addExtension(extensionElement);
            if (mConnection != null) {
                try {
                    LogUtil.i(TAG, "发送多人消息----" + msgPacket.toXML());
                    mConnection.sendStanza(msgPacket);
                } catch (Exception e) {
                    autoSendOtherIfFailed(msgPacket);
                    LogUtil.i("XmppConnectionUtils:发送消息", "扩展群聊带参数消息发送成功");
                    e.printStackTrace();
                }
            } else {
                LogUtil.i("XmppConnectionUtils:发送消息", "扩展群聊带参数消息发送失败:mConnection == null");
            }
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
    }


    public void sendMessage(String friendId, String msg,
                            ExtensionElement extensionElement, String stanza_id) {
        try {
            Message.Type type = Message.Type.chat;

            Message msgPacket = new Message();
            msgPacket.setStanzaId(stanza_id);
            msgPacket.setTo(JidCreate.from(friendId + "@chat.example"));
            msgPacket.setFrom(JidCreate.from(MyApplication.getInstance().getUserID() + "@chat.example"));
            msgPacket.setType(type);
            msgPacket.setBody(msg);
            msgPacket.addExtension(extensionElement);

            LogUtil.i(TAG, "发送消息----" + msgPacket.toXML());
            if (mConnection != null) {
                try {
                    mConnection.sendStanza(msgPacket);
                } catch (Exception e) {
                    autoSendOtherIfFailed(msgPacket);
                    LogUtil.i("XmppConnectionUtils:发送消息", "扩展群聊带参数消息发送成功");
                    e.printStackTrace();
                }
            } else {
                LogUtil.i("XmppConnectionUtils:发送消息", "扩展群聊带参数消息发送失败:mConnection == null");
            }
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息未发送成功，每3秒重发一次，超过8次则标记为发送失败
     */
    public void autoSendOtherIfFailed(final Message msg) {

        // Each call gets its own Timer, and therefore its own thread, and the counter lives in the
        // task. Several failed messages therefore retry independently.
        final Timer time = new Timer();
        TimerTask task = new TimerTask() {
            int count = 0;

            @Override
            public void run() {

                try {
                    // count rises on every tick, whether or not a send is attempted.
                    count++;
                    // A resend is attempted only when the device has a network and mConnection
                    // exists, is connected and is authenticated. Otherwise the tick only counts.
                    if (NetUtils.isNetConnected(context)
                            && mConnection != null
                            && mConnection.isConnected()
                            && mConnection.isAuthenticated()) {
                        mConnection.sendStanza(msg);
                        time.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    LogUtil.e("XmppConnectionUtils(重发消息)", "重新发送消息：" + count);
                    // This check is in finally, so it also runs after a send that threw. On the
                    // ninth tick (count 9, about 27 s after scheduling) the message is marked
                    // failed and the timer stops.
                    if (count > 8) {
                        sendFail(msg);
                        time.cancel();
                    }
                }
            }

        };
        // The first run comes after 3000 ms and then every 3000 ms, giving ticks at 3 s, 6 s and
        // so on up to 27 s.
        time.schedule(task, 3000, 3000);
    }

    /**
     * 消息发送失败，通知应用
     */
    public void sendFail(Message msg) {
        // Writes status 2 for this stanza id to MessageChatDB, then broadcasts
        // eyed.message.sendfail carrying the id. Only receivers holding
        // MESSAGE_BROADCAST_PERMISSION get the broadcast.
        MessageChatDB.getInstance().updateMsgSendStatus(msg.getStanzaId(),
                2);
        Intent intent = new Intent("eyed.message.sendfail");
        intent.putExtra("eyed.messageId", msg.getStanzaId());
        context.sendBroadcast(intent, XmppConstants.MESSAGE_BROADCAST_PERMISSION);
    }


    /**
     * 发送带参数撤回消息
     */
    public void sendMessageWithDraw(String message_id, String chatType, String friendId) {
        try {
            Message msg = new Message();
            msg.setFrom(JidCreate.from(MyApplication.getInstance().getUserID()
                    + "@chat.example"));
            // chatType must not be null. A null value throws here and the catch below swallows it,
            // so nothing is sent.
            if (chatType.equals("chat") || chatType.equals("nearchat")) {
                msg.setType(Message.Type.chat);
                msg.setTo(JidCreate.from(friendId + "@chat.example"));
            } else {
                msg.setType(Message.Type.groupchat);
                msg.setTo(JidCreate.from(friendId + "@muc.chat.example"));
            }
            // The withdraw stanza reuses the withdrawn message's id, and that id is also placed in
            // the EyedWithdraw element.
            msg.setStanzaId(message_id);
            EyedWithdraw withdraw = new EyedWithdraw();
            withdraw.setMessageid(message_id);
            withdraw.setBody(MyApplication.getInstance().getUserName() + "撤回了一条消息");

            msg.addExtension(withdraw);
            // A null mConnection throws here. The catch only prints it, so a withdrawal is never
            // retried or marked failed.
            mConnection.sendStanza(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the calling thread while openConnection runs on a new thread, polling every 200 ms
     * until it finishes. If no connection results, the method calls itself again. With retryCount
     * starting at 0 this allows at most four openConnection attempts (0→1→2→3, then stop). The
     * result is read from mConnection, not from the recursive call, and retryCount is reset to 0
     * whenever a call returns.
     */
    public XMPPTCPConnection getConnection() {
        if (mConnection == null || !mConnection.isConnected()) {
            try {
                FutureTask<Object> task = new FutureTask<>(new ConnectionCallBack());
                new Thread(task).start();
                while (!task.isDone()) {
                    Thread.sleep(200);
                }
                XMPPTCPConnection connection = (XMPPTCPConnection) task.get();
                if (connection == null) {
                    if (retryCount < 3) {
                        retryCount++;
                        getConnection();
                    }
                }

            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }
        retryCount = 0;
        return mConnection;
    }

    /**
     * Counts the repeated connect attempts within getConnection. It is an instance field, so all
     * callers of getConnection share it.
     */
    private int retryCount = 0;

    /**
     * A non-static inner class, so call() runs the enclosing instance's openConnection, which sets
     * that instance's mConnection.
     */
    class ConnectionCallBack implements Callable<Object> {

        @Override
        public XMPPTCPConnection call() {
            return openConnection();
        }
    }

    /**
     * Callback passed unchanged to HttpMessageUtils.upLoadMessageFile. It reports progress as
     * current and total with an image flag, the final result with a success flag, and errors as a
     * Throwable.
     */
    public interface OnUploadResultListener {

        void onUploading(long current, long total, boolean isImage);

        void onUploadResult(boolean isSuccess, Object result, String errorMessage);

        void onError(Throwable error);

    }

    /** The older form, before the picture's h/v flag joined the upload name. */
    public void sendMessageWithFile(File file, boolean isImage, XmppConnectionUtils.OnUploadResultListener uploadResultListener) {
        // Delegates with an empty chatType.
        sendMessageWithFile(file, "", isImage, uploadResultListener);
    }

    public void sendMessageWithFile(final File file, final String chatType, boolean isImage, final XmppConnectionUtils.OnUploadResultListener uploadResultListener) {
        // Only the file's absolute path, chatType, image flag and listener are handed to
        // HttpMessageUtils.upLoadMessageFile. No stanza is sent here.
        HttpMessageUtils.upLoadMessageFile(file.getAbsolutePath(),chatType,isImage,uploadResultListener);
    }

}
