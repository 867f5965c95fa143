/*
 * Lets the user pick one member of a group chat or a circle and hand ownership of that room to
 * them. requestMembers fetches the members for mRoomType and turns them into CreateDiscussData
 * rows sorted by first letter. mSearchList keeps the full set while mList holds the rows shown.
 * search refilters mList from mSearchList and keeps the adapter's selected position on the same
 * member by name. The toolbar's right button runs tranferGroup or tranferCircle, which confirm in
 * a dialog, send the transfer, update XmppGroupService, post an UpdateEvent and close the screen.
 */
package com.lannotor.eyed.home.message.activity.room;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.NetUtils;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.Constants;
import com.lannotor.eyed.common.utils.DialogUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.home.home.utils.ChineseSpellParser;
import com.lannotor.eyed.home.message.adapter.RoomTransferAdapter;
import com.lannotor.eyed.home.message.entity.CreateDiscussData;
import com.lannotor.eyed.home.message.entity.GroupMembersData;
import com.lannotor.eyed.home.message.service.XmppGroupService;
import com.lannotor.eyed.home.message.utils.httputils.HttpGroupUtils;
import com.lannotor.eyed.version3.view.campaign.entity.RoomMemberData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：群聊、圈子转让
 */
public class RoomTransferActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "RoomTransferActivity";

    private String mRoomId;
    private String mRoomType;

    private ChineseSpellParser mParser;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;

    private List<CreateDiscussData> mList;
    private List<CreateDiscussData> mSearchList;
    private RoomTransferAdapter mAdapter;

    private ModelComparator mCamparator;

    private CommonToolBar mToolbar;
    private TextView mComplete;
    private EditText mSearchEditTv;
    private String mName = "";

    private CancelFocusDialog mCancelFocusDialog;


    /**
     * roomType decides the whole flow: "groupchat" selects the group endpoints and title, and
     * every other value is treated as a circle for the title and the transfer action.
     */
    public static void enterRoomTransferActivity(Context context, String roomId, String roomType) {
        Intent intent = new Intent(context, RoomTransferActivity.class);
        intent.putExtra("id_group", roomId);
        intent.putExtra("roomType", roomType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateMethod(SharedPreferencesUtil preferencesUtil, FragmentManager fragmentManager, Bundle savedInstanceState) {

        // The layout must be set before initView looks up views. initView must run before
        // initEvent because it creates mAdapter, which initEvent attaches a listener to.
        setContentView(R.layout.activity_roommembers_delete);
        StatusBarUtil.setStatusTextColor(true, this);
        initView();
        initEvent();
    }

    private void initView() {
        mRoomId = getIntent().getStringExtra("id_group");
        mRoomType = getIntent().getStringExtra("roomType");
        mList = new ArrayList<>();
        mSearchList = new ArrayList<>();

        mToolbar = (CommonToolBar) findViewById(R.id.toolbar);
        mToolbar.setToolbarTitle("groupchat".equals(mRoomType) ? "群聊转让" : "圈子转让");

        // This button is shown by initEvent when a row is tapped and hidden by search when the
        // selection is lost. Both transfer methods read the member at
        // mAdapter.getSelectedPosition().
        mToolbar.setRightTvClicklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ("groupchat".equals(mRoomType)) {

                    tranferGroup();
                } else {

                    tranferCircle();
                }
            }
        });

        mRecyclerView = findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mComplete = findViewById(R.id.complete);
        mComplete.setOnClickListener(this);

        mToolbar.setBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        mSearchEditTv = findViewById(R.id.et_search);
        // Filtering runs after every text change, not only on the search key.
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
        mSearchEditTv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returning true consumes the search action; other IME actions fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    search();
                    return true;
                }
                return false;
            }
        });

        mParser = ChineseSpellParser.getInstance();
        mCamparator = new ModelComparator();

        // The adapter is created while mList is still empty; requestMembers fills mList later and
        // calls notifyDataSetChanged.
        mAdapter = new RoomTransferAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);

        // Runs last so that the parser, comparator and adapter used by its callback already exist.
        requestMembers();
    }

    private void initEvent() {

        mAdapter.setOnItemClickListener(new RoomTransferAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                switch (view.getId()) {
                    case R.id.checkbox:

                        break;
                    // A row tap makes that position the single selected one and reveals the
                    // transfer button.
                    case R.id.root_view:
                        mToolbar.setRightTvVisible(true);
                        mAdapter.setSelectedPosition(position);
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    private void search() {

        // The selected member is remembered by name before mList is cleared, because positions
        // change once the list is refiltered.
        int clickPosition = mAdapter.getSelectedPosition();
        String name = "";
        if (clickPosition >= 0) {

            name = mList.get(clickPosition).getName();
        }

        mList.clear();
        if (!TextUtils.isEmpty(mSearchEditTv.getText().toString())) {

            mName = mSearchEditTv.getText().toString();
            for (CreateDiscussData data : mSearchList) {

                // This is a case-sensitive substring match on the display name, run against the
                // full list in mSearchList and keeping its sorted order. Example: with "Anna",
                // "Ben" and "Hannah", typing "nn" keeps "Anna" and "Hannah".
                if (data.getName().contains(mName)) {

                    mList.add(data);
                }
            }
        } else {

            mName = "";
            mList.addAll(mSearchList);
        }

        // The selection is reset, then restored at the new index of the remembered name. Example:
        // "Hannah" selected at position 2; after filtering to ["Anna", "Hannah"] the loop selects
        // position 1. If the name is filtered out, the selection stays -1 and the button stays
        // hidden. If several rows share the name, the last one wins because the loop does not
        // stop.
        mAdapter.setSelectedPosition(-1);
        mToolbar.setRightTvVisible(false);
        for (int i = 0; i < mList.size(); i++) {

            if (TextUtils.equals(mList.get(i).getName(), name)) {

                mAdapter.setSelectedPosition(i);
                mToolbar.setRightTvVisible(true);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * @Desc 转让圈子
     */
    private void tranferCircle() {

        mCancelFocusDialog = new CancelFocusDialog(this);
        mCancelFocusDialog.show();
        // The dialog text names the member at the current selected position; the same position is
        // read again when the request is built and when it succeeds.
        mCancelFocusDialog.setContent("确定将圈子转让给 " + mList.get(mAdapter.getSelectedPosition()).getName() + "你将自动放弃管理身份");
        mCancelFocusDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Token and user ID are read at confirmation, not when the screen opens. Each is
                // added only when non-empty, and the user ID is sent as a Long.
                String mUserID = (String) SharedPreferencesUtil.getInstance()
                        .get(MyApplication.getInstance(), Constants.USER_ID, "");
                String mTokenStr = (String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "");

                Map<String, Object> params = new HashMap<>();
                if (!TextUtils.isEmpty(mTokenStr)) params.put("token", mTokenStr);
                if (!TextUtils.isEmpty(mUserID)) params.put("userId", Long.parseLong(mUserID));
                params.put("gpId", mRoomId);
                params.put("targetUserId", mList.get(mAdapter.getSelectedPosition()).getId());

                // The loading dialog opened here is closed by the callback's hideLoading.
                DialogUtil.loadDialog(RoomTransferActivity.this);
                NetUtils.getInstance().httpOldPost("http://api.roomhost.example/v3/gp/transferGroup", params, new OnHttpCallbackListener<String>() {
                    @Override
                    public void hideLoading() {
                        DialogUtil.closeLoadDialog();

                    }

                    @Override
                    public void showLoading() {

                    }

                    @Override
                    public void onSuccess(String a1, String a2, String jsonString) {

                        if (null != jsonString) {
                            try {
                                JSONObject obj = new JSONObject(jsonString);
                                // Only a "code" of "0000" counts as success. On success the XMPP
                                // room is transferred to the target, other screens are notified
                                // with NOTIFY_REFRESH_CHAT_ROOM_TRANFTER_, and the dialog is
                                // dismissed before the activity finishes. Any other code shows the
                                // server's "msg".
                                if ("0000".equals(obj.getString("code"))) {
                                    XmppGroupService.getInstence().tranferRoom(mRoomId, mList.get(mAdapter.getSelectedPosition()).getId());

                                    ToastUtil.showShort(RoomTransferActivity.this, "转让成功");
                                    EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.NOTIFY_REFRESH_CHAT_ROOM_TRANFTER_));

                                    if (mCancelFocusDialog != null && mCancelFocusDialog.isShowing()) {
                                        mCancelFocusDialog.dismiss();
                                    }
                                    finish();
                                } else {

                                    ToastUtil.showShort(RoomTransferActivity.this, obj.getString("msg"));
                                }
                            } catch (JSONException e) {
                                // A body that is not JSON, or that lacks "code" or "msg", is only
                                // logged and no toast appears.
                                e.printStackTrace();
                            }
                        } else {

                            // A null body is reported with the same failure toast as a network
                            // exception.
                            ToastUtil.showShort(RoomTransferActivity.this, "转让失败");
                        }
                    }

                    @Override
                    public void dealNetException(Throwable ex) {

                        ToastUtil.showShort(RoomTransferActivity.this, "转让失败");
                    }
                });
            }
        });

        mCancelFocusDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (mCancelFocusDialog != null && mCancelFocusDialog.isShowing()) {
                    mCancelFocusDialog.dismiss();
                }
            }
        });
    }

    /**
     * @Desc 转让群聊
     */
    public void tranferGroup() {

        // Unlike tranferCircle, the dialog here is a local variable. The request, its parameters
        // and the success check are handled inside HttpGroupUtils.httpTranfterChatRoom, and only
        // onSuccess acts.
        final CancelFocusDialog cancelFocusDialog = new CancelFocusDialog(this);
        cancelFocusDialog.show();
        cancelFocusDialog.setContent("确定将群聊转让给 " + mList.get(mAdapter.getSelectedPosition()).getName() + "你将自动放弃管理身份");
        cancelFocusDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                HttpGroupUtils.httpTranfterChatRoom(mRoomId, mList.get(mAdapter.getSelectedPosition()).getId(), new OnHttpResultListener<String>() {
                    @Override
                    public void onSuccess(String jsonArray) {

                        // Same success steps as tranferCircle: transfer the XMPP room, post the
                        // refresh event, close the dialog and finish.
                        XmppGroupService.getInstence().tranferRoom(mRoomId, mList.get(mAdapter.getSelectedPosition()).getId());
                        EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.NOTIFY_REFRESH_CHAT_ROOM_TRANFTER_));
                        cancelFocusDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
        cancelFocusDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                cancelFocusDialog.dismiss();
            }
        });
    }

    /**
     * @desc 查询群聊或圈子成员
     */
    private void requestMembers() {

        // The loading dialog is closed by hideLoading in the callback below.
        DialogUtil.loadDialog(this);
        String mToken = (String) SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "");
        String userId = MyApplication.getInstance().getUserID();
        String mUrl = "";

        // The endpoint and room parameter depend on the type: a group chat sends gpChatRoomId with
        // joinType "1", and a circle sends gpId.
        if ("groupchat".equals(mRoomType)) {

            mUrl = "http://api.roomhost.example/v3/gp/listInviteGpMembleToGpChatRoom";
        } else if ("circlechat".equals(mRoomType)) {

            mUrl = "http://api.roomhost.example/v3/gp/listGpMemberModelTwo";
        }

        Map<String, Object> paras = new HashMap<>();
        if (!TextUtils.isEmpty(mToken)) paras.put("token", mToken);
        if ("groupchat".equals(mRoomType)) {

            paras.put("gpChatRoomId", mRoomId);
            paras.put("joinType", "1");
        } else if ("circlechat".equals(mRoomType)) {

            paras.put("gpId", mRoomId);
        }

        // A logged-in user is identified by userId; otherwise the device ID is sent, parsed to a
        // Long.
        if (!TextUtils.isEmpty(userId)) paras.put("userId", userId);
        else
            paras.put("deviceId", Long.parseLong(MyApplication.getInstance().getDeviceID()));

        NetUtils.getInstance().httpOldGet(mUrl, paras, new OnHttpCallbackListener() {
            @Override
            public void hideLoading() {

                DialogUtil.closeLoadDialog();
            }

            @Override
            public void showLoading() {

            }

            @Override
            public void onSuccess(String url, String tag, Object jsonObject) {

                try {

                    // Each member goes through two conversions: from the server bean to
                    // GroupMembersData, then to the CreateDiscussData row the adapter shows.
                    RoomMemberData mMemberData = GsonUtil.jsonToBean(String.valueOf(jsonObject), RoomMemberData.class);
                    if (mMemberData != null) {

                        List<RoomMemberData.RoomMemberBean> mememberBeans = mMemberData.result;
                        List<GroupMembersData> mDatas = new ArrayList<>();

                        if (mememberBeans != null && mememberBeans.size() > 0) {

                            for (int i = 0; i < mememberBeans.size(); i++) {

                                RoomMemberData.RoomMemberBean data = mememberBeans.get(i);
                                GroupMembersData groupMembersData = new GroupMembersData();
                                groupMembersData.setTigaseID(mRoomId);
                                groupMembersData.setUserID(Integer.valueOf(data.userId));
                                // Group chats take the avatar from photo and the name from
                                // nickName. Circles take the avatar from logo and prefer
                                // groupNickName, falling back to nickName when it is empty.
                                if ("groupchat".equals(mRoomType)) {
                                    String mImagePath = "http://images.roomhost.example/" + data.photo;
                                    groupMembersData.setImagePath(mImagePath);
                                    groupMembersData.setUserName(data.nickName);
                                } else if ("circlechat".equals(mRoomType)) {
                                    String mImagePath = "http://images.roomhost.example/" + data.logo;
                                    groupMembersData.setImagePath(mImagePath);
                                    if (!TextUtils.isEmpty(data.groupNickName)) {
                                        groupMembersData.setUserName(data.groupNickName);
                                    } else {
                                        groupMembersData.setUserName(data.nickName);
                                    }
                                }

                                mDatas.add(groupMembersData);
                            }

                            for (int i = 0; i < mDatas.size(); i++) {

                                CreateDiscussData modelData = new CreateDiscussData();
                                GroupMembersData memberData = mDatas.get(i);
                                modelData.setId(String.valueOf(memberData.getUserID()));//id
                                modelData.setIv(memberData.getImagePath());//头像地址
                                String name = memberData.getUserName();
                                modelData.setName(name);//名称

                                modelData.setInfo("");//标签

                                modelData.setIsCheck("0");//是否被选中
                                //设置abc排序标记
                                String pinyin = mParser.getSelling(name);
                                // The sort letter is the uppercased first character of the
                                // parser's spelling of the name. Example: a spelling "zhang" gives
                                // "Z", while a spelling starting with a digit fails the [A-Z]
                                // check and becomes "#". An empty name keeps "#" without calling
                                // substring.
                                String sortString = "#";
                                if (!TextUtils.isEmpty(name)) {
                                    sortString = pinyin.substring(0, 1).toUpperCase();
                                }

                                // 正则表达式，判断首字母是否是英文字母
                                if (sortString.matches("[A-Z]")) {
                                    modelData.setSortLetters(sortString.toUpperCase());
                                } else {
                                    modelData.setSortLetters("#");
                                }

                                // 不显示自己
                                String mUserId = MyApplication.getInstance().getUserID();
                                // The current user's own row is dropped by comparing IDs as
                                // strings, so the list never offers a transfer to oneself.
                                if (!TextUtils.equals(modelData.getId(), mUserId))
                                    mList.add(modelData);
                            }

                            // mList is sorted before being copied into mSearchList, so search
                            // always filters the sorted order.
                            Collections.sort(mList, mCamparator);
                            mSearchList.addAll(mList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing or converting, such as a non-numeric userId in
                    // Integer.valueOf, is only logged, and the list may stay empty or unsorted.
                    e.printStackTrace();
                }
            }

            @Override
            public void dealNetException(Throwable e) {

            }

        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.complete:
                break;
            default:
        }
    }


    /**
     * 排序：@ 在前，# 在后，其余按字母
     */
    public class ModelComparator implements Comparator<CreateDiscussData> {
        /**
         * Returning 0 for equal letters keeps the arrival order within a letter, because
         * Collections.sort is stable. "@" sorts before everything, "#" sorts after everything, and
         * other letters compare as strings. Example: rows lettered "#", "B", "A" end up as A, B,
         * #. requestMembers only produces A–Z and "#".
         */
        @Override
        public int compare(CreateDiscussData lhs, CreateDiscussData rhs) {

            if (lhs.getSortLetters().equals(rhs.getSortLetters())) {
                return 0;
            } else if (lhs.getSortLetters().equals("@")
                    || rhs.getSortLetters().equals("#")) {
                return -1;
            } else if (lhs.getSortLetters().equals("#")
                    || rhs.getSortLetters().equals("@")) {
                return 1;
            } else {
                return lhs.getSortLetters().compareTo(rhs.getSortLetters());
            }
        }
    }
}
