/*
 * Lets the user pick members of a group (圈子) and remove them through the server. The member list
 * arrives as an Intent extra. The first entry is dropped, and the rest is copied into mSearchList
 * as the master copy, while mList backs the adapter and is rebuilt by search(). Checkbox taps flip
 * each item's isCheck between "0" and "1" and keep mSelectData in step. The toolbar's right button
 * asks for confirmation, then posts the selected ids. On success, removed members leave both lists
 * and a sticky UpdateEvent reports the new count.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.adapter.DeleteMemberAdapter;
import com.lannotor.eyed.home.home.entity.GroupMemberManageData;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 移除圈子成员界面
 */
public class DeleteMemberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 成员数据
     */
    public static final String DATA = "data";
    /**
     * 日志标识
     */
    private static final String TAG = "DeleteMemberActivity";
    private int current = 1;
    /**
     * 刷新
     */
    private RefreshLayout refresh_layout;
    /**
     * 标题栏
     */
    private CommonToolBar mToolBar;
    /**
     * 适配器
     */
    private DeleteMemberAdapter mAdapter;
    /**
     * 数据集合
     */
    private List<GroupMemberManageData> mList;
    /**
     * 是被选择的数据的集合,
     */
    private List<GroupMemberManageData> mSelectData;
    /**
     * 现实数据的Layout
     */
    private LinearLayout mDataLayout;
    /**
     * 失败UI
     */
    private DataLoadFailedView mFaildView;
    /**
     * 是否加载成功
     */
    private boolean isLoaded = false;
    /**
     * 等待提示框
     */
    private WaitingDataDialog mDialog;
    /**
     * 移出确认提示框
     */
    private CancelFocusDialog mDeleteMemberDialog;
    /**
     * 首次进入圈子成员列表
     */
    private boolean mFirstEnter = true;
    /**
     * 列表
     */
    private RecyclerView mRecyclerView;
    /**
     * LinearLayout布局
     */
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * 圈子ID
     */
    private String mGroupId;
    /**
     * 搜索图标
     */
    private ImageView mSearchIv;
    /**
     * 清除搜索内容
     */
    private ImageView mClearIv;
    /**
     * 搜索成员名称
     */
    private EditText mSearchEditTv;
    /**
     * 搜索关键字
     */
    private String mName = "";
    /**
     * 搜索用的集合
     */
    private List<GroupMemberManageData> mSearchList;

    /**
     * 移除成员联网回调
     */
    OnHttpResultListener<String> mHttpPostResultListener = new OnHttpResultListener<String>() {
        // Runs after the remove request returns. Only a JSON body whose "code" is "0000" counts as
        // success; anything else shows a failure toast.
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "联网获取结果：result=" + result);
            if (result != null) {
                try {
                    // getString throws JSONException when "code" is absent or the body is not
                    // JSON, so such replies fall into the catch block below and show the same
                    // failure toast.
                    JSONObject jsonObject = new JSONObject(result);
                    if ("0000".equals(jsonObject.getString("code"))) { //联网移除成功,刷新移除后成员UI.
                        ToastUtil.showShort(DeleteMemberActivity.this, "移出成功!");
                        mToolBar.setRightTvVisible(false);
                        //移除刚刚移除的成员
                        for (GroupMemberManageData data : mSelectData) {
                            // Removed members are taken out of both the shown list and the master
                            // copy mSearchList, so a later search() cannot bring them back.
                            if (mList.contains(data)) {
                                mList.remove(data);
                            }
                            mSearchList.remove(data);
                        }
                        //发送消息
                        EventBus.getDefault().postSticky(new UpdateEvent(2, mGroupId, String.valueOf(mSearchList.size() + 1)));
                        // The sticky event just posted carries mSearchList.size() + 1, adding back
                        // the owner dropped in initView. For example, 10 members arrive, 9 remain
                        // after dropping the owner, and 2 are removed, so the count sent is "8".
                        // The selection is cleared only after the loop has used it.
                        mSelectData.clear();
                        // With the selection just emptied, the else branch runs and the remove
                        // button stays hidden.
                        if (mSelectData.size() > 0) { // 显示移出按钮
                            mToolBar.setRightTvVisible(true);
                        } else {   //隐藏移出按钮
                            mToolBar.setRightTvVisible(false);
                        }
                        // mList was changed in place, so the adapter that holds it must be told to
                        // redraw.
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else { //联网移除失败
                        ToastUtil.showShort(DeleteMemberActivity.this, "移出成员失败");
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(DeleteMemberActivity.this, "移出成员失败");
                    e.printStackTrace();
                }
            } else { //联网移除失败
                ToastUtil.showShort(DeleteMemberActivity.this, "移除成员失败");
            }
        }

        // Network or request failure; the list and selection are left untouched so the user can
        // retry.
        @Override
        public void onError(Throwable ex) {
            ToastUtil.showShort(DeleteMemberActivity.this, "移除成员失败");
            LogUtil.i(TAG, "联网移除成员数据结果错误：error=" + ex);
        }

        // Closes the waiting dialog that the confirm listener showed before sending the request.
        @Override
        public void onFinished() {
            closeDialog();
            LogUtil.i(TAG, "联网移除成员数据完成");
        }
    };

    /**
     * 进入移除成员活动界面
     *
     * @param context 上下文
     * @param list    成员列表数据
     * @param groupId 圈子ID
     */
    public static void enterDeleteMemberActivity(Context context, ArrayList<GroupMemberManageData> list, String groupId) {
        // The list goes in under DATA and the group id under "id_group"; initView reads both keys
        // back, so the names must match on each side.
        Intent i = new Intent(context, DeleteMemberActivity.class);
        i.putParcelableArrayListExtra(DATA, list);
        i.putExtra("id_group", groupId);
        context.startActivity(new Intent(i));
    }

    /**
     * Sets the layout and status bar colour; initView then wires every view, list and listener.
     */
    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_member_delete);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color); //设置状态栏背景色
        initView();
    }

    /**
     * 初始化试图控件
     */
    private void initView() {
        // The group id is read first because the confirm listener and the success event both use
        // it.
        mGroupId = getIntent().getStringExtra("id_group");
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("移出圈子成员");
        mToolBar.setRightTvTitle("移出");
        mToolBar.setBackBtnClickListener(new View.OnClickListener() { //返回
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard through the search icon's window token before leaving,
                // so it does not stay open over the previous screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchIv.getWindowToken(), 0);
                finish();
            }
        });
        mToolBar.setRightTvClicklistener(new View.OnClickListener() { //确定移除成员
            @Override
            public void onClick(View v) {
                // Guards against an empty selection before any dialog is created.
                if (mSelectData.size() == 0) {
                    ToastUtil.showShort(DeleteMemberActivity.this, "没有选择要移出的成员!");
                    return;
                }
                //确认提示框
                if (mDeleteMemberDialog == null) {
                    // The confirm dialog is created once and reused; its content and listeners are
                    // set again on each tap.
                    mDeleteMemberDialog = new CancelFocusDialog(DeleteMemberActivity.this);
                }
                mDeleteMemberDialog.setContent("确认将所选成员移出圈子么?");
                mDeleteMemberDialog.setCancelListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                mDeleteMemberDialog.setQueryListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Network is checked before the waiting dialog is shown, so no dialog is
                        // left open when there is no connection.
                        if (!NetUtils.isNetConnected(DeleteMemberActivity.this)) {
                            ToastUtil.showShort(DeleteMemberActivity.this, R.string.not_connect_network);
                            return;
                        }
                        //等待提示框
                        if (mDialog == null) {
                            mDialog = new WaitingDataDialog(DeleteMemberActivity.this);
                        }
                        mDialog.show();
                        //联网移除圈子成员
                        List<String> list = new ArrayList<String>();
                        // The request sends member ids, not member objects.
                        for (GroupMemberManageData data : mSelectData) {
                            list.add(data.getId());
                        }
                        String userId = MyApplication.getInstance().getUserID();
                        // Drops the current user's id if it was selected, so the user never
                        // removes themselves. The loop stops at the first match; for example, [a,
                        // me, b] becomes [a, b].
                        for (Iterator iter = list.iterator(); iter.hasNext(); ) {//所选成员中包含自己时,不移除自己
                            String id = (String) iter.next();
                            if (TextUtils.equals(userId, id)) {
                                iter.remove();
                                break;
                            }
                        }
                        // The outcome is handled by mHttpPostResultListener, which updates both
                        // lists and closes the waiting dialog.
                        HttpGroupUtils.httpPostDeleteDataFromServer(mGroupId, list, true, 1000, mHttpPostResultListener);
                    }
                });
                mDeleteMemberDialog.show();
            }
        });
        mSearchIv = (ImageView) findViewById(R.id.search_iv);
        mSearchIv.setOnClickListener(this);
        mClearIv = (ImageView) findViewById(R.id.search_delete_iv);
        mClearIv.setOnClickListener(this);
        mSearchEditTv = (EditText) findViewById(R.id.search);
        mSearchEditTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown only while the box has text.
                if (s.length() > 0) {
                    mClearIv.setVisibility(View.VISIBLE);
                } else {
                    mClearIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searching on every edit keeps the list filtered live. Clearing the box (see
                // onClick) also lands here with empty text and restores the full list.
                search();
            }
        });

        mSearchEditTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for the keyboard's search key consumes the action; other actions
                // fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.delete_recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mSelectData = new ArrayList<GroupMemberManageData>();
        // The caller must pass a non-null, non-empty list, because the first element is removed
        // right below.
        mList = getIntent().getParcelableArrayListExtra(DATA);
        mSearchList = new ArrayList<>();
        // 去掉列表中的第一个成员(圈主)
        mList.remove(0);
        // mSearchList is filled after the owner is dropped, so searches and the member count never
        // include the owner.
        mSearchList.addAll(mList);
        // The adapter keeps the mList reference, so search() can clear and refill that same list
        // and then call notifyDataSetChanged.
        if (mAdapter == null) {
            mAdapter = new DeleteMemberAdapter(this, mList);
        }
        mAdapter.setOnItemClickListener(new DeleteMemberAdapter.OnItemClickListener() {
            /**
             * RecyclerView的item的点击事件控制
             * @param view item的试图
             * @param position item的位置
             */
            @Override
            public void onItemClick(View view, int position) {
                switch (view.getId()) {
                    case R.id.user_iv: //成员头像
                        PersonalPageActivity.enterPersonalPageActivity(DeleteMemberActivity.this, mList.get(position).getId());
                        break;
                    case R.id.checkbox: //成员选择框
                        // isCheck is a string flag: "0" means unselected and "1" means selected.
                        // Any other value changes nothing, and the toolbar is only refreshed.
                        if (TextUtils.equals("0", mList.get(position).getIsCheck())) { //未选择
                            // Converts the adapter position into a child index of the
                            // RecyclerView. For example, if the first visible item is 3 and item 5
                            // is tapped, the index is child 2. A negative result means the row is
                            // not laid out, and the tap is ignored.
                            int firstViewPosition = position - mLinearLayoutManager.findFirstVisibleItemPosition();
                            if (firstViewPosition >= 0) {
                                View itemView = mRecyclerView.getChildAt(firstViewPosition);
                                if (mRecyclerView.getChildViewHolder(itemView) != null) {
                                    ImageButton checkButton = (ImageButton) itemView.findViewById(R.id.checkbox);
                                    // The checkbox image is changed directly on the visible row
                                    // rather than through a rebind; the model flag and mSelectData
                                    // are updated alongside it.
                                    checkButton.setImageResource(R.drawable.mine_icon_yes);
                                    mList.get(position).setIsCheck("1");
                                    if (!mSelectData.contains(mList.get(position))) {
                                        mSelectData.add(mList.get(position));
                                    }
                                }
                            }
                        } else if (TextUtils.equals("1", mList.get(position).getIsCheck())) { //已选择
                            int firstViewPosition = position - mLinearLayoutManager.findFirstVisibleItemPosition();
                            if (firstViewPosition >= 0) {
                                View itemView = mRecyclerView.getChildAt(firstViewPosition);
                                if (mRecyclerView.getChildViewHolder(itemView) != null) {
                                    ImageButton checkButton = (ImageButton) itemView.findViewById(R.id.checkbox);
                                    checkButton.setImageResource(R.drawable.mine_icon_not);
                                    mList.get(position).setIsCheck("0");
                                    if (mSelectData.contains(mList.get(position))) {
                                        mSelectData.remove(mList.get(position));
                                    }
                                }
                            }
                        }
                        // The remove button is visible only while at least one member is selected.
                        if (mSelectData.size() > 0) { // 显示移出按钮
                            mToolBar.setRightTvVisible(true);
                        } else {   //隐藏移出按钮
                            mToolBar.setRightTvVisible(false);
                        }
                        break;
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 搜索成员
     */
    private void search() {
        // Rebuilds mList from the master copy. The selection is dropped and the remove button is
        // hidden, because selected rows may no longer be shown. Matching uses String.contains,
        // which is case-sensitive, so "an" matches "Zhang" but not "ZHANG".
        mList.clear();
        mSelectData.clear();
        mToolBar.setRightTvVisible(false);
        if (TextUtils.isEmpty(mSearchEditTv.getText().toString())) {
            mName = "";
            mList.addAll(mSearchList);
        } else {
            mName = mSearchEditTv.getText().toString();
            for (GroupMemberManageData data : mSearchList) {
                if (data.getName().contains(mName)) {
                    mList.add(data);
                }
            }
        }
        // Every shown row is reset to unchecked to agree with the emptied mSelectData.
        for (GroupMemberManageData data : mList) {
            data.setIsCheck("0");
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 关闭等待提示框
     */
    private void closeDialog() {
        // Guards against a dialog that was never created or is already closed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_iv:
                search();
                break;
            case R.id.search_delete_iv:
                // Clearing the text fires the TextWatcher, which hides the clear icon and calls
                // search() with an empty string.
                mSearchEditTv.getText().clear();
                break;
        }
    }
}
