/*
 * Shows the user's month cards in a vertical list, fetched from the server when the screen opens
 * and again when the reload button on the failure view is tapped. getData checks connectivity,
 * shows a waiting dialog, and on success refills mList in place, so the adapter built around that
 * same list in initView sees the new cards once notified. When the request finishes, the dialog
 * closes and the no-argument setLayoutVisibility shows either the list or the failure view,
 * depending on whether mList has entries. Without a network, the two-argument overload instead
 * shows the failure view with its reload button.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.adapter.MonthCardAdapter;
import com.lannotor.eyed.home.mine.entity.MonthCard;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 我的-->月卡信息页面
 */
public class MyMonthCardActivity extends BaseActivity {
    private static final String TAG = MyMonthCardActivity.class.getSimpleName();

    private RecyclerView mRecyclerView;
    /**
     * Backing list handed to the adapter; it is cleared and refilled rather than replaced, so the
     * adapter keeps pointing at the same instance.
     */
    private ArrayList<MonthCard> mList;
    private LinearLayoutManager mLlm;
    private MonthCardAdapter mAdapter;
    /**
     * Created on the first showWaitingDialog call and reused for every later reload.
     */
    private WaitingDataDialog mWaitingDialog;

    //加载失败时的布局文件
    private DataLoadFailedView mFaildView;

    /**
     * Plain intent with no extras; the screen loads all of its data itself.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyMonthCardActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager manager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_monthcard);
        initView();
        // initView must come first, because the request callbacks use the list, adapter and views
        // it sets up.
        getData();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mList = new ArrayList<MonthCard>();
        mLlm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLlm);
        mAdapter = new MonthCardAdapter(this,R.layout.item_layout_monthcard,mList);
        mRecyclerView.setAdapter(mAdapter);

        // The same view serves as both the empty-state and the no-network view; its reload button
        // reruns the same request.
        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    /**
     * 获取月卡信息数据
     */
    private void getData(){
        // When offline, no request is sent and no dialog is shown.
        if (NetUtils.isNetConnected(this)) {
            showWaitingDialog();
            HttpSmallUtils.getMonthCardMessage(new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "获取月卡信息=="+result);
                    // Old cards are dropped before parsing, so if the flag is not 1 or the JSON is
                    // malformed the list stays empty and onFinished shows the empty-state view.
                    if(mList != null){
                        mList.clear();
                    }
                    try{
                        JSONObject object = new JSONObject(result);
                        // getInt throws JSONException when "flag" is missing, which lands in the
                        // catch below and leaves the list empty.
                        int flag = object.getInt("flag");
                        if(flag == 1){
                            JSONArray data = object.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                MonthCard card = new MonthCard();
                                JSONObject dataJson = data.getJSONObject(i);
                                // The opt getters fall back to an empty string, 0 or false for
                                // missing keys, so a card with absent fields is still added
                                // instead of aborting the whole list.
                                card.setBeginTime(dataJson.optString("beginTime"));
                                card.setCreateTime(dataJson.optString("createTime"));
                                card.setLicenseNumber(dataJson.optString("licenseNumber"));
                                card.setMemberType(dataJson.optString("memberType"));
                                card.setMobileRenew(dataJson.optBoolean("mobileRenew"));
                                card.setMoney(dataJson.optString("money"));
                                card.setParkingName(dataJson.optString("parkingName"));
                                card.setStopTime(dataJson.optString("stopTime"));
                                card.setDays(dataJson.optInt("days"));
                                mList.add(card);
                            }
                            // Only this branch tells the adapter the list changed.
                            mAdapter.notifyDataSetChanged();
                        }else{
                            // Any flag other than 1 shows the server's "msg" text as a toast.
                            ToastUtil.showShort(MyMonthCardActivity.this,object.optString("msg"));
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Request errors are only logged; the user sees the empty-state view that
                    // onFinished picks because the list is empty.
                    LogUtil.i(TAG, "获取月卡信息错误=="+e.toString());
                }

                @Override
                public void onFinished() {
                    // Closing the dialog and choosing the layout here happens after the list has
                    // been filled or left empty.
                    closeWaitingDialog();
                    setLayoutVisibility();
                }
            });
        } else {
            ToastUtil.showShort(this, R.string.not_connect_network);
            // haveNet false hides the list and shows the failure view, while needRefresh true
            // shows the reload button and the no-network image.
            setLayoutVisibility(false, true); //无网络请显示无网络的标图
        }
    }

    //关闭加载数据时的等待dialog
    private void closeWaitingDialog() {
        // Skips the dismiss when the dialog was never created or is already closed.
        if (mWaitingDialog != null && mWaitingDialog.isShowing())
            mWaitingDialog.dismiss();
    }

    //显示加载数据时的等待dialog
    private void showWaitingDialog() {
        if (mWaitingDialog == null)
            mWaitingDialog = new WaitingDataDialog(this);
        mWaitingDialog.show();
    }

    //根据是否有数据设置界面各个控件的可见性
    private void setLayoutVisibility() {
        // The list size alone decides which view is visible; for example, three parsed cards show
        // the list and zero cards show the failure view.
        boolean hasData = false;
        if (mList != null && mList.size() > 0) {
            hasData = true;
        }

        //有数据就显示数据布局，隐藏faildview; 反之显示faildview, 隐藏数据布局
        mRecyclerView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(hasData ? View.GONE : View.VISIBLE);

        // The failure view is set to the "no month card" title and free icon with no reload
        // button, because in this path it only appears when the list is empty.
        mFaildView.setReloadVisibility(false);
        mFaildView.setContentTvTitle("暂无月卡信息");
        mFaildView.setImage(R.drawable.page_icon_free);
    }

    //根据是否连接网络设置界面各个控件的可见性
    private void setLayoutVisibility(boolean haveNet, boolean needRefresh) {
        //是否有网显示数据布局，反之faildview
        mRecyclerView.setVisibility(haveNet ? View.VISIBLE : View.GONE);
        // haveNet true shows the list instead, but the title below is the no-network hint either
        // way.
        mFaildView.setVisibility(haveNet ? View.GONE : View.VISIBLE);

        mFaildView.setReloadVisibility(needRefresh);    //需要刷新就显示重新加载按钮
        mFaildView.setContentTvTitle(getString(R.string.not_connect_network_hint));
        // needRefresh chooses the image: the no-network icon when true, the same icon as the empty
        // state when false.
        mFaildView.setImage(needRefresh ? R.drawable.icon_network_not : R.drawable.page_icon_free);
    }
}
