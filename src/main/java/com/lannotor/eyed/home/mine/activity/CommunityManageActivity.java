/*
 * Shows two lists for the current user or device: communities the user created, fetched once in
 * full, and communities the user joined, fetched ten at a time with pull-to-refresh and load-more.
 * onCreateMethod builds the views, wires the clicks and then calls httpGetData, which resets
 * paging and fires both requests at once. Each callback parses the JSON into the myInfo or info
 * model, creates that list's adapter on the first data, and switches between the list and its
 * empty-state entry layout. The page counter current and the flag isLoaded are shared by
 * getAddedCommunity, onLoadmore and onRefresh, and must be reset together before page one is
 * fetched again. Leaving a joined community goes through a confirmation dialog and removes the row
 * locally on success.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.activity.AddedCommunityActivity;
import com.lannotor.eyed.home.home.activity.BlackListActivity;
import com.lannotor.eyed.home.home.activity.GroupContentActivity;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.activity.GroupMemberManageActivity;
import com.lannotor.eyed.home.home.activity.ManageCommunityRequestActivity;
import com.lannotor.eyed.home.home.activity.MineCommunityActivity;
import com.lannotor.eyed.home.home.activity.SearchUserActivity;
import com.lannotor.eyed.home.home.adapter.AddedGroupAdapter;
import com.lannotor.eyed.home.home.adapter.MineCommunityAdapter;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.mine.entity.JoinedTheCommunityData;
import com.lannotor.eyed.home.mine.entity.MyCommunityData;
import com.lannotor.eyed.home.search.activity.CommunityLabelSearchActivity;
import com.lannotor.eyed.home.search.activity.NearActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 管理社群activity
 */
public class CommunityManageActivity extends BaseActivity implements OnRefreshListener,  OnLoadmoreListener{
    /**
     * Tag passed to LogUtil for the raw server responses of both list requests and of the exit
     * request.
     */
    private static final String TAG = "CommunityManageActivity";
    //标题栏
    private CommonToolBar mToolBar;

    //新建社群layout
    private LinearLayout mCreateLayout;

    //我的社群列表RecyclerView
    private RecyclerView mCreateRecyclerView;

    //添加社群layout
private LinearLayout mAddLayout;

    //已添加社群列表RecyclerView
    private RecyclerView mAddRecyclerView;

    //刷新控件
    private RefreshLayout mRefreshLayout;

    //这个参数用来控制加载第几页
    private int current = 1;
    //是否加载完毕
    private boolean isLoaded = false;

