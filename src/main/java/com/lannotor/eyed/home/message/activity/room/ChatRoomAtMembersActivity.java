/*
 * Lets the user pick one chat-room member, or several, to mention. It fetches the members once,
 * using the endpoint and fields for the room type (group, circle or activity). Each member becomes
 * a CreateDiscussData row with an uppercase pinyin initial, and the rows are kept twice: in mList,
 * which is shown, and in mSearchList, the full sorted copy that search filters from. A placeholder
 * row at index 0 stands for everyone. A single tap returns one name and id through setResult,
 * while multi-select mode collects checked rows in mSelectData and posts them on EventBus.
 */
package com.lannotor.eyed.home.message.activity.room;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.utils.ChineseSpellParser;
import com.lannotor.eyed.home.message.adapter.AtMembersAdapter;
import com.lannotor.eyed.home.message.entity.CreateDiscussData;
import com.lannotor.eyed.home.message.event.AtMultiPeopleEvent;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.version3.view.campaign.entity.RoomMemberData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天界面@其他人
 */
public class ChatRoomAtMembersActivity extends BaseActivity {
    /*标题栏*/
    private CommonToolBar mToolbar;

    /*完成按钮*/
    private TextView mComplete;

    /*成员列表*/
    private RecyclerView mRecyclerView;

    /*搜索*/
    private EditText mEtSearch;

    /*存放数据的集合*/
    private List<CreateDiscussData> mList;

    /*存放搜索数据的集合*/
    private List<CreateDiscussData> mSearchList;

    /*选择的人数集合*/
    private List<CreateDiscussData> mSelectData;

    /*搜索的内容*/
    private String mName;

    /*拼音比较类*/
    private ModelComparator mCamparator;

    /*文字转拼音*/
    private ChineseSpellParser mParser;

    /*适配器*/
    private AtMembersAdapter mAdapter;

    /*数据布局*/
    private LinearLayoutManager mLinearLayoutManager;

    /*列表中用户的id*/
    private List<String> mListId = new ArrayList<>();

    /*聊天室id*/
    private String mRoomId;

    /*分类*/
    private String mRoomType;
    /**
     * Loading dialog, created lazily by showLoading and set back to null by closeLoading, so each
     * request gets a fresh instance.
     */
    private WaitingDataDialog waitingDataDialog;

    /**
     * The layout must be set before initView, because initView looks up every view from it.
     */
    @Override
    protected void onCreateMethod(SharedPreferencesUtil preferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_roommembers_delete);

        //设置状态栏
        StatusBarUtil.setStatusTextColor(true, this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);

