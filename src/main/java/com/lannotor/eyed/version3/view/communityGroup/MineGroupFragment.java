/*
 * Shows three collapsible lists of community groups (createList, joinList, focusList) filled from
 * one server reply. A refresh started by the pull-to-refresh layout, an event with code 5, or
 * onResume once the view is ready and visible calls initData. The reply reaches
 * groupCommonCallback, which rebuilds the three shared lists and sets each header count and
 * section visibility before notifying the adapters. onFinished then stops the refresh indicator.
 * The open flags remember each section's expand or collapse choice across reloads, a LOGOUT event
 * empties every list, and tapping a row or its image opens that group's home screen by id.
 */
package com.lannotor.eyed.version3.view.communityGroup;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.version3.common.basics.BaseFragment;
import com.lannotor.eyed.version3.view.communityGroup.adapter.GroupItemAdapter;
import com.lannotor.eyed.version3.view.communityGroup.entity.CommunityData;
import com.lannotor.eyed.version3.view.communityGroup.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own OnRefreshListener, so a pull or an autoRefresh on mRefreshLayout ends in
 * onRefresh below.
 */
public class MineGroupFragment extends BaseFragment implements OnRefreshListener {

    /**
     * Used as the log tag in onError.
     */
    public static final String TAG = "MineGroupFragment";
    /**
     * Each parsed logo value is appended to this prefix to form the image address given to
     * CommunityData.
     */
    private static final String IMAGE_URI = "http://images.example/";
    private RefreshLayout mRefreshLayout;							//刷新控件
    private TextView createGroupTxt,joinGroupTxt,focusGroupTxt;
    private LinearLayout createGroupLl,joinGroupLl,focusGroupLl;
    private ImageView createGroupImg,joinGroupImg,focusGroupImg;
    private RecyclerView createGroupRv,joinGroupRv,focusGroupRv;
    /**
     * isMineOpen starts true, so the first section opens on the first non-empty load, while the
     * other two start collapsed; the click handlers and the reply parser both read and write these
     * flags.
     */
    private boolean isMineOpen = true,isJoinOpen,isFocusOpen;	//是否展开

