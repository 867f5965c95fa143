/*
 * Shows the user's groups in a grid, loaded ten at a time from the server through
 * HttpMessageUtils.httpGroupFriends, with pull-to-refresh and load-more. The fields current,
 * isLoaded and mList are shared by refresh, load-more, the event handler and the HTTP callbacks. A
 * refresh or a listed event resets to page 1 with an empty list, and load-more moves forward a
 * page until a short page sets isLoaded. Each response is parsed into GroupFriendData items, with
 * each group's members sorted by type. These are appended to mList, which is shown through one
 * adapter built on the first success. setLayoutVisibility switches between the grid and an empty
 * or failure view. On a failure it steps the page number back.
 */
package com.lannotor.eyed.home.message.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseFragment;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.message.adapter.GroupFriendAdapter;
import com.lannotor.eyed.home.message.entity.GroupFriendData;
import com.lannotor.eyed.home.message.utils.httputils.HttpMessageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupFriendFragment extends BaseFragment implements OnRefreshListener,OnLoadmoreListener{
    private static final String TAG ="GroupFriendFragment";
    private WaitingDataDialog mWaitingDialog;
    private GridView mGridView;
    private GroupFriendAdapter mAdapter;
    private ArrayList<GroupFriendData> mList;
    private DataLoadFailedView mFaildView;
    private LinearLayout mContentLayout;
    private RefreshLayout mRefreshLayout;
    private TextView mGroupCount;
    /**
     * 1-based page number sent with each request. onLoadmore raises it before requesting, and
     * setLayoutVisibility lowers it again when that request ends in a failure view.
     */
    private int current = 1;
    /**
     * Only the first request, and the first one after the reload button, shows the blocking
     * waiting dialog; httpGetData clears it after showing the dialog once.
     */
    private boolean mFirstEnter = true;
    /**
     * Set when a page returns fewer than 10 groups; while true, load-more closes its footer
     * without a request. Refresh and the reload events clear it.
     */
    private boolean isLoaded = false;
    private ModelComparator mCamparator;
    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_friend_group;
    }

    @Override
    protected void onInitUI() {
        // Registered here and unregistered in onDetach, so the event handler only runs between
        // those two calls.
        EventBusUtils.register(this);

        mGroupCount = (TextView) findViewById(R.id.group_count);
        mGridView = (GridView) findViewById(R.id.gridView);
        // The list and comparator must exist before the first httpGetData, because its callback
        // appends to mList and sorts with mCamparator.
        mList = new ArrayList<>();
        mCamparator = new ModelComparator();
        mContentLayout = (LinearLayout) findViewById(R.id.content_layout);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // The grid takes no touches while a refresh or load-more is running.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mFaildView = (DataLoadFailedView) findViewById(R.id.failed_view);
        mFaildView.setContentTvTitle("暂无群友");
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike onRefresh, the reload button keeps the current page and the loaded list;
                // it only re-enables the waiting dialog and repeats the last request.
                mFirstEnter = true;
                httpGetData();
            }
        });

        httpGetData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        if (isLoaded) {
            refreshLayout.finishLoadmore();
        } else {
            current++;
            httpGetData();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The list is emptied and the adapter notified before the request, so the grid clears at
        // once and page 1 is appended to an empty list.
        current = 1;
        if (mList != null) {
            mList.clear();
        }
        if (mAdapter!=null) mAdapter.notifyDataSetChanged();
        isLoaded = false;
        httpGetData();
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }

    /**
     * With no network, this shows the failure view with its reload button, stops both indicators
     * and shows a toast, without sending a request. Otherwise it requests page current with a page
     * size of 10.
     */
    private void httpGetData() {
        if (NetUtils.isNetConnected(mActivity)){
            if (mFirstEnter){
                showWaitingDialog();
                mFirstEnter = false;
            }
            HttpMessageUtils.httpGroupFriends(current,10,new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "群友信息"+result);

                    if (result != null){
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.getString("code");
                            // "0000" is the only code whose result is parsed; "0124" is handled as
                            // an empty state on the first page. Any other code shows the failure
                            // view only when nothing is loaded yet.
                            if ("0000".equals(code)){
                                JSONObject objects = json.getJSONObject("result");
                                // The count comes from the server's count field, not from mList,
                                // so it shows the total over all pages, not just the loaded ones.
                                mGroupCount.setText("共"+objects.optString("count")+"个社群");
                                mGroupCount.setVisibility(View.VISIBLE);
                                JSONArray array = objects.getJSONArray("Gplist");
                                for (int i = 0 ; i < array.length() ; i++) {
                                    GroupFriendData data = new GroupFriendData();
                                    JSONObject object = array.getJSONObject(i);
                                    data.setId(object.optString("gpId"));
                                    data.setName(object.optString("gpName"));
                                    // The server sends image names, and the host prefix is added
                                    // here; group covers and member logos use different hosts.
                                    data.setIv("http://imageg.demo.example/".concat(object.optString("coverImage")));
                                    data.setCount(object.optString("userNum"));
                                    JSONArray memberArray = object.getJSONArray("gpMembers");
                                    ArrayList<GroupFriendData.GroupMembersData> list = new ArrayList<>();
                                    for (int j = 0; j < memberArray.length(); j++) {
                                        GroupFriendData.GroupMembersData groupMembersData = new GroupFriendData.GroupMembersData();
                                        JSONObject memberObject = memberArray.getJSONObject(j);
                                        groupMembersData.setUserID(memberObject.optString("userId"));
                                        groupMembersData.setImagePath("http://imagep.demo.example/".concat(memberObject.optString("logo")));
                                        groupMembersData.setUserName(memberObject.optString("nickName"));
                                        groupMembersData.setType(memberObject.optString("userType"));
                                        list.add(groupMembersData);
                                    }
                                    // Members of each group are ordered by their type string with
                                    // String.compareTo, which compares characters; for example,
                                    // "10" sorts before "2".
                                    Collections.sort(list, mCamparator);
                                    data.setMemberData(list);
                                    mList.add(data);
                                }
                                // The adapter is built once, with mList; later pages and refresh
                                // clears change mList and are shown through notifyDataSetChanged.
                                if (mAdapter == null){
                                    mAdapter = new GroupFriendAdapter(mActivity,mList);
                                    mGridView.setAdapter(mAdapter);
                                }
                                mAdapter.notifyDataSetChanged();

                                // A page shorter than the page size marks the end. Example: 23
                                // groups arrive as pages of 10, 10 and 3, and isLoaded is set
                                // after the third. When the total is an exact multiple of 10, one
                                // more request that returns 0 is needed.
                                if (array.length() < 10){
                                    isLoaded = true;
                                }

                                // An empty first page shows the empty view without a reload
                                // button. Any later page, even an empty one, keeps the grid shown
                                // and leaves current as it is.
                                if (current == 1 && array.length() == 0){
                                    setLayoutVisibility(false,false);
                                }else {
                                    setLayoutVisibility(true, true);
                                }

                            }else if ("0124".equals(code)){
                                // On a later page this code changes nothing on screen.
                                if (current == 1) {
                                    setLayoutVisibility(false, false);
                                }
                            }else {
                                // When groups are already shown, other codes leave them in place
                                // and leave the page number unchanged.
                                if (mList.size() == 0){
                                    setLayoutVisibility(false,true);
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error shows the failure view with reload, and this steps the
                            // page back when current is above 1.
                            setLayoutVisibility(false,true);
                            LogUtil.i(TAG,"群友信息 JSONException"+e);
                            e.printStackTrace();
                        }
                    }else {
                        setLayoutVisibility(false,true);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    LogUtil.i(TAG,"群友信息 error"+error);
                    // A request error is handled like a parse error: failure view with reload, and
                    // the page is stepped back.
                    setLayoutVisibility(false,true);
                }

                @Override
                public void onFinished() {
                    // Both indicators are stopped here, since either a refresh or a load-more may
                    // have started the request.
                    if (mRefreshLayout != null) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }
                    closeWaitingDialog();
                }
            });
        }else {
            setLayoutVisibility(false,true);
            if (mRefreshLayout != null) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadmore();
            }
            ToastUtil.showShort(mActivity,R.string.not_connect_network);
        }
    }

    /**
     * Inner class used only to sort member lists; compares type strings, so members with the same
     * type keep no particular order relative to each other.
     */
    public class ModelComparator implements Comparator<GroupFriendData.GroupMembersData> {
        public ModelComparator() {
        }

        @Override
        public int compare(GroupFriendData.GroupMembersData object1, GroupFriendData.GroupMembersData object2) {
            return object1.getType().compareTo(object2.getType());
        }
    }

    /**
     * The dialog is created lazily on the first show and reused; closing only dismisses it, and
     * onDetach drops it.
     */
    private void closeWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()){
            mWaitingDialog.dismiss();
        }
    }

    private void showWaitingDialog() {
        if (mWaitingDialog == null){
            mWaitingDialog = new WaitingDataDialog(mActivity);
        }
        mWaitingDialog.show();
    }

    // 这些事件都会重新加载第一页
    public void onEventMainThread(UpdateEvent event){
        // Every listed code runs the same steps as onRefresh, reloading page 1 from an empty list;
        // other codes are ignored. To react to another event, add it as a further case.
        switch (event.getCode()){
            case 2:
                current = 1;
                if (mList!=null)
                    mList.clear();
                if (mAdapter!=null) mAdapter.notifyDataSetChanged();
                isLoaded = false;
                httpGetData();
                break;
            case 3:
                current = 1;
                if (mList!=null)
                    mList.clear();
                if (mAdapter!=null) mAdapter.notifyDataSetChanged();
                isLoaded = false;
                httpGetData();
                break;
            case 5:
                current = 1;
                if (mList!=null)
                    mList.clear();
                if (mAdapter!=null) mAdapter.notifyDataSetChanged();
                isLoaded = false;
                httpGetData();
                break;
            case 8:
                current = 1;
                if (mList!=null)
                    mList.clear();
                if (mAdapter!=null) mAdapter.notifyDataSetChanged();
                isLoaded = false;
                httpGetData();
                break;
            case 9:
                current = 1;
                if (mList!=null)
                    mList.clear();
                if (mAdapter!=null) mAdapter.notifyDataSetChanged();
                isLoaded = false;
                httpGetData();
                break;
            case 11:
                current = 1;
                if (mList!=null)
                    mList.clear();
                if (mAdapter!=null) mAdapter.notifyDataSetChanged();
                isLoaded = false;
                httpGetData();
                break;
            case EventBusUtils.EventCode.HANDEL_GROUP_JOIN_REQUEST:
                current = 1;
                if (mList!=null)
                    mList.clear();
                if (mAdapter!=null) mAdapter.notifyDataSetChanged();
                isLoaded = false;
                httpGetData();
                break;
            case EventBusUtils.EventCode.LOGOUT:
                current = 1;
                if (mList!=null)
                    mList.clear();
                if (mAdapter!=null) mAdapter.notifyDataSetChanged();
                isLoaded = false;
                httpGetData();
                break;
            case EventBusUtils.EventCode.PERSONAL_AGREE_JOIN:
                current = 1;
                if (mList!=null)
                    mList.clear();
                if (mAdapter!=null) mAdapter.notifyDataSetChanged();
                isLoaded = false;
                httpGetData();
                break;
            case EventBusUtils.EventCode.MODIFY_GROUP_MANAGER:
                current = 1;
                if (mList!=null)
                    mList.clear();
                if (mAdapter!=null) mAdapter.notifyDataSetChanged();
                isLoaded = false;
                httpGetData();
                break;
            case EventBusUtils.EventCode.CHANGE_GROUP_BG:
                current = 1;
                if (mList!=null)
                    mList.clear();
                if (mAdapter!=null) mAdapter.notifyDataSetChanged();
                isLoaded = false;
                httpGetData();
                break;
            default:
                break;
        }
    }



    //判断数据显示还是失败布局显示
    private void setLayoutVisibility(boolean isData ,boolean isNetwork){
        // isData true shows the grid. Otherwise isNetwork picks between a failure (network image
        // plus reload button) and an empty state (friends image, no reload). Example of the
        // rollback: load-more raised current from 2 to 3, then failed; current goes back to 2, so
        // the next load-more asks for page 3 again. Page 1 is never lowered.
        mContentLayout.setVisibility(isData? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(isData? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isNetwork);
        mFaildView.setImage(isNetwork? R.drawable.icon_network_not : R.drawable.page_icon_friends);
        if (!isData && isNetwork) {
            if (current > 1)--current;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onInitUI. The dialog is dismissed and dropped so a later
        // show creates a new one for the current activity.
        EventBusUtils.unregister(this);
        if (mWaitingDialog != null){
            if (mWaitingDialog.isShowing())mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }
    }
}
