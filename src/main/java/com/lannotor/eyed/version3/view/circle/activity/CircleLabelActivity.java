/*
 * Lets the user pick up to three labels for a group and hands the result back as one comma-joined
 * string. Labels already chosen come in through the intent and appear in a horizontal
 * RecyclerView. Labels for the group type come from the server and appear as tappable TextViews in
 * a FlowLayout. Tapping a label moves it between the two areas, and typed labels can also be
 * added. The toolbar's third menu checks the choice, then either posts a sticky UpdateEvent with
 * code 107 and closes, or first saves it for the group on the server. mList, selectedList and the
 * FlowLayout's children must be kept in step by every handler.
 */
package com.lannotor.eyed.version3.view.circle.activity;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.IdentifyUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.FlowLayout;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.search.utils.HttpUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.find.adapter.LabelAdapter;
import com.lannotor.eyed.version3.view.find.entity.LabelData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择标签界面
 *
 */
public class CircleLabelActivity extends BaseActivity {
    private FlowLayout flowLayout;
    private EditText lable_name_et;
    private ImageView label_add_img;
    /**
     * Every label returned by the server for groupTypeId; each entry's isSelected flag tells
     * addChild whether it should get a view in the flow area.
     */
    private List<LabelData> mList;
    private String groupTypeId = "";
    private MainCommonToolBar customToolBarView;
    private static final int SELECT_LABEL = 6;
    /**
     * Labels currently chosen, in display order, backing selectedAdapter; the handlers keep it at
     * three entries or fewer.
     */
    private List<LabelData> selectedList;
    private RecyclerView recyclerViewSelected;
    private LabelAdapter selectedAdapter;
    private LinearLayoutManager selectedManager;
    /**
     * Shown in place of the flow area when there is no network or the label request fails; its
     * reload button calls getData again.
     */
    private DataLoadFailedView dataLoadFailedView;
    /**
     * When empty or null, the choice is only posted as an event; otherwise it is saved to the
     * server for this group first.
     */
    private String groupId;
    private static final String TAG = "CircleLabelActivity";
    /**
     * Created lazily and shared by getData and updaeGpLabel, so only one waiting dialog exists per
     * screen.
     */
    private WaitingDataDialog mWaitingDialog;


    /**
     * Starts the screen with the labels already chosen, as one comma-separated string.
     */
    public static void enterCircleLabelActivity(Context context, String labels, String groupTypeId, String groupId) {
        Intent intent = new Intent(context, CircleLabelActivity.class);
        // An empty string becomes null so that getSelectedLabel skips it; otherwise "".split(",")
        // would yield one empty name and add a blank selected label.
        if ("".equals(labels)) {
            labels = null;
        }
        intent.putExtra("groupTypeId", groupTypeId);
        intent.putExtra("LABELS", labels);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_circle_label_acitivity;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        // The order matters: views and lists must exist before initEvent wires the toolbar and
        // before getData's callbacks touch flowLayout and mList.
        initView();
        initEvent();
        getData();
    }

