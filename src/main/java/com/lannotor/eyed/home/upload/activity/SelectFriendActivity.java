/*
 * Shows the user's friend list for multi-selection and returns the chosen ids and image URLs to
 * the caller as the activity result. initData requests friends over HTTP, and mHttpResultListener
 * parses the JSON into mInfos, sorts it by first letter, pre-checks ids passed in the "ids" extra
 * and copies it into mSearchInfos, the list the adapter displays. The search box rebuilds
 * mSearchInfos from mInfos by name. Item taps and the select-all row flip check flags on the
 * shared GroupFriendData objects and keep mCheckNum in step. The toolbar's right button collects
 * every checked friend from mInfos and finishes.
 */
package com.lannotor.eyed.home.upload.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.entity.GroupFriendData;
import com.lannotor.eyed.home.home.utils.ChineseSpellParser;
import com.lannotor.eyed.home.upload.adapter.SelectFriendAdapter;
import com.lannotor.eyed.version3.view.find.utils.HttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectFriendActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "SelectFriendActivity";
    private CommonToolBar mToolBar;
    private ListView mListView;
    private ImageView mCheckAll;
    private TextView mFriendNum;
    private EditText mSearchEditTv;
    private RelativeLayout mAllCheckLayout;
    /**
     * Tracks whether the select-all icon is shown as checked; flipped by the select-all row and
     * recomputed after each item tap.
     */
    private boolean mIsCheckAll;
    /**
     * Last search text, or "" when the box is empty.
     */
    private String mName = "";

    /**
     * Full friend list from the server, sorted by sort letter; the search filter always starts
     * from this list.
     */
    private ArrayList<GroupFriendData> mInfos;
    /**
     * Filtered view of mInfos holding the same objects, so a check flag set here is also seen in
     * mInfos; mAdapter is built on this list object.
     */
    private ArrayList<GroupFriendData> mSearchInfos;
    private ChineseSpellParser mParser;
    private ModelComparator mCamparator;
    private SelectFriendAdapter mAdapter;
    private DataLoadFailedView mFaildView;
    private WaitingDataDialog mDialog;
    private LinearLayout mDataLayout;
    /**
     * Comma-separated ids from the caller's "ids" extra, used to pre-check friends once data
     * loads.
     */
    private String friendId="";

    @Override
    protected void onCreateMethod(SharedPreferencesUtil mPreferencesUtil, FragmentManager mManager, Bundle savedInstanceState) {
        // Views are bound before listeners are attached, and data is requested last so the adapter
        // and lists exist when the response arrives.
        setContentView(R.layout.activity_friend_select);
        initView();
        initEvent();
        initData();

    }

    private void initView() {
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setRightTvVisible(true);
        mToolBar.setToolbarTitle("好友");
        mToolBar.setRightTvTitle("完成");
        mListView = (ListView) findViewById(R.id.friend_list);
        mCheckAll = (ImageView) findViewById(R.id.checkbox_all);
        mFriendNum = (TextView) findViewById(R.id.friend_num);
        mSearchEditTv = (EditText) findViewById(R.id.activity_search_edit);
        mAllCheckLayout = (RelativeLayout) findViewById(R.id.all_check_layout);
        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload simply repeats the whole network request.
                initData();
            }
        });
        mDataLayout = (LinearLayout) findViewById(R.id.data_layout);

        mInfos = new ArrayList<>();
        mSearchInfos = new ArrayList<>();
        mParser = ChineseSpellParser.getInstance();
        mCamparator = new ModelComparator();
        // The adapter receives mSearchInfos itself, so search and load refill that list in place
        // and call notifyDataSetChanged rather than creating a new adapter.
        mAdapter = new SelectFriendAdapter(this, mSearchInfos);
        mListView.setAdapter(mAdapter);
        friendId= this.getIntent().getStringExtra("ids");

    }

    private void initEvent() {
        mAllCheckLayout.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mSearchEditTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                search();
            }
        });
        mSearchEditTv.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the Enter key-down so it triggers a search instead of
                // being handled further by the text field.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    search();
                    return true;
                }
                return false;
            }
        });

        mToolBar.setRightTvClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ids are built as ",a,b" and the leading comma is removed below. For example,
                // checked friends 12 and 7 give ",12,7", which becomes "12,7".
                String arr = "";
                ArrayList<String> imgUrls = new ArrayList<String>();
                // The full list is scanned, so a friend checked earlier but hidden by the search
                // text is still returned.
                for (GroupFriendData info : mInfos) {
                    if (info.getCheck()) {
                        arr = arr + "," + info.getUserId();
                        if (TextUtils.isEmpty(info.getImgUrl())) {
                            // An empty string keeps urls aligned by index with the ids in the
                            // result.
                            imgUrls.add("");
                        } else {
                            imgUrls.add(info.getImgUrl());
                        }
                    }
                }
                Intent intent = new Intent();
                Bundle data = new Bundle();
                // With nothing checked, arr is "" (length 0), so it is passed unchanged.
                data.putString("ids", arr.length() > 1 ? arr.substring(1, arr.length()) : arr);
                data.putStringArrayList("urls",imgUrls);
                intent.putExtras(data);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    private void search() {
        // Cleared and refilled in place because the adapter holds this list.
        mSearchInfos.clear();
        if (!TextUtils.isEmpty(mSearchEditTv.getText().toString())) {
            mName = mSearchEditTv.getText().toString();
            for (GroupFriendData data : mInfos) {
                // String.contains gives a case-sensitive substring match, so "an" matches any name
                // containing "an".
                if (data.getName().contains(mName)) {
                    mSearchInfos.add(data);
                }
            }
        } else {
            mName = "";
            // An empty query restores the full list.
            mSearchInfos.addAll(mInfos);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void initData() {
        if (NetUtils.isNetConnected(this)) {
            // The dialog is created once and reused on reloads; closeDialog hides it in
            // onFinished.
            if (mDialog == null) {
                mDialog = new WaitingDataDialog(SelectFriendActivity.this);
            }
            mDialog.setContent("数据加载中，请稍后。。。");
            mDialog.show();
            HttpUtils.httpGetFriends(Integer.MAX_VALUE, 1, false, 3000, mHttpResultListener);
        } else {
            // With no connection the failure view appears with the network image and the reload
            // button.
            setLayoutVisibility(false, true);
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }

    /**
     * Shows either the data layout or the failure view. isNetworkProbela picks the network image
     * with a reload button (true) or the empty-content image without one (false).
     */
    private void setLayoutVisibility(boolean isShowData, boolean isNetworkProbela) {
        mDataLayout.setVisibility(isShowData ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(isShowData ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isNetworkProbela);
        mFaildView.setImage(isNetworkProbela ? R.drawable.icon_network_not : R.drawable.icon_content_not);
    }

    OnHttpResultListener<String> mHttpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "联网获取结果：result=" + result);
            // Any non-success path below ends in the failure view.
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.getString("code");
                    if ("0000".equals(code)) {
                        JSONArray array = obj.getJSONArray("result");
                        if (mInfos != null) {
                            // Cleared so a reload does not append to the earlier list.
                            mInfos.clear();
                        }
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                GroupFriendData friendInfo = new GroupFriendData();
                                // isNull is true for a missing key or a JSON null, so such fields
                                // become "" instead of null.
                                String name = object.isNull("nick") ? "" : object.getString("nick");
                                friendInfo.setName(name);
                                String icon = object.isNull("logo") ? "" : object.getString("logo");
                                friendInfo.setImgUrl(icon);
                                // The numeric friendId is turned into a string so it can be
                                // compared with the string ids from the "ids" extra.
                                String id = object.isNull("friendId") ? "" : String.valueOf(object.getInt("friendId"));
                                friendInfo.setUserId(id);
                                String pinyin = mParser.getSelling(name);
                                String sortString = "#";
                                // substring(0, 1) is only taken for a non-empty name; an empty
                                // name keeps "#".
                                if (!TextUtils.isEmpty(name)) {
                                    sortString = pinyin.substring(0, 1).toUpperCase();
                                }
                                // Only a single letter A–Z is kept as the sort letter. If the
                                // spelling begins with "z" the letter is "Z"; a digit or symbol
                                // first gives "#".
                                if (sortString.matches("[A-Z]")) {
                                    friendInfo.setSortLetters(sortString.toUpperCase());
                                } else {
                                    friendInfo.setSortLetters("#");
                                }
                                friendInfo.setCheck(false);
                                mInfos.add(friendInfo);
                            }
                        }
                        if(mInfos.size()>0){
                            // Sorting happens before pre-checking and before the copy into
                            // mSearchInfos, so the list shows in letter order with "#" entries
                            // last.
                            Collections.sort(mInfos, mCamparator);
                            if(!TextUtils.isEmpty(friendId)){
                                String[] arr=friendId.split(",");
                                if(arr!=null&&arr.length>0){
                                    for(int i=0;i<arr.length;i++){
                                        // Each passed id checks at most one friend because of the
                                        // break; ids with no matching friend add nothing to
                                        // mCheckNum.
                                        String id=arr[i];
                                        for(GroupFriendData modelInfo:mInfos){
                                            if(id.equals(modelInfo.getUserId())){
                                                modelInfo.setCheck(true);
                                                mCheckNum++;
                                                break;
                                            }
                                        }
                                    }
                                    // Compares the number of passed ids with the friend count. For
                                    // example, ids "3,5" with exactly two friends set the
                                    // select-all flag and icon.
                                    if(arr.length==mInfos.size()){
                                        mIsCheckAll=true;
                                        mCheckAll.setImageResource(R.drawable.btn_selected_h);
                                    }
                                }

                            }
                        }

                        // Shows the whole list after loading; the search filter is not applied
                        // here.
                        mSearchInfos.addAll(mInfos);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        // true for the second argument only matters when the failure view is
                        // visible, which it is not here.
                        setLayoutVisibility(true, true);
                    } else {
                        // Code "0124" shows the empty-content image without reload; any other code
                        // shows the network image with reload.
                        if ("0124".equals(code)) {
                            setLayoutVisibility(false, false);
                        } else {
                            setLayoutVisibility(false, true);
                        }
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
            ToastUtil.showShort(SelectFriendActivity.this, "获取数据失败");
            setLayoutVisibility(false, true);
            LogUtil.i(TAG, "联网获取朋友数据结果错误：error=" + ex);
        }

        @Override
        public void onFinished() {
            // The select-all row appears only when there are rows to select.
            if (mSearchInfos != null && mSearchInfos.size() > 0) {
                mAllCheckLayout.setVisibility(View.VISIBLE);
            } else {
                mAllCheckLayout.setVisibility(View.GONE);
            }
            closeDialog();
            LogUtil.i(TAG, "联网获取朋友数据完成");
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Records the query, shows the waiting dialog and filters locally with search(); no
            // request is sent.
            case R.id.search_img:
                if (!TextUtils.isEmpty(mSearchEditTv.getText().toString())) {
                    mName = mSearchEditTv.getText().toString();
                } else {
                    mName = "";
                }
                if (NetUtils.isNetConnected(this)) {
                    if (mDialog == null) {
                        mDialog = new WaitingDataDialog(SelectFriendActivity.this);
                    }
                    mDialog.setContent("数据搜索中，请稍后。。。");
                    mDialog.show();
                    search();// 搜索朋友
                } else {
                    ToastUtil.showShort(this, R.string.not_connect_network);
                }
                break;
            case R.id.all_check_layout:
                // Select-all changes only the visible filtered rows. For example, with 10 friends
                // filtered to 3, selecting all checks those 3 and sets mCheckNum to 3, while the
                // other 7 keep their state.
                mIsCheckAll = !mIsCheckAll;
                for (GroupFriendData info : mSearchInfos) {
                    info.setCheck(mIsCheckAll);
                }
                mCheckNum = mIsCheckAll ? mSearchInfos.size() : 0;
                mFriendNum.setText(mCheckNum + "人");
                // The icon follows the new flag so it matches the rows just changed.
                mCheckAll.setImageResource(mIsCheckAll ? R.drawable.btn_selected_h : R.drawable.btn_selected_n);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;

        }
    }

    /**
     * Count of checked friends, raised by pre-checks and item taps and reset or set by select-all;
     * it drives the "N人" label and the select-all icon.
     */
    private int mCheckNum;

    /**
     * 关闭对话框
     */
    private void closeDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // The dialog is dismissed before the activity goes away so its window is not left
        // attached, and the reference is dropped.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (mSearchInfos == null) {
            return;
        }
        // position indexes mSearchInfos because that is the list the adapter shows.
        if (mSearchInfos.get(position).getCheck()) {
            mSearchInfos.get(position).setCheck(false);
            mCheckNum--;
        } else {
            mSearchInfos.get(position).setCheck(true);
            mCheckNum++;
        }
        // Compared against the visible row count. For example, with 3 rows visible and 2 checked,
        // tapping the third gives 3 == 3 and the select-all icon turns checked.
        if (mCheckNum == mSearchInfos.size()) {
            mCheckAll.setImageResource(R.drawable.btn_selected_h);
            mIsCheckAll = true;
        } else {
            mCheckAll.setImageResource(R.drawable.btn_selected_n);
            mIsCheckAll = false;
        }
        mFriendNum.setText(mCheckNum + "人");
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Orders sort letters with "@" before everything, "#" after everything, and the rest
     * alphabetically. For example, "B" against "#" returns -1, so "B" comes first, and "#" against
     * "A" returns 1.
     */
    public class ModelComparator implements Comparator<GroupFriendData> {

        public int compare(GroupFriendData o1, GroupFriendData o2) {
            // Equal letters, "#" on both sides too, compare as 0.
            if (o1.getSortLetters().equals(o2.getSortLetters())) {
                return 0;
            } else if (o1.getSortLetters().equals("@")
                    || o2.getSortLetters().equals("#")) {
                return -1;
            } else if (o1.getSortLetters().equals("#")
                    || o2.getSortLetters().equals("@")) {
                return 1;
            } else {
                // Both letters are single uppercase letters here, so compareTo gives plain A–Z
                // order.
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }
    }
}
