/*
 * Runs a chat screen for one-to-one, group and nearby conversations. It reads the peer's id, type
 * and names from the launching intent, loads or creates the matching ChatPeople record, and fills
 * a ListView from MessageChatDB, paging in older messages as the user scrolls to the top. Outgoing
 * text, images, positions, video and voice are handed to the ChatPresenter together with that
 * record. Incoming messages, send confirmations, send failures and withdrawals arrive through a
 * permission-protected broadcast receiver, and clear, finish and rename requests arrive as
 * EventBus events. A bottom panel shared by the keyboard, an emoji fragment and a file fragment is
 * sized from a keyboard height kept in shared preferences, and the isFaceShow, isFileShow and
 * isInputShow flags record which of the three is open. Group @-mentions are tracked as character
 * ranges in hashMap and as user ids in atString, so each mention can be deleted as a unit and sent
 * along with its message.
 */
package com.lannotor.eyed.home.message.activity.test.newaction;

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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lannotor.eyed.MyApplication;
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
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Silences the lint warning about touch listeners that do not call performClick; touchListener
 * returns false, so the views' normal click and focus handling still runs.
 */
@SuppressLint("ClickableViewAccessibility")
public class BaseChatTempActivity extends BaseMvpActivity<ChatPresenter> implements IChatView {
    private static final String TAG = "BaseChatActivity";
    /**
     * Request code passed to requestPermissions for the microphone; onRequestPermissionsResult
     * switches on it.
     */
    private static final int PERMISSION_REQUEST_RECORD = 5;
    /**
     * When a result arrives with this request code, onActivityResult finishes this screen.
     */
    public static final int GROUP_INFO_ACTIVITY_CODE = 111;

    private SharedPreferencesUtil sp;
    private MessageChatDB db;
    private ChatPeopleDB dbPeople;
    /**
     * Backing list shared with MessageChatAdapter; the receiver uses the positions in
     * adapter.itemPositions as indexes into this list.
     */
    private List<ChatMsg> list;
    private XmppConnectionUtils config;
    /**
     * Record for the current peer, loaded or created in setChatPeopleInfo and passed to every
     * presenter send call.
     */
    private ChatPeople cp;
    /**
     * Only loaded for group chats in initMsg; the group-info click reads its group type.
     */
    private GroupData groupData;

    private InputMethodManager inputManager;

    public Unbinder bind;
    /**
     * Never changes; used as the tag value on the voice/keyboard button, where a tag equal to it
     * means text mode is showing and its negation means voice mode.
     */
    private boolean isInputText = true;
    /**
     * Cleared at the end of initMsg; onResumeMethod refreshes and re-scrolls the list only when
     * this is already false.
     */
    private boolean firstEnter = true;
    private boolean isFaceShow = false;
    private boolean isFileShow = false;
    private boolean isInputShow = false;
    /**
     * Keyboard height in pixels, read from the "SoftInputHeight" preference (600 when unset) each
     * time the bottom panel opens, and replaced by resizeListener when it measures the keyboard.
     */
    private int defaultHeight = 0;

    /**
     * Index into listFragment of the fragment currently shown in the bottom panel; -1 until the
     * first one is added.
     */
    private int currentPosition = -1;
    /**
     * Index 0 holds the FaceFragment and index 1 the FileFragment; showFace and showFile pass
     * these indexes to addBottomView.
     */
    private List<Fragment> listFragment;
    private MessageChatAdapter adapter;
    private ProgressBar progressBar;
    private ReceiveChatMsgBroadCast msgReceiver;
    private String userID;
    private String chatName;
    private String tigaseID;
    private String chatType;
    public static final int AITA_PEOPLE = 112;
    //红点
    private int currentBtUnreadCount = 0;
    /**
     * How many messages back from the newest one the @-mention sits, taken from cp.getAtCount();
     * it sizes the first load and is the jump target of the mention label.
     */
    private int atPostion;
    /**
     * Set only when there are more than 10 unread messages and no pending mention; it sizes the
     * first load and the jump from the unread banner.
     */
    private int unreadCount;

    private MessageLongClickPopupWindow mPopupWindow;//长按弹出窗
    /**
     * More-menu popup for nearby chats, created on the first click of the info button and reused
     * afterwards.
     */
    private NearMorePopupWindow mWindow;

    @BindView(R.id.activity_message_chat_root_layout)
    protected KeyBoardLayout rootView;
    @BindView(R.id.activity_message_chat_listView)
    protected ListView listView;
    @BindView(R.id.activity_message_rl_list)
    protected FrameLayout rlList;
    @BindView(R.id.activity_message_chat_bottom_layout)
    protected FrameLayout bottomLayout;

    @BindView(R.id.activity_message_group_info)
    protected ImageButton ibGRoupInfo;
    @BindView(R.id.activity_message_chat_voice)
    protected ImageButton ibVoiceKeyBoard;
    @BindView(R.id.activity_message_chat_face)
    protected ImageButton ibFace;
    @BindView(R.id.activity_message_chat_file)
    protected ImageButton ibFile;

    @BindView(R.id.activity_message_chat_et)
    protected EditText etMsg;
    @BindView(R.id.activity_message_chat_send)
    protected Button btSend;
    @BindView(R.id.activity_message_chat_record)
    protected AudioRecordButton mRecord;

    @BindView(R.id.activity_message_unread_newmessage)
    protected TextView tvUnreadMsg;
    @BindView(R.id.activity_message_currentbottom_unread_count)
    protected TextView tvBtUnreadCount;
    @BindView(R.id.activity_message_at)
    protected TextView tvAt;


