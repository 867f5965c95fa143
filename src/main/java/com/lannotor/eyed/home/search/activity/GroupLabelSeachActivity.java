/*
 * Shows the groups that carry one tag near a given latitude and longitude in a single list with no
 * paging. onCreateMethod reads the label and coordinates from the launch intent, builds the
 * loading dialog and the list, and sends one request. contentHttpResultListener rebuilds nearList
 * from the JSON, splitting each group's comma-separated labels, and refreshes the adapter.
 * onFinished dismisses the dialog.
 */
package com.lannotor.eyed.home.search.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.ListView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.DialogUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.home.search.adapter.NearListViewAdapter;
import com.lannotor.eyed.home.search.entity.NearEntity;
import com.lannotor.eyed.home.search.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/****************************************************
 *
 * 类描述： 根据标签搜索小组
 *
 *****************************************************
 */
public class GroupLabelSeachActivity extends BaseActivity {

    private static String TAG = "GroupLabelSeachActivity";
    // 搜索关键内容
    private String gpLabel = "";

    /**
     * The adapter holds this same list, so clearing and refilling it and then calling
     * notifyDataSetChanged redraws the rows.
     */
    private List<NearEntity> nearList = new ArrayList<>();
    private NearListViewAdapter nearListViewAdapter;
    private ListView searchListView;
    // 加载框dialog
    private Dialog dialog;

    /**
     * Extra keys shared by enterGroupLabelSeachActivity, which writes them, and onCreateMethod,
     * which reads them.
     */
    private static String GPLABEL = "gplabel";
    private static String LAT = "lat";
    private static String LGT = "LGT";

    private float lat;
    private float lgt;




    public static void enterGroupLabelSeachActivity(Context context,
                                                    String gplabel, float lat, float lgt) {
        Intent in = new Intent(context, GroupLabelSeachActivity.class);
        in.putExtra(GPLABEL, gplabel);
        in.putExtra(LAT, lat);
        in.putExtra(LGT, lgt);
        context.startActivity(in);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.content_group_label_seach);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);

        // 1. 获取数据
        Intent intent = getIntent();
        gpLabel = intent.getStringExtra(GPLABEL);
        // A missing coordinate extra reads as 0.
        lat = intent.getFloatExtra(LAT, 0);
        lgt = intent.getFloatExtra(LGT, 0);
        setContentTitle("#" + gpLabel);
        // 2. 初始化视图
        initView();
        // 3. 设置数据
        initData();

    }

    /**
     * 初始化视图
     */
    private void initView() {
        // 1. 加载框
        dialog = DialogUtil.loadDialog(this, "加载中......");
        // 2. 搜索结果列表
        searchListView = (ListView) findViewById(R.id.group_lable_search_list);
    }

    private void initData() {
        // The adapter is created after initView has found searchListView, and only then is the
        // request sent.
        nearListViewAdapter = new NearListViewAdapter(nearList, this);
        searchListView.setAdapter(nearListViewAdapter);
        getData();
    }


    private void getData() {
        // Asks for page "1" with "10" rows near lat and lgt; the remaining numeric arguments are
        // passed through unchanged.
        HttpUtils.httpGetSearchNearGpFromServer(gpLabel, "1",
                "10", lat, lgt, 1000, 3000, contentHttpResultListener);
    }

    /**
     * 附近小组监听器
     */
    OnHttpResultListener<String> contentHttpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            if (result != null) {
                LogUtil.i(TAG, "联网获取内容结果：result=" + result);
                try {
                    JSONObject mainObj = new JSONObject(result);
                    String code = mainObj.getString("code");
                    // The list is cleared before the code is checked, so any response that is not
                    // "0000" leaves the list empty.
                    nearList.clear();
                    if ("0000".equals(code)) {// 成功
                        JSONArray JsonArray = mainObj.getJSONArray("result");
                        if (JsonArray != null && JsonArray.length() > 0) {
                            for (int i = 0; i < JsonArray.length(); i++) {
                                JSONObject childObj = JsonArray.getJSONObject(i);
                                NearEntity entity = new NearEntity();
                                // JSONObject.getString throws JSONException when a key is absent,
                                // so a missing field ends the loop in the catch block below.
                                entity.setGpId(childObj.getString("gpId") == null ? "" : childObj
                                        .getString("gpId"));
                                entity.setGpName(childObj.getString("gpName") == null ? ""
                                        : childObj.getString("gpName"));
                                entity.setUserNum(childObj.getString("userNum") == null ? ""
                                        : childObj.getString("userNum"));
                                entity.setContentNum(childObj.getString("contentNum") == null ? ""
                                        : childObj.getString("contentNum"));
                                entity.setLogo(childObj.getString("logo") == null ? "" : childObj
                                        .getString("logo"));
                                entity.setIntroduction(childObj.getString("introduction") == null ? ""
                                        : childObj.getString("introduction"));
                                entity.setFlag(childObj.getString("joinStatus") == null ? ""
                                        : childObj.getString("joinStatus"));
                                entity.setLatitude(childObj.getString("latitude") == null ? ""
                                        : childObj.getString("latitude"));
                                entity.setLongitude(childObj.getString("longitude") == null ? ""
                                        : childObj.getString("longitude"));
                                // A value such as "a,b" adds two entries, "a" and "b", to the
                                // entity's label list; an empty value adds none.
                                String gpLabels = childObj.getString("gpLabels") == null ? "" : childObj
                                        .getString("gpLabels");
                                if(!TextUtils.isEmpty(gpLabels)){
                                    String[] labels = gpLabels.split(",");
                                    for(int j=0;j<labels.length;j++){
                                        entity.getLabels().add(labels[j]);
                                    }
                                }

                                nearList.add(entity);
                            }

                        }

                    }

                    nearListViewAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    // Rows parsed before the failing item stay in the list, and the adapter is
                    // refreshed to show them.
                    e.printStackTrace();
                    nearListViewAdapter.notifyDataSetChanged();

                }
            }

        }

        @Override
        public void onError(Throwable error) {
            // A network error only logs; the list keeps whatever it showed before.
            LogUtil.i(TAG, "联网获取结果错误：error=" + error);

        }

        @Override
        public void onFinished() {
            // Called after both success and error, so the loading dialog is always closed.
            dialog.dismiss();
            LogUtil.i(TAG, "联网获取完成");

        }
    };

}
