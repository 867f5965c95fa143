/*
 * Shows a search box over a list of group chats to pick from, with a multi-select action in the
 * toolbar. Every edit to the box toggles the clear icon and reruns search(), and the keyboard's
 * search action reruns it too. search() rebuilds mList from mSearchList by name match, and on each
 * run it resets the selection and hides the toolbar action.
 */
package com.lannotor.eyed.home.message.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.home.message.entity.ChatPeople;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description  从群聊中选择
 */
public class SelectFromGroupActivity extends BaseActivity implements View.OnClickListener {

    private CommonToolBar mToolBar;
    private static final String TAG = "SelectFromGroupActivity";
    private ImageView mSearchIv;
    private ImageView mClearIv;
    private EditText mSearchEditTv;
    /**
     * Last query applied by search(); empty means no filter.
     */
    private String mName = "";
    private RecyclerView mRecyclerView;
    /**
     * mSelectData, mList and mSearchList start out empty, so search() can run before any data
     * is loaded.
     */
    private List<ChatPeople> mSelectData = new ArrayList<>();
    /**
     * mList holds the rows that match, and mSearchList is the full source it is rebuilt from on
     * each search.
     */
    private List<ChatPeople> mList = new ArrayList<>();
    private List<ChatPeople> mSearchList = new ArrayList<>();

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager manager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_from_select);
        initView();
    }

    private void initView() {
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setToolbarTitle("从群聊中选择");
        mToolBar.setRightTvTitle("多选");
        mToolBar.setRightTvVisible(true);

        mSearchIv = (ImageView) findViewById(R.id.search_iv);
        mSearchIv.setOnClickListener(this);
        mClearIv = (ImageView) findViewById(R.id.search_delete_iv);
        mClearIv.setOnClickListener(this);
        mSearchEditTv = (EditText) findViewById(R.id.search);
        mSearchEditTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the box has text.
                if (s.length() > 0) {
                    mClearIv.setVisibility(View.VISIBLE);
                } else {
                    mClearIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the list follows the typing without pressing search.
                search();
            }
        });

        mSearchEditTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 搜索功能
                    search();
                    // Returning true consumes the search action; other actions are left to the
                    // default handling.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Clears the selection and hides the multi-select action on every run, so typing drops any
     * picks. Matching is a case-sensitive substring test on the chat name, e.g. the query "ab"
     * keeps "tabs" but not "TAB"; an empty query copies every row.
     */
    private void search() {
        mList.clear();
        mSelectData.clear();
        mToolBar.setRightTvVisible(false);
        if (!TextUtils.isEmpty(mSearchEditTv.getText().toString())) {
            mName = mSearchEditTv.getText().toString();
            for (ChatPeople chatPeople : mSearchList) {
                if (chatPeople.getChatName().contains(mName)) {
                    mList.add(chatPeople);
                }
            }
        } else {

            mName = "";
            mList.addAll(mSearchList);
        }
    }
}
