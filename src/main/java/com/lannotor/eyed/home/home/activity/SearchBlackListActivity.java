/*
 * Searches the members of one group by text and lets the user add a found user to that group's
 * blacklist. The group id arrives through the Intent extra set by enterSearchBlackListActivity.
 * The search button or the keyboard action resets paging through onRefresh, which calls
 * httpGetData; pull-up paging goes through onLoadmore. Each page of up to ten results is appended
 * to the list held in info, the list the adapter was built over, and isLoaded stops paging once a
 * page comes back shorter than ten. Tapping an avatar opens that user's profile, and tapping the
 * add icon asks for confirmation before InsertGpBlacklistUser removes the row on success.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.home.home.adapter.SearchBlackListAdapter;
import com.lannotor.eyed.home.home.entity.BlackListData;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.home.utils.ImmersedStatusbarUtil;
import com.lannotor.eyed.home.mine.activity.PersonalDataAcitvity;

/**
 * 搜索黑名单用户
 */

public class SearchBlackListActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener{

    private static final String TAG = "SearchBlackListActivity";

    private TextView mCancel, mText;
    private ImageView mSearchIv, delete_iv;
    private RecyclerView mRecycler;
    private SearchBlackListAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private LinearLayout root_view;
    private DataLoadFailedView mFaildView;
    private RefreshLayout mRefreshLayout;
    private EditText search_edit;
    /**
     * 搜索用户结果集合
     */
    private BlackListData info;
    private BlackListData.Result mList;
    /**
     * 1-based page number sent with each search request; onRefresh sets it back to 1 and
     * onLoadmore raises it.
     */
    private int current = 1;
    /**
     * 取消关注对话框
     */
    private CancelFocusDialog mCancelFocusDialog;
    /**
     * Set once a page returns fewer than ten items, after which onLoadmore only closes the
     * spinner; onRefresh clears it again.
     */
    private boolean isLoaded = false;//是否加载完全部数据
    /**
     * Group whose members are searched and whose blacklist is changed, read from the "id_group"
     * extra in initView; while it is empty no search request is sent.
     */
    private String mGroupId;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferences, FragmentManager fragmentManager, Bundle savedInstanceState) {
        // The layout must be set before the status bar helper looks up activity_search_rl and
        // before initView finds its views.
        setContentView(R.layout.activity_searchblacklist);
        View view = this.findViewById(R.id.activity_search_rl);
        ImmersedStatusbarUtil.initAfterSetContentView(this, view);
        initView();
    }

    /**
     * 跳转搜索页面的方法
     *
     * @param context
     */
    public static void enterSearchBlackListActivity(Context context, String gpId) {
        Intent intent = new Intent(context, SearchBlackListActivity.class);
        // This key must match the one initView reads back into mGroupId.
        intent.putExtra("id_group", gpId);
        context.startActivity(intent);
    }

    //初始化控件
    private void initView() {
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);//刷新监听
        mRefreshLayout.setEnableAutoLoadmore(false);//关闭自动加载
        mRefreshLayout.setOnLoadmoreListener(this);//加载更多监听
        mRefreshLayout.setDisableContentWhenLoading(true);//当加载的时候禁止内容改变
        mRefreshLayout.setDisableContentWhenRefresh(true);//当刷新的时候禁止内容改变
        mGroupId = getIntent().getStringExtra("id_group");
        //关闭页面
        mCancel = findViewById(R.id.search_cancel);
        //删除搜索输入框内容
        delete_iv = findViewById(R.id.search_delete_iv);
        //搜索编辑状态
        search_edit = findViewById(R.id.search_edit);
        //搜索按钮
        mSearchIv = findViewById(R.id.search_iv);
        //搜索不到结果时显示
        mText = findViewById(R.id.text);
        //搜索用户显示控件
        mRecycler = findViewById(R.id.search_blacklist_recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(mLinearLayoutManager);
        //监听
        mCancel.setOnClickListener(this);
        delete_iv.setOnClickListener(this);
        search_edit.setOnClickListener(this);
        mSearchIv.setOnClickListener(this);

        // Any editor action with non-empty text starts a fresh search and is consumed; with empty
        // text it returns false so the keyboard handles the action itself.
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //点击输入键盘搜索（“确定”、“搜索”、“发送”、“前往”）
                if (!TextUtils.isEmpty(search_edit.getText().toString())) {
                    onRefresh(mRefreshLayout);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The first flag shows the content and hides the failure view, or the reverse; the second
     * picks the failure style, true showing the reload button with the network image and false
     * hiding it with the empty-content image.
     */
    private void setLayoutVisibility(boolean visibility, boolean mode) {
        root_view.setVisibility(visibility ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(visibility ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(mode);
        mFaildView.setImage(mode ? R.drawable.icon_network_not : R.drawable.icon_content_not);
    }

    @Override
    public void OnClickView(View v) {
        // The delete icon only clears the text and the shown results stay until the next search;
        // clicks on the edit box fall to default, and every click is still passed on to the base
        // class afterwards.
        switch (v.getId()) {
            //取消点击事件
            case R.id.search_cancel:
                finish();
                break;
            case R.id.search_delete_iv:
                search_edit.getText().clear();
                break;
            //搜索按钮，开始网络请求
            case R.id.search_iv:
                // Like the keyboard path, a new search restarts at page 1 and clears the old items.
                onRefresh(mRefreshLayout);
                break;
            default:
                break;
        }
        super.OnClickView(v);
    }

    /**
     * 网络获取数据的方法
     */
    private void httpGetData() {
        String searchCont = search_edit.getText().toString();
        // Nothing is requested without both a group id and search text, and then the refresh and
        // load-more spinners are finished here instead of by onFinished.
        if (!TextUtils.isEmpty(mGroupId) && !TextUtils.isEmpty(searchCont)) {
            // Sends the raw, untrimmed search text with a page size of ten and the current page
            // number.
            HttpGroupUtils.httpGetListGpBlacklistUser(mGroupId, searchCont, 10, current, 5000, new
                    OnHttpResultListener<String>() {

                        @Override
                        public void onSuccess(String result) {
                            LogUtil.i(TAG, "社群搜索用户加入黑名单" + result);
                            if (result != null) {
                                // The reply code is checked on this first parse; on the first
                                // successful page the reply is parsed a second time into info, and
                                // on later pages only its results are appended to info's list.
                                BlackListData theInfo = GsonUtil.jsonToBean(result, BlackListData.class);
                                if ("0000".equals(theInfo.getCode())) {
                                    // info stays the single backing list: onRefresh clears its
                                    // results rather than replacing it, so later pages append to
                                    // the same list the adapter was built with.
                                    if (info == null){
                                        info = GsonUtil.jsonToBean(result, BlackListData.class);
                                    } else {
                                        info.getResult().addAll(theInfo.getResult());
                                    }
                                    // The adapter and its click listener are built only once, over
                                    // info's result list; later pages need only
                                    // notifyDataSetChanged.
                                    if (mAdapter == null) {
                                        mAdapter = new SearchBlackListAdapter(SearchBlackListActivity.this, info.getResult());
                                        mAdapter.setOnItemClickListener(new SearchBlackListAdapter.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(View view, int position) {
                                                switch (view.getId()) {
                                                    //点击头像跳转到个人主页
                                                    case R.id.search_black_item_img:
                                                        // position indexes info's result list, which is the
                                                        // list the adapter draws.
                                                        PersonalDataAcitvity.enterPersonalDataAcitvity(SearchBlackListActivity.this, info.getResult().get(position).getUserId());
                                                        break;
                                                    //点击+加入黑名单
                                                    case R.id.add_black_img:
                                                        // One dialog is reused, and its text and both
                                                        // listeners are set again on each tap, so the
                                                        // confirm listener always holds the most recently
                                                        // tapped position.
                                                        if (mCancelFocusDialog == null) {
                                                            mCancelFocusDialog = new CancelFocusDialog(SearchBlackListActivity.this);
                                                        }
                                                        mCancelFocusDialog.setContent("确定将用户加入黑名单么？");
                                                        mCancelFocusDialog.setCancelListener(new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {

                                                            }
                                                        });
                                                        mCancelFocusDialog.setQueryListener(new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                InsertGpBlacklistUser(info.getResult().get(position).getUserId(), position);
                                                            }
                                                        });
                                                        mCancelFocusDialog.show();
                                                        break;

                                                    default:
                                                        break;
                                                }
                                            }
                                        });
                                        mRecycler.setAdapter(mAdapter);
                                    }
                                    mRecycler.setVisibility(View.VISIBLE);
                                    mText.setVisibility(View.GONE);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    ToastUtil.showShort(SearchBlackListActivity.this, "查询结果为空");
                                }
                                // A page shorter than the requested ten marks the end; for
                                // example, 7 items on page 3 sets isLoaded, so the next pull-up
                                // sends no request.
                                if (theInfo.getResult().size() < 10){
                                    isLoaded = true;
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            if (current > 1) {
                                current--;
                            }
                            ToastUtil.showShort(SearchBlackListActivity.this, "加载失败");
                        }

                        @Override
                        public void onFinished() {
                            // This one callback serves both refresh and load-more, so both
                            // spinners are finished, and any open confirmation dialog is closed.
                            mRefreshLayout.finishLoadmore();
                            mRefreshLayout.finishRefresh();
                            if (mCancelFocusDialog != null && mCancelFocusDialog.isShowing()) {
                                mCancelFocusDialog.dismiss();
                            }
                        }
                    });
        } else {
            mRefreshLayout.finishLoadmore();
            mRefreshLayout.finishRefresh();
        }
    }

    /**
     * 加入社群黑名单
     */

    private void InsertGpBlacklistUser(String blacklistUserId, final int position) {
        // Adds blacklistUserId to the group's blacklist on behalf of the current user; position
        // must still point at that user in info's list when the reply arrives, because the row at
        // that index is removed on success.
        HttpGroupUtils.httpGetInsertGpBlacklistUser(mGroupId, MyApplication.getInstance().getUserID(), blacklistUserId, 5000, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "社群拉黑用户返回的结果：" + result);
                if (result != null) {
                    // Only the code field of the reply is used, parsed with the same BlackListData
                    // type as a search result.
                    if ("0000".equals(GsonUtil.jsonToBean(result, BlackListData.class).getCode())) {
                        ToastUtil.showShort(SearchBlackListActivity.this, "已加入黑名单中");
                        // Removing the entry from info's list drops the row from the adapter too,
                        // since the adapter draws that list, once it is redrawn.
                        info.getResult().remove(position);
                        if ((mAdapter) != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.showShort(SearchBlackListActivity.this, "加入黑名单失败");
                    }
                }
            }

            @Override
            public void onError(Throwable error) {

            }

            @Override
            public void onFinished() {
                //加入黑名单确认对话框销毁
                if (mCancelFocusDialog != null && mCancelFocusDialog.isShowing()) {
                    mCancelFocusDialog.dismiss();
                }
            }
        });
    }


    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // The dialog is dismissed before the activity goes away and the reference is dropped, so a
        // later search or blacklist callback finds it null and skips its own dismiss.
        if (mCancelFocusDialog != null) {
            if (mCancelFocusDialog.isShowing()) {
                mCancelFocusDialog.dismiss();
            }
            mCancelFocusDialog = null;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Starts over at page 1: clears the shown rows at once, re-enables paging and fetches with
        // the current text.
        current = 1;
        // info and mAdapter are first set in the same success callback, so a non-null info means
        // the adapter already exists.
        if (info != null){
            info.getResult().clear();
            mAdapter.notifyDataSetChanged();
        }
        isLoaded = false;
        httpGetData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // After the last short page, a pull-up just closes the spinner without sending a request.
        if (isLoaded){
            refreshlayout.finishLoadmore();
        } else {
            // The page number rises before the request and is lowered again on failure, so the
            // next load-more retries the failed page.
            current++;
            httpGetData();
        }
    }
}
