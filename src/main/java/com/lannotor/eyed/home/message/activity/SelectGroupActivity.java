/*
 * Lets the user pick groups to invite, either into one group or, when a campaign id is passed,
 * into that campaign, and hands the current picks back to the caller as its result. The launch
 * extras supply the target group id, the picks made so far, member ids and the campaign id. One
 * request loads all of the user's groups and splits them between two pager tabs: groups created
 * and groups joined. Picks live in mSelectList, with a parallel list of their ids. They show in a
 * horizontal strip, where a tap removes one, and the "done" menu sends the invite for the ids.
 */
package com.lannotor.eyed.home.message.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.DialogUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.EditIntroduceDialog;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.message.activity.test.ActionHomeNewActivity;
import com.lannotor.eyed.home.message.adapter.InviteGroupSelectedAdapter;
import com.lannotor.eyed.home.message.entity.InviteGroupData;
import com.lannotor.eyed.home.message.entity.MyAllGroupData;
import com.lannotor.eyed.home.message.fragment.SelectJoinGroupFragment;
import com.lannotor.eyed.home.message.fragment.SelectMyGroupFragment;
import com.lannotor.eyed.version3.view.campaign.utils.HttpCampaignUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择群组页面
 */
public class SelectGroupActivity extends BaseActivity{

    public static final String TAG = "SelectGroupActivity";
    /**
     * Set in onCreateMethod and cleared in onDestroyMethod, so it refers to the live screen only
     * while it exists.
     */
    public static Activity instance;

    /**
     * Key for both the incoming list of picks and the list returned as the result.
     */
    public static final String DATA = "data";
    /**
     * Passed to startActivityForResult when this screen is launched, and also checked in
     * onActivityResult before a returned list is taken.
     */
    public static final int REQUESTCODE = 1;

    private MainCommonToolBar mToolBar;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Read by position in getPageTitle, so its order must match fragmentlist: created groups
     * first, joined groups second.
     */
    private String title[] = new String[]{"我创建的圈子", "我加入的圈子"};
    private ArrayList<Fragment> fragmentlist;
    private FocusAdapter mAdapter;
    private RecyclerView mSelectedRecyclerView;
    private LinearLayoutManager mSelectedLayoutManager;
    private InviteGroupSelectedAdapter mSelectedAdapter;

    /**
     * The same list object is given to the strip adapter and returned by getSelectData, and is
     * changed in place, never replaced after initView.
     */
    private ArrayList<InviteGroupData> mSelectList;
    private MyAllGroupData myAllGroupData;
    private String mGroupId;
    private String mCampaignId;

    private SelectMyGroupFragment myGroupFragment;
    private SelectJoinGroupFragment joinGroupFragment;
    private DataLoadFailedView failedView;
    private LinearLayout dataLayout;
    /**
     * Kept index for index with mSelectList, so removing by position in the strip drops the
     * matching id.
     */
    private List<String> seletedId = new ArrayList<>();  //勾选要邀请的圈子id列表

    /**
     * Replaced in initView by the list from the launch intent.
     */
    private ArrayList<String> memberIdList = new ArrayList<>();

    private EditIntroduceDialog mSendDialog; // 发送 弹窗

