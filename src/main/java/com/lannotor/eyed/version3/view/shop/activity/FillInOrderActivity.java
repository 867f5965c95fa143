/*
 * Activity where the user confirms a shop order and pays for it. start() passes the goods, the
 * total in hundredths and whether they came from the cart. Creation loads the user's addresses and
 * picks one. The submit button opens a payment popup, and createOrderByType sends the order to the
 * server. handlerOrderResult then branches on the chosen pay type: cash, Alipay or WeChat.
 * mShopAddress, mOrderId and mMoney are shared by these steps, and event-bus updates either reload
 * the addresses or close the screen.
 */
package com.lannotor.eyed.version3.view.shop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.common.views.popupwindow.ShopPayWindow;
import com.lannotor.eyed.home.mine.utils.AliPayUtil;
import com.lannotor.eyed.home.mine.utils.SmallCarUtils;
import com.lannotor.eyed.version3.view.shop.adapter.FillOrderAdapter;
import com.lannotor.eyed.version3.view.shop.entity.AlipayOrderData;
import com.lannotor.eyed.version3.view.shop.entity.CartGoodsData;
import com.lannotor.eyed.version3.view.shop.entity.MaoOrderData;
import com.lannotor.eyed.version3.view.shop.entity.ShopAddressData;
import com.lannotor.eyed.version3.view.shop.entity.WxOrderData;
import com.lannotor.eyed.version3.view.shop.util.HttpShopUtils;
import com.lannotor.eyed.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * <p>Description:填写订单界面</p>
 */
public class FillInOrderActivity extends BaseActivity implements AliPayUtil.AliPayInfauce {
    private static final String TAG = "FillInOrderActivity";
    /**
     * Intent keys written by start() and read back in initData().
     */
    private static final String EXTRA_DATA_CARTGOODS = "extra_data_cartgoods";
    private static final String EXTRA_DATA_MONEY = "extra_data_money";
    private static final String EXTRA_DATA_COMEFROM = "extra_data_comefrom";
    private MainCommonToolBar mToolBar;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private TextView mText_Ok;
    private TextView mText_Money;
    private FillOrderAdapter mAdapter;
    private List<CartGoodsData.CartGoods> mData;
    /**
     * Total in hundredths, as passed by the caller. It is divided by 100 only for display, so 1999
     * is shown from the value 19.99, and it is sent to the server undivided.
     */
    private long mMoney = 0;
    private RelativeLayout mLayout_Address;
    private LinearLayout mLayout_No_Address;
    private RelativeLayout mLayout_Temp;
    private TextView mText_Address;
    private TextView mText_Name;
    private TextView mText_Phone;
    private NestedScrollView mScrollView;
    private ShopAddressData.ShopAddress mShopAddress;
    private List<ShopAddressData.ShopAddress> mAddressData;
    private ShopPayWindow mShopPayWindow;
    /**
     * Set from the server's order number in handlerOrderResult, then read by the success screens
     * and by the payment notice in onSussess.
     */
    private String mOrderId = "";  // 唯一的订单ID
    /**
     * Set when getData finds no network. It turns a tap on the no-address layout into a reload
     * instead of opening the add-address screen.
     */
    private boolean isNoNetConnected = false;
    /**
     * When true, each item's cart id is sent along with the order.
     */
    private boolean isComeFromCarts = false;
    private WaitingDataDialog mWaitingDialog;
    /**
     * Request code for the address manager; onActivityResult only handles results carrying this
     * code.
     */
    private static final int REQUEST_CODE = 100;
    
    /**
     * Entry point for other screens. The list must be non-empty, because createOrderByType trims a
     * trailing separator from the string built from it.
     */
    public static void start(Context c, ArrayList<CartGoodsData.CartGoods> cartgoods, long money,
                             boolean isFromCarts) {
        Intent in = new Intent(c, FillInOrderActivity.class);
        in.putParcelableArrayListExtra(EXTRA_DATA_CARTGOODS, cartgoods);
        in.putExtra(EXTRA_DATA_MONEY, money);
        in.putExtra(EXTRA_DATA_COMEFROM, isFromCarts);
        c.startActivity(in);
    }
    
