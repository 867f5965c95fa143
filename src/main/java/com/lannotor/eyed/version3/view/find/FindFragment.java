/*
 * Shows a menu list and sends taps on its entries to other screens. On setup the list is filled
 * first from a comma-separated menu cached in shared preferences, or from a default string
 * resource. It is then refreshed from the server, and a non-empty fresh list is cached again.
 * Tapping the parking-and-wash entry reads the cached car state and may fetch the bound plates. It
 * then fetches two partner ids in order, parking and then wash, before opening the final car
 * screen. One waiting dialog and one bind dialog are created when first needed and reused after
 * that.
 */
package com.lannotor.eyed.version3.view.find;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.ExceptionUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseFragment;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.activity.SmallLoveCarActivity;
import com.lannotor.eyed.home.mine.activity.SmallLoveCarFinalActivity;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.view.campaign.activity.PlayTogetherActivity;
import com.lannotor.eyed.version3.view.circle.activity.FriendsCircleActivity;
import com.lannotor.eyed.version3.view.find.utils.HttpFindUtils;
import com.lannotor.eyed.version3.view.home.activity.VideoPlayGroupNewActivity;
import com.lannotor.eyed.version3.view.mine.activity.HotSpotsActivity;
import com.lannotor.eyed.version3.view.shop.activity.ShopHomeActivity;
import com.lannotor.eyed.version3.view.tantan.activity.TanTanNewActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindFragment extends BaseFragment {
    private static final String TAG = "FindFragment";
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mManager;
    private List<String> mData;
    private FindAdapter mAdapter;
    private DataLoadFailedView mFaildView;
    /**
     * Comma-separated default menu, read once when the class loads, so the application instance
     * must already exist by then. It is used only when no menu is cached.
     */
    private static final String mDefaultMenu = MyApplication.getInstance().getString(R.string.find_findfragment_menu);
    /**
     * These service type keys go to the partner-id request and also decide which preference key
     * stores the returned id.
     */
    private static final String WASHCAR = "small_wash";
    private static final String STOPCAR = "small_parking";

    private WaitingDataDialog mWaitingDialog;
    private CancelFocusDialog mCancelDialog;

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void onInitUI() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
        mManager = new LinearLayoutManager(mActivity,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mManager);
        // Adds a 6 dp divider, converted to pixels and drawn in the app background colour, between
        // rows.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(mActivity, LinearLayoutManager
                .VERTICAL, ScreenUtil.dipConvertPx(mActivity, 6), getResources().getColor(R.color.app_bg)));
        mData = new ArrayList<>();
        // Showing the cached menu first gives the list content before the network reply arrives.
        // For example, "A,B" splits into two rows, and an empty cached value leaves the list
        // empty.
        String info = (String) SharedPreferencesUtil.getInstance().get(mActivity, "find_menu", mDefaultMenu);
        if (!TextUtils.isEmpty(info)) {
            String[] split = info.split(",");
            mData.addAll(Arrays.asList(split));
        }
        mAdapter = new FindAdapter(mActivity, mData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // The adapter must already exist here, because setListener installs the row click handler
        // on it.
        setListener();
        getData();
    }

    private void getData() {
        // When offline, any cached items stay on screen, and the reload view appears only when
        // there are none.
        if (NetUtils.isNetConnected(mActivity)) {
            HttpFindUtils.getFindData(new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "getFindData==" + result);
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            // Only code 0000 replaces the list. Any other code keeps the items
                            // already shown.
                            if (obj.optString("code").equals("0000")) {
                                mData.clear();
                                JSONArray json = obj.optJSONArray("result");
                                String temp = "";
                                // Each item is added to the list and joined into temp with a
                                // trailing comma. For example, ["A","B"] builds "A,B,", and the
                                // substring below stores "A,B".
                                for (int i = 0; json != null && i < json.length(); i++) {
                                    mData.add((String) json.get(i));
                                    temp += json.get(i) + ",";
                                }
                                // An empty reply leaves temp empty, so the previous cached menu is
                                // kept even though the list on screen has been cleared.
                                if (temp.length()>1) {
                                    String menu = temp.substring(0, temp.length() - 1);
                                    SharedPreferencesUtil.getInstance().put(mActivity, "find_menu", menu);
                                }
                                mAdapter.notifyDataSetChanged();
                                // An empty successful reply shows the no-data state without a
                                // reload button.
                                if (mData.size() == 0) {
                                    setLayoutVisibility(false, false);
                                } else {
                                    setLayoutVisibility(true, false);
                                }
                            } else {
                                if (mData.size() == 0) {
                                    setLayoutVisibility(false,true);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed, and the view state stays as it
                            // was.
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // A failed request switches to the reload view only when nothing cached is on
                    // screen.
                    if (mData.size() == 0) {
                        setLayoutVisibility(false,true);
                    }
                }

                @Override
                public void onFinished() {
                }
            });
        } else {
            if (mData.size() == 0) {
                setLayoutVisibility(false,true);
            }
        }
    }

    private void setListener() {
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        mAdapter.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set by the adapter is the row's label, so these cases must match the
                // adapter's label strings, and an unknown label does nothing. The shop, parking,
                // encounter and circle entries run only when isLogin returns true. The other
                // entries open without that check. Every entry that opens also records an
                // analytics event.
                switch (String.valueOf(v.getTag())) {
                    case "点点猫商城":
                        if (MyApplication.getInstance().isLogin(mActivity)){
                            MobclickAgent.onEvent(getContext(),"发现新界面","商城");
                            ShopHomeActivity.start(mActivity);
                        }
                        break;
                    case "停车洗车":
                        if (MyApplication.getInstance().isLogin(mActivity)) {
                            MobclickAgent.onEvent(getContext(),"发现新界面","停车洗车");
                            // Parking and wash start with the cached car check rather than opening
                            // a screen directly.
                            judgeHasCar();
                        }
                        break;
                    case "偶遇":
                        if (MyApplication.getInstance().isLogin(mActivity)) {
                            MobclickAgent.onEvent(getContext(),"发现新界面","探探");
                            TanTanNewActivity.start(mActivity);
                        }
                        break;
                    case "活动":
                        MobclickAgent.onEvent(getContext(),"发现新界面","活动");
                        PlayTogetherActivity.start(mActivity);
                        break;
                    case "朋友圈":
                        if (MyApplication.getInstance().isLogin(mActivity)) {
                            MobclickAgent.onEvent(getContext(),"发现新界面","朋友圈");
                            FriendsCircleActivity.start(mActivity, "");
                        }
                        break;
                    case "看点":
                        MobclickAgent.onEvent(getContext(),"发现新界面","热点");
                        HotSpotsActivity.start(mActivity);
                        break;
                    case "小视频":
                        MobclickAgent.onEvent(getContext(),"发现新界面","小视频");
                        VideoPlayGroupNewActivity.enterActivityGroup(mActivity);
                        break;
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Checks whether the user has a bound vehicle
     */
    private void judgeHasCar() {
        // Default 0 on first run, which sends the flow to the plate fetch.
        int flag = (int) SharedPreferencesUtil.getInstance().get(mActivity, "harcar", 0);
        LogUtil.i(TAG, "flag==" + flag);
        String carNumber = (String) SharedPreferencesUtil.getInstance().get(mActivity, "carnumber", "");
        LogUtil.i(TAG, "carNumber==" + carNumber);
        String[] split = carNumber.split(",");
        // A cached 1 with no stored plate is downgraded to 0 so that the plates are fetched again.
        // For example, an empty plate string splits into one empty element, and a string of only
        // commas splits into none.
        if (flag == 1 && (split == null || split.length == 0 || TextUtils.isEmpty(split[0]))) {
            flag = 0;   // Cached as having a car but no plate stored: treat as unknown
        }
        switch (flag) {
            case 0:     //Unsure whether a vehicle exists
                LogUtil.i(TAG, "不确定有没有车");
                getBindCar();
                break;
            case 1:     //Yes vehicle
                LogUtil.i(TAG, "有车");
                String stopCarId = (String) SharedPreferencesUtil.getInstance().get(mActivity, "stop_car_userid", "");
                String washCarId = (String) SharedPreferencesUtil.getInstance().get(mActivity, "wash_car_userid", "");
                // Both partner ids are needed. If either is missing, the chain restarts at parking
                // and fetches both, and the wash step opens the final screen.
                if (TextUtils.isEmpty(stopCarId) || TextUtils.isEmpty(washCarId)) {
                    getCarId(STOPCAR);
                } else {
                    SmallLoveCarFinalActivity.start(mActivity);
                }
                break;
            case 2:    // No vehicle
                LogUtil.i(TAG, "无车");
                showBindDialog();
                break;
        }
    }

    /**
     * Get bound vehicle information
     */
    private void getBindCar() {
        if (NetUtils.isNetConnected(mActivity)) {
            showWaitingDialog();
            // On a 0000 reply the flag and plate list are cached, and judgeHasCar runs again to
            // act on the new flag. This request is therefore the refresh path for state 0.
            HttpMineUtils.getBindePlate(new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "getBindePlate==" + result);
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            if (obj.optString("code").equals("0000")) {
                                JSONArray json = obj.optJSONArray("result");
                                if (json != null && json.length() != 0){     //Yes vehicle
                                    SharedPreferencesUtil.getInstance().put(mActivity, "harcar", 1);
                                    String str = "";
                                    for (int i = 0; i < json.length(); i++) {
                                        JSONObject object = json.optJSONObject(i);
                                        String carNumber = object.optString("carNumber");
                                        // Plates are joined with a trailing comma. For example,
                                        // plates P1 and P2 give "P1,P2,", and the split in
                                        // judgeHasCar drops the trailing empty part.
                                        str += carNumber + ",";
                                    }
                                    SharedPreferencesUtil.getInstance().put(mActivity, "carnumber", str);
                                } else {       //No vehicle
                                    SharedPreferencesUtil.getInstance().put(mActivity, "harcar", 2);
                                }
                                judgeHasCar();
                            } else {
                                // getString throws JSONException when msg is absent. The catch
                                // below prints it, and no toast appears.
                                ToastUtil.showShort(mActivity,obj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else{
                        ToastUtil.showShort(mActivity,getString(R.string.common_server_exception));
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    ToastUtil.showShort(mActivity,getString(R.string.common_server_exception));
                }

                @Override
                public void onFinished() {
                    // The waiting dialog closes here whatever the outcome.
                    closeWaitingDialog();
                }
            });
        } else {
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
        }
    }

    /**
     * Gets the partner user id for the parking or car wash service
     * @param smallType Service type
     */
    private void getCarId(String smallType) {
        // The dialog is shown for each request in the chain and closed in the listener's
        // onFinished.
        showWaitingDialog();
        HttpSmallUtils.getSmallCarUserId(smallType, new MyOnHttpResultListener(smallType));
    }
    /**
     * Holds the service type, so one listener class serves both requests and knows which key to
     * write and which step comes next.
     */
    private class MyOnHttpResultListener implements OnHttpResultListener<String> {

        private String mSmallType;

        public MyOnHttpResultListener(String smallType) {
            this.mSmallType = smallType;
        }

        @Override
        public void onSuccess(String result) {
            if (!TextUtils.isEmpty(result)) {
                LogUtil.i(TAG, (mSmallType.equals(STOPCAR) ? "停车userid==" : "洗车userid==") + result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optString("code").equals("0000")) {
                        JSONObject obj = object.getJSONObject("result");
                        // Parking ids go to stop_car_userid, wash ids to wash_car_userid, and any
                        // other type to other.
                        SharedPreferencesUtil.getInstance().put(mActivity, mSmallType.equals(STOPCAR) ? "stop_car_userid" : mSmallType.equals(WASHCAR) ? "wash_car_userid" : "other", obj.optString("partnerId"));
                        // The chain advances only on success. An error or a non-0000 code stops
                        // it, and the next tap fetches the missing id again.
                        switch (mSmallType) {
                            case STOPCAR:
                                getCarId(WASHCAR);     // Next fetch the car wash id
                                break;
                            case WASHCAR:
                                SmallLoveCarFinalActivity.start(mActivity);
                                break;
                        }

                    } else {
                        ToastUtil.showShort(mActivity,object.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable ex) {
            // Errors are passed to the shared handler. No toast is shown here, unlike in
            // getBindCar.
            ExceptionUtils.handleException(ex);
        }

        @Override
        public void onFinished() {
            closeWaitingDialog();
        }
    }

    /**
     * @param haveData Whether you have data
     * @param haveNet Whether loading failed, showing the reload button and network hint
     */
    private void setLayoutVisibility(boolean haveData, boolean haveNet) {
        // Callers use three combinations. (true,false) shows the list. (false,false) shows the
        // no-data text and image without reload. (false,true) shows the network hint and image
        // with a reload button whose click calls getData again.
        mRecyclerView.setVisibility(haveData ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(haveData ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(haveNet);
        mFaildView.setContentTvTitle(haveNet ? getString(R.string.not_connect_network_hint) : getString(R.string.find_findfragment_nodata));
        mFaildView.setImage(haveNet ? R.drawable.icon_network_not : R.drawable.page_icon_free);
    }

    /**
     * Turn off the progress dialog
     */
    private void closeWaitingDialog(){
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * Displays a run progress dialog
     */
    private void showWaitingDialog() {
        // The dialog is created on first use and then reused across every request in the chain.
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(mActivity);
        }
        mWaitingDialog.show();
    }

    /**
     * Shows the dialog asking the user to bind a plate
     */
    private void showBindDialog() {
        // Because the dialog is reused, its content, button text and both listeners are set again
        // on every call.
        if (mCancelDialog == null) {
            mCancelDialog = new CancelFocusDialog(mActivity);
        }
        mCancelDialog.setContent(getString(R.string.lovecar_bind_plate_hint));
        mCancelDialog.setRightTv(getString(R.string.lovecar_bind));
        mCancelDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming opens the plate binding screen. This method leaves the cached flag at
                // 2, so the next tap checks the cached state again.
                SmallLoveCarActivity.start(mActivity);
                mCancelDialog.dismiss();
            }
        });
        mCancelDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCancelDialog.dismiss();
            }
        });
        mCancelDialog.show();
    }
}
