/*
 * Lists the user's shop delivery addresses and lets them add, edit, delete or choose a default
 * address, or, when opened for a result, pick one to return. onCreateMethod builds the views,
 * wires the listeners, then loads the list through getData. Every server call shows the shared
 * waiting dialog and closes it in onFinished. A successful delete, or an add or update event
 * arriving on the event bus, triggers a full reload. The list, the empty-address view and the
 * network-error view are switched by setLayoutVisibility.
 */
package com.lannotor.eyed.version3.view.shop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import com.lannotor.eyed.version3.view.shop.adapter.AddressManageAdapter;
import com.lannotor.eyed.version3.view.shop.entity.ShopAddressData;
import com.lannotor.eyed.version3.view.shop.util.HttpShopUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址管理
 */

public class ShopAddressManageActivity extends BaseActivity implements OnRefreshListener {

    private static final String TAG = ShopAddressManageActivity.class.getSimpleName();

    /**
     * Boolean extra; when true, tapping an item returns that address to the caller instead of
     * doing nothing.
     */
    public static final String EXTRA_DATA_SOURCE_HAVE_RESULT = "extra_data_have_result";
    /**
     * Result extra under which the chosen address is returned as a Parcelable.
     */
    public static final String EXTRA_DATA_ADDRESS = "extra_data_address";

    private MainCommonToolBar mToolBar;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;

    /**
     * The address list shown by mAdapter; each change to it is followed by a notifyDataSetChanged
     * call.
     */
    private List<ShopAddressData.ShopAddress> mData;
    private AddressManageAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private DataLoadFailedView mFaildView;
    private WaitingDataDialog mWaitingDialog;

    //数据来源需要获取结果
    public static void start(Context context, int requestCode) {
        // The context must be an Activity, because the cast below is needed to call
        // startActivityForResult.
        Intent intent = new Intent(context, ShopAddressManageActivity.class);
        intent.putExtra(EXTRA_DATA_SOURCE_HAVE_RESULT, true);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void start(Context context) {
        // Opens the screen without the result extra, so item taps are ignored.
        Intent intent = new Intent(context, ShopAddressManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil preferencesUtil, FragmentManager fm, Bundle savedInstanceState) {

        setContentView(R.layout.activity_shop_address_manage);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);

        // initView must run first: setListener attaches listeners to the toolbar, refresh layout,
        // failed view and adapter that initView creates, and getData fills mData.
        initView();
        setListener();
        getData();
    }

    @Override
    public void OnClickView(View view) {
        view.getId();
    }

    private void initView() {
        // Registers for onEventMainThread; the matching unregister is in onDestroyMethod.
        EventBusUtils.register(this);

        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setThreeMenuResource(R.drawable.shop_address_add);
        mToolBar.setOneMenuResource(R.drawable.shop_page_return);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.freshlayout);
        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);