    /**
     * Joined-community model taken from the first successful response; later pages are appended to
     * its result list, and item clicks and outGroup index into that list by adapter position.
     */
    private JoinedTheCommunityData info;
    /**
     * Created-community model, filled the same way as info; click handlers read the group id from
     * its result list by position.
     */
    private MyCommunityData myInfo;
    /**
     * Adapter for the created list; it is built only once, on the first non-empty response, and
     * later responses only notify it.
     */
    private MineCommunityAdapter adapter;
    /**
     * Adapter for the joined list; it is built on the first response for code "0000" and reused
     * for every later page.
     */
    private AddedGroupAdapter mAdapter;
    /**
     * Waiting dialog shared by the initial load and the exit request; it is created lazily and
     * closed through closeDialog.
     */
    private WaitingDataDialog mWaitingDialog;
    /**
     * Confirmation dialog for leaving a group; it is created once and reused, and its listeners
     * are set again on every outGroup call.
     */
    private CancelFocusDialog mCancelFocusDialog;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferences, FragmentManager fragmentManager, Bundle savedInstanceState) {
        // initView must run before setListener, because setListener uses the layout fields that
        // initView looks up; httpGetData runs last, once the views exist.
        setContentView(R.layout.activity_manage_community);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        initView();
        setListener();
        httpGetData();
    }

    private void initView(){
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("社群");

        mCreateLayout = (LinearLayout) findViewById(R.id.create_community);

        mCreateRecyclerView = (RecyclerView) findViewById(R.id.create_recyclerView);
        // Each RecyclerView gets its own LinearLayoutManager, because one layout manager cannot be
        // attached to two RecyclerViews.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mCreateRecyclerView.setLayoutManager(linearLayoutManager);

        mAddLayout = (LinearLayout) findViewById(R.id.add_community);

        mAddRecyclerView = (RecyclerView) findViewById(R.id.add_recyclerView);
        LinearLayoutManager selectedManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mAddRecyclerView.setLayoutManager(selectedManager);

        // This activity handles both the refresh and the load-more callbacks, and these only page
        // the joined list.
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // The content ignores touches while a load or refresh runs, so rows cannot be tapped while
        // the list is being cleared or appended.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);
    }

    private void setListener(){
        mAddLayout.setOnClickListener(this);
        mCreateLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two entry layouts are shown only when their list is empty (see setLayoutVisibility),
        // so these clicks lead to creating or finding a community.
        switch (v.getId()){
            case R.id.create_community://新建社群
                startActivity(new Intent(CommunityManageActivity.this,CreateCommunityActivity.class));
                // This screen closes after it starts the create screen, so going back from
                // creation does not return here; the add entry keeps it open.
                finish();
                break;
            case R.id.add_community://添加社群
                startActivity(new Intent(CommunityManageActivity.this,NearActivity.class));
                break;
        }
    }

    private void httpGetData(){
        // The dialog is created lazily and reused; closeDialog hides it when the joined-list
        // request finishes.
        if(mWaitingDialog == null){
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
        // The page counter, the isLoaded flag and both accumulated lists are reset together, so
        // the responses that follow start again from page one instead of being appended to old
        // rows.
        current = 1;
        if(info!=null){
            info.getResult().clear();
        }
        isLoaded = false;
        if(myInfo!=null){
            myInfo.getResult().clear();
        }
        // Both requests are asynchronous and their callbacks may arrive in either order; only the
        // joined-list request closes the waiting dialog, in its onFinished.
        getMineCommunity();
        getAddedCommunity();
    }

    private void getMineCommunity(){
        RequestParams params = new RequestParams("https://api.app.example/v3/mine/listSearchGroupByMine");
        // The user id is sent when one is set; otherwise the device id identifies the caller, and
        // the token is added in both cases.
        if(!TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {
            params.addBodyParameter("userId", MyApplication.getInstance().getUserID());
        }else {
            params.addBodyParameter("deviceId", MyApplication.getInstance().getDeviceID());
        }
        params.addBodyParameter("token",MyApplication.getInstance().getToken());
        // The type "1" here and "2" in getAddedCommunity are the only difference between the two
        // requests apart from paging.
        params.addBodyParameter("type","1");
        params.addBodyParameter("current", "1");
        // The length is Integer.MAX_VALUE with current fixed at "1", so the whole created list
        // comes back in one page and this list never pages.
        params.addBodyParameter("length", "" + Integer.MAX_VALUE);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG,"管理我的社群列表返回的数据:"+result);
                // A null body leaves the layout unchanged; only a parsed response or onError
                // switches the visibility.
                if(result!=null) {
                    MyCommunityData theInfo = GsonUtil.jsonToBean(result, MyCommunityData.class);
                    if ("0000".equals(theInfo.getCode())) {
                        // On the first response the model is parsed again from the same string, so
                        // myInfo is a separate object from theInfo; on later responses the new
                        // rows are appended.
                        if (myInfo == null) {//如果数据对象为空，那么将数据赋值给他
                            myInfo = GsonUtil.jsonToBean(result, MyCommunityData.class);
                        } else {//如果已经有数据，那么追加数据
                            myInfo.getResult().addAll(theInfo.getResult());
                        }
                        // The list is shown only when at least one row exists; an empty result, or
                        // a code other than "0000", shows the create entry instead.
                        if (myInfo.getResult() != null && myInfo.getResult().size() > 0) {
                            if (adapter == null) {
                                adapter = new MineCommunityAdapter(CommunityManageActivity.this, myInfo.getResult());
                                adapter.setOnItemClickLister(new MineCommunityAdapter.OnItemClickLister() {
                                    @Override
                                    public void onClick(View view, int position) {
                                        // Every action looks up the group id by the clicked
                                        // position in myInfo and opens that group's screen; pairs
                                        // of ids that share a case lead to the same screen.
                                        switch (view.getId()) {
                                            case R.id.group_iv:
                                            case R.id.tv_home://进入群主页
                                                GroupHomeActivity.enterGroupHomeActivity(CommunityManageActivity.this, myInfo.getResult().get(position).getGpId());
                                                break;
                                            case R.id.content_num:
                                            case R.id.tv_member://群成员管理
                                                GroupMemberManageActivity.enterGroupMemberManageActivity(CommunityManageActivity.this, myInfo.getResult().get(position).getGpId());
                                                break;
                                            case R.id.tv_inform://入群请求
                                                ManageCommunityRequestActivity.enterManageCommunityRequestActivity(CommunityManageActivity.this, myInfo.getResult().get(position).getGpId());
                                                break;
                                            case R.id.tv_friend://邀请好友入群
                                                SearchUserActivity.enterSearchUserActivity(CommunityManageActivity.this, myInfo.getResult().get(position).getGpId());
                                                break;
                                            case R.id.tv_content://群内容
                                                GroupContentActivity.enterGroupContentActivity(CommunityManageActivity.this, myInfo.getResult().get(position).getGpId());
                                                break;
                                            case R.id.tv_blacklist://黑名单
                                                BlackListActivity.enterBlackListActivity(CommunityManageActivity.this, myInfo.getResult().get(position).getGpId());
                                                break;
                                        }
                                    }
                                });
                                adapter.setLabelOnItemClickLister(new MineCommunityAdapter.LabelOnItemClickLister() {
                                    @Override
                                    public void ItemOnClick(Context context, int position, String keyWord) {
                                        // A label click acts only when the adapter's context is
                                        // one of these two activity types; for any other context
                                        // nothing happens.
                                        if (context instanceof MineCommunityActivity) {
                                            CommunityLabelSearchActivity.enterCommunityLabelSearchActivity(context, keyWord);
                                        } else if (context instanceof CommunityLabelSearchActivity) {
                                            CommunityLabelSearchActivity.labelSearch(keyWord);
                                        }
                                    }
                                });
                                mCreateRecyclerView.setAdapter(adapter);
                            }
                            // The adapter is notified both after it is first created and after
                            // rows are appended, so the RecyclerView redraws from the updated
                            // list.
                            adapter.notifyDataSetChanged();
                            setMyLayoutVisibility(true, true);
                        } else {
                            setMyLayoutVisibility(false, true);
                        }
                    } else {
                        setMyLayoutVisibility(false, true);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A network error shows the create entry in place of the list, whatever rows were
                // shown before.
                setMyLayoutVisibility(false, true);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
    /**
     * 获取已加入群列表
     */
    private void getAddedCommunity() {
        RequestParams params = new RequestParams("https://api.app.example/v3/mine/listSearchGroupByMine");
        if (!TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {
            params.addBodyParameter("userId", MyApplication.getInstance().getUserID());
        }else {
            params.addBodyParameter("deviceId", MyApplication.getInstance().getDeviceID());
        }
        params.addBodyParameter("token", MyApplication.getInstance().getToken());
        params.addBodyParameter("type","2");
        // The page size is 10; current starts at 1, and onLoadmore increments it, so after two
        // loaded pages the next request asks for current 3.
        params.addBodyParameter("current", "" + current);
        params.addBodyParameter("length", "10");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG,"已加入社群列表返回的数据"+result);
                if(result!=null) {
                    JoinedTheCommunityData theInfo = GsonUtil.jsonToBean(result, JoinedTheCommunityData.class);
                    // For code "0000" the rows are appended and the list is shown; code "0124"
                    // hides the list only on the first page, so a later page with that code keeps
                    // the rows already loaded.
                    if ("0000".equals(theInfo.getCode())) {
                        if (info == null) {//如果数据对象为空，那么将数据赋值给他
                            info = GsonUtil.jsonToBean(result, JoinedTheCommunityData.class);
                        } else {//如果已经有数据，那么追加数据
                            info.getResult().addAll(theInfo.getResult());
                        }
                        // The click and label listeners are attached only when the adapter is
                        // first built, so they run for every later page too.
                        if (mAdapter == null) {
                            mAdapter = new AddedGroupAdapter(CommunityManageActivity.this, info.getResult());
                            mAdapter.setOnItemClickListener(new AddedGroupAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    switch (view.getId()) {
                                        case R.id.root_view:
                                        case R.id.added_group_img:
                                            // The root view and the image both open the group home
                                            // page for the group id at the clicked position.
                                            GroupHomeActivity.enterGroupHomeActivity(CommunityManageActivity.this, info.getResult().get(position).getGpId());
                                            break;
                                        case R.id.contentNum:
                                            GroupMemberManageActivity.enterGroupMemberManageActivity(CommunityManageActivity.this, info.getResult().get(position).getGpId());
                                            break;
                                        case R.id.check_group:
                                            GroupMemberManageActivity.enterGroupMemberManageActivity(CommunityManageActivity.this, info.getResult().get(position).getGpId());
                                            break;
                                        case R.id.out_group:
                                            //退出该群
                                            outGroup(position);
                                            break;
                                    }
                                }
                            });
                            mAdapter.setLabelOnItemClickLister(new AddedGroupAdapter.LabelOnItemClickLister() {
                                @Override
                                public void ItemOnClick(Context context,int position,String keyWord) {
                                    if(context instanceof AddedCommunityActivity) {//我加入的社群
                                        CommunityLabelSearchActivity.enterCommunityLabelSearchActivity(context, keyWord);
                                    }else if(context instanceof CommunityLabelSearchActivity){//标签搜索
                                        CommunityLabelSearchActivity.labelSearch(keyWord);
                                    }
                                }
                            });
                            mAddRecyclerView.setAdapter(mAdapter);
                        }
                        mAdapter.notifyDataSetChanged();
                        setLayoutVisibility(true, true);
                    } else if ("0124".equals(theInfo.getCode())) {
                        if (current == 1) {
                            setLayoutVisibility(false, false);
                        }
                    } else {
                        setLayoutVisibility(false, true);
                    }
                    // A page shorter than the page size marks the end: if page 2 returns 7 rows,
                    // isLoaded becomes true and the next load-more only stops the indicator.
                    if(theInfo.getResult().size()<10){//说明加载完毕了
                        isLoaded = true;
                    }
                    // This runs after the code branches and overrides them: an empty page while no
                    // rows are held resets current to 1 and shows the add entry.
                    if(theInfo.getResult().size()==0 && (info==null || info.getResult().isEmpty())){//如果当前这一次加载没有数据且列表为空，说明已经加载完毕
                        current = 1;//页码重置
                        setLayoutVisibility(false, true);
                    }
                }else {
                    setLayoutVisibility(false, true);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                setLayoutVisibility(false, true);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
                // onFinished runs after either success or error, so the refresh and load-more
                // indicators and the waiting dialog are always closed.
                mRefreshLayout.finishLoadmore();
                mRefreshLayout.finishRefresh();
                closeDialog();
            }
        });
    }


    private void setLayoutVisibility(boolean hasData,boolean reload){
        // When hasData is true the list is shown and the add entry hidden; when it is false the
        // reverse, so exactly one of the two is visible.
        mAddRecyclerView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        mAddLayout.setVisibility(!hasData?View.VISIBLE:View.GONE);
    }

    /**
     * 切换我建立的社群列表与新建社群入口的显示
     * @param hasData
     * @param reload
     */
    private void setMyLayoutVisibility(boolean hasData,boolean reload){
        // The same switch as setLayoutVisibility, applied to the created list and the create
        // entry.
        mCreateRecyclerView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        mCreateLayout.setVisibility(!hasData?View.VISIBLE:View.GONE);
    }
    /**
     * 退群
     *
     * @param position 要退出的群在已加入群列表中的索引
     */
    private void outGroup(final int position) {
        // The dialog is shown before its text and listeners are set; the final position is read
        // only when the confirm button is pressed.
        if (mCancelFocusDialog == null) {
            mCancelFocusDialog = new CancelFocusDialog(this);
        }
        mCancelFocusDialog.show();
        //提示内容
        mCancelFocusDialog.setContent("确定退出此社群么？");
        //注册确认按钮监听事件
        mCancelFocusDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no network, a toast is shown and no request is made, so the row stays in
                // the list.
                if (!NetUtils.isNetConnected(CommunityManageActivity.this)) {//如果没有网络连接
                    ToastUtil.showShort(CommunityManageActivity.this, R.string.not_connect_network);
                } else {
                    //打开加载对话框
                    if (mWaitingDialog == null) {//为空就new
                        mWaitingDialog = new WaitingDataDialog(CommunityManageActivity.this);
                    }
                    mWaitingDialog.show();
                    //退出群
                    HttpGroupUtils.httpGetExitGroupDataFromServer(info.getResult().get(position).getGpId(), true, 5000, new OnHttpResultListener<String>() {
                        @Override
                        public void onSuccess(String result) {
                            LogUtil.i(TAG,"退群返回的数据为" + result);
                            if (result != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String code = jsonObject.getString("code");
                                    // The JSON code field decides the outcome; a code other than
                                    // "0000" shows a failure toast and keeps the row, and a parse
                                    // error is only printed.
                                    if ("0000".equals(code)) {
                                        //退群成功
                                        ToastUtil.showShort(CommunityManageActivity.this, "退出成功！");
                                        // Only the local list is changed; the row is removed
                                        // without fetching the page again, so the page counter is
                                        // not updated to match.
                                        info.getResult().remove(position);
                                        if (mAdapter != null) {
                                            mAdapter.notifyDataSetChanged();
                                            // The adapter's open menu is closed after the removal,
                                            // so no menu stays open on the row that now sits at
                                            // that position.
                                            if (mAdapter.menuIsOpen()) {
                                                mAdapter.closeMenu();
                                            }
                                        }
                                        // The last removed row switches the screen to the add
                                        // entry, as an empty first page would.
                                        if(info.getResult() != null && info.getResult().size()>0){
                                            setLayoutVisibility(true,true);
                                        }else{
                                            setLayoutVisibility(false,true);
                                        }
                                    } else {
                                        ToastUtil.showShort(CommunityManageActivity.this, "退出失败！");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            //网络错误
                            ToastUtil.showShort(CommunityManageActivity.this, "退出失败！");
                        }

                        @Override
                        public void onFinished() {
                            // The waiting dialog is closed on both success and error paths,
                            // because onFinished runs after either one.
                            closeDialog();
                        }
                    });

                }
            }
        });
        //注册取消按钮监听事件
        mCancelFocusDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    /**
     * 关闭已打开dialog
     */
    private void closeDialog() {
        // It checks for null and for showing state, so calling it twice, or before the dialog was
        // ever created, does nothing.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Once a short page has been seen, no further request is made; the indicator is just
        // stopped.
        if (isLoaded) {
            refreshlayout.finishLoadmore();//加载完毕
        } else {
            // The page counter is incremented before the request, so the response is appended as
            // the next page.
            current++;
            getAddedCommunity();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Only the joined list is reset and fetched again; the rows are cleared and the adapter
        // notified before the request, so the old rows vanish at once.
        current = 1;
        if (info != null) {
            info.getResult().clear();
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
        isLoaded = false;
        getAddedCommunity();
    }

    @Override
    protected void onDestroyMethod() {
        // Any dialog still showing is dismissed before the activity is destroyed, and both
        // references are dropped so that later code recreates them.
        super.onDestroyMethod();
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing())
                mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }
        if (mCancelFocusDialog != null) {
            if (mCancelFocusDialog.isShowing())
                mCancelFocusDialog.dismiss();
            mCancelFocusDialog = null;
        }
    }
}
