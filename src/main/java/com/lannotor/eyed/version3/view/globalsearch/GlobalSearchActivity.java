/*
 * Runs a search screen that merges matches from the local friend, group and chat-message databases
 * with results from a remote search endpoint, and shows them as sections in one RecyclerView. Two
 * text fields feed the same request: the main field, and a "specified" field shown by the category
 * buttons, which set the shared flag. That flag decides both the server's type parameter and which
 * sections get built. A search fires after 500 ms without typing, or at once on the keyboard's
 * search action. Each search refills dataList with one list per section and typeList with that
 * section's code at the same index, and a section footer tap opens GlobalSearchMoreActivity with
 * that pair.
 */
package com.lannotor.eyed.version3.view.globalsearch;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewEditorActionEvent;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.DialogUtil;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.home.message.db.GroupDB;
import com.lannotor.eyed.home.message.db.MessageChatDB;
import com.lannotor.eyed.home.message.db.MyFriendDataDB;
import com.lannotor.eyed.home.message.entity.ChatMsg;
import com.lannotor.eyed.home.message.entity.GroupData;
import com.lannotor.eyed.home.message.entity.MyFriendData;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.view.campaign.entity.GlobalSearchConvertData;
import com.lannotor.eyed.version3.view.campaign.entity.GlobalSearchData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 全局搜索首页
 */
