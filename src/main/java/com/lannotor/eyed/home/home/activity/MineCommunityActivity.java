/*
 * Lists the communities the current user manages and sends each row's taps to the matching
 * management screen. onCreateMethod builds the views, wires the listeners and calls Upload. Upload
 * shows the shared waiting dialog, empties any loaded list and fetches the whole list in one GET.
 * On success, the first community's id drives a second request whose summed pending counts fill
 * the counter in row 0. Tapping a row records its position and group id, and EventBus UpdateEvents
 * posted later by the opened screens patch only that row in place; registration is made in
 * initView and undone in onDestroyMethod.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.adapter.MineCommunityAdapter;
import com.lannotor.eyed.home.home.entity.GroupRequestCountData;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.mine.activity.CreateCommunityActivity;
import com.lannotor.eyed.home.mine.entity.MyCommunityData;
import com.lannotor.eyed.home.search.activity.CommunityLabelSearchActivity;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MineCommunityActivity extends BaseActivity {

    /**
     * Tag passed to LogUtil for this screen's log lines.
     */
    private final static String TAG="MineCommunityActivity";
    private TextView btn_create;
    private LinearLayout create_layout;
    private RecyclerView mListview;
    private DataLoadFailedView mFaildView;
    private MineCommunityAdapter adapter;
    private MyCommunityData info;
    private WaitingDataDialog dialog;
    private LinearLayout mine_group_layout;
    /**
     * Index of the row last tapped, or -1 before any tap; onEventMainThread ignores every event
     * while it is -1.
     */
    private int refreshPosition = -1;
    /**
     * Group id of the row last opened by an item click, compared with each event's id so that an
     * event for another group is dropped.
     */
    private long refreshGpId = -1;

    /**
     * Kept as a field so the event handler and the count callback can reach the laid-out view of
     * row 0 through findViewByPosition.
     */
    private LinearLayoutManager linearLayoutManager;


    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferences,
                                  FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_minecommunity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 隐藏键盘;
        setContentTitle("管理我的社群");
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        // Order matters: the views must be found before setOnListener attaches to them and before
        // Upload's callbacks toggle their visibility.
        initView();
        setOnListener();
        Upload();
    }

    private void initView() {
        // Registering here pairs with the unregister in onDestroyMethod; between the two calls,
        // onEventMainThread receives update events.
        EventBusUtils.register(this);
        mine_group_layout = (LinearLayout) findViewById(R.id.mine_group_layout);
        mListview = (RecyclerView) findViewById(R.id.mine_group_lv);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mListview.setLayoutManager(linearLayoutManager);

        create_layout = (LinearLayout) findViewById(R.id.group_create_layout);
        btn_create = (TextView) findViewById(R.id.group_create_btn);
        mFaildView = (DataLoadFailedView) findViewById(R.id.failed_view);
    }

    private void setOnListener() {
        btn_create.setOnClickListener(this);
        // Reload from the failure view only when the device is online; otherwise a toast is shown
        // and the failure view stays.
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetUtils.isNetConnected(MineCommunityActivity.this)) {
                    ToastUtil.showShort(MineCommunityActivity.this, R.string.not_connect_network);
                } else {
                    if (dialog == null) {
                        dialog = new WaitingDataDialog(MineCommunityActivity.this);
                    }
                    dialog.show();
                    Upload();
                    // Switches to the list at once; if the new request fails, its onError flips
                    // back to the failure view.
                    setLayoutVisibility(true, true);
                }
            }
        });
    }


    /**
     * isConnect picks the list or the failure view. isRefresh true shows the reload button and the
     * no-network image, while false hides the button and shows the empty-content image. Every call
     * in this class passes true for isRefresh.
     */
    private void setLayoutVisibility(boolean isConnect, boolean isRefresh) {
        mListview.setVisibility(isConnect ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(isConnect ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isRefresh);
        mFaildView.setImage(isRefresh ? R.drawable.icon_network_not : R.drawable.icon_content_not);
    }

    /**
     * Entry point for other screens; only a Context is needed because no extras are sent.
     */
    public static void enterMineCommunityActivity(Context context) {
        Intent intent = new Intent(context,MineCommunityActivity.class);
        context.startActivity(intent);
    }

    //收听EventBus更新事件
    public void onEventMainThread(UpdateEvent event) {
        // Events apply only after a row was tapped and while that index still exists in the loaded
        // list, so a reload that shrank the list cannot index past its end.
        if(refreshPosition != -1&&info.getResult().size()>refreshPosition) {
            // event.getId() must parse as a long; an event for a group other than the tapped one
            // is ignored before its code is examined.
            if(refreshGpId != Long.parseLong(event.getId())){
                    return;
            }
            switch (event.getCode()) {
            // Each text case writes the event's data into the matching field of the tapped row and
            // redraws just that row. Empty data leaves the field unchanged, though code 2 still
            // redraws the row.
            case 2: //刷新群头用户数量事件
                    if(refreshGpId == Long.parseLong(event.getId())){
                        if(!TextUtils.isEmpty(event.getData())){
                            info.getResult().get(refreshPosition).setUserNum(event.getData());
                        }
                        if(adapter!=null){
                            adapter.notifyItemChanged(refreshPosition);
                        }
                    }
                    break;
                case 10:
                    if(refreshGpId == Long.parseLong(event.getId())) {
                        if(!TextUtils.isEmpty(event.getData())){
                            info.getResult().get(refreshPosition).setIntroduction(event.getData());
                            if(adapter!=null){
                                adapter.notifyItemChanged(refreshPosition);
                            }
                        }
                    }
                    break;
                case 9:
                    if(refreshGpId == Long.parseLong(event.getId())) {
                        if(!TextUtils.isEmpty(event.getData())){
                            info.getResult().get(refreshPosition).setGpName(event.getData());
                            if(adapter!=null){
                                adapter.notifyItemChanged(refreshPosition);
                            }
                        }
                    }
                    break;
                case 6:
                    if(!TextUtils.isEmpty(event.getData())){
                        info.getResult().get(refreshPosition).setGpLabels(event.getData());
                        if(adapter!=null){
                            adapter.notifyItemChanged(refreshPosition);
                        }
                    }
                    break;
                case 8:
                    if(!TextUtils.isEmpty(event.getData())) {
                        // The logo string is stored with that fixed host prefix removed, so the
                        // row keeps only the rest of the address.
                        info.getResult().get(refreshPosition).setLogo(event.getData().replace("http://images.sample-host.example/",""));
                        if(adapter!=null){
                            adapter.notifyItemChanged(refreshPosition);
                        }
                    }
                    break;
                case EventBusUtils.EventCode.HANDEL_GROUP_JOIN_REQUEST:
                case EventBusUtils.EventCode.HANDEL_GROUP_CONTENT_REQUEST:
                case EventBusUtils.EventCode.HANDEL_GROUP_CONTENT_RECALL_REQUEST: // 待处理数量减一
                    // Pending-count events lower the badge in row 0 by one; if row 0 is not laid
                    // out or has no count_txt, nothing changes. Example: a badge showing 1 becomes
                    // 0, is hidden, and 0 is handed to the adapter; a badge already at 0 stays at
                    // 0.
                    View view = linearLayoutManager.findViewByPosition(0);
                    if(view!=null) {
                        TextView tv_count = (TextView) view.findViewById(R.id.count_txt);
                        if (tv_count != null) {
                            // The badge text is parsed, so it must hold a plain integer, as
                            // written by getRequestCount or by this handler.
                            int count = Integer.parseInt(tv_count.getText().toString());
                            count--;
                            if (count <= 0) {
                                count = 0;
                                tv_count.setVisibility(View.GONE);
                            }
                            if(adapter!=null) {
                                adapter.setCount(String.valueOf(count));
                                adapter.notifyItemChanged(0);
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void OnClickView(View view) {
        switch (view.getId()) {
            case R.id.group_create_btn:
                // Opening the creation screen also finishes this one, so going back does not
                // return to this list.
                Intent intent = new Intent(this, CreateCommunityActivity.class);
                startActivity(intent);
                finish();
                break;
        }
        // super.OnClickView runs after the switch for every click, including the create button.
        super.OnClickView(view);
    }

    /**
     * Clearing the existing list instead of replacing it keeps the same list object that was
     * handed to the adapter, so the refilled results reach the adapter without a new one being
     * built.
     */
    private void Upload() {
        if(dialog == null) {
            dialog = new WaitingDataDialog(this);
        }
        dialog.show();
        if (null != info) {
            info.getResult().clear();
        }
        GetMineCommunity();
    }
    /**
     * firstId is the group id of the first loaded community; the returned counts are summed into
     * the badge of row 0.
     */
    private void getRequestCount(String firstId){
        if(dialog == null) {
            dialog = new WaitingDataDialog(this);
        }
        dialog.show();
        HttpGroupUtils.httpGetGroupRequestCount(firstId, new OnHttpResultListener<String>() {

            // Failures are silent; onFinished still dismisses the dialog.
            @Override
            public void onError(Throwable error) {

            }

            @Override
            public void onSuccess(String result) {
                boolean isErro = TextUtils.isEmpty(result);
                try {
                    if(!isErro){
                        JSONObject jsonObject = new JSONObject(result);
                        // Only a "0000" code counts as success; any other code leaves the badge
                        // untouched, and a parse error is caught below.
                        if(jsonObject.getString("code").equals("0000")){
                            JSONObject jsonObj = jsonObject.getJSONObject("result");
                            GroupRequestCountData groupRequestCountData = new GroupRequestCountData();
                            // A missing key makes the field empty, and an empty field later counts
                            // as zero.
                            groupRequestCountData.setJoinGpNum(jsonObj.get("joinGpNum")==null?"":jsonObj.getString("joinGpNum"));
                            groupRequestCountData.setpContentNum(jsonObj.get("pContentNum")==null?"":jsonObj.getString("pContentNum"));
                            groupRequestCountData.setwContentNum(jsonObj.get("wContentNum")==null?"":jsonObj.getString("wContentNum"));
                            View view = linearLayoutManager.findViewByPosition(0);
                            if(view!=null) {
                                TextView tv_count = (TextView) view.findViewById(R.id.count_txt);
                                if (tv_count != null) {
                                    String joinGpNum = groupRequestCountData.getJoinGpNum();
                                    String pContentNum = groupRequestCountData.getpContentNum();
                                    String wContentNum = groupRequestCountData.getwContentNum();
                                    int total =0;
                                    int join = 0;
                                    int pend = 0;
                                    int write = 0;

                                    if (!TextUtils.isEmpty(joinGpNum)) {
                                        join = Integer.parseInt(joinGpNum);
                                    }
                                    if (!TextUtils.isEmpty(pContentNum)) {
                                        pend = Integer.parseInt(pContentNum);
                                    }
                                    if (!TextUtils.isEmpty(wContentNum)) {
                                        write = Integer.parseInt(wContentNum);
                                    }
                                    // Example: joinGpNum "2", pContentNum "1" and an empty
                                    // wContentNum give 2 + 1 + 0 = 3 as the badge text.
                                    total = join + pend +write;
                                    // 所有数量之和
                                    tv_count.setText(String.valueOf(total));
                                    if(adapter!=null) {
                                        adapter.setCount(tv_count.getText().toString());
                                    }
                                    // A zero total leaves the badge's visibility as it was, so
                                    // this method only ever shows the badge and never hides it.
                                    if (!tv_count.getText().toString().equals("0")) {
                                        tv_count.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinished() {
              // The dialog is shared with GetMineCommunity, so whichever request finishes first
              // dismisses it.
              if(dialog != null && dialog.isShowing()) {
                  dialog.dismiss();
              }
            }
        });

    }
    private void GetMineCommunity() {

        // type 1, current 1 and a length of Integer.MAX_VALUE ask for a first page large enough to
        // hold every entry, so no further pages are requested.
        RequestParams params = new RequestParams("http://api.sample-host.example/v3/mine/listSearchGroupByMine");
        // A logged-in user is identified by user id; otherwise the device id is sent instead.
        if (!TextUtils.isEmpty(MyApplication.getInstance().getUserID())) {
            params.addBodyParameter("userId", MyApplication.getInstance().getUserID());
        } else {
            params.addBodyParameter("deviceId", MyApplication.getInstance().getDeviceID());
        }
        params.addBodyParameter("token", MyApplication.getInstance().getToken());
        params.addBodyParameter("type", "1");
        params.addBodyParameter("current", "1");
        params.addBodyParameter("length", String.valueOf(Integer.MAX_VALUE));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "管理我的社群列表返回的数据:" + result);
                // A null body does nothing here apart from the dialog closing in onFinished.
                if (null != result) {
                    MyCommunityData theInfo = GsonUtil.jsonToBean(
                            result, MyCommunityData.class);
                    if ("0000".equals(theInfo.getCode())) {
                        // On the first load, the body is parsed a second time to become info;
                        // later loads append theInfo's results to the list that Upload emptied.
                        if(MineCommunityActivity.this.info == null){
                            MineCommunityActivity.this.info=  GsonUtil.jsonToBean(
                                    result, MyCommunityData.class);
                        }else {
                            MineCommunityActivity.this.info.getResult().addAll(theInfo.getResult());
                        }

                        if (MineCommunityActivity.this.info.getResult() != null && MineCommunityActivity.this.info.getResult().size() > 0) {
                            // The count request uses only the first community; its own dialog
                            // handling shows the same waiting dialog again.
                            getRequestCount(MineCommunityActivity.this.info.getResult().get(0).getGpId());
                            // The adapter and its listeners are built once; later loads only call
                            // notifyDataSetChanged on the refilled list.
                            if(adapter == null) {
                                adapter = new MineCommunityAdapter(MineCommunityActivity.this,
                                        MineCommunityActivity.this.info.getResult());
                                // 设置监听接口
                                adapter.setOnItemClickLister(new MineCommunityAdapter.OnItemClickLister() {
                                    @Override
                                    public void onClick(View v, int position) {
                                        // Position and group id are recorded before navigating, so
                                        // events posted by the opened screen can find and update
                                        // this row.
                                        refreshPosition = position;
                                        refreshGpId = Long.parseLong(MineCommunityActivity.this.info.getResult().get(position).getGpId());
                                        switch (v.getId()) {
                                            case R.id.root_view: // 社群
                                            case R.id.group_iv:  // 社群
                                            case R.id.tv_home: // 社群
                                                GroupHomeActivity.enterGroupHomeActivity(MineCommunityActivity.this, MineCommunityActivity.this.info.getResult().get(position).getGpId());
                                                break;
                                            case R.id.content_num: // 管理社群成员
                                            case R.id.tv_member: // 管理社群成员
                                                GroupMemberManageActivity.enterGroupMemberManageActivity(MineCommunityActivity.this, MineCommunityActivity.this.info.getResult().get(position).getGpId());
                                                break;
                                            case R.id.tv_inform: // 管理社群通知
                                                ManageCommunityRequestActivity.enterManageCommunityRequestActivity(MineCommunityActivity.this, MineCommunityActivity.this.info.getResult().get(position).getGpId());
                                                break;
                                            case R.id.tv_friend:
                                                SearchUserActivity.enterSearchUserActivity(MineCommunityActivity.this, MineCommunityActivity.this.info.getResult().get(position).getGpId());
                                                break;
                                            case R.id.tv_content:// 管理社群动态
                                                GroupContentActivity.enterGroupContentActivity(MineCommunityActivity.this, MineCommunityActivity.this.info.getResult().get(position).getGpId());
                                                break;
                                            case R.id.tv_blacklist: // 社群成员黑名单
                                                BlackListActivity.enterBlackListActivity(MineCommunityActivity.this, MineCommunityActivity.this.info.getResult().get(position).getGpId());
                                                break;
                                        }
                                    }
                                });
                                adapter.setLabelOnItemClickLister(new MineCommunityAdapter.LabelOnItemClickLister() {
                                    @Override
                                    public void ItemOnClick(Context context, int position,String key) {
                                        refreshPosition = position;
                                        // The context decides the action: from this screen, a new
                                        // label search screen opens with key; from the search
                                        // screen itself, the search is rerun with key.
                                        if (context instanceof MineCommunityActivity) {
                                            CommunityLabelSearchActivity.enterCommunityLabelSearchActivity(context, key);
                                        } else if (context instanceof CommunityLabelSearchActivity) {
                                            CommunityLabelSearchActivity.labelSearch(key);
                                        }
                                    }
                                });
                                mListview.setAdapter(adapter);
                            }
                            adapter.notifyDataSetChanged();
                            setLayoutVisibility(true, true);
                        } else {
                            // An empty result shows the create prompt; the list and the failure
                            // view keep their current visibility.
                            create_layout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Any code other than "0000" shows the failure view with its reload
                        // button.
                        setLayoutVisibility(false, true);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.i(TAG, "错误--->" + throwable.toString());
                // Network or server errors also fall back to the failure view, whose reload button
                // repeats Upload.
                setLayoutVisibility(false, true);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                if(dialog != null && dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        });
    }


    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Unregistering stops events from reaching this destroyed screen; the dialog is then
        // dismissed and released so that its window does not outlive the activity.
        EventBusUtils.unregister(this);
        if(dialog != null){
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            dialog = null;
        }
    }

}
