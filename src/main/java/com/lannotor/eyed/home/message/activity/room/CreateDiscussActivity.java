/*
 * Lets the user pick friends and create a group chat room with them. On create, the friend list is
 * fetched once over HTTP, letter-sorted into mSearchList (the full list) and into mList, which is
 * the list the adapter shows. Typing in the search box refilters mList from mSearchList. Tapping a
 * row flips its "0"/"1" check flag and keeps mSelectData in step. The complete button runs
 * createRoom when at least two friends are picked; createRoom posts the room, stores the new chat
 * locally and opens it.
 */
package com.lannotor.eyed.home.message.activity.room;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.utils.ChineseSpellParser;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.adapter.CreateDiscussAdapter;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.GroupDB;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.db.MyFriendDataDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.entity.CreateDiscussData;
import com.lannotor.eyed.home.message.entity.GroupData;
import com.lannotor.eyed.home.message.entity.MyFriendData;
import com.lannotor.eyed.home.message.service.XmppGroupService;
import com.lannotor.eyed.home.message.utils.httputils.HttpGroupUtils;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建讨论组
 */
public class CreateDiscussActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = CreateDiscussActivity.class.getSimpleName();

    private RelativeLayout mainLayout; //主布局
    private RecyclerView mRecyclerView;
    private EditText mSearchEditTv;
    private TextView mComplete;
    private TextView mEmptyLayout;
    private ImageView mSearchIv;
    private ImageView mClearIv;
    private DataLoadFailedView dataLoadFailedView; //网络出错
    private WaitingDataDialog  loadDialog;

    /**
     * The adapter holds this same list object, so it is only cleared and refilled, never replaced.
     */
    private List<CreateDiscussData> mList;
    /**
     * Friends picked so far, in tap order; createRoom names the room after the first two.
     */
    private List<CreateDiscussData> mSelectData;
    /**
     * Every loaded friend in sorted order; search filters from here and never changes its
     * contents.
     */
    private List<CreateDiscussData> mSearchList;

    private CreateDiscussAdapter     mAdapter;
    private LinearLayoutManager      mLinearLayoutManager;
    private ModelComparator          mCamparator;//索引排序比较器
    private ChineseSpellParser    mParser;      //查询解析器
    /**
     * Last search text, or "" when the box is empty.
     */
    private String                   mName = ""; //搜索的字符串

    /**
     * Friend preselected by the two-string entry method; both stay null when the screen is started
     * with a circle id.
     */
    private String           userId;
    private String           userName;

    /**
     * Starts the screen with nobody chosen yet (from the message tab's menu or a circle's members);
     * a circle's id makes the room one of that circle's.
     */
    public static void enterCreateDiscussActivity(Context context, boolean fromGroup, String groupId) {
        context.startActivity(new Intent(context, CreateDiscussActivity.class).putExtra("gpId", groupId));
    }

    /**
     * Starts the screen with one friend already chosen; that friend is then left out of the loaded
     * list.
     */
    public static void enterCreateDiscussActivity(Context context,String userID,String userName){
        Intent intent = new Intent(context,CreateDiscussActivity.class);
        intent.putExtra(Constants.USER_ID,userID);
        intent.putExtra(Constants.USER_NAME,userName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_discuss_create);
        initView();
    }

    private void initView() {
        userId = getIntent().getStringExtra(Constants.USER_ID);
        userName = getIntent().getStringExtra(Constants.USER_NAME);
        mList = new ArrayList<>();
        mSelectData = new ArrayList<>();
        mSearchList = new ArrayList<>();
        // The preselected friend enters the selection without a row of their own, because
        // httpGetData skips their id.
        if(!TextUtils.isEmpty(userId)){
            CreateDiscussData createDiscussData = new CreateDiscussData();
            createDiscussData.setId(userId);
            createDiscussData.setName(userName);
            mSelectData.add(createDiscussData);
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mComplete = (TextView) findViewById(R.id.complete);
        mComplete.setOnClickListener(this);

        mEmptyLayout = (TextView) findViewById(R.id.empty_layout);

        mSearchIv = (ImageView) findViewById(R.id.search_iv) ;
        mSearchIv.setOnClickListener(this);
        mClearIv = (ImageView) findViewById(R.id.search_delete_iv) ;
        mClearIv.setOnClickListener(this);

        mSearchEditTv = (EditText) findViewById(R.id.search);
        // The clear icon shows only while the box has text, and every edit reruns search, so
        // emptying the box restores the full list.
        mSearchEditTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(s.length() > 0){
                    mClearIv.setVisibility(View.VISIBLE);
                }else {
                    mClearIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                search() ;
            }
        });
        mSearchEditTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key also runs search and consumes the event; other editor
                // actions are left to default handling.
                if(actionId==EditorInfo.IME_ACTION_SEARCH){
                    search();
                    return true;
                }
                return false;
            }
        });

        mParser = ChineseSpellParser.getInstance();
        mCamparator = new ModelComparator();
        dataLoadFailedView = (DataLoadFailedView) findViewById(R.id.dfv_errorView);
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);

        // httpGetData relies on mParser and mCamparator, so they are set just above.
        httpGetData();
    }

    /**
     * Rebuilds mList from mSearchList by case-sensitive substring match on the name, or copies all
     * of it when the box is empty. For example, with "Bob" and "Bobby" loaded, "Bob" keeps both
     * and "bob" keeps neither. Every run also empties mSelectData, including the preselected
     * friend, and unchecks each row now shown.
     */
    private void search() {
        mList.clear();
        mSelectData.clear();
        if (!TextUtils.isEmpty(mSearchEditTv.getText().toString())){
            mName = mSearchEditTv.getText().toString();
            for (CreateDiscussData model : mSearchList){
                if (model.getName().contains(mName)){
                    mList.add(model);
                }
            }
        }else {
            mName = "";
            mList.addAll(mSearchList);
        }
        for(CreateDiscussData data:mList){
            data.setIsCheck("0");
        }
        // 好友列表尚未加载时还没有适配器
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With no network this only shows a toast, and the screen stays without a list. A reply is
     * read only when its code is "0000"; a null reply or any other code changes nothing and shows
     * nothing. Each result row becomes a CreateDiscussData, with "" for missing fields and the
     * logo path appended to the image host.
     */
    private void httpGetData() {
        if (!NetUtils.isNetConnected(this)){
            ToastUtil.showShort(this, R.string.not_connect_network);
            return;
        }
        HttpMineUtils.httpRequestFriend(Integer.MAX_VALUE, 1, true,new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtil.i(TAG, "个人好友返回数据为:" + data);
                if (data != null) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        String code = obj.getString("code");
                        if ("0000".equals(code)) {
                            JSONArray ja = obj.getJSONArray("result");
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject jb = ja.getJSONObject(i);
                                CreateDiscussData createDiscussData = new CreateDiscussData();
                                createDiscussData.setIv(
                                        jb.isNull("logo") ? "" :
                                                "http://imagep.chatapp.example/".concat(jb.getString("logo")));
                                String name = jb.isNull("nick") ? "" : jb.getString("nick");
                                createDiscussData.setName(name);
                                String dataId = jb.isNull("userId") ? "" : jb.getString("userId");
                                String signature = jb.isNull("signature") ? "" : jb.getString("signature");
                                createDiscussData.setInfo(signature);
                                createDiscussData.setId(dataId);
                                // The preselected friend is skipped, since they are already in
                                // mSelectData.
                                if (!TextUtils.isEmpty(userId) && userId.equals(dataId)){
                                    continue;
                                }
                                createDiscussData.setIsCheck("0");
                                // The sort letter is the uppercased first character of the name's
                                // spelling from mParser. An empty name, or a spelling whose first
                                // character is outside A–Z (for example a digit), files under "#".
                                String pinyin = mParser.getSelling(name);
                                String letter = "#";
                                if (!TextUtils.isEmpty(name)) {
                                    letter = pinyin.substring(0, 1).toUpperCase();
                                }
                                // 正则表达式，判断首字母是否是英文字母
                                if (letter.matches("[A-Z]")) {
                                    createDiscussData.setSortLetters(letter.toUpperCase());
                                } else {
                                    createDiscussData.setSortLetters("#");
                                }
                                // The current user is never offered as a pick.
                                if(!TextUtils.equals(dataId, MyApplication.getInstance().getUserID())){
                                    mList.add(createDiscussData);
                                }
                            }

                            // Sorting before the copy leaves both lists in the same letter order.
                            Collections.sort(mList,mCamparator);
                            mSearchList.addAll(mList);

                            // The adapter and its listener are created only on the first load, and
                            // the adapter is bound to mList itself.
                            if (mAdapter == null) {
                                mAdapter = new CreateDiscussAdapter(CreateDiscussActivity.this,mList);
                                mAdapter.setOnItemClickListener(new CreateDiscussAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View v, int position) {
                                        // The row or its checkbox toggles the pick, while the
                                        // avatar opens that friend's profile instead.
                                        switch (v.getId()) {
                                            case R.id.root_view:
                                            case R.id.checkbox:
                                                if (TextUtils.equals("0", mList.get(position).getIsCheck())){ //如果没被选中
                                                    // The check icon is changed directly on the row's
                                                    // child view, found by subtracting the first visible
                                                    // position. The flag and selection change only when
                                                    // that offset is not negative, so a tap is ignored
                                                    // for a row above the first visible one.
                                                    int firstItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                                                    if (position - firstItemPosition >= 0) {
                                                        View view = mRecyclerView.getChildAt(position - firstItemPosition);
                                                        if (mRecyclerView.getChildViewHolder(view) != null) {
                                                            ImageButton checkBox = (ImageButton)view. findViewById(R.id.checkbox);
                                                            checkBox.setImageResource(R.drawable.mine_icon_yes);
                                                            mList.get(position).setIsCheck("1");
                                                            if (!mSelectData.contains(mList.get(position))) {
                                                                mSelectData.add(mList.get(position));
                                                            }
                                                        }
                                                    }
                                                }else if (TextUtils.equals("1", mList.get(position).getIsCheck())) { //如果被选中了
                                                    int firstItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                                                    if (position - firstItemPosition >= 0) {
                                                        View view = mRecyclerView.getChildAt(position - firstItemPosition);
                                                        if (mRecyclerView.getChildViewHolder(view) != null) {
                                                            ImageButton checkBox = (ImageButton)view.findViewById(R.id.checkbox);
                                                            checkBox.setImageResource(R.drawable.mine_icon_not);
                                                            mList.get(position).setIsCheck("0");
                                                            if (mSelectData.contains(mList.get(position))) {
                                                                mSelectData.remove(mList.get(position));
                                                            }
                                                        }
                                                    }
                                                }
                                                // The empty_layout text is shown while at least one
                                                // friend is picked, and hidden once nothing is.
                                                if (mSelectData.size() > 0){
                                                    mEmptyLayout.setVisibility(View.VISIBLE);
                                                }else {
                                                    mEmptyLayout.setVisibility(View.GONE);
                                                }
                                                break;
                                            case R.id.user_iv:
                                                PersonalPageActivity.enterPersonalPageActivity(CreateDiscussActivity.this,mList.get(position).getId());
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                                mRecyclerView.setAdapter(mAdapter);
                            }
                            mAdapter.notifyDataSetChanged();

                            // An empty friend list replaces the screen with a "no friends" page,
                            // and hides both its reload button and the complete button.
                            if (mSearchList.isEmpty()){//显示数据为空的布局
                                mainLayout.setVisibility(View.GONE);
                                dataLoadFailedView.setVisibility(View.VISIBLE);
                                dataLoadFailedView.setImage(R.drawable.page_icon_free);
                                dataLoadFailedView.setContentTvTitle("暂无好友");
                                dataLoadFailedView.setReloadButtonVisibility(false);
                                mComplete.setVisibility(View.GONE);
                            }else {
                                mainLayout.setVisibility(View.VISIBLE);
                                dataLoadFailedView.setVisibility(View.GONE);
                                mComplete.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged; the user gets no message.
                        LogUtil.i(TAG, "个人好友返回数据为 JSONException:" + e);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                LogUtil.i(TAG, "个人好友返回数据为 Throwable:" + ex);
                ToastUtil.showShort(CreateDiscussActivity.this, "获取个人好友失败");
            }

            @Override
            public void onFinished() {
                LogUtil.i(TAG, "获取个人好友完成");
            }
        });
    }

    /**
     * Orders by sort letter: "@" goes ahead of everything, "#" behind everything, and other
     * letters alphabetically. For example, comparing "#" with "B" returns 1, so "#" rows come
     * after "B" rows. Equal letters return 0, and Collections.sort is stable, so friends sharing a
     * letter keep their reply order.
     */
    public class ModelComparator implements Comparator<CreateDiscussData> {
        @Override
        public int compare(CreateDiscussData lhs, CreateDiscussData rhs) {
            if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
                return 0;
            } else if (lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")) {
                return -1;
            } else if (lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")) {
                return 1;
            } else {
                return lhs.getSortLetters().compareTo(rhs.getSortLetters());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete:
                // Two picks are the minimum because the creator is the third member, as the toast
                // says.
                if (mSelectData.size() == 0) {
                    ToastUtil.showShort(this, "没有选择人员!");
                } else {
                    if (mSelectData.size()  < 2){
                        ToastUtil.showShort(this, "至少三个人才能开启群聊!");
                    }else {
                        if (!NetUtils.isNetConnected(this)){
                            ToastUtil.showShort(this, R.string.not_connect_network);
                            return;
                        }
                        List<String> userIDs = new ArrayList<String>();
                        for (CreateDiscussData createDiscussData : mSelectData) {
                            userIDs.add(createDiscussData.getId());
                        }
                        String myID = MyApplication.getInstance().getUserID();
                        for (String userID : userIDs) {
                            if (TextUtils.equals(myID, userID)) {
                                userIDs.remove(userID);
                                break;
                            }
                        }
                        createRoom();
                    }
                }
                break;
            case R.id.search_delete_iv:
                // Clearing the text fires the watcher, which hides the clear icon and reruns
                // search.
                mSearchEditTv.getText().clear();
                break;
            case R.id.search_iv:
                search();
                break;
            default:
                break;
        }
    }

    /**
     * Names the room after the current user followed by up to two picked friends, joined with ".".
     * Each friend's name is the nickname stored in MyFriendDataDB when there is one, and the
     * listed name otherwise. For example, user "Ann" picking "Bo", "Cy" and "Di" gives
     * "Ann.Bo.Cy". The first friend is added only when their listed name is non-empty.
     */
    private void createRoom() {
        String chatName = MyApplication.getInstance().getUserName();

        if (!TextUtils.isEmpty(mSelectData.get(0).getName())) {
            MyFriendData mfd = MyFriendDataDB.getInstance().querySingleFriendData(mSelectData.get(0).getId());
            if(mfd != null){
                chatName += "." + mfd.getNickName();
            }else {
                chatName += "." + mSelectData.get(0).getName();
            }
        }
        if (mSelectData.size() > 1) {
            MyFriendData mfd = MyFriendDataDB.getInstance().querySingleFriendData(mSelectData.get(1).getId());
            if(mfd != null){
                chatName += "." + mfd.getNickName();
            }else {
                chatName += "." + mSelectData.get(1).getName();
            }
        }

        final String finalChatName = chatName;
        // The invite text lists every pick, for example "你邀请Bo、Cy、Di加入群聊". It becomes both the
        // chat's latest message and its first stored message.
        final StringBuilder newMsg = new StringBuilder("你邀请");
        List<String> userIds = new ArrayList<String>();
        for (int i = 0; i < mSelectData.size(); i++) {
            userIds.add(mSelectData.get(i).getId());
            newMsg.append(mSelectData.get(i).getName());
            if (i != mSelectData.size() - 1){
                newMsg.append("、");
            }
        }
        newMsg.append("加入群聊");
        // The dialog stays up until onFinished, unless a successful reply closes it first.
        showLoadDialog();
        String gpId = getIntent().getStringExtra("gpId");
        // An empty gpId sends "1", and a set one sends "0" together with the id.
        HttpGroupUtils.httpCreateMucRoom(userIds, TextUtils.isEmpty(gpId) ? "1" : "0", "0", finalChatName, gpId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String data) {
                // The reply is read as "jid@image-path", the path empty for a creator without a
                // head picture; a reply without "@" counts as a failure.
                String[] parts = data == null ? new String[0] : data.split("@", -1);
                // Splitting with limit -1 keeps an empty trailing part, so a reply ending in "@"
                // still passes this check.
                if (parts.length < 2) {
                    ToastUtil.showShort(CreateDiscussActivity.this, "创建失败!");
                    return;
                }
                String jid = parts[0];
                String imgUrl = parts[1];

                XmppGroupService.getInstence().joinMultiUserChat(jid, jid, false);

                // On success the room is stored three ways: as a chat-list entry in ChatPeopleDB,
                // as one local message carrying the invite text, and as a group in GroupDB. The
                // jid serves as user id, tigase id and room id throughout. The chat screen then
                // opens and this screen finishes.
                if (!TextUtils.isEmpty(jid)) {
                    ToastUtil.showShort(CreateDiscussActivity.this, "创建群聊成功");
                    closeLoadDialog();
                    ChatPeople chatPeople = new ChatPeople();
                    chatPeople.setUserID(jid);
                    chatPeople.setChatName(finalChatName);
                    chatPeople.setChatPhoto("http://imageg.chatapp.example/" + imgUrl);
                    chatPeople.setChatType("groupchat");
                    chatPeople.setLatestMsg(newMsg.toString());
                    chatPeople.setTigaseID(jid);
                    chatPeople.setMsgTime(System.currentTimeMillis());
                    ChatPeopleDB.getInstance().saveOrUpdateSingleInstance(chatPeople, null);
                    ChatMsg chatMsg = new ChatMsg();
                    chatMsg.setMsgId("123456789");
                    chatMsg.setMessage(chatPeople.getLatestMsg());
                    chatMsg.setMsgType("withdraw");
                    chatMsg.setChatType("groupchat");
                    chatMsg.setmUserID(MyApplication.getInstance().getUserID());
                    chatMsg.setUserID(jid);
                    chatMsg.setTigaseID(jid);
                    chatMsg.setTime(System.currentTimeMillis());
                    MessageChatDB.getInstance().saveSingleData(chatMsg);

                    GroupData groupData = new GroupData(jid, finalChatName, "http://imageg.chatapp.example/" + imgUrl, 0, 1);
                    GroupDB.getInstance().saveOrUpdateGroup(groupData);
                    MessageChatActivity.enterMessageChatActivity(CreateDiscussActivity.this,jid,"groupchat",jid,finalChatName,"http://imageg.chatapp.example/" + imgUrl);
                    CreateDiscussActivity.this.finish();
                } else {
                    ToastUtil.showShort(CreateDiscussActivity.this, "创建失败!");
                }
            }

            @Override
            public void onError(Throwable ex) {
                ToastUtil.showShort(CreateDiscussActivity.this, "创建失败!");
            }

            @Override
            public void onFinished() {
                // closeLoadDialog checks isShowing, so calling it here after success has already
                // closed the dialog does nothing.
                closeLoadDialog();
            }
        });
    }

    private void showLoadDialog(){
        // The dialog is created on first use and reused by later calls.
        if (loadDialog == null){
            loadDialog = new WaitingDataDialog(this);
        }
        loadDialog.show();
    }

    private void closeLoadDialog(){
        // Does nothing when the dialog was never created or is already hidden.
        if (loadDialog != null && loadDialog.isShowing()){
            loadDialog.dismiss();
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        if(loadDialog != null){
            if(loadDialog.isShowing()){
                loadDialog.dismiss();
            }
            loadDialog = null;
        }
    }
}
