/*
 * Lets the user tick groups from two lists, the groups they created and the groups they joined,
 * pick a visibility value for each, and hand the ticked groups back to the caller. initView builds
 * the lists and their listeners, wires the confirm button, then requests every group from the
 * server. groupCommonCallback fills createList and joinList in place, pre-ticks any group whose id
 * matches one passed in under "groups", and adds it to list. list holds the ticked CommunityData
 * objects from both lists. Confirm copies them into SelectGroupData objects and returns them under
 * the same "groups" key with RESULT_OK.
 */
package com.lannotor.eyed.version3.view.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.common.views.CustomToolBarView;
import com.lannotor.eyed.version3.view.find.entity.CommunityData;
import com.lannotor.eyed.version3.view.home.adapter.SelectGroupItemAdapter;
import com.lannotor.eyed.version3.view.home.entity.SelectGroupData;
import com.lannotor.eyed.version3.view.home.view.SelectGroupPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择管理到发布的圈子
 */

public class SelectGroupActivity extends BaseActivity {

    /**
     * Used as the log tag when the group request fails.
     */
    public static final String TAG = "SelectGroupActivity";
    private CustomToolBarView customToolBarView;
    private TextView createGroupTxt;
    private TextView joinGroupTxt;
    private RecyclerView createGroupRv;
    private RecyclerView joinGroupRv;
    private SelectGroupItemAdapter createGroupItemAdapter;
    private SelectGroupItemAdapter joinGroupItemAdapter;
    /**
     * One popup is shared by both lists; it is created on first use and its item listener is
     * replaced on every open.
     */
    private SelectGroupPopupWindow mPopupWindow;

    /**
     * Filled only by groupCommonCallback; the adapters hold these same list objects, so the
     * callback adds to them rather than replacing them.
     */
    private List<CommunityData> createList;
    private List<CommunityData> joinList;
    /**
     * Holds the very objects stored in createList and joinList, so a later visibility change on a
     * row is seen here without updating this list.
     */
    private List<CommunityData> list; // 选择的圈子集合

    /**
     * Groups chosen on an earlier visit, read from the launching intent; null when the intent
     * carries no "groups" extra.
     */
    private ArrayList<SelectGroupData> groups;

    private WaitingDataDialog dialog; // 加载对话框

    /**
     * Launches with startActivity and no extras, so initData finds no "groups" and nothing is
     * pre-ticked; a caller that wants the result and a pre-selection must start this screen for a
     * result and pass "groups" itself.
     */
    public static void enterSelectGroupActivity(Context context) {
        Intent intent = new Intent(context, SelectGroupActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_select_group;
    }

    /**
     * Order matters: initViews creates the lists, adapters and header views that the server
     * callback started by initData writes into.
     */
    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        initViews();
        initEvent();
        initData();
    }

