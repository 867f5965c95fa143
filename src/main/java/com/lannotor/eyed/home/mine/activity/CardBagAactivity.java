/*
 * Shows the user's coupon list in two steps: getParkID asks getSmallCarUserId for the partner id
 * of type "small_parking", and on code "0000" stores it in shared preferences and passes it to
 * initData. initData checks connectivity, fetches coupons with getCoupon, and appends them to
 * mData, the list the adapter was built on. setLayoutVisibility switches between the list and the
 * failed/empty view. Tapping a row or a child view opens ChangeCouponCarActivity for an unused
 * coupon and closes this screen, and the memCardId text opens the purchase record screen.
 */
package com.lannotor.eyed.home.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.ExceptionUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.mine.adapter.CardBagAdapter;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.mine.entity.WashCouponData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:优惠券包
 */
public class CardBagAactivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    private CardBagAdapter cardBagAdapter;
    private RecyclerView cardBag_ry;
    private DataLoadFailedView mFaildView;
    private LinearLayoutManager mLayoutManager;  //给rv布局样式
    /**
     * The adapter holds this same list, so initData only has to append to it and call
     * notifyDataSetChanged.
     */
    private List<WashCouponData.DataBeanX.WashCoupon> mData = new ArrayList<>();  //用于给rv添加数据
    private TextView memCardId;
    /**
     * Type key sent when requesting the partner id and also handed to the listener.
     */
    private static final String STOPCAR = "small_parking";
    public static void start(Activity mContext) {
        Intent intent = new Intent(mContext, CardBagAactivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil preferencesUtil) {

        initView();
        // initView must run first, because the request callbacks use the adapter and the failed
        // view it sets up.
        getParkID();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_card_bag;
    }


    private void initView() {
        cardBag_ry = (RecyclerView) findViewById(R.id.cardBag_ry);

        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        cardBagAdapter = new CardBagAdapter(mData);
        cardBag_ry.setAdapter(cardBagAdapter);
        cardBag_ry.setLayoutManager(mLayoutManager);
        mFaildView = (DataLoadFailedView) findViewById(R.id.coupon_gif_view);
        mFaildView.setContentTvTitle(getString(R.string.activity_washcouponlistactivity_not_coupon));
        memCardId = (TextView) findViewById(R.id.memCardId);
        memCardId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the purchase record screen with a title and the wash-card URL from
                // HttpSmallUtils.
                BuyRecordActivity.start(CardBagAactivity.this,"洗车卡", HttpSmallUtils.URL_WASHCARD);
            }
        });
       cardBagAdapter.setOnItemClickListener(this);
        cardBagAdapter.setOnItemChildClickListener(this);
    }

    private void getParkID() {
        showWaitLoading();
        HttpSmallUtils.getSmallCarUserId(STOPCAR, new CardBagAactivity.MyOnHttpResultListener(STOPCAR));
    }

    private class MyOnHttpResultListener implements OnHttpResultListener<String> {
        public String mSmallType;

        public MyOnHttpResultListener(String type) {
            mSmallType = type;
        }

        @Override
        public void onSuccess(String result) {
            // An empty reply does nothing beyond onFinished closing the loading indicator.
            if (!TextUtils.isEmpty(result)) {
                LogUtil.e("获取停车ID：", result);
                try {
                    JSONObject jo = new JSONObject(result);
                     if (jo.optString("code").equals("0000")){
                         JSONObject mData = jo.optJSONObject("result");
                         // The partner id is saved under "stop_car_userid" before being used to
                         // load the coupons.
                         SharedPreferencesUtil.getInstance().put(CardBagAactivity.this, "stop_car_userid", mData.optString("partnerId"));
                         initData(mData.optString("partnerId"));
                    } else {
                        ToastUtil.showShort(CardBagAactivity.this, jo.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            ExceptionUtils.handleException(e);
        }

        @Override
        public void onFinished() {
            hideWaitLoading();
        }
    }
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        startAcvity(cardBagAdapter.getItem(position));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        startAcvity(cardBagAdapter.getItem(position));
    }

    private void initData(String partnerId) {

        // Offline, no request is sent; the failed view is shown in its network-error form.
        if (NetUtils.isNetConnected(this)) {
            showWaitLoading();

            HttpSmallUtils.getCoupon(partnerId, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    try {

                        LogUtil.e("获取优惠劵：",result);
                        JSONObject jo = new JSONObject(result);
                        boolean success = jo.optBoolean("success");

                        if (success) {
                            JSONObject data = jo.getJSONObject("data");
                            JSONArray jsonArray = data.getJSONArray("data");
                            // An empty array goes straight to the empty state without reading
                            // flag.
                            if (jsonArray.length() > 0 && jsonArray != null) {
                                if (data.optInt("flag") == 1) {
                                    // The whole reply is parsed again by Gson into WashCouponData
                                    // to get typed coupon objects.
                                    WashCouponData mWashCouponData = GsonUtil.jsonToBean(result, WashCouponData.class);
                                    // Appends to, rather than replaces, what mData already holds.
                                    mData.addAll(mWashCouponData.getData().getData());
                                    cardBagAdapter.notifyDataSetChanged();
                                    if (mData.size() > 0) {
                                        setLayoutVisibility(true, false);
                                    } else {
                                        setLayoutVisibility(false, false);
                                    }

                                } else {
                                    showToast(jo.optString("msg"));
                                }

                            } else {
                                setLayoutVisibility(false, false);
                            }
                        } else {
                            // A reply with success false gets a generic server-error toast and the
                            // empty view.
                            showToast(getString(R.string.common_server_exception));
                            setLayoutVisibility(false, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setLayoutVisibility(false, false);
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onFinished() {
                    hideWaitLoading();
                }
            });
        } else {
            ToastUtil.showShort(this, getString(R.string.not_connect_network));
            setLayoutVisibility(false, true);
        }

    }

    /**
     * visible picks the list or the failed view; errory picks network-error text, image and a
     * reload button over the no-coupon text and image. Example: (false, true) is the offline
     * state, (false, false) the empty state.
     */
    private void setLayoutVisibility(boolean visible, boolean errory) {
        cardBag_ry.setVisibility(visible ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(visible ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(errory);
        mFaildView.setContentTvTitle(errory ? getString(R.string.not_connect_network) : getString(R.string.activity_washcouponlistactivity_not_coupon));
        mFaildView.setImage(errory ? R.drawable.icon_network_not : R.drawable.page_icon_free);
    }
    /**
     * Only coupons with used equal to 0 open the change screen; taps on others do nothing. This
     * screen is closed so it is not left behind the new one.
     */
    private void startAcvity(WashCouponData.DataBeanX.WashCoupon coupon) {
        if (coupon.getUsed() == 0) {
            ChangeCouponCarActivity.start(this, coupon);
            finish();
        }
    }
}
