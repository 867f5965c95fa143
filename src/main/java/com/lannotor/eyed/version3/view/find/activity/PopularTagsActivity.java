/*
 * Lets the user pick up to three tags and returns them to the calling screen as one
 * comma-separated string. Tags passed in through the "labels" extra fill the selected list first.
 * getData then fetches all tags from the server, and addChild puts each one that is not already
 * selected into the flow layout. Tapping a tag in the flow layout moves it into the horizontal
 * selected list and removes its view. Tapping a selected item clears its flag and puts its view
 * back into the flow layout. The toolbar's third menu publishes the selection through setResult.
 */
package com.lannotor.eyed.version3.view.find.activity;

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
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.FlowLayout;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.search.utils.HttpUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.find.adapter.LabelAdapter;
import com.lannotor.eyed.version3.view.find.entity.LabelData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:选择标签
 */
public class PopularTagsActivity extends BaseActivity {
    /**
     * Title Layout
     */
    private MainCommonToolBar customToolBarView;

    /**
     * flowLayout
     */
    private FlowLayout flowLayout;

    /**
     * 标签名称
     */
    private EditText label_name_et;

    /**
     * 标签添加按钮
     */
    private ImageView label_add_img;

    /**
     * Every tag the server returned, in response order; their selected flags mirror which of them
     * also sit in selectedList.
     */
    private List<LabelData> mList;

    private RecyclerView recyclerViewSelected;
    private LabelAdapter selectedAdapter;
    private LinearLayoutManager selectedManager;

    /**
     * Tags currently chosen and shown by selectedAdapter; both add paths refuse a fourth entry.
     */
    private List<LabelData> selectedList;

    /**
     * 完成标签选择
     */
    private final static int SELECT_LABEL = 0x06;

    /**
     * 加载进度提示控件
     */
    private WaitingDataDialog mWaitingDialog;

    private ScrollView m_scrollview;
    /**
     * Shown instead of the flow layout when there is no connection or the request fails; its
     * reload button calls getData again.
     */
    private DataLoadFailedView dataLoadFailedView;
    @Override
    protected int setContentView() {
        return R.layout.activity_popular_tags;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferencesUtil) {
        // Order matters: initView creates the lists and fills selectedList from the intent before
        // getData's response reads selectedList to decide which fetched tags stay out of the flow
        // layout.
        initView();
        initEvent();
        getData();
    }


