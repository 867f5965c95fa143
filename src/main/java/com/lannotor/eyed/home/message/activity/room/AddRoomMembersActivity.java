/*
 * Lists people who can be added to a room, lets the user tick them, and sends the invitations. The
 * room type from the intent picks both the source and the invite call. For "groupchat", members
 * come from HttpGroupUtils one page at a time, with pull-to-refresh and load-more. For
 * "circlechat" and "activitychat", the invite-friends endpoint is posted to once. Every response
 * becomes CreateDiscussData rows with a pinyin sort letter, leaves out the current user, and is
 * sorted by ModelComparator before setDataToShow. Ticks are kept in each row's isCheck and in
 * mSelectData. Circle and activity invites share mHttpInviteResListener.
 */
package com.lannotor.eyed.home.message.activity.room;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.DialogUtil;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.utils.UpdateEvent;
import com.lannotor.eyed.common.views.BaseActivity;
import com.lannotor.eyed.common.views.CommonToolBar;
import com.lannotor.eyed.common.views.dialog.EditIntroduceDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.home.utils.ChineseSpellParser;
import com.lannotor.eyed.home.message.adapter.CreateDiscussAdapter;
import com.lannotor.eyed.home.message.db.GroupDB;
import com.lannotor.eyed.home.message.entity.CreateDiscussData;
import com.lannotor.eyed.home.message.entity.GroupMembersData;
import com.lannotor.eyed.home.message.service.XmppGroupService;
import com.lannotor.eyed.home.message.utils.httputils.HttpGroupUtils;
import com.lannotor.eyed.version3.view.campaign.entity.ListInviteCircleOrActivityData;
import com.lannotor.eyed.version3.view.campaign.utils.HttpCampaignUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加房间成员Or群邀请好友加入新建群聊
 */
public class AddRoomMembersActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadmoreListener {

  /**
   * Intent extra key for the boolean passed as chatRoom; it matches the literal used in
   * enterCreateDiscussActivity, and initView reads it with a default of true.
   */
  public static final String CHAT_ROOM = "chat_room";
  private static final String TAG = AddRoomMembersActivity.class.getSimpleName();
  private RecyclerView mRecyclerView;
  private LinearLayoutManager mLinearLayoutManager;
  private CreateDiscussAdapter mAdapter;
  private TextView mComplete;
  private ModelComparator mCamparator;
  private ChineseSpellParser mParser;
  /**
   * mList holds every row the adapter shows, in sorted order; mSelectData holds the ticked rows
   * taken from mList, and its contains and remove calls go through CreateDiscussData.equals.
   */
  private List<CreateDiscussData> mList, mSelectData;
  /**
   * True sends room type "0" (group chat) when inviting and false sends "1" (discussion group); it
   * also picks the toolbar title.
   */
  private boolean mChatRoom;
  private CommonToolBar mToolbar;
  /**
   * mRoomType selects the data source and the invite call: "groupchat", "circlechat" or
   * "activitychat". Any other value loads nothing and sends no invite.
   */
  private String mRoomId, mRoomType;
  private SmartRefreshLayout mRefreshLayout;
  private View mLayoutEmpty;
  /**
   * Page number for the group-member request; refresh resets it to 1 and load-more increments it.
   * Only the groupchat path sends it.
   */
  private int currentPage = 1;
  /**
   * Invite-reason dialog for circle chats, created on first use and reused until a successful
   * invite drops it.
   */
  private EditIntroduceDialog mSendDialog;
  private WaitingDataDialog loadDialog;

  /**
   * chatroom 0:群聊,1:讨论组
   */
  public static void enterCreateDiscussActivity(Context context, boolean chatRoom, String idGroup, String roomType) {
    // The extra keys must match the ones initView reads: "chat_room", "id_group" and "roomType".
    Intent intent_AddRoomMembers = new Intent(context, AddRoomMembersActivity.class);
    intent_AddRoomMembers.putExtra("chat_room", chatRoom);
    intent_AddRoomMembers.putExtra("id_group", idGroup);
    intent_AddRoomMembers.putExtra("roomType", roomType);
    context.startActivity(intent_AddRoomMembers);
  }

