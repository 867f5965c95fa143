/*
 * Shows a single-choice list of campaign types loaded from the server and hands the chosen type's
 * name and id back to the caller. A caller starts it through enterActionTypeActivity and passes
 * the previously chosen name. initView builds the views, attaches the listeners, then sends the
 * request. resultCallBackListener fills the shared dataList and pre-checks the row whose name
 * matches the passed name, or the first row when no name was passed. Tapping a row makes it the
 * only checked one. The toolbar's third menu puts the checked row into the result and closes the
 * screen.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.campaign.adapter.ActionTypeAdapter;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignTypeData;
import com.lannotor.eyed.version3.view.campaign.utils.HttpCampaignUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名：ActionTypeActivity
 * <p/>
 * 描述：活动类型
 */
public class ActionTypeActivity extends BaseActivity {

    private static final String TAG = "ActionTypeActivity";

    private RecyclerView mRecyclerView;
    private ActionTypeAdapter actionTypeAdapter;
    /**
     * The callbacks change this list in place and then call notifyDataSetChanged, rather than
     * handing a new list to the adapter.
     */
    private List<CampaignTypeData> dataList = null;
    private MainCommonToolBar customToolBarView;
    private DataLoadFailedView dataLoadFailedView;
    private WaitingDataDialog dialog;
    private TextView selectTxt;
    /**
     * Name of the type the caller chose before. An empty or null value means the first row is
     * pre-checked instead.
     */
    private String name;

    @Override
    protected int setContentView() {
        return R.layout.activity_action_type;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil preferencesUtil) {
        // The order matters: initEvent attaches listeners to the adapter and views that initViews
        // creates, and initData needs the views already in place to show the result.
        initViews();
        initEvent();
        initData();
    }

    private void initEvent() {
        dataLoadFailedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload sends the same request again through initData.
                initData();
            }
        });

        actionTypeAdapter.setOnItemClickListener(new ActionTypeAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                // Keeps the list single-choice: every row is cleared first, then only the tapped
                // row is checked.
                for (CampaignTypeData data1 : dataList) {
                    data1.setChecked(false);
                }
                dataList.get(position).setChecked(true);
                actionTypeAdapter.notifyDataSetChanged();
            }
        });

        customToolBarView.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View view) {
                // Only the first checked row goes into the result, under "action_type" (name) and
                // "typeId" (id). If no row is checked, setResult is never called, so the caller
                // gets Activity's default RESULT_CANCELED.
                for (CampaignTypeData data : dataList) {
                    if (data.isChecked()) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("action_type", data.getName());
                        bundle.putString("typeId", data.getId());
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        break;
                    }
                }
                // Runs whether or not a result was set, so the confirm button always closes the
                // screen.
                finish();
            }
        });

    }

    private void initViews() {
        name = getIntent().getStringExtra("name");
        selectTxt = (TextView) findViewById(R.id.selectTxt);
        dataLoadFailedView = (DataLoadFailedView) findViewById(R.id.gif_view);
        customToolBarView = (MainCommonToolBar) findViewById(R.id.customToolBarView);
        customToolBarView.setTitle(getString(R.string.campaign_actiontypeactivity_campaigntype));
        // The third menu is the confirm button. onError hides it again so nothing can be confirmed
        // while no list is shown.
        customToolBarView.toggleThreeMenu(true);
        customToolBarView.setRightTitle(getString(R.string.campaign_actiontypeactivity_ok));
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);

        // The list must exist before the adapter is built around it.
        dataList = new ArrayList<>();
        actionTypeAdapter = new ActionTypeAdapter(this, dataList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(actionTypeAdapter);

    }

    private void initData() {
        // A single dialog instance is created lazily and reused on every reload.
        if (dialog == null) {
            dialog = new WaitingDataDialog(this);
        }
        dialog.show();
        // The waiting dialog stays up until the listener's onFinished dismisses it.
        HttpCampaignUtils.httpCreateActionType(resultCallBackListener);
    }


    OnHttpResultListener<String> resultCallBackListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "result：result=" + result);
            // The views return to the loaded state before parsing, which also undoes an earlier
            // onError layout after a reload.
            dataLoadFailedView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            customToolBarView.toggleThreeMenu(true);
            selectTxt.setVisibility(View.VISIBLE);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // Only this response code leads to parsing. Any other code leaves the list as
                    // it was, with no message.
                    if ("0000".equals(code)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // An empty or absent array returns before notifying, so the list shows
                        // whatever it held before.
                        if (jsonArray == null || jsonArray.length() == 0) {
                            return;
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            CampaignTypeData data = new CampaignTypeData();
                            data.setId(item.optString("typeId"));
                            data.setName(item.optString("name"));
                            data.setIcon("http://test-images.example/" + item.optString("icon"));
                            // optLong and optInt give 0 for a missing field, and optString gives
                            // an empty string, so a partial item still produces a row.
                            data.setCreateTime(item.optLong("createTime"));
                            data.setSort(item.optInt("sort"));
                            data.setChecked(false);
                            dataList.add(data);
                        }
                        // Checks the first row whose name equals the passed name exactly. For
                        // example, with name "B" and rows A, B, B, only the first B is checked. If
                        // nothing matches, no row starts checked.
                        if (!TextUtils.isEmpty(name)) {
                            for (CampaignTypeData data : dataList) {
                                if (TextUtils.equals(data.getName(), name)) {
                                    data.setChecked(true);
                                    break;
                                }
                            }
                        } else {
                            //默认第一个被选中
                            dataList.get(0).setChecked(true);
                        }
                        if (actionTypeAdapter != null) {
                            actionTypeAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed. The views stay in the loaded state with the
                    // list unchanged.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable ex) {
            LogUtil.i(TAG, "error：error=" + ex.toString());
            // Error layout: the reload view replaces the list, and the confirm menu and hint text
            // are hidden.
            dataLoadFailedView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            customToolBarView.toggleThreeMenu(false);
            selectTxt.setVisibility(View.GONE);
        }

        @Override
        public void onFinished() {
            // Guards against dismissing a dialog that is already closed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference so a later initData would build a new dialog.
        if (dialog != null) {
            dialog = null;
        }
    }

    /**
     * The caller receives the chosen type in onActivityResult under the requestCode given here.
     */
    public static void enterActionTypeActivity(Activity context, String name, int requestCode) {
        Intent intent = new Intent(context, ActionTypeActivity.class);
        intent.putExtra("name", name);
        context.startActivityForResult(intent, requestCode);
    }
}
