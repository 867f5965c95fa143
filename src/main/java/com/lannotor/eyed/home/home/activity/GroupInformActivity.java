/*
 * Lists pending group join requests in a paged RecyclerView. Each page of ten comes from
 * HttpGroupUtils.httpGetGroupJoin and is parsed into GroupInformData. The rows are appended to
 * mList and the whole list is re-sorted newest first by its time string. current holds the page
 * number: onRefresh resets it and clears the list, and onLoadmore advances it unless isLoaded says
 * the last page came back short. Pass or reject on a row calls checkApply, which on success posts
 * a sticky UpdateEvent and removes that row. setLayoutVisibility switches between the list and the
 * failure view, and on a network error it steps current back a page.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.adapter.GroupInformAdapter;
import com.lannotor.eyed.home.home.entity.GroupInformData;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.mine.activity.PersonalDataAcitvity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :  加群请求
 */

public class GroupInformActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener{

    private static final String TAG = "GroupInformActivity";
    private CommonToolBar mToolBar;
    private RecyclerView mRecycler;
    private TextView mNum;
    private LinearLayoutManager mLinearLayoutManager;
    private List<GroupInformData> mList;
    private GroupInformAdapter mAdapter;
    private String mGpId;
    /**
     * 1-based page index sent with each request; raised in onLoadmore, lowered again when a later
     * page fails, reset to 1 in onRefresh.
     */
    private int current = 1;

    private RefreshLayout refresh_layout;
    private DataLoadFailedView mFaildView;
    private LinearLayout mContentLayout;

