/*
 * Lists the fans of the circle whose id is passed as the "groupId" extra. The activity owns
 * paging: it asks CircleFansPresenter for a page number and says whether the request is a refresh.
 * The presenter answers through setUI and the wait-dialog callbacks of ICircleFansActivityView.
 * page always holds the last page actually shown, and a reply shorter than ten rows marks the end
 * of the list.
 */
package com.lannotor.eyed.version3.view.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.circle.adapter.CircleFansAdapter;
import com.lannotor.eyed.version3.view.circle.entity.CircleFansData;
import com.lannotor.eyed.version3.view.circle.presenter.CircleFansPresenter;
import com.lannotor.eyed.version3.view.circle.view.ICircleFansActivityView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * The fans of one circle, ten a page, with pull-to-refresh and load-more.
 */
public class CircleFansActivity extends BaseActivity implements ICircleFansActivityView {

    private CircleFansPresenter presenter;
    private CircleFansAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Number of the last page added to the list; it moves forward only in setUI, and only when a
     * further page really returns rows.
     */
    private int page = 1;

    public static void start(Activity activity, String groupId) {
        Intent intent = new Intent(activity, CircleFansActivity.class);
        intent.putExtra("groupId", groupId);
        activity.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_circle_fans;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        findViewById(R.id.circle_fans_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.circle_fans_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CircleFansAdapter();
        adapter.bindToRecyclerView(recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.circle_fans_refresh);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh starts over from page 1, and its reply replaces the whole list.
                page = 1;
                presenter.getData(page, true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Asks for the next page without moving page yet, so a failed or empty load leaves
                // page as it was and the next pull asks for the same page again.
                presenter.getData(page + 1, false);
            }
        });
        presenter = new CircleFansPresenter(this, getIntent());
        presenter.getData(page, true);
    }

    @Override
    public void showWaitDialog() {
        showWaitLoading();
    }

    @Override
    public void hideWaitDialog() {
        hideWaitLoading();
        // Calls both finish methods whichever gesture was loading, so this one callback ends the
        // spinner of either.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    /** A refresh replaces the list, a further page is appended. */
    @Override
    public void setUI(List<CircleFansData.ResultBean> result, boolean isRefresh) {
        if (isRefresh) {
            adapter.setNewData(result);
        } else {
            if (result != null && !result.isEmpty()) {
                page++;
                adapter.addData(result);
            }
        }
        // Ten rows count as a full page. With 25 fans, pages 1 and 2 bring 10 each and page 3
        // brings 5, so page becomes 3 and load-more is switched off; a null reply also switches it
        // off.
        refreshLayout.setLoadmoreFinished(result == null || result.size() < 10);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }
}
