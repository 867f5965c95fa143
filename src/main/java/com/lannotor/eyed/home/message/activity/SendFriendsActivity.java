/*
 * Lists the recent chats of four conversation types from ChatPeopleDB and forwards the ChatMsg
 * from the start intent to the ones chosen. A tap sends to one chat at once. Ticked rows and picks
 * from the friend and group screens fill mSelList through select, which also keeps the avatar
 * strip and the ensure label up to date. Every forward passes through confirmAndSend, whose dialog
 * can add leave words, and then send, which picks the ForwardMessageUtils call by message type.
 * Picker events arrive over EventBus, so the screen registers on create and unregisters on
 * destroy.
 */
package com.lannotor.eyed.home.message.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.dialog.SendFriendsDialog;
import com.lannotor.eyed.home.message.adapter.SendFriendsAdapter;
import com.lannotor.eyed.home.message.adapter.SendToFriendHeadAdapter;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.message.event.SelToSendMessageDestoryEvent;
import com.lannotor.eyed.home.message.event.ShowSelImgEvent;
import com.lannotor.eyed.home.message.service.XmppConnectionUtils;
import com.lannotor.eyed.home.message.utils.httputils.ForwardMessageUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Forwards a message: to one of the recent chats with a tap, to several after "多选", or to
 * friends and groups picked on the next screens (SendMsgFromFriendActivity,
 * SendMsgFromGroupActivity); those close this screen when they are done.
 */
public class SendFriendsActivity extends BaseActivity {

    private static final String CHAT_MSG = "chat_msg";

    private ChatMsg mChatMsg;
    private final List<ChatPeople> mChats = new ArrayList<>();
    /**
     * Current multi-selection, unique by user ID; the head adapter shows it and the picker screens
     * receive it.
     */
    private final List<ChatPeople> mSelList = new ArrayList<>();
    private SendFriendsAdapter mAdapter;
    private SendToFriendHeadAdapter mHeadAdapter;
    private TextView mTvEnsure;
    private ForwardMessageUtils mUtils;

    public static void enterMessageSearchActivity(Context context, ChatMsg chatMsg) {
        Intent intent = new Intent(context, SendFriendsActivity.class);
        intent.putExtra(CHAT_MSG, chatMsg);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_send_friends);
        setContentTitle(getString(R.string.message_send_friends_title));
        EventBus.getDefault().register(this);
        // The message must be present in the extra. setConfig hands over the shared XMPP
        // connection before any send, and the message's at value is carried into every forward.
        mChatMsg = (ChatMsg) getIntent().getSerializableExtra(CHAT_MSG);
        mUtils = new ForwardMessageUtils();
        mUtils.setConfig(XmppConnectionUtils.getInstence(this));
        mUtils.setAt(mChatMsg.getAt());

        for (ChatPeople people : ChatPeopleDB.getInstance().queryAllChat()) {
            String type = people.getChatType();
            // Only these four chat types can be forwarded; other entries from queryAllChat are
            // left out of the list.
            if ("chat".equals(type) || "groupchat".equals(type) || "circlechat".equals(type) || "activitychat".equals(type)) {
                mChats.add(people);
            }
        }
        RecyclerView recy = (RecyclerView) findViewById(R.id.recy);
        recy.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SendFriendsAdapter(mChats);
        recy.setAdapter(mAdapter);
        RecyclerView recySel = (RecyclerView) findViewById(R.id.recy_sel);
        recySel.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mHeadAdapter = new SendToFriendHeadAdapter(mSelList);
        recySel.setAdapter(mHeadAdapter);

        mTvEnsure = (TextView) findViewById(R.id.tv_ensure);
        mTvEnsure.setOnClickListener(this);
        findViewById(R.id.tv_sel_friend).setOnClickListener(this);
        findViewById(R.id.tv_sel_group).setOnClickListener(this);
        mAdapter.setOnItemClickListener(new SendFriendsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A plain tap forwards to that one chat at once, whatever is ticked.
                List<ChatPeople> one = new ArrayList<>();
                one.add(mChats.get(position));
                confirmAndSend(one);
            }

