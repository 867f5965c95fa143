/*
 * Shows the conversations whose chat name contains a search string, filtering a list handed over
 * by the caller rather than querying storage. enterMessageSearchActivity packs the search text and
 * the list into a nested bundle, and initView unpacks and filters it once ButterKnife has bound
 * the list view. Tapping a row's delete control removes that conversation from both database
 * tables and then from the screen. Tapping its content opens MessageChatActivity and closes this
 * page.
 */
package com.lannotor.eyed.home.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.home.message.adapter.MessageListAdapter;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.entity.ChatPeople;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息搜索
 */
public class MessageSearchActivity extends BaseActivity {

    /**
     * Created in onCreateMethod and released in onDestroyMethod.
     */
    private Unbinder bind;
    @BindView(R.id.activity_message_search_listview)
    protected ListView mListView;

    private MessageListAdapter adapter;
    /**
     * Filtered rows shown on screen; the adapter is built on this same list object, so additions
     * and removals show once notifyDataSetChanged is called.
     */
    private List<ChatPeople> list;
    private String search;

    /**
     * 进入当前页面
     */
    public static void enterMessageSearchActivity(Context context, String search, List<ChatPeople> list) {

        Intent intent = new Intent(context, MessageSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Search", search);
        // The cast needs the caller's list to implement Serializable, as ArrayList does; any other
        // list type makes it throw ClassCastException.
        bundle.putSerializable("List", (Serializable) list);
        // Both extras travel inside one Bundle under the key "bundle", which initView reads back
        // with getBundleExtra.
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {

        setContentView(R.layout.activity_message_search);

        // Must follow setContentView so the list view exists in the inflated layout; initView uses
        // mListView straight away.
        bind = ButterKnife.bind(this);

        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);

        setContentTitle("搜索");

        initView();
    }

    private void initView() {

        list = new ArrayList<>();
        adapter = new MessageListAdapter(MessageSearchActivity.this, list);
        adapter.setCanntSlid();
        mListView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClick);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        search = bundle.getString("Search");
        List<ChatPeople> lists = (List<ChatPeople>) bundle.getSerializable("List");
        if (lists != null) {

            for (int i = 0; i < lists.size(); i++) {

                ChatPeople obj = lists.get(i);
                // A case-sensitive substring test: with search "an", a chat named "Dan" is kept
                // but "Andy" is skipped.
                if (obj.getChatName().contains(search)) {

                    list.add(obj);
                }
            }
        }
        // A missing list leaves the rows empty, so the page simply shows nothing.
        adapter.notifyDataSetChanged();
    }

    /**
     * item点击事件
     */
    MessageListAdapter.OnItemClickListener itemClick = new MessageListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {

            switch (view.getId()) {

                // Deletes the conversation row by user ID and chat type, then the stored messages
                // for that user ID with the fixed type "chat".
                case R.id.activity_message_list_swipelayout_item_delete://删除

                    //删除会话表
                    ChatPeopleDB.getInstance().deleteAllByChatID(list.get(position).getUserID(), list.get(position).getChatType());
                    //删除聊天表
                    MessageChatDB.getInstance().deleteAllByChatID(list.get(position).getUserID(), "chat");

                    // Runs after both deletes because it removes the row at position, after which
                    // list.get(position) would refer to a different conversation.
                    initChatData(position);

                    break;

                case R.id.content_layout://进入聊天界面

                    Intent intent = new Intent(MessageSearchActivity.this, MessageChatActivity.class);
                    // Both the USER_ID extra and "tigaseID" carry the same value from getTigaseID.
                    intent.putExtra(Constants.USER_ID, list.get(position).getTigaseID());
                    intent.putExtra("chatType", list.get(position).getChatType());
                    intent.putExtra("tigaseID", list.get(position).getTigaseID());
                    intent.putExtra("nick_name", list.get(position).getChatName());//接收方昵称
                    startActivity(intent);
                    // Closes the search page, so going back from the chat skips these results.
                    finish();

                    break;
            }
        }
    };

    /**
     * 初始化会话数据
     */
    private void initChatData(int position) {

        // Removes only when position is in range; the adapter is refreshed either way.
        if (list.size() > position) {

            list.remove(position);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroyMethod() {

        bind.unbind();
    }
}
