/*
 * Shows a paged two-column grid of groups fetched for one label string, with pull-to-refresh and
 * load-more, and lets the user open, follow, unfollow or apply to each group. Load asks for page
 * `page` with 20 items; its success callback parses the JSON into the shared list, creates the
 * adapter on the first non-empty page, and its finished callback sets isComplete back to true so
 * that only one request runs at a time. onRefresh and the reload button reset page to 1, clear the
 * list and clear isLoaded before calling Load, while onLoadmore only increments page. Opening or
 * applying to a group records its id and position, so that later UpdateEvent posts received in
 * onEventMainThread can redraw that single row.
 */
package com.lannotor.eyed.version3.view.find.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.activity.ScanAddActivity;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.version3.common.basics.BaseFragment;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.view.find.adapter.FragmentGroupAdapter;
import com.lannotor.eyed.version3.view.find.entity.GroupContentData;
import com.lannotor.eyed.version3.view.find.utils.HttpFindUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按标签展示社群列表
 */

public class FragmentCommonGroup extends BaseFragment implements OnRefreshListener, OnLoadmoreListener {
    private static final String TAG = "FragmentCommonGroup";
    /**
     * Bundle key under which mContent is saved in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_CONTENT = "TestFragment:Content";

    @BindView(R.id.group_refresh_layout)
    protected RefreshLayout mRefreshLayout;
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.failed_view)
    protected DataLoadFailedView failedView;
    @BindView(R.id.fragment_content_ll)
    protected FrameLayout content_layout;
    private WaitingDataDialog mWaitingDialog;

    /**
     * Shared by Load, the click handler and the event handler; it is handed to the adapter when
     * the first non-empty page arrives, and later changes are shown through notify calls.
     */
    private List<GroupContentData> list;
    private FragmentGroupAdapter mGroupAdapter;
    private CancelFocusDialog mDialog;
    /**
     * Label sent, trimmed, with every page request; this default stays only if newInstance was not
     * used and nothing was restored.
     */
    private String mContent = "fragmentpage";
    /**
     * One-based page index; it is reset to 1 by refresh and reload, incremented by load-more, and
     * decremented again when a page fails.
     */
    private int page = 1;
    /**
     * isLoaded becomes true once a page returns fewer than 20 items and makes load-more a no-op
     * until a refresh or reload; isComplete is false while a request is in flight, and Load
     * ignores calls during that time.
     */
    private boolean isLoaded = false, isComplete = true;
    /**
     * Group id and list position of the row the user last opened or applied to; -1 means none yet,
     * and onEventMainThread ignores every event until both are set.
     */
    private String refreshGpId = "";
    private int refreshPosition = -1;

