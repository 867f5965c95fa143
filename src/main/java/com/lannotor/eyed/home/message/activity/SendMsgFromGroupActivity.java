/*
 * Lets the user forward one received chat message (text, image or video) to one or more group
 * chats, optionally followed by a typed note. Groups are read from GroupDB, minus the group the
 * message came from, and wrapped as MyFriendData rows whose selType flag ("0" or "1") marks
 * selection. Recipients passed in by the caller start out selected. The ensure button's label
 * holds the screen's mode: "多选" means a row tap sends at once, "确定" switches back, and "确定(n)"
 * opens the multi-send dialog. Both send paths end in sendMessage, which picks the forwarding call
 * by message type, shows a toast and finishes the activity.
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
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.dialog.SendFriendsDialog;
import com.lannotor.eyed.home.message.adapter.SelGroupToSendMessageAdapter;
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
import com.lannotor.eyed.version3.common.basics.BaseActivity;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * description:转发和分享消息 包含几种消息的集中转发和分享
 */
public class SendMsgFromGroupActivity extends BaseActivity {

    /**
     * Intent extra keys shared by startAcyivity, which writes them, and initView, which reads
     * them.
     */
    private static String CHAT_MSG = "chat_msg";
    private static String SEL_LIST = "sel_list";
    @BindView(R.id.tv_title)
    TextView mTvTitle;  //标题
    @BindView(R.id.tv_ensure)
    TextView mTvEnsure; //确定按钮
    @BindView(R.id.et_sea)
    EditText mEtSea;    //输入框
    @BindView(R.id.iv_del)
    ImageView mIvDel;   //删除图标
    @BindView(R.id.ly_emp)
    View mLyEmp;    //空布局
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;  //空布局文字
    @BindView(R.id.recy)
    RecyclerView mRecy; //群列表
    @BindView(R.id.iv_empty)
    ImageView mIvEmpty; //空布局的图片
    @BindView(R.id.tv_reload)
    TextView mTvReload; //重新加载按钮
    @BindView(R.id.ll_sel)
    RelativeLayout mLlSel;  //被选中部分
    @BindView(R.id.recy_sel)
    RecyclerView mRecySel;  //展示已经选中的人
    private List<MyFriendData> mFriendList = new ArrayList<>(); //所有可选的群数据
    /**
     * Holds the same MyFriendData objects as mFriendList, so a selType change made through a
     * search result is also seen here. The adapter switches between this list and mSearchList.
     */
    private List<MyFriendData> mDataList = new ArrayList<>();   //修改了选中状态的数据
    private List<MyFriendData> mSearchList = new ArrayList<>(); //搜索之后的数据源
    private SelGroupToSendMessageAdapter mAdapter;
    /**
     * Used both as the send list and as the data of the horizontal head row. It can hold the
     * caller's transferred objects, which are not the objects shown in the main list.
     */
    private List<MyFriendData> mSelList = new ArrayList<>();    //被选中的
    private ShowSelHeadAdapter mShowHeadAdapter;    //展示选中的头像
    private List<MyFriendData> mTransferList = new ArrayList<>(); //被分享过来的
    private SendFriendsDialog mulDialog;
    private SendFriendsDialog sinDialog;
    private List<ChatPeople> mTempList; //选中项转成的对话框数据
    private ChatMsg mChatMsg;   //被分享过来的消息
    private XmppConnectionUtils config;
    private ForwardMessageUtils mUtils;

