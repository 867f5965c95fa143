/*
 * Shows a paged list of the users a given user follows, with pull-to-refresh and load-more. The
 * user id comes from the Intent, and comparing it with the logged-in id picks the "my" or "their"
 * toolbar title. httpGetData requests page mCurrent with 10 rows and appends the rows to mList,
 * which the adapter shares. The adapter is created on the first success. onRefresh resets to page
 * 1 and clears the list. onLoadmore moves to the next page unless isLoaded is set, and
 * setLayoutVisibility steps the page back after a failure. A FOCUS_SUCCESSFUL event refreshes the
 * list, and onDestroyMethod unregisters from EventBus and dismisses the dialog.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.adapter.MyFocusAdapter;
import com.lannotor.eyed.home.mine.entity.MyFocusData;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe：我关注的人页面
 */
public class MyFocusActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {

    private static final String TAG = "MyFocusActivity";

    private DataLoadFailedView mFaildView;            /*网络异常，无数据显示的View*/
    private RecyclerView mRecyclerView;               /*RecyclerView控件*/
    private MyFocusAdapter mAdapter;
    private RefreshLayout mRefreshLayout;
    private MainCommonToolBar mToolBar;

    private List<MyFocusData> mList;
    private LinearLayoutManager mLinearLayoutManager;
    private WaitingDataDialog mWaitingDialog;         /*加载提示框*/

