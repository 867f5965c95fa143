/*
 * Shows the members of one activity as a paged, pull-to-refresh list, and lets the signed-in user
 * rename themselves or pick other members to remove. The activity id arrives in the launch intent,
 * and getData requests 20 rows per page for it. Each response is appended to the shared list that
 * the adapter displays, with the user's own row moved to the top. Taps on a row's icon either open
 * the nickname dialog or toggle that member's userId in mList. Confirming from the toolbar sends
 * all selected ids in one request, then drops those rows locally.
 */
package com.lannotor.eyed.version3.view.find.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.EditNameDialog;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.common.views.CustomToolBarView;
import com.lannotor.eyed.version3.view.find.adapter.ActivityMemberAdapter;
import com.lannotor.eyed.version3.view.find.entity.ActivityMemberData;
import com.lannotor.eyed.version3.view.find.utils.HttpFindUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as both the refresh and the load-more listener of the refresh layout, so
 * onRefresh and onLoadmore both end in getData.
 */
public class MemberActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {
    private static final String TAG = "MemberActivity";

    private RefreshLayout mRefreshLayout;
    private ImageView mIv, mIcon;
    private TextView mName;
    private DataLoadFailedView failedView;
    private RecyclerView mRecyclerView;
    private CustomToolBarView customToolBarView;
    /**
     * Read by onBackPressed: while true, Back resets the toolbar instead of closing the screen.
     */
    private boolean mEditing = false;
    private ActivityMemberAdapter adapter;
    private CancelFocusDialog cancelFocusDialog;
    private EditNameDialog editNameDialog;

