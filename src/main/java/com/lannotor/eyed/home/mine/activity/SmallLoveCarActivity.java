/*
 * Lets the user manage their bound licence plates. On creation it loads the plates from the
 * server, and the embedded AddLicensePlateView sends bind, delete and payment-toggle actions back
 * through the listener methods, each of which starts one HttpMineUtils request. Every request
 * first checks connectivity, shows the one shared waiting dialog and closes it in onFinished.
 * After a successful load, the "harcar" flag and the comma-joined "carnumber" string are written
 * to SharedPreferences and an EventBus event is sent, which is how SmallLoveCarFinalActivity
 * learns the bound plates. A successful bind or unbind always ends by reloading the list with
 * getPlateData.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.TipsDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.adapter.LicensePlateAdapter;
import com.lannotor.eyed.home.mine.entity.LicensePlate;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.home.mine.view.AddLicensePlateView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小车管家
 */

public class SmallLoveCarActivity extends BaseActivity implements AddLicensePlateView.OperateCarNumberListener, AddLicensePlateView.DetermineClick {
    private static final String TAG = SmallLoveCarActivity.class.getSimpleName();

    private MainCommonToolBar mToolBar;
    private AddLicensePlateView mAddLicensePlateView;

    private WaitingDataDialog mWaitingDialog;
    private DataLoadFailedView mFaildView;

    /**
     * Holds the plates from the last successful load. It is created lazily and cleared before each
     * refill, and unBindPlate also edits it locally, so it stays null until a load has returned
     * code "0000".
     */
    private ArrayList<LicensePlate> mList;
    /**
     * Created on the first bind whose result is true and reused afterwards; only its confirm
     * listener is set again each time.
     */
    private TipsDialog tipsDialog;

