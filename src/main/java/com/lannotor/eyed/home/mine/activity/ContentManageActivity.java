/*
 * Shows a paged list of the signed-in user's content in one of four categories, picked by an int
 * extra, and lets them act on each row. Pages come from HttpMineUtils in resultCallBackListener
 * and are appended to mangerList, the list the ContentManageAdapter draws. Pull to refresh starts
 * again at page 1, and load-more moves to the next page until a short page marks the end. Tapping
 * a row fetches its details and opens a player or detail screen. The swipe buttons edit, publish,
 * delete, remind audit, withdraw or open a chat, and their callbacks change the shared list and
 * close the shared waiting dialog.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.VideoPlayerActivity;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.common.views.dialog.WithDrawSuccessDialog;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.mine.adapter.ContentManageAdapter;
import com.lannotor.eyed.home.mine.entity.ContentManagement;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own refresh and load-more listener, so the refresh layout calls onRefresh
 * and onLoadmore here.
 */
public class ContentManageActivity extends BaseActivity implements OnLoadmoreListener, OnRefreshListener {

    /**
     * Intent extra key for the category; initView reads it with a default of 0.
     */
    public static final String TYPE = "type";
    /**
     * Request code for the edit and publish screens. onActivityResult reloads whenever this code
     * comes back, whatever the result code.
     */
    public static final int ACTIVITY_RESULT = 2;

    /**
     * getData sends mType + 1 to the server as the list category. It also picks the toolbar title
     * and the detail screen in the row click handler.
     */
    private int mType;//type 0表示我的内容 1.表示日记内容 2表示E云内容 3表示已删除内容
    private CommonToolBar mToolBar;
    /**
     * This is the row of the last swipe action. deleteResult reads it when its response arrives,
     * so a newer button click changes which row it touches.
     */
    private int mPosition;
    /**
     * Assigned only when a withdraw request succeeds, just before withDrawResult reads it to find
     * and update that row.
     */
    private ContentManagement.ConentMangerBean mWithdrawBean;

    /**
     * Rows of every page loaded so far, in order. The adapter gets this same list, so each change
     * here is followed by a notify call. Refresh and reload clear it.
     */
    private List<ContentManagement.ConentMangerBean> mangerList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private DataLoadFailedView dataLoadFailedView;

    private RefreshLayout mRefreshLayout;
    private ContentManageAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set once a page returns fewer than length items. onLoadmore then stops asking for pages
     * until a refresh or reload clears it.
     */
    private boolean isLoaded = false;
    private CancelFocusDialog mCancelFocusDialog;
    private WaitingDataDialog loadDialog;
    /**
     * Page number sent to the server, starting at 1. It is stepped back after a failed load-more,
     * so the next try asks for the same page.
     */
    private int current = 1;
    /**
     * Page size. A page with fewer rows than this is taken as the last one.
     */
    private int length = 10;


    /**
     * Launcher helper; the given type becomes mType in the new screen.
     */
    public static void enterContentManageActivity(Context context, int type) {
        Intent intent = new Intent(context, ContentManageActivity.class);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferences, FragmentManager fragmentManager, Bundle savedInstanceState) {
        // initView must run before getData, because it reads mType and creates the adapter that
        // the page callback notifies.
        setContentView(R.layout.acticvity_content_manage);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        loadDialog = new WaitingDataDialog(ContentManageActivity.this);
        loadDialog.setContent("内容加载中,请稍后..");
        initView();

        // The first fetch shows the waiting dialog; resultCallBackListener.onFinished closes it.
        showLoadDialog();
        getData();

    }