    /**
     * Created lazily on first use, reused after that, and set to null in onDestroyMethod.
     */
    private WaitingDataDialog mDialog;
    /**
     * isLoaded turns true once a page returns fewer than 10 items and blocks load-more until a
     * refresh; mFirstEnter makes only the first fetch, or a reload from the failure view, show the
     * waiting dialog.
     */
    private boolean isLoaded = false,mFirstEnter = true;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil spUtil, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_groupinform);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        initView();
        httpGetData();
    }

    public static void enterGroupInformActivity(Context context,String group_id){
        Intent intent = new Intent(context,GroupInformActivity.class);
        intent.putExtra("id_group",group_id);
        context.startActivity(intent);
    }


    private void initView() {
        // Key "id_group" must match the extra written in enterGroupInformActivity.
        mGpId = getIntent().getStringExtra("id_group");
        mToolBar = (CommonToolBar)findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("用户加群请求");

        mContentLayout = (LinearLayout)findViewById(R.id.content_layout);
        mNum = (TextView)findViewById(R.id.num);
        mRecycler = (RecyclerView)findViewById(R.id.group_inform_recycler);
        mLinearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecycler.setLayoutManager(mLinearLayoutManager);
        // This same list instance is later handed to the adapter, so adding to it or clearing it
        // changes what the adapter shows once notifyDataSetChanged runs.
        mList = new ArrayList<>();

        mFaildView = (DataLoadFailedView)findViewById(R.id.failed_view);
        mFaildView.setContentTvTitle("还没有验证消息呢~");
        // Reload sets mFirstEnter again so the retry shows the waiting dialog; it requests
        // whatever page current holds at that moment.
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFirstEnter = true;
                httpGetData();
            }
        });

        refresh_layout = (RefreshLayout)findViewById(R.id.refresh_layout);
        refresh_layout.setOnRefreshListener(this);
        refresh_layout.setOnLoadmoreListener(this);
        // The content is disabled while a refresh or load-more runs, so rows cannot be tapped in
        // the middle of a request.
        refresh_layout.setDisableContentWhenLoading(true);
        refresh_layout.setDisableContentWhenRefresh(true);

    }

    private void showWaitingDialog(){
        if(mDialog == null){
            mDialog = new WaitingDataDialog(this);
        }
        mDialog.show();
    }

    private void closeDialog(){
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    /**
     * showContent chooses between the list and the failure view; networdError shows the reload
     * button and picks the network image over the empty-verify image. For example, (false, true)
     * with current 3 leaves current at 2, so the next load-more asks for page 3 again.
     */
    private void setLayoutVisibility(boolean showContent,boolean networdError){
        mContentLayout.setVisibility(showContent ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(showContent ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(networdError);
        mFaildView.setImage(networdError ? R.drawable.icon_network_not: R.drawable.icon_verify_not);
        // Steps back only when showing an error with no content; the (true, true) call after a
        // successful page leaves current alone.
        if(!showContent && networdError && current > 1){
            current--;
        }
    }


    /**
     * Without a network no request is made: the failure view with reload is shown, which also
     * steps current back if it is above 1, and a toast appears.
     */
    private void httpGetData() {
        if (NetUtils.isNetConnected(this)) {
            if(mFirstEnter){
                showWaitingDialog();
                mFirstEnter = false;
            }
            // Page size 10 must stay equal to the 10 in the short-page check below.
            HttpGroupUtils.httpGetGroupJoin(current, 10,new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG,"返回数据为:"+result);
                    if (null != result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.getString("code");
                            // "0000" means success; "0124" is treated as an empty result on the
                            // first page; any other code shows the error view only when nothing
                            // has been loaded.
                            if ("0000".equals(code)) {
                                JSONArray jsonArray = json.getJSONArray("result");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    GroupInformData data = new GroupInformData();
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // A missing or null field becomes an empty string rather than
                                    // null.
                                    data.setUserId(object.isNull("userId")?"":object.getString("userId"));
                                    data.setUserName(object.isNull("userName")?"":object.getString("userName"));
                                    // A present photo name gets the image host prefixed; a missing
                                    // one stays an empty string, not a bare host.
                                    data.setPhoto(object.isNull("photo")?"":("http://images.example/" + object.getString("photo")));
                                    data.setTime(object.isNull("createTime")?"":object.getString("createTime"));
                                    data.setGpId(object.isNull("gpId")?"":object.getString("gpId"));
                                    data.setMessage(object.isNull("message")?"":object.getString("message"));
                                    data.setInviteUserId(object.isNull("inviteUserId")?"":object.getString("inviteUserId"));
                                    data.setInviteUserName(object.isNull("inviteUserName")?"":object.getString("inviteUserName"));
                                    data.setFlag(object.isNull("sourceFlag")?"":object.getString("sourceFlag"));
                                    mList.add(data);
                                }

                                // Sorts the whole accumulated list, so rows from a later page can
                                // move among earlier ones; it orders by createTime strings, which
                                // matches time order only when the strings share one fixed-width
                                // format.
                                Collections.sort(mList, new ModelComparator());
                                // The adapter and its click listener are built only on the first
                                // successful page; later pages just notify the existing adapter.
                                if (mAdapter == null) {
                                    mAdapter = new GroupInformAdapter(GroupInformActivity.this, mList);
                                    mAdapter.setOnItemClickListener(new GroupInformAdapter.OnItemClickListener() {
                                        @Override
                                        public void itemClick(View view, int position) {
                                            // position indexes mList as it stands now, after
                                            // sorting and any removals.
                                            switch (view.getId()) {
                                                case R.id.user_iv:
                                                    PersonalDataAcitvity.enterPersonalDataAcitvity(GroupInformActivity.this, mList.get(position).getUserId());
                                                    break;
                                                case R.id.pass:
                                                    // "1" passes the request and "0" rejects it; the
                                                    // flag is sent unchanged by checkApply.
                                                    checkApply("1",position);
                                                    break;
                                                case R.id.no_pass:
                                                    checkApply("0",position);
                                                    break;
                                                case R.id.contact:
                                                    Intent intent = new Intent(GroupInformActivity.this, MessageChatActivity.class);
                                                    intent.putExtra(Constants.USER_ID, mList.get(position).getId());
                                                    intent.putExtra("chatType", "chat");
                                                    intent.putExtra("tigaseID", mList.get(position).getId());
                                                    intent.putExtra("nick_name", mList.get(position).getName());
                                                    startActivity(intent);
                                                    break;
                                            }
                                        }
                                    });
                                    mRecycler.setAdapter(mAdapter);
                                }
                                mNum.setText(mList.size()+"项待办请求");
                                mAdapter.notifyDataSetChanged();

                                // An empty first page shows the "no messages" view without a
                                // reload button; any other successful page shows the list.
                                if(current == 1 && jsonArray.length() == 0){
                                    setLayoutVisibility(false,false);
                                }else{
                                    setLayoutVisibility(true,true);
                                }
                                // A short page marks the end; e.g. 7 items on page 2 sets
                                // isLoaded, and the next onLoadmore only finishes the indicator.
                                if(jsonArray.length() < 10){
                                    isLoaded = true;
                                }
                            }else if("0124".equals(code)){
                                // "0124" on a later page leaves the rows already shown in place.
                                if(current == 1){
                                    setLayoutVisibility(false,false);
                                }
                            }else{
                                if(mList.size() == 0){
                                    setLayoutVisibility(false,true);
                                }
                            }

                        } catch (JSONException e) {
                            // A parse error replaces the list with the failure view even when rows
                            // are already loaded.
                            setLayoutVisibility(false,true);
                            e.printStackTrace();
                        }
                    }else{
                        if(mList.size() == 0){
                            setLayoutVisibility(false,true);
                        }
                    }

                }

                @Override
                public void onError(Throwable error) {
                    LogUtil.i(TAG,"error:"+error);
                    if(mList.size() == 0){
                        setLayoutVisibility(false,true);
                    }else if(current > 1){
                        current--;
                    }
                }

                @Override
                public void onFinished() {
                    refresh_layout.finishRefresh();
                    refresh_layout.finishLoadmore();
                    closeDialog();
                }
            });
        }else{
            setLayoutVisibility(false,true);
            ToastUtil.showShort(this, R.string.not_connect_network);
        }

    }

    /**
     * Sends the group id, the row's user id, the pass/reject flag and the row's sourceFlag;
     * position is fixed at the moment the row was tapped.
     */
    private void checkApply(String flag,final int position){
        if (NetUtils.isNetConnected(this)) {
            showWaitingDialog();
            HttpGroupUtils.httpGetGroupCheckJoin(mGpId, mList.get(position).getUserId(),flag,mList.get(position).getFlag(), new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG,"返回数据为:"+result);

                    if (null != result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.getString("code");
                            if ("0000".equals(code)) {
                                // Posting the event as sticky means subscribers that register
                                // later still receive it.
                                EventBus.getDefault().postSticky(new UpdateEvent(EventBusUtils.EventCode.HANDEL_GROUP_JOIN_REQUEST,mGpId,null));
                                // Removes the handled row locally instead of reloading, then
                                // updates the pending count.
                                mList.remove(position);
                                if(mAdapter != null){
                                    mAdapter.notifyDataSetChanged();
                                }
                                mNum.setText(mList.size()+"项待办请求");
                            }else{
                                ToastUtil.showShort(GroupInformActivity.this,"操作失败！");
                            }

                        } catch (JSONException e) {
                            // A parse error here is only logged; unlike an unsuccessful code, it
                            // shows no toast.
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onError(Throwable error) {
                       ToastUtil.showShort(GroupInformActivity.this,"操作失败！");
                }

                @Override
                public void onFinished() {
                    closeDialog();
                }
            });
        }else{
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // After a short page the indicator is just closed with no request; otherwise the next page
        // is fetched and appended.
        if(isLoaded){
            refreshlayout.finishLoadmore();
        }else{
            current++;
            httpGetData();
        }

    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Clearing before the fetch leaves mList empty while the request runs, so the empty-list
        // error branches above apply to a failed refresh.
        current = 1;
        mList.clear();
        isLoaded = false;
        httpGetData();
    }


    /**
     * Orders requests newest first by comparing the time strings in reverse.
     */
    public class ModelComparator implements Comparator<GroupInformData> {

        @Override
        public int compare(GroupInformData user1, GroupInformData user2) {
            return user2.getTime().compareTo(user1.getTime());
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        if(mDialog != null){
            if(mDialog.isShowing()){
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }
}
