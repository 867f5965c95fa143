/*
 * Presenter for the activity home screen that reads cached activity data, calls the campaign HTTP
 * endpoints and forwards outcomes to the attached IActionHomeView. Data comes first from an
 * in-memory map on the application object, then from ActionHomeDb; getActionHome refreshes both
 * stores from the server. The collect, join, exit and dismiss calls share one pattern: parse the
 * JSON reply, treat code "0000" as success and call the matching view callback plus a toast,
 * otherwise toast the server message if there is one. Every callback checks mvpView for null
 * first, because replies arrive asynchronously and the view may be gone by then. It also loads the
 * cover image and shifts the input bar when the soft keyboard opens or closes.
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
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.base.BasePresenter;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.home.message.activity.mvp.view.IActionHomeView;
import com.lannotor.eyed.version3.view.campaign.db.ActionHomeDb;
import com.lannotor.eyed.version3.view.campaign.entity.ActionHome;
import com.lannotor.eyed.version3.view.campaign.entity.ActionHomeData;
import com.lannotor.eyed.version3.view.campaign.entity.CommenResult;
import com.lannotor.eyed.version3.view.campaign.utils.HttpCampaignUtils;

public class ActionHomePresenter extends BasePresenter<IActionHomeView> {
    private static final String TAG = "ActionHomePresenter";
    public ActionHomePresenter(IActionHomeView mvpView) {
        super(mvpView);
    }

    /**
     * 获取活动对象缓存
     * @param actionId
     * @return
     */
    public ActionHome getCatcheActionHome(String actionId){
        ActionHome ah = null ;
        if(MyApplication.getInstance().actions.get(actionId)!=null){
            ah = MyApplication.getInstance().actions.get(actionId);
        }else{
            ah = ActionHomeDb.getInstance().getActionHome(actionId);
            if(ah!=null){
                MyApplication.getInstance().actions.put(actionId,ah);
            }
        }
        return  ah ;
    }

    /**
     * 获取活动对象数据
     * @param actionId
     */
    public void getActionHome(String actionId){
        // The request is asynchronous, so the result reaches the view through postActionData and
        // not through a return value.
        HttpCampaignUtils.httpGetActionHome(actionId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                ActionHomeData actionHomeData = GsonUtil.jsonToBean(result,ActionHomeData.class);
                // Only "0000" counts as success. On success the result is written to the database
                // and then to the memory map before the view is told, so a later
                // getCatcheActionHome call finds it.
                if(actionHomeData.getCode().equals("0000")){
                    //保存到本地数据中
                    ActionHomeDb.getInstance().savaActionHome(actionHomeData.getResult());
                    //保存到缓存中
                    MyApplication.getInstance().actions.put(actionHomeData.getResult().getId(),actionHomeData.getResult());
                    if(mvpView!=null){
                        mvpView.postActionData(actionHomeData.getResult());
                    }
                }else{
                    // A failure reply with an empty message is dropped without any feedback to the
                    // user.
                    if(!TextUtils.isEmpty(actionHomeData.getMsg()))
                    {
                        if(mvpView!=null){
                            mvpView.showToast(actionHomeData.getMsg());
                        }
                    }
                }
            }
            @Override
            public void onError(Throwable error) {
                // A network failure is only logged, so the view gets no callback and keeps
                // whatever it showed before.
                Log.e(TAG, "onError: " );
            }
            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 收藏活动或者取消收藏
     * @param actionId
     * @param userType
     */
    public void collectOrCancel(String actionId, int userType){
        if(userType==8){
            actionCancelCollect(actionId);
        }else if(userType==0){
            actionCollect(actionId);
        }
    }

    /**
     * 活动收藏
     * @param actionId
     */
    public void actionCollect(final String actionId){
        HttpCampaignUtils.httpActionCollect(actionId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                CommenResult actionHomeData = GsonUtil.jsonToBean(result,CommenResult.class);
                if(actionHomeData.getCode().equals("0000")){
                    if(mvpView!=null){
                        mvpView.collectSuccess();
                        mvpView.showToast("已收藏");
                    }
                }else{
                    if(!TextUtils.isEmpty(actionHomeData.getMsg()))
                    {
                        // One specific server message is never toasted, even though it is
                        // non-empty. Every other failure message is shown.
                        if(mvpView!=null&&!actionHomeData.getMsg().equals("权限不够")){
                            mvpView.showToast(actionHomeData.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 活动取消收藏
     * @param actionId
     */
    public void actionCancelCollect(final String actionId){
        HttpCampaignUtils.httpActionCancelCollect(actionId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                CommenResult actionHomeData = GsonUtil.jsonToBean(result,CommenResult.class);
                if(actionHomeData.getCode().equals("0000")){
                    if(mvpView!=null){
                        mvpView.cancelSuccess();
                        mvpView.showToast("已取消收藏");
                    }
                }else{
                    if(!TextUtils.isEmpty(actionHomeData.getMsg()))
                    {
                        if(mvpView!=null&&!actionHomeData.getMsg().equals("权限不够")){
                            mvpView.showToast(actionHomeData.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable error) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 活动加入
     * @param actionId
     */
    public void actionJoin(final String actionId){

        HttpCampaignUtils.httpJoinAction(actionId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                CommenResult result1 = GsonUtil.jsonToBean(result,CommenResult.class);
                if(result1.getCode().equals("0000")){
                    if(mvpView!=null){
                        mvpView.joinSuccess();
                        mvpView.showToast("加入成功");
                    }
                }else{
                    if(!TextUtils.isEmpty(result1.getMsg()))
                    {
                        if(mvpView!=null){
                            mvpView.showToast(result1.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable error) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     *  根据活动类型，退出或解散活动
     * @param actionId
     * @param userType
     * @param context
     */
    public void extiOrDismiss(final String actionId, int userType, final Context context ){
        if(userType==7){
            final CancelFocusDialog cancelFocusDialog = new CancelFocusDialog(context);
            // The dialog is shown before its text and listeners are set, so the content is filled
            // in on a dialog that is already visible.
            cancelFocusDialog.show();
            cancelFocusDialog.setContent("是否确定退出该活动?");
            cancelFocusDialog.setQueryListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Network state is checked at the moment the user confirms, not when the
                    // dialog opens. Without a connection only a toast appears. Either way the
                    // dialog is then dismissed.
                    if(NetUtils.isNetConnected(context)){
                        actionExit(actionId);
                    } else {
                        ToastUtil.showShort(context, R.string.not_connect_network);
                    }
                    cancelFocusDialog.dismiss();
                }
            });
            cancelFocusDialog.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelFocusDialog.dismiss();
                }
            });
        }else if(userType==1) {
            final CancelFocusDialog cancelFocusDialog = new CancelFocusDialog(context);
            cancelFocusDialog.show();
            // The dismiss branch differs from the exit branch only in its warning text and in
            // calling actionDismiss.
            cancelFocusDialog.setContent("解散后所有活动内容不可找回,是否确认解散该活动?");
            cancelFocusDialog.setQueryListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(NetUtils.isNetConnected(context)){
                        actionDismiss(actionId);
                    } else {
                        ToastUtil.showShort(context, R.string.not_connect_network);
                    }
                    cancelFocusDialog.dismiss();
                }
            });
            cancelFocusDialog.setCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelFocusDialog.dismiss();
                }
            });
        }
    }

    /**
     * 解散活动
     * @param actionId
     */
    public void actionDismiss(final String actionId){
        HttpCampaignUtils.httpDismissAction(actionId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                CommenResult actionHomeData = GsonUtil.jsonToBean(result,CommenResult.class);
                if(actionHomeData.getCode().equals("0000")){
                    if(mvpView!=null){
                        mvpView.disSuccess();
                        mvpView.showToast("解散成功");
                    }
                }else{
                    if(!TextUtils.isEmpty(actionHomeData.getMsg()))
                    {
                        if(mvpView!=null){
                            mvpView.showToast(actionHomeData.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable error) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 退出活动
     * @param actionId
     */
    public void actionExit(final String actionId){
        HttpCampaignUtils.httpExitAction(actionId, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                CommenResult actionHomeData = GsonUtil.jsonToBean(result,CommenResult.class);
                if(actionHomeData.getCode().equals("0000")){
                    if(mvpView!=null){
                        mvpView.exitSuccess();
                        mvpView.showToast("退出成功");
                    }
                }else{
                    if(!TextUtils.isEmpty(actionHomeData.getMsg()))
                    {
                        if(mvpView!=null){
                            mvpView.showToast(actionHomeData.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
                LogUtil.e(TAG,error.getMessage());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 加载背景图片
     * @param context
     * @param ah
     * @param ivBg
     */
    public void loadActionImg(Context context, ActionHome ah, ImageView ivBg){
        // With a null ActionHome nothing is loaded and the ImageView keeps its current content.
        // The cover value is appended to a fixed image-host prefix, and the image is decoded as a
        // bitmap with every disk cache level enabled.
        if(ah!=null){
            GlideApp.with(context)
                    .asBitmap()
                    .load("http://img.example/"+ah.getCover())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivBg);
        }
    }

    /**
     * Keyboard state shared across global-layout callbacks. It lets the placeholder be reset only
     * once per open-to-closed change.
     */
    private boolean isSoftKeyboardOpened;
    /**
     * 自动适配键盘
     * @param chatLayout   底部输入框布局
     * @param context
     * @param vSpace      底部占位View
     */
    public void setChatLayout(final View chatLayout, final Activity context, final View vSpace){
        final View decorView = context.getWindow().getDecorView();
        final ViewTreeObserver decorviewobserver = decorView.getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = decorView.getRootView().getHeight();
                // Window height minus the bottom of the visible frame gives the part of the screen
                // that is covered. Example: root height 2000 and rect.bottom 1200 give 800.
                int softKeyboardHeight = screenHeight - rect.bottom;
                if(StatusBarUtils.checkDeviceHasNavigationBar(context.getApplicationContext())){
                    // Subtracting the navigation bar keeps a closed keyboard near zero. Continuing
                    // the example with a 100 px bar: 800 - 100 = 700.
                    softKeyboardHeight = softKeyboardHeight -  StatusBarUtils.getNavigationBarHeight(context.getApplicationContext());
                }
                // The cast assumes chatLayout sits inside a RelativeLayout; any other parent type
                // throws ClassCastException here.
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) chatLayout.getLayoutParams();
                // The bottom margin equals the overlap, which lifts the input bar just above the
                // keyboard. With 700 the bar rises 700 px; with 0 it returns to the bottom.
                linearParams.setMargins(0,0,0,softKeyboardHeight);
                chatLayout.requestLayout();

                // The keyboard overlap, without the status and navigation bars. A 100 px gap is the
                // open/closed threshold.
                int heightDiff = softKeyboardHeight;
                // Opened and the overlap has fallen below 100 means the keyboard just closed, so
                // the placeholder is set back to 40 dp. An overlap of exactly 100 changes neither
                // state.
                if(isSoftKeyboardOpened&&heightDiff<100){
                    isSoftKeyboardOpened = false;
                    ViewGroup.LayoutParams layoutParams = vSpace.getLayoutParams();
                    layoutParams.height = DensityUtil.dp2px(context,40);
                    vSpace.setLayoutParams(layoutParams);
                }else if(!isSoftKeyboardOpened&&heightDiff>100){
                    isSoftKeyboardOpened=true;
                }
            }
        };
        decorviewobserver.addOnGlobalLayoutListener(onGlobalLayoutListener);
    }
}
