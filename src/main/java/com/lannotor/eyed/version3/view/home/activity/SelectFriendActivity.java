/*
 * Lets the user pick friends from their friend list and returns the picks to the activity that
 * started it. The full list is fetched over HTTP, sorted by first letter, and pre-checked from the
 * comma-separated ids passed in. The list view shows a filtered copy of the full list that is
 * rebuilt on each search. Tapping rows or the select-all row toggles each entry's check flag and a
 * running count. The toolbar's right button sends back every checked id, joined by commas, plus a
 * matching list of image URLs.
 */
package com.lannotor.eyed.version3.view.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.entity.GroupFriendData;
import com.lannotor.eyed.home.home.utils.ChineseSpellParser;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.views.CustomToolBarView;
import com.lannotor.eyed.version3.view.find.utils.HttpUtils;
import com.lannotor.eyed.version3.view.home.adapter.PublishSelectFriendAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectFriendActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "SelectFriendActivity";
    private EditText mSearchEditTv;
    private ListView mListView;
    private CustomToolBarView customToolBarView;

    private PublishSelectFriendAdapter mAdapter;

    private int mCheckNum;
    private String mName = "";
    private boolean mIsCheckAll;
    private ImageView mCheckAll;
    private TextView mFriendNum;
    private RelativeLayout mAllCheckLayout;
    private LinearLayout mDataLayout;
    private DataLoadFailedView mFaildView;//数据加载失败界面
    private ModelComparator mCamparator;
    private ChineseSpellParser mParser;
    private WaitingDataDialog mDialog;
    private ArrayList<GroupFriendData> mInfos, mSearchInfos;
    private TextView searchTxt;
    private String friendId = "";

    /**
     * The caller passes already chosen user ids as one comma-separated string under "ids"; the
     * result arrives through the caller's onActivityResult with the same request code.
     */
    public static void enterSelectFriendActivityForResult(Activity activity, String ids, int requestCode) {
        Intent intent = new Intent(activity, SelectFriendActivity.class);

        intent.putExtra("ids", ids);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The order matters: views and the adapter must exist before listeners are attached, and the
     * fetch started by initData fills lists and views created here.
     */
    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil mSharedPreferencesUtil) {
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        customToolBarView = findViewById(R.id.customToolBarView);
        customToolBarView.setTitle(getString(R.string.friend_selectfriendactivity_select_invisible_friend));
        customToolBarView.setRightTvVisibility(false);
        customToolBarView.setTitleTextSize(18f);
        customToolBarView.setRightTitleTextSize(16f);
        customToolBarView.setRightTitle(getString(R.string.friend_selectfriendactivity_complete));
        searchTxt = findViewById(R.id.search_txt);

        mListView = findViewById(R.id.friend_list);
        mCheckAll = findViewById(R.id.checkbox_all);
        mFriendNum = findViewById(R.id.friend_num);
        mSearchEditTv = findViewById(R.id.activity_search_edit);
        mAllCheckLayout = findViewById(R.id.all_check_layout);
        mFaildView = findViewById(R.id.gif_view);
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        mDataLayout = findViewById(R.id.data_layout);
        //新建集合保存从服务器拿来的数据
        mInfos = new ArrayList<>();
        // mInfos holds every friend from the server, while mSearchInfos holds the rows on screen;
        // both share the same GroupFriendData objects, so a check set through one list shows in
        // the other.
        mSearchInfos = new ArrayList<>();
        //获取中文解析工具类实例
        mParser = ChineseSpellParser.getInstance();
        //实例化比较器
        mCamparator = new ModelComparator();
        //实例化适配器
        mAdapter = new PublishSelectFriendAdapter(this, mSearchInfos);
        mListView.setAdapter(mAdapter);

        // This is null when the extra is missing; later checks use TextUtils.isEmpty, which treats
        // null as empty.
        friendId = getIntent().getStringExtra("ids");
    }

    private void initEvent() {
        //全选布局的点击事件
        mAllCheckLayout.setOnClickListener(this);

        //ListView的item点击事件
        mListView.setOnItemClickListener(this);
        mSearchEditTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable edit) {

                // Filtering runs on every edit, so typing or deleting re-filters at once without
                // pressing a key.
                search();
            }
        });

        mSearchEditTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The search_txt label is hidden while the field has focus and shown again when
                // focus leaves.
                if (hasFocus) {
                    searchTxt.setVisibility(View.GONE);
                } else {
                    searchTxt.setVisibility(View.VISIBLE);
                }
            }
        });

        mSearchEditTv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down half of Enter runs the search and is consumed; the key-up and
                // all other keys fall through to default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    search();
                    return true;
                }

                return false;
            }
        });

        customToolBarView.setRightTitleOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ids = "";
                ArrayList<String> list = new ArrayList<>();
                // All rows in mInfos are scanned, so checked friends hidden by a search filter are
                // still included.
                for (GroupFriendData data : mInfos) {
                    if (data.getCheck()) {
                        // Each id is prefixed with a comma; for checked ids 3 and 7 this builds
                        // ",3,7", which the substring below trims to "3,7".
                        ids += "," + data.getUserId();
                        if (TextUtils.isEmpty(data.getImgUrl())) {
                            // An empty string is added for a friend with no image, so the "urls"
                            // list stays index-aligned with the ids.
                            list.add("");
                        } else {
                            list.add(data.getImgUrl());
                        }
                    }
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // With nothing checked ids is "" and is returned as is.
                bundle.putString("ids", ids.length() > 1 ? ids.substring(1, ids.length()) : ids);
                bundle.putStringArrayList("urls", list);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    //搜索
    private void search() {
        // Matching uses String.contains on the name, so it is case-sensitive and finds the query
        // anywhere in the name; an empty query restores the whole list in server-sorted order.
        mSearchInfos.clear();
        if (!TextUtils.isEmpty(mSearchEditTv.getText().toString())) {
            mName = mSearchEditTv.getText().toString();
            for (GroupFriendData data : mInfos) {
                if (data.getName().contains(mName)) {
                    mSearchInfos.add(data);
                }
            }

        } else {
            mName = "";
            mSearchInfos.addAll(mInfos);
        }

        mAdapter.notifyDataSetChanged();
    }

    //从服务器拿全部的好友数据
    private void initData() {
        if (NetUtils.isNetConnected(this)) {
            // One WaitingDataDialog is reused across reloads; it is closed in the listener's
            // onFinished.
            if (mDialog == null) {
                mDialog = new WaitingDataDialog(this);
            }
            mDialog.setContent(getString(R.string.friend_selectfriendactivity_data_loading));
            mDialog.show();
            HttpUtils.httpGetFriends(Integer.MAX_VALUE, 1, false, 3000, mHttpResultListener);
        } else {
            // Offline, the failure view is shown with its reload button, which calls initData
            // again.
            setLayoutVisibility(false, true);
            ToastUtil.showShort(SelectFriendActivity.this, R.string.not_connect_network);
        }
    }

    OnHttpResultListener<String> mHttpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "联网获取结果：result=" + result);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if ("0000".equals(code)) {
                        JSONArray array = jsonObject.getJSONArray("result");
                        // Old entries are cleared first so a reload from the failure view does not
                        // duplicate friends in the full list.
                        if (mInfos != null) {
                            mInfos.clear();
                        }
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.getJSONObject(i);
                                GroupFriendData data = new GroupFriendData();
                                // Null JSON fields become empty strings, and userId is turned from
                                // an int into a string so it can be compared with the string ids
                                // split from friendId.
                                String nick = o.isNull("nick") ? "" : o.getString("nick");
                                data.setName(nick);
                                data.setImgUrl(o.isNull("logo") ? "" : o.getString("logo"));
                                data.setUserId(o.isNull("userId") ? "" : o.getInt("userId") + "");
                                //汉字转换成拼音
                                String pinyin = mParser.getSelling(nick);
                                // An empty nick keeps "#"; otherwise the first character of the
                                // getSelling result is uppercased and kept only if it is a single
                                // letter A to Z, so digits and other symbols fall back to "#".
                                String sortString = "#";
                                if (!TextUtils.isEmpty(nick)) {
                                    sortString = pinyin.substring(0, 1).toUpperCase();
                                }

                                //正则表达式，判断首字母是否是英文字母
                                if (sortString.matches("[A-Z]")) {
                                    data.setSortLetters(sortString.toUpperCase());
                                } else {
                                    data.setSortLetters("#");
                                }
                                data.setCheck(false);
                                mInfos.add(data);
                            }
                        }
                        if (mInfos.size() > 0) {
                            // Sorting happens before pre-checking, so the check pass runs on the
                            // final order.
                            Collections.sort(mInfos, mCamparator);
                            if (!TextUtils.isEmpty(friendId)) {
                                String[] ids = friendId.split(",");
                                if (ids != null && ids.length > 0) {
                                    // The count is the number of passed ids, whether or not each
                                    // id matches a friend in the list.
                                    mCheckNum = ids.length;
                                    mFriendNum.setText(mCheckNum + "人");
                                    for (int i = 0; i < ids.length; i++) {
                                        String id = ids[i];
                                        for (GroupFriendData data : mInfos) {
                                            // The inner loop stops at the first friend whose
                                            // userId matches, so each passed id checks at most one
                                            // row.
                                            if (id.equals(data.getUserId())) {
                                                data.setCheck(true);
                                                break;
                                            }
                                        }
                                    }

                                    // Select-all turns on only when the passed id count equals the
                                    // full list size.
                                    if (ids.length == mInfos.size()) {
                                        mIsCheckAll = true;
                                        mCheckAll.setImageResource(R.drawable.hone_icon_yes);
                                    }
                                }
                            }
                        }

                        mSearchInfos.addAll(mInfos);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        // Passing true for isReload has no visible effect here, because the
                        // failure view is hidden.
                        setLayoutVisibility(true, true);
                    } else if ("0124".equals(code)) {
                        // Code "0124" shows the failure view without a reload button and with the
                        // content icon; any other code shows it with reload and the network icon.
                        setLayoutVisibility(false, false);
                    } else {
                        setLayoutVisibility(false, true);
                    }
                } catch (JSONException e) {
                    setLayoutVisibility(false, true);
                    e.printStackTrace();
                }
            } else {
                setLayoutVisibility(false, true);
            }
        }

        @Override
        public void onError(Throwable ex) {
            ToastUtil.showShort(SelectFriendActivity.this, getString(R.string.friend_selectfriendactivity_get_data_failure));
            setLayoutVisibility(false, true);

            LogUtil.i(TAG, "联网获取朋友数据结果错误：error=" + ex);
        }

        @Override
        public void onFinished() {
            // The select-all row is shown only when there are rows on screen, after success or
            // failure alike.
            if (mSearchInfos != null && mSearchInfos.size() > 0) {
                mAllCheckLayout.setVisibility(View.VISIBLE);
            } else {
                mAllCheckLayout.setVisibility(View.GONE);
            }

            closeDialog();

            LogUtil.i(TAG, "联网获取朋友数据完成");


        }
    };

    /**
     * isData switches between the list layout and the failure view; isReload sets both the reload
     * button's visibility and which of the two icons is shown.
     */
    private void setLayoutVisibility(boolean isData, boolean isReload) {
        mDataLayout.setVisibility(isData ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(isData ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isReload);
        mFaildView.setImage(isReload ? R.drawable.icon_network_not : R.drawable.icon_content_not);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_check_layout://全选布局的点击事件
                // Select-all acts only on visible rows, so with a search active it checks or
                // unchecks just the filtered friends, and the count is set to that filtered size
                // or zero.
                mIsCheckAll = !mIsCheckAll;
                // The toolbar's complete button follows the select-all state here, and follows the
                // check count in onItemClick.
                customToolBarView.setRightTvVisibility(mIsCheckAll);
                for (GroupFriendData data : mSearchInfos) {
                    data.setCheck(mIsCheckAll);
                }
                mCheckNum = mIsCheckAll ? mSearchInfos.size() : 0;
                mFriendNum.setText(mCheckNum + "人");
                mCheckAll.setImageResource(mIsCheckAll ? R.drawable.hone_icon_yes : R.drawable.hone_icon_no);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.search_txt:
                // Copies the query into mName, then only when online shows the waiting dialog and
                // runs the local filter in search.
                if (!TextUtils.isEmpty(mSearchEditTv.getText().toString())) {
                    mName = mSearchEditTv.getText().toString();
                } else {
                    mName = "";
                }
                if (NetUtils.isNetConnected(SelectFriendActivity.this)) {
                    if (mDialog == null) {
                        mDialog = new WaitingDataDialog(SelectFriendActivity.this);
                    }
                    mDialog.setContent(getString(R.string.friend_selectfriendactivity_data_loading));
                    mDialog.show();
                    search();
                } else {
                    ToastUtil.showShort(SelectFriendActivity.this, R.string.not_connect_network);
                }
        }
    }

    private void closeDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    /**
     * Dismissing a dialog that is still showing before the activity goes away avoids leaking its
     * window; clearing the field drops the reference.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mSearchInfos because the adapter was built on that list.
        if (mSearchInfos == null) return;
        if (mSearchInfos.get(position).getCheck()) {
            mSearchInfos.get(position).setCheck(false);
            mCheckNum--;
        } else {
            mSearchInfos.get(position).setCheck(true);
            mCheckNum++;
        }
        //如果列表中的item都被选中，把自己改为选中状态
        if (mCheckNum == mSearchInfos.size()) {
            mCheckAll.setImageResource(R.drawable.hone_icon_yes);
            mIsCheckAll = true;
        } else {
            mCheckAll.setImageResource(R.drawable.hone_icon_no);
            mIsCheckAll = false;
        }

        if (mCheckNum > 0) {
            customToolBarView.setRightTvVisibility(true);
        } else {
            customToolBarView.setRightTvVisibility(false);
        }
        // Unlike the other count updates, which append a fixed literal, this one uses a string
        // resource for the unit.
        mFriendNum.setText(mCheckNum + getString(R.string.friend_selectfriendactivity_people));
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Orders entries by sort letter alone: "@" goes first, "#" goes last, and other letters follow
     * String order. Entries with the same letter compare as equal, and because Collections.sort is
     * stable they keep the server's order.
     */
    public class ModelComparator implements Comparator<GroupFriendData> {
        @Override
        public int compare(GroupFriendData lhs, GroupFriendData rhs) {
            if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
                return 0;
            } else if (lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")) {
                return -1;
            } else if (lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")) {
                return 1;
            } else {
                return lhs.getSortLetters().compareTo(rhs.getSortLetters());
            }
        }
    }

    /**
     * BaseActivity inflates the layout returned here; the view ids looked up in initView must
     * exist in it.
     */
    @Override
    protected int setContentView() {
        return R.layout.activity_publish_friend_select;
    }

}