    private void initViews() {
        customToolBarView = (CustomToolBarView) findViewById(R.id.customToolBarView);
        customToolBarView.setTitle("选择圈子发布");
        customToolBarView.setRightTvVisibility(true);
        customToolBarView.setTitleTextSize(18);
        customToolBarView.setRightTitleTextSize(16);
        customToolBarView.setRightTitle("确定");

        createGroupTxt = (TextView) findViewById(R.id.my_group_text);
        joinGroupTxt = (TextView) findViewById(R.id.my_join_group_text);
        createGroupRv = (RecyclerView) findViewById(R.id.my_group_recyclerView);
        joinGroupRv = (RecyclerView) findViewById(R.id.my_join_group_recyclerView);

        createGroupRv.addItemDecoration(
                new RecycleViewDivider(SelectGroupActivity.this, LinearLayoutManager.VERTICAL,
                        3, getResources().getColor(R.color.app_bg)));
        joinGroupRv.addItemDecoration(
                new RecycleViewDivider(SelectGroupActivity.this, LinearLayoutManager.VERTICAL,
                        3, getResources().getColor(R.color.app_bg)));

        // Must exist before the adapters below are built, since each adapter is given one of these
        // lists.
        list = new ArrayList<>();
        createList = new ArrayList<>();
        joinList = new ArrayList<>();

        // Each RecyclerView gets its own LinearLayoutManager, because one layout manager instance
        // can serve only one RecyclerView.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //设置布局管理器
        createGroupRv.setLayoutManager(linearLayoutManager);
        createGroupRv.setHasFixedSize(true);
        createGroupRv.setNestedScrollingEnabled(false);
        createGroupItemAdapter = new SelectGroupItemAdapter(this, createList);
        createGroupItemAdapter.setOnCheckboxClickListener(
                new SelectGroupItemAdapter.OnCheckboxClickListener() {
                    @Override
                    public void OnCheckboxClick(View view, int position) {
                        // Toggles the row's checked flag and keeps list in step, e.g. tapping an
                        // unticked row 2 ticks it and appends it to list, and tapping it again
                        // unticks it and removes it.
                        if (view instanceof CheckBox) {
                            createList.get(position).setChecked(!createList.get(position).isChecked());
                            if (createList.get(position).isChecked()) {
                                list.add(createList.get(position));
                            } else {
                                // remove matches by equals, so the element dropped is the one
                                // equal to this row.
                                list.remove(createList.get(position));
                            }
                            createGroupItemAdapter.notifyItemChanged(position);
                        }

                    }
                });
        createGroupItemAdapter.setOnAllPersonSeanClickListener(
                new SelectGroupItemAdapter.OnAllPersonSeanClickListener() {
                    @Override
                    public void onAllPersonSeanClickClick(View view, int position) {
                        // Lazily built once and then reused for both lists.
                        if (mPopupWindow == null) {
                            mPopupWindow = new SelectGroupPopupWindow(SelectGroupActivity.this);
                        }
                        // Set on every open so that the position captured here belongs to the row
                        // that was just tapped; without this, a choice would be applied to the row
                        // of the previous open.
                        mPopupWindow.setOnItemClickListener(new SelectGroupPopupWindow.OnItemClickListener() {
                            @Override
                            public void itemClick(View v) {
                                switch (v.getId()) {
                                    case R.id.all_person_seen:
                                        // The all_person_seen item stores "1" and only_group_seen
                                        // stores "2"; if the row is ticked, the change reaches
                                        // list because both hold the same object.
                                        createList.get(position).setAllPersonSean("1");
                                        mPopupWindow.dismiss();
                                        createGroupItemAdapter.notifyItemChanged(position);
                                        break;
                                    case R.id.only_group_seen:
                                        createList.get(position).setAllPersonSean("2");
                                        mPopupWindow.dismiss();
                                        createGroupItemAdapter.notifyItemChanged(position);
                                        break;
                                }
                            }
                        });
                        mPopupWindow.showPopupWindow(view);
                    }
                });
        createGroupRv.setAdapter(createGroupItemAdapter);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        //设置布局管理器
        joinGroupRv.setLayoutManager(linearLayoutManager2);
        joinGroupRv.setHasFixedSize(true);
        joinGroupRv.setNestedScrollingEnabled(false);
        // Mirrors the created-groups list, but reads and updates joinList and
        // joinGroupItemAdapter.
        joinGroupItemAdapter = new SelectGroupItemAdapter(this, joinList);
        joinGroupItemAdapter.setOnCheckboxClickListener(
                new SelectGroupItemAdapter.OnCheckboxClickListener() {
                    @Override
                    public void OnCheckboxClick(View view, int position) {
                        if (view instanceof CheckBox) {
                            joinList.get(position).setChecked(!joinList.get(position).isChecked());
                            if (joinList.get(position).isChecked()) {
                                list.add(joinList.get(position));
                            } else {
                                list.remove(joinList.get(position));
                            }
                            joinGroupItemAdapter.notifyItemChanged(position);
                        }
                    }
                });
        joinGroupItemAdapter.setOnAllPersonSeanClickListener(
                new SelectGroupItemAdapter.OnAllPersonSeanClickListener() {
                    @Override
                    public void onAllPersonSeanClickClick(View view, int position) {
                        if (mPopupWindow == null) {
                            mPopupWindow = new SelectGroupPopupWindow(SelectGroupActivity.this);
                        }
                        mPopupWindow.setOnItemClickListener(new SelectGroupPopupWindow.OnItemClickListener() {
                            @Override
                            public void itemClick(View v) {
                                switch (v.getId()) {
                                    case R.id.all_person_seen:
                                        joinList.get(position).setAllPersonSean("1");
                                        mPopupWindow.dismiss();
                                        joinGroupItemAdapter.notifyItemChanged(position);
                                        break;
                                    case R.id.only_group_seen:
                                        joinList.get(position).setAllPersonSean("2");
                                        mPopupWindow.dismiss();
                                        joinGroupItemAdapter.notifyItemChanged(position);
                                        break;
                                }
                            }
                        });
                        mPopupWindow.showPopupWindow(view);
                    }
                });
        joinGroupRv.setAdapter(joinGroupItemAdapter);
    }

