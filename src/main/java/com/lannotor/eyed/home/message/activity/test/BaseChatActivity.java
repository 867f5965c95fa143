/*
 * Shows one conversation, which is a one-to-one ("chat"), group ("groupchat") or nearby
 * ("nearchat") chat. It loads the stored messages from the local message database into a list
 * shared with MessageChatAdapter. Text, voice, emoji, image, position and video input go to
 * ChatPresenter, which reports sent messages back through the IChatView callbacks that append to
 * the same list. Incoming, confirmed, failed and withdrawn messages arrive as broadcasts, and the
 * inner receiver patches list entries found through the adapter's itemPositions map. The bottom
 * area switches between the soft keyboard, the emoji fragment and the file fragment using the
 * flags isInputShow, isFaceShow and isFileShow, and it locks the list's height during each switch.
 * In group chats, @-mentions are kept as user IDs in atString and as start/end text ranges in
 * hashMap, so that a mention can be deleted as one unit.
 */
package com.lannotor.eyed.home.message.activity.test;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnDBResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StringUtils;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.KeyBoardLayout;
import com.lannotor.eyed.common.views.base.BaseMvpActivity;
import com.lannotor.eyed.common.views.popupwindow.MessageLongClickPopupWindow;
import com.lannotor.eyed.common.views.popupwindow.NearMorePopupWindow;
import com.lannotor.eyed.home.message.activity.PersonalSettingActivity;
import com.lannotor.eyed.home.message.activity.SendFriendsActivity;
import com.lannotor.eyed.home.message.activity.mvp.presenter.ChatPresenter;
import com.lannotor.eyed.home.message.activity.mvp.presenter.MatchesManagerClick;
import com.lannotor.eyed.home.message.activity.mvp.view.IChatView;
import com.lannotor.eyed.home.message.activity.room.ChatRoomAtMembersActivity;
import com.lannotor.eyed.home.message.activity.room.ChatRoomMemberActivity;
import com.lannotor.eyed.home.message.adapter.MessageChatAdapter;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.GroupDB;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.entity.GroupData;
import com.lannotor.eyed.home.message.fragment.FaceFragment;
import com.lannotor.eyed.home.message.fragment.FileFragment;
import com.lannotor.eyed.home.message.service.XmppConnectionUtils;
import com.lannotor.eyed.home.message.service.XmppService;
import com.lannotor.eyed.home.message.utils.AudioPlayer;
import com.lannotor.eyed.home.message.utils.AudioRecordButton;
import com.lannotor.eyed.home.message.utils.XmppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The touch listeners on the input box and the list return false so that the views' own handling
 * still runs, so the lint warning about clickable views is suppressed for the whole class.
 */
@SuppressLint("ClickableViewAccessibility")
public class BaseChatActivity extends BaseMvpActivity<ChatPresenter> implements IChatView {

    private static final String TAG = "BaseChatActivity";

    /**
     * When a result with this request code comes back, onActivityResult finishes this chat screen.
     */
    public static final int GROUP_INFO_ACTIVITY_CODE = 111;
    /**
     * Request code for the member picker, which the text watcher opens after an "@" is typed in a
     * group chat; the picked name is then appended to the input box.
     */
    public static final int AITA_PEOPLE = 112;

    /**
     * Request code for the RECORD_AUDIO runtime permission request made in getRecordPerssion.
     */
    private static final int PERMISSION_REQUEST_RECORD = 5;

    /**
     * Banner shown on entry only when the stored conversation has more than 10 unread messages and
     * no pending mention.
     */
    @BindView(R.id.activity_message_unread_newmessage)
    protected TextView tvUnreadMsg;
    /**
     * Banner counting messages that arrived while the user was scrolled away from the bottom; it
     * is reset when the user returns to the bottom.
     */
    @BindView(R.id.activity_message_currentbottom_unread_count)
    protected TextView tvBtUnreadCount;
    /**
     * Banner shown when the stored conversation has a positive at count; tapping it scrolls to
     * that message.
     */
    @BindView(R.id.activity_message_at)
    protected TextView tvAt;
    /**
     * Its first row is a header view, so list index i sits at list view position i + 1.
     */
    @BindView(R.id.activity_message_chat_listView)
    protected ActionListView listView;
    /**
     * Container of the message list; lockContentHeight pins its height while the bottom area
     * changes size.
     */
    @BindView(R.id.activity_message_rl_list)
    protected FrameLayout rlList;
    /**
     * Bottom panel that hosts the emoji and file fragments; height 0 hides it, and the stored
     * keyboard height shows it.
     */
    @BindView(R.id.activity_message_chat_bottom_layout)
    protected FrameLayout bottomLayout;
    /**
     * Reports size changes of the root layout, which resizeListener uses to measure the soft
     * keyboard height.
     */
    @BindView(R.id.activity_message_chat_root_layout)
    protected KeyBoardLayout rootView;
    @BindView(R.id.activity_message_chat_et)
    protected EditText etMsg;
    // 底部按钮控件
    @BindView(R.id.activity_message_chat_voice)
    protected ImageButton ibVoiceKeyBoard;
    /**
     * Shown in place of the text box in voice mode; a finished recording goes to
     * recordCompleteListener.
     */
    @BindView(R.id.activity_message_chat_record)
    protected AudioRecordButton mRecord;
    @BindView(R.id.activity_message_chat_face)
    protected ImageButton ibFace;
    @BindView(R.id.activity_message_chat_file)
    protected ImageButton ibFile;
    @BindView(R.id.activity_message_chat_send)
    protected Button btSend;
    /**
     * Its icon and its action in OnClickView depend on chatType.
     */
    @BindView(R.id.activity_message_group_info)
    protected ImageButton ibGRoupInfo;


    // 输入框的焦点，是否显示语音或者文字（默认显示语音）
    private boolean isInputText = true;
    // 是否第一次进入
    private boolean firstEnter = true;
    // 第二界面该否显示
    private boolean isFaceShow = false;
    /**
     * isFaceShow and isFileShow are never both true: each show path clears the other, and
     * dismissBottomView clears both.
     */
    private boolean isFileShow = false;
    /**
     * Set when the keyboard is shown and cleared when it is hidden or when the root layout grows
     * back.
     */
    private boolean isInputShow = false;
    /**
     * Keyboard height in pixels; it is read from the preference "SoftInputHeight" in
     * showBottomView and updated by resizeListener.
     */
    private int defaultHeight = 0;
    // Tab页的位置
    private int currentPosition = -1;

    /**
     * Number of messages added by addOneMsg while the list was not at its last row.
     */
    private int currentBtUnreadCount = 0;

    // 与人聊天时，在输入框输入@，需要在输入框中拿到"@"对应的ID,拿到此ID需要遍历相关群里成员，效率不高，
    // 因此在列表中的头像长按进入@人，在输入框中显示"@xxx"时，此时用HashMap保存此字符串出现的位置（HashMap的Key为开始位置（start），Value为结束位置（end））
    // 当输入框中按开尾键是可判定要删除的是@不是字符如果删除的@字符和存入的start相同则整体删除该字符串并将集合中该条数据删除
    // 若不相同为正常情况，遍历集合，如果存取的start所有集合数据，则可拿到相应记录中的userID,转化为String加入列表，在发送信息后拼装到Text等字段中
    private List<String> atString = new ArrayList<String>();

