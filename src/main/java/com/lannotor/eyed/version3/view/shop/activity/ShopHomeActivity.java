/*
 * Shows the shop home page: a vertical list of goods categories in a RecyclerView inside a
 * NestedScrollView, topped by an auto-playing banner. onCreateMethod builds the views and
 * listeners, then fires two independent network requests. The home request fills mData, which the
 * adapter holds by reference, and the banner request fills mBannerData before initBanner
 * configures the Banner. setLayoutVisibility switches between the scrolling content and the
 * failure view for the loaded, empty and error cases. The failure view's reload button repeats
 * both requests, and both requests share one waiting dialog.
 */
package com.lannotor.eyed.version3.view.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.version3.view.shop.adapter.ShopHomeAdapter;
import com.lannotor.eyed.version3.view.shop.entity.ShopBannerData;
import com.lannotor.eyed.version3.view.shop.entity.ShopHomeData;
import com.lannotor.eyed.version3.view.shop.util.GlideImageLoader;
import com.lannotor.eyed.version3.view.shop.util.HttpShopUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 商城主页
 */

public class ShopHomeActivity extends BaseActivity {
    private NestedScrollView mScrollView;
    private ImageView mImg_Top;
    private Banner mBanner;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private DataLoadFailedView mFaildView;
    private ShopHomeAdapter mAdapter;
    /**
     * This same list instance is handed to mAdapter in initView and is only cleared and refilled,
     * never replaced, so notifyDataSetChanged sees the new content.
     */
    private List<ShopHomeData.ShopType> mData;
    /**
     * Stays null until the first successful banner response creates it; the banner click listener
     * reads it by position.
     */
    private List<ShopBannerData.Banner> mBannerData;
    private DecimalFormat mDf = new DecimalFormat("###,###,##0.00");
    private WaitingDataDialog mWaitingDialog;
    private MainCommonToolBar mToolBar;

    private static final String TAG = ShopHomeActivity.class.getSimpleName();

