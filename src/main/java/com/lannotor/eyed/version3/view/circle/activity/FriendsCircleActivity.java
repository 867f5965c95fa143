/*
 * Shows a paged feed of one user's circle posts, whose id comes from the "searchId" extra, under a
 * header with that user's background, avatar, name and an unread like/comment tip. Pull-to-refresh
 * and load-more both call getData, which pages by offset and either replaces or appends the
 * adapter's list depending on the onRefresh flag. Adapter callbacks for like, comment, delete,
 * picture, video and avatar taps call the server and then edit the tapped item in place. Comment
 * input goes through EmojiPanelView and comes back in onSendClick. EventBus events trigger a
 * refresh after publishing, or recompute the unread tip.
 */
package com.lannotor.eyed.version3.view.circle.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.EventBusEvent;
import com.lannotor.eyed.common.utils.EventBusUtils;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.StatusBarUtils;
import com.lannotor.eyed.home.home.utils.ImmersedStatusbarUtil;
import com.lannotor.eyed.home.message.db.ChatPeopleDB;
import com.lannotor.eyed.home.message.entity.ChatPeople;
import com.lannotor.eyed.home.mine.activity.FollowedMeActivity;
import com.lannotor.eyed.home.mine.activity.PersionalContentDetail;
import com.lannotor.eyed.home.mine.entity.PersonalInfoData;
import com.lannotor.eyed.home.mine.utils.HttpMineUtils;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;
import com.lannotor.eyed.version3.common.basics.BaseActivity;
import com.lannotor.eyed.version3.common.views.EmojiPanelView;
import com.lannotor.eyed.version3.view.circle.adapter.FriendCircleAdapter;
import com.lannotor.eyed.version3.view.circle.entity.CircleFriendBean;
import com.lannotor.eyed.version3.view.circle.entity.CommentBean;
import com.lannotor.eyed.version3.view.circle.entity.PraiseBean;
import com.lannotor.eyed.version3.view.communityGroup.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, refresh, load-more, adapter-action and comment-send listener, so every
 * callback below runs on this one instance and shares its fields.
 */
public class FriendsCircleActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadmoreListener, FriendCircleAdapter.OnPraiseOrCommentClickListener, EmojiPanelView.OnCommentListener {
    private static String TAG = "FriendsCircleActivity";
    private ImageView ivBack, head, headBg, ivMore;
    private TextView tvName, mTitle;
    private TextView tvMessageCount;
    private RelativeLayout rlTitle, rlTip;
    private ImageView ivMessageHead;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private FriendCircleAdapter adapter;
    private View tool_line, more;
    private EmojiPanelView emojiPanelView;
    /**
     * Set to true only by onRefresh and to false by onLoadmore. getData's success handler reads it
     * to decide between replacing and appending the list.
     */
    private boolean onRefresh;
    /**
     * True when the page shows the signed-in user's own circle. It gates the "more" buttons and
     * the unread tip in setTip.
     */
    private boolean isEdit;
    /**
     * current is the offset sent to the server and length is the page size. With 20 items loaded,
     * load-more asks for offset 20, length 10.
     */
    private int current = 0;
    private int length = 10;
    /**
     * Target user id. An empty or null value is treated the same as the signed-in user's id
     * everywhere it is tested.
     */
    private String searchId = "";
    /**
     * Cached by setTip from ChatPeopleDB and read again by resetUnRead, so resetUnRead only clears
     * records that setTip last found.
     */
    private ChatPeople likeFriends, commenFriends;

