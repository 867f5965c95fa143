/*
 * Lists the chat rooms of the group named by the "id_group" argument, fetched over HTTP as a JSON
 * array into ChatRoomData rows. searchList keeps the full last result, while mList holds the rows
 * on screen. Each edit of the search box rebuilds mList from searchList, and each change to mList
 * is followed by notifyDataSetChanged. Tapping a row first makes sure a local GroupData record
 * exists, then opens the group chat.
 */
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
import com.lannotor.eyed.home.message.adapter.HasJoinChatRoomAdapter;
import com.lannotor.eyed.home.message.db.GroupDB;
import com.lannotor.eyed.home.message.entity.ChatRoomData;
import com.lannotor.eyed.home.message.entity.GroupData;
import com.lannotor.eyed.home.message.utils.httputils.HttpGroupUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HasJoinChatRoomFragment extends BaseFragment {

    private final String TAG = HasJoinChatRoomFragment.class.getSimpleName();

    private RecyclerView mRecyclerView;
    /**
     * The rows on screen, which the adapter is given; they are always changed in place with clear,
     * add and addAll.
     */
    private List<ChatRoomData> mList;
    /**
     * The unfiltered rooms from the last successful load, which every search filters from.
     */
    private List<ChatRoomData> searchList;
    private String groupId;
    private HasJoinChatRoomAdapter mAdapter;
    private EditText etSearch;
    private DataLoadFailedView failedView;
    private LinearLayout dataLayout;
    private LinearLayoutManager mLinearLayoutManager;

    @Override
    protected int layoutResourceId() {
        return R.layout.activity_chatroom_join_has;
    }

    @Override
    protected void onInitUI() {
        // The fragment must have arguments, or getArguments() returns null and this line throws.
        groupId = getArguments().getString("id_group");
        mList = new ArrayList<>();
        searchList = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        failedView = (DataLoadFailedView) findViewById(R.id.acjh_failview);
        dataLayout = (LinearLayout) findViewById(R.id.acjh_dataLayout);
        // Reload repeats the whole load, which empties both lists first.
        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpGetData();
            }
        });
        if (mAdapter == null) {
            mAdapter = new HasJoinChatRoomAdapter(mActivity, mList, 0);
            mAdapter.setOnItemClickListener(new HasJoinChatRoomAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // A tap on the image or anywhere on the row opens the chat, and other ids do
                    // nothing.
                    switch (v.getId()) {
                        case R.id.iv:
                        case R.id.root_view:
                            ChatRoomData chatRoomData = mList.get(position);
                            // If no local group record exists yet, one is built from the row's
                            // room id, name and image and saved before the chat opens.
                            GroupData groupData = GroupDB.getInstance().getGroupData(chatRoomData.getGpChatRoomId());
                            if (groupData == null) {
                                groupData = new GroupData(chatRoomData.getGpChatRoomId(), chatRoomData.getName(), chatRoomData.getIv(), 1, 1);
                                GroupDB.getInstance().saveOrUpdateGroup(groupData);
                            }
                            MessageChatActivity.enterMessageChatActivity(getActivity(),
                                    mList.get(position).getGpChatRoomId(),
                                    "groupchat",
                                    mList.get(position).getGpChatRoomId(),
                                    mList.get(position).getName(),
                                    mList.get(position).getIv());
                            break;
                    }
                }
            });
        }
        mRecyclerView.setAdapter(mAdapter);
        httpGetData();

        //edittext监听事件
        etSearch = (EditText) findViewById(R.id.activity_search_edit);
        etSearch.addTextChangedListener(textChangeListener);
    }

    public void httpGetData() {
        // Both lists are emptied before each load, so a reload never duplicates rows.
        mList.clear();
        searchList.clear();
        HttpGroupUtils.httpGetMucRooms("1", groupId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e(TAG, "result: " + result);
                try {
                    // The data layout is shown before parsing, and a parse failure switches back
                    // to the failed view.
                    failedView.setVisibility(View.GONE);
                    dataLayout.setVisibility(View.VISIBLE);
                    // The reply must be a JSON array; missing keys become "" through optString,
                    // and the photo name gets the image host prefix.
                    JSONArray jsonArray = new JSONArray(result);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemObj = (JSONObject) jsonArray.opt(i);
                        ChatRoomData data = new ChatRoomData();
                        data.setTime(itemObj.optString("createTime"));
                        data.setGpChatRoomId(itemObj.optString("gpChatRoomId"));
                        data.setIv("http://imageg.sample-cdn.example/" + itemObj.optString("chatRoomPhoto"));
                        data.setName(itemObj.optString("chatName"));
                        data.setCreate(itemObj.optString("createUserId"));
                        mList.add(data);
                    }
                    // The full result is copied into searchList so that clearing the search text
                    // can restore it.
                    searchList.addAll(mList);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShort(getActivity(), "服务器数据获取失败");
                    failedView.setVisibility(View.VISIBLE);
                    dataLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable error) {
                // A network error shows a toast and the failed view, whose reload button retries.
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
     * 展示搜索到的内容
     **/
    private void showSearchData(String sch) {
        // Empty search text brings back every loaded room.
        if (TextUtils.isEmpty(sch)) {
            mList.clear();
            mList.addAll(searchList);
            mAdapter.notifyDataSetChanged();
        } else {
            mList.clear();
            for (int i = 0; i < searchList.size(); i++) {
                ChatRoomData info = searchList.get(i);
                // A case-sensitive substring match on name or room id: "ab" matches "Cabin" but
                // not "ABC".
                if (info.getName().contains(sch) || info.getGpChatRoomId().contains(sch)) {
                    mList.add(info);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only afterTextChanged acts, so the filter runs once after every edit.
     */
    TextWatcher textChangeListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            showSearchData(s.toString());
        }
    };
}
