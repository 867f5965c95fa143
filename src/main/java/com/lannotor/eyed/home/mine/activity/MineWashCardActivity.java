/*
 * Lists the user's wash cards in a RecyclerView inside a pull-to-refresh layout with load-more
 * turned off. initView sets up the adapter and one reusable failure view, then calls onRefresh,
 * which calls getData. Each refresh fetches the card list, parses it with Gson into MineCardInfo
 * and replaces the adapter's data. The failure view is set as the adapter's empty view, styled
 * either as a no-cards notice for an empty list or as a network error whose reload button calls
 * getData again. onFinished stops the refresh animation and hides the loading indicator.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.ExceptionUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.mine.adapter.MineWashCardAdapter;
import com.lannotor.eyed.home.mine.entity.MineCardInfo;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

import java.util.List;

public class MineWashCardActivity extends BaseActivity implements OnRefreshListener {
    /**
     * Assigned by MineWashCardActivity_ViewBinding from the views with ids ry and sfl.
     */
    @BindView(R.id.ry)
    RecyclerView ry;
    @BindView(R.id.sfl)
    SmartRefreshLayout sfl;
    private static final String TAG = "MineWashCardActivity";
    private MineWashCardAdapter adapter;
    private DataLoadFailedView failedView;

    public static void start(Context context) {
        Intent intent = new Intent(context, MineWashCardActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.acitivity_mine_wash_card;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil share) {
        ry.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MineWashCardAdapter();
        ry.setAdapter(adapter);
        ry.setHasFixedSize(true);
        adapter.bindToRecyclerView(ry);
        // One failure view is reconfigured for each outcome, empty list or network error, instead
        // of being rebuilt.
        failedView = new DataLoadFailedView(this);
        failedView.setVisibility(View.VISIBLE);

        sfl.setOnRefreshListener(this);
        sfl.setEnableLoadmore(false);
        // Calling onRefresh directly loads the list on open without the user pulling.
        onRefresh(sfl);
    }


    /**
     * 获取我的洗车卡列表
     */
    private void getData() {
        showWaitLoading();
        HttpSmallUtils.getMineCardInfo(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "result " + result);

                MineCardInfo mineCardInfo = GsonUtil.jsonToBean(result, MineCardInfo.class);
                if (mineCardInfo.isSuccess()) {
                    // The card list sits two levels down, inside the data object of the parsed
                    // response.
                    List<MineCardInfo.DataBeanX.DataBean> data = mineCardInfo.getData().getData();
                    // An empty list shows the "no cards" view without a reload button; in both
                    // cases the adapter data is replaced.
                    if (data.isEmpty()) {
                        failedView.setContentTvTitle("暂无洗车卡");
                        failedView.setImage(R.drawable.page_icon_free);
                        failedView.setReloadButtonVisibility(false);
                        adapter.setEmptyView(failedView);
                        adapter.setNewData(data);
                    } else {
                        adapter.setNewData(data);
                    }
                } else {
                    showToast("系统错误");
                }
            }

            @Override
            public void onError(Throwable error) {
                LogUtil.i(TAG, "error " + " " + error.toString());
                // Only network errors change the screen; JSON and other exceptions leave the list
                // as it was.
                ExceptionUtils.handleException(error, new ExceptionUtils.DealErrorListener() {
                    @Override
                    public void dealOtherException() {
                    }

                    @Override
                    public void dealJSONException() {
                    }

                    @Override
                    public void dealNetException() {
                        failedView.setContentTvTitle(R.string.not_connect_network);
                        failedView.setImage(R.drawable.page_icon_nonetwork);
                        failedView.setReloadBtnText("重新加载", R.color.APP_color);
                        failedView.setReloadBtnBg(R.drawable.home_found_community_selector);
                        failedView.setReloadBtnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retrying goes back through getData, which shows the loading
                                // indicator again.
                                getData();
                            }
                        });
                        adapter.setEmptyView(failedView);
                    }
                });

            }

            @Override
            public void onFinished() {
                // Ending the refresh here stops the pull spinner after both success and error.
                sfl.finishRefresh();
                hideWaitLoading();

            }
        });

    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Both the pull gesture and the initial call from initView load the data through here.
        getData();
    }
}
