/*
 * Changes the plate bound to one coupon: start copies the coupon's id, plate and trans number into
 * intent extras, and onCreateMethod reads them back. AddLicensePlateView reports the chosen plate
 * through onDetermineClick, which calls bindPlate. bindPlate sends the new plate, coupon id,
 * original plate and trans number to changeCouponCar. A waiting dialog is shown before the request
 * and closed in onFinished, and a reply with flag 1 closes the screen.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.TipsDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.home.mine.view.AddLicensePlateView;
import com.lannotor.eyed.version3.view.mine.entity.WashCouponData;

import org.json.JSONObject;

/**
 * 功能:更换优惠券车牌
 */
public class ChangeCouponCarActivity extends BaseActivity implements AddLicensePlateView.DetermineClick {

    private static final String TAG = "ChangeCouponCarActivity";
    private String couponId;
    private String plateNo;
    private String transNo;
    private MainCommonToolBar mToolBar;
    private AddLicensePlateView mAddLicensePlateView;
    private Button mBtnOk;
    private TextView bottomTipView;
    private DataLoadFailedView mFaildView;
    private WaitingDataDialog mWaitingDialog;
    private TextView mTvBindHint;
    private TipsDialog tipsDialog;

    /**
     * The extra keys here must match the getStringExtra keys in onCreateMethod.
     */
    public static void start(Context mContext, WashCouponData.DataBeanX.WashCoupon coupon) {
        Intent starter = new Intent(mContext, ChangeCouponCarActivity.class);
        starter.putExtra("couponId", coupon.getId());
        starter.putExtra("plateNo", coupon.getPlateNo());
        starter.putExtra("transNo", coupon.getTransNo());
        mContext.startActivity(starter);
    }
    /**
     * The layout is set here, not through a setContentView override, because this class uses the
     * common.views BaseActivity.
     */
    @Override
    protected void onCreateMethod(SharedPreferencesUtil preferencesUtil, FragmentManager manager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_small_lovecar);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        couponId = getIntent().getStringExtra("couponId");
        plateNo = getIntent().getStringExtra("plateNo");
        transNo = getIntent().getStringExtra("transNo");
        initView();
        setListener();
    }

    private void initView() {
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setTitle("更换车牌");
        mBtnOk = (Button) findViewById(R.id.btn_determine);
        mBtnOk.setText("立即更换");
        mAddLicensePlateView = (AddLicensePlateView) findViewById(R.id.layout_addlicense);
        mAddLicensePlateView.setFlag(true);
        bottomTipView = (TextView) findViewById(R.id.bottom_tip);
        bottomTipView.setText("  ");
        mTvBindHint = (TextView) findViewById(R.id.text_bindhint);
        mTvBindHint.setText("给该优惠券更换已绑定的车牌~");
        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
    }

    private void setListener() {
        // Registers this activity as DetermineClick, so the plate view's confirm action reaches
        // onDetermineClick.
        mAddLicensePlateView.setDetermineListener(this);
    }

    /**
     * 绑定车牌
     */
    private void bindPlate(String plateNo) {
        if (NetUtils.isNetConnected(this)) {
            showWaitingDialog();

            // The plateNo parameter is the new plate and this.plateNo the original one from the
            // intent; both are sent.
            HttpSmallUtils.changeCouponCar(plateNo, couponId, this.plateNo, transNo, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        boolean success = jo.optBoolean("success");
                        // When success is false nothing is shown, though onFinished still closes
                        // the dialog.
                        if (success) {
                            LogUtil.e("转让优惠券结果：", jo.toString());
                            JSONObject jo1 = jo.optJSONObject("data");
                            int flag = jo1.optInt("flag");
                            if (flag == 1) {
                                ToastUtil.showShort(ChangeCouponCarActivity.this, "转让成功");
                                Thread.sleep(1000);
                                finish();
                            } else {
                                ToastUtil.showShort(ChangeCouponCarActivity.this, "转让失败");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void onError(Throwable e) {
                    // A request failure shows the failed view in its network-error form with a
                    // reload button.
                    setLayoutVisibility(false, true);
                    ToastUtil.showShort(ChangeCouponCarActivity.this, getString(R.string.common_server_exception));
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * The title text is the same in both cases; networkError only switches the image and the
     * reload button.
     */
    private void setLayoutVisibility(boolean visible, boolean networkError) {
        mFaildView.setVisibility(visible ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(networkError);
        mFaildView.setContentTvTitle(getString(R.string.not_connect_network_hint));
        mFaildView.setImage(networkError ? R.drawable.icon_network_not : R.drawable.page_icon_free);
    }

    @Override
    public void onDetermineClick(String licensePlate) {
        bindPlate(licensePlate);
    }


    /**
     * The null check covers a dialog that was never created because no request was sent.
     */
    private void closeWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * Created on first use and reused for later requests.
     */
    private void showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }
}
