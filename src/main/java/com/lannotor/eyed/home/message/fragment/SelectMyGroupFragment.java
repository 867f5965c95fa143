/*
 * Lists groups the user may pick from inside a SelectGroupActivity, which supplies the invite
 * state read here. The host activity pushes data in through refreshData, which filters it and
 * shows an empty-state view when nothing is left. Tapping a row opens the member picker with the
 * tapped group's name and id plus the host's current selection.
 */
package com.lannotor.eyed.home.message.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class SelectMyGroupFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {
    public static final String TAG = "SelectMyGroupFragment";
    private DataLoadFailedView dataLoadFailedView;
    private SelectGroupAdapter mAdaper;
    private RecyclerView mRecyclerView;
    /**
     * Host activity, cast once in onInitUI, so the fragment throws a ClassCastException if it is
     * hosted by any other activity.
     */
    private SelectGroupActivity selectGroupActivity;

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_group_select;
    }

    @Override
    protected void onInitUI() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        selectGroupActivity = (SelectGroupActivity) mActivity;
        mAdaper = new SelectGroupAdapter();
        mAdaper.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdaper);
        mAdaper.bindToRecyclerView(mRecyclerView);
    }

    /**
     * Needs onInitUI to have run first, since it reads the host and the adapter set there. The
     * given list is changed in place: with no invite campaign, the first group whose id equals the
     * invite group id is dropped, so ids A, B, C with invite id B become A, C.
     */
    public void refreshData(List<MyAllGroupData.GroupData> data) {
        if (TextUtils.isEmpty(selectGroupActivity.getInviteCampaign())) {
            for (int i = 0; i < data.size(); i++) {
                if (TextUtils.equals(selectGroupActivity.getInviteGpId(), data.get(i).getGpId())) {
                    data.remove(i);
                    break;
                }
            }
        }
        mAdaper.setNewData(data);
        if (data.isEmpty()) {
            // The empty-state view is built once and reused by later empty refreshes.
            if (dataLoadFailedView == null) {
                dataLoadFailedView = new DataLoadFailedView(getActivity());
                dataLoadFailedView.setContentTvTitle("暂无创建的圈子");
                dataLoadFailedView.setImage(R.drawable.page_icon_free);
                dataLoadFailedView.setVisibility(View.VISIBLE);
                dataLoadFailedView.setReloadButtonVisibility(false);
            }
            mAdaper.setEmptyView(dataLoadFailedView);

        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is the entry at this position in the list last given to refreshData, after
        // filtering.
        MyAllGroupData.GroupData myGroup = (MyAllGroupData.GroupData) adapter.getItem(position);
        SelectGroupMemberActivity.enterSelectGroupMemberActivity(mActivity, selectGroupActivity.getInviteGpId(), selectGroupActivity.getSelectData(),
                myGroup.getGpName(), myGroup.getGpId(), selectGroupActivity.getMemberIdList(), selectGroupActivity.getInviteCampaign());
    }
}
