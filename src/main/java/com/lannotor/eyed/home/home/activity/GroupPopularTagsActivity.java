/*
 * Lets the user pick up to three group tags. The starting choices come from a comma-separated
 * "labels" intent extra, and the full tag list comes from the server. selectedList holds the
 * current choices and feeds a horizontal RecyclerView, while unselected tags are TextViews in a
 * FlowLayout. Tapping a flow tag moves it into selectedList, and tapping a selected item moves it
 * back through addChild. initView must run before getData, because getData filters the server list
 * against the selectedList that getLabel fills. The toolbar's right title joins the choices with
 * commas and returns them under the same "labels" key with RESULT_OK.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.FlowLayout;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.views.CustomToolBarView;
import com.lannotor.eyed.version3.view.find.adapter.LabelAdapter;
import com.lannotor.eyed.version3.view.find.entity.LabelData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupPopularTagsActivity extends BaseActivity {

    private CustomToolBarView customToolBarView;

    private FlowLayout flowLayout;//可选标签列表

    private RecyclerView recyclerViewSelected;//已选中的列表
    private LinearLayoutManager selectedManager;
    private LabelAdapter selectedAdapter;

    /**
     * Holds the current choices, filled first from the intent and then by flow-tag taps. It is
     * passed to selectedAdapter, which is notified after each change.
     */
    private List<LabelData> selectedList;
    /**
     * Holds every tag the server returned, minus those already in selectedList when the response
     * arrived. It is not updated when tags are moved later.
     */
    private List<LabelData> mList;
    private static final String TAG = "GroupPopularTagsActivity";
    private WaitingDataDialog mWaitingDialog;


    public static void enterGroupPopularTagsActivity(Context context) {
        Intent intent = new Intent(context, GroupPopularTagsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_popular_tags;
    }


    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        initView();
        initEvent();
        getData();
    }

    private void initView() {
        customToolBarView = (CustomToolBarView) findViewById(R.id.customToolBarView);
        customToolBarView.setIvBackResource(R.drawable.page_icon_return);
        customToolBarView.setTitle("选择标签");
        customToolBarView.setRightTvVisibility(true);
        customToolBarView.setTitleTextSize(18);
        customToolBarView.setRightTitleTextSize(16);
        customToolBarView.setRightTitle("完成");

        //RecyclerView 对应的线性布局管理器
        recyclerViewSelected = (RecyclerView) findViewById(R.id.recycleview_selected);
        selectedManager = new LinearLayoutManager(this);
        selectedManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewSelected.setLayoutManager(selectedManager);

        mList = new ArrayList<>();
        selectedList = new ArrayList<>();
        // Fills selectedList from the intent before the adapter is built and before getData
        // filters against it.
        getLabel();
        selectedAdapter = new LabelAdapter(selectedList, this, true);
        recyclerViewSelected.setAdapter(selectedAdapter);
        selectedAdapter.setOnItemClickListener(new LabelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //点击已选列表中的标签,移除并添加至标签列表
                addChild(selectedList.get(position));
                selectedList.remove(position);
                selectedAdapter.notifyDataSetChanged();
            }
        });

        //标签列表
        flowLayout = (FlowLayout) findViewById(R.id.apt_flowLayout);
        flowLayout.setAlignRight(false);
    }

    /**
     * 获取热门标签
     */
    private void getData() {
        // The dialog is created lazily because onFinished discards it after dismissing it.
        if (mWaitingDialog == null)
            mWaitingDialog = new WaitingDataDialog(GroupPopularTagsActivity.this);
        mWaitingDialog.setContent("数据加载中，请稍后。。。");
        mWaitingDialog.show();
        HttpGroupUtils.httpGetListAllGpLablel(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                //获取所有标签成功
                LogUtil.i(TAG, "设置圈子的标签 " + result);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        // Only a "0000" code counts as success; any other code leaves the flow
                        // empty without a message.
                        if ("0000".equals(code)) {
                            JSONArray array = jsonObject.getJSONArray("result");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    // Each element is cast to String, so the result array must
                                    // hold plain tag names.
                                    String label = (String) array.get(i);
                                    LabelData labelData = new LabelData();
                                    labelData.setName(label);
                                    mList.add(labelData);
                                }
                                // For each preselected tag, only the first server tag with the
                                // same name is removed before the inner loop breaks. For example,
                                // server tags [a, b, c] with [b] selected leave [a, c] in the
                                // flow.
                                if (selectedList.size() > 0) {
                                    for (LabelData labelData1 : selectedList) {
                                        for (int i = 0; i < mList.size(); i++) {
                                            if (mList.get(i).getName().equals(labelData1.getName())) {
                                                mList.remove(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                                for (int i = 0; i < mList.size(); i++) {
                                    addChild(mList.get(i));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void onError(Throwable ex) {
                LogUtil.i(TAG, "加载标签：" + ex.toString());
                ToastUtil.showShort(GroupPopularTagsActivity.this,"error");
            }

            @Override
            public void onFinished() {
                if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                    mWaitingDialog.dismiss();
                    // Nulling the field makes the next getData build a fresh dialog.
                    mWaitingDialog = null;
                }
            }
        });
    }

    private void initEvent() {

        customToolBarView.setRightTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedList.size() == 0) {
                    //尚未选 直接点击右上角 完成 则不允许
                    ToastUtil.showShort(getApplicationContext(), "请至少选择一个标签");
                    return;
                }

                //拼接已选标签,以逗号分隔
                String labStr = "";
                for (LabelData lab : selectedList) {
                    labStr = labStr + "," + lab.getName();
                }
                // All whitespace is stripped and the leading comma dropped. For example, names "x
                // y" and "z" give ",x y,z", then ",xy,z", then "xy,z". The empty-list check above
                // means there is always a leading comma for substring(1) to remove.
                labStr = labStr.replaceAll("\\s*", "");
                labStr = labStr.substring(1, labStr.length());

                // Reads the group id from the "id_group" extra and passes it along with the joined
                // tags.
                updaeGpLabel(getIntent().getStringExtra("id_group"), labStr);

                //做数据的回传
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Uses the same "labels" key and comma format that getLabel reads, so the caller
                // can pass this result straight back in next time.
                bundle.putString("labels", labStr);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    //获取传递回来的标签
    private void getLabel() {

        Intent intent = getIntent();
        if (intent != null) {
            String labels = intent.getStringExtra("labels");//热门标签 "min,cog,pop,jxy"
            LogUtil.i(TAG, "labels-->" + labels);
            if (!TextUtils.isEmpty(labels)) {
                // For example, "a,,b" splits into "a", "" and "b", and the empty piece is skipped,
                // giving two tags. A string with no comma becomes a single tag.
                if (labels.contains(",")) {
                    String[] lables = labels.split(",");
                    if (lables != null && lables.length > 0) {
                        for (String str : lables) {
                            if (!TextUtils.isEmpty(str)) {
                                LabelData labelData = new LabelData();
                                labelData.setName(str);
                                selectedList.add(labelData);
                            }
                        }
                    }
                } else {
                    LabelData labelData = new LabelData();
                    labelData.setName(labels);
                    selectedList.add(labelData);
                }
            }
        }
    }

    //无网络时提示
    private void updaeGpLabel(String gpId, String labStr) {
        if (!NetUtils.isNetConnected(this)) {
            ToastUtil.showShort(this, R.string.not_connect_network);
            return;
        }
    }

    //将选中的标签添加至标签列表
    private void addChild(final LabelData lab) {
        // The name is set even though the method may return early; tags flagged as selected never
        // get a view in the flow.
        final TextView tv = new TextView(this);
        tv.setText(lab.getName());

        if (lab.getIsSelected()) {
            return;
        }

        tv.setBackground(getResources().getDrawable(R.drawable.unselected_label_border));
        tv.setTextColor(Color.GRAY);
        tv.setPadding(DensityUtil.dp2px(this, 5), DensityUtil.dp2px(this, 2),
                DensityUtil.dp2px(this, 5), DensityUtil.dp2px(this, 2));
        tv.setGravity(Gravity.CENTER);
        // 14sp is converted to pixels and applied with a pixel unit, so the text size follows the
        // user's font scale as an sp size would.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(this,14));

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //已有三个标签,不允许再添加标签
                if (selectedList.size() == 3) {
                    ToastUtil.showShort(GroupPopularTagsActivity.this, "最多只能选择3个");
                    return;
                }

                //不允许重复添加标签
                if (selectedList.contains(lab)) {
                    ToastUtil.showShort(GroupPopularTagsActivity.this, "不能选择重复的标签");
                    return;
                }

                //将点击的标签添加至RecyclerView 并从列表删除已选中的标签
                selectedList.add(lab);
                selectedAdapter.notifyDataSetChanged();
                selectedManager.scrollToPositionWithOffset(selectedList.size() - 1, 0);//防止标签"溢出", 滑到选中位置
                // Removing the tapped view takes the tag out of the flow. It comes back only
                // through the selected list's click handler, which rebuilds it with addChild.
                flowLayout.removeView(tv);
            }
        });

        flowLayout.addView(tv);
    }
}
