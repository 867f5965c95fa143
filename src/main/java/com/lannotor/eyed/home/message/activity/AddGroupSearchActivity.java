/*
 * Searches groups by a typed keyword and shows the matches in a paged list. A search from the
 * keyboard action or the search icon resets the page number, the isLoaded flag and the list, then
 * calls getData. getData requests the current page with a page size of 10, parses each row into an
 * AddGroupData and appends it to mList, which the adapter displays. Load-more from the refresh
 * layout advances the page and calls getData again until a short page sets isLoaded. After each
 * response setLayoutVisibility switches between the list and the empty or error view, and tapping
 * a row opens that group's circle home screen.
 */
package com.lannotor.eyed.home.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.EditIntroduceDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.message.adapter.AddGroupAdapter;
import com.lannotor.eyed.home.message.entity.AddGroupData;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;
import com.lannotor.eyed.version3.view.find.utils.HttpFindUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own load-more, refresh and click listener; refresh is disabled in initView, so in
 * practice only load-more and clicks reach it.
 */
public class AddGroupSearchActivity extends BaseActivity implements OnRefreshListener,
        OnLoadmoreListener, View.OnClickListener {
    private static final String TAG = "AddGroupSearchActivity";

    private EditText search_edit;
    private ImageView delete_iv;
    private ImageView mSearchIv;
    private TextView mCancel;
    private RecyclerView mRecycler;
    private DataLoadFailedView mFaildView;
    private RefreshLayout mRefreshLayout;

    private CancelFocusDialog mCancelFriendDialog;
    private EditIntroduceDialog mSendDialog;

    private List<AddGroupData> mList = new ArrayList<>();
    private AddGroupAdapter mAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Sent with each request; reset to 1 by every new search and raised only in onLoadmore.
     */
    private int current = 1;                                                 // 当前页码
    /**
     * Set true once a page returns fewer than 10 rows, after which onLoadmore stops without
     * sending a request.
     */
    private boolean isLoaded = false;                                       // 是否加载完毕
    private WaitingDataDialog mDialog;
    /**
     * Makes the waiting dialog appear only for the first request in this activity's life; later
     * searches and pages run without it.
     */
    private boolean mFirstEnter = true;

    @Override
    protected int setContentView() {
        return R.layout.activity_group_search_add;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferencesUtil) {
        // Must run before showSoftInputFromWindow, because search_edit is only assigned inside
        // initView.
        initView();
        showSoftInputFromWindow();
    }


    public void showSoftInputFromWindow() {
        search_edit.setFocusable(true);
        search_edit.setFocusableInTouchMode(true);
        search_edit.requestFocus();
        // Asks for the keyboard to appear as the window gains focus, so typing can start right
        // away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void initView() {
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        // Pull-down refresh is turned off, so onRefresh is never triggered; only load-more at the
        // bottom is active.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Blocks touches on the list while a page loads, so rows are not tapped while mList is
        // being appended to.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
        mFaildView.setContentTvTitle("尚未搜索到相关圈子");
        mCancel = (TextView) findViewById(R.id.search_cancel);
        delete_iv = (ImageView) findViewById(R.id.search_delete_iv);
        search_edit = (EditText) findViewById(R.id.search_edit);
        mSearchIv = (ImageView) findViewById(R.id.search_iv);
        mRecycler = (RecyclerView) findViewById(R.id.search_user_recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(mLinearLayoutManager);
        mCancel.setOnClickListener(this);
        delete_iv.setOnClickListener(this);
        search_edit.setOnClickListener(this);
        mSearchIv.setOnClickListener(this);
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // With no network the action is consumed and only a toast is shown; with empty
                // text false is returned so the editor's default action still runs.
                if (!NetUtils.isNetConnected(AddGroupSearchActivity.this)) {
                    ToastUtil.showShort(AddGroupSearchActivity.this, R.string.not_connect_network);
                    return true;
                }
                if (!TextUtils.isEmpty(search_edit.getText().toString())) {
                    // The list is cleared in place, not replaced, because the adapter holds this
                    // same list instance.
                    mList.clear();
                    current = 1;
                    isLoaded = false;
                    getData();
                    return true;
                }
                return false;
            }
        });
    }

    public static void enterSearchUserActivity(Context context) {
        Intent intent = new Intent(context, AddGroupSearchActivity.class);
        context.startActivity(intent);
    }


    /**
     * When offline, no request is made: the error view is shown, the load-more footer is stopped
     * so it does not keep spinning, and a toast is shown.
     */
    private void getData() {
        if(NetUtils.isNetConnected(this)){
            String searchConts = search_edit.getText().toString();
            if (mFirstEnter) {
                showWaitDialog();
                mFirstEnter = false;
            }
            // The page size of 10 has to match the threshold below that sets isLoaded.
            HttpFindUtils.httpGetSearchfindGroupsByKeyword(searchConts, current, 10, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "联网获取结果：result=" + result);
                    if (result != null) {
                        try {
                            JSONObject dataJson = new JSONObject(result);
                            String retCode = dataJson.getString("code");
                            //请求接口成功
                            if (retCode.equals("0000")) {
                                JSONArray rootJsonArray = dataJson.getJSONArray("result");
                                // An empty first page shows the empty view without a reload
                                // button; otherwise the list is shown. The visibility is set once
                                // more after the adapter update below.
                                if (current == 1 && rootJsonArray.length() == 0) {
                                    setLayoutVisibility(false, false);
                                } else {
                                    setLayoutVisibility(true, false);
                                }
                                for (int i = 0; i < rootJsonArray.length(); i++) {
                                    JSONObject rootObj = rootJsonArray.getJSONObject(i);
                                    AddGroupData data = new AddGroupData();
                                    // A missing key or a JSON null value falls back to the
                                    // default.
                                    data.setGpId(rootObj.isNull("gpId") ? "" : rootObj.getString("gpId"));
                                    data.setGpName(rootObj.isNull("gpName") ? "" : rootObj.getString("gpName"));
                                    data.setContentNum(rootObj.isNull("contentNum") ? "" : rootObj.getString("contentNum"));
                                    // userNum is read as an int and turned into a string,
                                    // defaulting to "0" rather than ""; a value that is not
                                    // numeric makes getInt throw, which leads to the catch block
                                    // and the error view.
                                    data.setUserNum(rootObj.isNull("userNum") ? "0" : rootObj.getInt("userNum") + "");
                                    // The logo value is a relative name that gets a fixed
                                    // image-host prefix; when it is missing the logo stays an
                                    // empty string.
                                    data.setLogo(rootObj.isNull("logo") ? "" : "http://images.example/" + rootObj.getString("logo"));
                                    data.setIntroduction(rootObj.isNull("introduction") ? "" : rootObj.getString("introduction"));
                                    data.setGpLabels(rootObj.isNull("gpLabels") ? "" : rootObj.getString("gpLabels"));
                                    data.setPermissions(rootObj.isNull("permissions") ? "" : rootObj.getString("permissions"));
                                    // Rows are appended, so rows from earlier pages stay on screen
                                    // below the ones already shown.
                                    mList.add(data);
                                }
                                // The adapter is created and attached only on the first successful
                                // response; later pages and new searches only notify it, since it
                                // shares mList.
                                if (mAdapter == null) {
                                    mAdapter = new AddGroupAdapter(AddGroupSearchActivity.this, mList, "recent");
                                    mAdapter.setOnItemClickListener(new AddGroupAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            switch (view.getId()) {
                                                case R.id.iv:
                                                case R.id.root_view:
                                                    CircleHomeActivity.enterCircleHomeActivity(AddGroupSearchActivity.this,
                                                            mList.get(position).getGpId());
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                                    mRecycler.setAdapter(mAdapter);
                                }
                                mAdapter.notifyDataSetChanged();
                                // Example: 23 results arrive as pages of 10, 10 and 3; the third
                                // page has 3 < 10, so isLoaded turns true and the next load-more
                                // returns at once. With exactly 20 results, page 3 is empty and
                                // sets the flag, and because current is not 1 the list stays
                                // visible.
                                if (rootJsonArray.length() < 10) {
                                    isLoaded = true;
                                }
                                if (current == 1 && rootJsonArray.length() == 0) {
                                    setLayoutVisibility(false, false);
                                } else {
                                    setLayoutVisibility(true, true);
                                }
                            } else if (retCode.equals("0104")) {
                                ToastUtil.showShort(AddGroupSearchActivity.this, dataJson.getString("msg"));
                            } else if (retCode.equals("0124")) {
                                setLayoutVisibility(false, false);
                                if (current == 1 && mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                setLayoutVisibility(false, true);
                            }
                        } catch (JSONException e) {
                            LogUtil.i(TAG, "联网获取结果：JSONException " + e);
                            setLayoutVisibility(false, true);
                            e.printStackTrace();
                        }
                    } else {
                        setLayoutVisibility(false, true);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    LogUtil.i(TAG, "联网获取结果：error " + ex);
                    setLayoutVisibility(false, true);
                }

                @Override
                public void onFinished() {
                    // Stops the load-more footer and closes the wait dialog; closeWaitDialog first
                    // checks that the dialog is showing, so this is harmless on requests that
                    // never showed it.
                    mRefreshLayout.finishLoadmore();
                    closeWaitDialog();
                }
            });
        }else{
            setLayoutVisibility(false, true);
            mRefreshLayout.finishLoadmore();
            ToastUtil.showShort(this,R.string.not_connect_network);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel:
                finish();
                break;
            case R.id.search_delete_iv: //清空
                // Only the text is cleared; the current results and paging state are kept.
                search_edit.getText().clear();
                break;
            case R.id.search_iv: //搜索
                current = 1;
                isLoaded = false;
                mList.clear();
                // Same reset as the keyboard action; getData itself handles the offline case.
                getData();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Each dialog that is still showing is dismissed before its reference is dropped, so no
        // dialog window outlives the activity.
        super.onDestroy();
        if (mSendDialog != null) {
            if (mSendDialog.isShowing()) {
                mSendDialog.dismiss();
            }
            mSendDialog = null;
        }
        if (mCancelFriendDialog != null) {
            if (mCancelFriendDialog.isShowing()) {
                mCancelFriendDialog.dismiss();
            }
            mCancelFriendDialog = null;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The footer must still be finished here, otherwise it would keep spinning with no request
        // to end it.
        if (isLoaded) {
            refreshlayout.finishLoadmore();
            return;
        }
        current++;
        getData();
    }

    /**
     * @param isChange 是否显示列表（否则显示空白/错误页）
     * @param isError  是否为错误状态（显示重新加载）
     */
    private void setLayoutVisibility(boolean isChange, boolean isError) {
        mRecycler.setVisibility(isChange ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(isChange ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isError);
        mFaildView.setImage(isError ? R.drawable.icon_network_not : R.drawable.icon_community_not);
    }

    private void showWaitDialog() {
        // Created lazily once and reused by later calls.
        if (mDialog == null) {
            mDialog = new WaitingDataDialog(this);
            mDialog.setContent("数据加载中，请稍后。。。");
        }
        mDialog.show();
    }

    private void closeWaitDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