public class GlobalSearchActivity extends BaseActivity {
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.layout_search_title)
    View mLayoutSearchTitle;
    @BindView(R.id.tv_look)
    TextView mTvLook;
    @BindView(R.id.tv_circle)
    TextView mTvCircle;
    @BindView(R.id.tv_activity)
    TextView mTvActivity;
    @BindView(R.id.tv_flows)
    TextView mTvFlows;
    @BindView(R.id.ly_search_specified)
    View mLayoutSpecSearch;
    @BindView(R.id.recy)
    RecyclerView mRecycler;
    @BindView(R.id.et_search_spec)
    EditText mEtSearchSpec;
    @BindView(R.id.iv_empty)
    ImageView mIvEmpty;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;
    @BindView(R.id.tv_reload)
    TextView mTvReload;
    @BindView(R.id.layout_empty)
    View mLayoutEmpty;
    @BindView(R.id.ll_before)
    LinearLayout mLlBefore;
    

    /**
     * Section codes, used both as the server "type" parameter (through flag) and as the itemType
     * tag on each result. The category buttons map to codes whose names differ from the button
     * names: tv_look sets TYPE_CIRCLE, tv_circle sets TYPE_GROUP, tv_activity sets TYPE_RECORD and
     * tv_flows sets TYPE_ACTIVITY.
     */
    public static final String TYPE_CONTACH = "0";
    public static final String TYPE_GROUP = "1";
    public static final String TYPE_RECORD = "2";
    public static final String TYPE_CIRCLE = "3";
    public static final String TYPE_ACTIVITY = "4";
    public static final String TYPE_LOOK = "5";
    public static final String TYPE_FLOWS = "6";


    /**
     * Last parsed response. It is overwritten on every successful request.
     */
    private GlobalSearchData mSearchBean;
    private GlobalSearchAdapter mAdapter;

    /**
     * dataList holds one inner list per non-empty section, in the order the sections were added,
     * and typeList holds the matching code at the same index. dataList stores the temp lists
     * themselves rather than copies, so clearing a temp list also empties its section.
     */
    ArrayList<ArrayList<GlobalSearchConvertData>> dataList = new ArrayList<>();
    ArrayList<GlobalSearchConvertData> tempContchList = new ArrayList<>();
    ArrayList<GlobalSearchConvertData> tempGroupList = new ArrayList<>();
    ArrayList<GlobalSearchConvertData> tempRecordList = new ArrayList<>();
    ArrayList<String> typeList = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil spUtil) {
        StatusBarUtil.setStatusTextColor(true, this);
        // Focus and the soft keyboard are requested from a runnable posted 300 ms after setup, not
        // inline in initView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mEtSearch.setFocusable(true);
                mEtSearch.setFocusableInTouchMode(true);
                mEtSearch.requestFocus();

                InputMethodManager inputManager = (InputMethodManager) mEtSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEtSearch, 0);
            }
        }, 300);

        // Both fields get identical listeners, and the search type comes from flag rather than
        // from which field fired.
        editTextListener(mEtSearch);
        editTextListener(mEtSearchSpec);

        initRecyclerView();

        mTvReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEtSearch != null) {
                    // Flag "0" is the state that tv_spec_cancel restores, with the main field
                    // showing; any other flag means the specified field is in use.
                    String s = TYPE_CONTACH.equalsIgnoreCase(flag) ? mEtSearch.getText().toString().trim() : mEtSearchSpec.getText().toString().trim();
                    requestGlobalSearch(s, flag);
                }
            }
        });

    }

    /**
     * Last debounced, trimmed text from either field. The adapter gets it as the keyword, and it
     * is not updated by the keyboard search action.
     */
    private String mEtKeyWord;//输入框的值

    private void editTextListener(final EditText editText) {
        RxTextView.editorActionEvents(editText).
                subscribe(new Consumer<TextViewEditorActionEvent>() {
                    @Override
                    public void accept(TextViewEditorActionEvent evt) throws Exception {
                        // Only the search action counts. Blank or whitespace-only text shows a
                        // toast and sends no request.
                        if (evt.actionId() == EditorInfo.IME_ACTION_SEARCH) {
                            String content = editText.getText().toString().trim();

                            if (TextUtils.isEmpty(content)) {
                                ToastUtil.showShort(GlobalSearchActivity.this, getString(R.string.global_globalsearchactivity_fill_content_please));
                            } else {
                                requestGlobalSearch(content, flag);
                            }
                        }
                    }
                });
        // Debounce waits for 500 ms without a change, so typing "abc" quickly gives one search for
        // "abc". RxJava's debounce emits on a computation scheduler, so observeOn is needed before
        // touching views. RxBinding also emits the current text on subscribe, so a field that
        // starts empty takes the empty branch once after setup.
        RxTextView.textChanges(editText)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence evt) throws Exception {
                        mEtKeyWord = evt.toString().trim();

                        if (mEtKeyWord.length() == 0) {//输入框有修改且值为空，取消本地搜索
                            mLayoutEmpty.setVisibility(View.GONE);
                            mLlBefore.setVisibility(View.VISIBLE);

                            if (mRecycler != null && mRecycler.getVisibility() == View.VISIBLE) {
                                mRecycler.setVisibility(View.GONE);
                            }
                        } else {//开始搜索网络数据
                            requestGlobalSearch(mEtKeyWord, flag);
                        }
                    }
                });
    }

    private void initRecyclerView() {
        // The adapter is built over the shared dataList, so later searches mutate and reuse the
        // same list.
        mAdapter = new GlobalSearchAdapter(dataList);
        LinearLayoutManager layManager = new LinearLayoutManager(this);
        layManager.setOrientation(OrientationHelper.VERTICAL);
        mRecycler.setLayoutManager(layManager);
        mRecycler.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each adapter item is a whole section, so position indexes both typeList and the
                // section list returned by getItem. The "more" screen gets that section, its code
                // and the text of the field in use.
                if (view.getId() == R.id.tv_foot) {
                    if (mEtSearch != null) {
                        String type = typeList.get(position);
                        String s;
                        if (TYPE_CONTACH.equalsIgnoreCase(flag)) {//通过输入框查询
                            s = mEtSearch.getText().toString().trim();
                        } else {//通过指定输入框查询
                            s = mEtSearchSpec.getText().toString().trim();
                        }
                        ArrayList<GlobalSearchConvertData> datas = (ArrayList<GlobalSearchConvertData>) adapter.getItem(position);

                        GlobalSearchMoreActivity.startActivity(GlobalSearchActivity.this, datas, s, type);
                    }
                }
            }
        });
    }

    /**
     * "0" means combined search: local database sections plus every remote section. Any other
     * value limits results to one remote section.
     */
    private String flag = TYPE_CONTACH;//搜索类别，默认0表示通讯录

    private String TAG = GlobalSearchActivity.class.getSimpleName();

    /**
     * The parameter flag shadows the field of the same name, and every caller passes the field.
     * The method clears old results, switches the screen to the results list, builds the query,
     * shows the loading dialog and sends a GET whose callbacks fill the sections.
     */
    private void requestGlobalSearch(String etContent, String flag) {
        clearDataList();

        // Both values default to "", which counts as not logged in for the local database sections
        // below.
        String userId = (String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), Constants.USER_ID, "");
        String token = (String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "");

        if (mLlBefore != null && mLlBefore.getVisibility() == View.VISIBLE) {
            mLlBefore.setVisibility(View.GONE);
        }

        if (mLayoutEmpty != null && mLayoutEmpty.getVisibility() == View.VISIBLE) {
            mLayoutEmpty.setVisibility(View.GONE);
        }

        if (mRecycler != null && mRecycler.getVisibility() == View.GONE) {
            mRecycler.setVisibility(View.VISIBLE);
        }

        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(token)) {
            map.put("token", token);
        }

        if (!TextUtils.isEmpty(userId)) {
            // Precondition: the stored user ID, or the device ID when there is none, must be a
            // decimal number, or Long.parseLong throws NumberFormatException before any request is
            // sent.
            map.put("userId", Long.parseLong(userId));
        } else {
            map.put("deviceId",Long.parseLong(MyApplication.getInstance().getDeviceID()));
        }

        // Always asks for the first page of 20 results, with both numbers sent as strings.
        map.put("current", "0");
        map.put("length", "20");
        map.put("value", etContent);
        map.put("type", flag);

        DialogUtil.loadDialog(this);
        NetUtils.getInstance().httpOldGet("https://api.search-app.example/v3/search/searchAll", map, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String errorCode, String errorMsg, final String jsonResult) {
                // A null bean or null result leaves the lists and views as they are, and the
                // dialog is not closed on this path.
                mSearchBean = GsonUtil.jsonToBean(jsonResult, GlobalSearchData.class);
                if (mSearchBean != null) {
                    GlobalSearchData.GlobalSearchBean result = mSearchBean.result;
                    if (result != null) {
                        // Clearing again drops anything another overlapping search's response
                        // appended after the clear at the start of this request.
                        clearDataList();
                        LogUtil.d(TAG, "返回数据: " + result.toString());
                        ArrayList<GlobalSearchConvertData> groups = result.groups;
                        ArrayList<GlobalSearchConvertData> activitys = result.activitys;
                        ArrayList<GlobalSearchConvertData> contents = result.contents;
                        ArrayList<GlobalSearchConvertData> timeflow = result.timeflow;

                        //查询本地数据库搜索
                        if (TYPE_CONTACH.equalsIgnoreCase(flag)) {//"0"

                            //通讯录
                            if (!TextUtils.isEmpty(userId)) {//有登录就获取通讯录
                                ArrayList<MyFriendData> listMyFriend = MyFriendDataDB.getInstance().queryListByKeyWord(etContent);
                                if (listMyFriend != null && listMyFriend.size() > 0) {
                                    for (int j = 0; j < listMyFriend.size(); j++) {
                                        MyFriendData myFriendData = listMyFriend.get(j);

                                        GlobalSearchConvertData contach = new GlobalSearchConvertData();
                                        // A remark name is preferred, otherwise the nickname is
                                        // used.
                                        contach.name = TextUtils.isEmpty(myFriendData.getRemarkName()) ? myFriendData.getNickName() : myFriendData.getRemarkName();
                                        contach.id = myFriendData.getUserId();
                                        contach.tigaseID = myFriendData.getUserId();
                                        contach.userImg = myFriendData.getPhoto();
                                        contach.itemType = TYPE_CONTACH;

                                        tempContchList.add(contach);
                                    }

                                    // A section is added only when it has at least one match,
                                    // which keeps typeList and dataList the same length and
                                    // aligned.
                                    typeList.add(TYPE_CONTACH);
                                    dataList.add(tempContchList);
                                }
                            }

                            //圈子
                            if (!TextUtils.isEmpty(userId)) {//有登录就获取圈子
                                ArrayList<GroupData> listGroupData = GroupDB.getInstance().queryListByKeyWord(etContent);
                                if (listGroupData != null && listGroupData.size() > 0) {
                                    for (int j = 0; j < listGroupData.size(); j++) {
                                        GroupData groupData = listGroupData.get(j);

                                        GlobalSearchConvertData group = new GlobalSearchConvertData();

                                        group.name = groupData.getGroupName();
                                        group.userImg = groupData.getGroupPhoto();
                                        group.id = groupData.getGroupID();
                                        group.chatType = groupData.getChatType();//圈子
                                        group.groupName = groupData.getGroupName();
                                        group.tigaseID = groupData.getTigaseID();
                                        group.groupType = groupData.getGroupType();
                                        group.itemType = TYPE_GROUP;

                                        tempGroupList.add(group);
                                    }

                                    typeList.add(TYPE_GROUP);
                                    dataList.add(tempGroupList);
                                }
                            }

                            //消息记录
                            if (!TextUtils.isEmpty(userId)) {
                                ArrayList<ChatMsg> listChatMsg = MessageChatDB.getInstance().queryListByKeyWord(etContent);
                                if (listChatMsg != null && listChatMsg.size() > 0) {
                                    for (int j = 0; j < listChatMsg.size(); j++) {
                                        ChatMsg chatMsg = listChatMsg.get(j);

                                        GlobalSearchConvertData contach = new GlobalSearchConvertData();

                                        // The avatar comes from the friend record for "chat"
                                        // messages and from the group record otherwise. A missing
                                        // record leaves userImg unset.
                                        if ("chat".equalsIgnoreCase(chatMsg.getChatType())) {//单聊
                                            MyFriendData data = MyFriendDataDB.getInstance().querySingleFriendData(chatMsg.getUserID());
                                            if (data != null) {
                                                contach.userImg = data.getPhoto();
                                            }
                                        } else {//群聊
                                            GroupData groupData = GroupDB.getInstance().query(chatMsg.getTigaseID());
                                            if (groupData != null) {
                                                contach.userImg = groupData.getGroupPhoto();
                                            }
                                        }

                                        contach.name = chatMsg.getMessage();//内容
                                        contach.gpName = chatMsg.getUserName();
                                        contach.tigaseID = chatMsg.getTigaseID();
                                        contach.id = chatMsg.getUserID();
                                        contach.userType = chatMsg.getChatType();
                                        contach.itemType = TYPE_RECORD;

                                        tempRecordList.add(contach);
                                    }

                                    // The code is added before duplicates are merged. Merging
                                    // always keeps the entry at index i, so the list stays
                                    // non-empty and aligned with its code.
                                    typeList.add(TYPE_RECORD);

                                    //消息记录去重加标识（取符合相同群聊名称or好友单聊的消息显示）
                                    for (int i = 0; i < tempRecordList.size() - 1; i++) {
                                        for (int j = tempRecordList.size() - 1; j > i; j--) {
                                            String gpName_1 = tempRecordList.get(j).gpName;
                                            String gpName_2 = tempRecordList.get(i).gpName;

                                            if (!TextUtils.isEmpty(gpName_1) && !TextUtils.isEmpty(gpName_2)) {
                                                if (gpName_1.equals(gpName_2)) {
                                                    tempRecordList.remove(j);
                                                    tempRecordList.get(i).messageCount++;
                                                }
                                            }
                                        }
                                    }

                                    dataList.add(tempRecordList);
                                }
                            }
                        }

                        //查询线上数据库搜索
                        if ((TYPE_CONTACH.equalsIgnoreCase(flag) || TYPE_GROUP.equalsIgnoreCase(flag)) && groups != null && groups.size() > 0) {
                            //添加查询圈子结果
                            for (int i = 0; i < groups.size(); i++) {
                                groups.get(i).itemType = TYPE_CIRCLE;
                            }
                            typeList.add(TYPE_CIRCLE);
                            dataList.add(groups);
                        }

                        if ((TYPE_CONTACH.equalsIgnoreCase(flag) || TYPE_RECORD.equalsIgnoreCase(flag)) && activitys != null && activitys.size() > 0) {
                            //添加查询活动结果
                            for (int i = 0; i < activitys.size(); i++) {
                                activitys.get(i).itemType = TYPE_ACTIVITY;
                            }
                            typeList.add(TYPE_ACTIVITY);
                            dataList.add(activitys);
                        }

                        if ((TYPE_CONTACH.equalsIgnoreCase(flag) || TYPE_CIRCLE.equalsIgnoreCase(flag)) && contents != null && contents.size() > 0) {
                            //添加查询看点结果
                            for (int i = 0; i < contents.size(); i++) {
                                contents.get(i).itemType = TYPE_LOOK;
                            }

                            typeList.add(TYPE_LOOK);
                            dataList.add(contents);
                        }

                        if ((TYPE_CONTACH.equalsIgnoreCase(flag) || TYPE_ACTIVITY.equalsIgnoreCase(flag)) && timeflow != null && timeflow.size() > 0) {
                            //添加查询时光流结果
                            for (int i = 0; i < timeflow.size(); i++) {
                                timeflow.get(i).itemType = TYPE_FLOWS;
                            }

                            typeList.add(TYPE_FLOWS);
                            dataList.add(timeflow);
                        }


                        // With no sections at all, the no-data view is shown. Reload stays hidden
                        // because the request itself succeeded.
                        if (dataList.size() == 0) {
                            mIvEmpty.setImageResource(R.drawable.page_icon_null);
                            mTvEmpty.setText(R.string.global_globalsearchactivity_no_data);
                            mLayoutEmpty.setVisibility(View.VISIBLE);

                            mTvReload.setVisibility(View.GONE);
                            mRecycler.setVisibility(View.GONE);
                        } else {
                            mLayoutEmpty.setVisibility(View.GONE);
                            mRecycler.setVisibility(View.VISIBLE);

                            // The keyword passed is mEtKeyWord, the last debounced text, which can
                            // differ from etContent after a search started from the keyboard
                            // action.
                            mAdapter.setKeyWord(mEtKeyWord);
                            mAdapter.setTypeList(typeList);
                            mAdapter.setNewData(dataList);
                        }

                        DialogUtil.closeLoadDialog();
                    }
                }
            }

            @Override
            public void hideLoading() {
                DialogUtil.closeLoadDialog();
            }

            @Override
            public void dealNetException(Throwable throwable) {
                // A network failure shows the missing-page view and offers reload. Reload searches
                // again with the active input's text and the current flag.
                mIvEmpty.setImageResource(R.drawable.page_icon_missing);
                mTvEmpty.setText(R.string.global_globalsearchactivity_no_find_data);
                mLayoutEmpty.setVisibility(View.VISIBLE);
                mRecycler.setVisibility(View.GONE);

                mTvReload.setVisibility(View.VISIBLE);

                DialogUtil.closeLoadDialog();
            }
        });
    }

    /**
     * Empties all five lists in place, keeping the same objects, so that dataList and the adapter
     * keep referring to them. The size checks do not change the result.
     */
    private void clearDataList() {
        if (dataList.size() > 0) dataList.clear();
        if (tempContchList.size() > 0) tempContchList.clear();
        if (tempGroupList.size() > 0) tempGroupList.clear();
        if (tempRecordList.size() > 0) tempRecordList.clear();
        if (typeList.size() > 0) typeList.clear();
    }

    /**
     * Category buttons set flag, show the specified field with a matching hint and hide the
     * pre-search view. tv_spec_cancel returns to combined mode on the main field, and tv_cancel
     * closes the screen.
     */
    @OnClick({R.id.tv_cancel, R.id.tv_look, R.id.tv_circle, R.id.tv_activity, R.id.tv_spec_cancel, R.id.tv_flows})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_look:
                flag = TYPE_CIRCLE;
                showSpecSearch();
                mEtSearchSpec.setHint(R.string.global_globalsearchactivity_search_hot_view);
                break;
            case R.id.tv_circle:
                flag = TYPE_GROUP;
                showSpecSearch();
                mEtSearchSpec.setHint(R.string.global_globalsearchactivity_search_circle);
                break;
            case R.id.tv_activity:
                flag = TYPE_RECORD;
                showSpecSearch();
                mEtSearchSpec.setHint(R.string.global_globalsearchactivity_search_campaign);
                break;
            case R.id.tv_flows:
                flag = TYPE_ACTIVITY;
                showSpecSearch();
                mEtSearchSpec.setHint(R.string.global_globalsearchactivity_search_timeflow);
                break;
            case R.id.tv_spec_cancel:
                flag = TYPE_CONTACH;
                mLayoutSearchTitle.setVisibility(View.VISIBLE);
                Animation animOut = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out);
                mLayoutSpecSearch.startAnimation(animOut);
                mLayoutSpecSearch.setVisibility(View.GONE);

                mLlBefore.setVisibility(View.VISIBLE);

                mEtSearch.setFocusable(true);
                mEtSearch.setFocusableInTouchMode(true);
                mEtSearch.requestFocus();

                // The specified field is made unfocusable so that focus stays on the main field.
                mEtSearchSpec.setFocusable(false);
                mEtSearchSpec.setFocusableInTouchMode(false);

                // Results and the empty view are hidden but the lists are not cleared. The next
                // search clears them before filling.
                if (mRecycler != null && mRecycler.getVisibility() == View.VISIBLE) {
                    mRecycler.setVisibility(View.GONE);
                }

                if (mLayoutEmpty != null && mLayoutEmpty.getVisibility() == View.VISIBLE) {
                    mLayoutEmpty.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Swaps the title bar for the specified search bar with a slide-in animation. After 300 ms it
     * moves focus and the soft keyboard to the specified field, then makes the main field
     * unfocusable. Text left in the specified field from an earlier use is kept.
     */
    private void showSpecSearch() {
        mLayoutSearchTitle.setVisibility(View.GONE);
        Animation animIn = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in);
        mLayoutSpecSearch.setVisibility(View.VISIBLE);
        mLayoutSpecSearch.startAnimation(animIn);

        mLlBefore.setVisibility(View.GONE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mEtSearchSpec.setFocusable(true);
                mEtSearchSpec.setFocusableInTouchMode(true);
                mEtSearchSpec.requestFocus();

                InputMethodManager inputManager = (InputMethodManager) mEtSearchSpec.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEtSearchSpec, 0);

                mEtSearch.setFocusable(false);
                mEtSearch.setFocusableInTouchMode(false);
            }
        }, 300);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_global_search;
    }
}
