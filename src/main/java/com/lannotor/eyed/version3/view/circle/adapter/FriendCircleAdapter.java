/*
 * Renders the friend-circle feed in three layouts chosen by item type: text only (1), text with an
 * image grid (2), and text with a video cover (4). convert fills the parts every post shares:
 * avatar, nickname, text that can expand, publish time, the likes line and a nested comment list.
 * It then fills the part for the post's type. Each tap goes to a single
 * OnPraiseOrCommentClickListener, which gets the holder's layout position as it is at the moment
 * of the tap. One CommentOrPraisePopupWindow is created lazily and shared by all rows, and the
 * expanded state is kept on each bean so it comes back when the row is bound again.
 */
package com.lannotor.eyed.version3.view.circle.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.views.popupwindow.CommentOrPraisePopupWindow;
import com.lannotor.eyed.version3.common.utils.TextMovementMethod;
import com.lannotor.eyed.version3.common.views.NineGridView;
import com.lannotor.eyed.version3.common.views.NineImageAdapter;
import com.lannotor.eyed.version3.view.circle.entity.CircleFriendBean;
import com.lannotor.eyed.version3.view.circle.entity.CommentBean;
import com.lannotor.eyed.version3.view.circle.entity.PraiseBean;

import java.util.ArrayList;
import java.util.List;

