/*
 * Lists the subgroups of one group page by page, with a keyword filter, and lets the creator start
 * a new subgroup. getData builds the request from groupId, current and the edit-box text. Its
 * callback either replaces dataList (a refresh, when isLoadMore is false) or appends to it (a
 * load-more), then hands the list to the adapter. onRefresh and onLoadmore only set isLoadMore and
 * current before calling getData, and onFinished closes whichever spinner matches isLoadMore.
 * EventBus events refresh the list after a group is created or drop the tapped row after a group
 * is dissolved; initView registers for them and onDestroy unregisters.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.ClearEditText;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.adapter.SubGroupsAdapter;
import com.lannotor.eyed.home.home.entity.SubGroupsData;
import com.lannotor.eyed.home.mine.activity.CreateCommunityActivity;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 子群页面
 */

public class SubGroupsActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {
    private static final String TAG = "SubGroupsActivity";
    /**
     * Intent key for whether the caller is the group creator, which decides whether the create
     * button is shown.
     */
    private static final String CREATER = "creater";

    @BindView(R.id.aSubgroup_toolbar)
    protected CommonToolBar toolBar;
    @BindView(R.id.aSubgroup_rv)
    protected RecyclerView aSubgroup_rv;
    @BindView(R.id.aSubgroup_btn)
    protected Button aSubgroup_btn;
    @BindView(R.id.aSubgroup_refreshLayout)
    protected RefreshLayout refresh_layout;//刷新、加载控件
    @BindView(R.id.aSubgroup_failview)
    protected DataLoadFailedView failedView;
    @BindView(R.id.aSubgroup_dataLayout)
    protected LinearLayout dataLayout;
    @BindView(R.id.activity_search_edit)
    protected ClearEditText clearEditText;
    @BindView(R.id.aSubgroup_noSearchDataImg)
    protected ImageView noSearchDataImg;



    private SubGroupsAdapter adapter;
    /**
     * The one list shown by the adapter; refreshes clear and refill it in place, and load-more
     * appends to it.
     */
    private List<SubGroupsData.Result> dataList = new ArrayList<SubGroupsData.Result>();

    /**
     * Page number sent as current, lowered by one after a failed request, so the next load-more
     * asks for the failed page again; a failed first page drops it to 0 and the next load-more
     * asks for page 1.
     */
    private int current = 1;
    /**
     * Index of the last tapped row, -1 until the first tap; the dissolve event removes the row at
     * this index.
     */
    private int clickPosition = -1;
    /**
     * Tells the shared callback whether a reply is a new first page or a page to append.
     */
    private boolean isLoadMore = false;
    /**
     * Set by the keyboard search action and never cleared in this class, so from then on an empty
     * first page shows the no-results image instead of an empty list.
     */
    private boolean isSearch = false;
    private String groupId;
    private WaitingDataDialog mWaitingDialog;//等待框
    private Button mCreate;
    private boolean mCreater;

    @Override
    protected int setContentView() {
        return R.layout.activity_subgroups;
    }

