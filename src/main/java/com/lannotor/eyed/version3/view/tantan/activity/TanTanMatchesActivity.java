/*
 * Shows the user's matched chat partners in a pull-to-refresh list. Three sources replace the
 * contents of the shared mDataList and then notify the adapter: the HTTP matches request, the
 * local ChatPeopleDB query, and the logout broadcast, which empties the list. The HTTP request
 * runs from initView, from a pull refresh and from two EventBus codes, and the local query runs
 * from onResume and from the "chatPeopleSendMsg" broadcast. When an HTTP call finishes, the
 * refresh spinner stops and either the list or the empty-state layout is shown, depending on
 * whether the list has entries. The EventBus registration and the receiver set up in initView are
 * released in onDestroy.
 */
package com.lannotor.eyed.version3.view.tantan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.view.find.utils.HttpTanTanUtils;
import com.lannotor.eyed.version3.view.tantan.adapter.TanTanMatchesAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配对列表界面
 */
public class TanTanMatchesActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {

    /**
     * Log tag passed to LogUtil in the HTTP callbacks.
     */
    private static String TAG = "TanTanMatchesActivity";

    /**
     * These three views are assigned by TanTanMatchesActivity_ViewBinding and are null until
     * binding runs and again after unbind.
     */
    @BindView(R.id.activity_tan_tan_matches_refresh)
    protected SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.activity_tan_tan_matches_recyclerView)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.activity_tan_tan_matches_no_layout)
    protected LinearLayout layoutChangeImg;

    TanTanMatchesAdapter adapter;

    /**
     * The adapter holds this same list instance, so every update clears and refills it in place
     * and then calls notifyDataSetChanged; assigning a new list here would leave the adapter
     * showing the old one.
     */
    List<ChatPeople> mDataList;

    /**
     * Registered at the end of initView and unregistered in onDestroy.
     */
    private ChatPeopleBroadcastReveiver mReceiver;

    /**
     * 打开本界面
     * @param context
     */
    public static void enterMatchesActivity(Context context) {
        Intent intent = new Intent(context, TanTanMatchesActivity.class);
        // NEW_TASK lets the caller pass a non-activity context, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Resets the stored "tantan_have_mathes" flag to false each time this screen is opened
        // through this method.
        SharedPreferencesUtil.getInstance().put(context, "tantan_have_mathes", false);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        // Needed for onEventMainThread to receive UpdateEvents, and paired with the unregister
        // call in onDestroy.
        EventBusUtils.register(this);

        mRefreshLayout.setOnRefreshListener(this);//设置刷新回调
        mRefreshLayout.setOnLoadmoreListener(this);//设置加载更多回调
        // Keeps the list touchable while a refresh or load-more is in progress.
        mRefreshLayout.setDisableContentWhenLoading(false);
        mRefreshLayout.setDisableContentWhenRefresh(false);

        // The list is created before the adapter because the adapter is built around this
        // instance.
        mDataList = new ArrayList<>();
        adapter = new TanTanMatchesAdapter(this, mDataList, itemClickListener);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1, ContextCompat.getColor(this, R.color.view_line_color)));
        mRecyclerView.setAdapter(adapter);

        //加载网络数据
        getHttpData();
        
        // Both actions are handled in ChatPeopleBroadcastReveiver.onReceive.
        mReceiver = new ChatPeopleBroadcastReveiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("chatPeopleSendMsg");
        filter.addAction("intent.message.logout");
        registerReceiver(mReceiver, filter);
    }

    /**
     * 加载网络配对数据
     */
    private void getHttpData() {
        // The response is handled by httpResult, whose onFinished stops the refresh animation and
        // picks the visible layout.
        HttpTanTanUtils.httpGetMatchesData(httpResult);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_tan_tan_matches;
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // There is no paging, so load-more finishes at once to stop its spinner.
        mRefreshLayout.finishLoadmore();//加载完成
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getHttpData();
    }

    @OnClick(R.id.activity_tan_tan_matches_change)
    public void changeImage() {
        Intent intent = new Intent(this, TanTanDataActivity.class);
        startActivity(intent);
    }

    /**
     * The position indexes mDataList directly, so the adapter's rows must stay in the same order
     * as the list.
     */
    TanTanMatchesAdapter.OnItemClickListener itemClickListener = new TanTanMatchesAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            ChatPeople people = mDataList.get(position);
            MessageChatActivity.enterMessageChatActivity(TanTanMatchesActivity.this, people.getUserID(), people.getChatType(), people.getTigaseID(), people.getChatName(), people.getChatPhoto());
        }
    };


    /**
     * 网络数据回调
     */
    OnHttpResultListener<String> httpResult = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "联网获取配对数据：result=" + result);
            try {
                String code;
                JSONObject obj = new JSONObject(result);
                // A missing "code" or "result" key throws JSONException, which is caught below, so
                // the list keeps its previous content.
                code = obj.getString("code");
                // Only "0000" counts as success; any other code leaves the list unchanged.
                if ("0000".equals(code)) {
                    JSONArray jsonArray = obj.getJSONArray("result");
                    List<ChatPeople> listData = HttpTanTanUtils.parseMatchesData(jsonArray);

                    // The list is cleared before refilling, so a success with a null or empty
                    // parsed result empties it. For example, 3 old entries and an empty result
                    // give size 0, and onFinished then shows the empty-state layout.
                    mDataList.clear();
                    if (listData != null && listData.size() > 0) {
                        mDataList.addAll(listData);
                    }
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(Throwable error) {
            // Errors are only logged; the list keeps what it had.
            LogUtil.e(TAG, "联网获取配对数据错误：error=" + error);
        }

        @Override
        public void onFinished() {
            if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                mRefreshLayout.finishRefresh();
            }
            if (mRefreshLayout != null && mRefreshLayout.isLoading()) {
                mRefreshLayout.finishLoadmore();
            }
            // An empty list hides the refresh layout and shows the empty-state layout, whose
            // button calls changeImage; otherwise the list is shown and the empty-state layout is
            // hidden.
            if (mDataList == null || mDataList.size() == 0) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setVisibility(View.GONE);
                }
                layoutChangeImg.setVisibility(View.VISIBLE);
            } else {
                mRefreshLayout.setVisibility(View.VISIBLE);
                layoutChangeImg.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 消息处理。当有用户被另一用户取消配对，则更新配对
     * @param updateEvent
     */
    public void onEventMainThread(UpdateEvent updateEvent) {
        // Both handled codes reload the matches from the server; any other code is ignored.
        switch (updateEvent.getCode()) {
            case EventBusUtils.EventCode.MESSAGEFRAGMENT_REFRESH:
                getHttpData();
                break;
            case EventBusUtils.EventCode.CANCEL_PAIR:
                //更新配对刷新
                getHttpData();
                ToastUtil.showShort(MyApplication.getInstance().getApplicationContext(), getString(R.string.tantan_tantanmatchesactivity_be_remove));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume replaces the list with the local recent chats, but only when the query
        // returns at least one entry; a null or empty result keeps the current list.
        List<ChatPeople> list = ChatPeopleDB.getInstance().queryNearChat();
        if (list != null && list.size() > 0) {
            mDataList.clear();
            mDataList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        // Registered in initView.
        unregisterReceiver(mReceiver);
    }

    /**
     * An inner class, so it can reach mDataList and adapter directly.
     */
    class ChatPeopleBroadcastReveiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("chatPeopleSendMsg")) {
                mDataList.clear();
                // A new chat message rebuilds the list from the local recent chats instead of the
                // server data.
                mDataList.addAll(ChatPeopleDB.getInstance().queryNearChat());
                adapter.notifyDataSetChanged();
            } else if (intent.getAction().equals("intent.message.logout")) {
                mDataList.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }
}
