/*
 * Runs a keyword search for users and shows the results as a paged list, ten rows per request, in
 * a RecyclerView whose adapter shares mList with this activity. A search from the keyboard action
 * or the search icon clears mList, resets the page to 1 and calls getData, and each pull-up asks
 * for the next page until a short page marks the end. Every request carries a sequence number, so
 * only the newest response changes the list, the page counter or the layout. setLayoutVisibility
 * switches between the list and a failure view, and tapping a row opens a profile or, for status
 * "0", ScanFriendActivity.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.lannotor.eyed.common.utils.StatusBarUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.EditIntroduceDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.message.adapter.AddFriendAdapter;
import com.lannotor.eyed.home.message.entity.AddFriendData;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.activity.ScanFriendActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the refresh and load-more listener, but initView turns refresh off, so only
 * load-more drives paging; the clicks it registers with setOnClickListener(this) are matched by id
 * in OnClickView.
 */
public class SearchUserActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {

    private static final String TAG = "SearchUserActivity";
    private DataLoadFailedView mFaildView;
    /**
     * The adapter is built once around this same list object, so clearing or appending here and
     * then calling notifyDataSetChanged is how the screen updates; click positions index straight
     * into it.
     */
    private List<AddFriendData> mList = new ArrayList<AddFriendData>();
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRecycler;
    private TextView mText;
    /**
     * One-based page number sent with each request; load-more raises it and a failed request rolls
     * it back, but never below 1.
     */
    private int current = 1;
    /**
     * Becomes true once a page returns fewer than 10 rows; load-more then only stops its spinner.
     * getData resets it to false whenever it requests page 1.
     */
    private boolean isLoaded = false;
    private AddFriendAdapter mAdapter;

    private EditText search_edit;
    private ImageView delete_iv;
    private TextView mCancel;
    private CancelFocusDialog mCancelFriendDialog;
    private EditIntroduceDialog mSendDialog;
    private WaitingDataDialog mDialog;

    private LinearLayoutManager mLinearLayoutManager;

