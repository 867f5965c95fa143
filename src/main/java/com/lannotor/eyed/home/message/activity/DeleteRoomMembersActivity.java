/*
 * Shows the members of a group chat, circle or activity room so the user can pick some and remove
 * them. On creation it reads the room id and room type from the launching intent and fetches the
 * member list from the server request chosen by the type. Each member becomes a row with a sort
 * letter taken from its name; the current user is left out, and the rows are sorted. mSearchList
 * holds every loaded row, while mList is the filtered copy the adapter draws, and mSelectData
 * keeps the picks across searches. After a confirmation dialog, the type-specific removal request
 * runs, other members are notified through XmppGroupService, and delSuccess saves local notices,
 * posts EventBus events and closes the screen.
 */
package com.lannotor.eyed.home.message.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.DialogUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.home.home.utils.ChineseSpellParser;
import com.lannotor.eyed.home.message.adapter.CreateDiscussAdapter;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.entity.CreateDiscussData;
import com.lannotor.eyed.home.message.entity.GroupMembersData;
import com.lannotor.eyed.home.message.event.DeleteMemberEvent;
import com.lannotor.eyed.home.message.service.XmppGroupService;
import com.lannotor.eyed.home.message.utils.httputils.HttpGroupUtils;
import com.lannotor.eyed.version3.view.campaign.entity.RoomMemberData;
import com.lannotor.eyed.version3.view.find.utils.HttpFindUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 移除群、圈子、活动成员
 */
