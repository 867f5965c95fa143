/*
 * Shows a vertical list of chat contacts with pull-to-refresh and opens a chat when a row is
 * tapped. The rows come from a network request and from the local chat database. One list holds
 * all the rows: the HTTP callback, onResume and the broadcast receiver each clear and refill it in
 * place and then notify the adapter, so the source that ran last decides what is shown. initView
 * registers the receiver and onDestroy unregisters it, so those two calls must stay paired.
 */
package com.lannotor.eyed.version3.view.find.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.view.tantan.activity.TanTanDataActivity;
import com.lannotor.eyed.version3.view.find.adapter.TanTanMatchesAdapter;
import com.lannotor.eyed.version3.view.find.utils.HttpTanTanUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TanTanMatchesActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {

    private static String TAG = "TanTanMatchesActivity";

    //刷新控件
    @BindView(R.id.activity_tan_tan_matches_refresh)
    protected SmartRefreshLayout mRefreshLayout;
    //recyclerView控件
    @BindView(R.id.activity_tan_tan_matches_recyclerView)
    protected RecyclerView mRecyclerView;

    /**
     * Never reassigned after initView; every update is clear plus addAll, followed by
     * notifyDataSetChanged.
     */
    List<ChatPeople> list;

    TanTanMatchesAdapter adapter;

    //无数据提示
    @BindView(R.id.activity_tan_tan_matches_no_layout)
    protected LinearLayout layoutChangeImg;

    //广播接收器
    private ChatPeopleBroadcastReveiver mReceiver;

    public static void enterMatchesActivity(Context context) {
        Intent intent = new Intent(context, TanTanMatchesActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int setContentView() {
        return R.layout.activity_tan_tan_matches;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {

        // The @BindView fields must already be filled when initView runs, because they are
        // dereferenced here without checks.
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadmoreListener(this);
        mRefreshLayout.setDisableContentWhenLoading(false);//是否在加载的时候禁止列表的操作
        mRefreshLayout.setDisableContentWhenRefresh(false);//是否在刷新的时候禁止列表的操作

        list = new ArrayList<>();
        adapter = new TanTanMatchesAdapter(this, list, itemClickListener);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(adapter);


        // Loads once on creation, and onRefresh repeats the same request.
        getHttpData();

        mReceiver = new ChatPeopleBroadcastReveiver();
        IntentFilter filter = new IntentFilter();
        // Handles two actions: a chat message reloads the rows from ChatPeopleDB, and a logout
        // empties the list.
        filter.addAction("chatPeopleSendMsg");
        filter.addAction("intent.message.logout");
        registerReceiver(mReceiver, filter);
    }

    /**
     * 配对列表点击事件
     */
    TanTanMatchesAdapter.OnItemClickListener itemClickListener = new TanTanMatchesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // position indexes list directly, so it must match the rows the adapter last showed.
            // The chosen row's user ID, chat type, getTigaseID value, name and photo are handed to
            // the chat screen.
            ChatPeople cp = list.get(position);
            MessageChatActivity.enterMessageChatActivity(TanTanMatchesActivity.this, cp.getUserID(),
                    cp.getChatType(), cp.getTigaseID(), cp.getChatName(), cp.getChatPhoto());
        }
    };

    private void getHttpData() {
        HttpTanTanUtils.httpGetMatchesData(httpResult);
    }

    OnHttpResultListener<String> httpResult = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "联网获取配对数据：result=" + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                // Only a response whose code is "0000" is parsed. Any other code, a missing key or
                // malformed JSON leaves the current rows unchanged, and a JSON error is only
                // printed.
                if ("0000".equals(code)) {
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    List<ChatPeople> cps = HttpTanTanUtils.parseMatchesData(jsonArray);
                    // A null or empty parse result also keeps the old rows, so a response with no
                    // matches never clears a list that already has entries.
                    if (cps != null && cps.size() > 0) {
                        list.clear();
                        list.addAll(cps);
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.e(TAG, "联网获取配对数据错误：error=" + error);
        }

        @Override
        public void onFinished() {
            // Stops whichever spinner is still running, whether the request came from creation or
            // from a pull.
            if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                mRefreshLayout.finishRefresh();
            }
            if (mRefreshLayout != null && mRefreshLayout.isLoading()) {
                mRefreshLayout.finishLoadmore();
            }
            // With no rows the refresh layout stays visible, so pull-to-refresh can still be used
            // to load again.
            if (list == null || list.size() == 0) {
                if (mRefreshLayout != null)
                    mRefreshLayout.setVisibility(View.VISIBLE);
                // The empty-state layout is shown exactly when list is null or has no rows. For
                // example, a failed first request leaves 0 rows and shows it.
                layoutChangeImg.setVisibility(View.VISIBLE);
            } else {
                mRefreshLayout.setVisibility(View.VISIBLE);
                layoutChangeImg.setVisibility(View.GONE);
            }
        }
    };

    private void getFakeData() {
        list.clear();
        list.addAll(HttpTanTanUtils.getFakeData());
        adapter.notifyDataSetChanged();
    }

    /**
     * There is no paging: the load-more gesture is ended at once without fetching anything.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        //结束加载更多
        mRefreshLayout.finishLoadmore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        getHttpData();
    }

    /**
     * 切换
     */
    @OnClick(R.id.activity_tan_tan_matches_change)
    public void changeImage() {
        startActivity(new Intent(TanTanMatchesActivity.this, TanTanDataActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When queryNearChat returns any rows they replace the list, so on returning to the screen
        // the local data wins over the network data. An empty query keeps the current rows.
        List<ChatPeople> cps = ChatPeopleDB.getInstance().queryNearChat();
        if (cps != null && cps.size() > 0) {
            list.clear();
            list.addAll(cps);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    /**
     * chatPeople聊天广播
     */
    class ChatPeopleBroadcastReveiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlike onResume, a message broadcast replaces the rows even when the query returns
            // none, which empties the list.
            if (intent.getAction().equals("chatPeopleSendMsg")) {//消息
                list.clear();
                list.addAll(ChatPeopleDB.getInstance().queryNearChat());
                adapter.notifyDataSetChanged();
            } else if (intent.getAction().equals("intent.message.logout")) {//退出登录
                // Logout empties the rows without touching the empty-state layout, which only
                // onFinished updates.
                list.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

}
