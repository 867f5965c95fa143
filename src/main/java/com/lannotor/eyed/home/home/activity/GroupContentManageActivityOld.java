/*
 * Shows a paged list of one group's content, recall requests or join requests, picked by an
 * integer type in the launching intent, and lets a manager act on each row. onCreateMethod sets up
 * the views and makes the first fetch. httpGetData chooses the request by type and asks for pages
 * of 10 using the shared page counter current. resultListener parses each reply into mList, builds
 * the adapter once, and updates the pending-count label and the list or failure view.
 * Pull-to-refresh and load-more move current and isLoaded, while row actions and an event-bus
 * handler change mList in place or start a fresh fetch from page 1.
 */
package com.lannotor.eyed.home.home.activity;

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
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.VideoPlayerActivity;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.adapter.GroupContentManageAdapterOld;
import com.lannotor.eyed.home.home.entity.GroupContentManageData;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组管理活动
 */
public class GroupContentManageActivityOld extends BaseActivity implements OnRefreshListener,OnLoadmoreListener {
    /**
     * Intent extra key for the integer type; initView reads it with a default of 0, so a launch
     * without it behaves as type 0.
     */
    public static final String TYPE = "type";
    /**
     * Intent extra key for the group id string, which is sent with every request this screen
     * makes.
     */
    public static final String GROUP_ID = "gpId";
    private static final String TAG = "GroupContentManageActivity";
    private CommonToolBar mToolBar;
    private TextView countTxt;
    private DataLoadFailedView mFaildView;
    private RefreshLayout refresh_layout;
    private RecyclerView mRecyclerView;
    private LinearLayout mDataLayout;
    private GroupContentManageAdapterOld mAdapter;
    /**
     * Backing list for the rows; the adapter is built with this same instance, so the screen
     * changes only when this list is changed and a notify call follows.
     */
    private List<GroupContentManageData> mList;
    private CancelFocusDialog mRecallDialog;
    private WaitingDataDialog mDialog;
    /**
     * Type from the intent: 0 pending publish, 1 published, 2 recalled, 3 recall requests, 4 join
     * requests. It selects the title, the request, the count label and which row buttons do
     * anything.
     */
    private int mType;
    /**
     * 1-based page number sent with each list request. Load-more raises it by one, and a failed
     * later page lowers it again so that a retry asks for the same page.
     */
    private int current = 1;
    /**
     * Pending total shown in the count label. A reply sets it from gpContentCount for type 3 or
     * from the list size for type 0, and onEventMainThread lowers it.
     */
    private int count;
    /**
     * Set once a page returns fewer than 10 rows. While it is true, load-more only closes the
     * footer and sends nothing; refresh and onEventMainThread clear it.
     */
    private boolean isLoaded = false;
    private String mGroupId;

    /**
     * True only until a request is sent, so the blocking waiting dialog appears on first load and
     * on a manual reload, but not on pull refresh or load-more.
     */
    private boolean mFirstEnter = true;

