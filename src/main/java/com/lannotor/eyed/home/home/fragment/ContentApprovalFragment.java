/*
 * Shows a vertical list of group-join verification messages built from ten locally generated
 * sample entries, with ignore and agree buttons reported back through the adapter's button
 * listener. onCreateView inflates the layout once and keeps it in mView, so initView and the
 * sample data run only on the first call. onAttach stores the Context that the click handler later
 * passes to ToastUtil, so clicks rely on the fragment having been attached.
 */
package com.lannotor.eyed.home.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.home.home.adapter.VerifyMessageAdapter;
import com.lannotor.eyed.home.home.entity.VerifyMessageData;

import java.util.ArrayList;
import java.util.List;

public class ContentApprovalFragment extends Fragment {

    private Context mContext;
    private View mView;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private VerifyMessageAdapter mAdapter;
    private List<VerifyMessageData> mList;
    private SwipeRefreshLayout mRefreshLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the view inflated on the first call, so the list and its sample data are built
        // only once per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_verify_mesage, container, false);
            initView(mView);
        }
        return mView;
    }

    @Override
    public void onAttach(Context context) {
        // Held for the toasts shown in mClickListener.
        this.mContext = context;
        super.onAttach(context);
    }

    private void initView(View view) {
        mRecyclerView= (RecyclerView) view.findViewById(R.id.verify_message_recyclerView);

        mList= new ArrayList<>();
        // Items 0 to 4 get the first time, name and group with havingJoin false, and items 5 to 9
        // the second set with havingJoin true, so the list shows both states of the adapter's join
        // flag.
        for (int i = 0; i < 10; i++) {
            VerifyMessageData data=new VerifyMessageData();
            data.setUsrImg("gfhfh");
            if (i<5){
                data.setTime("15:30");
                data.setmUsrName("小明");
                data.setGroupName("音乐达人群");
                data.sethavingJoin(false);
            }else {
                data.setTime("18:15");
                data.setmUsrName("旺旺");
                data.setGroupName("运动达人群");
                data.sethavingJoin(true);
            }
            mList.add(data);
        }

        mAdapter=new VerifyMessageAdapter(getActivity(),mList);
        // Registered before setAdapter below, so the listener is in place before any row is bound.
        mAdapter.setOnButtonClickListener(mClickListener);
        mLayoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
        // PagerSnapHelper makes each fling settle on a single row, so the vertical list moves one
        // item per page.
        mPagerSnapHelper.attachToRecyclerView(mRecyclerView);//给列表视图添加分页效果
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * 根据id判断点击的哪个控件，然后做出相应的处理
     */

    VerifyMessageAdapter.OnButtonClickListener mClickListener= new VerifyMessageAdapter.OnButtonClickListener() {
        @Override
        public void onButtonClick(View v, int position) {
            // Only the ignore and agree buttons are handled, each by showing a toast; any other
            // view id does nothing, and position is not used.
            switch (v.getId()) {
                case R.id.ignore_btn:
                    ToastUtil.showShort(mContext,"点击忽略");
                    break;
                case R.id.agree_btn:
                    ToastUtil.showShort(mContext,"点击同意");
                    break;
            }
        }
    };

    SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

        }
    };

}