    /**
     * Shared input method manager used to show and hide the keyboard for etMsg.
     */
    private InputMethodManager inputManager;
    // 第二界面的底部Fragment
    private List<Fragment> listFragment;
    // 消息列表的适配器
    private MessageChatAdapter adapter;
    // 要展示的消息的集合
    private List<ChatMsg> list;
    /**
     * These are read from the launching intent, replaced in onNewIntent, and userID, chatType and
     * tigaseID are also overwritten by matching incoming broadcasts.
     */
    private String userID, chatType, chatName, tigaseID;
    /**
     * The same connection object is handed to the presenter in initView and is used directly here
     * to send withdraw requests.
     */
    private XmppConnectionUtils config;
    private ChatPeopleDB dbPeople;
    private MessageChatDB db;
    // 消息聊天广播
    private ReceiveChatMsgBroadCast msgReceiver;
    /**
     * Preference helper passed into onCreateMethod; it stores the measured keyboard height.
     */
    private SharedPreferencesUtil sp;
    // 聊天的人
    private ChatPeople cp;

    /**
     * Loaded only for group chats in initMsg; OnClickView reads its group type when opening the
     * member screen.
     */
    private GroupData groupData;
    /**
     * Progress bar in the list header, made visible while older messages load from the database.
     */
    private ProgressBar progressBar;
    // 弹出“更多”的popwindow
    private NearMorePopupWindow mWindow;
    // 出现@或者未读消息的数量
    private int atPostion, unreadCount;
    /**
     * Kept so that onDestroyMethod can release the view bindings.
     */
    public Unbinder bind;


    /**
     * Created on the first long click and then reused; onDestroyMethod dismisses it and drops it.
     */
    private MessageLongClickPopupWindow mPopupWindow;

