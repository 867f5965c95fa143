/*
 * Shows every member of a chat room in a grid, using a list passed in by the caller, with a search
 * box that filters the grid by user name. enterChatRoomMemberAllActivity packs the list and room
 * details into extras. initView reads them, sets a title with a member count for the room type,
 * and hands mList to the adapter; showSearchData refills mList from the untouched copy in mSearch.
 * Adapter taps open a member's profile or send add and remove actions to other screens, depending
 * on the room type.
 */
package com.lannotor.eyed.home.message.activity.room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.BindView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.home.message.activity.DeleteRoomMembersActivity;
import com.lannotor.eyed.home.message.activity.InviteGroupActivity;
import com.lannotor.eyed.home.message.adapter.ChatMemberAllGridAdapter;
import com.lannotor.eyed.home.message.entity.GroupMembersData;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/*
 * 类描述：聊天室 查看所有人
 */
public class ChatRoomMemberAllActivity extends BaseActivity {
    /**
     * Extra key under which the member list travels as a Parcelable array list.
     */
    public static final String DATA = "list_data";

    @BindView(R.id.toolbar)
    protected CommonToolBar toolBar;

    /**
     * 用于判断进入聊天室类别
     */
    protected boolean chatType;
    /**
     * 用于判断是否是群主
     */
    protected boolean isCreator;
    protected String roomId;
    /**
     * Rows the adapter draws from; it is cleared and refilled in place, so the adapter keeps the
     * same reference.
     */
    protected List<GroupMembersData> mList;
    /**
     * Full member list as received, the source for every search.
     */
    protected List<GroupMembersData> mSearch;
    @BindView(R.id.activity_all_member_room_gridView)
    protected GridView mGridView;
    protected ChatMemberAllGridAdapter mAdapter;

    @BindView(R.id.activity_all_member_room_search)
    protected EditText etSearch;


    private String mRoomName;
    /**
     * 聊天室分类
     */
    private String mRoomType;

    /**
     * Flag 0 is stored as chatType true and any other value as false. The Intent is copied into a
     * new Intent before starting, and the copy carries the same extras.
     */
    public static void enterChatRoomMemberAllActivity(Context context, ArrayList<GroupMembersData> list, boolean isCreator, int flag, String roomId, String roomType, String roomName) {
        Intent intent = new Intent(context, ChatRoomMemberAllActivity.class);
        intent.putParcelableArrayListExtra(DATA, list);
        intent.putExtra("creator", isCreator);
        intent.putExtra("chatType", flag == 0);
        intent.putExtra("roomId", roomId);
        intent.putExtra("roomType", roomType);
        intent.putExtra("roomName", roomName);
        context.startActivity(new Intent(intent));
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil preferencesUtil) {

        List<GroupMembersData> data = getIntent().getParcelableArrayListExtra(DATA);
        isCreator = getIntent().getBooleanExtra("creator", false);
        // chatType defaults to true when the extra is missing.
        chatType = getIntent().getBooleanExtra("chatType", true);

        roomId = getIntent().getStringExtra("roomId");
        mRoomType = getIntent().getStringExtra("roomType");
        mRoomName = getIntent().getStringExtra("roomName");

        // A missing list counts as 0; with 10 entries the title later shows 8 for the creator and
        // 9 for anyone else.
        int mSize = data != null ? data.size() : 0;

        //群主时减2，否则减1
        mSize = isCreator ? mSize - 2 : mSize - 1;

        // The title is set only for a non-empty list and one of the three known room types;
        // otherwise the layout's default stays.
        if (data != null && data.size() > 0) {
            if ("groupchat".equals(mRoomType)) {
                toolBar.setToolbarTitle("群聊成员(" + mSize + ")");
            } else if ("circlechat".equals(mRoomType)) {
                toolBar.setToolbarTitle("圈子成员(" + mSize + ")");
            } else if ("activitychat".equals(mRoomType)) {
                toolBar.setToolbarTitle("活动成员(" + mSize + ")");
            }
        }

        mList = new ArrayList<>();
        mSearch = new ArrayList<>();
        if (data != null) {
            mList.addAll(data);
            mSearch.addAll(data);
        }

        mAdapter = new ChatMemberAllGridAdapter(ChatRoomMemberAllActivity.this, mList, isCreator, itemClickListener);
        // Search mode starts off; showSearchData turns it on for any non-empty query and off again
        // when the query is cleared.
        mAdapter.setIsSearch(false);
        mGridView.setAdapter(mAdapter);

        etSearch.addTextChangedListener(textChangeListener);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_all_member_room_activity;
    }


    /**
     * Positions are looked up in mList, the list currently shown, including while a search is
     * active.
     */
    ChatMemberAllGridAdapter.OnInnerButtonClickListener itemClickListener = new ChatMemberAllGridAdapter.OnInnerButtonClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            GroupMembersData data = mList.get(position);
            if (data != null) {
                PersonalPageActivity.enterPersonalPageActivity(ChatRoomMemberAllActivity.this, data.getUserID() + "");
            }
        }

        @Override
        public void onPlus(View v, boolean isPlus) {
            // Adding opens AddRoomMembersActivity for group rooms. For circle and activity rooms
            // it opens the invite screen, with the room id as the second or fifth argument, and
            // only when both room name and id are set. Removing opens the delete screen for any
            // room type.
            if (isPlus) {
                if ("groupchat".equals(mRoomType)) {
                    AddRoomMembersActivity.enterCreateDiscussActivity(
                            ChatRoomMemberAllActivity.this,
                            chatType, roomId, mRoomType);
                } else if ("circlechat".equals(mRoomType)) {
                    if (!TextUtils.isEmpty(mRoomName) && !TextUtils.isEmpty(roomId)) {
                        InviteGroupActivity.enterInviteGroupActivity(
                                ChatRoomMemberAllActivity.this,
                                roomId, mRoomName, null, "");
                    }
                } else if ("activitychat".equals(mRoomType)) {
                    if (!TextUtils.isEmpty(mRoomName) && !TextUtils.isEmpty(roomId)) {
                        InviteGroupActivity.enterInviteGroupActivity(
                                ChatRoomMemberAllActivity.this,
                                "", mRoomName, null, roomId);
                    }
                }
            } else {
                DeleteRoomMembersActivity.enterDeleteRoomMembersActivity(ChatRoomMemberAllActivity.this, isCreator, roomId, mRoomType);

            }
        }
    };


    TextWatcher textChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Filtering runs after the edit is applied, so s holds the final text.
        @Override
        public void afterTextChanged(Editable s) {
            showSearchData(s.toString());
        }
    };

    /**
     * Empty text restores the full list. Otherwise it keeps members whose user name contains the
     * text, case-sensitively, e.g. "li" keeps "lily" but not "Li".
     */
    private void showSearchData(String search) {
        if (TextUtils.isEmpty(search)) {
            mList.clear();
            mList.addAll(mSearch);
            mAdapter.setIsSearch(false);
            mAdapter.notifyDataSetChanged();
        } else {
            mList.clear();
            GroupMembersData data;
            for (int i = 0; i < mSearch.size(); i++) {
                data = mSearch.get(i);
                if (data.getUserName().contains(search)) {
                    mList.add(data);
                }
            }
            mAdapter.setIsSearch(true);
            mAdapter.notifyDataSetChanged();
        }
    }
}
