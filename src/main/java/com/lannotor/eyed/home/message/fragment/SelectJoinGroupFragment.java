package com.lannotor.eyed.home.message.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.BaseFragment;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.message.activity.SelectGroupActivity;
import com.lannotor.eyed.home.message.activity.SelectGroupMemberActivity;
import com.lannotor.eyed.home.message.adapter.SelectGroupAdapter;
import com.lannotor.eyed.home.message.entity.MyAllGroupData;

import java.util.List;

/***
 * 选择已加入的圈子
 */
public class SelectJoinGroupFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    public static final String TAG = "SelectJoinGroupFragment";
    private RecyclerView mRecyclerView;
    private SelectGroupAdapter mAdapter;

    private DataLoadFailedView dataLoadFailedView;

    private SelectGroupActivity selectGroupActivity;

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_group_select;
    }

    @Override
    protected void onInitUI() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));

        // The cast assumes the host is always a SelectGroupActivity; any other host throws
        // ClassCastException here.
        selectGroupActivity = (SelectGroupActivity) mActivity;
        if (mAdapter == null) {
            mAdapter = new SelectGroupAdapter();
            mAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mAdapter);
        }
        // Binding is repeated on every onInitUI, so the adapter is tied to the newly created
        // RecyclerView.
        mAdapter.bindToRecyclerView(mRecyclerView);
    }

    /**
     * Must be called after onInitUI, since mAdapter is created there; a null listData throws on
     * isEmpty.
     */
    public void refreshData(List<MyAllGroupData.GroupData> listData) {
        mAdapter.setNewData(listData);
        if (listData.isEmpty()) {
            // The empty view is built once and reused on later empty results.
            if (dataLoadFailedView == null) {
                dataLoadFailedView = new DataLoadFailedView(getActivity());
                dataLoadFailedView.setContentTvTitle("暂无加入的圈子");
                dataLoadFailedView.setImage(R.drawable.page_icon_free);
                dataLoadFailedView.setVisibility(View.VISIBLE);
                dataLoadFailedView.setReloadButtonVisibility(false);
            }
            mAdapter.setEmptyView(dataLoadFailedView);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Apart from the tapped group, every value is read from the host activity when the row is
        // tapped.
        MyAllGroupData.GroupData data=(MyAllGroupData.GroupData) adapter.getItem(position);
        SelectGroupMemberActivity.enterSelectGroupMemberActivity(
                SelectJoinGroupFragment.this.mActivity,
                selectGroupActivity.getInviteGpId(),
                selectGroupActivity.getSelectData(),
                data.getGpName(),
                data.getGpId(),
                selectGroupActivity.getMemberIdList(),
                selectGroupActivity.getInviteCampaign()
        );
    }
}
