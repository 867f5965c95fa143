/*
 * Runs a one-to-one or group chat screen. It reads the peer's id, chat type and server address
 * from the launching Intent, resolves display info from local tables, and loads the latest 20
 * stored messages into a ListView, paging older ones in when the list is scrolled to the top.
 * Outgoing text or images are saved locally, appended to the shared message list, and then sent
 * through the XMPP connection helper on a background thread; "newMessageReceiver" broadcasts
 * reload the list. The bottom area switches between soft keyboard, emoji fragment and attachment
 * fragment under three flags, freezing the list height during each switch and releasing it 200 ms
 * later. initView must run before displayView, which uses the fragments and adapter it builds.
 */
package com.lannotor.eyed.home.message.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnDBResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.KeyBoardLayout;
import com.lannotor.eyed.home.message.activity.room.ChatRoomMemberActivity;
import com.lannotor.eyed.home.message.adapter.ChatAdapter;
import com.lannotor.eyed.home.message.db.ChatObjectDB;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.GroupDB;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.entity.ChatObject;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.entity.GroupData;
import com.lannotor.eyed.home.message.fragment.FaceFragment;
import com.lannotor.eyed.home.message.fragment.FileFragment;
import com.lannotor.eyed.home.message.packetExtension.EyedMessage;
import com.lannotor.eyed.home.message.service.XmppConnectionUtils;
import com.lannotor.eyed.home.message.service.XmppService;
import com.lannotor.eyed.home.message.utils.XmppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 功能描述：单人聊天、群聊天界面
 */
public class ChatActivity extends BaseActivity {

    /**
     * Checked against the result code, not the request code, in onActivityResult; any screen
     * started from here that returns 111 closes this chat.
     */
    public final static int GROUP_INFO_ACTIVITY_CODE = 111;
    /**
     * 底层根布局
     */
    private KeyBoardLayout rootView;
    /**
     * 底层布局，显示表情或加号功能布局
     */
    private FrameLayout bottomLayout;
    /**
     * 输入框
     */
    private EditText etMsg;
    /**
     * 表情功能按钮
     */
    private ImageButton ibFace;
    /**
     * 加号功能按钮
     */
    private ImageButton ibFile;
    /**
     * 群基本信息布局
     */
    private ImageButton ibGRoupInfo;
    /**
     * 聊天内容布局
     */
    private ListView listView;
    /**
     * 进度条
     */
    private ProgressBar progressBar;
    /**
     * 聊天内容适配器
     */
    private ChatAdapter adapter;
    /**
     * 聊天内容数据源
     */
    private List<ChatMsg> list;
    /**
     * 数据库帮助类
     */
    private MessageChatDB db;
    /**
     * 数据库帮助类
     */
    private ChatPeopleDB dbPeople;

