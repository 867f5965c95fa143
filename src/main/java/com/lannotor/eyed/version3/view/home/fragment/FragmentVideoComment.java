/*
 * Shows the comment list for one piece of content, lets the user reply to a comment or to a nested
 * reply, like or unlike top-level comments, and post new comments. setContentListParams must be
 * called first: it stores contentId and type, resets paging and fires the first request.
 * resultListener then replaces the shared list, refreshes the adapter and count, and toggles
 * between the list and the empty view. Choosing a comment to reply to sets parentID and the
 * "@nickname" prefix length idLength, then opens CommentDialogTwo, whose text is mirrored into
 * tvComment. commit reads tvComment, strips the prefix and posts with parentID; on success the
 * list is reloaded and the new count goes to CommentAddListener.
 */
package com.lannotor.eyed.version3.view.home.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.Interface.OnHttpResultListener;
import com.lannotor.eyed.common.utils.GsonUtil;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.NetUtils;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.DataLoadFailedView;
import com.lannotor.eyed.common.views.dialog.CommentDialog;
import com.lannotor.eyed.common.views.dialog.CommentDialogTwo;
import com.lannotor.eyed.version3.common.basics.BaseFragment;
import com.lannotor.eyed.version3.view.home.activity.VideoPlayNewActivity;
import com.lannotor.eyed.version3.view.home.adapter.VideoCommentAdapter;
import com.lannotor.eyed.version3.view.home.entity.VideoCommentData;
import com.lannotor.eyed.version3.view.home.model.VideoPlayModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频详情评论界面，调用
 * setOnCommentListCloseListener()设置监听关闭list
 * setContentListParams(contentId, type, commentListener)开始加载评论列表
 * <p/>
 * {@link VideoPlayModel#httpCommitContentComment
 * 发送评论}，{@link VideoPlayModel#httpContentCommentThumbUp 评论点赞}，
 */
public class FragmentVideoComment extends BaseFragment implements View.OnClickListener {

    private static String TAG = "FragmentVideoComment";
    /**
     * 当前视频的评论list关闭监听
     */
    VideoPlayModel.OnCommentListCloseListener listCloseListener;
    /**
     * 评论列表
     */
    private ListView mListView;
    private DataLoadFailedView mFaildView;
    /**
     * 在线评论输入框触发事件
     */
    private TextView tvComment;
    private RelativeLayout mLayoutComment;
    /**
     * 被回复评论的id，"0"表示直接评论
     */
    private String parentID = "0";
    /**
     * 计算评论框@+名字长度
     */
    private int idLength = 0;
    /**
     * 评论输入弹窗
     */
    private CommentDialogTwo mCommentDialog;

    private ImageView mImg_Send;
    private TextView tvCommentsCount;
    private String contentId;
    private String type;
    /**
     * 评论list的Adapter
     */
    private VideoCommentAdapter mAdapter;
    /**
     * 评论列表的数据
     */
    private List<VideoCommentData.Parent> list;
    /**
     * 评论数量回调
     */
    private CommentAddListener mCommentAddListener;
    /**
     * 标记是否正在评论，防止多次点击
     */
    private boolean isComment;

    /**
     * getCommentList increments this before each request, so resetting it to 0 makes the next
     * request ask for page 1.
     */
    private int page = 0;

    /**
     * 递归查找子评论时累计的位置
     */
    private int mChildPositin = -1;

    @Override
    protected int layoutResourceId() {
        return R.layout.fragment_video_comment;
    }

    @Override
    protected void onInitUI(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFaildView = (DataLoadFailedView) findViewById(R.id.gif_view);
        mListView = (ListView) findViewById(R.id.fragment_video_comment_list);
        mImg_Send = (ImageView) findViewById(R.id.fragment_video_comment_commit);
        tvCommentsCount = (TextView) findViewById(R.id.fragment_video_comment_count);
        tvComment = (TextView) findViewById(R.id.fragment_video_comment_text);
        mLayoutComment = (RelativeLayout) findViewById(R.id.layout_comment);
        //评论列表
        list = new ArrayList<>();
        // The adapter is given this same list instance, so the callbacks update the UI by changing
        // list in place and calling notifyDataSetChanged.
        mAdapter = new VideoCommentAdapter(mActivity, list, itemClickListener, innerClickListener);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(parentItemClickListener);
        tvComment.setOnClickListener(this);
        mLayoutComment.setOnClickListener(this);
    }

    /**
     * 设置关闭监听
     */
    public void setOnCommentListCloseListener(VideoPlayModel.OnCommentListCloseListener listCloseListener) {
        this.listCloseListener = listCloseListener;
    }

    /**
     * 设置加载评论列表和发送评论的参数，并开始加载评论列表
     */
    public void setContentListParams(String contentId, String type, CommentAddListener listener) {
        // Starts paging over so the request below asks for page 1 of the new content.
        page = 0;
        this.contentId = contentId;
        this.type = type;
        // Resets the counter used by the nested-reply search when switching to new content.
        mChildPositin = -1;
        this.mCommentAddListener = listener;
        getCommentList();
    }

    /**
     * 加载评论列表
     */
    private void getCommentList() {
        page++;
        // Requests 20 comments per page; the response is handled by resultListener, which replaces
        // rather than appends the list.
        VideoPlayModel.httpGetVideoComment(page, 20, contentId, type, resultListener);

    }

    /**
     * 关闭评论列表
     */

    @OnClick(R.id.fragment_video_comment_close)
    public void close() {
        if (listCloseListener != null) {
            listCloseListener.onClose();
        }
    }

    /**
     * 发表评论
     */
    @OnClick(R.id.fragment_video_comment_commit)
    public void commit() {
        if (!NetUtils.isNetConnected(mActivity)) {
            ToastUtil.showShort(mActivity, R.string.not_connect_network);
            return;
        }
        String strContent = tvComment.getText().toString().trim();
        // isComment is set when a post starts and cleared only in onFinished, so taps while a post
        // is in flight are ignored.
        if (isComment) {
            return;
        }
        // tvComment starts with the "@nickname" prefix when replying; for example "@Ann hello"
        // with idLength 4 gives substring "hello" after trim.
        if (idLength > 0) {
            strContent = strContent.substring(idLength).trim();
        }
        // The hint text is shown in tvComment when nothing is typed, so it is treated like empty
        // input.
        if (strContent.length() == 0 || strContent.equals(VideoPlayNewActivity.TEXTHINT)) {
            ToastUtil.showShort(mActivity, getString(R.string.video_fragmentvideocomment_fill_comment_please));
            clearEditTextContent();
            return;
        }
        if (strContent.length() > 0) {
            isComment = true;
            VideoPlayModel.httpCommitContentComment(strContent, type, parentID, contentId, new OnHttpResultListener<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "评论成功：result=" + result);
                    if (null != result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // "0000" is the success code checked by every response handler in this
                            // class.
                            if ("0000".equals(jsonObject.getString("code"))) {
                                ToastUtil.showShort(mActivity, "评论成功");
                                clearEditTextContent();
                                // Resets to page 0 so the reload requests page 1 and the new
                                // comment appears.
                                page = 0;
                                getCommentList();
                                JSONObject object = jsonObject.optJSONObject("result");
                                // optInt yields 0 if commentsCount is absent.
                                int commentCount = object.optInt("commentsCount");
                                mCommentAddListener.addCommentListener(commentCount);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.e(TAG, "评论失败：error=" + e);
                }

                @Override
                public void onFinished() {
                    isComment = false;
                }
            });
        }
    }

//-----------------------------------------------------------请求回调-----------------------------------------------------

    /**
     * 获取视频评论列表回调
     */
    OnHttpResultListener<String> resultListener = new OnHttpResultListener<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(TAG, "获取视频评论列表 ：" + result);
            if (null != result) {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    if ("0000".equals(code)) {
                        VideoCommentData data = GsonUtil.jsonToBean(result, VideoCommentData.class);
                        // Clearing first means each response replaces the displayed comments
                        // instead of appending to them.
                        list.clear();
                        list.addAll(data.getResult().getList());
                        mAdapter.notifyDataSetChanged();
                        //更新评论总数
                        int commentsCount = data.getResult().getCommentsCount();
                        tvCommentsCount.setText(getString(R.string.video_fragmentvideocomment_all_comment_count,commentsCount));
                        // Passes the server's total count to the owner so it can update its own
                        // display.
                        mCommentAddListener.onAllCommentCounts(commentsCount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            LogUtil.e(TAG, "获取视频评论列表错误 ：" + e);
        }

        @Override
        public void onFinished() {
            // Runs after both success and error, so the empty-state view is shown whenever the
            // list ended up empty.
            setLayoutVisibility();
        }
    };

//---------------------------------------------AdapterListener----------------------------------------------------
    AdapterView.OnItemClickListener parentItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VideoCommentData.Parent data = list.get(position);
            // Tapping a top-level row makes the reply target that comment.
            parentID = data.getId();
            getEditTextFocus("@" + data.getNickName());
        }
    };

    /**
     * Remembers the row position and the requested action so the response updates the right item:
     * action "1" sets flag to "1" (liked), anything else sets it to "0". The server's result is
     * the new like count.
     */
    private class ThumbUpListener implements OnHttpResultListener<String> {
        int position;
        String thumbType;

        public ThumbUpListener(int position, String thumbType) {
            this.position = position;
            this.thumbType = thumbType;
        }

        /**
         * 回复点赞监听
         **/
        @Override
        public void onSuccess(String result) {
            if (null != result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if ("0000".equals(code)) {
                        // getInt throws JSONException if result is missing or not a number; the
                        // catch below then skips the update.
                        int thumbCount = jsonObject.getInt("result");
                        if ("1".equals(thumbType)) {
                            LogUtil.i(TAG, "评论点赞成功：result=" + result);
                            //更新赞的数据
                            list.get(position).setFlag("1");
                        } else {
                            LogUtil.i(TAG, "评论取消点赞成功：result=" + result);
                            list.get(position).setFlag("0");
                        }
                        list.get(position).setThumbCount(thumbCount + "");
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onError(Throwable e) {

            LogUtil.e(TAG, "评论点赞失败：error=" + e);
        }

        @Override
        public void onFinished() {

        }
    }

    VideoCommentAdapter.OnItemChildClickListener itemClickListener = new VideoCommentAdapter.OnItemChildClickListener() {
        @Override
        public void onChildTwoLevelClick(int groupPositon, int childPosition) {
            //子评论的位置采用累计的方式计算
            mChildPositin = -1;
            // mChildPositin was reset to -1 just above, because the search counts every child it
            // visits in depth-first order. For children A (with reply A1) and B, the order is A=0,
            // A1=1, B=2, so a childPosition of 2 selects B.
            VideoCommentData.Parent groupData = list.get(groupPositon);
            VideoCommentData.Child childData = getVideoCommentDataChild(groupData.getList(), childPosition);
            // If no child matches the position, the reply falls back to the group's top-level
            // comment.
            if (childData == null) {
                parentID = list.get(groupPositon).getId();
                getEditTextFocus("@" + list.get(groupPositon).getNickName());
            } else {
                parentID = childData.getId();
                getEditTextFocus("@" + childData.getNickName());
            }
        }
    };

    VideoCommentAdapter.OnInnerClickListener innerClickListener = new VideoCommentAdapter.OnInnerClickListener() {
        @Override
        public void onInnerClick(View v, int groupPositon) {
            switch (v.getId()) {
                case R.id.fragment_video_comment_parent_item_more://显示或者关闭二级评论
                    // Flipping isExpanded and refreshing shows or hides this comment's
                    // second-level replies.
                    if (list.get(groupPositon).isExpanded()) {
                        list.get(groupPositon).setExpanded(false);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        list.get(groupPositon).setExpanded(true);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.fragment_video_comment_parent_item_thumb://点赞，取消点赞
                    // Flag "0" means not yet liked, so the request is "1" (like); any other flag
                    // sends "2" (unlike).
                    String type = "2";
                    if ("0".equals(list.get(groupPositon).getFlag())) {
                        type = "1";
                    }
                    VideoCommentData.Parent data = list.get(groupPositon);
                    if (data != null) {
                        // FragmentVideoComment.this.type is the content type field, which is
                        // shadowed here by the local like/unlike type.
                        VideoPlayModel.httpContentCommentThumbUp(data.getId(), FragmentVideoComment.this.type, type, new ThumbUpListener(groupPositon, type));
                    }
                    break;
                case R.id.layout_content_root_view://回复评论 输入框获取焦点
                    VideoCommentData.Parent data01 = list.get(groupPositon);
                    parentID = data01.getId();
                    getEditTextFocus("@" + data01.getNickName());
                    break;
            }
        }
    };


//------------------------------------------------二级子评论递归调用----------------------------------------------------

    /**
     * 递归查找被点击的子评论
     */

    private VideoCommentData.Child getVideoCommentDataChild(List<VideoCommentData.Child> childList, int childPosition) {
        // Pre-order traversal: each child increments the shared mChildPositin before its own
        // replies are searched. Because the counter is a field, it keeps counting across recursive
        // calls, and callers must reset it to -1 before each search.
        for (int i = 0; i < childList.size(); i++) {
            VideoCommentData.Child child = childList.get(i);
            mChildPositin++;
            LogUtil.i(TAG, "mChildPosition ==" + mChildPositin + "     childPosition==" + childPosition);
            LogUtil.i(TAG, "curentChildNickName==" + child.getNickName());
            if (mChildPositin == childPosition) {
                return child;
            } else {
                // Only non-empty reply lists are searched; a match found deeper is returned
                // straight up the recursion.
                if (child.getList() != null && child.getList().size() > 0) {
                    VideoCommentData.Child childData = getVideoCommentDataChild(child.getList(), childPosition);
                    if (childData != null) {
                        return childData;
                    }
                }
            }
        }
        return null;
    }

//------------------------------------------本界面调用回复评论编辑框--------------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_video_comment_text:
            case R.id.layout_comment://回复评论 模拟输入框获取焦点
                // Opens the dialog with no prefix; idLength and parentID keep their current values
                // until the dialog reports empty content.
                showCommentDialog("");
                break;
        }
    }

    //--------------------------------------当前页定义好页面的回复评论编辑框------------------------------
    //弹起评论输入框
    private void showCommentDialog(String commentStr) {
        // The dialog is created once and reused; its data-change listener is set again on every
        // show.
        if (null == mCommentDialog) {
            mCommentDialog = new CommentDialogTwo(mActivity);
        }
        mCommentDialog.setIDlengthAndParentId(commentStr);
        mCommentDialog.setDataChangeListener(new CommentDialog.DataChangeListener() {
            @Override
            public void onDataChange(String content) {
                // Empty input restores the hint and resets to a direct comment (parentID "0", no
                // prefix).
                if (TextUtils.isEmpty(content)) {
                    tvComment.setText(VideoPlayNewActivity.TEXTHINT);
                    tvComment.setTextColor(ContextCompat.getColor(mActivity, R.color.content_detail_color));
                    idLength = 0;
                    parentID = "0";
                    mImg_Send.setSelected(false);
                } else {
                    if (idLength > 0) {
                        SpannableString sContent = new SpannableString(content);
                        // Greys the "@nickname" prefix. Send is enabled only when text goes past
                        // the prefix, so with idLength 4, "@Ann" alone leaves it off.
                        sContent.setSpan(new ForegroundColorSpan(Color.GRAY), 0, idLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tvComment.setText(sContent);
                        mImg_Send.setSelected(sContent.length() > idLength ? true : false);
                    } else {
                        tvComment.setText(content);
                        mImg_Send.setSelected(true);
                    }
                    tvComment.setTextColor(ContextCompat.getColor(mActivity, R.color.content_title_text_color));
                }
            }

            @Override
            public void onSend() {
                // commit reads tvComment rather than the dialog, which relies on onDataChange
                // having mirrored the latest text.
                commit();
            }
        });
        mCommentDialog.show();
        mCommentDialog.requestFocus();
        mCommentDialog.setCloseListener();
    }

    /**
     * 记录@前缀长度并弹出评论输入框
     *
     * @param createName "@"+被回复者昵称
     */
    private void getEditTextFocus(String createName) {
        if (!TextUtils.isEmpty(createName) && createName.length() > 0) {
            // Records the prefix length; for example "@Ann" gives 4, which commit later strips and
            // onDataChange greys.
            idLength = createName.length();
        } else {
            idLength = 0;
        }
        showCommentDialog(createName);
    }

    private void clearEditTextContent() {
        // Clears the dialog text and closes it if it is open.
        if (mCommentDialog != null) {//清空评论框，关闭窗口
            mCommentDialog.clearComment();
            if (mCommentDialog.isShowing()) {
                mCommentDialog.dismiss();
            }
        }
        // Puts the placeholder back in the hint colour, matching the empty-content branch of
        // onDataChange.
        tvComment.setTextColor(ContextCompat.getColor(mActivity, R.color.content_detail_color));
        tvComment.setText(VideoPlayNewActivity.TEXTHINT);
        mImg_Send.setSelected(false);
    }

    private void setLayoutVisibility() {
        // A list with at least one comment shows the ListView; otherwise the failure view is
        // reused as a "no comments" hint with its reload button hidden.
        boolean visibility = (list != null && list.size() > 0);
        mListView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        mFaildView.setVisibility(visibility ? View.GONE : View.VISIBLE);
        mFaildView.setReloadVisibility(false);
        mFaildView.setContentTvTitle(getString(R.string.video_fragmentvideocomment_no_comment_hint));
        mFaildView.setImage(R.drawable.page_icon_free);
    }

    /**
     * 评论数量回调
     */
    public interface CommentAddListener {
        /**
         * 评论成功后更新评论数
         */
        void addCommentListener(int addCount);

        /**
         * 评论列表获取成功后,更新评论总量
         */
        void onAllCommentCounts(int allCount);
    }

}
