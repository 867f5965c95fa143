/*
 * Lists the user's parking records in a pull-to-refresh RecyclerView, filled from a JSON response
 * fetched through HttpSmallUtils. onCreateMethod builds the list and adapter, wires the refresh
 * and reload handlers, and then calls getStopData, which is also the entry point for every
 * pull-to-refresh and reload tap. getStopData checks connectivity and hands onResultListener to
 * the request. onSuccess rebuilds mList, which the adapter shares, while onError and parse
 * failures switch to the empty-state view. The waiting dialog and the refresh indicators are
 * closed only in onFinished or in the offline branch.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.adapter.FinalStopInfoAdapter;
import com.lannotor.eyed.home.mine.entity.ParkInfo;
import com.lannotor.eyed.home.mine.utils.HttpSmallUtils;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinalStopInfoActivity extends BaseActivity implements OnRefreshListener {
    private static final String TAG = "FinalStopInfoActivity";
    RecyclerView mRecyclerView;
    DataLoadFailedView mFaildView;
    SmartRefreshLayout mRefreshLayout;
    private LinearLayoutManager mLlm;
    private FinalStopInfoAdapter mAdapter;
    /**
     * This same instance is handed to the adapter. It is cleared and refilled in place, so
     * notifyDataSetChanged sees the new rows; assigning a new list would leave the adapter showing
     * the old one.
     */
    private ArrayList<ParkInfo> mList;
    /**
     * Stays true until onSuccess receives a non-empty body. While it is true, getStopData shows
     * the blocking waiting dialog; after that, refreshes rely only on the refresh header.
     */
    private boolean isFirst = true;
    /**
     * Created lazily by showWaitingDialog, so it is null until the first load shows it.
     */
    private WaitingDataDialog mWaitingDialog;

    public static void start(Context context) {
        Intent starter = new Intent(context, FinalStopInfoActivity.class);
        context.startActivity(starter);

    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil prefsUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_final_stopinfo);
        initView();
        setListener();
        getStopData();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        mLlm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLlm);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 20, getResources().getColor(R.color.app_bg)));
        mList = new ArrayList<>();
        // The adapter reads mList directly, so any later change to mList must be followed by a
        // notify call.
        mAdapter = new FinalStopInfoAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);

    }

    private void setListener() {
        mRefreshLayout.setOnRefreshListener(this);
        // Touches on the list are blocked while a refresh or load is running, which is when
        // onSuccess clears and refills mList.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        // The reload button runs the same path as pull-to-refresh. It is only made visible by the
        // offline branch of getStopData.
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStopData();
            }
        });

    }

    /**
     * The offline branch never starts a request, so onFinished will not run. It therefore ends the
     * refresh itself and shows the failure view in its network variant, with the reload button.
     */
    public void getStopData() {
        if (NetUtils.isNetConnected(this)) {
            if (isFirst) {
                showWaitingDialog();
            }
            // The request is asynchronous; results arrive in onResultListener, and the dialog
            // opened above is closed there in onFinished.
            HttpSmallUtils.getStopInfo(onResultListener);
        } else {
            ToastUtil.showShort(this, R.string.not_connect_network);
            setLayoutVisibility(false, true);
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getStopData();

    }

    /**
     * Kept as a field so every call to getStopData reuses one listener that updates the shared
     * mList and views.
     */
    private OnHttpResultListener<String> onResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            // A null or empty body is ignored entirely: mList, the views and isFirst stay
            // unchanged, and only onFinished's cleanup applies.
            if (!TextUtils.isEmpty(result)) {
                LogUtil.i(TAG, "获取停车信息==" + result);
                JSONObject jsonObject;
                try {
                    // Cleared before parsing, so even a body that fails to parse counts as the
                    // first response and stops later loads from showing the dialog.
                    isFirst = false;
                    jsonObject = new JSONObject(result);
                    // A flag of 1 means data follows. A flag of 0, which is also what optInt
                    // returns when the key is missing, is a server-side failure whose "msg" is
                    // shown. Any other value changes nothing.
                    int flag = jsonObject.optInt("flag");
                    if (flag == 1) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // Cleared before refilling, so a refresh replaces the earlier rows instead
                        // of appending to them.
                        mList.clear();
                        Map<String, String> map = new HashMap<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            // optString returns an empty string for a missing key. An item with a
                            // non-empty "msg" becomes a message-only row with just the message and
                            // licence number; every other item becomes a full parking record.
                            String msg = jsonObject1.optString("msg");
                            if (!"".equals(msg)) {
                                ParkInfo parkInfo = new ParkInfo();
                                parkInfo.message = msg;
                                parkInfo.licenseNumber = jsonObject1.optString("licenseNumber");
                                mList.add(parkInfo);
                            } else {
                                ParkInfo parkInfo = new ParkInfo();
                                parkInfo.licenseNumber = jsonObject1.optString("licenseNumber");
                                parkInfo.parkName = jsonObject1.optString("parkName");
                                parkInfo.lock = jsonObject1.optBoolean("lock");
                                parkInfo.totalTime = jsonObject1.optString("totalTime");
                                parkInfo.startTime = jsonObject1.optString("startTime");
                                // The JSON key is "parkId", stored in the field parkid.
                                parkInfo.parkid = jsonObject1.optString("parkId");

                                // Only the exact uppercase text "NULL" is stored as 0. Otherwise
                                // optDouble parses the value: "money":"12.5" gives 12.5, while a
                                // missing key or non-numeric text gives NaN.
                                String optString = jsonObject1.optString("money");
                                LogUtil.i(TAG, "KKK");
                                if ("NULL".equals(optString)) {
                                    parkInfo.money = 0;
                                } else {
                                    parkInfo.money = jsonObject1.optDouble("money");
                                }
                                LogUtil.i(TAG, "KKK22");
                                mList.add(parkInfo);
                            }
                        }
                        // An empty result shows the "no parking info" view without a reload
                        // button. A load that returns items hides the view again.
                        if (mList.size() == 0)
                            setLayoutVisibility(false,false);
                        else
                            mFaildView.setVisibility(View.GONE);
                        // Runs for an empty result too, so rows from a previous load disappear
                        // from the list.
                        mAdapter.notifyDataSetChanged();
                    } else if (flag == 0) {
                        // A server-side failure shows the no-parking-info variant of the failure
                        // view without a reload button. The server's own message is shown as a
                        // toast.
                        setLayoutVisibility(false,false);
                        ToastUtil.showShort(FinalStopInfoActivity.this, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed body gets a generic server-error toast and the same no-data
                    // view, not the reload variant.
                    ToastUtil.showShort(FinalStopInfoActivity.this, getString(R.string.common_server_exception));
                    setLayoutVisibility(false,false);
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.e(TAG, "获取停车信息错误==" + error.toString());
            // A failed request also shows the no-data view without a reload button; only the
            // offline branch offers a reload.
            setLayoutVisibility(false,false);
        }

        @Override
        public void onFinished() {
            closeWaitingDialog();
            // Both indicators are ended because this listener serves the first load and every
            // refresh.
            mRefreshLayout.finishLoadmore();
            mRefreshLayout.finishRefresh();
        }
    };


    /**
     * Toggles only the failure view; the RecyclerView's own visibility is left alone. With
     * visibility false, the view is shown. isReload then picks between two variants: the network
     * variant, with the reload button, not-connected text and network icon, or the empty variant,
     * with the no-parking text and the free-page image. For example, (false, true) from the
     * offline branch shows the network variant.
     */
    private void setLayoutVisibility(boolean visibility, boolean isReload) {
        mFaildView.setVisibility(visibility ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isReload);
        mFaildView.setContentTvTitle(getString(isReload ? R.string.not_connect_network_hint : R.string.widget_addlicenseplateview_not_parking_info));
        mFaildView.setImage(isReload ? R.drawable.icon_network_not : R.drawable.page_icon_free);

    }

    /**
     * The null and isShowing checks are needed because refreshes after the first load reach
     * onFinished with the dialog either never created or already dismissed.
     */
    private void closeWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * Builds the dialog once and reuses it for any later show.
     */
    private void showWaitingDialog() {
        if (mWaitingDialog == null)
            mWaitingDialog = new WaitingDataDialog(this);
        mWaitingDialog.show();

    }
}
