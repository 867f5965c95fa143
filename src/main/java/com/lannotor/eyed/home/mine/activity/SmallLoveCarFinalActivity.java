/*
 * Hub screen for a user with bound plates. On every resume it reads the comma-joined "carnumber"
 * string from SharedPreferences to show the first plate and the plate count, and it closes itself
 * when no plate is stored. Each tappable row opens one related screen; the binding row opens
 * SmallLoveCarActivity, and changes made there are picked up on the next resume. On creation it
 * also fetches the parking and wash partner ids, parking first, and caches each one in
 * SharedPreferences so later visits skip the request.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.ExceptionUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.activity.biadumap.WashSiteListActivity;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SmallLoveCarFinalActivity extends BaseActivity {
    private static final String TAG = SmallLoveCarFinalActivity.class.getSimpleName();
    /**
     * These two request types are passed to HttpSmallUtils, and each also selects the preference
     * key under which the returned partnerId is stored.
     */
    private static final String WASHCAR = "small_wash";
    private static final String STOPCAR = "small_parking";

    private LinearLayout mLayout_Wash_Record;
    private LinearLayout mLayout_Wash_Invoice_Record;
    private LinearLayout mLayout_Wash_Feedback;
    private LinearLayout mLayout_Wash_Position;
    private LinearLayout mLayout_Wash_User_Guide;
    private LinearLayout mLayout_Stop_Info;
    private LinearLayout mLayout_Stop_Comsump;
    private LinearLayout mLayout_Nosense;
    private RelativeLayout mLayout_Bind_Car;

    private TextView mTv_BindCar;
    private TextView mTv_Carnumbr;

    private LatLng mMapCenterLl = null;//地图中心点
    public static LatLng currentll;//当前定位

    private WaitingDataDialog mWaitingDialog;

    public static void start(Context context) {
        Intent starter = new Intent(context, SmallLoveCarFinalActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil spUtil, FragmentManager
            fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_small_final_lovecar);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        // The views must be found before setListener registers this activity on them; the id fetch
        // runs last.
        initView();
        setListener();
        getData();
    }

    private void initView() {
        mLayout_Wash_Record = (LinearLayout) findViewById(R.id.layout_wash_record);
        mLayout_Wash_Invoice_Record = (LinearLayout) findViewById(R.id.layout_invoice_record);
        mLayout_Wash_Feedback = (LinearLayout) findViewById(R.id.layout_feedback);
        mLayout_Wash_Position = (LinearLayout) findViewById(R.id.layout_wash_position);
        mLayout_Wash_User_Guide = (LinearLayout) findViewById(R.id.layout_user_guide);
        mLayout_Stop_Info = (LinearLayout) findViewById(R.id.layout_stop_info);
        mLayout_Stop_Comsump = (LinearLayout) findViewById(R.id.layout_comsump_record);
        mLayout_Bind_Car = (RelativeLayout) findViewById(R.id.layout_bind);
        mLayout_Nosense = (LinearLayout) findViewById(R.id.layout_nosense);

        mTv_BindCar = (TextView) findViewById(R.id.text_bind_car);
        mTv_Carnumbr = (TextView) findViewById(R.id.text_number);
    }

    private void setListener() {
        // All nine rows send their clicks to this activity, and OnClickView picks the screen to
        // open by view id.
        mLayout_Bind_Car.setOnClickListener(this);
        mLayout_Wash_Record.setOnClickListener(this);
        mLayout_Wash_Invoice_Record.setOnClickListener(this);
        mLayout_Wash_Feedback.setOnClickListener(this);
        mLayout_Wash_Position.setOnClickListener(this);
        mLayout_Wash_User_Guide.setOnClickListener(this);
        mLayout_Stop_Info.setOnClickListener(this);
        mLayout_Stop_Comsump.setOnClickListener(this);
        mLayout_Nosense.setOnClickListener(this);
    }

    @Override
    protected void onResumeMethod() {
        super.onResumeMethod();
        // The plates are read again on every resume rather than only once, so coming back from
        // SmallLoveCarActivity shows the new list, or closes this screen if all plates were
        // removed.
        initData();
    }

    private void initData() {
        String carNumber = (String) SharedPreferencesUtil.getInstance().get(this, "carnumber", "");
        LogUtil.i(TAG, "carNumber==" + carNumber);
        // "A,B," splits into ["A","B"] because String.split drops trailing empty strings; an empty
        // string splits into [""], so numbers[0] is empty and the screen finishes.
        String[] numbers = carNumber.split(",");
        if (numbers == null || numbers.length == 0 || TextUtils.isEmpty(numbers[0])) {
            finish();
        } else {
            int length = 0;
            // Counts the non-empty entries and shows the first one as the plate number; for "A,B,"
            // that means A with a count of 2.
            for (int i = 0; i < numbers.length; i++) {
                if (!TextUtils.isEmpty(numbers[i])) {
                    length += 1;
                    if (i == 0) {
                        mTv_Carnumbr.setText(numbers[i]);
                    }
                }
            }
            mTv_BindCar.setText(getString(R.string.lovecar_smalllovecarfinalactivity_have_plate, length));
        }
    }

    private void getData() {
        // At most one request starts here. The parking id is fetched when it is missing, and its
        // success handler then fetches the wash id. If only the wash id is missing, that is
        // fetched directly, and when both are cached nothing is sent.
        String userId = (String) SharedPreferencesUtil.getInstance().get(this, "stop_car_userid", "");
        if (TextUtils.isEmpty(userId)) {
            getCarId(STOPCAR);
        } else if (TextUtils.isEmpty((String) SharedPreferencesUtil.getInstance().get(this, "wash_car_userid", ""))) {
            getCarId(WASHCAR);
        }
    }

    @Override
    public void OnClickView(View v) {
        switch (v.getId()) {
            case R.id.layout_comsump_record:
                FinalConsumptionInfoActivity.start(this);
                break;
            case R.id.layout_invoice_record:
                WashCarInvoiceRecordActivity.start(this);
                break;
            case R.id.layout_feedback:
                WashCarFeedBackActivity.start(this);
                break;
            case R.id.layout_bind:
                SmallLoveCarActivity.start(this);
                break;
            case R.id.layout_wash_position:
                LogUtil.i(TAG, "打开站点列表");
                WashSiteListActivity.start(this);
                break;
            case R.id.layout_wash_record:
                WashCarRecordActivity.start(this);
                break;
            case R.id.layout_user_guide:
                WashUserGuideActivity.start(this);
                break;
            case R.id.layout_stop_info:
                FinalStopInfoActivity.start(this);
                break;
            case R.id.layout_nosense:
                NoSenseActivity.start(this);
                break;
        }
    }

    /**
     * 获取停车或洗车的用户id
     */
    private void getCarId(String smallType) {
        showWaitingDialog();
        // Each call gets its own listener that remembers which type it requested.
        HttpSmallUtils.getSmallCarUserId(smallType, new MyOnHttpResultListener(smallType));
    }

    private class MyOnHttpResultListener implements OnHttpResultListener<String> {
        private String mSmallType;

        public MyOnHttpResultListener(String mSmallType) {
            this.mSmallType = mSmallType;
        }

        @Override
        public void onSuccess(String response) {
            if (!TextUtils.isEmpty(response)) {
                LogUtil.i(TAG, (mSmallType.equals(STOPCAR) ? "停车userid==" : "洗车userid==") + response);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optString("code").equals("0000")) {
                        // getJSONObject throws when result is missing; the exception is caught
                        // below and nothing is stored.
                        JSONObject object1 = object.getJSONObject("result");
                        // The key follows the requested type, for example STOPCAR stores partnerId
                        // under "stop_car_userid". A type that is neither value would be stored
                        // under "other".
                        SharedPreferencesUtil.getInstance().put(SmallLoveCarFinalActivity.this, mSmallType.equals
                                (STOPCAR) ? "stop_car_userid" : (mSmallType.equals(WASHCAR) ? "wash_car_userid" :
                                "other"), object1.optString("partnerId"));
                        // After the parking id is saved, the wash id is requested if it is still
                        // missing, so the two ids are fetched one after the other.
                        switch (mSmallType) {
                            case STOPCAR:
                                String washId = (String) SharedPreferencesUtil.getInstance().get
                                        (SmallLoveCarFinalActivity.this, "wash_car_userid", "");
                                if (TextUtils.isEmpty(washId)) {
                                    getCarId(WASHCAR);
                                }
                                break;
                            case WASHCAR:
                                break;
                        }
                    } else {
                        ToastUtil.showShort(SmallLoveCarFinalActivity.this, object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // Failures go to ExceptionUtils with no toast here, and the missing id is requested
            // again on the next creation of this screen.
            ExceptionUtils.handleException(e);
        }

        @Override
        public void onFinished() {
            closeWaitingDialog();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    private void closeWaitingDialog() {
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
        }
    }

    /**
     * The dialog is created on first use and reused by the chained id requests.
     */
    private void showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }
}
