/*
 * Shows the signed-in user's wash coupons in a vertical list, with the soonest expiry first. The
 * base class hook calls initView once to wire the RecyclerView, its adapter over the shared mData
 * list, and the failed view. getData then fetches the coupons, checks and parses the JSON, orders
 * them with Sort and refreshes the adapter. Each finished outcome passes through
 * setLayoutVisibility, which switches between the list and the failed view, and the failed view's
 * reload button calls getData again.
 */
package com.lannotor.eyed.version3.view.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.SystemUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.view.mine.adapter.WashCouponListAdapter;
import com.lannotor.eyed.version3.view.mine.entity.WashCouponData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 我的洗车券
 */
public class WashCouponListActivity extends BaseActivity {
    private static final String TAG = "WashCouponListActivity";
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place so the adapter keeps
     * seeing the same reference.
     */
    private List<WashCouponData.DataBeanX.WashCoupon> mData;
    private WashCouponListAdapter mAdapter;
    private DataLoadFailedView mFaildView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WashCouponListActivity.class));
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_washcoupon;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil pref) {
        // The views must exist before getData runs, because both its callbacks and the offline
        // branch touch mRecyclerView and mFaildView.
        initView();
        getData();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.recyclerview);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this,
                LinearLayoutManager.VERTICAL, SystemUtils.dip2px(12), Color.parseColor("#f3f3f3")));
        mRecyclerView.setLayoutManager(mLayoutManager);
        mData = new ArrayList<>();
        mAdapter = new WashCouponListAdapter(R.layout.list_washcoupon, mData);
        mRecyclerView.setAdapter(mAdapter);

        // The failed view also serves as the empty state; its reload button retries the whole
        // request.
        mFaildView = findViewById(R.id.gif_view);
        mFaildView.setContentTvTitle(getString(R.string.activity_washcouponlistactivity_not_washcoupon));
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });
    }

    /**
     * 获取我的洗车券列表
     */
    private void getData() {
        // When offline, the request is skipped and the failed view shows the reload button with
        // the no-network message.
        if (NetUtils.isNetConnected(this)) {
            showWaitLoading();
            HttpSmallUtils.getWashCoupon(new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String succURL) {
                    LogUtil.e("获取我的洗车劵：", succURL);
                    try {
                        // The response is first checked with JSONObject for success, a non-empty
                        // data.data array and flag 1; only then is the same string parsed again
                        // into WashCouponData with Gson.
                        JSONObject jb = new JSONObject(succURL);
                        boolean success = jb.optBoolean("success");//服务端返回信息
                        if (success == true) {
                            JSONObject key = jb.getJSONObject("data");
                            // getJSONArray throws JSONException when "data" is absent or not an
                            // array, which lands in the catch and shows the empty state. The
                            // getJSONObject call above does the same for the outer "data"
                            // object.
                            JSONArray array = key.getJSONArray("data");
                            if (array.length() > 0 && array != null) {
                                int flag = key.optInt("flag");
                                // When flag is not 1, only the server's msg is toasted, and the
                                // list and failed view keep whatever visibility they had.
                                if (flag == 1) {
                                    WashCouponData washCouponData = GsonUtil.jsonToBean(succURL, WashCouponData.class);
                                    mData.clear();
                                    // The sorted coupons are copied into mData rather than
                                    // assigned to it, because the adapter holds mData.
                                    mData.addAll(Sort(washCouponData.getData().getData()));
                                    mAdapter.notifyDataSetChanged();
                                    if (mData.size() > 0) {
                                        setLayoutVisibility(true, false);
                                    } else {
                                        setLayoutVisibility(false, false);
                                    }
                                } else {
                                    showToast(jb.optString("msg"));
                                }
                            } else {
                                setLayoutVisibility(false, false);
                            }
                        } else {
                            showToast(getString(R.string.common_server_exception));
                            setLayoutVisibility(false, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setLayoutVisibility(false, false);
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // A failed request shows the no-coupon empty state, without the reload button.
                    setLayoutVisibility(false, false);
                }

                @Override
                public void onFinished() {
                    // Hides the spinner that was shown when the request started.
                    hideWaitLoading();
                }
            });
        } else {    //没有网络
            ToastUtil.showShort(this, getString(R.string.not_connect_network));
            setLayoutVisibility(false, true);
        }
    }

    /**
     * 希尔排序（升序），按照有效期时间戳排序
     *
     * @param list
     * @return
     */
    private List<WashCouponData.DataBeanX.WashCoupon> Sort(List<WashCouponData.DataBeanX.WashCoupon> list) {
        // Shell sort with gaps n/2, n/4 and so on down to 1; each pass is an insertion sort over
        // elements h apart, moving a coupon left while the one h places before it has a strictly
        // larger expiry timestamp. For timestamps [30,10,20], n=3 gives only h=1: i=1 shifts 30
        // right, giving [10,30,20]; i=2 shifts 30 again and stops at 10, giving [10,20,30].
        WashCouponData.DataBeanX.WashCoupon[] arrays = list.toArray(new WashCouponData.DataBeanX.WashCoupon[1]);
        WashCouponData.DataBeanX.WashCoupon temp;
        int j;
        for (int h = arrays.length / 2; h > 0; h /= 2) {
            for (int i = h; i < arrays.length; i++) {
                temp = arrays[i];
                for (j = i - h; j >= 0; j -= h) {
                    if (arrays[j].getExpiryTimestamp() > temp.getExpiryTimestamp()) {
                        arrays[j + h] = arrays[j];
                    } else {
                        break;
                    }
                }
                // The inner loop ends one gap before the free slot, so j + h is where temp
                // belongs.
                arrays[j + h] = temp;
            }
        }
        // Arrays.asList returns a fixed-size view of the array; getData copies it into mData with
        // addAll.
        return Arrays.asList(arrays);
    }

    private void setLayoutVisibility(boolean hasData, boolean isNetError) {
        // hasData chooses between the list and the failed view; isNetError chooses the reload
        // button with the no-network text and image, or the no-coupon text and image.
        mRecyclerView.setVisibility(hasData == true ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility((hasData == true ? View.GONE : View.VISIBLE));
        mFaildView.setReloadVisibility(isNetError);
        mFaildView.setContentTvTitle(getString(isNetError ? R.string.not_connect_network : R.string.activity_washcouponlistactivity_not_washcoupon));
        mFaildView.setImage(isNetError ? R.drawable.icon_network_not : R.drawable.page_icon_free);
    }
}
