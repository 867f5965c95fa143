/*
 * Shows the settings page for one chat room: a member grid, switches for do-not-disturb, pinning
 * and join permission, and actions to rename the room, set my nickname, clear history, transfer
 * ownership or leave. The room id, creator flag and room type come from Intent extras, and the
 * code branches on three types: "groupchat", "circlechat" and "activitychat". onCreateMethod reads
 * the extras, initView binds the local GroupData and ChatPeople rows to the views, and initText
 * builds the grid adapter over mList. requestMembers then fills mList from the server. Each edit
 * or exit first succeeds on the server, then updates the local databases and the XMPP service, and
 * posts an EventBus UpdateEvent so other screens refresh.
 */
package com.lannotor.eyed.home.message.activity.room;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.DialogUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.AutoHeightGridView;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.EditIntroduceDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.message.activity.DeleteRoomMembersActivity;
import com.lannotor.eyed.home.message.activity.InviteGroupActivity;
import com.lannotor.eyed.home.message.adapter.ChatMemberGridAdapter;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.GroupDB;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.entity.GroupData;
import com.lannotor.eyed.home.message.entity.GroupMembersData;
import com.lannotor.eyed.home.message.service.XmppGroupService;
import com.lannotor.eyed.home.message.utils.httputils.HttpGroupUtils;
import com.lannotor.eyed.version3.view.campaign.entity.RoomMemberData;
import com.lannotor.eyed.version3.view.campaign.utils.HttpCampaignUtils;
import com.lannotor.eyed.version3.view.find.utils.HttpFindUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChatRoomMemberActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Overload for callers that have no room type; it passes "groupchat", so the group URL and
     * labels are used.
     */
    public static void enterChatRoomMemberActivity(Context context, String roomId, boolean create) {
        enterChatRoomMemberActivity(context, roomId, "groupchat", create);
    }

    /**
     * The three extra keys set here are the ones onCreateMethod reads back, so a key changed in
     * one place must change in the other. The room type decides which endpoints, labels and
     * nickname fields the screen uses.
     */
    public static void enterChatRoomMemberActivity(Context context, String roomId, String roomType, boolean create) {
        Intent intent = new Intent(context, ChatRoomMemberActivity.class);
        intent.putExtra("id_group", roomId);
        intent.putExtra(CREATER, create);
        intent.putExtra(ROOM_TYPE, roomType);
        context.startActivity(intent);
    }

    /**
     * Intent extra key for the creator flag. It is public so that callers and this class share one
     * key.
     */
    public final static String CREATER = "creater";
    /**
     * Exit names passed to exitSuccess, which compares them case-insensitively. The two DELETE_
     * names keep the local chat data; any other name deletes it.
     */
    public static String DELETE_GROUP = "delete_group";//删除组
    public static String LEAVE_GROUP = "leave_group";//离开组
    public static String DELETE_CIRCLE = "delete_circle";//删除圈子
    public static String LEAVE_CIRCLE = "leave_circle";//离开圈子
    public static String LEAVE_ACTIVITY = "leave_activity";//离开活动

    private CommonToolBar mToolBar;
    private AutoHeightGridView mGridView;
    /**
     * Shared with ChatMemberGridAdapter by reference. requestMembers clears and refills this same
     * list object instead of replacing it, so the grid sees the new rows after
     * notifyDataSetChanged. It is created only when a local GroupData exists.
     */
    private ArrayList<GroupMembersData> mList;
    private ChatMemberGridAdapter mAdapter;
    private TextView mLookAll;
    private CheckBox mTopCheckBox;
    private CheckBox mQueitCheckBox;
    private CheckBox cbAutoJoin;
    private TextView mClearNote;
    private TextView mManageBtn;
    private GroupData mGroupData;//我的组
    /**
     * Read once from the Intent. It is set to false only when an ownership-transfer event arrives.
     */
    private boolean mCreater;//我是否为组的拥有者
    private String mRoomId;
    /**
     * Room name trimmed to at most 10 characters plus "..." by setTitleBarTitle. It stays null
     * until a member load succeeds, and until then the circle and activity invite paths in
     * setListener do nothing.
     */
    private String mGName;
    private TextView mMyName;
    private TextView mMyNameInfo;
    private TextView tvTransfar;
    private TextView tvRoName;
    private TextView tvRoomName;
    /**
     * Kept in a field because the HTTP callbacks and changeNameSuccess dismiss it later, and
     * onDestroyMethod closes it if it is still showing.
     */
    private EditIntroduceDialog mChangeNameDialog;
    private EditIntroduceDialog mChangeRemarkDialog;
    /**
     * Intent extra key for the room type string compared throughout this class.
     */
    public final static String ROOM_TYPE = "mRoomType";
    private String mRoomType;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle savedInstanceState) {
        // The extras must be read before initView because initView queries the databases by
        // mRoomId and mRoomType. initView must run before setListener, which needs the adapter
        // that initText creates. requestMembers runs last and fills the list the adapter shows.
        setContentView(R.layout.activity_member_room_chat);
        StatusBarUtil.setStatusTextColor(true, this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        // Registration lets onEventMainThread receive finish and refresh events. onDestroyMethod
        // undoes it.
        EventBusUtils.register(this);
        mRoomId = getIntent().getStringExtra("id_group");
        mCreater = getIntent().getBooleanExtra(CREATER, false);
        mRoomType = getIntent().getStringExtra(ROOM_TYPE);
        initView();
        setListener();
        requestMembers();
    }


    /**
     * 初始化界面
     */
    private void initView() {

        // Local group record for this room. When it is null, initView binds the views and returns
        // at the check below, and mList and mAdapter stay null.
        mGroupData = GroupDB.getInstance().getGroupData(mRoomId);
        tvRoomName = (TextView) findViewById(R.id.chat_room_name);
        tvRoName = (TextView) findViewById(R.id.id_chat_name);
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mGridView = (AutoHeightGridView) findViewById(R.id.ry);
        mLookAll = (TextView) findViewById(R.id.look_all);
        mTopCheckBox = (CheckBox) findViewById(R.id.top_checkbox);
        mQueitCheckBox = (CheckBox) findViewById(R.id.quiet_checkbox);
        cbAutoJoin = (CheckBox) findViewById(R.id.auto_join_checkbox);
        mClearNote = (TextView) findViewById(R.id.clear_note);
        mManageBtn = (TextView) findViewById(R.id.complete_btn);
        mMyNameInfo = (TextView) findViewById(R.id.my_name_info);
        mMyName = (TextView) findViewById(R.id.my_name);
        // This listener is registered before the null check, so the nickname row responds even
        // when no local group record exists.
        findViewById(R.id.ll_remark).setOnClickListener(this);
        tvTransfar = (TextView) findViewById(R.id.chat_transfer);
        LinearLayout llName = (LinearLayout) findViewById(R.id.ll_name);
        tvTransfar.setOnClickListener(this);
        // With no local group, the checkboxes, room name text and adapter are left unset.
        if (mGroupData == null) return;
        // An empty remark keeps the layout's default text in the nickname field.
        if (!TextUtils.isEmpty(mGroupData.getRemarks()))
            mMyName.setText(mGroupData.getRemarks());
        // Created before initText so the adapter is built around this same list instance.
        mList = new ArrayList<>();

        // The saved state is applied before the listener is attached, so restoring it does not
        // write back to ChatPeopleDB.
        mQueitCheckBox.setChecked(getNodisturb(mRoomId));
        mQueitCheckBox.setOnCheckedChangeListener(getNodistubListener());
        // Conversation row for this room and type. If it is missing, initView returns here, so the
        // pin switch, the permission switch and initText are skipped, and the grid gets no
        // adapter.
        ChatPeople chatPeople = ChatPeopleDB.getInstance().queryByUserID(mRoomId, mRoomType);
        if (chatPeople == null) return;
        // Pinned means a non-zero stick value in the row. The listener is attached afterwards for
        // the same reason as the quiet switch.
        mTopCheckBox.setChecked(getToTop(chatPeople));
        mTopCheckBox.setOnCheckedChangeListener(getTopCheckListener());
        // cbAutoJoin shows the room's permission as the server keeps it, and its listener is
        // attached only once that answer is in, so restoring the state sends no change.
        HttpGroupUtils.httpGetChatRoomInfo(mRoomId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Example: a response of {"permisson":"0"} checks the box, meaning joining is
                    // forbidden. "1", or a missing key (optString gives ""), leaves it unchecked.
                    // The key spelling must match the server's field name exactly.
                    cbAutoJoin.setChecked("0".equals(new JSONObject(result).optString("permisson")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinished() {
                cbAutoJoin.setOnCheckedChangeListener(getListener());
            }
        });
        // 0 禁止加入
        initText();
        // Only the room creator gets the rename action on the name row.
        if (mCreater) llName.setOnClickListener(this);
    }

    @NonNull
    private CompoundButton.OnCheckedChangeListener getNodistubListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //不接受通知
                ChatPeopleDB.getInstance().updateChatPepoleNoDisturb(mRoomId, isChecked);
            }
        };
    }

    @NonNull
    private CompoundButton.OnCheckedChangeListener getTopCheckListener () {
        // Pinning stores the current time as the stick value and unpinning stores 0. getToTop
        // reads any non-zero value as pinned, so a pin made at time T gives stick = T.
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //置顶
                    ChatPeopleDB.getInstance().updateMessageStick(mRoomId, mRoomType, System.currentTimeMillis());
                } else {
                    ChatPeopleDB.getInstance().updateMessageStick(mRoomId, mRoomType, 0);
                }
            }
        };
    }

    /**
     * Maps the switch to the server's permission code: checked gives 0 (forbid joining) and
     * unchecked gives 1. This is the same encoding initView reads back from "permisson".
     */
    private CompoundButton.OnCheckedChangeListener getListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //不允许其他人进群
                    setRoomPermission(0);
                } else {
                    setRoomPermission(1);
                }
            }
        };
    }

    /**
     * Sets the labels and button visibility per room type. An unknown type keeps the layout
     * defaults, but the adapter below is still created.
     */
    private void initText() {
        if (mGroupData == null)return;
        tvRoomName.setText(mGroupData.getGroupName());
        if ("groupchat".equals(mRoomType)) {
            // In group chats the leave button is shown to everyone, creator included.
            mManageBtn.setVisibility(View.VISIBLE);
            // 群聊，文本显示查看全部群成员
            mLookAll.setText(R.string.chat_room_member_activity_look_all);
            tvRoName.setText(R.string.chat_room_member_activity_circle_nick);
            mMyNameInfo.setText(R.string.chat_room_member_activity_my_nicke);

            // Only the creator sees the transfer-ownership entry.
            if (mCreater) {
                tvTransfar.setVisibility(View.VISIBLE);
                tvTransfar.setText(R.string.chat_room_member_activity_transfar);
            }else tvTransfar.setVisibility(View.GONE);

        } else if("circlechat".equals(mRoomType)){
            // In circles the creator does not get the leave button; other members do.
            mManageBtn.setVisibility(mCreater ? View.GONE : View.VISIBLE);
            mLookAll.setText(R.string.chat_room_member_activity_look_all);
            tvRoName.setText(R.string.chat_room_member_activity_circle_nick);
            mMyNameInfo.setText(R.string.chat_room_member_activity_my_nicke);

            if (mCreater) {
                tvTransfar.setVisibility(View.VISIBLE);
                tvTransfar.setText(R.string.chat_room_member_activity_transfar);
            } else tvTransfar.setVisibility(View.GONE);

        } else if("activitychat".equals(mRoomType)){
            // Activity rooms never offer ownership transfer.
            tvTransfar.setVisibility(View.GONE);
            // As in circles, the activity creator does not get the leave button.
            mManageBtn.setVisibility(mCreater ? View.GONE : View.VISIBLE);
            // 活动，文本显示查看全部群成员
            mLookAll.setText(R.string.chat_room_member_activity_look_all);
            tvRoName.setText(R.string.chat_room_member_activity_activity_title);
            mMyNameInfo.setText(R.string.chat_room_member_activity_activity_my_nicke);
        }
        // The adapter receives mList itself and the creator flag, so later changes to the list
        // show up after notifyDataSetChanged.
        mAdapter = new ChatMemberGridAdapter(this, mList, mCreater);
        mGridView.setAdapter(mAdapter);
    }

    /**
     * 监听设置
     */
    private void setListener() {
        mLookAll.setOnClickListener(this);
        mClearNote.setOnClickListener(this);
        mManageBtn.setOnClickListener(this);
        // mAdapter is null when initView returned early. In that case the add and remove callbacks
        // are never set.
        if (mAdapter != null) {
            mAdapter.setMemitemOnClick(new ChatMemberGridAdapter.MemitemOnClick() {
                @Override
                public void add() {
                    //添加好友
                    if ("groupchat".equals(mRoomType)) {
                        AddRoomMembersActivity.enterCreateDiscussActivity(ChatRoomMemberActivity.this, false, mRoomId, mRoomType);
                    } else if ("circlechat".equals(mRoomType)) {
                        if (!TextUtils.isEmpty(mGName) && !TextUtils.isEmpty(mRoomId))
                            InviteGroupActivity.enterInviteGroupActivity(ChatRoomMemberActivity.this, mRoomId, mGName, null, "");
                    } else if ("activitychat".equals(mRoomType)) {
                        if (!TextUtils.isEmpty(mGName) && !TextUtils.isEmpty(mRoomId))
                            InviteGroupActivity.enterInviteGroupActivity(ChatRoomMemberActivity.this, "", mGName, null, mRoomId);
                    }


                }

                @Override
                public void remove() {
                    //删除成员
                    DeleteRoomMembersActivity.enterDeleteRoomMembersActivity(ChatRoomMemberActivity.this, mCreater, mRoomId, mRoomType);
                }
            });
        }
    }

    /**
     * @desc标题栏控件设置
     */
    private void setTitleBarTitle() {
        // Example: a name "ABCDEFGHIJKLM" (13 characters) becomes "ABCDEFGHIJ...". The trimmed
        // form is also what the invite and look-all screens receive.
        mGName = mGroupData.getGroupName();
        if (mGName.length() > 10) {
            mGName = mGName.substring(0, 10) + "...";
        }

        // The count leaves out the empty placeholder entries appended in requestMembers: two for
        // the creator, one otherwise. Example: 5 members for a creator gives 7 list entries and
        // the title shows "(5)".
        if (mCreater) {
            mToolBar.setToolbarTitle(mGName + "(" + (mList.size() - 2) + ")");
        } else{
            mToolBar.setToolbarTitle(mGName + "(" + (mList.size() - 1) + ")");
        }

    }

    /**
     * @desc 连接网络，获取组成员数据
     */
    private void requestMembers() {
        // The dialog shown here is dismissed through the callback's hideLoading.
        showLoading();
        String mToken = (String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "");
        String mUserId = MyApplication.getInstance().getUserID();
        // An unmatched room type leaves the URL empty, and the request still goes out.
        String url = "";
        if (mRoomType.equalsIgnoreCase("groupchat")) {
            url = "https://api.app.example/v3/gp/listInviteGpMembleToGpChatRoom";
        } else if (mRoomType.equalsIgnoreCase("circlechat")) {
            url = "https://api.app.example/v3/gp/listGpMemberModelTwo";
        } else if (mRoomType.equalsIgnoreCase("activitychat")) {
            url = "https://api.app.example/v3/activity/memberList";
        }
        Map<String, Object> maps = new HashMap<>();
        // The token is sent only when one is stored. An empty token is omitted rather than sent
        // blank.
        if (!TextUtils.isEmpty(mToken)) {
            maps.put("token", mToken);
        }
        if (mRoomType.equalsIgnoreCase("groupchat")) {
            maps.put("gpChatRoomId", mRoomId);
            // Group rooms send joinType "1" alongside the room id.
            maps.put("joinType", "1");

        } else if (mRoomType.equalsIgnoreCase("circlechat")) {//圈子
            maps.put("gpId", mRoomId);
        } else if (mRoomType.equalsIgnoreCase("activitychat")) {//活动
            maps.put("activityId", mRoomId);
            // Activities are paged. Only the first page, of at most 100 members, is requested.
            maps.put("current", 1);
            maps.put("length", 100);
        }
        // A logged-in user is identified by userId. Otherwise the device id is sent, and it must
        // be numeric because Long.parseLong throws on anything else before the request is made.
        if (!TextUtils.isEmpty(mUserId)) {
            maps.put("userId", mUserId);
        } else {
            maps.put("deviceId", Long.parseLong(MyApplication.getInstance().getDeviceID()));
        }
        NetUtils.getInstance().httpOldGet(url, maps, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                setGoneLoading();
            }

            @Override
            public void onSuccess(String code, String msg, String json) {
                try {
                    RoomMemberData data = GsonUtil.jsonToBean(json, RoomMemberData.class);
                    if (data != null) {
                        // Only code "0000" updates the list. Any other code, or a null parse,
                        // leaves the grid as it was.
                        if ("0000".equalsIgnoreCase(data.getCode())) {
                            List<RoomMemberData.RoomMemberBean> mlist = data.result;
                            ArrayList<GroupMembersData> list = new ArrayList<>();
                            for (int i = 0; i < mlist.size(); i++) {
                                RoomMemberData.RoomMemberBean member = mlist.get(i);
                                GroupMembersData groupMembers = new GroupMembersData();
                                groupMembers.setTigaseID(mRoomId);
                                groupMembers.setUserID(Integer.valueOf(member.userId));
                                if ("groupchat".equals(mRoomType)) {
                                    // Each room type uses its own avatar field (photo, logo or
                                    // head), appended to the image host.
                                    groupMembers.setImagePath("http://image.app.example/" + member.photo);
                                    String frienName = member.friendName;
                                    String mem = member.memberName;
                                    // Display name order is friendName, then memberName, then
                                    // userName. Example: friendName "" and memberName "Ann" gives
                                    // "Ann"; if both are empty, userName is used. Circles use
                                    // groupNickName and nickName, and activities use memberName
                                    // and nickName.
                                    if (TextUtils.isEmpty(frienName)) {
                                        if (!TextUtils.isEmpty(mem)) {
                                            frienName = member.memberName;
                                        } else {
                                            frienName = member.userName;
                                        }
                                    }
                                    groupMembers.setUserName(frienName);
                                } else if ("circlechat".equals(mRoomType)) {
                                    groupMembers.setImagePath("http://image.app.example/" + member.logo);
                                    String frienName = member.friendName;
                                    String mem = member.groupNickName;
                                    if (TextUtils.isEmpty(frienName)) {
                                        if (!TextUtils.isEmpty(mem)) {
                                            frienName = member.groupNickName;
                                        } else {
                                            frienName = member.nickName;
                                        }
                                    }
                                    groupMembers.setUserName(frienName);
                                } else if ("activitychat".equals(mRoomType)) {
                                    groupMembers.setImagePath("http://image.app.example/" + member.head);
                                    String frienName = member.friendName;
                                    String mem = member.memberName;
                                    if (TextUtils.isEmpty(frienName)) {
                                        if (!TextUtils.isEmpty(mem)) {
                                            frienName = member.memberName;
                                        } else {
                                            frienName = member.nickName;
                                        }
                                    }
                                    groupMembers.setUserName(frienName);
                                }
                                list.add(groupMembers);
                            }
                            // The list is cleared and refilled in place because the adapter holds
                            // this same list object.
                            if (mList.size() > 0) {
                                mList.clear();
                            }
                            mList.addAll(list);
                            // Empty-named entries go after the real members: two when mCreater is
                            // true, one otherwise. setTitleBarTitle and the look-all threshold
                            // both subtract them.
                            if (mCreater) {
                                for (int i = 0; i < 2; i++) {
                                    GroupMembersData groupMembers = new GroupMembersData();
                                    groupMembers.setUserName("");
                                    mList.add(groupMembers);
                                }
                            } else {
                                GroupMembersData groupMembers = new GroupMembersData();
                                groupMembers.setUserName("");
                                mList.add(groupMembers);
                            }
                            setTitleBarTitle();

                            // In both branches look-all appears once there are more than 15 real
                            // members. A creator needs more than 17 entries (15 + 2 placeholders)
                            // and others need more than 16 (15 + 1).
                            mLookAll.setVisibility(mCreater ? mList.size() > 17 ? View.VISIBLE : View.GONE : mList.size() > 16 ? View.VISIBLE : View.GONE);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    // Any failure while parsing or building the list, including a null list, is
                    // only printed, and the loading dialog is closed separately through
                    // hideLoading.
                    e.printStackTrace();
                }
            }

            @Override
            public void dealNetException(Throwable ex) {
            }
        });
    }

    /**
     * Created lazily and set to null after each dismissal, so every load makes a fresh dialog.
     */
    private WaitingDataDialog waitingDataDialog;

    private void showLoading() {
        if (waitingDataDialog == null) {
            waitingDataDialog = new WaitingDataDialog(this);
        }
        waitingDataDialog.show();
    }

    private void setGoneLoading() {
        // Safe to call when no dialog exists or it is already hidden.
        if (waitingDataDialog != null) {
            if (waitingDataDialog.isShowing()) {
                waitingDataDialog.dismiss();
            }
            waitingDataDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.look_all: //查看全部群成员
                // The look-all screen needs the group's chat type, so nothing happens without a
                // local group record.
                if (mGroupData != null) {
                    ChatRoomMemberAllActivity.enterChatRoomMemberAllActivity(this, mList, mCreater, mGroupData.getChatType(), mRoomId, mRoomType, mGName);
                }
                break;
            case R.id.clear_note: //清除聊天址记录
                clearChatRecord();
                break;
            case R.id.complete_btn:
                exitChatRoom();
                break;
            case R.id.chat_transfer://转让群主
                RoomTransferActivity.enterRoomTransferActivity(this, mRoomId, mRoomType);
                break;
            case R.id.ll_name://修改名称
                changeChatName();
                break;
            case R.id.ll_remark://修改我的昵称
                changeRemarksName();
                break;
            default:
                break;
        }
    }

    /**
     * 清空聊天记录
     */
    private void clearChatRecord() {
        // The database deletion runs only after the user confirms in this dialog.
        final CancelFocusDialog cancelFocusDialog = new CancelFocusDialog(this);
        cancelFocusDialog.show();
        cancelFocusDialog.setContent(getString(R.string.chat_room_member_activity_sure_clear_history));
        cancelFocusDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The deletions run on a worker thread. The toast and the
                // MESSAGE_CLEAR_CHAT_MESSAGE event are issued right after the thread starts, not
                // when it ends.
                new Thread(new Runnable() {//在子线程中删除数据库记录
                    @Override
                    public void run() {
                        MessageChatDB.getInstance().deleteAllByChatID(mRoomId, mRoomType);
                        // Resets the conversation row's last-message preview to a single space for
                        // this room and type.
                        ChatPeopleDB.getInstance().updateLatestMsg(mRoomId, mRoomType, " ", 1, 0);
                    }
                }).start();
                cancelFocusDialog.dismiss();
                ToastUtil.showShort(ChatRoomMemberActivity.this, getString(R.string.chat_room_member_activity_sucess_clear));
                EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.MESSAGE_CLEAR_CHAT_MESSAGE));// 通知其他页面刷新
            }
        });
        cancelFocusDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelFocusDialog.dismiss();
            }
        });
    }

    /**
     * The dialog title depends on the room type, and the field is prefilled with the name
     * currently shown.
     */
    private void changeChatName() {
        String msg = "";
        if ("groupchat".equals(mRoomType)) {
            msg = getString(R.string.chat_room_member_activity_activity_eidt_group_name);
        } else if ("circlechat".equals(mRoomType)) {
            msg = getString(R.string.chat_room_member_activity_edit_circle_name);
        } else if ("activitychat".equals(mRoomType)) {
            msg = getString(R.string.chat_room_member_activity_edit_activity_name);
        }
        String contend = tvRoomName.getText().toString();
        mChangeNameDialog = new EditIntroduceDialog(this, msg, "", 20);
        mChangeNameDialog.setContent(contend);
        mChangeNameDialog.setEditNumVisibility();
        mChangeNameDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Empty names are rejected before any request, and the dialog stays open.
                // Otherwise the request for the room's type is dispatched.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final String groupName = mChangeNameDialog.getEditContent();
                        if (TextUtils.isEmpty(groupName)) {
                            ToastUtil.showShort(ChatRoomMemberActivity.this, getString(R.string.chat_room_member_activity_name_not_empty));
                            return;
                        }
                        if ("groupchat".equals(mRoomType)) {
                            requestChangeGroupName(groupName);
                        } else if ("circlechat".equals(mRoomType)) {
                            requestChangeCircleName(groupName);
                        } else if ("activitychat".equals(mRoomType)) {
                            requestChangeActivityName(groupName);
                        }
                    }
                }).start();
            }
        });
        mChangeNameDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mChangeNameDialog.dismiss();
            }
        });
        mChangeNameDialog.show();
    }

    private void requestChangeGroupName(final String groupName) {
        // In this class, the first argument of httpSetChatRoom selects the change: "0" with the
        // new name here, "1" with a nickname, "2" with a permission. The last argument is "0" when
        // the group's chat type is 0 and "1" otherwise.
        HttpGroupUtils.httpSetChatRoom("0", mRoomId, groupName, "", "", mGroupData.getChatType() == 0 ? "0" : "1", new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                // After the server accepts the name, the XMPP room is renamed too. Local state and
                // the UI change only if that returns true; otherwise the dialog stays open with no
                // message.
                boolean isOk = XmppGroupService.getInstence().changeRoomInfo(mRoomId, groupName, mRoomType);
                if (isOk) {
                    changeNameSuccess(groupName);
                }
            }

            @Override
            public void onError(Throwable ex) {
                ToastUtil.showShort(ChatRoomMemberActivity.this, "修改失败!");
                mChangeNameDialog.dismiss();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Circles are renamed by a direct form POST. It carries userId when logged in and deviceId
     * otherwise, and always includes the token.
     */
    private void requestChangeCircleName(final String groupName) {

        RequestParams params = new RequestParams("https://api.app.example/v3/gp/updateGpEdit");

        String userId = MyApplication.getInstance().getUserID();
        String deviceId = MyApplication.getInstance().getDeviceID();
        String token = MyApplication.getInstance().getToken();

        if (!TextUtils.isEmpty(userId)) {
            params.addBodyParameter("userId", userId);
        } else {
            //没有登陆的时候
            params.addBodyParameter("deviceId", deviceId);
        }
        params.addBodyParameter("token", token);
        params.addBodyParameter("gpId", mRoomId);
        params.addBodyParameter("gpName", groupName);

        NetUtils.getInstance().httpOldPost(params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void onSuccess(String code, String msg, String json) {
                try {
                    JSONObject json2 = new JSONObject(json);
                    // Success is read from the "code" field in the body. Any other code shows the
                    // server's "msg" and leaves the dialog open.
                    if ("0000".equals(json2.getString("code"))) {
                        boolean isOk = XmppGroupService.getInstence().changeRoomInfo(mRoomId, groupName, mRoomType);
                        if (isOk) {
                            changeNameSuccess(groupName);
                        }
                    } else {
                        ToastUtil.showShort(ChatRoomMemberActivity.this, json2.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void dealNetException(Throwable ex) {
                ToastUtil.showShort(ChatRoomMemberActivity.this, "修改失败!");
                mChangeNameDialog.dismiss();
            }
        });
    }

    private void requestChangeActivityName(final String groupName) {
        // Activity rooms rename the activity title, then follow the same XMPP-then-local steps as
        // groups.
        HttpCampaignUtils.httpChangeActivityTitle(mRoomId, groupName, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                boolean isOk = XmppGroupService.getInstence().changeRoomInfo(mRoomId, groupName, mRoomType);
                if (isOk) {
                    changeNameSuccess(groupName);
                }
            }

            @Override
            public void onError(Throwable ex) {
                ToastUtil.showShort(ChatRoomMemberActivity.this, getString(R.string.chat_room_member_activity_fail_edit));
                mChangeNameDialog.dismiss();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * The label picked here goes into both the conversation preview and the local notice. Example:
     * a circle yields "你更改了圈子名称".
     */
    private void changeNameSuccess(String groupName) {
        String msg = "";
        if ("groupchat".equals(mRoomType)) {
            msg = "群聊";
        } else if ("circlechat".equals(mRoomType)) {
            msg = "圈子";
        } else if ("activitychat".equals(mRoomType)) {
            msg = "活动";
        }
        ChatPeopleDB.getInstance().updateNameByUserId(mRoomId, groupName, "你更改了" + msg + "名称");
        ToastUtil.showShort(ChatRoomMemberActivity.this, getString(R.string.chat_room_member_activity_sucess_edit));
        tvRoomName.setText(groupName);
        // mGroupData is updated before setTitleBarTitle because the title is built from
        // mGroupData.
        mGroupData.setGroupName(groupName);
        setTitleBarTitle();
        GroupDB.getInstance().updateRoomName(groupName, mRoomId);
        // A local notice message is stored with msgType "withdraw" and an id and time from the
        // current millis. It is saved on this device only.
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setMessage("你更改了" + msg + "名称");
        chatMsg.setMsgId(System.currentTimeMillis() + "");
        chatMsg.setMsgType("withdraw");
        chatMsg.setChatType(mRoomType);
        chatMsg.setmUserID(MyApplication.getInstance().getUserID());
        chatMsg.setUserID(mRoomId);
        chatMsg.setTigaseID(mRoomId);
        chatMsg.setTime(System.currentTimeMillis());
        MessageChatDB.getInstance().saveSingleData(chatMsg);
        // Tells other screens the room name changed, passing the new name.
        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.NOTIFY_REFRESH_CHAT_NAME, groupName));
        mChangeNameDialog.dismiss();
    }



    /**
     * 修改备注名称
     */
    private void changeRemarksName() {
        // Picks the dialog title for the room type. Unlike the rename flow, an empty nickname is
        // not rejected before it is sent.
        String mMyNikeName = "";
        if ("groupchat".equals(mRoomType)) {
            mMyNikeName = getString(R.string.chat_room_member_activity_group_my_nick);
        } else if ("circlechat".equals(mRoomType)) {
            mMyNikeName = getString(R.string.chat_room_member_activity_circle_my_nick);
        } else if ("activitychat".equals(mRoomType)) {
            mMyNikeName = getString(R.string.chat_room_member_activity_activity_my_nick);
        }
        mChangeRemarkDialog = new EditIntroduceDialog(this, mMyNikeName, "", 20);
        String name = mMyName.getText().toString();
        mChangeRemarkDialog.setContent(name);
        mChangeRemarkDialog.setEditNumVisibility();
        mChangeRemarkDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String remarkName = mChangeRemarkDialog.getEditContent();
                if ("groupchat".equals(mRoomType)) {
                    requestChangeNicjInGroup(remarkName);
                } else if ("circlechat".equals(mRoomType)) {
                    requestChangeNickInCircle(remarkName);
                } else if ("activitychat".equals(mRoomType)) {
                    requestChangeNickInActivity(remarkName);
                }


            }
        });
        mChangeRemarkDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mChangeRemarkDialog.dismiss();
            }
        });
        mChangeRemarkDialog.show();
    }

    private void requestChangeNicjInGroup(final String remarkName) {
        // Mode "1" carries the nickname in the fifth argument. The room's name and permission
        // arguments stay empty.
        HttpGroupUtils.httpSetChatRoom("1", mRoomId, "", "", remarkName, mGroupData.getChatType() == 0 ? "0" : "1", new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                changeRemarkSuccess(remarkName);
            }

            @Override
            public void onError(Throwable ex) {
                ToastUtil.showShort(ChatRoomMemberActivity.this, getString(R.string.chat_room_member_activity_fail_edit));
                mChangeRemarkDialog.dismiss();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void requestChangeNickInCircle(final String remarkName) {
        // The fully qualified name picks a different HttpGroupUtils from the imported one, which
        // has the same simple name.
        com.lannotor.eyed.home.home.utils.HttpGroupUtils.httpUpdateGroupMemberNickName(mRoomId, remarkName, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                changeRemarkSuccess(remarkName);
            }

            @Override
            public void onError(Throwable ex) {
                ToastUtil.showShort(ChatRoomMemberActivity.this, getString(R.string.chat_room_member_activity_fail_edit));
                mChangeRemarkDialog.dismiss();
            }

            @Override
            public void onFinished() {
            }
        });
    }
    private void requestChangeNickInActivity(final String remarkName) {
        //活动
        HttpFindUtils.httpGetChangeNickName(mRoomId, remarkName, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                changeRemarkSuccess(remarkName);
            }

            @Override
            public void onError(Throwable ex) {
                ToastUtil.showShort(ChatRoomMemberActivity.this, getString(R.string.chat_room_member_activity_fail_edit));
                mChangeRemarkDialog.dismiss();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Updates the UI, GroupData, ChatPeopleDB and GroupDB, then reloads the members so the grid
     * shows the new nickname.
     */
    private void changeRemarkSuccess(String remarkName) {
        ToastUtil.showShort(ChatRoomMemberActivity.this, getString(R.string.chat_room_member_activity_sucess_edit));
        EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.NOTIFY_MESSAGECHAT_REMARKS, remarkName));// 通知其他页面刷新
        mMyName.setText(remarkName);
        mGroupData.setRemarks(remarkName);
        ChatPeopleDB.getInstance().updateChatRemark(mRoomId, remarkName);
        GroupDB.getInstance().saveOrUpdateGroup(mGroupData);
        mChangeRemarkDialog.dismiss();
        requestMembers();//返回后更新界面
    }

    /**
     * 离开组聊
     */
    private void exitChatRoom() {
        // Confirm text per room type. An unknown type shows an empty message, and confirming does
        // nothing.
        String msg = "";
        if ("groupchat".equals(mRoomType)) {
            msg = getString(R.string.chat_room_member_activity_sure_leave_group);
        } else if ("circlechat".equals(mRoomType)) {
            msg = getString(R.string.chat_room_member_activity_sure_leave_circle);
        } else if ("activitychat".equals(mRoomType)) {
            msg = getString(R.string.chat_room_member_activity_sure_leave_activity);
        }
        CancelFocusDialog exitDialog = new CancelFocusDialog(this);
        exitDialog.setContent(msg);
        final CancelFocusDialog finalExitDialog = exitDialog;
        exitDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Groups and activities close the dialog as soon as the request starts. For
                // circles the dialog stays open, and a successful exit finishes the activity.
                if ("groupchat".equals(mRoomType)) {
                    leaveGroup();
                    finalExitDialog.dismiss();
                } else if ("circlechat".equals(mRoomType)) {
                    leaveCircle();
                } else if ("activitychat".equals(mRoomType)) {
                    leaveActivity();
                    finalExitDialog.dismiss();
                }
            }
        });
        exitDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finalExitDialog.dismiss();
            }
        });
        exitDialog.show();
    }


    private void deleteGroup() {
        DialogUtil.loadDialog(this);
        // Posts the close-room request with xUtils. Any successful HTTP response goes to
        // exitSuccess without checking a result code.
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams("https://api.app.example/v3/gp/closeGpChatRoom");
        String userId = MyApplication.getInstance().getUserID();
        String token = "" + SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "");
        params.addBodyParameter("token", token + "");
        params.addBodyParameter("gpChatRoomId", mRoomId);
        params.addBodyParameter("userId", userId);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                exitSuccess(DELETE_GROUP);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.showShort(ChatRoomMemberActivity.this, "退出失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                DialogUtil.closeLoadDialog();
            }
        });
    }

    private void deleteCircle() {
        DialogUtil.loadDialog(this);
        // Dissolves the circle. On success the local chat data is kept, because DELETE_CIRCLE is
        // passed.
        com.lannotor.eyed.home.home.utils.HttpGroupUtils.httpDissolveSubgroups(mRoomId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                exitSuccess(DELETE_CIRCLE);
            }

            @Override
            public void onError(Throwable ex) {
                ToastUtil.showShort(ChatRoomMemberActivity.this, "退出失败");
            }

            @Override
            public void onFinished() {
                DialogUtil.closeLoadDialog();
            }
        });
    }

    private void leaveGroup() {
        DialogUtil.loadDialog(this);
        // Leaves the group room on the server. On success exitSuccess also deletes the room's
        // local data.
        HttpGroupUtils.httpLeaveMucRoom(mRoomId, new com.lannotor.eyed.common.Interface.OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                exitSuccess(LEAVE_GROUP);
            }

            @Override
            public void onError(Throwable ex) {
                ToastUtil.showShort(ChatRoomMemberActivity.this, getString(R.string.chat_room_member_activity_fail_leave));
            }

            @Override
            public void onFinished() {
                DialogUtil.closeLoadDialog();
            }
        });
    }

    private void leaveCircle() {
        // The loading dialog is opened and closed through the callback, and success additionally
        // requires code "0000". Any other code shows the server message.
        com.lannotor.eyed.home.home.utils.HttpGroupUtils.exitCircle(mRoomId, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {
                DialogUtil.loadDialog(ChatRoomMemberActivity.this);
            }

            @Override
            public void hideLoading() {
                DialogUtil.closeLoadDialog();
            }

            @Override
            public void onSuccess(String code, String msg, String json) {
                if ("0000".equalsIgnoreCase(code)) {
                    exitSuccess(LEAVE_CIRCLE);
                } else {
                    ToastUtil.showShort(ChatRoomMemberActivity.this, msg);
                }
            }

            @Override
            public void dealNetException(Throwable ex) {
                ToastUtil.showShort(ChatRoomMemberActivity.this, getString(R.string.chat_room_member_activity_fail_leave));
            }
        });
    }

    private void leaveActivity() {
        DialogUtil.loadDialog(this);
        // Exits the activity on the server. The loading dialog closes in onFinished whatever the
        // outcome.
        HttpCampaignUtils.httpExitAction(mRoomId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                exitSuccess(LEAVE_ACTIVITY);
            }

            @Override
            public void onError(Throwable ex) {
                ToastUtil.showShort(ChatRoomMemberActivity.this, getString(R.string.chat_room_member_activity_fail_leave));
            }

            @Override
            public void onFinished() {
                DialogUtil.closeLoadDialog();
            }
        });
    }

    private void exitSuccess(String exitName) {
        // Delete exits leave the XMPP room but keep local records. Every other name also deletes
        // the database records for this room and type.
        if (DELETE_GROUP.equalsIgnoreCase(exitName)) {
            XmppGroupService.getInstence().leaveMucAndNotDeleteDb(mRoomId);
        } else if (DELETE_CIRCLE.equalsIgnoreCase(exitName)) {
            XmppGroupService.getInstence().leaveMucAndNotDeleteDb(mRoomId);
        } else {
            XmppGroupService.getInstence().leaveMucAndDeleteDb(mRoomId, mRoomType);
        }
        // The finish event reaches every registered screen, this one included through
        // onEventMainThread. finish() is also called directly.
        EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.MESSAGE_CHAT_ACTIVITY_FINISH));// 通知其他页面刷新
        finish();
    }

    /**
     * A room with no conversation row counts as not muted.
     */
    private boolean getNodisturb(String groupId) {
        ChatPeople chatPeople = ChatPeopleDB.getInstance().queryByUserID(groupId, mRoomType);
        if (chatPeople == null) return false;
        return chatPeople.isNodisturb();
    }

    /**
     * A null row or a stick of 0 counts as unpinned.
     */
    private boolean getToTop(ChatPeople chatPeople) {
        if (chatPeople != null) {
            if (chatPeople.getStick() != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroyMethod() {
        // Unregistering stops events from reaching a destroyed activity.
        super.onDestroyMethod();
        EventBusUtils.unregister(this);
        // A rename dialog still showing is dismissed so it is not left attached to a destroyed
        // activity.
        if (mChangeNameDialog != null) {
            if (mChangeNameDialog.isShowing()) {
                mChangeNameDialog.dismiss();
            }
            mChangeNameDialog = null;
        }
    }

    /**
     * greenrobot EventBus calls this method on the main thread because of its name, so the UI can
     * be changed directly.
     */
    public void onEventMainThread(UpdateEvent updateEvent) {
        switch (updateEvent.getCode()) {
            case EventBusUtils.EventCode.MESSAGE_CHAT_ACTIVITY_FINISH:
                finish();
                break;
            case EventBusUtils.EventCode.NOTIFY_REFRESH_CHAT_MEMBERS:
                requestMembers();
                break;
            // After ownership is transferred away, the creator flag is dropped and the views and
            // members reload, then the activity finishes anyway.
            case EventBusUtils.EventCode.NOTIFY_REFRESH_CHAT_ROOM_TRANFTER_: // 更改组里面的角色
                // 刷新界面
                this.mCreater = false;
                mAdapter = null;
                initView();
                requestMembers();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * @param permission 0 禁止加入  ，1允许加入
     */
    public void setRoomPermission(final int permission) {
        // Mode "2" sends the permission as a string in the fourth argument. A server success
        // changes nothing locally, because the checkbox already shows the new state.
        HttpGroupUtils.httpSetChatRoom("2", mRoomId, "", "" + permission, "", mGroupData.getChatType() == 0 ? "0" : "1", new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Throwable ex) {
                // A failure only shows a toast; the checkbox keeps the value the user picked.
                ToastUtil.showShort(ChatRoomMemberActivity.this, getString(R.string.chat_room_member_activity_fail_set));
                if (mChangeNameDialog != null) {
                    mChangeNameDialog.dismiss();
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

}
