/*
 * Lets the user edit a list of chosen labels and save it to the server. It starts from the ids and
 * names passed in by the caller and loads every available label from the server. Two four-column
 * staggered grids share state: the upper grid shows selectedList and the lower grid shows mList.
 * Tapping a lower item adds it to selectedList. Tapping an upper item clears its highlight in
 * mList and usually removes it. initView must run before getData, because the fetch callback fills
 * mList and refreshes myAdapter. Tapping the toolbar's right title turns selectedList into an
 * "id-position" string and sends it; on success the screen posts an update event and closes.
 */
package com.lannotor.eyed.version3.view.find.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.views.CustomToolBarView;
import com.lannotor.eyed.version3.view.find.adapter.GroupLabelAdapter;
import com.lannotor.eyed.version3.view.find.entity.LabelData;
import com.lannotor.eyed.version3.view.find.utils.HttpFindUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupLabelActivity extends BaseActivity {
    private static final String TAG = "GroupLabelActivity";

    private WaitingDataDialog mWaitingDialog;
    private CustomToolBarView customToolBarView;
    /**
     * Label names from the "list" extra. They are read by index alongside mChannelId, so entry i
     * of each list describes the same label.
     */
    private ArrayList<String> mChannelList;
    private ArrayList<String> mChannelId;
    private RecyclerView recyclerViewSelected;
    private StaggeredGridLayoutManager selectedManager;
    private GroupLabelAdapter selectedAdapter;
    private GroupLabelAdapter myAdapter;
    /**
     * Every label returned by getData, shown in the lower grid through myAdapter. Selected entries
     * are only flagged, never removed from here.
     */
    private List<LabelData> mList;
    private RecyclerView mView;
    /**
     * Labels currently chosen, shown in the upper grid. Their order is the order getMyString
     * numbers them in when saving.
     */
    private List<LabelData> selectedList;

    private static final int SELECT_LABEL = 6;

    /**
     * The extra keys "list" and "listId" must match the ones initView reads back. Both lists are
     * required, since initView iterates mChannelId without a null check.
     */
    public static void enterGroupLabelActivity(Context context, ArrayList<String> mChannelList, ArrayList<String>
                                               mChannelId) {
        Intent mIntent = new Intent(context, GroupLabelActivity.class);
        mIntent.putStringArrayListExtra("list", mChannelList);
        mIntent.putStringArrayListExtra("listId", mChannelId);
        context.startActivity(mIntent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_channels;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        // Views and adapters are created first so that the asynchronous getData callback finds
        // mList, selectedList and myAdapter ready.
        initView();
        initEvent();
        getData();
    }

    private void initView() {
        customToolBarView = (CustomToolBarView) findViewById(R.id.customToolBarView);
        customToolBarView.setTitle("选择标签");
        customToolBarView.setRightTvVisibility(true);
        customToolBarView.setTitleTextSize(18);
        customToolBarView.setRightTitleTextSize(16);
        customToolBarView.setRightTitle("完成");
        mChannelList = getIntent().getStringArrayListExtra("list");
        mChannelId = getIntent().getStringArrayListExtra("listId");
        recyclerViewSelected = (RecyclerView) findViewById(R.id.recycleview_selected);
        selectedManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerViewSelected.setLayoutManager(selectedManager);
        mList = new ArrayList<>();
        selectedList = new ArrayList<>();
        // The ids drive the loop, and a name is set only while the index is within mChannelList.
        // For example, three ids with two names give a third entry that has an id but no name.
        for (int i = 0; i < mChannelId.size(); i++) {
            LabelData labelData = new LabelData();
            labelData.setId(mChannelId.get(i));
            if (i < mChannelList.size()) {
                labelData.setLabelName(mChannelList.get(i));
            }
            selectedList.add(labelData);
        }
        // Both grids use the same adapter class and differ only in the boolean flag and the list
        // they wrap.
        selectedAdapter = new GroupLabelAdapter(selectedList, GroupLabelActivity.this, true);
        myAdapter = new GroupLabelAdapter(mList, GroupLabelActivity.this, false);
        recyclerViewSelected.setAdapter(selectedAdapter);
// 设置条目点击事件，添加或移除频道
        selectedAdapter.setOnItemClickListener(new GroupLabelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Matching is by name, so the lower grid's copy loses its selected flag even when
                // it is a different object from the one in selectedList.
                for (LabelData mLabelData : mList) {
                    if (mLabelData.getLabelName().equals(selectedList.get(position).getLabelName())) {
                        mLabelData.setIsSelected(false);
                        break;
                    }
                }
                // Re-adds the tapped object to the full list when mList does not already contain
                // it, by LabelData's equality.
                if (!mList.contains(selectedList.get(position))) {
                    mList.add(selectedList.get(position));
                }
                // “电影”和“美食”两个标签不会从已选列表中移除
                if (!selectedList.get(position).getLabelName().equals("电影") && !selectedList.get(position)
                        .getLabelName()
                        .equals("美食")) {
                    // Removal uses the tapped position. Both adapters are refreshed wholesale
                    // because mList may have grown and selectedList has shrunk.
                    selectedList.remove(position);
                    selectedAdapter.notifyDataSetChanged();
                    myAdapter.notifyDataSetChanged();
                }
            }
        });

        mView = (RecyclerView) findViewById(R.id.recyc);
        StaggeredGridLayoutManager mGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager
                .VERTICAL);
        mView.setLayoutManager(mGridLayoutManager);
        myAdapter.setOnItemClickListener(new GroupLabelAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The duplicate check relies on selectedList.contains, so it depends on how
                // LabelData defines equality.
                if (selectedList.contains(mList.get(position))) {
                    ToastUtil.showShort(GroupLabelActivity.this, "不能选择重复的标签");
                } else {
                    // 点击条目时把它加入已选列表，并更新适配器
                    LabelData labelData = mList.get(position);
                    labelData.setIsSelected(true);
                    selectedList.add(labelData);
                    mList.get(position).setIsSelected(true);
                    // The upper grid gets a full refresh because it gained an entry. The lower
                    // grid only needs the tapped cell redrawn, since its size is unchanged.
                    selectedAdapter.notifyDataSetChanged();
                    myAdapter.notifyItemChanged(position);
                }
            }
        });
        mView.setAdapter(myAdapter);
    }

    private void initEvent() {
        customToolBarView.setRightTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The string is built at tap time, so it reflects the current contents and order
                // of selectedList.
                editChannels(getMyString(selectedList));
            }
        });
    }

    private void getLabel() {
        Intent intent = getIntent();
        if (intent != null) {
            String labels = intent.getStringExtra("labels");
            if (!TextUtils.isEmpty(labels)) {
                if (labels.contains(",")) {
                    String[] split = labels.split(",");
                    if (split != null && split.length > 0) {
                        for (String label : split) {
                            if (!TextUtils.isEmpty(label)) {
                                LabelData labelData = new LabelData();
                                labelData.setLabelName(label);
                                labelData.setIsSelected(true);
                                selectedList.add(labelData);
                            }
                        }
                    }
                } else {
                    LabelData labelData = new LabelData();
                    labelData.setLabelName(labels);
                    labelData.setIsSelected(false);
                    selectedList.add(labelData);
                }
            }
        }
    }

    //获取所有频道
    private void getData() {
        // The dialog is created lazily here. onFinished sets it back to null, so each call to
        // getData builds a fresh dialog.
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.setContent("数据加载中，请稍后。。。");
        mWaitingDialog.show();
        HttpFindUtils.httpGetSearchgetAllLabelList(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String object) {
                LogUtil.i(TAG, "全部社群标签返回的参数" + object);
                if (object != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(object);
                        String code = jsonObject.getString("code");
                        // Only code "0000" counts as success. Any other code leaves both lists
                        // unchanged and shows no message.
                        if ("0000".equals(code)) {
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            if (jsonArray != null) {
                                // An empty result array skips both filling the list and the
                                // adapter refresh.
                                if (jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject channelsObject = jsonArray.getJSONObject(i);
                                        LabelData labelData = new LabelData();
                                        labelData.setLabelName(channelsObject.get("labelName") == null ?
                                                "" : channelsObject.getString("labelName"));
                                        labelData.setId(channelsObject.get("id") == null ? "" : channelsObject
                                                .getString("id"));
                                        // Every entry starts out unselected. The loop below then
                                        // marks the ones already chosen.
                                        labelData.setSelected(false);
                                        mList.add(labelData);
                                    }
                                    // Cross-marks by name. For example, if selectedList holds a
                                    // label named "美食", every mList entry with that name is
                                    // flagged as selected, whatever its id.
                                    if (selectedList.size() > 0) {
                                        for (LabelData labelData : selectedList) {
                                            for (int i = 0; i < mList.size(); i++) {
                                                if (mList.get(i).getLabelName().equals(labelData
                                                        .getLabelName())) {
                                                    mList.get(i).setIsSelected(true);
                                                }
                                            }
                                        }
                                    }
                                    // One full refresh after the whole list is built, rather than
                                    // one refresh per appended item.
                                    myAdapter.notifyDataSetChanged();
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
                // Only shows a toast here; dismissing the waiting dialog is left to onFinished.
                ToastUtil.showShort(GroupLabelActivity.this, "error");
            }

            @Override
            public void onFinished() {
                // Dismisses the dialog if it is still visible and drops the reference so a later
                // getData creates a new one.
                if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                    mWaitingDialog.dismiss();
                    mWaitingDialog = null;
                }
            }
        });
    }

    private void editChannels(String selectedDatas) {
        // When there is no network, a toast is shown and no request is sent, so the screen stays
        // open with the selection intact.
        if (!NetUtils.isNetConnected(this)) {
            ToastUtil.showShort(this, "网络不可用！");
        } else {
            // 同步数据到服务器
            HttpFindUtils.httpGetSearcheditUserLabel(selectedDatas, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String object) {
                    LogUtil.i(TAG, "编辑标签返回参数：" + object);
                    if (object != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(object);
                            String code = jsonObject.getString("code");
                            if ("0000".equals(code)) {
                                // 通知列表刷新
                                EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.edit_label));
                                finish();
                            } else {
                                ToastUtil.showShort(GroupLabelActivity.this, "服务器异常");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable ex) {
                    // A failed request is logged and shown as the same server-error toast used for
                    // a bad response code.
                    LogUtil.i(TAG, "编辑频道返回参数：" + ex);
                    ToastUtil.showShort(GroupLabelActivity.this, "服务器异常");
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }

    //频道列表转字符串
    private String getMyString(List<LabelData> myChannelList) {
        // Built by string concatenation. It stays empty when the list is null or has no entries.
        String myStrChannel = "";
        int channelListSize = mChannelId.size();
        if (myChannelList != null && myChannelList.size() > 0) {
            for (int i = 0; i < myChannelList.size(); i++) {
                // Each entry becomes its id, a dash, and its 1-based position, followed by a
                // comma. For example, ids "12" and "7" produce "12-1,7-2," before trimming.
                myStrChannel = myStrChannel + myChannelList.get(i).getId() + "-" + (i + 1) +
                        ",";
            }
        }
        // An empty string is returned as is, because trimming it would call substring(0, -1).
        if (myStrChannel.isEmpty()) {
            return myStrChannel;
        }
        // Drops the final comma, so "12-1,7-2," becomes "12-1,7-2".
        return myStrChannel.substring(0, myStrChannel.length() - 1);
    }
}
