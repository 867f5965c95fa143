/*
 * Runs a sticky background service that connects to an XMPP server, logs in with the application's
 * stored credentials and then keeps the session going. Connecting is started only by the reconnect
 * broadcast, which calls initXmpp when no connection is held. initXmpp gets the connection off the
 * main thread, attaches the message listener and calls login. A successful login schedules a
 * two-minute heartbeat and, on another thread, publishes the unread count, hands the connection to
 * the group service and loads group data. mConnection is shared by these threads, the broadcast
 * receiver and onDestroy, and a null value there means a fresh connect is needed.
 */
package com.lannotor.eyed.home.message.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.listener.MessageSendFailListener;
import com.lannotor.eyed.home.message.listener.MyPacketListener;
import com.lannotor.eyed.home.message.listener.NetListenerBroadcastReceiver;
import com.lannotor.eyed.home.message.utils.httputils.HttpGroupUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

public class XmppService extends Service {

    public static String currentChater = "";
    private final static String TAG = "XmppService";
    private MediaPlayer mediaPlayer;// 播放提示的声音

    public static boolean isAPPRunning;
    public static boolean isChatActivityShow;
    private XmppReConnectedBroadCast reConnectedBroadCast;

    // 获取xmpp连接
    private XmppConnectionUtils mXmppCon;
    /**
     * Set in onCreate and returned by getXmppService, so it is null until the service is first
     * created; listeners receive it as their owning service.
     */
    private static XmppService mXmppService;
    /**
     * Null until initXmpp gets a connection, and set back to null after a failed login; the
     * reconnect receiver only connects while it is null.
     */
    private XMPPTCPConnection mConnection;
    private NotificationManager mNotificationManager;
    private MyPacketListener mPacketListener;
    private MessageSendFailListener messageSendFailListener;
    private SharedPreferencesUtil sp;
    private String mAccount;
    private String mPassword;

    private NetListenerBroadcastReceiver netWorkStateReceiver;

    @Override
    public void onCreate() {
        LogUtil.w(TAG, "XmppService.onCreate");
        XmppService.mXmppService = this;
        sp = SharedPreferencesUtil.getInstance();
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mXmppCon = XmppConnectionUtils.getInstence(this);

        configSound();/*初始化MP3*/

        // 注册网络改变的广播接收器
        if (netWorkStateReceiver == null) {
            netWorkStateReceiver = new NetListenerBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkStateReceiver, filter);

        // 注册xmpp重连广播
        reConnectedBroadCast = new XmppReConnectedBroadCast();
        IntentFilter reconnectIntent = new IntentFilter();
        reconnectIntent.addAction("xmpp.reconnect.tigase.receiver");
        reconnectIntent.addAction("xmpp.reconnect.application.foreground");
        registerReceiver(reConnectedBroadCast, reconnectIntent);
    }

    public static XmppService getXmppService() {
        return mXmppService;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.w(TAG, "XmppService.onStartCommand:黏性自启模式");
        // START_STICKY asks the system to recreate the service after killing it, and the intent
        // may then be null, which this method never reads.
        return Service.START_STICKY;
    }