    //我创建的组织
    private List<CommunityData> createList;
    /**
     * Each adapter is built over the list field below it and keeps that same instance, which is
     * why the code clears and refills the lists instead of assigning new ones.
     */
    private GroupItemAdapter createGroupItemAdapter;
    //我加入的组织
    private List<CommunityData> joinList;
    private GroupItemAdapter joinGroupItemAdapter;
    //我关注的组织
    private List<CommunityData> focusList;
    private GroupItemAdapter focusGroupItemAdapter;

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_mine_group;
    }

    @Override
    protected void onInitUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens before the views are built; onDestroyView unregisters, tying event
        // delivery to the lifetime of the view.
        EventBusUtils.register(this);

        initViews(mRootView);
        initEvent();
        // autoRefresh puts the layout into the refreshing state, which calls onRefresh and so
        // makes the first request without a manual pull.
        if (null != mRefreshLayout) {
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onInitUI so events are not delivered to a fragment whose
        // views are gone.
        EventBusUtils.unregister(this);
    }

    /**
     * With no threadMode given, EventBus calls this on the thread that posted the event, whatever
     * the method name says.
     */
    @Subscribe
    public void onEventMainThread(UpdateEvent event){
        switch (event.getCode()){
            // Code 5 reloads all three lists from the server without first clearing them.
            case 5:
                    initData();
                break;
            // Empties the lists and zeroes the headers but leaves section visibility and the open
            // flags as they are.
            case EventBusUtils.EventCode.LOGOUT:
                //清除数据
                createList.clear();
                joinList.clear();
                focusList.clear();
                // The concatenation gives the text "(0)", the same format the reply parser uses
                // for counts.
                createGroupTxt.setText("(" + 0 + ")");
                joinGroupTxt.setText("(" + 0 + ")");
                focusGroupTxt.setText("(" + 0 + ")");
                createGroupItemAdapter.notifyDataSetChanged();
                joinGroupItemAdapter.notifyDataSetChanged();
                focusGroupItemAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Must run before initEvent and before any reply arrives, because it creates the lists and
     * adapters the other methods use; mRefreshLayout is found through the base class, the rest
     * through the passed root view.
     */
    private void initViews(View view){
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnableLoadmore(false);// 禁止加载
        mRefreshLayout.setDisableContentWhenLoading(true);// 可以在内容正在加载的时候，禁止内容上拉或者下拉
        mRefreshLayout.setDisableContentWhenRefresh(true);// 可以在内容正在刷新的时候，禁止内容上拉或者下拉

        createGroupTxt = (TextView) view.findViewById(R.id.my_group_text);
        focusGroupTxt = (TextView) view.findViewById(R.id.my_focus_group_text);
        joinGroupTxt = (TextView) view.findViewById(R.id.my_join_group_text);
        createGroupLl = (LinearLayout) view.findViewById(R.id.my_group_ll);
        joinGroupLl = (LinearLayout) view.findViewById(R.id.my_join_group_ll);
        focusGroupLl = (LinearLayout) view.findViewById(R.id.my_focus_group_ll);
        createGroupImg = (ImageView) view.findViewById(R.id.my_group_img);
        joinGroupImg = (ImageView) view.findViewById(R.id.my_join_group_img);
        focusGroupImg = (ImageView) view.findViewById(R.id.my_focus_group_img);
        createGroupRv = (RecyclerView) view.findViewById(R.id.my_group_recyclerView);
        joinGroupRv = (RecyclerView) view.findViewById(R.id.my_join_group_recyclerView);
        focusGroupRv = (RecyclerView) view.findViewById(R.id.my_focus_group_recyclerView);
        createGroupRv.setNestedScrollingEnabled(false);//禁止嵌套滑动
        joinGroupRv.setNestedScrollingEnabled(false);
        focusGroupRv.setNestedScrollingEnabled(false);

        // Created once per view; the adapters below wrap these exact instances.
        createList = new ArrayList<>();
        joinList = new ArrayList<>();
        focusList = new ArrayList<>();


        //我的组织RecyclerView设置
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        createGroupRv.setLayoutManager(linearLayoutManager);
        // Tells the RecyclerView its own size does not change with adapter content.
        createGroupRv.setHasFixedSize(true);
        createGroupItemAdapter = new GroupItemAdapter(mActivity, createList);
        createGroupRv.setAdapter(createGroupItemAdapter);
        //我加入的组织RecyclerView设置
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(mActivity);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        joinGroupRv.setLayoutManager(linearLayoutManager2);
        joinGroupRv.setHasFixedSize(true);
        joinGroupItemAdapter = new GroupItemAdapter(mActivity, joinList);
        joinGroupRv.setAdapter(joinGroupItemAdapter);
        //我关注的组织RecyclerView设置
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(mActivity);
        linearLayoutManager3.setOrientation(LinearLayoutManager.VERTICAL);
        focusGroupRv.setLayoutManager(linearLayoutManager3);
        focusGroupRv.setHasFixedSize(true);
        focusGroupItemAdapter = new GroupItemAdapter(mActivity, focusList);
        focusGroupRv.setAdapter(focusGroupItemAdapter);

        // Marks the views as ready so onResume may request data; set last, after every field above
        // is assigned.
        isViewPrepared = true;
    }

    /**
     * Relies on the adapters and header layouts created in initViews.
     */
    private void initEvent(){
        createGroupItemAdapter.setOnItemClickListener(onMineItemClickListener);
        joinGroupItemAdapter.setOnItemClickListener(onJoinItemClickListener);
        focusGroupItemAdapter.setOnItemClickListener(onFocusItemClickListener);

        createGroupLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle reads the current visibility rather than the flag: a visible list is
                // hidden and its arrow set to the right icon, a hidden list is shown with the down
                // icon.
                boolean isShow = (createGroupRv.getVisibility() == View.VISIBLE);
                createGroupImg.setImageResource(isShow ? R.drawable.eyed_icon_right : R.drawable.eyed_icon_down);
                createGroupRv.setVisibility(isShow ? View.GONE : View.VISIBLE);
                // Copies the new state into the flag so the next reply restores the user's choice.
                isMineOpen = (createGroupRv.getVisibility() == View.VISIBLE);
            }
        });
        joinGroupLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isShow = (joinGroupRv.getVisibility() == View.VISIBLE);
                joinGroupImg.setImageResource(isShow ? R.drawable.eyed_icon_right : R.drawable.eyed_icon_down);
                joinGroupRv.setVisibility(isShow ? View.GONE : View.VISIBLE);
                isJoinOpen = (joinGroupRv.getVisibility() == View.VISIBLE);
            }
        });
        focusGroupLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isShow = (focusGroupRv.getVisibility() == View.VISIBLE) ;
                focusGroupImg.setImageResource(isShow ? R.drawable.eyed_icon_right : R.drawable.eyed_icon_down);
                focusGroupRv.setVisibility(isShow ? View.GONE : View.VISIBLE);
                isFocusOpen = (focusGroupRv.getVisibility() == View.VISIBLE);
            }
        });
    }

    private void initData(){
        // The result goes to groupCommonCallback; onSuccess rebuilds the lists and onFinished
        // stops the refresh indicator.
        HttpUtils.httpGetAllCommunityDataFromServer(3000, groupCommonCallback);
    }

    /**我新建、加入和关注的社区数据*/
    GroupItemAdapter.OnItemClickListener onMineItemClickListener = new GroupItemAdapter.OnItemClickListener() {
        @Override
        public void OnItemClick(View view, int position) {
            switch (view.getId()){
                // Both the row root and the group image open the group; clicks on any other child
                // id are ignored.
                case R.id.mRootView:
                case R.id.group_img:
                    // The size check skips a position that no longer exists, for example after
                    // onRefresh has just emptied the list.
                    if (null != createList && createList.size() > position){
                        GroupHomeActivity.enterGroupHomeActivity(mActivity, createList.get(position).getGpId());
                    }
                    break;
            }
        }
    };
    GroupItemAdapter.OnItemClickListener onJoinItemClickListener = new GroupItemAdapter.OnItemClickListener() {
        @Override
        public void OnItemClick(View view, int position) {
            switch (view.getId()){
                case R.id.mRootView:
                case R.id.group_img:
                    if (null != joinList && joinList.size() > position){
                        GroupHomeActivity.enterGroupHomeActivity(mActivity, joinList.get(position).getGpId());
                    }
                break;
            }
        }
    };
    GroupItemAdapter.OnItemClickListener onFocusItemClickListener = new GroupItemAdapter.OnItemClickListener() {
        @Override
        public void OnItemClick(View view, int position) {
            switch (view.getId()) {
                case R.id.mRootView:
                case R.id.group_img:
                    if (null != focusList && focusList.size() > position) {
                        GroupHomeActivity.enterGroupHomeActivity(mActivity, focusList.get(position).getGpId());
                    }
                    break;
            }
        }
    };
    //返回social信息回调
    OnHttpResultListener<String> groupCommonCallback = new OnHttpResultListener<String>(){

        /**
         * 请求成功回调
         */
        @Override
        public void onSuccess(String result) {
            // A null reply leaves lists and views untouched; onFinished still runs.
            if (null != result){
                try {
                    JSONObject json = new JSONObject(result);
                    String code = json.getString("code");
                    // Only code "0000" replaces the data; any other code keeps the current lists.
                    if ("0000".equals(code)){
                        // Cleared again here because a code-5 reload reaches this point without
                        // going through onRefresh.
                        createList.clear();
                        joinList.clear();
                        focusList.clear();
                        JSONObject jsonObject = json.getJSONObject("result");
                        if (null != jsonObject) {
                            // getJSONArray throws JSONException when a key is absent, sending
                            // control to the catch block with the lists possibly only partly
                            // refilled.
                            JSONArray arrayCreate = jsonObject.getJSONArray("possessGpList");
                            JSONArray arrayJoin = jsonObject.getJSONArray("joinedGpList");
                            JSONArray arrayFocus = jsonObject.getJSONArray("foucsGpList");

                            //创造数据
                            if (null != arrayCreate && arrayCreate.length() > 0){
                                for (int i=0; i<arrayCreate.length(); i++){
                                    JSONObject object = arrayCreate.getJSONObject(i);
                                    CommunityData data = new CommunityData();
                                    // optString does not throw on a missing field, so one
                                    // incomplete entry still produces a CommunityData.
                                    data.setGpId(object.optString("gpId"));
                                    data.setGpName(object.optString("gpName"));
                                    data.setUserNum(object.optString("userNum"));
                                    // For a logo value "a.png" the stored logo is IMAGE_URI
                                    // followed by "a.png".
                                    data.setLogo(IMAGE_URI+object.optString("logo"));
                                    data.setAddress(object.optString("address"));
                                    data.setAttentionNum(object.optString("attentionNum"));
                                    createList.add(data);
                                }
                                // A non-empty section is shown or hidden according to its flag,
                                // with the down icon when open and the right icon when closed.
                                if (isMineOpen){
                                    createGroupRv.setVisibility(View.VISIBLE);
                                    createGroupImg.setImageResource(R.drawable.eyed_icon_down);
                                }else {
                                    createGroupRv.setVisibility(View.GONE);
                                    createGroupImg.setImageResource(R.drawable.eyed_icon_right);
                                }
                                // For a reply with three created groups the header reads "(3)".
                                createGroupTxt.setText("(" + createList.size() + ")");
                                createGroupItemAdapter.notifyDataSetChanged();
                            }else {
                                // An empty section is always hidden, but its flag is left alone,
                                // so a later non-empty reply reopens it if the user had it open.
                                createGroupRv.setVisibility(View.GONE);
                                createGroupImg.setImageResource(R.drawable.eyed_icon_right);
                                // focusList was cleared above and is only refilled further down,
                                // so this header shows "(0)".
                                createGroupTxt.setText("(" + focusList.size() + ")");
                                createGroupItemAdapter.notifyDataSetChanged();
                            }
                            //加入数据
                            if (null != arrayJoin && arrayJoin.length() > 0){
                                for (int i=0; i<arrayJoin.length(); i++){
                                    JSONObject object = arrayJoin.getJSONObject(i);
                                    CommunityData data = new CommunityData();
                                    data.setGpId(object.optString("gpId"));
                                    data.setGpName(object.optString("gpName"));
                                    data.setUserNum(object.optString("userNum"));
                                    data.setLogo(IMAGE_URI+object.optString("logo"));
                                    data.setAddress(object.optString("address"));
                                    data.setAttentionNum(object.optString("attentionNum"));
                                    joinList.add(data);
                                }
                                if (isJoinOpen){
                                    joinGroupRv.setVisibility(View.VISIBLE);
                                    joinGroupImg.setImageResource(R.drawable.eyed_icon_down);
                                }else {
                                    joinGroupRv.setVisibility(View.GONE);
                                    joinGroupImg.setImageResource(R.drawable.eyed_icon_right);
                                }
                                joinGroupTxt.setText("(" + joinList.size() + ")");
                                joinGroupItemAdapter.notifyDataSetChanged();
                            }else {
                                joinGroupRv.setVisibility(View.GONE);
                                joinGroupImg.setImageResource(R.drawable.eyed_icon_right);
                                // focusList is still empty at this point, so the header reads
                                // "(0)".
                                joinGroupTxt.setText("(" + focusList.size() + ")");
                                joinGroupItemAdapter.notifyDataSetChanged();
                            }
                            //关注数据
                            if (null != arrayFocus && arrayFocus.length() > 0){
                                for (int i=0; i<arrayFocus.length(); i++){
                                    JSONObject object = arrayFocus.getJSONObject(i);
                                    CommunityData data = new CommunityData();
                                    data.setGpId(object.optString("gpId"));
                                    data.setGpName(object.optString("gpName"));
                                    data.setUserNum(object.optString("userNum"));
                                    data.setLogo(IMAGE_URI+object.optString("logo"));
                                    data.setAddress(object.optString("address"));
                                    data.setAttentionNum(object.optString("attentionNum"));
                                    focusList.add(data);
                                }
                                if (isFocusOpen){
                                    focusGroupRv.setVisibility(View.VISIBLE);
                                    focusGroupImg.setImageResource(R.drawable.eyed_icon_down);
                                }else {
                                    focusGroupRv.setVisibility(View.GONE);
                                    focusGroupImg.setImageResource(R.drawable.eyed_icon_right);
                                }
                                focusGroupTxt.setText("(" + focusList.size() + ")");
                                focusGroupItemAdapter.notifyDataSetChanged();
                            }else {
                                focusGroupRv.setVisibility(View.GONE);
                                focusGroupImg.setImageResource(R.drawable.eyed_icon_right);
                                // The focus array was empty, so focusList is empty and the header
                                // reads "(0)".
                                focusGroupTxt.setText("(" + focusList.size() + ")");
                                focusGroupItemAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }catch (JSONException e){
                    // A malformed reply is printed. onFinished still stops the refresh
                    // indicator, and headers and adapters are brought in line with the lists.
                    e.printStackTrace();
                    createGroupTxt.setText("(" + createList.size() + ")");
                    joinGroupTxt.setText("(" + joinList.size() + ")");
                    focusGroupTxt.setText("(" + focusList.size() + ")");
                    createGroupItemAdapter.notifyDataSetChanged();
                    joinGroupItemAdapter.notifyDataSetChanged();
                    focusGroupItemAdapter.notifyDataSetChanged();
                }
            }
        }

        // 发生异常
        @Override
        public void onError(Throwable error) {
            // Errors are only logged; the lists keep whatever they held before the request.
            LogUtil.i(TAG,"params："+"params="+error.toString());
        }

        // 访问网络完成后回调，无论成功失败
        @Override
        public void onFinished() {
            // Runs on both success and failure, so the indicator started by autoRefresh or a pull
            // always ends.
            if (null != mRefreshLayout){
                mRefreshLayout.finishRefresh();//传入false表示刷新失败
                mRefreshLayout.finishLoadmore();//传入false表示加载失败
            }
        }
    };

    /**
     * Both flags must be true before onResume makes a request: one is set by initViews, the other
     * by the pager through setUserVisibleHint.
     */
    protected boolean isViewPrepared;
    protected boolean isVisibleToUser;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored so onResume can tell whether this page is the one currently shown.
        this.isVisibleToUser = isVisibleToUser;
    }
    @Override
    public void onResume() {
        super.onResume();
        //刷新
        if (isViewPrepared && isVisibleToUser){
            initData();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The lists are emptied before the request so stale rows are not kept if the request
        // fails. The adapters are notified at once so they match the emptied lists.
        createList.clear();
        joinList.clear();
        focusList.clear();
        createGroupItemAdapter.notifyDataSetChanged();
        joinGroupItemAdapter.notifyDataSetChanged();
        focusGroupItemAdapter.notifyDataSetChanged();
        // The adapters were notified with empty lists first, so the sections show nothing until
        // the reply is parsed.
        initData();
    }

}