    /**
     * Opens this screen with no extras, since all of its data comes from the server.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SmallLoveCarActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil spUtil, FragmentManager
            fragmentManager, Bundle savedInstanceState) {
        // initView must run before setListener, which registers listeners on the views it finds,
        // and the first load runs last so the views exist when its callbacks arrive.
        setContentView(R.layout.activity_small_lovecar);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
        setListener();
        getPlateData();
    }

    private void initView() {
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setTitle(getString(R.string.lovecar_smalllovecaractivity_my_lovecar));
        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);//网络不可用或没数据视图
        mAddLicensePlateView = (AddLicensePlateView) findViewById(R.id.layout_addlicense);//我的车牌视图
    }

    private void setListener() {
        mAddLicensePlateView.setDetermineListener(this);

        // The failure view's reload button simply repeats the same load.
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPlateData();
            }
        });
    }

    /**
     * 获取已绑定的车牌
     */
    private void getPlateData() {
        // When offline no request is sent; instead the failure view shows the network image and
        // its reload button.
        if (NetUtils.isNetConnected(this)) {
            showWaitingDialog();
            HttpMineUtils.getBindePlate(new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String response) {
                    LogUtil.i(TAG, "getBindePlate==" + response);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // optString gives an empty string for a missing code, so a reply
                            // without a code goes to the else branch instead of throwing here.
                            if (object.optString("code").equals("0000")) {
                                if (mList == null) {
                                    mList = new ArrayList<>();
                                }
                                // Clearing before the refill keeps a reload from adding the same
                                // plates a second time.
                                mList.clear();
                                JSONArray array = object.optJSONArray("result");
                                // An empty or missing result array stores flag 2 and an empty
                                // "carnumber" string, so readers of the preferences see no plate.
                                if (array == null || array.length() == 0) {//未绑定车牌
                                    SharedPreferencesUtil.getInstance().put(SmallLoveCarActivity.this, "harcar", 2);//1：绑定车   2：未绑定车牌
                                    EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.SMALL_NOT_BIND_CAR));//车牌状态为空
                                    SharedPreferencesUtil.getInstance().put(SmallLoveCarActivity.this, "carnumber", "");//用户的车牌
                                } else {
                                    EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.SMALL_HAS_BIND_CAR));//车牌状态不为空
                                    SharedPreferencesUtil.getInstance().put(SmallLoveCarActivity.this, "harcar", 1);//1：绑定车   2：未绑定车牌
                                    String carNumber = "";
                                    for (int i = 0; i < array.length(); i++) {
                                        LicensePlate plate = new LicensePlate();
                                        JSONObject object1 = array.optJSONObject(i);
                                        plate.setCarNumber(object1.optString("carNumber"));
                                        // Only an isUsing value of exactly 1 turns the plate's
                                        // toggle on; any other or missing value leaves it off.
                                        plate.setToggle(object1.optInt("isUsing") == 1);
                                        // Every plate is followed by a comma, so plates A and B
                                        // are stored as "A,B,", the string
                                        // SmallLoveCarFinalActivity later splits on commas.
                                        carNumber += object1.optString("carNumber") + ",";
                                        mList.add(plate);
                                    }
                                    SharedPreferencesUtil.getInstance().put(SmallLoveCarActivity.this, "carnumber", carNumber);//用户的车牌
                                }
                                // Both calls also run for an empty list, so the view is refreshed
                                // to show that no plates are bound.
                                mAddLicensePlateView.initLoveCar(SmallLoveCarActivity.this);
                                mAddLicensePlateView.updateDataByLoveCar(mList);
                            } else {
                                // getString throws when msg is missing; the JSONException is
                                // caught below and only printed, so the screen stays as it was.
                                ToastUtil.showShort(SmallLoveCarActivity.this, object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showShort(SmallLoveCarActivity.this, getString(R.string.common_server_exception));
                    }
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.showShort(SmallLoveCarActivity.this, getString(R.string.common_server_exception));
                    setLayoutVisibility(false, false);
                }

                @Override
                public void onFinished() {
                    closeWaitingDialog();
                    // Passing true hides the failure view, and false keeps its reload button
                    // hidden.
                    setLayoutVisibility(true, false);
                }
            });
        } else {
            setLayoutVisibility(false, true);
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }

    /**
     * 绑定车牌
     */
    private void bindPlate(final String number) {
        // When offline only a toast is shown, and the typed plate is left in the view.
        if (NetUtils.isNetConnected(this)) {
            showWaitingDialog();
            HttpMineUtils.bindLisenceNumber(number, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String response) {
                    LogUtil.i(TAG, "bindLisenceNumber==" + response);
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject object = new JSONObject(response);
                            // getString throws when code is missing; the exception is caught
                            // below, so nothing on screen is changed.
                            if (object.getString("code").equals("0000")) {
                                EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.SMALL_CAR_BIND_LICENSE_SUCCESS));
                                // Both clears run only on success, so after a failed bind the
                                // typed plate stays in place for another try.
                                mAddLicensePlateView.clearCarNumber();
                                mAddLicensePlateView.clearLastCarNumber();
                                // Only a true result shows the reminder dialog with the coupon
                                // text, and confirming it opens CardBagAactivity.
                                if (object.optBoolean("result")) {
                                    if (tipsDialog == null) {
                                        tipsDialog = new TipsDialog(SmallLoveCarActivity.this);
                                        tipsDialog.setTitle("提醒");
                                        tipsDialog.setContent("亲爱的用户,你已成功绑定车牌号,特此赠送一张该车牌的免费洗车优惠券!");
                                    }
                                    tipsDialog.setQueryListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(SmallLoveCarActivity.this, CardBagAactivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                    tipsDialog.show();
                                }
                                // The list is reloaded from the server rather than patched by
                                // hand, which also rewrites the stored plate string and flag.
                                getPlateData();//绑定成功后获取下
                            } else {
                                // A failure code is shown inside the plate view instead of as a
                                // toast.
                                mAddLicensePlateView.setBindFailMessage(object.optString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    setLayoutVisibility(false, true);
                    ToastUtil.showShort(SmallLoveCarActivity.this, getString(R.string.common_server_exception));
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
     * 删除车牌
     */
    private void unBindPlate(final String number) {
        if (NetUtils.isNetConnected(this)) {
            showWaitingDialog();
            HttpMineUtils.unBindLisenceNumber(number, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String response) {
                    LogUtil.i(TAG, "bindLisenceNumber==" + response);
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject object = new JSONObject(response);
                            if (object.getString("code").equals("0000")) {
                                EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.SMALL_CAR_UNBIND_LICENSE_SUCCESS));
                                // Only the first plate with a matching number is removed, and the
                                // view is updated at once, before the reload below replaces the
                                // whole list.
                                for (int i = 0; i < mList.size(); i++) {
                                    if (mList.get(i).getCarNumber().equals(number)) {
                                        mList.remove(i);
                                        mAddLicensePlateView.updateDataByLoveCar(mList);
                                        break;
                                    }
                                }
                                getPlateData();//解绑成功后获取下
                            } else {
                                ToastUtil.showShort(SmallLoveCarActivity.this, object.optString("msg"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtil.showShort(SmallLoveCarActivity.this, getString(R.string.common_server_exception));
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
     * 切换车牌的小微支付状态
     */
    private void toggleSmallPays(final boolean open, final String number, final LicensePlateAdapter.ToggleCallBack callBack) {
        // The callback receives the state the switch should show and whether the change worked.
        // Code "0000" reports (open, true), while a failure code, an empty reply, unparsable JSON,
        // a request error or no network each report (!open, false), so the switch goes back to its
        // earlier state.
        if (NetUtils.isNetConnected(this)) {
            showWaitingDialog();
            HttpMineUtils.toggleSmallPay(open, number, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String response) {
                    LogUtil.i(TAG, "toggleSmallPay==" + response);
                    try {
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject object = new JSONObject(response);
                            if (object.getString("code").equals("0000")) {
                                callBack.toggleOpenStatus(open, true);
                                ToastUtil.showShort(SmallLoveCarActivity.this, object.optString("msg"));
                            } else {
                                callBack.toggleOpenStatus(!open, false);
                                ToastUtil.showShort(SmallLoveCarActivity.this, object.optString("msg"));
                            }
                        } else {
                            callBack.toggleOpenStatus(!open, false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callBack.toggleOpenStatus(!open, false);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    callBack.toggleOpenStatus(!open, false);
                }

                @Override
                public void onFinished() {
                    closeWaitingDialog();
                }
            });
        } else {
            callBack.toggleOpenStatus(!open, false);
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * isShow true hides the failure view. isSetNetwork true shows the reload button and the
     * network image, and false hides the button and shows the other image. For example, the
     * offline call (false, true) shows the view with the network icon and a reload button, and the
     * title is set to the same hint in every case.
     */
    private void setLayoutVisibility(boolean isShow, boolean isSetNetwork) {
        mFaildView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isSetNetwork);
        mFaildView.setContentTvTitle(getString(R.string.not_connect_network_hint));
        mFaildView.setImage(isSetNetwork ? R.drawable.icon_network_not : R.drawable.page_icon_free);
    }

    @Override
    public void onDeleteCarNumber(String carNumber) {
        // OperateCarNumberListener callback that sends a delete straight to the unbind request.
        unBindPlate(carNumber);
    }

    @Override
    public void toggleSmallPay(boolean open, String carNumber, LicensePlateAdapter.ToggleCallBack callBack) {
        // Passes the adapter's callback on unchanged, so the toggle learns the outcome from
        // toggleSmallPays.
        toggleSmallPays(open, carNumber, callBack);
    }

    @Override
    public void onDetermineClick(String carNumber) {
        // DetermineClick callback, registered in setListener, that passes the entered number
        // straight to the bind request with no check here.
        bindPlate(carNumber);
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so any onFinished may
     * call it.
     */
    private void closeWaitingDialog() {
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
        }
    }

    /**
     * A single dialog is created on first use and reused by every request on this screen.
     */
    private void showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }

}
