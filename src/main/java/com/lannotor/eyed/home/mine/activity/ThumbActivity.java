/*
 * Shows one of the signed-in user's notification lists, chosen by the integer "type" extra (0, 1,
 * 2 or 3), and lets the user clear it. initView sets the title and empty-state text for the type,
 * then calls getDataList. That call goes through getThumbList to HttpMineUtils.httpThumbList. The
 * JSON reply is parsed by handleData into ThumbData items, which are appended to mList, the same
 * list the ThumbAdapter renders. setLayoutVisibility switches between the list and
 * DataLoadFailedView. The page counter current, the isLoaded flag and mFirstEnter are shared by
 * the refresh, reload and load paths.
 */
package com.lannotor.eyed.home.mine.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.message.activity.MessageChatActivity;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.mine.adapter.ThumbAdapter;
import com.lannotor.eyed.home.mine.entity.ThumbData;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.version3.view.home.activity.ContentDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞 + 评论 + 关注列表
 */

public class ThumbActivity extends BaseActivity implements OnRefreshListener {

    private static final String TAG = "ThumbActivity";

    public static final String TYPE = "type";//0 点赞 1 关注 2评论 3私信

    private MainCommonToolBar mToolBar;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private RefreshLayout mRefreshLayout;
    private DataLoadFailedView mFaildView;
    private ThumbAdapter mAdapter;

    /**
     * Backing list handed by reference to ThumbAdapter, so any change to it must be followed by
     * setAdapter or notifyDataSetChanged before it shows on screen.
     */
    private List<ThumbData> mList;
    private WaitingDataDialog mWaitingDialog;
    private CancelFocusDialog mCancelFocusDialog;

    /**
     * Taken from the intent in initView, defaulting to 0. It picks the title, the parser in
     * handleData and the database entry updated after a clear.
     */
    private int mType;
    /**
     * True until the first request is sent, so the waiting dialog appears only on entry and after
     * a reload tap, not on pull-to-refresh.
     */
    private boolean mFirstEnter = true;
    /**
     * Page number where 1 means the first page. setLayoutVisibility lowers it after a failed later
     * page, and onRefresh resets it.
     */
    private int current = 1;
    /**
     * Set once a page returns fewer than 10 items; onRefresh clears it again.
     */
    private boolean isLoaded = false;
    /**
     * Empty-state image for the current type, used when the failed view shows without a reload
     * button. It stays 0 if the type matches none of the four branches.
     */
    private int mDrawbleId;

    /**
     * Any caller opening this screen must pass the list type here, since initView reads only this
     * extra.
     */
    public static void enterThumbActivity(Context context, int type) {
        Intent intent = new Intent(context, ThumbActivity.class);
        intent.putExtra(TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil spUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_thumb);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        initView();
    }

