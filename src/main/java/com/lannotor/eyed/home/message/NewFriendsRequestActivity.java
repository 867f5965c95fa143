/*
 * Shows the locally stored friend requests and lets the user accept, ignore, delete or clear them.
 * onCreate binds the views and calls initView, which loads the requests into mLocalData, reverses
 * them, and hands them to the adapter. The row buttons report to buttonClickListener. Accepting a
 * request, or deleting one that is still pending, goes through httpAgree, which sends the response
 * and, on code "0000", updates the in-memory list, the local tables and the conversation list.
 * setLayoutVisibility switches between the list and the empty view when the list starts out empty
 * or becomes empty.
 */
package com.lannotor.eyed.home.message;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnDBResultListener;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.DialogUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.StatusBarUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.home.message.adapter.FriendsRequestAdapter;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.db.MyFriendDataDB;
import com.lannotor.eyed.home.message.db.NewFriendDataDB;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.entity.NewFriendDbData;
import com.lannotor.eyed.home.message.utils.HttpNewRequestUtils;
import com.lannotor.eyed.home.message.utils.httputils.HttpMessageUtils;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendsRequestActivity extends Activity
{

    @BindView(R.id.ll_content)
    protected LinearLayout mLlContent;

    @BindView(R.id.dv_empty)
    protected DataLoadFailedView mDvEmpty;

    @BindView(R.id.tb_title)
    protected CommonToolBar mToolbar;

    @BindView(R.id.lv_friend)
    protected ListView mListView;

    /**
     * Created only when the first query returns rows, so it stays null when the screen opens with
     * no requests.
     */
    private FriendsRequestAdapter mAdapter;
    /**
     * Row positions reported by the adapter index into this list, and each change made here is
     * followed by notifyDataSetChanged.
     */
    private List<NewFriendDbData> mLocalData;
    private String TAG = "NewFriendsRequestActivity";

    /**
     * Built lazily on the first clear tap and then reused; its text is set once, but both
     * listeners are set again on every tap.
     */
    private CancelFocusDialog mDialog;

    public static void enterFriendsRequestActivity(Activity activity)
    {
        Intent enter = new Intent(activity, NewFriendsRequestActivity.class);
        activity.startActivity(enter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_request);
        // Must run after setContentView so the bound views exist, and before initView, which uses
        // them.
        ButterKnife.bind(this);
        initView();
    }

    private void initView()
    {
        StatusBarUtil.setStatusTextColor(true, this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        //设置标题
        mToolbar.setToolbarTitle(getString(R.string.new_friend_request_title));
        mToolbar.setTitleVisible(true);

        //设置key
        mToolbar.setRightTvVisible(true);
        mToolbar.setRightTvTitle(getString(R.string.new_friend_clear));
        mToolbar.setRightTvClicklistener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // With rows present, the clear action asks for confirmation first; with none, it
                // only shows a toast.
                if (mLocalData != null && mLocalData.size() > 0)
                {
                    if (mDialog == null)
                    {
                        mDialog = new CancelFocusDialog(NewFriendsRequestActivity.this);
                        mDialog.setContent(getString(R.string.new_friend_request_activity_sure_clear));
                    }
                    //添加监听事件
                    mDialog.setCancelListener(new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            //取消
                        }
                    });
                    mDialog.setQueryListener(new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            //确认 清除所有数据
                            NewFriendDataDB.getInstance().deleteData();
                            //删除消息列表中这条总的消息
                            ChatPeopleDB.clearMsgListLastMsg(
                                    "新的朋友", "addFriends");
                            // After the stored requests and the conversation summary entry are
                            // removed, the list is emptied and the empty view is shown without the
                            // reload button.
                            mLocalData.clear();
                            //显示空页面
                            setLayoutVisibility(false, false);
                        }
                    });
                    mDialog.show();
                }
                else
                {
                    ToastUtil.showShort(NewFriendsRequestActivity.this,
                            getString(R.string.new_friends_request_activity_no_friend));
                }
            }
        });

        mDvEmpty.setContentTvTitle(getString(R.string.new_friends_request_activity_no_friend));

        // A null or empty result leads straight to the empty view, and no adapter is created.
        mLocalData = NewFriendDataDB.getInstance().queryAllFriendsData();
        if (mLocalData != null && mLocalData.size() > 0)
        {
            // Both flags are true here, but the reload and image settings only touch the empty
            // view, which this call hides.
            setLayoutVisibility(true, true);
            //倒序
            Collections.reverse(mLocalData);
            mAdapter = new FriendsRequestAdapter(this, mLocalData, buttonClickListener);
            mListView.setAdapter(mAdapter);
        }
        else
        {
            setLayoutVisibility(false, false);
        }
    }

    /**
     * 在消息列表中保存与好友的会话并发送广播
     */
    private void saveMessage(String friendId, String chatName, String message, String iconUrl)
    {
        // 保存到本地数据库
        ChatPeopleDB chatpeopleDb = ChatPeopleDB.getInstance();
        // A fresh entity is used, so each unread counter is its starting value plus one.
        ChatPeople sendChatPeople = new ChatPeople();
        sendChatPeople.setChatPhoto(iconUrl);
        sendChatPeople.setChatName(chatName);
        sendChatPeople.setTigaseID(friendId);
        sendChatPeople.setChatType("chat");
        sendChatPeople.setUserID(friendId);
        sendChatPeople.setLatestMsg(message);
        sendChatPeople.setUnreadCount(sendChatPeople.getUnreadCount() + 1);
        sendChatPeople.setHideUnreadCount(sendChatPeople.getHideUnreadCount() + 1);
        sendChatPeople.setMsgTime(System.currentTimeMillis());
        // The result callback is empty, and the broadcast below is sent right after this call
        // without waiting for it.
        chatpeopleDb.saveOrUpdateSingleInstance(sendChatPeople, new OnDBResultListener()
        {
            @Override
            public void onDbResult(Object result)
            {

            }
        });
        // 向界面发送广播消息
        NewFriendsRequestActivity.this.sendBroadcast(new Intent("chatPeopleSendMsg"));
    }

    /**
     * Callers pass status "1" to accept and "2" to ignore. The loading dialog opened here is
     * closed in onSuccess, onError and onFinished, so every outcome closes it.
     */
    private void httpAgree(final int position, final String status)
    {
        DialogUtil.loadDialog(this);
        // The row object is captured now so that the success path works on the request that was
        // tapped.
        final NewFriendDbData requestData = mLocalData.get(position);
        // The row is taken before the request, but removal in the callback still goes by position,
        // so the list must not shift while the request is in flight, or another row would be removed.
        HttpNewRequestUtils.httpRequestFriendRespond(mLocalData.get(position).getFriendid(), status,
                MyApplication.getInstance().getUserID(), new OnHttpResultListener<String>()
                {
                    @Override
                    public void onSuccess(String result)
                    {
                        if (result != null)
                        {
                            try
                            {
                                JSONObject jsonObject = new JSONObject(result);
                                // A response without a "code" field throws JSONException, which is
                                // caught below, and the dialog still closes.
                                String code = jsonObject.getString("code");
                                NewFriendDbData newFriendDbData = requestData;

                                if ("0000".equals(code))
                                {
                                    // Accepting adds a conversation with a prompt message, stores
                                    // the friend, and requests the friend's photo. It then marks
                                    // the row as accepted instead of removing it.
                                    if ("1".equals(status))
                                    {
                                        //在消息列表中保存与该好友的会话
                                        saveMessage(newFriendDbData.getFriendid(), newFriendDbData.getNickName(),
                                                "你已添加了" + newFriendDbData.getNickName() + ",现在可以开始聊天了",
                                                newFriendDbData.getPhoto());
                                        // 保存到本地数据库
                                        MessageChatDB chatMsgDB = MessageChatDB.getInstance();
                                        chatMsgDB.savePromptMessage(newFriendDbData.getFriendid(), "chat",
                                                "你已添加了" + newFriendDbData.getNickName() + ",现在可以开始聊天了",
                                                "prompt", 0);

                                        //更新朋友表
                                        MyFriendDataDB.getInstance().saveAndUpdateFriendsData(
                                                newFriendDbData.getFriendid(), newFriendDbData.getPhoto(), newFriendDbData.getNickName());
                                        //获取朋友头像
                                        HttpMessageUtils.setChatPeoplePhoto(newFriendDbData.getFriendid(), "chat");

                                        // The status is changed on the same object held in
                                        // mLocalData, so notifyDataSetChanged redraws that row as
                                        // accepted before it is saved back to the request table.
                                        newFriendDbData.setStatus("1");//去修改状态
                                        mAdapter.notifyDataSetChanged();
                                        NewFriendDataDB.getInstance().saveNewFriendRequestData(newFriendDbData);

                                        MyFriendDataDB.getInstance().updateFriend(newFriendDbData.getFriendid(), "3"); //同意好友请求
                                    }
                                    else
                                    {
                                        // Ignoring removes the row from the screen only while the
                                        // position is still within the list, and then deletes the
                                        // stored request.
                                        if (position < mLocalData.size())
                                        {
                                            mLocalData.remove(position);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                        //代表忽略
                                        NewFriendDataDB.getInstance().deleteNewFriendRequestData(newFriendDbData);
                                    }
                                    //更新消息列表通知红点
                                    EventBus.getDefault().postSticky(new UpdateEvent(EventBusUtils.EventCode.AGREE_FRIEND_ADD));
                                    // Only the ignore path can shrink the list, so this shows the
                                    // empty view after the last pending row is ignored.
                                    if (mLocalData == null || mLocalData.size() == 0)
                                    {
                                        //说明数据为空
                                        setLayoutVisibility(false, false);
                                    }
                                }
                                else if ("0127".equalsIgnoreCase(code))
                                {
                                    // Code "0127" shows the server's own msg text; any other code
                                    // shows the raw response string.
                                    String msg = jsonObject.getString("msg");
                                    ToastUtil.showShort(NewFriendsRequestActivity.this, msg);
                                }
                                else
                                {
                                    ToastUtil.showShort(NewFriendsRequestActivity.this, result);
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        // A null result skips parsing, but the dialog is still closed.
                        DialogUtil.closeLoadDialog();
                    }

                    @Override
                    public void onError(Throwable ex)
                    {
                        DialogUtil.closeLoadDialog();
                        LogUtil.e(TAG, "同不同意错误：error=" + ex);
                    }

                    @Override
                    public void onFinished()
                    {
                        DialogUtil.closeLoadDialog();
                    }
                });
    }

    //按钮点击回调监听
    FriendsRequestAdapter.onInnerButtonClickListener buttonClickListener = new FriendsRequestAdapter.onInnerButtonClickListener()
    {
        @Override
        public void onClickResult(View view, int position, boolean isSelect)
        {
            // Dispatches on the id of the tapped child view: the avatar opens the profile, and the
            // two buttons act on the request at that position.
            switch (view.getId())
            {
                case R.id.cv_head:
                    //进入个人主页
                    PersonalPageActivity.enterPersonalPageActivity(NewFriendsRequestActivity.this,
                            mLocalData.get(position).getFriendid());
                    break;

                case R.id.bt_agree:
                    // Both request buttons check the network first; return leaves the listener
                    // without touching the row.
                    if (!NetUtils.isNetConnected(NewFriendsRequestActivity.this))
                    {
                        ToastUtil.showShort(NewFriendsRequestActivity.this, R.string.not_connect_network);
                        return;
                    }

                    if (mLocalData != null && mLocalData.size() > position)
                    {
                        NewFriendDbData newFriendDbData = mLocalData.get(position);
                        if (newFriendDbData != null)
                        {
                            httpAgree(position, "1");
                        }
                    }
                    break;

                case R.id.bt_delete:
                    if (!NetUtils.isNetConnected(NewFriendsRequestActivity.this))
                    {
                        ToastUtil.showShort(NewFriendsRequestActivity.this, R.string.not_connect_network);
                        return;
                    }
                    if (mLocalData != null && mLocalData.size() > position)
                    {
                        // When the tapped row is the only one, the summary entry in the
                        // conversation list is cleared before the row is handled.
                        if (mLocalData.size() == 1)
                        {
                            //删除消息列表中这条总的消息
                            ChatPeopleDB.clearMsgListLastMsg(
                                    "新的朋友", "addFriends");
                        }
                        NewFriendDbData newFriendDbData = mLocalData.get(position);
                        if (newFriendDbData != null)
                        {
                            // An accepted request ("1") is only deleted locally and leaves the
                            // list when the delete returns something other than -1. A pending one
                            // ("0") is ignored through the server. Any other status does nothing.
                            if ("1".equalsIgnoreCase(newFriendDbData.getStatus()))
                            {
                                //同意的直接删除
                                if (NewFriendDataDB.getInstance().deleteNewFriendRequestData(newFriendDbData) != -1)
                                {
                                    if (position < mLocalData.size())
                                    {
                                        mLocalData.remove(position);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            else if ("0".equalsIgnoreCase(newFriendDbData.getStatus()))
                            {
                                httpAgree(position, "2");
                            }
                        }
                    }
                    break;
            }
        }
    };


    /**
     * isVisible chooses between the content and the empty view. isDataStatus chooses the reload
     * button with the network image, or no button with the empty-page image. For example, (false,
     * false) shows the empty view with page_icon_null and no reload button. Nothing happens while
     * the views are unbound.
     */
    private void setLayoutVisibility(boolean isVisible, boolean isDataStatus)
    {
        if (mLlContent != null && mDvEmpty != null)
        {
            mLlContent.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            mDvEmpty.setVisibility(!isVisible ? View.VISIBLE : View.GONE);
            mDvEmpty.setReloadVisibility(isDataStatus);
            mDvEmpty.setImage(isDataStatus ? R.drawable.icon_network_not : R.drawable.page_icon_null);
        }
    }
}