    /**
     * Launches with no extras; the page loads everything it shows by itself.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ShopHomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil spu, FragmentManager fm, Bundle bundle) {
        // initView must run first, because setListener attaches to the views it finds and getData
        // writes into the mData and mAdapter it creates.
        setContentView(R.layout.activity_shop_home);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
        setListener();
        getData();
        getBannerData();
    }

    private void initView() {
        mToolBar= (MainCommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setOneMenuResource(R.drawable.shop_page_return);
        mRecyclerView = (RecyclerView) findViewById(R.id.shop_recyclerview);
        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
        mScrollView = (NestedScrollView) findViewById(R.id.scrollview);
        mImg_Top = (ImageView) findViewById(R.id.img_top);

        mScrollView.setSmoothScrollingEnabled(true);
        mData = new ArrayList<>();
        mAdapter = new ShopHomeAdapter(this, mData);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initBanner() {
        // Runs after every successful banner response, so the banner is looked up, fully
        // reconfigured and restarted with the latest mBannerData each time.
        mBanner = (Banner) findViewById(R.id.banner);
        int width = ScreenUtil.getScreenWidth(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Banner height is 48% of the screen width, truncated to an int: on a 1080-pixel-wide
        // screen it becomes 518 pixels (1080 × 0.48 = 518.4).
        params.height = (int) (width * 0.48);
        mBanner.setLayoutParams(params);
        //圆点指示器风格
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        mBanner.setImageLoader(new GlideImageLoader(2));
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position indexes mBannerData, the same list passed to setImages, so a click
                // opens the detail page for that slide's goods id.
                ShopDetailActivity.start(ShopHomeActivity.this,mBannerData.get(position).getGoodsId());
            }
        });
        //设置动画效果
        mBanner.setBannerAnimation(Transformer.Default);
        mBanner.setImages(mBannerData);
        mBanner.isAutoPlay(true);
        // Five seconds between slides.
        mBanner.setDelayTime(5000);
        //设置指示器位置
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        mBanner.start();
    }

    private void setListener() {
        mImg_Top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //停止惯性滚动后回到顶部
                mScrollView.fling(0);
                mScrollView.smoothScrollTo(0, 0);
            }
        });
        mToolBar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View view) {
                // The cart opens only when isLogin returns true; otherwise this click does nothing
                // further here.
                if (MyApplication.getInstance().isLogin(ShopHomeActivity.this)){
                    ShopCarActivity.start(ShopHomeActivity.this);
                }
            }
        });
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload repeats both requests; each one re-checks connectivity and updates the
                // page on its own.
                getBannerData();
                getData();
            }
        });
    }

    private void getData(){
        //判断是否有网，有网去服务器取数据，无网情况下提示
        if (NetUtils.isNetConnected(this)) {
            // Shown here and dismissed only in this request's onFinished; the banner request
            // reuses the same dialog instance through showWaitingDialog.
            showWaitingDialog();
            HttpShopUtils.getShopHomeData(new OnHttpResultListener<String>(){
                @Override
                public void onSuccess(String s) {
                    LogUtil.i(TAG, "Data-result==" + s);
                    // mData is emptied before the response code is checked.
                    mData.clear();
                    ShopHomeData data = GsonUtil.jsonToBean(s, ShopHomeData.class);
                    LogUtil.i(TAG, data.toString());
                    // Only a matching code adds the results. A list that comes back empty still
                    // shows the failure view, with the empty-message text and no reload button.
                    // Any other code shows the server message and the network-error view with
                    // reload.
                    if (data.getCode().equals("0000")) {
                        mData.addAll(data.getResult());
                        mAdapter.notifyDataSetChanged();
                        if (mData.size()==0){
                            setLayoutVisibility(false, false);
                        }else {
                            setLayoutVisibility(true, false);
                        }
                    } else {
                        ToastUtil.showShort(ShopHomeActivity.this, data.getMsg());
                        setLayoutVisibility(false, true);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    LogUtil.i(TAG, "error==" + ex.toString());
                    // Request errors show the reload variant of the failure view.
                    setLayoutVisibility(false, true);
                }

                @Override
                public void onFinished() {
                    closeWaitingDialog();
                }
            });
        } else {
            ToastUtil.showShort(this, R.string.not_connect_network);
            setLayoutVisibility(false, true);
        }
    }

    private void getBannerData() {
        //判断是否有网，有网去服务器取数据，无网情况下提示
        if (NetUtils.isNetConnected(this)) {
            showWaitingDialog();
            HttpShopUtils.getShopBannerData(new OnHttpResultListener<String>(){
                @Override
                public void onSuccess(String s) {
                    LogUtil.i(TAG, "Banner-result==" + s);
                    // Created on the first success and reused after that, so the banner keeps one
                    // list that is cleared and refilled.
                    if (mBannerData == null) {
                        mBannerData = new ArrayList<>();
                    }
                    ShopBannerData data = GsonUtil.jsonToBean(s, ShopBannerData.class);
                    if (data.getCode().equals("0000")) {
                        mBannerData.clear();
                        mBannerData.addAll(data.getResult());
                        initBanner();
                    } else {
                        ToastUtil.showShort(ShopHomeActivity.this, data.getMsg());
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    LogUtil.i(TAG, "error==" + ex.toString());
                }

                @Override
                public void onFinished() {
                }
            });
        } else {
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }

    /**
     * 功能描述: 关闭等待对话框
     */
    private void closeWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * 功能描述: 显示等待对话框
     */
    private void showWaitingDialog() {
        // One dialog instance per activity, created lazily; later calls show the same object.
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }

    /**
     * There are three states. (true,false) shows the scroll view and hides the failure view.
     * (false,false) shows the failure view with the empty-message text and image and no reload
     * button. (false,true) shows it with the network hint, the network image and the reload
     * button. The refresh flag does not affect visibility, so it only sets the failure view's
     * content.
     */
    private void setLayoutVisibility(boolean showRecycler, boolean refresh) {
        mFaildView.setVisibility(showRecycler ? View.GONE : View.VISIBLE);
        mScrollView.setVisibility(showRecycler ? View.VISIBLE : View.GONE);
        mFaildView.setReloadVisibility(refresh);
        mFaildView.setContentTvTitle(refresh ? getString(R.string.not_connect_network_hint) : "暂无信息");
        mFaildView.setImage(refresh ? R.drawable.icon_network_not : R.drawable.page_icon_free);
    }
    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
    }
}
