/*
 * Presenter that links the activity home screen's view to network requests, an in-memory cache on
 * the application object and local databases. getActionHome fetches details, hands them to the
 * view, then stores them in ActionHomeDb and the in-memory map, which getCatcheActionHome reads
 * back memory-first. Collect, cancel, join, exit and dismiss each send one request and treat a
 * code of "0000" as success, calling a view callback and showing a toast. The cover field is
 * shared state: loadActionImg sets it and actionJoin later stores it, so the image should be
 * loaded before joining. setChatLayout separately moves a chat bar above the soft keyboard.
 */
package com.lannotor.eyed.home.message.activity.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnDBResultListener;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.base.BasePresenter;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.home.message.activity.mvp.view.IActionHomeNewView;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.GroupDB;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.entity.GroupData;
import com.lannotor.eyed.version3.view.campaign.db.ActionHomeDb;
import com.lannotor.eyed.version3.view.campaign.entity.ActionHome;
import com.lannotor.eyed.version3.view.campaign.entity.ActionHomeData;
import com.lannotor.eyed.version3.view.campaign.entity.CommenResult;
import com.lannotor.eyed.version3.view.campaign.utils.HttpCampaignUtils;

/**
 * Every response handler checks mvpView before using it, so a response that arrives while the view
 * is null changes nothing on screen.
 */
public class ActionHomeNewPresenter extends BasePresenter<IActionHomeNewView> {

    /**
     * Log tag passed to both Log and LogUtil calls in this class.
     */
    private static final String TAG = "ActionHomePresenter";

    /**
     * Full cover image URL built by loadActionImg. It stays null until that method runs, and
     * actionJoin copies whatever value it holds into the group and chat records.
     */
    private String cover = null;

    public ActionHomeNewPresenter(IActionHomeNewView mvpView) {
        super(mvpView);
    }

    /**
     * Two-level lookup: first the application's actions map keyed by action id, then ActionHomeDb.
     * A database hit is put into the map so the next call is served from memory. When both miss it
     * returns null, and because the miss is not recorded, later calls query the database again.
     */
    public ActionHome getCatcheActionHome(String actionId) {
        ActionHome result = null;
        if (MyApplication.getInstance().actions.get(actionId) != null) {
            result = MyApplication.getInstance().actions.get(actionId);
        } else {
            ActionHome actionHomeCatche = ActionHomeDb.getInstance().getActionHome(actionId);
            if (actionHomeCatche != null) {
                MyApplication.getInstance().actions.put(actionId, actionHomeCatche);
            }
            result = actionHomeCatche;
        }
        return result;
    }


