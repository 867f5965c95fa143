/*
 * Shows the users the current account follows in a paged grid, fetched ten at a time, and lets the
 * user unfollow one after a confirmation. onInitUI wires the refresh layout and reload button and
 * starts the first fetch; pull-to-refresh resets to page one and clears mList, while load-more
 * advances current and appends. httpGetData parses each reply into FocusUserData items in mList,
 * which is handed to the adapter, and setLayoutVisibility switches between the grid and the
 * failure view. A confirmed unfollow removes the tapped item from mList and broadcasts its id
 * through EventBusUtils.
 */
package com.lannotor.eyed.home.mine.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseFragment;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.adapter.FocusUserAdapter;
import com.lannotor.eyed.home.mine.entity.FocusUserData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FocusUserFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener {

    private final String TAG = FocusUserFragment.class.getSimpleName();
    private GridView mGridView;
    private ArrayList<FocusUserData> mList;
    private FocusUserAdapter mAdapter;
    private RefreshLayout mRefreshLayout;
    private CancelFocusDialog mDialog;
    private DataLoadFailedView mFaildView;
    private WaitingDataDialog mWaitingDialog;
    /**
     * Index in mList of the item whose unfollow button was last tapped; postCancelFocus removes
     * this index when the server confirms.
     */
    private int mPositon;
    /**
     * Page number sent as "current", starting at 1; load-more raises it and failed loads lower it
     * again so the same page is asked for next time.
     */
    private int current = 1;
    /**
     * While true the next fetch shows the blocking waiting dialog; it is true on first entry and
     * after the reload button, and cleared as soon as the dialog is shown, so refresh and
     * load-more rely on the layout's own indicators.
     */
    private boolean mFirstEnter = true;
    /**
     * Set once a page returns fewer than 10 items, after which load-more only stops its indicator;
     * refresh clears it.
     */
    private boolean isLoaded = false;

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_focus_user;
    }

    @Override
    protected void onInitUI() {
        mList = new ArrayList<>();
        mGridView = (GridView) findViewById(R.id.gridView);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Blocks touches on the grid while either the refresh or the load-more indicator is
        // running.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mFaildView = (DataLoadFailedView) findViewById(R.id.failed_view);
        mFaildView.setContentTvTitle("暂无关注");
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-arming mFirstEnter makes the retry show the waiting dialog just like the
                // first load.
                mFirstEnter = true;
                httpGetData();
            }
        });
        httpGetData();
    }

    // 请求关注个人接口
    private void httpGetData() {
        if (NetUtils.isNetConnected(mActivity)) {
            if (mFirstEnter) {
                showWaitingDialog();
                mFirstEnter = false;
            }

            // Each call asks for page current with a page size of 10; that 10 must match the
            // short-page check in onSuccess.
            final RequestParams params = new RequestParams("https://api.host.example/v3/mine/listPersonFocus.do");
            String uId = MyApplication.getInstance().getUserID();
            String devId = MyApplication.getInstance().getDeviceID();
            // The account id is sent when present and not "0"; otherwise the device id is sent
            // under the same rule, and if both are empty or "0" neither parameter is added.
            if (TextUtils.isEmpty(uId) || "0".equals(uId)) {
                if (!TextUtils.isEmpty(devId) && !"0".equals(devId)) {
                    params.addBodyParameter("deviceId", devId);
                }
            } else {
                params.addBodyParameter("userId", uId);
            }
            params.addBodyParameter("current", String.valueOf(current));
            params.addBodyParameter("length", "10");
            // The token defaults to an empty string when none is stored.
            params.addBodyParameter("token", (String) SharedPreferencesUtil.getInstance().get(mActivity, "token", ""));

            LogUtil.i(TAG, "关注个人入参--->" + params.toString());

            x.http().get(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {

                    LogUtil.i(TAG, "关注个人返回数据为--->" + result);

                    if (result != null) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // Only "0000" counts as success; "0124" is handled as an empty result
                            // and any other code as a failure.
                            if (object.getString("code").equals("0000")) {
                                JSONArray jsonArray = object.getJSONArray("result");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object1 = jsonArray.getJSONObject(i);
                                    FocusUserData focusUserData = new FocusUserData();
                                    // Null JSON fields become empty strings rather than null.
                                    focusUserData.setId(object1.isNull("focusUserId") ? "" : object1.getString("focusUserId"));
                                    String iconPath = object1.isNull("logo") ? "" : object1.getString("logo");
                                    // The image host is prefixed even when logo is empty, which
                                    // leaves just the host path.
                                    String netIconPath = "http://images.host.example/" + iconPath;
                                    focusUserData.setIv(netIconPath);
                                    focusUserData.setName(object1.isNull("nickName") ? "" : object1.getString("nickName"));
                                    focusUserData.setInfo(object1.isNull("personalSignature") ? "" : object1.getString("personalSignature"));
                                    // Items are appended, so a load-more page lands after the
                                    // earlier pages; refresh empties mList before its request.
                                    mList.add(focusUserData);
                                }
                                // The adapter and its click handler are built once, on the first
                                // successful reply; later replies only notify it after mList
                                // changes.
                                if (mAdapter == null) {
                                    mAdapter = new FocusUserAdapter(mActivity, mList);
                                    mAdapter.setOnItemClickListener(new FocusUserAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            switch (view.getId()) {
                                                case R.id.iv: // 跳转个人主页
                                                    // position indexes mList, the same list handed to
                                                    // the adapter.
                                                    PersonalPageActivity.enterPersonalPageActivity(mActivity, mList.get(position).getId());
                                                    break;
                                                case R.id.focus: // 取消关注
                                                    // Kept in a field because the confirm listener runs
                                                    // later, after the dialog is shown.
                                                    mPositon = position;
                                                    // The dialog is created lazily and reused, while its
                                                    // listeners are set again on every tap.
                                                    if (mDialog == null) {
                                                        mDialog = new CancelFocusDialog(mActivity);
                                                    }
                                                    mDialog.setContent("确定取消关注该用户吗?");
                                                    mDialog.setCancelListener(new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    mDialog.setQueryListener(new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            if (!NetUtils.isNetConnected(mActivity)) {
                                                                ToastUtil.showShort(mActivity, R.string.not_connect_network);
                                                            } else {
                                                                showWaitingDialog();
                                                                // mPositon is read at confirm time, so the request
                                                                // targets the item tapped last.
                                                                postCancelFocus(mList.get(mPositon).getId());
                                                            }
                                                        }
                                                    });
                                                    mDialog.show();
                                                    break;
                                            }
                                        }
                                    });
                                    mGridView.setAdapter(mAdapter);
                                }
                                mAdapter.notifyDataSetChanged();
                                // An empty first page shows the failure view with the follow image
                                // and no reload button, meaning there are no follows; every other
                                // case shows the grid, including an empty later page.
                                if (current == 1 && jsonArray.length() == 0)
                                    setLayoutVisibility(false, false);
                                else
                                    setLayoutVisibility(true, true);
                                // A page shorter than 10 marks the end; e.g. 23 follows come back
                                // as 10, 10 and 3, so the third reply sets isLoaded and no fourth
                                // page is requested.
                                if (jsonArray.length() < 10) {
                                    isLoaded = true;
                                }
                            } else if ("0124".equals(object.getString("code"))) {
                                // "0124" only changes the layout on page one; on later pages the
                                // grid stays as it is and current is not rolled back.
                                if (current == 1)
                                    setLayoutVisibility(false, false);
                            } else {
                                // Errors only replace the grid when nothing is loaded yet; the
                                // server message is toasted either way.
                                if (mList.size() == 0)
                                    setLayoutVisibility(false, true);
                                ToastUtil.showShort(mActivity, object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            if (mList.size() == 0)
                                setLayoutVisibility(false, true);
                            LogUtil.i(TAG, "关注个人返回数据为---> JSONException" + e);
                            e.printStackTrace();
                        }
                    } else {
                        if (mList.size() == 0)
                            setLayoutVisibility(false, true);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.i(TAG, "关注个人返回错误--->" + ex.toString());
                    // With nothing loaded the failure view with reload is shown and
                    // setLayoutVisibility rolls back current; with items shown the grid stays and
                    // only the page is rolled back, e.g. a failed page 3 sets current to 2 so the
                    // next load-more asks for page 3 again.
                    if (mList.size() == 0)
                        setLayoutVisibility(false, true);
                    else if (current > 1)
                        current--;
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // Runs after whichever outcome ends the request, so the waiting dialog and
                    // both indicators are closed in one place.
                    closeWaitingDialog();
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.finishLoadmore();
                }
            });
        } else {
            // Without a network the failure view with reload replaces the grid even when items are
            // loaded, and setLayoutVisibility lowers current past page one; no request is sent, so
            // the indicators are stopped here.
            setLayoutVisibility(false, true);
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
        }
    }

    // 取消关注个人
    private void postCancelFocus(String focusUserId) {
        // Uses the same account-or-device id rule as httpGetData, but the token defaults to "0"
        // here instead of an empty string.
        final RequestParams params = new RequestParams("https://api.host.example/v3/mine/deleteFocusByUser.do");
        String uId = MyApplication.getInstance().getUserID();
        String devId = MyApplication.getInstance().getDeviceID();
        if (TextUtils.isEmpty(uId) || "0".equals(uId)) {
            if (!TextUtils.isEmpty(devId) && !"0".equals(devId)) {
                params.addBodyParameter("deviceId", devId);
            }
        } else {
            params.addBodyParameter("userId", uId);
        }
        params.addBodyParameter("focusUserId", focusUserId);// 关注的id
        params.addBodyParameter("token", (String) SharedPreferencesUtil.getInstance().get(mActivity, "token", "0"));

        LogUtil.i(TAG, "取消关注人入参--->" + params.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                LogUtil.i(TAG, "取消关注人返回错误--->result: " + result);

                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.getString("code");
                        if ("0000".equals(code)) {
                            // The id is read before remove, because afterwards the same index
                            // points at the next item.
                            String removedId = mList.get(mPositon).getId();
                            mList.remove(mPositon);
                            if (mAdapter != null)
                                mAdapter.notifyDataSetChanged();
                            // Removing the last item switches to the empty "no follows" view
                            // without a reload button.
                            if (mList.size() == 0)
                                setLayoutVisibility(false, false);
                            // EventBus subscribers receive the removed user's id under
                            // UNFOLLOW_PERSONAL.
                            EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.UNFOLLOW_PERSONAL, removedId));
                        } else {
                            // Any code other than "0000" leaves mList untouched and only shows a
                            // toast.
                            ToastUtil.showShort(mActivity, "取消关注失败");
                        }
                    } catch (JSONException e) {
                        LogUtil.i(TAG, "取消关注人返回错误--->JSONException" + e);
                        ToastUtil.showShort(mActivity, "取消关注失败");
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showShort(mActivity, "取消关注失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Request errors are only logged with no toast; onFinished still closes the
                // waiting dialog.
                LogUtil.i(TAG, "取消关注人返回错误--->" + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                closeWaitingDialog();
            }
        });
    }

    // 关闭dialog
    private void closeDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }

    // 关闭等待框
    private void closeWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing())
            mWaitingDialog.dismiss();
    }

    // 显示等待狂
    private void showWaitingDialog() {
        // Created on first use and reused for every later fetch or unfollow.
        if (mWaitingDialog == null)
            mWaitingDialog = new WaitingDataDialog(mActivity);
        mWaitingDialog.show();
    }

    // 设置布局结构显示
    private void setLayoutVisibility(boolean isSuccess, boolean isNetRequest) {
        // isSuccess picks the grid or the failure view; isNetRequest picks the network image with
        // a reload button, or the follow image without one.
        mGridView.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(!isSuccess ? View.VISIBLE : View.GONE);
        mFaildView.setReloadVisibility(isNetRequest);
        mFaildView.setImage(isNetRequest ? R.drawable.icon_network_not : R.drawable.page_icon_follow);
        // A failed network load past page one rolls current back by one, undoing the increment
        // made by onLoadmore.
        if (!isSuccess && isNetRequest && current > 1)
            current--;
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // After the last page the indicator is stopped without sending a request.
        if (isLoaded) {
            refreshlayout.finishLoadmore();
        } else {
            current += 1;
            httpGetData();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Paging is reset and mList emptied before the request, so earlier pages are dropped even
        // if the refresh then fails.
        current = 1;
        mList.clear();
        isLoaded = false;
        httpGetData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both dialogs are dismissed and set to null on detach, so a later show builds new ones.
        if (mDialog != null) {
            if (mDialog.isShowing())
                mDialog.dismiss();
            mDialog = null;
        }
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing())
                mWaitingDialog.dismiss();
            mWaitingDialog = null;
        }
    }
}