    private void initXmpp() {
        // Getting the connection and logging in do network I/O, so they run on a new thread
        // instead of the receiver's main thread; a null connection ends the attempt and leaves
        // mConnection null, so a later broadcast can retry.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "XMPP初始化:连接、自动登录、添加监听等");
                mConnection = mXmppCon.getConnection();
                if (mConnection == null) {
                    return;
                }
                registConnectionListener();/*注册监听*/
                login();/*一旦连接上服务器端，自动登录*/
            }
        }).start();
    }

    private void registConnectionListener() {
        // Listeners are attached only to a live connection.
        if (!mConnection.isConnected()) {
            return;
        }

        // The listener from an earlier connect is removed first, so repeated reconnects leave one
        // message listener attached rather than one per attempt.
        if (mPacketListener != null) {
            mConnection.removeAsyncStanzaListener(mPacketListener);
            mPacketListener = null;
        }
        // 消息监听器 监听返回的消息
        mPacketListener = new MyPacketListener(mXmppService, mNotificationManager);
        // StanzaTypeFilter passes only Message stanzas, so presence and IQ stanzas never reach
        // this listener.
        mConnection.addAsyncStanzaListener(mPacketListener, new StanzaTypeFilter(Message.class));

        if (messageSendFailListener != null) {
            mConnection.removeAsyncStanzaListener(messageSendFailListener);
            messageSendFailListener = null;
        }

        // 失败消息监听器 监听发送失败的消息
        messageSendFailListener = new MessageSendFailListener(mXmppService);
    }

    public boolean login() {
        try {
            mAccount = MyApplication.getInstance().getUserID();
            mPassword = MyApplication.getInstance().getPassWord();
            LogUtil.d(TAG, "保存的账号：mAccount=" + mAccount);
            //如果没有登录，调用登录接口
            if (!mConnection.isAuthenticated() && !TextUtils.isEmpty(mAccount)
                    && !TextUtils.isEmpty(mPassword)) {
                LogUtil.d(TAG, "xmpp登录");
                // 此句为登录，登录时需要两个参数，登录失败会抛出异常
                mConnection.login(mAccount, mPassword);
            }
            if (mConnection.isAuthenticated()) {
                LogUtil.d(TAG, "xmpp已认证");
                // Timer(true) runs on a daemon thread, and a new one is created on each
                // authenticated call. The task first runs after 2 × 60 × 1000 = 120000 ms and then
                // every 120000 ms, sending a Message whose body is the current time in
                // milliseconds, and skipping the send while the connection is down.
                Timer timer = new Timer(true);
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        try {
                            if (mConnection != null && mConnection.isConnected()) {
                                Message msg = new Message();
                                msg.setBody(String.valueOf(System.currentTimeMillis()));

                                mConnection.sendStanza(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    /** 定时间隔(二分钟) */
                }, 2L * 60 * 1000, 2L * 60 * 1000);// 2分钟
                // The post-login work runs on its own thread, so login returns without waiting for
                // the database query and the HTTP group requests.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            MyApplication.xmppLoginSuccess = true;
                            // 通知消息数量 msgcount
                            noticeUnreadCount();
                            // 持有connection
                            XmppGroupService.getInstence().setConnection(mConnection);
                            // 群聊
                            LogUtil.i(TAG, "初始化群聊");

                            // The flag is stored per user under the user ID plus
                            // "_xmpp_firstlogin" with default 0 and read back as a string, so an
                            // unset key yields "0". On that first login every room is fetched over
                            // HTTP and the flag is set to 1; later logins call initMyGroup
                            // instead.
                            String value = "" + sp.get(mXmppService, MyApplication.getInstance().getUserID() + "_xmpp_firstlogin", 0);
                            if (value.equals("0")) {
                                // servlet 群聊
                                HttpGroupUtils.httpGetAllRooms();
                                // servlet 群聊mucroom
                                HttpGroupUtils.httpGetAllMucRooms();
                                sp.put(mXmppService, MyApplication.getInstance().getUserID() + "_xmpp_firstlogin", 1);
                            } else {
                                XmppGroupService.getInstence().initMyGroup();
                            }

                            // 修改重连标志
                            XmppConnectionUtils.getInstence(XmppService.this).reConntedSucess();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed login drops the connection as a failed connect does, so that the next
            // reconnect broadcast connects and logs in anew (Smack keeps a refused login's error
            // on its connection).
            mXmppCon.logOut();
            mConnection = null;
            return false;
        }
        // Reached on every path but a failed login; it throws if mConnection is null.
        LogUtil.e(TAG, "是否已认证:" + mConnection.isAuthenticated()
                + ",是否已连接：" + mConnection.isConnected());
        return false;
    }

    /**
     * 配置新消息提示音
     */
    private void configSound() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Rewinding on completion leaves the prepared player at its start, so it can be
                // started again without another prepare.
                mp.seekTo(0);
            }
        });
        AssetFileDescriptor file = getResources().openRawResourceFd(
                R.raw.new_message_prompt_music);
        try {
            mediaPlayer.setDataSource(file.getFileDescriptor(),
                    file.getStartOffset(), file.getLength());
            // The resource descriptor is closed as soon as setDataSource has read it.
            file.close();
            mediaPlayer.setVolume(0.6f, 0.6f);
            // prepare is synchronous; if any step above throws, the exception is only printed and
            // the player stays unprepared.
            mediaPlayer.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.w(TAG, "XmppService.onDestroy");
        // Without a connection there are no listeners to detach and nothing to log out.
        if (null != mConnection) {
            if (mPacketListener != null) {
                mConnection.removeAsyncStanzaListener(mPacketListener);
            }
            if (messageSendFailListener != null) {
                mConnection.removeAsyncStanzaListener(messageSendFailListener);
            }
            mXmppCon.logOut();
        }

        // Both receivers were registered in onCreate; unregistering one that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(reConnectedBroadCast);
        unregisterReceiver(netWorkStateReceiver);
    }

    /*
    * 通知未读消息数量
     */
    private void noticeUnreadCount() {
        // The total from ChatPeopleDB is posted on the default EventBus as a string under
        // MESSAGE_SHOW_UNREADCOUNTS, so 3 unread messages arrive as "3".
        int unreadCount = ChatPeopleDB.getInstance().queryAllUnreadCounts();
        EventBus.getDefault().post(new UpdateEvent(
                EventBusUtils.EventCode.MESSAGE_SHOW_UNREADCOUNTS, "" + unreadCount));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    /**
     * 重新连接xmpp服务器广播
     */
    private class XmppReConnectedBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                if ("xmpp.reconnect.tigase.receiver".equals(action)) {
                    // A non-null connection makes this broadcast a no-op; only a null one, as left
                    // after a failed login, starts initXmpp.
                    if (mConnection != null) {
                        LogUtil.d(TAG, "xmppConnection不为空，不需操作");
                        return;
                    } else {
                        LogUtil.d(TAG, "xmppConnection为空，连接xmpp服务器");
                        initXmpp();/*重新连接*/
                    }

                } else if ("xmpp.reconnect.application.foreground"
                        .equals(action)) {
                    if (mConnection != null && !NetUtils
                            .isNetConnected(context)) {
                        /*再次确认网络连接，既然没网，胡乱折腾个什么劲*/
                        return;
                    }
                }
            } catch (Exception e) {
            }

        }

    }

}
