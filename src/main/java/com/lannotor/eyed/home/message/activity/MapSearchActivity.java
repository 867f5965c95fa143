/*
 * Lets the user search for places by keyword within one city and hands the chosen place's location
 * back to the screen that started it. A caller starts it through enterMapSearchActivity with a
 * city. initView builds the list and registers poiSearchListener with a PoiSearch. search() reads
 * the text box and sends a city query, and onGetPoiResult copies the returned PoiInfo items into
 * PositionListData rows in the shared list. Tapping a row reads that same list by position, sets
 * result code 456 with the location under "Latlng", and finishes. onDestroy releases the
 * PoiSearch.
 */
package com.lannotor.eyed.home.message.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.message.adapter.LocSearchAdapter;
import com.lannotor.eyed.home.message.entity.PositionListData;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图搜索列表页
 */
public class MapSearchActivity extends BaseActivity {

    @BindView(R.id.activity_map_search_progressBar)
    protected ProgressBar mProgressBar;
    @BindView(R.id.activity_map_search_recyclerView)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.activity_map_search_result)
    protected TextView tvResult;
    @BindView(R.id.activity_map_search_editText)
    protected EditText editText;

    private LocSearchAdapter adapter;
    /**
     * Rows shown by adapter. Each result clears and refills this list in place, and item clicks
     * index into it, so its order must match the adapter's positions.
     */
    private List<PositionListData> list;
    private PoiSearch mPoiSearch;
    private String city;

    /**
     * RecyclerView条目点击
     */
    LocSearchAdapter.onItemClickListener itemClickListener = new LocSearchAdapter.onItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The caller reads the tapped row's location from the "Latlng" extra in
            // onActivityResult when the result code is 456.
            Intent intent = new Intent();
            intent.putExtra("Latlng", list.get(position).getLocation());
            setResult(456, intent);
            finish();
        }
    };

    /**
     * 地址搜索结果回调
     */
    OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            // The spinner is hidden on every reply. When getAllPoi() returns null, only the
            // no-result text appears, and the list stays hidden as search() left it.
            mProgressBar.setVisibility(View.GONE);
            List<PoiInfo> poiInfoList = result.getAllPoi();
            if (poiInfoList != null) {
                mRecyclerView.setVisibility(View.VISIBLE);
                // Old rows are dropped before copying, so a reply with 3 POIs after one with 10
                // leaves exactly 3 rows. Only address, location and name are kept from each
                // PoiInfo.
                list.clear();
                for (int i = 0; i < poiInfoList.size(); i++) {
                    PoiInfo info = poiInfoList.get(i);
                    PositionListData data = new PositionListData();
                    data.setAddress(info.address);
                    data.setLocation(info.location);
                    data.setName(info.name);
                    list.add(data);
                }
                adapter.notifyDataSetChanged();
            } else {
                tvResult.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult result) {
            LogUtil.i("MapSearchActivity", "室内结果:result=" + result);
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
            LogUtil.i("MapSearchActivity", "Place详情页检索结果:result=" + result);
        }
    };

    public static void enterMapSearchActivity(Activity context, String city, int requestCode) {
        Intent intent = new Intent(context, MapSearchActivity.class);
        intent.putExtra("city", city);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil spUtil) {
        initView();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_map_search;
    }

    /**
     * The PoiSearch is created and given its listener here, and searchPoi uses mPoiSearch without
     * a null check, so this must run before any search.
     */
    private void initView() {
        city = getIntent().getStringExtra("city");
        list = new ArrayList<>();
        adapter = new LocSearchAdapter(this, list, itemClickListener);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(adapter);

        // 初始化POI检索模块，注册检索结果监听
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
    }

    @OnClick(R.id.activity_map_search_search)
    public void search() {
        // All three result views are reset first. For blank input, such as "   " trimmed to "",
        // the spinner is hidden again and no query is sent, so neither the list nor the no-result
        // text is visible.
        tvResult.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            mProgressBar.setVisibility(View.GONE);
            return;
        }
        searchPoi(text);
    }

    /**
     * 搜索信息
     */
    private void searchPoi(String text) {
        // An empty city falls back to "深圳", which is stored in the field and reused by later
        // searches.
        if (TextUtils.isEmpty(city)) {
            city = "深圳";
        }
        // Requests only the first page (pageNum 0), holding at most 50 POIs that match the keyword
        // in city.
        mPoiSearch.searchInCity(new PoiCitySearchOption()
                .city(city)
                .keyword(text)
                .pageNum(0).pageCapacity(50));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**
         * 释放检索对象
         */
        if (mPoiSearch != null) {
            // mPoiSearch is null only if initView never ran, so the check covers a screen torn
            // down before setup.
            mPoiSearch.destroy();
        }
    }
}
