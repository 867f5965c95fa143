/*
 * Shows a paged list of campaigns filtered by a style, a preset time period or custom start and
 * end dates, all chosen in a drawer that opens from the end side. enterSearchCampaignActivity
 * passes a keyword and a style list in the intent. onCreateMethod builds the views, wires the
 * listeners and sends the first request. mCurrent, mList and isLoaded hold the paging state.
 * Refresh, Query and the two handled EventBus codes reset the page to 1, clear the list and
 * request again, while load-more moves to the next page. When a request fails, setLayoutVisibility
 * steps the page back.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.home.message.activity.test.ActionHomeNewActivity;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.version3.view.campaign.adapter.SearchCampaignAdapter;
import com.lannotor.eyed.version3.view.campaign.adapter.SlideGridAdapter;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignData;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignSlideData;
import com.lannotor.eyed.version3.view.campaign.utils.HttpCampaignUtils;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动搜索列表
 * */

public class SearchCampaignActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadmoreListener{
    /**
     * Used only to tag the log lines written by the request callbacks.
     */
    private final String TAG = SearchCampaignActivity.class.getSimpleName();
    /**
     * Intent extra key for the keyword, which is used only as the first toolbar title and is never
     * sent with a request.
     */
    public static final String KEYWORD="keyWord";
    /**
     * Intent extra key for the style list, which initView iterates without a null check, so
     * callers must always supply it.
     */
    public static final String LIST="list";

    /**
     * A new picker is built each time openTimeSelect runs, and this field holds the most recent
     * one.
     */
    private TimePickerView pvTime;
    //侧滑菜单
    private DrawerLayout drawerLayout;
    private MainCommonToolBar mToolbar;
    private RecyclerView mRecyclerView;//外层RecyclerView
    private SearchCampaignAdapter mAdapter;//外层RecyclerView适配器
    /**
     * Rows currently shown. Each page is appended here, and the list is cleared before every
     * request for page 1; the adapter is built over this list and notified after each append.
     */
    private List<CampaignData> mList;
    private GridView mStyleGridView;//筛选活动类型数据
    private SlideGridAdapter mStyleGridAdapter;
    /**
     * Style entries from the intent. The entry whose isCheck is "1" is the selected style, and its
     * id is sent as styleid.
     */
    private ArrayList<CampaignSlideData> mStylelist;
    private GridView mTimeGridView;//筛选时间段数据
    private SlideGridAdapter mTimeGridAdapter;
    /**
     * The five preset periods built in initView, all starting unchecked.
     */
    private ArrayList<CampaignSlideData> mTimelist;
    private ImageView mCreate;//创建按钮
    private TextView mStartTime;//开始时间
    private TextView mEndTime;//结束时间
    private TextView mQuery;//查询
    private RefreshLayout mRefreshLayout;//刷新布局
    //加载失败View
    private DataLoadFailedView mFaildView;

    /**
     * Position of the checked style, found in initView. It stays 0 if no entry is checked.
     */
    private int mStyleIndex;
    /**
     * -1 means no preset period is selected. Picking a custom date sets it back to -1.
     */
    private int mTimeIndex=-1;
    private String mKeyWord;//关键字
    /**
     * Value from TimeUtil.getSimformatTime for the picked start date, or 0 when no start date is
     * set.
     */
    private long mStartSearchTime;//开始时间
    /**
     * Value from TimeUtil.getSimformatTime for the picked end date, or 0 when no end date is set.
     */
    private long mEndSearchTime;//结束时间
    /**
     * Page number sent with the request, counted from 1, with a page size of 10.
     */
    private int mCurrent=1;
    /**
     * Set to true once a page returns fewer than 10 rows. After that, load-more finishes without
     * sending a request.
     */
    private boolean isLoaded=false;



