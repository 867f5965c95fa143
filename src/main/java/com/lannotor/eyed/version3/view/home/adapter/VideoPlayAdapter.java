/*
 * Binds full-screen video items in a RecyclerView, one HomeContentData per page. Each bind formats
 * the like, comment and share counts, loads the avatar, and loads a cover frame through a target
 * that checks the position. It also points the CustomExoPlayer at the video and lets its status
 * callbacks switch the spinner, play icon and cover. Taps on the avatar, counters and release icon
 * go to OnItemClickListener with the bound position. The comment bar opens one shared
 * CommentDialogOne, mirrors its text back into the bar, and reports a send as a release-icon
 * click.
 */
package com.lannotor.eyed.version3.view.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.LogUtil;
import com.lannotor.eyed.common.utils.XCRoundRectImageView;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.common.views.KeyBoardLayout;
import com.lannotor.eyed.common.views.dialog.CommentDialog;
import com.lannotor.eyed.common.views.dialog.CommentDialogOne;
import com.lannotor.eyed.home.home.player.CustomExoPlayer;
import com.lannotor.eyed.version3.view.home.activity.VideoPlayNewActivity;
import com.lannotor.eyed.version3.view.home.entity.HomeContentData;

import java.util.List;

public class VideoPlayAdapter extends RecyclerView.Adapter<VideoPlayAdapter.ViewHolder> {

    private Context mContext;

    private List<HomeContentData> list;

    private OnItemClickListener listener;

    private CustomExoPlayer.OnPlayClickListener mOnPlayClickListener;

    /**
     * Created on the first comment-bar tap and shared by every item. Its listeners are replaced on
     * each tap, so callbacks always reach the holder that was tapped last.
     */
    private CommentDialogOne mCommentDialog;