    /**
     * Asynchronous: nothing is returned here and the result reaches the view through
     * postActionData. Every outcome other than code "0000" shows the server message instead, if it
     * is non-empty.
     */
    public void getActionHome(String id){
        HttpCampaignUtils.httpGetActionHome(id, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "活动主页详情==" + result);
                ActionHomeData mActionHomeData = GsonUtil.jsonToBean(result, ActionHomeData.class);
                if (mActionHomeData.getCode().equals("0000")) {
                    if (mvpView != null) {
                        // The view is updated first, then both caches. The map key comes from the
                        // returned object's own id, not the id that was requested.
                        mvpView.postActionData(mActionHomeData.getResult());
                    }
                    // Refreshing the database and the map means getCatcheActionHome returns this
                    // data on later calls without a request.
                    ActionHomeDb.getInstance().savaActionHome(mActionHomeData.getResult());
                    MyApplication.getInstance().actions.put(mActionHomeData.getResult()
                            .getId(), mActionHomeData
                            .getResult());
                } else {
                    if (!TextUtils.isEmpty(mActionHomeData.getMsg())) {
                        if (mvpView != null){
                            mvpView.showToast(mActionHomeData.getMsg());
                        }
                    }
                }
            }
            @Override
            public void onError(Throwable t) {
                // Network failures are only logged. The view gets no callback or toast.
                Log.e(TAG, "onError: " );
            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Type values other than 8 and 0 send no request.
     */
    public void collectOrCancel(String actionId,int type){

        // 8 取消收藏，0 收藏
        if (type == 8) {
            actionCancelCollect(actionId);
        } else if (type == 0) {
            actionCollect(actionId);
        }

    }


    /**
     * On success the view gets collectSuccess before the toast. On failure the server message is
     * shown unless it equals one fixed text, which is silently dropped. onError does nothing, so a
     * failed request gives no feedback.
     */
    public void actionCollect(String actionId) {

        HttpCampaignUtils.httpActionCollect(actionId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String s) {
                CommenResult result = GsonUtil.jsonToBean(s, CommenResult.class);
                if (result.getCode().equals("0000")) {
                    if (mvpView != null){
                        mvpView.collectSuccess();
                        mvpView.showToast("已收藏");
                    }
                } else {
                    if (!TextUtils.isEmpty(result.getMsg())) {
                        if (mvpView != null) {
                            if (!result.getMsg().equals("权限不够")) {
                                mvpView.showToast(result.getMsg());
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Mirrors actionCollect: cancelSuccess on "0000", and the same suppression of the fixed
     * permission text on failure.
     */
    public void actionCancelCollect(String actionId) {

        HttpCampaignUtils.httpActionCancelCollect(actionId,
                new OnHttpResultListener<String>() {

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onSuccess(String s) {

                            CommenResult result = GsonUtil.jsonToBean(s, CommenResult.class);
                            if (result.getCode().equals("0000")) {
                                if (mvpView != null){
                                    mvpView.cancelSuccess();
                                    mvpView.showToast("已取消收藏");
                                }
                            } else {
                                if (!TextUtils.isEmpty(result.getMsg()) && mvpView != null) {
                                    if (!result.getMsg().equals("权限不够")) {
                                        mvpView.showToast(result.getMsg());
                                    }
                                }
                            }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * Builds a fresh ChatPeople record and passes it to saveOrUpdateSingleInstance. userId fills
     * both the Tigase id and the user id, and the record is marked "0" for not deleted and stamped
     * with the current time.
     */
    private void saveMessage(String chatName, String latestContent, String userId, String chatType, String iconUrl) {
        ChatPeopleDB chatPeopleDB = ChatPeopleDB.getInstance();
        ChatPeople chatPeople = new ChatPeople();
        chatPeople.setChatName(chatName);
        chatPeople.setTigaseID(userId);
        chatPeople.setChatType(chatType);
        chatPeople.setUserID(userId);
        chatPeople.setLatestMsg(latestContent);
        chatPeople.setChatPhoto(iconUrl);
        // The increments read the new object's own counts, not a stored record's. The result is
        // one more than the entity's default, whatever saveOrUpdate then does with it.
        chatPeople.setUnreadCount(chatPeople.getUnreadCount() + 1);
        chatPeople.setHideUnreadCount(chatPeople.getHideUnreadCount() + 1);
        chatPeople.setMsgTime(System.currentTimeMillis());
        chatPeople.setHasDeleted("0");
        // The database result is ignored, so a failed write is not reported.
        chatPeopleDB.saveOrUpdateSingleInstance(chatPeople, new OnDBResultListener() {
            @Override
            public void onDbResult(Object obj) {

            }
        });
    }


    /**
     * On code "0000" the view is told joinSuccess, then a GroupData keyed by the action id is
     * saved with the shared cover, and a chat entry of type "activitychat" is written. The entry
     * text is the current user name plus a joined message, with the action id used as the chat id.
     */
    public void actionJoin(String actionId,String mActionName) {
        HttpCampaignUtils.httpJoinAction(actionId,
                new OnHttpResultListener<String>() {

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        CommenResult mData = GsonUtil.jsonToBean(result, CommenResult.class);
                                if (mData.getCode().equals("0000")) {

                                    // The group and chat writes sit inside this null check, so
                                    // when the view is null nothing is saved locally either.
                                    if (mvpView != null){
                                        mvpView.joinSuccess();
                                        // cover is whatever loadActionImg last set. It is null if
                                        // that method never ran or returned early on a null
                                        // ActionHome.
                                        GroupData selfGroupData = new GroupData(actionId, mActionName, cover, 1, 2);
                                        GroupDB.getInstance().saveOrUpdateGroup(selfGroupData);
                                        saveMessage(mActionName, MyApplication.getInstance().getUserName()+"加入了活动", actionId, "activitychat", cover);
                                        mvpView.showToast("加入成功");
                                    }

                                } else {
                                    if (!TextUtils.isEmpty(mData.getMsg())) {
                                        if (mvpView != null){
                                            mvpView.showToast(mData.getMsg());
                                        }
                                    }
                                }
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * Both branches build the same confirm dialog and differ only in its text and the request
     * sent. On confirm, the chosen request is sent only when the network is connected; otherwise a
     * no-network toast is shown. Any other type shows no dialog.
     */
    public void extiOrDismiss(String actionId,int type,Context context){

        // 7 退出活动，1 解散活动
        if (type == 7) {

            final CancelFocusDialog exitDialog = new CancelFocusDialog(context);
            exitDialog.show();
            exitDialog.setContent("是否确定退出该活动?");

            exitDialog.setQueryListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (NetUtils.isNetConnected(context)) {
                        actionExit(actionId);
                    } else {
                        ToastUtil.showShort(context, R.string.not_connect_network);
                    }
                    // The dialog closes whether or not the request was sent.
                    exitDialog.dismiss();
                }
            });

            exitDialog.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitDialog.dismiss();
                }
            });

        } else if (type == 1) {

            final CancelFocusDialog exitDialog = new CancelFocusDialog(context);
            exitDialog.show();
            exitDialog.setContent("解散后所有活动内容不可找回,是否确认解散该活动?");
            exitDialog.setQueryListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (NetUtils.isNetConnected(context)) {

                        actionDismiss(actionId);
                    } else {
                        ToastUtil.showShort(context, R.string.not_connect_network);
                    }
                    // Dismissed in both outcomes, as in the exit branch.
                    exitDialog.dismiss();
                }
            });
            exitDialog.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitDialog.dismiss();
                }
            });

        }

    }

    /**
     * Success calls disSuccess. Failure shows the server message, which here is never filtered.
     */
    public void actionDismiss(String actionId) {
        HttpCampaignUtils.httpDismissAction(actionId,
                new OnHttpResultListener<String>() {

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onSuccess(String result) {
                        CommenResult mData = GsonUtil.jsonToBean(result, CommenResult.class);
                                if (mData.getCode().equals("0000")) {

                                    if (mvpView != null){
                                        mvpView.disSuccess();
                                        mvpView.showToast("解散成功");
                                    }

                                } else {
                                    if (!TextUtils.isEmpty(mData.getMsg())) {
                                        if (mvpView != null){
                                            mvpView.showToast(mData.getMsg());
                                        }
                                    }
                                }

                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * The only request in this class whose onError prints the stack trace and logs the message.
     * The view is still not notified.
     */
    public void actionExit(String actionId) {
        HttpCampaignUtils.httpExitAction(actionId,
                new OnHttpResultListener<String>() {

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        LogUtil.e(TAG, t.getMessage());
                    }

                    @Override
                    public void onSuccess(String result) {
                        CommenResult mData = GsonUtil.jsonToBean(result, CommenResult.class);
                                if (mData.getCode().equals("0000")) {

                                    if (mvpView != null){

                                        mvpView.exitSuccess();
                                        mvpView.showToast("退出成功");
                                    }

                                } else {
                                    if (!TextUtils.isEmpty(mData.getMsg())) {
                                        if (mvpView != null){
                                            mvpView.showToast(mData.getMsg());
                                        }
                                    }
                                }


                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }



    /**
     * A null actionHome returns before cover is touched, so cover keeps its previous value.
     */
    public void loadActionImg(Context context, ActionHome actionHome, ImageView ivActionCover){
        if(actionHome == null){
            return;
        }
        // The stored cover name is appended to a fixed host prefix, and the resulting string is
        // also kept for actionJoin.
        cover = "http://images.example/" + actionHome.getCover();
        // Loaded as a bitmap. DiskCacheStrategy.ALL keeps both the source data and the decoded
        // resource on disk.
        GlideApp.with(context).asBitmap().load(cover).diskCacheStrategy(DiskCacheStrategy.ALL).into(ivActionCover);
    }



    /**
     * Keyboard state carried between layout callbacks. It starts false and is changed only inside
     * the listener below.
     */
    private boolean isSoftKeyboardOpened;
    /**
     * Each call adds one more global layout listener to the decor view; none is removed in this
     * class. On every layout pass the listener measures how much of the window is covered and
     * moves chat_layout up by that amount.
     */
    public void setChatLayout(final View chat_layout, final Activity context, final View vSpace){

        final View decorView = context.getWindow().getDecorView();
        final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener
                = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                //获取当前页面窗口的显示范围
                Rect rect = new Rect();
                // rect.bottom is the lowest visible pixel of the window. The rest of the root
                // height below it is taken as covered.
                decorView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = decorView.getRootView().getHeight();
                // Example: a root height of 2000 and a rect.bottom of 1200 give 800. With a 120
                // navigation bar, the next step reduces this to 680, which becomes the bottom
                // margin.
                int heightDifference = screenHeight - rect.bottom;
                if (StatusBarUtils.checkDeviceHasNavigationBar(context.getApplicationContext())) {
                    int navigationBarHeight = StatusBarUtils.getNavigationBarHeight(context.getApplicationContext());
                    // Subtracting the bar height lets an open navigation bar with no keyboard come
                    // out near 0, for example 2000 - 1880 - 120.
                    heightDifference = heightDifference - navigationBarHeight;
                }
                //根据键盘高度 设置 bootView 的 margin
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chat_layout.getLayoutParams();
                // Applied on every pass, so the margin returns toward 0 when the keyboard closes.
                // The cast requires chat_layout's parent to be a RelativeLayout.
                params.setMargins(0, 0, 0, heightDifference);
                chat_layout.requestLayout();

                //键盘遮挡高度（不含状态栏和导航栏）
                int softKeyboardHeight = heightDifference;

                // A 100 px threshold separates open from closed. Closing resets vSpace to 40dp,
                // but opening only sets the flag, and this method leaves vSpace's height unchanged
                // in that case. Example: a height of 680 marks the keyboard open, and a later 0
                // restores vSpace.
                if (isSoftKeyboardOpened && softKeyboardHeight < 100) {//说明键盘已收起
                    isSoftKeyboardOpened = false;
                    ViewGroup.LayoutParams layoutParams = vSpace.getLayoutParams();
                    layoutParams.height = DensityUtil.dp2px(context, 40);
                    vSpace.setLayoutParams(layoutParams);
                } else if (!isSoftKeyboardOpened && softKeyboardHeight > 100) {
                    isSoftKeyboardOpened = true;
                }
            }
        };

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

    }

}
