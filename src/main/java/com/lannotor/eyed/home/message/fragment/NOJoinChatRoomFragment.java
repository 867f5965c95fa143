package com.lannotor.eyed.home.message.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseFragment;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.adapter.NoJoinChatRoomAdapter;
import com.lannotor.eyed.home.message.entity.ChatRoomData;
import com.lannotor.eyed.home.message.service.XmppGroupService;
import com.lannotor.eyed.home.message.utils.httputils.HttpGroupUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the group's chat rooms with a local search filter; tapping a row or its add button joins
 * that room and opens its chat.
 */
public class NOJoinChatRoomFragment extends BaseFragment {

    private final String TAG = NOJoinChatRoomFragment.class.getSimpleName();

    // 数据
    private List<ChatRoomData> mList;
    private NoJoinChatRoomAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private DataLoadFailedView failedView;
    private LinearLayout dataLayout;
    /**
     * Read from the "id_group" argument, so the fragment must be created with arguments set, or
     * getArguments() is null here.
     */
    private String groupId;
    private EditText etSearch;
    /**
     * Full copy of the last loaded rooms; mList holds only what the adapter shows, which after a
     * search is a filtered subset.
     */
    private List<ChatRoomData> searchList;

    @Override
    protected int layoutResourceId() {
        return R.layout.activity_chatroom_join_has;
    }

    @Override
    protected void onInitUI() {
        groupId = getArguments().getString("id_group");
        //初始化数据集
        if (mList == null) {
            mList = new ArrayList<>();
        }
        searchList = new ArrayList<>();

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        failedView = (DataLoadFailedView) findViewById(R.id.acjh_failview);
        dataLayout = (LinearLayout) findViewById(R.id.acjh_dataLayout);

        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpGetData();
            }
        });

        // The adapter is created once and kept across later onInitUI calls, so the click listener
        // is set only once.
        if (mAdapter == null) {
            mAdapter = new NoJoinChatRoomAdapter(mActivity, mList);
            mAdapter.setOnItemClickListener(new NoJoinChatRoomAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    switch (view.getId()) {
                        case R.id.iv:
                            ToastUtil.showShort(mActivity, "点击" + position + "进入个人主页");
                            break;

                        case R.id.root_view:
                            joinMucRoom(position);
                            break;
                    }
                }

                @Override
                public void onAddMucRoom(View view, int position) {
                    joinMucRoom(position);
                }
            });
        }

        mRecyclerView.setAdapter(mAdapter);

        httpGetData();

        etSearch = (EditText) findViewById(R.id.activity_search_edit);
        etSearch.addTextChangedListener(textChangeListener);
    }

    /**
     * 获取群组内聊天室列表
     */
    private void httpGetData() {
        // Both lists are cleared before the request, so until the reply arrives the list is empty
        // and the search box has nothing to match.
        mList.clear();
        searchList.clear();

        HttpGroupUtils.httpGetMucRooms("0", groupId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(TAG, "result: " + result);
                try {
                    failedView.setVisibility(View.GONE);
                    dataLayout.setVisibility(View.VISIBLE);

                    // The reply is parsed as a bare JSON array, unlike the code/result envelope
                    // used elsewhere; anything else ends in the catch block and shows the failure
                    // view.
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = (JSONObject) array.opt(i);
                        ChatRoomData data = new ChatRoomData();
                        data.setTime(item.optString("createTime"));
                        data.setGpChatRoomId(item.optString("gpChatRoomId"));
                        data.setIv("http://imageg.app.example/" + item.optString("chatRoomPhoto"));
                        data.setName(item.optString("chatName"));
                        data.setCreate(item.optString("createUserId"));
                        mList.add(data);
                    }

                    // The master copy is taken after parsing and before any search, so a keyword
                    // typed during loading is not applied to the new rows.
                    searchList.addAll(mList);

                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.e(TAG, "JSONException: " + e);
                    ToastUtil.showShort(getActivity(), "服务器数据获取失败");

                    failedView.setVisibility(View.VISIBLE);
                    dataLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable error) {
                LogUtil.e(TAG, "error: " + error);
                ToastUtil.showShort(getActivity(), "服务器数据获取失败");

                failedView.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 加入聊天室
     *
     * @param item
     */
    private void joinMucRoom(int item) {
        // The index points into mList, which may be filtered, so it is resolved to a room here
        // before the request goes out.
        final ChatRoomData data = mList.get(item);
        HttpGroupUtils.httpJoinMucRoom(data.getGpChatRoomId(), groupId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                //加入某个房间(房间jid，昵称，默认情况下为0:拒绝接收历史数据，为-1:表示有多少传多少)
                if (XmppGroupService.getInstence().joinMucRomm(data.getGpChatRoomId(), data.getName(), 0)) {
                    MessageChatActivity.enterMessageChatActivity(getActivity(), data.getGpChatRoomId(),
                            "groupchat", data.getGpChatRoomId(), data.getName(), data.getIv());
                }
            }

            @Override
            public void onError(Throwable error) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    TextWatcher textChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String keyword = s.toString();
            showSearchData(keyword);
        }
    };

    /**
     * 搜索结果展示
     *
     * @param keyword
     */
    private void showSearchData(String keyword) {
        // An empty keyword restores the full list from searchList.
        if (TextUtils.isEmpty(keyword)) {
            mList.clear();
            mList.addAll(searchList);
            mAdapter.notifyDataSetChanged();
            return;
        }
        ChatRoomData data;
        mList.clear();
        for (int i = 0; i < searchList.size(); i++) {
            data = searchList.get(i);
            // Matches case-sensitively on room name or room id; a room with a null name would
            // throw here.
            if (data.getName().contains(keyword) || data.getGpChatRoomId().contains(keyword)) {
                mList.add(data);
            }
        }
        mAdapter.notifyDataSetChanged();
    }
}
