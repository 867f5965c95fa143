/*
 * Search entry screen that shows hot topics fetched from the server and past terms read from
 * SearchDb. It opens SearchResultActivity for a typed term or a tapped item. Pressing Enter hides
 * the keyboard, stores the term in SearchDb when it is not empty, then opens the results. The
 * clear-history link wipes SearchDb and the on-screen list. The two item listeners index hotList
 * and historyList by the adapter position, so those lists must stay the same ones the adapters
 * display.
 */
package com.lannotor.eyed.version3.view.find.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.TextView;

import butterknife.BindView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtil;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.view.find.adapter.HotSpotsAdapter;
import com.lannotor.eyed.version3.view.find.adapter.SearchHistoryAdapter;
import com.lannotor.eyed.version3.view.find.db.SearchDb;
import com.lannotor.eyed.version3.view.find.entity.HistoryData;
import com.lannotor.eyed.version3.view.find.entity.HotSpotsData;
import com.lannotor.eyed.version3.view.find.entity.SearchHistoryData;
import com.lannotor.eyed.version3.view.find.utils.HttpFindUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 搜索界面
 */

public class SearchActivity extends BaseActivity {


    private static final String TAG = "SearchActivity";
    /**
     * Static entry point that needs only a Context; no extras are put on the intent.
     */
    public static void enterSearchActivity(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.activity_search_edit)
    protected EditText mSearch;

    @BindView(R.id.activity_search_cancel)
    protected TextView cancel;

    @BindView(R.id.hot_recyclerView)
    protected RecyclerView hot_recyclerView;

    @BindView(R.id.history_recyclerView)
    protected RecyclerView history_recyclerView;

    @BindView(R.id.clear_history)
    protected TextView clear_history;
    //历史搜索记录
    private List<SearchHistoryData> historyList;

    //热点相关话题数据源
    private List<HotSpotsData> hotList;

    //清除图片
    private ImageView searchDeleteImg;

    private HotSpotsAdapter mHotSpotsAdapter;


    private SearchHistoryAdapter mSearchHistoryAdapter;


    @Override
    protected int setContentView() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferencesUtil) {

        StatusBarUtil.setStatusTextColor(true, this);

        searchDeleteImg = (ImageView) findViewById(R.id.activity_search_delete_img);
        searchDeleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearch.setText("");
            }
        });

        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Keeps the clear icon visible exactly while the field holds text.
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (TextUtils.isEmpty(str)) {
                    searchDeleteImg.setVisibility(View.GONE);
                } else {
                    searchDeleteImg.setVisibility(View.VISIBLE);
                }
            }
        });

        mSearch.setOnKeyListener(new View.OnKeyListener() {//搜索键监听
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN handles each Enter press once instead of again on key
                // up.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN) {

                    //隐藏键盘
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(SearchActivity.this
                                            .getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);

                    // The history record is built here but stored only when the field is not
                    // empty.
                    HistoryData historyData = new HistoryData();
                    // Only a typed term goes into the history.
                    if (!TextUtils.isEmpty(mSearch.getText().toString())) {
                        historyData.setStr(mSearch.getText().toString());
                        SearchDb.getInstance().update(historyData);
                    }

                    // Opens the results even for an empty field; only the history write is skipped
                    // in that case.
                    SearchResultActivity.enterSearchResultActivity(SearchActivity.this,mSearch.getText().toString());

                }
                // Returning false leaves the key event unconsumed, so the EditText still receives
                // it.
                return false;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both lists are created before their loaders run, because each loader appends into its
        // list.
        hotList = new ArrayList<>();
        HotSpotsLoad();

        historyList = new ArrayList<>();
        HistoryLoad();

        clear_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage is cleared first. The adapter is touched only when the list has entries,
                // which happens only after HistoryLoad created mSearchHistoryAdapter.
                SearchDb.getInstance().delete();
                if (historyList != null && historyList.size() > 0) {
                    historyList.clear();
                    mSearchHistoryAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * 热点数据
     */
    private void HotSpotsLoad() {
        HttpFindUtils.httpGetSearchfindHotTopicList(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "热点数据返回的参数：" + result);

                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if ("0000".equals(object.getString("code"))) {
                            // "result" is first read as a string so that an empty value is skipped
                            // before it is parsed as an array.
                            if (!TextUtils.isEmpty(object.getString("result"))) {
                                JSONArray array = object.getJSONArray("result");
                                for (int i = 0; i < array.length(); i++) {
                                    String str = array.getString(i);
                                    HotSpotsData hotData = new HotSpotsData();
                                    hotData.setResult(str);
                                    hotList.add(hotData);
                                }
                                // The adapter, layout manager and divider are attached only after
                                // a successful response. On an error or another code the hot list
                                // has no adapter and shows nothing.
                                mHotSpotsAdapter = new HotSpotsAdapter(SearchActivity.this, hotList, hotclickListener);
                                hot_recyclerView.setLayoutManager(new LinearLayoutManager(SearchActivity.this, LinearLayoutManager.VERTICAL, false));
                                hot_recyclerView.addItemDecoration(new RecycleViewDivider(
                                        SearchActivity.this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.view_line_color)));
                                hot_recyclerView.setAdapter(mHotSpotsAdapter);
                                mHotSpotsAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failed request leaves the hot-topic section empty and shows no message.
            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 加载搜索历史记录
     */
    private void HistoryLoad() {
        // When SearchDb returns null, no adapter is attached and historyList stays empty.
        // Otherwise each stored record's string becomes one row title, in the order getStrAll
        // returns them.
        if(SearchDb.getInstance().getStrAll() != null) {
            for (int i = 0; i < SearchDb.getInstance().getStrAll().size(); i++) {
                SearchHistoryData historyData = new SearchHistoryData();
                historyData.setTitle(SearchDb.getInstance().getStrAll().get(i).getStr());
                historyList.add(historyData);
            }
            mSearchHistoryAdapter = new SearchHistoryAdapter(SearchActivity.this, historyList, historyclickListener);
            history_recyclerView.setLayoutManager(new LinearLayoutManager(SearchActivity.this, LinearLayoutManager.VERTICAL, false));
            history_recyclerView.addItemDecoration(new RecycleViewDivider(
                    SearchActivity.this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.view_line_color)));
            history_recyclerView.setAdapter(mSearchHistoryAdapter);
            mSearchHistoryAdapter.notifyDataSetChanged();
        }
    }


    //热点相关话题item
    HotSpotsAdapter.onClickListener hotclickListener = new HotSpotsAdapter.onClickListener() {
        @Override
        public void onClick(View view, int position) {
            switch (view.getId()) {
                case R.id.tv_hot://搜索
                    // Only a click on the tv_hot view starts a search, using the tapped topic's
                    // text as the term.
                    SearchResultActivity.enterSearchResultActivity(SearchActivity.this,hotList.get(position).getResult());
                    break;
            }
        }
    };

    //历史记录item
    SearchHistoryAdapter.onClickListener historyclickListener = new SearchHistoryAdapter.onClickListener() {
        @Override
        public void onClick(View view, int position) {
            switch (view.getId()) {
                case R.id.tv_history://搜索
                    // Only a click on the tv_history view starts a search with that past term; it
                    // is not written to SearchDb again here.
                    SearchResultActivity.enterSearchResultActivity(SearchActivity.this, historyList.get(position).getTitle());
                    break;
            }
        }
    };
}