    /**
     * Set once a page returns fewer than 10 rows, which stops further load-more. Only onRefresh
     * clears it.
     */
    private boolean isLoaded = false;
    private String mId;
    /**
     * The modal dialog appears only on the first load and on reload-button retries. Refresh and
     * load-more rely on the refresh layout's own indicator.
     */
    private boolean mFirstEnter = true;
    /**
     * 1-based page number sent to the server.
     */
    private int mCurrent = 1;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil instance, FragmentManager supportFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_myfocus);
        StatusBarUtils.setWindowStatusBarColor(this,R.color.white);
        initView();
    }

    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, MyFocusActivity.class);
        intent.putExtra(Constants.USER_ID, userId);
        context.startActivity(intent);
    }

    private void initView() {
        EventBusUtils.register(this);
        mId = getIntent().getStringExtra(Constants.USER_ID);

        mList = new ArrayList<>();
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);

        String userID = MyApplication.getInstance().getUserID();
        // An empty id or the logged-in user's own id means the user's own list, and that picks the
        // "my follows" title.
        if (TextUtils.isEmpty(mId) || TextUtils.equals(userID, mId)) {
            mToolBar.setTitle(getString(R.string.mine_myfocusactivity_focus));
        } else {
            mToolBar.setTitle(getString(R.string.mine_myfocusActivity_herfocus));
        }

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        /*获取LayoutManager 设置RecyclerView的方向*/
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        mRefreshLayout.setDisableContentWhenLoading(true);/*是否在加载的时候禁止列表的操作*/
        mRefreshLayout.setDisableContentWhenRefresh(true);

        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
        mFaildView.setContentTvTitle(getString(R.string.mine_myfocusActivity_nofocus));

        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-arms mFirstEnter so the retry shows the waiting dialog again.
                mFirstEnter = true;
                httpGetData();
            }
        });

        httpGetData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // With every page already loaded, the load-more spinner is closed at once and no request
        // is sent.
        if (isLoaded) {
            refreshlayout.finishLoadmore();
            return;
        }
        // The page is advanced before the request. setLayoutVisibility undoes this if the request
        // fails.
        mCurrent++;
        httpGetData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The list is cleared and the adapter notified before the request, so old rows are not
        // shown while page 1 reloads.
        mCurrent = 1;
        mList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        isLoaded = false;
        httpGetData();
    }

    public void onEventMainThread(UpdateEvent event) {
        if (event.getCode() == EventBusUtils.EventCode.FOCUS_SUCCESSFUL) {
            // Passing null works because onRefresh never reads its argument.
            onRefresh(null);
        }
    }

    /*                          网络数据处理                                  */

    /*分页获取网络数据*/
    private void httpGetData() {
        if (NetUtils.isNetConnected(this)) {
            if (mFirstEnter) {
                showWaitingDialog();
                mFirstEnter = false;
            }
            // The page size of 10 must match the "< 10" check that sets isLoaded.
            HttpMineUtils.httpMyFocusList(mId, mCurrent, 10, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String responseInfo) {
                    LogUtil.i(TAG, "我关注的人的列表信息" + responseInfo);
                    if (responseInfo != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo);
                            String code = jsonObject.getString("code");
                            if ("0000".equals(code)) {
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject focusData = jsonArray.getJSONObject(i);
                                    MyFocusData data = new MyFocusData();
                                    data.setFocusId(focusData.optString("focusId"));
                                    data.setNickName(focusData.optString("nickName"));
                                    // The server returns a relative logo path, which gets the
                                    // image host prefixed here.
                                    data.setLogo("http://images.example/".concat(focusData.optString("logo")));
                                    data.setPersonalSignature(focusData.optString("personalSignature"));
                                    data.setFocusUserId(focusData.optString("focusUserId"));
                                    mList.add(data);
                                }

                                // The adapter is built once and holds mList, so later pages only
                                // need a notify.
                                if (mAdapter == null) {
                                    mAdapter = new MyFocusAdapter(MyFocusActivity.this, mList);
                                    mAdapter.setOnItemClickListener(new MyFocusAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            // Both the avatar and the row root open the personal
                                            // page of the followed user, looked up by focusUserId.
                                            switch (view.getId()) {
                                                case R.id.iv:/*头像*/
                                                case R.id.root_view:/*最外层ll*/
                                                    PersonalPageActivity.enterPersonalPageActivity(MyFocusActivity.this,
                                                            mList.get(position).getFocusUserId());
                                                    break;
                                            }
                                        }
                                    });

                                }
                                // The adapter is attached on the first successful page and only
                                // notified after that.
                                if (mRecyclerView.getAdapter() != mAdapter) {
                                    mRecyclerView.setAdapter(mAdapter);
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                }

                                /*是否显示*/
                                if (mCurrent == 1 && jsonArray.length() == 0) {         /*没有*/
                                    setLayoutVisibility(false, false);
                                } else {                                                /*有*/
                                    setLayoutVisibility(true, true);
                                }

                                // Example: a page of 7 rows sets isLoaded. If the total is an
                                // exact multiple of 10, one more load-more returns 0 rows and sets
                                // isLoaded then.
                                if (jsonArray.length() < 10) {
                                    isLoaded = true;
                                }

                            } else if ("0124".equals(code)) {           /*暂无信息*/
                                // "0124" means no data. On page 1 it shows the empty view. On
                                // later pages the list is left as it is.
                                if (mCurrent == 1) {
                                    setLayoutVisibility(false, false);
                                }
                            } else {
                                // Other codes show the failure view only when nothing has loaded
                                // yet, so rows from earlier pages stay visible.
                                if (mList.size() == 0) {
                                    setLayoutVisibility(false, true);
                                }
                                ToastUtil.showShort(MyFocusActivity.this, jsonObject.getString("msg"));
                            }

                        } catch (JSONException e) {
                            // A parse error shows the failure view with its reload button. It also
                            // rolls back the page advanced by load-more.
                            setLayoutVisibility(false, true);
                            LogUtil.i(TAG, "关注信息 JSONException" + e);
                            e.printStackTrace();
                        }
                    } else {
                        setLayoutVisibility(false, true);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    LogUtil.i(TAG, "关注信息 error" + ex);
                    // A request error hides the list even when earlier pages were loaded, and
                    // steps mCurrent back.
                    setLayoutVisibility(false, true);
                }

                @Override
                public void onFinished() {
                    // Both indicators are finished because the same request serves both refresh
                    // and load-more.
                    if (mRefreshLayout != null) {
                        mRefreshLayout.finishRefresh();/*完成刷新*/
                        mRefreshLayout.finishLoadmore();
                    }
                    closeWaitingDialog();
                }
            });
        } else {
            // Without a network, the page rollback still applies and both indicators are stopped.
            setLayoutVisibility(false, true);
            if (mRefreshLayout != null) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
            ToastUtil.showShort(this, R.string.not_connect_network);
        }

    }

    /*                          Loading dialog                                  */

    /* 关闭等待对话框 */
    private void closeWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    private void showWaitingDialog() {
        // The dialog is created lazily and reused on later calls.
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }

    /* 设置列表和空页面的可见性，加载失败时回退页码 */
    private void setLayoutVisibility(boolean isVisible, boolean isNetAvailable) {
        mRecyclerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isNetAvailable);
        // isNetAvailable = true means a load failure. It shows the reload button and the network
        // image, while false shows the empty-page image.
        mFaildView.setImage(isNetAvailable ? R.drawable.icon_network_not : R.drawable.page_icon_free);
        // Example: a load-more for page 3 fails with isNetAvailable true, so mCurrent drops to 2
        // and the next load-more asks for page 3 again. Page 1 is never decremented, and the
        // empty-data case keeps the page as it is.
        if (!isVisible && isNetAvailable && mCurrent > 1) {
            mCurrent--;
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        EventBusUtils.unregister(this);
        // The dialog is dismissed and released so it is not left attached to the destroyed
        // activity.
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
            mWaitingDialog = null;
        }
    }
}