        initView();
    }

    private void initView() {
        // "chatType" chooses the endpoint and the member fields ("groupchat", "circlechat" or
        // "activitychat"); "id_group" is the room id sent with the request. Any other type leaves
        // the url empty.
        mRoomType = getIntent().getStringExtra("chatType");
        mRoomId = getIntent().getStringExtra("id_group");
        mList = new ArrayList<>();
        mSearchList = new ArrayList<>();
        mSelectData = new ArrayList<>();
        mToolbar = (CommonToolBar) findViewById(R.id.toolbar);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mToolbar.setToolbarTitle("选择@的人");
        mToolbar.setRightTvVisible(true);
        mToolbar.setRightTvTitle("多选");

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mComplete = (TextView) findViewById(R.id.complete);

        //文字转拼音
        mParser = ChineseSpellParser.getInstance();
        //拼音比较类
        mCamparator = new ModelComparator();
        // Placeholder row with an empty name and sort letter "@"; the comparator puts "@" ahead of
        // every other letter, so this row stays at position 0, which the click handler treats as
        // "everyone".
        CreateDiscussData data = new CreateDiscussData();
        data.setName("");
        data.setSortLetters("@");
        mList.add(data);
        // The adapter is given mList itself, so later in-place changes to that list appear after
        // notifyDataSetChanged.
        mAdapter = new AtMembersAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        // initEvent runs after the adapter exists, since it only attaches the item listener when
        // mAdapter is non-null.
        requestMembers();
        initEvent();
    }

    /**
     * Builds the query for the room type and fetches members. On success it appends one row per
     * member except the current user to mList, copies mList into mSearchList, sorts both lists and
     * records the ids in mListId.
     */
    private void requestMembers() {
        showLoading();
        String url = "";
        Map<String, Object> params = new HashMap<>();
        // The token is optional and is only sent when non-empty.
        String token = (String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "");
        String userId = MyApplication.getInstance().getUserID();

        if ("groupchat".equals(mRoomType)) {
            url = "https://api.chatroom.example/v3/gp/listInviteGpMembleToGpChatRoom";
        } else if ("circlechat".equals(mRoomType)) {
            url = "https://api.chatroom.example/v3/gp/listGpMemberModelTwo";
        } else if ("activitychat".equals(mRoomType)) {
            url = "https://api.chatroom.example/v3/activity/memberList";
        }

        Map<String, Object> tmpParams = new HashMap<>();
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        // Each room type names the room id differently; the activity endpoint also asks for page 1
        // with up to 100 members.
        if ("groupchat".equals(mRoomType)) {
            params.put("gpChatRoomId", mRoomId);
            params.put("joinType", "1");
        } else if ("circlechat".equals(mRoomType)) {
            params.put("gpId", mRoomId);
        } else if ("activitychat".equals(mRoomType)) {
            params.put("activityId", mRoomId);
            params.put("current", 1);
            params.put("length", 100);
        }
        // A logged-in user is identified by userId; otherwise the device id is sent as a long, and
        // parsing throws NumberFormatException if it is not numeric.
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        } else {
            params.put("deviceId", Long.parseLong(MyApplication.getInstance().getDeviceID()));
        }

        NetUtils.getInstance().httpOldGet(url, params, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            // Closes the dialog that requestMembers opened itself; the listener's showLoading
            // above does nothing because that dialog is already showing.
            @Override
            public void hideLoading() {
                closeLoading();
            }

            @Override
            public void onSuccess(String status, String message, String result) {

                // Parsing and list building share one try, so any exception, such as a null result
                // list, is only printed and the adapter is not notified.
                try {
                    RoomMemberData data = GsonUtil.jsonToBean(result, RoomMemberData.class);
                    // A response with any other code is ignored without a message to the user.
                    if (data != null && "0000".equalsIgnoreCase(data.getCode())) {

                        List<RoomMemberData.RoomMemberBean> dataList = data.result;
                        String name = "";
                        for (int i = 0; i < dataList.size(); i++) {
                            RoomMemberData.RoomMemberBean bean = dataList.get(i);
                            CreateDiscussData discussData = new CreateDiscussData();

                            // Display name and avatar field depend on the room type; circle rooms
                            // prefer the in-circle nickname and fall back to the plain nickname.
                            if ("groupchat".equals(mRoomType)) {
                                name = bean.nickName;
                                discussData.setIv("http://images.chatroom.example/" + bean.photo);
                            } else if ("circlechat".equals(mRoomType)) {
                                if (!TextUtils.isEmpty(bean.groupNickName)) {
                                    name = bean.groupNickName;
                                } else {
                                    name = bean.nickName;
                                }
                                discussData.setIv("http://images.chatroom.example/" + bean.logo);
                            } else if ("activitychat".equals(mRoomType)) {
                                name = bean.nickName;
                                discussData.setIv("http://images.chatroom.example/" + bean.head);
                            }
                            discussData.setId(String.valueOf(bean.userId));
                            discussData.setName(name);
                            discussData.setInfo("");
                            discussData.setIsCheck("0");
                            // Sort letter is the first pinyin character upper-cased; e.g. a name
                            // whose pinyin starts "zhang" gets "Z". Empty names and initials
                            // outside A–Z, such as digits or symbols, get "#", which sorts last.
                            String pingyin = mParser.getSelling(name);
                            // 取拼音首字母
                            String sortString = "#";
                            if (!TextUtils.isEmpty(name)) {
                                sortString = pingyin.substring(0, 1).toUpperCase();
                            }
                            if (sortString.matches("[A-Z]")) {
                                discussData.setSortLetters(sortString.toUpperCase());
                            } else {
                                discussData.setSortLetters("#");
                            }

                            // The current user is left out of the list; ids are compared as
                            // strings after String.valueOf.
                            String userId = MyApplication.getInstance().getUserID();
                            if (!TextUtils.equals(discussData.getId(), userId)) {
                                mList.add(discussData);
                            }
                        }

                        // mSearchList receives everything in mList at this point, including the
                        // "@" placeholder. Its empty name never matches a non-empty query, and an
                        // empty query copies it back in.
                        mSearchList.addAll(mList);

                        // The two lists are sorted separately; Collections.sort is stable, so
                        // members with the same initial keep the server's order.
                        Collections.sort(mList, mCamparator);
                        Collections.sort(mSearchList, mCamparator);

                        // mListId follows mList's order, including the placeholder's id.
                        for (int i = 0; i < mList.size(); i++) {
                            mListId.add(mList.get(i).getId());
                        }

                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Network errors are ignored, so the list keeps only the placeholder row.
            @Override
            public void dealNetException(Throwable t) {

            }
        });
    }

    /**
     * Connects three inputs: each change to the search text calls search, the right toolbar button
     * works as a two-step toggle, and adapter row clicks are handled below.
     */
    private void initEvent() {
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                search();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The button title holds the mode. With "多选" the checkboxes are hidden; the first tap
        // shows them and renames the button "确定", and a tap under that title sends the selection.
        mToolbar.setRightTvClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tvTitle = mToolbar.getRightTvTitle();
                if ("多选".equalsIgnoreCase(tvTitle)) {
                    if (mAdapter != null) {
                        mAdapter.setShowCheckBox(true);
                        mAdapter.notifyDataSetChanged();
                    }
                    mToolbar.setRightTvTitle("确定");
                } else if ("确定".equalsIgnoreCase(tvTitle)) {

                    // Confirming with nothing checked or with no network only shows a toast, and
                    // the screen stays open.
                    if (mSelectData.size() == 0) {
                        ToastUtil.showShort(ChatRoomAtMembersActivity.this, "没有选择人员!");
                        return;
                    }
                    if (!com.lannotor.eyed.common.utils.NetUtils.isNetConnected(ChatRoomAtMembersActivity.this)) {
                        ToastUtil.showShort(ChatRoomAtMembersActivity.this, R.string.not_connect_network);
                        return;
                    }

                    // Builds parallel id and name lists in the order the rows were checked; every
                    // name after the first gets a leading "@", e.g. picking A, B, C gives names
                    // "A", "@B", "@C".
                    ArrayList<String> idArray = new ArrayList<>();
                    ArrayList<String> nameArray = new ArrayList<>();
                    for (int i = 0; i < mSelectData.size(); i++) {
                        CreateDiscussData discussData = mSelectData.get(i);
                        idArray.add(discussData.getId());
                        if (i != 0) {
                            nameArray.add("@" + discussData.getName());
                        } else {
                            nameArray.add(discussData.getName());
                        }
                    }
                    // The multi-select result leaves through EventBus rather than setResult, so
                    // only a subscriber to AtMultiPeopleEvent receives it.
                    EventBus.getDefault().post(new AtMultiPeopleEvent(idArray, nameArray));
                    finish();
                }
            }
        });
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(new AtMembersAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The view id tells which part of the row was tapped: the row itself returns
                    // one person and closes, the avatar opens that member's profile, and the
                    // checkbox toggles selection.
                    switch (view.getId()) {
                        case R.id.root_view:
                            Intent intent = new Intent();
                            // Position 0 is the placeholder and returns the name "所有人" with the id
                            // "all"; any other position returns that row's name and id, all with
                            // result code 112.
                            if (position == 0) {
                                intent.putExtra("name", "所有人");
                                intent.putExtra("userId", "all");
                            } else {
                                intent.putExtra("name", mList.get(position).getName());
                                intent.putExtra("userId", mList.get(position).getId());
                            }
                            setResult(112, intent);

                            ChatRoomAtMembersActivity.this.finish();
                            break;
                        case R.id.user_iv:
                            PersonalPageActivity.enterPersonalPageActivity(
                                    ChatRoomAtMembersActivity.this, mList.get(position).getId());
                            break;
                        case R.id.checkbox:
                            // isCheck holds "0" or "1"; a tap flips it along with the checkbox
                            // image.
                            if (TextUtils.equals("0", mList.get(position).getIsCheck())) {

                                int firstPosition = 0;
                                int items = 0;

                                // getChildAt only indexes attached children, so the row view is
                                // found by its offset from the first visible position; e.g.
                                // position 7 with first visible 4 uses child 3. A negative offset
                                // changes nothing.
                                firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                                items = position - firstPosition;
                                if (items >= 0) {
                                    View childAt = mRecyclerView.getChildAt(items);

                                    RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(childAt);
                                    if (viewHolder != null) {
                                        ImageButton checkBox = (ImageButton) childAt.findViewById(R.id.checkbox);
                                        checkBox.setImageResource(R.drawable.mine_icon_yes);
                                        mList.get(position).setIsCheck("1");
                                        // The contains check keeps the same row from entering
                                        // mSelectData twice.
                                        if (!mSelectData.contains(mList.get(position))) {
                                            mSelectData.add(mList.get(position));
                                        }
                                    }
                                }
                            } else if (TextUtils.equals("1", mList.get(position).getIsCheck())) {

                                // Unchecking repeats the lookup above, then sets "0" and removes
                                // the row from mSelectData.
                                int firstPosition = 0;
                                int items = 0;

                                firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                                items = position - firstPosition;
                                if (items >= 0) {
                                    View childAt = mRecyclerView.getChildAt(items);

                                    RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(childAt);

                                    if (viewHolder != null) {
                                        ImageButton checkBox = (ImageButton) childAt.findViewById(R.id.checkbox);
                                        checkBox.setImageResource(R.drawable.mine_icon_not);
                                        mList.get(position).setIsCheck("0");
                                        if (mSelectData.contains(mList.get(position))) {
                                            mSelectData.remove(mList.get(position));
                                        }
                                    }
                                }
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Rebuilds mList from mSearchList on every text change, keeping the sorted order. A non-empty
     * query starts with a new "@" placeholder and keeps members whose name contains the query as a
     * case-sensitive substring, e.g. "an" keeps "Zhang" but not "AN". An empty query restores the
     * full copy; mListId is rebuilt to match. Checked flags live on the shared row objects, so
     * they survive filtering.
     */
    private void search() {

        mList.clear();
        mListId.clear();
        String name = mEtSearch.getText().toString();
        if (!TextUtils.isEmpty(name)) {
            CreateDiscussData data = new CreateDiscussData();
            data.setName("");
            data.setSortLetters("@");
            mList.add(data);
        }
        if (!TextUtils.isEmpty(name)) {
            mName = name;
            for (CreateDiscussData data : mSearchList) {
                if (data.getName().contains(mName)) {
                    mList.add(data);
                    mListId.add(data.getId());
                }
            }
        } else {
            mName = "";
            mList.addAll(mSearchList);
            for (int i = 0; i < mList.size(); i++) {
                mListId.add(mList.get(i).getId());
            }
        }

        refreshDataList();

    }


    /**
     * 排序比较类
     */
    public class ModelComparator implements Comparator<CreateDiscussData> {

        /**
         * Letters A–Z compare by String.compareTo, so "B" comes before "Z". Names under the same
         * letter are never compared, so their order comes from the input list.
         */
        @Override
        public int compare(CreateDiscussData lhs, CreateDiscussData rhs) {
            // "@" sorts before everything and "#" after everything. Equal sort letters compare
            // as 0.
            if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
                return 0;
            }
            if (lhs.getSortLetters().equals("@")
                    || rhs.getSortLetters().equals("#")) {
                return -1;
            } else if (lhs.getSortLetters().equals("#")
                    || rhs.getSortLetters().equals("@")) {
                return 1;
            } else {
                return lhs.getSortLetters().compareTo(rhs.getSortLetters());
            }
        }

    }

    /**
     * 刷新界面
     */
    private void refreshDataList() {
        // Redraws the whole list from mList.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reuses the dialog if one still exists; otherwise it creates a new one.
     */
    private void showLoading() {
        if (waitingDataDialog == null) {
            waitingDataDialog = new WaitingDataDialog(this);
        }
        waitingDataDialog.show();
    }

    /**
     * Dismisses only a showing dialog, then clears the field so the next showLoading builds a new
     * instance.
     */
    private void closeLoading() {
        if (waitingDataDialog != null) {
            if (waitingDataDialog.isShowing()) {
                waitingDataDialog.dismiss();
            }
            waitingDataDialog = null;
        }
    }
}
