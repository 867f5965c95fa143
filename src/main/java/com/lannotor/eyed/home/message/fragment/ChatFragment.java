/*
 * Shows one conversation (friend, group or nearby chat) inside ActivityHomeActivity. Messages come
 * from MessageChatDB into a list that MessageChatAdapter renders, and older pages load when the
 * list is scrolled to the top. Live messages, send confirmations, send failures and withdrawals
 * arrive through a registered broadcast receiver. Outgoing text, voice, image, position and video
 * go to ActivityChatPresenter, and the IChatView callbacks append and persist them. The input area
 * switches among soft keyboard, face panel and file panel through three shared flags, sizing the
 * spacer and bottom container from the saved "SoftInputHeight". Group @-mentions are kept as user
 * IDs in atString and as text spans in hashMap; onInitUI sets everything up and onDestroyView
 * undoes the registrations.
 */
package com.lannotor.eyed.home.message.fragment;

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
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import butterknife.OnClick;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnDBResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StringUtils;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.KeyBoardLayout;
import com.lannotor.eyed.common.views.base.BaseMvpFragment;
import com.lannotor.eyed.common.views.popupwindow.MessageLongClickPopupWindow;
import com.lannotor.eyed.common.views.popupwindow.NearMorePopupWindow;
import com.lannotor.eyed.home.message.activity.PersonalSettingActivity;
import com.lannotor.eyed.home.message.activity.SendFriendsActivity;
import com.lannotor.eyed.home.message.activity.mvp.presenter.ActivityChatPresenter;
import com.lannotor.eyed.home.message.activity.mvp.presenter.MatchesManagerClick;
import com.lannotor.eyed.home.message.activity.mvp.view.IChatView;
import com.lannotor.eyed.home.message.activity.room.ChatRoomAtMembersActivity;
import com.lannotor.eyed.home.message.activity.room.ChatRoomMemberActivity;
import com.lannotor.eyed.home.message.activity.test.ActionScrollView;
import com.lannotor.eyed.home.message.activity.test.ActivityHomeActivity;
import com.lannotor.eyed.home.message.adapter.MessageChatAdapter;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.GroupDB;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.entity.GroupData;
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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The presenter is built with this fragment as its IChatView, so the IChatView methods below are
 * how it adds messages, shows toasts and reads the pending @ list.
 */
public class ChatFragment extends BaseMvpFragment<ActivityChatPresenter> implements IChatView {

    private final static String TAG = "ChatFragment";

    /**
     * The layout's resize callback goes to resizeListener; keyboard and panel sizing is otherwise
     * done by hand through vSpace and bottomLayout.
     */
    @BindView(R.id.activity_message_chat_root_layout)
    protected KeyBoardLayout rootView;
    /**
     * Banner shown when the stored chat record has a positive @ count; tapping it scrolls to the
     * mentioning message.
     */
    @BindView(R.id.activity_message_at)
    protected TextView tvAt;
    /**
     * Banner shown on entry only when more than 10 messages were unread and no @ banner applies.
     */
    @BindView(R.id.activity_message_unread_newmessage)
    protected TextView tvUnreadMsg;
    @BindView(R.id.activity_message_group_info)
    protected ImageButton ibGRoupInfo;
    @BindView(R.id.activity_message_chat_listView)
    protected ListView listView;
    @BindView(R.id.activity_message_rl_list)
    protected FrameLayout rlList;
    /**
     * Banner counting messages that arrived while the user was scrolled away from the bottom;
     * cleared by tapping it or by scrolling to the last row.
     */
    @BindView(R.id.activity_message_currentbottom_unread_count)
    protected TextView tvBtUnreadCount;
    @BindView(R.id.activity_message_chat_voice)
    protected ImageButton ibVoiceKeyBoard;
    @BindView(R.id.activity_message_chat_et)
    protected EditText etMsg;
    @BindView(R.id.activity_message_chat_record)
    protected AudioRecordButton mRecord;
    @BindView(R.id.activity_message_chat_bottom_layout)
    protected FrameLayout bottomLayout;
    @BindView(R.id.activity_message_chat_send)
    protected Button btSend;
    @BindView(R.id.activity_message_chat_face)
    protected ImageButton ibFace;
    @BindView(R.id.activity_message_chat_file)
    protected ImageButton ibFile;
    /**
     * Spacer whose height is 40dp at rest and the saved keyboard height plus 40dp while a keyboard
     * or panel is open.
     */
    @BindView(R.id.chat_space)
    protected View vSpace;
    /**
     * Handed to the home activity together with vSpace in onInitUI and returned by
     * getBootomLayout.
     */
    @BindView(R.id.chat_layout)
    protected LinearLayout chatLayout;

    /********************************
     * 相关数据
     ********************************/
    private boolean isInputText = true; // 文字或语音输入切换
    /**
     * Cleared at the end of initMsg; welcomeMessage keeps waiting while it is true, and onResume
     * skips its refresh while it is true.
     */
    private boolean firstEnter = true;// 是否是第一次进入该页面
    /**
     * isFaceShow and isFileShow are never both true: showFace and showFile set one and clear the
     * other, and dismissBottomView clears both.
     */
    private boolean isFaceShow = false;
    private boolean isFileShow = false;
    /**
     * True between showSoftInput and hideSoftInput; decides whether touches and panel switches
     * must first hide the keyboard.
     */
    private boolean isInputShow = false;

    /**
     * The same list object given to the adapter, so every change here must be followed by
     * notifyDataSetChanged to reach the screen.
     */
    private List<ChatMsg> list;
    private MessageChatAdapter adapter;
    private SharedPreferencesUtil sp;

    /**
     * Index 0 is the face panel and index 1 the file panel; addBottomView and currentPosition rely
     * on this order.
     */
    private List<Fragment> listFragment;// 表情，更多
    private int defaultHeight = 0;

