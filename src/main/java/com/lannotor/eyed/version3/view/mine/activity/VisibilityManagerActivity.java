/*
 * Lets the user choose who can see one piece of content (all users, all friends, or only some
 * friends) and sends that choice to the server. The static starters put the content type, current
 * visibility, ids and permission into the intent. initView reads them, shapes the screen for group
 * or diary content, and preselects one checkbox through setCheckBoxState, which also stores
 * checkedCode. In part mode the friend list is fetched and shown as avatars, and picking friends
 * in SelectFriendActivity feeds new ids and avatar urls back through onActivityResult. The toolbar
 * confirm button turns checkedCode into a server value and posts it; on success an event is
 * broadcast and the screen closes.
 */
package com.lannotor.eyed.version3.view.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.MainCommonToolBar;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.upload.adapter.FriendHorizontalAdapter;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.home.activity.SelectFriendActivity;
import com.lannotor.eyed.version3.view.mine.model.VisibilityManagerModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * "可见性"管理
 */
public class VisibilityManagerActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to recognise the return from
     * SelectFriendActivity.
     */
    private static final int FRIENDS_SELECT_CODE = 0x315;//选择好友
    /**
     * 【全部用户】
     */
    public static final int CONTENT_VISIBILITY_USER = 3;
    /**
     * 【全部好友】
     */
    public static final int CONTENT_VISIBILITY_FRIENDS = 4;
    /**
     * 【部分可见】
     */
    public static final int CONTENT_VISIBILITY_PART = 5;
    /**
     * 分类：【圈子】
     */
    public static final int CONTENT_TYPE_GROUP = 1;
    /**
     * 分类：【私影】
     */
    public static final int CONTENT_TYPE_DIARY = 2;

    private static String TAG = "VisibilityManagerActivity";

    /**
     * Views below are filled by VisibilityManagerActivity_ViewBinding and set back to null when it
     * unbinds.
     */
    @BindView(R.id.activity_visibility_manager_user_layout)
    protected LinearLayout allUserLayout;
    @BindView(R.id.activity_visibility_manager_friends_text)
    protected TextView tvFriends;
    @BindView(R.id.activity_visibility_manager_part_layout)
    protected LinearLayout partFriendsLayout;
    @BindView(R.id.activity_visibility_manager_list_layout)
    protected LinearLayout friendsListLayout;//好友列表layout
    @BindView(R.id.activity_line)
    protected TextView tvLine;//好友列表上方的线

    @BindView(R.id.activity_visibility_manager_user)
    protected CheckBox cbUser;
    @BindView(R.id.activity_visibility_manager_friends)
    protected CheckBox cbFriends;
    @BindView(R.id.activity_visibility_manager_part)
    protected CheckBox cbPart;

    @BindView(R.id.activity_visibility_manager_recycler_view)
    protected RecyclerView mRecyclerView;

    /**
     * Looked up by id in initView rather than bound, and must be set before setListener runs.
     */
    private MainCommonToolBar mToolBar;
    /**
     * 内容分类
     */
    private int contentType;
    /**
     * 内容id
     */
    private String contentId;
    /**
     * 圈子id，【私影】为null
     */
    private String gpId;
    /**
     * 隐藏好友id,【私影】专有，【圈子】为null
     */
    private List<String> friendsId;
    /**
     * 隐藏的好友id，UI传递的数据(格式：id1,id2...)
     */
    private String friendsIdString;
    /**
     * 【圈子】的“查看管理员”权限
     */
    private String permissions;

    /**
     * A new dialog is created on each confirm tap; it is dismissed in modifyListener.onFinished or
     * onDestroy.
     */
    private WaitingDataDialog mDialog;
    /**
     * 【不可见】好友的头像
     */
    private List<String> friendsUrl;

    /**
     * 显示好友头像的适配器
     */
    private FriendHorizontalAdapter adapter;
    /**
     * 选中项的标记（1：全部用户，2：全部好友，3：部分可见）
     */
    private int checkedCode;

    /**
     * The friend ids arrive as one comma-joined string and are read back as friendsIdString.
     * visibility should be one of the CONTENT_VISIBILITY_* values; any other value leaves no box
     * checked.
     */
    public static void enterActivityForDiary(Activity activity, String contentId, String friendsId, int visibility) {
        Intent intent = new Intent(activity, VisibilityManagerActivity.class);
        intent.putExtra("contentType", CONTENT_TYPE_DIARY);
        intent.putExtra("visibility", visibility);
        intent.putExtra("contentId", contentId);
        intent.putExtra("friendsId", friendsId);
        activity.startActivity(intent);
    }

    /**
     * A permissions value of "1" keeps the "all users" option selectable; anything else, including
     * null, disables it in initView.
     */
    public static void enterActivityForGroup(Activity activity, String contentId, String gpId, int visibility, String permissions) {
        Intent intent = new Intent(activity, VisibilityManagerActivity.class);
        intent.putExtra("contentType", CONTENT_TYPE_GROUP);
        intent.putExtra("visibility", visibility);
        intent.putExtra("contentId", contentId);
        intent.putExtra("gpId", gpId);
        intent.putExtra("permissions", permissions);
        activity.startActivity(intent);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_visibility_manager;
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil spUtil) {
        // Missing extras default to -1; a contentType of -1 takes the diary (else) branch below.
        contentType = getIntent().getIntExtra("contentType", -1);
        // A value of -1 matches no case in the switch, so checkedCode stays 0 and nothing is
        // checked.
        int visibility = getIntent().getIntExtra("visibility", -1);// 私影/圈子内容可见性
        contentId = getIntent().getStringExtra("contentId");
        permissions = getIntent().getStringExtra("permissions");

        mToolBar = (MainCommonToolBar) findViewById(R.id.toolbar);
        // Depends on mToolBar, so it must follow the findViewById call above.
        setListener();
        if (contentType == CONTENT_TYPE_GROUP) {
            gpId = getIntent().getStringExtra("gpId");

            // Group content has no friend list, and hiding the part layout and its line removes
            // the "part" option from the screen.
            friendsId = null;
            tvFriends.setText(R.string.friend_visibilitymanageractivity_just_circlemember);
            partFriendsLayout.setVisibility(View.GONE);
            tvLine.setVisibility(View.GONE);
            //不是管理员，设置“全部用户”不可点击
            if (!"1".equals(permissions)) {
                // Both the row and its checkbox are greyed and disabled, so neither can be tapped
                // to select "all users".
                allUserLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_f0));
                allUserLayout.setEnabled(false);
                allUserLayout.setClickable(false);
                cbUser.setClickable(false);
                cbUser.setEnabled(false);
            }
        } else {
            // Comma-joined ids, sent unchanged to the server on confirm and handed to the friend
            // picker.
            friendsIdString = getIntent().getStringExtra("friendsId");

            gpId = null;
            partFriendsLayout.setVisibility(View.VISIBLE);
            tvLine.setVisibility(View.VISIBLE);
            friendsId = new ArrayList<>();
            friendsUrl = new ArrayList<>();
            // The adapter shares the friendsUrl list, so changing that list and calling
            // notifyDataSetChanged updates the avatars.
            adapter = new FriendHorizontalAdapter(this, friendsUrl);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mRecyclerView.setAdapter(adapter);
        }

        // Maps the server value to a checkbox code, which is the value minus 2. For example,
        // CONTENT_VISIBILITY_PART (5) gives code 3.
        switch (visibility) {
            case CONTENT_VISIBILITY_FRIENDS:
                setCheckBoxState(2);
                break;
            case CONTENT_VISIBILITY_PART:
                setCheckBoxState(3);
                // Only part mode needs the list of friends, so it is fetched only here.
                getInvisibilityFriends();
                break;
            case CONTENT_VISIBILITY_USER:
                setCheckBoxState(1);
                break;
        }
    }

    private void setListener() {
        mToolBar.toggleThreeMenu(true);
        mToolBar.setRightTitle(getString(R.string.friend_visibilitymanageractivity_determine));
        mToolBar.setOnMenuThreeClicklistener(new MainCommonToolBar.OnMenuThreeClicklistener() {
            @Override
            public void onMenuThreeClick(View v) {
                mDialog = new WaitingDataDialog(VisibilityManagerActivity.this);
                mDialog.show();
                int visibility;
                int type;// 私影/圈子
                if (contentType == CONTENT_TYPE_GROUP) {
                    // Group content sends the checkbox code itself (1, 2 or 3).
                    visibility = checkedCode;
                    type = 2;
                } else {
                    // 私影的可见性取值
                    if (checkedCode == 1) {
                        // Diary codes map as 1 to 4, 2 to 1, and anything else to 3. The else
                        // branch also catches a code of 0 when nothing was checked.
                        visibility = 4;
                    } else if (checkedCode == 2) {
                        visibility = 1;
                    } else {
                        visibility = 3;
                    }
                    type = 1;
                }
                // gpId is null for diary content, and friendsIdString stays null for group content
                // unless set elsewhere. The reply is handled by modifyListener.
                VisibilityManagerModel.httpModifyVisibility(contentId, visibility, gpId, friendsIdString, type, modifyListener);
            }
        });
    }

    /***
     * 获取[部分可见]的好友
     */
    private void getInvisibilityFriends() {
        // The reply fills friendsId and friendsUrl in resultListener.
        VisibilityManagerModel.httpGetInvisibilityFriends(contentId, resultListener);
    }

    /**
     * 【全部用户】
     */
    @OnClick(R.id.activity_visibility_manager_user_layout)
    public void allUserSee() {
        setCheckBoxState(1);
    }

    /***
     * 【全部好友】
     */
    @OnClick(R.id.activity_visibility_manager_friends_layout)
    public void allFriendsSee() {
        setCheckBoxState(2);
    }

    /***
     * 【部分可见】
     */
    @OnClick({R.id.activity_visibility_manager_part_layout, R.id.activity_visibility_manager_more})
    public void allPartSee() {
        // "Part" is checked before the picker opens. If the picker returns no friends,
        // onActivityResult falls back to "all friends".
        setCheckBoxState(3);
        // 跳转选择好友界面
        SelectFriendActivity.enterSelectFriendActivityForResult(this, friendsIdString, FRIENDS_SELECT_CODE);
    }

    /**
     * 设置选中项
     *
     * @param id 被选中的按钮的标记
     */
    private void setCheckBoxState(int id) {
        // Exactly one box is checked for codes 1 to 3; any other code unchecks all three.
        checkedCode = id;
        cbUser.setChecked(id == 1);
        cbFriends.setChecked(id == 2);
        cbPart.setChecked(id == 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, not resultCode, so a cancelled picker still reaches
        // the list-visibility logic below with the previous avatars.
        switch (requestCode) {
            case FRIENDS_SELECT_CODE://部分好友
                LogUtil.i(TAG, "不可见好友数据：data=" + data);
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String ids = bundle.getString("ids");
                        // An empty ids string keeps the previous ids, yet the avatar list is still
                        // cleared and refilled from "urls".
                        if (!TextUtils.isEmpty(ids)) {
                            friendsIdString = ids;// 格式：1,2,3
                        }
                        friendsUrl.clear();
                        ArrayList<String> urls = bundle.getStringArrayList("urls");
                        if (null != urls) {
                            friendsUrl.addAll(urls);
                        }
                    }
                    LogUtil.i(TAG, "friendsUrl=" + friendsUrl + ",friendsIdString=" + friendsIdString);
                }

                // friendsUrl is null for group content, and the adapter exists only for diary
                // content.
                if (friendsUrl != null && friendsUrl.size() > 0) {
                    friendsListLayout.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {//好友为空，默认"全部好友"
                    // With no friends chosen, the ids are cleared and the selection falls back to
                    // "all friends" (code 2).
                    friendsIdString = "";
                    setCheckBoxState(2);
                    friendsListLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so its window does not outlive the activity.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Expects JSON shaped like {"code": ..., "result": [{"userId", "logo"}, ...]}. Only code
     * "0000" with a non-empty array replaces the lists. A JSONException partway through the loop
     * keeps the entries added so far.
     */
    OnHttpResultListener<String> resultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "不可见好友：result=" + result);
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.getString("code");
                    if ("0000".equals(code)) {
                        JSONArray objData = obj.getJSONArray("result");// 数据
                        if (null != objData && objData.length() > 0) {
                            friendsId.clear();
                            friendsUrl.clear();
                            for (int i = 0; i < objData.length(); i++) {
                                JSONObject jobjData = objData.getJSONObject(i);

                                String userId = jobjData.getString("userId");
                                String url = jobjData.getString("logo");

                                friendsId.add(userId);
                                friendsUrl.add(url);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.e(TAG, "不可见好友错误：error=" + error);
        }

        @Override
        public void onFinished() {
            // Runs after success or error, so the avatar row's visibility always follows the list
            // contents.
            if (friendsUrl != null && friendsUrl.size() > 0) {
                friendsListLayout.setVisibility(View.VISIBLE);
            } else {
                friendsListLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * On "0000", broadcasts the new visibility so other screens can update. Code "0148" shows a
     * "circle does not exist" toast. Any code that parses leads to finish; a null result or a JSON
     * error keeps the screen open.
     */
    OnHttpResultListener<String> modifyListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "内容可见性修改：result=" + result);
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.getString("code");
                    if ("0000".equals(code)) {
                        if (contentType == CONTENT_TYPE_GROUP) {
                            int visibility = checkedCode;
                            // The event carries the checkbox code as text, for example "2" for all
                            // friends.
                            EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.MODIFY_CIRCLE_VISIBILITY_SUCCESSUL, String.valueOf(visibility)));
                        } else {
                            // Repeats the mapping used when sending, so the event value matches
                            // the value posted; a change to one mapping must be made in the other
                            // too.
                            int visibility;
                            if (checkedCode == 1) {
                                visibility = 4;
                            } else if (checkedCode == 2) {
                                visibility = 1;
                            } else {
                                visibility = 3;
                            }
                            EventBusUtils.sendEvent(new UpdateEvent(EventBusUtils.EventCode.MODIFY_TIMEFLOW_VISIBILITY_SUCCESSUL, String.valueOf(visibility)));
                        }
                    } else if ("0148".equals(code)) {
                        ToastUtil.showShort(VisibilityManagerActivity.this, "圈子不存在");
                    }
                    // Runs for every parsed code, including failure codes other than "0148", which
                    // close the screen without a message.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable error) {
            LogUtil.e(TAG, "内容可见性修改错误：error=" + error);
            // The screen stays open after a network error, so the user can tap confirm again.
            ToastUtil.showShort(VisibilityManagerActivity.this, getString(R.string.friend_visibilitymanageractivity_edit_failure));
        }

        @Override
        public void onFinished() {
            // Runs after both success and error, so the waiting dialog is always closed.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    };
}