    private void initView() {
        dataLoadFailedView = (DataLoadFailedView) findViewById(R.id.failed_view);
        dataLoadFailedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the current page. No waiting dialog is shown on this path.
                getData();
            }
        });
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Content is disabled while refreshing or loading, so rows can't be used while mangerList
        // is being cleared or filled.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        // Read here, before the adapter is built, so the adapter gets the category.
        mType = getIntent().getIntExtra(TYPE, 0);
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        if (mType == 0) {
            mToolBar.setToolbarTitle("我撰写的社群内容");
        } else if (1 == mType) {
            mToolBar.setToolbarTitle("我撰写的日记");
        } else if (2 == mType) {
            mToolBar.setToolbarTitle("存储在eCloud的内容");
        } else if (3 == mType) {
            mToolBar.setToolbarTitle("已删除内容");
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.manage_recyclerView);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter is built once and holds mangerList for the life of the screen.
        if (mAdapter == null) {
            mAdapter = new ContentManageAdapter(this, mangerList, mType);
        }
        //为mAdapter设置数据
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setItemOnClickListener(new ContentManageAdapter.ItemOnClickListener() {
            @Override
            public void itemClick(final int position) {
                //跳转到内容详情页面
                showLoadDialog();
                // The detail screen is picked by fromtype, and later checks override earlier ones.
                // mType 1 gives 1. mType 2 or 3 gives 2. With mType 0, status "1" gives 2, status
                // "4" or "5" gives 3, and anything else gives 0.
                final ContentManagement.ConentMangerBean mangerBean = mangerList.get(position);
                int fromtype = 0;
                if (1 == mType) {
                    fromtype = 1;
                }
                if (2 == mType || 3 == mType || (mType == 0 && "1".equals(mangerBean.getStatus()))) {
                    fromtype = 2;
                }
                if (mType == 0 && ("5".equals(mangerBean.getStatus()) || "4".equals(mangerBean.getStatus()))) {
                    fromtype = 3;
                }
                // Only when no user id is set is the device id sent; otherwise deviceId stays
                // empty.
                String userId = MyApplication.getInstance().getUserID();
                String deviceId = "";
                if (TextUtils.isEmpty(userId)) {
                    deviceId = MyApplication.getInstance().getDeviceID();
                }
                final int finalFromtype = fromtype;
                // The request type is "1" for rows with an empty group id and "2" for rows that
                // have one.
                String type = "2";
                if (TextUtils.isEmpty(mangerBean.getGpId())) {
                    type = "1";
                }
                HttpMineUtils.httpGetGroupContent(userId, deviceId, mangerBean.getContentId(), type, new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtil.i("fghfgh", "result:" + result);
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Only code "0000" opens a screen. If the code field is missing,
                                // getString throws, the catch below handles it and nothing opens.
                                if (jsonObject.getString("code").equals("0000")) {
                                    JSONObject detailJson = jsonObject.getJSONObject("result");
                                    if (finalFromtype == 0 || finalFromtype == 1) {
                                        // fromtype 0 or 1 opens the video player. Relative media
                                        // paths from the response get fixed base addresses added,
                                        // and the group id comes from the row bean, not the
                                        // response.
                                        VideoPlayerActivity.enterVideoPlayerActivity(ContentManageActivity.this,
                                                detailJson.optString("title"),
                                                detailJson.optString("contentId"),
                                                "2",
                                                "http://video.content-host.example/" + detailJson.optString("contentPath"),
                                                "http://image.content-host.example/" + detailJson.optString("photo"),
                                                detailJson.optString("thumbCount"),
                                                detailJson.optString("commentsCount"),
                                                "http://avatar.content-host.example/" + detailJson.optString("headImage"),
                                                detailJson.optString("gpName"),
                                                detailJson.optString("nickName"),
                                                detailJson.optString("label"),
                                                detailJson.optString("userId"),
                                                mangerBean.getGpId(), false, finalFromtype);
                                    } else {
                                        PersionalContentDetail.enterPersionContentVideo(ContentManageActivity.this,
                                                "http://video.content-host.example/" + detailJson.optString("contentPath"),
                                                detailJson.optString("label"),
                                                "http://avatar.content-host.example/" + detailJson.optString("headImage"),
                                                detailJson.optString("nickName"),
                                                "http://image.content-host.example/" + detailJson.optString("photo"), finalFromtype);
                                    }
                                }

                            } catch (Exception e) {
                                // A parse failure opens nothing; onFinished still closes the
                                // dialog.
                                e.printStackTrace();
                            }
                        }
                    }

                    // No message is shown on failure.
                    @Override
                    public void onError(Throwable error) {
                    }

                    @Override
                    public void onFinished() {
                        closeLoadDialog();
                    }
                });
            }
        });
        mAdapter.setIonSlidingViewClickListener(new ContentManageAdapter.IonSlidingViewClickListener() {
            @Override
            public void onBtnClick(View view, final int position) {
                // Ignores clicks when the list is empty, so the get(position) calls below are not
                // reached.
                if (mangerList.size() == 0) return;
                // Stored for every button, but only the delete path reads it, later on.
                mPosition = position;
                Intent intent;
                switch (view.getId()) {
                    case R.id.edit:
                        // Edit passes the row's content and group ids. Its return reloads the list
                        // through onActivityResult.
                        intent = new Intent(ContentManageActivity.this, EditContentActivity.class).putExtra("contentId", mangerList.get(position).getContentId()).putExtra("gpId", mangerList.get(position).getGpId());
                        startActivityForResult(intent, ACTIVITY_RESULT);
                        break;
                    case R.id.publish:
                        // Publish passes the same ids plus the current category as "type".
                        intent = new Intent(ContentManageActivity.this, ContentPublishActivity.class).putExtra("contentId", mangerList.get(position).getContentId()).putExtra("gpId", mangerList.get(position).getGpId()).putExtra("type", mType);
                        startActivityForResult(intent, ACTIVITY_RESULT);
                        break;
                    case R.id.delete:
                        // One confirm dialog is reused, and its listeners are set again on each
                        // delete click.
                        if (mCancelFocusDialog == null) {
                            mCancelFocusDialog = new CancelFocusDialog(ContentManageActivity.this);
                        }
                        mCancelFocusDialog.show();
                        mCancelFocusDialog.setContent("确定删除这条日记么？");
                        mCancelFocusDialog.setQueryListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // No request is sent while offline; only a toast is shown.
                                if (!NetUtils.isNetConnected(ContentManageActivity.this)) {
                                    ToastUtil.showShort(ContentManageActivity.this, R.string.not_connect_network);
                                } else {
                                    showLoadDialog();
                                    // The row is read through mPosition when the user confirms,
                                    // not when the button was pressed.
                                    HttpMineUtils.deletePersonTimeFlow(mangerList.get(mPosition).getContentId(), deleteResult);
                                }
                            }
                        });
                        mCancelFocusDialog.setCancelListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        break;
                    case R.id.verify:
                        showLoadDialog();
                        // The remind-audit request is keyed by the row's group manager id.
                        HttpMineUtils.httpRemindAudit(mangerList.get(position).getGpManagerId(), remindAuditResult);
                        break;
                    case R.id.revert:
                        // A new dialog is made per click. The bean is taken now, so the request
                        // targets this row even if the list changes before OK is pressed.
                        final WithDrawSuccessDialog dialog = new WithDrawSuccessDialog(ContentManageActivity.this);
                        final ContentManagement.ConentMangerBean revertBean = mangerList.get(position);
                        dialog.setInnerOkListener(new WithDrawSuccessDialog.InnerOkListener() {
                            @Override
                            public void okClick() {
                                // Sends the content id together with its current status.
                                HttpMineUtils.withdrawGroupContent(revertBean.getContentId(), revertBean.getStatus(), new OnHttpResultListener<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        // Set before delegating, so withDrawResult acts on the
                                        // bean of this request and not on a later one.
                                        mWithdrawBean = revertBean;
                                        withDrawResult.onSuccess(result);
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        withDrawResult.onError(error);
                                    }

                                    @Override
                                    public void onFinished() {
                                        withDrawResult.onFinished();
                                    }
                                });
                                // The dialog closes as soon as the request is sent, without
                                // waiting for the response.
                                dialog.dismiss();

                            }
                        });
                        dialog.show();
                        break;
                    case R.id.contact:
                        intent = new Intent(ContentManageActivity.this, MessageChatActivity.class);
                        // The group manager id is used both as the chat user id and as the
                        // tigaseID extra.
                        intent.putExtra(Constants.USER_ID, mangerList.get(position).getGpManagerId());
                        intent.putExtra("chatType", "chat");
                        intent.putExtra("tigaseID", mangerList.get(position).getGpManagerId());
                        intent.putExtra("nick_name", mangerList.get(position).getGpManagerNick());
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * The null check covers callbacks that arrive after onDestroyMethod has cleared the dialog.
     */
    private void showLoadDialog() {
        if (loadDialog != null) {
            loadDialog.show();
        }
    }

    /**
     * hasData switches between the list and the failure view. reload picks the network image with
     * a reload button over the no-content image. A failure with reload on a later page also steps
     * the page back, for example current 3 becomes 2.
     */
    private void setLayoutVisibility(boolean hasData, boolean reload) {
        mRecyclerView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        dataLoadFailedView.setVisibility(!hasData ? View.VISIBLE : View.GONE);
        dataLoadFailedView.setReloadVisibility(reload);
        dataLoadFailedView.setImage(reload ? R.drawable.icon_network_not : R.drawable.icon_content_not);
        if (!hasData && reload && current > 1) {
            current--;
        }
    }

    /**
     * Only dismisses a showing dialog, so extra calls from several callbacks do no harm.
     */
    private void closeLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    /**
     * Handles each page response. With length 10, a page of 7 rows is appended and sets isLoaded,
     * so load-more stops. An empty first page shows the no-content view without a reload button,
     * while an empty later page keeps the rows already shown.
     */
    OnHttpResultListener<ContentManagement> resultCallBackListener = new OnHttpResultListener<ContentManagement>() {
        @Override
        public void onSuccess(ContentManagement contentManagent) {
            if (contentManagent.getCode().equals("0000")) {
                if (contentManagent.getConetentList().size() > 0) {
                    mangerList.addAll(contentManagent.getConetentList());
                    mAdapter.notifyDataSetChanged();
                    if (contentManagent.getConetentList().size() < length) {
                        isLoaded = true;
                    }
                    setLayoutVisibility(true, true);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                if (current == 1 && contentManagent.getConetentList().size() == 0) {
                    setLayoutVisibility(false, false);
                } else {
                    setLayoutVisibility(true, true);
                }

            } else if ("0124".equals(contentManagent.getCode())) {
                // Code "0124" shows the empty state only on page 1; on later pages the list stays
                // as it is.
                if (current == 1) setLayoutVisibility(false, false);
            } else {
                // Other codes show the reload view only when nothing is loaded yet, so rows
                // already shown stay visible.
                if (mangerList.size() == 0) {
                    setLayoutVisibility(false, true);
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            // With an empty list the reload view appears, and setLayoutVisibility steps back the
            // page. Otherwise only the page is stepped back.
            if (mangerList.size() == 0) {
                setLayoutVisibility(false, true);
            } else if (current > 1) {
                current--;
            }
        }

        @Override
        public void onFinished() {
            // Both refresh and load-more indicators are finished, since this callback does not
            // know which gesture started the request.
            closeLoadDialog();
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
        }
    };

    /**
     * Only code "0000" removes a row and shows a toast; any other code leaves the list unchanged
     * and shows nothing.
     */
    OnHttpResultListener<String> deleteResult = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            try {
                JSONObject object = new JSONObject(result);
                String code = object.optString("code");
                if (code.equals("0000")) {
                    ToastUtil.showShort(ContentManageActivity.this, "删除成功");
                    mangerList.remove(mPosition);
                    if (null != mAdapter) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable error) {
            // A transport failure shows the failure toast.
            ToastUtil.showShort(ContentManageActivity.this, "删除失败");
        }

        @Override
        public void onFinished() {
            closeLoadDialog();
        }
    };

    /**
     * On success it toasts and closes the open swipe menu. Other codes and errors show nothing.
     */
    OnHttpResultListener<String> remindAuditResult = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            try {
                JSONObject object = new JSONObject(result);
                String code = object.optString("code");
                if (code.equals("0000")) {
                    ToastUtil.showShort(ContentManageActivity.this, "提醒审核成功!");
                    //立即关闭菜单
                    mAdapter.closeMenu();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable error) {

        }

        @Override
        public void onFinished() {
            closeLoadDialog();
        }
    };
    /**
     * On success the row is looked up with indexOf. If the current user is the row's group
     * manager, the row is removed. Otherwise its status becomes "4" and only that row is redrawn.
     * An index of -1 means the bean is no longer in the list, and nothing changes.
     */
    OnHttpResultListener<String> withDrawResult = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            try {
                JSONObject object = new JSONObject(result);
                String code = object.optString("code");
                if (code.equals("0000")) {
                    String userId = MyApplication.getInstance().getUserID();
                    int index = mangerList.indexOf(mWithdrawBean);
                    if (index >= 0 && TextUtils.equals(userId,mWithdrawBean.getGpManagerId())){
                        mangerList.remove(index);
                        mAdapter.notifyDataSetChanged();
                    }else if (index >= 0){
                        mWithdrawBean.setStatus("4");
                        if (null != mAdapter)
                                mAdapter.notifyItemChanged(index);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.i("ContentManageActivity", "error:" + error);
        }

        @Override
        public void onFinished() {
            closeLoadDialog();
        }
    };

    /**
     * The server category is one above mType: mType 0 sends 1, and mType 3 sends 4.
     */
    public void getData() {
        HttpMineUtils.httpRequestMyContentMangerList(mType + 1, current, length, resultCallBackListener);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // At the end of the data this only stops the load-more animation and sends no request.
        if (isLoaded) {
            refreshlayout.finishLoadmore();
        } else {
            // The page is advanced first; the failure paths step it back.
            current++;
            getData();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Clearing and notifying before the request removes stale rows at once. isLoaded is reset
        // so load-more works again.
        current = 1;
        mangerList.clear();
        mAdapter.notifyDataSetChanged();
        isLoaded = false;
        getData();
    }


    /*******************************
     * Activity Method
     ********************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Same reset as onRefresh, for the edit and publish request code, but without the refresh
        // layout animation.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTIVITY_RESULT) {
            current = 1;
            mangerList.clear();
            mAdapter.notifyDataSetChanged();
            isLoaded = false;
            getData();
        }
    }

    @Override
    protected void onDestroyMethod() {
        // A showing dialog is dismissed before the activity goes away. The field is then nulled,
        // so late callbacks calling showLoadDialog or closeLoadDialog do nothing.
        super.onDestroyMethod();
        if (loadDialog != null) {
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            loadDialog = null;
        }
    }
}
