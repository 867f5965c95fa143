/*
 * Lets a group owner pick another member as the new owner and submit the transfer. On create, the
 * activity reads the group and parent ids from the launching intent, binds its views and fetches
 * the group's members, leaving out the current user. Each fetched member goes into the displayed
 * list and into a master copy used for filtering. Typing in the search box rebuilds the displayed
 * list from that copy and keeps the selected entry marked. Tapping a row makes it the single
 * selection and shows a confirm action, which opens a dialog and then sends the transfer request;
 * on success an event is posted and this screen and the group management screen are finished.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.ActivityManagerUtils;
import com.lannotor.eyed.common.utils.DialogUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.home.home.adapter.SelectNewGroupOwnerAdapter;
import com.lannotor.eyed.home.home.entity.SelectNewGroupOwnerData;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群主选择新的群主
 */
public class SelectNewGroupOwnerAty extends BaseActivity {
    private static final String TAG = "SelectNewGroupOwnerAty";
    @BindView(R.id.asngo_toolbar)
    protected CommonToolBar toolBar;
    @BindView(R.id.asngo_edittext)
    protected EditText searchEditText;
    @BindView(R.id.asngo_rv)
    protected RecyclerView recyclerView;
    @BindView(R.id.asngo_failview)
    protected DataLoadFailedView failedView;
    @BindView(R.id.asngo_datall)
    protected LinearLayout dataLayout;

    private Unbinder bind;
    private SelectNewGroupOwnerAdapter adapter;
    /**
     * This is the same list instance handed to the adapter, so it is changed in place and the
     * adapter notified, never replaced.
     */
    private List<SelectNewGroupOwnerData> dataList = new ArrayList<>();
    /**
     * Holds every loaded member; search() refills dataList from here, so filtering never loses
     * entries.
     */
    private List<SelectNewGroupOwnerData> mSearchList = new ArrayList<>();
    private String groupId;
    private String parentId;
    /**
     * The row last tapped; it stays set while a search hides its row, and search() marks it
     * selected again when it reappears.
     */
    private SelectNewGroupOwnerData mSelectedData;
    /**
     * Created on the first confirm and reused; its text and listeners are set again on every
     * confirm.
     */
    private CancelFocusDialog mDialog;

