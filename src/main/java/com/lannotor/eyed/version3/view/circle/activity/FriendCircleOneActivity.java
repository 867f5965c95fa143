/*
 * Shows a single friend-circle post, loaded by the contentId launch extra and added as the
 * adapter's only row. Row callbacks from FriendCircleAdapter drive the actions: like or unlike,
 * comment or reply through the EmojiPanelView, delete, view pictures or video, and open the
 * poster's circle. The row position travels from the adapter into the emoji panel and comes back
 * in onSendClick. Each server answer is then applied to the loaded bean in place and the row
 * redrawn, so the post is never refetched.
 */
package com.lannotor.eyed.version3.view.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.net.OnHttpCallbackListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.home.mine.activity.PersionalContentDetail;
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
 *  朋友圈
 */
public class FriendCircleOneActivity extends BaseActivity implements EmojiPanelView.OnCommentListener, FriendCircleAdapter.OnPraiseOrCommentClickListener {
    private RecyclerView ry;
    private EmojiPanelView emojiPanelView;
    private FriendCircleAdapter adapter;
    private String contentId;
    @Override
    protected int setContentView() {
        return R.layout.activity_friend_one;
    }

    public static void start(Activity context, String contentId) {
        Intent intent = new Intent(context, FriendCircleOneActivity.class);
        intent.putExtra("contentId", contentId);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState, SharedPreferencesUtil mSpfs) {
        contentId = getIntent().getStringExtra("contentId");
        ry = (RecyclerView) findViewById(R.id.ry);
        emojiPanelView = (EmojiPanelView) findViewById(R.id.emoji_panel_view);
        emojiPanelView.setOnCommentListener(this);
        ry.setLayoutManager(new LinearLayoutManager(this));
        // The list starts empty; getOnCircle appends the fetched post once the request succeeds.
        adapter = new FriendCircleAdapter(new ArrayList<CircleFriendBean>(), false);
        ry.setAdapter(adapter);
        // Binding the adapter to the RecyclerView lets it redraw single rows by position, which
        // the like and comment handlers rely on.
        adapter.bindToRecyclerView(ry);
        adapter.setmOnPraiseOrCommentClickListener(this);
        getOnCircle(contentId);
    }

    @Override
    public void onPraiseClick(int position) {
        giveLike(position);
    }

    @Override
    public void onCommentClick(int position) {
        // A comment on the post itself passes "0" and no nickname. A reply instead passes the
        // target comment's id and nickname, and onSendClick hands that id back to goComment.
        emojiPanelView.showEmojiPanel(position, "0", "");
    }

    @Override
    public void onCommentOtherClick(int position, CommentBean bean) {
        // Comments without an id cannot be replied to, so the tap is ignored.
        if (TextUtils.isEmpty(bean.getCommentId())) return;
        emojiPanelView.showEmojiPanel(position, bean.getCommentId(), bean.getNickName());
    }