  @Override
  protected void onCreateMethod(SharedPreferencesUtil sp, FragmentManager fragmentManager, Bundle savedInstanceState) {
    setContentView(R.layout.activity_add_room_members);

    StatusBarUtil.setStatusTextColor(true, this);
    StatusBarUtils.setWindowStatusBarColor(this, R.color.white);

    // initView must run first, because it creates mAdapter and initEvent registers the item
    // listener on it.
    initView();
    initEvent();
  }

  private void initView() {
    mChatRoom = getIntent().getBooleanExtra(CHAT_ROOM, true);
    mRoomId = getIntent().getStringExtra("id_group");
    mRoomType = getIntent().getStringExtra("roomType");
    mList = new ArrayList<>();
    mSelectData = new ArrayList<>();

    mToolbar = (CommonToolBar) findViewById(R.id.toolbar);
    mToolbar.setToolbarTitle(mChatRoom ? "选择群成员" : "邀请");

    mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    mRecyclerView.setLayoutManager(mLinearLayoutManager);

    mComplete = (TextView) findViewById(R.id.complete);
    mComplete.setOnClickListener(this);

    mLayoutEmpty = findViewById(R.id.layout_empty);
    TextView mTv_Empty = (TextView) findViewById(R.id.tv_empty);
    mTv_Empty.setText("暂无可邀请好友");

    mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
    // Only group rooms page through members, so only they get pull-to-refresh and load-more. The
    // circle and activity request sends no page and loads in one call.
    if ("groupchat".equals(mRoomType)) {
      mRefreshLayout.setEnableRefresh(true);
      mRefreshLayout.setEnableLoadmore(true);
      mRefreshLayout.setOnRefreshListener(this);
      mRefreshLayout.setOnLoadmoreListener(this);
      // Keeps the list touchable while a refresh or load is running.
      mRefreshLayout.setDisableContentWhenLoading(false);
      mRefreshLayout.setDisableContentWhenRefresh(false);
    } else {
      mRefreshLayout.setEnableRefresh(false);
      mRefreshLayout.setEnableLoadmore(false);
    }


    mParser = ChineseSpellParser.getInstance();
    mCamparator = new ModelComparator();
    mAdapter = new CreateDiscussAdapter(this, mList);
    mRecyclerView.setAdapter(mAdapter);

    requestData();
  }

  private void requestData() {
    if ("groupchat".equals(mRoomType)) {
      httpGetGroupFriendData();
    } else if ("circlechat".equals(mRoomType)) {
      requestListInCircleOrActivity("circlechat");
    } else if ("activitychat".equals(mRoomType)) {
      requestListInCircleOrActivity("activitychat");
    }
  }