    /**
     * The extra keys "groupId" and "parentId" must match the keys read back in initView.
     */
    public static void enterSelectNewGroupOwnerAty(Context mContext, String groupId, String parentId) {
        Intent intent = new Intent(mContext, SelectNewGroupOwnerAty.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("parentId", parentId);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil mSharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_new_groupowner);
        // Binding must follow setContentView so the ids exist, and precede initView, which uses
        // the bound views.
        bind = ButterKnife.bind(this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        initView();
        // Runs after initView because the response callback fills the list and notifies the
        // adapter created there.
        getData();
    }

    private void initView() {
        // getStringExtra returns null when the extra is absent; the value is passed on to the
        // requests unchanged.
        groupId = getIntent().getStringExtra("groupId");
        parentId = getIntent().getStringExtra("parentId");
        toolBar.setToolbarTitle("选择新群主");
        adapter = new SelectNewGroupOwnerAdapter(this, dataList, new SelectNewGroupOwnerAdapter.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                //显示确认按钮，并标记选中项
                toolBar.setRightTvVisible(true);
                toolBar.setRightTvTitle("确认");
                // Tapping the row that is already selected changes nothing; otherwise exactly one
                // flag ends up true, e.g. rows 0 to 2 with row 1 selected and row 2 tapped leave
                // only row 2 true and make it mSelectedData.
                if (!dataList.get(position).isSelected()) {
                    for (int i = 0; i < dataList.size(); i++) {
                        if (i == position) {//当前条数
                            mSelectedData = dataList.get(i);
                            dataList.get(i).setSelected(true);
                        } else {
                            dataList.get(i).setSelected(false);//没被点击的都为false
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, reading the whole box text rather than the changed
                // span.
                search();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        toolBar.setRightTvClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //群主转让
                if (mDialog == null) {
                    mDialog = new CancelFocusDialog(SelectNewGroupOwnerAty.this);
                    mDialog.setRightTv("确认");
                }
                // The message names the current selection, so it reflects the most recent tap even
                // when the dialog object is reused.
                mDialog.setContent("确定选择" + mSelectedData.getNickName() + "为新群主\n你将自动放弃群主身份");
                // Cancel adds no action of its own.
                mDialog.setCancelListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                mDialog.setQueryListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The loading dialog shown here is dismissed in groupTransferListener's
                        // onFinished.
                        DialogUtil.loadDialog(SelectNewGroupOwnerAty.this);
                        // Sends the selected member's user id together with this group's id and
                        // parent id.
                        HttpGroupUtils.httpGroupTransfer(mSelectedData.getUserId(), groupId, parentId, groupTransferListener);
                    }
                });
                mDialog.show();
            }
        });
        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the same fetch as on create.
                getData();
            }
        });
    }

    /**
     * 过滤数据
     */
    private void search() {
        // Rebuilds the shown list: with master entries "ab", "bc" and "abc" and key "ab", only
        // "ab" and "abc" remain; an empty box restores all three. The match is a case-sensitive
        // substring test on the nickname.
        dataList.clear();
        if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
            String key = searchEditText.getText().toString();
            for (int i = 0; i < mSearchList.size(); i++) {
                if (mSearchList.get(i).getNickName().contains(key)) {
                    dataList.add(mSearchList.get(i));
                }
            }
        } else {
            dataList.addAll(mSearchList);
        }
        // With nothing selected yet, the flags keep their loaded value of false.
        if (mSelectedData != null) {
            //过滤时判断，选中状态是否匹配
            for (int i = 0; i < dataList.size(); i++) {
                // The shown entries are the same objects as in mSearchList, so the selected object
                // is found here whenever the filter keeps it.
                if (mSelectedData.equals(dataList.get(i))) {
                    dataList.get(i).setSelected(true);
                } else {
                    dataList.get(i).setSelected(false);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    private void getData() {
        //根据群ID获取群 管理员列表和群主信息
        DialogUtil.loadDialog(this);
        HttpGroupUtils.httpGetSetManageLists(groupId, "0", "", new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtil.i(TAG, "选择新群主返回:" + data);
                // The bound views are null after onDestroyMethod unbinds them, so a late response
                // is dropped.
                if (failedView == null) {
                    return;
                }
                if (data != null) {
                    //成功
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Only a code of "0000" counts as success; any other code shows the
                        // server's msg and swaps the list for the reload view.
                        if ("0000".equals(jsonObject.getString("code"))) {
                            failedView.setVisibility(View.GONE);
                            dataLayout.setVisibility(View.VISIBLE);
                            JSONArray list = jsonObject.getJSONArray("result");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject o = list.getJSONObject(i);
                                // Leaves out the current user's own entry, so the owner cannot
                                // choose themself.
                                if (!MyApplication.getInstance().getUserID().equals(o.getString("userId"))) {
                                    SelectNewGroupOwnerData selectNewGroupOwnerData = new SelectNewGroupOwnerData();
                                    selectNewGroupOwnerData.setUserId(o.getString("userId"));
                                    selectNewGroupOwnerData.setLogo(o.getString("logo"));
                                    selectNewGroupOwnerData.setNickName(o.getString("nickName"));
                                    selectNewGroupOwnerData.setSignature(o.getString("signature"));
                                    selectNewGroupOwnerData.setUserType(o.getString("userType"));
                                    selectNewGroupOwnerData.setSelected(false);
                                    dataList.add(selectNewGroupOwnerData);
                                }
                            }
                            // Copied after the loop so the filter source holds the same entries as
                            // the list now shown.
                            mSearchList.addAll(dataList);
                            adapter.notifyDataSetChanged();

                        } else {
                            ToastUtil.showShort(SelectNewGroupOwnerAty.this, jsonObject.getString("msg"));
                            failedView.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        // A malformed response is only printed; the views keep whatever state they
                        // had.
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showShort(SelectNewGroupOwnerAty.this, "获取数据失败");
                    failedView.setVisibility(View.VISIBLE);
                    dataLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (failedView == null) {
                    return;
                }
                ToastUtil.showShort(SelectNewGroupOwnerAty.this, "获取数据失败");
                failedView.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {
                // Closes the loading dialog opened at the start of getData.
                DialogUtil.dissmissLoadDialog();
            }
        });
    }

    /**
     * One listener shared by every confirm; it reads groupId at response time.
     */
    OnHttpResultListener<String> groupTransferListener = new OnHttpResultListener<String>() {

        @Override
        public void onSuccess(String data) {
            LogUtil.i(TAG, "群主转让返回:" + data);
            if (data != null) {
                //成功
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if ("0000".equals(jsonObject.getString("code"))) {
                        ToastUtil.showShort(SelectNewGroupOwnerAty.this, "转让成功");
                        // Carries the group id so subscribers to GROUP_TRANSFER can update that
                        // group.
                        EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.GROUP_TRANSFER, groupId));
                        // Closes both this picker and the group management screen in one call.
                        ActivityManagerUtils.getInstance().finishActivity(SelectNewGroupOwnerAty.class,GroupManagementActivity.class);
                    } else {
                        // On a non-success code the server's message is shown and the screen stays
                        // open for another try.
                        ToastUtil.showShort(SelectNewGroupOwnerAty.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showShort(SelectNewGroupOwnerAty.this, "转让失败");
            }
        }

        @Override
        public void onError(Throwable e) {
            LogUtil.i(TAG, "群主转让返回错误:" + e);
            ToastUtil.showShort(SelectNewGroupOwnerAty.this, "转让失败");
        }

        @Override
        public void onFinished() {
            DialogUtil.dissmissLoadDialog();
        }
    };

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Clears the bound view fields; the member list callbacks return early once they are null.
        bind.unbind();
        // The dialog is dismissed if still showing and the reference dropped so it does not
        // outlive the activity.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
        DialogUtil.closeLoadDialog();
    }
}
