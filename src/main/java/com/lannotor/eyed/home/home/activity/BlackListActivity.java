/*
 * Shows a group's blacklist as a paged list, fetching 10 users per page, and lets the user remove
 * an entry or open the search screen to add one. Every page request goes through
 * GetSelectGpBlacklistUser, which appends results to the list held in info. That same list backs
 * the adapter, so clearing or removing entries and then calling notifyDataSetChanged updates the
 * view. current holds the page number, and isLoaded stops load-more once a page comes back short.
 * Pull-to-refresh, the reload button, Upload and onRestartMethod all reset to page 1 before
 * fetching, and setLayoutVisibility switches between the list and a failure or empty view.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.adapter.BlackListAdapter;
import com.lannotor.eyed.home.home.entity.BlackListData;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;

import java.util.ArrayList;

public class BlackListActivity extends BaseActivity implements  OnRefreshListener, OnLoadmoreListener {
    private static final String TAG = "BlackListActivity";
    private TextView add_blacklist,num;
    private LinearLayout root_view;
    private RecyclerView mRecycler;
    private ArrayList list = new ArrayList();
    private WaitingDataDialog dialog;
    private BlackListAdapter mAdapter;
    private String mGroupId;
    /**
     * Built from the first successful reply and then kept; later pages are appended to its result
     * list, which the adapter displays directly.
     */
    private BlackListData info ;
    private DataLoadFailedView mFaildView;
    private RefreshLayout mRefreshLayout;
    /**
     * Page number sent with each request, starting at 1.
     */
    private int current=1;
    /**
     * Set once a page returns fewer than 10 entries, after which load-more sends no requests until
     * a reset.
     */
    private boolean isLoaded=false;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferences, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_blacklist);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentTitle("黑名单");
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        initView();
        Upload();
    }

    public static void  enterBlackListActivity(Context context,String gpId){
        Intent intent = new Intent(context, BlackListActivity.class);
        intent.putExtra("id_group",gpId);
        context.startActivity(intent);
    }

    /**
     * Shows the waiting dialog and reloads from page 1; the request's onFinished dismisses the
     * dialog.
     */
    private void Upload(){
        if (dialog == null) {
            dialog = new WaitingDataDialog(this);
        }
        dialog.show();
        current = 1;
        if (info != null) {
            // Clears the list in place, so the adapter, which holds this same list, keeps a valid
            // reference.
            info.getResult().clear();
        }
        isLoaded =false;
        GetSelectGpBlacklistUser();
    }

    private void initView(){

        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Blocks touches on the list while a refresh or load-more is running.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);

        mFaildView= (DataLoadFailedView) findViewById(R.id.failed_view);
        root_view= (LinearLayout) findViewById(R.id.root_view);
        mGroupId = getIntent().getStringExtra("id_group");
        add_blacklist=(TextView)findViewById(R.id.add_blacklist);
        num=(TextView)findViewById(R.id.num_text);
        mRecycler=(RecyclerView)findViewById(R.id.blacklist_recycler);
        // One vertical span, so the list lays out as a single column.
        StaggeredGridLayoutManager selectedManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        mRecycler.setLayoutManager(selectedManager);
        add_blacklist.setOnClickListener(this);

        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reload starts only with a connection; otherwise a toast appears and the
                // failure view stays.
                if (!NetUtils.isNetConnected(BlackListActivity.this)) {
                    ToastUtil.showShort(BlackListActivity.this, R.string.not_connect_network);
                } else {
                    Upload();
                    // Shows the list layout right away, before the reply arrives.
                    setLayoutVisibility(true, true);
                }
            }
        });
    }

    /**
     * 调整显示的布局
     *
     * @param b 是否加载成功
     */
    private void setLayoutVisibility(boolean b, boolean reload) {
        // b chooses between the list and the failure view; reload chooses between the network
        // image with a reload button and the empty-content image without one.
        root_view.setVisibility(b ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(b ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(reload);
        mFaildView.setImage(reload ? R.drawable.icon_network_not : R.drawable.icon_content_not);
        // A failed page after the first steps the page back, so a retry asks for the same page: if
        // page 3 fails, current returns to 2 and the next load-more requests 3 again.
        if (!b && reload && current > 1) {
            current--;
        }
    }

    @Override
    public void OnClickView(View v) {
        switch (v.getId()) {
            case R.id.add_blacklist:
                // Opens the search screen for the same group id.
                SearchBlackListActivity.enterSearchBlackListActivity(BlackListActivity.this,mGroupId);
                break;
        }
        super.OnClickView(v);
    }

    /**
     * 获取黑名单中的数据
     */
    private void GetSelectGpBlacklistUser(){

        // Requests page current with a page size of 10 and a 5000 timeout value.
        HttpGroupUtils.httpGetSelectGpBlacklistUser(mGroupId, 10,current,5000, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG,  "联网获取获取社群黑名单的列表返回的数据"+result);
                if(result!=null){
                    // 数据解析
                    BlackListData theInfo = GsonUtil.jsonToBean(result, BlackListData.class);

                if("0000".equals(theInfo.getCode())){
                    if (info==null){
                        // The first page is parsed a second time into its own object rather than
                        // reusing theInfo.
                        info= GsonUtil.jsonToBean(result, BlackListData.class);

                    }else {
                        //最新数据集合
                        info.getResult().addAll(theInfo.getResult());
                    }
                        // The adapter is built once over info's result list; later replies only
                        // notify it.
                        if (mAdapter == null) {
                            mAdapter=new BlackListAdapter(BlackListActivity.this,info.getResult());
                            mAdapter.setOnItemClickListener(new BlackListAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, final int position) {
                                    switch (view.getId()){
                                        case R.id.black_img:
                                            // Positions index info's result list, the same list
                                            // the adapter shows.
                                            PersonalPageActivity.enterPersonalPageActivity(BlackListActivity.this,info.getResult().get(position).getUserId());
                                            break;
                                        case R.id.focus_layout:
                                            if (dialog==null){
                                                dialog=new WaitingDataDialog(BlackListActivity.this);
                                            }
                                            dialog.show();
                                            // Shows the waiting dialog and asks the server to
                                            // unblock this user; the row is removed only when that
                                            // call succeeds.
                                            DeleteGpBlacklistUser(info.getResult().get(position).getUserId(),position);
                                            break;
                                    }
                                }
                            });
                            mRecycler.setAdapter(mAdapter);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Counts the rows the adapter reports, so the number grows as pages are
                        // appended.
                        num.setText("共"+mAdapter.getItemCount()+"个黑名单");
                        setLayoutVisibility(true, false);

                    }else if("0124".equals(theInfo.getCode())){
                        // "0124" on the first page shows the empty view without a reload button;
                        // on later pages the rows already loaded stay as they are.
                        if (current == 1) {
                        setLayoutVisibility(false, false);
                    }
                }
                else {
                    // Any other code shows the failure view with a reload button, which also steps
                    // current back when it is past page 1.
                    setLayoutVisibility(false, true);
                }
                    // This check runs for every reply code, so a short or empty page ends
                    // load-more until the next reset.
                    if (theInfo.getResult().size() < 10) {
                        LogUtil.i(TAG, "isLoaded: "+isLoaded);
                        isLoaded = true;
                    }
                }

                else {
                    // A null reply is handled like a network failure.
                    setLayoutVisibility(false, true);
                }
            }

            @Override
            public void onError(Throwable error) {
                setLayoutVisibility(false, true);
            }

            @Override
            public void onFinished() {
                // Ends both the load-more and refresh indicators, whichever one started the
                // request, and then dismisses the waiting dialog if it is showing.
                mRefreshLayout.finishLoadmore();
                mRefreshLayout.finishRefresh();
                if (dialog!=null&&dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * 社群取消拉黑用户
     * @param blacklistUserId
     * @param position
     */
    private void  DeleteGpBlacklistUser(String blacklistUserId, final int position){
        // Unblocks one user in this group, with a 5000 timeout value.
        HttpGroupUtils.httpGetDeleteGpBlacklistUser(mGroupId, blacklistUserId,
                5000, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "社群取消拉黑用户返回参数" + result);
                if (result != null) {
                    if ("0000".equals(GsonUtil.jsonToBean(result, BlackListData.class).getCode())) {
                        ToastUtil.showShort(BlackListActivity.this,"移除成功");
                        // Removes the row locally instead of fetching again; position is the index
                        // in info's result list that came from the click.
                        info.getResult().remove(position);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                            num.setText("共"+mAdapter.getItemCount()+"个黑名单");
                            // Closes the menu if the adapter reports one open.
                            if (mAdapter.menuIsOpen()) {
                                mAdapter.closeMenu();
                            }
                        }

                        // The list stays visible either way; only the hidden failure view's image
                        // and reload button differ.
                        if (info.getResult() != null && info.getResult().size() > 0) {
                            setLayoutVisibility(true, true);
                        } else {
                            setLayoutVisibility(true, false);
                        }
                    } else {
                        ToastUtil.showShort(BlackListActivity.this,"移除失败");
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                ToastUtil.showShort(BlackListActivity.this,"移除失败");
            }

            @Override
            public void onFinished() {
                // Dismisses the dialog and drops it, so the next show creates a new one.
                if (dialog != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = null;
                }
            }
        });
    }



    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Same reset as Upload, but without the waiting dialog.
        current = 1;
        if (info != null) {
            info.getResult().clear();
            if (mAdapter != null) {
                // Notifies at once, so the emptied list is drawn before the reply arrives.
                mAdapter.notifyDataSetChanged();
            }
        }
        isLoaded = false;
        GetSelectGpBlacklistUser();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Once the last page is in, the load-more indicator is ended without sending a request.
        if (isLoaded) {
            refreshlayout.finishLoadmore();
        } else {
            // Advances the page; setLayoutVisibility steps it back if this page fails.
            current++;
            GetSelectGpBlacklistUser();
        }
    }

    @Override
    protected void onRestartMethod() {
        super.onRestartMethod();
        // Runs each time the activity returns after being stopped and reloads from page 1 with the
        // waiting dialog; Upload repeats this same reset.
        current = 1;
        if (info != null) {
            info.getResult().clear();
        }
        isLoaded = false;
        Upload();
    }

}
