/*
 * Shows the user's shopping cart, lets them select items, change quantities or delete them, and
 * passes the selected items to order entry. getData fetches the cart once (page 1, up to 100
 * items) into mData, which backs ShopCarAdapter. Each change to a selection or quantity calls
 * calculateMoney, which rebuilds the total in mAllMoney and the select-all checkbox state.
 * Quantity changes are applied locally only after the server confirms them, and a delete reloads
 * the whole cart. An order-submitted event on the event bus also triggers a reload.
 */
package com.lannotor.eyed.version3.view.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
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
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.common.views.popupwindow.ShopCountComponent;
import com.lannotor.eyed.home.mine.utils.SmallCarUtils;
import com.lannotor.eyed.version3.view.shop.adapter.ShopCarAdapter;
import com.lannotor.eyed.version3.view.shop.entity.CartGoodsData;
import com.lannotor.eyed.version3.view.shop.util.HttpShopUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCarActivity extends BaseActivity implements OnRefreshListener {
    private static final String TAG = ShopCarActivity.class.getSimpleName();

    /**
     * Operation types passed to the server for a quantity change; operateGoodsNum also treats any
     * value other than 1 as a decrement of the local count.
     */
    private final static int SUBTRACT_GOODS = 0;
    private final static int ADD_GOODS = 1;
    private MainCommonToolBar mToolBar;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private List<CartGoodsData.CartGoods> mData;
    private ShopCarAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Fixed paging values: one request for page 1 with up to 100 items, and load-more is disabled
     * in setListener.
     */
    private int mCurrent = 1;
    private int mLength = 100;
    private DataLoadFailedView mFaildView;
    private WaitingDataDialog mWaitingDialog;
    private TextView mText_ALl_Money, mText_Ok;
    private CheckBox mCheckBox;
    private LinearLayout mLayout_All;
    //总金额
    private long mAllMoney = 0;

    public static void start(Context context) {
        Intent intent = new Intent(context, ShopCarActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil preferencesUtil, FragmentManager fm, Bundle savedInstanceState) {

        setContentView(R.layout.activity_shop_car);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);

        initView();
        setListener();
        getData();
    }

    @Override
    public void OnClickView(View v) {
        // layout_all and text_ok are registered with this activity as click listener in
        // setListener.
        super.OnClickView(v);
        switch (v.getId()) {
            case R.id.layout_all:
                allSelect();
                // Collects the selected items in list order; with none selected a toast is shown
                // and no order screen opens.
                break;
            case R.id.text_ok:
                ArrayList<CartGoodsData.CartGoods> select = new ArrayList<>();
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).isSelect()) {
                        select.add(mData.get(i));
                    }
                }
                if (select.size() == 0) {
                    ToastUtil.showShort(this, getString(R.string.shop_shopcaractivity_no_select));
                    return;
                } else {
                    // mAllMoney is current here because each selection path ends in
                    // calculateMoney.
                    FillInOrderActivity.start(this, select, mAllMoney, true);
                }
                break;
        }
    }

    private void initView() {
        EventBusUtils.register(this);

        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setOneMenuResource(R.drawable.shop_page_return);

        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.freshlayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mText_Ok = (TextView) findViewById(R.id.text_ok);
        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
        mCheckBox = (CheckBox) findViewById(R.id.check_all);
        mLayout_All = (LinearLayout) findViewById(R.id.layout_all);
        mText_ALl_Money = (TextView) findViewById(R.id.text_money);

        mData = new ArrayList<>();
        mAdapter = new ShopCarAdapter(this, mData);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setListener() {
        // Unlike the address screen, the list stays usable while a refresh is running.
        mSmartRefreshLayout.setDisableContentWhenRefresh(false);
        mSmartRefreshLayout.setDisableContentWhenLoading(false);
        mSmartRefreshLayout.setEnableLoadmore(false);
        mSmartRefreshLayout.setOnRefreshListener(this);
        mLayout_All.setOnClickListener(this);
        mText_Ok.setOnClickListener(this);
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        mAdapter.setNumOperateListener(new ShopCarAdapter.NumOperateListener() {
            @Override
            public void addOperate(int position, ShopCountComponent.AddAnSubtractCallBackListener listener) {
                operateGoodsNum(ADD_GOODS, position, listener);
            }

            @Override
            public void subtractOperate(int position, ShopCountComponent.AddAnSubtractCallBackListener listener) {
                operateGoodsNum(SUBTRACT_GOODS, position, listener);
            }

            @Override
            public void deleteOperate(int position) {
                deleteGoods(position);
            }
        });

        mAdapter.setCheckOperateListener(new ShopCarAdapter.CheckOperateListener() {
            @Override
            public void checkOperate(int position, boolean isCheck) {
                // Updates the item's flag, redraws the rows, then recalculates the total and the
                // select-all checkbox.
                mData.get(position).setSelect(isCheck);
                mAdapter.notifyDataSetChanged();
                calculateMoney();
            }
        });
    }

    private void getData() {
        if (NetUtils.isNetConnected(this)) {
            showWaitingDialog();
            HttpShopUtils.getShopCarData(mCurrent, mLength, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "car_result==" + result);
                    // Server data replaces the whole list, so a reload discards local selection
                    // and quantity changes.
                    mData.clear();
                    CartGoodsData cartGoodsData = GsonUtil.jsonToBean(result, CartGoodsData.class);
                    if (cartGoodsData.getCode().equals("0000")) {
                        mData.addAll(cartGoodsData.getResult());
                        mAdapter.notifyDataSetChanged();
                        calculateMoney();
                        //请求成功显示列表
                        setLayoutVisibility(true, false);
                    } else {
                        //请求失败显示提示页
                        ToastUtil.showShort(ShopCarActivity.this, cartGoodsData.getMsg());
                        // On a code other than "0000" the list has already been emptied, and the
                        // error view covers it.
                        setLayoutVisibility(false, true);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    LogUtil.i(TAG, "error==" + ex.toString());
                    setLayoutVisibility(false, true);
                }

                @Override
                public void onFinished() {
                    closeWaitingDialog();
                    // Both finish calls run, so whichever indicator is active is stopped.
                    mSmartRefreshLayout.finishLoadmore();
                    mSmartRefreshLayout.finishRefresh();
                }
            });
        } else {
            ToastUtil.showShort(this, R.string.not_connect_network);
            //显示无网络提示页
            setLayoutVisibility(false, true);
            // Clearing offline also resets the total to "0" and unchecks select-all through
            // calculateMoney.
            mData.clear();
            calculateMoney();
        }
    }

    private void operateGoodsNum(final int OperateType, final int position, final ShopCountComponent.AddAnSubtractCallBackListener listener) {
        if (NetUtils.isNetConnected(this)) {
            // No waiting dialog is shown for quantity changes; the server is updated before the
            // local count.
            HttpShopUtils.operateGoodsNum(mData.get(position).getCartId(), OperateType, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "operateGoodsNum_result==" + result);
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj.optString("code").equals("0000")) {
                            listener.operateSuccess();

                            // Adjusts the count by one: ADD_GOODS (1) adds one, any other type
                            // subtracts one, so "3" with SUBTRACT_GOODS becomes "2". The count is
                            // stored back as a string.
                            int condition = 1;
                            if (OperateType != 1)
                                condition = -1;
                            int num = Integer.valueOf(mData.get(position).getNum()) + condition;
                            mData.get(position).setNum(num + "");

                            calculateMoney();
                        } else {
                            ToastUtil.showShort(ShopCarActivity.this, obj.optString("msg"));
                            // A rejected change tells the count component it failed, so it can
                            // keep the old value.
                            listener.operateFailed();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    LogUtil.i(TAG, "error==" + ex.toString());
                    // On a request error the component is also told the change failed; on a JSON
                    // parse error neither callback runs.
                    listener.operateFailed();
                }

                @Override
                public void onFinished() {
                }
            });
        } else {
            // Offline, the listener is not called at all.
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }

    private void deleteGoods(int position) {
        if (NetUtils.isNetConnected(this)) {
            showWaitingDialog();
            HttpShopUtils.deleteGoods(mData.get(position).getCartId(), new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "deleteGoods_result==" + result);
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj.optString("code").equals("0000")) {
                            // Reloads the cart from the server rather than removing the row;
                            // getData shows the dialog again.
                            getData();
                        } else {
                            ToastUtil.showShort(ShopCarActivity.this, obj.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    LogUtil.i(TAG, "error==" + ex.toString());
                }

                @Override
                public void onFinished() {
                    closeWaitingDialog();
                }
            });
        } else {
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }

    private void allSelect() {
        // Flips the checkbox first, then applies its new state to every item.
        mCheckBox.setChecked(!mCheckBox.isChecked());
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setSelect(mCheckBox.isChecked());
        }
        mAdapter.notifyDataSetChanged();

        // For an empty cart the flip to checked is undone here, because calculateMoney only checks
        // the box when the list is non-empty.
        calculateMoney();
    }

    /**
     * Event-bus callback: after an order is submitted, the cart is reloaded to reflect the
     * server's contents.
     */
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getCode()) {
            case EventBusUtils.EventCode.SHOP_SUBMIT_ORDER_SUCCESS:
                getData();
                break;
        }
    }

    /**
     * 计算钱
     */
    private void calculateMoney() {
        // Price and quantity are server strings parsed as integers; for example price "1250" and
        // quantity "2" add 2500 to the total.
        mAllMoney = 0;
        int num = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isSelect()) {
                mAllMoney = mAllMoney + (Integer.parseInt(mData.get(i).getPrice()) * Integer.parseInt(mData.get(i).getNum()));
                num++;
            }
        }
        // Select-all is checked only when every item is selected and at least one item exists.
        mCheckBox.setChecked(num == mData.size() && mData.size() != 0);

        if (mAllMoney == 0) {
            mText_ALl_Money.setText("0");
        } else {
            // Divides by 100 before formatting: a total of 2500 is formatted from 25.0.
            mText_ALl_Money.setText(SmallCarUtils.getDigitalString(Double.valueOf(mAllMoney).doubleValue() / 100));
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        getData();
    }

    private void closeWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    private void showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }

    private void setLayoutVisibility(boolean isShowRecycler, boolean isError) {
        // Toggles the refresh container rather than the RecyclerView, so pull-to-refresh is also
        // hidden while the failed view shows.
        mSmartRefreshLayout.setVisibility(isShowRecycler ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(isShowRecycler ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isError);
        // The no-more text only appears with (false, false), which getData never passes; it always
        // shows the list or the error.
        mFaildView.setContentTvTitle(getString(isError ? R.string.not_connect_network_hint : R.string.shop_shopcaractivity_no_more));
        mFaildView.setImage(isError ? R.drawable.icon_network_not : R.drawable.page_icon_free);
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Balances the register call in initView.
        EventBusUtils.unregister(this);
    }
}