    /**
     * The label goes straight into the field rather than into the arguments bundle, so after
     * re-creation it survives only through onSaveInstanceState.
     */
    public static FragmentCommonGroup newInstance(String content) {
        FragmentCommonGroup fragment = new FragmentCommonGroup();
        fragment.mContent = content;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }
    }

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_common_group;
    }

    /**
     * The first flag switches between the grid and the failure view; the second chooses the
     * network-error image with a reload button (true) or the no-result image without one (false).
     */
    private void setLayoutVisibility(boolean isRecycleVis, boolean isFailedVis) {

        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(isRecycleVis ? View.VISIBLE : View.GONE);
        }

        if (failedView != null) {
            failedView.setVisibility(!isRecycleVis ? View.VISIBLE : View.GONE);
            failedView.setReloadVisibility(isFailedVis);
            failedView.setImage(isFailedVis ? R.drawable.icon_network_not : R.drawable.search_icon_result);
        }

        // A retryable failure rolls the page back so the next load-more asks for the same page
        // again; for example, a failed page 3 sets page to 2, and the next onLoadmore raises it
        // back to 3.
        if (!isRecycleVis && isFailedVis) {
            if (page > 1) {
                page--;
            }
        }
    }

    @Override
    protected void onInitUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so status events reach the grid only
        // while its view exists.
        EventBusUtils.register(this);
        // The list is created only when null, so a list that survives while the view is rebuilt
        // keeps its entries.
        if (list == null) {
            list = new ArrayList<>();
        }
        mRecyclerView.setHasFixedSize(true);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mActivity, GridLayoutManager.VERTICAL, DensityUtil.dp2px(mActivity, 1), getResources().getColor(R.color.bg_color)));
        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重新加载
                if (!NetUtils.isNetConnected(getActivity())) {
                    ToastUtil.showShort(getActivity(), R.string.not_connect_network);
                } else {
                    // Reload starts over from page 1 with an empty list and clears isLoaded so
                    // load-more works again; the grid is shown at once, before the asynchronous
                    // result arrives.
                    page = 1;
                    if (list != null) {
                        list.clear();
                    }
                    isLoaded = false;
                    Load();
                    setLayoutVisibility(true, true);
                }

            }
        });
        // Initial fetch of page 1 once the views are bound.
        Load();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT, mContent);
    }

    /**
     * Acts only when the event id equals the remembered group id. It updates the first list entry
     * with that id and then redraws refreshPosition, the position recorded at tap time. The event
     * code selects the change: applyed sets join status "1", apply_succeed sets join "2" and
     * attention "1", code 11 empties join and sets attention "0", FOLLOW sets attention "1", and
     * UNFOLLOW sets it to "0".
     */
    public void onEventMainThread(UpdateEvent event) {
        if (refreshPosition != -1 && !TextUtils.isEmpty(event.getId()) && !TextUtils.isEmpty(refreshGpId) && refreshGpId.equals(event.getId())) {
            switch (event.getCode()) {
                case EventBusUtils.EventCode.applyed://申请加入群
                    for (GroupContentData data : list) {
                        if (data.getGpId().equals(refreshGpId)) {
                            data.setJoinStatus("1");
                            break;
                        }
                    }
                    if (mGroupAdapter != null) {
                        mGroupAdapter.notifyItemChanged(refreshPosition);
                    }
                    break;
                case EventBusUtils.EventCode.apply_succeed://加入群成功后需要改变该社群为已加入 不能在申请了
                    for (GroupContentData data : list) {
                        if (data.getGpId().equals(refreshGpId)) {
                            data.setJoinStatus("2");
                            data.setAttentionStatus("1");
                            break;
                        }
                    }
                    if (mGroupAdapter != null) {
                        mGroupAdapter.notifyItemChanged(refreshPosition);
                    }
                    break;
                case 11://清除加入状态并取消关注
                    for (GroupContentData data : list) {
                        if (data.getGpId().equals(refreshGpId)) {
                            data.setJoinStatus("");
                            data.setAttentionStatus("0");
                            break;
                        }
                    }
                    if (mGroupAdapter != null) {
                        mGroupAdapter.notifyItemChanged(refreshPosition);
                    }
                    break;
                case EventBusUtils.EventCode.FOLLOW://关注群
                    for (GroupContentData data : list) {
                        if (data.getGpId().equals(refreshGpId)) {
                            data.setAttentionStatus("1");
                            break;
                        }
                    }
                    if (mGroupAdapter != null) {
                        mGroupAdapter.notifyItemChanged(refreshPosition);
                    }
                    break;
                case EventBusUtils.EventCode.UNFOLLOW://取消关注
                    for (GroupContentData data : list) {
                        if (data.getGpId().equals(refreshGpId)) {
                            data.setAttentionStatus("0");
                            break;
                        }
                    }
                    if (mGroupAdapter != null) {
                        mGroupAdapter.notifyItemChanged(refreshPosition);
                    }
                    break;
            }
        }
    }

    /**
     * When offline, it shows the retryable failure view and stops the load-more spinner. When a
     * request is already running, the call does nothing. Otherwise it fetches page `page` of 20
     * groups for the trimmed label.
     */
    protected void Load() {
        if (NetUtils.isNetConnected(mActivity)) {
            if (isComplete) {
                // Cleared before sending and set back only in onFinished, which serialises
                // requests.
                isComplete = false;
                HttpFindUtils.httpGetSearchfindGroupsByLabel(
                        mContent.trim(), page, 20, true, 5000, new OnHttpResultListener<String>() {
                            @Override
                            public void onSuccess(String result) {
                                LogUtil.i(TAG, "" + result);
                                if (result != null) {
                                    try {
                                        JSONObject json = new JSONObject(result);
                                        String code = json.getString("code");
                                        // Only "0000" parses the result array. On page 1 the list
                                        // is cleared again, so the first page replaces whatever is
                                        // there rather than appending to it.
                                        if ("0000".equals(code)) {
                                            if (page == 1) {
                                                list.clear();
                                            }
                                            JSONArray array = json.getJSONArray("result");
                                            if (array != null && array.length() > 0) {
                                                for (int i = 0; i < array.length(); i++) {
                                                    GroupContentData data = new GroupContentData();
                                                    JSONObject object = array.getJSONObject(i);
                                                    // Each null JSON field becomes "", so later calls
                                                    // such as getJoinStatus().equals(...) in the click
                                                    // handler never receive null from parsed rows.
                                                    data.setGpId(object.isNull("gpId") ? "" : object.getString("gpId"));
                                                    data.setLogo(object.isNull("logo") ? "" : object.getString("logo"));
                                                    data.setUserNum(object.isNull("userNum") ? "" : object.getString("userNum"));
                                                    data.setGpName(object.isNull("gpName") ? "" : object.getString("gpName"));
                                                    data.setAttentionStatus(object.isNull("attentionStatus") ? "" : object.getString("attentionStatus"));
                                                    data.setGpLabels(object.isNull("gpLabels") ? "" : object.getString("gpLabels"));
                                                    data.setIntroduction(object.isNull("introduction") ? "" : object.getString("introduction"));
                                                    data.setJoinStatus(object.isNull("joinStatus") ? "" : object.getString("joinStatus"));
                                                    list.add(data);
                                                }

                                                // The adapter is built once, on the first non-empty
                                                // page; later pages reuse it and only notify it.
                                                if (mGroupAdapter == null) {
                                                    mGroupAdapter = new FragmentGroupAdapter(mActivity, list, clickListener);
                                                    mRecyclerView.setAdapter(mGroupAdapter);
                                                }
                                                mGroupAdapter.notifyDataSetChanged();
                                                // A short page marks the end. With 45 groups, pages
                                                // 1 and 2 return 20 each and page 3 returns 5, so
                                                // isLoaded becomes true. With exactly 40, page 3
                                                // comes back empty and takes the "到底了亲" branch below
                                                // instead.
                                                if (array.length() < 20) {
                                                    isLoaded = true;
                                                }
                                                setLayoutVisibility(true, true);
                                            } else {
                                                // An empty page 1 shows the no-result view without a
                                                // reload button, and page is not rolled back. A
                                                // later empty page keeps the grid and only shows a
                                                // toast.
                                                if (page == 1) {
                                                    setLayoutVisibility(false, false);

                                                } else {
                                                    ToastUtil.showShort(mActivity, "到底了亲");
                                                }
                                            }
                                        } else if ("0124".equals(code)) {
                                            if (page == 1) {
                                                setLayoutVisibility(false, false);
                                            } else {
                                                ToastUtil.showShort(mActivity, "到底了亲");
                                            }

                                        } else {
                                            // Any other code shows the reload view, and
                                            // setLayoutVisibility rolls back the page.
                                            setLayoutVisibility(false, true);
                                        }
                                    } catch (JSONException e) {
                                        setLayoutVisibility(false, true);
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A null body shows the no-result view, not the reload one.
                                    setLayoutVisibility(false, false);
                                }

                            }

                            @Override
                            public void onError(Throwable error) {
                                // A network error on a later page keeps the list and rolls back
                                // the page; otherwise it shows the retryable error view.
                                if (page > 1 && !list.isEmpty()) {
                                    page--;
                                    ToastUtil.showShort(mActivity, "服务器异常");
                                } else {
                                    setLayoutVisibility(false, true);
                                }
                            }

                            @Override
                            public void onFinished() {
                                // Both spinners are finished here because this callback serves
                                // refresh and load-more alike. Resetting isComplete is what allows
                                // Load to run again.
                                mRefreshLayout.finishRefresh();
                                mRefreshLayout.finishLoadmore();
                                LogUtil.i(TAG, "联网获取内容完成");
                                isComplete = true;
                            }
                        });
            }
        } else {
            // onRefresh checks the network itself, so this branch only has to stop the load-more
            // spinner.
            setLayoutVisibility(false, true);
            mRefreshLayout.finishLoadmore();
        }
    }

    /**
     * Receives taps from adapter rows; position indexes directly into list.
     */
    FragmentGroupAdapter.onClickListener clickListener = new FragmentGroupAdapter.onClickListener() {

        @Override
        public void onClick(View view, final int position) {
            switch (view.getId()) {// 群内容点击
                case R.id.content_layout:// 去群主页
                case R.id.frame_layout:
                    if (!NetUtils.isNetConnected(mActivity)) {
                        ToastUtil.showShort(mActivity, R.string.not_connect_network);
                        break;
                    }
                    // Remembered so that status events posted while the group's page is open can
                    // update this row.
                    refreshGpId = list.get(position).getGpId();
                    refreshPosition = position;
                    GroupHomeActivity.enterGroupHomeActivity(mActivity, list.get(position).getGpId());
                    break;
                case R.id.tv_attention:// 关注
                    if (!NetUtils.isNetConnected(mActivity)) {
                        ToastUtil.showShort(mActivity, R.string.not_connect_network);
                        break;
                    }
                    // A single dialog is created lazily and reused; both listeners are replaced on
                    // each tap, so confirming always acts on the row that was just tapped.
                    if (mDialog == null) {// 取消关注的dialog
                        mDialog = new CancelFocusDialog(mActivity);
                    }
                    // Attention status "1" means already followed, so unfollowing asks for
                    // confirmation, while following is sent straight away.
                    if ("1".equals(list.get(position).getAttentionStatus())) {
                        mDialog.setContent("确定取消关注此社群吗？");
                        mDialog.setCancelListener(new DialogInterface.OnClickListener() {// 弹窗的取消
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        mDialog.setQueryListener(new DialogInterface.OnClickListener() {// 弹窗的确认
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelFocusGroup(list.get(position).getGpId(), position);// 取消关注群
                            }
                        });
                        mDialog.show();
                    } else {
                        attentionGroup(list.get(position).getGpId(), position);// 关注群
                    }
                    break;
                case R.id.tv_apply:// 申请加入群

                    if (!NetUtils.isNetConnected(mActivity)) {
                        ToastUtil.showShort(mActivity, "网络不可用！");
                        break;
                    }
                    // A user who is not logged in gets no feedback; nothing happens.
                    if (MyApplication.getInstance().isLogin(mActivity)) {// 判断用户是否已经登录
                        // The id and position are stored before the join-status checks, so even a
                        // pending or already joined row is tracked for later events.
                        refreshGpId = list.get(position).getGpId();
                        refreshPosition = position;
                        // Join status "1" only shows a pending toast, "2" opens the group page,
                        // and any other value, including "", starts the apply screen.
                        if (list.get(position).getJoinStatus().equals("1")) {
                            ToastUtil.showShort(mActivity, "正在申请中...");
                            break;
                        }
                        if (list.get(position).getJoinStatus().equals("2")) {
                            GroupHomeActivity.enterGroupHomeActivity(mActivity, list.get(position).getGpId());
                            break;
                        }
                        ScanAddActivity.enterScanAddActivity(mActivity, list.get(position).getGpId());
                    }
                    break;
            }
        }
    };

    /**
     * On "0000" the row is marked followed and redrawn; "0137" shows a permission toast; other
     * codes show a server-error toast. A JSON parse error is only logged, and a null body does
     * nothing. It relies on list still holding the same row at postion when the response arrives.
     */
    private void attentionGroup(String gpId, final int postion) {
        HttpGroupUtils.httpGetGroupConcernDataFromServer(
                gpId, true, 5000, new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.i(TAG, "联网获取结果：result=" + result);
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject(result);
                                String code = json.getString("code");
                                if ("0000".equals(code)) {
                                    list.get(postion).setAttentionStatus("1");
                                    if (mGroupAdapter != null) {
                                        mGroupAdapter.notifyItemChanged(postion);
                                    }
                                } else if ("0137".equals(code)) {
                                    ToastUtil.showShort(mActivity, "权限不够，无法关注");
                                } else {
                                    ToastUtil.showShort(mActivity, "服务器异常");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable error) {
                        ToastUtil.showShort(mActivity, "服务器异常");
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * 取消关注的群
     */
    public void cancelFocusGroup(String mGroupId, final int postion) {
        // Mirrors attentionGroup: "0000" sets attention status "0" and redraws the row, and any
        // other code shows a server-error toast.
        HttpGroupUtils.httpCancelFocusGroupDataFromServer(
                mGroupId, true, 5000, new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.i(TAG, "联网获取结果：result=" + result);

                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject(result);
                                String code = json.getString("code");
                                if ("0000".equals(code)) {
                                    list.get(postion).setAttentionStatus("0");
                                    if (mGroupAdapter != null) {
                                        mGroupAdapter.notifyItemChanged(postion);
                                    }
                                } else {
                                    ToastUtil.showShort(mActivity, "服务器异常");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        LogUtil.i(TAG, "联网获取关注群数据结果错误：error=" + error);
                        ToastUtil.showShort(mActivity, "服务器异常");

                    }

                    @Override
                    public void onFinished() {
                        LogUtil.i(TAG, "联网取消关注群数据完成");

                    }
                });
    }

    /**
     * Once the last page is known, the spinner stops at once. While a request is running nothing
     * happens here, and that request's onFinished stops the spinner instead.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        if (isLoaded) {
            refreshlayout.finishLoadmore();
        } else if (isComplete) {
            page++;
            Load();
        }
    }

    /**
     * When offline, the current list is kept and only the spinner is stopped. When online, paging
     * restarts from page 1 with an empty list.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (!NetUtils.isNetConnected(mActivity)) {
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
            refreshlayout.finishRefresh();
        } else {
            page = 1;
            if (list != null) {
                list.clear();
            }
            isLoaded = false;
            Load();
        }
    }


    @Override
    public void onDestroyView() {
        // Unregistered before super so that no status event arrives after the views are released.
        EventBusUtils.unregister(this);
        super.onDestroyView();
    }
}
