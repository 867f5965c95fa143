/*
 * Lists a group's published content in a pull-to-refresh list and lets the user pin, unpin,
 * delete, change the visibility of or open each item. initView reads the group id and public flag
 * from the launching intent, wires the refresh layout, adapter and reload button, shows the
 * waiting dialog and starts the first fetch. getData and getDataHttpResultListener share dataList
 * and isLoadMore: a refresh replaces the list, and a load-more appends the page fetched after the
 * last item's publish date. Item clicks record the position and the chosen action in clickPostion
 * and eventName, which onHttpResultListener reads when the pin or delete request returns.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.SystemUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.common.views.popupwindow.GroupFragmentPopupWindow;
import com.lannotor.eyed.home.home.adapter.GroupContentManageAdapter;
import com.lannotor.eyed.home.home.entity.GroupInfoData;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.view.home.activity.ContentDetailActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容管理
 */
public class GroupContentManageActivity extends BaseActivity implements OnLoadmoreListener, OnRefreshListener {

    /**
     * Log tag used by both response handlers.
     */
    private static final String TAG = "GroupContentManageActivity";

    @BindView(R.id.toolbar)
    MainCommonToolBar toolbar;

    @BindView(R.id.gif_view)
    DataLoadFailedView failedView;

    @BindView(R.id.group_manage_recyclerView)
    RecyclerView groupManageRecyclerView;

    @BindView(R.id.refresh_layout)
    RefreshLayout refresh_layout;

    @BindView(R.id.amcg_noDatall)
    LinearLayout noDatall;

    /**
     * Backing list for the adapter and source of the pagination cursor; it is cleared only when a
     * refresh returns at least one item, so an empty or failed refresh keeps the old items in
     * memory.
     */
    private List<GroupInfoData> dataList = new ArrayList<>();

    private GroupContentManageAdapter adapter;

    /**
     * One waiting dialog, created lazily in loadDialog and reused by the first load and by every
     * pin, unpin and delete request.
     */
    private WaitingDataDialog dialog;

    /**
     * Group id from the intent; sent with the list, pin and visibility requests.
     */
    private String gpId;

    //是否加载更多
    private boolean isLoadMore = false;

    /**
     * Created on the first arrow click and reused; its listener is replaced on every click, so its
     * actions always apply to the most recently clicked item.
     */
    private GroupFragmentPopupWindow popupWindow;

    //是否公开圈子
    private boolean isPublicGroup;
    /**
     * Position of the last clicked item; the delete success handler removes this index from
     * dataList.
     */
    private int clickPostion;

    /**
     * Which popup action the pending request belongs to, one of the three constants below;
     * onHttpResultListener switches on it to choose the toast and the list update.
     */
    private String eventName;

    /**
     * These values are only compared against eventName inside this class and are not sent in any
     * request.
     */
    private final String STICK_TOP = "stickTop";
    private final String CANEL_STICK_TOP = "canelStickTop";
    private final String DELETE = "delete";

    /**
     * The two extras are read back in initView under the same keys; isPublicGroup falls back to
     * false there when absent.
     */
    public static void enterGroupContentManageActivity(Context context, String gpId,boolean isPublicGroup) {
        Intent intent = new Intent(context, GroupContentManageActivity.class);
        intent.putExtra("id_group", gpId);
        intent.putExtra("isPublicGroup", isPublicGroup);
        context.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        // Layout whose views are bound into the @BindView fields above.
        return R.layout.activity_manage_content_group;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferencesUtil) {
        StatusBarUtils.setWindowStatusBarColor(this, -1);
        Intent intent = getIntent();
        gpId = intent.getStringExtra("id_group");
        isPublicGroup = intent.getBooleanExtra("isPublicGroup",false);
        toolbar.setTitle("内容管理");
        // Both gestures end in getData; onRefresh and onLoadmore differ only in the isLoadMore
        // value they set first.
        refresh_layout.setEnableRefresh(true);
        refresh_layout.setEnableAutoLoadmore(true);
        refresh_layout.setOnLoadmoreListener(this);
        refresh_layout.setOnRefreshListener(this);
        //初始化adapter
        adapter = new GroupContentManageAdapter(this, dataList, clickListener);
        groupManageRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Divider 10 dp high, converted to pixels, drawn between rows in the line colour.
        RecycleViewDivider itemDivider = new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, SystemUtils.dip2px(10), getResources().getColor(R.color.view_line_color));
        groupManageRecyclerView.addItemDecoration(itemDivider);
        groupManageRecyclerView.setAdapter(adapter);

