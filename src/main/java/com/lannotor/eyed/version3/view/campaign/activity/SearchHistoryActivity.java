/*
 * Shows the user's saved campaign search keywords and a server-supplied list of suggested
 * keywords, and runs campaign searches from typed text, a tapped history entry or a tapped
 * suggestion. onCreateMethod binds the views, wires the listeners, then loads history from
 * CampaignSearchHistoryDb and suggestions through HttpCampaignUtils. Every search goes through
 * searchCampaignList, which refills the shared mList that the result adapter displays.
 * setLayoutVisibility then swaps the history area for either the result list or the failed view.
 * The activity registers with the event bus in initView and unregisters in onDestroyMethod, and
 * the handled events re-run the current search.
 */
package com.lannotor.eyed.version3.view.campaign.activity;

import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.home.message.activity.test.ActionHomeNewActivity;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.view.campaign.adapter.CampaignLikeAdapter;
import com.lannotor.eyed.version3.view.campaign.adapter.CampaignSearchHistoryAdapter;
import com.lannotor.eyed.version3.view.campaign.adapter.GuessSearchCampaignAdapter;
import com.lannotor.eyed.version3.view.campaign.db.CampaignSearchHistoryData;
import com.lannotor.eyed.version3.view.campaign.db.CampaignSearchHistoryDb;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignData;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignLikeData;
import com.lannotor.eyed.version3.view.campaign.utils.HttpCampaignUtils;
import com.lannotor.eyed.version3.view.circle.activity.CircleHomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：搜索历史页面
 */
public class SearchHistoryActivity extends BaseActivity implements OnRefreshListener {
    /**
     * Used as the log tag when the raw suggestion and search responses are logged.
     */
    private final String TAG = SearchHistoryActivity.class.getSimpleName();

    /** 搜索文本框*/
    private EditText mSearch;

    /** 搜索历史记录 */
    private RecyclerView mRecyclerView;

    /** 清空搜索文本按钮 */
    private ImageView deleteImg;

    /** 搜索活动数据集合*/
    private List<CampaignData> mList;

    /** 搜索结果列表适配器 */
    private GuessSearchCampaignAdapter mResultAdapter;
    /** 搜索结果列表 */
    private RecyclerView mResultRecyclerView;

    /** 取消按钮 */
    private TextView cancel;
    /** 清空历史 */
    private TextView clearHistory;

    /** 搜索历史活动适配器 */
    private CampaignSearchHistoryAdapter mSearchHistoryAdapter;

    /**
     * The same list instance is handed to the history adapter, so historyLoad and the clear button
     * empty and refill it in place rather than replacing it.
     */
    private List<CampaignSearchHistoryData> historyList;

    /** 猜你喜爱适配器 */
    private CampaignLikeAdapter mLikeAdapter;

    /**
     * Filled from the suggestion response in likesLoad; likeClickListener reads keywords from it
     * by adapter position.
     */
    private List<CampaignLikeData> mLikeList;

    /**
     * Gets its layout manager, divider and adapter only once the suggestion response has a
     * non-empty result.
     */
    private RecyclerView mLikeRecyclerView;
    /** 下拉刷新布局 */
    private RefreshLayout mRefreshLayout;

    /** 布局滚动块*/
    private ScrollView mSearchLayout;
    /** 加载失败界面 */
    private DataLoadFailedView mFaildView;