    /**
     * 打开选择圈子页面
     * @param context
     * @param groupId
     * @param selectList
     * @param memberIdList
     * @param campaignId 活动id
     */
    public static void enterSelectGroupActivity(Context context, String groupId, ArrayList<InviteGroupData> selectList, ArrayList<String> memberIdList, String campaignId){
        // The context must be an InviteGroupActivity, because the cast below starts this screen
        // for result from it; any other context fails with ClassCastException.
        Intent intent = new Intent(context, SelectGroupActivity.class);
        intent.putExtra("id_group", groupId);
        intent.putParcelableArrayListExtra(DATA, selectList);
        intent.putExtra("invite_campaign", campaignId); //活动id（为空时邀请加群，不为空时邀请参加活动）
        intent.putStringArrayListExtra("memberIdList", memberIdList);
        ((InviteGroupActivity)context).startActivityForResult(intent, REQUESTCODE);
    }


    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_select);
        instance = this;

        initView();

        // The loading dialog shown here is dismissed in the request's onFinished, whatever the
        // outcome.
        DialogUtil.loadDialog(this);
        getData();

    }

    private void initView(){
        mGroupId = getIntent().getStringExtra("id_group");
        // The DATA extra must be present, because the loop below calls size() on this list.
        mSelectList = getIntent().getParcelableArrayListExtra(DATA);
        memberIdList = getIntent().getStringArrayListExtra("memberIdList");
        mCampaignId = getIntent().getStringExtra("invite_campaign");

        // Builds the id list from the incoming picks so that index i in both lists refers to the
        // same group.
        for(int i= 0; i < this.mSelectList.size(); i++){
            seletedId.add(mSelectList.get(i).getId());
        }

        mToolBar = (MainCommonToolBar)findViewById(R.id.toolbar);
        mToolBar.setTitle("选择圈子");
        mToolBar.setOnMenuOneClicklistener(new MainCommonToolBar.OnMenuOneCliklistener() {
            @Override
            public void onMenuOneClick(View v) {
                // Returns the current picks with RESULT_OK even if nothing changed, so the caller
                // always receives the list.
                Intent data = new Intent();
                data.putParcelableArrayListExtra(SelectGroupActivity.DATA, mSelectList);
                SelectGroupActivity.this.setResult(Activity.RESULT_OK, data);
                SelectGroupActivity.this.finish();
            }
        });

        mToolBar.setRightTitle("完成");
        // The "done" menu starts enabled only if the caller passed at least one pick.
        setRightTvVisible();

        mTabLayout = (SlidingTabLayout)findViewById(R.id.tab_layout);
        mViewPager = (ViewPager)findViewById(R.id.viewpager);

        fragmentlist = new ArrayList<>();
        myGroupFragment = new SelectMyGroupFragment();
        joinGroupFragment = new SelectJoinGroupFragment();
        fragmentlist.add(myGroupFragment);
        fragmentlist.add(joinGroupFragment);

        mAdapter = new FocusAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // The tab strip is bound after the adapter is set, so it can read the page count and
        // titles from it.
        mTabLayout.setViewPager(mViewPager);

        mSelectedRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        mSelectedLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mSelectedRecyclerView.setLayoutManager(mSelectedLayoutManager);

        // The adapter is created only once, and it is built on mSelectList itself rather than a
        // copy.
        if (mSelectedAdapter == null){
            mSelectedAdapter= new InviteGroupSelectedAdapter(this, mSelectList);
            mSelectedRecyclerView.setAdapter(mSelectedAdapter);
            mSelectedAdapter.setOnItemClickListener(new InviteGroupSelectedAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Both lists lose the same index. For example, picks [A,B,C] with ids [a,b,c]:
                    // tapping position 1 leaves [A,C] and [a,c].
                    SelectGroupActivity.this.mSelectList.remove(position);
                    SelectGroupActivity.this.seletedId.remove(position);

                    mSelectedAdapter.notifyDataSetChanged();

                    // With no picks left the "done" menu is disabled, so an empty id list is not
                    // sent from here.
                    if(SelectGroupActivity.this.mSelectList.size() == 0){
                        mToolBar.toggleThreeMenu(false);
                    }
                }
            });
        }

        mToolBar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View v) {
                // Without a network the tap only shows a toast, and no request or dialog is
                // started.
                if(!NetUtils.isNetConnected(SelectGroupActivity.this)){
                    ToastUtil.showShort(SelectGroupActivity.this, R.string.not_connect_network);
                    return;
                }

                // An empty campaign id means a group invite, which first asks for a reason. The
                // dialog is created once and reused, but its title, button text and listeners are
                // set again on each tap.
                if (TextUtils.isEmpty(mCampaignId)) {
                    if (mSendDialog == null) {
                        mSendDialog = new EditIntroduceDialog(SelectGroupActivity.this, "邀请原因", "请填写邀请原因", 200);
                    }
                    mSendDialog.setTitle("邀请原因");
                    mSendDialog.setRightBtnTv("发送");
                    mSendDialog.setCancelListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    mSendDialog.setQueryListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the reason typed into the dialog, the target group id and the
                            // picked ids, and shows the loading dialog until onFinished.
                            DialogUtil.loadDialog(SelectGroupActivity.this);
                            HttpGroupUtils.inviteManyToOneGp(mSendDialog.getEditContent(), mGroupId, seletedId, mHttpInviteResListener);
                        }
                    });
                    mSendDialog.show();
                } else {
                    // A campaign invite goes straight out with no reason dialog and no loading
                    // dialog, and its reply goes to the same listener as group invites.
                    HttpCampaignUtils.inviteManyToOneCampaign(mCampaignId, seletedId, mHttpInviteResListener);
                }
            }
        });

        failedView = (DataLoadFailedView)this.findViewById(R.id.ags_failView);
        dataLayout = (LinearLayout) this.findViewById(R.id.ags_dataLayout);

        // Retry runs the whole group load again behind a new loading dialog.
        failedView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.loadDialog(SelectGroupActivity.this);
                getData();
            }
        });

    }

    /**
     * 设置"完成"按钮 是否可以点击
     */
    private void setRightTvVisible(){
        // Enables the "done" menu when at least one group is picked and disables it when none is.
        if (mSelectList.size() > 0){
           mToolBar.toggleThreeMenu(true);
        } else {
            mToolBar.toggleThreeMenu(false);
        }
    }

    private void getData(){
        // Only code "0000" shows the data layout and passes the created and joined lists to the
        // first and second fragments. Any other code shows the server message and the failure
        // view, and an empty reply shows the failure view with a generic toast.
        HttpGroupUtils.httpGetAllGroupData(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String resultText) {
                LogUtil.i(SelectGroupActivity.TAG, "我所有的群:" + resultText);
                if(!TextUtils.isEmpty(resultText)){

                    try {
                        JSONObject json = new JSONObject(resultText);
                        String code = json.getString("code");
                        if(code.equals("0000")) {
                            failedView.setVisibility(View.GONE);
                            dataLayout.setVisibility(View.VISIBLE);
                            myAllGroupData = GsonUtil.jsonToBean(json.getString("result"), MyAllGroupData.class);
                            myGroupFragment.refreshData(myAllGroupData.getMyCreate());
                            joinGroupFragment.refreshData(myAllGroupData.getMyJoin());
                        }
                        else{
                            ToastUtil.showShort(SelectGroupActivity.this, json.getString("msg"));
                            failedView.setVisibility(View.VISIBLE);
                            dataLayout.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        // A reply that cannot be parsed only prints the trace, so the views keep
                        // whatever state they had.
                        e.printStackTrace();
                    }

                }
                else{
                    ToastUtil.showShort(SelectGroupActivity.this, "获取失败");
                    failedView.setVisibility(View.VISIBLE);
                    dataLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable ex) {
                LogUtil.i(SelectGroupActivity.TAG, "我所有的群错误:" + ex.toString());
                ToastUtil.showShort(SelectGroupActivity.this, "获取失败");
                failedView.setVisibility(View.VISIBLE);
                dataLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {
                // Runs after both success and error, closing the dialog opened in onCreateMethod
                // or by the retry button.
                DialogUtil.dissmissLoadDialog();
            }
        });
    }

    /**
     * Serves the two fragments from fragmentlist and titles from the title array by the same
     * position.
     */
    class FocusAdapter extends FragmentPagerAdapter {

        public FocusAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentlist.get(position);
        }

        @Override
        public int getCount() {
            return fragmentlist.size() ;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }
    }

    /**
     * A result with REQUESTCODE and RESULT_OK replaces all picks with the returned list. A missing
     * intent or another request code leaves everything as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == REQUESTCODE && data != null){
                // Clearing and refilling, rather than assigning a new list, keeps the adapter and
                // any holder of getSelectData on the same object.
                mSelectList.clear();
                mSelectList.addAll(data.<InviteGroupData>getParcelableArrayListExtra(DATA));

                // The menu is re-checked first, so an empty returned list disables "done".
                setRightTvVisible();

                if (mSelectedAdapter != null){
                    mSelectedAdapter.refreshData(mSelectList);
                }

                // The id list is rebuilt from scratch, in the same order as the refilled picks.
                seletedId.clear();
                for( int i=0;i<mSelectList.size();i++){
                    seletedId.add(mSelectList.get(i).getId());
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back returns the current picks the same way menu one does, instead of the default cancel
        // result.
        Intent data = new Intent();
        data.putParcelableArrayListExtra(SelectGroupActivity.DATA, mSelectList);
        SelectGroupActivity.this.setResult(Activity.RESULT_OK, data);
        SelectGroupActivity.this.finish();
    }

    /**
     * Like the getters below, this returns the field itself, so callers share the state and
     * changes made through the list getters show up here.
     */
    public String getInviteGpId(){
        return this.mGroupId;
    }

    public ArrayList<InviteGroupData> getSelectData(){
        return this.mSelectList;
    }

    public ArrayList<String> getMemberIdList(){
        return this.memberIdList;
    }

    public String getInviteCampaign() {
        return this.mCampaignId;
    }

    /**
     * The context must be an Activity. The method fills a new DisplayMetrics from the window
     * manager's default display.
     */
    private DisplayMetrics getDisplayMetrics(Context context){
        DisplayMetrics displayMetrics=new DisplayMetrics();
        Activity activity=(Activity)context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Clearing the static reference stops it from pointing at a destroyed screen.
        instance = null;
        DialogUtil.closeLoadDialog();

        // A dialog that is still showing is dismissed before the reference is dropped.
        if (mSendDialog != null) {
            if (mSendDialog.isShowing()) {
                mSendDialog.dismiss();
            }
            mSendDialog = null;
        }
    }
    //邀请
    OnHttpResultListener<String> mHttpInviteResListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String json) {
            // Shared by the group and campaign invites. Code "0000" is success, "0107" means some
            // target was already invited, and any other code shows the server's message.
            LogUtil.i(TAG, "邀请加群:" + json);
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jobj = new JSONObject(json);
                    String code = jobj.getString("code");
                    if(code.equals("0000")){
                        ToastUtil.showShort(SelectGroupActivity.this, "发送邀请成功");
                        // Only a campaign invite goes further on success. It posts a
                        // refresh-chat-members event and an event with code 94, then opens
                        // ActionHomeNewActivity. A group invite only shows the toast and this
                        // screen stays open.
                        if (!TextUtils.isEmpty(mCampaignId)) {
                            EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.NOTIFY_REFRESH_CHAT_MEMBERS));
                            EventBus.getDefault().post(new UpdateEvent(94));
                            startActivity(new Intent(SelectGroupActivity.this, ActionHomeNewActivity.class));
                        }
                    }
                    else if (code.equals("0107")){
                        ToastUtil.showShort(SelectGroupActivity.this, "有成员已邀请过！");
                    }
                    else{
                        ToastUtil.showShort(SelectGroupActivity.this, jobj.getString("msg"));
                    }

                } catch (JSONException e) {
                    // A reply that cannot be parsed shows no toast, only the printed trace.
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showShort(SelectGroupActivity.this, "发送邀请失败");
            }
        }

        @Override
        public void onError(Throwable ex) {
            LogUtil.i(TAG, "邀请加群错误:" + ex.toString());
            ToastUtil.showShort(SelectGroupActivity.this, "发送邀请失败");
        }

        @Override
        public void onFinished() {
            // Also runs for campaign invites, where no loading dialog was opened, so this dismiss
            // may have nothing to close.
            DialogUtil.dissmissLoadDialog();
        }
    };

}