        // Reloading goes through onRefresh, so isLoadMore is reset and the first page is requested
        // again.
        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新获取数据
                onRefresh(refresh_layout);
            }
        });

        //初始化dialog
        loadDialog();
        //网络请求
        getData();
    }

    /**
     * Creates the dialog at most once and shows it; calling it again before a reply re-shows the
     * same instance, and the handlers dismiss it only if it is showing.
     */
    private void loadDialog() {
        if (dialog == null) {
            dialog = new WaitingDataDialog(this);
        }
        dialog.show();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Reset before getData so no publishDate cursor is sent and the response replaces the
        // list.
        isLoadMore = false;
        getData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // getData reads this to add the cursor, and the response handler reads it to append rather
        // than replace.
        isLoadMore = true;
        getData();
    }

    //获取数据
    private void getData() {
        // On load-more the cursor is the publish date of the last loaded item, so the server
        // returns items older than it. With no loaded items there is no cursor, so the load-more
        // is finished without a request.
        String publishDate = null;
        if (isLoadMore) {
            if (dataList.isEmpty()) {
                isLoadMore = false;
                refresh_layout.finishLoadmore();
                return;
            }
            // Example: with 20 items loaded, the item at index 19 supplies the cursor.
            publishDate = dataList.get(dataList.size() - 1).getPublishDate();
        }
        // publishDate stays null on refresh; both cases share one response listener.
        HttpGroupUtils.httpGroupContentPublished(gpId, publishDate, getDataHttpResultListener);
    }


    /**
     * Every branch reads isLoadMore as it stands when the reply arrives, not as it was when the
     * request was sent.
     */
    private OnHttpCallbackListener<String> getDataHttpResultListener = new OnHttpCallbackListener<String>() {
        @Override
        public void showLoading() {

        }

        @Override
        public void hideLoading() {
            // Stops whichever indicator the current request started, then closes the dialog if the
            // first load or an action left it open.
            if (isLoadMore) {
                refresh_layout.finishLoadmore();
            } else {
                refresh_layout.finishRefresh();
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        @Override
        public void dealNetException(Throwable throwable) {
            // A network failure hides the list and shows the reload view, even during a load-more
            // when items are already loaded.
            failedView.setVisibility(View.VISIBLE);
            noDatall.setVisibility(View.GONE);
            groupManageRecyclerView.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(String code, String msg, String jsonResult) {
            LogUtil.i(TAG, "圈子资讯返回的数据:" + jsonResult);
            if (jsonResult != null) {
                // Only a "0000" code is parsed; any other code shows the server message and the
                // failure view.
                if ("0000".equals(code)) {
                    Type listType = new TypeToken<List<GroupInfoData>>() {
                    }.getType();
                    // Example: a JSON array of three objects gives a list of three GroupInfoData
                    // entries.
                    List<GroupInfoData> resultData = GsonUtil.jsonToBean(jsonResult, listType);
                    if (resultData.size() > 0) {
                        // A non-empty first page replaces the list and re-enables load-more, which
                        // an earlier empty page may have turned off.
                        if (!isLoadMore) {
                            failedView.setVisibility(View.GONE);
                            noDatall.setVisibility(View.GONE);
                            groupManageRecyclerView.setVisibility(View.VISIBLE);
                            dataList.clear();
                            refresh_layout.setLoadmoreFinished(false);
                        }
                        // Reached for both refresh and load-more; on load-more the new page is
                        // simply appended after the existing items.
                        dataList.addAll(resultData);
                        adapter.refreshData(dataList);
                    } else {
                        // An empty load-more page marks the end so no further load-more fires; an
                        // empty refresh shows the no-data view but leaves dataList untouched.
                        if (isLoadMore) {
                            refresh_layout.setLoadmoreFinished(true);
                        } else {
                            failedView.setVisibility(View.GONE);
                            noDatall.setVisibility(View.VISIBLE);
                            groupManageRecyclerView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ToastUtil.showShort(GroupContentManageActivity.this, msg);
                    failedView.setVisibility(View.VISIBLE);
                    noDatall.setVisibility(View.GONE);
                    groupManageRecyclerView.setVisibility(View.GONE);
                }
            } else {
                // A null body is handled the same way as a failed request.
                ToastUtil.showShort(GroupContentManageActivity.this, "获取内容失败");
                failedView.setVisibility(View.VISIBLE);
                noDatall.setVisibility(View.GONE);
                groupManageRecyclerView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Handles two clickable views per row, chosen by view id; position is used directly as an
     * index into dataList.
     */
    GroupContentManageAdapter.OnClickListener clickListener = new GroupContentManageAdapter.OnClickListener() {
        @Override
        public void onClick(View view, int position) {
            clickPostion = position;
            // Final so the popup callbacks below act on this item even though the popup itself is
            // shared.
            final GroupInfoData result = dataList.get(position);
            switch (view.getId()) {
                case R.id.fragment_home_home_item_down_menu://向下箭头弹窗
                    if (popupWindow == null) {
                        popupWindow = new GroupFragmentPopupWindow(GroupContentManageActivity.this);
                        popupWindow.setItemFirstVisible(0);
                        popupWindow.setItemModifyText("内容可见性");
                    }
                    // Measuring with unspecified size gives the popup's natural width, and x =
                    // view width minus that width right-aligns it; for example, a 300 px view and
                    // a 120 px popup give an x offset of 180.
                    popupWindow.getContentView().measure(0, 0);
                    int x = view.getWidth() - popupWindow.getContentView().getMeasuredWidth();
                    // The first popup item toggles: topFlag "1" labels it unpin and sends 0, any
                    // other value labels it pin and sends 1.
                    if (result.getTopFlag().equals("1")) {
                        popupWindow.setItemFirstText("取消置顶");
                    } else {
                        popupWindow.setItemFirstText("置顶");
                    }
                    popupWindow.setGroupListener(new GroupFragmentPopupWindow.GroupListener() {
                        @Override
                        public void itemFirst() {//置顶/取消置顶
                            if (result.getTopFlag().equals("1")) {
                                // eventName is set before the request so the shared result
                                // listener knows which success branch to run.
                                eventName = CANEL_STICK_TOP;
                                loadDialog();
                                HttpGroupUtils.httpGroupTopContent(gpId, result.getContentId(), 0, onHttpResultListener);
                            } else {
                                eventName = STICK_TOP;
                                loadDialog();
                                HttpGroupUtils.httpGroupTopContent(gpId, result.getContentId(), 1, onHttpResultListener);
                            }
                        }

                        @Override
                        public void delete() {//删除
                            eventName = DELETE;
                            loadDialog();
                            // Delete uses a different helper with a fixed "2" argument; on success
                            // only the local row is removed, with no refetch.
                            HttpMineUtils.withdrawGroupContent(result.getContentId(), "2",onHttpResultListener);
                        }

                        @Override
                        public void modify() {//修改可见性
                            // Visibility is edited on another screen; nothing here refreshes the
                            // list when that screen returns.
                            GroupContentVisibilityAty.enterGroupContentVisibilityAty(GroupContentManageActivity.this, result.getContentId(), 1,isPublicGroup,gpId);
                        }
                    });
                    popupWindow.showAsDropDown(view, x, 0);
                    break;
                case R.id.fragment_home_home_item_rootView://内容选择
                    // The thumbnail depends on content type: "2" uses the first comma-separated
                    // entry, so "a.jpg,b.jpg" gives a.jpg; "4" uses the frame returned by
                    // ImageUtil.getFirstFrame; any other type passes an empty string.
                    String thumbnail_lj = result.getContentType().equals("2") ? "http://images.example/" + result.getThumbnails().split(",")[0] :
                            result.getContentType().equals("4") ? ImageUtil.getFirstFrame("http://images.example/" + result.getThumbnails()) : "";
                    ContentDetailActivity.enterContentDetailActivity(GroupContentManageActivity.this, "http://images.example/" + result.getContentPath(),
                            result.getContentId(), "2", gpId, result.getTitle(), thumbnail_lj);
                    break;
            }
        }
    };

    /**
     * Shared by the pin, unpin and delete requests; the success path is chosen by eventName.
     */
    OnHttpResultListener<String> onHttpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String json) {
            LogUtil.i(TAG, "置顶返回的数据:" + json);
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(json);
                    if ("0000".equals(jsonObject.getString("code"))) {
                        switch (eventName) {
                            case STICK_TOP://置顶
                                ToastUtil.showShort(GroupContentManageActivity.this, "已置顶");
                                // Pinning changes the order, so the whole list is refetched rather
                                // than updated in place.
                                onRefresh(refresh_layout);
                                break;
                            case CANEL_STICK_TOP://取消置顶
                                ToastUtil.showShort(GroupContentManageActivity.this, "已取消置顶");
                                onRefresh(refresh_layout);
                                break;
                            case DELETE://删除
                                ToastUtil.showShort(GroupContentManageActivity.this, "已删除");
                                // Removes the item from both the list and the adapter, so later
                                // positions stay in step with the rows shown.
                                dataList.remove(clickPostion);
                                adapter.notifyItemRemoved(clickPostion);
                                break;
                        }
                    } else {
                        ToastUtil.showShort(GroupContentManageActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed body is only printed; the user sees no message.
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showShort(GroupContentManageActivity.this, "请求失败");
            }
        }

        @Override
        public void onError(Throwable throwable) {
            LogUtil.i(TAG, "throwable:" + throwable);
            ToastUtil.showShort(GroupContentManageActivity.this, "请求失败");
        }

        @Override
        public void onFinished() {
            // Closes the dialog that loadDialog opened before each action request.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a popup that is still showing so it does not outlive the activity window.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
