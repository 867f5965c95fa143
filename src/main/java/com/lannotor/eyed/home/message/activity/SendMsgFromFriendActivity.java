/*
 * Lets the user pick friends from their friend list and forward one chat message to them.
 * startAcyivity passes in the message and any people already chosen. initView turns those people
 * into selected items, sets up the friend list and a horizontal strip of selected heads, loads
 * friends over HTTP and filters the list as the search text changes. The text of the ensure button
 * holds the mode: "多选" means a tap sends to one friend, "确定" shows checkboxes, and "确定(n)" opens a
 * dialog that sends to every selected entry. sendMessage sends by message type through
 * ForwardMessageUtils and then finishes the activity.
 */
package com.lannotor.eyed.home.message.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.DialogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.dialog.SendFriendsDialog;
import com.lannotor.eyed.home.message.adapter.SelFriendToSendMessageAdapter;
import com.lannotor.eyed.home.message.adapter.ShowSelHeadAdapter;
import com.lannotor.eyed.home.message.db.GroupDB;
import com.lannotor.eyed.home.message.db.MyFriendDataDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.entity.GroupData;
import com.lannotor.eyed.home.message.entity.MyFriendData;
import com.lannotor.eyed.home.message.event.SelToSendMessageDestoryEvent;
import com.lannotor.eyed.home.message.event.ShowSelImgEvent;
import com.lannotor.eyed.home.message.service.XmppConnectionUtils;
import com.lannotor.eyed.home.message.utils.httputils.ForwardMessageUtils;
import com.lannotor.eyed.home.message.utils.httputils.HttpFriendsUtils;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.version3.common.basics.BaseActivity;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从好友列表选择要发送的好友
 */

public class SendMsgFromFriendActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener{

    /**
     * Pull-to-refresh container; this activity is both its refresh and its load-more listener, and
     * requestFriend ends both states when a request is over.
     */
    @BindView(R.id.s_refresh)
    SmartRefreshLayout mSRefresh;
    @BindView(R.id.et_sea)
    EditText mEtSea;
    @BindView(R.id.iv_del)
    ImageView mIvDel;
    @BindView(R.id.tv_ensure)
    TextView mTvEnsure;
    @BindView(R.id.recy)
    RecyclerView mRecy;
    @BindView(R.id.ll_sel)
    RelativeLayout mLlSel;
    @BindView(R.id.iv_empty)
    ImageView mIvEmpty;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    @BindView(R.id.tv_reload)
    TextView mTvReload;
    /**
     * One placeholder for two states: showEmptyLayout fills it for "no friends" and showBadLayout
     * fills it for errors with a reload label.
     */
    @BindView(R.id.ly_emp)
    View mLyEmp;
    @BindView(R.id.recy_sel)
    RecyclerView mRecySel;

    /**
     * The same keys are used by startAcyivity to write the extras and by initView to read them
     * back, so the two must match.
     */
    private static String CHAT_MSG = "chat_msg"; //即将要发送的消息
    private static String SEL_LIST = "sel_list"; //已选要发送的好友列表，要置为选中状态的

    private SelFriendToSendMessageAdapter mAdapter;
    /**
     * Holds only the latest page parsed by requestFriend and is replaced on every successful
     * response.
     */
    private List<MyFriendData> mFriendList = new ArrayList<>();
    private List<MyFriendData> mDataList = new ArrayList<>(); //保存从后台取下来的好友数据
    /**
     * Cleared and refilled on every non-empty query with the very objects from mDataList, so
     * changing selType on a search result also changes the item in the full list.
     */
    private List<MyFriendData> mSearchList = new ArrayList<>(); //当用户 再选择用户的时候，从该集合取数据
    /**
     * Backs the head strip, and its size goes into the button text; for example two entries give
     * "确定(2)", and that text sends the button's click to the multi-send dialog.
     */
    private List<MyFriendData> mSelList = new ArrayList<>(); //选择->已选择的好友列表
    private List<MyFriendData> mTransferList = new ArrayList<>(); //启动时传入的已选择好友列表
    private SendFriendsDialog mulDialog;  //多个人分享
    private SendFriendsDialog sinDialog;  //单个人分享
    private ModelComparator mCamparator;
    private List<ChatPeople> mTempList; //把从好友列表中选好要发送的好友再存一份到该集合，因为存成ChatPeople可以在Dialog中用的上
    private ChatMsg mChatMsg;

