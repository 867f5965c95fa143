/*
 * Lists shop orders of one state in a paged pull-to-refresh RecyclerView and handles each order's
 * buttons: confirm receipt, delete, comment and pay. getData fetches page pageCount of pageSize
 * items, replacing the list on refresh and appending on load-more. Paying opens ShopPayWindow;
 * payOrder then creates the payment for the chosen type, and handlerOrderResult sends the reply to
 * the Mao branch, Alipay or WeChat Pay. Events posted after payments, comments and receipts make
 * the lists with a matching state reload themselves.
 */
package com.lannotor.eyed.version3.view.shop.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.common.views.popupwindow.ShopPayWindow;
import com.lannotor.eyed.home.mine.utils.AliPayUtil;
import com.lannotor.eyed.home.mine.utils.SmallCarUtils;
import com.lannotor.eyed.version3.view.circle.fragment.base.BaseFragment;
import com.lannotor.eyed.version3.view.shop.activity.CommentsGoodsActivity;
import com.lannotor.eyed.version3.view.shop.activity.ShopPaySuccessActivity;
import com.lannotor.eyed.version3.view.shop.adapter.OrderAdapter;
import com.lannotor.eyed.version3.view.shop.entity.AlipayOrderData;
import com.lannotor.eyed.version3.view.shop.entity.MaoOrderData;
import com.lannotor.eyed.version3.view.shop.entity.OrderBean;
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
 * 订单列表
 */

public class OrderFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener, BaseQuickAdapter.OnItemChildClickListener ,AliPayUtil.AliPayInfauce{
    private static final String EXTRA_DATA_STATE = "state";

    private OrderAdapter orderAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Sent to the server query and to OrderAdapter, and decides which events reload this list (1
     * or 2).
     */
    private int state;
    private DataLoadFailedView failedView;
    private WaitingDataDialog waitingDataDialog;
    private RecyclerView ry;
    private ShopPayWindow mShopPayWindow;
    /**
     * Next page to request; onRefresh resets it to 1, and each successful load adds one, so after
     * a refresh the next load-more asks for page 2.
     */
    private int pageCount = 1;
    private int pageSize=10;

