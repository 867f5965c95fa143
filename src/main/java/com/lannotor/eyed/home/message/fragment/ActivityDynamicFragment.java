/*
 * Shows a paged list of posts for one activity inside a host ActivityHomeActivity, and reads the
 * activity id, user type and outer scroll view from that host. Views are bound in initView and
 * wired in initData. The base class calls lazyLoadData to fetch the first page, and later pages
 * come from the refresh layout's load-more callback. The reload button and a publish event both
 * reset the list to page 1. getData is the only place that requests the list: it shares current,
 * isLoadMore and dataList with its callbacks, which switch between the data, empty and failed
 * panels. Deleting a post and opening the publish screen go through dialogs whose listeners call
 * the network helper or start the publish activity.
 */
package com.lannotor.eyed.home.message.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.DialogUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.VideoFragmentLayoutManager;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.home.message.activity.test.ActionScrollView;
import com.lannotor.eyed.home.message.activity.test.ActivityHomeActivity;
import com.lannotor.eyed.version3.common.basics.LazyLoadFragment;
import com.lannotor.eyed.version3.view.campaign.activity.ActionPublishDynamicActivity;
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
 *   活动动态
 */

public class ActivityDynamicFragment extends LazyLoadFragment implements OnLoadmoreListener,View.OnClickListener{
    private static final String TAG = "ActivityDynamicFragment";

    @BindView(R.id.aad_refreshLayout)
    protected RefreshLayout refreshLayout;
    @BindView(R.id.aad_rv)
    protected RecyclerView recyclerView;
    @BindView(R.id.aad_publish)
    public ImageView publishImg;
    @BindView(R.id.aad_failView)
    protected DataLoadFailedView failedView;
    /**
     * noDatall, datall and failedView are the empty, data and failed panels; getData's callbacks
     * and the delete listener toggle them together so one panel is shown after each switch.
     */
    @BindView(R.id.aad_noDatall)
    protected LinearLayout noDatall;
    @BindView(R.id.aad_datall)
    protected LinearLayout datall;

    /**
     * Returned by ButterKnife.bind in initView and released in onDestroy; releasing it nulls every
     * bound view field.
     */
    private Unbinder unbinder;
    /**
     * Set by casting mActivity in initData, so hosting this fragment in any other activity type
     * fails with a ClassCastException there.
     */
    private ActivityHomeActivity activityHomeActivity;