    @Override
    protected ChatPresenter createPresenter() {
        // Passes this activity to the presenter as the IChatView it works with.
        return new ChatPresenter(this);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferences, FragmentManager fragmentManager, Bundle savedInstanceState) {
        // Binding has to come first, because initView dereferences the bound views straight away.
        bind = ButterKnife.bind(this);
        // Registers onEventMainThread for event delivery; onDestroyMethod unregisters it.
        EventBusUtils.register(this);
        sp = sharedPreferences;
        db = MessageChatDB.getInstance();
        dbPeople = ChatPeopleDB.getInstance();
        // ADJUST_RESIZE makes the root layout shrink when the keyboard opens, which is what lets
        // KeyBoardLayout report the keyboard height to resizeListener; the keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // initView creates list and adapter, displayView reads the intent and sets cp, and initMsg
        // needs both, so these three calls must stay in this order.
        initView();
        displayView(false);
        // cp cannot be null here, because setChatPeopleInfo creates a fresh record when the
        // database has none.
        initMsg(cp.getUserID(), cp.getChatType());
    }


    @SuppressLint({"InflateParams"})
    private void initView() {
        // Back arrow follows the same order as onBackPressed: close an open emoji or file panel
        // first, otherwise hide the keyboard, and only then finish.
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
        mRecord.setRecordCompleteListener(recordCompleteListener);
        rootView.setOnResizeListener(resizeListener);
        // The tag starts as isInputText (true), marking text mode, so the first tap on this button
        // switches to voice.
        ibVoiceKeyBoard.setTag(isInputText);
        // The same touchListener serves the input field and the list, telling them apart by view
        // id.
        etMsg.setOnTouchListener(touchListener);
        etMsg.addTextChangedListener(textChange);
        listView.setOnTouchListener(touchListener);

        listFragment = new ArrayList<>();

        FaceFragment face = new FaceFragment();
        face.bindEditText(etMsg);
        // The emoji panel's own send button calls sendMessage through faceSendListener.
        face.setFaceSendButtonShow(true, faceSendListener);
        listFragment.add(face);

        FileFragment file = new FileFragment();
        file.setOnFileFramentResultListener(fileResultListener);
        listFragment.add(file);

        list = new ArrayList<>();
        // The adapter takes the user id straight from the intent, because displayView has not yet
        // stored it in userID at this point.
        adapter = new MessageChatAdapter(this, list, getIntent().getStringExtra(Constants
                .USER_ID));
        //listview头
        View view = LayoutInflater.from(this).inflate(R.layout
                .activity_message_chat_listview_head, null);
        progressBar = (ProgressBar) view.findViewById(R.id
                .activity_message_chat_listview_head_progressbar);
        progressBar.setVisibility(View.GONE);
        // The header row holds the progress bar shown while older messages load; because it counts
        // as a ListView row, the receiver adds one when it turns a list index into a child index.
        listView.addHeaderView(view, null, false);
        listView.setSelection(adapter.getCount());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        adapter.setonMessageSendFailedListener(msgSendFailedListener);
        adapter.setOnMessageLongClickListener(msgLongClickListener);
        config = XmppConnectionUtils.getInstence(this);
        mvpPresenter.setConfig(config);

        msgReceiver = new ReceiveChatMsgBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("newMessageReceiver");
        filter.addAction("eyed.confirmMessageReceiver");
        filter.addAction("eyed.message.sendfail");
        filter.addAction("eyed.message.withdraw");
        // Only broadcasts from senders holding XmppConstants.MESSAGE_BROADCAST_PERMISSION reach
        // this receiver; onDestroyMethod unregisters it.
        registerReceiver(msgReceiver, filter, XmppConstants.MESSAGE_BROADCAST_PERMISSION, null);
    }

    /**
     * When called from onNewIntent, the fields have already been read from the new intent, which
     * getIntent() would not return, so the intent is only read here on first creation. It then
     * refreshes cp and picks the info-button icon by chat type; any other type keeps the layout's
     * icon.
     */
    private void displayView(boolean fromOnNewIntent) {
        if (!fromOnNewIntent) {
            Intent intent = getIntent();
            userID = intent.getStringExtra(Constants.USER_ID);
            chatName = intent.getStringExtra("nick_name");
            chatType = intent.getStringExtra("chatType");
            tigaseID = intent.getStringExtra("tigaseID");
        }
        LogUtil.i("MessageChatActivity", "传递过来消息的参数：userID=" + userID + ",chatType=" + chatType + ",tigaseID=" + tigaseID);
        setChatPeopleInfo(userID, chatType);
        if ("chat".equals(chatType)) {
            ibGRoupInfo.setImageResource(R.drawable.news_icon_friend);
        } else if ("groupchat".equals(chatType)) {
            ibGRoupInfo.setImageResource(R.drawable.news_icon_community);
        } else if ("nearchat".equals(chatType)) {
            ibGRoupInfo.setImageResource(R.drawable.new_icon_more);
        }
    }

    /**
     * Clears the message notification and records in XmppService's static fields that the app is
     * running, the chat screen is showing, and which user it shows.
     */
    private void setNotication() {
        //清除通知栏显示
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(XmppConstants.NOTIFY_ID);
        XmppService.isAPPRunning = true;
        XmppService.isChatActivityShow = true;
        XmppService.currentChater = userID;
    }

    /**
     * A pending mention takes priority over the unread banner: with atCount 3 and 50 unread, only
     * the mention label shows and unreadCount stays 0. The banner appears only above 10 unread. A
     * record created here uses userID as its name when no nick name was passed.
     */
    private void setChatPeopleInfo(String userID, String type) {
        cp = ChatPeopleDB.getInstance().queryByUserID(userID, type);
        if (cp != null) {
            atPostion = cp.getAtCount();
            if (atPostion > 0) {
                tvAt.setVisibility(View.VISIBLE);
            } else if (cp.getUnreadCount() > 10) {
                unreadCount = cp.getUnreadCount();
                tvUnreadMsg.setVisibility(View.VISIBLE);
                tvUnreadMsg.setText(cp.getUnreadCount() + "条未读消息");
            }
        } else {
            cp = new ChatPeople();
            cp.setTigaseID(tigaseID);
            cp.setUserID(userID);
            cp.setChatType(type);
            if (!TextUtils.isEmpty(chatName)) {
                cp.setChatName(chatName);
            } else {
                cp.setChatName(userID);
            }
            LogUtil.d("聊天界面","聊天界面：ChatPeopleDB中未查询到数据");
        }
        if (!"groupchat".equals(type)) {
        }
        // Setting atCount to -1 before saving means a mention is offered only once; the next time
        // this chat opens, getAtCount() is no longer above zero.
        cp.setAtCount(-1);
        // Saved with an empty callback, so nothing waits for the database write.
        dbPeople.saveOrUpdateSingleInstance(cp, new OnDBResultListener() {
            @Override
            public void onDbResult(Object result) {

            }
        });
    }

