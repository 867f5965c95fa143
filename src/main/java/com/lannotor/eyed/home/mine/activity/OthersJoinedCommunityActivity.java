/*
 * Shows a paged list of groups tied to another user, in one of two modes picked by the "type"
 * extra. Mode 1 parses each page into OthersJoinedCommunityData and fills dataList for
 * OthersJoinedCommunityAdapter; mode 2 builds SearchGroupEntity rows field by field into
 * joinGroupList for CommunityAdapter. Pull-to-refresh, load-more and the failure view's reload
 * button all set current (and isLoadMore where needed) and then call getData, whose callbacks
 * append or replace rows, switch between the list and the failure view, and end the refresh
 * animation. In mode 1 a row's join button opens an apply or exit dialog, and the HTTP listeners
 * patch the row at clickPosition. UpdateEvents from EventBus patch that same row, so a row must
 * have been tapped first for these updates to hit the intended item.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DividerItemDecoration;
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
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.EditIntroduceDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.message.activity.GroupFriendActivity;
import com.lannotor.eyed.home.mine.adapter.OthersJoinedCommunityAdapter;
import com.lannotor.eyed.home.mine.entity.OthersJoinedCommunityData;
import com.lannotor.eyed.home.search.adapter.CommunityAdapter;
import com.lannotor.eyed.home.search.entity.SearchGroupEntity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * ta所加入的社群
 */
public class OthersJoinedCommunityActivity extends BaseActivity implements OnLoadmoreListener, OnRefreshListener, OthersJoinedCommunityAdapter.OnItemClickListener {
    /**
     * One spinner shared by the first load, reloads and both join/exit actions; loadingDialog
     * creates it on first use, and each onFinished callback hides it.
     */
    private WaitingDataDialog loadDialog;
    private CancelFocusDialog mCancelFriendDialog;
    private EditIntroduceDialog editIntroduceDialog;
    private RecyclerView aojc_rv;
    private DataLoadFailedView mFaildView;
    private LinearLayout aojc_rcll;
    private RefreshLayout aojc_sRefresh;
    private OthersJoinedCommunityAdapter adapter;
    private CommonToolBar mToolBar;

    private String userId;
    private String othersId;
    private OthersJoinedCommunityData othersJoinedCommunityData;
    /**
     * Rows for mode 1. The adapter is given this same list instance, so a refresh clears it in
     * place rather than replacing it.
     */
    private List<OthersJoinedCommunityData.Result> dataList=new ArrayList<>();
    /**
     * True while the pending request is a load-more. It decides whether results are appended or
     * replace the list, and which animation onFinished ends.
     */
    private boolean isLoadMore = false;

    private CommunityAdapter communityAdapter;

    /**
     * current is the 1-based page number sent to the server. clickPosition is the index of the
     * last tapped row, which async callbacks and events later patch.
     */
    private int current = 1, clickPosition;
    private static final String TAG = "OthersJoinedCommunityActivity";

    //1 :她所在的群，2 ：她所加入的群
    private int type;
    /**
     * Rows for mode 2. They are built by hand in getData and shared with CommunityAdapter.
     */
    private List<SearchGroupEntity> joinGroupList=new ArrayList<>();