    //item适配
    private ActivityDynamicAdapter adapter;
    /**
     * Handed to the adapter in initData; getData and the delete listener change it and then notify
     * the adapter, and the touch and item-click handlers read it by position.
     */
    private List<ActivityDynamicData.ActivityDynamicItem> dataList = new ArrayList<>();
    //数据页数
    private int current = 1;
    /**
     * Page index and mode travel together: onRefresh sets page 1 with false, onLoadmore advances
     * the page with true, and the response callbacks use the flag to choose between replacing or
     * appending rows and between finishRefresh and finishLoadmore.
     */
    private boolean isLoadMore = false;
    /**
     * Created with scrolling disabled; setLayoutScroll is the only switch shown here, and the host
     * can call it.
     */
    private VideoFragmentLayoutManager layoutManager;
    //删除弹框
    private CancelFocusDialog deleteDialog;
    //发表动态弹框
    private PublishDynamicDialog publishDynamicDialog;
    //活动id
    private String activityId;

    
    /**
     * Must run before initData, which uses the bound views; the event registration here is paired
     * with the unregister in onDestroy and is what lets onEventMainThread receive events.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_activity_dynamic,container,false);
        unbinder = ButterKnife.bind(this,view);
        EventBusUtils.register(this);
        return view;
    }
    
    @Override
    protected void initData() {
        activityHomeActivity = (ActivityHomeActivity) mActivity;
        // This id is sent with every list request and passed to every publish screen.
        activityId = activityHomeActivity.getActionId();

        // Pull-to-refresh is off, so page 1 is reloaded only through onRefresh or lazyLoadData,
        // never by a pull gesture.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(this);
        layoutManager = new VideoFragmentLayoutManager(mActivity);
        layoutManager.setScrollEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activityHomeActivity,DividerItemDecoration.VERTICAL));
        adapter = new ActivityDynamicAdapter(activityHomeActivity,dataList);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        //recyclerView触摸事件
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Checked on every touch, so with zero or one row the list never scrolls by itself
                // and the host's outer scroll view takes over; the interception flag on the outer
                // view is then cleared in every case, and returning false leaves the event to the
                // list.
                if (dataList.size() < 2){
                    //数据少于两条时，让列表不能滑动,同时让外部的scrollView能够滑动
                    setLayoutScroll(false);
                    ((ActivityHomeActivity)mActivity).setScrollViewInter();
                }
                ((ActionScrollView)activityHomeActivity.getScrollView()).setInterputScroll(false);
                return false;
            }
        });
        // The empty panel has no list to scroll, so each touch passes scrolling to the outer view;
        // returning false does not consume the event.
        noDatall.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //当前数据为0时，listview不能滑动
                setLayoutScroll(false);
                ((ActivityHomeActivity)mActivity).setScrollViewInter();
                return false;
            }
        });
        //监听
        initEvent();
    }

    /** 监听 */
    private void initEvent() {
        //发表动态
        publishImg.setOnClickListener(this);
        //刷新按钮
        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog opened here is closed by getData's onFinished.
                DialogUtil.loadDialog(activityHomeActivity);
                onRefresh();
            }
        });
        //item点击
        adapter.setOnItemClickListener(new ActivityDynamicAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, final int position) {
                // The adapter position indexes dataList directly, so rows must appear in the same
                // order as the list.
                final ActivityDynamicData.ActivityDynamicItem dynamicItem = dataList.get(position);
                switch (view.getId()){
                    // There is no break here, so a tap on the media area falls through and opens
                    // the same detail screen as a tap on the row.
                    case R.id.adi_mediaRl:
                        //跳到资源详情
                    case R.id.adi_rootLayout:
                        String demoUrl = "";
                        // The preview depends on content type: for "2" it is the first
                        // comma-separated thumbnail, so "a.jpg,b.jpg" gives the image host plus
                        // a.jpg; for "4" the whole thumbnail value goes through
                        // ImageUtil.getFirstFrame; for any other type it stays empty.
                        if (dynamicItem.getContentType().equals("2")){
                            demoUrl = "http://images.example/"+dynamicItem.getThumbnails().split(",")[0];
                        }else if (dynamicItem.getContentType().equals("4")){
                            demoUrl = ImageUtil.getFirstFrame("http://images.example/"+dynamicItem.getThumbnails());
                        }

                        // The content path gets the same host prefix as the thumbnails, and the
                        // id, source flag, user id and title are passed through unchanged.
                        ContentDetailActivity.enterContentDetailActivity(activityHomeActivity,"http://images.example/"+dynamicItem.getContentPath(),
                                dynamicItem.getContentId(),dynamicItem.getSourceFlag(),dynamicItem.getUserId(),dynamicItem.getTitle(),demoUrl);
                        break;
                    case R.id.adi_delete:
                        //删除动态
                        if (deleteDialog == null){
                            // The dialog is created once and reused, but both listeners are
                            // replaced on every tap, so confirming deletes the row that was tapped
                            // most recently.
                            deleteDialog = new CancelFocusDialog(activityHomeActivity);
                            deleteDialog.setContent("确定删除该动态吗？");
                        }
                        //取消删除
                        deleteDialog.setCancelListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        //确定删除
                        deleteDialog.setQueryListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Saved so that deleteDynamicListener, which has no access to this
                                // position, can remove the same row after the server confirms.
                                clickPosition = position;
                                DialogUtil.loadDialog(activityHomeActivity);
                                HttpCampaignUtils.deleteActivityDynamic(dynamicItem.getContentId(),deleteDynamicListener);
                            }
                        });
                        deleteDialog.show();
                        break;
                }
            }
        });
    }
    /** 懒加载 */
    @Override
    protected void lazyLoadData() {
        //用户类型为1或7时显示发表按钮
        if (activityHomeActivity.getUserType() == 1 || activityHomeActivity.getUserType() == 7){
            publishImg.setVisibility(View.VISIBLE);
        }
        //加载动画
        DialogUtil.loadDialog(activityHomeActivity);
        // On the first call current is 1 and isLoadMore is false (their initial values), so the
        // response replaces the list and sets the panels.
        getData();
        // The host adjusts the publish button height one second after the first request is sent,
        // whether or not the response has arrived.
        ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //设置发布动态按钮的高度
                ((ActivityHomeActivity)mActivity).setPublishImgHeight();
            }
        }, 1000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.aad_publish:
                //发表动态
                if (publishDynamicDialog == null){
                    publishDynamicDialog = new PublishDynamicDialog(activityHomeActivity);
                }
                // The button stays hidden while the dialog is up, and the dismiss listener
                // restores it; both listeners are set again on every tap.
                publishImg.setVisibility(View.GONE);
                publishDynamicDialog.show();
                publishDynamicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        publishImg.setVisibility(View.VISIBLE);
                    }
                });
                publishDynamicDialog.setOnItemClickListener(publishDynamicListener);

                break;
        }
    }


    /** 刷新 */
    private void onRefresh(){
        // Resetting to page 1 in replace mode makes the next response clear dataList before adding
        // rows.
        current = 1;
        isLoadMore = false;
        getData();
    }
    /** 加载更多 */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page is advanced before the request, and failure paths step it back; for example,
        // page 3 failing returns current to 2 so the next load-more asks for page 3 again.
        current++;
        isLoadMore = true;
        getData();
    }
    /** 请求动态数据 */
    private void getData(){
        // Pages hold 10 rows. A non-empty page either replaces or appends; an empty page in
        // load-more mode marks loading as finished, and an empty first page shows the no-data
        // panel.
        HttpCampaignUtils.httpActivityDynamicList(activityId, current,10, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG,"活动动态返回数据："+result);
                // After onDestroy, unbind has set the bound fields to null, so a response arriving
                // later is dropped here.
                if (refreshLayout == null) {
                    return;
                }
                if (!TextUtils.isEmpty(result)){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // On any other code, the page step is undone, the server message is shown,
                        // and the failed panel appears only outside load-more so rows already
                        // loaded stay visible.
                        if (jsonObject.getString("code").equals("0000")){
                            ActivityDynamicData activityDynamicData = GsonUtil.jsonToBean(result,ActivityDynamicData.class);
                            if (activityDynamicData.getResult().getListData().size() > 0){
                                if (!isLoadMore){
                                    failedView.setVisibility(View.GONE);
                                    noDatall.setVisibility(View.GONE);
                                    datall.setVisibility(View.VISIBLE);
                                    dataList.clear();
                                    // Re-enables load-more in case an earlier empty page had
                                    // marked it finished.
                                    refreshLayout.setLoadmoreFinished(false);
                                }
                                dataList.addAll(activityDynamicData.getResult().getListData());
                                // Each page passes its join flag to the adapter, so the latest
                                // page decides the value.
                                adapter.setIsJoin(activityDynamicData.getResult().getIsJoin());
                                adapter.notifyDataSetChanged();
                            }else if (isLoadMore){
                                refreshLayout.setLoadmoreFinished(true);
                            }else {
                                failedView.setVisibility(View.GONE);
                                noDatall.setVisibility(View.VISIBLE);
                                datall.setVisibility(View.GONE);
                            }
                        }else {
                            current--;
                            ToastUtil.showShort(activityHomeActivity,jsonObject.getString("msg"));
                            if (!isLoadMore){
                                failedView.setVisibility(View.VISIBLE);
                                noDatall.setVisibility(View.GONE);
                                datall.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                LogUtil.i(TAG,"活动动态返回错误："+error);
                if (refreshLayout == null) {
                    return;
                }
                current--;
                ToastUtil.showShort(activityHomeActivity,"获取动态失败");
                if (!isLoadMore){
                    failedView.setVisibility(View.VISIBLE);
                    noDatall.setVisibility(View.GONE);
                    datall.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinished() {
                // Closed before the null check, so the loading dialog also goes away when the
                // views are already released.
                DialogUtil.dissmissLoadDialog();
                if (refreshLayout == null) {
                    return;
                }
                if (isLoadMore) {
                    refreshLayout.finishLoadmore();
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * Only the publish event is handled; 800 ms later the list reloads from page 1 in replace
     * mode.
     */
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getCode()) {
            case EventBusUtils.EventCode.PUBLISH_ACTIVITY_DYNAMIC:
                ThreadManager.getUiThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onRefresh();
                    }
                },800);
                break;
        }
    }

    /**
     * Given to the publish dialog in onClick; each option opens the publish screen for activityId
     * with its type number, and only when isLogin returns true.
     */
    PublishDynamicDialog.OnItemClickListener publishDynamicListener = new PublishDynamicDialog.OnItemClickListener() {
        @Override
        public void textClick() {
            if (MyApplication.getInstance().isLogin(activityHomeActivity)) {
                //发文字动态 0
                ActionPublishDynamicActivity.enterActionPublishDynamicActivity(activityHomeActivity, activityId, 0);
            }
        }

        @Override
        public void pictureClick() {
            //发图片动态 3
            if (MyApplication.getInstance().isLogin(activityHomeActivity)) {
                ActionPublishDynamicActivity.enterActionPublishDynamicActivity(activityHomeActivity, activityId, 3);
            }
        }

        @Override
        public void photoClick() {
            //发照片动态 1
            if (MyApplication.getInstance().isLogin(activityHomeActivity)) {
                ActionPublishDynamicActivity.enterActionPublishDynamicActivity(activityHomeActivity, activityId, 1);
            }
        }

        @Override
        public void videoClick() {
            //发视频动态 2
            if (MyApplication.getInstance().isLogin(activityHomeActivity)) {
                ActionPublishDynamicActivity.enterActionPublishDynamicActivity(activityHomeActivity, activityId, 2);
            }
        }
    };

    //删除动态
    private int clickPosition;
    /**
     * On success, removes the saved row, notifies the adapter of the removal and refreshes its
     * data, then shows the no-data panel if no rows remain; on a non-matching code or error the
     * list is left unchanged.
     */
    OnHttpResultListener<String> deleteDynamicListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            if (!TextUtils.isEmpty(result)){
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("code").equals("0000")){

                        // remove(int) removes by index, so clickPosition must still match the
                        // row's place in dataList when the response arrives.
                        dataList.remove(clickPosition);
                        adapter.notifyItemRemoved(clickPosition);
                        adapter.refreshData(dataList);

                        if (dataList.size() == 0){
                            failedView.setVisibility(View.GONE);
                            noDatall.setVisibility(View.VISIBLE);
                            datall.setVisibility(View.GONE);
                        }

                        ToastUtil.showShort(activityHomeActivity,"已删除");
                    }else {
                        ToastUtil.showShort(activityHomeActivity,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.i(TAG,"删除活动动态错误："+error);
            ToastUtil.showShort(activityHomeActivity,"删除失败");
        }

        @Override
        public void onFinished() {
            // Closes the loading dialog opened on confirm, whatever the outcome.
            DialogUtil.dissmissLoadDialog();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        EventBusUtils.unregister(this);
        DialogUtil.closeLoadDialog();
        if (publishDynamicDialog != null){
            if (publishDynamicDialog.isShowing()){
                publishDynamicDialog.dismiss();
            }
            publishDynamicDialog = null;
        }

    }

    /**
     * Returns the live list the fragment changes, not a copy.
     */
    public List<ActivityDynamicData.ActivityDynamicItem> getDataList() {
        return dataList;
    }

    /**
     * The null check makes calls before initData do nothing.
     */
    public void setLayoutScroll(boolean b){
        if (layoutManager != null){
            layoutManager.setScrollEnabled(b);
        }
    }

    public ImageView getPublishImg() {
        return publishImg;
    }
}