    /**
     * 初始化视图
     */
    private void initView() {
        customToolBarView = (MainCommonToolBar) findViewById(R.id.customToolBarView);
        customToolBarView.setTitle(getString(R.string.find_populartagsactivity_select_tag));
        customToolBarView.toggleThreeMenu(true);
        customToolBarView.setRightTitle(getString(R.string.find_populartagsactivity_publish));

        label_add_img = (ImageView) findViewById(R.id.label_add_img);
        label_name_et = (EditText) findViewById(R.id.lable_name_et);
        m_scrollview = (ScrollView) findViewById(R.id.m_scrollview);

        recyclerViewSelected = (RecyclerView) findViewById(R.id.recycleview_selected);
        selectedManager = new LinearLayoutManager(this);
        selectedManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewSelected.setLayoutManager(selectedManager);
        flowLayout = (FlowLayout) findViewById(R.id.apt_flowLayout);
        flowLayout.setAlignRight(false);
        mList = new ArrayList<>();
        selectedList = new ArrayList<>();
        // Must run after selectedList exists and before the adapter is built on it, so incoming
        // tags show at once.
        getLabel();
        selectedAdapter = new LabelAdapter(selectedList, this, true);
        recyclerViewSelected.setAdapter(selectedAdapter);
        selectedAdapter.setOnItemClickListener(new LabelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position is read before the removal below. The server tag with the same name
                // is flagged unselected and its view is appended to the flow layout again. A
                // custom tag the server never returned has no match and just leaves the selected
                // list.
                for (LabelData labelData : mList) {
                    if (labelData.getName().equals(selectedList.get(position).getName())) {
                        labelData.setIsSelected(false);
                        addChild(labelData);
                        break;
                    }
                }
                selectedList.remove(position);
                selectedAdapter.notifyDataSetChanged();
            }
        });
        dataLoadFailedView = (DataLoadFailedView) findViewById(R.id.data_load_failed);
        dataLoadFailedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    /**
     * 添加标签
     */
    private void addChild(final LabelData lab) {
        TextView tv = new TextView(this);
        tv.setText(lab.getName());
        /*** 未选中的标签样式**/
        if (!lab.getIsSelected()) {
            tv.setBackground(getResources().getDrawable(R.drawable.unselected_label_border));
            tv.setTextColor(Color.GRAY);
            tv.setPadding(DensityUtil.dp2px(this, 5), DensityUtil.dp2px(this, 2), DensityUtil.dp2px(this, 5), DensityUtil.dp2px(this, 2));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(PopularTagsActivity.this, 14));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /*** 最多选择3个标签 ***/
                    if (selectedList.size() == 3) {
                        ToastUtil.showShort(PopularTagsActivity.this, getString(R.string.find_populartagsactivity_more_select_three));
                        return;
                    }
                    /*** 不能添加重复的标签 ***/
                    if (selectedList.contains(lab)) {
                        ToastUtil.showShort(PopularTagsActivity.this, getString(R.string.find_populartagsactivity_no_select_repeat));
                        return;
                    }
                    /*** 添加标签 ***/
                    lab.setIsSelected(true);
                    selectedList.add(lab);
                    lab.setIsSelected(true);
                    selectedAdapter.notifyDataSetChanged();
                    selectedManager.scrollToPositionWithOffset(selectedList.size() - 1, 0);
                    // Removes the tapped view so the same tag cannot be picked again until it is
                    // deselected.
                    setCheckStatus(lab);
                }
            });
            flowLayout.addView(tv);
        }
    }


    /**
     * 从流式布局中移除选中的标签
     *
     * @param lab 选中的标签
     */
    private void setCheckStatus(LabelData lab) {
        // Walks the children in order and removes only the first whose text equals the tag name;
        // each child is cast to TextView, which matches what addChild adds.
        int count = flowLayout.getChildCount();
        TextView button;
        for (int index = 0; index < count; index++) {
            button = (TextView) flowLayout.getChildAt(index);
            if (button.getText().equals(lab.getName())) {
                flowLayout.removeView(button);
                break;
            }
        }
    }


    private void initEvent() {
        /*** 发布标签 **/
        customToolBarView.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View v) {
                //判断标签是否为空
                if (selectedList.size() == 0) {
                    ToastUtil.showShort(getApplicationContext(), getString(R.string.find_populartagsactivity_at_least_one));
                    return;
                }
                // Worked example: names "cat" and "big dog" build ",cat,big dog". Whitespace
                // removal gives ",cat,bigdog", and dropping the leading comma leaves "cat,bigdog".
                String stringBuilder = "";
                for (LabelData item : selectedList) {
                    stringBuilder += "," + item.getName();
                }
                //去除所有的空格（包括中间的空格）
                stringBuilder = stringBuilder.replaceAll("\\s*", "");
                stringBuilder = stringBuilder.substring(1, stringBuilder.length());
                // Empty only when every name is blank: one tag " " becomes ", ", then ",", then
                // "".
                if (TextUtils.isEmpty(stringBuilder)) {
                    ToastUtil.showShort(PopularTagsActivity.this, getString(R.string.find_populartagsactivity_customize_no_empty));
                    return;
                }
                String str = stringBuilder;
                String[] array = str.split(",");
                // Counts the pieces after splitting on commas, so a name that contains a comma
                // counts as more than one tag.
                if (array.length > 3) {
                    ToastUtil.showShort(PopularTagsActivity.this, getString(R.string.find_populartagsactivity_have_some_tag, selectedList.size(), 3 - selectedList.size()));
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("labels", stringBuilder);
                    intent.putExtras(bundle);
                    // Hands the string back under the "labels" key with result code SELECT_LABEL
                    // and closes the screen.
                    PopularTagsActivity.this.setResult(SELECT_LABEL, intent);
                    PopularTagsActivity.this.finish();
                }
            }
        });

        /**
         * 添加自定义标签
         */
        label_add_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //标签名称
                LabelData labelData = new LabelData();
                String labelName = label_name_et.getText().toString();
                if (labelName == null || "".equals(labelName.trim())) {
                    ToastUtil.showShort(PopularTagsActivity.this, getString(R.string.find_populartagsactivity_tag_no_empty));
                    return;
                }
                //标签名称自定义，但是不能超过5个字符
                if (labelName.trim().length() > 5 || !IdentifyUtil.isLetterDigitOrChinese(labelName.trim())) {
                    ToastUtil.showShort(PopularTagsActivity.this, getString(R.string.find_populartagsactivity_illlegal));
                    return;
                }
                labelData.setName(labelName.trim());
                labelData.setSelected(true);
                /**** 最多选择3个标签***/
                if (selectedList.size() == 3) {
                    ToastUtil.showShort(PopularTagsActivity.this, getString(R.string.find_populartagsactivity_more_select_three));
                    return;
                }
                // 不能添加重复的标签
                for (LabelData lab : selectedList) {
                    if (lab.getName().equals(labelName.trim())) {
                        ToastUtil.showShort(PopularTagsActivity.this, getString(R.string.find_populartagsactivity_no_select_repeat));
                        return;
                    }
                }
                //添加标签
                labelData.setIsSelected(true);
                selectedList.add(labelData);
                labelData.setIsSelected(true);
                selectedAdapter.notifyDataSetChanged();
                selectedManager.scrollToPositionWithOffset(selectedList.size() - 1, 0);
                label_name_et.setText("");
                // Scrolls back to the top so the updated selected row is visible after the input
                // is cleared.
                m_scrollview.fullScroll(ScrollView.FOCUS_UP);

            }
        });
    }

    /**
     * 初始化前一个activity带过来的标签数据
     */

    private void getLabel() {
        Intent intent = getIntent();
        if (intent != null) {
            String labels = intent.getStringExtra("labels");
            // Input such as "a,,b" splits into "a", "", "b"; the empty piece is skipped, leaving
            // two entries flagged selected. A string with no comma becomes one entry flagged
            // unselected.
            if (!TextUtils.isEmpty(labels)) {
                /**** 多个标签，字符串是逗号分割的 ***/
                if (labels.contains(",")) {
                    String[] arr = labels.split(",");
                    if (arr != null && arr.length > 0) {
                        for (String str : arr) {
                            if (!TextUtils.isEmpty(str)) {
                                LabelData sl = new LabelData();
                                sl.setName(str);
                                sl.setIsSelected(true);
                                selectedList.add(sl);
                            }
                        }
                    }
                    /*** 一个标签 ***/
                } else {
                    LabelData sl = new LabelData();
                    sl.setName(labels);
                    sl.setIsSelected(false);
                    selectedList.add(sl);
                }
            }
        }
    }

    /**
     * 加载数据
     */

    private void getData() {
        // Without a connection no request is made and the failure view replaces the flow layout.
        if(NetUtils.isNetConnected(this)) {
            // The dialog is reused if still present; onFinished sets it to null, so the next call
            // builds a fresh one.
            if (mWaitingDialog == null) {
                mWaitingDialog = new WaitingDataDialog(this);
            }
            mWaitingDialog.setContent(getString(R.string.find_populartagsactivity_data_load));
            mWaitingDialog.show();
            HttpUtils.httpGetAllLabelFromServer(1000, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String response) {
                    flowLayout.setVisibility(View.VISIBLE);
                    dataLoadFailedView.setVisibility(View.GONE);
                    if (response != null) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // Only a response whose "code" is "0000" is parsed. Any other code, or
                            // an empty "result" array, leaves the flow layout empty with no
                            // message.
                            if ("0000".equals(object.getString("code"))) {
                                JSONArray array = object.getJSONArray("result");
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        String str = (String) array.get(i);
                                        LabelData sl = new LabelData();
                                        sl.setName(str);
                                        sl.setIsSelected(false);
                                        mList.add(sl);
                                    }
                                    // Flags every fetched tag whose name matches a selected one,
                                    // so addChild below skips it. Example: with "a" selected and
                                    // a, b fetched, only b gets a view.
                                    if (selectedList.size() > 0) {
                                        for (LabelData selectedItem : selectedList) {
                                            for (int j = 0; j < mList.size(); j++) {
                                                if (mList.get(j).getName().equals(selectedItem.getName()))
                                                    mList.get(j).setIsSelected(true);
                                            }

                                        }
                                    }
                                    // Views are added only after all flags are set, so the skip
                                    // test in addChild sees the final state.
                                    for (int i = 0; i < mList.size(); i++) {
                                        addChild(mList.get(i));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed body is only logged; no views are added because the
                            // addChild loop comes after parsing.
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
                    // Hides the dialog and drops the reference, so getData creates a new dialog
                    // next time.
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

}