  private void initEvent() {
    mAdapter.setOnItemClickListener(new CreateDiscussAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(View itemView, int position) {
        // Tapping the row or its checkbox toggles the tick. isCheck holds the string "0" or "1".
        switch (itemView.getId()) {
        case R.id.root_view:
        case R.id.checkbox:
          if (TextUtils.equals("0", mList.get(position).getIsCheck())) {
            // Turns the adapter position into an index among attached child views. For example,
            // position 12 with first visible item 10 gives child 2. The image and the state change
            // only when this index is not negative.
            int i = position - mLinearLayoutManager.findFirstVisibleItemPosition();
            if (i >= 0) {
              View child = mRecyclerView.getChildAt(i);
              if (mRecyclerView.getChildViewHolder(child) != null) {
                ImageButton cb = (ImageButton) child.findViewById(R.id.checkbox);
                cb.setImageResource(R.drawable.mine_icon_yes);
                mList.get(position).setIsCheck("1");
                // The contains check keeps one entry per person in mSelectData.
                if (!mSelectData.contains(mList.get(position))) {
                  mSelectData.add(mList.get(position));
                }
              }
            }
          } else if (TextUtils.equals("1", mList.get(position).getIsCheck())) {
            int i = position - mLinearLayoutManager.findFirstVisibleItemPosition();
            if (i >= 0) {
              View child = mRecyclerView.getChildAt(i);
              if (mRecyclerView.getChildViewHolder(child) != null) {
                ImageButton cb = (ImageButton) child.findViewById(R.id.checkbox);
                cb.setImageResource(R.drawable.mine_icon_not);
                mList.get(position).setIsCheck("0");
                if (mSelectData.contains(mList.get(position))) {
                  mSelectData.remove(mList.get(position));
                }
              }
            }
          }
          // The complete button is shown only while at least one person is ticked.
          if (mSelectData.size() > 0) {
            mComplete.setVisibility(View.VISIBLE);
          } else {
            mComplete.setVisibility(View.GONE);
          }
          break;
        }
      }
    });
  }

  /**
   * 下拉刷新
   *
   * @param refreshlayout
   */
  @Override
  public void onRefresh(RefreshLayout refreshlayout) {
    // Refresh restarts at page 1, and the group success handler then clears mList before adding
    // rows.
    currentPage = 1;
    requestData();
  }

  /**
   * 上拉加载
   *
   * @param refreshlayout
   */
  @Override
  public void onLoadmore(RefreshLayout refreshlayout) {
    // The page is advanced before the request. For pages after 1 the group handler appends to
    // mList rather than clearing it.
    ++currentPage;
    requestData();
  }

  private void httpGetGroupFriendData() {
    // When offline, only a toast is shown: no request is made and no loading dialog appears.
    if (NetUtils.isNetConnected(this)) {
      showLoadDialog();
      HttpGroupUtils.httpGetMucRoomMembers(mRoomId, "0", currentPage, new OnHttpResultListener<List<GroupMembersData>>() {
        @Override
        public void onSuccess(List<GroupMembersData> result) {
          // Load-more is turned off once a later page comes back empty and stays on while pages
          // return rows. Page 1 with rows turns it on again below.
          if (result == null || result.size() == 0) {
            if (currentPage != 1) {
              mRefreshLayout.setEnableLoadmore(false);
            }
          } else {
            if (currentPage != 1) {
              mRefreshLayout.setEnableLoadmore(true);
            }
          }
          if (result != null && result.size() > 0) {
            if (currentPage == 1) {
              mRefreshLayout.setEnableLoadmore(true);
              // The first page replaces the list, so a refresh does not duplicate rows.
              if (mList != null && mList.size() > 0) {
                mList.clear();
              }
            }
            for (int i = 0; i < result.size(); i++) {
              CreateDiscussData data1 = new CreateDiscussData();
              GroupMembersData data = result.get(i);
              data1.setId(String.valueOf(data.getUserID()));
              data1.setIv(data.getImagePath());
              String name = data.getUserName();
              data1.setName(name);
              data1.setInfo("");
              data1.setIsCheck("0");
              // Sort letter is the first character of the pinyin spelling, upper-cased, kept only
              // if it is A–Z. An empty name or any other first character gives "#". For example, a
              // name spelled "zhang" gives "Z".
              String pinyin = mParser.getSelling(name);
              String letter = "#";
              if (!TextUtils.isEmpty(name)) {
                letter = pinyin.substring(0, 1).toUpperCase();
              }
              // 设置字母索引condition
              if (letter.matches("[A-Z]")) {
                data1.setSortLetters(letter.toUpperCase());
              } else data1.setSortLetters("#");
              // The current user is never offered as a candidate.
              String selfId = MyApplication.getInstance().getUserID();
              if (!TextUtils.equals(data1.getId(), selfId))
                mList.add(data1);
            }
            // The whole list is sorted again after each page, so appended rows merge into letter
            // order.
            Collections.sort(mList, mCamparator);//排序
          }
          // Runs even for an empty result, so the empty layout can appear.
          setDataToShow();
        }

        @Override
        public void onError(Throwable error) {
          LogUtil.i(TAG, "查看全部群友信息 error" + error);
        }

        @Override
        public void onFinished() {
          // Both are finished because either gesture may have started the request.
          if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadmore();
          }
          closeLoadDialog();
        }
      });
    } else {
      ToastUtil.showShort(this, R.string.not_connect_network);
    }
  }


  /**
   * Builds the form for the invite-friends endpoint from the token stored in preferences, the user
   * id, and mRoomId under "gpId" for circles or "activityId" for activities.
   */
  private void requestListInCircleOrActivity(String roomType) {
    Map map = new HashMap();
    // Appending "" turns the stored value into a String for the form.
    String token = SharedPreferencesUtil.getInstance().get(MyApplication.getInstance(), "token", "") + "";
    map.put("token", token);
    map.put("userId", MyApplication.getInstance().getUserID());
    if ("circlechat".equals(roomType)) {
      map.put("gpId", mRoomId);
    } else if ("activitychat".equals(roomType)) {
      map.put("activityId", mRoomId);
    }
    showLoadDialog();

    // Only hideLoading does work; the loading dialog is closed there and not in onSuccess.
    OnHttpCallbackListener<String> mListInvite = new OnHttpCallbackListener<String>() {

      @Override
      public void showLoading() {

      }

      @Override
      public void hideLoading() {
        closeLoadDialog();
      }

      @Override
      public void onSuccess(String stateCode, String message, String body) {
        // A body that does not parse gives null, which leaves both the list and the view
        // unchanged.
        ListInviteCircleOrActivityData mData = GsonUtil.jsonToBean(body, ListInviteCircleOrActivityData.class);
        if (mData != null) {
          List<ListInviteCircleOrActivityData.ListInviteCircleOrActivityBean> result = mData.result;
          if (result != null && result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
              CreateDiscussData data1 = new CreateDiscussData();
              ListInviteCircleOrActivityData.ListInviteCircleOrActivityBean data = result.get(i);
              data1.setId(data.userId);
              data1.setIv(data.photo);
              String name = data.nickName;
              data1.setName(name);
              data1.setInfo("");
              data1.setIsCheck("0");
              String pinyin = mParser.getSelling(name);
              String letter = "#";
              if (!TextUtils.isEmpty(name)) {
                letter = pinyin.substring(0, 1).toUpperCase();
              }
              // 设置字母索引condition
              if (letter.matches("[A-Z]")) {
                data1.setSortLetters(letter.toUpperCase());
              } else data1.setSortLetters("#");
              String selfId = MyApplication.getInstance().getUserID();
              if (!TextUtils.equals(data1.getId(), selfId))
                mList.add(data1);
            }
            Collections.sort(mList, mCamparator);//排序
          }
          setDataToShow();
        }
      }

      @Override
      public void dealNetException(Throwable throwable) {

      }
    };
    com.lannotor.eyed.common.net.NetUtils.getInstance().httpOldPost("https://api.service.example/v3/gp/listInviteFriends", map, mListInvite);
  }


  /**
   * With rows, hides the empty layout, shows the refresh layout and has the adapter redraw. With
   * none, hides the refresh layout behind the empty message.
   */
  private void setDataToShow() {
    if (mList.size() > 0) {
      mLayoutEmpty.setVisibility(View.GONE);
      mRefreshLayout.setVisibility(View.VISIBLE);
      mAdapter.notifyDataSetChanged();
    } else {
      mLayoutEmpty.setVisibility(View.VISIBLE);
      mRefreshLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.complete:
      // The invite needs at least one ticked person and a network connection. Either failure shows
      // a toast and stops here.
      if (mSelectData.size() == 0) {
        ToastUtil.showShort(this, "没有选择人员!");
        return;
      }
      if (!NetUtils.isNetConnected(this)) {
        ToastUtil.showShort(this, R.string.not_connect_network);
        return;
      }
      List<String> strings = new ArrayList<>();
      for (CreateDiscussData data : mSelectData)
        strings.add(data.getId());//全部数据

      String selfId = MyApplication.getInstance().getUserID();
      for (Iterator<String> iterator = strings.iterator(); iterator.hasNext(); ) {
        String str = iterator.next();
        if (TextUtils.equals(selfId, str)) {
          iterator.remove();
          break;
        }
      }

      // Group rooms invite directly. Circles first ask for a reason. Activities invite with no
      // reason.
      if ("groupchat".equals(mRoomType)) {
        inviteForGroup();
      } else if ("circlechat".equals(mRoomType)) {
        // The dialog is built once and reused on later taps; its title and button text are set
        // again each time.
        if (mSendDialog == null) {
          mSendDialog = new EditIntroduceDialog(this, "邀请原因", "请填写邀请原因", 200);
        }
        mSendDialog.setTitle("邀请原因");
        mSendDialog.setRightBtnTv("发送");
        mSendDialog.setCancelListener(new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {

          }
        });
        mSendDialog.setQueryListener(new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // An empty reason falls back to "<own user name>邀请你加入<group name>", with the group
            // name read from GroupDB by mRoomId.
            String inviteInfo = mSendDialog.getEditContent();
            if (TextUtils.isEmpty(inviteInfo)) {
              String groupName = GroupDB.getInstance().getGroupData(mRoomId).getGroupName();
              inviteInfo = MyApplication.getInstance().getUserName() + "邀请你加入" + groupName;
            }
            List<String> strings = new ArrayList<>();
            for (int i = 0; i < mSelectData.size(); i++) {
              strings.add(mSelectData.get(i).getId());
            }
            // Uses DialogUtil's loading dialog rather than loadDialog;
            // mHttpInviteResListener.onFinished closes it.
            DialogUtil.loadDialog(AddRoomMembersActivity.this);
            com.lannotor.eyed.home.home.utils.HttpGroupUtils.inviteManyToOneGp(inviteInfo, mRoomId, strings, mHttpInviteResListener);
          }
        });
        mSendDialog.show();
      } else if ("activitychat".equals(mRoomType)) {
        List<String> strings1 = new ArrayList<>();
        for (int i = 0; i < mSelectData.size(); i++) {
          strings1.add(mSelectData.get(i).getId());
        }
        DialogUtil.loadDialog(AddRoomMembersActivity.this);
        HttpCampaignUtils.inviteManyToOneCampaign(mRoomId, strings1, mHttpInviteResListener);
      }
      break;
    }
  }

  /**
   * Sends the ticked ids to the room. On success it posts a tip message naming them, broadcasts a
   * member-refresh event and closes the screen.
   */
  private void inviteForGroup() {
    showLoadDialog();
    List<String> strings = new ArrayList<>();
    for (int i = 0; i < mSelectData.size(); i++) {
      strings.add(mSelectData.get(i).getId());
    }
    // Room type sent with the invite: "0" when mChatRoom is true, "1" otherwise.
    String memberIds = mChatRoom ? "0" : "1";// //0 群聊   1 讨论组
    HttpGroupUtils.httpInviteJoinMucRooms(memberIds, "", mRoomId, strings, new OnHttpResultListener<String>() {
      @Override
      public void onSuccess(String data) {
        // Joins the ticked names with "、" and adds none after the last. For example, A, B and C
        // give "A、B、C".
        if (mSelectData != null && mSelectData.size() > 0) {
          StringBuilder name = new StringBuilder();
          for (int i = 0; i < mSelectData.size(); i++) {
            CreateDiscussData createDiscussData = mSelectData.get(i);
            if (i == mSelectData.size() - 1) {
              name.append(createDiscussData.getName());
            } else {
              name.append(createDiscussData.getName()).append("、");
            }
          }
          XmppGroupService.getInstence().sendTipPacket(name.toString(), mRoomId, "groupchat");
        }
        // Other screens holding the member list learn of the change through this event before this
        // activity finishes.
        EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.NOTIFY_REFRESH_CHAT_MEMBERS));
        finish();//发送邀请成功事件
      }

      @Override
      public void onError(Throwable error) {
        // closeLoadDialog checks isShowing, so the dialog is dismissed once even though onFinished
        // calls it too.
        closeLoadDialog();
      }

      @Override
      public void onFinished() {
        closeLoadDialog();
      }
    });
  }


  /**
   * 显示等待dialog
   */
  private void showLoadDialog() {
    // One dialog is created on first use and reused by every request.
    if (loadDialog == null) {
      loadDialog = new WaitingDataDialog(this);
    }
    loadDialog.show();
  }

  /**
   * 关闭等待dialog
   */
  private void closeLoadDialog() {
    if (loadDialog != null && loadDialog.isShowing()) {
      loadDialog.dismiss();
    }
  }

  @Override
  protected void onDestroyMethod() {
    super.onDestroyMethod();
    // Dismisses a dialog still showing when the activity is destroyed, and clears the reference.
    if (loadDialog != null) {
      if (loadDialog.isShowing()) {
        loadDialog.dismiss();
      }
      loadDialog = null;
    }
  }


  /**
   * Orders rows by sort letter. Equal letters compare as 0, "@" goes first, "#" goes last, and
   * other letters compare as strings, so "A" sorts before "Z".
   */
  public class ModelComparator implements java.util.Comparator<CreateDiscussData> {
    @Override
    public int compare(CreateDiscussData lhs, CreateDiscussData rhs) {
      //所有"#"号开头的排到最后面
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
   * Shared handler for circle and activity invites. On code "0000" in the JSON body it shows
   * success, posts the member-refresh event when mRoomId is set, dismisses the reason dialog and
   * finishes. On "0107" it reports someone was already invited. Other codes show the body's "msg".
   */
  OnHttpResultListener<String> mHttpInviteResListener = new OnHttpResultListener<String>() {
    @Override
    public void onSuccess(String result) {
      if (!TextUtils.isEmpty(result)) {
        try {
          JSONObject object = new JSONObject(result);
          String resultCode = object.getString("code");
          if (resultCode.equals("0000")) {
            ToastUtil.showShort(AddRoomMembersActivity.this, "发送邀请成功");

            if (!TextUtils.isEmpty(mRoomId)) {
              EventBus.getDefault().post(new UpdateEvent(EventBusUtils.EventCode.NOTIFY_REFRESH_CHAT_MEMBERS));
            }

            if (mSendDialog != null) {
              if (mSendDialog.isShowing()) {
                mSendDialog.dismiss();
                // Clearing the field means the next circle invite builds a fresh dialog.
                mSendDialog = null;
              }
            }
            finish();
          } else if (resultCode.equals("0107")) {
            ToastUtil.showShort(AddRoomMembersActivity.this, "有成员已邀请过！");
          } else {
            ToastUtil.showShort(AddRoomMembersActivity.this, object.getString("msg"));
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else {
        // An empty body counts as a failed invite.
        ToastUtil.showShort(AddRoomMembersActivity.this, "发送邀请失败");
      }
    }

    @Override
    public void onError(Throwable error) {
      ToastUtil.showShort(AddRoomMembersActivity.this, "发送邀请失败");
    }

    @Override
    public void onFinished() {
      // Runs for every outcome, so the DialogUtil loading dialog opened before the invite call is
      // always closed.
      DialogUtil.closeLoadDialog();
    }

  };


}
