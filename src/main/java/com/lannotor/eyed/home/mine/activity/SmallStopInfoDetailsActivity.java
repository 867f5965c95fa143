/*
 * Shows the details of one parking record. The screen is opened either with a parcelable
 * StopHistoryData (start) or with only an id string (startTwo). initData tries the parcelable
 * first: it fills the views from it at once, then fetches the server's detail by its id. Without
 * the parcelable it fetches by the id extra alone. setData is the single place that writes the
 * text views, for both the passed-in record and the server response.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.home.mine.entity.StopHistoryData;
import com.lannotor.eyed.home.mine.entity.StopInfoDetail;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import java.text.DecimalFormat;

/**
 * 停车详情
 */
public class SmallStopInfoDetailsActivity extends BaseActivity {
    /**
     * Takes its value from SmallStopHistoryActivity's name, so this screen's logs appear under
     * that activity's tag.
     */
    private static final String TAG = SmallStopHistoryActivity.class.getSimpleName();
    /**
     * Intent extra keys shared by start/startTwo and initData.
     */
    private static final String STOPDATABEAN = "stop_data_bean";
    private static final String INFOID = "info_id";

    private MainCommonToolBar mToolBar;
    private TextView mTvMoney;
    private TextView mTvOrderId;
    private TextView mTvCarNumber;
    private TextView mTvParkName;
    private TextView mTvStartTIme;
    private TextView mTvEndTime;
    private TextView mTvUseTime;
    private TextView mTvStatus;
    private StopHistoryData mStopHistoryData;
    /**
     * Groups digits in threes and always shows two decimals. With comma grouping and dot decimals,
     * 1234.5 becomes "1,234.50" and 0.5 becomes "0.50".
     */
    private DecimalFormat mDf = new DecimalFormat("###,###,##0.00");
    private String mId;

    /**
     * Passes the whole record as a Parcelable, so the screen can show it before the network reply
     * arrives.
     */
    public static void start(Context context, StopHistoryData stopHistoryData) {
        Intent intent = new Intent(context, SmallStopInfoDetailsActivity.class);
        intent.putExtra(STOPDATABEAN, stopHistoryData);
        context.startActivity(intent);
    }

    /**
     * Passes only the record id; the views stay empty until getData succeeds.
     */
    public static void startTwo(Context context, String infoId) {
        Intent intent = new Intent(context, SmallStopInfoDetailsActivity.class);
        intent.putExtra(INFOID, infoId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager supportFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_small_stop_details);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
        initData();
    }

    private void initView() {
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setTitle("详情查询");
        mTvMoney = (TextView) findViewById(R.id.text_money);
        mTvOrderId = (TextView) findViewById(R.id.text_orderid);
        mTvCarNumber = (TextView) findViewById(R.id.text_carnumber);
        mTvParkName = (TextView) findViewById(R.id.text_parkname);
        mTvStartTIme = (TextView) findViewById(R.id.text_starttime);
        mTvEndTime = (TextView) findViewById(R.id.text_endttime);
        mTvUseTime = (TextView) findViewById(R.id.text_calculatetime);
        mTvStatus = (TextView) findViewById(R.id.text_status);
    }

    /**
     * Fetches the record by id. On the success code it hands bean.getResult() to setData,
     * overwriting any values shown from the intent. An empty response shows a toast, and errors
     * are only logged.
     */
    private void getData(String id) {
        HttpMineUtils.getStopInfoDetail(id, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "查询停车详情" + result);
                if (!TextUtils.isEmpty(result)) {
                    StopInfoDetail bean = GsonUtil.jsonToBean(result, StopInfoDetail.class);
                    if (bean.getCode().equals("0000")) {
                        setData(bean.getResult());
                    } else {
                        ToastUtil.showShort(SmallStopInfoDetailsActivity.this, bean.getMsg());
                    }
                } else {
                    ToastUtil.showShort(SmallStopInfoDetailsActivity.this, "服务器异常.");
                }
            }

            @Override
            public void onError(Throwable ex) {
                LogUtil.e(TAG, "查询停车详情错误" + ex.toString());
            }

            // Nothing to clean up here, because this screen shows no loading dialog or refresh
            // layout.
            @Override
            public void onFinished() {

            }
        });
    }


    private void initData() {
        mStopHistoryData = getIntent().getParcelableExtra(STOPDATABEAN);
        if (mStopHistoryData != null) {
            setData(mStopHistoryData);
            // Filling the views from the intent first keeps the screen from being blank while the
            // detail request is in flight.
            getData(mStopHistoryData.getId());
        } else {
            mId = getIntent().getStringExtra(INFOID);
            getData(mId);
        }
    }

    /**
     * A null result, such as a success reply without a body, leaves the current views unchanged.
     */
    private void setData(StopHistoryData stopHistoryData) {
        if (stopHistoryData == null) {
            return;
        }
        mTvStartTIme.setText(stopHistoryData.getStartTime());
        mTvEndTime.setText(stopHistoryData.getStopTime());
        // totalTime is expected as hours and minutes joined by "-", so "2-35" displays as "2小时:
        // 35分". Without a dash the duration view is left as it was.
        String[] time = stopHistoryData.getTotalTime().split("-");
        if (time != null && time.length > 1) {
            mTvUseTime.setText(time[0] + "小时: " + time[1] + "分");
        }
        mTvParkName.setText(stopHistoryData.getParkName());
        mTvCarNumber.setText(stopHistoryData.getCarNumber());
        mTvOrderId.setText(stopHistoryData.getOrderId());
        // The amount string is parsed as a double and then formatted, so "12.5" shows as "￥12.50".
        mTvMoney.setText("￥" + mDf.format(Double.valueOf(stopHistoryData.getAmount())));
    }

}