    /**
     * Starts this screen and puts the keyword and the parcelable style list into the intent under
     * KEYWORD and LIST.
     */
    public static void enterSearchCampaignActivity(Activity activity, String keyword, ArrayList<CampaignSlideData> list){
        Intent intent = new Intent(activity,SearchCampaignActivity.class);
        intent.putExtra(KEYWORD,keyword);
        intent.putParcelableArrayListExtra(LIST,list);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil spf, FragmentManager supportFragmentManager, Bundle savedInstanceState) {
        // The layout must be set before initView calls findViewById. setListener must run after
        // initView because it attaches listeners to the views that initView finds.
        setContentView(R.layout.activity_search_campaign);
        StatusBarUtils.setWindowStatusBarColor(this,R.color.white);
        initView();
        setListener();
    }

    private void initView() {
        // Registers for EventBus events here; onDestroyMethod unregisters.
        EventBusUtils.register(this);
        mKeyWord=getIntent().getStringExtra(KEYWORD);
        mStylelist=getIntent().getParcelableArrayListExtra(LIST);
        mList=new ArrayList<>();
        mTimelist=new ArrayList<>();
        drawerLayout=findViewById(R.id.drawer_layout);
        mToolbar=findViewById(R.id.toolbar);
        mToolbar.setThreeMenuResource(R.drawable.found_icon_filter);
        mToolbar.setTitle(mKeyWord);
        mCreate=findViewById(R.id.create);
        mRecyclerView=findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        mStyleGridView=findViewById(R.id.style_gridView);
        mTimeGridView=findViewById(R.id.time_gridView);
        mStartTime=findViewById(R.id.start_time);
        mEndTime=findViewById(R.id.end_time);
        mQuery=findViewById(R.id.query);
        mRefreshLayout=findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        // Content stays untouchable during load-more and refresh, so rows can't be tapped while
        // mList is being cleared or appended.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mFaildView=findViewById(R.id.gif_view);
        mFaildView.setContentTvTitle(getString(R.string.campaign_searchcampaignactivity_no_campaign));
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With pages shown, a load-more failed and mCurrent was stepped back to the last
                // page shown, so the reload asks for the page after it.
                if(mList.size()>0){
                    mCurrent++;
                }
                httpGetSearchTypeCampaignList();
            }
        });
        // Takes the first checked style. For example, if entry 2 of four is "1", mStyleIndex
        // becomes 2.
        for (int i=0;i<mStylelist.size();i++){
            if(TextUtils.equals("1",mStylelist.get(i).isCheck())){
                mStyleIndex=i;
                break;
            }
        }
        mStyleGridAdapter=new SlideGridAdapter(this,mStylelist);
        mStyleGridView.setAdapter(mStyleGridAdapter);
        // Builds five presets with ids "0" to "4", all unchecked, so the first request has no
        // preset period and mTimeIndex stays -1.
        for (int i=0;i<5;i++){
            CampaignSlideData info=new CampaignSlideData();
            info.setId(""+i);
            if(i==0){
                info.setCheck("0");
                info.setName(getString(R.string.campaign_searchcampaignactivity_today));
            }else if(i==1){
                info.setCheck("0");
                info.setName(getString(R.string.campaign_searchcampaignactivity_tomorrow));
            }else if(i==2){
                info.setCheck("0");
                info.setName(getString(R.string.campaign_searchcampaignactivity_weeken));
            }else if(i==3){
                info.setCheck("0");
                info.setName(getString(R.string.campaign_searchcampaignactivity_month));
            }else if(i==4){
                info.setCheck("0");
                info.setName(getString(R.string.campaign_searchcampaignactivity_all));
            }
            mTimelist.add(info);
        }
        mTimeGridAdapter=new SlideGridAdapter(this,mTimelist);
        mTimeGridView.setAdapter(mTimeGridAdapter);
        // The first request uses the checked style and no time filter.
        httpGetSearchTypeCampaignList();//默认请求
    }


    /**
     * Grid taps only change the selection. Nothing is sent until Query is tapped.
     */
    private void setListener() {
        mToolbar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View view) {
                //侧滑栏
                drawerLayout.openDrawer(Gravity.END);
            }
        });

        mCreate.setOnClickListener(this);

        mStyleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping the style that is already checked returns early, so the current style
                // can't be unchecked.
                if(mStyleIndex==i){
                    return;
                }
                // Unchecks the old entry before moving the index and checking the new one, which
                // keeps the "1" flag in step with mStyleIndex.
                mStylelist.get(mStyleIndex).setCheck("0");
                mStyleIndex=i;
                mStylelist.get(mStyleIndex).setCheck("1");
                mStyleGridAdapter.notifyDataSetChanged();
            }
        });

        mTimeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing a preset period clears both date fields and their times, so the request
                // treats it as a preset, not as custom dates. The previous item is unchecked only
                // when one was selected.
                if (mTimeIndex==i){
                    return;
                }
                mStartTime.setText("");
                mEndTime.setText("");
                mStartSearchTime=0;
                mEndSearchTime=0;
                if (mTimeIndex>=0){
                    mTimelist.get(mTimeIndex).setCheck("0");
                }
                mTimeIndex=i;
                mTimelist.get(mTimeIndex).setCheck("1");
                mTimeGridAdapter.notifyDataSetChanged();
            }
        });
        mStartTime.setOnClickListener(this);
        mEndTime.setOnClickListener(this);
        mQuery.setOnClickListener(this);
    }

    /**
     * 请求活动搜索列表数据
     * */
    private void httpGetSearchTypeCampaignList(){
        // Builds the filters from the grid flags and the date fields, then asks for page mCurrent.
        // A successful parse appends rows to mList.
        if(NetUtils.isNetConnected(this)){
           // The loop doesn't break, so the last checked style wins. Its name replaces the toolbar
           // title, and styleid stays "" if no style is checked.
           String styleid="";
           for (CampaignSlideData data:mStylelist){
            if(TextUtils.equals("1",data.isCheck())){
                styleid=data.getId();
                mToolbar.setTitle(data.getName());
                }
           }
           // Maps the checked preset by comparing its display text with the same string resources
           // used in initView: today is 1, tomorrow 2, weekend 3, month 4 and all 0. With none
           // checked the value stays 0. For example, checking tomorrow with empty date fields
           // sends timetypers 2 and rs 1.
           int timetypers=0;
           for (CampaignSlideData data:mTimelist){
                if(TextUtils.equals("1",data.isCheck())){
                    if(TextUtils.equals(getString(R.string.campaign_searchcampaignactivity_today),data.getName())){//今天
                        timetypers=1;
                        break;
                    }
                    if(TextUtils.equals(getString(R.string.campaign_searchcampaignactivity_tomorrow),data.getName())){//明天
                        timetypers=2;
                        break;
                    }
                    if(TextUtils.equals(getString(R.string.campaign_searchcampaignactivity_weeken),data.getName())){//本周末
                        timetypers=3;
                        break;
                    }
                    if(TextUtils.equals(getString(R.string.campaign_searchcampaignactivity_month),data.getName())){//本月
                        timetypers=4;
                        break;
                    }
                    if(TextUtils.equals(getString(R.string.campaign_searchcampaignactivity_all),data.getName())){//全部
                        timetypers=0;
                        break;
                    }
                }
            }
           // rs tells the server which filter applies. 0 means none, 1 means a preset time period
           // from the grid, and 2 means explicit dates. Explicit dates win over the grid and force
           // timetypers to -1. The dates count as set when either text field is non-empty; an
           // empty one sends no time, which leaves that end of the range open.
           int rs=0;
            if((TextUtils.isEmpty(mStartTime.getText().toString())&&TextUtils.isEmpty(mEndTime.getText().toString()))){
               if(mTimeIndex>=0){
                   rs=1;//选中筛选时间
               }
           }else {
               rs=2;//选中开始和结束时间
               timetypers=-1;
           }

            // Sends styleid, 0L, timetypers, both date values, rs, the page number and a page size
            // of 10.
            HttpCampaignUtils.httpGetSearchTypeCampaignList(styleid, 0L, timetypers, mStartSearchTime, mEndSearchTime, rs, mCurrent, 10, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    // A null result shows the failure view with reload, the same as an error.
                    if(result!=null){
                        LogUtil.i(TAG,"联网获取结果：result="+result);
                        try {
                            JSONObject object=new JSONObject(result);
                            // For "0000", the result array is parsed into rows. "0124" and every
                            // other code are handled in the branches below.
                            if("0000".equals(object.getString("code"))){
                                JSONArray jsonArray= object.getJSONArray("result");
                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                                    CampaignData info=new CampaignData();
                                    info.setId(jsonObject.optString("id"));
                                    info.setUserId(jsonObject.optString("userId"));
                                    info.setGroupId(jsonObject.optString("groupId"));
                                    // Cover, thumbnail and user image paths get one fixed prefix,
                                    // and the group image gets another. A missing key makes
                                    // optString return "", so the URL is just the prefix.
                                    info.setBg("http://image-p.example/"+jsonObject.optString("cover"));
                                    info.setInfo(jsonObject.optString("title"));
                                    info.setIv("http://image-p.example/"+jsonObject.optString("thumbnails"));
                                    info.setName(jsonObject.optString("title"));
                                    info.setBeginTime(jsonObject.optLong("beginTime"));
                                    info.setEndTime(jsonObject.optLong("endTime"));
                                    // Joins the non-empty province, city and address with spaces
                                    // and then drops the trailing space. For example, "A", "" and
                                    // "B" build "A B " and become "A B". The else branch only runs
                                    // when all three are empty, giving "".
                                    StringBuilder builder=new StringBuilder();
                                    if(!TextUtils.isEmpty(jsonObject.optString("province")))
                                        builder.append(jsonObject.optString("province")).append(" ");
                                    if(!TextUtils.isEmpty(jsonObject.optString("city")))
                                        builder.append(jsonObject.optString("city")).append(" ");
                                    if(!TextUtils.isEmpty(jsonObject.optString("address")))
                                        builder.append(jsonObject.optString("address")).append(" ");

                                    if(builder.toString().length()>1)
                                        info.setLocation(builder.toString().substring(0,builder.toString().length()-1));
                                    else
                                        info.setLocation(builder.toString());

                                    info.setDistance(jsonObject.optString("disTance"));
                                    info.setSourceType(jsonObject.optInt("sourceType"));
                                    info.setUserNick(jsonObject.optString("userNick"));
                                    info.setGroupNick(jsonObject.optString("groupNick"));
                                    info.setUserImg("http://image-p.example/"+jsonObject.optString("userImg"));
                                    info.setGroupImg("http://image-g.example/"+jsonObject.optString("groupImg"));
                                    info.setState(jsonObject.optString("strSta"));
                                    mList.add(info);
                                }

                                // The adapter is created on the first parsed response and reused
                                // after that, so later pages only call notifyDataSetChanged.
                                if(mAdapter==null){
                                    mAdapter=new SearchCampaignAdapter(SearchCampaignActivity.this,mList);
                                    mAdapter.setOnItemClickListener(new SearchCampaignAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, int position) {
                                            // Picks the target screen by the id of the tapped
                                            // view. position indexes mList.
                                            switch (view.getId()){
                                                case R.id.ivGoupHeadbg:
                                                    ActionHomeNewActivity.start(SearchCampaignActivity.this,mList.get(position).getId(),mList.get(position).getName());
                                                    break;
                                                case R.id.user_iv://user
                                                    PersonalPageActivity.enterPersonalPageActivity(SearchCampaignActivity.this,mList.get(position).getUserId());
                                                    break;
                                                case R.id.group_iv:
                                                    CircleHomeActivity.enterCircleHomeActivity(SearchCampaignActivity.this,mList.get(position).getGroupId());
                                                    break;
                                            }
                                        }
                                    });
                                    mRecyclerView.setAdapter(mAdapter);
                                }
                                mAdapter.notifyDataSetChanged();
                                // An empty first page shows the no-data image without reload. Any
                                // other case, including an empty later page, keeps the list
                                // visible.
                                if(mCurrent==1&&jsonArray.length()==0){//没有数据
                                    setLayoutVisibility(false,false);
                                }else {
                                    setLayoutVisibility(true,false);
                                }
                                // A short page marks the end. For example, 23 results come as
                                // pages of 10, 10 and 3, and the third page sets isLoaded.
                                if(jsonArray.length()<10){
                                    isLoaded=true;
                                }
                            }else if ("0124".equals(object.getString("code"))){
                                // For "0124", only page 1 switches to the no-data view, and reload
                                // stays hidden.
                                if(mCurrent==1){
                                    setLayoutVisibility(false,false);
                                }
                            }else {
                                // For other codes, the failure view appears only when nothing is
                                // shown yet, so rows already loaded stay visible. The server's msg
                                // is always shown as a toast.
                                if(mList.size()==0){
                                    setLayoutVisibility(false,true);
                                }
                                ToastUtil.showShort(SearchCampaignActivity.this,object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A JSON error hides the list and shows reload even when earlier pages
                            // were shown, and setLayoutVisibility steps mCurrent back.
                            setLayoutVisibility(false,true);
                            LogUtil.i(TAG,"联网获取结果：JSONException="+e);
                            e.printStackTrace();
                        }
                    }else {
                        setLayoutVisibility(false,true);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.i(TAG,"联网获取结果 error"+e);
                    // A network error is handled like a JSON error: failure view, reload button
                    // and the page stepped back.
                    setLayoutVisibility(false,true);
                }

                @Override
                public void onFinished() {
                    // Ends both the refresh and the load-more indicators, whichever one started
                    // this request.
                    if(mRefreshLayout!=null){
                        mRefreshLayout.finishRefresh();  //结束刷新
                        mRefreshLayout.finishLoadmore(); //结束加载
                    }
                }
            });
        }else {
            // With no connection, no request is sent. The failure view with reload is shown and
            // the page is stepped back.
            setLayoutVisibility(false,true);
            ToastUtil.showShort(this,R.string.not_connect_network);
        }

    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Once the last page is reached, this only closes the indicator. Otherwise the page moves
        // forward, and a failed request moves it back again in setLayoutVisibility.
        if(isLoaded){
            refreshLayout.finishLoadmore();
        }else {
            mCurrent++;
            httpGetSearchTypeCampaignList();//请求服务器数据
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh restarts from page 1 with the current filters.
        mCurrent=1;//第一页
        mList.clear();
        isLoaded=false;
        httpGetSearchTypeCampaignList();//请求服务器数据
    }


    /**
     * 列表 是否布局可见
     * */
    private void setLayoutVisibility(boolean visibility,boolean visibilityforfail){
        // Shows either the list or the failure view. visibilityforfail chooses between the reload
        // button with the network image and the plain empty image.
        mRecyclerView.setVisibility(visibility?View.VISIBLE:View.GONE);
        mFaildView.setVisibility(!visibility?View.VISIBLE:View.GONE);
        mFaildView.setReloadVisibility(visibilityforfail);
        mFaildView.setImage(visibilityforfail?R.drawable.icon_network_not:R.drawable.page_icon_free);
        // On failure past page 1, the page is stepped back so mCurrent matches the last page in
        // mList. For example, a failed page 3 leaves mCurrent at 2, and reload or load-more asks
        // for 3 again.
        if(!visibility&&visibilityforfail){//失败
            if(mCurrent>1)
                mCurrent--;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.create:
                //创建活动
                CreateActionActivity.enterCreateActionActivity(this,"");
                break;
            case R.id.start_time:
                //开始时间
                openTimeSelect(true);
                break;
            case R.id.end_time:
                //结束时间
                openTimeSelect(false);
                break;
            case R.id.query:
                //查询
                if(!TextUtils.isEmpty(mStartTime.getText().toString())&&!TextUtils.isEmpty(mEndTime.getText().toString())){
                    if(mStartSearchTime>mEndSearchTime){
                        mStartTime.setText("");
                        mEndTime.setText("");
                        mStartSearchTime=0;
                        mEndSearchTime=0;
                        ToastUtil.showShort(this,getString(R.string.campaign_searchcampaignactivity_starttime_must_samller_endtime));
                        return;
                    }
                }
                // Query resets paging and closes the drawer before asking for page 1 with the new
                // filters.
                mCurrent=1;
                mList.clear();
                isLoaded=false;
                drawerLayout.closeDrawer(Gravity.END);
                httpGetSearchTypeCampaignList();
                break;
        }
    }

    /**
     * 打开时间选择器
     * */
    private void openTimeSelect(boolean starttime){
        //时间选择器
        Calendar calendars = Calendar.getInstance();
        // The picker range runs from the first day of 1900 to now, so future dates can't be
        // chosen.
        calendars.set(1900,0,1);
        pvTime=new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The start date is converted with true and the end date with false, and the shown
                // text uses a year, month and day pattern.
                if(starttime){
                    mStartTime.setText(TimeUtil.getTime(date,"yyyy年MM月dd日"));
                    mStartSearchTime=TimeUtil.getSimformatTime(date,true);
                }else {
                    mEndTime.setText(TimeUtil.getTime(date,"yyyy年MM月dd日"));
                    mEndSearchTime=TimeUtil.getSimformatTime(date,false);
                }
                // Picking a custom date unchecks any preset period, so custom dates and a preset
                // are never both applied.
                if(mTimeIndex>=0){
                    mTimelist.get(mTimeIndex).setCheck("0");
                    mTimeGridAdapter.notifyDataSetChanged();
                    mTimeIndex=-1;
                }
            }
        }).setType(new boolean[]{true,true,true,false,false,false})// 只显示年月日
                .setCancelText(getString(R.string.campaign_searchcampaignactivity_cancel))//取消按钮文字
                .setSubmitText(getString(R.string.campaign_searchcampaignactivity_determine))//确认按钮文字
                .setTitleText(getString(R.string.campaign_searchcampaignactivity_select_time))//标题文字
                .setContentSize(18)//滚轮文字大小
                .setOutSideCancelable(true)
                .isCyclic(true)// 是否循环滚动
                .setSubmitColor(ContextCompat.getColor(this,R.color.content_blue))//确定按钮文字颜色
                .setCancelColor(ContextCompat.getColor(this,R.color.content_blue))//取消按钮文字颜色
                .setRangDate(calendars,Calendar.getInstance())//起始终止年月日设定
                .isCenterLabel(false) //是否显示标签
                .isDialog(false)//是否显示为对话框样式
                .build();
        Calendar calendar = Calendar.getInstance();
        // The wheel opens on today's date, even if a date was picked before.
        pvTime.setDate(calendar);//弹出时选中当前时间
        pvTime.show();
    }

    /**
     * EventBus 接收通知
     * */
    public void onEventMainThread(UpdateEvent event) {
        // Publishing a campaign and a successful campaign action both reload page 1. Other event
        // codes are ignored.
        switch (event.getCode()) {
            case EventBusUtils.EventCode.PUBLISH_ACTIVITY:
            case EventBusUtils.EventCode.CAMPAIGN_HANDLE_SUCCESS:
                mCurrent=1;
                mList.clear();
                isLoaded=false;
                httpGetSearchTypeCampaignList();
                break;
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Unregisters here to pair with the register call in initView.
        EventBusUtils.unregister(this);
    }
}