    private ImageView mSearchIv;
    private String groupId = "";
    /**
     * Makes the wait dialog appear only for the first request in this activity's lifetime, not for
     * later searches or pages.
     */
    private boolean mFirstEnter = true;
    /**
     * Set when a row with status "0" opens ScanFriendActivity, recording which row and which user
     * id was opened.
     */
    private int mPosition = -1;
    private String mPositionId;
    private int postio;
    /**
     * Raised once per request; each callback compares its captured copy against it. For example,
     * if a search for "a" (seq 1) is still in flight when "ab" (seq 2) starts, the seq 1 response
     * is dropped.
     */
    private int mRequestSeq = 0;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil spf, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_searchuser);
        findViewById(R.id.activity_search_rl);
        StatusBarUtil.setStatusTextColor(true, this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
    }

    private void initView() {
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Keeps the list content from taking input while a load or refresh is running.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);

        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
        mFaildView.setContentTvTitle("尚未搜索到相关用户");

        mCancel = (TextView) findViewById(R.id.search_cancel);

        delete_iv = (ImageView) findViewById(R.id.search_delete_iv);

        search_edit = (EditText) findViewById(R.id.search_edit);

        mSearchIv = (ImageView) findViewById(R.id.search_iv);

        mText = (TextView) findViewById(R.id.text);

        mRecycler = (RecyclerView) findViewById(R.id.search_user_recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecycler.setLayoutManager(mLinearLayoutManager);
        mCancel.setOnClickListener(this);
        delete_iv.setOnClickListener(this);
        search_edit.setOnClickListener(this);
        mSearchIv.setOnClickListener(this);
        // When offline, shows a toast and consumes the action. An empty keyword returns false, so
        // the event is not consumed and nothing is requested. Otherwise a new search starts from
        // page 1.
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (!NetUtils.isNetConnected(SearchUserActivity.this)) {
                    ToastUtil.showShort(SearchUserActivity.this, R.string.not_connect_network);
                    return true;
                }
                String str = search_edit.getText().toString();
                if (TextUtils.isEmpty(str)) {
                    return false;
                }
                // Clears first because onSuccess appends to mList rather than replacing it.
                mList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                current = 1;
                getData();
                return true;
            }
        });
    }


    /**
     * Starts the screen without a groupId extra, so getData reads null from getStringExtra.
     */
    public static void enterSearchUserActivity(Context context) {
        Intent intent = new Intent(context, SearchUserActivity.class);
        context.startActivity(intent);
    }

    public static void enterSearchUserActivity(Context context, String groupId) {
        Intent intent = new Intent(context, SearchUserActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

    }

    //上拉获取
    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        if (isLoaded) {
            refreshLayout.finishLoadmore();
        } else {
            current++;
            getData();
        }
    }

    /**
     * Requests page current for the text now in the edit box. The offline branch still rolls back
     * the page and stops the load-more spinner, so paging stays consistent either way.
     */
    private void getData() {
        if (NetUtils.isNetConnected(this)) {
            Intent intent = getIntent();
            // Re-read from the launching intent on every call.
            groupId = intent.getStringExtra("groupId");
            String keyword = search_edit.getText().toString();
            // Captured before the request so the callbacks can tell whether a newer request has
            // started since.
            final int requestSeq = ++mRequestSeq;
            if (current == 1) {
                // a new search may have more pages again
                isLoaded = false;
            }
            if (mFirstEnter) {
                showWaitDialog();
                mFirstEnter = false;
            }

            HttpGroupUtils.httpGetSearchUser(keyword, current, 10, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String s) {
                    LogUtil.i(TAG, "联网获取结果：result=" + s);
                    if (requestSeq != mRequestSeq) {
                        return;
                    }
                    if (s != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String code = jsonObject.getString("code");
                            if (code.equals("0000")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                // An empty first page shows the failure view without a retry
                                // button.
                                if (current == 1 && jsonArray.length() == 0) {
                                    setLayoutVisibility(false, false);
                                } else {
                                    setLayoutVisibility(true, false);
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    AddFriendData data = new AddFriendData();
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    // optString returns an empty string for a missing key, so an
                                    // incomplete row is still added instead of throwing.
                                    data.setId(obj.optString("userId"));
                                    data.setName(obj.optString("nickName"));
                                    data.setIv("http://images.example/" + obj.optString("logo"));
                                    data.setStatus(obj.optString("joinStatus"));
                                    mList.add(data);
                                }

                                // Created lazily on the first successful page and then kept; later
                                // searches reuse it because mList is always the same object.
                                if (mAdapter == null) {
                                    mAdapter = new AddFriendAdapter(SearchUserActivity.this, mList);
                                    mAdapter.setIonSlidingViewClickListener(new AddFriendAdapter.IonSlidingViewClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            AddFriendData addFriendData = mList.get(position);
                                            switch (view.getId()) {
                                                case R.id.iv:
                                                    PersonalPageActivity.enterPersonalPageActivity(SearchUserActivity.this, addFriendData.getId());
                                                    break;
                                                case R.id.content_layout:
                                                    // Status "0" opens ScanFriendActivity and remembers
                                                    // the row. Any other status, including an empty one,
                                                    // opens the personal page.
                                                    if (TextUtils.equals("0", addFriendData.getStatus())) {
                                                        mPosition = position;
                                                        mPositionId = addFriendData.getId();
                                                        ScanFriendActivity.enterScanFriendActivity(SearchUserActivity.this, addFriendData.getId());
                                                    } else {
                                                        PersonalPageActivity.enterPersonalPageActivity(SearchUserActivity.this, addFriendData.getId());
                                                    }
                                                    break;
                                            }
                                        }
                                    });
                                    mRecycler.setAdapter(mAdapter);
                                }
                                mAdapter.notifyDataSetChanged();
                                // A full page keeps paging open. For example, 10 rows leave
                                // isLoaded false, while 7 rows set it to true and end further
                                // requests.
                                if (jsonArray.length() < 10) {
                                    isLoaded = true;
                                }

                                // Sets the final visibility. With hasData true the failure view is
                                // hidden, so a later page that returns zero rows still leaves the
                                // earlier rows on screen.
                                if (current == 1 && jsonArray.length() == 0) {
                                    setLayoutVisibility(false, false);
                                } else {
                                    setLayoutVisibility(true, true);
                                }
                            } else if (code.equals("0104")) {
                                ToastUtil.showShort(SearchUserActivity.this, jsonObject.getString("msg"));
                            } else if (code.equals("0124")) {
                                // Shows the empty view without retry. On page 1 it also notifies
                                // the adapter, so the list cleared before the request is
                                // reflected.
                                setLayoutVisibility(false, false);
                                if (current == 1 && mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Any other code shows the failure view with a reload option.
                                setLayoutVisibility(false, true);
                            }
                        } catch (JSONException e) {
                            LogUtil.i(TAG, "联网获取结果：JSONException " + e);
                            // Unparseable JSON, or a missing code field, is shown the same way as
                            // a failed request.
                            setLayoutVisibility(false, true);
                            e.printStackTrace();
                        }
                    } else {
                        setLayoutVisibility(false, true);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    LogUtil.i(TAG, "联网获取结果：error " + throwable);
                    // Ignoring a stale error keeps it from rolling back the page of a newer
                    // request.
                    if (requestSeq != mRequestSeq) {
                        return;
                    }
                    // Rolls the page back so the next pull-up asks for the same page again. For
                    // example, if page 3 fails, current goes back to 2 and the next onLoadmore
                    // requests page 3 once more.
                    if (current > 1) {
                        current--;
                    } else {
                        setLayoutVisibility(false, true);
                    }
                }

                @Override
                public void onFinished() {
                    mRefreshLayout.finishLoadmore();
                    closeWaitDialog();
                }
            });
        } else {
            if (current > 1) {
                current--;
            }
            mRefreshLayout.finishLoadmore();
            setLayoutVisibility(false, true);
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }


    @Override
    public void OnClickView(View v) {
        // The search icon goes straight to getData without the empty-text check done for the
        // keyboard action, so an empty keyword is sent as is. getData itself handles the offline
        // case.
        switch (v.getId()) {
            case R.id.search_iv:
                current = 1;
                mList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                getData();
                break;
            case R.id.search_cancel:
                // Hides the soft keyboard before finishing so it does not stay open over the
                // previous screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchIv.getWindowToken(), 0);
                finish();
                break;
            case R.id.search_delete_iv:
                // Clears only the text; the results already shown stay until the next search.
                search_edit.getText().clear();
                break;

        }
        super.OnClickView(v);
    }


    @Override
    protected void onDestroyMethod() {
        // Dismisses either dialog if it is showing and drops the reference.
        super.onDestroyMethod();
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


    /**
     * 加载无网络或加载失败时默认的布局
     *
     * @param hasData  数据时传true 无数据时传false
     * @param hasRetry 网络异常时传true 非网络异常时传false
     */
    private void setLayoutVisibility(boolean hasData, boolean hasRetry) {
        // hasData chooses between the list and the failure view. hasRetry sets the reload button
        // and chooses between the two icons. mText is hidden in every case.
        mRecycler.setVisibility(hasData ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(hasData ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(hasRetry);
        mFaildView.setImage(hasRetry ? R.drawable.icon_network_not : R.drawable.icon_community_not);
        mText.setVisibility(View.GONE);
    }


    /**
     * 显示等待窗口
     */
    private void showWaitDialog() {
        // Created once and reused by later calls.
        if (mDialog == null) {
            mDialog = new WaitingDataDialog(this);
            mDialog.setContent("数据加载中，请稍后。。。");
        }
        mDialog.show();
    }

    /**
     * 关闭等待窗口
     */
    private void closeWaitDialog() {
        // The null and isShowing guards make this a no-op when no dialog was shown, which is the
        // case for every request after the first.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

}