    public static void enterSubGroupsActivity(Context context, String groupId, boolean creater) {
        Intent intent = new Intent(context, SubGroupsActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra(CREATER,creater);
        context.startActivity(intent);
    }


    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {

        //注册EventBus
        EventBusUtils.register(this);

        groupId = getIntent().getStringExtra("groupId");
        // Defaults to true when the extra is missing, which shows the create button.
        mCreater = getIntent().getBooleanExtra(CREATER,true);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        toolBar.setToolbarTitle("子群");

        refresh_layout.setEnableRefresh(true);
        refresh_layout.setOnRefreshListener(this);//刷新监听
        refresh_layout.setOnLoadmoreListener(this);//加载更多监听

        mCreate = findViewById(R.id.aSubgroup_btn);
        mCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateCommunityActivity.enterCreateCommunityActivity(SubGroupsActivity.this, groupId);
            }
        });
        //是群主才能创建子群
        mCreate.setVisibility(mCreater ? View.VISIBLE : View.GONE);


        // The adapter is given dataList and the row click listener before the first request is
        // sent.
        adapter = new SubGroupsAdapter(this, dataList, onClickListener);
        aSubgroup_rv.setLayoutManager(new LinearLayoutManager(this));
        aSubgroup_rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        aSubgroup_rv.setAdapter(adapter);

        clearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean bl = true;
                // Only the search action starts a filtered refresh and is consumed; every other
                // action returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    isSearch = true;
                    onRefresh(refresh_layout);

                } else {
                    bl = false;
                }
                return bl;
            }
        });

        // The first page loads at once behind a waiting dialog, which onFinished dismisses.
        showWaitingDialog();
        getData();

        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload restarts at page 1 but leaves isLoadMore as it was.
                current = 1;
                showWaitingDialog();
                getData();
            }
        });

    }

    private void showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消EventBus
        EventBusUtils.unregister(this);
        // The dialog is dismissed before the activity goes away, and dropping the reference makes
        // the onFinished check skip it.
        if (mWaitingDialog != null){
            if (mWaitingDialog.isShowing()){
                mWaitingDialog.dismiss();
            }
            mWaitingDialog = null;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {

        isLoadMore = false;
        current = 1;
        getData();

    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {

        isLoadMore = true;
        // current rises before the request, and the failure paths lower it again.
        current++;
        getData();

    }

    private void getData() {

        // Asks for pages of 10; key is the trimmed search text, or empty when nothing is typed.
        RequestParams params = new RequestParams("https://api.app.example/v3/gp/listChildGp");
        params.addParameter("userId", MyApplication.getInstance().getUserID());
        params.addParameter("gpId", groupId);
        params.addParameter("current", current);
        params.addParameter("length", 10);
        params.addParameter("key", clearEditText.getText().toString().trim());
        LogUtil.i(TAG, "子群入参-->" + params.toString());
        // The token is added after the log line, so the logged parameters leave it out.
        params.addParameter("token", MyApplication.getInstance().getToken());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                LogUtil.i(TAG, "子群返回的数据:" + result);
                if (result != null) {
                    try {
                        // The code is read with JSONObject first, and only a "0000" reply is
                        // mapped to SubGroupsData with Gson.
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if ("0000".equals(code)) {

                            SubGroupsData subGroupsData = GsonUtil.jsonToBean(result, SubGroupsData.class);
                            if (subGroupsData.getResult().size() > 0) {

                                // A non-empty first page switches the view back to the list,
                                // clears the old rows and re-enables load-more that an earlier
                                // empty page may have turned off.
                                if (!isLoadMore) {
                                    failedView.setVisibility(View.GONE);
                                    dataLayout.setVisibility(View.VISIBLE);
                                    noSearchDataImg.setVisibility(View.GONE);
                                    aSubgroup_rv.setVisibility(View.VISIBLE);
                                    dataList.clear();
                                    refresh_layout.setLoadmoreFinished(false);
                                }

                                dataList.addAll(subGroupsData.getResult());
                                adapter.refreshData(dataList);

                            } else {

                                // An empty page during load-more turns off further load-more, and
                                // the rows already shown stay.
                                if (isLoadMore) {
                                    refresh_layout.setLoadmoreFinished(true);
                                } else {
                                    // An empty first page after a keyboard search shows the
                                    // no-results image and hides the list, leaving dataList as it
                                    // was; without a search the list is emptied and shown.
                                    if (isSearch){
                                        failedView.setVisibility(View.GONE);
                                        dataLayout.setVisibility(View.VISIBLE);
                                        noSearchDataImg.setVisibility(View.VISIBLE);
                                        aSubgroup_rv.setVisibility(View.GONE);
                                    }else {
                                        failedView.setVisibility(View.GONE);
                                        dataLayout.setVisibility(View.VISIBLE);
                                        noSearchDataImg.setVisibility(View.GONE);
                                        aSubgroup_rv.setVisibility(View.VISIBLE);
                                        dataList.clear();
                                        adapter.refreshData(dataList);
                                    }
                                }

                            }

                        } else {

                            ToastUtil.showShort(SubGroupsActivity.this, jsonObject.getString("msg"));
                            // A non-"0000" code counts as a failure: the page number steps back
                            // and, for a first page only, the failure view with its reload button
                            // replaces the content.
                            current--;
                            if (!isLoadMore) {
                                failedView.setVisibility(View.VISIBLE);
                                dataLayout.setVisibility(View.GONE);
                            }

                        }

                    } catch (JSONException e) {
                        // A parse error neither lowers current nor changes the views; onFinished
                        // still runs afterwards and closes the spinner and the dialog.
                        e.printStackTrace();
                    }
                } else {

                    ToastUtil.showShort(SubGroupsActivity.this, "获取数据失败");
                    current--;
                    if (!isLoadMore) {
                        failedView.setVisibility(View.VISIBLE);
                        dataLayout.setVisibility(View.GONE);
                    }

                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.i(TAG, "throwable:" + throwable);

                ToastUtil.showShort(SubGroupsActivity.this, "获取数据失败");
                current--;
                if (!isLoadMore) {
                    failedView.setVisibility(View.VISIBLE);
                    dataLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Closes the spinner that matches the kind of request, and also the waiting dialog
                // shown for the first load or a reload.
                if (isLoadMore) {
                    refresh_layout.finishLoadmore();
                } else {
                    refresh_layout.finishRefresh();
                }

                if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                    mWaitingDialog.dismiss();
                }
            }
        });

    }

    SubGroupsAdapter.OnClickListener onClickListener = new SubGroupsAdapter.OnClickListener() {
        @Override
        public void onClick(View view, int position) {

            clickPosition = position;
            switch (view.getId()) {
                case R.id.subgroup_rootLayout:

                    // A browseable value of "1" opens the subgroup's home page; any other value
                    // only shows a private-group toast.
                    if (dataList.get(clickPosition).getBrowseable().equals("1")){
                        GroupHomeActivity.enterGroupHomeActivity(SubGroupsActivity.this, dataList.get(position).getGpId());
                        break;
                    } else {
                        ToastUtil.showShort(SubGroupsActivity.this,"权限不够，该群为私密群");
                        break;
                    }
            }
        }
    };

    /**
     * Handles UpdateEvent codes posted through EventBusUtils on the main thread, so the list and
     * adapter are changed directly here.
     */
    public void onEventMainThread(UpdateEvent updateEvent) {

        switch (updateEvent.getCode()) {
            // A newly created subgroup is picked up by reloading page 1.
            case EventBusUtils.EventCode.CREATE_GROUP:
                onRefresh(refresh_layout);
                break;

            case EventBusUtils.EventCode.DISSOLVE_GROUP:
                //有点击位置时直接移除该项，否则刷新页面
                if (clickPosition != -1) {
                    dataList.remove(clickPosition);
                    adapter.notifyItemRemoved(clickPosition);
                    adapter.notifyDataSetChanged();
                } else {
                    onRefresh(refresh_layout);
                }
                break;
            default:
                break;
        }

    }

}