    /**
     * Launches the page with no extras; all content is loaded by the page itself.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SearchHistoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * The order matters: the layout must be set before initView looks up views, the listeners
     * reference those views, and initData needs mRecyclerView and clearHistory already bound.
     */
    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager supportFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_campain_history);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        // Paired with the unregister in onDestroyMethod; while registered, posted UpdateEvents
        // reach onEventMainThread.
        EventBusUtils.register(this);
        mSearch = findViewById(R.id.fragment_edit);
        mRecyclerView = findViewById(R.id.history_recyclerView);
        cancel = findViewById(R.id.cancel_txt);
        clearHistory = findViewById(R.id.clear_history);
        deleteImg = findViewById(R.id.delete_img);
        mList = new ArrayList<>();
        historyList = new ArrayList<>();
        mLikeList = new ArrayList<>();
        mLikeRecyclerView = findViewById(R.id.like_recyclerView);

        /** 搜索结果 */
        mResultRecyclerView = findViewById(R.id.recyclerView);
        // The result list's layout manager is set once here, but its adapter is only attached
        // after the first successful search.
        mResultRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mSearchLayout = findViewById(R.id.search_layout);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        // Content is disabled during load and refresh so rows can't be tapped while mList is being
        // cleared and refilled.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setOnRefreshListener(this);
        mFaildView = findViewById(R.id.gif_view);
        mFaildView.setContentTvTitle(getString(R.string.campaign_searchhistoryactivity_not_found));
        // Re-runs the search with whatever text is in the box, including an empty string.
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 重新搜索数据*/
                String keyWord = mSearch.getText().toString();
                searchCampaignList(keyWord);
            }
        });

    }

    private void setListener() {
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides the results and failed
                // view and shows the history area again. historyLoad then re-reads the database so
                // keywords saved during this visit appear.
                mSearch.setText("");
                historyLoad();
            }
        });

        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text restores the history and suggestion area. Non-empty text only shows
                // the clear icon, because results appear only after a search actually runs.
                if (TextUtils.isEmpty(editable.toString())) {
                    deleteImg.setVisibility(View.GONE);
                    mSearchLayout.setVisibility(View.VISIBLE);
                    mResultRecyclerView.setVisibility(View.GONE);
                    mFaildView.setVisibility(View.GONE);
                } else {
                    deleteImg.setVisibility(View.VISIBLE);
                }
            }
        });

        mSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of the enter key is handled, so the matching key-up does
                // not start a second search.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //按完搜索键后将当前查询的关键字保存起来
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard through the window token of the view that currently has
                    // focus.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏键盘
                    //搜索框的内容
                    CampaignSearchHistoryData strBean = new CampaignSearchHistoryData();
                    // An empty keyword is not stored, but the search below still runs with the
                    // empty string.
                    if (!TextUtils.isEmpty(mSearch.getText().toString())) {
                        strBean.setStr(mSearch.getText().toString());
                        // Stores the keyword in the database. The on-screen history list changes
                        // only when historyLoad runs again, for example after the clear icon is
                        // tapped.
                        CampaignSearchHistoryDb.getInstance().update(strBean);
                    }
                    /** 搜索对应的活动*/
                    searchCampaignList(mSearch.getText().toString());
                }
                // Returning false lets the EditText continue its own handling of the key.
                return false;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database is emptied first and the in-memory list afterwards. The adapter is
                // non-null whenever historyList is non-empty, because historyLoad creates the
                // adapter before any entry can appear in the list.
                CampaignSearchHistoryDb.getInstance().delete();

                if (historyList != null && historyList.size() > 0) {
                    historyList.clear();
                    mSearchHistoryAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initData() {
        historyLoad();
        likesLoad();
    }

    /**
     * Copies the string of each stored entry into new CampaignSearchHistoryData objects. If
     * getStrAll returns null, the list keeps its previous contents and the label below is based on
     * them.
     */
    private void historyLoad() {
        if (CampaignSearchHistoryDb.getInstance().getStrAll() != null) {
            historyList.clear();
            // getStrAll is queried again for every size check and every element read.
            for (int i = 0; i < CampaignSearchHistoryDb.getInstance().getStrAll().size(); i++) {
                CampaignSearchHistoryData data = new CampaignSearchHistoryData();
                data.setStr(CampaignSearchHistoryDb.getInstance().getStrAll().get(i).getStr());
                historyList.add(data);
            }

            // The adapter and divider are created on the first call only. Repeated calls, such as
            // from the clear icon, just notify, so dividers do not stack.
            if (mSearchHistoryAdapter == null) {
                mSearchHistoryAdapter = new CampaignSearchHistoryAdapter(this, historyList, historyClickListener );
                mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.view_line_color)));
                mRecyclerView.setAdapter(mSearchHistoryAdapter);
            }
            mSearchHistoryAdapter.notifyDataSetChanged();
        }

        // Example: three stored keywords give size 3 and the clear-history label. An empty
        // database result gives size 0 and the no-history label.
        if (historyList != null && historyList.size() == 0) {
            clearHistory.setText(R.string.campaign_searchhistoryactivity_not_search_history);
        } else {
            if (historyList != null && historyList.size() > 0) {
                clearHistory.setText(R.string.campaign_searchhistoryactivity_clear_history);
            }
        }
    }

    /**
     * Each element of the result array is read as a plain string and wrapped in CampaignLikeData.
     * onError and onFinished do nothing, so on failure the suggestion list stays empty and
     * unbound.
     */
    private void likesLoad() {
        HttpCampaignUtils.httpGetCampaignGuessData(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.i(TAG, "猜你喜欢返回的参数：" + s);
                if (s != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.getString("code");
                        if ("0000".equals(code)) {
                            // getString throws JSONException when the key is absent; that is
                            // caught below and only printed.
                            if (!TextUtils.isEmpty(jsonObject.getString("result"))) {
                                JSONArray array = jsonObject.getJSONArray("result");
                                for (int i = 0; i < array.length(); i++) {
                                    String result = array.getString(i);
                                    CampaignLikeData data = new CampaignLikeData();
                                    data.setResult(result);
                                    mLikeList.add(data);
                                }

                                mLikeAdapter = new CampaignLikeAdapter(SearchHistoryActivity.this, mLikeList, likeClickListener);
                                mLikeRecyclerView.setLayoutManager(new LinearLayoutManager(SearchHistoryActivity.this, LinearLayoutManager.VERTICAL, false));
                                mLikeRecyclerView.addItemDecoration(new RecycleViewDivider(SearchHistoryActivity.this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.view_line_color)));
                                mLikeRecyclerView.setAdapter(mLikeAdapter);
                                mLikeAdapter.notifyDataSetChanged();
                            }
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Old results are cleared and the adapter notified before the request, so stale rows disappear
     * while the new response is pending.
     */
    private void searchCampaignList(String keyWord) {
        if (mList != null && mList.size() > 0) {
            mList.clear();
        }
        if (mResultAdapter != null) {
            mResultAdapter.notifyDataSetChanged();
        }
        HttpCampaignUtils.httpGetSearchCampaignList(keyWord, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.i(TAG, "获取搜索结果的参数：" + s);
                if (s != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String code = jsonObject.getString("code");
                        // Items are parsed only when the code field equals this literal. For any
                        // other code, visibility is left as it was, and onFinished still ends the
                        // refresh.
                        if ("0000".equals(code)) {
                            JSONArray array = jsonObject.getJSONArray("result");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                CampaignData data = new CampaignData();
                                data.setId(obj.optString("id"));
                                data.setUserId(obj.optString("userId"));
                                data.setGroupId(obj.optString("groupId"));
                                // Image fields are the server value appended to a fixed host
                                // prefix. optString yields an empty string for a missing key, so
                                // the prefix is stored alone.
                                data.setBg("http://img-p.campaign-media.example/" + obj.optString("cover"));
                                data.setInfo(obj.optString("title"));
                                data.setIv("http://img-p.campaign-media.example/" + obj.optString("thumbnails"));
                                data.setName(obj.optString("title"));
                                data.setBeginTime(obj.optLong("beginTime"));
                                data.setEndTime(obj.optLong("endTime"));
                                // Location joins province, city and address, appending each
                                // non-empty part followed by a space.
                                StringBuilder builder = new StringBuilder();
                                if (!TextUtils.isEmpty(obj.optString("province"))) {
                                    builder.append(obj.optString("province"));
                                    builder.append(" ");
                                }
                                if (!TextUtils.isEmpty(obj.optString("city"))) {
                                    builder.append(obj.optString("city"));
                                    builder.append(" ");
                                }
                                if (!TextUtils.isEmpty(obj.optString("address"))) {
                                    builder.append(obj.optString("address"));
                                    builder.append(" ");
                                }
                                // The builder is either empty or at least two characters long,
                                // because each appended part is non-empty plus a space. Example:
                                // province "A", city "B", no address gives "A B ", which is
                                // trimmed to "A B". No parts at all gives "".
                                if (builder.toString().length() > 1) {
                                    data.setLocation(builder.toString().substring(0, builder.toString().length() - 1));
                                } else {
                                    data.setLocation(builder.toString());
                                }

                                data.setDistance(obj.optString("disTance"));
                                data.setSourceType(obj.optInt("sourceType"));
                                data.setUserNick(obj.optString("userNick"));
                                data.setGroupNick(obj.optString("groupNick"));
                                data.setUserImg("http://img-p.campaign-media.example/" + obj.optString("userImg"));
                                // Group images use a different host prefix from the other image
                                // fields.
                                data.setGroupImg("http://img-g.campaign-media.example/" + obj.optString("groupImg"));
                                data.setState(obj.optString("strSta"));
                                mList.add(data);
                            }
                            // The adapter is created only once over mList. Later searches refill
                            // the same list and only need the notify below.
                            if(mResultAdapter == null){
                                mResultAdapter = new GuessSearchCampaignAdapter(SearchHistoryActivity.this,mList);
                                mResultAdapter.setOnItemClickListener(new GuessSearchCampaignAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View v, int pos) {
                                        // Dispatches on the tapped view: the cover opens the
                                        // campaign home with its id and name, the group icon opens
                                        // the circle home, and the user icon opens the personal
                                        // page. Each one reads mList at tap time.
                                        switch (v.getId()){
                                            case R.id.ivGoupHeadbg:
                                                /** 进入活动主页*/
                                                ActionHomeNewActivity.start(SearchHistoryActivity.this,mList.get(pos).getId(),mList.get(pos).getName());
                                                break;
                                            case R.id.group_iv:
                                                 CircleHomeActivity.enterCircleHomeActivity(SearchHistoryActivity.this,mList.get(pos).getGroupId());
                                                break;
                                            case R.id.user_iv:
                                                PersonalPageActivity.enterPersonalPageActivity(SearchHistoryActivity.this,mList.get(pos).getUserId());
                                                break;
                                        }
                                    }
                                });
                                mResultRecyclerView.setAdapter(mResultAdapter);
                            }
                            mResultAdapter.notifyDataSetChanged();

                            // An empty result array gives the no-results state without a reload
                            // button. Parse errors and onError give the network state with reload.
                            if (array.length() > 0) {
                                setLayoutVisibility(true, false);
                            } else {
                                setLayoutVisibility(false, false);
                            }

                        }
                    }catch (JSONException e) {
                        setLayoutVisibility(false,true);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                setLayoutVisibility(false,true);
            }

            @Override
            public void onFinished() {
                // Ends the pull-to-refresh animation whether the request succeeded or failed.
                mRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Fills the box with the tapped keyword, puts the cursor at its end and searches. The keyword
     * is not written to the database again.
     */
    CampaignSearchHistoryAdapter.onClickListener historyClickListener = new CampaignSearchHistoryAdapter.onClickListener() {
        @Override
        public void onClick(View v, int pos) {
            switch (v.getId()) {
                case R.id.tv_history:
                    mSearch.setText(historyList.get(pos).getStr());
                    mSearch.setSelection(historyList.get(pos).getStr().length());
                    /** 搜索数据 */
                    searchCampaignList(historyList.get(pos).getStr());
                    break;
            }
        }
    };

    /**
     * Same flow as the history click, using the suggested keyword and its adapter position.
     */
    CampaignLikeAdapter.onClickListener likeClickListener = new CampaignLikeAdapter.onClickListener() {
        @Override
        public void onClick(View v, int pos) {
            switch (v.getId()) {
                case R.id.tv_hot:
                    mSearch.setText(mLikeList.get(pos).getResult());
                    mSearch.setSelection(mLikeList.get(pos).getResult().length());
                    searchCampaignList(mLikeList.get(pos).getResult());
                    break;
            }
        }
    };

    /**
     * 刷新监听
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh re-runs the search with the box's current text.
        mList.clear();
        searchCampaignList(mSearch.getText().toString());
    }

    /**
     * 设置布局可见性
     * <p>
     * 有搜索结果时显示结果列表，否则显示加载失败界面
     *
     * @param b      是否显示搜索结果列表
     * @param reload 是否显示重新加载按钮及网络异常图片
     */
    private void setLayoutVisibility(boolean b, boolean reload) {

        // The history area is hidden in every case. b picks between the result list and the failed
        // view, and reload picks the network image with a reload button or the empty-result image
        // without one.
        LogUtil.i(TAG, "b==" + b +"reload=="+reload);
        mSearchLayout.setVisibility(View.GONE);
        mResultRecyclerView.setVisibility(b ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(b ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(reload);
        mFaildView.setImage(reload ? R.drawable.icon_network_not : R.drawable.page_icon_free);
    }

    /**
     * Both handled event codes re-run the current search so the results reflect the change; other
     * codes are ignored.
     */
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getCode()) {
            case EventBusUtils.EventCode.PUBLISH_ACTIVITY:
                mList.clear();
                searchCampaignList(mSearch.getText().toString());
                break;
            case EventBusUtils.EventCode.CAMPAIGN_HANDLE_SUCCESS:
                mList.clear();
                searchCampaignList(mSearch.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroyMethod() {
        // Unregisters from the event bus, matching the register in initView.
        super.onDestroyMethod();
        EventBusUtils.unregister(this);
    }
}
