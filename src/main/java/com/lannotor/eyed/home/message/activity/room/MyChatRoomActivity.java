/*
 * Shows the chat rooms returned by GroupDB.getInstance().queryNotCollection() as a vertical list
 * in reverse of the query order, and opens MessageChatActivity for a tapped room. initView loads
 * the list once and shows either the list or the empty view. onEventMainThread reloads the same
 * query into mList when an UpdateEvent with a matching code arrives. Event delivery depends on the
 * register call in initView being paired with the unregister call in onDestroy.
 */
package com.lannotor.eyed.home.message.activity.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.adapter.MyChatRoomAdapter;
import com.lannotor.eyed.home.message.db.GroupDB;
import com.lannotor.eyed.home.message.entity.GroupData;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;

import java.util.Collections;
import java.util.List;

public class MyChatRoomActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private MyChatRoomAdapter mAdapter;

    private List<GroupData> mList;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Starts this screen with no extras; everything it shows is read from GroupDB in initView.
     */
    public static void enterMyQRCodeActivity(Context context) {
        Intent intent = new Intent(context, MyChatRoomActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_my_chatroom;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil preferencesUtil) {

        // Registered here so that onEventMainThread receives UpdateEvent posts; onDestroy undoes
        // it.
        EventBusUtils.register(this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        DataLoadFailedView dv_empty = findViewById(R.id.dv_empty);
        mRecyclerView = findViewById(R.id.recyclerView);

        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                1, getResources().getColor(R.color.view_line_color)));

        mList = GroupDB.getInstance().queryNotCollection();
        if (mList != null && mList.size() > 0) {
            dv_empty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // Reversed in place, so a query result [A, B, C] is displayed as C, B, A.
            // onEventMainThread reverses the same way, so the order stays the same after a reload.
            Collections.reverse(mList);
            mAdapter = new MyChatRoomAdapter(this, mList);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new MyChatRoomAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // The position indexes mList, which holds the rows in the displayed, reversed
                    // order.
                    GroupData groupData = mList.get(position);
                    String isChatType = "";
                    // Maps the stored chat type to the type string MessageChatActivity receives: 1
                    // gives "groupchat", 2 gives "activitychat" and 3 gives "circlechat"; any
                    // other value passes an empty string.
                    if (groupData.getChatType() == 1) {

                        isChatType = "groupchat";
                    } else if (groupData.getChatType() == 3) {

                        isChatType = "circlechat";
                    } else if (groupData.getChatType() == 2) {

                        isChatType = "activitychat";
                    }

                    // The group ID is passed twice, in two separate argument positions.
                    MessageChatActivity.enterMessageChatActivity(MyChatRoomActivity.this,
                            groupData.getGroupID(), isChatType,
                            groupData.getGroupID(), groupData.getGroupName(),
                            mList.get(position).getGroupPhoto());
                }
            });
        } else {
            // Reached when the query returns null or an empty list; the empty view's reload button
            // is hidden, so it offers no retry.
            dv_empty.setVisibility(View.VISIBLE);
            dv_empty.setContentTvTitle("暂无群聊");
            dv_empty.setImage(R.drawable.page_icon_null);
            dv_empty.setReloadVisibility(false);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * @param event
     * @desc 收到对应事件时重新加载群聊列表
     */
    public void onEventMainThread(UpdateEvent event) {

        int code = event.getCode();
        switch (code) {
            // Codes 11 and MESSAGE_CHAT_ACTIVITY_FINISH both trigger the same reload.
            case 11:
            case EventBusUtils.EventCode.MESSAGE_CHAT_ACTIVITY_FINISH:
                if (mList != null) {

                    mList.clear();
                }
                List<GroupData> mGroupList = GroupDB.getInstance().queryNotCollection();
                // New rows are added only when the screen was built with an adapter. If it opened
                // on the empty view, mAdapter is null and the reload leaves the screen as it was.
                // mList is cleared first, so an empty query result leaves an empty list.
                if (mList != null && mAdapter != null && mGroupList != null && mGroupList.size() > 0) {
                    Collections.reverse(mGroupList);
                    mList.addAll(mGroupList);
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {

        // Unregisters before super.onDestroy() so no further events reach this activity.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }
}