    /**
     * Index in listFragment of the panel currently attached to the bottom container, or -1 before
     * any panel was shown.
     */
    private int currentPosition = -1;
    private ChatPeople cp;
    private MessageChatDB db;
    private ChatPeopleDB dbPeople;

    /**
     * Set only when the chat record has more than 10 unread messages; widens the first page in
     * initMsg and is the offset used by the unread banner.
     */
    private int unreadCount = 0;// 未读消息数量
    /**
     * Copied from the chat record's @ count and used as a count from the end of the list to reach
     * the mentioning message; 0 once the banner is dismissed.
     */
    private int atPostion;
    /**
     * Number shown in tvBtUnreadCount; incremented by addOneMsg and reset to 0 when the user
     * reaches the bottom.
     */
    private int currentBtUnreadCount = 0;

    private XmppConnectionUtils config;
    private ProgressBar progressBar;

    /**
     * Registered in initView and unregistered in onDestroyView; the pair must stay balanced.
     */
    private ReceiveChatMsgBroadCast msgReceiver; // 广播接受者

    private InputMethodManager inputManager;

    /**
     * Request code passed to requestPermissions when RECORD_AUDIO is missing.
     */
    private static final int PERMISSION_REQUEST_RECORD = 5; // 接收录音权限的请求码

    /**
     * Loaded in initMsg for group chats only; the group-info click for "groupchat" reads it.
     */
    private GroupData groupData;

    /**
     * User IDs chosen for @ in the current draft, in the order picked; joined by getAtString and
     * emptied by getAt or when switching to voice.
     */
    private List<String> atString = new ArrayList<>();

    private String userID; // arguments 的参数，标识聊天唯一身份
    private String chatType;// arguments 的参数，聊天类型
    private String chatName;// arguments 的参数，聊天名称
    private String tigaseID; // arguments 的参数，Tigase服务器上的ID

    private ActivityHomeActivity homeActivity;

    /**
     * Request code for ChatRoomAtMembersActivity, whose chosen member is appended to the draft in
     * onActivityResult.
     */
    public static final int AITA_PEOPLE = 112;

    public static final int GROUP_INFO_ACTIVITY_CODE = 111;
    // MessageLongClickPopupWindow
    private MessageLongClickPopupWindow mPopupWindow;

    /**
     * Created on the first group-info tap in a nearby chat and reused afterwards.
     */
    private NearMorePopupWindow mWindow;

