/*
 * Shows another user's profile, looked up by the "othersId" intent extra, and lets the current
 * user send them a friend request. onCreateMethod builds the views, wires the listeners and calls
 * Upload. Upload shows the waiting dialog and fetches the profile through GetPersonInfo, which
 * fills mListData and calls UpdateView. The send button calls AddedFriend, and one of its response
 * codes opens AddFriendTipDialog, whose buttons call addFriendTip. Several paths share the lazily
 * created waiting dialog; request callbacks dismiss it, and onDestroyMethod dismisses and clears
 * both dialogs.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.AddFriendTipDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.entity.FriendManageData;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 扫码加好友
 */

public class ScanFriendActivity extends BaseActivity {

    /**
     * Tag passed to LogUtil for every response logged in this activity.
     */
    private static final String TAG = "ScanFriendActivity";
    private ImageView group_iv;
    private TextView name;
    private TextView signature;
    private TextView send_tv;
    private LinearLayout root_view;
    private EditText reason_txt;
    private DataLoadFailedView mFaildView;
    /**
     * Shared waiting dialog, created on first use by Upload, showWaitingDialog, the reload
     * listener or the already-friends branch, then reused; the request callbacks' onFinished hides
     * it.
     */
    private WaitingDataDialog dialog;
    private AddFriendTipDialog mAddFriendTipDialog;
    /**
     * Target user's id from the intent extra; every request and posted UpdateEvent uses it, and it
     * is null if the extra was not supplied.
     */
    private String mOthersId;
    /**
     * Holds the parsed profile; GetPersonInfo writes it and UpdateView reads it.
     */
    private FriendManageData mListData;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil spUtils, FragmentManager supportFragmentManager, Bundle savedInstanceState) {
        // The layout must be set before initView, because initView looks up its views by id.
        setContentView(R.layout.activity_scanfriend);
        //使获取焦点时不弹出系统软件盘

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        EventBusUtils.unregister(this);
        setContentTitle("添加好友");
        StatusBarUtil.setStatusTextColor(true,this);
        initView();
        setOnListener();
        // Runs last because GetPersonInfo needs root_view and mOthersId, which initView sets.
        Upload();

    }

    private void initView() {
        mListData = new FriendManageData();
        // Must use the same key that enterScanFriendActivity writes.
        mOthersId = getIntent().getStringExtra("othersId");
        root_view = (LinearLayout) findViewById(R.id.root_view);

        group_iv = (ImageView) findViewById(R.id.group_iv);
        name = (TextView) findViewById(R.id.name);
        signature = (TextView) findViewById(R.id.introduction);
        reason_txt = (EditText) findViewById(R.id.reason_txt);
        //限制输入的字数为100个字
        reason_txt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        send_tv = (TextView) findViewById(R.id.send_tv);
        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
    }



    private void setOnListener() {
        //点击后申请
        send_tv.setOnClickListener(new View.OnClickListener() {
            // Set once when the listener is built; onClick replaces it with the default greeting
            // only when the reason field is empty.
            String  message = reason_txt.getText().toString();
            @Override
            public void onClick(View view) {
                //申请加好友
                if (NetUtils.isNetConnected(ScanFriendActivity.this)) {
                    // An empty reason is replaced with a fixed greeting, so the request always
                    // carries text.
                    if (!TextUtils.isEmpty(reason_txt.getText().toString())) {
                        AddedFriend(reason_txt.getText().toString());
                    } else {
                        message = "想和你成为好友，交流更方便~";
                        AddedFriend(message);
                    }
                } else {
                    ToastUtil.showShort(ScanFriendActivity.this, R.string.not_connect_network);
                }
            }
        });
        //重新获取数据
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload is offered only online; offline it just shows the no-network toast and
                // leaves the failure view up.
                if (NetUtils.isNetConnected(ScanFriendActivity.this)) {
                    if (dialog == null) {
                        dialog = new WaitingDataDialog(ScanFriendActivity.this);
                    }
                    dialog.show();
                    Upload();
                    // Runs right after the request is sent, so the page layout replaces the
                    // failure view while the response is awaited.
                    setLayoutVisibility(true, true);
                } else {
                    ToastUtil.showShort(ScanFriendActivity.this, R.string.not_connect_network);
                }
            }
        });
    }


    /**
     * Shows the waiting dialog first so that GetPersonInfo's onFinished has a dialog to dismiss.
     */
    private void Upload() {
        if (dialog == null) {
            dialog = new WaitingDataDialog(this);
        }
        dialog.show();
        GetPersonInfo();
    }

    /**
     * 设置布局显示
     *
     * @param isSuccess
     *            是否显示页面
     * @param isNetWorkReload
     *            是否显示网络
     */
    private void setLayoutVisibility(boolean isSuccess, boolean isNetWorkReload) {
        // Example: (false, true) hides root_view and shows the failure view with its reload button
        // and the network icon; (true, x) shows the page and hides the failure view.
        root_view.setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isNetWorkReload);
        mFaildView.setImage(isNetWorkReload ? R.drawable.icon_network_not
                : R.drawable.icon_content_not);
    }


    /**
     *
     * @param context
     * @param othersId 用户编号
     */
    public static void enterScanFriendActivity(Context context, String othersId){
        // Launches from any Context; the extra key "othersId" is what initView reads back.
        Intent intent = new Intent(context, ScanFriendActivity.class);
        intent.putExtra("othersId", othersId);
        context.startActivity(intent);
    }

    /**
     * Reuses the shared dialog, so a dialog that is already showing is not duplicated.
     */
    private void showWaitingDialog() {
        if (dialog == null) {
            dialog = new WaitingDataDialog(this);
        }
        dialog.show();
    }

    /**
     * 点击申请加好友操作
     */
    private void AddedFriend(final String message){
        HttpMineUtils.httpRequestAddOrDeleteFriend(false, message, mOthersId, new OnHttpResultListener<String>() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG,"扫码申请添加好友"+result);
                if(result != null){
                    try {
                        // A missing "code" key throws JSONException, so that response ends in the
                        // catch block with no toast.
                        JSONObject object = new JSONObject(result);
                        String code = object.getString("code");
                        if("0000".equals(code)){
                            ToastUtil.showShort(ScanFriendActivity.this, "已发送添加好友申请！");
                            // Posted sticky so that subscribers registered after this activity
                            // finishes still receive it.
                            EventBus.getDefault().postSticky(new UpdateEvent(EventBusUtils.EventCode.PERSONAL_ADDING_FRIEND, mOthersId));
                            finish();
                        }else if(code.equals("0146")){
                            ToastUtil.showShort(ScanFriendActivity.this, object.getString("msg"));
                            finish();
                        } else if(code.equals("0147")){//是否加为好友
                            // The dialog is created once and reused, but both listeners are set
                            // again on each such response.
                            if(mAddFriendTipDialog == null){
                                mAddFriendTipDialog = new AddFriendTipDialog(ScanFriendActivity.this);
                            }
                            mAddFriendTipDialog.setCancelListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The cancel button sends "2" to addFriendTip, but only while
                                    // a network is available.
                                    if(NetUtils.isNetConnected(ScanFriendActivity.this)) {
                                        showWaitingDialog();
                                        addFriendTip(mOthersId,"2");
                                    }else{
                                        ToastUtil.showShort(ScanFriendActivity.this, R.string.not_connect_network);
                                    }
                                }
                            });
                            mAddFriendTipDialog.setQueryListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The confirm button sends "1"; addFriendTip's success branch
                                    // treats "1" as accepted.
                                    if(NetUtils.isNetConnected(ScanFriendActivity.this)) {
                                        showWaitingDialog();
                                        addFriendTip(mOthersId,"1");
                                    }else{
                                        ToastUtil.showShort(ScanFriendActivity.this, R.string.not_connect_network);
                                    }
                                }
                            });
                            mAddFriendTipDialog.show();
                        } else{
                            // Any other code shows the server's "msg" text and keeps the activity
                            // open, so the user can edit the reason and send again.
                            ToastUtil.showShort(ScanFriendActivity.this, object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // A parse failure is only printed; the user sees nothing and the screen
                        // stays as it was.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {

            }
        });
    }
    private void addFriendTip(final String id, final String num){
        HttpMineUtils.httpAddFriendTipResult(id, num, new OnHttpResultListener<String>() {
            @Override
            public void onFinished() {
                // Closes the dialog opened by showWaitingDialog before either tip button called
                // this method.
                if(null != dialog && dialog.isShowing()){
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "addFriendTip返回数据--->" + result);
                if(result != null){
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.getString("code");
                        if("0000".equals(code)) {
                            // "1" posts PERSONAL_ADDED_FRIEND and reports success; any other num
                            // reports a rejection. Both paths close the activity.
                            if(TextUtils.equals("1",num)) {
                                EventBusUtils.sendStickyEvent(new UpdateEvent(EventBusUtils.EventCode.PERSONAL_ADDED_FRIEND, id));
                                ToastUtil.showShort(ScanFriendActivity.this, "添加好友成功");
                                finish();
                            } else {
                                ToastUtil.showShort(ScanFriendActivity.this, "已拒绝对方的申请！");
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                LogUtil.i(TAG, "返回错误--->" + ex.toString());
            }
        });
    }

    private void GetPersonInfo() {
        // The page stays hidden until a successful response fills it.
        root_view.setVisibility(View.GONE);
        HttpMineUtils.httpScanPersonalCode(mOthersId, new OnHttpResultListener<String>() {
            @Override
            public void onFinished() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG,"获取要添加人的信息"+result);
                if(result != null){
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.getString("code");
                        if ("0000".equals(code)) {
                            // Read first as a string so an empty result can be caught before
                            // getJSONObject, which would throw if the value were not an object.
                            String results = object.getString("result");
                            // Example: an empty result gives the "user not found" toast and
                            // returns, so root_view stays hidden and no failure view is shown.
                            if(results.length() == 0){
                                ToastUtil.showShort(ScanFriendActivity.this, "用户信息不存在");
                                return;
                            }
                            JSONObject jsonObject = object.getJSONObject("result");

                            // A missing or null field falls back to an empty string.
                            mListData.setId(jsonObject.isNull("userId") ? "" : jsonObject.getString("userId"));
                            mListData.setIv(jsonObject.isNull("logo") ? "" : jsonObject.getString("logo"));
                            mListData.setName(jsonObject.isNull("nickName") ? "" : jsonObject.getString("nickName"));
                            mListData.setSignature(jsonObject.isNull("signature") ? "" : jsonObject.getString("signature"));
                            mListData.setJoinStatus(jsonObject.isNull("joinStatus") ? "" : jsonObject.getString("joinStatus"));

                            root_view.setVisibility(View.VISIBLE);
                            UpdateView();
                        } else if(code.equals("0127")) {//已是好友...进入个人主页
                            // The dialog stays up while the profile page opens and this activity
                            // finishes; onDestroyMethod dismisses it.
                            if(dialog == null){
                                dialog = new WaitingDataDialog(ScanFriendActivity.this);
                            }
                            dialog.show();
                            ToastUtil.showShort(ScanFriendActivity.this, "已是好友..进入个人主页");
                            PersonalPageActivity.enterPersonalPageActivity(ScanFriendActivity.this, mOthersId);
                            finish();
                        }else {
                            // Any code other than the two handled above shows the failure view
                            // with its reload button.
                            setLayoutVisibility(false, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                // A failed request leads to the same failure view, so the user can retry with
                // reload.
                setLayoutVisibility(false, true);
            }
        });
    }

    //更新视图
    private void UpdateView() {
        //加载头像
        if (mListData.getIv() != null){
            // The stored logo path is appended to a fixed base address, and the default head image
            // is shown while loading and on error.
            GlideApp.with(this)
                    .asBitmap()
                    .load("http://imagep.example/".concat(mListData.getIv()))
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(group_iv);
        }
        // Tapping the avatar opens the profile page for the scanned id without closing this
        // activity.
        group_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalPageActivity.enterPersonalPageActivity(ScanFriendActivity.this,
                        mOthersId);
            }
        });

        // After parsing, these fields are never null (missing ones become ""), so the text is
        // always set.
        if (mListData.getName() != null) {
            name.setText(mListData.getName());
        }
        //加载个性签名
        if (mListData.getSignature() != null) {
            signature.setText(mListData.getSignature());
        }
    }

    @Override
    protected void onDestroyMethod() {
        // The base class's teardown runs before this activity clears its own dialogs.
        super.onDestroyMethod();
        EventBusUtils.unregister(this);
        if(dialog != null) {
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            // Cleared so that any later null checks skip the destroyed dialog instead of showing
            // it again.
            dialog = null;
        }
        if(mAddFriendTipDialog != null) {
            if(mAddFriendTipDialog.isShowing()) {
                mAddFriendTipDialog.dismiss();
            }
            // Cleared for the same reason, so a late response cannot reuse a dialog tied to the
            // destroyed activity.
            mAddFriendTipDialog = null;
        }
    }

}
