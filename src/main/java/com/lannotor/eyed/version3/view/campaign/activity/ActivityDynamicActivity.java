/*
 * Shows the paged list of dynamics for one activity, with pull-to-refresh, load-more, deleting an
 * entry and a publish menu. The page number in current and the flag isLoadMore are set by
 * onRefresh and onLoadmore. They tell the shared getData callback whether a response replaces or
 * extends dataList. onDestroyMethod sets viewsUnbound after unbinding the views, so callbacks that
 * arrive late return before touching them. Publishing is delegated to
 * ActionPublishDynamicActivity, and an UpdateEvent with the publish code reloads the first page. A
 * delete remembers the tapped position in clickPosition and removes that row once the server
 * accepts the delete.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.DialogUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.view.campaign.adapter.ActivityDynamicAdapter;
import com.lannotor.eyed.version3.view.campaign.entity.ActivityDynamicData;
import com.lannotor.eyed.version3.view.campaign.utils.HttpCampaignUtils;
import com.lannotor.eyed.version3.view.campaign.view.PublishDynamicDialog;
import com.lannotor.eyed.version3.view.home.activity.ContentDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>活动动态</p>
 */
public class ActivityDynamicActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener, View.OnClickListener {

    private static final String TAG = "ActivityDynamicActivity";
    private static final String ISJOINED = "isjoined"; //是否参与活动

    @BindView(R.id.aad_publish)
    protected ImageView publishImg;

    @BindView(R.id.toolbar)
    protected MainCommonToolBar toolBar;

    @BindView(R.id.aad_refreshLayout)
    protected RefreshLayout refreshLayout;

    @BindView(R.id.aad_rv)
    protected RecyclerView recyclerView;

    @BindView(R.id.aad_datall)
    protected LinearLayout datall;

    @BindView(R.id.aad_failView)
    protected DataLoadFailedView failedView;

    @BindView(R.id.aad_noDatall)
    protected LinearLayout noDatall;

    private ActivityDynamicAdapter adapter;
    private String activityId;

    /**
     * The same list is handed to the adapter and refreshed through refreshData. It is cleared on a
     * first-page load and appended to on load-more.
     */
    private List<ActivityDynamicData.ActivityDynamicItem> dataList = new ArrayList<>();

    private PublishDynamicDialog publishDynamicDialog;
    private CancelFocusDialog deleteDialog;

    private Unbinder unbinder;

    /**
     * Every HTTP callback checks this flag before using the views bound by ButterKnife.
     */
    private boolean viewsUnbound = false;  //视图是否已解绑

    /**
     * Starts at 1. onLoadmore increments it before requesting, and failed requests decrement it,
     * so for example a failed load of page 3 leaves current at 2 and the next load-more asks for
     * page 3 again.
     */
    private int current = 1;  //页码

    /**
     * Set only by onRefresh and onLoadmore. It decides replace-versus-append and which refresh
     * indicator to stop in onFinished.
     */
    private boolean isLoadMore = false;  //判断是否为加载更多

    /**
     * Read by deleteDynamicListener when the delete response arrives, to know which row to remove.
     */
    private int clickPosition;  //点击删除的条目位置