    private void initEvent() {
        // Confirm: turns the ticked groups into a parcelable result and closes the screen.
        customToolBarView.setRightTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing ticked, a toast is shown and the screen stays open.
                if (list == null || list.size() == 0) {
                    ToastUtil.showShort(SelectGroupActivity.this, "请至少选择一个圈子");
                    return;
                }

                // A local list that hides the groups field; the field read in initData is not
                // changed here.
                ArrayList<SelectGroupData> groups = new ArrayList<>();
                for (CommunityData data: list) {
                    SelectGroupData selectGroupData = new SelectGroupData();
                    selectGroupData.setGpId(data.getGpId());
                    selectGroupData.setGpName(data.getGpName());
                    selectGroupData.setLogo(data.getLogo());
                    // Appending "" turns the value into a String, and a null value becomes the
                    // text "null".
                    selectGroupData.setAllPersonSean(data.getAllPersonSean() + "");
                    // managerFlag is "1" for rows from the created list and "0" for rows from the
                    // joined list, as set in the callback.
                    selectGroupData.setManagerFlag(data.getManagerFlag() + "");
                    groups.add(selectGroupData);
                }

                Intent resultIntent = new Intent();
                // Always true at this point, because list is non-empty and each of its entries
                // adds one group.
                if (groups.size() > 0) {
                    Bundle bundle = new Bundle();
                    // The same key that initData reads, so passing this result back in on the next
                    // visit pre-ticks these groups.
                    bundle.putParcelableArrayList("groups", groups);
                    resultIntent.putExtras(bundle);
                }
                setResult(RESULT_OK, resultIntent);
                finish();

            }
        });
    }

    private void initData() {
        /** 已选择的圈子 */
        if (getIntent() != null) {
            groups = getIntent().getParcelableArrayListExtra("groups");
        }

        // The dialog is created once and shown again on later calls; onFinished dismisses it.
        if (dialog == null) {
            dialog = new WaitingDataDialog(this);
        }
        dialog.show();
        // The second argument is Integer.MAX_VALUE written as text; the response fills both lists
        // at once.
        HttpGroupUtils.httpGetAllGroupDataFromServer("1", "2147483647", 3000, groupCommonCallback);
    }

    /**
     * Parses the response into the two lists and closes the waiting dialog when the request
     * finishes.
     */
    OnHttpResultListener<String> groupCommonCallback = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            // A null result is ignored, leaving both lists empty.
            if (result != null) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // getString throws JSONException when "code" is missing, which lands in the
                    // catch below.
                    String code = jsonObject.getString("code");

                    // Any code other than "0000" leaves the lists untouched, with no message to
                    // the user.
                    if ("0000".equals(code)) {
                        JSONObject responseObject = jsonObject.getJSONObject("result");
                        if (responseObject != null) {
                            // Both arrays are read before either list is filled, so if either key
                            // is missing getJSONArray throws and neither list gets any rows.
                            JSONArray creatArrObjects = responseObject.getJSONArray("myCreate");
                            JSONArray joinArrObjects = responseObject.getJSONArray("myJoin");
                            if (creatArrObjects != null && creatArrObjects.length() > 0) {
                                for (int i = 0; i < creatArrObjects.length(); i++) {
                                    JSONObject obj = creatArrObjects.getJSONObject(i);
                                    CommunityData data = new CommunityData();
                                    // Each null or missing field is stored as "", so getGpId never
                                    // returns null in the matching loops below.
                                    data.setGpId(obj.isNull("gpId") ? "" : obj.getString("gpId"));
                                    data.setGpName(obj.isNull("gpName") ? "" : obj.getString("gpName"));
                                    data.setUserNum(obj.isNull("userNum") ? "" : obj.getString("userNum"));
                                    data.setContentNum(obj.isNull("contentNum") ? "" : obj.getString("contentNum"));
                                    data.setLogo(obj.isNull("logo") ? "" : obj.getString("logo"));
                                    data.setIntroduction(obj.isNull("introduction") ? "" : obj.getString("introduction"));
                                    data.setJoinStatus(obj.isNull("joinStatus") ? "" : obj.getString("joinStatus"));
                                    data.setAttentionStatus(obj.isNull("attentionStatus") ? "" : obj.getString("attentionStatus"));
                                    data.setPermissions(obj.isNull("permissions") ? "" : obj.getString("permissions"));
                                    data.setJoinType(obj.isNull("joinType") ? "" : obj.getString("joinType"));
                                    data.setEnableFlag(obj.isNull("enableFlag") ? "" : obj.getString("enableFlag"));

                                    // Marks every created group with managerFlag "1", which
                                    // confirm copies into the result.
                                    data.setManagerFlag("1");
                                    // Rows are appended, not replaced; the lists start empty
                                    // because initData requests only once per screen.
                                    createList.add(data);
                                }

                                // Pre-ticks the groups chosen before, e.g. a passed-in group with
                                // gpId "a" and visibility "2" ticks row "a", gives it "2" and adds
                                // it to list; a gpId repeated in groups adds that row to list once
                                // per repeat.
                                if (groups != null && groups.size() > 0) {
                                    for (CommunityData data: createList) {
                                        for (SelectGroupData g: groups) {
                                            if (data.getGpId().equals(g.getGpId())) {
                                                data.setChecked(true);
                                                data.setAllPersonSean(g.getAllPersonSean());
                                                list.add(data);
                                            }
                                        }
                                    }
                                }

                                // Header shows the row count, e.g. 3 created groups give
                                // "我的圈子(3)".
                                createGroupTxt.setText("我的圈子("+createList.size()+")");
                                // A full refresh is needed because rows were added straight into
                                // the adapter's list.
                                createGroupItemAdapter.notifyDataSetChanged();
                            }

                            // Skipped when the joined array is empty, so the header keeps its
                            // layout text and no count is shown.
                            if (joinArrObjects != null && joinArrObjects.length() > 0) {
                                for (int i = 0; i < joinArrObjects.length(); i++) {
                                    JSONObject obj = joinArrObjects.getJSONObject(i);
                                    CommunityData data = new CommunityData();
                                    data.setGpId(obj.isNull("gpId") ? "" : obj.getString("gpId"));
                                    data.setGpName(obj.isNull("gpName") ? "" : obj.getString("gpName"));
                                    data.setUserNum(obj.isNull("userNum") ? "" : obj.getString("userNum"));
                                    data.setContentNum(obj.isNull("contentNum") ? "" : obj.getString("contentNum"));
                                    data.setLogo(obj.isNull("logo") ? "" : obj.getString("logo"));
                                    data.setIntroduction(obj.isNull("introduction") ? "" : obj.getString("introduction"));
                                    data.setJoinStatus(obj.isNull("joinStatus") ? "" : obj.getString("joinStatus"));
                                    data.setAttentionStatus(obj.isNull("attentionStatus") ? "" : obj.getString("attentionStatus"));
                                    data.setPermissions(obj.isNull("permissions") ? "" : obj.getString("permissions"));
                                    data.setJoinType(obj.isNull("joinType") ? "" : obj.getString("joinType"));
                                    data.setEnableFlag(obj.isNull("enableFlag") ? "" : obj.getString("enableFlag"));

                                    // Marks every joined group with managerFlag "0".
                                    data.setManagerFlag("0");
                                    joinList.add(data);
                                }

                                // Same pre-ticking as for created groups; a gpId present in both
                                // lists is ticked in both and added to list twice.
                                if (groups != null && groups.size() > 0) {
                                    for (CommunityData data: joinList) {
                                        for (SelectGroupData g: groups) {
                                            if (data.getGpId().equals(g.getGpId())) {
                                                data.setChecked(true);
                                                data.setAllPersonSean(g.getAllPersonSean());
                                                list.add(data);
                                            }
                                        }
                                    }
                                }
                                // Header shows the joined group count in the same way, e.g. 2
                                // groups give "我加入的圈子(2)".
                                joinGroupTxt.setText("我加入的圈子("+joinList.size()+")");
                                joinGroupItemAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // On a parse error, any rows added before the exception remain, but the
                    // adapter for a half-filled list is not refreshed.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            // A failed request is only logged, and both lists stay empty.
            LogUtil.i(TAG, "params：" + "params=" + error.toString());
        }

        @Override
        public void onFinished() {
            // Closes the waiting dialog whether the request succeeded or failed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };

}