    /**
     * The list is cast to Serializable for the intent extra, so the caller must pass a
     * serializable List implementation such as ArrayList, or the cast throws.
     */
    public static void startAcyivity(Activity activity, ChatMsg chatMsg, List<ChatPeople> selList) {
        Intent intent = new Intent(activity, SendMsgFromGroupActivity.class);
        intent.putExtra(CHAT_MSG, chatMsg);
        intent.putExtra(SEL_LIST, (Serializable) selList);
        activity.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sharedPreferencesUtil) {
        Intent intent = getIntent();
        mChatMsg = (ChatMsg) intent.getSerializableExtra(CHAT_MSG);
        List<ChatPeople> selList = (List<ChatPeople>) intent.getSerializableExtra(SEL_LIST);
        if (selList != null && selList.size() > 0) {
            for (int i = 0; i < selList.size(); i++) {
                ChatPeople people = selList.get(i);
                MyFriendData data = new MyFriendData();
                data.setPhoto(people.getChatPhoto());
                data.setUserId(people.getUserID());
                data.setNickName(people.getChatName());
                // Caller-chosen recipients start selected and are added to mSelList below.
                data.selType = "1";
                mTransferList.add(data);
            }
        }
        if (mTransferList.size() > 0) {
            mSelList.addAll(mTransferList);
            // With two transferred recipients the label reads "确定(2)", which sends the next ensure
            // click to the multi-send branch.
            mTvEnsure.setText("确定(" + mSelList.size() + ")");
            mLlSel.setVisibility(View.VISIBLE);
        }
        // The forwarding helper sends through the shared XMPP connection and carries the message's
        // at value into what it sends.
        config = XmppConnectionUtils.getInstence(this);
        mUtils = new ForwardMessageUtils();
        mUtils.setConfig(config);
        mUtils.setAt(mChatMsg.getAt());
        mAdapter = new SelGroupToSendMessageAdapter(mDataList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecy.setLayoutManager(manager);
        mRecy.setAdapter(mAdapter);

        mShowHeadAdapter = new ShowSelHeadAdapter(mSelList);
        LinearLayoutManager selManager = new LinearLayoutManager(this);
        selManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecySel.setLayoutManager(selManager);
        mRecySel.setAdapter(mShowHeadAdapter);
        // Fills mDataList before the text watcher subscribes, so the watcher's first run sees the
        // loaded groups.
        requestFriend();
        // RxTextView emits the current text as soon as it is subscribed, so after the 200 ms
        // debounce the empty-query branch runs once and sets the visible layout.
        RxTextView.textChanges(mEtSea)
                .debounce(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) {
                        // Reads the field instead of the emitted value and trims it, so a query of
                        // only spaces counts as empty and restores the full list.
                        String trim = mEtSea.getText().toString().trim();
                        if (TextUtils.isEmpty(trim)) {
                            if (mDataList.size() == 0) {
                                showEmptyLayout();
                            } else {
                                mLyEmp.setVisibility(View.GONE);
                                mRecy.setVisibility(View.VISIBLE);
                            }
                            mAdapter.setNewData(mDataList);
                            mIvDel.setVisibility(View.GONE);
                        } else {
                            mIvDel.setVisibility(View.VISIBLE);
                            // The same result list is cleared and refilled on each query, so it
                            // never keeps hits from an earlier query.
                            if (mSearchList != null && mSearchList.size() > 0) {
                                mSearchList.clear();
                            }
                            if (mDataList != null && mDataList.size() > 0) {
                                for (int i = 0; i < mDataList.size(); i++) {
                                    MyFriendData data = mDataList.get(i);
                                    // Matching is a case-sensitive substring test on the nickname:
                                    // typing "abc" matches "xabcx" but not "ABC".
                                    if (data.getNickName().contains(trim)) {
                                        mSearchList.add(data);
                                    }
                                }
                                if (mSearchList.size() == 0) {
                                    showEmptyLayout();
                                } else {
                                    mLyEmp.setVisibility(View.GONE);
                                    mRecy.setVisibility(View.VISIBLE);
                                    // Search results always show their checkboxes, whatever the
                                    // current mode.
                                    mAdapter.setCheckVis(true);
                                    mAdapter.setNewData(mSearchList);
                                }

                            }
                        }
                    }
                });
        // A row tap only acts while the label reads "多选", that is, while checkboxes are hidden. In
        // the other modes taps are ignored and selection goes through the checkbox.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final MyFriendData item = (MyFriendData) adapter.getItem(position);
                if (item != null) {
                    if ("多选".equalsIgnoreCase(mTvEnsure.getText().toString().trim())) {
                        // sinDialog is built again on every tap from the tapped row, so the photo
                        // shown and the item that is sent are always the one tapped last.
                        List<ChatPeople> tempList = new ArrayList<>();
                        ChatPeople people1 = new ChatPeople();
                        people1.setChatPhoto(item.getPhoto());
                        tempList.add(people1);
                        sinDialog = new SendFriendsDialog(SendMsgFromGroupActivity.this, mChatMsg, tempList);

                        sinDialog.setCancelListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        sinDialog.setQueryListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The row's userId holds the group ID, set in requestFriend, so
                                // the group is looked up again to get its full data.
                                GroupData groupData = GroupDB.getInstance().query(item.getUserId());
                                ChatPeople people = new ChatPeople();
                                int chatType = groupData.getChatType();
                                people.setUserID(groupData.getGroupID());
                                people.setChatName(groupData.getGroupName());
                                people.setTigaseID(groupData.getGroupID());
                                people.setChatPhoto(groupData.getGroupPhoto());
                                // Chat type 1 maps to "groupchat", 2 to "activitychat", and any
                                // other value, for example 3, to "circlechat".
                                people.setChatType(chatType == 1 ? "groupchat" : (chatType == 2 ? "activitychat" : "circlechat"));
                                // The forwarded message is sent first, and the note from the
                                // dialog follows as a separate text message.
                                if (!(sinDialog.getLeaveWords().equals(""))) {
                                    sendMessage(people);
                                    mUtils.sendText(sinDialog.getLeaveWords(), people);
                                } else {
                                    sendMessage(people);
                                }
                            }
                        });
                        sinDialog.show();
                    }

                }
            }
        });
        // Handles the checkbox inside a row. This is the only way to change selection in the list.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MyFriendData data = (MyFriendData) adapter.getItem(position);

                if (data != null) {
                    switch (view.getId()) {
                        case R.id.ib_check:
                            // The clicked item is updated directly, since the filtered list holds
                            // the same objects as the full list.
                            if ("0".equalsIgnoreCase(data.selType)) {
                                data.selType = "1";
                                mSelList.add(data);
                                EventBus.getDefault().post(new ShowSelImgEvent(data, true, false));
                            } else {
                                data.selType = "0";

                                // The match is by userId because mSelList can hold the caller's
                                // transferred objects, which are separate from the row objects
                                // created in requestFriend.
                                for (int i = 0; i < mSelList.size(); i++) {
                                    MyFriendData item = mSelList.get(i);
                                    if (item.getUserId().equalsIgnoreCase(data.getUserId())) {
                                        mSelList.remove(item);
                                    }
                                }
                                // The removed flag tells EventBus subscribers that this entry left
                                // the selection.
                                EventBus.getDefault().post(new ShowSelImgEvent(data, false, false));
                            }
                            // Only the tapped row is redrawn. The head row and label are refreshed
                            // below from the new selection size.
                            mAdapter.notifyItemChanged(position);
                            if (mSelList.size() > 0) {
                                mTvEnsure.setText("确定(" + mSelList.size() + ")");
                                mLlSel.setVisibility(View.VISIBLE);
                                mShowHeadAdapter.setNewData(mSelList);
                            } else {
                                mLlSel.setVisibility(View.GONE);
                                // The bare label "确定" puts the button back into the mode that
                                // hides checkboxes on the next tap.
                                mTvEnsure.setText("确定");
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Reads all groups from GroupDB on the calling thread and builds unselected rows from them.
     */
    private void requestFriend() {
        List<GroupData> groupDataList = GroupDB.getInstance().query();
        if (groupDataList == null || groupDataList.size() <= 0) {
            showEmptyLayout();
        } else {
            for (int i = 0; i < groupDataList.size(); i++) {
                GroupData data = groupDataList.get(i);
                // Leaves out the group the message came from. After a removal, i-- together with
                // the loop's i++ keeps the index on the element that shifted down. For example,
                // removing index 2 means the old index 3 is checked next at index 2.
                if (data.getGroupID().equalsIgnoreCase(mChatMsg.getUserID())) {
                    groupDataList.remove(i);
                    i--;
                } else {
                    MyFriendData friendData = new MyFriendData();
                    friendData.setNickName(data.getGroupName());
                    friendData.setPhoto(data.getGroupPhoto());
                    friendData.setUserId(data.getGroupID());
                    friendData.selType = "0";
                    mFriendList.add(friendData);
                }
            }
            // Marks rows whose group ID matches a transferred recipient, comparing each pair, so
            // those groups appear checked.
            if (mTransferList.size() > 0) {
                for (int i = 0; i < mTransferList.size(); i++) {
                    MyFriendData data = mTransferList.get(i);
                    for (int j = 0; j < mFriendList.size(); j++) {
                        MyFriendData friendData = mFriendList.get(j);
                        if (friendData.getUserId().equalsIgnoreCase(data.getUserId())) {
                            friendData.selType = "1";
                        }
                    }
                }
            }

            if (mFriendList != null && mFriendList.size() > 0) {
                mLyEmp.setVisibility(View.GONE);
                mRecy.setVisibility(View.VISIBLE);
                // Checkboxes start visible only when the caller passed recipients to preselect.
                mAdapter.setCheckVis(mTransferList.size() > 0);
                mDataList.addAll(mFriendList);
                mAdapter.setNewData(mDataList);
            }
        }

    }


    @Override
    protected int setContentView() {
        return R.layout.activity_sel_group_to_sendmessage;
    }


    /**
     * Shows the "no groups" state. The reload button is hidden because there is nothing to retry.
     */
    private void showEmptyLayout() {
        mIvEmpty.setImageResource(R.drawable.page_icon_null);
        mTvEmpty.setText("暂无群聊!");
        mLyEmp.setVisibility(View.VISIBLE);
        mTvReload.setVisibility(View.GONE);
        mRecy.setVisibility(View.GONE);
    }

    /**
     * Shows the failure state. Unlike the empty state, it keeps the reload button visible.
     */
    private void showBadLayout() {
        mIvEmpty.setImageResource(R.drawable.page_icon_missing);
        mTvEmpty.setText("抱歉,您访问的页面失联啦~");
        mLyEmp.setVisibility(View.VISIBLE);
        mRecy.setVisibility(View.GONE);
        mTvReload.setVisibility(View.VISIBLE);

    }

    @OnClick({R.id.iv_back, R.id.iv_del, R.id.tv_ensure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_del:
                // Clearing the text triggers the debounced watcher, which restores the full list
                // and hides this icon.
                mEtSea.setText("");
                break;
            case R.id.tv_ensure:
                // The label text decides what the button does. Any label other than "多选" or "确定",
                // such as "确定(3)", reaches the send branch.
                String ensureType = mTvEnsure.getText().toString().trim();
                //如果是多选
                if ("多选".equalsIgnoreCase(ensureType)) {
                    // Checkboxes are only toggled when groups are loaded. The label switches
                    // either way.
                    if (mAdapter != null && mDataList.size() > 0) {
                        mAdapter.setCheckVis(true);
                        mAdapter.notifyDataSetChanged();
                    }
                    mTvEnsure.setText("确定");
                }
                //如果是确定
                else if ("确定".equalsIgnoreCase(ensureType)) {
                    if (mAdapter != null && mDataList.size() > 0) {
                        mAdapter.setCheckVis(false);
                        mAdapter.notifyDataSetChanged();
                    }
                    mTvEnsure.setText("多选");
                } else {
                    // The dialog and mTempList are built again on every confirm, so its photo list
                    // shows the current selection, which is also what is sent.
                    mTempList = new ArrayList<>();
                    // Only the photos are copied, because the dialog data is just for showing
                    // avatars.
                    for (int i = 0; i < mSelList.size(); i++) {
                        ChatPeople people = new ChatPeople();
                        people.setChatPhoto(mSelList.get(i).getPhoto());
                        mTempList.add(people);
                    }
                    mulDialog = new SendFriendsDialog(SendMsgFromGroupActivity.this, mChatMsg, mTempList);

                    mulDialog.setCancelListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    mulDialog.setQueryListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ChatPeople people;
                            MyFriendData data;
                            for (int i = 0; i < mSelList.size(); i++) {
                                data = mSelList.get(i);
                                // Each selected id is looked up as a group first. If no group is
                                // found, it is read as a single friend and sent as a "chat".
                                GroupData groupData = GroupDB.getInstance().query(data.getUserId());
                                people = new ChatPeople();
                                if (groupData != null) {
                                    int chatType = groupData.getChatType();
                                    people.setUserID(groupData.getGroupID());
                                    people.setChatName(groupData.getGroupName());
                                    people.setTigaseID(groupData.getGroupID());
                                    people.setChatPhoto(groupData.getGroupPhoto());
                                    people.setChatType(chatType == 1 ? "groupchat" : (chatType == 2 ? "activitychat" : "circlechat"));
                                } else {
                                    MyFriendData myFriendData = MyFriendDataDB.getInstance().querySingleFriendData(data.getUserId());
                                    people.setUserID(myFriendData.getUserId());
                                    people.setChatName(myFriendData.getNickName());
                                    people.setTigaseID(myFriendData.getUserId());
                                    people.setChatPhoto(myFriendData.getPhoto());
                                    people.setChatType("chat");
                                }
                                // For each recipient the forwarded message goes first, then the
                                // optional note.
                                if (!(mulDialog.getLeaveWords().equals(""))) {
                                    sendMessage(people);
                                    mUtils.sendText(mulDialog.getLeaveWords(), people);
                                } else
                                    sendMessage(people);
                            }

                        }
                    });

                    mulDialog.show();
                }
                break;
            default:
                break;

        }
    }

    /**
     * The forwarding call is chosen by message type, and the toast and finish follow the dispatch
     * on every call.
     */
    private void sendMessage(ChatPeople people) {
        String msgType = mChatMsg.getMsgType();
        if (msgType.equals("text")) {
            mUtils.sendText(mChatMsg.getMessage(), people);
        } else if (msgType.equals("image")) {
            sendImg(people);
        } else if (msgType.equals("video")) {
            sendVideo(people);
        } else if (msgType.equals("voice")) {

        }
        ToastUtil.showShort(this, "已发送");
        finish();
    }

    private void sendImg(ChatPeople people) {
        // Params starting with "http" means the image already has a remote URL, so the message and
        // the URL are forwarded. Otherwise only the message is passed to sendImg.
        if (!TextUtils.isEmpty(mChatMsg.getParams()) && mChatMsg.getParams().startsWith("http")) {
            mUtils.sendFriendImg(mChatMsg.getMessage(), mChatMsg.getParams(), people);
        } else {
            mUtils.sendImg(mChatMsg.getMessage(), people);
        }
    }

    private void sendVideo(ChatPeople people) {
        // For video, an http params value is forwarded together with the message. Otherwise the
        // params value itself is passed to sendVideo.
        if (mChatMsg.getParams().startsWith("http")) {
            mUtils.sendFriendVideo(mChatMsg.getMessage(), mChatMsg.getParams(), people);
        } else {
           mUtils.sendVideo(mChatMsg.getParams(),people);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted after super.onDestroy so EventBus subscribers learn that this screen has closed.
        EventBus.getDefault().post(new SelToSendMessageDestoryEvent());
    }
}