    public VideoPlayAdapter(Context mContext, List<HomeContentData> list,
        OnItemClickListener listener,CustomExoPlayer.OnPlayClickListener mOnPlayClickListener) {
        this.mContext = mContext;
        this.list = list;
        this.listener = listener;
        this.mOnPlayClickListener = mOnPlayClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(mContext)
            .inflate(R.layout.activity_video_play_item, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final HomeContentData vd = list.get(position);

        holder.tvTitle.setText(vd.getTitle());
        holder.tvLike.setText(getDigitalResult(vd.getThumbCount()));

        holder.tvLike.setSelected(vd.isThumbUp());

        holder.tvComment.setText(getDigitalResult(vd.getCommentsCount()));
        holder.tvShare.setText(getDigitalResult(vd.getShareCount()));

        LogUtil.i("VideoPlayAdapter" ,"vd.getPhoto()=="+vd.getPhoto()+"::vd.getHeadImage()=="+vd.getHeadImage());

        // Flag "1" shows the circular avatar with getPhoto and flag "2" shows the rounded one with
        // getHeadImage. Any other flag leaves the avatar views and click listeners as a recycled
        // holder last had them.
        if("1".equals(vd.getSourceFlag())){
            holder.civPhoto.setVisibility(View.VISIBLE);
            holder.rivPhoto.setVisibility(View.GONE);
            GlideApp.with(mContext).asBitmap().load(vd.getPhoto())
                .placeholder(R.drawable.eyed_head_mnool).error(R.drawable.eyed_head_mnool)
                .priority(Priority.HIGH)
                .into(holder.civPhoto);
            holder.civPhoto.setOnClickListener(new InnerClickListener(position));
        } else if("2".equals(vd.getSourceFlag())){
            holder.civPhoto.setVisibility(View.GONE);
            holder.rivPhoto.setVisibility(View.VISIBLE);
            GlideApp.with(mContext).asBitmap().load(vd.getHeadImage())
                .placeholder(R.drawable.mine_icon_logo).error(R.drawable.mine_icon_logo)
                .priority(Priority.HIGH).into(holder.rivPhoto);
            holder.rivPhoto.setOnClickListener(new InnerClickListener(position));
        }

        //显示第一帧
        holder.mFirstFrame.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        LogUtil.i("VideoPlayAdapter","position"+position + "  firstFrameUrl=="+vd.getVideoImage());
        // MySimpleTarget compares this tag with its own position before setting the bitmap.
        holder.mFirstFrame.setTag(position);
        // The target keeps the position it was created with and skips the bitmap if the holder
        // has since been rebound to another position.
        GlideApp.with(mContext).asBitmap().load(vd.getVideoImage())
            .into(new MySimpleTarget(holder.mFirstFrame,position));
        holder.mPlayer.setTagPosition(position);
        holder.mPlayer.setVideoSource(vd.getVideo());
        holder.mPlayer.setOnPlayCLickListener(mOnPlayClickListener, position);
        // startPlayFirstFrame hides the spinner and play icon but keeps the cover. startPlay also
        // hides the cover. onLoading shows the spinner, and onPause shows the play icon again.
        holder.mPlayer.setOnVideoPlayStatusListener(new CustomExoPlayer.OnVideoPlayStatusListener() {
                @Override
                public void startPlayFirstFrame() {
                    holder.mProgressBar.setVisibility(View.GONE);
                    holder.mImgPlay.setVisibility(View.GONE);
                }

                @Override
                public void startPlay() {
                    holder.mProgressBar.setVisibility(View.GONE);
                    holder.mImgPlay.setVisibility(View.GONE);
                    holder.mFirstFrame.setVisibility(View.GONE);
                }

                @Override
                public void onLoading() {
                    holder.mImgPlay.setVisibility(View.GONE);
                    holder.mProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPause() {
                    holder.mImgPlay.setVisibility(View.VISIBLE);
                    holder.mProgressBar.setVisibility(View.GONE);
                }
            });

        // Resets the comment bar to the hint on every bind, so a recycled holder does not keep
        // text typed on another page.
        holder.mTvComment.setTextColor(
            ContextCompat.getColor(mContext, R.color.content_detail_color));
        holder.mTvComment.setText(VideoPlayNewActivity.TEXTHINT);
        holder.ivRelease.setSelected(false);
        holder.ivRelease.setVisibility(View.GONE);

        /** 设置监听 */
        holder.tvLike.setOnClickListener(new InnerClickListener(position));
        holder.tvComment.setOnClickListener(new InnerClickListener(position));
        holder.tvShare.setOnClickListener(new InnerClickListener(position));

        holder.ivRelease.setOnClickListener(new InnerClickListener(position));

        /** 点击评论栏 **/
        holder.mTvComment.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {

                if(!MyApplication.getInstance().isLogin(mContext)){
                    return;
                }

                if(mCommentDialog == null){
                    mCommentDialog = new CommentDialogOne(mContext);
                }
                // Replaced on every tap, because the single dialog must write into the holder
                // being shown now.
                mCommentDialog.setDataChangeListener(new CommentDialog.DataChangeListener() {
                    @Override public void onDataChange(String input) {
                        // Clearing the input returns the bar to the hint look and hides the
                        // release icon.
                        if(TextUtils.isEmpty(input)){
                            holder.mTvComment.setTextColor(
                                ContextCompat.getColor(mContext, R.color.content_detail_color));
                            holder.mTvComment.setText(VideoPlayNewActivity.TEXTHINT);
                            holder.ivRelease.setSelected(false);
                            holder.ivRelease.setVisibility(View.GONE);
                        } else {
                            holder.mTvComment.setTextColor(
                                ContextCompat.getColor(mContext, R.color.white));
                            holder.mTvComment.setText(input);
                            holder.ivRelease.setSelected(true);
                            holder.ivRelease.setVisibility(View.VISIBLE);
                        }
                    }

                    // Dismisses the dialog first, then reports the send as a click on ivRelease
                    // for this position, so the listener handles it the same way as a tap on the
                    // release icon.
                    @Override public void onSend() {
                        mCommentDialog.dismiss();
                        if(listener != null)
                            listener.onClick(holder.ivRelease, position);
                    }
                });

                // Passes the bar's current text into the dialog; when the bar is showing the hint,
                // that hint text is what gets passed.
                mCommentDialog.updateComment(holder.mTvComment.getText().toString().trim());
                mCommentDialog.show();
                mCommentDialog.requestFocus();
                mCommentDialog.setCloseListener();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /** 监听器 */
    public class InnerClickListener implements View.OnClickListener{
        int position;

        public InnerClickListener(int position) {
            this.position = position;
        }

        @Override public void onClick(View view) {
            if(listener != null){
                listener.onClick(view, position);
            }
        }
    }

    /** 定义布局 */
    public class ViewHolder extends RecyclerView.ViewHolder{

        KeyBoardLayout rootView;

        CustomExoPlayer mPlayer;

        CircleImageView civPhoto;
        XCRoundRectImageView rivPhoto;
        TextView tvLike;
        TextView tvComment;
        TextView tvShare;
        TextView tvTitle;

        TextView mTvComment;
        ImageView ivRelease;

        ProgressBar mProgressBar;
        ImageView mImgPlay;
        ImageView mFirstFrame;

        public ViewHolder(View view) {
            super(view);

            rootView = (KeyBoardLayout) view.findViewById(R.id.activity_video_play_item_rootView);

            mPlayer = (CustomExoPlayer) view.findViewById(R.id.activity_video_play_item_player);
            civPhoto = (CircleImageView) view.findViewById(R.id.activity_video_play_item_pPhoto);
            rivPhoto = (XCRoundRectImageView) view.findViewById(R.id.activity_video_play_item_gPhoto);

            tvLike = (TextView) view.findViewById(R.id.activity_video_play_item_like);
            tvComment = (TextView) view.findViewById(R.id.activity_video_play_item_comment);
            tvShare = (TextView) view.findViewById(R.id.activity_video_play_item_share);
            tvTitle = (TextView) view.findViewById(R.id.activity_video_play_item_title);

            mTvComment = (TextView) view.findViewById(R.id.activity_video_play_item_editText);
            ivRelease = (ImageView) view.findViewById(R.id.activity_video_play_item_release);

            mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            mImgPlay = (ImageView) view.findViewById(R.id.img_play);
            mFirstFrame = (ImageView) view.findViewById(R.id.img_firstframe);

        }
    }

    /** 自定义接口 */
    public interface OnItemClickListener{
        public void onClick(View view, int position);
    }

    /**
     * 格式化数字
     * @param str
     * @return
     */
    public static String getDigitalResult(String str){
        if(TextUtils.isEmpty(str)){
            return "0";
        }
        String result = str;
        int number = Integer.parseInt(result);
        int tenThousand = number / 10000;
        if(tenThousand > 0){
            int tenHun = ((number % 10000) / 1000);
            if(tenHun > 0){
                result = tenThousand + "." + tenHun + "w";
            } else {
                result = tenThousand + "w";
            }
        }
        return result;
    }

    /**
     * Loads a cover frame for one page and drops it if the ImageView has since been bound to
     * another position.
     */
    private class MySimpleTarget extends SimpleTarget<Bitmap> {

        private ImageView mFirstFrame;

        private int mPostiion;

        public MySimpleTarget(ImageView firstFrame ,int position) {
            // Asks Glide for a bitmap sized for 288 by 150 instead of the view's measured size.
            super(288, 150);
            this.mFirstFrame = firstFrame;
            this.mPostiion = position;

        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            int position_first_frame_width = resource.getWidth();
            int positioin_first_frame_height = resource.getHeight();

            LogUtil.i("VideoPlayAdapter", mPostiion + "position_first_frame_width ==" + position_first_frame_width);
            LogUtil.i("VideoPlayAdapter", mPostiion + "positioin_first_frame_height==" + positioin_first_frame_height);

            // The tag is an Integer set in onBindViewHolder, so equals succeeds only while the
            // view still belongs to this position.
            if(!Integer.valueOf(mPostiion).equals(mFirstFrame.getTag())){
                return;
            }

            // Landscape frames (wider than tall) are turned 90 degrees so they fill the portrait
            // page. Square and portrait frames are shown as they are.
            if(position_first_frame_width > positioin_first_frame_height) {
                mFirstFrame.setImageBitmap(adjustPhotoRotation(resource, 90));
            }else {
                mFirstFrame.setImageBitmap(resource);
            }
        }
    }

    /**
     * Rotates the bitmap onto a new canvas whose width and height are swapped. This adapter only
     * calls it with 90 degrees.
     */
    private Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree){

        Matrix m = new Matrix();
        // Rotating about the centre leaves the image partly outside the new canvas. The
        // translation read below is used to move it back inside.
        m.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
        float targetX, targetY;
        if (orientationDegree == 90) {
            targetX = bm.getHeight();
            targetY = 0;
        } else {
            targetX = bm.getHeight();
            targetY = bm.getWidth();
        }

        final float[] values = new float[9];
        m.getValues(values);

        // values[2] and values[5] are where the old origin lands after rotation. For a 4×2 bitmap
        // turned 90 degrees about (2,1), that point is (3,−1).
        float x = values[2];
        float y = values[5];

        // Moves the old origin to (targetX, targetY). In the 4×2 example the shift is (−1,1), so
        // the origin ends at (2,0) and the far corner at (0,4). The image then exactly fills a 2×4
        // canvas.
        m.postTranslate(targetX - x, targetY - y);

        // The output is height by width, so a 288×150 frame becomes 150×288.
        Bitmap canvasBitmap = Bitmap.createBitmap( bm.getHeight(), bm.getWidth() , Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawBitmap(bm, m, paint);

        return canvasBitmap;
    }
}
