/*
 * Shows a list of recommended users loaded from the server and links out to user search, a radar
 * screen, profile pages and an add-friend screen. onCreateMethod sets the layout and status bar
 * colour and then calls initView, which wires the toolbar, search field and RecyclerView and
 * starts the request. The request callback parses each JSON item into an AddFriendData, appends it
 * to mList and refreshes the adapter, creating it on the first successful response. Row clicks
 * look up their user id in mList by position.
 */
package com.lannotor.eyed.home.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.home.home.activity.SearchUserActivity;
import com.lannotor.eyed.home.message.adapter.NewAddFriendAdapter;
import com.lannotor.eyed.home.message.entity.AddFriendData;
import com.lannotor.eyed.home.message.utils.httputils.HttpMessageUtils;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.activity.ScanFriendActivity;
import com.lannotor.eyed.version3.view.tantan.activity.TanTanRadarActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AddFriendActivity";

    private MainCommonToolBar mToolBar;
    private TextView mSearch;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private NewAddFriendAdapter mAdapter;
    /**
     * Row data for the adapter. Click handlers index it by adapter position, so its order is
     * assumed to match the rows on screen.
     */
    private List<AddFriendData> mList;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager manager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_friend_add);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
    }

    private void initView() {
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setTitle("添加好友");
        // The third toolbar menu slot opens the radar screen.
        mToolBar.setThreeMenuResource(R.drawable.news_icon_radar);
        mToolBar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View v) {
                startActivity(new Intent(AddFriendActivity.this, TanTanRadarActivity.class));
            }
        });
        mSearch = (TextView) findViewById(R.id.search);
        mSearch.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Must exist before httpGetData runs, because the success callback appends to it.
        mList = new ArrayList<>();
        httpGetData();
    }

    private void httpGetData() {
        HttpMessageUtils.httpRecommendFriends(new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtil.i(TAG, "查看推荐好友信息" + response
                );
                // A null response is dropped with no feedback, leaving the list as it was.
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Items are parsed only when "code" equals "0000". A missing "code" key
                        // makes getString throw, which the catch below handles.
                        if ("0000".equals(jsonObject.getString("code"))) {
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                AddFriendData data = new AddFriendData();
                                // optString does not throw on a missing key, so an item that lacks
                                // a field is still added with that field empty.
                                data.setId(jsonObject1.optString("userId"));
                                // The logo value is appended to a fixed base address. Without a
                                // logo key, the result is the base address alone.
                                data.setIv("http://images.example/" + jsonObject1.optString("logo"));
                                data.setName(jsonObject1.optString("nickName"));
                                data.setInfo(jsonObject1.optString("signature"));
                                data.setCount(jsonObject1.optString("gpNum"));
                                mList.add(data);
                            }
                            // The adapter is built only on the first successful parse. Later
                            // parses reuse it, and the notify call below refreshes it.
                            if (mAdapter == null) {
                                mAdapter = new NewAddFriendAdapter(AddFriendActivity.this, mList, true);
                                mAdapter.setIonSlidingViewClickListener(new NewAddFriendAdapter.IonSlidingViewClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        // The add button opens the add-friend screen, while the
                                        // avatar and content area open the profile. Any other view
                                        // id does nothing.
                                        switch (view.getId()) {
                                            case R.id.add_friend:
                                                ScanFriendActivity.enterScanFriendActivity(AddFriendActivity.this, mList.get(position).getId());
                                                break;
                                            case R.id.iv:
                                            case R.id.content_layout:
                                                PersonalPageActivity.enterPersonalPageActivity(AddFriendActivity.this, mList.get(position).getId());
                                                break;
                                        }
                                    }
                                });
                                mRecyclerView.setAdapter(mAdapter);
                            }
                            // Runs after every successful parse, including the one that just
                            // created the adapter.
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the search field is registered with this listener. It opens user search.
        switch (v.getId()) {
            case R.id.search:
                SearchUserActivity.enterSearchUserActivity(this);
                break;
        }
    }

}