    /**
     * @param context
     * @param id_others 对方id
     * @param type 1 :她所在的群，2 ：她所加入的群
     */
    public static void enterOthersJoinedCommunityActivity(Context context,String id_others,int type) {
        // The "id_others" extra becomes othersId in initViews, and "type" selects the mode,
        // falling back to 1 when it is absent.
        Intent intent = new Intent(context, OthersJoinedCommunityActivity.class);
        intent.putExtra("id_others",id_others);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil pSharedPreferencesUtil, FragmentManager currentFragmentManager, Bundle bundle) {
        // initViews has to run before getData, because getData reads type and othersId and its
        // callbacks use the adapters that initViews creates.
        setContentView(R.layout.activity_others_joined_community);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color );
        initViews();
        loadingDialog();
        getData();
    }

    private void initViews(){
        // Registration lets onEventMainThread receive UpdateEvents. It is paired with the
        // unregister call in onDestroyMethod.
        EventBusUtils.register(this);
        userId= MyApplication.getInstance().getUserID();
        type=getIntent().getIntExtra("type",1);
        mToolBar = (CommonToolBar) findViewById(R.id.aojc_tollBar);
        aojc_rv = (RecyclerView) findViewById(R.id.aojc_rv);
        aojc_rcll = (LinearLayout) findViewById(R.id.aojc_rcll);
        aojc_sRefresh = (RefreshLayout) findViewById(R.id.aojc_sRefresh);

        mFaildView = (DataLoadFailedView) findViewById(R.id.aojc_failedView);
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload always starts again from page 1 and shows the spinner before fetching.
                current = 1;
                loadingDialog();
                getData();
            }
        });
        aojc_sRefresh.setEnableRefresh(true);
        // With auto load-more on, reaching the end of the list calls onLoadmore without a pull
        // gesture.
        aojc_sRefresh.setEnableAutoLoadmore(true);
        aojc_sRefresh.setOnLoadmoreListener(this);
        aojc_sRefresh.setOnRefreshListener(this);

        othersId=getIntent().getStringExtra("id_others");
        aojc_rv.setLayoutManager(new LinearLayoutManager(this));
        aojc_rv.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        // In mode 1 the adapter reports taps on the logo, the member count and the join button. In
        // mode 2 only logo taps are handled, and they open the group home.
        if (type==1){
            mToolBar.setToolbarTitle("TA所在的社群");
            adapter=new OthersJoinedCommunityAdapter(this, dataList);
            aojc_rv.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        }else if(type==2){
            mToolBar.setToolbarTitle("TA所加入的社群");

            communityAdapter=new CommunityAdapter(this, joinGroupList);
            aojc_rv.setAdapter(communityAdapter);
            communityAdapter.setLogoImgClickInterface(new CommunityAdapter.logoImgClickInterface() {
                @Override
                public void logoImgClick(int position, String gpId) {
                    // Saved so that a later UpdateEvent patches this row.
                    clickPosition=position;
                    SearchGroupEntity entity=joinGroupList.get(clickPosition);
                    GroupHomeActivity.enterGroupHomeActivity(OthersJoinedCommunityActivity.this,entity.getGpId());
                }
            });
        }


    }

    /**
     * visibility true shows the list and hides the failure view; false does the reverse.
     * mBtnVisibility turns on the reload button with the no-network image, or the empty-content
     * image without a button.
     */
    private void setLayoutVisibility(boolean visibility, boolean mBtnVisibility) {
        aojc_rcll.setVisibility(visibility ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(visibility ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(mBtnVisibility);
        // 加载失败显示无网络的图
        mFaildView.setImage(mBtnVisibility ? R.drawable.icon_network_not : R.drawable.icon_content_not);
        // When failing with reload, the page counter steps back so the failed page is asked for
        // again. For example, current 3 becomes 2, and the next load-more requests 3 again. Page 1
        // is never lowered.
        if (!visibility && mBtnVisibility) {
            if (current > 1) {
                current -= 1;
            }
        }
    }

    /**
     * Creates the dialog only once and reuses it on later calls.
     */
    private void loadingDialog(){
        if(loadDialog==null){
            loadDialog=new WaitingDataDialog(this);
        }
        loadDialog.show();
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A refresh restarts paging at page 1 and marks the request as not a load-more, so the
        // result replaces the list.
        current = 1;
        isLoadMore = false;
        getData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Increments before fetching. After page 1 has loaded, this requests page 2 and appends
        // it.
        current += 1;
        isLoadMore = true;
        getData();
    }

    /**
     * Picks the endpoint by mode; mode 2 also sends a type of "2" and the device id. Both modes
     * then send the viewer and other user ids, the page number, a page size of 10 and the token.
     */
    private void getData() {
        RequestParams entity=null;
        if (type==1){
            entity=new RequestParams("https://api.service.example/v3/mine/listUserGp.do");
        }else if(type==2){
            entity=new RequestParams("https://api.service.example/v3/mine/listSearchGroupByMine");
            entity.addParameter("type","2");
            entity.addParameter("deviceId", MyApplication.getInstance().getDeviceID());
        }

        entity.addParameter("userId",MyApplication.getInstance().getUserID());
        entity.addParameter("anotherUserId",othersId);
        entity.addParameter("current",current);
        entity.addParameter("length",10);
        entity.addParameter("token",MyApplication.getInstance().getToken());
        LogUtil.i(TAG,"ta所加入的群请求入参--->anotherUserId="+othersId+", current="+current);
        // The GET request is asynchronous. For both success and error, onFinished runs afterwards
        // to tidy the UI.
        x.http().get(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                LogUtil.i(TAG,"ta所加入的群返回错误--->"+arg0.toString());
                // A network error shows the failure view with reload only on a first load or
                // refresh, and only while joinGroupList is empty. A failed load-more just ends its
                // animation.
                if(!isLoadMore){
                    if(joinGroupList.size()==0){
                        setLayoutVisibility(false, true);
                    }
                }
            }

            @Override
            public void onFinished() {
                // Ends whichever animation is running, based on isLoadMore, and hides the spinner
                // if it is showing.
                if (isLoadMore) {
                    aojc_sRefresh.finishLoadmore();
                } else {
                    aojc_sRefresh.finishRefresh();
                }

                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String str) {
                LogUtil.i(TAG,"ta所加入的群返回数据--->"+str);
                // An empty body is handled like a network error.
                if (!TextUtils.isEmpty(str)) {
                    try {
                        JSONObject jsonObject=new JSONObject(str);
                        // Only code "0000" is read as data. Any other code goes to the else branch
                        // further down.
                        if (jsonObject.getString("code").equals("0000")) {
                            if (type==1){
                                othersJoinedCommunityData=GsonUtil.jsonToBean(str , OthersJoinedCommunityData.class);
                                // A non-empty first page or refresh shows the list, drops the old
                                // rows and re-enables load-more. An empty page marks loading as
                                // finished, so no further pages are requested. For example, a
                                // refresh returning 10 rows replaces the list; a later load-more
                                // returning 0 stops paging.
                                if (othersJoinedCommunityData.getResult().size() > 0) {
                                    if (!isLoadMore) {
                                        setLayoutVisibility(true, true);
                                        dataList.clear();
                                        //重新允许加载更多
                                        aojc_sRefresh.setLoadmoreFinished(false);
                                    }
                                    dataList.addAll(othersJoinedCommunityData.getResult());
                                    adapter.refreahData(dataList);
                                } else {
                                    //加载所有的数据
                                    aojc_sRefresh.setLoadmoreFinished(true);
                                }
                            }else if (type==2){
                                // Mode 2 reads the "result" array directly. If the key is missing,
                                // getJSONArray throws, and the catch below only logs it.
                                JSONArray JSONArray=jsonObject.getJSONArray("result");
                                if (JSONArray!=null&&JSONArray.length()>0){
                                    if (!isLoadMore){
                                        setLayoutVisibility(true, true);
                                        joinGroupList.clear();
                                        aojc_sRefresh.setLoadmoreFinished(false);
                                    }
                                    for (int i = 0; i < JSONArray.length(); i++) {
                                        JSONObject js=JSONArray.getJSONObject(i);
                                        SearchGroupEntity searchGroupEntity=new SearchGroupEntity();
                                        // opt returns null for an absent key, so getString is
                                        // called only for keys that exist. Missing fields become
                                        // empty strings.
                                        searchGroupEntity.setGpId(js.opt("gpId") == null ? "" : js.getString("gpId"));
                                        searchGroupEntity.setGpName(js.opt("gpName") == null ? "" : js.getString("gpName"));
                                        searchGroupEntity.setUserNum(js.opt("userNum") == null ? "" : js.getString("userNum"));
                                        searchGroupEntity.setContentNum(js.opt("contentNum") == null ? "" : js.getString("contentNum"));
                                        // The logo value is a path, so it is prefixed with a fixed
                                        // image base to make a full URL.
                                        searchGroupEntity.setLogo(js.opt("logo") == null ? "" : "http://images.service.example/"+js.getString("logo"));
                                        searchGroupEntity.setIntroduction(js.opt("introduction") == null ? "" : js.getString("introduction"));
                                        searchGroupEntity.setJoinStatus(js.opt("joinStatus") == null ? "" : js.getString("joinStatus"));
                                        searchGroupEntity.setGpLabels(js.opt("gpLabels") == null ? "" : js.getString("gpLabels"));
                                        searchGroupEntity.setPermissions(js.opt("permissions") == null ? "" : js.getString("permissions"));
                                        searchGroupEntity.setJoinType(js.opt("joinType") == null ? "" : js.getString("joinType"));
                                        joinGroupList.add(searchGroupEntity);
                                    }
                                    // Redraws the whole list, which covers both the replace and
                                    // the append cases.
                                    communityAdapter.notifyDataSetChanged();
                                }else{
                                    //加载所有的数据
                                    aojc_sRefresh.setLoadmoreFinished(true);
                                }
                            }
                        } else {
                            // Code "0124" on page 1 shows the empty-content image without a reload
                            // button. Any other non-"0000" code shows the reload view, but only
                            // for a non-load-more request with joinGroupList empty.
                            if ("0124".equals(jsonObject.getString("code"))){
                                if (current == 1) {
                                    setLayoutVisibility(false, false);
                                }
                            }else{
                                if (!isLoadMore) {
                                    if(joinGroupList.size()==0){
                                        setLayoutVisibility(false, true);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // Parsing errors are only logged, so the list and failure views keep their
                        // current state.
                        e.printStackTrace();
                    }
                }else{
                    if (!isLoadMore) {
                        if(joinGroupList.size()==0){
                            setLayoutVisibility(false, true);
                        }
                    }
                }
            }

        });
    }


    @Override
    public void onItemClick(View v, int position) {
        // Stored before any dialog opens, so the join/exit listeners and events update the row
        // that was tapped.
        clickPosition=position;
        final OthersJoinedCommunityData.Result entity=dataList.get(clickPosition);
        switch (v.getId()) {
            case R.id.ojci_communityImg:          //点击头像
                GroupHomeActivity.enterGroupHomeActivity(this,entity.getGpId());
                break;
            case R.id.ojci_num:
                GroupFriendActivity.enterGroupFriendActivity(this,entity.getGpId());
                break;
            case R.id.ojci_addCommunity:
                // joinStatus "0" opens the apply dialog, "1" only shows a waiting toast, and "2"
                // asks to confirm leaving. Other values do nothing.
                switch (entity.getJoinStatus()){
                    case "0":       //申请加群
                        editIntroduceDialog = new EditIntroduceDialog(this, "申请原因", "请填写申请原因", 200);
                        editIntroduceDialog.setRightBtnTv("发送");
                        editIntroduceDialog.setCancelListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        editIntroduceDialog.setQueryListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The spinner is shown before the request, and
                                // ApplyJoinGroupListener.onFinished hides it. The text typed in
                                // the dialog is sent as the reason.
                                loadingDialog();
                                HttpGroupUtils.httpApplyJoinGroup(entity.getGpId(),"2",editIntroduceDialog.getEditContent(),true,5000,new ApplyJoinGroupListener());
                            }
                        });
                        editIntroduceDialog.show();
                        break;
                    case "1":       //等待验证中
                        ToastUtil.showShort(this,"等待验证中...");
                        break;
                    case "2":       //已加入，退出该群
                        // The exit dialog is reused across taps. Its listeners are set again each
                        // time, so the confirm action captures the current row's entity.
                        if (mCancelFriendDialog == null) {
                            mCancelFriendDialog = new CancelFocusDialog(this);
                        }
                        this.mCancelFriendDialog.setContent("确定退出此社群吗?");
                        this.mCancelFriendDialog.setCancelListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        this.mCancelFriendDialog.setQueryListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The spinner stays up until LeaveGroupListener.onFinished
                                // dismisses it.
                                loadingDialog();
                                HttpGroupUtils.httpGetExitGroupDataFromServer(entity.getGpId(), true, 5000,new LeaveGroupListener());
                            }
                        });
                        this.mCancelFriendDialog.show();
                        break;
                }
                break;
        }
    }


    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Unregistering first stops events from reaching rows after the screen is gone. Any dialog
        // still showing is then dismissed and its field cleared.
        EventBusUtils.unregister(this);
        if (loadDialog != null) {
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            loadDialog=null;
        }
        if (editIntroduceDialog!=null){
            if (editIntroduceDialog.isShowing()){
                editIntroduceDialog.dismiss();
            }
            editIntroduceDialog=null;
        }
        if (mCancelFriendDialog!=null){
            if (mCancelFriendDialog.isShowing()){
                mCancelFriendDialog.dismiss();
            }
            mCancelFriendDialog=null;
        }
    }

    /**
     * Handles the join reply for the row at clickPosition. A result of 1 means joined: the member
     * count goes up by one, the status becomes "2" and UpdateEvent(3) is posted. A result of 2
     * means pending: the status becomes "1". Any non-"0000" code shows the server's "msg" text.
     */
    private class ApplyJoinGroupListener implements OnHttpResultListener<String> {

        @Override
        public void onSuccess(String resultStr) {
            LogUtil.i(TAG,"加群返回的数据--->"+resultStr);
            if (resultStr != null) {
                try {
                    JSONObject jsonObject=new JSONObject(resultStr);
                    String code=jsonObject.getString("code");
                    if ("0000".equals(code)) {
                        int result=jsonObject.getInt("result");
                        if (result==1){
                            ToastUtil.showShort(OthersJoinedCommunityActivity.this , "您已加入该群！");
                            // userNum is held as a string, so it is parsed, incremented and
                            // written back. For example, "15" becomes "16".
                            dataList.get(clickPosition).setUserNum(String.valueOf(Integer.parseInt(dataList.get(clickPosition).getUserNum())+1 ));
                            dataList.get(clickPosition).setJoinStatus("2");
                            // Only the changed row is redrawn, not the whole list.
                            adapter.notifyItemChanged(clickPosition);
                            //修改 社群列表页状态
                            EventBus.getDefault().post(new UpdateEvent(3));
                        }else if (result==2){
                            ToastUtil.showShort(OthersJoinedCommunityActivity.this,"请求已发送，请等待验证！");
                            dataList.get(clickPosition).setJoinStatus("1");
                            adapter.notifyItemChanged(clickPosition);
                        }
                    } else {
                        ToastUtil.showShort(OthersJoinedCommunityActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.i(TAG,"加群错误--->"+error.toString());
            ToastUtil.showShort(OthersJoinedCommunityActivity.this, "请求失败！");
        }

        @Override
        public void onFinished() {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
        }
    }

    /**
     * Handles the leave reply. On "0000" the row at clickPosition loses one member, its status
     * goes to "0", and UpdateEvent(11) is posted with the group id so other screens can update.
     */
    private class LeaveGroupListener implements OnHttpResultListener<String> {

        @Override
        public void onSuccess(String resultStr ) {
            LogUtil.i(TAG,"退群返回的数据--->"+resultStr);
            if (resultStr != null) {
                try {
                    JSONObject jsonObject=new JSONObject(resultStr);
                    String code=jsonObject.getString("code");
                    if ("0000".equals(code)) {
                        ToastUtil.showShort(OthersJoinedCommunityActivity.this , "您已退出该群！");
                        // For example, userNum "16" becomes "15".
                        dataList.get(clickPosition).setUserNum(String.valueOf(Integer.parseInt(dataList.get(clickPosition).getUserNum()) -1 ));
                        dataList.get(clickPosition).setJoinStatus("0");
                        adapter.notifyItemChanged(clickPosition);
                        //修改 社群列表页状态
                        EventBus.getDefault().post(new UpdateEvent(11,dataList.get(clickPosition).getGpId(),""));
                    } else {
                        ToastUtil.showShort(OthersJoinedCommunityActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.i(TAG,"退群错误--->"+error.toString());
            ToastUtil.showShort(OthersJoinedCommunityActivity.this, "请求失败！");
        }

        @Override
        public void onFinished() {
            if (loadDialog != null) {
                loadDialog.dismiss();
            }
        }
    }

    /**
     * Under EventBus naming, this method receives UpdateEvents on the main thread. Code 3 with
     * data "2" marks the row at clickPosition as joined and adds one member. Code 11 marks it as
     * left and takes one member away.
     */
    public void onEventMainThread(UpdateEvent updateBean) {
        switch (updateBean.getCode()) {
            case 3:     //刷新界面
                LogUtil.i(TAG, "刷新界面");
                if (type==1){
                    if (updateBean.getData().equals("2")){    //加群
                        dataList.get(clickPosition).setUserNum(String.valueOf(Integer.parseInt(dataList.get(clickPosition).getUserNum())+1 ));
                        dataList.get(clickPosition).setJoinStatus("2");
                        adapter.notifyItemChanged(clickPosition);
                    }else{
                        if (updateBean.getData().equals("2")){
                            dataList.get(clickPosition).setJoinStatus("2");
                            adapter.notifyItemChanged(clickPosition);
                        }
                    }
                }else if(type==2){
                    if (updateBean.getData().equals("2")){    //加群
                        joinGroupList.get(clickPosition).setUserNum(String.valueOf(Integer.parseInt(joinGroupList.get(clickPosition).getUserNum())+1 ));
                        joinGroupList.get(clickPosition).setJoinStatus("2");
                        communityAdapter.notifyItemChanged(clickPosition);
                    }else{
                        if (updateBean.getData().equals("2")){
                            joinGroupList.get(clickPosition).setJoinStatus("2");
                            communityAdapter.notifyItemChanged(clickPosition);
                        }
                    }
                }

                break;
            case 11:     //退群
                if (type==1){
                    // In mode 1 a row already at "0" is skipped. If LeaveGroupListener has already
                    // set "16" to "15" and status "0", the matching event 11 then changes nothing,
                    // so the count is not lowered twice.
                    if (!"0".equals(dataList.get(clickPosition).getJoinStatus())){
                        dataList.get(clickPosition).setUserNum(String.valueOf(Integer.parseInt(dataList.get(clickPosition).getUserNum()) -1 ));
                        dataList.get(clickPosition).setJoinStatus("0");
                        adapter.notifyItemChanged(clickPosition);
                    }
                }else if(type==2){
                    // Mode 2 has no status check, so each code 11 event lowers the count of the
                    // row at clickPosition by one.
                    joinGroupList.get(clickPosition).setUserNum(String.valueOf(Integer.parseInt(joinGroupList.get(clickPosition).getUserNum()) -1 ));
                    joinGroupList.get(clickPosition).setJoinStatus("0");
                    communityAdapter.notifyItemChanged(clickPosition);
                }
                break;
        }
    }
}
