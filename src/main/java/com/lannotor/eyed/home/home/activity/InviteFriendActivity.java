/*
 * Shows the friends of one group so that some of them can be picked and invited. The group id
 * comes from the starting intent. The list is loaded as JSON through HttpGroupUtils, filtered by
 * the last search text, and parsed into GroupFriendData items. Each item gets a first-letter sort
 * key and the list is sorted with ModelComparator. The adapter shares mInfos, so every change is
 * made in place and then redrawn. mCheckNum and mIsCheckAll follow the tick state of the items.
 * The toolbar button uploads the ticked user ids, and a successful upload triggers a fresh load
 * that clears all ticks. One lazily created waiting dialog is shared by every request.
 */
package com.lannotor.eyed.home.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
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
import com.lannotor.eyed.home.home.adapter.InviteFriendAdapter;
import com.lannotor.eyed.home.home.entity.GroupFriendData;
import com.lannotor.eyed.home.home.utils.ChineseSpellParser;
import com.lannotor.eyed.home.home.utils.HttpGroupUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友页面
 */
public class InviteFriendActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "InviteFriendActivity";

    private CommonToolBar         mToolBar;
    private TextView              mFriendNum;// 好友人数
    private ListView              mListView;
    private ImageView             mCheckAll;
    /**
     * mCheckNum is kept equal to the number of ticked items in mInfos. Row taps move it by one,
     * select-all sets it to the list size or 0, and each successful load resets it to 0;
     * mIsCheckAll is true only when every item is ticked.
     */
    private boolean               mIsCheckAll;
    private int                   mCheckNum;
    private InviteFriendAdapter   mAdapter;
    private String                mGroupId;
    private LinearLayout          mDataLayout;
    private DataLoadFailedView    mFaildView;
    private ImageView             mSearchIv;
    private EditText              mSearchEditTv;
    /**
     * Sent as the name filter with every load and kept between loads, so reloads started by the
     * reload button or after an invite reuse the last searched text.
     */
    private String                mName = "";
    private RelativeLayout        mAllCheckLayout;

    private List<String>          mUserIds;
    /**
     * This exact list object is handed to the adapter in initViews, so it is only cleared and
     * refilled, never replaced; otherwise the adapter would keep showing the old list.
     */
    private ArrayList<GroupFriendData> mInfos; // 好友列表数据
    private ChineseSpellParser mParser;//把汉字转换为拼音
    private WaitingDataDialog mDialog;//数据等待展示框

    /**
     * The group id travels under the key "id_group", which initViews reads back into mGroupId.
     */
    public static void gotoInviteFriendActivity(Context context, String groupId) {
        Intent intent = new Intent(context, InviteFriendActivity.class);
        intent.putExtra("id_group", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil sharedPreferencesUtil, FragmentManager fragmentManager,
                                  Bundle savedInstanceState) {
        setContentView(R.layout.activity_friend_invite);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.APP_color);// 修改状态栏颜色
        // Views and listeners are set up before the first load because the load callbacks write to
        // mInfos, mAdapter, mFriendNum and mCheckAll.
        initViews();
        setListener();
        httpGetData();// 获取数据
    }

    //初始化
    private void initViews() {
        mGroupId = getIntent().getStringExtra("id_group");
        mToolBar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolBar.setRightTvVisible(true);
        mToolBar.setToolbarTitle("邀请好友");
        mToolBar.setRightTvTitle("完成");
        mListView = (ListView) findViewById(R.id.friend_list);
        mCheckAll = (ImageView) findViewById(R.id.checkbox_all);
        mFriendNum = (TextView) findViewById(R.id.friend_num);
        mSearchIv = (ImageView) findViewById(R.id.search_img);
        mSearchEditTv = (EditText) findViewById(R.id.activity_search_edit);
        mAllCheckLayout = (RelativeLayout) findViewById(R.id.all_check_layout);

        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
        // Reloads with the current mName, so a failed search can be retried unchanged.
        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                httpGetData();// 获取数据
            }
        });
        mDataLayout = (LinearLayout) findViewById(R.id.data_layout);

        mInfos = new ArrayList<>();
        mUserIds = new ArrayList<>();
        mParser = ChineseSpellParser.getInstance();
        // Must exist before any load answer arrives, since onSuccess sorts with it; the field
        // itself is declared further down.
        mCamparator = new ModelComparator();
        mAdapter = new InviteFriendAdapter(this, mInfos);
        mListView.setAdapter(mAdapter);
    }

    //设置监听事件
    private void setListener() {
        mAllCheckLayout.setOnClickListener(this);
        mSearchIv.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mToolBar.setRightTvClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 邀请点击事件
                // 响应点击邀请好友事件
                mUserIds.clear();
                // The ids are collected fresh on every click, in the sorted order of the list, so
                // earlier clicks leave nothing behind.
                for (GroupFriendData groupFriendData : mInfos) {
                    if (groupFriendData.getCheck()) {
                        mUserIds.add(groupFriendData.getUserId());
                    }
                }
                // With nothing ticked, or with no network, only a toast is shown and no request is
                // made.
                if (mUserIds.size() > 0) {
                    if (NetUtils.isNetConnected(InviteFriendActivity.this)) {
                        // Built once and reused by loading, searching and uploading; only its text
                        // is changed for each use.
                        if (mDialog == null) {
                            mDialog = new WaitingDataDialog(InviteFriendActivity.this);
                        }
                        mDialog.setContent("数据上传中，请稍后。。。");
                        mDialog.show();
                        // The answer is handled by mHttpPostResultListener, whose onFinished
                        // closes this dialog.
                        HttpGroupUtils.httpGetGroupUploadInviteDataFromServer(mGroupId, mUserIds, true,
                                5000, mHttpPostResultListener);
                    } else {
                        ToastUtil.showShort(InviteFriendActivity.this, R.string.not_connect_network);
                    }
                } else {
                    ToastUtil.showShort(InviteFriendActivity.this, "未选择要邀请的朋友");
                }
            }
        });
    }

    //获取好友信息
    private void httpGetData() {
        // an invite answered after the page was left reloads nothing: no dialog on a closed page
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Shows the dialog and requests the group's friends using mGroupId and mName;
        // mHttpResultListener handles the answer and closes the dialog in onFinished. Offline, the
        // failure view is shown with its reload button and no request is made.
        if (NetUtils.isNetConnected(this)) {
            if (mDialog == null) {
                mDialog = new WaitingDataDialog(this);
            }
            mDialog.setContent("数据加载中，请稍后。。。");
            mDialog.show();
            HttpGroupUtils.httpGetGroupFriendDataFromServer(mGroupId, "", mName, mHttpResultListener);
        } else {
            setLayoutVisibility(false, true);
            ToastUtil.showShort(this, R.string.not_connect_network);
        }
    }

    /**
     * 是否显示数据布局
     *
     * @param isShow 真：展示数据   假：显示加载失败控件
     */
    private void setLayoutVisibility(boolean isShow, boolean isVisibility) {
        // isShow picks the data layout or the failure view, and isVisibility drives both the
        // reload button and the image. The calls here use (true, true) for data, (false, true) for
        // the network image with reload, and (false, false) for the empty-content image without
        // reload.
        mDataLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(isVisibility);// 是否显示重新加载按钮
        mFaildView.setImage(isVisibility ? R.drawable.icon_network_not : R.drawable.icon_content_not);//网络/内容为空 图片
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_check_layout:// 全选
                // The flag is flipped rather than recounted. For example, once all 3 friends are
                // ticked by single taps, onItemClick has already set the flag to true, so this tap
                // unticks all 3 and sets the count to 0.
                mIsCheckAll = !mIsCheckAll;
                for (GroupFriendData info : mInfos) {
                    info.setCheck(mIsCheckAll);
                }
                mCheckNum = mIsCheckAll ? mInfos.size() : 0;
                mFriendNum.setText(mCheckNum + "人");
                mCheckAll.setImageResource(mIsCheckAll ? R.drawable.btn_selected_h : R.drawable.btn_selected_n);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.search_img:// 搜索按钮点击事件
                // An empty box resets mName to "", so the next load sends an empty name instead of
                // the previous search text.
                if (!TextUtils.isEmpty(mSearchEditTv.getText().toString())) {
                    mName = mSearchEditTv.getText().toString();
                } else {
                    mName = "";
                }
                if (NetUtils.isNetConnected(this)) {
                    if (mDialog == null) {
                        mDialog = new WaitingDataDialog(this);
                    }
                    mDialog.setContent("数据搜索中，请稍后。。。");
                    mDialog.show();
                    httpGetData();
                } else {
                    ToastUtil.showShort(this, R.string.not_connect_network);
                }
                break;

            default:
                break;
        }
    }

    //列表点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mInfos == null) {
            return;
        }
        // Each tap flips one item and moves the count by one, so the count stays in step with the
        // ticks without rescanning the list.
        if (mInfos.get(position).getCheck()) {
            mInfos.get(position).setCheck(false);
            mCheckNum--;
        } else {
            mInfos.get(position).setCheck(true);
            mCheckNum++;
        }

        // For example, with 3 friends and 2 ticked, ticking the third makes mCheckNum 3, which
        // equals the size, so the select-all icon turns on and a later select-all tap clears
        // everything.
        if (mCheckNum == mInfos.size()) {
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

    /**关闭数据等待框*/
    private void closeDialog() {
        // Checks both null and showing, so it does nothing once onDestroyMethod has dropped the
        // dialog or after it was already closed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroyMethod() {
        super.onDestroyMethod();
        // The dialog is released here, and the finishing check in httpGetData stops a late invite
        // answer from building a new one.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    private ModelComparator mCamparator;

    /* 接口回调相关代码 */
    OnHttpResultListener<String> mHttpResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "联网获取结果：result=" + result);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // "0000" fills the list, "0124" shows the empty view without a reload button,
                    // and any other code or a parse error shows the failure view with reload.
                    if ("0000".equals(code)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // The old items and ticks are dropped before refilling, so ids ticked
                        // before a reload are never carried into the new list.
                        if(mInfos != null){
                            mInfos.clear();
                        }
                        // 重新加载后所有好友均为未选中状态
                        mCheckNum = 0;
                        mIsCheckAll = false;
                        mFriendNum.setText(mCheckNum + "人");
                        mCheckAll.setImageResource(R.drawable.btn_selected_n);

                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObj = jsonArray.getJSONObject(i);
                                GroupFriendData friendData = new GroupFriendData();
                                String str;
                                String nick = jsonObj.isNull("nick") ? "" : jsonObj.getString("nick");
                                friendData.setName(nick);
                                str = jsonObj.isNull("path") ? "" : jsonObj.getString("path");
                                friendData.setImgUrl(str);
                                // The id is read as a number and stored as text; a null id becomes
                                // "".
                                str = jsonObj.isNull("id") ? "" : String.valueOf(jsonObj.getInt("id"));
                                friendData.setUserId(str);
                                //汉字转换成拼音
                                String pinyin = mParser.getSelling(nick);
                                // An empty nick keeps "#" and its pinyin is never cut. Otherwise
                                // the first pinyin character is upper-cased: a leading "z" becomes
                                // "Z" and passes the letter test, while anything that is not A–Z
                                // after upper-casing falls back to "#".
                                String sortString = "#";
                                if(!TextUtils.isEmpty(nick)){
                                    sortString = pinyin.substring(0, 1).toUpperCase();
                                }

                                // 正则表达式，判断首字母是否是字母
                                if (sortString.matches("[A-Z]")) {
                                    friendData.setSortLetters(sortString.toUpperCase());
                                } else {
                                    friendData.setSortLetters("#");
                                }

                                friendData.setCheck(false);
                                mInfos.add(friendData);
                            }
                        }
                        // Sorting happens before notifyDataSetChanged, so the adapter only ever
                        // draws the sorted order.
                        if (mInfos.size() > 0) {
                            Collections.sort(mInfos, mCamparator);// 对好友数据进行排序
                        }

                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        // A "0000" answer with an empty array counts as no content, so it shows
                        // the empty image rather than the network one.
                        if (jsonArray.length() == 0) {
                            setLayoutVisibility(false, false);
                        } else {
                            setLayoutVisibility(true, true);
                        }
                    } else if ("0124".equals(code)) {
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
            ToastUtil.showShort(InviteFriendActivity.this, "获取数据失败");
            setLayoutVisibility(false, true);
            LogUtil.i(TAG, "联网获取朋友数据结果错误：error=" + ex);
        }

        @Override
        public void onFinished() {
            // Runs after success and after error alike, so the select-all row is hidden whenever
            // the list ended up empty, for example after a failed first load.
            if(mInfos != null && mInfos.size() > 0){
                mAllCheckLayout.setVisibility(View.VISIBLE);
            }else{
                mAllCheckLayout.setVisibility(View.GONE);
            }
            closeDialog();
            LogUtil.i(TAG, "联网获取朋友数据完成");
        }
    };

    /**
     * Handles the upload answer. Only "0000" counts as sent; every other path just shows the
     * failure toast and leaves the ticks as they are.
     */
    OnHttpResultListener<String> mHttpPostResultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "联网获取结果：result=" + result);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if ("0000".equals(code)) {
                        // After a successful invite the list is fetched again (unless the page was
                        // left), which also clears all selections through the reset in the load callback.
                        httpGetData();
                        ToastUtil.showShort(InviteFriendActivity.this, "发送邀请成功");
                    } else {
                        ToastUtil.showShort(InviteFriendActivity.this, "发送邀请失败");
                    }
                } catch (JSONException e) {
                    ToastUtil.showShort(InviteFriendActivity.this, "发送邀请失败");
                    e.printStackTrace();
                }
            } else {
                ToastUtil.showShort(InviteFriendActivity.this, "发送邀请失败");
            }
        }

        @Override
        public void onError(Throwable ex) {
            ToastUtil.showShort(InviteFriendActivity.this, "发送邀请失败");
            LogUtil.i(TAG, "联网上传邀请数据结果错误：error=" + ex);
        }

        @Override
        public void onFinished() {
            closeDialog();
            LogUtil.i(TAG, "联网上传邀请数据完成");
        }
    };

    /**
     * Orders only by sort letter, and Collections.sort is stable, so friends who share a letter
     * keep the order the server sent them in. For example, letters B, #, A, A sort to A, A, B, #.
     */
    public class ModelComparator implements Comparator<GroupFriendData> {
        //用于自定义排序
        @Override
        public int compare(GroupFriendData lhs,GroupFriendData rhs) {
            // The "#" bucket always sorts last and "@" always first; the letter test in the load
            // callback only ever produces "A"–"Z" or "#", so "@" never occurs from that path. Equal
            // letters, "#" on both sides too, compare as 0.
            if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
                return 0;
            } else if (lhs.getSortLetters().equals("@") || rhs.getSortLetters().equals("#")) {
                return -1;
            } else if (lhs.getSortLetters().equals("#") || rhs.getSortLetters().equals("@")) {
                return 1;
            }else{
                // Both keys are single upper-case letters at this point, so compareTo gives plain
                // alphabetical order.
                return lhs.getSortLetters().compareTo(rhs.getSortLetters());
            }
        }
    }
}
