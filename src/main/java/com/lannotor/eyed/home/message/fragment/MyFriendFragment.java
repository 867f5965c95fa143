/*
 * Shows the friend list in a RecyclerView with pull-to-refresh, a live nickname filter and per-row
 * actions. Each request fills two lists: mSearchList keeps the full sorted result, and mList is
 * what the adapter shows, rebuilt from mSearchList by each search. mList keeps a blank
 * MyFriendData at index 0, which search and the request callbacks put back after they rebuild the
 * list. Refresh, reload and bus events reset paging and fetch again, and setLayoutVisibility
 * switches between the list and the failure view. Row taps open a chat, a profile or the chat room
 * screen, or start a remark edit whose successful save fetches the list again.
 */
package com.lannotor.eyed.home.message.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseFragment;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.EditNameDialog;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.activity.room.MyChatRoomActivity;
import com.lannotor.eyed.home.message.adapter.MyFriendAdapter;
import com.lannotor.eyed.home.message.entity.MyFriendData;
import com.lannotor.eyed.home.message.utils.httputils.HttpFriendsUtils;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFriendFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener, View.OnClickListener {

    private static final String TAG = MyFriendFragment.class.getSimpleName();

    private RecyclerView mListView;
    private MyFriendAdapter mAdapter;
    /**
     * Rows the adapter shows. Index 0 holds a blank entry and friends follow it.
     */
    private List<MyFriendData> mList;
    /**
     * Full sorted copy of the last non-empty response. search filters from it and never changes
     * it.
     */
    private List<MyFriendData> mSearchList;
    private LinearLayout mContentLayout;
    private ModelComparator mCamparator;
    private RefreshLayout mRefreshLayout;
    private DataLoadFailedView mFaildView;
    /**
     * Page number sent with each request, starting at 1. setLayoutVisibility steps it back after a
     * later page fails.
     */
    private int current = 1;
    private boolean mFirstEnter = true;
    /**
     * Set once a response carries fewer than 10 items. After that, onLoadmore stops without making
     * a request.
     */
    private boolean isLoaded = false;                           //数据是否请求完成

    private EditText mSearchEditTv;
    private ImageView mSearchIv;
    private ImageView mClearIv;
    /**
     * Current filter text. An empty string means no filter.
     */
    private String mName = "";

    private ImageView ivGpChat;
    private TextView tvGpChat;

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_friend_my;
    }

    @Override
    protected void onInitUI() {
        EventBusUtils.register(this);
        this.mList = new ArrayList<>();
        this.mList.add(new MyFriendData());
        this.mSearchList = new ArrayList<>();
        mListView = (RecyclerView) findViewById(R.id.recyclerView);
        mListView.setLayoutManager(new LinearLayoutManager(mActivity));
        this.mAdapter = new MyFriendAdapter(this.mList);
        // The adapter reports positions less its one header row.
        this.mAdapter.addHeaderView(new View(mActivity));
        this.mAdapter.setOnItemClickListener(itemClickListener);
        this.mListView.setAdapter(this.mAdapter);
        this.mContentLayout = (LinearLayout) findViewById(R.id.content_layout);
        this.mCamparator = new ModelComparator();
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        this.mRefreshLayout.setOnRefreshListener(this);
        this.mRefreshLayout.setOnLoadmoreListener(this);
        // Load-more is off here. onLoadmore stays registered, but the layout does not start it
        // while this is false.
        this.mRefreshLayout.setEnableLoadmore(false);
        // Keeps the list touchable while either indicator is showing.
        this.mRefreshLayout.setDisableContentWhenLoading(false);
        this.mRefreshLayout.setDisableContentWhenRefresh(false);
        this.mFaildView = (DataLoadFailedView) findViewById(R.id.failed_view);
        this.mFaildView.setContentTvTitle("暂无好友");
        this.mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries at the current page. After a failed later page, setLayoutVisibility has
                // already stepped current back.
                mFirstEnter = true;
                httpGetData();
            }
        });
        this.mSearchIv = (ImageView) findViewById(R.id.search_iv);
        this.mSearchIv.setOnClickListener(this);
        this.mClearIv = (ImageView) findViewById(R.id.search_delete_iv);
        this.mClearIv.setOnClickListener(this);
        this.mSearchEditTv = (EditText) findViewById(R.id.search);
        this.mSearchEditTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the box holds text.
                if (s.length() > 0) {
                    mClearIv.setVisibility(View.VISIBLE);
                } else {
                    mClearIv.setVisibility(View.GONE);
                }
                // search also runs in afterTextChanged. Each run rebuilds mList from mSearchList,
                // so running it twice yields the same rows.
                search();
            }

            @Override
            public void afterTextChanged(Editable s) {
                search();
            }
        });
        this.mSearchEditTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard search key also filters and consumes the action. Other actions fall
                // through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        httpGetData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_delete_iv: {
                // Clearing the text fires the watcher, which resets the filter and shows all
                // friends.
                mSearchEditTv.getText().clear();
            }
            break;
            case R.id.search_iv: {
                search();
            }
            break;
        }
    }

    /**
     * Rebuilds mList from mSearchList. An empty box gives all friends; otherwise it keeps those
     * whose nickname contains the text, case-sensitively. For Anna, Ben and Carl, typing A keeps
     * only Anna, while typing a keeps Anna and Carl.
     */
    private void search() {
        this.mList.clear();
        if (TextUtils.isEmpty(mSearchEditTv.getText().toString())) {
            this.mName = "";
            this.mList.addAll(this.mSearchList);
        } else {
            this.mName = mSearchEditTv.getText().toString();

            for (MyFriendData friend : mSearchList
                    ) {
                if (friend.getNickName().contains(mName)) {
                    mList.add(friend);
                }
            }
        }
        if (mAdapter != null) {
            // Puts the blank entry back at index 0 after filtering, so friends start at index 1
            // again.
            this.mList.add(0, new MyFriendData());
            this.mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        if (this.isLoaded) {
            refreshlayout.finishLoadmore();
        } else {
            this.current++;
            httpGetData();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        this.current = 1;
        if (this.mList != null) {
            this.mList.clear();
        }
        if (this.mSearchList != null) {
            this.mSearchList.clear();
        }
        this.mAdapter.notifyDataSetChanged();
        this.isLoaded = false;
        httpGetData();
    }

    /**
     * Requests page current of the friend list. Without a connection it shows the failure view
     * with reload and inserts a blank entry at index 0 of whatever mList holds.
     */
    private void httpGetData() {
        if (NetUtils.isNetConnected(this.mActivity)) {
            if (this.mFirstEnter) {
                this.mFirstEnter = false;
            }
            HttpMineUtils.httpRequestFriend(Integer.MAX_VALUE, current, true, 3000, new OnHttpResultListener<String>() {
                // Each call builds a new listener, so this flag belongs to one request and tells
                // onFinished whether the lists were replaced.
                private boolean listRebuilt = false;

                @Override
                public void onError(Throwable error) {
                    LogUtil.e(TAG, "个人好友返回数据为 Throwable:" + error);
                    ToastUtil.showShort(MyFriendFragment.this.mActivity, "获取个人好友失败");
                    // With no rows, this shows the failure view with a reload button. Otherwise it
                    // keeps the rows and only shows the toast.
                    if (MyFriendFragment.this.mList.size() == 0) {
                        MyFriendFragment.this.setLayoutVisibility(false, true);
                    }
                }

                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "个人好友返回数据为:" + result);
                    if (result != null) {
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.getString("code");
                            if ("0000".equals(code)) {
                                JSONArray r = json.getJSONArray("result");
                                List<MyFriendData> mfd = HttpFriendsUtils.parseMyFriendsData(r, true);
                                // A null or empty parse leaves both lists as they were. Only a
                                // non-empty result replaces them.
                                if (mfd != null && mfd.size() > 0) {
                                    MyFriendFragment.this.mList.clear();
                                    MyFriendFragment.this.mList.addAll(mfd);
                                    MyFriendFragment.this.mSearchList.clear();
                                    MyFriendFragment.this.mSearchList.addAll(mfd);
                                    listRebuilt = true;
                                }
                                LogUtil.i(TAG, "添加到List中的数据个数：size=" + MyFriendFragment.this.mList.size());
                                // Sorting runs before onFinished inserts the blank entry, so that
                                // entry stays at index 0 and is not reordered.
                                Collections.sort(MyFriendFragment.this.mList, MyFriendFragment.this.mCamparator);
                                Collections.sort(MyFriendFragment.this.mSearchList, MyFriendFragment.this.mCamparator);
                                // Fewer than 10 items counts as the last page. For example, 7
                                // items set isLoaded, while 10 or more leave paging open.
                                if (r.length() < 10) {
                                    MyFriendFragment.this.isLoaded = true;
                                }
                                // An empty first page shows the no-friends view without a reload
                                // button. Any other success shows the list.
                                if (MyFriendFragment.this.current == 1 && r.length() == 0) {
                                    setLayoutVisibility(false, false);
                                } else {
                                    setLayoutVisibility(true, true);
                                }
                            } else if ("0124".equals(code)) {
                                // Code 0124 on the first page also shows the empty view. On later
                                // pages it changes nothing.
                                if (MyFriendFragment.this.current == 1) {
                                    setLayoutVisibility(false, false);
                                }
                            } else {
                                // Any other code shows the failure view with reload, but only when
                                // no rows are listed.
                                if (MyFriendFragment.this.mList.size() == 0) {
                                    MyFriendFragment.this.setLayoutVisibility(false, true);
                                }
                            }
                        } catch (JSONException e) {
                            // A body that fails to parse is treated like an unknown code.
                            if (MyFriendFragment.this.mList.size() == 0) {
                                setLayoutVisibility(false, true);
                            }
                            LogUtil.i(TAG, "个人好友返回数据为 JSONException:" + e);
                            e.printStackTrace();
                        }

                    } else {
                        if (MyFriendFragment.this.mList.size() == 0) {
                            setLayoutVisibility(false, true);
                        }
                    }
                }

                @Override
                public void onFinished() {
                    if (MyFriendFragment.this.mRefreshLayout != null) {
                        MyFriendFragment.this.mRefreshLayout.finishRefresh();
                        MyFriendFragment.this.mRefreshLayout.finishLoadmore();
                    }
                    // Runs after every outcome, success or error. The placeholder is restored when
                    // the list was rebuilt or emptied, and the indicators always stop.
                    if (listRebuilt || MyFriendFragment.this.mList.isEmpty()) {
                        MyFriendFragment.this.mList.add(0, new MyFriendData());
                    }
                    MyFriendFragment.this.mAdapter.notifyDataSetChanged();
                    LogUtil.i(TAG, "获取个人好友完成");
                }
            });
        } else {
            // Showing the failure view with reload also steps current back when it is above 1.
            setLayoutVisibility(false, true);
            ToastUtil.showShort(this.mActivity, R.string.not_connect_network);
            this.mList.add(0, new MyFriendData());
            this.mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Created on the first remark tap and reused after that. onDestroy dismisses it.
     */
    private EditNameDialog editDialog;
    /**
     * item按钮的点击回调
     */
    MyFriendAdapter.OnItemClickListener itemClickListener = new MyFriendAdapter.OnItemClickListener() {
        @Override
        public void itemClick(View v, final int position) {
            // position indexes mList, the list the adapter shows. A tap on the row root opens a
            // chat with that friend and passes the user id both as USER_ID and as tigaseID.
            switch (v.getId()) {
                case R.id.content_layout: {
                    Intent intent = new Intent(getActivity(), MessageChatActivity.class);
                    intent.putExtra(Constants.USER_ID, mList.get(position).getUserId());
                    intent.putExtra("chatType", "chat");
                    intent.putExtra("tigaseID", mList.get(position).getUserId());
                    intent.putExtra("nick_name", mList.get(position).getNickName());
                    startActivity(intent);
                }
                break;
                case R.id.user_iv: {
                    // A tap on the avatar opens that friend's profile page.
                    PersonalPageActivity.enterPersonalPageActivity(mActivity, mList.get(position).getUserId());
                }
                break;
                case R.id.item_recycle_visitor_group: {
                    // This action does not read mList, so it ignores position.
                    MyChatRoomActivity.enterMyQRCodeActivity(getActivity());
                }
                break;
                case R.id.item_recycle_visitor_remarks: {      //备注
                    if (null == editDialog) {
                        editDialog = new EditNameDialog(mActivity, "修改备注", 10);
                    }
                    // The edit box starts with the friend's current nickname.
                    editDialog.setEditDefault(mList.get(position).getNickName());
                    editDialog.setCancelListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Closes the row's menu along with the dialog.
                            mAdapter.closeMenu();
                        }
                    });
                    // The listener is replaced on each tap, so it captures this row's position. It
                    // sends the edited text for that friend, and resultListener fetches the list
                    // again on success.
                    editDialog.setQueryListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HttpFriendsUtils.httpUpdateFriendNick(mList.get(position).getUserId(), editDialog.getEditContent(), resultListener);
                            dialog.dismiss();
                            mAdapter.closeMenu();
                        }
                    });
                    editDialog.show();
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the reply to a remark update. Code 0000 fetches the current page again so the new
     * remark shows. Errors, other codes and bodies that fail to parse are ignored.
     */
    OnHttpResultListener<String> resultListener = new OnHttpResultListener<String>() {
        @Override
        public void onError(Throwable error) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "修改好友备注回调：result=" + result);
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    if ("0000".equals(code)) {
                        httpGetData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * "@"排在最前，"#"排在最后，其余按字母排序
     */
    public class ModelComparator implements Comparator<MyFriendData> {
        @Override
        public int compare(MyFriendData paramModelClass1, MyFriendData paramModelClass2) {
            // Equal keys are checked first, so @ against @ gives 0 before the @ rule applies. The
            // rest compare by String.compareTo on char codes. Keys B, #, A and @ sort to @, A, B,
            // #, and lowercase keys would follow all uppercase ones.
            if (paramModelClass1.getSotters().equals(paramModelClass2.getSotters()))
                return 0;
            else if (paramModelClass1.getSotters().equals("@") || paramModelClass2.getSotters().equals("#"))
                return -1;
            else if (paramModelClass1.getSotters().equals("#") || paramModelClass2.getSotters().equals("@"))
                return 1;
            else
                return paramModelClass1.getSotters().compareTo(paramModelClass2.getSotters());
        }
    }

    /**
     * b chooses between the list and the failure view. reload chooses the reload button and the
     * network icon over the no-friends icon. An error with reload on page 2 or later steps current
     * back, for example 3 to 2, so the next request repeats that page.
     */
    private void setLayoutVisibility(boolean b, boolean reload) {
        this.mContentLayout.setVisibility(b ? View.VISIBLE : View.GONE);
        this.mFaildView.setVisibility(b ? View.GONE : View.VISIBLE);
        this.mFaildView.setReloadVisibility(reload);

        this.mFaildView.setImage(reload ? R.drawable.icon_network_not : R.drawable.page_icon_user);
        if (!b && reload && this.current > 1)
            this.current--;
    }

    public void onEventMainThread(UpdateEvent event) {
        // Codes 5, AGREE_FRIEND_ADD and PERSONAL_ADDED_FRIEND restart from page 1 and fetch again.
        // LOGOUT only clears the rows and paging state. Unlike onRefresh, none of these clear
        // mSearchList, which the next non-empty response replaces.
        switch (event.getCode()) {
            case 5: {
                this.current = 1;
                if (this.mList != null) {
                    this.mList.clear();
                }
                this.mAdapter.notifyDataSetChanged();
                this.isLoaded = false;
                httpGetData();
            }
            break;
            case EventBusUtils.EventCode.AGREE_FRIEND_ADD: {
                this.current = 1;
                if (this.mList != null) {
                    this.mList.clear();
                }
                this.mAdapter.notifyDataSetChanged();
                this.isLoaded = false;
                httpGetData();
            }
            break;
            case EventBusUtils.EventCode.LOGOUT: {
                this.current = 1;
                if (this.mList != null) {
                    this.mList.clear();
                }
                this.mAdapter.notifyDataSetChanged();
                this.isLoaded = false;
            }
            break;
            case EventBusUtils.EventCode.PERSONAL_ADDED_FRIEND: {
                this.current = 1;
                if (this.mList != null) {
                    this.mList.clear();
                }
                this.mAdapter.notifyDataSetChanged();
                this.isLoaded = false;
                httpGetData();
            }
            break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Ends the subscription made in onInitUI.
        EventBusUtils.unregister(this);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the remark dialog only if it is still open, then drops the reference.
        if (null != this.editDialog && this.editDialog.isShowing()) {
            this.editDialog.dismiss();
            this.editDialog = null;
        }
    }
}
