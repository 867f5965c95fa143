/*
 * Shows a paged list of comments for one goods item, whose id arrives as an intent extra. Creation
 * builds the list with a text header, hooks up pull-to-refresh, load-more and the reload button,
 * then fetches the first page. Every fetch goes through getData, which reads the shared page
 * counter mCurrent: onRefresh resets it to 1 and onLoadmore advances it before calling. Results go
 * into mData, which the adapter shares, and setLayoutVisibility switches between the list and a
 * failure view that shows either a network error or an empty-list hint.
 */
package com.lannotor.eyed.version3.view.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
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
import com.lannotor.eyed.version3.view.shop.adapter.GoodsCommentAdapter;
import com.lannotor.eyed.version3.view.shop.entity.GoodsCommentData;
import com.lannotor.eyed.version3.view.shop.util.HttpShopUtils;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部商品评论
 */
public class GoodsCommentsActivity
        extends BaseActivity
        implements OnRefreshListener, OnLoadmoreListener {

    /**
     * Intent extra key: start writes the goods id under it and initView reads it back.
     */
    public final static String EXTRA_DATA_GOODSID = "extra_data_goodsid";

    private static final String TAG = GoodsCommentsActivity.class.getSimpleName();

    private MainCommonToolBar mToolBar; //顶部标题栏
    private RecyclerView mRecyclerView; //评论列表
    private SmartRefreshLayout mSmartRefreshLayout; //刷新布局
    private DataLoadFailedView mFaildView; //错误布局
    private GoodsCommentAdapter mAdapter; //评论适配器
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper; //添加头部
    private LinearLayoutManager mLayoutManager; //布局管理类
    private List<GoodsCommentData.GoodsComment> mData; //list数据
    private WaitingDataDialog mWaitingDialog; //等待提示框
    private String mGoodsId; //商品ID
    /**
     * Page number starting at 1 that is sent with each request; when it is 1, a successful result
     * replaces the list instead of extending it.
     */
    private int mCurrent = 1; //当前页
    private int mPageSize = 20; //每页显示数量

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_goods_comment);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        // initView has to run before setListener and getData, because both use the views and the
        // mData list that it creates.
        initView();
        setListener();
        getData();
    }

    /**
     * 跳转到该页面
     *
     * @param context 上下文
     * @param goodsId 商品ID
     */
    public static void start(Context context, String goodsId) {
        Intent intent = new Intent(context, GoodsCommentsActivity.class);
        intent.putExtra(EXTRA_DATA_GOODSID, goodsId);
        context.startActivity(intent);
    }

    private void initView() {
        //获取商品ID
        mGoodsId = getIntent().getStringExtra(EXTRA_DATA_GOODSID);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.freshlayout);
        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);

        //设置适配器
        mData = new ArrayList<>();
        // The adapter gets the same list object, so later clear and addAll calls on mData reach it
        // without building a new adapter.
        mAdapter = new GoodsCommentAdapter(this, mData);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false); //设置布局管理
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter is wrapped so a header row can sit above the comments; the wrapper, not
        // mAdapter, is set on the RecyclerView and is the one notified of changes.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterWrapper);

        //设置头部
        int with = ScreenUtil.dipConvertPx(this, 15);
        // The header text gets 15dp horizontal and 10dp vertical padding, converted to pixels.
        int height = ScreenUtil.dipConvertPx(this, 10);
        TextView mTextView = new TextView(this);
        mTextView.setText("全部评价");
        mTextView.setPadding(with, height, with, height);
        mTextView.setBackgroundColor(Color.parseColor("#f7f7f7")); //浅灰色
        mTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderAndFooterWrapper.addHeaderView(mTextView);
        mHeaderAndFooterWrapper.notifyDataSetChanged();
    }

    private void setListener() {
        //设置刷新监听
        mSmartRefreshLayout.setOnLoadmoreListener(this);
        // Blocks touches on the list while a refresh runs, because an incoming first page clears
        // the rows.
        mSmartRefreshLayout.setDisableContentWhenRefresh(true);
        mSmartRefreshLayout.setOnRefreshListener(this);

        //设置错误布局点击监听
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries with mCurrent as the last failure left it, already stepped back; for
                // example, a failed load-more from page 2 leaves 1, so the retry clears the list
                // and reloads page 1.
                getData();
            }
        });
    }

    /**
     * 获取评论数据
     */
    private void getData() {
        //判断网络
        if (NetUtils.isNetConnected(this)) {
            //显示等待提示
            showWaitingDialog();
            // The page number and page size are sent as strings.
            HttpShopUtils.getGoodsComment(
                    mGoodsId,
                    String.valueOf(mCurrent),
                    String.valueOf(mPageSize),
                    new OnHttpResultListener<String>() {
                        @Override
                        public void onSuccess(String result) {
                            LogUtil.i(TAG, "getGoodsComment_result==" + result);
                            //刷新第一页时清空旧数据
                            if (mCurrent == 1) {
                                // The list is cleared before the response code is checked, so a
                                // failed first page also empties it and then falls into the
                                // error-view branch below.
                                mData.clear();
                            }
                            //解析转换为Bean
                            GoodsCommentData commentData = GsonUtil.jsonToBean(result, GoodsCommentData.class);
                            //判断结果
                            if (commentData.getCode().equals("0000")) {
                                // "0000" marks success, and the page is appended: page 2 with 20
                                // items after page 1's 20 gives 40 rows.
                                mData.addAll(commentData.getResult()); //添加评论
                                mHeaderAndFooterWrapper.notifyDataSetChanged();
                                if (mData.size() == 0) {
                                    // A successful but empty result shows the no-comments hint
                                    // without a reload button.
                                    setLayoutVisibility(false, false); //设置为无记录
                                } else {
                                    setLayoutVisibility(true, false); //显示列表
                                }

                            } else {
                                //加载失败，页码回退一页
                                if (mCurrent > 1) {
                                    // Undoes the increment made by onLoadmore, so the next
                                    // load-more asks for the same page again: if page 3 fails,
                                    // mCurrent goes back to 2 and the next pull requests 3. It
                                    // never drops below 1.
                                    mCurrent = mCurrent - 1;
                                }
                                //如果没有数据
                                if (mData.size() == 0) {
                                    // The error view appears only when nothing is loaded;
                                    // otherwise the existing comments stay and only a toast shows.
                                    setLayoutVisibility(false, true); //显示网络错误
                                }
                                //弹出错误消息
                                ToastUtil.showShort(GoodsCommentsActivity.this, commentData.getMsg());
                            }
                        }

                        @Override
                        public void onError(Throwable ex) {
                            // A transport error rolls the page back as in the failure branch;
                            // setLayoutVisibility still keeps the list visible if earlier pages
                            // are loaded.
                            LogUtil.i(TAG, "error==" + ex.toString());
                            //如果当前页大于1
                            if (mCurrent > 1) {
                                //加载失败，页码回退一页
                                mCurrent = mCurrent - 1;
                            }
                            //显示网络错误
                            setLayoutVisibility(false, true);
                        }

                        @Override
                        public void onFinished() {
                            // Both indicators are finished because this one callback serves
                            // refresh and load-more requests alike; the waiting dialog is also
                            // closed here instead of in each branch.
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadmore();
                            //关闭等待提示
                            closeWaitingDialog();
                        }
                    });

        } else {
            //无网络时页码回退一页
            if (mCurrent > 1) {
                // Offline, the same page rollback applies, and the indicators are stopped right
                // here because no request callback will run.
                mCurrent = mCurrent - 1;
            }
            //弹出无网络
            ToastUtil.showShort(this, R.string.not_connect_network);
            //显示网络错误
            setLayoutVisibility(false, true);
            mSmartRefreshLayout.finishRefresh();
            mSmartRefreshLayout.finishLoadmore();
        }
    }

    /**
     * 关闭等待框
     */
    private void closeWaitingDialog() {
        // The null check covers closing before any dialog was created; isShowing avoids dismissing
        // a dialog that is not on screen.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * 显示等待框
     */
    private void showWaitingDialog() {
        if (mWaitingDialog == null) {
            // The dialog is created lazily on the first request and reused for later ones.
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }

    /**
     * 显示布局
     *
     * @param is    数据加载成功标记
     * @param isNet 网络错误标记
     */
    private void setLayoutVisibility(boolean is, boolean isNet) {
        // Any loaded rows override the flag, so a later failure never hides existing comments; the
        // failure view's texts still change, but it stays GONE.
        if (mData.size() > 0) {
            is = true;
        }
        mRecyclerView.setVisibility(is ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(is ? View.GONE : View.VISIBLE);
        // isNet selects the reload button, the title and the image: true gives the network-error
        // page with reload, false gives "暂无评论" without reload.
        mFaildView.setReloadVisibility(isNet);
        //显示网络错误or没有记录
        mFaildView.setContentTvTitle(isNet ? getString(R.string.not_connect_network_hint) : "暂无评论");
        //设置提示页图像
        mFaildView.setImage(isNet ? R.drawable.icon_network_not : R.drawable.page_icon_free);
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
    }

    /**
     * 下拉刷新
     *
     * @param refreshlayout
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Reset to 1 so that onSuccess clears the old rows before adding the fresh first page.
        mCurrent = 1; //将页码重置为1
        getData();
    }

    /**
     * 上拉加载更多
     *
     * @param refreshlayout
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Advanced before fetching; the failure paths in getData step it back.
        mCurrent++;
        getData();
    }
}
