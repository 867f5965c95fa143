/*
 * Shows the joined groups for the stored user id, or the device id when no user id is stored, as a
 * paged list with pull-to-refresh, and lets the user leave a group. Upload and onRefresh reset
 * paging to page 1 and clear the shared result list. GetAddedCommunity then fetches a page of 10
 * rows and either seeds info or appends to it before notifying the adapter. onLoadmore advances
 * current until a short page sets isLoaded. Item clicks record refreshPosition and refreshGpId, so
 * that later UpdateEvent messages received in onEventMainThread can patch that one row in place or
 * reload the list.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.adapter.AddedGroupAdapter;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.mine.activity.JoinedTheCommunityActivity;
import com.lannotor.eyed.home.mine.entity.JoinedTheCommunityData;
import com.lannotor.eyed.home.search.activity.CommunityLabelSearchActivity;
import com.lannotor.eyed.home.search.activity.NearActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 管理我加入的社群界面
 */

public class AddedCommunityActivity extends BaseActivity implements OnRefreshListener,OnLoadmoreListener{
    private static final String TAG = "AddedCommunityActivity";
    private RecyclerView mRecycler;
    private AddedGroupAdapter mAdapter;
    private LinearLayout content_layout;
    private RefreshLayout mRefreshLayout;
    private DataLoadFailedView mFaildView;
    private LinearLayout check_layout;
    private TextView mBtn;
    /**
     * Page index sent as current, starting at 1. Refresh resets it to 1, load-more increments it,
     * and setLayoutVisibility steps it back when a later page fails.
     */
    private int current = 1;
    /**
     * Parsed response whose result list is the list handed to the adapter when the adapter was
     * built. It is created from the first successful response, then appended to or cleared in
     * place.
     */
    private JoinedTheCommunityData info;
    /**
     * Set when a page returns fewer than 10 rows. After that, load-more only stops its animation
     * and requests nothing.
     */
    private  boolean isLoaded = false;
    /**
     * Row index and group id recorded on the last item click. Both stay -1 until then, and
     * onEventMainThread ignores events while refreshPosition is -1.
     */
    private int refreshPosition = -1;
    private long refreshGpId = -1;
    @Override
    protected void onCreateMethod(SharedPreferencesUtil mSharedPreferencesUtil, FragmentManager mFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_addedcommunity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentTitle("管理我加入的社群");
        // 设置状态栏的颜色
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        initView();
        setListener();
        // The extra defaults to true, so a plain launch loads the list at once. false skips the
        // request and shows only the prompt with the nearby-groups button.
        boolean isJoinCommunity = getIntent().getBooleanExtra("isJoinCommunity",true);
        if(isJoinCommunity){
            Upload();
        }else {
            check_layout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Starts this screen with no extra, so it loads the list on create.
     */
    public static void enterAddedCommunityActivity(Context context){
        Intent intents = new Intent(context,AddedCommunityActivity.class);
        context.startActivity(intents);
    }

    /**
     * Starts JoinedTheCommunityActivity rather than this class, carrying the flag under the same
     * extra key this screen reads.
     */
    public static void enterAddedCommunityActivity(Context context,boolean isJoinCommunity){
        Intent intents = new Intent(context, JoinedTheCommunityActivity.class);
        intents.putExtra("isJoinCommunity",isJoinCommunity);
        context.startActivity(intents);
    }

    private void initView() {
        // Registered here and unregistered in onDestroyMethod, so onEventMainThread receives
        // UpdateEvent only between creation and destruction.
        EventBusUtils.register(this);
        //刷新
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);//设置刷新事件
        mRefreshLayout.setOnLoadmoreListener(this);//设置加载更多事件
        mRefreshLayout.setDisableContentWhenLoading(true);//当刷新或者加载时禁止操作内容视图
        mRefreshLayout.setDisableContentWhenRefresh(true);
        content_layout = (LinearLayout) findViewById(R.id.content_layout);
        check_layout = (LinearLayout) findViewById(R.id.chaeck_group_layout);
        mBtn = (TextView) findViewById(R.id.near_group_btn);
        mFaildView = (DataLoadFailedView) findViewById(R.id.failed_view);
        mRecycler = (RecyclerView) findViewById(R.id.added_recycler);
        // A staggered grid with one column, which lays the rows out as a plain vertical list.
        StaggeredGridLayoutManager mSelectedManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mRecycler.setLayoutManager(mSelectedManager);
    }

    private void setListener() {
        // The click goes through the base class to OnClickView, which routes this button to
        // NearActivity.
        mBtn.setOnClickListener(this);
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload runs only when a network is present. The content layout is shown again at
                // once while Upload fetches page 1 behind the waiting dialog.
                if(!NetUtils.isNetConnected(AddedCommunityActivity.this)){
                    ToastUtil.showShort(AddedCommunityActivity.this, R.string.not_connect_network);
                }else{
                    Upload();
                    setLayoutVisibility(true, true);
                }
            }
        });
    }

    @Override
    public void OnClickView(View v) {
        super.OnClickView(v);
        switch (v.getId()){
            case R.id.near_group_btn:
                startActivity(new Intent(this,NearActivity.class));
                break;
        }
    }

    /**
     * On return to this screen, all rows are redrawn so that edits written into info by events
     * appear, and any swiped-open row menu is closed.
     */
    @Override
    protected void onRestartMethod() {
        super.onRestartMethod();
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
            if (mAdapter.menuIsOpen()){
                mAdapter.closeMenu();
            }
        }
    }

    /**
     * Patches the row last clicked when an UpdateEvent arrives for that group. The event id must
     * parse as a long equal to refreshGpId, and the row index must still be inside the list. Codes
     * 11 and 3 reload from page 1. Codes 2, 6, 8, 9 and 10 write the event data into member count,
     * labels, logo, name or introduction and redraw just that row. Empty data is skipped, except
     * that code 2 still redraws the row.
     */
    public void onEventMainThread(UpdateEvent event) {
        if(refreshPosition != -1) {
            if(info.getResult().size()>refreshPosition && (refreshGpId == Long.parseLong(event.getId()))) {
                switch (event.getCode()) {
                    case 11:
                        Upload();
                        break;
                    case 2://更新群人数
                        if(refreshGpId == Long.parseLong(event.getId())) {
                            if (!TextUtils.isEmpty(event.getData())) {
                                info.getResult().get(refreshPosition).setUserNum(event.getData());
                            }
                            if (mAdapter != null) {
                                mAdapter.notifyItemChanged(refreshPosition);
                            }
                        }
                        break;
                    case 3:
                        Upload();
                        break;
                    case 6://更新群组标签
                        if (!TextUtils.isEmpty(event.getData())) {
                            info.getResult().get(refreshPosition).setGpLabels(event.getData());
                            if (mAdapter != null) {
                                mAdapter.notifyItemChanged(refreshPosition);
                            }
                        }
                        break;
                    case 8://更新群组头像
                            if (!TextUtils.isEmpty(event.getData())) {
                                // The fixed image-host prefix is cut from the URL before storing,
                                // so the row keeps only the rest of the string.
                                info.getResult().get(refreshPosition).setLogo(event.getData().replace("http://image.app.example/", ""));
                                if (mAdapter != null) {
                                    mAdapter.notifyItemChanged(refreshPosition);
                                }
                            }
                        break;
                    case 9:
                        if(refreshGpId == Long.parseLong(event.getId())) {
                            if (!TextUtils.isEmpty(event.getData())) {
                                info.getResult().get(refreshPosition).setGpName(event.getData());
                                if (mAdapter != null) {
                                    mAdapter.notifyItemChanged(refreshPosition);
                                }
                            }
                        }
                        break;
                    case 10:
                        if(refreshGpId == Long.parseLong(event.getId())) {
                            if (!TextUtils.isEmpty(event.getData())) {
                                info.getResult().get(refreshPosition).setIntroduction(event.getData());
                                if (mAdapter != null) {
                                    mAdapter.notifyItemChanged(refreshPosition);
                                }
                            }
                        }
                        break;
                }
            }
        }
    }

    private WaitingDataDialog mWaitingDialog;
    /**
     * Full reload with the waiting dialog: resets current to 1, empties the shared list and clears
     * isLoaded before fetching. The request's onFinished closes the dialog.
     */
    private void Upload(){
        if(mWaitingDialog == null)
            mWaitingDialog = new WaitingDataDialog(this);
        mWaitingDialog.show();
        current = 1;
        if(info!=null)
            info.getResult().clear();
        isLoaded = false;
        GetAddedCommunity();
    }
    private CancelFocusDialog mCancelFocusDialog;
    /**
     * Asks for confirmation, then sends the exit request for the group at position. The same index
     * is removed when a success code comes back, so the row removed is whichever sits at that
     * index at that time.
     */
    private void outGroup(final int position) {
        if(mCancelFocusDialog == null)
            mCancelFocusDialog = new CancelFocusDialog(this);
        mCancelFocusDialog.show();
        mCancelFocusDialog.setContent("确定退出此社群么？");
        mCancelFocusDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if(!NetUtils.isNetConnected(AddedCommunityActivity.this)){
                    ToastUtil.showShort(AddedCommunityActivity.this, R.string.not_connect_network);
                }else{
                    if(mWaitingDialog == null)
                        mWaitingDialog = new WaitingDataDialog(AddedCommunityActivity.this);
                    mWaitingDialog.show();
                    // Reads the group id at the clicked position. The request is sent only after
                    // the network check passes.
                    HttpGroupUtils.httpGetExitGroupDataFromServer(info.getResult().get(position).getGpId(), true, 5000, new OnHttpResultListener<String>() {
                        @Override
                        public void onSuccess(String result) {
                            LogUtil.i(TAG, "退群返回的数据为"+result);
                            if(result!=null){
                                try {
                                    JSONObject obj = new JSONObject(result);
                                    String code = obj.getString("code");
                                    // Only code "0000" removes the row locally. Any other code, a
                                    // JSON error or a request error leaves the list unchanged, and
                                    // all but the JSON error show a failure toast.
                                    if("0000".equals(code)){
                                        ToastUtil.showShort(AddedCommunityActivity.this,"退出成功！");
                                        info.getResult().remove(position);
                                        if(mAdapter!=null){
                                            mAdapter.notifyDataSetChanged();
                                            if (mAdapter.menuIsOpen()){
                                                mAdapter.closeMenu();
                                            }
                                        }
                                        // After the removal, an empty list swaps the content for
                                        // the find-groups prompt rather than the failure view.
                                        if(info.getResult() != null && info.getResult().size()>0){
                                            setLayoutVisibility(true,true);
                                        }else{
                                            content_layout.setVisibility(View.GONE);
                                            check_layout.setVisibility(View.VISIBLE);
                                        }
                                    }else {
                                        ToastUtil.showShort(AddedCommunityActivity.this,"退出失败！");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            ToastUtil.showShort(AddedCommunityActivity.this,"退出失败！");
                        }

                        @Override
                        public void onFinished() {
                            // Called after success or error, so the waiting dialog opened above is
                            // closed once the request completes.
                            closeDialog();
                        }
                    });
                }
            }
        });
        // The cancel listener is empty, so choosing cancel sends no request.
        mCancelFocusDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
    }

    /**
     * show chooses the list or the failure view. reload picks the network icon with a reload
     * button (true) or the empty-content icon without one (false). A failure with reload true also
     * steps current back: if load-more moved it from 2 to 3 and page 3 fails, current returns to
     * 2, so the next load-more asks for page 3 again.
     */
    private void setLayoutVisibility(boolean show, boolean reload) {
        content_layout.setVisibility(show?View.VISIBLE:View.GONE);
        mFaildView.setVisibility(show?View.GONE:View.VISIBLE);
        mFaildView.setReloadVisibility(reload);
        mFaildView.setImage(reload?R.drawable.icon_network_not:R.drawable.icon_content_not);
        if(!show && reload){
            if(current > 1)
                current--;
        }
    }

    /**
     * Requests page current with 10 rows, the token and type 2, using userId when one is stored
     * and deviceId otherwise. On success it seeds or appends to info, builds the adapter once and
     * updates the views. onFinished stops the refresh and load-more animations and the waiting
     * dialog.
     */
    private void GetAddedCommunity() {
        RequestParams params = new RequestParams("https://api.app.example/v3/mine/listSearchGroupByMine");
        if (!TextUtils.isEmpty(MyApplication.getInstance().getUserID()))
            params.addBodyParameter("userId", MyApplication.getInstance().getUserID());
        else
            params.addBodyParameter("deviceId", MyApplication.getInstance().getDeviceID());
        params.addBodyParameter("token", MyApplication.getInstance().getToken());
        params.addBodyParameter("type", "2");
        params.addBodyParameter("current",current+"");
        params.addBodyParameter("length","10");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "已加入社群列表返回的数据" + result);
                if (result != null) {
                    // Every response is parsed here. For the first success, the same string is
                    // parsed a second time to become info.
                    JoinedTheCommunityData theInfo = GsonUtil.jsonToBean(result, JoinedTheCommunityData.class);
                    if ("0000".equals(theInfo.getCode())) {
                        if(info == null){
                            info = GsonUtil.jsonToBean(result, JoinedTheCommunityData.class);
                        }else{
                            info.getResult().addAll(theInfo.getResult());
                        }

                        // The adapter and its two listeners are created only on the first
                        // successful page. Later pages just notify it of the grown list.
                        if (mAdapter == null) {
                            mAdapter = new AddedGroupAdapter(AddedCommunityActivity.this, info.getResult());
                            mAdapter.setOnItemClickListener(new AddedGroupAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View v, int position) {
                                    // Recorded before any navigation, so that events sent back
                                    // from the group screens find this row.
                                    refreshPosition = position;
                                    // gpId must parse as a long here, because event ids are parsed
                                    // and compared the same way.
                                    refreshGpId = Long.parseLong(info.getResult().get(position).getGpId());
                                    switch (v.getId()) {
                                        case R.id.root_view:
                                        case R.id.added_group_img:
                                            GroupHomeActivity.enterGroupHomeActivity(AddedCommunityActivity.this,info.getResult().get(position).getGpId());
                                            break;
                                        case R.id.contentNum:
                                            GroupMemberManageActivity.enterGroupMemberManageActivity(AddedCommunityActivity.this, info.getResult().get(position).getGpId());
                                            break;
                                        case R.id.check_group:
                                            GroupMemberManageActivity.enterGroupMemberManageActivity(AddedCommunityActivity.this, info.getResult().get(position).getGpId());
                                            break;
                                        case R.id.out_group:
                                            outGroup(position);
                                            break;
                                    }
                                }
                            });
                            mAdapter.setLabelOnItemClickLister(new AddedGroupAdapter.LabelOnItemClickLister() {
                                @Override
                                public void ItemOnClick(Context context,int position, String tag) {
                                    refreshPosition = position;
                                    // The context decides the action. From this activity, a label
                                    // search screen is opened for the tag. If the context is a
                                    // CommunityLabelSearchActivity, its static labelSearch runs
                                    // with the tag instead.
                                    if (context instanceof AddedCommunityActivity){
                                        CommunityLabelSearchActivity.enterCommunityLabelSearchActivity(context,tag);
                                    }else if (context instanceof CommunityLabelSearchActivity){
                                        CommunityLabelSearchActivity.labelSearch(tag);
                                    }
                                }
                            });
                            mRecycler.setAdapter(mAdapter);
                        }
                        mAdapter.notifyDataSetChanged();
                        setLayoutVisibility(true, true);
                        check_layout.setVisibility(View.GONE);
                    }else if("0124".equals(theInfo.getCode())){
                        if(current == 1){
                            setLayoutVisibility(false,false);
                        }
                    }else {
                        setLayoutVisibility(false,true);
                    }
                    // Runs for every parsed response code. A page of 7 rows, for example, marks
                    // the end, so onLoadmore stops asking.
                    if (theInfo.getResult().size() < 10) {//判断为每页获取10条
                        isLoaded = true;
                    }
                    // An empty first page resets paging to 1 and shows the prompt to find groups;
                    // an empty later page leaves the rows already loaded on screen.
                    if(theInfo.getResult().size() == 0 && current == 1){
                        current = 1;
                        content_layout.setVisibility(View.GONE);
                        check_layout.setVisibility(View.VISIBLE);
                    }

                }else{
                    // A null body counts as a failed load, with the reload button and the page
                    // rollback.
                    setLayoutVisibility(false,true);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Request errors take the same failure path as a bad response code.
                setLayoutVisibility(false,true);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Both are finished because this one callback serves refresh, load-more and Upload
                // alike.
                mRefreshLayout.finishLoadmore();
                mRefreshLayout.finishRefresh();
                closeDialog();

            }
        });
    }
    /**
     * Dismisses the waiting dialog only when it exists and is showing, so it can be called after
     * any request.
     */
    private void closeDialog(){
        if(mWaitingDialog!=null && mWaitingDialog.isShowing()){
            mWaitingDialog.dismiss();
        }
    }
    /**
     * Unregisters from the event bus, then dismisses and drops both dialogs so no dialog outlives
     * the activity.
     */
    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        EventBusUtils.unregister(this);
        if(mWaitingDialog != null){
            if(mWaitingDialog.isShowing())
                mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }
        if(mCancelFocusDialog != null){
            if(mCancelFocusDialog.isShowing())
                mCancelFocusDialog.dismiss();
            mCancelFocusDialog = null;
        }
    }

    /**
     * The pull-to-refresh form of Upload, without the waiting dialog. The adapter is notified
     * right after clearing, so the list empties before page 1 arrives.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        current = 1;
        if(info!=null) {
            info.getResult().clear();
            if(mAdapter!=null)
            mAdapter.notifyDataSetChanged();
        }
        isLoaded = false;
        GetAddedCommunity();
    }

    /**
     * Once isLoaded is set, this only ends the animation. Otherwise it requests the next page, for
     * example current 2 becomes 3.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        if(isLoaded){
            refreshlayout.finishLoadmore();
        }else{
            current++;
            GetAddedCommunity();
        }
    }
}