    /**
     * One-based page number for the next request; load-more increments it, and failure paths step
     * it back so the same page is requested again.
     */
    private int page = 1;
    private String activityId;
    /**
     * Set once a response carries fewer than 20 rows; onLoadmore then stops requesting until a
     * refresh or reload clears it.
     */
    private boolean isLoaded = false;
    /**
     * list accumulates every loaded row and is the adapter's backing list; dataList is cleared and
     * refilled with only the rows of the latest response.
     */
    private List<ActivityMemberData> list, dataList;
    /**
     * UserIds currently selected for deletion, kept in step with each row's checked flag.
     */
    private List<String> mList;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil mPfUtil, FragmentManager mFm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_member);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        initView();
        initListener();
        getData();
    }

    /**
     * Launches this screen for the given activity; the id travels under the "activityId" extra
     * that initView reads back.
     */
    public static void enterMemberActivity(Context context, String activityId) {
        Intent intent = new Intent(context, MemberActivity.class);
        intent.putExtra("activityId", activityId);
        context.startActivity(intent);
    }

    private void initView() {
        list = new ArrayList<>();
        mList = new ArrayList<>();
        dataList = new ArrayList<>();
        // Null when the launching intent carries no such extra; it is then passed as is to every
        // request.
        activityId = getIntent().getStringExtra("activityId");
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Content is blocked while a refresh or load-more is running, so taps cannot hit rows
        // while list is being cleared or appended.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mIv = (ImageView) findViewById(R.id.iv);
        mIcon = (ImageView) findViewById(R.id.icon);
        mName = (TextView) findViewById(R.id.name);
        failedView = (DataLoadFailedView) findViewById(R.id.failed_view);
        customToolBarView = (CustomToolBarView) findViewById(R.id.customToolBarView);
        customToolBarView.setTitle("活动成员");
        customToolBarView.setRightTvVisibility(false);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Turns off item animations, so the frequent notifyDataSetChanged and notifyItemChanged
        // calls redraw rows without animating them.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.view_line_color)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    private void initListener() {
        // The right toolbar text acts as the delete confirm button; it is shown only while mList
        // holds at least one id.
        customToolBarView.setRightTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mList.size() == 0) {
                    customToolBarView.setRightTvVisibility(false);
                } else if (mList != null && mList.size() == 0) {
                    ToastUtil.showShort(MemberActivity.this, "请你选择要删除的成员！");
                } else {
                    // Reached only when mList is non-empty, so the dialog always has something to
                    // delete.
                    showWarnDeleteDialog();
                }
            }
        });

        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtils.isNetConnected(MemberActivity.this)) {
                    ToastUtil.showShort(MemberActivity.this, R.string.not_connect_network);
                } else {
                    // A reload starts from scratch: page 1, an empty list and the end-of-data flag
                    // cleared, the same reset that onRefresh performs.
                    page = 1;
                    if (list != null) {
                        list.clear();
                    }
                    isLoaded = false;
                    getData();
                    // The list is shown at once; the response callbacks switch back to the failure
                    // view if the request fails.
                    setLayoutVisibility(true, true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }

    /**
     * isShow picks the list or the failure view; isShowReload picks the reload button and the
     * no-network image over the empty-result image. Hiding the list with reload also steps a page
     * above 1 back by one.
     */
    private void setLayoutVisibility(boolean isShow, boolean isShowReload) {
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

        if (failedView != null) {
            failedView.setVisibility(isShow ? View.GONE : View.VISIBLE);
            failedView.setReloadVisibility(isShowReload);
            failedView.setImage(isShowReload ? R.drawable.icon_network_not : R.drawable.search_icon_result);
        }

        // Example: load-more raised page to 3 and the network was down, so page returns to 2 and
        // the next load-more asks for page 3 again.
        if (!isShow && isShowReload) {
            if (page > 1) {
                page--;
            }
        }
    }

    /**
     * The dialog is created once and reused; title, text and both listeners are set again on every
     * call, so the query listener always captures the current position.
     */
    private void showModifyNicknameDialog(final int position) {
        if (editNameDialog == null) {
            editNameDialog = new EditNameDialog(this);
        }
        editNameDialog.setTitle("编辑昵称");
        editNameDialog.setMaxLength(20);
        editNameDialog.setEditDefault(list.get(position).getNickName());
        editNameDialog.setHint("");
        editNameDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        editNameDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty entry keeps the dialog open with a toast; only a non-empty name is sent
                // and closes it.
                if (TextUtils.isEmpty(editNameDialog.getEditContent())) {
                    ToastUtil.showShort(MemberActivity.this, "昵称不能为空");
                } else {
                    changeNickName(editNameDialog.getEditContent(), position);
                    editNameDialog.dismiss();
                }
            }
        });
        editNameDialog.show();
    }

    /**
     * Reuses one dialog instance; confirming deletes whatever is in mList at that moment.
     */
    private void showWarnDeleteDialog() {
        if (cancelFocusDialog == null) {
            cancelFocusDialog = new CancelFocusDialog(this);
        }
        cancelFocusDialog.setTitle("提示");
        cancelFocusDialog.setContent("删除后3天内将不可再次加入，是否确定删除?");
        cancelFocusDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        cancelFocusDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Checked again because mList may have been cleared by a refresh while the dialog
                // was open.
                if (mList != null && mList.size() > 0) {
                    deleteMember();
                }
                cancelFocusDialog.dismiss();
            }
        });
        cancelFocusDialog.show();
    }

    // 将集合转成string
    private String setListToString(List list, char sep) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i)).append(sep);
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    /**
     * Fetches the current page of 20 members; with no network it shows the reload view at once,
     * which also rolls page back.
     */
    private void getData() {
        if (!NetUtils.isNetConnected(this)) {
            ToastUtil.showShort(this, R.string.not_connect_network);
            setLayoutVisibility(false, true);
        } else {
            HttpFindUtils.httpGetMemberList(activityId, page, 20, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "获取成员列表数据" + result);
                    if (result != null) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.getString("code");
                            // A "0000" code is the success case; each row is parsed with
                            // optString, so a missing field becomes an empty string.
                            if ("0000".equals(code)) {
                                // 0000 成功
                                JSONArray jsonArray = json.optJSONArray("result");
                                // Cleared for each response, so it holds only the latest page,
                                // while list keeps growing across pages.
                                dataList.clear();
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    new ActivityMemberData();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        ActivityMemberData data = new ActivityMemberData();
                                        data.setNickName(object.optString("nickName"));
                                        data.setHead(object.optString("head"));
                                        data.setUserId(object.optString("userId"));
                                        data.setUserType(object.optString("userType"));
                                        object.optString("userType");
                                        String userId = object.optString("userId");
                                        // The signed-in user's row is flagged first and inserted
                                        // at index 0. Example: if rows arrive as B, Me, C, list
                                        // ends up Me, B, C.
                                        if (userId.equals(MyApplication.getInstance().getUserID())) {
                                            data.setFirst(true);
                                            list.add(0, data);
                                            dataList.add(0, data);
                                        } else {
                                            data.setFirst(false);
                                            list.add(data);
                                            dataList.add(data);
                                        }
                                    }
                                    // The adapter is built once over list; later pages change that
                                    // same list and only need a notify.
                                    if (adapter == null) {
                                        adapter = new ActivityMemberAdapter(list, MemberActivity.this, clickListener);
                                        mRecyclerView.setAdapter(adapter);
                                    }
                                    adapter.setEditing(true);
                                    adapter.notifyDataSetChanged();
                                    // A short page marks the end: 20 rows leaves load-more open,
                                    // while 13 rows sets isLoaded.
                                    if (jsonArray.length() < 20) {
                                        isLoaded = true;
                                    }
                                    setLayoutVisibility(true, true);
                                } else {
                                    // An empty first page shows the empty-result view without
                                    // reload; an empty later page only toasts and leaves page as
                                    // is.
                                    if (page == 1) {
                                        setLayoutVisibility(false, false);
                                    } else {
                                        ToastUtil.showShort(MemberActivity.this, "到底了亲！");
                                    }
                                }
                            } else if ("0141".equals(code)) {
                                ToastUtil.showShort(MemberActivity.this, "您没有权限查看！");
                            } else {
                                // For any other code, the failure view replaces the list only when
                                // nothing is loaded yet, so rows already shown stay visible.
                                if (list == null || list.size() == 0) {
                                    setLayoutVisibility(false, true);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // With rows on screen, a failed load-more only steps page back; with none, the
                    // reload view is shown, which also steps it back.
                    if (list == null || list.size() == 0) {
                        setLayoutVisibility(false, true);
                    } else if (page > 1) {
                        page--;
                    }
                }

                @Override
                public void onFinished() {
                    // Both finish calls run on every completion, because one request method serves
                    // both pull-to-refresh and load-more.
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadmore();
                    LogUtil.i(TAG, "联网获取内容完成");
                }
            });
        }
    }

    /**
     * Sends the new nickname for this activity; on success it posts an UpdateEvent on the default
     * EventBus for subscribers elsewhere.
     */
    private void changeNickName(String nickName, final int position) {
        if (!NetUtils.isNetConnected(this)) {
            ToastUtil.showShort(this, R.string.not_connect_network);
        } else {
            HttpFindUtils.httpGetChangeNickName(activityId, nickName, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "修改昵称返回结果" + result);
                    if (result != null) {
                        try {
                            String code = new JSONObject(result).getString("code");
                            if ("0000".equals(code)) {
                                ToastUtil.showShort(MemberActivity.this, "修改成功");
                                EventBus.getDefault().post(new UpdateEvent(94));
                                if (adapter != null) {
                                    // Row 0 is updated, which is the user's own row, since the
                                    // dialog opens only from that row; the text is read again from
                                    // the still-existing dialog.
                                    list.get(0).setNickName(editNameDialog.getEditContent());
                                    adapter.notifyItemChanged(0);
                                }
                            } else {
                                ToastUtil.showShort(MemberActivity.this, "修改失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    // 批量删除成员
    private void deleteMember() {
        // Sends every selected id as one comma-joined string; the caller guarantees mList is
        // non-empty, as setListToString needs.
        if (!NetUtils.isNetConnected(this)) {
            ToastUtil.showShort(this, R.string.not_connect_network);
        } else {
            HttpFindUtils.httpGetRemoveMember(activityId, setListToString(mList, ','), new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "批量删除群成员结果" + result);
                    if (result != null) {
                        try {
                            String code = new JSONObject(result).getString("code");
                            if ("0000".equals(code)) {
                                ToastUtil.showShort(MemberActivity.this, "删除成功");
                                EventBus.getDefault().post(new UpdateEvent(94));
                            } else {
                                ToastUtil.showShort(MemberActivity.this, "删除失败");
                            }
                            // Once the response parses, the toolbar button is hidden and every row
                            // whose userId is in mList is removed through the iterator, avoiding a
                            // concurrent-modification error.
                            customToolBarView.setRightTvVisibility(false);
                            Iterator<ActivityMemberData> iterator = list.iterator();
                            while (iterator.hasNext()) {
                                ActivityMemberData data = iterator.next();
                                if (mList.contains(data.getUserId())) {
                                    iterator.remove();
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex) {

                }

                @Override
                public void onFinished() {
                    // The selection is cleared after every completion, success or error, so the
                    // next delete starts empty.
                    if (mList != null) {
                        mList.clear();
                    }
                }
            });
        }
    }

    /**
     * Row callback from the adapter; position indexes list, so it relies on list and the adapter
     * staying in the same order.
     */
    ActivityMemberAdapter.onClickListener clickListener = new ActivityMemberAdapter.onClickListener() {
        @Override
        public void onClick(View view, int position) {
            switch (view.getId()) {
                // The "iv" view opens the tapped member's personal page by userId.
                case R.id.iv:
                    ToastUtil.showShort(MemberActivity.this, "进入个人主页");
                    PersonalPageActivity.enterPersonalPageActivity(MemberActivity.this, list.get(position).getUserId());
                    break;
                case R.id.icon:
                    // Tapping the icon on row 0, when it is the signed-in user's row, edits the
                    // nickname. On any other row it toggles that member's userId in the delete selection.
                    if (position == 0 && list.get(position).getUserId().equals(MyApplication.getInstance().getUserID())) {
                        showModifyNicknameDialog(position);
                    } else {
                        // The id is added or removed according to the row's checked state before
                        // the flip below; doing the flip first would invert the selection.
                        if (!list.get(position).ismChecked()) {
                            mList.add(list.get(position).getUserId());
                        } else {
                            mList.remove(list.get(position).getUserId());
                        }
                        // The toolbar button tracks the selection size: shown with its confirm
                        // label for one or more ids, hidden at zero.
                        if (mList.size() == 0) {
                            customToolBarView.setRightTvVisibility(false);
                        } else {
                            customToolBarView.setRightTvVisibility(true);
                            customToolBarView.setRightTitle("确定");
                        }
                        list.get(position).setmChecked(!list.get(position).ismChecked());
                        refreshAdapter();
                    }
                    break;
            }
        }
    };

    /**
     * Puts the adapter in editing mode and redraws all rows; it does nothing before the first page
     * has created the adapter.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.setEditing(true);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        if (!NetUtils.isNetConnected(this)) {
            ToastUtil.showShort(this, R.string.not_connect_network);
            refreshlayout.finishLoadmore();
        } else {
            if (isLoaded) {
                refreshlayout.finishLoadmore();
                return;
            }
            // The page is raised before the request; if it fails, setLayoutVisibility or onError
            // steps it back.
            page++;
            getData();
        }
    }

    @Override
    public void onBackPressed() {
        if (mEditing) {
            mEditing = !mEditing;
            customToolBarView.setRightTvVisibility(false);
            refreshAdapter();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (!NetUtils.isNetConnected(this)) {
            ToastUtil.showShort(this, R.string.not_connect_network);
            refreshlayout.finishRefresh();
        } else {
            page = 1;
            if (list != null) {
                list.clear();
            }
            if (mList != null) {
                mList.clear();
                customToolBarView.setRightTvVisibility(false);
            }
            isLoaded = false;
            getData();
        }
    }
}
