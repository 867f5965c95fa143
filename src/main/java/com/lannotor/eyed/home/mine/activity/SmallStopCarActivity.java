/*
 * Shows the user's current parking orders, lets them pay an order from the wallet balance, and
 * lets them bind and unbind license plates. Loading always starts with the bound-plate request. An
 * empty plate list shows the add-plate view; otherwise the current parking orders are requested
 * and listed in a RecyclerView whose adapter shares mList. The asynchronous callbacks share mList,
 * mListCar, hasStopInfo and one reusable waiting dialog. Successful bind, unbind and payment
 * reload the data, and bind/unbind events posted elsewhere through EventBusUtils trigger the same
 * reload.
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
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusEvent;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.adapter.LicensePlateAdapter;
import com.lannotor.eyed.home.mine.adapter.SmallCurrentStopAdapter;
import com.lannotor.eyed.home.mine.entity.CurrentStopInfo;
import com.lannotor.eyed.home.mine.entity.CurrentStopInfoBean;
import com.lannotor.eyed.home.mine.entity.LicensePlate;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.home.mine.view.AddLicensePlateView;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前停车信息及缴费
 */

public class SmallStopCarActivity extends BaseActivity implements AddLicensePlateView.DetermineClick,
        AddLicensePlateView.OperateCarNumberListener {
    private static final String TAG = SmallStopCarActivity.class.getSimpleName();

    private MainCommonToolBar mToolBar;//标题栏

    private AddLicensePlateView mAddPlateView;//无车牌时 显示添加车牌view
    private RecyclerView mRecyclerView;//停车信息
    private LinearLayoutManager mLlm;

    private boolean hasStopInfo =false;//是否已经有停车信息 有的话显示爱车车辆 否则跳转停车历史

    private DataLoadFailedView mFaildView;//数据加载失败显示
    private TextView mTextHistory;//查看停车历史

    /**
     * The adapter receives this same instance in setAdapter. It is only cleared and refilled
     * afterwards and never reassigned, because a new list would leave the adapter showing the old
     * one.
     */
    private ArrayList<CurrentStopInfo> mList ;//停车订单列表
    private WaitingDataDialog mWaitingDialog;//进度条

    /**
     * Rebuilt from each bound-plate response and handed to mAddPlateView, which displays it.
     */
    private ArrayList<LicensePlate> mListCar;//车牌列表
    private CancelFocusDialog mDialog;//充值对话
    private SmallCurrentStopAdapter mAdapter;
    /**
     * Formats payment amounts with thousands grouping and exactly two decimals. For example,
     * 1234567.89 prints as "1,234,567.89", 12.5 as "12.50" and 0.05 as "0.05".
     */
    private DecimalFormat mDf=new DecimalFormat("###,###,##0.00");

    /**
     * Opens this screen with no extras; everything it shows is fetched after creation.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SmallStopCarActivity.class));
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil spf, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_small_stopcar);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);

        // initView must run first because setListener attaches listeners to the views it looks up,
        // and getPlateData touches mFaildView and the toolbar.
        initView();
        setListener();

        //获取绑定车牌
        getPlateData();

    }

    private void initView() {
        // Registration lets onEventMainThread receive bind/unbind events; it is balanced by the
        // unregister call in onDestroyMethod.
        EventBusUtils.register(this);
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        // Menu three stays hidden until the plate request answers, because both its icon and its
        // target depend on the result.
        mToolBar.toggleThreeMenu(false);
        mAddPlateView = (AddLicensePlateView) findViewById(R.id.layout_addlisence);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mTextHistory = (TextView) findViewById(R.id.text_hostory);

        mLlm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLlm);

        //分割线
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.app_bg)));
        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);

        //加载失败重新加载
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPlateData();
            }
        });
    }

    private void setListener() {

        //标题栏点击事件
        mToolBar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View v) {
                // hasStopInfo is set by getCurrentStopInfo. Until an order response reports orders
                // it is false, so the menu opens parking history; once orders exist it opens the
                // love-car screen, matching the car icon set there.
                if(!hasStopInfo){
                    SmallStopHistoryActivity.start(SmallStopCarActivity.this);
                }else
                SmallLoveCarActivity.start(SmallStopCarActivity.this);
            }
        });
        mAddPlateView.setDetermineListener(this);

        //查看停车历史
        mTextHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmallStopHistoryActivity.start(SmallStopCarActivity.this);
            }
        });


        //加载失败的点击事件 重新加载数据
        mFaildView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新加载数据
                showWaitingDialog();
                getCurrentStopInfo();
            }
        });

    }

    /**
     * 获取绑定的车牌号
     */
    private void getPlateData() {
        // Without a network the request is never sent and no dialog opens; the failure view with
        // its reload button is shown instead.
        if (NetUtils.isNetConnected(this)) {
            mFaildView.setVisibility(View.GONE);
            // When plates exist this dialog stays open through the follow-up order request, which
            // closes it; every other outcome below closes it directly.
            showWaitingDialog();
            HttpMineUtils.getBindePlate(new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {

                    LogUtil.i(TAG, "getBindePlate==" + result);
                    if (!TextUtils.isEmpty(result)) {

                        try {
                            JSONObject ob = new JSONObject(result);
                            // optString returns an empty string for a missing code, so this
                            // comparison cannot throw and simply fails.
                            if (ob.optString("code").equals("0000")) {
                                if (mListCar == null) {
                                    mListCar = new ArrayList<>();
                                }
                                // Cleared before refilling so that repeated loads after a bind or
                                // unbind do not duplicate plates.
                                mListCar.clear();
                                JSONArray array = ob.optJSONArray("result");
                                if (array != null && array.length() != 0) {
                                    mToolBar.toggleThreeMenu(true);
                                    mToolBar.setThreeMenuResource(R.drawable.mine_wallet_icon_history);
                                    //请求停车订单信息
                                    getCurrentStopInfo();
                                    for (int i = 0; i < array.length(); i++) {
                                        LicensePlate taxes = new LicensePlate();
                                        JSONObject ob2 = array.optJSONObject(i);
                                        taxes.setCarNumber(ob2.optString("carNumber"));
                                        // An isUsing value of 1 marks the plate's toggle on. Any
                                        // other value, or a missing key (optInt then gives 0),
                                        // leaves it off.
                                        taxes.setToggle(ob2.optInt("isUsing") == 1 ? true : false);
                                        mListCar.add(taxes);
                                    }

                                } else {
                                    mToolBar.toggleThreeMenu(true);
                                    mToolBar.setThreeMenuResource(R.drawable.mine_wallet_icon_history);
                                    closeWaitingDialog();
                                    //显示绑定车牌输入框
                                    mAddPlateView.setVisibility(View.VISIBLE);
                                    mAddPlateView.updateBindCarView("您暂未绑定车牌，请先绑定车牌再缴费");
                                }
                                // Both branches pass the list to the add-plate view, so an account
                                // with no plates gets an empty list rather than stale entries.
                                mAddPlateView.initLoveCar(SmallStopCarActivity.this);
                                mAddPlateView.updateDataByStopCar(mListCar, false);
                            } else {
                                closeWaitingDialog();
                                // getString throws JSONException when msg is absent; the catch
                                // below then still closes the dialog.
                                ToastUtil.showShort(SmallStopCarActivity.this, ob.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            closeWaitingDialog();
                        }
                    } else {
                        closeWaitingDialog();
                        ToastUtil.showShort(SmallStopCarActivity.this, "服务器异常.");
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    // A request error hides the order list and history link through
                    // setLayoutVisibility but does not show the failure view.
                    setLayoutVisibility();
                    closeWaitingDialog();
                    ToastUtil.showShort(SmallStopCarActivity.this, "服务器异常.");
                }

                @Override
                public void onFinished() {
                }
            });
        } else {
            //无网络
            ToastUtil.showShort(this, R.string.not_connect_network);
            // The arguments (false, true) make the failure view visible with its reload button and
            // the no-network image.
            setLayoutVisibility(false, true);
        }
    }

    /**
     * 绑定车牌
     */
    private void bindPlate(String numver) {

        showWaitingDialog();

        // On success the dialog is not closed here: getPlateData reuses the same dialog and the
        // chain of requests it starts closes it.
        HttpMineUtils.bindLisenceNumber(numver, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {

                LogUtil.i(TAG, "bindLisenceNumber==" + result);

                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject ob = new JSONObject(result);
                        if (ob.getString("code").equals("0000")) {
                            //绑定成功 刷新数据
                            getPlateData();
                            // The entered plate text is cleared only after the server accepts the
                            // bind; on a rejection it stays so the user can correct it.
                            mAddPlateView.clearCarNumber();
                            mToolBar.toggleThreeMenu(true);
                            mToolBar.setThreeMenuResource(R.drawable.mine_wallet_icon_history);
                        } else {
                            closeWaitingDialog();
                            ToastUtil.showShort(SmallStopCarActivity.this, ob.optString("msg"));
                        }
                    } else {
                        closeWaitingDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    closeWaitingDialog();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                closeWaitingDialog();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 获取最新的停车订单信息
     */
    private void getCurrentStopInfo() {
        HttpMineUtils.getCurrentParkingInfo(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {

                LogUtil.i(TAG, "getCurrentParkingInfo==" + result);
                if (!TextUtils.isEmpty(result)) {
                    // The response is mapped to CurrentStopInfoBean, whose code, msg and result
                    // list drive the branches below.
                    CurrentStopInfoBean bean = GsonUtil.jsonToBean(result, CurrentStopInfoBean.class);
                    if (bean.getCode().equals("0000")) {
                        if (mList == null) {
                            mList = new ArrayList<>();
                        }
                        mList.clear();
                        // Refilled in place rather than replaced, so the adapter created earlier
                        // sees the new orders after notifyDataSetChanged.
                        mList.addAll(bean.getResult());
                        if (mList != null && mList.size() > 0) {
                            //设置适配器
                            mAddPlateView.setVisibility(View.GONE);
                            // With orders present, the toolbar menu switches to the car icon and
                            // opens the love-car screen.
                            hasStopInfo=true;
                            mToolBar.toggleThreeMenu(true);
                            mToolBar.setThreeMenuResource(R.drawable.mine_wallet_icon_car);//显示爱车车辆
                            setAdapter();
                        } else {
                            //显示绑定车牌输入框
                            mAddPlateView.setVisibility(View.VISIBLE);
                            mAddPlateView.updateBindCarView("未查到您所绑定车牌的停车信息");
                            // With no orders, the add-plate view reappears with a message and the
                            // menu goes back to opening parking history.
                            hasStopInfo=false;
                            mToolBar.toggleThreeMenu(true);
                            mToolBar.setThreeMenuResource(R.drawable.mine_wallet_icon_history);//显示停车历史
                        }
                    } else {
                        ToastUtil.showShort(SmallStopCarActivity.this, bean.getMsg());
                    }
                } else {
                    ToastUtil.showShort(SmallStopCarActivity.this, "服务器错误!");
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onFinished() {
                // Closes the dialog opened by whichever caller started this request (plate
                // loading, the failure-view tap or a payment) and syncs list visibility with
                // mList.
                closeWaitingDialog();
                setLayoutVisibility();
            }
        });
    }

    //适配器
    private void setAdapter() {
        // The adapter is built once around mList; later calls only notify it, since mList is
        // refilled in place.
        if (mAdapter == null) {
            mAdapter = new SmallCurrentStopAdapter(this, mList, MyOnPayCLicklistener);
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter calls this when the user pays an order with balance, passing the order id, plate
     * number and amount.
     */
    SmallCurrentStopAdapter.OnPayCLicklistener MyOnPayCLicklistener = new SmallCurrentStopAdapter.OnPayCLicklistener() {
        @Override
        public void onBalancePay(String orderId, String carNumer, int money) {
            goBalancePay(orderId, carNumer, money);
        }
    };

    /**
     * 余额支付
     */
    private void goBalancePay(String orderId, String carNumer, final int money) {
        showWaitingDialog();
        // The amount is sent as an int and shown on success divided by 100. For example, 1250
        // becomes 12.5 and is displayed as "12.50".
        HttpMineUtils.useBalancePay(orderId, carNumer, money, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {

                LogUtil.i(TAG, "getCurrentParkingInfo==" + result);
                if (!TextUtils.isEmpty(result)) {

                    try {
                        JSONObject ob = new JSONObject(result);
                        String code = ob.optString("code");
                        if (code.equals("0000")) {
                            ToastUtil.showShort(SmallStopCarActivity.this, "支付成功");
                            // Notifies other subscribers that a small payment succeeded before the
                            // orders here are refreshed.
                            EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.WALLET_SMALLPAY_SUCCESSFUL));
                            getCurrentStopInfo();
                            PaymentSuccessActivity.start(SmallStopCarActivity.this,mDf.format(money/100.0));
                        } else if ("NOT_ENOUGH_MONEY".equals(code)) {
                            showDialog();
                        } else {
                            //刷新停车信息
                            getCurrentStopInfo();
                            ToastUtil.showShort(SmallStopCarActivity.this, ob.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showShort(SmallStopCarActivity.this, "服务器错误!");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtil.showShort(SmallStopCarActivity.this, "服务器错误!");
            }

            @Override
            public void onFinished() {
                // Runs after this request to close the dialog opened at the start of goBalancePay.
                closeWaitingDialog();
            }
        });
    }

    //钱包余额不足，去充值
    private void showDialog() {
        // One dialog instance is reused. Its text and listeners are set again on every call,
        // replacing those from earlier shows.
        if (mDialog == null) {
            mDialog = new CancelFocusDialog(SmallStopCarActivity.this);
        }
        mDialog.setContent("钱包余额不足，请先充值");
        mDialog.setRightTv("充值");
        mDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface vc, int id) {
                mDialog.dismiss();
            }
        });
        mDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface vc, int id) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * 解绑车牌
     *
     * @param numver
     */
    private void unBindPlate(final String numver) {

        showWaitingDialog();

        // On success the matching plate is removed locally first, so the add-plate view updates at
        // once, and then the full plate list is reloaded from the server.
        HttpMineUtils.unBindLisenceNumber(numver, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {

                LogUtil.i(TAG, "bindLisenceNumber==" + result);

                try {
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject ob = new JSONObject(result);
                        if (ob.getString("code").equals("0000")) {
                            // Only the first plate with this number is removed. Breaking right
                            // after remove avoids walking the list while its indices shift.
                            for (int i = 0; i < mListCar.size(); i++) {
                                if (mListCar.get(i).getCarNumber().equals(numver)) {
                                    mListCar.remove(i);
                                    mAddPlateView.updateDataByStopCar(mListCar, false);
                                    break;
                                }
                            }
                            // getPlateData clears and rebuilds mListCar from the server anyway, so
                            // the local removal only bridges the time until that reply arrives.
                            getPlateData();

                        } else {
                            ToastUtil.showShort(SmallStopCarActivity.this, ob.optString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                ToastUtil.showShort(SmallStopCarActivity.this, "服务器错误!");
            }

            @Override
            public void onFinished() {
                closeWaitingDialog();
            }
        });
    }

    /**
     * Does nothing if no dialog has been created yet or it is already hidden, so callbacks can
     * call it more than once.
     */
    private void closeWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * The dialog is created lazily and reused; calling show while it is already showing keeps the
     * single instance.
     */
    private void showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }

    @Override
    public void onDetermineClick(String carNumber) {
        bindPlate(carNumber);
    }

    @Override
    public void toggleSmallPay(boolean toggle, String carNumber, LicensePlateAdapter.ToggleCallBack back) {
    }

    private void setLayoutVisibility() {
        // The order list and the history link are shown only when mList holds at least one order;
        // a null or empty list hides both.
        boolean hasData= (mList != null && mList.size() > 0) ? true : false;
        mRecyclerView.setVisibility(hasData ? View.VISIBLE : View.GONE);
        mTextHistory.setVisibility(hasData ? View.VISIBLE : View.GONE);
    }

    /**
     * If visibility is false the failure view is shown. vis controls whether the reload button
     * appears and selects the no-network image over the other page image.
     */
    private void setLayoutVisibility(boolean visibility, boolean vis) {
        mFaildView.setVisibility(visibility ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(vis);
        mFaildView.setContentTvTitle(getString(R.string.not_connect_network_hint));
        mFaildView.setImage(vis ? R.drawable.icon_network_not : R.drawable.page_icon_free);
    }

    @Override
    public void onDeleteCarNumber(String carNumber) {
        unBindPlate(carNumber);
    }

    /**
     * Handles events posted through EventBusUtils. Bind or unbind success from another screen
     * resets this screen and reloads from the plate request.
     */
    public void onEventMainThread(EventBusEvent event) {
        switch (event.getCode()) {
            case EventBusUtils.EventCode.SMALL_CAR_BIND_LICENSE_SUCCESS:
            case EventBusUtils.EventCode.SMALL_CAR_UNBIND_LICENSE_SUCCESS:
                // Cleared in place so the adapter's shared list empties too; setLayoutVisibility
                // then hides the list until the reload completes.
                if (mList != null) {
                    mList.clear();
                }
                setLayoutVisibility();
                getPlateData();
                break;
        }
    }

    @Override
    protected void onDestroyMethod() {
        // Unregisters before the base teardown, pairing with the registration in initView so no
        // events reach a destroyed activity.
        EventBusUtils.unregister(this);
        super.onDestroyMethod();
    }
}