    /**
     * isJoined decides whether the publish button is shown at all.
     */
    public static void enterActivityDynamicActivity(Context context, String activityId, boolean isJoined) {
        Intent intent = new Intent(context, ActivityDynamicActivity.class);
        intent.putExtra("activityId", activityId);
        intent.putExtra(ISJOINED, isJoined);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil util, FragmentManager manager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_activity_dynamic);
        // Binding has to happen before any @BindView field is used below.
        unbinder = ButterKnife.bind(this);
        //订阅事件
        EventBusUtils.register(this);
        //设置状态栏颜色
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);

        // Used as the activity id in every list request and publish screen.
        activityId = getIntent().getStringExtra("activityId");
        boolean isJoined = getIntent().getBooleanExtra(ISJOINED, false);
        //判断是否参与活动
        publishImg.setVisibility(isJoined ? View.VISIBLE : View.GONE);

        toolBar.setTitle(getString(R.string.campaign_activitydynamicactivity_dynamic));

        //初始化刷新布局
        refreshLayout.setOnLoadmoreListener(this);
        // This activity receives both pull-down refresh and pull-up load-more events.
        refreshLayout.setOnRefreshListener(this);

        //动态列表
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置RecyclerView的间隔
        RecycleViewDivider viewDivider = new RecycleViewDivider(this,
                LinearLayoutManager.VERTICAL,
                2,
                ContextCompat.getColor(this, R.color.view_line_color));
        recyclerView.addItemDecoration(viewDivider);

        // The adapter must exist before initEvent, which sets its item click listener.
        adapter = new ActivityDynamicAdapter(this, dataList);
        recyclerView.setAdapter(adapter);

        initEvent();

        //开启加载对话框消息提示
        DialogUtil.loadDialog(this);

        //拿到数据
        getData();
    }

    private void initEvent() {
        publishImg.setOnClickListener(this);

        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.loadDialog(ActivityDynamicActivity.this);
                // A reload shows the loading dialog and restarts from page 1, the same as a
                // pull-down refresh.
                onRefresh(refreshLayout);
            }
        });

        //RecyclerView的Item点击事件监听
        adapter.setOnItemClickListener(new ActivityDynamicAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                // Captured final so the delete confirmation later deletes this exact item's
                // content id.
                final ActivityDynamicData.ActivityDynamicItem dynamicItem = dataList.get(position);
                switch (view.getId()) {
                    case R.id.adi_mediaRl:
                    case R.id.adi_rootLayout:
                        //图片
                        String imgUrl = "";
                        // Content type "2" takes the first entry of the comma-separated
                        // thumbnails, so "a.jpg,b.jpg" gives a.jpg. Type "4" passes the thumbnail
                        // path through ImageUtil.getFirstFrame. Any other type sends an empty
                        // image URL.
                        if (dynamicItem.getContentType().equals("2")) {
                            imgUrl = "http://media.example/" + dynamicItem.getThumbnails().split(",")[0];
                        } else if (dynamicItem.getContentType().equals("4")) {
                            imgUrl = ImageUtil.getFirstFrame("http://media.example/" + dynamicItem.getThumbnails());
                        }

                        // The detail screen always receives "4" as the content type, whatever the
                        // item's own type is.
                        ContentDetailActivity.enterContentDetailActivity(ActivityDynamicActivity.this,
                                "http://media.example/" + dynamicItem.getContentPath(),
                                dynamicItem.getContentId(),
                                "4", //内容类型 固定为4
                                dynamicItem.getUserId(),
                                dynamicItem.getTitle(),
                                imgUrl);
                        break;
                    case R.id.adi_delete:
                        //删除动态
                        if (deleteDialog == null) {
                            deleteDialog = new CancelFocusDialog(ActivityDynamicActivity.this);
                            deleteDialog.setContent(getString(R.string.campaign_activitydynamicactivity_determine_delete_dynamic));
                        }
                        // Cancel adds nothing beyond the dialog's own behaviour.
                        deleteDialog.setCancelListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        // Confirm stores the position, shows the loading dialog and requests
                        // deletion by content id. The result goes to deleteDynamicListener.
                        deleteDialog.setQueryListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //获取点击的条目位置
                                clickPosition = position;
                                DialogUtil.loadDialog(ActivityDynamicActivity.this);
                                HttpCampaignUtils.deleteActivityDynamic(dynamicItem.getContentId(), deleteDynamicListener);
                            }
                        });
                        deleteDialog.show();
                        break;
                }
            }
        });
    }

    /**
     * Each option opens the publish screen with its own integer mode: text 0, picture 3, photo 1,
     * video 2.
     */
    PublishDynamicDialog.OnItemClickListener publishDynamicListener = new PublishDynamicDialog.OnItemClickListener() {
        @Override
        public void textClick() {
            // The publish screen opens only when isLogin returns true.
            if (MyApplication.getInstance().isLogin(ActivityDynamicActivity.this)) {
                ActionPublishDynamicActivity.enterActionPublishDynamicActivity(ActivityDynamicActivity.this, activityId, 0);
            }

        }

        @Override
        public void pictureClick() {
            if (MyApplication.getInstance().isLogin(ActivityDynamicActivity.this)) {
                ActionPublishDynamicActivity.enterActionPublishDynamicActivity(ActivityDynamicActivity.this, activityId, 3);
            }
        }

        @Override
        public void photoClick() {
            if (MyApplication.getInstance().isLogin(ActivityDynamicActivity.this)) {
                ActionPublishDynamicActivity.enterActionPublishDynamicActivity(ActivityDynamicActivity.this, activityId, 1);
            }
        }

        @Override
        public void videoClick() {
            if (MyApplication.getInstance().isLogin(ActivityDynamicActivity.this)) {
                ActionPublishDynamicActivity.enterActionPublishDynamicActivity(ActivityDynamicActivity.this, activityId, 2);
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.aad_publish:
                if (publishDynamicDialog == null) {
                    publishDynamicDialog = new PublishDynamicDialog(this);
                }
                // The floating publish button is hidden while the menu dialog is open, and the
                // dismiss listener below shows it again.
                publishImg.setVisibility(View.GONE);
                publishDynamicDialog.show();

                publishDynamicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        //重新显示发布按钮
                        publishImg.setVisibility(View.VISIBLE);
                    }
                });

                // The listener is set again on every open, after show has already been called.
                publishDynamicDialog.setOnItemClickListener(publishDynamicListener);
                break;
        }
        // super.onClick runs for every clicked view, including the publish button.
        super.onClick(view);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A refresh always restarts paging at page 1 in replace mode.
        current = 1;
        isLoadMore = false;
        getData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Advances to the next page before the request. Failure paths undo this step.
        current++;
        isLoadMore = true;
        getData();
    }


    /**
     * 获取活动动态
     */
    private void getData() {
        // Requests pages of 10 items. All results come back to the anonymous listener below.
        HttpCampaignUtils.httpActivityDynamicList(activityId, current, 10, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "活动动态返回数据：" + result);
                // Late responses after onDestroyMethod are dropped because the views are already
                // unbound.
                if (viewsUnbound) {
                    return;
                }
                if (!TextUtils.isEmpty(result)) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(result);
                        // A missing "code" or "msg" field throws JSONException, which is caught
                        // below and only printed.
                        if (object.getString("code").equals("0000")) {
                            ActivityDynamicData data = GsonUtil.jsonToBean(result, ActivityDynamicData.class);
                            // For a non-empty first page, the list pane is shown, old rows are
                            // cleared and load-more is re-enabled, since an earlier empty page may
                            // have switched it off.
                            if (data.getResult().getListData().size() > 0) {
                                //判断是否为加载更多
                                if (!isLoadMore) {
                                    failedView.setVisibility(View.GONE);
                                    noDatall.setVisibility(View.GONE);
                                    datall.setVisibility(View.VISIBLE);

                                    dataList.clear();
                                    refreshLayout.setLoadmoreFinished(false);
                                }
                                dataList.addAll(data.getResult().getListData());
                                // The join state from each page is passed to the adapter, so the
                                // latest response decides it.
                                adapter.setIsJoin(data.getResult().getIsJoin());
                                adapter.refreshData(dataList);
                            } else {
                                // An empty page stops further load-more but leaves current on the
                                // empty page number. An empty first page reuses the failure view
                                // as an empty state without a reload button.
                                if (isLoadMore) {
                                    //已无更多内容
                                    refreshLayout.setLoadmoreFinished(true);
                                } else {
                                    failedView.setVisibility(View.VISIBLE);
                                    failedView.setContentTvTitle(getString(R.string.campaign_activitydynamicactivity_no_content));
                                    failedView.setImage(R.drawable.page_icon_free);
                                    failedView.setReloadVisibility(false);
                                    datall.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // On a server-side failure the page number steps back and the server's
                            // msg is shown. The list panes change only on a first-page load, so
                            // rows already shown stay visible during load-more.
                            current--;
                            ToastUtil.showShort(ActivityDynamicActivity.this, object.getString("msg"));
                            if (!isLoadMore) {
                                failedView.setVisibility(View.VISIBLE);
                                failedView.setReloadVisibility(true);
                                failedView.setImage(R.drawable.icon_network_not);
                                noDatall.setVisibility(View.GONE);
                                datall.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        // On a parse failure neither the page number nor the visible panes change.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                LogUtil.i(TAG, "活动动态返回错误：" + ex);
                if (viewsUnbound) {
                    return;
                }
                // A network error takes the same path as a server-side failure, but shows a fixed
                // message.
                current--;
                ToastUtil.showShort(ActivityDynamicActivity.this, getString(R.string.common_server_exception));
                if (!isLoadMore) {
                    failedView.setVisibility(View.VISIBLE);
                    failedView.setReloadVisibility(true);
                    failedView.setImage(R.drawable.icon_network_not);
                    noDatall.setVisibility(View.GONE);
                    datall.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinished() {
                //加载对话框消息提示消失
                DialogUtil.dissmissLoadDialog();
                // The loading dialog is dismissed before this check because it is not one of the
                // bound views.
                if (viewsUnbound) {
                    return;
                }
                // Stops the indicator that matches the request type, so a finished load-more never
                // ends a refresh animation.
                if (isLoadMore) {
                    refreshLayout.finishLoadmore();
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * Result of a single delete request. It relies on clickPosition set in the confirm listener.
     */
    OnHttpResultListener<String> deleteDynamicListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("code").equals("0000")) {
                        // Removes the stored position and notifies only that row. The other rows
                        // keep their current positions in the adapter.
                        dataList.remove(clickPosition);
                        adapter.notifyItemRemoved(clickPosition);
                        ToastUtil.showShort(ActivityDynamicActivity.this, getString(R.string.campaign_activitydynamicactivity_deleted));
                    } else {
                        ToastUtil.showShort(ActivityDynamicActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable ex) {
            LogUtil.i(TAG, "删除活动动态错误：" + ex);
            // A failed request leaves the list untouched and only shows a message.
            ToastUtil.showShort(ActivityDynamicActivity.this, getString(R.string.campaign_activitydynamicactivity_delete_failure));
        }

        @Override
        public void onFinished() {
            DialogUtil.dissmissLoadDialog();
        }
    };

    /**
     * A publish event reloads from page 1 so the new dynamic appears at the top of the list.
     */
    public void onEventMainThread(UpdateEvent event) {
        if (event.getCode() == EventBusUtils.EventCode.PUBLISH_ACTIVITY_DYNAMIC) {
            onRefresh(refreshLayout);
        }
    }

    @Override
    protected void onDestroyMethod() {
        // The views are unbound first and the flag is set right after, so any callback still
        // pending returns early.
        unbinder.unbind();
        viewsUnbound = true;
        //释放注册事件
        EventBusUtils.unregister(this);
        //关闭加载对话框消息提示
        DialogUtil.closeLoadDialog();
        // Dismissing a dialog that is still showing before dropping the reference avoids leaving
        // it attached to a destroyed activity.
        if (publishDynamicDialog != null) {
            if (publishDynamicDialog.isShowing()) {
                publishDynamicDialog.dismiss();
            }
            publishDynamicDialog = null;
        }
    }
}