    private void goComment(final int position, String comment, String commentId) {
        // The post is looked up by the position captured when the panel opened, and the comment is
        // sent for that post's contentId.
        HttpUtils.httpCommentContent(adapter.getItem(position).getContentId(), comment, 1, commentId, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void onSuccess(String code, String msg, String result) {
                if (code.equals("0000")) {

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result);
                        // The saved comment is read from the commentMessageListResp object in the
                        // result and appended to the post's comment list. Only that row is
                        // redrawn.
                        CommentBean bean = GsonUtil.jsonToBean(jsonObject.getJSONObject("commentMessageListResp").toString(), CommentBean.class);
                        if (bean != null) {
                            CircleFriendBean circleFriend = adapter.getItem(position);
                            circleFriend.getCommentMessageListResps().add(bean);
                            adapter.notifyItemChanged(position);
                        }
                    } catch (JSONException e) {
                    }
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void dealNetException(Throwable ex) {
                showToast("网络异常");
            }
        });
    }

    @Override
    public void onCheckPic(int position, List<String> fileNames) {
        // position here is the index of the tapped picture within fileNames, so the viewer opens
        // on that picture.
        com.lannotor.eyed.home.search.activity.ShowPictureActivity.enterShowPictureActivity(this, (ArrayList<String>) fileNames, position, null);
    }

    @Override
    public void onCheckVideo(String fileName) {
        PersionalContentDetail.enterPersionOnlyVideo(this, "http://video.example/" + fileName);
    }

    @Override
    public void onClikAvarter(String userId) {
        FriendsCircleActivity.start(this, userId);
    }

    @Override
    public void onDeleteContent(final int position) {
        //删除内容
        HttpMineUtils.httpWithdrawContent(adapter.getItem(position).getContentId(), new OnHttpResultListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (result != null) {
                        JSONObject json = new JSONObject(result);
                        // The row is removed only when the response code is "0000"; other codes do
                        // nothing.
                        String code = json.getString("code");
                        if ("0000".equals(code)) {
                            adapter.remove(position);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable ex) {
                showToast("网络异常");
            }
        });
    }

    /**
     * 点赞
     *
     * @param position 点赞的条目
     */
    private void giveLike(final int position) {
        final CircleFriendBean item = adapter.getItem(position);
        String flag = item.getFlag();
        final boolean liked;  // 已经点过赞
        // Only flag "1" counts as already liked; null, empty, "2" or any other value lead to a
        // like request.
        if (!TextUtils.isEmpty(flag) && flag.equals("1")) {
            liked = true;
        } else {
            liked = false;
        }
        String contentId = item.getContentId();
        // The third argument picks the action: 2 removes the current user's like and 1 adds one.
        HttpUtils.httpGiveLike(contentId, 1, liked ? 2 : 1, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void onSuccess(String code, String msg, String result) {
                if (!code.equals("0000")) {
                    showToast(msg);
                    return;
                }
                String userID = MyApplication.getInstance().getUserID();
                List<PraiseBean> contentThumbMessageResps = item.getContentThumbMessageResps();
                // On unlike, the first praise entry whose user id matches the current user is
                // removed and the flag set to "2". If no entry matches, both the list and the flag
                // stay as they are.
                if (liked) {
                    for (int i = 0; i < contentThumbMessageResps.size(); i++) {
                        if (contentThumbMessageResps.get(i).getThumbUserId().equals(userID)) {
                            contentThumbMessageResps.remove(i);
                            item.setFlag("2");
                            adapter.notifyItemChanged(position);
                            break;
                        }
                    }
                } else {
                    String userName = MyApplication.getInstance().getUserName();
                    // On like, a praise entry for the current user is appended locally and the
                    // flag set to "1", so the next tap will unlike.
                    contentThumbMessageResps.add(new PraiseBean(userID, userName));
                    item.setFlag("1");
                    adapter.notifyItemChanged(position);
                }
            }

            @Override
            public void dealNetException(Throwable ex) {
                showToast("网络异常 ");
            }

        });
    }

    @Override
    public void onSendClick(int position, String content, String commentId) {
        // The panel returns the position and commentId it was opened with, so the comment goes to
        // the right post and reply target.
        goComment(position, content, commentId);
    }

    public void getOnCircle(final String contentId) {
        HttpUtils.httpGetOneFriendCircle(contentId, new OnHttpCallbackListener<String>() {
            @Override
            public void showLoading() {
            }

            @Override
            public void hideLoading() {
            }

            @Override
            public void onSuccess(String code, String msg, String result) {
                if (code.equals("0000")) {
                    CircleFriendBean circleFriendBean = GsonUtil.jsonToBean(result, CircleFriendBean.class);
                    // addData appends, so a successful fetch adds the post as a new row after any
                    // rows already in the list.
                    adapter.addData(circleFriendBean);
                } else showToast(msg);
            }

            @Override
            public void dealNetException(Throwable ex) {
                showToast("网络异常");
            }
        });
    }


}
