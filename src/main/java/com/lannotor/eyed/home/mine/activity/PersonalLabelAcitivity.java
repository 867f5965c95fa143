/*
 * Lets the user pick up to five labels for a personal profile or a circle owner and saves them to
 * the server. Chosen labels live in selectedList and show in a horizontal RecyclerView. Server
 * labels are kept in mList and drawn as TextViews in a FlowLayout, but only while unselected.
 * Tapping a flow label moves it into the selected list and removes its view; tapping a selected
 * item removes it and, if a server label has that name, puts that label back into the flow. Labels
 * can also be typed in or passed as comma-separated intent extras, and the toolbar's third menu
 * joins and uploads them, posting sticky EventBus events and closing the screen on success.
 */
package com.lannotor.eyed.home.mine.activity;

import android.annotation.SuppressLint;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.IdentifyUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.FlowLayout;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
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
 * 个性标签
 */
public class PersonalLabelAcitivity extends BaseActivity {


    //个人
    public static final int PERSONAL = 0;

    //圈主
    public static final int CIRCLE = 1;

    private static final int SELECT_LABEL = 0x6;
    private LabelAdapter selectedAdapter;
    /**
     * Labels chosen so far, backing selectedAdapter; the typed-input, flow-click and
     * getSelectedLabel paths each refuse to grow it past five entries.
     */
    private List<LabelData> selectedList;
    private RecyclerView recyclerViewSelected;
    private LinearLayoutManager selectedManager;
    /**
     * Every label returned by getData; entries flip their isSelected flag as they move between the
     * flow and the selected list.
     */
    private List<LabelData> mList;
    private MainCommonToolBar customToolBarView;
    private FlowLayout flowLayout;
    private DataLoadFailedView dataLoadFailedView;
    private WaitingDataDialog mWaitingDialog;
    private ScrollView ScrollView;
    private EditText lable_name_et;
    private ImageView label_add_img;
    /**
     * Read from the "TYPE" extra; PERSONAL or CIRCLE decides which extra update event is posted on
     * save, while the default -1 posts only the generic one.
     */
    private int type = -1;

    @Override
    protected int setContentView() {
        return R.layout.activity_personal_label_acitivity;
    }

