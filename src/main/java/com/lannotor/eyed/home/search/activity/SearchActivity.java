/*
 * Shows a search screen where the user either types a keyword or taps one of the listed keywords,
 * and hands that keyword back to the calling activity as result code 5 before closing.
 * onCreateMethod sets the layout, then binds views in initView, builds the list and adapter in
 * initData, and attaches listeners in initEvent. Every way of searching ends in search(), which
 * sets the result and finishes. An UpdateEvent with code 5 or LOGOUT also ends the screen,
 * returning an empty keyword.
 */
package com.lannotor.eyed.home.search.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.home.home.utils.ImmersedStatusbarUtil;
import com.lannotor.eyed.home.search.adapter.SearchActivityAdapter;

import java.util.ArrayList;

/**
 * @Desc 搜索界面
 * @FileName SearchActivity
 */
public class SearchActivity extends BaseActivity {

   // 删除关键字
    private ImageView activity_search_delete_img;
    // 取消
    private TextView activity_search_cancel;
    // 删除搜索记录
    private ImageView activity_search_delete_record;
    // 输入框
    private EditText activity_search_edit;

    /**
     * Keywords shown in the grid; the item click handler reads from it by adapter position, so it
     * has to stay in step with what the adapter displays.
     */
    private ArrayList<String> data;

    private RecyclerView recyclerView;
    private SearchActivityAdapter mAdapter;

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil,
                                  FragmentManager fm, Bundle savedInstanceState) {
        // The layout has to be in place before the status bar helper and the findViewById calls
        // look up views in it.
        setContentView(R.layout.activity_search);

        // 沉浸式状态栏
        ImmersedStatusbarUtil.initAfterSetContentView(this, findViewById(R.id.activity_search_rl));

        // Order matters: initEvent registers a listener on mAdapter, which initData creates, so
        // calling initEvent first would throw a NullPointerException.
        initView();
        initData();
        initEvent();
    }

    /**
     * @Desc 进入搜索界面
     */
    public static void enterSearchActivity(Context context) {
        // The context is cast to Activity, so callers must pass an Activity; request code 5 is the
        // same value search() uses as its result code.
        Intent intent = new Intent(context, SearchActivity.class);
        ((Activity) context).startActivityForResult(intent, 5);
    }

    private void initView() {
        activity_search_delete_img = (ImageView) findViewById(R.id.activity_search_delete_img);
        activity_search_cancel = (TextView) findViewById(R.id.activity_search_cancel);
        activity_search_edit = (EditText) findViewById(R.id.activity_search_edit);
        activity_search_delete_record = (ImageView) findViewById(R.id.activity_search_delete_record);
        recyclerView = (RecyclerView) findViewById(R.id.activity_search_recyclerView);

        // 水平分割线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
        // Both dividers use the app background color, so the gaps between grid cells blend into
        // the screen background.
        dividerItemDecoration.setDrawable(new ColorDrawable(getResources().getColor(R.color.app_bg)));
        recyclerView.addItemDecoration(dividerItemDecoration);

        // 垂直分割线
        DividerItemDecoration dividerItemDecoration2 = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration2.setDrawable(new ColorDrawable(getResources().getColor(R.color.app_bg)));
        recyclerView.addItemDecoration(dividerItemDecoration2);
    }

    private void initEvent() {
        // 删除关键字
        activity_search_delete_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears only the typed text; the keyword list and the activity result are left
                // alone.
                activity_search_edit.setText("");
            }
        });
        // 取消
        activity_search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without setResult, so the caller receives the default cancelled result
                // instead of code 5 and no keyword.
                finish();
            }
        });
        // 删除搜索记录
        activity_search_delete_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empties only the in-memory list; initData adds the two preset entries again on
                // the next launch.
                data.clear();
                mAdapter.notifyDataSetChanged();
            }
        });

        // 键盘搜索事件监听
        activity_search_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter reacts, so one press calls search() once rather
                // than on both down and up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //隐藏虚拟输入框
                    InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // The text is passed as-is, so an empty field returns an empty keyword.
                    search(activity_search_edit.getText().toString());
                }
                // Returning false leaves the key event unconsumed, so the EditText still gets its
                // normal handling.
                return false;
            }
        });

        mAdapter.setOnItemClickListener(new SearchActivityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                search(data.get(position));
            }
        });
    }

    public void onEventMainThread(UpdateEvent event) {
        // On code 5 or LOGOUT the field is cleared and search() then returns the resulting empty
        // string, closing the screen.
        if (5 == event.getCode()
                || EventBusUtils.EventCode.LOGOUT == event.getCode()) {
            if (activity_search_edit != null) {
                activity_search_edit.getText().clear();
            }
            search(activity_search_edit.getText().toString());
        }
    }

    private void initData() {
        // 获取intent中的keyword，用于显示在EditText框中
        String keyword = getIntent().getStringExtra("keyword");
        // Prefills the field from the caller's "keyword" extra; for "abc" the cursor goes to index
        // 3, so typing appends.
        if (keyword != null) {
            activity_search_edit.setText(keyword);  // 设置keyword
            activity_search_edit.setSelection(keyword.length());    // 设置光标到末尾
        }

        // recyclerview设置
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Two columns, items flowing vertically in a staggered grid.
        recyclerView.setLayoutManager(layoutManager);
        // Declares that adapter changes do not alter the RecyclerView's own size, letting it skip
        // a relayout of itself.
        recyclerView.setHasFixedSize(true);

        // recyclerview数据设置
        data = new ArrayList<>();
        data.add("音乐达人");
        data.add("天天向上");
        mAdapter = new SearchActivityAdapter(data);
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * @Desc 执行搜索方法
     */
    private void search(String keyword) {
        Intent intent = new Intent();
        intent.putExtra("keyword", keyword);

        // Result code 5 carries the keyword under the same "keyword" extra name that initData
        // reads.
        setResult(5, intent);

        finish();
    }
}