public class DeleteRoomMembersActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag, used when the activity-room removal result is logged.
     */
    private static final String TAG = DeleteRoomMembersActivity.class.getSimpleName();
    /**
     * Intent extra key under which enterDeleteRoomMembersActivity stores its boolean flag.
     */
    public static final String CHAT_ROOM = "chat_room";
    private CommonToolBar mToolbar;
    private RecyclerView mRecyclerView;
    /**
     * Rows the adapter draws; the adapter was built with this very list object, so it is only ever
     * changed in place (clear, add, sort) and then notified, never reassigned.
     */
    private List<CreateDiscussData> mList;
    private LinearLayoutManager mLinearLayoutManager;
    private CreateDiscussAdapter mAdapter;
    /**
     * Room id read from the "id_group" extra; sent as the room parameter of every request and
     * stored as the room id on built members and saved notices.
     */
    private String mRoomId;
    private EditText mEtSearch;
    private ChineseSpellParser mParser;
    private ModelComparator mCamparator;
    /**
     * Every loaded row except the current user, kept sorted; searchUser refills mList from it, so
     * it is the source the search always starts from.
     */
    private List<CreateDiscussData> mSearchList;
    private String mName;//搜索时输入的内容
    private TextView mComplete;//完成
    /**
     * The same row objects live in mList and mSearchList, so contains and remove here still find a
     * row after a search has rebuilt mList.
     */
    private List<CreateDiscussData> mSelectData;//被选中的成员
    /**
     * One of "groupchat", "circlechat" or "activitychat"; it picks the endpoint, parameters, image
     * field, notice label and removal request, and any other value leaves the url empty and
     * matches no removal branch.
     */
    private String mRoomType;//聊天类型
    /**
     * Kept as a field so both the cancel listener and delSuccess can dismiss the same dialog.
     */
    private CancelFocusDialog mDialog;
    /**
     * Starts the screen; groupId is stored as "id_group" and roomType as "roomType", both of which
     * initView reads back.
     */
    public static void enterDeleteRoomMembersActivity(Context context, boolean isChatRoom, String groupId,
                                                      String roomType) {
        Intent i = new Intent(context, DeleteRoomMembersActivity.class);
        i.putExtra(CHAT_ROOM, isChatRoom);
        i.putExtra("id_group", groupId);
        i.putExtra("roomType", roomType);
        context.startActivity(i);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferences, FragmentManager supportFragmentManager, Bundle savedInstanceState) {
        // The layout must be set before initView, because every findViewById there depends on it.
        setContentView(R.layout.activity_roommembers_delete);
        StatusBarUtil.setStatusTextColor(true,this);
        // initView runs first, since initEvent attaches listeners to mEtSearch and mAdapter, which
        // are created there.
        initView();
        initEvent();
    }

    private void initView() {
        mRoomId = getIntent().getStringExtra("id_group");
        mRoomType = getIntent().getStringExtra("roomType");
        mList = new ArrayList<>();
        mSearchList = new ArrayList<>();
        mSelectData = new ArrayList<>();
        mToolbar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolbar.setToolbarTitle("移出");
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mComplete = (TextView) findViewById(R.id.complete);
        mComplete.setOnClickListener(this);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mParser = ChineseSpellParser.getInstance();
        mCamparator = new ModelComparator();
        // The adapter shares mList, so later changes to mList only show after a
        // notifyDataSetChanged call.
        mAdapter = new CreateDiscussAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        // The request is started last, once the adapter exists, because its success callback
        // notifies the adapter.
        requestMembers();
    }

    private void initEvent() {
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every text change, so each keystroke re-runs the search over the full
                // member list.
                searchUser();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action runs the same filter and consumes the event; other
                // actions are passed on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchUser();
                    return true;
                }
                return false;
            }
        });

        mAdapter.setOnItemClickListener(new CreateDiscussAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                switch (view.getId()) {
                    case R.id.checkbox:
                    case R.id.root_view:
                        // The check state is stored on the row as the string "0" or "1", not as a
                        // boolean.
                        if (TextUtils.equals("0", mList.get(pos).getIsCheck())) {//没有被选中的状态
                            // Turns the adapter position into an index among the attached child
                            // views; for example, pos 7 with the first visible row at 5 gives
                            // child 2. A negative result means the tapped row is not attached, so
                            // the tap does nothing.
                            int position = pos - mLinearLayoutManager.findFirstVisibleItemPosition();
                            if (position >= 0) {
                                View childAt = mRecyclerView.getChildAt(position);
                                if (mRecyclerView.getChildViewHolder(childAt) != null) {
                                    ImageButton imageButton = (ImageButton) childAt.findViewById(R.id.checkbox);
                                    imageButton.setImageResource(R.drawable.mine_icon_yes);
                                    // The flag, the icon and mSelectData change together, and only
                                    // when the child view was found, so all three stay in step.
                                    mList.get(pos).setIsCheck("1");
                                    // The guard keeps a member from being added twice if its flag
                                    // and the selection list ever disagree.
                                    if (!mSelectData.contains(mList.get(pos))) {
                                        mSelectData.add(mList.get(pos));
                                    }
                                }
                            }
                        } else if (TextUtils.equals("1", mList.get(pos).getIsCheck())) {//已经选中的状态
                            int position = pos - mLinearLayoutManager.findFirstVisibleItemPosition();
                            if (position >= 0) {
                                View childAt = mRecyclerView.getChildAt(position);
                                if (mRecyclerView.getChildViewHolder(childAt) != null) {
                                    ImageButton imageButton = (ImageButton) childAt.findViewById(R.id.checkbox);
                                    imageButton.setImageResource(R.drawable.mine_icon_not);
                                    mList.get(pos).setIsCheck("0");
                                    if (mSelectData.contains(mList.get(pos))) {
                                        mSelectData.remove(mList.get(pos));
                                    }
                                }
                            }
                        }
                        // The complete button is shown only while at least one member is selected.
                        if (mSelectData.size() > 0) {
                            mComplete.setVisibility(View.VISIBLE);
                        } else {
                            mComplete.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });
    }


    /**
     * 搜索用户
     */
    private void searchUser() {
        // Rebuilds the shown rows from mSearchList. A non-empty query keeps the names that contain
        // it as a substring, using case-sensitive String.contains, in sorted order; for example
        // "an" keeps "Dan" but not "ANN". Empty text restores every row.
        mList.clear();
        if (!TextUtils.isEmpty(mEtSearch.getText().toString())) {
            mName = mEtSearch.getText().toString();
            for (CreateDiscussData model : mSearchList) {
                if (model.getName().contains(mName)) {
                    mList.add(model);
                }
            }
        } else {
            mName = "";
            mList.addAll(mSearchList);
        }
        refreshDataList();
    }

    /**
     * 刷新数据源
     */
    private void refreshDataList() {
        // A row filtered out and shown again keeps its object, but its flag is reset here from
        // mSelectData, so selections survive any sequence of searches.
        for (CreateDiscussData item : mList) {
            if (mSelectData.contains(item)) {
                item.setIsCheck("1");
            } else {
                item.setIsCheck("0");
            }
        }
        // Guards the call made before the adapter exists.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 获取群成员
     */
    private void requestMembers() {
        // Loading dialog shown for the member request; it is closed in hideLoading.
        DialogUtil.loadDialog(this);
        final Map<String, Object> params = new HashMap<>();
        String token = (String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(),
                "token", "");
        String userId = MyApplication.getInstance().getUserID();
        // Stays empty when mRoomType matches none of the three types.
        String url = "";
        if ("groupchat".equals(mRoomType)) {
            url = "https://api.company.example/v3/gp/listInviteGpMembleToGpChatRoom";
        } else if ("circlechat".equals(mRoomType)) {
            url = "https://api.company.example/v3/gp/listGpMemberModelTwo";
        } else if ("activitychat".equals(mRoomType)) {
            url = "https://api.company.example/v3/activity/memberList";
        }

        Map<String, Object> maps = new HashMap<>();
        // The token is sent only if a non-empty one is stored under "token".
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        if ("groupchat".equals(mRoomType)) {
            params.put("gpChatRoomId", mRoomId);
            params.put("joinType", "1");
        } else if ("circlechat".equals(mRoomType)) {
            params.put("gpId", mRoomId);
        } else if ("activitychat".equals(mRoomType)) {
            params.put("activityId", mRoomId);
            // Activity member requests also send the paging values current=1 and length=100.
            params.put("current", 1);
            params.put("length", 100);
        }
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        } else {
            // With no logged-in user id, the device id is sent instead; it is parsed to a long, so
            // it must be a numeric string.
            params.put("deviceId", Long.parseLong(MyApplication.getInstance().getDeviceID()));
        }
        NetUtils.getInstance().httpOldGet(url, params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                DialogUtil.closeLoadDialog();
            }

            @Override
            public void dealNetException(Throwable ex) {

            }

            @Override
            public void onSuccess(String url, String method, String responseInfo) {
                try {
                    // Any parse or conversion error is caught below and only printed, so the list
                    // keeps whatever it held before.
                    RoomMemberData memberData = GsonUtil.jsonToBean(responseInfo, RoomMemberData.class);
                    // Only the full list is emptied here; mList is filled by appending in the loop
                    // below.
                    mSearchList.clear();
                    if (memberData != null) {
                        List<RoomMemberData.RoomMemberBean> results = memberData.result;
                        ArrayList<GroupMembersData> memberArral = new ArrayList<>();
                        if (null != results && results.size() > 0) {
                            for (int i = 0; i < results.size(); i++) {
                                RoomMemberData.RoomMemberBean roomMemberBean = results.get(i);
                                GroupMembersData groupMembersData = new GroupMembersData();
                                groupMembersData.setTigaseID(mRoomId);
                                // The user id is converted with Integer.valueOf, so a non-numeric
                                // id throws, and the catch below stops the rest of the build.
                                groupMembersData.setUserID(Integer.valueOf(roomMemberBean.userId));
                                // The image field and the name depend on the room type; circles
                                // prefer the member's group nickname and fall back to the plain
                                // nickname when it is empty.
                                if ("groupchat".equals(mRoomType)) {
                                    groupMembersData.setImagePath(
                                            "http://imagep.company.example/" + roomMemberBean.photo);
                                    groupMembersData.setUserName(roomMemberBean.nickName);
                                } else if ("circlechat".equals(mRoomType)) {
                                    groupMembersData.setImagePath(
                                            "http://imagep.company.example/" + roomMemberBean.logo);
                                    if (!TextUtils.isEmpty(roomMemberBean.groupNickName)) {
                                        groupMembersData.setUserName(roomMemberBean.groupNickName);
                                    } else {
                                        groupMembersData.setUserName(roomMemberBean.nickName);
                                    }
                                } else if ("activitychat".equals(mRoomType)) {
                                    groupMembersData.setImagePath(
                                            "http://imagep.company.example/" + roomMemberBean.head);
                                    groupMembersData.setUserName(roomMemberBean.nickName);
                                }
                                memberArral.add(groupMembersData);
                            }

                            // Second pass: turns each member into an unchecked row whose id is the
                            // numeric user id as a string.
                            for (int i = 0; i < memberArral.size(); i++) {
                                CreateDiscussData model = new CreateDiscussData();
                                GroupMembersData membersData = memberArral.get(i);
                                model.setId(String.valueOf(membersData.getUserID()));
                                model.setIv(membersData.getImagePath());
                                String name = membersData.getUserName();
                                model.setName(name);
                                model.setInfo("");
                                model.setIsCheck("0");
                                //设置字母分类进行排序
                                String spellName = mParser.getSelling(name);
                                // The sort letter is the first character of
                                // mParser.getSelling(name), upper-cased; an empty name, or a first
                                // character outside A–Z, gets "#". For example, a spelling
                                // starting with "w" gives "W", and one starting with "3" gives
                                // "#".
                                String pinyin = TextUtils.isEmpty(name) ? "#" : spellName.substring(0, 1).toUpperCase();
                                if (pinyin.matches("[A-Z]")) {
                                    model.setSortLetters(pinyin.toUpperCase());
                                } else {
                                    model.setSortLetters("#");
                                }
                                String myUserName = MyApplication.getInstance().getUserID();
                                // Leaves the current user out of the list, so nobody can select
                                // themselves.
                                if (!TextUtils.equals(model.getId(), myUserName)) {
                                    mList.add(model);
                                }
                            }
                            // The full list is copied before sorting, and both lists are then
                            // sorted with the same comparator, so the full list and the shown list
                            // end up in the same order.
                            mSearchList.addAll(mList);
                            Collections.sort(mList, mCamparator);
                            Collections.sort(mSearchList, mCamparator);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 完成
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete:
                // Toast when nothing is selected, although the button is normally hidden in that
                // case.
                if (mSelectData.size() == 0) {
                    ToastUtil.showShort(this, "没有选择人员!");
                    return;
                }
                // Checks the network before the confirmation dialog opens, so the user is not
                // asked to confirm an action that cannot be sent.
                if (!com.lannotor.eyed.common.utils.NetUtils.isNetConnected(this)) {
                    ToastUtil.showShort(this, R.string.not_connect_network);
                    return;
                }
                List<String> stringList = new ArrayList<>();
                for (CreateDiscussData memberData : mSelectData) {
                    stringList.add(memberData.getId());
                }
                String userId = MyApplication.getInstance().getUserID();
                Iterator<String> it = stringList.iterator();
                while (it.hasNext()) {
                    String x = it.next();
                    if (TextUtils.equals(userId, x)) {
                        it.remove();
                        break;
                    }
                }
                // kickRoom builds its own id and name lists from mSelectData.
                kickRoom();
                break;
        }
    }

    /**
     * 确认后移出被选中的成员
     */
    private void kickRoom() {
        // Ids and names are filled in the same order, so index i in both lists refers to the same
        // member; both are final so the dialog listener can use them.
        final List<String> stringList = new ArrayList<>();
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < mSelectData.size(); i++) {
            CreateDiscussData memberData = mSelectData.get(i);
            stringList.add(memberData.getId());
            names.add(memberData.getName());
        }
        mDialog = new CancelFocusDialog(this);
        // Confirming sends the removal for the current room type; the dialog stays open until
        // delSuccess dismisses it.
        mDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if ("groupchat".equals(mRoomType)) {
                    requestDelFromGroup(stringList, mRoomType, names);
                } else if ("circlechat".equals(mRoomType)) {
                    requestDelFromCircle(stringList, mRoomType, names);
                } else if ("activitychat".equals(mRoomType)) {
                    requestDelFromActivity(stringList, mRoomType, names);
                }
            }
        });
        mDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        mDialog.setContent("确定移出该成员吗？");
        mDialog.show();
    }

    /**
     * 删除群成员
     */
    private void requestDelFromGroup(final List<String> strings, final String roomType, final List<String> names) {

        // Removes the members on the server; on success the others are notified over XMPP, and
        // delSuccess runs only when that notification returns true. An exception is printed, and
        // the screen then stays open.
        HttpGroupUtils.httpDeleteMucRooms("0", mRoomId, strings, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String userId = MyApplication.getInstance().getUserName();
                    if (XmppGroupService.getInstence().notifyOthersDeleteMucRoom(strings, mRoomId,
                            userId, "groupchat")) {
                        delSuccess(roomType, names);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex) {
                // On failure only a toast is shown; the dialog and the selections stay as they
                // are.
                ToastUtil.showShort(DeleteRoomMembersActivity.this, "移出失败");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 删除圈子成员
     */
    private void requestDelFromCircle(final List<String> strings, final String roomType, final List<String> names) {

        // Circle removal uses the same pattern as group removal: server request, then XMPP notice,
        // then delSuccess only if the notice returns true.
        com.lannotor.eyed.home.home.utils.HttpGroupUtils.httpPostDeleteDataFromServer(mRoomId, strings, true, 1000, new OnHttpResultListener<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    String userId = MyApplication.getInstance().getUserName();
                    if (XmppGroupService.getInstence().notifyOthersDeleteMucRoom(strings, mRoomId,
                            userId, "circlechat")) {
                        delSuccess(roomType, names);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex) {
                ToastUtil.showShort(DeleteRoomMembersActivity.this, "移出失败");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 删除活动群成员
     */
    private void requestDelFromActivity(final List<String> strings, final String roomType, final List<String> names) {

        // The ids are sent as one comma-joined string; for example, ["12","34"] becomes "12,34".
        HttpFindUtils.httpGetRemoveMember(mRoomId, setListToString(strings, ',')
                , new OnHttpResultListener<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "批量删除群成员结果" + result);
                // A null result skips the notification and delSuccess.
                if (result != null) {
                    try {
                        String userId = MyApplication.getInstance().getUserName();
                        if (XmppGroupService.getInstence().notifyOthersDeleteMucRoom(strings, mRoomId,
                                userId, "activitychat")) {
                            delSuccess(roomType, names);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                ToastUtil.showShort(DeleteRoomMembersActivity.this, "移出失败");
            }

            @Override
            public void onFinished() {
                // When the request finishes, the shown rows are cleared, but mSearchList is kept,
                // so the next search fills the list again.
                if (null != mList) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 操作群成员成功
     */
    private void delSuccess(String roomType, List<String> names) {
        // Closes the confirmation dialog that is still open from kickRoom.
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        ToastUtil.showShort(this, "移出成功");
        // Type label used in the notice text; it stays empty for an unknown type.
        String typeStr = "";
        if ("groupchat".equals(mRoomType)) {
            typeStr = "群聊";
        } else if ("circlechat".equals(mRoomType)) {
            typeStr = "圈子";
        } else if ("activitychat".equals(mRoomType)) {
            typeStr = "活动";
        }
        ArrayList<ChatMsg> chatMsgs = new ArrayList<>();
        if (names != null && names.size() > 0) {
            for (int i = 0; i < names.size(); i++) {
                String name = names.get(i);
                //移出一个成员后，保存消息
                ChatMsg chatMsg = new ChatMsg();
                // Every saved notice uses this same fixed message id.
                chatMsg.setMsgId("123456789");
                // One notice is built for each removed name; for example, a member named A in a
                // group chat gives "你把 A 移出了群聊".
                chatMsg.setMessage("你把 " + name + " 移出了" + typeStr);
                chatMsg.setMsgType("delMember");
                chatMsg.setChatType(roomType);
                // The owner is the current user, while the user id and the room id are both set to
                // the room id, so the notice is filed under the room's conversation.
                chatMsg.setmUserID(MyApplication.getInstance().getUserID());
                chatMsg.setUserID(mRoomId);
                chatMsg.setTigaseID(mRoomId);
                chatMsg.setTime(System.currentTimeMillis());
                MessageChatDB.getInstance().saveSingleData(chatMsg);
                chatMsgs.add(chatMsg);
                ChatPeople people = new ChatPeople("你把 " + name + " 移出了" + typeStr);
                //刷新消息界面数据
                ChatPeopleDB.getInstance().saveOrUpdateLatMsg(people, mRoomId, "0");
            }
        }
        // Asks the message list and the member list to refresh, then sends the saved notices in a
        // DeleteMemberEvent so an open chat can show them, and finally closes the screen.
        EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.MESSAGEFRAGMENT_REFRESH));
        EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.NOTIFY_REFRESH_CHAT_MEMBERS));
        EventBus.getDefault().post(new DeleteMemberEvent(chatMsgs));
        finish();
    }


    /**
     * 将集合转化为字符串
     */
    private String setListToString(List list, char Speater) {
        // Appends every element followed by the separator, then cuts the last character; for
        // example, [5, 9] with ',' gives "5,9," and then "5,9".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            sb.append(Speater);
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }


    /**
     * Model比较类
     */
    public class ModelComparator implements Comparator<CreateDiscussData> {
        @Override
        public int compare(CreateDiscussData model1, CreateDiscussData model2) {
            // Equal letters compare as 0, "@" sorts first, "#" sorts last, and all other letters
            // sort alphabetically; for example, "B" vs "#" gives -1 and "#" vs "A" gives 1.
            // Because Collections.sort is stable, rows with the same letter keep the order in
            // which they arrived.
            if (model1.getSortLetters().equals(model2.getSortLetters())) {
                return 0;
            } else if (model1.getSortLetters().equals("@")
                    || model2.getSortLetters().equals("#")) {
                return -1;
            } else if (model1.getSortLetters().equals("#")
                    || model2.getSortLetters().equals("@")) {
                return 1;
            } else {
                return model1.getSortLetters().compareTo(model2.getSortLetters());
            }

        }

    }
}