    /**
     * The extra key must match the "searchId" read in initView.
     */
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, FriendsCircleActivity.class);
        intent.putExtra("searchId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil sp) {
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        // Registers this activity so EventBus delivers events to onEventMainThread.
        EventBusUtils.register(this);
        recyclerView = findViewById(R.id.ry);
        refreshLayout = findViewById(R.id.refresh_layout);
        ivBack = findViewById(R.id.activity_login_titlebar_back_img);
        ivMore = findViewById(R.id.more);
        recyclerView.setLayoutManager(new LinearLayoutManager(FriendsCircleActivity.this));
        ivBack.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        rlTitle = findViewById(R.id.toolbar_layout);
        ImmersedStatusbarUtil.initAfterSetContentView(this, rlTitle);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        tool_line = findViewById(R.id.tool_shadow);
        mTitle = findViewById(R.id.activity_login_titlebar_title);
        // A missing extra gives null here, which TextUtils.isEmpty treats as empty, so the page
        // falls back to the own-circle mode.
        searchId = getIntent().getStringExtra("searchId");
        emojiPanelView = findViewById(R.id.emoji_panel_view);
        emojiPanelView.setOnCommentListener(this);
        // Shows the solid title bar once the list has scrolled past the header top
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Both thresholds are 10 dp converted by DensityUtil, so the fade and the switch to a
            // solid bar happen at the same distance.
            int titleTop = DensityUtil.dp2px(MyApplication.getInstance(), 10);
            int layoutTop = DensityUtil.dp2px(MyApplication.getInstance(), 10);

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // scrollDistance is a running sum of dy, an approximate scroll offset from the
                // top. Negative dy scrolls it back down.
                scrollDistance += dy;
                // At or past the threshold the bar turns opaque white with black title text. The
                // "more" icon reappears only for the user's own circle.
                if (scrollDistance >= titleTop) {
                    rlTitle.setBackgroundColor(getResources().getColor(R.color.white));
                    mTitle.setTextColor(getResources().getColor(R.color.black));
                    if (isEdit)
                        ivMore.setVisibility(View.VISIBLE);
                    mTitle.setVisibility(View.VISIBLE);
                    tool_line.setVisibility(View.VISIBLE);
                    ivBack.setVisibility(View.VISIBLE);
                    rlTitle.setClickable(true);
                } else if (scrollDistance >= 5) {
                    float percent = scrollDistance * 1.0f / layoutTop;
                    int alpha = (int) (255 * (percent > 1 ? 1 : percent));
                    int color = Color.argb(alpha, 255, 255, 255);
                    rlTitle.setBackgroundColor(color);
                    mTitle.setVisibility(View.GONE);
                    tool_line.setVisibility(View.GONE);
                    ivBack.setVisibility(View.GONE);
                    ivMore.setVisibility(View.GONE);
                    rlTitle.setClickable(false);
                } else {
                    // Under 5 px the numerator is 0, so alpha is always 0 and the bar is fully
                    // transparent.
                    float percent = 0 * 1.0f / layoutTop;
                    int alpha = (int) (255 * (percent > 1 ? 1 : percent));
                    int color = Color.argb(alpha, 255, 255, 255);
                    rlTitle.setBackgroundColor(color);
                    mTitle.setVisibility(View.GONE);
                    tool_line.setVisibility(View.GONE);
                    ivBack.setVisibility(View.GONE);
                    ivMore.setVisibility(View.GONE);
                    rlTitle.setClickable(false);
                }
            }

        });
        // The adapter starts empty, and initHead below needs it to exist before it can add the
        // header.
        adapter = new FriendCircleAdapter(new ArrayList<>(), true);
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);

        adapter.setmOnPraiseOrCommentClickListener(this);
        // Must run before the isEdit block, because that block uses the more view that initHead
        // assigns.
        initHead();
        // Another user's circle hides both "more" entries, which open the publish screen. An empty
        // id or the user's own id shows them.
        if (!TextUtils.isEmpty(searchId) && !searchId.equals(MyApplication.getInstance().getUserID())) {
            more.setVisibility(View.GONE);
            ivMore.setVisibility(View.GONE);
            isEdit = false;
        } else {
            more.setVisibility(View.VISIBLE);
            ivMore.setVisibility(View.VISIBLE);
            isEdit = true;
        }
        // onRefresh is still false here, so the first page goes through the append branch into the
        // empty list.
        getData();
        getHeadData();

        recyclerView.scrollToPosition(0);
    }

    /**
     * For another user, the profile is fetched and the header is filled only when the response
     * code is "0000". Errors are ignored, so the placeholders stay. For the user's own circle, the
     * values cached in MyApplication are used directly.
     */
    private void getHeadData() {
        if (!TextUtils.isEmpty(searchId) && !searchId.equals(MyApplication.getInstance().getUserID())) {
            HttpMineUtils.httpGetPersonInfo(searchId, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getString("code").equals("0000")) {
                                PersonalInfoData personalInfoData = GsonUtil.jsonToBean(response, PersonalInfoData.class);
                                PersonalInfoData.Result result = personalInfoData.getResult();
                                // The background and logo fields are relative paths, so the image
                                // host base is put in front of each.
                                refreshHead("http://image.example/" + result.getBackgroundImage(), "http://image.example/" + result.getLogo(), result.getNickName());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onFinished() {

                }
            });
        } else
            refreshHead(MyApplication.getInstance().getUserBackground(), MyApplication.getInstance().getUserLogo(), MyApplication.getInstance().getUserName());
    }

    /**
     * Adds up the unread counts of the stored like and comment records and shows the header tip.
     * The avatar comes from the newer record by msgTime. With like time 100 and comment time 200
     * the comment photo is used, and a tie also picks the comment.
     */
    private void setTip() {
        if (!isEdit)
            return;
        likeFriends = ChatPeopleDB.getInstance().queryCircleFriendMessage("circleFriendFavor");
        commenFriends = ChatPeopleDB.getInstance().queryCircleFriendMessage("circleFriendComment");
        int count = 0;
        String head = "";
        if (likeFriends != null) {
            head = likeFriends.getChatPhoto();
            count += likeFriends.getUnreadCount();
        }
        if (commenFriends != null) {
            count += commenFriends.getUnreadCount();
            if (likeFriends != null) {
                if (likeFriends.getMsgTime() > commenFriends.getMsgTime()) {
                    head = likeFriends.getChatPhoto();
                } else {
                    head = commenFriends.getChatPhoto();
                }
            } else {
                head = commenFriends.getChatPhoto();
            }
        }
        // A zero total leaves the tip's current visibility unchanged. Hiding it is left to
        // resetUnRead.
        if (count != 0) {
            rlTip.setVisibility(View.VISIBLE);
            ImageUtil.displayViewGroupUseGlide(this, head, ivMessageHead, R.drawable.mine_icon_logo);
            tvMessageCount.setText(count + getString(R.string.friendcircle_friendscircleactivity_new_massage));
        }
    }

    /**
     * Loads the background and the avatar through Glide with their placeholders, used while
     * loading and on error, then sets the name.
     */
    private void refreshHead(String bgUrl, String headUrl, String nameStr) {
        GlideApp.with(FriendsCircleActivity.this).asBitmap().load(bgUrl).placeholder(R.drawable.eyed_bg_nool).error(R.drawable.eyed_bg_nool).into(headBg);
        GlideApp.with(this).asBitmap().load(headUrl)
                .placeholder(R.drawable.eyed_head_mnool)
                .error(R.drawable.eyed_head_mnool)
                .dontAnimate()
                .into(head);
        tvName.setText(nameStr);
    }

    /**
     * Inflates the header view, binds its views to fields, and adds it as the adapter's header.
     */
    private void initHead() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.friend_circle_headview, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(layoutParams);
        contentView.findViewById(R.id.personal_back).setOnClickListener(this);
        more = contentView.findViewById(R.id.personal_more);
        more.setOnClickListener(this);
        headBg = contentView.findViewById(R.id.img_bg);
        head = contentView.findViewById(R.id.header_img);
        tvName = contentView.findViewById(R.id.user_name);
        contentView.findViewById(R.id.ll_tip_friend).setOnClickListener(this);
        tvMessageCount = contentView.findViewById(R.id.tv_count_friend);
        ivMessageHead = contentView.findViewById(R.id.iv_head_friend);
        rlTip = contentView.findViewById(R.id.rl_tip);
        // The header takes adapter position 0, which is why item handlers below read data index
        // position - 1 but notify adapter position position.
        adapter.addHeaderView(contentView);
    }

    @Override
    public void onClick(View v) {
        // The title bar and the header each have their own back and "more" views, so each pair
        // shares one action.
        switch (v.getId()) {
            case R.id.activity_login_titlebar_back_img:
            case R.id.personal_back:
                finish();
                break;
            case R.id.more:
            case R.id.personal_more:
                PublishPersonDynamicActivity.start(this);
                break;
            case R.id.ll_tip_friend:
                // Clears the unread counts before opening the follower screen, so the tip is gone
                // when the user returns.
                resetUnRead();
                FollowedMeActivity.enterFenSiActivity(this, MyApplication.getInstance().getUserID(), 6);
                break;
            default:
                break;
        }
    }


    /**
     * Sets the unread counts of both cached records to zero in ChatPeopleDB and hides the tip. It
     * is also called on every successful refresh.
     */
    private void resetUnRead() {
        if (likeFriends != null)
            ChatPeopleDB.getInstance().resetUnreadCount(likeFriends.getUserID(), likeFriends.getChatType());
        if (commenFriends != null)
            ChatPeopleDB.getInstance().resetUnreadCount(commenFriends.getUserID(), commenFriends.getChatType());
        rlTip.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resets the offset to 0 and turns load-more back on before fetching the first page again.
        onRefresh = true;
        refreshLayout.setEnableLoadmore(true);
        current = 0;
        getData();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // The next offset is the number of items already shown. For example, after two pages of 10
        // it asks from 20.
        current = adapter.getData().size();
        onRefresh = false;
        getData();
    }


    /**
     * Requests length items from current for searchId and handles the reply according to
     * onRefresh.
     */
    public void getData() {
        HttpUtils.httpfindUserFriendCircle(searchId, current, length, new OnHttpCallbackListener<String>() {
            @Override
            public void hideLoading() {
                // Stops both the refresh and the load-more indicators, whichever one started this
                // request.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onSuccess(String code, String msg, String data) {
                if (code.equals("0000")) {
                    List<CircleFriendBean> circleFriendBeans = GsonUtil.jsonToBean(data, new TypeToken<List<CircleFriendBean>>() {
                    }.getType());
                    // A refresh replaces the list and clears the unread state. Load-more appends
                    // only when the page is non-empty.
                    if (onRefresh) {
                        adapter.setNewData(circleFriendBeans);
                        resetUnRead();
                        rlTip.setVisibility(View.GONE);
                    } else {
                        if (!circleFriendBeans.isEmpty()) {
                            adapter.addData(circleFriendBeans);
                            refreshLayout.finishLoadmore();
                        }
                    }
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void showLoading() {

            }

            @Override
            public void dealNetException(Throwable e) {

            }

        });
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_friends_circle;
    }


    @Override
    public void onPraiseClick(int position) {
        giveLike(position);
    }

    /**
     * Opens the comment panel for a top-level comment, passing "0" as the parent id and an empty
     * reply name. The panel returns the position later in onSendClick.
     */
    @Override
    public void onCommentClick(int position) {
        recyclerView.scrollToPosition(position + 1);
        emojiPanelView.showEmojiPanel(position, "0", "");
    }

    @Override
    public void onCommentOtherClick(int position, CommentBean commentBean) {
        // A comment without an id cannot be replied to, so the tap is ignored. Otherwise that
        // comment's id and nickname are passed as the reply target.
        if (TextUtils.isEmpty(commentBean.getCommentId())) return;
        recyclerView.scrollToPosition(position + 1);
        emojiPanelView.showEmojiPanel(position, commentBean.getCommentId(), commentBean.getNickName());
    }

    /**
     * Posts the comment for the item at data index position - 1. On code "0000" it appends the
     * returned comment to that item's list and redraws the row, with no full reload.
     */
    private void goComment(final int position, String commentID, String content) {
        HttpUtils.httpCommentContent(adapter.getItem(position - 1).getContentId(), commentID, 1, content, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String code, String msg, String data) {
                if (code.equals("0000")) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // The new comment is nested under "commentMessageListResp" in the data
                        // JSON. A parse failure is dropped silently.
                        JSONObject commentBean = jsonObject.getJSONObject("commentMessageListResp");
                        CommentBean bean = GsonUtil.jsonToBean(commentBean.toString(), CommentBean.class);
                        if (bean != null) {
                            adapter.getItem(position - 1).getCommentMessageListResps().add(bean);
                            adapter.notifyItemChanged(position);
                        }
                    } catch (JSONException e) {
                    }
                } else
                    showToast(msg);
            }

            @Override
            public void showLoading() {

            }

            @Override
            public void dealNetException(Throwable e) {
                showToast("网络异常");
            }

            @Override
            public void hideLoading() {

            }
        });
    }

    @Override
    public void onCheckPic(int current, List<String> nowPic) {
        ShowPictureActivity.enterShowPictureActivity(this, (ArrayList<String>) nowPic, current, null);
    }

    @Override
    public void onCheckVideo(String url) {
        // The adapter passes a relative path, and the video host base is put in front before
        // opening the player.
        PersionalContentDetail.enterPersionOnlyVideo(this, "http://video.example/" + url);
    }

    @Override
    public void onClikAvarter(String userId) {
        // Opens a new instance of this page for the tapped user, stacked on top of the current
        // one.
        FriendsCircleActivity.start(this, userId);
    }

    /**
     * Withdraws the post on the server and removes it from the list only when the response code is
     * "0000".
     */
    @Override
    public void onDeleteContent(final int position) {
        HttpMineUtils.httpWithdrawContent(adapter.getItem(position - 1).getContentId(), new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    if (response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        if ("0000".equals(jsonObject.getString("code"))) {
                            // Data index is one less than the adapter position because of the
                            // header.
                            adapter.remove(position - 1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast("网络异常");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Toggles the current user's like on the item. A flag of "1" means already liked, and an empty
     * or any other flag means not liked.
     */
    private void giveLike(final int position) {
        final CircleFriendBean item = adapter.getItem(position - 1);
        final boolean liked;
        final String flag = item.getFlag();
        if (TextUtils.isEmpty(flag))
            liked = false;
        else {
            if (flag.equals("1"))
                liked = true;
            else
                liked = false;
        }
        // The last argument is 2 to remove a like and 1 to add one.
        HttpUtils.httpGiveLike(item.getContentId(), 1, liked ? 2 : 1, new OnHttpCallbackListener<String>() {
            @Override
            public void onSuccess(String code, String msg, String data) {
                if (code.equals("0000")) {
                    String userID = MyApplication.getInstance().getUserID();
                    List<PraiseBean> beans = item.getContentThumbMessageResps();
                    if (liked) {
                        // Removes only the first thumb entry whose user id matches, sets the flag
                        // to "2" and returns. If no entry matches, the row is left unchanged.
                        for (int i = 0; i < beans.size(); i++
                                ) {
                            if (beans.get(i).getThumbUserId().equals(userID)) {
                                beans.remove(i);
                                item.setFlag("2");
                                adapter.notifyItemChanged(position);
                                return;
                            }
                        }
                    } else {
                        // Adds a like entry built from the cached user id and name, sets the flag
                        // to "1" and redraws the row.
                        String nickName = MyApplication.getInstance().getUserName();
                        PraiseBean bean = new PraiseBean(userID, nickName);
                        beans.add(bean);
                        item.setFlag("1");
                        adapter.notifyItemChanged(position);
                    }
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void showLoading() {

            }

            @Override
            public void dealNetException(Throwable e) {
                showToast(getString(R.string.common_server_exception));
            }

            @Override
            public void hideLoading() {

            }
        });
    }

    @Override
    public void onSendClick(int position, String parentId, String content) {
        goComment(position, parentId, content);
    }

    /**
     * Runs on the main thread for EventBus events. Publishing a post reloads the first page and
     * jumps to the top. Incoming like or comment notices only recompute the tip.
     */
    public void onEventMainThread(EventBusEvent eventBusEvent) {
        switch (eventBusEvent.getCode()) {
            case EventBusUtils.EventCode.PUBLICH_PERSON_CIRCLE_FRIEND:
                onRefresh(refreshLayout);
                recyclerView.scrollToPosition(0);
                break;
            case EventBusUtils.EventCode.RECIVE_LIKE_FRIEND_CIRCLE:
            case EventBusUtils.EventCode.RECIVE_COMMENT_FRIEND_CIRCLE:
                setTip();
                break;
            default:
                break;
        }
    }

    /**
     * Shared with the scroll listener in initView. It is never reset, so scrollToPosition(0)
     * leaves it as it was.
     */
    int scrollDistance = 0;

}