    /**
     * Views and listeners must exist before getData, because its callbacks write to flowLayout,
     * dataLoadFailedView, mList and selectedList.
     */
    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil mSpUtil) {
        initView();
        initEvent();
        getData();
    }

    private void initView() {
        customToolBarView = (MainCommonToolBar) findViewById(R.id.customToolBarView);
        customToolBarView.setTitle(getString(R.string.mine_EditInformationActivity_personality_label));
        customToolBarView.toggleThreeMenu(true);
        customToolBarView.setRightTitle(getString(R.string.mine_personalLabelacitivity_complete));
        type = getIntent().getIntExtra("TYPE", -1);
        ScrollView = (ScrollView) findViewById(R.id.m_scrollview);
        recyclerViewSelected = (RecyclerView) findViewById(R.id.recycleview_selected);
        selectedManager = new LinearLayoutManager(this);
        // Selected labels scroll sideways in a single row.
        selectedManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewSelected.setLayoutManager(selectedManager);
        mList = new ArrayList<>();
        selectedList = new ArrayList<>();
        selectedAdapter = new LabelAdapter(selectedList, this, true);
        recyclerViewSelected.setAdapter(selectedAdapter);
        selectedAdapter.setOnItemClickListener(new LabelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                for (LabelData label : mList) {
                    if (selectedList.size() > position && label.getName().equals(selectedList.get(position).getName())) {
                        label.setIsSelected(false);
                        addChild(label);
                        break;
                    }
                }
                // Removal happens whether or not a server label matched, so a typed-in label just
                // disappears.
                selectedList.remove(position);
                selectedAdapter.notifyDataSetChanged();
            }
        });

        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        flowLayout.setAlignRight(false);
        lable_name_et = (EditText) findViewById(R.id.lable_name_et);
        label_add_img = (ImageView) findViewById(R.id.label_add_img);
        label_add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LabelData l = new LabelData();
                String labelName = lable_name_et.getText().toString();
                // Blank or whitespace-only input is rejected before any other check.
                if (labelName == null || "".equals(labelName.trim())) {
                    ToastUtil.showShort(PersonalLabelAcitivity.this, getString(R.string.mine_personalLabelacitivity_not_empty));
                    return;
                }
                // Length is measured on the trimmed text, so "abcdef" (6 characters) is refused
                // while "  abc  " passes as "abc".
                if (labelName.trim().length() > 5 || !IdentifyUtil.isLetterDigitOrChinese(labelName.trim())) {
                    ToastUtil.showShort(PersonalLabelAcitivity.this, getString(R.string.mine_personalLabelacitivity_illlegal));
                } else {
                    l.setName(labelName.trim());
                    l.setSelected(true);
                    // The five-label limit is checked before the duplicate check, so a duplicate
                    // typed while the list is full gets the limit message.
                    if (selectedList.size() == 5) {
                        ToastUtil.showShort(PersonalLabelAcitivity.this, getString(R.string.mine_personalLabelacitivity_most_five));
                        return;
                    }
                    // Names are compared exactly after trimming, so labels that differ only in
                    // case both get in.
                    for (LabelData lab : selectedList) {
                        if (lab.getName().equals(labelName.trim())) {
                            ToastUtil.showShort(PersonalLabelAcitivity.this, getString(R.string.mine_personalLabelacitivity_not_repeat));
                            return;
                        }
                    }
                    l.setIsSelected(true);
                    selectedList.add(l);
                    l.setIsSelected(true);
                    selectedAdapter.notifyDataSetChanged();
                    // Brings the newest selected label into view, clears the input and scrolls the
                    // page back to the top.
                    selectedManager.scrollToPositionWithOffset(selectedList.size() - 1, 0);
                    lable_name_et.setText("");
                    ScrollView.fullScroll(View.FOCUS_UP);
                }
            }
        });
        // Both intent sources seed selectedList before the server list loads, so getData can mark
        // matching server labels and keep them out of the flow.
        getSelectedLabel(getIntent().getStringExtra("LABELS"));
        getLabel();
        dataLoadFailedView = (DataLoadFailedView) findViewById(R.id.data_load_failed);
        dataLoadFailedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the whole server load from the failure view.
                getData();
            }
        });
    }

    /**
     * 获取选中的标签
     */
    private void getSelectedLabel(String labels) {
        // A null string means no preset labels; enterPersonalLabelAcitivity turns an empty string
        // into null. "a,b" adds two entries.
        if (labels != null) {
            String[] labelsArr = labels.split(",");
            for (int i = 0; i < labelsArr.length; i++) {
                LabelData l = new LabelData();
                l.setName(labelsArr[i]);
                l.setSelected(true);
                // With seven names, the first five are added, then a toast shows and the rest are
                // dropped.
                if (selectedList.size() == 5) {
                    ToastUtil.showShort(PersonalLabelAcitivity.this, getString(R.string.mine_personalLabelacitivity_most_five));
                    return;
                }
                // Duplicate detection here relies on LabelData's equality; a match also stops
                // processing of the remaining names.
                if (selectedList.contains(l)) {
                    ToastUtil.showShort(PersonalLabelAcitivity.this, getString(R.string.mine_personalLabelacitivity_not_repeat));
                    return;
                }
                l.setIsSelected(true);
                selectedList.add(l);
                l.setIsSelected(true);

            }
            selectedAdapter.notifyDataSetChanged();
        }
    }

    private void initEvent() {
        customToolBarView.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            @SuppressLint("StringFormatInvalid")
            public void onMenuThreeClick(View v) {
                // Saving with nothing selected is refused.
                if (selectedList.size() == 0) {
                    ToastUtil.showShort(getApplicationContext(), getString(R.string.mine_personalLabelacitivity_at_least_one));
                    return;
                }
                // Builds ",a,b" and then strips every whitespace character and the leading comma.
                // For example, ["a b", "c"] gives ",a b,c", then ",ab,c", then "ab,c".
                String labels = "";
                for (LabelData l : selectedList) {
                    labels = labels + "," + l.getName();
                }
                labels = labels.replaceAll("\\s*", "");
                labels = labels.substring(1, labels.length());
                // Reached when every name is whitespace: [" "] becomes "," and then the empty
                // string.
                if (TextUtils.isEmpty(labels)) {
                    ToastUtil.showShort(PersonalLabelAcitivity.this, getString(R.string.mine_personalLabelacitivity_customize_not_empty));
                    return;
                }
                // Recounts after joining; the message is formatted with the selected count and the
                // remaining slots up to five.
                if (labels.split(",").length > 5) {
                    ToastUtil.showShort(PersonalLabelAcitivity.this, String.format(getString(R.string.mine_personalLabelacitivity_have_label), selectedList.size(), (5 - selectedList.size())));
                    return;
                }
                // The request is asynchronous: the sticky events and finish() run in onSuccess
                // once the server confirms the update.
                updateLabes(labels);
            }
        });
    }

    /**
     * Uploads the joined string, and treats the reply as a success only when it contains the
     * localized success text. Sticky posts let subscribers that register later still receive the
     * new labels. On error or failure nothing happens and the screen stays open.
     */
    private void updateLabes(final String labels) {
        HttpMineUtils.httpRequestUpdateLabel(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (result.contains(getString(R.string.mine_personalLabelacitivity_success))) {
                    if (type == PERSONAL) {
                        EventBus.getDefault().postSticky(new UpdateEvent(EventBusUtils.EventCode.MODIFY_LABEL, labels));
                    } else if (type == CIRCLE) {
                        // Circle owners get an event with code 107 that carries the labels.
                        EventBus.getDefault().postSticky(new UpdateEvent(107, labels));
                    }
                    // The generic MODIFY_LABEL event, without labels, is posted for every type
                    // once the update succeeds.
                    EventBus.getDefault().postSticky(new UpdateEvent(EventBusUtils.EventCode.MODIFY_LABEL));
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex) {
            }

            @Override
            public void onFinished() {
            }
        }, labels);
    }

    /**
     * Reads the lowercase "labels" extra, which is separate from the "LABELS" extra used by
     * getSelectedLabel. Comma-separated input adds each non-empty piece flagged as selected, so
     * "a,,b" adds a and b. A single name is added with the flag cleared. No limit or duplicate
     * check is applied here.
     */
    private void getLabel() {
        Intent intent = getIntent();
        if (intent != null) {
            String labels = intent.getStringExtra("labels");
            if (!TextUtils.isEmpty(labels)) {
                if (labels.contains(",")) {
                    String[] lables = labels.split(",");
                    if (lables != null && lables.length > 0) {
                        for (String name : lables) {
                            if (!TextUtils.isEmpty(name)) {
                                LabelData l = new LabelData();
                                l.setName(name);
                                l.setIsSelected(true);
                                selectedList.add(l);
                            }
                        }
                    }
                } else {
                    LabelData l = new LabelData();
                    l.setName(labels);
                    l.setIsSelected(false);
                    selectedList.add(l);
                }
            }
        }
    }

    /**
     * Loads at most 1000 server labels when a network is available; otherwise it shows the failure
     * view straight away.
     */
    private void getData() {
        if (NetUtils.isNetConnected(this)) {
            // The dialog is recreated after each load, because onFinished dismisses it and sets it
            // to null.
            if (mWaitingDialog == null) {
                mWaitingDialog = new WaitingDataDialog(this);
            }
            mWaitingDialog.setContent(getString(R.string.mine_personalLabelacitivity_loading));
            mWaitingDialog.show();
            HttpUtils.httpGetAllLabelFromServer(1000, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    flowLayout.setVisibility(View.VISIBLE);
                    dataLoadFailedView.setVisibility(View.GONE);
                    if (result != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");
                            // Only the code "0000" counts as success; each result entry is
                            // expected to be a plain string.
                            if ("0000".equals(code)) {
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String content = (String) jsonArray.get(i);
                                        LabelData labelData = new LabelData();
                                        labelData.setName(content);
                                        labelData.setIsSelected(false);
                                        mList.add(labelData);
                                    }
                                    // Flags server labels whose names are already selected, so
                                    // addChild skips them and they don't appear twice.
                                    if (selectedList.size() > 0) {
                                        for (LabelData l : selectedList) {
                                            for (int i = 0; i < mList.size(); i++) {
                                                if (mList.get(i).getName().equals(l.getName())) {
                                                    mList.get(i).setIsSelected(true);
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
                            // Malformed JSON leaves the flow visible but empty.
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
                        mWaitingDialog = null;
                    }
                }
            });
        } else {
            flowLayout.setVisibility(View.GONE);
            dataLoadFailedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only unselected labels get a view; for a selected label the call does nothing.
     */
    private void addChild(final LabelData lab) {
        TextView tv = new TextView(this);
        tv.setText(lab.getName());
        //如果当前没有选中则显示
        if (!lab.getIsSelected()) {
            tv.setBackground(getResources().getDrawable(R.drawable.unselected_label_border));
            tv.setTextColor(Color.GRAY);
            tv.setPadding(DensityUtil.dp2px(this, 5), DensityUtil.dp2px(this, 2),
                    DensityUtil.dp2px(this, 5), DensityUtil.dp2px(this, 2));
            tv.setGravity(Gravity.CENTER);
            // The sp size is converted to pixels first, so it is applied in pixel units.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(this, 14));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same LabelData instance held in mList is put into selectedList, so its
                    // flag change is visible in both lists.
                    if (selectedList.size() == 5) {
                        ToastUtil.showShort(PersonalLabelAcitivity.this, getString(R.string.mine_personalLabelacitivity_most_five));
                        return;
                    }
                    if (selectedList.contains(lab)) {
                        ToastUtil.showShort(PersonalLabelAcitivity.this, getString(R.string.mine_personalLabelacitivity_not_repeat));
                        return;
                    }
                    LabelData l = lab;
                    l.setIsSelected(true);
                    selectedList.add(l);
                    lab.setIsSelected(true);
                    selectedAdapter.notifyDataSetChanged();
                    selectedManager.scrollToPositionWithOffset(selectedList.size() - 1, 0);
                    // Removes the tapped view from the flow now that the label is selected.
                    setCheckStatus(lab);
                }
            });
            flowLayout.addView(tv);
        }
    }

    /**
     * Removes only the first flow child whose text equals the label name, then stops.
     */
    private void setCheckStatus(LabelData lab) {
        int childCount = flowLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView child = (TextView) flowLayout.getChildAt(i);
            if (child.getText().equals(lab.getName())) {
                flowLayout.removeView(child);
                break;
            }
        }
    }


    /**
     * @param type    0个人，1圈主
     */
    public static void enterPersonalLabelAcitivity(Context context, String label, int type) {
        // The TYPE extra is read back in initView, and the LABELS extra is read by
        // getSelectedLabel.
        Intent intent = new Intent(context, PersonalLabelAcitivity.class);
        String s;
        if ("".equals(label)) {
            s = null;
        } else {
            s = label;
        }
        intent.putExtra("TYPE", type);
        intent.putExtra("LABELS", s);
        context.startActivity(intent);
    }
}
