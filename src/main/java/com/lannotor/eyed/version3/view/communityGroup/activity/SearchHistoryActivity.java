/*
 * Shows saved group-search terms and lets the user start a new search. BaseActivity takes the
 * layout from setContentView and calls initView, which finds the views, wires the listeners, then
 * loads history from the GroupSearchHistoryDb singleton into historyList. The
 * GroupSearchHistoryAdapter renders that same list. Pressing Enter in the input saves the term
 * through the database and opens SearchGroupActivity with it. Tapping a history row opens the same
 * activity with that row's text. Clearing history empties both the database and historyList, then
 * refreshes the list.
 */
package com.lannotor.eyed.version3.view.communityGroup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.utils.RecycleViewDivider;
import com.lannotor.eyed.version3.view.communityGroup.adapter.GroupSearchHistoryAdapter;
import com.lannotor.eyed.version3.view.communityGroup.db.GroupSearchHistoryDb;
import com.lannotor.eyed.version3.view.communityGroup.entity.GroupSearchHistoryData;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryActivity extends BaseActivity {

    private final static String TAG = "SearchHistoryActivity";

    private RecyclerView mRecyclerView;

    private EditText mSearch;

    private TextView cancel;

    private TextView clearHistory;

    private ImageView deleteImg;

    private GroupSearchHistoryAdapter mSearchHistoryAdapter;

    private List<GroupSearchHistoryData> historyList;

    // 历史点击事件
    GroupSearchHistoryAdapter.onClickListener historyClickListener = new GroupSearchHistoryAdapter.onClickListener() {
        @Override
        public void onClick(View view, int position) {
            // The adapter passes the tapped view and the row index. Only a tap on the tv_history
            // view starts a search, using that row's stored text. historyList is read only at
            // click time, so it is already filled by initViews and HistoryLoad even though this
            // field is created first.
            switch (view.getId()) {
                case R.id.tv_history:
                    //搜索历史
                    SearchGroupActivity.enterSearchGroupActivity(SearchHistoryActivity.this, historyList.get(position).getStr());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int setContentView() {
        return R.layout.activity_search_history;
    }

    /**
     * Starts this screen from any Context with no extras, so it always opens with an empty input
     * box.
     */
    public static void enterSearchHistoryActivity(Context context) {
        Intent intent = new Intent(context, SearchHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil mSharedPreferencesUtil) {
        // Order matters: initEvent and initData use the views and the historyList that initViews
        // creates, so initViews must run first.
        initViews();
        initEvent();
        initData();
    }

    private void initViews() {
        mSearch = (EditText) findViewById(R.id.fragment_edit);
        mRecyclerView = (RecyclerView) findViewById(R.id.history_recyclerView);
        cancel = (TextView) findViewById(R.id.cancel_txt);
        clearHistory = (TextView) findViewById(R.id.clear_history);
        deleteImg = (ImageView) findViewById(R.id.delete_img);
        // Starts empty and HistoryLoad fills it. The adapter, the clear button and the row clicks
        // all share this one list instance, so clearing it here is what empties the screen.
        historyList = new ArrayList<>();
    }

    private void initEvent() {
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清空输入栏
                mSearch.setText("");
            }
        });

        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //编辑框里的内容发生改变之后的回调
                if (TextUtils.isEmpty(s.toString())) {
                    // The clear-input icon shows only while the box holds text. It hides again as
                    // soon as the delete icon sets the text to empty.
                    deleteImg.setVisibility(View.GONE);
                } else {
                    deleteImg.setVisibility(View.VISIBLE);
                }
            }
        });

        // Enter acts as the search key. Only ACTION_DOWN is handled, so one press saves and
        // searches once instead of firing again on key-up.
        mSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //如果点击的是搜索键
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏键盘
                    //获取InputMethodManager,隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard through the window token of whichever view currently
                    // has focus.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    //取出搜索文本框中的内容
                    GroupSearchHistoryData data = new GroupSearchHistoryData();
                    // The text is copied into the entry only when it is not empty. The update call
                    // and the search launch below run either way.
                    if (!TextUtils.isEmpty(mSearch.getText().toString())) {
                        data.setStr(mSearch.getText().toString());
                    }
                    GroupSearchHistoryDb.getInstance().update(data);
                    // Opens the results with the same text that was just passed to the database.
                    SearchGroupActivity.enterSearchGroupActivity(SearchHistoryActivity.this, mSearch.getText().toString());
                }
                // Returning false leaves the key event unconsumed, so the EditText's own handling
                // of the key still runs.
                return false;
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 清空历史记录
        clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the stored history first, then the in-memory copy shown by the list.
                GroupSearchHistoryDb.getInstance().delete();
                // The size check also protects the adapter call. The adapter is created only when
                // getStrAll returned non-null. When it returned null, historyList stays empty, so
                // this branch is never reached with a null adapter.
                if (historyList != null && historyList.size() > 0) {
                    historyList.clear();
                    mSearchHistoryAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initData() {
        HistoryLoad();
    }

    /**
     * 加载搜索历史
     */
    private void HistoryLoad() {
        //列表加载数据
        if (GroupSearchHistoryDb.getInstance().getStrAll() != null) {
            // getStrAll is called again for the loop bound and for each item. Each stored entry's
            // text is copied into a new GroupSearchHistoryData, so historyList holds its own
            // objects.
            for (int i = 0; i < GroupSearchHistoryDb.getInstance().getStrAll().size(); i++) {
                GroupSearchHistoryData data = new GroupSearchHistoryData();
                String title = GroupSearchHistoryDb.getInstance().getStrAll().get(i).getStr();
                data.setStr(title);
                historyList.add(data);
            }
            // The adapter, layout manager and divider are set up only inside the null check. When
            // getStrAll returns null, the RecyclerView gets no adapter at all.
            mSearchHistoryAdapter = new GroupSearchHistoryAdapter(this, historyList, historyClickListener);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // Adds a divider of thickness 1 in the view_line_color colour between the rows of the
            // vertical list.
            mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.view_line_color)));//添加分隔线
            mRecyclerView.setAdapter(mSearchHistoryAdapter);
            mSearchHistoryAdapter.notifyDataSetChanged();
        }
    }
}
