/*
 * Shows the members of one circle in a refreshable, searchable list. It also lets the current user
 * rename themself, invite people or pick members to remove. Requests go out through
 * CircleMemberPresenter, built from this activity's intent, and results come back through the
 * ICircleMemberActivityView callbacks such as updateUI, afterChangeSucessNick and removeSucess.
 * The first updateUI sets userType from the first row. That value then decides the toolbar's third
 * menu, which rows can be selected and what onMenuThreeClick does. Selection mode is the adapter's
 * choose state: the popup turns it on and the toolbar menu turns it off.
 */
package com.lannotor.eyed.version3.view.circle.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.MarginDecoration;
import com.lannotor.eyed.common.views.dialog.EditNameDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.common.views.popupwindow.EyedPopWindow;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.circle.adapter.CircleMemberAdapter;
import com.lannotor.eyed.version3.view.circle.entity.CircleMembersData;
import com.lannotor.eyed.version3.view.circle.presenter.CircleMemberPresenter;
import com.lannotor.eyed.version3.view.circle.view.ICircleMemberActivityView;

import java.util.List;

/**
 * 类描述：圈子成员管理界面
 */
public class CircleMemberActivity extends BaseActivity implements ICircleMemberActivityView, 
        TextWatcher, TextView.OnEditorActionListener, MainCommonToolBar.OnMenuThreeClicklistener, BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener, BaseQuickAdapter.OnItemClickListener,
        View.OnClickListener {
    @BindView(R.id.search_delete_iv)
    ImageView searchDeleteIv;
    @BindView(R.id.al_tollBar)
    MainCommonToolBar alTollBar;
    /**
     * The toolbar's third-menu view, bound by id menu_three; the popup is anchored below it.
     */
    @BindView(R.id.menu_three)
    TextView tvTitleRigth;
    @BindView(R.id.ryCircleMember)
    RecyclerView ryCircleMember;
    @BindView(R.id.srf)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.tvRemove)
    TextView tvRemove;
    @BindView(R.id.search)
    EditText eTsearch;
    private CircleMemberPresenter presenter;
    private CircleMemberAdapter adapter;
    /**
     * The viewer's own type, read from row 0 on first load, or 6 when that row is not the current
     * user; onItemClick compares it against each row's type to decide which rows can be selected.
     */
    private int userType;
    private EditNameDialog editNameDialog;
    /**
     * Stays true until the first updateUI, so the toolbar setup runs once even though searches and
     * refreshes call updateUI again.
     */
    private boolean fistLoad = true;
    /**
     * Built on first use in createPopWindow and reused afterwards; onClick dismisses it only for
     * the popup's own buttons, which exist only after it has been built.
     */
    private EyedPopWindow eyedPopWindow;


    /**
     * The presenter receives this activity's intent, so these two extras are how it learns which
     * circle to load.
     */
    public static void start(Activity activity, String groupId, String groupName) {
        Intent intent = new Intent(activity, CircleMemberActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        activity.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_circle_member;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferencesUtil) {
        alTollBar.setTitle(getString(R.string.circle_member_activity_title));
        // Content is blocked during loading and refreshing; load-more is off, so the list reloads
        // only through pull-to-refresh and the keyboard search action.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnableLoadmore(false);
        eTsearch.addTextChangedListener(this);
        eTsearch.setOnEditorActionListener(this);
        presenter = new CircleMemberPresenter(this, this, getIntent());
        ryCircleMember.setLayoutManager(new LinearLayoutManager(this));
        ryCircleMember.addItemDecoration(new MarginDecoration(this));
        adapter = new CircleMemberAdapter();
        ryCircleMember.setAdapter(adapter);
        // bindToRecyclerView must run before setEmptyView(int), which inflates the empty layout
        // against the bound RecyclerView.
        adapter.bindToRecyclerView(ryCircleMember);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
        // The first load uses an empty keyword, and its result also fixes userType in updateUI.
        presenter.getData("");
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showShort(MyApplication.getInstance(), message);
    }

    @Override
    public void showWaitDialog() {
        if (waitingDataDialog == null) {
            waitingDataDialog = new WaitingDataDialog(this);
        }
        waitingDataDialog.show();
    }

    @Override
    public void hideWaitDialog() {
        // Closes both the wait dialog and any running pull-to-refresh, so one call ends either
        // kind of loading.
        if (waitingDataDialog != null) {
            waitingDataDialog.dismiss();
        }
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void updateUI(List<CircleMembersData> datas) {
        adapter.setNewData(datas);
        if (datas.isEmpty()) {//如果圈子没人，设置空数据界面
            adapter.setEmptyView(R.layout.data_empty_layout);
        }
        if (fistLoad) {//首次加载，判断用户身份以及显示状态
            fistLoad = false;
            // The current user is expected at row 0: an empty list or a different first user sets
            // userType to 6, hides the third menu, clears its listener and returns before the
            // switch.
            if (datas.isEmpty() || !datas.get(0).getUserId().equals(MyApplication.getInstance().getUserID())) {
                userType = 6;
                alTollBar.toggleThreeMenu(false);
                alTollBar.setOnMenuThreeClicklistener(null);
                return;
            } else {
                userType = datas.get(0).getUserType();
            }
            // Types 1 to 3 show the more icon; type 4 shows the invite title and hides the remove
            // button; any other type changes nothing here but still gets the listener below.
            switch (userType) {
                case 1:
                case 2:
                    alTollBar.setThreeMenuResource(R.drawable.page_icon_mmore);
                    break;
                case 3:
                    alTollBar.setThreeMenuResource(R.drawable.page_icon_mmore);
                    break;
                case 4:
                    alTollBar.setRightTitle(getString(R.string.circle_member_activity_invite));
                    tvRemove.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            alTollBar.setOnMenuThreeClicklistener(this);
        }
    }


    @Override
    public void showEditNicknameDialog(String oldNickname) {
        // The dialog is reused across calls, so every setter runs each time to overwrite what the
        // last show left; it is dismissed only after a non-empty name has gone to changeNickName.
        if (editNameDialog == null) {
            editNameDialog = new EditNameDialog(this);
        }
        editNameDialog.setTitle(getString(R.string.circle_member_activity_edit_name));
        editNameDialog.setMaxLength(20);
        editNameDialog.setEditDefault(oldNickname);
        editNameDialog.setHint("");
        editNameDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        editNameDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.isEmpty(editNameDialog.getEditContent())) {
                    showToast(getString(R.string.circle_member_activity_nick_cannot_empty));
                    return;
                } else {
                    presenter.changeNickName(editNameDialog.getEditContent()
                            .toString());
                    editNameDialog.dismiss();
                }
            }
        });
        editNameDialog.show();
    }

    @Override
    public void afterChangeSucessNick(String newNick) {
        // Writes the new nickname into row 0, relying on the same rule as updateUI that the
        // current user sits first.
        adapter.getItem(0).setGroupNickName(newNick);
        adapter.notifyItemChanged(0);
    }

    @Override
    public void removeSucess(List<Integer> removePositions) {
        // Removes from the last entry backwards: with positions [1, 3], dropping 3 first leaves
        // index 1 intact, while dropping 1 first would shift the old index 3 to 2. This holds when
        // the positions are in ascending order.
        for (int position = removePositions.size() - 1; position >= 0; position--) {//删除数据
            adapter.remove(removePositions.get(position).intValue());
        }
        if (adapter.getItemCount() == 0) {//如果圈子没人，设置空数据界面
            adapter.setEmptyView(R.layout.data_empty_layout);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reloads with whatever is typed in the search box, so a refresh keeps the current filter.
        String keyword = eTsearch.getText().toString();
        presenter.getData(keyword);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        CircleMembersData data = (CircleMembersData) adapter.getItem(position);
        switch (view.getId()) {
            // The note icon on your own row edits your nickname; on any other row it acts exactly
            // like a row tap, including toggling selection in choose mode.
            case R.id.ivNote:
                if (data.getUserId().equals(MyApplication.getInstance().getUserID())) {
                    showEditNicknameDialog(data.getGroupNickName());
                } else {//点击你之外的其他用户，相当于点击Item
                    onItemClick(adapter, view, position);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CircleMembersData data = (CircleMembersData) adapter.getItem(position);
        if (this.adapter.isChooseState()) {
            // A row toggles only when its type value is greater than userType; with userType 2, a
            // row of type 3 toggles while rows of type 1 or 2 ignore the tap.
            if (data.getUserType() > userType) {
                data.setChoose(!data.isChoose());
                adapter.notifyItemChanged(position);
            }
        } else {
            // Outside choose mode a tap opens that member's personal page.
            PersonalPageActivity.enterPersonalPageActivity(this, data.getUserId());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the clear icon only while there is text; clearing the text does not reload the
        // list.
        searchDeleteIv.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action runs a search and is consumed; other actions return
        // false so they get default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String keyword = eTsearch.getText().toString();
            presenter.getData(keyword);
            return true;
        }
        return false;
    }


    @Override
    public void onMenuThreeClick(View v) {
        // For types 1 to 3 the menu is a toggle: in choose mode it restores the icon, clears the
        // right title, hides the remove button and ends choose mode; otherwise it opens the popup.
        // Type 4 invites directly.
        switch (userType) {
            case 1:
            case 2:
            case 3:
                if (adapter.isChooseState()) {//如果处于踢人状态
                    //更新UI
                    alTollBar.setRightTitle("");
                    alTollBar.setThreeMenuResource(R.drawable.page_icon_mmore);
                    tvRemove.setVisibility(View.GONE);
                    //更新adapter
                    adapter.notifyDataChange(false, userType);
                } else {
                    //创建踢人/邀请成员的popupWindow
                    createPopWindow();
                }
                break;
            case 4:
                presenter.invite();
                break;
            default:
                break;
        }
    }

    /**
     * 创建踢人/邀请成员的popupWindow
     */
    private void createPopWindow() {
        // Built once, 134dp wide; both popup buttons route to this activity's onClick.
        if (eyedPopWindow == null) {
            eyedPopWindow = new EyedPopWindow.PopupWindowBuilder(this)
                    .setView(R.layout.popupwindow_more_circle_member)
                    .setOutsideTouchable(true)
                    .size(DensityUtil.dp2px(MyApplication.getInstance(), 134f), ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAnimationStyle(R.style.PopupAnimation_Message_More)
                    .handleLogic(new EyedPopWindow.onHandleLogicListener() {
                        @Override
                        public void onHandleLogic(View view) {
                            view.findViewById(R.id.tvInvite).setOnClickListener(CircleMemberActivity.this);
                            view.findViewById(R.id.tvRemoveOperation).setOnClickListener(CircleMemberActivity.this);
                        }
                    })
                    .create();
        }
        eyedPopWindow.showAsDropDown(tvTitleRigth);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released after the activity's own teardown.
        presenter.onDestroy();
    }

    @OnClick({R.id.search_delete_iv, R.id.tvRemove})
    @Override
    public void onClick(View v) {
        // Handles two sources: search_delete_iv and tvRemove are wired through the annotation,
        // while tvInvite and tvRemoveOperation are wired on the popup's view in createPopWindow.
        switch (v.getId()) {
            case R.id.tvInvite:
                eyedPopWindow.dismiss();
                presenter.invite();
                break;
            case R.id.tvRemove:
                createRemoveDialog();
                break;
            case R.id.tvRemoveOperation:
                eyedPopWindow.dismiss();
                // Refuses to enter choose mode when the only member is the current user, since
                // nobody else could be picked.
                if (adapter.getData().size() == 1 && adapter.getItem(0).getUserId().equals(MyApplication.getInstance().getUserID())) {
                    showToast(getString(R.string.circle_member_activity_no_member_remove));
                    return;
                }
                // Enters choose mode: the menu image becomes the app_bg color resource, the right
                // title becomes the cancel text and the remove button appears; onMenuThreeClick
                // reverses all of this.
                adapter.notifyDataChange(true, userType);
                alTollBar.setThreeMenuResource(R.color.app_bg);
                alTollBar.setRightTitle(getString(R.string.circle_member_activity_cancle));
                tvRemove.setVisibility(View.VISIBLE);
                break;
            case R.id.search_delete_iv:
                eTsearch.setText("");
                break;
            default:
                break;
        }
    }

    private void createRemoveDialog() {
        // Passes the full member list, with each row's choose flag, to presenter.remove;
        // removeSucess is the view callback that drops rows.
        presenter.remove(adapter.getData());
    }
}