    /**
     * @param context 上下文
     * @param type    类型：0验证内容、1发布内容、2撤回内容、3内容撤回请求、4用户加入请求
     * @param groupId 群组ID
     */
    public static void enterGroupContentManageActivity(Context context, int type, String groupId) {
        // Packs the type and group id under TYPE and GROUP_ID, the same keys initView reads them
        // back with.
        Intent intent = new Intent(context, GroupContentManageActivityOld.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(GROUP_ID, groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil preferencesUtil, FragmentManager manager, Bundle savedInstanceState) {
        // The layout must be inflated before initView looks up views, and initView must run before
        // httpGetData, because the request needs mType and mGroupId and the reply needs mList.
        setContentView(R.layout.activity_manage_content_group_old);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        initView();
        httpGetData();
    }

    private void initView() {
        // Registers for UpdateEvent delivery to onEventMainThread; the matching unregister is in
        // onDestroyMethod.
        EventBusUtils.register(this);
        mType = getIntent().getIntExtra(TYPE, 0);
        mGroupId = getIntent().getStringExtra(GROUP_ID);
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        countTxt = (TextView) findViewById(R.id.count_text);
        // Only types 0 to 4 set a title here; any other value leaves the toolbar title as it was.
        if (mType == 0) {
            mToolBar.setToolbarTitle("内容发布请求");
        } else if (mType == 1) {
            mToolBar.setToolbarTitle("查看已发布内容");
        } else if (mType == 2) {
            mToolBar.setToolbarTitle("已撤回内容");
        } else if (mType == 3) {
            mToolBar.setToolbarTitle("内容撤回请求");
        } else if (mType == 4) {
            mToolBar.setToolbarTitle("用户加群请求");
        }

        mFaildView = (DataLoadFailedView) findViewById(R.id.failed_view);
        // Setting mFirstEnter again makes the retry show the waiting dialog. current is not reset,
        // so the retry asks for whatever page current points to after any rollback.
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重试加载
                mFirstEnter = true;
                httpGetData();
            }
        });
        // 刷新布局控件
        refresh_layout = (RefreshLayout) findViewById(R.id.refresh_layout);
        refresh_layout.setOnRefreshListener(this);
        refresh_layout.setOnLoadmoreListener(this);
        // Blocks touches on the list while a refresh or load-more runs, so rows are not clicked
        // while mList is being cleared or extended.
        refresh_layout.setDisableContentWhenLoading(true);
        refresh_layout.setDisableContentWhenRefresh(true);
        // 获取列表
        mRecyclerView = (RecyclerView) findViewById(R.id.group_manage_recyclerView);
        // 创建布局管理
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The list is created before any request is sent, so the result listener and the size
        // checks on failure paths always find a list.
        mList = new ArrayList<>();
    }

    /**
     * 视频播放
     */
    private void showVideo(int position) {
        showWaitingDialog();
        // The row is looked up by adapter position before the request, so the content id comes
        // from the row as it was when it was tapped.
        final GroupContentManageData contentData = mList.get(position);
        // 若gpContentId存在 则用gpContentId 若不存在 则用contentId
        String contentId = contentData.getGpContentId();
        // The parser stores "" for a null field, so a row whose gpContentId was null falls back to
        // its contentId.
        if (TextUtils.isEmpty(contentId)) {
            contentId = contentData.getContentId();
        }
        String userID = MyApplication.getInstance().getUserID();
        // A device id is sent only when there is no user id; a logged-in user is sent with an
        // empty device id.
        String deviceID = "";
        if (TextUtils.isEmpty(userID)) {
            deviceID = MyApplication.getInstance().getDeviceID();
        }
        HttpMineUtils.httpGetGroupContent(userID
                , deviceID
                , contentId
                , "2"
                , new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                // Only code 0000 opens the player. Any other code, or a parse
                                // error caught below, leaves the screen as it is, and onFinished
                                // still closes the waiting dialog.
                                if (code.equals("0000")) {
                                    JSONObject detailJson = jsonObject.getJSONObject("result");
                                    // Fields are read with optString, so a missing key becomes an
                                    // empty string, and each media path then becomes only its
                                    // fixed prefix.
                                    VideoPlayerActivity.enterVideoPlayerActivity(GroupContentManageActivityOld.this
                                            ,detailJson.optString("title")
                                            , detailJson.optString("contentId")
                                            , "2"
                                            , "http://videos.sample-host.example/" + detailJson.optString("contentPath")
                                            , "http://images.sample-host.example/" + detailJson.optString("photo")
                                            , detailJson.optString("thumbCount")
                                            , detailJson.optString("commentsCount")
                                            , "http://avatars.sample-host.example/" + detailJson.optString("headImage")
                                            , detailJson.optString("gpName")
                                            , detailJson.optString("nickName"),
                                            detailJson.optString("label")
                                            , detailJson.optString("userId")
                                            , mGroupId
                                            , false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.getMessage();
                    }

                    @Override
                    public void onFinished() {
                        closeDialog();
                    }
                });
    }

    /**
     * Creates one waiting dialog the first time and reuses it; closeDialog and onDestroyMethod act
     * on that same instance.
     */
    private void showWaitingDialog() {
        if (mDialog == null) {
            mDialog = new WaitingDataDialog(this);
        }
        mDialog.show();
    }

    private void closeDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 设置页面显示
     *
     * @param visiable  数据显示
     * @param isNetConn 网络是否连接
     */
    private void setLayoutVisibility(boolean visiable, boolean isNetConn) {
        // Exactly one of the list and the failure view is visible. isNetConn picks how the failure
        // looks: true shows the reload button with the network image, and false hides reload and
        // shows the no-content image.
        mRecyclerView.setVisibility(visiable ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(visiable ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isNetConn);
        mFaildView.setImage(isNetConn ? R.drawable.icon_network_not : R.drawable.icon_content_not);
        // 如果获取数据失败 并且是加载更多的失败 则加载页数还原
        if (!visiable && isNetConn && current > 1) {
            current--;
        }
    }

    private void httpGetData() {
        // 判断网络
        if (NetUtils.isNetConnected(this)) {
            // The waiting dialog appears only on first entry or a manual reload; refresh and
            // load-more rely on the refresh layout's own header and footer.
            if (mFirstEnter) {
                showWaitingDialog();
                mFirstEnter = false;
            }
            // Every case requests page current with a page size of 10, and resultListener treats
            // fewer than 10 rows as the last page, so the two values must change together.
            switch (mType) {
                case 0:
                    // 内容发布请求（待验证）
                    HttpGroupUtils.httpGetGroupVerifyContent(mGroupId
                            , current
                            , 10
                            , resultListener);
                    break;
                case 1:
                    // 查看已发布内容
                    HttpGroupUtils.httpGetGroupPublishContent(mGroupId
                            , current
                            , 10
                            , resultListener);
                    break;
                case 2:
                    // 查看已撤回内容
                    HttpGroupUtils.httpGetGroupRecallContent(mGroupId
                            , current
                            , 10
                            , resultListener);
                    break;
                case 3:
                    // 内容撤回请求（待验证）
                    HttpGroupUtils.httpGetGroupRecallContentRequest(mGroupId
                    , current
                    , 10
                    , resultListener);
                    break;

            }
        } else {
            // When offline, shows the failure view with reload and hides the count label. If
            // current is above 1, setLayoutVisibility also undoes the increment that load-more
            // made.
            setLayoutVisibility(false, true);
            countTxt.setVisibility(View.GONE);
            ToastUtil.showShort(this, "网络不可用！");
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // After the last page the footer is closed at once. Otherwise the page number is raised
        // before the fetch, and a failed reply lowers it again.
        if (isLoaded) {
            refreshlayout.finishLoadmore();
        } else {
            current += 1;
            httpGetData();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resets paging and clears the list before the request, so page 1 replaces everything; the
        // listener also clears mList whenever current is 1.
        current = 1;
        mList.clear();
        isLoaded = false;
        httpGetData();
    }


    /**
     * One listener shared by all the list requests. It reads current and mType when the reply
     * arrives, so it depends on those values not changing between request and reply.
     */
    OnHttpResultListener<String> resultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "返回数据为:" + result);
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");

                    // Code 0000 carries rows, 0124 is handled like an empty first page, and any
                    // other code is treated as a failure.
                    if ("0000".equals(code)) {
                        // 清空数据
                        if (current == 1) {
                            mList.clear();
                        }

                        JSONArray array;
                        int count = 0;
                        // Type 3 nests the rows one level deeper, in result.result, next to a
                        // gpContentCount total. Other types return the row array directly under
                        // result and leave count at 0.
                        if (mType == 3) {
                            JSONObject result1 = json.getJSONObject("result");
                            if (!result1.isNull("gpContentCount")) {
                                count = result1.getInt("gpContentCount");
                            }
                            array = result1.getJSONArray("result");
                        } else {
                            array = json.getJSONArray("result");
                        }
                        // Each null field becomes an empty string, so these setters never receive
                        // null; the photo gets its prefix only when present. The chat id is read
                        // from the key charId.
                        for (int i = 0; i < array.length(); i++) {
                            GroupContentManageData data = new GroupContentManageData();
                            JSONObject object = array.getJSONObject(i);
                            data.setContentId(object.isNull("contentId") ? "" : object.getString("contentId"));
                            data.setName(object.isNull("nickName") ? "" : object.getString("nickName"));
                            data.setTitle(object.isNull("title") ? "" : object.getString("title"));
                            data.setDate(object.isNull("requestDate") ? "" : object.getString("requestDate"));
                            data.setPhoto(object.isNull("photo") ? "" : "http://images.sample-host.example/".concat(object.getString("photo")));
                            data.setUserId(object.isNull("userId") ? "" : object.getString("userId"));
                            data.setChatId(object.isNull("charId") ? "" : object.getString("charId"));
                            data.setGpContentId(object.isNull("gpContentId") ? "" : object.getString("gpContentId"));
                            data.setTopFlag(object.isNull("topFlag") ? "" : object.getString("topFlag"));
                            data.setPermission(object.isNull("permission") ? "" : object.getString("permission"));
                            // Every row of the page carries the same total, which is 0 outside
                            // type 3.
                            data.setGpContentCount(count);
                            mList.add(data);
                        }
                        // 设置提示条数
                        if (3 == mType || 0 == mType) {
                            countTxt.setVisibility(View.VISIBLE);
                            if (3 == mType) {
                                countTxt.setText(count + "项待办请求");
                                GroupContentManageActivityOld.this.count = count;
                            } else {
                                countTxt.setText(mList.size() + "项待办请求");
                                GroupContentManageActivityOld.this.count = mList.size();
                            }
                        } else {
                            countTxt.setVisibility(View.GONE);
                        }
                        // The adapter and its click listener are created once, on the first
                        // successful reply. Later replies only call notify, which works because
                        // the adapter was given mList itself.
                        if (mAdapter == null) {
                            mAdapter = new GroupContentManageAdapterOld(GroupContentManageActivityOld.this, mList, mType);
                            mAdapter.setIonSlidingViewClickListener(new GroupContentManageAdapterOld.IonSlidingViewClickListener() {
                                @Override
                                public void onBtnClick(View view, int position) {
                                    switch (view.getId()) {
                                        case R.id.top:
                                            // 置顶
                                            alertTopDialog(position);
                                            break;
                                        case R.id.revert:
                                            // 撤回
                                            alertRecallDialog(position);
                                            break;
                                        case R.id.contact_content:
                                            // 联系Ta
                                            Intent intentContent = new Intent(GroupContentManageActivityOld.this, MessageChatActivity.class);
                                            intentContent.putExtra(Constants.USER_ID, mList.get(position).getUserId());
                                            intentContent.putExtra("chatType", "chat");
                                            intentContent.putExtra("tigaseID", mList.get(position).getUserId());
                                            intentContent.putExtra("nick_name", mList.get(position).getName());
                                            startActivity(intentContent);
                                            break;
                                        case R.id.content_layout:
                                            // 视频播放
                                            if (4 != mType) {
                                                showVideo(position);
                                            }
                                            break;
                                        case R.id.verify:
                                            // 验证
                                            GroupContentVerifyActivity.enterGroupContentVerifyActivity(GroupContentManageActivityOld.this
                                            , mList.get(position).getContentId()
                                            , mGroupId
                                            , mList.get(position).getPermission()
                                            , position);
                                            break;
                                        case R.id.pass:
                                            // 通过
                                            if (mType == 3) {
                                                recallContent("5", mList.get(position).getContentId(), position);
                                            }
                                            break;
                                        case R.id.no_pass:
                                            // 不通过
                                            if (mType == 3) {
                                                recallContent("2", mList.get(position).getContentId(), position);
                                            }
                                            break;
                                        case R.id.contact_focus:
                                            // 联系Ta
                                            Intent intentFocus = new Intent(GroupContentManageActivityOld.this, MessageChatActivity.class);
                                            intentFocus.putExtra(Constants.USER_ID, mList.get(position).getUserId());
                                            intentFocus.putExtra("chatType", "chat");
                                            intentFocus.putExtra("tigaseID", mList.get(position).getUserId());
                                            intentFocus.putExtra("nick_name", mList.get(position).getName());
                                            startActivity(intentFocus);
                                            break;
                                        case R.id.circles:
                                            // 修改可见范围
                                            GroupContentUpdateRangeActivity.enterGroupContentUpdateRangeActivity(GroupContentManageActivityOld.this
                                            , mList.get(position).getContentId()
                                            , mGroupId);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                            mRecyclerView.setAdapter(mAdapter);
                        }
                        mAdapter.notifyDataSetChanged();

                        // An empty page 1 shows the no-content view without reload. An empty later
                        // page keeps the rows already shown.
                        if(current == 1 && array.length() == 0) {
                            setLayoutVisibility(false, false);
                        }else {
                            setLayoutVisibility(true, true);
                        }

                        // 如果加载到底 设置flag
                        if (array.length() < 10) {
                            isLoaded = true;
                        }
                    } else if ("0124".equals(code)) {
                        // Only page 1 switches to the no-content view; on a later page the rows
                        // already shown stay visible.
                        if (current == 1) {
                            setLayoutVisibility(false, false);
                        }
                    } else {
                        // Other codes show the failure view only when nothing is loaded; rows
                        // already shown stay on screen.
                        if (mList.size() == 0) {
                            setLayoutVisibility(false, true);
                        }
                    }
                } catch (JSONException e) {
                    LogUtil.i(TAG, "返回数据为 JSONException:" + e);
                    // A parse error shows the failure view with reload even when earlier pages
                    // were loaded, and lowers current when it is above 1.
                    setLayoutVisibility(false, true);
                    e.printStackTrace();
                }
            } else {
                if (mList.size() == 0) {
                    setLayoutVisibility(false, true);
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.i(TAG, "返回数据为 error:" + error);
            // With no rows, setLayoutVisibility handles the rollback. With rows, the page counter
            // is lowered here so that the same page is retried.
            if (mList.size() == 0) {
                setLayoutVisibility(false, true);
            } else if (current > 1) {
                current--;
            }
        }

        @Override
        public void onFinished() {
            // Closes the refresh header, the load-more footer and the waiting dialog, whichever of
            // them was started.
            refresh_layout.finishRefresh();
            refresh_layout.finishLoadmore();

            closeDialog();
        }
    };

    /**
     * 置顶
     *
     * @param position 位置
     */
    private void alertTopDialog(final int position) {
        // The confirm dialog is shared with alertRecallDialog. Each call overwrites its text and
        // both listeners, so the most recent opener decides what confirm does.
        if (mRecallDialog == null) {
            mRecallDialog = new CancelFocusDialog(this);
        }
        mRecallDialog.setContent("确定置顶这条内容么？");
        // Cancel has no action of its own.
        mRecallDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        mRecallDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The network is checked only on confirm, and the method returns before the
                // waiting dialog is shown, so nothing is left to close.
                if (!NetUtils.isNetConnected(GroupContentManageActivityOld.this)) {
                    ToastUtil.showShort(GroupContentManageActivityOld.this, "网络不可用！");
                    return;
                }
                showWaitingDialog();
                // position is captured when the dialog opens, and the content id is read from that
                // index when confirm is pressed.
                HttpGroupUtils.httpGetGroupTopContent(mGroupId
                        , mList.get(position).getContentId()
                        , new OnHttpResultListener<String>() {
                            @Override
                            public void onSuccess(String result) {
                                LogUtil.i(TAG, "置顶返回数据为:" + result);
                                if (result != null) {
                                    try {
                                        JSONObject json = new JSONObject(result);
                                        String code = json.getString("code");

                                        if ("0000".equals(code)) {
                                            // On success the row is flagged and moved to index 0
                                            // without a refetch; for example, topping the row at
                                            // index 3 shifts rows 0 to 2 down by one.
                                            mList.get(position).setTopFlag("1");
                                            // 获取数据
                                            GroupContentManageData data = mList.get(position);
                                            // 删除数据
                                            mList.remove(position);
                                            // 添加数据至首个
                                            mList.add(0, data);
                                            if (mAdapter != null) {
                                                mAdapter.notifyDataSetChanged();
                                            }
                                            ToastUtil.showShort(GroupContentManageActivityOld.this, "置顶成功");
                                        } else {
                                            ToastUtil.showShort(GroupContentManageActivityOld.this, "置顶失败");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable error) {
                                ToastUtil.showShort(GroupContentManageActivityOld.this, "置顶失败");
                            }

                            @Override
                            public void onFinished() {
                                closeDialog();
                            }
                        });
            }
        });
        mRecallDialog.show();
    }

    /**
     * 通过和拒绝撤回请求
     * @param type       5代表通过 2代表不通过
     * @param content_id 内容
     * @param pos        内容所在位置
     */
    private void recallContent(String type, String content_id, final int pos) {
        // Sends the decision without a network check or waiting dialog, which is why onFinished is
        // empty.
        HttpGroupUtils.httpGetGroupRecalledContent(mGroupId
                , content_id
                , type
                , new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject(result);
                                String code = json.getString("code");
                                if ("0000".equals(code)) {

                                    // Posts a sticky recall-request event carrying the group id;
                                    // because it is sticky, the event stays available to
                                    // subscribers that register later.
                                    EventBusUtils.sendStickyEvent(new UpdateEvent(EventBusUtils.EventCode.HANDEL_GROUP_CONTENT_RECALL_REQUEST, mGroupId, null));
                                    ToastUtil.showShort(getApplicationContext(), "操作成功");
                                    if (mList != null) {
                                        // The size check covers a list that shrank after the tap.
                                        // The label is computed before the removal, so 8 rows
                                        // gives 7, and this replaces the server total shown for
                                        // type 3.
                                        if (mList.size() > pos) {
                                            countTxt.setText(mList.size() - 1 + "项待办请求");
                                            // 删除数据
                                            mList.remove(pos);
                                            if (mAdapter != null) {
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                } else {
                                    ToastUtil.showShort(getApplicationContext(), "操作失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        ToastUtil.showShort(getApplicationContext(), "操作失败");
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * 撤回弹框
     *
     * @param position 所在位置
     */
    private void alertRecallDialog(final int position) {
        // Reuses the shared dialog from alertTopDialog and gives it the recall text and listener.
        if (mRecallDialog == null) {
            mRecallDialog = new CancelFocusDialog(this);
        }
        mRecallDialog.setContent("确定撤回这条内容么？");
        mRecallDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        mRecallDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!NetUtils.isNetConnected(GroupContentManageActivityOld.this)) {
                    ToastUtil.showShort(GroupContentManageActivityOld.this, "网络不可用！");
                    return;
                }
                showWaitingDialog();
                // Same method name as the type 2 list fetch, but this call passes a content id and
                // no paging, so it is a different overload that acts on one item.
                HttpGroupUtils.httpGetGroupRecallContent(mGroupId
                        , mList.get(position).getContentId()
                        , new OnHttpResultListener<String>() {
                            @Override
                            public void onSuccess(String result) {
                                LogUtil.i(TAG, "撤回返回数据为:" + result);
                                if (result != null) {
                                    try {
                                        JSONObject json = new JSONObject(result);
                                        String code = json.getString("code");

                                        // Success removes the row locally without a refetch, so
                                        // the pending label is left unchanged.
                                        if ("0000".equals(code)) {
                                            // 删除数据
                                            mList.remove(position);
                                            if (mAdapter != null) {
                                                mAdapter.notifyDataSetChanged();
                                            }
                                            ToastUtil.showShort(GroupContentManageActivityOld.this, "撤回成功");
                                        } else {
                                            ToastUtil.showShort(GroupContentManageActivityOld.this, "撤回失败");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable error) {
                                ToastUtil.showShort(GroupContentManageActivityOld.this, "撤回失败");
                            }

                            @Override
                            public void onFinished() {
                                closeDialog();
                            }
                        });
            }
        });
        mRecallDialog.show();

    }

    @Override
    protected void onDestroyMethod() {
        // Unregisters from the event bus to end event delivery, then dismisses any dialog that is
        // showing and drops both dialog references.
        super.onDestroyMethod();
        EventBusUtils.unregister(this);
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
        if (mRecallDialog != null) {
            if (mRecallDialog.isShowing()) {
                mRecallDialog.dismiss();
            }
            mRecallDialog = null;
        }
    }

    /**
     * Receives UpdateEvent on the main thread through the registration in initView; only
     * HANDEL_GROUP_CONTENT_REQUEST is handled, and every other code is ignored.
     */
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getCode()) {
            // 内容处理完毕
            case EventBusUtils.EventCode.HANDEL_GROUP_CONTENT_REQUEST:
                // The event data is a row position as a string; parseInt throws on text that is
                // not a number, and -1 means there is no row to remove.
                int position = Integer.parseInt(event.getData());
                if (position != -1) {
                    if(mList.size() > position) {
                        mList.remove(position);
                    }
                    // The local removal updates the screen at once, before the refetch below
                    // replaces the list.
                    mAdapter.notifyItemRemoved(position);
                }
                // The pending total drops by one for every handled item, then a fresh fetch runs
                // from the first page to bring the list back in step with the server.
                count--;
                // When the total reaches 0, for example 1 lowered to 0, the no-content view is
                // shown. Otherwise the label shows the lowered total, so 5 becomes 4.
                if(count == 0) {
                    setLayoutVisibility(false, false);
                } else {
                    countTxt.setText(count + "项待办请求");
                }
                // Resetting current and isLoaded before httpGetData makes this a page-1 fetch, and
                // its reply clears mList first.
                current = 1;
                isLoaded = false;
                httpGetData();
                break;
            default:
                break;
        }
    }

}