            @Override
            public void onSelect(boolean isSel, int position) {
                ChatPeople people = mChats.get(position);
                // The tick state is kept on the row object itself as well as in mSelList.
                people.isCheck = isSel;
                select(people, isSel);
            }
        });
    }

    @Override
    public void OnClickView(View v) {
        switch (v.getId()) {
            case R.id.tv_ensure:
                if (!mSelList.isEmpty()) {
                    // A copy is sent so that later changes to mSelList cannot alter the list the
                    // dialog holds.
                    confirmAndSend(new ArrayList<>(mSelList));
                } else {
                    // With nothing picked, the button toggles multi-select and its current label
                    // decides the mode. A label equal to the multi string turns checkboxes on and
                    // becomes the ensure label; any other label turns them off and restores the
                    // multi label.
                    boolean multi = getString(R.string.message_send_friends_multi).equals(mTvEnsure.getText().toString());
                    mAdapter.setShowCB(multi);
                    mAdapter.notifyDataSetChanged();
                    mTvEnsure.setText(multi ? R.string.message_send_friends_ensure : R.string.message_send_friends_multi);
                }
                break;
            case R.id.tv_sel_friend:
                SendMsgFromFriendActivity.startAcyivity(this, mChatMsg, mSelList);
                break;
            case R.id.tv_sel_group:
                SendMsgFromGroupActivity.startAcyivity(this, mChatMsg, mSelList);
                break;
            default:
                super.OnClickView(v);
        }
    }

    private void select(ChatPeople people, boolean isSel) {
        // Walking backwards lets remove(i) run inside the loop without skipping entries. Every
        // entry with the same user ID is removed, so a re-selection never leaves a duplicate.
        // Example: [A, B] with select(A, true) becomes [B, A].
        for (int i = mSelList.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(mSelList.get(i).getUserID(), people.getUserID())) {
                mSelList.remove(i);
            }
        }
        if (isSel) {
            mSelList.add(people);
        }
        mHeadAdapter.notifyDataSetChanged();
        // Three picks show the ensure text followed by "(3)". An empty list shows the bare ensure
        // text, which OnClickView then treats as not the multi label.
        mTvEnsure.setText(mSelList.isEmpty() ? getString(R.string.message_send_friends_ensure)
                : getString(R.string.message_send_friends_ensure) + "(" + mSelList.size() + ")");
    }

    private void confirmAndSend(final List<ChatPeople> targets) {
        final SendFriendsDialog dialog = new SendFriendsDialog(this, mChatMsg, targets);
        dialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        });
        dialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                String words = dialog.getLeaveWords();
                for (ChatPeople people : targets) {
                    send(people);
                    // Leave words go out as a separate text message after the forwarded one, once
                    // per target; an empty string sends nothing extra.
                    if (!words.equals("")) {
                        mUtils.sendText(words, people);
                    }
                }
                ToastUtil.showShort(SendFriendsActivity.this, "已发送");
                finish();
            }
        });
        dialog.show();
    }

    private void send(ChatPeople people) {
        String type = mChatMsg.getMsgType();
        String params = mChatMsg.getParams();
        // Params that start with "http" select the variant that also passes params. For example,
        // an image with such params calls sendFriendImg(message, params, people), while an image
        // with empty params calls sendImg(message, people). Types other than text, image and video
        // send nothing here, though leave words still go out.
        boolean remote = !TextUtils.isEmpty(params) && params.startsWith("http");
        if ("text".equals(type)) {
            mUtils.sendText(mChatMsg.getMessage(), people);
        } else if ("image".equals(type)) {
            if (remote) {
                mUtils.sendFriendImg(mChatMsg.getMessage(), params, people);
            } else {
                mUtils.sendImg(mChatMsg.getMessage(), people);
            }
        } else if ("video".equals(type)) {
            if (remote) {
                mUtils.sendFriendVideo(mChatMsg.getMessage(), params, people);
            } else {
                // A video without "http" params is sent from params, not from the message text.
                mUtils.sendVideo(params, people);
            }
        }
    }

    /**
     * A friend ticked or unticked on the friend picker shows or leaves the selected avatars here.
     */
    public void onEventMainThread(ShowSelImgEvent event) {
        // Picker events describe a single friend, so a one-to-one "chat" ChatPeople is built with
        // the user ID as both user and TigaseID. select matches on user ID, so unticking in the
        // picker removes the entry added here.
        ChatPeople people = new ChatPeople();
        people.setUserID(event.data.getUserId());
        people.setTigaseID(event.data.getUserId());
        people.setChatName(event.data.getNickName());
        people.setChatPhoto(event.data.getPhoto());
        people.setChatType("chat");
        select(people, event.isChecked);
    }

    public void onEventMainThread(SelToSendMessageDestoryEvent event) {
        finish();
    }

    @Override
    protected void onDestroyMethod() {
        // Pairs with the register call in onCreateMethod; without it EventBus would keep
        // delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
