/*
 * Shows the member's wash cards in a vertical RecyclerView. initData checks connectivity, fetches
 * through HttpSmallUtils.getVipWashCard, parses the reply with GsonUtil into WashCardData and
 * feeds the result list to VipWashCardAdapter. setLayoutVisibility switches between the list and a
 * DataLoadFailedView that shows either an empty-cards state or a network state with a reload
 * button that re-runs initData. Tapping a row or one of its child views opens BuyVipCardActivity
 * with that row's Result; the toolbar's right menu opens BuyRecordActivity.
 */
package com.lannotor.eyed.home.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.home.mine.adapter.VipWashCardAdapter;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.mine.entity.WashCardData;

import java.util.List;

/** 会员洗车次卡界面
 */

public class VipWashCardActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private MainCommonToolBar mToolBar;
    private RecyclerView wash_card_ry; //洗车卡列表
    private LinearLayoutManager mLayoutManager;
    private VipWashCardAdapter vipWashCardAdapter;
    private DataLoadFailedView mFaildView;
    private WashCardData mData;

    /**
     * Static launcher that needs only the calling Activity and passes no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, VipWashCardActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_vip_washcard;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil mPreferencesUtil) {
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        wash_card_ry = (RecyclerView) findViewById(R.id.wash_card_ry);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        vipWashCardAdapter = new VipWashCardAdapter();

        wash_card_ry.setAdapter(vipWashCardAdapter);
        wash_card_ry.setLayoutManager(mLayoutManager);

        mFaildView = (DataLoadFailedView) findViewById(R.id.wash_gif_view);
        mFaildView.setContentTvTitle(getString(R.string.activity_vipwash_not_card));
        // Reload re-enters initData, which checks connectivity again before requesting.
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        mToolBar.setRightTitle(getString(R.string.lovecar_vip_washcard_choose_record));

        vipWashCardAdapter.setOnItemClickListener(this);
        vipWashCardAdapter.setOnItemChildClickListener(this);
        mToolBar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View view) {
                    BuyRecordActivity.start(VipWashCardActivity.this);

            }
        });

        initData();
    }

    /**
     * 获取数据
     */
    private void initData() {
        // Offline skips the request entirely and shows the network state with the reload button.
        if (NetUtils.isNetConnected(this)) {
            showWaitLoading();
            HttpSmallUtils.getVipWashCard(new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.e("获取会员洗车洗车次卡：", result);
                    mData = GsonUtil.jsonToBean(result, WashCardData.class);

                    // Success with a non-empty list shows the list. A null or empty list, or a
                    // non-success reply, shows the no-card state without reload. Transport errors
                    // show the network state with reload.
                    if (mData.isSuccess()) {
                        //这里是给多个子view赋值
                        List<WashCardData.Data.Result> dataList = mData.getData().getResult();

                        if (dataList != null && dataList.size() > 0) {
                            vipWashCardAdapter.setNewData(dataList);
                            setLayoutVisibility(true, false);
                        } else { //显示没有洗车卡
                            setLayoutVisibility(false, false);
                        }
                    } else {
                        showToast(getString(R.string.common_server_exception));
                        setLayoutVisibility(false, false);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    showToast(getString(R.string.common_server_exception));
                    setLayoutVisibility(false, true);
                }

                @Override
                public void onFinished() {
                    // Hides the spinner from showWaitLoading whatever the outcome.
                    hideWaitLoading();
                }
            });
        } else { //网络有问题
            ToastUtil.showShort(this, getString(R.string.not_connect_network));
            setLayoutVisibility(false, true);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes the list last passed to setNewData.
        WashCardData.Data.Result data = vipWashCardAdapter.getItem(position);

        startAcvity(data);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        WashCardData.Data.Result data = vipWashCardAdapter.getItem(position);

        startAcvity(data);
    }

    private void startAcvity(WashCardData.Data.Result data){
        Intent intent = new Intent(this, BuyVipCardActivity.class);
        // Passing Result as an extra requires it to be Serializable or Parcelable.
        // BuyVipCardActivity reads it back under the key "data".
        intent.putExtra("data", data);
        startActivity(intent);
    }

    /**
     * 设置数据显示界面
     *
     * @param isShowContent 是否显示布局 true 显示 false 隐藏
     * @param isShowStatus  是否显示加载状态显示图片 true 显示 false 隐藏
     */
    private void setLayoutVisibility(boolean isShowContent, boolean isShowStatus) {
        // For example, (true, false) shows the list and hides the failure view. (false, false)
        // shows the no-card text with page_icon_free and no reload button. (false, true) shows the
        // network text, icon_network_not and the reload button.
        wash_card_ry.setVisibility(isShowContent ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(isShowContent ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isShowStatus);
        mFaildView.setContentTvTitle(isShowStatus ? getString(R.string.not_connect_network) : getString(R.string.activity_vipwash_not_card));
        mFaildView.setImage(isShowStatus ? R.drawable.icon_network_not : R.drawable.page_icon_free);
    }
}