    private void initView() {
        customToolBarView = (MainCommonToolBar) findViewById(R.id.customToolBarView);
        customToolBarView.setTitle("选择标签");
        customToolBarView.toggleThreeMenu(true);
        customToolBarView.setRightTitle("完成");

        // Read before getData runs, because the label request is keyed on groupTypeId.
        groupTypeId = getIntent().getStringExtra("groupTypeId");
        groupId = getIntent().getStringExtra("groupId");

        //选择的标签
        recyclerViewSelected = (RecyclerView) findViewById(R.id.recycleview_selected);
        selectedManager = new LinearLayoutManager(this);
        selectedManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewSelected.setLayoutManager(selectedManager);
        mList = new ArrayList<>();
        selectedList = new ArrayList<>();
        selectedAdapter = new LabelAdapter(selectedList, this, true);
        recyclerViewSelected.setAdapter(selectedAdapter);
        // Removing a chosen label gives its view back to the flow area, but only when a server
        // label has the same name; a typed label simply disappears. The re-added view goes to the
        // end of the flow, not to its old place.
        selectedAdapter.setOnItemClickListener(new LabelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The size check guards the get call; the match is by name because a typed label
                // is a separate object from the server one.
                for (LabelData label : mList) {
                    if (selectedList.size() > position && label.getName().equals(selectedList.get(position).getName())) {
                        label.setIsSelected(false);
                        addChild(label);
                        break;
                    }
                }
                // Removed after the search above, because the search reads the entry at this
                // position.
                selectedList.remove(position);
                selectedAdapter.notifyDataSetChanged();
            }
        });
        /*可选的标签*/
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        flowLayout.setAlignRight(false);
        lable_name_et = (EditText) findViewById(R.id.lable_name_et);
        label_add_img = (ImageView) findViewById(R.id.label_add_img);
        // Adds the typed text as a chosen label. Each check returns early with a toast, and the
        // text field is cleared only on success.
        label_add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LabelData labelData = new LabelData();
                String editText = lable_name_et.getText().toString();
                // The text is trimmed before every check, so " abc " is stored as "abc", and input
                // of only spaces is rejected here.
                if (editText == null || "".equals(editText.trim())) {
                    ToastUtil.showShort(CircleLabelActivity.this, "标签不能为空");
                    return;
                }
                // The limit of 20 applies to the trimmed text; which characters pass is decided by
                // IdentifyUtil.
                if (editText.trim().length() > 20 || !IdentifyUtil.isLetterDigitOrChinese(editText.trim())) {
                    ToastUtil.showShort(CircleLabelActivity.this, "含有非法字符或长度大于20");
                    return;
                }
                labelData.setName(editText.trim());
                labelData.setSelected(true);
                // The cap is checked only after the text passes validation, so invalid input
                // reports the character error even when three labels are already chosen.
                if (selectedList.size() == 3) {
                    ToastUtil.showShort(CircleLabelActivity.this, "最多只能选择3个");
                    return;
                }
                // Duplicates are found by exact name, so "abc" and "ABC" both count as separate
                // labels.
                for (LabelData temp : selectedList) {
                    if (temp.getName().equals(editText.trim())) {
                        ToastUtil.showShort(CircleLabelActivity.this, "不能选择重复的标签");
                        return;
                    }
                }
                labelData.setIsSelected(true);
                selectedList.add(labelData);
                labelData.setIsSelected(true);
                selectedAdapter.notifyDataSetChanged();
                // Scrolls the horizontal list so the newly added last item is visible.
                selectedManager.scrollToPositionWithOffset(selectedList.size() - 1, 0);
                lable_name_et.setText("");
            }
        });

        // Runs before getData, so labels passed in are already in selectedList when the server
        // reply marks matching entries as selected and leaves them out of the flow.
        getSelectedLabel(getIntent().getStringExtra("LABELS"));
        getLabel();


        dataLoadFailedView = (DataLoadFailedView) findViewById(R.id.data_load_failed);
        dataLoadFailedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    /**
     * Splits the passed label string on commas and adds each name as a chosen label, in order. A
     * fourth name or a duplicate stops the loop with a toast, and the names added so far are kept.
     * Duplicates are found with LabelData's equals.
     */
    private void getSelectedLabel(String labels) {
        if (labels == null)
            return;
        String[] selectedLabel = labels.split(",");
        for (int i = 0; i < selectedLabel.length; i++) {
            LabelData labelData = new LabelData();
            labelData.setName(selectedLabel[i]);
            labelData.setSelected(true);

            if (selectedList.size() == 3) {
                ToastUtil.showShort(CircleLabelActivity.this, "最多只能选择3个");
                return;
            }
            if (selectedList.contains(labelData)) {
                ToastUtil.showShort(CircleLabelActivity.this, "不能选择重复的标签");
                return;
            }
            labelData.setIsSelected(true);
            selectedList.add(labelData);
            labelData.setIsSelected(true);
        }
        // Refreshes the adapter once after the loop. An early return above skips this call, even
        // though some labels may already have been added.
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * Wires the toolbar's third menu, titled "完成", which checks the chosen labels and sends them
     * back.
     */
    private void initEvent() {
        customToolBarView.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View view) {
                if (selectedList.size() == 0) {
                    ToastUtil.showShort(getApplicationContext(), "请至少选择一个标签");
                    return;
                }
                StringBuilder builder = new StringBuilder();


                // Builds a string with a leading comma, for example ",a,b c".
                for (int i = 0; i < selectedList.size(); i++) {
                    builder.append(",").append(selectedList.get(i).getName());
                }
                // All whitespace is stripped, even inside names, and the leading comma is cut off,
                // so ",a,b c" becomes "a,bc".
                String labels = builder.toString().replaceAll("\\s*", "");
                int index = labels.length();
                labels = labels.substring(1, index);
                // This can only be empty when every chosen name was empty or only whitespace, for
                // example one empty name gives "," and then "".
                if (TextUtils.isEmpty(labels)) {
                    ToastUtil.showShort(CircleLabelActivity.this, "自定义标签不能为空!");
                    return;
                }
                String[] newLabels = labels.split(",");
                // Splitting again counts the joined names; String.split drops trailing empty
                // pieces, so "a,," counts as one name.
                if (newLabels.length > 3) {
                    ToastUtil.showShort(CircleLabelActivity.this, "已有" + selectedList.size() + "个标签，最多能自选" + (3 - selectedList.size()) + "个");
                    return;
                }
                boolean isPass = true;
                // The names are checked again after whitespace was removed, because labels passed
                // in through the intent were never validated.
                for (int i = 0; i < newLabels.length; i++) {
                    if (newLabels[i].length() > 20 || !IdentifyUtil.isLetterDigitOrChinese(newLabels[i])) {
                        ToastUtil.showShort(CircleLabelActivity.this, "含有非法字符或长度大于20");
                        isPass = false;
                        break;
                    }
                }
                if (!isPass) {
                    return;
                }


                // With no group id, nothing is saved here; the sticky event carries the labels to
                // whichever screen is listening.
                if (TextUtils.isEmpty(groupId)) {
                    EventBus.getDefault().postSticky(new UpdateEvent(107, labels));
                    finish();
                } else {
                    updaeGpLabel(groupId, labels);
                }

            }
        });
    }


    /**
     * Reads a lower-case "labels" extra, which is a different key from the "LABELS" extra that
     * enterCircleLabelActivity writes. A string containing a comma adds each non-empty part as
     * selected. A string without a comma adds one label with isSelected set to false.
     */
    private void getLabel() {
        Intent intent = getIntent();
        if (intent != null) {
            String groupLabel = intent.getStringExtra("labels");
            String[] labels;
            if (!TextUtils.isEmpty(groupLabel)) {
                if (groupLabel.contains(",")) {
                    labels = groupLabel.split(",");
                    if (labels != null && labels.length > 0) {
                        for (String labelName : labels) {
                            if (!TextUtils.isEmpty(labelName)) {
                                LabelData data = new LabelData();
                                data.setName(labelName);
                                data.setIsSelected(true);
                                selectedList.add(data);
                            }
                        }
                    }
                } else {
                    LabelData data = new LabelData();
                    data.setName(groupLabel);
                    data.setIsSelected(false);
                    selectedList.add(data);
                }
            }
        }
    }

    /**
     * 获取标签数据
     */
    private void getData() {
        // Loads the selectable labels for groupTypeId. Without a network, or when the request
        // fails, the flow area is hidden and the failure view is shown instead.
        if (NetUtils.isNetConnected(this)) {
            if (mWaitingDialog == null)
                mWaitingDialog = new WaitingDataDialog(this);
            mWaitingDialog.show();
            HttpUtils.httpGetIdLabelFromServer(groupTypeId, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String response) {
                    flowLayout.setVisibility(View.VISIBLE);
                    dataLoadFailedView.setVisibility(View.GONE);
                    if (response != null) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // Only the code "0000" counts as success. Any other code, or an empty
                            // result array, leaves the flow area empty, with no message shown.
                            if ("0000".equals(json.getString("code"))) {
                                JSONArray array = json.getJSONArray("result");
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        // Each element of "result" is cast directly to a String
                                        // label name.
                                        String name = (String) array.get(i);
                                        LabelData data = new LabelData();
                                        data.setName(name);
                                        data.setIsSelected(false);
                                        mList.add(data);
                                    }
                                    // Marks server labels whose names match an already chosen
                                    // label, so that addChild gives them no view and they cannot
                                    // be picked twice.
                                    if (selectedList.size() > 0) {
                                        for (LabelData selected : selectedList) {
                                            for (int j = 0; j < mList.size(); j++) {
                                                if (mList.get(j).getName().equals(selected.getName())) {
                                                    mList.get(j).setIsSelected(true);
                                                }
                                            }
                                        }
                                    }


                                    // Each new entry gets a view added to the flow, except the
                                    // selected ones, which addChild skips.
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
                    flowLayout.setVisibility(View.GONE);
                    dataLoadFailedView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinished() {
                    if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                        mWaitingDialog.dismiss();
                    }
                }
            });
        } else {
            // With no network no request is made, and the failure view's reload button is the only
            // way to try again.
            flowLayout.setVisibility(View.GONE);
            dataLoadFailedView.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Appends a tappable view for an unselected label and does nothing for a selected one. Tapping
     * the view moves the label into selectedList and removes the view from the flow.
     */
    private void addChild(final LabelData lab) {
        TextView textView = new TextView(this);
        textView.setText(lab.getName());

        if (!lab.getIsSelected()) {
            textView.setBackground(getResources().getDrawable(R.drawable.unselected_label_border));
            textView.setTextColor(Color.GRAY);
            // The padding is 5dp left and right and 2dp top and bottom, converted to pixels for
            // this screen.
            textView.setPadding(DensityUtil.dp2px(this, 5f), DensityUtil.dp2px(this, 2f), DensityUtil.dp2px(this, 5f), DensityUtil.dp2px(this, 2f));
            textView.setGravity(Gravity.CENTER);
            // The size is converted from sp to px and set with COMPLEX_UNIT_PX, so it is not
            // scaled a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil
                    .sp2px(this, 14f));
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The same three-label cap and duplicate check as the add button. The
                    // duplicate check here uses LabelData's equals instead of comparing names.
                    if (selectedList.size() == 3) {
                        ToastUtil.showShort(CircleLabelActivity.this, "最多只能选择3个");
                        return;
                    }
                    if (selectedList.contains(lab)) {
                        ToastUtil.showShort(CircleLabelActivity.this, "不能选择重复的标签");
                        return;
                    }
                    lab.setIsSelected(true);
                    selectedList.add(lab);
                    lab.setIsSelected(true);
                    selectedAdapter.notifyDataSetChanged();
                    selectedManager.scrollToPositionWithOffset(selectedList.size() - 1, 0);
                    // The tapped view is found again by its text, so this is the view that gets
                    // removed.
                    setCheckStatus(lab);
                }
            });
            flowLayout.addView(textView);
        }
    }

    /**
     * Removes the first view in the flow whose text equals the label name and stops there. It
     * assumes every child of the flow is a TextView.
     */
    private void setCheckStatus(LabelData data) {
        int count = flowLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView textView = (TextView) flowLayout.getChildAt(i);
            if (textView.getText().equals(data.getName())) {
                flowLayout.removeView(textView);
                break;
            }
        }
    }

    /**
     * 修改标签
     *
     * @param groupId 组ID
     * @param labels  修改后的标签
     */
    private void updaeGpLabel(final String groupId, final String labels) {
        // Saves the labels for the group with groupTypeId and closes the screen once the server
        // confirms. A missing network only shows a toast, and the screen stays open.
        if (!NetUtils.isNetConnected(this)) {
            ToastUtil.showShort(this, R.string.not_connect_network);
            return;
        }
        if (mWaitingDialog == null)
            mWaitingDialog = new WaitingDataDialog(this);
        mWaitingDialog.show();
        HttpGroupUtils.httpGetupdateGpLabel(groupId, groupTypeId, labels, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                // The dialog is dismissed here and again in onFinished. The second call checks
                // isShowing, so it does no harm.
                mWaitingDialog.dismiss();
                LogUtil.i(TAG, "上传标签：" + result);
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Only "0000" posts the same sticky event as the no-group path and
                        // finishes. Any other code keeps the screen open so the user can try
                        // again.
                        if ("0000".equals(json.getString("code"))) {
                            ToastUtil.showShort(CircleLabelActivity.this, "修改成功");

                            EventBus.getDefault().postSticky(new UpdateEvent(107, labels));
                            finish();
                        } else {
                            ToastUtil.showShort(CircleLabelActivity.this, "服务器异常");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                mWaitingDialog.dismiss();
                LogUtil.i(TAG, "error " + ex.toString());
                ToastUtil.showShort(CircleLabelActivity.this, "服务器异常");
            }

            @Override
            public void onFinished() {
                if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                    mWaitingDialog.dismiss();
                }
            }
        });
    }
}