public class FriendCircleAdapter extends BaseMultiItemQuickAdapter<CircleFriendBean
        , BaseViewHolder> {
    /**
     * Receives every interaction from a row: likes, comments, deletes, image and video viewing,
     * and avatar taps.
     */
    public interface OnPraiseOrCommentClickListener {
        void onPraiseClick(int layoutPosition);

        void onCommentClick(int layoutPosition);

        void onCommentOtherClick(int layoutPosition, CommentBean commentBean);

        //删除朋友圈
        void onDeleteContent(int layoutPosition);

        //查看大图
        void onCheckPic(int position, List<String> images);

        //查看视频
        void onCheckVideo(String thumbnails);

        //进入他人个人中心
        void onClikAvarter(String authorId);
    }

    private OnPraiseOrCommentClickListener mOnPraiseOrCommentClickListener;

    public void setmOnPraiseOrCommentClickListener(OnPraiseOrCommentClickListener mOnPraiseOrCommentClickListener) {
        this.mOnPraiseOrCommentClickListener = mOnPraiseOrCommentClickListener;
    }

    /**
     * Set only by the constructor. When it is false the delete icon's visibility is never changed
     * here and keeps whatever the layout gives it.
     */
    private boolean canDelete;

    public FriendCircleAdapter(List<CircleFriendBean> data, boolean deleteFriend) {
        super(data);
        // These keys must match the item type that each CircleFriendBean reports. Only 1, 2 and 4
        // have a layout here.
        addItemType(1, R.layout.item_recycler_firend_circle_only_word);
        addItemType(2, R.layout.item_recycler_firend_circle_word_and_images);
        addItemType(4, R.layout.item_recycler_firend_circle_word_and_video);
        canDelete = deleteFriend;
    }

    /**
     * Shared by every row: it is built on the first tap and then pointed at whichever row was
     * tapped last.
     */
    private CommentOrPraisePopupWindow mCommentOrPraisePopupWindow;

    @Override
    protected void convert(BaseViewHolder helper, final CircleFriendBean item) {
        ImageView imageView = helper.getView(R.id.fragment_home_home_item_circle_photo);

        /**头像*/
        GlideApp
                .with(mContext)
                .load("http://img.example/" + item.getPhoto())
                .placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head)
                .into(imageView);

        /**朋友圈用户昵称*/
        helper.setText(R.id.txt_user_name, item.getNickName());
        /**显示删除*/
        if (canDelete) {
            /**是自己发布的朋友圈*/
            if (item.getAuthorId().equals(MyApplication.getInstance().getUserID())) {
                // In setGone the boolean means "visible": true shows the view, false sets it to
                // GONE.
                helper.setGone(R.id.iv_delete_friend, true);
                helper.getView(R.id.iv_delete_friend).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnPraiseOrCommentClickListener != null) {
                            // The layout position is read when the tap happens, not at bind time,
                            // so it stays correct after rows above are inserted or removed.
                            mOnPraiseOrCommentClickListener.onDeleteContent(helper.getLayoutPosition());
                        }
                    }
                });
            } else {
                helper.setGone(R.id.iv_delete_friend, false);
            }
        }
        /**点击头像进入用户信息*/
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnPraiseOrCommentClickListener != null) {
                    mOnPraiseOrCommentClickListener.onClikAvarter(item.getAuthorId());
                }
            }
        });

        /**Txt_Content*/
        if (TextUtils.isEmpty(item.getContent())) {
            // The expand/collapse toggle is hidden as well, because there is no text to expand.
            helper.setGone(R.id.txt_content, false);
            helper.setGone(R.id.txt_state, false);
        } else {
            helper.setGone(R.id.txt_content, true);
            helper.setText(R.id.txt_content, item.getContent());
            /**处理显示或隐藏更多*/
            setContentShowState(helper, item);
        }

        // publishDate is parsed as a long and handed to TimeUtil as milliseconds. A value that is
        // not a number makes Long.valueOf throw NumberFormatException.
        helper.setText(R.id.txt_publish_time, TimeUtil.getTimeFromMillis(Long.valueOf(item.getPublishDate())));


        List<PraiseBean> praise = item.getContentThumbMessageResps();
        /**显示点赞view*/
        if (praise == null || praise.isEmpty()) {
            helper.setGone(R.id.praise_content, false);
        } else {
            helper.setGone(R.id.praise_content, true);
            helper.setText(R.id.praise_content, item.getPraiseSpan(mContext));
            TextView tv = helper.getView(R.id.praise_content);
            // Without this movement method, the clickable spans in the likes text would not
            // respond to taps.
            tv.setMovementMethod(new TextMovementMethod());
        }

        List<CommentBean> comment = item.getCommentMessageListResps();
        /**显示评论列表*/
        RecyclerView recycle = helper.getView(R.id.vertical_comment_widget);
        // A new layout manager is set on every bind, and a non-empty list also gets a new
        // CommentAdapter, so the nested list always shows the current bean's comments.
        recycle.setLayoutManager(new LinearLayoutManager(mContext));
        if (comment == null || comment.isEmpty()) {
            recycle.setVisibility(View.GONE);
        } else {
            recycle.setVisibility(View.VISIBLE);
            CommentAdapter mCommentAdapter = new CommentAdapter(comment);
            recycle.setAdapter(mCommentAdapter);
            mCommentAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // position is the index inside the nested comment list, while the post's index
                    // comes from the outer holder.
                    CommentBean bean = (CommentBean) adapter.getItem(position);
                    if (mOnPraiseOrCommentClickListener != null) {
                        mOnPraiseOrCommentClickListener.onCommentOtherClick(helper.getLayoutPosition(), bean);
                    }

                }
            });
        }

        /**显示view_line*/
        boolean hasPraise = praise != null && !praise.isEmpty();
        boolean hasComment = comment != null && !comment.isEmpty();
        // The divider is shown only when both likes and comments are present, and the container
        // when either one is. For example, 2 likes and 0 comments shows the container with no
        // divider.
        helper.setGone(R.id.view_line, hasPraise && hasComment);
        helper.setGone(R.id.layout_praise_and_comment, hasPraise || hasComment);

        switch (helper.getItemViewType()) {
            case 1:
                // Text-only posts need nothing beyond the shared parts above.
                break;
            case 2:
                final List images = new ArrayList<>();
                String str = item.getThumbnails();
                if (!TextUtils.isEmpty(str)) {
                    // thumbnails is a comma-separated list of image paths. For example,
                    // "a.jpg,b.jpg" gives two addresses, each with the image host prefix, and an
                    // empty value gives an empty grid.
                    String[] imageArray = str.split(",");
                    for (String img : imageArray) {
                        images.add("http://img.example/" + img);
                    }
                }
                NineGridView nineGridView = helper.getView(R.id.nine_grid_view);
                nineGridView.setAdapter(new NineImageAdapter(mContext, images));
                /**查看大图*/
                nineGridView.setOnImageClickListener(new NineGridView.OnImageClickListener() {
                    @Override
                    public void onImageClick(int position, View view) {
                        //点击item
                        if (mOnPraiseOrCommentClickListener != null) {
                            // images is the same list the grid displays, so the clicked index maps
                            // straight onto it.
                            mOnPraiseOrCommentClickListener.onCheckPic(position, images);
                        }
                    }
                });
                break;
            case 4:
                ImageView videoBg = helper.getView(R.id.videoBg);
                setVideoBg(videoBg, item.getThumbnails());
                helper.getView(R.id.ivPlay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //查看视频
                        if (mOnPraiseOrCommentClickListener != null) {
                            // This passes the raw thumbnails path, not the cover path that
                            // setVideoBg derives from it.
                            mOnPraiseOrCommentClickListener.onCheckVideo(item.getThumbnails());
                        }
                    }
                });
                break;
        }

        final View clickView = helper.getView(R.id.img_click_praise_or_comment);
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String praise = item.getFlag();

                if (mCommentOrPraisePopupWindow == null) {
                    mCommentOrPraisePopupWindow = new CommentOrPraisePopupWindow(mContext);
                }
                // A flag of "1" gives the popup's first action the cancel label; any other value
                // gives it the praise label.
                mCommentOrPraisePopupWindow.setTvPraise(praise.equals("1") ? mContext.getString(R.string.friendcircle_friendscircleactivity_cancel) : mContext.getString(R.string.friendcircle_friendscircleactivity_praise));
                // The listener and position are set again on every tap because the popup object is
                // shared between rows.
                mCommentOrPraisePopupWindow.setOnPraiseOrCommentClickListener(mOnPraiseOrCommentClickListener)
                        .setCurrentPosition(helper.getLayoutPosition());

                // Tapping the button while the popup is open closes it instead of showing it
                // again.
                if (mCommentOrPraisePopupWindow.isShowing()) {
                    mCommentOrPraisePopupWindow.dismiss();
                } else {
                    mCommentOrPraisePopupWindow.showPopupWindow(clickView);
                }
            }
        });
    }


    /**
     * 显示文字状态处理
     */
    private void setContentShowState(BaseViewHolder helper, final CircleFriendBean friendCircleBean) {
        final TextView txtState = helper.getView(R.id.txt_state);
        final TextView txtContent = helper.getView(R.id.txt_content);
        // When no toggle is needed, the line limit is reset to unlimited because a recycled
        // TextView may still carry the four-line limit from another post.
        if (friendCircleBean.calculateShowCheckAllText()) {
            txtState.setVisibility(View.VISIBLE);
            setTextState(txtState, txtContent, friendCircleBean.isExpanded());
            txtState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The state is flipped on the bean itself, so binding the row again restores
                    // the same expanded or collapsed view.
                    if (friendCircleBean.isExpanded()) {
                        friendCircleBean.setExpanded(false);
                    } else {
                        friendCircleBean.setExpanded(true);
                    }
                    setTextState(txtState, txtContent, friendCircleBean.isExpanded());
                }
            });
        } else {
            txtState.setVisibility(View.GONE);
            txtContent.setMaxLines(Integer.MAX_VALUE);
        }
    }

    /**
     * 显示文字状态处理
     */
    private void setTextState(TextView txtState, TextView txtContent, boolean isExpanded) {
        if (isExpanded) {
            txtContent.setMaxLines(Integer.MAX_VALUE);
            txtState.setText(R.string.friendcircle_friendscircleactivity_close);
        } else {
            // A collapsed post shows at most four lines, and the toggle then offers to expand it.
            txtContent.setMaxLines(4);
            txtState.setText(R.string.friendcircle_friendscircleactivity_extension);
        }
    }

    private void setVideoBg(ImageView videoBg, String path) {

        // The cover path is formed by replacing the extension with "/00001.png". For example,
        // "v/abc.mp4" becomes "v/abc/00001.png", which is then loaded under the image host with
        // center crop.
        String coverPath = path.replace(path.substring(path.lastIndexOf(".")),
                "/00001.png");

        GlideApp
                .with(mContext)
                .load("http://img.example/" + coverPath)
                .placeholder(R.drawable.image_loading)
                .centerCrop()
                .into(videoBg);
    }
}