    /**
     * When the last visible row is the last adapter row, the list follows the new message to the
     * bottom. Otherwise the badge counts up: if three messages arrive while the user reads older
     * ones, it shows 3条新消息.
     */
    private void addOneMsg(ChatMsg msg) {
        list.add(msg);
        adapter.notifyDataSetChanged();
        if (listView.getLastVisiblePosition() == adapter.getCount() - 1) {//在底部随着自动滚动
            listView.setSelection(adapter.getCount());
        } else {
            currentBtUnreadCount++;
            tvBtUnreadCount.setText(currentBtUnreadCount + "条新消息");
            tvBtUnreadCount.setVisibility(View.VISIBLE);
        }

    }

    private void initMsg(String userID, String chatType) {
        // Loads 20 newest messages by default. If the mention lies further back, exactly that many
        // are loaded so it is on screen (atPostion 35 gives 35 rows); otherwise more than 20
        // unread widens the load the same way.
        int i = 20;
        MessageChatDB db = this.db;
        if (atPostion > 20) {
            i = atPostion;
        } else if (unreadCount > 20) {
            i = unreadCount;
        }
        List<ChatMsg> data = db.queryByLimitCount(userID, chatType, 0, i);
        if (data != null && data.size() > 0) {
            list.clear();
            list.addAll(data);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // list.size() - atPostion counts back from the newest message: with 35 rows loaded
                // and atPostion 35, this is index 0.
                if (atPostion > 0 && list.get(list.size() - atPostion) != null) {
                    tvAt.setText(list.get(list.size() - atPostion).getmUserName() + "@了你");
                }
            }
        } else if (data.size() == 0 && list.size() > 0) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        if (chatType.equals("groupchat")) {
            groupData = GroupDB.getInstance().getGroupData(userID);
        }
        setContentTitle(cp.getChatName());
        // Selecting a position past the last row scrolls to the newest message.
        listView.setSelection(adapter.getCount());
        if (firstEnter) {
            firstEnter = false;
        }
    }

    @OnClick({R.id.activity_message_group_info, R.id.activity_message_currentbottom_unread_count,R.id.activity_message_at,R.id.activity_message_unread_newmessage,
            R.id.activity_message_chat_voice, R.id.activity_message_chat_face, R.id.activity_message_chat_file, R.id.activity_message_chat_send})
    @Override
    public void OnClickView(View v) {
        // Single click handler for every button named in the @OnClick list above.
        switch (v.getId()) {
            case R.id.activity_message_group_info:
                hideSoftInput();
                if ("chat".equals(chatType)) {
                    PersonalSettingActivity.enterMessagePersionSettingActivity(this, userID);
                } else if ("groupchat".equals(chatType)) {
                    // Passes the tigaseID and whether the group's type is 0 to the member screen.
                    ChatRoomMemberActivity
                            .enterChatRoomMemberActivity(this, tigaseID, groupData.getGroupType() == 0);
                } else if ("nearchat".equals(chatType)) {
                    if (mWindow == null) {
                        mWindow = new NearMorePopupWindow(this);
                        // The item listener dismisses the popup once an item has been handled.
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
            case R.id.activity_message_currentbottom_unread_count://点击直接跳转到底部
                listView.smoothScrollToPosition(adapter.getCount());
                tvBtUnreadCount.setVisibility(View.GONE);
                currentBtUnreadCount = 0;
                break;
            case R.id.activity_message_at:
                // Jumps to the mentioned message, e.g. 40 rows and atPostion 5 scroll to position
                // 35, then clears atPostion so the scroll listener and label no longer track it.
                listView.smoothScrollToPosition(adapter.getCount() - atPostion);
                atPostion = 0;
                tvAt.setVisibility(View.GONE);
                break;
            case R.id.activity_message_unread_newmessage:
                // unreadCount is left unchanged here, so a later tap would jump to the same place.
                listView.smoothScrollToPosition(adapter.getCount()- unreadCount);
                tvUnreadMsg.setVisibility(View.GONE);
                break;
            case R.id.activity_message_chat_voice:
                // A tag equal to isInputText means text mode is showing, so the tap switches to
                // voice, and the other way round.
                if (isInputText == (boolean) ibVoiceKeyBoard.getTag()) {
                    changeToVoiceInput();
                } else {
                    changeToTextInput();
                }
                break;
            case R.id.activity_message_chat_face://点击表情
                showFace();
                // Emojis are inserted into the text field, so opening the emoji panel also forces
                // text mode.
                changeToTextInput();
                break;
            case R.id.activity_message_chat_file://点击文件
                showFile();
                break;
            case R.id.activity_message_chat_send://发送消息
                sendMessage();
                break;
            default:
                break;
        }
    }

    //切换到文字输入
    private void changeToTextInput() {
        // Send and file buttons share one slot: Send shows only when the field already holds text.
        ibVoiceKeyBoard.setImageResource(R.drawable.message_chat_voice_selector);
        ibVoiceKeyBoard.setTag(isInputText);
        etMsg.setVisibility(View.VISIBLE);
        mRecord.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(etMsg.getText().toString())) {
            btSend.setVisibility(View.VISIBLE);
            ibFile.setVisibility(View.GONE);
        } else {
            btSend.setVisibility(View.GONE);
            ibFile.setVisibility(View.VISIBLE);
        }
    }

    //切换到语音输入
    private void changeToVoiceInput() {
        ibVoiceKeyBoard.setImageResource(R.drawable.message_chat_keyboard_selector);
        ibVoiceKeyBoard.setTag(!isInputText);
        btSend.setVisibility(View.GONE);
        ibFile.setVisibility(View.VISIBLE);
        // Clears pending mention ids, so mentions typed earlier are not attached to the next
        // message sent.
        atString.clear();
        etMsg.setVisibility(View.GONE);
        mRecord.setVisibility(View.VISIBLE);
        // Voice mode needs neither panel nor keyboard, so whichever is open is closed.
        if (isFaceShow || isFileShow) {
            dismissBottomView();
        } else if (isInputShow) {
            hideSoftInput();
        }
    }

    /**
     * Set by onTextChanged when an edit removed characters; deleteAiTa reads it to tell deletions
     * from insertions.
     */
    boolean isDelete;
    /**
     * Marks the TextWatcher pass caused by this code's own deletion of a whole mention, or by
     * sendMessage clearing the field, so that pass only resets the flag.
     */
    boolean isDeleting;
    /**
     * User ids mentioned in the current draft, joined by getAtString when the message goes out.
     */
    private List<String> atString = new ArrayList<>();

    public boolean ifMyFirend() {
        if ("groupchat".equals(chatType) || !"nearchat".equals(chatType)) {
        }
        return true;
    }

    /**
     * Maps the start index of each mention inserted into the text field to its end index.
     */
    HashMap<Integer, Integer> hashMap = new HashMap<>();
    /**
     * After an insertion, a mention range containing the cursor is dropped from the map, so it is
     * no longer removed as a unit. After a deletion with the cursor inside a range, the whole
     * range is deleted: with range 5..12 and the cursor at 11, characters 5 to 12 go. Each branch
     * returns right after removing, so the key-set iterator is never advanced after the map has
     * changed.
     */
    private void deleteAiTa(Editable s) {
        if (!isDelete) {//向后删除
            int index = etMsg.getSelectionStart();//光标前位置
            Iterator it = hashMap.keySet().iterator();
            while (it.hasNext()) {
                int key = (int) it.next();//普通键值
                int value = hashMap.get(key);//普通查找
                if (index >= key && index <= value) {
                    hashMap.remove(key);
                    return;
                }
            }

        } else {
            if (!isDeleting) {//向前删除
                int index = etMsg.getSelectionStart();//光标前位置
                Iterator it = hashMap.keySet().iterator();
                while (it.hasNext()) {
                    int key = (int) it.next();//普通键值
                    int value = hashMap.get(key);//普通查找
                    if (index >= key && index <= value) {
                        isDeleting = true;
                        // This delete re-enters the TextWatcher; isDeleting, set just above, turns
                        // that nested call into a flag reset.
                        etMsg.getText().delete(key, value);
                        hashMap.remove(key);
                        return;
                    }
                }
            } else {
                isDeleting = false;
            }
        }
        // Once the field is empty, no mention text remains, so every stored range is discarded.
        if (s == null || s.length() == 0) {
            hashMap.clear();
        }
    }


    TextWatcher textChange = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // In group chats, typing a new "@" (characters added, text now ending in @) opens the
            // member picker; the chosen member comes back in onActivityResult under AITA_PEOPLE.
            if (chatType.equals("groupchat") && s.toString().endsWith("@") && count > before) {
                Intent intent = new Intent(BaseChatTempActivity.this, ChatRoomAtMembersActivity.class);
                intent.putExtra("chat_room", false);
                intent.putExtra("id_group", userID);
                startActivityForResult(intent, AITA_PEOPLE);
            }

            // Recorded here so deleteAiTa, called from afterTextChanged, knows whether the edit
            // removed or added text.
            isDelete = count < before;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Non-empty text shows Send in place of the file button; empty text swaps them back.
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
            deleteAiTa(s);
        }
    };

    /**
     * Tapping the emoji button again closes the panel. When switching from the file panel or the
     * keyboard, the list container's height is locked first so the list does not jump while one
     * bottom view replaces the other, and it is unlocked 200 ms later. The list then scrolls to
     * the newest message.
     */
    private void showFace() {
        if (isFaceShow) {//再次点击表情
            dismissBottomView();//直接把底部显示界面隐藏
            isFaceShow = false; //修改表情和底部界面为隐藏状态
        } else if (isFileShow) {//点击表情时文件为显示状态
            showBottomView(false);//底部页面显示出来
            lockContentHeight();//改变布局样式，设置表情和底部留白重合
            addBottomView(0);//添加表情到底部布局
            isFaceShow = true;
            isFileShow = false;
            unlockContentHeightDelayed(); //改变布局样式，设置表情和底部留白分开，显示各自的样式
        } else if (isInputShow) {//第一次打开表情界面时键盘为显示状态
            lockContentHeight();
            hideSoftInput();
            showBottomView(false);
            addBottomView(0);
            isFaceShow = true;
            unlockContentHeightDelayed();
        } else {
            showBottomView(false);
            addBottomView(0);
            isFaceShow = true;
        }
        scrollListViewToBottom();
    }

    /**
     * Follows the same cases as showFace, with index 1. From the keyboard, it restores the list
     * weight itself after 200 ms and reapplies the panel height, instead of calling
     * unlockContentHeightDelayed.
     */
    private void showFile() {
        if (isFileShow) {//再次点击文件按钮
            dismissBottomView();//直接把底部显示界面隐藏
            isFileShow = false;//修改文件和底部界面为隐藏状态
        } else if (isFaceShow) {
            showBottomView(true);
            lockContentHeight();
            addBottomView(1);
            isFaceShow = false;
            isFileShow = true;
            unlockContentHeightDelayed();
        } else if (isInputShow) {
            lockContentHeight();
            showBottomView(false);//显示底部留白
            hideSoftInput();//隐藏输入法
            addBottomView(1);
            isFileShow = true;
            ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlList
                            .getLayoutParams();
                    params.weight = 1.0f;
                    showBottomView(true);
                }
            }, 200);
        } else {
            showBottomView(true);
            addBottomView(1);
            isFileShow = true;
        }
        scrollListViewToBottom();
    }

    /**
     * Focuses the field and asks for the keyboard 800 ms later on a Timer thread. onResumeMethod
     * calls this only while no keyboard height is stored, so that resizeListener can measure and
     * save one.
     */
    private void showInput() {
        etMsg.setFocusable(true);
        etMsg.setFocusableInTouchMode(true);
        etMsg.requestFocus();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) BaseChatTempActivity.this.getSystemService(Context
                                .INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etMsg, 0);
            }
        }, 800);
        // The flag is set at once, before the keyboard has actually appeared.
        isInputShow = true;
    }


    // 显示输入法面板
    private void showSoftInput() {
        // Gives the panel the keyboard's height and, if a panel was open, locks the list so it
        // keeps its size while the keyboard takes the panel's place. The panel is then collapsed,
        // which also clears both panel flags, and the list is unlocked after two 200 ms delays.
        showBottomView(false);
        if (isFaceShow || isFileShow) {
            lockContentHeight();
        }
        LogUtil.e("MessageChatActivity", "显示输入法");
        inputManager.showSoftInput(etMsg, InputMethodManager.SHOW_FORCED);
        isInputShow = true;
        dismissBottomView();
        etMsg.postDelayed(new Runnable() {
            @Override
            public void run() {
                unlockContentHeightDelayed();
            }
        }, 200);
    }

    private void hideSoftInput() {
        // The flag is cleared at once; resizeListener also clears it when the layout grows back.
        inputManager.hideSoftInputFromWindow(etMsg.getWindowToken(), 0);//隐藏输入法
        isInputShow = false;
    }

    private void showBottomView(boolean file) {
        // Sets the panel to the stored keyboard height (600 px when unset), so the emoji or file
        // panel fills the same space the keyboard would.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLayout
                .getLayoutParams();
        defaultHeight = (int) sp.get(getApplicationContext(), "SoftInputHeight", 600);
        params.height = defaultHeight;
        bottomLayout.requestLayout();
        LogUtil.i("显示底部布局", "底部布局高度：height=" + defaultHeight);
    }




    private void dismissBottomView() {
        // Collapses the panel to zero height and clears both panel flags, so callers need not
        // reset them.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLayout
                .getLayoutParams();
        params.height = 0;
        bottomLayout.requestLayout();
        LogUtil.i("第二界面", "底部界面消失" + params.height);
        isFaceShow = false;
        isFileShow = false;
    }

    private void lockContentHeight() {
        // Pins the list container to its current pixel height with weight 0, so it stops taking
        // leftover space while the bottom area changes. No requestLayout is made here; the change
        // takes effect on the next layout pass that the panel changes trigger.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlList
                .getLayoutParams();
        params.height = rlList.getHeight();
        params.weight = 0.0F;
    }

    private void unlockContentHeightDelayed() {
        // Restores weight 1 after 200 ms through the field's message queue, letting the list fill
        // whatever space the bottom area leaves.
        etMsg.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout.LayoutParams) rlList.getLayoutParams()).weight = 1.0F;
            }
        }, 200L);
    }

    //将底部的Fragment显示在界面上
    private void addBottomView(int fragmentIndex) {
        // A fragment is added the first time it is needed. If a different one is showing, it is
        // hidden and the requested one shown; on the very first call there is nothing to hide, so
        // only its index is recorded.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!listFragment.get(fragmentIndex).isAdded()) {
            transaction.add(R.id.activity_message_chat_bottom_layout, listFragment
                    .get(fragmentIndex));
        }
        if (currentPosition >= 0) {
            if (currentPosition != fragmentIndex) {
                transaction.hide(listFragment.get(currentPosition));
                transaction.show(listFragment.get(fragmentIndex));
                currentPosition = fragmentIndex;
            }
        } else {
            currentPosition = fragmentIndex;
        }
        transaction.commit();
    }

    /**
     * Fetches the next 20 rows, starting at offset number (the caller passes the adapter count),
     * and sorts everything oldest-first, so older messages go on top. Selecting position
     * data.size() keeps the view near the messages that were on screen, instead of jumping to the
     * new top.
     */
    private void loadMoreMsgFromDB(int number) {
        List<ChatMsg> data = db.queryByLimitCount(userID, chatType, number, 20);
        LogUtil.d("MessageChatActivity", "查询到的数据数量：size=" + data.size());
        list.addAll(data);
        LogUtil.d("MessageChatActivity", "聊天数据总数量：size=" + list.size());
        Collections.sort(list, new Comparator<ChatMsg>() {
            @Override
            public int compare(ChatMsg lhs, ChatMsg rhs) {
                // Orders messages by ascending time, so the oldest sort first.
                return lhs.getTime() >= rhs.getTime() ? 1 : -1;
            }
        });
        adapter.notifyDataSetChanged();
        listView.setSelection(data.size());
    }

    //发送文字消息
    private void sendMessage() {
        // Text that is empty after trimming is refused with a toast and not sent.
        String content = etMsg.getText().toString();
        if (!TextUtils.isEmpty(content.trim())) {
            // Set before clearing the field, so the TextWatcher pass caused by setText("") only
            // resets the flag; the empty text then clears all mention ranges.
            isDeleting = true;
            etMsg.setText("");
            mvpPresenter.sendText(content, cp);
        } else {
            ToastUtil.showShort(this, "您不能发送空消息");
        }
    }

    private void updateSendMsg(String message, String params, long time) {
        // Walks back from the newest message and stores params on the first one whose text and
        // time both match.
        for (int i = list.size() - 1; i > 0; i--) {
            ChatMsg cp = list.get(i);
            if (message.equals(cp.getMessage()) && time == cp.getTime()) {
                list.get(i).setParams(params);
                break;
            }
        }
    }

    /**
     * "all" overrides any single ids; otherwise the ids are comma-joined, e.g. ["u1","u2"] gives
     * "u1,u2". Returns the empty string when there are no mentions.
     */
    private String getAtString() {
        String s = "";
        if (atString.contains("all")) {
            s = "all";
        } else if (atString.size() > 0) {
            for (int i = 0; i < atString.size(); i++) {
                if (i == 0) {
                    s = atString.get(i);
                } else {
                    s = s + "," + atString.get(i);
                }
            }
        }
        return s;
    }


    /**
     * 接收子界面回传的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("MessageChatActivity", "聊天界面返回数据：requestCode=" + requestCode + "，resultCode="
                + resultCode);
        switch (requestCode) {
            case GROUP_INFO_ACTIVITY_CODE://聊天信息界面
                finish();
                break;
            case AITA_PEOPLE:
                if (data != null) {
                    String name = data.getStringExtra("name");

                    if (!TextUtils.isEmpty(name)) {
                        name = name + " ";
                        String userId = data.getStringExtra("userId");
                        atString.add(userId);
                        // The range starts at the "@" the user typed to open the picker. With "hi
                        // @" (length 4) and the name "Ann ", start is 3 and end is 7, which covers
                        // "@Ann"; the trailing space lies outside the range.
                        int start = etMsg.getText().toString().length() - 1;
                        int end = start + name.length();
                        etMsg.append(name);
                        hashMap.put(start, end);
                    }

                }

                break;
            default:
                break;
        }
    }


    @Override
    public void onError() {

    }

    @Override
    public void showToast(String toast) {
        ToastUtil.showShort(this, toast);
    }

    @Override
    public void addMsgUpdate(ChatMsg chatMsg) {
        list.add(chatMsg);
        db.saveSingleData(chatMsg);
        scrollListViewToBottom();
    }

    @Override
    public void addChatMsg(ChatMsg chatMsg) {
        list.add(chatMsg);
        db.saveSingleData(chatMsg);
    }

    @Override
    public String getAt() {
        String at = getAtString();
        atString.clear();
        return at;
    }

    /**
     * The refresh and scroll go through ThreadManager.executeOnUiThread, since both touch views.
     */
    private void scrollListViewToBottom() {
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

    public void setSVFocus(){
    }

    protected void onPauseMethod() {
    }

    /**
     * Marks the chat screen as showing in XmppService; onStopMethod clears the mark.
     */
    protected void onStartMethod() {
        super.onStartMethod();
        XmppService.isChatActivityShow = true;
    }

    /**
     * With no logged-in user id, opens the login screen and skips the rest. Otherwise it resets
     * this chat's unread count, clears the notification, and refreshes the list, following the
     * bottom only if the user was already there.
     */
    protected void onResumeMethod() {
        if (TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {
            //如果登陆信息丢失，跳转到登陆界面
            startActivity(new Intent(this, UserLoginActivity.class));
            return;
        } else {
            LogUtil.e("MessageChatActivity", "聊天界面：onResumeMethod()");
            dbPeople.resetUnreadCount(userID, chatType);
            setNotication();
            if (firstEnter) {
                firstEnter = false;
            } else {
                adapter.notifyDataSetChanged();
                if (listView.getLastVisiblePosition() == adapter.getCount() - 1) {//在底部随着自动滚动
                    listView.setSelection(adapter.getCount());
                }
            }
            // Requests the keyboard only while no height has been stored, so resizeListener gets
            // one chance to measure and save it.
            if ((int) sp.get(getApplicationContext(), "SoftInputHeight", 0) == 0) {
                showInput();
            }
        }
    }

    /**
     * Handles EventBus events by code: clear the history, close the screen, rename the title, or
     * store a remark name on cp.
     */
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getCode()) {
            case EventBusUtils.EventCode.MESSAGE_CLEAR_CHAT_MESSAGE://清除聊天记录
                list.clear();
                adapter.notifyDataSetChanged();
                break;
            case EventBusUtils.EventCode.MESSAGE_CHAT_ACTIVITY_FINISH://删除聊天人
                finish();
                break;
            case EventBusUtils.EventCode.NOTIFY_REFRESH_CHAT_NAME://聊天界面名字
                chatName = event.getData();
                cp.setChatName(chatName);
                setContentTitle(chatName);
                break;
            case EventBusUtils.EventCode.NOTIFY_MESSAGECHAT_REMARKS://设置备注名
                cp.setRemark(event.getData());
                break;
        }
    }

    protected void onStopMethod() {
        XmppService.isChatActivityShow = false;
    }

    /**
     * Stops audio playback, releases bindings, the event bus, the receiver and the adapter's maps,
     * and sets currentChater to "", so XmppService no longer sees a chat open.
     */
    protected void onDestroyMethod() {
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

    /**
     * Handles four broadcast actions: a new message, a send confirmation, a send failure and a
     * withdrawal. Rows are looked up by message id through adapter.itemPositions.
     */
    class ReceiveChatMsgBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("newMessageReceiver".equals(action)) {
                String userID = intent.getStringExtra(Constants.USER_ID);
                String type = intent.getStringExtra("chatType");
                String tigaseID = intent.getStringExtra("tigaseID");
                ChatMsg message = (ChatMsg) intent.getSerializableExtra("message");
                if (type != null && userID != null) {
                    // Messages for any other user id are ignored; only the current peer's are
                    // appended.
                    if(!userID.equals(BaseChatTempActivity.this.userID)){
                      return;
                    }
                    addOneMsg(message);
                    BaseChatTempActivity.this.userID = userID;
                    BaseChatTempActivity.this.chatType = type;
                    //群的昵称名
                    if (!TextUtils.isEmpty(message.getMsgId()) && message.getMsgId().equals("123") && !TextUtils.isEmpty(message.getUserName())) {
                        chatName = message.getUserName();
                        setContentTitle(chatName);
                    }
                }
                // A non-null tigaseID on a new-message broadcast replaces the stored one, even
                // when the message itself was ignored.
                if (tigaseID != null) {
                    BaseChatTempActivity.this.tigaseID = tigaseID;
                }
            } else if ("eyed.confirmMessageReceiver".equals(action)) {
                String confirmId = intent.getStringExtra("eyed.messageId");
                if (!TextUtils.isEmpty(confirmId) && adapter != null) {
                    if (adapter.itemPositions.get(confirmId) != null) {
                        int position = adapter.itemPositions.get(confirmId);
                        list.get(position).setSendStatus(0);
                        // Child index is the list position minus the first visible position, plus
                        // one for the header row: position 10 with first visible 7 gives child 4.
                        // When the row is off screen, only the message's status in the list
                        // changes.
                        View view = listView.getChildAt(position - listView.getFirstVisiblePosition() + 1);
                        if (view != null) {
                            ProgressBar progressBar = (ProgressBar) view
                                    .findViewById(R.id.msg_sending_progressbar);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            } else if ("eyed.message.sendfail".equals(action)) {
                String confirmId = intent.getStringExtra("eyed.messageId");
                if (!TextUtils.isEmpty(confirmId) && adapter != null) {
                    if (adapter.itemPositions.get(confirmId) != null) {
                        int position = adapter.itemPositions.get(confirmId);
                        list.get(position).setSendStatus(2);
                        // Same index calculation as for confirmations; a visible row shows the
                        // alert icon and hides its progress bar.
                        View view = listView.getChildAt(position - listView.getFirstVisiblePosition() + 1);
                        if (view != null) {
                            TextView ib = (TextView) view.findViewById(R.id.message_chat_right_alert);
                            ProgressBar progressBar = (ProgressBar) view
                                    .findViewById(R.id.msg_sending_progressbar);
                            ib.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            } else if ("eyed.message.withdraw".equals(action)) {
                String msgId = intent.getStringExtra("eyed.messageId");
                String body = intent.getStringExtra("eyed.body");
                // Both an id and a replacement body are needed; the message then becomes type
                // "withdraw" and shows that body.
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
     * Closes an open panel first, then the keyboard, and leaves the screen only when neither is
     * showing.
     */
    @Override
    public void onBackPressed() {
        if (isFaceShow || isFileShow) {
            dismissBottomView();
        } else if (isInputShow) {
            hideSoftInput();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * On API 23 and above, checks RECORD_AUDIO; when it is missing, this requests it and returns
     * false for this attempt. Older versions grant it at install time, so those return true.
     */
    private boolean getRecordPerssion() {
        boolean result = false;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] permissions = {Manifest.permission.RECORD_AUDIO};
            int status = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (status != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_RECORD);
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0) {
            switch (requestCode) {
                case PERMISSION_REQUEST_RECORD:
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String Id = intent.getStringExtra(Constants.USER_ID);
        if (!TextUtils.isEmpty(Id)) {
            userID = Id;
            chatName = intent.getStringExtra("nick_name");
            chatType = intent.getStringExtra("chatType");
            tigaseID = intent.getStringExtra("tigaseID");
            displayView(true);
            initMsg(userID,chatType);
        }

    }


    /**
     * One popup is reused for every message, and its item listener is replaced on each long press
     * so it captures that message's position.
     */
    MessageChatAdapter.OnMessageLongClickListener msgLongClickListener = new
            MessageChatAdapter.OnMessageLongClickListener() {
                @Override
                public void longClick(View view, final int position) {
                    if (mPopupWindow == null) {
                        mPopupWindow = new MessageLongClickPopupWindow(BaseChatTempActivity.this);
                    }
                    mPopupWindow.setItemViewByMsg(list.get(position));
                    mPopupWindow.setOnItemClickListener(new MessageLongClickPopupWindow
                            .OnItemClickListener() {
                        @Override
                        public void itemClick(View v) {
                            switch (v.getId()) {
                                case R.id.withdraw://撤回
                                    // Withdrawal depends on StringUtils.ifCanWithDraw for the
                                    // message time. When allowed, the message is marked locally, a
                                    // withdraw is sent over XMPP with the chat's tigaseID, and the
                                    // stored copy is updated too.
                                    boolean canWithDraw = StringUtils.ifCanWithDraw(list.get(position).getTime());
                                    if (!canWithDraw) {
                                        ToastUtil.showShort(BaseChatTempActivity.this, "超过2分钟的消息无法撤回!");
                                        mPopupWindow.dismiss();
                                        break;
                                    }
                                    list.get(position).setMsgType("withdraw");
                                    list.get(position).setMessage("我撤回了一条消息");
                                    config.sendMessageWithDraw(list.get(position).getMsgId(), list
                                            .get(position).getChatType(), tigaseID);
                                    MessageChatDB.getInstance().messageWithDraw(list.get(position).getMsgId(), "我撤回了一条消息");
                                    adapter.notifyDataSetChanged();
                                    ToastUtil.showShort(BaseChatTempActivity.this, "撤回成功");
                                    mPopupWindow.dismiss();
                                    break;
                                case R.id.copy://复制
                                    ToastUtil.showShort(BaseChatTempActivity.this, "复制成功");
                                    StringUtils.copy(list.get(position).getMessage(),
                                            BaseChatTempActivity.this);
                                    mPopupWindow.dismiss();
                                    break;
                                case R.id.delete://删除
                                    // Removes the message from the database first, then from the
                                    // list by position.
                                    MessageChatDB.getInstance().deleteMsgByMsgId(list.get(position).getMsgId());
                                    list.remove(position);
                                    adapter.notifyDataSetChanged();
                                    ToastUtil.showShort(BaseChatTempActivity.this, "删除成功");
                                    mPopupWindow.dismiss();
                                    break;
                                case R.id.send://转发
                                    SendFriendsActivity.enterMessageSearchActivity
                                            (BaseChatTempActivity.this, list.get
                                                    (position));
                                    mPopupWindow.dismiss();
                                    break;
                                case R.id.more://更多
                                    ToastUtil.showShort(BaseChatTempActivity.this, "更多");
                                    mPopupWindow.dismiss();
                                    break;
                            }
                        }
                    });
                    mPopupWindow.showPopupWindow(BaseChatTempActivity.this, view);
                }

                @Override
                public void headLongClick(int position) {
                    ChatMsg cm = list.get(position);
                    atString.add(cm.getmUserID());
                    String name = "@" + cm.getmUserName() + " ";
                    int start = etMsg.getText().toString().length();
                    int end = start + name.length()- 1;
                    etMsg.append(name);
                    hashMap.put(start, end);
                }
            };


    MessageChatAdapter.onMessageSendFailedListener msgSendFailedListener = new
            MessageChatAdapter.onMessageSendFailedListener() {
                @Override
                public void onSendFailed(View view, View pbview, ChatMsg msg, int position) {
                    // Only text messages are retried; they are resent with their original time and
                    // params, and the alert icon gives way to the progress bar.
                    if (ifMyFirend() && msg != null && msg.getMsgType().equals("text")) {
                        mvpPresenter.sendMessageToTigase(msg.getTime(), msg.getMessage(), msg
                                        .getParams(),
                                msg.getMsgType(), cp);
                        view.setVisibility(View.GONE);
                        pbview.setVisibility(View.VISIBLE);
                    }
                }
            };


    FileFragment.OnFileFragmentResultListener fileResultListener = new FileFragment
            .OnFileFragmentResultListener() {
        @Override
        public void fileFragmentResult(int resultCode, Object data) {
            // A chosen picture is sent and closes the file panel; position and video sends leave
            // the panel open.
            switch (resultCode) {
                case FileFragment.CHOOSE_SYSTEM_PICTURE://发送图片
                    LogUtil.i("MessageChatActivity", "发送图片，图片地址：path=" + data);
                    mvpPresenter.sendImg((String) data, cp);
                    if (isFileShow) {//如果文件页面弹出
                        dismissBottomView();//将文件页面隐藏
                    }
                    break;
                case FileFragment.SEND_POSITION://位置
                    if (data != null) {
                        Intent position = (Intent) data;
                        String loc = position.getStringExtra("location");
                        String address = position.getStringExtra("address");
                        String imgPath = position.getStringExtra("img_path");
                        mvpPresenter.sendPosition(loc, address, imgPath, cp);
                    }
                    break;
                case FileFragment.SEND_VIDEO://视频
                    mvpPresenter.sendVideo((String) data, cp);
                    break;
            }
        }
    };

    FaceFragment.OnFaceSendClickListener faceSendListener = new FaceFragment
            .OnFaceSendClickListener() {
        @Override
        public void OnFaceSendListener() {
            sendMessage();
        }
    };
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {//监听listview滑动位置
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // When the list stops at its top, the rows loaded so far are compared with the chat's
            // total in the database, and the next page is loaded at that offset. Reaching the last
            // row clears the new-message badge.
            if (list.size() != 0) {
                int position = listView.getFirstVisiblePosition();
                int lastpostion = listView.getLastVisiblePosition();
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (position == 0) {
                        // The count uses the first loaded message's user id and chat type rather
                        // than the activity's fields.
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
                    // Hides the mention label once the first visible position is above the
                    // mention's row: with 40 rows and atPostion 5, that is any position below 37.
                    if (atPostion > 0 && adapter.getCount() - atPostion + 2 > position) {
                        tvAt.setVisibility(View.GONE);
                        atPostion = 0;
                    }
                } else {
                    if (position == 0) {
                        int count = db.queryAllCountByChatID(list.get(0).getUserID(), list.get(0).getChatType());
                        if (adapter.getCount() >= count) {
                            setSVFocus();
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            LogUtil.d(TAG, "firstVisibleItem=" + firstVisibleItem + "visibleItemCount" +
                    visibleItemCount + "totalItemCount" + totalItemCount);
        }
    };

    View.OnTouchListener touchListener = new View.OnTouchListener() {//触摸监听
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Acts on finger-up only. Returning false lets the field still take focus and place
            // its cursor, and lets the list still scroll.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                switch (v.getId()) {
                    case R.id.activity_message_chat_et://如果点击输入框，显示输入法
                        if (event.getAction() == MotionEvent.ACTION_UP && !isInputShow) {
                            showSoftInput();//显示键盘
                        }
                        break;
                    case R.id.activity_message_chat_listView://如果点击listView，隐藏输入法，表情，文件界面
                        if (isInputShow) {
                            hideSoftInput();
                        }
                        // dismissBottomView already clears both flags; the lines below repeat
                        // that.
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
            return false;
        }
    };
    KeyBoardLayout.OnResizeListener resizeListener = new KeyBoardLayout.OnResizeListener() {//监听软键盘弹出
        @Override
        public void onResize(int w, int h, int oldw, int old) {
            // A shrinking height means the keyboard opened. The difference is stored as the
            // keyboard height only while no panel is open and only above 200 px, so small layout
            // changes are not saved: 1800 to 1100 stores 700.
            if (h < old) {//软键盘弹出
                if (!isFaceShow && !isFileShow) {
                    LogUtil.i("MessageChatActivity", "键盘高度：height=" + (old - h));
                    if (defaultHeight != old - h && old - h > 200) {
                        defaultHeight = old - h;
                        sp.put(getApplicationContext(), "SoftInputHeight", defaultHeight);
                    }
                }
                if (isInputShow || isFileShow || isFaceShow) {
                    scrollListViewToBottom();
                }
                LogUtil.v("InPutMethod", "输入法高度：height=" + (old - h));

            } else {
                // A growing height with a non-zero old height means the keyboard closed; an old
                // height of 0 is the first layout pass.
                if (old != 0) {//软键盘关闭
                    isInputShow = false;
                }
            }
        }
    };
    AudioRecordButton.RecordCompleteListener recordCompleteListener = new
            AudioRecordButton.RecordCompleteListener() {
                @Override
                public void recordComplete(File file, String fileLocalPath, int recordTime) {
                    // A finished recording is sent as a voice message with its local path and
                    // duration.
                    mvpPresenter.sendVoice(fileLocalPath, recordTime, cp);
                }

                @Override
                public boolean getRecordPerssion() {
                    // The record button asks this activity whether the microphone permission is
                    // granted before it records.
                    return BaseChatTempActivity.this.getRecordPerssion();
                }
            };
}