    @Override
    protected void onCreateMethod(SharedPreferencesUtil mUtil, FragmentManager
            mFManager, Bundle savedInstanceState) {
        // initView must run before initData, which fills the views it looks up. getData comes last
        // because its callback writes into the address views.
        setContentView(R.layout.activity_fill_in_order);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
        initData();
        setListener();
        getData();
    }
    
    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Balances the registration done in initView.
        EventBusUtils.unregister(this);
    }
    
    /**
     * Init views
     */
    private void initView() {
        // Registering here lets onEventMainThread receive address and payment events while the
        // screen is alive.
        EventBusUtils.register(this);
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mScrollView = (NestedScrollView) findViewById(R.id.nestedscrollview);
        mToolBar.setOneMenuResource(R.drawable.shop_page_return);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mText_Ok = (TextView) findViewById(R.id.text_ok);
        mText_Money = (TextView) findViewById(R.id.text_money);
        mLayout_Address = (RelativeLayout) findViewById(R.id.layout_have_address);
        mLayout_No_Address = (LinearLayout) findViewById(R.id.layout_no_address);
        mLayout_Temp = (RelativeLayout) findViewById(R.id.layout_temp);
        mText_Address = (TextView) findViewById(R.id.text_address);
        mText_Name = (TextView) findViewById(R.id.text_name);
        mText_Phone = (TextView) findViewById(R.id.text_phone);
    }
    
    /**
     * Init data
     */
    private void initData() {
        mMoney = getIntent().getLongExtra(EXTRA_DATA_MONEY, 0);
        mText_Money.setText(SmallCarUtils.getDigitalString(mMoney / 100.0));
        mData = getIntent().getParcelableArrayListExtra(EXTRA_DATA_CARTGOODS);
        isComeFromCarts = getIntent().getBooleanExtra(EXTRA_DATA_COMEFROM, false);
        mAdapter = new FillOrderAdapter(this, mData);
        // Vertical scrolling is disabled on the list so that it scrolls with the outer
        // NestedScrollView as one page.
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mScrollView.setSmoothScrollingEnabled(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }
    
    /**获取默认地址*/
    private void getDefaultAddress() {
        // Cleared first so a reload never keeps a stale choice. The first address flagged 1 wins,
        // otherwise the first in the list; for flags 0,1,1 the second address is chosen. An empty
        // list shows the no-address layout and leaves mShopAddress null, which blocks submission.
        mShopAddress = null;
        if (mAddressData.size() != 0) {
            for (int i = 0;
                 i < mAddressData.size();
                 i++) {
                if (mAddressData.get(i).getDefaultChoose() == 1) {
                    mShopAddress = mAddressData.get(i);
                    break;
                }
            }
            if (mShopAddress == null) {
                mShopAddress = mAddressData.get(0);
            }
            mLayout_Address.setVisibility(View.VISIBLE);
            mLayout_No_Address.setVisibility(View.GONE);
            setAddressData(mShopAddress);
        } else {
            mLayout_Address.setVisibility(View.GONE);
            mLayout_No_Address.setVisibility(View.VISIBLE);
        }
    }
    
    private void setAddressData(ShopAddressData.ShopAddress address) {
        // The address text joins province, city, district and street with no separators, behind
        // the localized label.
        mText_Phone.setText(address.getReceiverPhone());
        mText_Name.setText(getString(R.string.shop_fillinorderactivity_receiver) + address
                .getReceiverName());
        mText_Address.setText(getString(R.string.shop_fillinorderactivity_receive_address)
                + address.getProvince() + address.getCity() + address.getDistrict() + address
                .getAddress());
    }
    
    /**
     * Set listener
     */
    private void setListener() {
        // The activity is the click listener for all four views; OnClickView switches on their
        // ids.
        mText_Ok.setOnClickListener(FillInOrderActivity.this);
        mLayout_Address.setOnClickListener(this);
        mLayout_No_Address.setOnClickListener(this);
        mLayout_Temp.setOnClickListener(this);
    }
    
    /**点击提交*/
    private void onSubmit() {
        // The popup is built once and reused. Its amount and pay listener are set again on every
        // submit.
        if (mShopPayWindow == null) {
            mShopPayWindow = new ShopPayWindow(this);
        }
        mShopPayWindow.setData(SmallCarUtils.getDigitalString(Double.valueOf(mMoney) / 100.0))
                .setPayListener(new ShopPayWindow.OnPayClickListener() {
                    @Override
                    public void toPay(int payType) {
                        createOrderByType(payType);
                    }
                });
        mShopPayWindow.show();
    }
    
    /**根据支付类型来创建订单信息*/
    private void createOrderByType(final int payType) {
        // Nothing is sent without a network; the user only gets a toast.
        if (NetUtils.isNetConnected(this)) { // 有网络连接
            showWaitingDialog();
            String ip = "";
            // 3 is the WeChat type, the only one that sends the device IP; the others send an
            // empty string.
            if (payType == 3) { // 微信支付需要获取Ip地址
                ip = getHostIp();
            }
            String goods = "";
            String cartIds = "";
            // Each item becomes id-num-property followed by "/". For items (12, 2, red) and (15,
            // 1, L) this gives "12-2-red/15-1-L/", and the trim below makes it "12-2-red/15-1-L".
            // Cart ids 7 and 9 become "7,9".
            for (int i = 0; i < mData.size(); i++) {
                goods += mData.get(i).getGoodsId() + "-" + mData.get(i).getNum() + "-" + mData
                        .get(i).getGoodsProperty() + "/";
                if (isComeFromCarts) {
                    cartIds += mData.get(i).getCartId() + ",";
                }
            }
            String realCarts = goods.substring(0, goods.length() - 1);
            String realCartIds = "";
            if (isComeFromCarts) {
                realCartIds = cartIds.substring(0, cartIds.length() - 1);
            }
            // mShopAddress is non-null here because OnClickView checks it before onSubmit. The
            // amount goes out in hundredths.
            HttpShopUtils.createOrder(String.valueOf(mShopAddress.getId()), realCarts, realCartIds,
                    ip, String.valueOf(mMoney), payType, new OnHttpResultListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            LogUtil.i(TAG, "createOrder_result==" + s);
                            handlerOrderResult(payType, s);
                        }
                
                        @Override
                        public void onError(Throwable ex) {
                            LogUtil.i(TAG, "error==" + ex.toString());
                        }
                
                        @Override
                        public void onFinished() {
                            // The submit event is broadcast from onFinished, not from onSuccess,
                            // so it fires whatever the outcome of the request.
                            closeWaitingDialog();
                            EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.SHOP_SUBMIT_ORDER_SUCCESS));
                        }
                    });
        } else {
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }
    
    /**
     * 遍历本地可见Ip地址,只考虑Ipv4
     */
    private String getHostIp() {
        // Walks the interfaces in enumeration order and returns the first address that is IPv4 and
        // not loopback. It returns null when there is none or when the listing throws
        // SocketException.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();
                for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet.hasMoreElements
                        (); ) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        return ip.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }
    
    /**
     * 解析返回结果
     * 1)cash  0
     * 2) ali   1
     * 3) wx  3
     * @param httpCode
     * @param json
     */
    private void handlerOrderResult(int httpCode, String json) {
        // httpCode is the pay type passed from createOrderByType, not an HTTP status. Each branch
        // parses the reply into its own model and treats code "0000" as success.
        switch (httpCode) {
            // -------------------------cash----------------------------
            case 0:
                MaoOrderData cashData = GsonUtil.jsonToBean(json, MaoOrderData.class);
                if (cashData.getCode().equals("0000")) {
                    // Only a true payFlag opens the success screen and finishes. The result
                    // message is shown as a toast either way.
                    if (cashData.getResult().getPayFlag()) {
                        mOrderId = cashData.getResult().getOrderNo();
                        ShopPaySuccessActivity.start(this, SmallCarUtils.getDigitalString(mMoney /
                                100.0), mOrderId);
                        finish();
                    }
                    ToastUtil.showShort(this, cashData.getResult().getMsg());
                } else {
                    ToastUtil.showShort(this, cashData.getMsg());
                }
                break;
            
            // -------------------------alipay----------------------------
            case 1:
                AlipayOrderData alipaData = GsonUtil.jsonToBean(json, AlipayOrderData.class);
                if (alipaData.getCode().equals("0000")) {
                    // Stored before the payment starts so that onSussess can send it to the
                    // server.
                    mOrderId = alipaData.getResult().getOrderNo();
                    toAlipay(alipaData.getResult().getSign());
                } else {
                    ToastUtil.showShort(this, alipaData.getMsg());
                }
                break;
            
            // -------------------------拉起微信支付----------------------------
            case 3:
                WxOrderData wxData = GsonUtil.jsonToBean(json, WxOrderData.class);
                if (wxData.getCode().equals("0000")) {
                    mOrderId = wxData.getResult().getOrderNo();
                    // finish runs right after toWxPay returns, including when toWxPay stopped
                    // early because WeChat is not installed. WXPayEntryActivity is expected to
                    // follow the payment from there.
                    toWxPay(wxData.getResult().getResult());
                    finish();
                } else {
                    ToastUtil.showShort(this, wxData.getMsg());
                }
                break;
            
            default:
                break;
        }
    }
    
    /**
     * 拉起支付宝支付
     * @param sign
     */
    private void toAlipay(String sign) {
        // Passing this as the listener routes the payment result to onSussess or onError below.
        AliPayUtil aliPayUtil = new AliPayUtil(this);
        aliPayUtil.setListener(this);
        aliPayUtil.pay(sign);
    }
    
    /**
     * 支付宝支付成功被调用
     */
    @Override
    public void onSussess(String result, final String tradeNo) {
        // The success screen opens at once. This activity only finishes in onFinished, after the
        // server has been told the order number and trade number.
        ShopPaySuccessActivity.start(FillInOrderActivity.this, SmallCarUtils.getDigitalString
                (mMoney / 100.0), mOrderId);
        // 通知后台
        HttpShopUtils.noticePaySuccess(mOrderId, tradeNo, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "商城-通知后台支付成功==" + result);
            }
        
            @Override
            public void onError(Throwable ex) {
            
            }
        
            @Override
            public void onFinished() {
                finish();
            }
        });
    }
    
    /**
     * 支付宝支付失败被调用
     */
    @Override
    public void onError() {
        // A failed or cancelled payment closes the screen after asking the user to pay later.
        ToastUtil.showShort(this, getString(R.string.shop_fillinorderactivity_gopay_please));
        finish();
    }
    
    /**拉起微信支付*/
    private void toWxPay(WxOrderData.Result.WxData wxData) {
        // The SDK handle is made with the app id from the server reply, and the install check
        // comes before building the request.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, wxData.getAppid(), true);
        if (!wxapi.isWXAppInstalled()) {
            ToastUtil.showShort(this, getString(R.string.shop_fillinorderactivity_no_wechat));
            return;
        }
        PayReq req = new PayReq();
        req.appId = wxData.getAppid();
        req.partnerId = wxData.getPartnerid();
        req.prepayId = wxData.getPrepayid();
        req.nonceStr = wxData.getNoncestr();
        req.timeStamp = wxData.getTimestamp();
        // Fixed package value that the WeChat pay request expects.
        req.packageValue = "Sign=WXPay";
        req.sign = wxData.getSign();
        // WXPayEntryActivity is started before sendReq, with the amount as a string in hundredths,
        // the order number and the flag 1.
        WXPayEntryActivity.start(FillInOrderActivity.this, String.valueOf(mMoney), mOrderId, 1);
        wxapi.sendReq(req);
    }

    @Override
    public void OnClickView(View v) {
        switch (v.getId()) {
            case R.id.text_ok:
                // Submission needs a chosen address, because createOrderByType reads its id.
                if (mShopAddress == null) {
                    ToastUtil.showShort(this, getString(R.string
                            .shop_fillinorderactivity_select_address_please));
                    return;
                }
                onSubmit();
                break;
            case R.id.layout_have_address: // 有地址切换
                ShopAddressManageActivity.start(this, REQUEST_CODE);
                break;
            case R.id.layout_no_address: // 无地址新增
                // After a failed offline load, tapping the placeholder retries loading the
                // addresses.
                if (isNoNetConnected) {
                    getData();
                } else {
                    ShopAddAddressActivity.start(this);
                }
                break;
            case R.id.layout_temp:
                break;
        }
        
    }

    // 地址切换回传获取值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any result with data for this request replaces the shown
        // address. Cancelling without data keeps the current one.
        if (requestCode == REQUEST_CODE) {
            if (data == null)
                return;
            mShopAddress = (ShopAddressData.ShopAddress) data.getParcelableExtra
                    ("extra_data_address");
            setAddressData(mShopAddress);
        }
    }

    /**
     * 地址变化时刷新地址,购买完成时关闭页面
     * @param event
     */
    public void onEventMainThread(UpdateEvent event) {
        // Any address add, update or delete reloads the list and picks the address again. A WeChat
        // payment success closes this screen.
        switch (event.getCode()) {
            case EventBusUtils.EventCode.SHOP_ADD_ADDRESS_SUCCESS:
                getData();
                break;
            case EventBusUtils.EventCode.SHOP_UPDATE_ADDRESS_SUCCESS:
                getData();
                break;
            case EventBusUtils.EventCode.SHOP_DELETE_ADDRESS_SUCCESS:
                getData();
                break;
            case EventBusUtils.EventCode.SHOP_PAY_SUCCESS_WXPTY:
                finish();
                break;
        }
    }
    
    private void getData() {
        // Loads the user's addresses and hands the choice to getDefaultAddress.
        if (NetUtils.isNetConnected(this)) { // 有网络连接
            showWaitingDialog();
            HttpShopUtils.getShopAddress(new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "getAddress_result==" + result);
                    // The list is created lazily and cleared on every reply. A code other than
                    // "0000" therefore leaves it empty, and the no-address layout is shown.
                    if (mAddressData == null) {
                        mAddressData = new ArrayList<>();
                    }
                    mAddressData.clear();
                    ShopAddressData data = GsonUtil.jsonToBean(result, ShopAddressData.class);
                    if (data.getCode().equals("0000")) {
                        mAddressData.addAll(data.getResult());
                    }
                    getDefaultAddress();
                }
    
                @Override
                public void onError(Throwable ex) {
                    LogUtil.i(TAG, "error==" + ex.toString());
                }
    
                @Override
                public void onFinished() {
                    closeWaitingDialog();
                    // Cleared once any request has completed, so the placeholder goes back to
                    // opening the add screen.
                    isNoNetConnected = false;
                }
            });
        } else {
            isNoNetConnected = true;
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }
    
    private void closeWaitingDialog() {
        // Safe to call when the dialog was never shown or was already dismissed.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }
    
    private void showWaitingDialog() {
        // The dialog is created once and reused by both network calls.
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }
}