    @Override
    protected ActivityChatPresenter createPresenter() {
        return new ActivityChatPresenter(this);
    }

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_message_chat;
    }

    @Override
    protected void onInitUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("ChatFragment", "onInitUI");
        EventBusUtils.register(this);
        // The cast throws ClassCastException if the host is not ActivityHomeActivity, and several
        // methods below repeat this cast.
        homeActivity = (ActivityHomeActivity) mActivity;
        sp = SharedPreferencesUtil.getInstance();
        db = MessageChatDB.getInstance();
        dbPeople = ChatPeopleDB.getInstance();
        inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
        displayView(false);
        // cp is non-null here because setChatPeopleInfo builds a new ChatPeople when the DB has
        // none.
        initMsg(cp.getUserID(), cp.getChatType());
        ((ActivityHomeActivity) mActivity).setChatLayout(chatLayout, vSpace);

    }

    /**
     * A null list means initView has not run yet, so welCome polls; an empty list asks for the
     * welcome message; a non-empty list shows nothing.
     */
    public void showWelcomeMessage() {
        if (list == null) {
            LogUtil.d("ChatFragment", "listnull");
            welCome();
        } else if (list.size() == 0) {
            welcomeMessage();
        }
    }

    /**
     * Reposts itself every 2 seconds while list is still null; once the list exists it asks for
     * the welcome message only if the list is empty.
     */
    private void welCome() {
        ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (list == null) {
                    welCome();
                } else if (list.size() <= 0) {
                    LogUtil.d("ChatFragment", "showW");
                    welcomeMessage();
                }
            }
        }, 2 * 1000);
    }

    /**
     * Retries every second until firstEnter is false, that is until initMsg has finished, then
     * lets the presenter produce the welcome message from cp and the home data.
     */
    private void welcomeMessage() {
        ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!firstEnter) {
                    mvpPresenter.showWelcomeMessage(cp, ((ActivityHomeActivity) mActivity).getHomeData());
                } else {
                    welcomeMessage();
                }
            }
        }, 1 * 1000);
    }

    /**
     * 初始化界面
     */
    @SuppressLint("InflateParams")
    private void initView() {
        // Finished recordings and the permission check go through recordCompleteListener.
        mRecord.setRecordCompleteListener(recordCompleteListener);// 录音完毕监听

        rootView.setOnResizeListener(resizeListener);
        // The tag holds isInputText in text mode and its negation in voice mode; OnClickView
        // compares the two to tell the current mode.
        ibVoiceKeyBoard.setTag(isInputText);

        etMsg.setOnTouchListener(touchListener);
        etMsg.addTextChangedListener(textChange);
        // The EditText, the list and the home scroll view share one listener, which branches on
        // the view ID.
        listView.setOnTouchListener(touchListener);

        // 设置表情或更多窗口
        ((ActivityHomeActivity) getActivity()).getScrollView().setOnTouchListener(touchListener);
        listFragment = new ArrayList<Fragment>();
        FaceFragment face = new FaceFragment();
        face.bindEditText(etMsg);
        // The face panel's own send button calls sendMessage through faceSendListener.
        face.setFaceSendButtonShow(true, faceSendListener);
        listFragment.add(face);
        FileFragment file = new FileFragment();
        file.setOnFileFramentResultListener(fileResultListener);
        listFragment.add(file);

        // 设置聊天界面消息列表
        list = new ArrayList<ChatMsg>();
        // The adapter keeps a reference to list and also gets the chat's user ID from the
        // arguments.
        adapter = new MessageChatAdapter(mActivity, list, getArguments().getString(Constants.USER_ID));
        adapter.setShowName(true);// 是否在头像下方显示用户名
        // The header is inflated without a parent and holds the progress bar shown while older
        // messages load; as list position 0 it shifts every message row down by one.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.activity_message_chat_listview_head, null);
        progressBar = (ProgressBar) view.findViewById(R.id.activity_message_chat_listview_head_progressbar);
        progressBar.setVisibility(View.GONE);
        // Passing false makes the header unselectable and unclickable.
        listView.addHeaderView(view, null, false);
        listView.setSelection(adapter.getCount());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        adapter.setonMessageSendFailedListener(msgSendFailedListener);
        adapter.setOnMessageLongClickListener(msgLongClickListener);//聊天内容长按监听

        config = XmppConnectionUtils.getInstence(mActivity);
        // The same XmppConnectionUtils instance is shared with the presenter and later used here
        // to send withdrawals.
        mvpPresenter.setConfig(config);

        msgReceiver = new ReceiveChatMsgBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("newMessageReceiver");
        filter.addAction("eyed.confirmMessageReceiver");
        filter.addAction("eyed.message.sendfail");
        filter.addAction("eyed.message.withdraw");
        // With a permission string, only senders holding
        // XmppConstants.MESSAGE_BROADCAST_PERMISSION can deliver these four actions to
        // ReceiveChatMsgBroadCast.
        mActivity.registerReceiver(msgReceiver, filter, XmppConstants.MESSAGE_BROADCAST_PERMISSION, null);
    }

    /**
     * 使用传递过来的参数，设置界面
     *
     * @param fromOnNewIntent 是否来自onNewintent()方法
     */
    private void displayView(boolean fromOnNewIntent) {
        if (!fromOnNewIntent) {
            Bundle bundle = getArguments();
            userID = bundle.getString(Constants.USER_ID);
            chatName = bundle.getString("nick_name");
            chatType = bundle.getString("chatType");
            tigaseID = bundle.getString("tigaseID");
        }
        LogUtil.i(TAG, "传递过来消息的参数：userID=" + userID + ",chatType=" + chatType + ",tigaseID=" + tigaseID);

        // Must run before initMsg, which reads cp, atPostion and unreadCount set here.
        setChatPeopleInfo(userID, chatType);// 修改对话的人
        if ("chat".equals(chatType)) {
            ibGRoupInfo.setImageResource(R.drawable.news_icon_friend);
        } else if ("groupchat".equals(chatType)) {
            ibGRoupInfo.setImageResource(R.drawable.news_icon_community);
        } else if ("nearchat".equals(chatType)) {
            ibGRoupInfo.setImageResource(R.drawable.new_icon_more);
        }
    }

    /**
     * 初始化固定数量的消息
     */
    private void initMsg(String userID, String chatType) {
        int i = 20;
        MessageChatDB db = this.db;
        if (atPostion > 20) {
            i = atPostion;
        } else if (unreadCount > 20) {
            i = unreadCount;
        } else {
            i = 20;
        }
        final List<ChatMsg> data = db.queryByLimitCount(userID, chatType, 0, i);
        if (data != null && data.size() > 0) {
            list.clear();
            list.addAll(data);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                // The mentioning message lies atPostion rows from the end: with 30 rows and
                // atPostion 3 the name comes from index 27.
                if (atPostion > 0 && atPostion <= list.size()) {
                    if (list.get(list.size() - atPostion) != null) {
                        tvAt.setText(list.get(list.size() - atPostion).getmUserName() + "@了你");
                    }
                }
            }
        } else {
            // An empty query after an earlier conversation clears the leftover rows so none remain
            // on screen.
            if (data.size() == 0 && list.size() > 0) {
                list.clear();
                adapter.notifyDataSetChanged();
            }
        }

        if (chatType.equals("groupchat")) {
            groupData = GroupDB.getInstance().getGroupData(userID);
        }
        // Because of the header, adapter count n is the list position of the last message; with 20
        // messages, setSelection(20) shows the newest one.
        listView.setSelection(adapter.getCount());

        if (firstEnter) {
            firstEnter = false;
        }
    }

    @Override
    public void onError() {

    }

    @Override
    public void showToast(String toast) {
        ToastUtil.showShort(mActivity, toast);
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

    // 将@的ID按格式拼接
    private String getAtString() {
        String aiTa = "";
        if (atString.contains("all")) {
            aiTa = "all";
        } else if (atString.size() > 0) {
            aiTa = "";
            for (int i = 0; i < atString.size(); i++) {
                if (i == 0) {
                    aiTa = atString.get(i);
                } else {
                    aiTa = aiTa + "," + atString.get(i);
                }
            }
        }
        return aiTa;
    }

    /**
     * 设置聊天好友,显示好友信息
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
            LogUtil.d(TAG, "聊天界面：ChatPeopleDB中未查询到数据");
        }
        if (!"groupchat".equals(type)) {
        }
        // atPostion has already been copied, so setting the stored count to -1 and saving keeps
        // this @ state from being shown again on the next entry.
        cp.setAtCount(-1);
        dbPeople.saveOrUpdateSingleInstance(cp, new OnDBResultListener() {
            @Override
            public void onDbResult(Object result) {

            }
        });
    }

    /**
     * 获取录音权限
     */
    private boolean getRecordPerssion() {
        boolean flag = false;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
            if (ContextCompat.checkSelfPermission(mActivity, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, permissions, PERMISSION_REQUEST_RECORD);
            } else {
                flag = true;
            }
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 滚动ListView到底部
     **/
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

    /**
     * One handler bound by ButterKnife to all eight clickable views; it branches on the view ID.
     */
    @OnClick({R.id.activity_message_group_info, R.id.activity_message_currentbottom_unread_count, R.id.activity_message_at, R.id.activity_message_unread_newmessage, R.id.activity_message_chat_voice, R.id.activity_message_chat_face,
            R.id.activity_message_chat_file, R.id.activity_message_chat_send})
    public void OnClickView(View v) {
        switch (v.getId()) {
            case R.id.activity_message_group_info:// 群设置
                hideSoftInput();
                if ("chat".equals(chatType)) {
                    PersonalSettingActivity.enterMessagePersionSettingActivity(mActivity, userID);
                } else if ("groupchat".equals(chatType)) {
                    ChatRoomMemberActivity.enterChatRoomMemberActivity(mActivity, tigaseID, groupData.getGroupType() == 0);
                } else if ("nearchat".equals(chatType)) {
                    // The popup and its click handler are built once; the handler only dismisses
                    // the popup after MatchesManagerClick runs.
                    if (mWindow == null) {
                        mWindow = new NearMorePopupWindow(mActivity);
                        mWindow.setOnItemClickListener(new MatchesManagerClick(mActivity, userID, chatName, new MatchesManagerClick.IsItemClickListener() {

                            @Override
                            public void onClick() {
                                mWindow.dismiss();
                            }
                        }));
                    }
                    mWindow.showPopupWindow(ibGRoupInfo);
                }
                break;
            case R.id.activity_message_currentbottom_unread_count:// 滚动到最底部
                listView.smoothScrollToPosition(adapter.getCount());
                tvBtUnreadCount.setVisibility(View.GONE);
                currentBtUnreadCount = 0;
                break;
            case R.id.activity_message_at:// @我
                // Jumps to the mentioning message counted from the end, e.g. count 40 and
                // atPostion 3 go to position 37, then drops the @ state.
                listView.smoothScrollToPosition(adapter.getCount() - atPostion);
                atPostion = 0;
                tvAt.setVisibility(View.GONE);
                break;
            case R.id.activity_message_unread_newmessage:// 未读消息
                // unreadCount is left as is; only the banner is hidden.
                listView.smoothScrollToPosition(adapter.getCount() - unreadCount);
                tvUnreadMsg.setVisibility(View.GONE);
                break;
            case R.id.activity_message_chat_voice:// 语音按钮
                // Equality means the tag still holds the text-mode value, so the tap switches to
                // voice; otherwise it switches back to text.
                if (isInputText == (Boolean) ibVoiceKeyBoard.getTag()) {
                    changeToVoiceInput();
                } else {
                    changeToTextInput();
                }
                break;
            case R.id.activity_message_chat_face:// 表情按钮
                // Opening faces also forces text mode so the EditText that receives emoji is
                // visible.
                showFace();
                changeToTextInput();
                break;
            case R.id.activity_message_chat_file:// 更多按钮
                showFile();
                break;
            case R.id.activity_message_chat_send:
                sendMessage();
                break;
        }
    }

    /***
     * 表情界面显示或隐藏
     */
    private void showFace() {
        if (isFaceShow) {
            dismissBottomView();
            ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    hideSpace();
                }
            }, 100);

            isFaceShow = false;
        } else {
            showSpace();
            View view = ((ActivityHomeActivity) mActivity).getScrollView();
            ((ActionScrollView) view).setInterputScroll(false);
            view.scrollTo(0, view.getMeasuredHeight());
            ((ActionScrollView) view).setInterputScroll(true);
            if (isFileShow) {
                showBottomView(false);
                lockContentHeight();
                addBottomView(0);
                isFaceShow = true;
                isFileShow = false;
                unlockContentHeightDelayed();
            } else if (isInputShow) {
                lockContentHeight();
                // From the keyboard the keyboard is hidden before the panel takes its height.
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
        }

        scrollListViewToBottom();
    }

    /***
     * 更多界面显示或隐藏
     */
    private void showFile() {
        if (isFileShow) {
            dismissBottomView();
            ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    hideSpace();
                }
            }, 100);

            isFileShow = false;
        } else {
            showSpace();
            if (isFaceShow) {
                showBottomView(true);
                lockContentHeight();
                addBottomView(1);
                isFaceShow = false;
                isFileShow = true;
                unlockContentHeightDelayed();
            } else if (isInputShow) {
                lockContentHeight();
                showBottomView(false);
                hideSoftInput();
                addBottomView(1);
                isFileShow = true;
                // 等软键盘收起后再设置底部布局高度
                ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showBottomView(true);
                    }
                }, 200);
            } else {
                showBottomView(true);
                addBottomView(1);
                isFileShow = true;
            }
        }

        scrollListViewToBottom();
    }

    /**
     * Dispatches FileFragment results: an image path goes to sendImg and closes the panel if open,
     * a position Intent supplies "location", "address" and "img_path" extras, and a video path
     * goes to sendVideo; other codes are ignored.
     */
    FileFragment.OnFileFragmentResultListener fileResultListener = new FileFragment.OnFileFragmentResultListener() {

        @Override
        public void fileFragmentResult(int resultCode, Object data) {
            switch (resultCode) {
                case FileFragment.CHOOSE_SYSTEM_PICTURE:
                    LogUtil.i(TAG, "发送图片，图片地址：path=" + data);
                    // data 为图片的地址
                    mvpPresenter.sendImg((String) data, cp);
                    if (isFileShow) {
                        hideSpace();
                        dismissBottomView();
                    }
                    break;
                case FileFragment.SEND_POSITION:
                    if (data != null) {
                        Intent intent = (Intent) data;
                        String loc = intent.getStringExtra("location");
                        String address = intent.getStringExtra("address");
                        String imgPath = intent.getStringExtra("img_path");
                        mvpPresenter.sendPosition(loc, address, imgPath, cp);
                    }
                    break;
                case FileFragment.SEND_VIDEO:
                    // data 为视频的地址
                    mvpPresenter.sendVideo((String) data, cp);
                    break;
                default:
                    break;
            }
        }
    };

    // 切换到至文字输入状态
    private void changeToTextInput() {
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

    // 切换至语音输入状态
    private void changeToVoiceInput() {
        ibVoiceKeyBoard.setImageResource(R.drawable.message_chat_keyboard_selector);
        ibVoiceKeyBoard.setTag(!isInputText);
        btSend.setVisibility(View.GONE);
        ibFile.setVisibility(View.VISIBLE);
        atString.clear();
        etMsg.setVisibility(View.GONE);
        mRecord.setVisibility(View.VISIBLE);
        if (isFaceShow || isFileShow) {
            dismissBottomView();
        } else if (isInputShow) {
            hideSoftInput();
        }
    }

    /**
     * 每次加载20条聊天消息
     *
     * @param number 已加载的消息数量
     */
    private void loadMoreMsgFromDB(int number) {
        List<ChatMsg> data = db.queryByLimitCount(userID, chatType, number, 20);
        LogUtil.d(TAG, "查询到的数据数量：size=" + data.size());
        list.addAll(data);
        LogUtil.d(TAG, "聊天数据总数量：size=" + list.size());
        Collections.sort(list, new Comparator<ChatMsg>() {
            @Override
            public int compare(ChatMsg lhs, ChatMsg rhs) {
                return (lhs.getTime() >= rhs.getTime()) ? 1 : -1;
            }
        });
        adapter.notifyDataSetChanged();
        listView.setSelection(data.size());
    }

    /**
     * 添加一条新的聊天消息
     *
     * @param msg
     */
    private void addOneMsg(ChatMsg msg) {
        list.add(msg);
        adapter.notifyDataSetChanged();
        // 显示底部加一条新的消息
        if (listView.getLastVisiblePosition() == adapter.getCount() - 1) {
            listView.setSelection(adapter.getCount());
        } else {
            // 显示滚动到最底部的未读信息
            currentBtUnreadCount++;
            tvBtUnreadCount.setText(currentBtUnreadCount + "条新消息");
            tvBtUnreadCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示软键盘
     */
    private void showSoftInput() {
        showSpace();
        showBottomView(false);
        if (isFaceShow || isFileShow) {
            lockContentHeight();
        }
        LogUtil.e(TAG, "显示输入法");
        inputManager.showSoftInput(etMsg, 2);
        isInputShow = true;
        dismissBottomView();
        etMsg.postDelayed(new Runnable() {
            @Override
            public void run() {
                unlockContentHeightDelayed();
            }
        }, 200L);
    }

    /**
     * Sends the recording's local path and duration in seconds or whatever unit AudioRecordButton
     * reports; the button asks getRecordPerssion before recording.
     */
    AudioRecordButton.RecordCompleteListener recordCompleteListener = new AudioRecordButton.RecordCompleteListener() {

        @Override
        public void recordComplete(final File file, final String fileLocalPath, final int recordTime) {
            // Passes cp so the presenter knows the conversation target.
            mvpPresenter.sendVoice(fileLocalPath, recordTime, cp);
        }

        @Override
        public boolean getRecordPerssion() {
            return ChatFragment.this.getRecordPerssion();
        }
    };

    /**
     * Shrinks the spacer first, then hides the keyboard and clears isInputShow.
     */
    private void hideSoftInput() {
        hideSpace();
        // 隐藏软键盘
        inputManager.hideSoftInputFromWindow(etMsg.getWindowToken(), 0);
        isInputShow = false;
    }

    /**
     * Spacer height is the saved keyboard height, 600 when none was stored, plus 40dp converted to
     * pixels; the list is then moved to its newest row.
     */
    private void showSpace() {
        ViewGroup.LayoutParams params = vSpace.getLayoutParams();
        int dp2px = DensityUtil.dp2px(mActivity, 40);
        params.height = (Integer) sp.get(mActivity.getApplicationContext(), "SoftInputHeight", 600) + dp2px;
        vSpace.setLayoutParams(params);
        scrollListViewToBottom();
    }

    private void hideSpace() {
        ViewGroup.LayoutParams params = vSpace.getLayoutParams();
        params.height = DensityUtil.dp2px(mActivity, 40);
        vSpace.setLayoutParams(params);
    }

    // 设置底部布局的高度为默认高度
    private void showBottomView(boolean gone) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        defaultHeight = (Integer) sp.get(mActivity.getApplicationContext(), "SoftInputHeight", 600);
        params.height = defaultHeight;
        bottomLayout.requestLayout();
        LogUtil.i(TAG, "底部布局高度：height=" + defaultHeight);
    }

    // 设置底部消失
    private void dismissBottomView() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
        params.height = 0;
        bottomLayout.requestLayout();
        LogUtil.i(TAG, "底部界面消失" + params.height);
        isFaceShow = false;
        isFileShow = false;
    }

    private void lockContentHeight() {
    }

    private void unlockContentHeightDelayed() {
    }

    /***
     * 添加底部界面
     *
     * @param fragmentIndex
     */
    private void addBottomView(int fragmentIndex) {
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
        if (!listFragment.get(fragmentIndex).isAdded()) {
            transaction.add(R.id.activity_message_chat_bottom_layout, listFragment.get(fragmentIndex));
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
        // commit schedules the transaction and does not apply it immediately.
        transaction.commit();

    }

    /***
     * 向后台发送一条消息
     */
    private void sendMessage() {
        String content = etMsg.getText().toString();
        if (!TextUtils.isEmpty(content.trim())) {
            isDeleting = true;
            etMsg.setText("");
            mvpPresenter.sendText(content, cp);
        } else {
            ToastUtil.showShort(mActivity, "您不能发送空消息");
        }
    }

    /**
     * Maps each mention's start index in the draft to its end index, used by deleteAiTa.
     */
    HashMap<Integer, Integer> hashMap = new HashMap<Integer, Integer>();
    /**
     * Whether the last edit removed characters, set in onTextChanged and read in deleteAiTa.
     */
    boolean isDelete;
    /**
     * Set before a programmatic deletion so the watcher call it triggers only resets the flag.
     */
    boolean isDeleting;

    TextWatcher textChange = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 群聊时有权限@部分人
            if (chatType.equals("groupchat")) {
                // In group chats, growing the text so it ends in "@" opens the member picker; its
                // choice returns through onActivityResult with AITA_PEOPLE.
                if (s.toString().endsWith("@") && count > before) {
                    // 对于群聊@的人的处理
                    Intent intent = new Intent(mActivity, ChatRoomAtMembersActivity.class);
                    intent.putExtra("chat_room", false);
                    intent.putExtra("id_group", userID);
                    startActivityForResult(intent, AITA_PEOPLE);
                }
            }
            // The expression evaluates to count < before, true when this edit removed characters.
            isDelete = true ? count < before : false;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A non-empty draft swaps the file button for the send button; an empty one shows the
            // file button again.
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
     * When text is added with the caret inside a mention span, the span is forgotten and becomes
     * plain text. When text is removed inside a span, the whole start..end range is deleted and
     * forgotten. Returning right after hashMap.remove keeps the key-set iterator from being
     * advanced after the map changed.
     */
    private void deleteAiTa(Editable s) {
        // 删除@功能
        if (!isDelete) {
            int index = etMsg.getSelectionStart();
            Set<Integer> ite = hashMap.keySet();
            for (Iterator<Integer> it = ite.iterator(); it.hasNext(); ) {
                Integer star = it.next();
                Integer end = hashMap.get(star);
                if (index >= star && index <= end) {
                    hashMap.remove(star);
                    return;
                }
            }
        } else {
            if (!isDeleting) {
                int index = etMsg.getSelectionStart();
                Set<Integer> ite = hashMap.keySet();
                for (Iterator<Integer> it = ite.iterator(); it.hasNext(); ) {
                    Integer star = it.next();
                    Integer end = hashMap.get(star);
                    if (index >= star && index <= end) {
                        isDeleting = true;
                        // This delete fires the watcher again; isDeleting set just above sends
                        // that nested call to the reset branch.
                        etMsg.getText().delete(star, end);
                        hashMap.remove(star);
                        return;
                    }
                }
            } else {
                isDeleting = false;
            }
        }

        // An empty draft drops every span.
        if (s == null || s.length() == 0) {
            hashMap.clear();
        }
    }

    FaceFragment.OnFaceSendClickListener faceSendListener = new FaceFragment.OnFaceSendClickListener() {

        @Override
        public void OnFaceSendListener() {
            sendMessage();
        }
    };

    KeyBoardLayout.OnResizeListener resizeListener = new KeyBoardLayout.OnResizeListener() {

        @Override
        public void onResize(int w, int h, int oldw, int old) {
        }
    };

    /**
     * Every branch returns false, so the touched view still handles the event normally.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Pressing the EditText while the keyboard is hidden first scrolls the home scroll
            // view to its end so the chat input is in view.
            if (event.getAction() == MotionEvent.ACTION_DOWN && v.getId() == R.id.activity_message_chat_et && !isInputShow) {
                // 按下输入框时先把外层滚动到底部
                View view = ((ActivityHomeActivity) mActivity).getScrollView();
                ((ActionScrollView) view).setInterputScroll(false);
                view.scrollTo(0, view.getMeasuredHeight());
                LogUtil.d(TAG, "MotionEvent.ACTION_DOWN && v.getId() == R.id.activity_message_chat_et");
                ((ActionScrollView) view).setInterputScroll(true);
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    switch (v.getId()) {
                        // Releasing on the list hides the keyboard, asks the home activity to
                        // rearrange its bottom layout 200 ms later, closes any panel, and calls
                        // setScrollViewInter when there are no messages.
                        case R.id.activity_message_chat_listView:
                            LogUtil.d(TAG, "MotionEvent.ACTION_UP && v.getId() == R.id.activity_message_chat_listView");
                            if (isInputShow) {
                                LogUtil.d(TAG, "MotionEvent.ACTION_UP && v.getId() == R.id.activity_message_chat_listView2");
                                hideSoftInput();
                                hideSpace();
                                etMsg.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        homeActivity.setChatBootomLayout();
                                    }
                                }, 200L);
                            }
                            if (isFaceShow || isFileShow) {
                                dismissBottomView();
                                hideSpace();
                                isFaceShow = false;
                                isFileShow = false;
                            }
                            if (list.size() == 0) {
                                ((ActivityHomeActivity) mActivity).setScrollViewInter();
                            }
                            break;
                        case R.id.activity_message_chat_et:
                            // The keyboard opens on release, not on press, and only when not
                            // already shown.
                            if (!isInputShow) {
                                showSoftInput();
                            }
                            return false;
                        default:
                            break;
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN && v.getId() == R.id.test_scrollview && isInputShow) {
                    hideSpace();
                    hideSoftInput();
                    LogUtil.d(TAG, "MotionEvent.ACTION_DOWN && v.getId() == R.id.test_scrollview");
                }
                // After 320 ms the home activity rearranges its bottom layout only if the keyboard
                // has stayed hidden.
                if (event.getAction() == MotionEvent.ACTION_UP && v.getId() == R.id.test_scrollview && isInputShow) {
                    hideSpace();
                    hideSoftInput();
                    ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isInputShow) {
                                homeActivity.setChatBootomLayout();
                            }
                        }
                    }, 320L);
                    LogUtil.d(TAG, "MotionEvent.ACTION_UP && v.getId() == R.id.test_scrollview");
                }
            }
            return false;
        }
    };

    /**
     * Acts only when scrolling stops and the list has messages, which also keeps list.get(0) below
     * from failing on an empty list.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                if (list.size() == 0)
                    return;
                int position = listView.getFirstVisiblePosition();
                int lastpostion = listView.getLastVisiblePosition();
                // Position 0 is the header, so seeing it means the oldest loaded message is at the
                // top; more rows in the DB than loaded triggers the next page.
                if (position == 0) {
                    int count = db.queryAllCountByChatID(list.get(0).getUserID(), list.get(0).getChatType());
                    if (adapter.getCount() < count) {
                        progressBar.setVisibility(View.VISIBLE);
                        loadMoreMsgFromDB(adapter.getCount());
                    } else {
                        progressBar.setVisibility(View.GONE);
                        ((ActivityHomeActivity) mActivity).setScrollViewInter();
                    }
                } else if (lastpostion == adapter.getCount()) {
                    tvBtUnreadCount.setVisibility(View.GONE);
                    currentBtUnreadCount = 0;
                }
                if (atPostion > 0) {
                    // The @ banner hides once the first visible position is below count -
                    // atPostion + 2; e.g. count 40 and atPostion 3 hide it when position is under
                    // 39.
                    if (adapter.getCount() - atPostion + 2 > position) {
                        tvAt.setVisibility(View.GONE);
                        atPostion = 0;
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e(TAG, "聊天界面：onResumeMethod()");
        // 重置未读信息
        dbPeople.resetUnreadCount(userID, chatType);
        setNotication();
        if (firstEnter) { // 如果是第一次进入，就不再回到最底部，也不处理@消息
            firstEnter = false;
        } else {
            adapter.notifyDataSetChanged();
            if (listView.getLastVisiblePosition() == adapter.getCount() - 1) {
                listView.setSelection(adapter.getCount());
            }
        }
    }

    /**
     * Cancels the XmppConstants.NOTIFY_ID notification and sets static XmppService fields to this
     * chat; currentChater is reset to "" in onDestroyView.
     */
    private void setNotication() {
        NotificationManager nm = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(XmppConstants.NOTIFY_ID);
        XmppService.isAPPRunning = true;
        XmppService.isChatActivityShow = true;
        XmppService.currentChater = userID;
    }

    @Override
    public void onPause() {
        if (isInputShow) {
            hideSoftInput();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        LogUtil.e(TAG, "聊天界面：onDestroyView()");
        super.onDestroyView();
        AudioPlayer.getInstance(mActivity).stopPlayer();
        hashMap.clear();
        // 清空聊天对话的标志
        XmppService.currentChater = "";
        EventBusUtils.unregister(this);
        //注销广播接收器
        mActivity.unregisterReceiver(msgReceiver);
        // 清空保存每个item位置和ID的集合数据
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(TAG, "聊天界面返回数据：requestCode=" + requestCode + "，resultCode=" + resultCode);
        switch (requestCode) {
            case AITA_PEOPLE:// 返回@好友
                if (data == null) {
                    break;
                }
                String name = data.getStringExtra("name");
                if (!TextUtils.isEmpty(name)) {
                    name = name + " ";
                    String userId = data.getStringExtra("userId");
                    atString.add(userId);
                    int start = etMsg.getText().toString().length() - 1;
                    int end = start + name.length();
                    etMsg.append(name);
                    hashMap.put(start, end);
                }
                break;
            default:
                break;
        }
    }

    /**
     * EventBus delivers events to this method name on the main thread; clearing empties the list,
     * and rename and remark events update chatName and cp.
     */
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getCode()) {
            case EventBusUtils.EventCode.MESSAGE_CLEAR_CHAT_MESSAGE:// 清空该聊天记录
                list.clear();
                adapter.notifyDataSetChanged();
                break;
            case EventBusUtils.EventCode.NOTIFY_REFRESH_CHAT_NAME:
                chatName = event.getData();
                cp.setChatName(chatName);
                break;
            case EventBusUtils.EventCode.NOTIFY_MESSAGECHAT_REMARKS:
                cp.setRemark(event.getData());
                break;
        }
    }

    /**
     * Handles the four actions registered in initView; all touch list and views and run on the
     * main thread by default.
     */
    class ReceiveChatMsgBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("newMessageReceiver".equals(action)) {// 接受新消息广播
                String userID = intent.getStringExtra(Constants.USER_ID);
                String type = intent.getStringExtra("chatType");
                String tigaseID = intent.getStringExtra("tigaseID");
                ChatMsg message = (ChatMsg) intent.getSerializableExtra("message");
                // Messages for another conversation are ignored; a missing type or user ID skips
                // the list but still lets tigaseID be updated.
                if (type != null && userID != null) {
                    if (!userID.equals(ChatFragment.this.userID)) {
                        return;
                    }
                    addOneMsg(message);
                    ChatFragment.this.userID = userID;
                    ChatFragment.this.chatType = type;
                    if (!TextUtils.isEmpty(message.getMsgId()) && message.getMsgId().equals("123")) {
                        if (!TextUtils.isEmpty(message.getUserName())) {
                            ChatFragment.this.chatName = message.getUserName();
                        }
                    }
                }
                if (tigaseID != null) {
                    ChatFragment.this.tigaseID = tigaseID;
                }
            } else if ("eyed.confirmMessageReceiver".equals(action)) {// 消息发送成功确认
                String confirmId = intent.getStringExtra("eyed.messageId");
                if (!TextUtils.isEmpty(confirmId)) {
                    // itemPositions maps a message ID to its adapter position; the child index
                    // adds 1 for the header. Example: position 5 with first visible 3 gives child
                    // 3, list position 6.
                    if (adapter != null && adapter.itemPositions.get(confirmId) != null) {
                        int position = adapter.itemPositions.get(confirmId);
                        // Confirmation sets status code 0 and hides the row's sending spinner if
                        // the row is on screen; off-screen rows pick up the status when rebound.
                        list.get(position).setSendStatus(0);
                        View view = listView.getChildAt(position - listView.getFirstVisiblePosition() + 1);
                        if (view != null) {
                            ProgressBar pb = (ProgressBar) view.findViewById(R.id.msg_sending_progressbar);
                            pb.setVisibility(View.GONE);
                        }
                    }
                }
            } else if ("eyed.message.sendfail".equals(action)) {// 消息发送失败
                String confirmId = intent.getStringExtra("eyed.messageId");
                if (!TextUtils.isEmpty(confirmId)) {
                    if (adapter != null && adapter.itemPositions.get(confirmId) != null) {
                        int position = adapter.itemPositions.get(confirmId);
                        // Failure sets status code 2 and shows the row's alert in place of the
                        // spinner.
                        list.get(position).setSendStatus(2);
                        View view = listView.getChildAt(position - listView.getFirstVisiblePosition() + 1);
                        if (view != null) {
                            TextView tvAlert = (TextView) view.findViewById(R.id.message_chat_right_alert);
                            ProgressBar pb = (ProgressBar) view.findViewById(R.id.msg_sending_progressbar);
                            tvAlert.setVisibility(View.VISIBLE);
                            pb.setVisibility(View.GONE);
                        }
                    }
                }
            } else if ("eyed.message.withdraw".equals(action)) {// 消息撤回
                String msgId = intent.getStringExtra("eyed.messageId");
                String body = intent.getStringExtra("eyed.body");
                // A withdrawal needs both an ID and replacement text; the row's type becomes
                // "withdraw" and its text the broadcast body.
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

    /****************************
     * 以下方法主要用于处理 ActivityHomeActivity
     ********************************************/
    public View getBootomLayout() {
        return chatLayout;
    }

    /**
     * Forwards the current chat record to the presenter.
     */
    public void joinActivitySuccess() {
        mvpPresenter.joinActivitySucess(cp);
    }

    public int getListSize() {
        return list.size();
    }

    //长按监听
    MessageChatAdapter.OnMessageLongClickListener msgLongClickListener = new MessageChatAdapter.OnMessageLongClickListener() {
        @Override
        public void longClick(View view, final int position) {
            if (mPopupWindow == null) {
                mPopupWindow = new MessageLongClickPopupWindow(mActivity);
            }
            mPopupWindow.setItemViewByMsg(list.get(position));
            mPopupWindow.setOnItemClickListener(new MessageLongClickPopupWindow.OnItemClickListener() {

                @Override
                public void itemClick(View v) {
                    switch (v.getId()) {
                        case R.id.delete:// 删除
                            // Deletes by message ID from the DB first, then from the list.
                            MessageChatDB.getInstance().deleteMsgByMsgId(list.get(position).getMsgId());
                            list.remove(position);
                            adapter.notifyDataSetChanged();
                            ToastUtil.showShort(mActivity, "删除成功");
                            mPopupWindow.dismiss();
                            break;
                        case R.id.copy:// 复制
                            ToastUtil.showShort(mActivity, "复制成功");
                            StringUtils.copy(list.get(position).getMessage(), mActivity);
                            mPopupWindow.dismiss();
                            break;
                        case R.id.send:// 发送
                            SendFriendsActivity.enterMessageSearchActivity(mActivity, list.get(position));
                            mPopupWindow.dismiss();
                            break;
                        case R.id.withdraw:// 撤回
                            // StringUtils.ifCanWithDraw decides from the message time; when
                            // refused the popup closes without changes.
                            boolean ifCanWithDraw = StringUtils.ifCanWithDraw(list.get(position).getTime());
                            if (!ifCanWithDraw) {
                                ToastUtil.showShort(mActivity, "超过2分钟的消息无法撤回!");
                                mPopupWindow.dismiss();
                                break;
                            }
                            list.get(position).setMsgType("withdraw");
                            list.get(position).setMessage("我撤回了一条消息");
                            // Updates the local row, sends the withdrawal over XMPP with the chat
                            // type and tigaseID, then records the same text in the DB.
                            config.sendMessageWithDraw(list.get(position).getMsgId(), list.get(position).getChatType(), tigaseID);
                            MessageChatDB.getInstance().messageWithDraw(list.get(position).getMsgId(), "我撤回了一条消息");
                            adapter.notifyDataSetChanged();
                            ToastUtil.showShort(mActivity, "撤回成功");
                            mPopupWindow.dismiss();
                            break;
                        case R.id.more:// 更多
                            ToastUtil.showShort(mActivity, "更多");
                            mPopupWindow.dismiss();
                            break;
                    }
                }
            });

            mPopupWindow.showPopupWindow(mActivity, view);

        }

        @Override
        public void headLongClick(int position) {
            ChatMsg cm = list.get(position);
            atString.add(cm.getmUserID());
            String name = "@" + cm.getmUserName() + " ";
            int start = etMsg.getText().toString().length();
            int end = start + name.length() - 1;
            etMsg.append(name);
            hashMap.put(start, end);
        }
    };

    //消息发送失败监听
    MessageChatAdapter.onMessageSendFailedListener msgSendFailedListener = new MessageChatAdapter.onMessageSendFailedListener() {
        @Override
        public void onSendFailed(View statusView, View progressView, ChatMsg msg, int position) {
            if (msg != null && msg.getMsgType().equals("text")) {
                mvpPresenter.sendMessageToTigase(msg.getTime(), msg.getMessage(), msg.getParams(), msg.getMsgType(), cp);
                statusView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
            }
        }
    };

}
