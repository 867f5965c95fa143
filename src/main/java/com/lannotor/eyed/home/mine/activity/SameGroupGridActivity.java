/*
 * Shows the members of one group, received through the intent, as a vertical list that can be
 * filtered by name and used to send friend requests, remove friends or open a chat. The list is
 * kept twice: mList is what the adapter draws and is filtered in place, while mSearchList is a
 * full copy used to rebuild it. Row buttons open dialogs whose confirm actions call
 * deleteOrAddFriend or addFriendTip. These send HTTP requests through HttpMineUtils and, on a
 * "0000" code, redraw the touched row directly and update that member's isFriend flag.
 * onDestroyMethod dismisses and drops all four dialogs.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.dialog.AddFriendTipDialog;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.EditIntroduceDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.mine.adapter.ChildRecycleAdapter;
import com.lannotor.eyed.home.mine.entity.SameGroupFriendData;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SameGroupGridActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SameGroupGridActivity";

    /**
     * Extra keys shared by enterSameGroupGridActivity, which writes them, and initView, which
     * reads them back.
     */
    public static final String DATA = "data";
    public static final String NAME = "name";

    /**
     * Starts this screen with the member list under DATA and the group name under NAME. The list
     * must be non-null, because initView copies it and reads its size. The built intent is copied
     * once more with the Intent copy constructor before starting.
     */
    public static void enterSameGroupGridActivity(Context context, ArrayList<SameGroupFriendData.GroupMemberData> list, String name) {
        Intent intent = new Intent(context, SameGroupGridActivity.class);
        intent.putParcelableArrayListExtra(DATA, list);
        intent.putExtra(NAME, name);
        context.startActivity(new Intent(intent));
    }

    private CommonToolBar mToolBar;
    private TextView mTotal;
    private RecyclerView mRecyclerView;
    private ChildRecycleAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * 搜索框
     */
    private EditText mSearchEditTv;
    private ImageView mSearchIv;
    private ImageView mClearIv;
    /**
     * 当前搜索关键字
     */
    private String mName = "";
    /**
     * List the adapter is built on. Filtering clears and refills this same object rather than
     * assigning a new list, then calls notifyDataSetChanged.
     */
    private List<SameGroupFriendData.GroupMemberData> mList;
    /**
     * Unfiltered copy taken at startup. Each search rebuilds mList from it, so a narrower search
     * can follow a broader one without losing members.
     */
    private List<SameGroupFriendData.GroupMemberData> mSearchList;
    /**
     * 请求等待框
     */
    private WaitingDataDialog mWaitingDialog;
    /**
     * 请求添加好友提示框
     */
    private AddFriendTipDialog mAddFriendTipDialog;
    /**
     * 取消关注、删除好友提示框
     */
    private CancelFocusDialog mCancelFriendDialog;
    /**
     * 请求添加好友对话框
     */
    private EditIntroduceDialog mSendDialog;


    @Override
    protected void onCreateMethod(SharedPreferencesUtil mSPUtil, FragmentManager supportFragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_grid_group_same);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        // initView looks views up by id, so it must run after setContentView.
        initView();
    }

    /**
     * Wires the search box and icons, reads the intent extras, then builds the adapter from mList.
     * The item listener is attached before setAdapter.
     */
    private void initView() {
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mTotal = (TextView) findViewById(R.id.total);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Vertical, non-reversed layout. The result handlers later call
        // findFirstVisibleItemPosition on this manager to turn an adapter position into an
        // on-screen child index.
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        //设置布局管理器
        mRecyclerView.setLayoutManager(mLayoutManager);

        mSearchIv = findViewById(R.id.search_iv);
        mSearchIv.setOnClickListener(this);
        mClearIv = findViewById(R.id.search_delete_iv);
        mClearIv.setOnClickListener(this);

        //搜索框
        mSearchEditTv = (EditText) findViewById(R.id.search);
        // Mirrors the search icon branch in onClick: non-empty text keeps only members whose name
        // contains it, and empty text restores everyone. Returning true consumes the search
        // action; other IME actions return false so default handling runs.
        mSearchEditTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 软键盘点击搜索时触发
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(mSearchEditTv.getText().toString())) {
                        mName = mSearchEditTv.getText().toString();
                        //搜索列表条目
                        mList.clear();
                        // Case-sensitive substring match against the full copy. For example, names
                        // Anna, Ben and Hannah with keyword nn leave Anna and Hannah, in their
                        // original order.
                        for (SameGroupFriendData.GroupMemberData data : mSearchList) {
                            if (data.getName().contains(mName)) {
                                mList.add(data);
                            }
                        }
                    } else {
                        mName = "";
                        mList.clear();
                        mList.addAll(mSearchList);
                    }
                    mAdapter.notifyDataSetChanged();
                    return true;
                }
                return false;
            }
        });
        // The watcher only toggles the clear icon. Typing alone does not filter; filtering waits
        // for the search key or the search icon.
        mSearchEditTv.addTextChangedListener(watcher);

        // Must be read before the copy below. A missing DATA extra gives null, and the addAll or
        // size call then throws.
        mList = getIntent().getParcelableArrayListExtra(DATA);
        mSearchList = new ArrayList<>();
        mSearchList.addAll(mList);
        String name = getIntent().getStringExtra(NAME);
        mToolBar.setToolbarTitle(name + "群成员");
        // The count is set once from the full list and stays the same while filtering changes what
        // is shown.
        mTotal.setText("共" + mList.size() + "个成员");
        if (mAdapter == null) {
            mAdapter = new ChildRecycleAdapter(this, mList);
        }
        // Positions given here index into mList as currently filtered, which is why each branch
        // reads the member from mList and not from mSearchList.
        mAdapter.setOnItemClickListener(new ChildRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                switch (view.getId()) {
                    case R.id.user_iv:
                        ToastUtil.showShort(SameGroupGridActivity.this, "进入个人主页");
                        break;
                    case R.id.add_friend:
                        // The isFriend string picks the action: "0" offers a request with a
                        // reason, "1" offers removal. Any other value, such as the "2" set after a
                        // request is sent, only shows a toast.
                        if (TextUtils.equals("0", mList.get(position).getIsFriend())) {
                            //添加好友
                            mSendDialog = new EditIntroduceDialog(SameGroupGridActivity.this, "添加原因", "请填写添加原因",
                                    200);
                            // A new dialog is built on every tap, so the reason read later in
                            // deleteOrAddFriend comes from the one most recently shown. The
                            // trailing 200 is passed to the constructor as given.
                            mSendDialog.setTitle("添加原因");
                            mSendDialog.setRightBtnTv("发送");
                            mSendDialog.setCancelListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            //发送添加请求
                            mSendDialog.setQueryListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Sends with isFollow false, so deleteOrAddFriend takes the
                                    // typed reason from mSendDialog. The captured position picks
                                    // the member from mList at confirm time.
                                    deleteOrAddFriend(false, mList.get(position).getId(), position);

                                }
                            });
                            mSendDialog.show();
                        } else if (TextUtils.equals("1", mList.get(position).getIsFriend())) {
                            //删除好友
                            if (mCancelFriendDialog == null) {
                                // The removal dialog is created once and reused. Its listeners are
                                // replaced on every tap, so the confirm always acts on the row
                                // just tapped.
                                mCancelFriendDialog = new CancelFocusDialog(SameGroupGridActivity.this);
                            }
                            mCancelFriendDialog.setContent("确定与TA取消好友关系么?");
                            mCancelFriendDialog.setCancelListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            //确认删除好友
                            mCancelFriendDialog.setQueryListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The network is checked before the waiting dialog opens, so
                                    // nothing is left showing when offline. Once the request ends,
                                    // onFinished in deleteOrAddFriend dismisses the dialog.
                                    if (!NetUtils.isNetConnected(SameGroupGridActivity.this)) {
                                        ToastUtil.showShort(SameGroupGridActivity.this, R.string.not_connect_network);
                                        return;
                                    }
                                    if (mWaitingDialog == null) {
                                        mWaitingDialog = new WaitingDataDialog(SameGroupGridActivity.this);
                                    }
                                    mWaitingDialog.show();
                                    deleteOrAddFriend(true, mList.get(position).getId(), position);
                                }
                            });
                            mCancelFriendDialog.show();

                        } else {
                            ToastUtil.showShort(SameGroupGridActivity.this, "正在添加好友中！");
                        }
                        break;
                    case R.id.contact:
                        // Opens a chat with the member; the same member id is put under
                        // Constants.USER_ID and under tigaseID.
                        Intent mIntent = new Intent(SameGroupGridActivity.this, MessageChatActivity.class);
                        mIntent.putExtra(Constants.USER_ID, mList.get(position).getId());
                        mIntent.putExtra("chatType", "chat");
                        mIntent.putExtra("tigaseID", mList.get(position).getId());
                        mIntent.putExtra("nick_name", mList.get(position).getName());
                        startActivity(mIntent);
                        break;
                }

            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 删除/添加好友
     *
     * @param isFollow 是否是取消好友关系
     * @param id       好友id
     * @param position 用户点击位置
     */
    private void deleteOrAddFriend(final boolean isFollow, String id, final int position) {
        // The reason text is sent only for an add request when mSendDialog exists; removals send
        // an empty string. For example, isFollow true sends "" even if a reason dialog was used
        // earlier.
        HttpMineUtils.httpRequestAddOrDeleteFriend(isFollow, mSendDialog != null && !isFollow ? mSendDialog.getEditContent() : "",
                id, new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String content) {
                        LogUtil.i(TAG, "删除好友返回数据--->" + content);

                        // An empty body is ignored with no toast. A body that isn't JSON, or lacks
                        // code, throws JSONException, which is caught below.
                        if (!TextUtils.isEmpty(content)) {
                            try {
                                JSONObject js = new JSONObject(content);
                                // "0000" takes the success path; any other code goes to the
                                // failure branch further down.
                                if (js.getString("code").equals("0000")) {
                                    if (isFollow) {
                                        ToastUtil.showShort(SameGroupGridActivity.this, "删除好友成功");
                                        //屏幕第一个展示的item的位置
                                        int index = mLayoutManager.findFirstVisibleItemPosition();
                                        //条目不在屏幕上时不更新
                                        if (position - index < 0) {
                                            // Turns the adapter position into a child index by
                                            // subtracting the first visible position: first
                                            // visible 5 and position 7 give child 2. A negative
                                            // difference means the row is above the screen, and
                                            // the method returns without touching the row or the
                                            // stored isFriend value.
                                            return;
                                        }
                                        View view = mRecyclerView.getChildAt(position - index);
                                        // getChildAt gives null when the index passes the last
                                        // attached child, so rows below the screen are skipped
                                        // too. The row look and the flag "0" change together only
                                        // when the view exists.
                                        if (view != null && mRecyclerView.getChildViewHolder(view) != null) {
                                            TextView tv = (TextView) view.findViewById(R.id.add_friend);
                                            tv.setTextColor(getResources().getColor(R.color.gray));
                                            tv.setText("添加好友");
                                            Drawable top = getResources().getDrawable(R.drawable.mine_icon_append);
                                            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                                            // setCompoundDrawables 为TextView 设置top图片
                                            tv.setCompoundDrawables(null, top, null, null);
                                            mList.get(position).setIsFriend("0");
                                        }
                                    } else {
                                        ToastUtil.showShort(SameGroupGridActivity.this, "已发送请求!");
                                        //屏幕第一个展示的item的位置
                                        int index = mLayoutManager.findFirstVisibleItemPosition();
                                        //条目不在屏幕上时不更新
                                        if (position - index < 0) {
                                            return;
                                        }
                                        // Same position-to-child mapping as the removal branch;
                                        // first visible 0 and position 3 give child 3.
                                        View view = mRecyclerView.getChildAt(position - index);

                                        if (view != null && mRecyclerView.getChildViewHolder(view) != null) {
                                            TextView tv = (TextView) view.findViewById(R.id.add_friend);
                                            tv.setTextColor(getResources().getColor(R.color.APP_color));
                                            tv.setText("添加中...");
                                            Drawable top = getResources().getDrawable(R.drawable.mine_icon_addition);
                                            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                                            // setCompoundDrawables 为TextView 设置top图片
                                            tv.setCompoundDrawables(null, top, null, null);
                                            // "2" sends later taps on this row to the toast branch
                                            // of the item listener.
                                            mList.get(position).setIsFriend("2");
                                        }

                                    }
                                } else {
                                    if (isFollow) {
                                        ToastUtil.showShort(SameGroupGridActivity.this, "删除好友失败");
                                    } else {
                                        // "0147" on an add request opens the tip dialog instead of
                                        // a failure toast. The dialog is created once and its
                                        // listeners are reset on each use. Cancel answers
                                        // addFriendTip with type "2" and confirm with type "1",
                                        // each after a network check and with the waiting dialog
                                        // shown.
                                        if (js.getString("code").equals("0147")) {
                                            if (mAddFriendTipDialog == null) {
                                                mAddFriendTipDialog = new AddFriendTipDialog(SameGroupGridActivity.this);
                                            }
                                            mAddFriendTipDialog.setCancelListener(new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (!NetUtils.isNetConnected(SameGroupGridActivity.this)) {
                                                        ToastUtil.showShort(SameGroupGridActivity.this, R.string.not_connect_network);
                                                        return;
                                                    }
                                                    //拒绝对方的好友申请
                                                    showWaitingDialog();
                                                    addFriendTip(mList.get(position).getId(), "2", position);
                                                }
                                            });
                                            mAddFriendTipDialog.setQueryListener(new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    //同意添加为好友
                                                    if (!NetUtils.isNetConnected(SameGroupGridActivity.this)) {
                                                        ToastUtil.showShort(SameGroupGridActivity.this, "网络不可用！");
                                                        return;
                                                    }
                                                    showWaitingDialog();
                                                    addFriendTip(mList.get(position).getId(), "1", position);
                                                }
                                            });
                                            mAddFriendTipDialog.show();
                                        } else {
                                            ToastUtil.showShort(SameGroupGridActivity.this, "发送请求失败");
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // A malformed reply is only printed: no toast is shown and the row
                                // stays as it was.
                                e.printStackTrace();

                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        // Errors are only logged; the waiting dialog, if open, is closed in
                        // onFinished.
                        LogUtil.i(TAG, "删除好友返回错误--->" + ex.toString());
                    }

                    @Override
                    public void onFinished() {
                        //停止显示等待请求Dialog
                        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
                            // Closes the waiting dialog opened by the removal confirm. When it
                            // isn't showing, for example after an add request, this does nothing.
                            mWaitingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Sends the answer chosen in the tip dialog for the member at position. Type "1" switches the
     * row to the friend look and sets isFriend to "1" when the row is on screen; any other type
     * only shows a toast. A non-"0000" code shows nothing.
     */
    private void addFriendTip(String userId, final String type, final int position) {
        HttpMineUtils.httpAddFriendTipResult(userId, type, new OnHttpResultListener<String>() {


            @Override
            public void onSuccess(String content) {
                // Only null is checked; an empty body fails JSON parsing and is caught below.
                if (content != null) {
                    try {
                        JSONObject js = new JSONObject(content);
                        if ("0000".equals(js.getString("code"))) {
                            if (TextUtils.equals("1", type)) {
                                //同意添加为好友
                                ToastUtil.showShort(SameGroupGridActivity.this, "添加好友成功");

                                //屏幕第一个展示的item的位置
                                int index = mLayoutManager.findFirstVisibleItemPosition();
                                //条目不在屏幕上时不更新
                                if (position - index < 0) {
                                    return;
                                }
                                // Same on-screen mapping as in deleteOrAddFriend: first visible 2
                                // and position 4 give child 2. An off-screen row leaves both the
                                // view and the flag unchanged.
                                View view = mRecyclerView.getChildAt(position - index);
                                if (view != null && mRecyclerView.getChildViewHolder(view) != null) {
                                    TextView tv = (TextView) view.findViewById(R.id.add_friend);
                                    tv.setTextColor(getResources().getColor(R.color.gray));
                                    tv.setText("已是好友");
                                    Drawable top = getResources().getDrawable(R.drawable.mine_icon_dfriends);
                                    top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                                    // setCompoundDrawables 为TextView 设置top图片
                                    tv.setCompoundDrawables(null, top, null, null);

                                    mList.get(position).setIsFriend("1");
                                }
                            } else {
                                ToastUtil.showShort(SameGroupGridActivity.this, "已拒绝对方的申请！");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex) {
                LogUtil.i(TAG, "返回错误--->" + ex.toString());
            }

            @Override
            public void onFinished() {
                //停止显示等待请求Dialog
                closeDialog();
            }
        });
    }

    /**
     * Creates the single waiting dialog lazily. It is the same instance the removal path uses, so
     * closeDialog and deleteOrAddFriend's onFinished dismiss the same dialog.
     */
    private void showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }

    private void closeDialog() {
        // Dismisses only while showing, so calling it after the dialog was already closed does
        // nothing.
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_delete_iv:
                // Clearing the text fires the watcher, which hides the clear icon. The list is not
                // refiltered until a search runs again.
                mSearchEditTv.getText().clear();
                break;
            // Same filter as the keyboard search action; keep the two matching rules in step when
            // changing either.
            case R.id.search_iv:
                //根据搜索框人名
                if (!TextUtils.isEmpty(mSearchEditTv.getText().toString())) {
                    mName = mSearchEditTv.getText().toString();
                    //搜索列表条目
                    mList.clear();
                    for (SameGroupFriendData.GroupMemberData data : mSearchList) {
                        if (data.getName().contains(mName)) {
                            mList.add(data);
                        }
                    }
                } else {
                    mName = "";
                    mList.clear();
                    mList.addAll(mSearchList);
                }
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Only onTextChanged does work: the clear icon is visible while the box holds any text and
     * gone when it is empty.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                mClearIv.setVisibility(View.VISIBLE);
            } else {
                mClearIv.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // Each of the four dialogs is dismissed if still showing and then set to null. They are
        // handled independently, so their order here doesn't matter.
        if (mSendDialog != null) {
            if (mSendDialog.isShowing()) {
                mSendDialog.dismiss();
            }
            mSendDialog = null;
        }
        if (mCancelFriendDialog != null) {
            if (mCancelFriendDialog.isShowing()) {
                mCancelFriendDialog.dismiss();
            }
            mCancelFriendDialog = null;
        }
        if (mWaitingDialog != null) {
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
            mWaitingDialog = null;
        }
        if (mAddFriendTipDialog != null) {
            if (mAddFriendTipDialog.isShowing()) {
                mAddFriendTipDialog.dismiss();
            }
            mAddFriendTipDialog = null;
        }
    }
}