        mData = new ArrayList<>();
        mAdapter = new AddressManageAdapter(this, mData);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setListener() {
        // Addresses come in one request, so only pull-to-refresh is enabled, and content is
        // disabled while a refresh runs.
        mSmartRefreshLayout.setEnableLoadmore(false);
        mSmartRefreshLayout.setDisableContentWhenRefresh(true);
        mSmartRefreshLayout.setOnRefreshListener(this);
        mToolBar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View v) {
                ShopAddAddressActivity.start(ShopAddressManageActivity.this);
            }
        });
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        mAdapter.setCallBackListener(new AddressManageAdapter.CallBackListener() {
            @Override
            public void onDelete(int position) {
                deleteAddress(position);
            }

            @Override
            public void onEdit(int position) {
                ShopEditAddressActivity.start(ShopAddressManageActivity.this, mData.get(position));
            }

            @Override
            public void onDefault(int position) {
                // An address already marked default (1) sends no request.
                if (mData.get(position).getDefaultChoose() == 1) {
                    return;
                } else {
                    defaultAddress(position);
                }
            }

            @Override
            public void onItemClick(int position) {
                // Only when started through start(Context, int); otherwise a tap has no effect.
                // The cast requires ShopAddress to implement Parcelable.
                if (getIntent().getBooleanExtra(EXTRA_DATA_SOURCE_HAVE_RESULT, false)) {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_DATA_ADDRESS, (Parcelable) mData.get(position));
                    setResult(RESULT_OK, intent);
                    ShopAddressManageActivity.this.finish();
                }
            }
        });
    }

    private void getData() {
        if (NetUtils.isNetConnected(this)) {
            showWaitingDialog();
            HttpShopUtils.getShopAddress(new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "getAddress_result==" + result);
                    // The list is emptied before parsing, so a response whose code is not "0000"
                    // leaves it empty and does not change which view is showing.
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                    ShopAddressData shopAddressData = GsonUtil.jsonToBean(result, ShopAddressData.class);
                    if (shopAddressData.getCode().equals("0000")) {
                        mData.addAll(shopAddressData.getResult());
                        mAdapter.notifyDataSetChanged();
                        // An empty result shows the failed view with the no-address text and no
                        // reload button; any other result shows the list.
                        if (mData.size() == 0) {
                            setLayoutVisibility(false, false);
                        } else {
                            setLayoutVisibility(true, false);
                        }
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    LogUtil.i(TAG, "error==" + ex.toString());
                    // A request error shows the network-error view with its reload button.
                    setLayoutVisibility(false, true);
                }

                @Override
                public void onFinished() {
                    // Ends the pull-to-refresh animation whether getData was started by a pull, a
                    // reload tap, an event or onCreate.
                    mSmartRefreshLayout.finishRefresh();
                    closeWaitingDialog();
                }
            });
        } else {
            ToastUtil.showShort(this, R.string.not_connect_network);
            // With no network the error view replaces the list, and the refresh is finished here
            // because no callback will run.
            setLayoutVisibility(false, true);
            mSmartRefreshLayout.finishRefresh();
        }
    }

    private void deleteAddress(int position) {
        if (NetUtils.isNetConnected(this)) {
            showWaitingDialog();
            // The numeric id is turned into a string by concatenation for the request.
            String id = mData.get(position).getId() + "";
            HttpShopUtils.deleteShopAddress(id, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {

                    LogUtil.i(TAG, "getAddress_result==" + result);
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj.optString("code").equals("0000")) {
                            ToastUtil.showShort(ShopAddressManageActivity.this, obj.optString("msg"));
                            // Reloads the list from the server instead of removing the row
                            // locally. The event tells other subscribers; this screen's own event
                            // handler does not react to this code.
                            getData();
                            EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.SHOP_DELETE_ADDRESS_SUCCESS));
                        } else {
                            ToastUtil.showShort(ShopAddressManageActivity.this, obj.optString("msg"));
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
            // Going offline during a delete hides the list behind the network-error view.
            setLayoutVisibility(false, true);
        }
    }

    private void defaultAddress(final int position) {
        if (NetUtils.isNetConnected(this)) {
            showWaitingDialog();
            ShopAddressData.ShopAddress shopAddress = mData.get(position);
            // The flag is set on the item before sending it, so the request body carries the new
            // default.
            shopAddress.setDefaultChoose(1);
            HttpShopUtils.updateAddress(shopAddress, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "defaultAddress_result==" + result);
                    try {
                        JSONObject obj = new JSONObject(result);
                        if (obj.optString("code").equals("0000")) {
                            // On success exactly one item keeps flag 1: with three addresses and
                            // position 1 the flags become 0, 1, 0, with no reload.
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).setDefaultChoose(i == position ? 1 : 0);
                            }
                            mAdapter.notifyDataSetChanged();

                        } else {
                            ToastUtil.showShort(ShopAddressManageActivity.this, obj.optString("msg"));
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

    /**
     * Event-bus callback: an address added or edited on another screen reloads this list.
     */
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getCode()) {
            case EventBusUtils.EventCode.SHOP_ADD_ADDRESS_SUCCESS:
                getData();
                break;
            case EventBusUtils.EventCode.SHOP_UPDATE_ADDRESS_SUCCESS:
                getData();
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh reloads the whole list; getData ends the refresh.
        getData();
    }

    private void closeWaitingDialog() {
        // The dialog is only created on first show, so it may still be null here.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    private void showWaitingDialog() {
        // Creates the dialog lazily and reuses one instance for all requests.
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }

    private void setLayoutVisibility(boolean isShowRecycler, boolean isError) {
        // The list and the failed view are mutually exclusive: (true, false) shows the list,
        // (false, false) the empty-address view without reload, and (false, true) the network
        // error with reload.
        mRecyclerView.setVisibility(isShowRecycler ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(isShowRecycler ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isError);
        mFaildView.setContentTvTitle(getString(isError ? R.string.not_connect_network_hint : R.string.shop_shopaddressmanageactivity_not_receive_address));
        mFaildView.setImage(isError ? R.drawable.icon_network_not : R.drawable.page_icon_free);
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Balances the register call in initView so the destroyed activity gets no more events.
        EventBusUtils.unregister(this);
    }
}
