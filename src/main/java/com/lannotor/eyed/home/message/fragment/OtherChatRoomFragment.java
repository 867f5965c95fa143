/*
 * Shows three chat room rows, set in code, in a vertical RecyclerView through
 * HasJoinChatRoomAdapter. onInitUI builds the rows, creates the adapter with 1 as its third
 * argument and attaches it. Taps on a row or its avatar only show a toast with the row position.
 */
package com.lannotor.eyed.home.message.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseFragment;
import com.lannotor.eyed.home.message.adapter.HasJoinChatRoomAdapter;
import com.lannotor.eyed.home.message.entity.ChatRoomData;

import java.util.ArrayList;
import java.util.List;

public class OtherChatRoomFragment extends BaseFragment {

    private HasJoinChatRoomAdapter mAdapter;
    private List<ChatRoomData> mList;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;

    @Override
    protected int layoutResourceId() {
        return R.layout.activity_chatroom_join_has;
    }

    @Override
    protected void onInitUI() {
        this.mList = new ArrayList<>();
        this.mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        this.mLinearLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        this.mRecyclerView.setLayoutManager(this.mLinearLayoutManager);
        // Entries 0, 1 and 2 differ in image, name, time and num. All three share the creation
        // date and the detail text, and the third puts a date in its time field.
        for (int i = 0; i < 3; i++) {
            ChatRoomData hasJoinData = new ChatRoomData();
            if (i == 0) {
                hasJoinData.setIv("http://img05.tooopen.com/images/20140902/sy_70028195254.jpg");
            } else if (i == 1) {
                hasJoinData.setIv("http://img2.3lian.com/2014/f3/73/d/23.jpg");
            } else if (i == 2) {
                hasJoinData.setIv("http://photo.l99.com/bigger/12/1401417122142_577042.jpg");
            }
            hasJoinData.setCreate("2017.10.10");
            hasJoinData.setDetail("香格里拉: [语音]");
            if (i == 0) {
                hasJoinData.setName("随遇而安");
                hasJoinData.setTime("15:30");
                hasJoinData.setNum("10");
            } else if (i == 1) {
                hasJoinData.setName("往事不堪回首");
                hasJoinData.setTime("15:20");
                hasJoinData.setNum("100");
            } else {
                hasJoinData.setName("再回首");
                hasJoinData.setNum("39");
                hasJoinData.setTime("2017.11.23");
            }
            mList.add(hasJoinData);
        }
        // The adapter and its click handler are created only when this fragment instance has none
        // yet.
        if (null == this.mAdapter) {
            this.mAdapter = new HasJoinChatRoomAdapter(mActivity, mList, 1);
            this.mAdapter.setOnItemClickListener(new HasJoinChatRoomAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Only the row root and the avatar respond. Each shows a toast that includes
                    // the tapped position.
                    switch (view.getId()) {
                        case R.id.root_view:      //根控件
                            ToastUtil.showShort(mActivity, "点击" + position + "进入聊天室");
                            break;
                        case R.id.iv:       //聊天室头像
                            ToastUtil.showShort(mActivity, "点击" + position + "进入个人主页");
                            break;
                    }
                }
            });
        }
        this.mRecyclerView.setAdapter(this.mAdapter);
    }
}