    /**
     * Page number sent to the server: set to 1 on refresh and raised by one on load more.
     */
    private int current = 1;

    /**
     * Tells requestFriend whether a page should be appended to mDataList or replace it.
     */
    private boolean isLoadMore = false;

    private ForwardMessageUtils mUtils; //消息发送Utils类
    private XmppConnectionUtils config; //聊天Xmpp服务

    /**
     * chatMsg must not be null, because initView reads its at value right away; the list is cast
     * to Serializable, and a null list is passed through and treated as no preselection.
     */
    public static void startAcyivity(Activity context, ChatMsg chatMsg, List<ChatPeople> list){
        Intent intent = new Intent(context, SendMsgFromFriendActivity.class);
        intent.putExtra(CHAT_MSG, chatMsg);
        intent.putExtra(SEL_LIST, (Serializable) list);
        context.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_selfri_to_sendmessage;
    }

    /**
     * The preselection is turned into mTransferList before requestFriend runs, so that the loaded
     * friends with matching ids can be marked as selected.
     */
    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferencesUtil) {
        Intent intent = getIntent();
        mChatMsg = (ChatMsg) intent.getSerializableExtra(CHAT_MSG); //得到要发送的消息
        List<ChatPeople> list = (List<ChatPeople>) intent.getSerializableExtra(SEL_LIST);

        // Each ChatPeople becomes a new MyFriendData holding photo, id and name; these are
        // separate objects from the items the server returns later.
        if(list != null && list.size() > 0) { //传入了已选择好友
            for(int i = 0; i < list.size(); i++){
                ChatPeople people = list.get(i);
                MyFriendData myFriendData = new MyFriendData();
                myFriendData.setPhoto(people.getChatPhoto());
                myFriendData.setUserId(people.getUserID());
                myFriendData.setNickName(people.getChatName());
                myFriendData.selType = "1"; //转发的已选中好友，默认置为选中状态
                mTransferList.add(myFriendData);
            }
        }

        //如果已选择好友列表有值，加入选择集合，显示Head，并且确定状态变为确定，可用
        if(mTransferList.size() > 0){
            // With three preselected people the button reads "确定(3)", so the next tap on it opens
            // the multi-send dialog at once.
            mSelList.addAll(mTransferList);
            mTvEnsure.setText("确定(" + mSelList.size() + ")");
            mLlSel.setVisibility(View.VISIBLE);
        }

        mSRefresh.setOnRefreshListener(this);
        mSRefresh.setOnLoadmoreListener(this);
        // Locks the list while refreshing or loading, so rows can't be tapped while mDataList is
        // being rebuilt.
        mSRefresh.setDisableContentWhenLoading(true);
        mSRefresh.setDisableContentWhenRefresh(true);

        mCamparator = new ModelComparator(); //比较器

        // Every send path goes through mUtils, which needs the XMPP connection and the message's
        // at value set here first.
        config  = XmppConnectionUtils.getInstence(this);
        mUtils = new ForwardMessageUtils();
        mUtils.setConfig(config);
        mUtils.setAt(mChatMsg.getAt());

        // The adapter starts on mDataList; later setNewData switches it between mDataList and
        // mSearchList.
        mAdapter = new SelFriendToSendMessageAdapter(mDataList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecy.setLayoutManager(manager);
        mRecy.setAdapter(mAdapter);

        // The head strip is bound to the mSelList instance itself, so adding to or removing from
        // it shows up once the strip is redrawn.
        mShowHeadAdapter = new ShowSelHeadAdapter(mSelList);
        LinearLayoutManager managerHead = new LinearLayoutManager(this);
        managerHead.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecySel.setLayoutManager(managerHead);
        mRecySel.setAdapter(mShowHeadAdapter);

        // First load, with current at 1 and isLoadMore false.
        requestFriend(); //请求好友


        //EditView EditText实现模糊查询
        RxTextView.textChanges(mEtSea)
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) {
                        // Since debounce delivers on a background scheduler, observeOn brings each
                        // value back to the main thread before views are touched; with 200 ms,
                        // quick typing gives a single filter pass. The text is read again from the
                        // EditText, not from the emitted value.
                        String result = mEtSea.getText().toString().trim();
                        // An empty query shows the full list again, or the empty layout if nothing
                        // has loaded.
                        if(TextUtils.isEmpty(result)){ //没有搜索 还原
                            if(mDataList.size() == 0){
                                showEmptyLayout();
                            }else{
                                //如果有数据就隐藏暂无好友布局
                                mLyEmp.setVisibility(View.GONE);
                                mRecy.setVisibility(View.VISIBLE);
                            }
                            mAdapter.setNewData(mDataList);
                            mIvDel.setVisibility(View.GONE);
                        }else{
                            mIvDel.setVisibility(View.VISIBLE);
                            if (mSearchList != null && mSearchList.size() > 0) {
                                mSearchList.clear();
                            }

                            // The match is a case-sensitive substring test on the nickname, so
                            // "an" matches "Hannah" but not "ANNA". When mDataList is empty and
                            // the query isn't, the views are left as they are.
                            if(mDataList != null && mDataList.size() > 0) {
                                for (int i = 0; i < mDataList.size(); i++) {
                                    MyFriendData data = mDataList.get(i);
                                    String name = data.getNickName();
                                    if (name.contains(result)) {
                                        mSearchList.add(data);
                                    }
                                }

                                // No match shows the same "no friends" layout used for an empty
                                // list.
                                if (mSearchList.size() == 0) {
                                    showEmptyLayout();
                                } else {
                                    mLyEmp.setVisibility(View.GONE);
                                    mRecy.setVisibility(View.VISIBLE);
                                    //显示搜索出的结果的时候 对已选择的列表排序
                                    Collections.sort(mSelList, mCamparator);
                                    // Search results always show checkboxes, whatever mode the
                                    // button is in.
                                    mAdapter.setCheckVis(true);
                                    mAdapter.setNewData(mSearchList);
                                }
                            }
                        }
                    }
                });

        // A row tap acts only while the button reads "多选"; in the other modes selection goes only
        // through the checkbox child click below.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final MyFriendData friendData = (MyFriendData) adapter.getItem(position);
                if(friendData != null){
                    String string = mTvEnsure.getText().toString().trim();
                    if("多选".equalsIgnoreCase(string)){
                        // The dialog is built again on every tap with the tapped friend's photo,
                        // and the query listener is set so that it captures the current friendData.
                        List<ChatPeople> chatList = new ArrayList<ChatPeople>();
                        ChatPeople chatPeople = new ChatPeople();
                        chatPeople.setChatPhoto(friendData.getPhoto());
                        chatList.add(chatPeople);
                        // The dialog is given only the tapped friend's photo, so the full contact
                        // details are read again when it is confirmed.
                        sinDialog = new SendFriendsDialog(SendMsgFromFriendActivity.this, mChatMsg, chatList);

                        sinDialog.setCancelListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        sinDialog.setQueryListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The contact is read from the local friend database by user id,
                                // not taken from the list item.
                                MyFriendData data = MyFriendDataDB.getInstance().querySingleFriendData(friendData.getUserId());
                                ChatPeople people = new ChatPeople();
                                people.setUserID(data.getUserId());
                                people.setChatName(data.getNickName());
                                // For a one-to-one chat the user id also serves as the tigase id,
                                // with chat type "chat".
                                people.setTigaseID(data.getUserId());
                                people.setChatPhoto(data.getPhoto());
                                people.setChatType("chat");

                                // With leave words, the forwarded message goes out first and the
                                // words follow as a separate text. sendMessage calls finish(), but
                                // that only schedules the close, so sendText still runs.
                                if(!sinDialog.getLeaveWords().equals("")){
                                    sendMessage(people);
                                    mUtils.sendText(sinDialog.getLeaveWords(),people);
                                }else {
                                    sendMessage(people);
                                }
                            }
                        });

                        sinDialog.show();
                    }
                }
            }
        });

        // Toggles selection through the row's ib_check button; selType "0" means not selected and
        // "1" means selected.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MyFriendData friendData = (MyFriendData) adapter.getItem(position);
                if(friendData != null){
                    if(view.getId() == R.id.ib_check){
                        if("0".equalsIgnoreCase(friendData.selType)){ //如果未选中，则选中
                            // The adapter item is the same object held by mDataList and
                            // mSearchList, so it is marked directly.
                            friendData.selType = "1";
                            mSelList.add(friendData); //添加到选择列表
                            // Posts the friend with true when it is added; the remove branch below
                            // posts false.
                            EventBus.getDefault().post(new ShowSelImgEvent(friendData, true, true));
                        }else{
                            friendData.selType = "0";
                            // Entries are matched by user id, ignoring case, so a preselected copy
                            // from mTransferList is removed too, even though it is a different
                            // object from the tapped item.
                            for (int i = 0; i < mSelList.size(); i++){
                                MyFriendData friendData1 = mSelList.get(i);
                                if(friendData1.getUserId().equalsIgnoreCase(friendData.getUserId())){
                                    mSelList.remove(friendData1);
                                }
                            }
                            EventBus.getDefault().post(new ShowSelImgEvent(friendData, false, true));
                        }

                        // Only the tapped row is redrawn, to show its new checkbox state.
                        mAdapter.notifyItemChanged(position);

                        // For example one selection gives "确定(1)" and shows the strip. Zero
                        // selections set the text back to plain "确定", which sends the next button
                        // tap to the checkbox-toggle branch.
                        if(mSelList.size() > 0){
                            mTvEnsure.setText("确定(" + mSelList.size() + ")");
                            mLlSel.setVisibility(View.VISIBLE);
                            mShowHeadAdapter.setNewData(mSelList);
                        }else{
                            mLlSel.setVisibility(View.GONE);
                            mTvEnsure.setText("确定");
                        }
                    }
                }
            }
        });
    }

    /**
     * Orders friends by their sort letter: "@" first, "#" last, others by string order. For "@"
     * against "B" the result is -1; for "#" against "B" the "@"/"#" test fails and the next one
     * returns 1; for "A" against "B" compareTo gives a negative value.
     */
    public class ModelComparator implements Comparator<MyFriendData> {
        public int compare(MyFriendData first, MyFriendData second) {
            if (first.getSotters().equals(second.getSotters())) {
                return 0;
            } else if (first.getSotters().equals("@") || second.getSotters().equals("#")) {
                return -1;
            } else if (first.getSotters().equals("#") || second.getSotters().equals("@")) {
                return 1;
            } else {
                return first.getSotters().compareTo(second.getSotters());
            }
        }
    }

    private void requestFriend() {
        // The loading dialog opens before the network check. Without a connection, the error
        // layout is shown and the dialog and refresh state are closed.
        DialogUtil.loadDialog(this);
        if (!NetUtils.isNetConnected(this)) {
            showBadLayout();
            DialogUtil.closeLoadDialog();
            mSRefresh.finishRefresh();
            mSRefresh.finishLoadmore();
            return;
        }

        // The page size is Integer.MAX_VALUE, so one page is expected to hold every friend;
        // current picks the page.
        HttpMineUtils.httpRequestFriend(Integer.MAX_VALUE, current,true, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String data) {
                // A null body shows the error layout; the dialog is still closed below.
                if(data != null){
                    try {
                        JSONObject object = new JSONObject(data);
                        String code = object.getString("code");

                        // "0000" means success; "0124" shows the empty layout and any other code
                        // shows the error layout.
                        if ("0000".equals(code)) {
                            JSONArray array = object.getJSONArray("result");
                            mFriendList = HttpFriendsUtils.parseMyFriendsData(array, true);
                            // An empty page turns off load more; on the first page it also shows
                            // the empty layout, while on load more the rows already loaded stay.
                            if (mFriendList == null || mFriendList.size() <= 0) {
                                mSRefresh.setEnableLoadmore(false);
                                if (!isLoadMore) {
                                    showEmptyLayout();
                                }
                            } else {
                                if (!isLoadMore) {
                                    // A refresh replaces the list; load more keeps what has been
                                    // loaded so far.
                                    mDataList.clear();
                                }
                                //如果有数据就隐藏暂无好友布局
                                mLyEmp.setVisibility(View.GONE);
                                mRecy.setVisibility(View.VISIBLE);

                                // Loaded friends whose id matches a preselected person get selType
                                // "1", so their checkboxes appear checked; mSelList still holds
                                // the separate preselected copies.
                                if(mTransferList.size() > 0){
                                    //遍历好友列表数据
                                    for(int i = 0; i < mTransferList.size(); i++){
                                        MyFriendData friendData = mTransferList.get(i);
                                        for(int j = 0; j < mFriendList.size(); j++){
                                            MyFriendData data1 = mFriendList.get(j);
                                            if(data1.getUserId().equalsIgnoreCase(friendData.getUserId())){
                                                data1.selType = "1";
                                            }
                                        }
                                    }
                                }

                                mDataList.addAll(mFriendList);

                                // Checkboxes are visible from the start only when a preselection
                                // came in.
                                mAdapter.setCheckVis(mTransferList.size()>0?true:false);
                                Collections.sort(mDataList, mCamparator);
                                if (isLoadMore) {
                                    mAdapter.addData(mFriendList);
                                } else {
                                    mAdapter.setNewData(mDataList);
                                }
                            }
                        } else {
                            if ("0124".equals(code)) {
                                showEmptyLayout();
                            } else {
                                showBadLayout();
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error is only printed; the current layout stays and the dialog
                        // is closed below.
                        e.printStackTrace();
                    }
                }else{
                    showBadLayout();
                }
                DialogUtil.closeLoadDialog();
            }

            @Override
            public void onError(Throwable ex) {
                // A failed request only closes the dialog; onFinished ends the refresh and
                // load-more states.
                DialogUtil.closeLoadDialog();
            }

            @Override
            public void onFinished() {
               DialogUtil.closeLoadDialog();
                if (mSRefresh != null) {
                    mSRefresh.finishRefresh();
                    mSRefresh.finishLoadmore();
                }
            }
        });
    }

    /**
     * The reload label is hidden here and shown only by showBadLayout.
     */
    private void showEmptyLayout() {
        mIvEmpty.setImageResource(R.drawable.page_icon_null);
        mTvEmpty.setText("暂无好友!");
        mLyEmp.setVisibility(View.VISIBLE);
        mTvReload.setVisibility(View.GONE);
        mRecy.setVisibility(View.GONE);
    }

    private void showBadLayout() {
        mIvEmpty.setImageResource(R.drawable.page_icon_missing);
        mTvEmpty.setText("抱歉,您访问的页面失联啦~");
        mLyEmp.setVisibility(View.VISIBLE);
        mRecy.setVisibility(View.GONE);
        mTvReload.setVisibility(View.VISIBLE);
    }

    /**
     * Assigned in initView before any selection can redraw it.
     */
    private ShowSelHeadAdapter mShowHeadAdapter;

    @OnClick({R.id.iv_back, R.id.iv_del, R.id.tv_ensure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_del:
                // Clearing the text fires the search consumer, which shows the full list again and
                // hides this icon.
                mEtSea.setText("");
                break;
            case R.id.tv_ensure:
                // The button's current text is the only record of the mode, so these string checks
                // pick the branch.
                String txt = mTvEnsure.getText().toString().trim();
                if("多选".equalsIgnoreCase(txt)){
                    // Redraws only when friends have loaded; the mode text switches either way.
                    if(mAdapter != null && mDataList.size() > 0){ //说明数据正常
                        mAdapter.setCheckVis(true);
                        mAdapter.notifyDataSetChanged();
                    }
                    mTvEnsure.setText("确定");
                }else if("确定".equalsIgnoreCase(txt)){
                    if(mAdapter != null && mDataList.size() > 0){ //说明数据正常
                        mAdapter.setCheckVis(false);
                        mAdapter.notifyDataSetChanged();
                    }
                    mTvEnsure.setText("多选");
                }else{
                    // Reached only when the button reads "确定(n)", meaning at least one friend is
                    // selected.
                    //每次点击都按当前已选择的好友重新申明dialog，然后显示
                    mTempList = new ArrayList<>();
                    // The dialog gets only the photos; the full details are looked up when it is
                    // confirmed.
                    for(int i = 0; i < mSelList.size(); i++){
                        ChatPeople chatPeople = new ChatPeople();
                        chatPeople.setChatPhoto(mSelList.get(i).getPhoto());
                        mTempList.add(chatPeople);
                    }
                    mulDialog = new SendFriendsDialog(this, mChatMsg, mTempList);

                    mulDialog.setCancelListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    mulDialog.setQueryListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each selected id is looked up first as a friend. If no friend is
                            // found it is treated as a group id: type 1 gives "groupchat", 2 gives
                            // "activitychat" and any other gives "circlechat".
                            for (int i = 0; i < mSelList.size(); i++){
                                MyFriendData myFriendData = mSelList.get(i);
                                MyFriendData data = MyFriendDataDB.getInstance().querySingleFriendData(myFriendData.getUserId());
                                ChatPeople people = new ChatPeople();
                                if(data != null){
                                    people.setUserID(data.getUserId());
                                    people.setChatName(data.getNickName());
                                    people.setTigaseID(data.getUserId());
                                    people.setChatPhoto(data.getPhoto());
                                    people.setChatType("chat");
                                }else{
                                    GroupData groupData = GroupDB.getInstance().query(myFriendData.getUserId());
                                    int type = groupData.getChatType();
                                    people.setUserID(groupData.getGroupID());
                                    people.setChatName(groupData.getGroupName());
                                    people.setTigaseID(groupData.getGroupID());
                                    people.setChatPhoto(groupData.getGroupPhoto());
                                    people.setChatType(type==1?"groupchat":type==2?"activitychat":"circlechat");
                                }

                                //如果输入了留言
                                if(!mulDialog.getLeaveWords().equals("")){
                                    // The first sendMessage call already calls finish(), but the
                                    // loop still goes through every selected entry in this same
                                    // callback.
                                    sendMessage(people); //先发消息
                                    mUtils.sendText(mulDialog.getLeaveWords(),people); //再发留言
                                }else {
                                    sendMessage(people);
                                }
                            }
                        }
                    });

                    mulDialog.show();
                }

                break;
        }
    }

    /**
     * Chooses the send call by message type; any other type sends nothing but still shows the
     * toast and finishes. In the multi-send loop this runs once for each recipient.
     */
    private void sendMessage(ChatPeople people){
        if(mChatMsg.getMsgType().equals("text")){
            mUtils.sendText(mChatMsg.getMessage(), people);
        } else if(mChatMsg.getMsgType().equals("image")){
            sendImg(people);
        } else if(mChatMsg.getMsgType().equals("video")){
            sendVideo(people);
        }

        ToastUtil.showShort(SendMsgFromFriendActivity.this, "已发送");
        finish();
    }

    /**
     * params holding an http URL sends the message with that URL through sendFriendImg. Empty or
     * non-http params, such as a local path, send only the message through sendImg.
     */
    private void sendImg(ChatPeople people){
        String gifUrl = mChatMsg.getParams();
        if(TextUtils.isEmpty(gifUrl) || !gifUrl.startsWith("http")){
            mUtils.sendImg(mChatMsg.getMessage(), people);
        }else{
            mUtils.sendFriendImg(mChatMsg.getMessage(), mChatMsg.getParams(), people);
        }
    }

    /**
     * params starting with "http" sends the message and URL through sendFriendVideo; otherwise
     * only params is passed to sendVideo.
     */
    private void sendVideo(ChatPeople people){
        if(mChatMsg.getParams().startsWith("http")){
            mUtils.sendFriendVideo(mChatMsg.getMessage(), mChatMsg.getParams(), people);
        }else{
            mUtils.sendVideo(mChatMsg.getParams(), people);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Goes back to page 1, so the response replaces mDataList.
        current = 1;
        isLoadMore = false;
        requestFriend();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Asks for the next page, so the response is appended.
        current++;
        isLoadMore = true;
        requestFriend();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //通知外界选择页面已关闭
        EventBus.getDefault().post(new SelToSendMessageDestoryEvent());
    }
}