    @Override
    protected ChatPresenter createPresenter() {
        // The presenter gets this activity as its IChatView, so its send results come back to
        // addMsgUpdate and addChatMsg.
        return new ChatPresenter(this);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager
            fm, Bundle savedInstanceState) {
        // Binding must come first, because every later step touches the bound views.
        bind = ButterKnife.bind(this);
        // Registration lets onEventMainThread receive UpdateEvent posts; onDestroyMethod
        // unregisters.
        EventBusUtils.register(this);
        this.sp = sp;
        db = MessageChatDB.getInstance();
        dbPeople = ChatPeopleDB.getInstance();

        // 设置软键盘模式并获取输入法管理器
        getWindow().setSoftInputMode(WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // ADJUST_RESIZE shrinks the root layout when the keyboard opens, and that resize is what
        // resizeListener measures.
        inputManager = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // initView builds the list and adapter, and displayView then sets cp from the database.
        // initMsg needs both, so this order cannot change.
        initView();
        displayView(false);
        // 初始化消息
        initMsg(cp.getUserID(), cp.getChatType());
    }

    @SuppressLint("InflateParams")
    private void initView() {

        // Back from the title bar follows the same priority as onBackPressed: first close the
        // emoji/file panel, then the keyboard, and only then finish.
        setBackImgOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFaceShow || isFileShow) {
                    dismissBottomView();
                } else if (isInputShow) {
                    hideSoftInput();
                } else {
                    finish();
                }
            }
        });

        // Hooks the recorder, the layout resize, the text box and the list up to the listener
        // fields declared further down.
        mRecord.setRecordCompleteListener(recordCompleteListener);
        rootView.setOnResizeListener(resizeListener);
        // The tag holds the current input mode: isInputText (true) means text mode, and
        // OnClickView compares the tag with it to decide which way to toggle.
        ibVoiceKeyBoard.setTag(isInputText);
        // 设置输入框的触控事件监听
        etMsg.setOnTouchListener(touchListener);
        etMsg.addTextChangedListener(textChange);
        // 设置ListView列表的触摸监听
        listView.setOnTouchListener(touchListener);

        // 第2界面显示的Fragment
        listFragment = new ArrayList<Fragment>();
        // Index 0 is the emoji fragment and index 1 is the file fragment, which matches the
        // argument that addBottomView takes.
        FaceFragment face = new FaceFragment();
        face.bindEditText(etMsg);
        face.setFaceSendButtonShow(true, faceSendListener);
        listFragment.add(face);
        FileFragment file = new FileFragment();
        file.setOnFileFramentResultListener(fileResultListener);
        listFragment.add(file);
        // The adapter reads this same list instance, so every change to list must be followed by
        // notifyDataSetChanged before the screen shows it.
        list = new ArrayList<ChatMsg>();
        adapter = new MessageChatAdapter(this, list, getIntent()
                .getStringExtra(Constants.USER_ID));
        // The header row holds the loading progress bar and is not selectable; it shifts every
        // message one position down in the list view.
        View view = LayoutInflater.from(this).inflate(R.layout
                .activity_message_chat_listview_head, null);
        progressBar = (ProgressBar) view.findViewById(R.id
                .activity_message_chat_listview_head_progressbar);
        progressBar.setVisibility(View.GONE);
        listView.addHeaderView(view, null, false);
        // The list is still empty at this point; the scroll to the newest message that matters
        // happens at the end of initMsg.
        listView.setSelection(adapter.getCount());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        adapter.setonMessageSendFailedListener(msgSendFailedListener);
        adapter.setOnMessageLongClickListener(msgLongClickListener);
        // One connection object is shared by this screen and the presenter, which sends through
        // it.
        config = XmppConnectionUtils.getInstence(this);
        // 从VP传递config对象到presenter
        mvpPresenter.setConfig(config);
        msgReceiver = new ReceiveChatMsgBroadCast();
        // 设置广播接收
        IntentFilter filter = new IntentFilter();
        // The four actions below are new message, send confirmation, send failure and withdraw,
        // and each is handled by its own branch in ReceiveChatMsgBroadCast.
        filter.addAction("newMessageReceiver");
        filter.addAction("eyed.confirmMessageReceiver");
        filter.addAction("eyed.message.sendfail");
        filter.addAction("eyed.message.withdraw");
        // Only senders that hold XmppConstants.MESSAGE_BROADCAST_PERMISSION are delivered here;
        // the receiver is unregistered in onDestroyMethod.
        registerReceiver(msgReceiver, filter, XmppConstants.MESSAGE_BROADCAST_PERMISSION, null);
    }

    // 设置显示页面上面显示的内容
    private void displayView(boolean fromOnNewIntent) {
        // When called from onNewIntent, the fields have already been filled from the new intent,
        // so the launching intent is not read again.
        if (!fromOnNewIntent) {
            Intent intent = getIntent();
            userID = intent.getStringExtra(Constants.USER_ID);
            chatName = intent.getStringExtra("nick_name");
            chatType = intent.getStringExtra("chatType");
            tigaseID = intent.getStringExtra("tigaseID");
        }
        LogUtil.i("MessageChatActivity", "传递过来消息的参数：userID=" + userID + ",chatType=" + chatType + ",tigaseID=" + tigaseID);
        // This sets cp and the mention/unread banners before the header icon is chosen below.
        setChatPeopleInfo(userID, chatType);

        if ("chat".equals(chatType)) {// 好友设置
            ibGRoupInfo.setImageResource(R.drawable.news_icon_friend);
        } else if ("groupchat".equals(chatType)) { // 群聊天设置
            ibGRoupInfo.setImageResource(R.drawable.news_icon_community);
        } else if ("nearchat".equals(chatType)) {
            ibGRoupInfo.setImageResource(R.drawable.new_icon_more);
        }
    }

    /**
     * 消息设置通知栏
     */
    private void setNotication() {
        // Clears the chat notification and publishes into static XmppService fields that this
        // screen is visible and which conversation it shows; onStopMethod and onDestroyMethod
        // reset them.
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(XmppConstants.NOTIFY_ID);
        XmppService.isAPPRunning = true;
        XmppService.isChatActivityShow = true;
        XmppService.currentChater = userID;
    }

    /**
     * 获取和设置ChatPeople数据
     *
     * @param userID
     * @param type
     */
    private void setChatPeopleInfo(String userID, String type) {
        // A stored entry provides the banner counts. A pending mention takes priority over the
        // unread banner, so unreadCount stays 0 when atPostion is positive.
        cp = ChatPeopleDB.getInstance().queryByUserID(userID, type);
        if (cp != null) {
            atPostion = cp.getAtCount();
            if (atPostion > 0) {
                tvAt.setVisibility(View.VISIBLE);
            } else if (cp.getUnreadCount() > 10) {
                unreadCount = cp.getUnreadCount();
                tvUnreadMsg.setVisibility(View.VISIBLE);
                // For example, 15 stored unread messages set unreadCount to 15 and show "15条未读消息".
                tvUnreadMsg.setText(cp.getUnreadCount() + "条未读消息");
            }
        } else {
            // When no stored entry exists, a new entry is built from the intent values, and the
            // display name falls back to userID when no nickname was passed.
            cp = new ChatPeople();
            cp.setTigaseID(tigaseID);
            cp.setUserID(userID);
            cp.setChatType(type);
            if (!TextUtils.isEmpty(chatName)) {
                cp.setChatName(chatName);
            } else {
                cp.setChatName(userID);
            }
            LogUtil.d("聊天界面", "聊天界面：ChatPeopleDB中未查询到数据");
        }
        if (!"groupchat".equals(type)) {

        }
        // The at count is reset to -1 and saved, so a mention that atPostion has already read is
        // not shown again on the next entry.
        cp.setAtCount(-1);
        // The save result is not needed here, so the callback is empty.
        dbPeople.saveOrUpdateSingleInstance(cp, new OnDBResultListener() {
            @Override
            public void onDbResult(Object result) {
            }
        });
    }

    /**
     * 添加一条消息，用于更新
     *
     * @param msg
     */
    private void addOneMsg(ChatMsg msg) {
        // After the add, adapter.getCount() - 1 equals the list view position of the previous last
        // message (the header shifts rows by one). With 10 messages, a last visible position of 10
        // means the user was at the bottom, so the list follows the new message; otherwise the
        // new-message banner counts it.
        list.add(msg);
        adapter.notifyDataSetChanged();
        if (listView.getLastVisiblePosition() == adapter.getCount() - 1) {
            listView.setSelection(adapter.getCount());
        } else {
            currentBtUnreadCount++;
            tvBtUnreadCount.setText(currentBtUnreadCount + "条新消息");
            tvBtUnreadCount.setVisibility(View.VISIBLE);
        }

    }

    private void initMsg(String userID, String chatType) {
        int i = 20;
        // Enough rows are loaded to reach the mention or the first unread message, with at least
        // 20. For example, atPostion 0 and unreadCount 35 load 35 rows, and unreadCount 15 loads
        // 20.
        i = atPostion > 20 ? atPostion : (unreadCount > 20 ? unreadCount : 20);

        // Offset 0 with limit i returns the newest i messages of this conversation, ordered so
        // that the mention lookup below counts from the end of the list.
        List<ChatMsg> data = db.queryByLimitCount(userID, chatType, 0, i);
        if (data != null && data.size() > 0) {
            list.clear();
            list.addAll(data);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // The mention sits atPostion rows from the end; with 20 loaded rows and atPostion
                // 3 it is index 17, whose sender name fills the banner.
                if (atPostion > 0 && list.get(list.size() - atPostion) != null) {
                    tvAt.setText(list.get(list.size() - atPostion).getmUserName() + "@了你");
                }
            }
        } else if (data.size() == 0 && list.size() > 0) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        // Only group chats have group data; OnClickView reads its type for the member screen.
        if (chatType.equals("groupchat")) {
            groupData = GroupDB.getInstance().getGroupData(userID);
        }
        setContentTitle(cp.getChatName());
        // Selecting the adapter count scrolls to the newest message, because the header makes the
        // last message sit at that position.
        listView.setSelection(adapter.getCount());
        if (firstEnter) {
            firstEnter = false;
        }
    }

    // 是否为删除操作；是否正在整体删除@字符串
    boolean isDelete, isDeleting;

    @OnClick({R.id.activity_message_chat_voice,
            R.id.activity_message_chat_face, R.id.activity_message_chat_file,
            R.id.activity_message_chat_send, R.id.activity_message_currentbottom_unread_count,
            R.id.activity_message_at, R.id.activity_message_unread_newmessage, R.id.activity_message_group_info})
    @Override
    public void OnClickView(View v) {
        // Clicks from all the bound bottom and banner views are dispatched by view id.
        switch (v.getId()) {
            case R.id.activity_message_group_info:
                hideSoftInput();
                // Friends open the personal settings screen and groups open the member screen,
                // passing true when the group type is 0. Nearby chats open a popup that is created
                // once and closed by its item handler.
                if ("chat".equals(chatType)) {
                    // 进入好友设置界面
                    PersonalSettingActivity.enterMessagePersionSettingActivity(this, userID);
                } else if ("groupchat".equals(chatType)) {
                    // 进入群聊设置界面
                    ChatRoomMemberActivity.enterChatRoomMemberActivity(this, tigaseID, groupData.getGroupType() == 0 ? true : false);
                } else if ("nearchat".equals(chatType)) {
                    // 弹出附近人聊天的更多操作窗口
                    if (mWindow == null) {
                        mWindow = new NearMorePopupWindow(this);
                        mWindow.setOnItemClickListener(new MatchesManagerClick(this, userID, chatName, new MatchesManagerClick.IsItemClickListener() {
                            @Override
                            public void onClick() {
                                mWindow.dismiss();
                            }
                        }));
                    }
                    mWindow.showPopupWindow(ibGRoupInfo);
                }
                break;
            case R.id.activity_message_currentbottom_unread_count:
                // 回到最新消息处
                listView.smoothScrollToPosition(adapter.getCount());
                tvBtUnreadCount.setVisibility(View.GONE);
                currentBtUnreadCount = 0;
                break;
            case R.id.activity_message_at:// 点击@某人
                // The mention lies atPostion rows from the end; after the jump, atPostion is
                // cleared so that the scroll listener stops checking it.
                listView.smoothScrollToPosition(adapter.getCount() - atPostion);
                atPostion = 0;
                tvAt.setVisibility(View.GONE);
                break;
            case R.id.activity_message_unread_newmessage:
                // Scrolls back by the number of unread messages so that the first unread one comes
                // into view.
                listView.smoothScrollToPosition(adapter.getCount() - (unreadCount));
                tvUnreadMsg.setVisibility(View.GONE);
                break;
            case R.id.activity_message_chat_voice:
                // A tag equal to isInputText means text mode is active, so the click switches to
                // voice; otherwise it switches back to text.
                if (isInputText == (boolean) ibVoiceKeyBoard.getTag()) {
                    changeToVoiceInput();
                } else {
                    changeToTextInput();
                }
                break;
            case R.id.activity_message_chat_face:
                showFace();
                // Emoji are inserted into etMsg, so text mode is forced even if voice mode was
                // active.
                changeToTextInput();
                break;
            case R.id.activity_message_chat_file:
                showFile();
                break;
            case R.id.activity_message_chat_send:
                sendMessage();
                break;
        }
    }

    /**
     * 改变为文字输入法
     */
    private void changeToTextInput() {
        // 设置文本输入、功能按钮、发送按钮显示
        ibVoiceKeyBoard.setImageResource(R.drawable.message_chat_voice_selector);

        // Restores the tag that OnClickView reads as text mode.
        ibVoiceKeyBoard.setTag(isInputText);
        etMsg.setVisibility(View.VISIBLE);
        mRecord.setVisibility(View.GONE);

        // The send and file buttons share a slot, so the current box content decides which one is
        // visible.
        if (!TextUtils.isEmpty(etMsg.getText().toString())) {// 有输入内容显示发送按钮
            btSend.setVisibility(View.VISIBLE);
            ibFile.setVisibility(View.GONE);

        } else {// 没有输入和清空内容隐藏发送按钮
            btSend.setVisibility(View.GONE);
            ibFile.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 改变为语音输入法
     */
    private void changeToVoiceInput() {
        // 设置录音按钮显示
        ibVoiceKeyBoard.setImageResource(R.drawable.message_chat_keyboard_selector);
        // The tag is the opposite of isInputText, which OnClickView reads as voice mode.
        ibVoiceKeyBoard.setTag(!isInputText);
        // 底部显示添加
        btSend.setVisibility(View.GONE);
        // In voice mode there is no text to send, so the file button takes the send button's slot.
        ibFile.setVisibility(android.view.View.VISIBLE);
        // 清空已记录的@人
        atString.clear();
        // 录音按钮显示，文字输入显示隐藏
        etMsg.setVisibility(View.GONE);
        mRecord.setVisibility(View.VISIBLE);
        // 设置底部隐藏
        if (isFaceShow || isFileShow) {
            // Any open panel or keyboard is closed so that the record button is not covered.
            dismissBottomView();
        } else if (isInputShow) {
            hideSoftInput();
        }
    }


    /**
     * 删除@人的处理
     *
     * @param s
     */
    private void deleteAiTa(Editable s) {
        // 输入文字时，光标落在@xxx区间内则移除该记录
        if (!isDelete) {
            // When text is typed inside a tracked mention range, the range is forgotten, because
            // the mention has been edited and no longer deletes as one unit.
            int index = etMsg.getSelectionStart();
            // Each loop returns right after removing its key, which keeps the removal from
            // disturbing the ongoing key iteration.
            for (int start : hashMap.keySet()) {
                int end = hashMap.get(start);
                if (index >= start && index <= end) {
                    hashMap.remove(start);
                    return;
                }
            }
        } else if (!isDeleting) {
            // 要删除的是@XXX这段字符串
            int index = etMsg.getSelectionStart();
            for (int start : hashMap.keySet()) {
                int end = hashMap.get(start);
                if (index >= start && index <= end) {
                    // The delete below changes the text again and re-enters afterTextChanged,
                    // where the else branch only clears this flag.
                    isDeleting = true;
                    etMsg.getText().delete(start, end);
                    hashMap.remove(start);
                    return;
                }
            }
        } else {
            // This is the nested pass caused by the whole-mention delete, or by the box being
            // cleared after a send.
            isDeleting = false;
        }
        // 当输入文本删空的时候，将相关的集合删除
        if (s == null || s.length() == 0) {
            // With no text left, no stored range can still be valid.
            hashMap.clear();
        }

    }

    /**
     * 点击底部table中表情图片时的处理,显示表情布局
     */
    private void showFace() {
        // There are four cases: emoji already shown (close it), file shown (swap fragments),
        // keyboard shown (replace it with the panel), or nothing shown (open the panel).
        if (isFaceShow) {// 改之前是显示的
            dismissBottomView();
            isFaceShow = false;
        } else if (isFileShow) {
            showBottomView(false);
            // The list height is pinned while the fragment swaps, so the list does not jump; it is
            // released 200 ms later.
            lockContentHeight();
            addBottomView(0);
            isFaceShow = true;
            isFileShow = false;
            unlockContentHeightDelayed();
        } else if (isInputShow) {// 改之前是显示的
            // The list is locked before the keyboard hides, so the window does not grow and shrink
            // again before the panel takes the keyboard's place.
            lockContentHeight();
            hideSoftInput();
            showBottomView(false);

            addBottomView(0);
            isFaceShow = true;
            unlockContentHeightDelayed();
        } else {// 什么都没显示
            showBottomView(false);
            addBottomView(0);
            isFaceShow = true;
        }
        // The scroll is posted through the UI thread helper, so it runs after the panel and layout
        // changes above.
        scrollListViewToBottom();
    }

    /**
     * 点击底部table中文件图片时的处理,显示文件布局
     */
    private void showFile() {
        if (isFileShow) {// 改之前文件是显示的
            dismissBottomView();
            isFileShow = false;
        } else if (isFaceShow) {
            showBottomView(true);
            lockContentHeight();
            addBottomView(1);
            isFaceShow = false;
            isFileShow = true;
            unlockContentHeightDelayed();
        } else if (isInputShow) {// 改之前输入键盘是显示的
            lockContentHeight();
            showBottomView(false);
            hideSoftInput();

            addBottomView(1);
            isFileShow = true;
            // After 200 ms the list's weight is restored and the panel height is applied again,
            // once the keyboard has finished hiding.
            ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlList.getLayoutParams();
                    params.weight = 1.0f;
                    showBottomView(true);
                }
            }, 200);
        } else {// 什么都木有显示
            showBottomView(true);
            addBottomView(1);
            isFileShow = true;
        }
        scrollListViewToBottom();
    }

    /**
     * 获取输入框焦点，弹出输入法
     */
    private void showInput() {
        // The input box is made focusable and given focus first, because the keyboard is requested
        // for this view.
        etMsg.setFocusable(true);
        etMsg.setFocusableInTouchMode(true);
        etMsg.requestFocus();
        // The keyboard is requested 800 ms after focus from a Timer task; onResumeMethod uses this
        // only when no keyboard height has been measured yet, so that resizeListener can record
        // one.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etMsg, 0);
            }
        }, 800);
        isInputShow = true;
    }

    /**
     * 显示输入法,将底部（FileView/FaceView）改为未显示并隐藏，设置显示输入法
     */
    private void showSoftInput() {
        showBottomView(false);
        // Pinning the list while a panel is open keeps it from jumping as the panel is replaced by
        // the keyboard.
        if (isFaceShow || isFileShow) {
            // 当第二界面是Face或File显示时
            lockContentHeight(); // 显示软件盘时，锁定内容高度，防止跳闪
        }
        LogUtil.e("MessageChatActivity", "显示输入法");
        inputManager.showSoftInput(etMsg, InputMethodManager.SHOW_FORCED);
        isInputShow = true;

        // The panel is hidden after the keyboard is requested. Unlocking is posted 200 ms later
        // and then delayed another 200 ms, so the list is freed about 400 ms later.
        dismissBottomView();
        etMsg.postDelayed(new Runnable() {

            @Override
            public void run() {
                unlockContentHeightDelayed();
            }
        }, 200L);
    }

    /* 隐藏输入法 */
    private void hideSoftInput() {
        // The keyboard is hidden through etMsg's window token, and the flag is cleared right away.
        inputManager.hideSoftInputFromWindow(etMsg.getWindowToken(), 0);
        isInputShow = false;
    }

    /** 显示下面的视图,点击输入框唤起软键盘的情况，不调用此方法 */
    private void showBottomView(boolean file) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        // The panel takes the measured keyboard height so that switching between the keyboard and
        // the panel keeps the list the same size; 600 px is used until a height has been stored.
        defaultHeight = (int) sp.get(getApplicationContext(), "SoftInputHeight", 600);
        params.height = defaultHeight;
        bottomLayout.requestLayout();
        LogUtil.i("显示底部布局", "底部布局高度：height=" + defaultHeight);
    }

    /** 隐藏下面的视图 */
    private void dismissBottomView() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        // Height 0 hides the panel while its fragments stay attached, so addBottomView can show
        // them again without re-adding them.
        params.height = 0;
        bottomLayout.requestLayout();
        LogUtil.i("第二界面", "底部界面消失" + params.height);
        isFaceShow = false; // 给表情图标使用
        isFileShow = false; // 给文件图标使用
    }

    /** 限制聊天对话的listView高度,键盘遮盖widget大小不对问题 */
    private void lockContentHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlList.getLayoutParams();
        // The current pixel height is copied into the layout params, and the weight is zeroed so
        // that the fixed height applies on the next layout pass.
        params.height = rlList.getHeight();
        params.weight = 0f;// must set to 0 , otherwise it will take not effect
    }

    /** 撤销限制聊天对话的listView高度 */
    private void unlockContentHeightDelayed() {
        // After 200 ms the weight is restored to 1, so the list again fills whatever space the
        // keyboard or panel leaves.
        etMsg.postDelayed(new Runnable() {

            @Override
            public void run() {
                ((LinearLayout.LayoutParams) rlList.getLayoutParams()).weight = 1;
            }
        }, 200L);
    }

    // 添加第二界面显示（表情，文件）(参数：0-表情，1-文件)
    private void addBottomView(int position) {
        // currentPosition -1 means no fragment has been shown yet. For example, emoji (0) adds
        // fragment 0; file (1) then adds fragment 1, hides 0 and shows 1; emoji again hides 1 and
        // shows 0 without adding it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (!listFragment.get(position).isAdded()) {
            ft.add(R.id.activity_message_chat_bottom_layout, listFragment.get(position));
        }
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

    // 从数据库上拉加载数据
    private void loadMoreMsgFromDB(int number) {
        // The offset is the number of rows already loaded, so each call fetches the next 20 older
        // messages.
        List<ChatMsg> data = db.queryByLimitCount(userID, chatType, number, 20);
        LogUtil.d("MessageChatActivity", "查询到的数据数量：size=" + data.size());
        list.addAll(data);
        LogUtil.d("MessageChatActivity", "聊天数据总数量：size=" + list.size());
        // The new rows are appended after the newer ones, so sorting by time ascending puts
        // everything back in chronological order.
        Collections.sort(list, new Comparator<ChatMsg>() {
            @Override
            public int compare(ChatMsg lhs, ChatMsg rhs) {
                return lhs.getTime() >= rhs.getTime() ? 1 : -1;
            }
        });
        adapter.notifyDataSetChanged();
        // Selecting data.size() puts the newest of the just-loaded messages at the top, so the
        // message the user was reading stays just below it.
        listView.setSelection(data.size());
    }


    /**
     * 发送消息
     */
    private void sendMessage() {
        String content = etMsg.getText().toString();
        // Whitespace-only input is rejected, but non-empty input is sent untrimmed.
        if (!TextUtils.isEmpty(content.trim())) {
            // Setting this flag first makes the clearing below pass through deleteAiTa as a nested
            // change: it resets the flag and, with the text now empty, clears hashMap.
            isDeleting = true;
            etMsg.setText("");
            mvpPresenter.sendText(content, cp);
        } else {
            ToastUtil.showShort(this, "您不能发送空消息");
        }
    }

    /**
     * 语音输入框的监听
     */
    AudioRecordButton.RecordCompleteListener recordCompleteListener = new AudioRecordButton.RecordCompleteListener() {
        @Override
        public void recordComplete(File file, String fileLocalPath, int recordTime) {
            // The recorded file's local path and duration go to the presenter together with the
            // conversation entry cp.
            mvpPresenter.sendVoice(fileLocalPath, recordTime, cp);
        }

        @Override
        public boolean getRecordPerssion() {

            // A false result makes the recorder give up this attempt while the permission request
            // is shown.
            return BaseChatActivity.this.getRecordPerssion();

        }
    };


    /**
     * 是否可以重发失败的消息（目前总是返回true）
     *
     * @return true
     */
    public boolean ifMyFirend() {
        // Both chat-type branches are empty, so every call reaches the return below.
        if ("chat".equals(chatType)) {
        } else if ("nearchat".equals(chatType)) {
        }
        return true;
    }


    /**
     * 更新信息。用于发送语音信息，更新本地路径信息信息，已经显示信息。
     *
     * @param message
     * @param params
     * @param time
     */
    private void updateSendMsg(String message, String params, long time) {
        // Searches from the newest entry backward, and only the first entry matching both text and
        // timestamp gets the new params.
        for (int i = list.size() - 1; i > 0; i--) {
            ChatMsg cp = list.get(i);
            if (message.equals(cp.getMessage()) && time == cp.getTime()) {
                list.get(i).setParams(params);
                break;
            }
        }
    }

    // 第二界面表情的发送点击事件回调接口
    FaceFragment.OnFaceSendClickListener faceSendListener = new FaceFragment.OnFaceSendClickListener() {

        @Override
        public void OnFaceSendListener() {
            // The send key on the emoji panel sends whatever text is in the box, the same as the
            // send button.
            sendMessage();
        }
    };

    /**
     * 对文本输入中添加相关记录，分为@“所有人”还是其它
     *
     * @return
     */
    private String getAtString() {
        // A mention of "all" overrides individual IDs; otherwise the IDs are joined with commas,
        // for example ["u1", "u2"] gives "u1,u2", and no mentions give "".
        if (atString.contains("all")) {
            return "all";
        } else if (atString.size() > 0) {
            String atInfo = "";
            for (int i = 0; i < atString.size(); i++) {
                if (i == 0) {
                    atInfo = atString.get(i);
                } else {
                    atInfo = atInfo + "," + atString.get(i);
                }
            }
            return atInfo;
        }
        return "";
    }

    /** Activity返回事件监听 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("MessageChatActivity", "聊天界面返回数据：requestCode=" + requestCode + "，resultCode=" + resultCode);
        switch (requestCode) {
            case GROUP_INFO_ACTIVITY_CODE:
                // Returning from the screen started with this code ends the chat screen as well.
                finish();
                break;
            case AITA_PEOPLE:
                if (data != null) {
                    String name = data.getStringExtra("name");
                    if (!TextUtils.isEmpty(name)) {
                        // A trailing space separates the name from the text that follows.
                        name += " ";
                        String userId = data.getStringExtra("userId");
                        atString.add(userId);
                        // The start is set one before the end so that the range covers the "@"
                        // typed just before the picker opened. For example, "hi @" gives start 3,
                        // and "Tom " makes end 7.
                        int start = etMsg.getText().toString().length() - 1;
                        int end = start + name.length();
                        etMsg.append(name);
                        hashMap.put(start, end);
                    }
                }
                break;
        }
    }

    /**
     * Keys are start offsets and values are end offsets of mentions in the input box.
     * headLongClick and onActivityResult add entries, deleteAiTa consumes them, and
     * onDestroyMethod clears the map.
     */
    HashMap<Integer, Integer> hashMap = new HashMap<Integer, Integer>();

    /**
     * 接收聊天消息的广播类
     */
    class ReceiveChatMsgBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // 聊天消息的接收
            if ("newMessageReceiver".equals(action)) {
                // Each broadcast carries the conversation it belongs to, and messages for any
                // conversation other than the one shown are dropped.
                String userID = intent.getStringExtra(Constants.USER_ID);
                String type = intent.getStringExtra("chatType");
                String tigaseID = intent.getStringExtra("tigaseID");
                ChatMsg message = (ChatMsg) intent.getSerializableExtra("message");
                if (type != null && userID != null) {
                    if (!userID.equals(BaseChatActivity.this.userID)) {
                        return;
                    }
                    // 显示到聊天对话界面
                    addOneMsg(message);
                    // The type, and tigaseID when present, are taken from the broadcast so that
                    // later sends use the values the service reported.
                    BaseChatActivity.this.userID = userID;
                    BaseChatActivity.this.chatType = type;
                    if (!TextUtils.isEmpty(message.getMsgId())) {
                        // Only a message with this particular id and a user name renames the
                        // conversation title.
                        if (message.getMsgId().equals("123")) {
                            if (!TextUtils.isEmpty(message.getUserName())) {
                                chatName = message.getUserName();
                                setContentTitle(chatName);
                            }
                        }
                    }
                }
                if (tigaseID != null) {
                    BaseChatActivity.this.tigaseID = tigaseID;
                }
            }
            // 消息发送后确认的广播接收（用于更新消息发送状态）
            else if ("eyed.confirmMessageReceiver".equals(action)) {
                // The adapter's itemPositions maps message ids to list indices, so the confirmed
                // row is found without searching the list.
                String confirmId = intent.getStringExtra("eyed.messageId");
                if (!TextUtils.isEmpty(confirmId)) {
                    if (adapter != null) {
                        if (adapter.itemPositions.get(confirmId) != null) {
                            int position = adapter.itemPositions.get(confirmId);
                            // Status 0 is stored in the model. The visible row is found at index +
                            // 1 (for the header) minus the first visible position, and its spinner
                            // is hidden directly without a full refresh.
                            list.get(position).setSendStatus(0);
                            // For example, index 5 with first visible position 3 gives child 3 of
                            // the list view.
                            int visiblePosition = position - listView.getFirstVisiblePosition() + 1;
                            View view = listView.getChildAt(visiblePosition);
                            if (view != null) {
                                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.msg_sending_progressbar);
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    }

                }

            }
            // 消息发送失败的广播接收
            else if ("eyed.message.sendfail".equals(action)) {
                String confirmId = intent.getStringExtra("eyed.messageId");
                if (!TextUtils.isEmpty(confirmId)) {
                    if (adapter != null) {
                        if (adapter.itemPositions.get(confirmId) != null) {
                            int position = adapter.itemPositions.get(confirmId);
                            // Status 2 marks the message as failed; the visible row shows the
                            // alert icon and drops the spinner, and rows off screen pick up the
                            // status when they are next drawn.
                            list.get(position).setSendStatus(2);
                            int visiblePosition = position - listView.getFirstVisiblePosition() + 1;
                            View view = listView.getChildAt(visiblePosition);
                            if (view != null) {
                                TextView alertView = (TextView) view.findViewById(R.id.message_chat_right_alert);
                                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.msg_sending_progressbar);
                                alertView.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
            // 消息撤回广播接收
            else if ("eyed.message.withdraw".equals(action)) {
                String msgId = intent.getStringExtra("eyed.messageId");
                String body = intent.getStringExtra("eyed.body");
                // Both the message id and the replacement body are required; the row keeps its
                // place but turns into a withdraw notice.
                if (!TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(body)) {
                    if (adapter.itemPositions.get(msgId) != null) {
                        list.get(adapter.itemPositions.get(msgId)).setMsgType("withdraw");
                        list.get(adapter.itemPositions.get(msgId)).setMessage(body);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        }

    }

    /**
     * 聊天界面Listview的滑动监听
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // With an empty list there are no rows to page from, so scroll events are ignored.
            if (list.size() != 0) {
                int position = listView.getFirstVisiblePosition();
                int lastpostion = listView.getLastVisiblePosition();
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Position 0 is the header, so reaching it means the oldest loaded message
                        // is in view; older rows load only while the database still holds more
                        // than are loaded.
                        if (position == 0) {
                            int count = db.queryAllCountByChatID(list.get(0).getUserID(), list.get(0).getChatType());
                            if (adapter.getCount() < count) {
                                progressBar.setVisibility(View.VISIBLE);
                                loadMoreMsgFromDB(adapter.getCount());
                            } else {
                                progressBar.setVisibility(View.GONE);
                                setSVFocus();
                            }
                        } else if (lastpostion == adapter.getCount()) {
                            tvBtUnreadCount.setVisibility(View.GONE);
                            currentBtUnreadCount = 0;
                        }
                        // The mention banner hides once the view has scrolled near the mentioned
                        // row. For example, with 30 rows and atPostion 5, any first visible
                        // position below 27 clears it.
                        if (atPostion > 0 && (adapter.getCount() - atPostion + 2) > position) {
                            tvAt.setVisibility(View.GONE);
                            atPostion = 0;
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            LogUtil.d(TAG, "firstVisibleItem=" + firstVisibleItem + "visibleItemCount" + visibleItemCount + "totalItemCount" + totalItemCount);
        }
    };

    /**
     * Empty hook, called when no older history remains and when the list holds fewer than 4
     * messages.
     */
    public void setSVFocus() {
    }

    /**
     * 输入框文本变化的监听
     */
    TextWatcher textChange = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only group chats open the member picker for an "@".
            if (BaseChatActivity.this.chatType.equals("groupchat")) {
                // 点击@需要跳转界面,判断(群聊天)
                if (s.toString().endsWith("@")) {
                    // The picker opens only when the change added characters, so deleting back to
                    // a trailing "@" does not reopen it.
                    if (count > before) {
                        Intent intent = new Intent(BaseChatActivity.this, ChatRoomAtMembersActivity.class);
                        intent.putExtra("chat_room", false);
                        intent.putExtra("id_group", userID);
                        startActivityForResult(intent, AITA_PEOPLE);
                    }
                }
            }
            // This edit's direction is stored for deleteAiTa, which runs after the text settles in
            // afterTextChanged.
            if (count < before) {// 文本输入的删除
                isDelete = true;
            } else {
                isDelete = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {// 监听文本框内容，如果为空，隐藏发送按钮，当输入具体文本时，显示发送按钮
            // Any text swaps the file button for the send button, and an empty box swaps them
            // back.
            if (s.length() > 0) {
                if (btSend.getVisibility() != View.VISIBLE) {
                    btSend.setVisibility(View.VISIBLE);
                    ibFile.setVisibility(View.GONE);
                }
            } else {
                if (btSend.getVisibility() == View.VISIBLE) {
                    btSend.setVisibility(View.GONE);
                }
                ibFile.setVisibility(View.VISIBLE);
            }
            // Mention tracking runs on every change, after the visibility update.
            deleteAiTa(s);

        }
    };

    /* 输入框和ListView的触摸监听 */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the finger lift is handled; the inner check repeats the outer one.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                switch (v.getId()) {
                    case R.id.activity_message_chat_et:
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (!isInputShow) {// 输入框没有处于显示状态时，唤起输入框
                                // Tapping the box brings the keyboard up through showSoftInput,
                                // which also closes any open panel.
                                showSoftInput();
                            }
                        }
                        break;
                    case R.id.activity_message_chat_listView:
                        // 触摸消息内容的ListView，则隐藏输入法
                        if (isInputShow) {// 显示输入法时执行
                            hideSoftInput();
                        }
                        // 触摸消息内容的ListView，则隐藏下面的动作按钮布局(表情或者文件)
                        if (isFaceShow || isFileShow) {
                            dismissBottomView();
                            isFaceShow = false;
                            isFileShow = false;
                        }
                        break;
                }

            }
            if (list.size() < 4) {
                setSVFocus();
            }
            // Returning false lets the input box still place its cursor and the list still scroll.
            return false;
        }
    };

    /** 聊天界面Activity布局更改的监听 */
    KeyBoardLayout.OnResizeListener resizeListener = new KeyBoardLayout.OnResizeListener() {

        @Override
        public void onResize(int w, int h, int oldw, int oldh) {// 宽w ,高h ，变化前宽oldw，变化前高oldh
            // 内容区域变小的情况下
            if (h < oldh) {
                if (!isFaceShow && !isFileShow) {
                    LogUtil.i("MessageChatActivity", "键盘高度：height=" + (oldh - h));
                    // Only drops larger than 200 px that differ from the stored value are saved.
                    // For example, 1800 to 1100 stores 700.
                    if (defaultHeight != (oldh - h) && (oldh - h) > 200) {
                        defaultHeight = oldh - h;
                        sp.put(getApplicationContext(), "SoftInputHeight", defaultHeight);
                    }
                }
                // 内容区域变小，软键盘已经被显示出来的。
                if (isInputShow || isFileShow || isFaceShow) {
                    scrollListViewToBottom();
                }
                LogUtil.v("InPutMethod", "输入法高度：height=" + (oldh - h));
            }
            // 内容区域变大的情况下
            else {
                // oldh of 0 is the first layout pass, not a keyboard closing, so the flag is left
                // alone then.
                if (oldh != 0) {
                    isInputShow = false;
                }
            }
        }
    };

    /** 文件选择Fragment的结果监听 */
    FileFragment.OnFileFragmentResultListener fileResultListener = new FileFragment.OnFileFragmentResultListener() {

        @Override
        public void fileFragmentResult(int type, Object data) {
            switch (type) {
                case FileFragment.CHOOSE_SYSTEM_PICTURE:// 发送图片消息
                    LogUtil.i("MessageChatActivity", "发送图片，图片地址：path=" + data);
                    // For a picture, data is its file path; the file panel closes after sending.
                    mvpPresenter.sendImg((String) data, cp);
                    if (isFileShow) {
                        dismissBottomView();
                    }
                    break;
                case FileFragment.SEND_POSITION: // 位置选择返回
                    if (data != null) {
                        // For a position, data is an Intent carrying the location, address and
                        // image path extras.
                        Intent intent = (Intent) data;
                        String loc = intent.getStringExtra("location");
                        String address = intent.getStringExtra("address");
                        String imgPath = intent.getStringExtra("img_path");
                        mvpPresenter.sendPosition(loc, address, imgPath, cp);
                    }
                    break;
                case FileFragment.SEND_VIDEO:
                    // For a video, data is the video's file path.
                    mvpPresenter.sendVideo((String) data, cp);
                    break;
                default:
                    break;
            }
        }
    };

    /** 发送失败消息再次发送的监听接口 */
    MessageChatAdapter.onMessageSendFailedListener msgSendFailedListener = new MessageChatAdapter.onMessageSendFailedListener() {
        @Override
        public void onSendFailed(View view, View pbview, ChatMsg item, int position) {
            if (ifMyFirend()) {
                if (item != null) {
                    // Only text messages are resent here; the row swaps its failure icon for a
                    // spinner until a confirm or fail broadcast updates it.
                    if (item.getMsgType().equals("text")) {// 发送文本信息
                        mvpPresenter.sendMessageToTigase(item.getTime(), item.getMessage(), item.getParams(), item.getMsgType(), cp);
                        view.setVisibility(View.GONE);
                        pbview.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    MessageChatAdapter.OnMessageLongClickListener msgLongClickListener = new MessageChatAdapter.OnMessageLongClickListener() {
        @Override
        public void longClick(View v, final int position) {

            if (mPopupWindow == null) {
                mPopupWindow = new MessageLongClickPopupWindow(BaseChatActivity.this);
            }

            // The popup is reconfigured for the pressed message each time, since one instance is
            // reused for every row.
            mPopupWindow.setItemViewByMsg(list.get(position));
            mPopupWindow.setOnItemClickListener(new MessageLongClickPopupWindow.OnItemClickListener() {
                @Override
                public void itemClick(View view) {
                    switch (view.getId()) {
                        case R.id.send:
                            SendFriendsActivity.enterMessageSearchActivity(BaseChatActivity.this, list.get(position));

                            mPopupWindow.dismiss();
                            break;
                        case R.id.withdraw:
                            // 2分钟之内可以撤回，判断
                            boolean canWithDraw = StringUtils.ifCanWithDraw(list.get(position).getTime());
                            if (!canWithDraw) {
                                ToastUtil.showShort(BaseChatActivity.this, "超过2分钟的消息无法撤回!");
                                mPopupWindow.dismiss();
                                return;
                            }
                            // The row is changed locally, the withdraw request is sent through
                            // config, and the stored copy is updated to the same notice text.
                            list.get(position).setMsgType("withdraw");
                            list.get(position).setMessage("我撤回了一条消息");
                            config.sendMessageWithDraw(list.get(position).getMsgId(), list.get(position).getChatType(), tigaseID);
                            MessageChatDB.getInstance().messageWithDraw(list.get(position).getMsgId(), "我撤回了一条消息");
                            adapter.notifyDataSetChanged();
                            ToastUtil.showShort(BaseChatActivity.this, "撤回成功");
                            mPopupWindow.dismiss();
                            break;
                        case R.id.delete:
                            // The message is removed from the database first and then from the
                            // shared list.
                            MessageChatDB.getInstance().deleteMsgByMsgId(list.get(position).getMsgId());
                            list.remove(position);
                            adapter.notifyDataSetChanged();
                            ToastUtil.showShort(BaseChatActivity.this, "删除成功");
                            mPopupWindow.dismiss();
                            break;
                        case R.id.copy:
                            ToastUtil.showShort(BaseChatActivity.this, "复制成功");
                            StringUtils.copy(list.get(position).getMessage(), BaseChatActivity.this);
                            mPopupWindow.dismiss();
                            break;
                        case R.id.more:
                            ToastUtil.showShort(BaseChatActivity.this, "更多");
                            mPopupWindow.dismiss();
                            break;
                    }
                }
            });
            mPopupWindow.showPopupWindow(BaseChatActivity.this, v);
        }

        @Override
        public void headLongClick(int position) {


            // A long press on a sender's avatar queues that user's ID and appends "@name " to the
            // input box.
            ChatMsg cm = list.get(position);
            String aitString = "";
            // @xxx为起始点，
            atString.add(cm.getmUserID());
            aitString = "@" + cm.getmUserName() + " ";
            int start = etMsg.getText().toString().length();
            // For example, an empty box and the name "Tom" give start 0 and end 4, which covers
            // "@Tom" but not the trailing space.
            int end = start - 1 + aitString.length();
            etMsg.append(aitString);
            hashMap.put(start, end);

        }
    };

    @Override
    public void onError() {

    }

    @Override
    public void showToast(String toast) {
        // Shows the presenter's message as a short toast.
        ToastUtil.showShort(this, toast);
    }

    @Override
    public void addMsgUpdate(ChatMsg chatMsg) {
        // The message is saved to the database and shown; the scroll helper also notifies the
        // adapter.
        list.add(chatMsg);
        db.saveSingleData(chatMsg);
        scrollListViewToBottom();
    }

    @Override
    public void addChatMsg(ChatMsg chatMsg) {
        // The message is stored but the adapter is not notified, so it appears on the next refresh
        // of the list.
        list.add(chatMsg);
        db.saveSingleData(chatMsg);
    }

    @Override
    public String getAt() {
        // The mention list is read and cleared together, so each set of mentions goes with exactly
        // one send.
        String at = getAtString();
        atString.clear();
        return at;
    }

    private void scrollListViewToBottom() {
        // The refresh and scroll are posted through the UI thread helper, so this can be called
        // from presenter callbacks; setSelection on the adapter count lands on the newest row.
        ThreadManager.executeOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    listView.setSelection(adapter.getCount());
                }
            }
        });
    }

    @Override
    protected void onPauseMethod() {
    }

    @Override
    protected void onStartMethod() {
        super.onStartMethod();
        // Set again on every start, because onStopMethod clears it.
        XmppService.isChatActivityShow = true;
    }

    @Override
    protected void onResumeMethod() {
        LogUtil.e("MessageChatActivity", "聊天界面：onResumeMethod()");
        // Opening the conversation marks it read in the database and clears its notification.
        dbPeople.resetUnreadCount(userID, chatType);
        setNotication();
        if (firstEnter) {
            firstEnter = false;
        } else {
            adapter.notifyDataSetChanged();
            // Follows new rows only if the user was already at the last row, as in addOneMsg.
            if (listView.getLastVisiblePosition() == adapter.getCount() - 1) {
                listView.setSelection(adapter.getCount());
            }
        }
        // The default of 0 here detects that no keyboard height was ever measured, unlike the
        // default of 600 that showBottomView uses.
        if ((int) sp.get(getApplicationContext(), "SoftInputHeight", 0) == 0) {
            showInput();
        }

    }

    public void onEventMainThread(UpdateEvent upevent) {
        // The event codes clear the history, close the screen, or update the title and remark of
        // the conversation entry.
        switch (upevent.getCode()) {
            case EventBusUtils.EventCode.MESSAGE_CLEAR_CHAT_MESSAGE:// 删除聊天记录
                list.clear();
                adapter.notifyDataSetChanged();
                break;
            case EventBusUtils.EventCode.MESSAGE_CHAT_ACTIVITY_FINISH:
                finish();
                break;
            case EventBusUtils.EventCode.NOTIFY_REFRESH_CHAT_NAME:// 已更新昵称
                chatName = upevent.getData();
                cp.setChatName(chatName);
                setContentTitle(chatName);
                break;
            case EventBusUtils.EventCode.NOTIFY_MESSAGECHAT_REMARKS:// 更改备注
                cp.setRemark(upevent.getData());
                break;
        }
    }


    @Override
    protected void onStopMethod() {
        // Tells XmppService that the chat screen is no longer in the foreground.
        XmppService.isChatActivityShow = false;
    }

    @Override
    protected void onDestroyMethod() {
        // Stops audio playback, releases the view bindings, the event bus and the broadcast
        // receiver, and clears the current chat partner stored in XmppService.
        AudioPlayer.getInstance(this).stopPlayer();
        bind.unbind();
        hashMap.clear();
        XmppService.currentChater = "";
        EventBusUtils.unregister(this);
        unregisterReceiver(msgReceiver);
        if (adapter != null) {
            adapter.clearHashMaps();
        }
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            mPopupWindow = null;
        }
    }

    @Override
    public void onBackPressed() {

        // Same order as the title back button: first the panel, then the keyboard, and only then
        // the normal back handling.
        if (isFaceShow || isFileShow) {
            dismissBottomView();
        } else {
            if (isInputShow) {
                hideSoftInput();
            } else {
                super.onBackPressed();
            }
        }

    }

    private boolean getRecordPerssion() {

        // Runtime permission checks apply above API 22. Below that, the manifest grant is enough
        // and true is returned.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        permissions,
                        PERMISSION_REQUEST_RECORD);
                // Returning false makes this recording attempt stop while the request is shown, so
                // the user has to press the record button again after granting.
                return false;
            } else return true;
        } else return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Nothing more happens on the result; the next record press checks the permission again.
        if (grantResults.length > 0 && requestCode == PERMISSION_REQUEST_RECORD) {
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String Id = intent.getStringExtra(Constants.USER_ID);
        // An intent without a user id leaves the current conversation on screen; otherwise the
        // screen reloads for the new conversation.
        if (!TextUtils.isEmpty(Id)) {
            userID = Id;
            chatName = intent.getStringExtra("nick_name");
            chatType = intent.getStringExtra("chatType");
            tigaseID = intent.getStringExtra("tigaseID");
            // 设置显示页面上面显示的内容
            displayView(true);
            // 初始化消息
            initMsg(userID, chatType);
        }
    }

}
