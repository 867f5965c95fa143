/*
 * Lets the user pick up to 10 labels by moving them between two RecyclerViews that share one
 * adapter class: a full list loaded from the server (mList) and a horizontal strip of chosen
 * labels (selectedList). Labels passed in through the "labels" extra start out selected and are
 * removed from the server list once it arrives, so each label sits in only one list. Tapping an
 * item in either list moves it to the other. The title-bar "done" button joins the selection into
 * a comma-separated string, validates it and returns it under the "labels" key with result code
 * SELECT_LABEL.
 */
package com.lannotor.eyed.home.upload.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.IdentifyUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.adapter.LabelAdapter;
import com.lannotor.eyed.home.search.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopularTagsActivity extends BaseActivity {
    /**
     * Used as the result code passed to setResult, not as a request code.
     */
    private static final int SELECT_LABEL = 0x6;
    private RecyclerView mView;
    private List<String> mList;
    /**
     * Static, so it is shared by every instance and keeps growing across visits: each custom label
     * returned in onActivityResult is appended with a trailing comma.
     */
    public static String customLabel = "";
    private LabelAdapter myAdapter;
    private RecyclerView recyclerView_selected;
    private List<String> selectedList;
    private StaggeredGridLayoutManager selectedManager;
    private LabelAdapter selectedAdapter;
    private TextView selected_label_text;
    private WaitingDataDialog mWaitingDialog;
    private TextView activity_base_titleBar_right_tv;

    @Override
    public void OnClickView(View view) {
        if (view.getId() == R.id.activity_base_titlebar_right_tv) {
            // List.toString gives "[a, b]"; removing all whitespace gives "[a,b]" and the
            // substring drops the brackets, leaving "a,b". Whitespace inside a label is stripped
            // as well, and an empty list gives "[]", which becomes the empty string.
            String string = selectedList.toString().trim().replaceAll("\\s*", "");
            String label = string.substring(1, string.length() - 1);
            if (TextUtils.isEmpty(label)) {
                ToastUtil.showShort(this, "自定义标签不能为空!");
                return;
            }
            String[] labels = label.split(",");
            // Each label is then checked in order and the first one longer than 10 characters or
            // failing IdentifyUtil.isLetterDigitOrChinese stops the loop and cancels the return.
            if (labels.length > 10) {
                ToastUtil.showShort(this, "已有" + selectedList.size() + "个标签，最多能自选" + (10 - selectedList.size()) + "个");
                return;
            }
            boolean flag = true;

            for (int i = 0; i < labels.length; i++) {
                if (labels[i].length() > 10 || !IdentifyUtil.isLetterDigitOrChinese(labels[i])) {
                    ToastUtil.showShort(this, "含有非法字符或长度大于10");
                    flag = false;
                    break;
                }
            }
            if (!flag) {
                return;
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("labels", label);
            intent.putExtras(bundle);
            setResult(SELECT_LABEL, intent);

            this.finish();
        }
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_popular_tags);
        initView();
        getData();
    }

    private void initView() {
        setContentTitle("选择标签");
        activity_base_titleBar_right_tv = (TextView) findViewById(R.id.activity_base_titlebar_right_tv);
        activity_base_titleBar_right_tv.setText("完成");
        activity_base_titleBar_right_tv.setOnClickListener(this);
        selected_label_text = (TextView) findViewById(R.id.selected_label_text);
        recyclerView_selected = (RecyclerView) findViewById(R.id.recycleview_selected);
        // One row scrolling horizontally, so chosen labels form a single strip; the full list
        // below uses five rows.
        selectedManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView_selected.setLayoutManager(selectedManager);
        mList = new ArrayList<String>();
        selectedList = new ArrayList<String>();

        // Must run after selectedList is created and after both title-bar and count text views are
        // found, because getLabel fills selectedList and calls setLabelText, which writes to those
        // views.
        getLabel();

        selectedAdapter = new LabelAdapter(selectedList, this, true);
        myAdapter = new LabelAdapter(mList, this, false);
        recyclerView_selected.setAdapter(selectedAdapter);

        selectedAdapter.setOnItemClickListener(new LabelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The deselected label is appended to the end of mList, not put back at its old
                // position.
                mList.add(selectedList.get(position));
                selectedList.remove(position);
                selectedAdapter.notifyDataSetChanged();
                myAdapter.notifyDataSetChanged();
                setLabelText();
            }
        });

        mView = (RecyclerView) findViewById(R.id.recyc);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.HORIZONTAL);
        mView.setLayoutManager(manager);

        myAdapter.setOnItemClickListener(new LabelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Reaching 10 blocks any further pick, matching the count shown by setLabelText.
                if (selectedList.size() == 10) {
                    ToastUtil.showShort(PopularTagsActivity.this, "最多只能选择10个");
                } else {
                    if (!selectedList.contains(mList.get(position))) {
                        selectedList.add(mList.get(position));
                        // Removing by position from mList after adding to selectedList moves the
                        // label rather than copying it; the strip is then scrolled so the newly
                        // added last item is visible.
                        mList.remove(position);
                        selectedAdapter.notifyDataSetChanged();
                        selectedManager.scrollToPositionWithOffset(selectedList.size() - 1, 0);
                        myAdapter.notifyDataSetChanged();
                        setLabelText();
                    } else {
                        ToastUtil.showShort(PopularTagsActivity.this, "不能选择重复的标签");
                    }
                }
            }
        });
        mView.setAdapter(myAdapter);
    }

    /**
     * With 3 labels chosen the text reads 3 selected and 7 remaining. The done button is hidden
     * whenever nothing is selected, so it cannot return an empty selection from this path.
     */
    private void setLabelText() {
        selected_label_text.setText("已选择" + selectedList.size() + "个," + "还可以选择" + (10 - selectedList.size()) + "个");
        if (selectedList != null && selectedList.size() > 0) {
            activity_base_titleBar_right_tv.setVisibility(View.VISIBLE);
        } else {
            activity_base_titleBar_right_tv.setVisibility(View.GONE);
        }
    }

    /** 拿到上一个界面传过来的标签值 */
    private void getLabel() {
        Intent intent = this.getIntent();
        if (intent == null) {
            return;
        }
        String labels = intent.getStringExtra("labels");
        if (TextUtils.isEmpty(labels)) {
            return;
        }
        // Empty pieces are skipped, so "a,,b" yields a and b, and a string with no comma is taken
        // as one label. setLabelText is reached only when the extra holds a non-empty value.
        if (labels.contains(",")) {
            String[] labelArr = labels.split(",");
            if (labelArr != null && labelArr.length > 0) {
                for (String l : labelArr) {
                    if (!TextUtils.isEmpty(l)) {
                        selectedList.add(l);
                    }
                }
            }
        } else {
            selectedList.add(labels);
        }
        setLabelText();
    }

    /** 获取所有标签内容 */
    private void getData() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(PopularTagsActivity.this);
        }
        mWaitingDialog.setContent("数据加载中，请稍后。。。");
        mWaitingDialog.show();
        // The dialog is shown before the request and dismissed only in onFinished; onError does
        // nothing, so on failure the list simply stays empty.
        HttpUtils.httpGetAllLabelFromServer(1000, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // 根据code值确定返回的状态
                        String code = jsonObject.getString("code");
                        if ("0000".equals(code)) {
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Server labels are appended to whatever mList already holds.
                                    String label = (String) jsonArray.get(i);
                                    mList.add(label);
                                }

                                // Labels already selected from the incoming extra are taken out of
                                // the loaded list so they are not offered twice.
                                if (selectedList.size() > 0) {
                                    for (String l : selectedList) {
                                        if (mList.contains(l)) {
                                            mList.remove(l);
                                        }
                                    }
                                }
                                myAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable thr) {


            }

            @Override
            public void onFinished() {
                if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                    mWaitingDialog.dismiss();
                    // Setting the field to null means the next getData call builds a fresh dialog.
                    mWaitingDialog = null;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            // On result code 123 the returned "label" extra is recorded in customLabel and added
            // straight to the selected strip, and the count text and done button are refreshed.
            case 123:
                String label = data.getStringExtra("label");
                customLabel += label + ",";
                selectedList.add(label);
                selectedAdapter.notifyDataSetChanged();
                recyclerView_selected.scrollToPosition(selectedList.size());
                setLabelText();
                break;
        }
    }
}