    /**
     * Partner or group display info; replaced by the instance the DB callback returns, and its
     * name and userID go into outgoing messages.
     */
    private ChatPeople cp;
    private InputMethodManager inputManager;//软键盘管理类
    /**
     * 接收到用户标识
     */
    private String userID;
    /**
     * 接收到聊天类型，单人或群聊
     */
    private String chatType;
    /**
     * Address messages are sent to; taken from the Intent, then overwritten by the stored
     * ChatObject when one exists and by broadcasts that carry one.
     */
    private String tigaseID;
    private SharedPreferencesUtil sp;
    /**
     * isFaceShow and isFileShow are never both true, since every switch clears the other;
     * isInputShow is also set from resizeListener when the window height changes.
     */
    private boolean isFaceShow = false;
    private boolean isFileShow = false;
    private boolean isInputShow = false;
    /**
     * 默认软件盘弹出的高度
     */
    private int defaultHeight = 0;
    /**
     * Registered in initView and unregistered in onDestroyMethod, so the two calls must stay
     * paired.
     */
    private ReceiveChatMsgBroadCast msgReceiver;//功能描述：接收聊天消息
    /**
     * Connection helper used both for text sends and for uploading image files.
     */
    private XmppConnectionUtils config;
    /**
     * 底部弹出布局的Fragment列表
     */
    private List<Fragment> listFragment;
    /**
     * 当前底部弹出布局的位置
     */
    private int currentPosition = -1;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferences,
                                  FragmentManager fragmentManager, Bundle savedInstanceState) {
        // Setup order matters: content view and DB singletons first, then soft input mode, then
        // initView, then displayView, which relies on listFragment and adapter.
        setContentView(R.layout.activity_chat);
        setContentTitle("聊天界面");
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);// 设置沉浸式状态栏
        sp = sharedPreferences;
        db = MessageChatDB.getInstance();
        dbPeople = ChatPeopleDB.getInstance();
        // 软键盘默认隐藏，弹出时调整布局大小
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 键盘管理类
        inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        initView();
        displayView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        rootView = (KeyBoardLayout) findViewById(R.id.activity_chat_root_layout);
        bottomLayout = (FrameLayout) findViewById(R.id.activity_chat_bottom_layout);
        etMsg = (EditText) findViewById(R.id.activity_chat_et);
        ibFace = (ImageButton) findViewById(R.id.activity_chat_face);
        ibFile = (ImageButton) findViewById(R.id.activity_chat_plus);
        listView = (ListView) findViewById(R.id.activity_chat_listView);
        ibGRoupInfo = (ImageButton) findViewById(R.id.activity_group_info);
        // 添加监听
        rootView.setOnResizeListener(resizeListener);
        // The same touchListener serves the input box and the list; it tells them apart by view
        // id.
        etMsg.setOnTouchListener(touchListener);
        etMsg.setOnEditorActionListener(actionListener);
        listView.setOnTouchListener(touchListener);
        // 监听点击事件
        ibFile.setOnClickListener(this);
        ibFace.setOnClickListener(this);
        ibGRoupInfo.setOnClickListener(this);
        // 表情功能布局
        listFragment = new ArrayList<Fragment>();
        // Order in listFragment fixes the positions used elsewhere: index 0 is the emoji panel and
        // index 1 the attachment panel (displayView casts index 1, showFace and showFile pass 0
        // and 1).
        FaceFragment face = new FaceFragment();
        face.bindEditText(etMsg);
        // The emoji panel's own send button is routed to sendMessage through faceSendListener.
        face.setFaceSendButtonShow(true, faceSendListener);
        listFragment.add(face);
        // 文件功能布局
        FileFragment file = new FileFragment();
        file.setOnFileFramentResultListener(fileResultListener);
        listFragment.add(file);
        // 加载聊天界面内容
        list = new ArrayList<ChatMsg>();
        // The adapter shares this list instance, so adding to list and calling
        // notifyDataSetChanged is enough to show new rows.
        adapter = new ChatAdapter(this, list, getIntent().getStringExtra(Constants.USER_ID));
        View view = LayoutInflater.from(this).inflate(R.layout.activity_chat_listview_head,
                null);
        progressBar = (ProgressBar) view
                .findViewById(R.id.activity_message_chat_listview_head_progressbar);
        progressBar.setVisibility(View.GONE);
        // The header holds the progress bar shown while older messages load; it takes position 0,
        // so a first visible position of 0 in scrollListener means the top of the list has been
        // reached.
        listView.addHeaderView(view, null, false);// listview加一个header在上方(在setAdapter之前加)，第三个参数代表可否点击
        listView.setSelection(adapter.getCount());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);

        // 初始化基本设置
        config = XmppConnectionUtils.getInstence(this);
        // 注册接收者
        msgReceiver = new ReceiveChatMsgBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("newMessageReceiver");
        // Only broadcasts from senders holding the permission constant are delivered to this
        // receiver.
        registerReceiver(msgReceiver, filter, XmppConstants.MESSAGE_BROADCAST_PERMISSION, null);
    }

    /**
     * A chatType of "chat" means one-to-one; any other value, null included, is treated as a group
     * and shows the group info button.
     */
    private void displayView() {
        Intent intent = getIntent();
        userID = intent.getStringExtra(Constants.USER_ID);
        chatType = intent.getStringExtra("chatType");
        tigaseID = intent.getStringExtra("tigaseID");
        LogUtil.i("MessageChatActivity", "传递过来的参数：userID=" + userID
                + ",chatType=" + chatType
                + ",tigaseID=" + tigaseID);
        // Can overwrite tigaseID with the stored value before it is handed on anywhere else.
        setChatPeopleInfo(userID, chatType);
        // 清除通知
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(XmppConstants.NOTIFY_ID);
        // Static flags tell the service that the app is up, that a chat is on screen and which
        // conversation it is; onPauseMethod clears isChatActivityShow.
        XmppService.isAPPRunning = true;
        XmppService.isChatActivityShow = true;
        // 记录当前聊天对象
        XmppService.currentChater = userID;
        // 绑定用户ID
        ((FileFragment) listFragment.get(1)).bindUserIDAndType(userID, chatType);
        if ("chat".equals(chatType)) {
            ibGRoupInfo.setVisibility(View.GONE);
        } else {
            ibGRoupInfo.setVisibility(View.VISIBLE);
        }
    }

    /*
     * 设置聊天对方信息
     */
    private void setChatPeopleInfo(String userID, String type) {
        // 通过ID,查询聊天对象
        ChatObjectDB obDB = ChatObjectDB.getInstance();
        // Lookup keyed by id and type; null when this conversation has no stored record.
        ChatObject obj = obDB.query(userID, type);
        cp = new ChatPeople();
        if (obj != null) {
            if ("chat".equals(type)) {
                cp.setChatPhoto(obj.getChatPhoto());
                cp.setTigaseID(obj.getTigaseID());
                cp.setEyedID(obj.getEyedID());
                cp.setUserID(obj.getUserID());
                cp.setChatType(type);
                String nick = obj.getChatName();
                String note = obj.getChatNote();
                // For one-to-one chats a note wins over the nickname unless it is null or the
                // literal string "null"; for example note "null" and nick "Ann" gives the name
                // "Ann".
                if (note != null && !note.equals("null")) {
                    cp.setChatName(note);
                } else {
                    cp.setChatName(nick);
                }
                tigaseID = obj.getTigaseID();
                LogUtil.d("聊天界面", "聊天界面：ChatPeopleDB中查询到数据，个人");
            } else {
                cp.setChatPhoto(obj.getChatPhoto());
                cp.setTigaseID(obj.getTigaseID());
                cp.setEyedID(obj.getEyedID());
                cp.setUserID(obj.getUserID());
                cp.setChatType(type);
                cp.setChatName(obj.getChatName());
                tigaseID = obj.getTigaseID();
                LogUtil.d("聊天界面", "聊天界面：ChatPeopleDB中查询到数据，群");
            }
        } else {
            // Without a stored record the Intent's tigaseID is kept and the raw userID doubles as
            // the display name.
            cp.setTigaseID(tigaseID);
            cp.setUserID(userID);
            cp.setChatType(type);
            cp.setChatName(userID);
            LogUtil.d("聊天界面", "聊天界面：ChatPeopleDB中未查询到数据");
        }
        // The callback replaces cp with the stored version and retitles the screen; initMsg below
        // also sets a title, so the title may be written twice.
        dbPeople.saveOrUpdateSingleInstance(cp, new OnDBResultListener() {
            @Override
            public void onDbResult(Object result) {
                cp = (ChatPeople) result;
                setContentTitle(cp.getChatName());
            }
        });
        this.initMsg(cp.getUserID(), cp.getChatType());
    }

    /**
     * 功能描述：初始化消息内容
     */
    private void initMsg(String userID, String chatType) {
        // Loads 20 messages from offset 0; when none come back the list keeps its current rows
        // rather than being cleared.
        List<ChatMsg> data = db.queryByLimitCount(userID, chatType, 0, 20);
        if (data != null && data.size() > 0) {
            list.clear();
            list.addAll(data);
        }
        // Title falls back to the raw userID when no ChatPeople row exists.
        ChatPeople cp = dbPeople.queryByUserID(userID, chatType);
        String name = "";
        if (cp != null) {
            name = cp.getChatName();
        } else {
            name = userID;
        }
        setContentTitle(name);
        // scrollListViewToBottom also notifies the adapter, which is what makes the freshly loaded
        // rows appear.
        this.scrollListViewToBottom();
    }

    @Override
    public void OnClickView(View v) {
        switch (v.getId()) {
            case R.id.activity_chat_face://表情按钮
                showFace();
                break;
            case R.id.activity_chat_plus://加号按钮
                showFile();
                break;
            case R.id.activity_group_info://群信息按钮
                // The third argument is true only when a group record exists and its groupType is
                // 0.
                GroupData groupData = GroupDB.getInstance().getGroupData(userID);
                ChatRoomMemberActivity.enterChatRoomMemberActivity(this, tigaseID, chatType,
                        groupData != null && groupData.getGroupType() == 0);
                break;
            default:
                break;
        }
    }

    private void showFace() {
        // Four cases by what is open. Example: keyboard open, emoji tapped: freeze list height,
        // hide keyboard, open the panel at the stored keyboard height, attach fragment 0, unfreeze
        // after 200 ms, so the panel takes the keyboard's place without the list jumping.
        if (isFaceShow) {// 表情页显示
            dismissBottomView();
            isFaceShow = false;
        } else if (isFileShow) {// 文件页显示
            lockContentHeight();// 高度冻结
            addBottomView(0);
            isFaceShow = true;
            isFileShow = false;
            unlockContentHeightDelayed();// 延时解冻
        } else if (isInputShow) {// 软件盘显示
            lockContentHeight();// 高度冻结
            hideSoftInput();
            showBottomView();
            addBottomView(0);
            isFaceShow = true;
            unlockContentHeightDelayed();
        } else {// 全部没有显示
            showBottomView();
            addBottomView(0);
            isFaceShow = true;
        }
        // 滚动到ListView底部
        this.scrollListViewToBottom();
    }

    private void showFile() {
        // Mirrors showFace with the fragment positions swapped; tapping the same button twice
        // closes the panel.
        if (isFileShow) {// 文件页面显示
            dismissBottomView();
            isFileShow = false;
        } else if (isFaceShow) {// 表情页显示
            lockContentHeight();// 高度冻结
            addBottomView(1);
            isFaceShow = false;
            isFileShow = true;
            unlockContentHeightDelayed();
        } else if (isInputShow) {// 软件盘显示
            lockContentHeight();// 高度冻结
            hideSoftInput();// 隐藏软键盘
            showBottomView();
            addBottomView(1);
            isFileShow = true;
            unlockContentHeightDelayed();
        } else {// 全部没有显示
            showBottomView();
            addBottomView(1);
            isFileShow = true;
        }
        // 滚动到ListView底部
        this.scrollListViewToBottom();
    }

    /**
     * 功能描述：显示输入法
     */
    private void showSoftInput() {
        // The list is frozen only when a panel is open, because then the keyboard replaces it and
        // the heights would otherwise jump.
        if (isFaceShow || isFileShow) {
            lockContentHeight();// 显示软件盘时，锁定内容高度，防止跳闪。
        }
        LogUtil.e("MessageChatActivity", "显示输入法");
        inputManager.showSoftInput(etMsg, InputMethodManager.SHOW_FORCED);
        isInputShow = true;
        // dismissBottomView also clears both panel flags, so after this only isInputShow is set.
        dismissBottomView();
        // unlockContentHeightDelayed waits another 200 ms itself, so the list is released about
        // 400 ms after this call.
        etMsg.postDelayed(new Runnable() {
            @Override
            public void run() {
                unlockContentHeightDelayed();
            }
        }, 200L);
    }

    /**
     * 功能描述：隐藏输入法
     */
    private void hideSoftInput() {
        inputManager.hideSoftInputFromWindow(etMsg.getWindowToken(), 0);
        isInputShow = false;
    }

    /**
     * 功能描述：显示底部条目
     */
    private void showBottomView() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLayout
                .getLayoutParams();
        // Height comes from preference key "input_height_key", defaulting to 800 px until
        // resizeListener has measured a real keyboard.
        defaultHeight = (int) sp.get(this.getApplicationContext(),
                "input_height_key", 800);// 记录上一次键盘高度
        params.height = defaultHeight;
        bottomLayout.requestLayout();
        LogUtil.i("显示底部布局", "底部布局高度：height=" + defaultHeight);
    }

    /**
     * 功能描述：隐藏底部页面
     */
    private void dismissBottomView() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLayout
                .getLayoutParams();
        params.height = 0;
        bottomLayout.requestLayout();
        LogUtil.i("第二界面", "底部界面消失" + params.height);
        isFaceShow = false;
        isFileShow = false;
    }

    /**
     * 功能描述：锁定内容布局的高度
     */
    private void lockContentHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView
                .getLayoutParams();
        // Pinning the list to its current pixel height with weight 0 stops the LinearLayout from
        // redistributing space while the keyboard and panel swap.
        params.height = listView.getHeight();
        params.weight = 0.0f;
    }

    /**
     * 功能描述：延迟200毫秒后解冻内容布局的高度
     */
    private void unlockContentHeightDelayed() {
        // Restoring weight 1 lets the list once more take the space left over after the bottom
        // area.
        etMsg.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout.LayoutParams) listView.getLayoutParams()).weight = 1.0f;
            }
        }, 200L);
    }

    /**
     * 功能描述：在底部布局显示指定位置的Fragment
     *
     * @param position
     */
    private void addBottomView(int position) {
        // Each fragment is added only on first use. Example: face (0) then file (1): file is
        // added, 0 hidden, 1 shown, currentPosition becomes 1; on the very first call the position
        // is only recorded, since a newly added fragment is already visible.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (!listFragment.get(position).isAdded()) {
            ft.add(R.id.activity_chat_bottom_layout, listFragment.get(position));
        }
        // When the requested position is already current, nothing is hidden or shown and the
        // commit carries at most the add.
        if (currentPosition >= 0) {
            if (currentPosition != position) {
                ft.hide(listFragment.get(currentPosition));
                ft.show(listFragment.get(position));
                currentPosition = position;
            }
        } else {
            currentPosition = position;
        }
        ft.commit();
    }

    /**
     * 功能描述：滚动到顶部时加载更多消息
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Paging is checked only once scrolling stops, not on every scroll step.
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {// 滚动停止
                int position = listView.getFirstVisiblePosition();
                if (position == 0 && !list.isEmpty()) {
                    // Compares stored messages for the conversation of the oldest row with what
                    // the adapter holds; for example 20 shown and 45 stored leads to
                    // loadMoreMsgFromDB(20), while equal counts just hide the progress bar.
                    int count = db.queryAllCountByChatID(list.get(0).getUserID(), list.get(0).getChatType());
                    if (adapter.getCount() < count) {
                        progressBar.setVisibility(View.VISIBLE);
                        loadMoreMsgFromDB(adapter.getCount());
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * 功能描述：表情布局监听
     */
    FaceFragment.OnFaceSendClickListener faceSendListener = new FaceFragment.OnFaceSendClickListener() {
        @Override
        public void OnFaceSendListener() {
            sendMessage();
        }
    };

    /**
     * 功能描述：输入法发送键监听
     */
    TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
            boolean isSend = false;
            // Accepts either the IME send action or an Enter key event; returning true consumes it
            // so the IME skips its default handling.
            if (keyCode == EditorInfo.IME_ACTION_SEND
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                sendMessage();
                isSend = true;
            }
            return isSend;
        }
    };

    /**
     * 功能描述：触屏监听
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.activity_chat_listView://聊天界面布局
                    // Touching the message list closes whatever is open at the bottom, keyboard
                    // and panel alike.
                    if (isInputShow) {
                        hideSoftInput();// 隐藏软键盘
                    }
                    if (isFaceShow || isFileShow) {
                        dismissBottomView();// 隐藏底部布局的表情
                        isFaceShow = false;
                        isFileShow = false;
                    }
                    break;
                case R.id.activity_chat_et://底部输入框
                    // Acts on ACTION_UP only, so one tap opens the keyboard once instead of on
                    // every touch event.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (!isInputShow) {
                            showSoftInput();
                        }
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the views still handle the touch themselves, such as scrolling
            // the list or placing the cursor.
            return false;
        }
    };

    /**
     * 功能描述：键盘变化监听器
     */
    KeyBoardLayout.OnResizeListener resizeListener = new KeyBoardLayout.OnResizeListener() {
        @Override
        public void onResize(int w, int h, int oldw, int oldh) {
            // A shrink means the keyboard opened; the difference is stored as keyboard height only
            // when no panel is open, since only then is it the keyboard alone. Example: oldh 1800,
            // h 1000 stores 800.
            if (h < oldh) {// 输入法打开
                if (!isFaceShow && !isFileShow) {// 底部布局未显示
                    LogUtil.i("ChatActivity", "键盘高度：height=" + (oldh - h));
                    if (defaultHeight != oldh - h) {
                        defaultHeight = oldh - h;
                        sp.put(getApplicationContext(), "input_height_key",
                                defaultHeight);
                    }
                }
                isInputShow = true;
                scrollListViewToBottom();
            } else if (h > oldh) {// 输入法关闭
                isInputShow = false;
            }
        }
    };
    /**
     * 功能描述：文件发送功能
     */
    FileFragment.OnFileFragmentResultListener fileResultListener = new FileFragment.OnFileFragmentResultListener() {
        @Override
        public void fileFragmentResult(int resultCode, Object obj) {
            switch (resultCode) {
                // Only picture selection is handled; obj is the chosen file path.
                case FileFragment.CHOOSE_SYSTEM_PICTURE:// 聊天发送时发照片
                    LogUtil.i("ChatActivity", "发送图片，图片地址：path=" + obj);
                    sendImg((String) obj);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 功能描述：接收消息处理
     */
    class ReceiveChatMsgBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("newMessageReceiver".equals(action)) {
                String userID = intent.getStringExtra(Constants.USER_ID);// 用户ID
                String type = intent.getStringExtra("chatType");
                String tigaseID = intent.getStringExtra("tigaseID");// JID
                // With both id and type present, the latest 20 messages of that conversation are
                // loaded and this screen switches its userID and chatType to it.
                if (type != null && userID != null) {
                    initMsg(userID, type);
                    ChatActivity.this.userID = userID;
                    ChatActivity.this.chatType = type;
                }
                // The address is updated on its own, so a broadcast with only tigaseID still
                // changes where messages are sent.
                if (tigaseID != null) {
                    ChatActivity.this.tigaseID = tigaseID;
                }
            }
        }
    }

    /**
     * 功能描述：加载更多消息
     *
     * @param limit ：数据库下标
     */
    private void loadMoreMsgFromDB(final int limit) {
        // Fetches the next 20 rows starting at the offset passed in, which is the number of rows
        // already shown.
        List<ChatMsg> data = db.queryByLimitCount(userID, chatType, limit, 20);
        LogUtil.d("MessageChatActivity", "查询到的数据数量：size=" + data.size());
        list.addAll(data);
        LogUtil.d("MessageChatActivity", "聊天数据总数量：size=" + list.size());
        // 用Collections的sort方法来排序
        Collections.sort(list, new Comparator<ChatMsg>() {
            @Override
            public int compare(ChatMsg lhs, ChatMsg rhs) {
                return lhs.getTime() >= rhs.getTime() ? 1 : -1;// 时间从小到大排序
            }
        });
        adapter.notifyDataSetChanged();
        // Positions the list near where the newly loaded rows meet those already shown, instead of
        // jumping back to the top.
        listView.setSelection(data.size());
    }

    /**
     * 功能描述：发送文字消息
     */
    private void sendMessage() {
        // Text is trimmed, so whitespace-only input is dropped and the box is left as typed.
        String content = etMsg.getText().toString().trim();
        if (!TextUtils.isEmpty(content)) {
            etMsg.setText("");
            sendMessageToTigase(content, content, content, "text");
        }
    }

    /**
     * 功能描述：发送图片
     */
    private void sendImg(String imgPath) {
        if (!TextUtils.isEmpty(imgPath)) {
            try {
                // A thumbnail encoded as Base64 travels as the message content, while the full
                // file is uploaded separately.
                Bitmap bp = ImageUtil.createImageThumbnail(imgPath, 200);
                final String imgBase64String = ImageUtil.getBase64StringFromBitmap(bp);
                config.sendMessageWithFile(new File(imgPath), false,
                        new XmppConnectionUtils.OnUploadResultListener() {
                            @Override
                            public void onUploadResult(boolean isSuccess, Object obj, String path) {
                                // After upload, the local path is the stored message, the
                                // thumbnail string the content and the uploaded path from obj the
                                // params.
                                String filePath = (String) obj;
                                sendMessageToTigase(imgPath, imgBase64String, filePath,
                                        "image");
                            }

                            @Override
                            public void onUploading(long total, long current, boolean isUpLoading) {
                                LogUtil.d("MessageChatActivity", "发送聊天文件：上传文件中...total=" + total + ",current="
                                        + current + ",isUpLoading=" + isUpLoading);
                            }

                            @Override
                            public void onError(Throwable error) {
                                // Upload errors only show a toast; no local message is saved in
                                // that case.
                                ToastUtil
                                        .showShort(ChatActivity.this, "发送失败，服务器异常");
                                LogUtil.e("ChatActivity", "错误：error=" + error);
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.w("MessageChatActivity", "选择的图片地址为null");
        }
    }

    /**
     * 功能描述：发送消息到服务器
     */
    private void sendMessageToTigase(String message, String content, String params,
                                     String paramsType) {
        // The local record comes first: it is saved, added to the list and shown, and the summary
        // row is updated before any network send.
        ChatMsg cm = new ChatMsg();
        final long time = System.currentTimeMillis();
        cm.setUserID(userID);
        cm.setUserName(cp.getChatName());
        cm.setTigaseID(tigaseID);
        cm.setChatType(chatType);
        cm.setmUserID(MyApplication.getInstance().getUserID());
        cm.setmUserName(MyApplication.getInstance().getUserName());
        cm.setMsgType(paramsType);
        cm.setMessage(message);
        cm.setParams(params);
        cm.setTime(time);
        cm.setIsComing(1);
        db.saveSingleData(cm);// 保存聊天数据
        list.add(cm);
        this.scrollListViewToBottom();// 滚动到底部
        // Summary text for the conversation list uses placeholders for media types and the content
        // otherwise; an "image" send shows "[图片]".
        String str = "";// 显示小图上的最新消息
        if ("image".equals(paramsType)) {
            str = "[图片]";
        } else if ("position".equals(paramsType)) {
            str = "[地理位置]";
        } else if ("red_envelope".equals(paramsType)) {// 爱的红包
            str = "[爱的红包]";
        } else if ("video".equals(paramsType)) {
            str = "[视频]";
        } else {
            str = content;
        }
        dbPeople.updateLatestMsg(userID, chatType, str, time, 0);// 更新人数据库表
        new Thread(new Runnable() {
            @Override
            public void run() {
                String chatID = "";
                String name = "";
                // One-to-one messages carry the sender's own id and name; group messages carry the
                // group's userID and display name.
                if ("chat".equals(chatType)) {
                    chatID = MyApplication.getInstance().getUserID();
                    name = MyApplication.getInstance().getUserName();
                } else {
                    chatID = userID;
                    name = cp.getChatName();
                }
                EyedMessage eMsg = new EyedMessage();
                eMsg.setId_value(chatID);
                eMsg.setName_value(name);
                eMsg.setmID_value(MyApplication.getInstance().getUserID());
                eMsg.setmName_value(MyApplication.getInstance().getUserName());
                eMsg.setType_value(paramsType);
                eMsg.setParam_value(params);
                eMsg.setTime_value(time + "");
                // The message id joins own user id and send time, for example user "u1" at time
                // 1000 gives "u1_1000".
                config.sendMessage(tigaseID, chatType, content, eMsg,
                        MyApplication.getInstance().getUserID() + "_" + time);
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is inspected; the request code and data are ignored.
        switch (resultCode) {
            case GROUP_INFO_ACTIVITY_CODE:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Unread count is reset each time the screen comes back to the foreground, not only on first
     * open.
     */
    @Override
    protected void onResumeMethod() {
        // 重置未读数据
        dbPeople.resetUnreadCount(userID, chatType);
    }

    @Override
    protected void onStopMethod() {

    }

    @Override
    protected void onPauseMethod() {
        XmppService.isChatActivityShow = false;
    }

    /**
     * Pairs with the registration done in initView.
     */
    @Override
    protected void onDestroyMethod() {
        // 注销接收者
        unregisterReceiver(msgReceiver);
    }

    /**
     * 功能描述：聊天界面滚动到底部
     */
    private void scrollListViewToBottom() {
        // Re-setting the adapter and selecting the last position puts the newest message in view.
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        listView.setSelection(adapter.getCount());
    }

    public EditText getEditText() {
        return etMsg;
    }

    /**
     * 功能描述：重写系统返回键操作
     */
    @Override
    public void onBackPressed() {
        // Back closes the panel first, then the keyboard, and only then leaves the screen.
        if (isFaceShow || isFileShow) {
            dismissBottomView();// 隐藏底部布局的表情
        } else {
            if (isInputShow) {
                hideSoftInput();
            } else {
                super.onBackPressed();
            }
        }
    }

}