    private void initView() {
        // A missing extra falls back to 0, and a value outside 0 to 3 leaves the toolbar title and
        // the empty-state text unset.
        mType = getIntent().getIntExtra(TYPE, 0);
        mList = new ArrayList<ThumbData>();
        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
        if (mType == 0) {
            mToolBar.setTitle("\u70b9\u8d5e");
            mFaildView.setContentTvTitle("\u6682\u65f6\u8fd8\u6728\u6709\u4eba\u70b9\u8d5e\u54e6");
            mDrawbleId = R.drawable.page_icon_free;
        } else if (3 == mType) {
            mToolBar.setTitle("\u79c1\u4fe1");
            mFaildView.setContentTvTitle("\u6682\u65f6\u8fd8\u6728\u6709\u4eba\u79c1\u4fe1\u54e6");
            mDrawbleId = R.drawable.page_icon_free;
        } else if (2 == mType) {
            mToolBar.setTitle("\u8bc4\u8bba");
            mFaildView.setContentTvTitle("\u6682\u65f6\u8fd8\u6728\u6709\u4eba\u8bc4\u8bba\u54e6");
            mDrawbleId = R.drawable.page_icon_free;
        } else if (1 == mType) {
            mToolBar.setTitle("\u5173\u6ce8");
            mFaildView.setContentTvTitle("\u6682\u65f6\u8fd8\u6728\u6709\u4eba\u5173\u6ce8\u54e6");
            mDrawbleId = R.drawable.page_icon_free;
        }
        mToolBar.toggleThreeMenu(true);
        mToolBar.setRightTitle("\u6e05\u7a7a");
        mToolBar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View view) {
                // The clear confirmation appears only when items are loaded, so an empty list
                // never sends a clear request.
                if (mList != null && mList.size() > 0) {
                    clearData("1","");
                }
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        // Content is disabled while loading or refreshing, so item taps cannot reach positions of
        // a list that is being cleared and refilled.
        mRefreshLayout.setDisableContentWhenLoading(true);
        mRefreshLayout.setDisableContentWhenRefresh(true);

        mFaildView.setReloadBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-arms the waiting dialog so a manual retry shows progress the way first entry
                // does.
                mFirstEnter = true;
                getDataList();
            }
        });

        getDataList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The order matters: the page, list and end flag are reset before fetching, so the reply
        // is appended to an empty list as page 1.
        current = 1;
        mList.clear();
        isLoaded = false;
        getDataList();
    }

    private void setAdapter() {
        if (mAdapter == null) {
            // The adapter is created only once and keeps a reference to mList. Later calls
            // reattach that same instance, which makes the RecyclerView rebind all rows.
            mAdapter = new ThumbAdapter(ThumbActivity.this, mList, mType);
            mAdapter.setOnItemClickListener(new ThumbAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    switch (view.getId()) {
                        case R.id.iv://点赞和评论的头像
                            // Avatar taps open the profile of the item's thumbUserId. The comment
                            // and follow parsers fill that field from the "userId" key.
                            PersonalPageActivity.enterPersonalPageActivity(ThumbActivity.this, mList.get(position).getThumbUserId());
                            break;
                        case R.id.detail://详情（文字式样）
                        case R.id.root_view:
                            String gpId;
                            // An empty or missing gpId falls back to the signed-in user's id, so
                            // comment items, which never set gpId, always open with the current
                            // user's id.
                            if (!TextUtils.isEmpty(mList.get(position).getGpId())) {
                                gpId = mList.get(position).getGpId();
                            } else {
                                gpId = MyApplication.getInstance().getUserID();
                            }
                            ContentDetailActivity.enterContentDetailActivity(ThumbActivity.this,
                                    mList.get(position).getContentPath(),
                                    mList.get(position).getContentId(),
                                    mList.get(position).getContentType(),
                                    gpId, "", mList.get(position).getPath());
                            break;
                        case R.id.apply://回复
                            Intent intent = new Intent(ThumbActivity.this, MessageChatActivity.class);
                            // The item's id is passed as the chat user id and as the tigase id.
                            // Only handleThumbData sets that id.
                            intent.putExtra(Constants.USER_ID, mList.get(position).getId());
                            intent.putExtra("chatType", "chat");
                            intent.putExtra("tigaseID", mList.get(position).getId());
                            intent.putExtra("nick_name", mList.get(position).getName());
                            startActivity(intent);
                            break;
                    }
                }
            });
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getDataList() {
        getThumbList(mType);
    }

    /**
     * The dialog instance is reused across taps, and its listeners are replaced on each show.
     * Confirming calls the three-argument overload with mType, passing this method's first
     * argument on as the ids.
     */
    private void clearData(final String type , final String id) {
        if (mCancelFocusDialog == null) {
            mCancelFocusDialog = new CancelFocusDialog(this);
        }
        mCancelFocusDialog.show();
        mCancelFocusDialog.setContent("\u786e\u5b9a\u6e05\u9664\u6240\u6709\u6570\u636e\u5417\uff1f");
        mCancelFocusDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearData(mType,type,id);
            }
        });
        mCancelFocusDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    private void getThumbList(final int type) {
        // When offline, no request is made: the refresh animation is stopped and the failed view
        // is shown with its reload button.
        if (NetUtils.isNetConnected(ThumbActivity.this)) {
            if (mFirstEnter) {
                showWaitingDialog();
                mFirstEnter = false;
            }
            HttpMineUtils.httpThumbList(type, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String response) {
                    LogUtil.i(mType == 0 ? "\u70b9\u8d5e\u5217\u8868" : (mType == 2 ? "\u8bc4\u8bba\u5217\u8868 " : "\u5173\u6ce8\u5217\u8868"), response);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            // "0000" counts as success. The items are appended first, and then an
                            // empty first page shows the empty state without a reload button. Any
                            // other result shows the list.
                            if ("0000".equals(code)) {
                                JSONArray array = jsonObject.optJSONArray("result");
                                handleData(array);
                                if (current == 1 && (array == null || array.length() == 0)) {
                                    setLayoutVisibility(false, false);
                                } else {
                                    setLayoutVisibility(true, true);
                                }

                                // A short page marks the end. For example, 7 items sets isLoaded,
                                // while exactly 10 items leaves more pages possible.
                                if (array == null || array.length() < 10) {
                                    isLoaded = true;
                                }

                            } else if ("0124".equals(code)) {
                                if (current == 1) {
                                    setLayoutVisibility(false, false);
                                }

                            } else {
                                // For any other code, the error view with reload replaces the list
                                // only when nothing is loaded yet, so existing items stay visible.
                                // The server message is shown as a toast either way.
                                if (mList.size() == 0) {
                                    setLayoutVisibility(false, true);
                                }
                                ToastUtil.showShort(ThumbActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            setLayoutVisibility(false, true);
                            LogUtil.i(TAG, "\u901a\u77e5\u4fe1\u606f JSONException" + e);
                            e.printStackTrace();
                        }
                    } else {
                        setLayoutVisibility(false, true);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    LogUtil.i(TAG, "\u901a\u77e5\u4fe1\u606f error" + throwable);
                    setLayoutVisibility(false, true);

                }

                @Override
                public void onFinished() {
                    // This runs after success or error. It stops both refresh and load-more
                    // animations and closes the waiting dialog if it is showing.
                    if (mRefreshLayout != null) {
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                    }
                    closeWaitingDialog();
                }
            });
        } else {
            mRefreshLayout.finishRefresh();
            setLayoutVisibility(false, true);
            ToastUtil.showShort(ThumbActivity.this, R.string.not_connect_network);
        }
    }

    /**
     * Each array element is routed to the parser for mType. For type 3 and other unmatched types,
     * t stays null and nothing is added. The adapter is attached only when the array is not empty.
     */
    private void handleData(JSONArray array) {
        if (array != null && array.length() > 0) {
            ThumbData t = null;
            for (int i = 0, l = array.length(); i < l; i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                if (jsonObject != null) {
                    if (mType == 0) {
                        t = handleThumbData(jsonObject);
                    } else if (mType == 2) {
                        t = handleCommentData(jsonObject);
                    } else if (mType == 1) {
                        t = handleConcernData(jsonObject);
                    }
                    if (t != null) {
                        mList.add(t);
                    }
                }
            }
            setAdapter();
        }
    }

    /**
     * Builds a like item. contentPath and the preview path get the image host prefix. The preview
     * comes from the first comma-separated entry of "thumbnails"; an empty string gives "" as that
     * entry.
     */
    private ThumbData handleThumbData(JSONObject jsonObject) {
        ThumbData t;
        t = new ThumbData();
        t.setId(jsonObject.optString("id"));
        t.setThumbUserId(jsonObject.optString("thumbUserId"));
        t.setContentPath("http://images.app.example/" + jsonObject.optString("contentPath"));
        t.setContentId(jsonObject.optString("contentId"));
        t.setIv(jsonObject.optString("photo"));
        t.setName(jsonObject.optString("nickName"));
        t.setTime(TimeUtil.getTimeFromUnixLess(jsonObject.optString("createTime"), "yyyy.MM.dd"));
        t.setContentType(jsonObject.optString("contentType"));
        t.setGpId(jsonObject.optString("gpId"));
        String type = jsonObject.optString("type");
        t.setPathType(type);

        String thumbnails = jsonObject.optString("thumbnails");
        String[] split = thumbnails.split(",");

        String path = split[0];
        // For video items, the extension from the last dot onward is replaced by "/00001.png". For
        // example, "a/b.mp4" becomes "a/b/00001.png" before the host is added. String.replace
        // swaps every occurrence of that suffix text.
        if (type.equals("4")) {//视频
            String substring = path.substring(path.lastIndexOf("."));
            String replace = path.replace(substring, "/00001.png");
            path = "http://images.app.example/" + replace;
        } else if (type.equals("2")) {//图片

            path = "http://images.app.example/" + path;

        } else if (type.equals("1")) {//文字

            // Text and audio items get no preview, and types other than 1 to 4 keep the raw first
            // thumbnail without the host prefix.
            path = "";

        } else if (type.equals("3")) {//音频

            path = "";

        }
        t.setPath(path);
        return t;
    }

    /**
     * Same preview rules as handleThumbData, but it reads the user from "userId" and the avatar
     * from "logo", and adds the comment id and text. It sets neither id nor gpId.
     */
    private ThumbData handleCommentData(JSONObject jsonObject) {
        ThumbData t;
        t = new ThumbData();
        t.setThumbUserId(jsonObject.optString("userId"));
        t.setContentPath("http://images.app.example/" + jsonObject.optString("contentPath"));
        t.setContentId(jsonObject.optString("contentId"));
        t.setCommentId(jsonObject.optString("commentId"));
        t.setInfo(jsonObject.optString("comments"));
        t.setIv(jsonObject.optString("logo"));
        t.setName(jsonObject.optString("nickName"));
        t.setContentType(jsonObject.optString("contentType"));
        t.setTime(TimeUtil.getTimeFromUnixLess(jsonObject.optString("createTime"), "yyyy.MM.dd"));
        String type = jsonObject.optString("type");
        t.setPathType(type);
        String thumbnails = jsonObject.optString("thumbnails");
        String[] split = thumbnails.split(",");

        String path = split[0];
        if (type.equals("4")) {//视频
            String substring = path.substring(path.lastIndexOf("."));
            String replace = path.replace(substring, "/00001.png");
            path = "http://images.app.example/" + replace;
        } else if (type.equals("2")) {//图片

            path = "http://images.app.example/" + path;

        } else if (type.equals("1")) {//文字

            path = "";

        } else if (type.equals("3")) {//音频

            path = "";

        }
        t.setPath(path);
        return t;
    }

    /**
     * Follow items hold only the user, avatar, name and formatted time, so their rows have no
     * content to open.
     */
    private ThumbData handleConcernData(JSONObject jsonObject) {
        ThumbData t;
        t = new ThumbData();
        t.setThumbUserId(jsonObject.optString("userId"));
        t.setIv(jsonObject.optString("logo"));
        t.setName(jsonObject.optString("nickName"));
        t.setTime(TimeUtil.getTimeFromUnixLess(jsonObject.optString("createTime"), "yyyy.MM.dd"));
        return t;
    }

    /**
     * Sends the clear request for the given type. On "0000" it empties the list in place,
     * refreshes the adapter and shows the plain empty state.
     */
    private void clearData(int type,final String ids , final String id) {
        HttpMineUtils.clearThumbData(type, ids,id, new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtil.i("\u6e05\u7a7a" + (mType == 0 ? "\u70b9\u8d5e\u5217\u8868" : (mType == 2 ? "\u8bc4\u8bba\u5217\u8868 " : "\u5173\u6ce8\u5217\u8868")), response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        if ("0000".equals(code)) {
                            mList.clear();
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                            setLayoutVisibility(false, false);
                            // For likes and comments, the stored last-message text under the
                            // "favor" or "comment" tigase id is also updated, so a conversation
                            // summary kept in ChatPeopleDB no longer refers to the cleared items.
                            if (mType == 0) {
                                ChatPeopleDB.getInstance().updateLastMsgByTigseId("\u70b9\u8d5e\u6211\u7684", "favor");
                            } else if (mType == 2) {
                                ChatPeopleDB.getInstance().updateLastMsgByTigseId("\u8bc4\u8bba\u6211\u7684", "comment");
                            }
                        }
                        // The server message is shown for every code that parsed, both success and
                        // failure.
                        ToastUtil.showShort(ThumbActivity.this, jsonObject.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showShort(ThumbActivity.this, "\u670d\u52a1\u5668\u5f02\u5e38.");
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * content chooses between the list and the failed view. refresh chooses the reload button with
     * the network image, or the type's empty image without a button.
     */
    private void setLayoutVisibility(boolean content, boolean refresh) {
        mRecyclerView.setVisibility(content ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(content ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(refresh);
        mFaildView.setImage(refresh ? R.drawable.icon_network_not : mDrawbleId);
        // A failure that offers reload on a later page steps current back, for example 3 to 2, so
        // the retry asks for the page that failed.
        if(!content && refresh && current > 1) {
            --current;
        }
    }

    /**
     * Safe to call when the dialog was never created or already closed, which onFinished relies on
     * after every request.
     */
    private void closeWaitingDialog() {
        if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    private void showWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new WaitingDataDialog(this);
        }
        mWaitingDialog.show();
    }
}