    /**
     * mOrderId and mMoney belong to the latest payment attempt and are read again later in
     * asynchronous callbacks such as onSussess and toWxPay.
     */
    private String mOrderId = "";
    private long mMoney = 0L;

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_order;
    }

    @Override
    protected void startGetArguments(Bundle bundle) {
        // Reads getArguments() rather than the bundle it is given; without EXTRA_DATA_STATE the
        // state is 0.
        state = getArguments().getInt(EXTRA_DATA_STATE);
    }

    public static OrderFragment newInstance(int state) {
        OrderFragment fragment = new OrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_DATA_STATE, state);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Registers for events here and unregisters in onDestroy. The empty view is attached only in
     * the refresh branch of getData, so the no-data page appears once the first load returns.
     */
    @Override
    protected void finishCreateView(View view, Bundle savedInstanceState) {
        EventBusUtils.register(this);
        ry = (RecyclerView) view.findViewById(R.id.ry);
        ry.setLayoutManager(new LinearLayoutManager(getContext()));
        ry.setHasFixedSize(true);
        orderAdapter = new OrderAdapter(state);
        ry.setAdapter(orderAdapter);
        orderAdapter.setOnItemChildClickListener(this);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.srl);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        refreshLayout.setDisableContentWhenLoading(false);
        refreshLayout.setDisableContentWhenRefresh(false);
        failedView = new DataLoadFailedView(getContext());
        failedView.setContentTvTitle(getString(R.string.shop_orderfragment_not_data));
        failedView.setImage(R.drawable.page_icon_free);
        getData(true);
    }

    /**
     * hideLoading ends both the refresh and load-more animations, whichever one started the call.
     * On "0000" the JSON list is parsed, an empty data string giving an empty list, then set or
     * appended, and pageCount moves on. Any other code only shows msg and leaves pageCount
     * unchanged, so the next load asks for the same page again.
     */
    private void getData(final boolean isRefresh) {
        HttpShopUtils.getShopOrder(state, pageCount, pageSize, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onSuccess(String code, String msg, String data) {
                if (code.equals("0000")) {
                    List<OrderBean> lists = new ArrayList<>();
                    if (!TextUtils.isEmpty(data)) {
                        lists = (List<OrderBean>) GsonUtil.jsonToBean(data, new TypeToken<List<OrderBean>>() {
                        }.getType());
                    }
                    if (isRefresh) {
                        orderAdapter.setNewData(lists);
                        orderAdapter.setEmptyView(failedView);
                        refreshLayout.setLoadmoreFinished(false);
                    } else {
                        orderAdapter.addData(lists);
                        // A page shorter than pageSize counts as the last one, so load-more stops;
                        // a refresh turns it back on.
                        if (lists.size()<pageSize){
                            refreshLayout.setLoadmoreFinished(true);
                        }
                    }
                    pageCount++;
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void dealNetException(Throwable e) {
                showToast(getString(R.string.not_connect_network));
            }
        });
    }

    /**
     * Each handled event reloads from page 1, but only in the list whose state matches: payment
     * events for state 1, comment and receipt events for state 2. onRefresh ignores its argument,
     * so passing null or refreshLayout works the same.
     */
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getCode()) {
            case EventBusUtils.EventCode.SHOP_PAY_SUCCESS_WXPTY:
                if (state == 1) {
                    onRefresh(refreshLayout);
                }
                break;
            case EventBusUtils.EventCode.SHOP_COMMENT_SUCCESS:
                if (state == 2) {
                    onRefresh(null);
                }
                break;
            case EventBusUtils.EventCode.SHOP_SURE_RECIVE_ORDER:
                if (state == 2) {
                    onRefresh(refreshLayout);
                }
                break;
            case EventBusUtils.EventCode.SHOP_ORDER_PAY_SUCCESS:
                if (state == 1) {
                    onRefresh(refreshLayout);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }

    /**
     * pageCount must be reset before getData, which sends its current value as the page to fetch.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        pageCount = 1;
        getData(true);
    }

    /**
     * Uses pageCount as it stands, already advanced by the last successful load.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        getData(false);
    }

    /**
     * The item and position are captured at tap time; confirm and delete act only after the user
     * accepts the dialog, and on success they remove that same adapter position.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        final OrderBean item = orderAdapter.getItem(position);
        switch (view.getId()) {
            case R.id.tvSureOrder:
                final CancelFocusDialog dialog=new CancelFocusDialog(getContext());
                dialog.setContent(getString(R.string.shop_orderfragment_whether_receive));
                dialog.setRightTv(getString(R.string.shop_orderfragment_determine));
                dialog.setQueryListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sureOrder(item, position);
                    }
                });
                dialog.show();
                break;
            case R.id.tvPay:
                onSubmit(item);
                break;
            case R.id.tvdelete:
                final CancelFocusDialog cancelFocusDialog=new CancelFocusDialog(getContext());
                cancelFocusDialog.setContent(getString(R.string.shop_orderfragment_whether_delete));
                cancelFocusDialog.setRightTv(getString(R.string.shop_orderfragment_delete));
                cancelFocusDialog.setQueryListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteOrder(item, position);
                    }
                });
                cancelFocusDialog.show();
                break;
            case R.id.tvCommint:
                CommentsGoodsActivity.start(getActivity(), item);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the order id with the fixed value 3. On success the row is removed locally and
     * SHOP_SURE_RECIVE_ORDER is posted, which makes the state-2 list reload.
     */
    private void sureOrder(OrderBean item, final int position) {
        HttpShopUtils.sureReciveOrder(item.getId(), 3, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {
                showWaitingDialog();
            }

            @Override
            public void hideLoading() {
                // Relies on showLoading having already created waitingDataDialog through
                // showWaitingDialog.
                waitingDataDialog.dismiss();
            }

            @Override
            public void onSuccess(String code, String msg, String data) {
                if (code.equals("0000")) {
                    orderAdapter.remove(position);
                    EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.SHOP_SURE_RECIVE_ORDER));
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void dealNetException(Throwable e) {
                showToast(getString(R.string.not_connect_network));
            }
        });
    }

    /**
     * On success this only removes the row locally; no event is posted, so other lists keep the
     * order until they reload.
     */
    private void deleteOrder(OrderBean item, final int positon) {
        HttpShopUtils.deleteOrder(item.getId(), 0, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {
                showWaitingDialog();
            }

            @Override
            public void hideLoading() {
                waitingDataDialog.dismiss();
            }

            @Override
            public void onSuccess(String code, String msg, String data) {
                if (code.equals("0000")) {
                     orderAdapter.remove(positon);
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void dealNetException(Throwable e) {
                showToast(getString(R.string.not_connect_network));
            }
        });
    }

    /**
     * Creates the dialog once and reuses it, so every hideLoading dismisses the same instance.
     */
    private void showWaitingDialog() {
        if (waitingDataDialog == null) {
            waitingDataDialog = new WaitingDataDialog(getContext());
        }
        waitingDataDialog.show();
    }


    //订单提交
    private void onSubmit(final OrderBean order) {
        // The window is built once, but its listener is replaced on each call, so toPay always
        // uses the order opened last. mMoney is price times count and is shown divided by 100:
        // price 1250 and num 3 give 3750, passed on as 37.5.
        if (null == mShopPayWindow)
            mShopPayWindow = new ShopPayWindow(getActivity());
        mMoney = order.getPrice()* order.getNum();
        mShopPayWindow.setData(SmallCarUtils.getDigitalString((double) mMoney / 100));
        mShopPayWindow.setPayListener(new ShopPayWindow.OnPayClickListener() {

            @Override
            public void toPay(int payType) {
                    createOrderByType(payType,order);

            }
        });
        mShopPayWindow.show();
    }



    /**
     * Only WeChat Pay, type 3, sends the device IPv4 address, which may be null; other types send
     * an empty string. The whole reply goes to handlerOrderResult without its code being checked
     * here.
     */
    private void createOrderByType(final int payType,OrderBean order) {
        //先创建订单
        if (NetUtils.isNetConnected(getActivity())) {
            String ip = "";
            if (payType == 3) {// 微信支付
                ip = getHostIp();
            }
            HttpShopUtils.payOrder(order.getId(), payType, ip, new OnHttpCallbackListener<String>() {
                @Override
                public void showLoading() {
                    showWaitingDialog();
                }

                @Override
                public void hideLoading() {
                    waitingDataDialog.dismiss();
                }

                @Override
                public void onSuccess(String code, String msg, String data) {
                    LogUtil.i("OrderFragment", "createOrder_result==" + data);
                    handlerOrderResult(payType,data);

                }

                @Override
                public void dealNetException(Throwable e) {

                }
            });
        } else {
            ToastUtil.showShort(getActivity(), R.string.not_connect_network);
        }
    }

    /**
     * 获得本机IP地址
     *
     * @return
     */
    private String getHostIp() {
        // Walks the network interfaces in enumeration order and returns the first non-loopback
        // IPv4 address. It returns null when there is none or when listing the interfaces throws
        // SocketException.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();
                for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet
                        .hasMoreElements(); ) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress()
                            && ip instanceof Inet4Address) {
                        return ip.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 处理订单数据
     * @param payType
     * @param result
     */
    private void handlerOrderResult(int payType, String result) {
        // Each branch parses the same raw reply into the entity for its pay type and checks the
        // top-level code first. Type 0 needs no SDK step: a true payFlag stores the order number,
        // opens the success screen and posts SHOP_ORDER_PAY_SUCCESS, and the nested message is
        // shown in either case. Types 1 and 3 store the order number and pass the sign or WeChat
        // data to their SDK. Any other payType is ignored.
        switch (payType) {
            case 0:
                // 猫币支付
                MaoOrderData maoOrder = GsonUtil.jsonToBean(result, MaoOrderData.class);
                if (maoOrder.getCode().equals("0000")) {
                    if (maoOrder.getResult().getPayFlag()) {
                        mOrderId = maoOrder.getResult().getOrderNo();
                        ShopPaySuccessActivity.start(getActivity(), SmallCarUtils.getDigitalString((double) mMoney / 100), mOrderId);
                        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.SHOP_ORDER_PAY_SUCCESS));
                    }
                    ToastUtil.showShort(
                            getActivity(), maoOrder.getResult().getMsg());
                } else {
                    ToastUtil.showShort(getActivity(), maoOrder.getMsg());
                }
                break;
            case 1:
                // 支付宝
                AlipayOrderData alipayOrderData = GsonUtil.jsonToBean(result, AlipayOrderData.class);
                if (alipayOrderData.getCode().equals("0000")) {
                    mOrderId = alipayOrderData.getResult().getOrderNo();
                    toAlipay(alipayOrderData.getResult().getSign());
                } else {
                    ToastUtil.showShort(getActivity(), alipayOrderData.getMsg());
                }
                break;
            case 3:
                // 微信支付
                WxOrderData wxOrderData = GsonUtil.jsonToBean(result, WxOrderData.class);
                if (wxOrderData.getCode().equals("0000")) {
                    mOrderId = wxOrderData.getResult().getOrderNo();
                    toWxPay(wxOrderData.getResult().getResult());
                } else {
                    ToastUtil.showShort(getActivity(), wxOrderData.getMsg());
                }
                break;
        }
    }


    /**
     * This fragment is the AliPayUtil listener, so a successful payment comes back through
     * onSussess.
     */
    private void toAlipay(String payInfo) {
        AliPayUtil aliPayUtil = new AliPayUtil(getActivity());
        aliPayUtil.setListener(this);
        aliPayUtil.pay(payInfo);
    }


    /**
     * 支付宝支付成功
     */
    @Override
    public void onSussess(String msg, String no) {
        // Uses the mOrderId stored by handlerOrderResult and the mMoney from onSubmit, then
        // reports the Alipay trade number to the server. The hosting activity is finished in
        // onFinished once that call ends.
        EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.SHOP_ORDER_PAY_SUCCESS));
        ShopPaySuccessActivity.start(getActivity(), SmallCarUtils.getDigitalString((double) mMoney / 100), mOrderId);
        // 通知后台
        HttpShopUtils.noticePaySuccess(mOrderId, no, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtil.i("", "商城-通知后台支付成功==" + response);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onFinished() {
                getActivity().finish();
            }
        });

    }

    /**
     * Stops with a message if the WeChat app is not installed. Otherwise it copies the server
     * fields into a PayReq, with packageValue fixed, and opens WXPayEntryActivity with mMoney (not
     * divided by 100) and mOrderId before sending the request.
     */
    private void toWxPay(WxOrderData.Result.WxData wxData) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(), wxData.getAppid(), true);
        /** 微信未安装 */
        if (!msgApi.isWXAppInstalled()) {
            ToastUtil.showShort(
                    getActivity(), getString(R.string.shop_orderfragment_not_wehat));
            return;
        }

        /** 调起微信支付控件 */
        PayReq req = new PayReq();
        req.appId = wxData.getAppid();
        req.partnerId = wxData.getPartnerid();
        req.prepayId = wxData.getPrepayid();
        req.nonceStr = wxData.getNoncestr();
        req.timeStamp = wxData.getTimestamp();
        req.packageValue = "Sign=WXPay";
        req.sign = wxData.getSign();
        WXPayEntryActivity.start(getActivity(), String.valueOf(mMoney), mOrderId, 1);
        msgApi.sendReq(req);
    }
}
