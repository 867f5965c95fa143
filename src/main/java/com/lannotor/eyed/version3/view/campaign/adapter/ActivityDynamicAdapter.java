/*
 * Binds a list of activity posts to RecyclerView rows, showing the avatar, nickname, optional
 * text, publish time, an upload-count label and a media area. The media area depends on the
 * thumbnail count: it is hidden for none, a GridView fed by a per-holder
 * ActivityDynamicGridAdapter for several, or one ImageView sized from the decoded bitmap's shape
 * for one picture or one video frame. Row clicks, delete-icon clicks and taps released on the grid
 * go through MyItemClickListener to the OnItemClickListener the caller sets. The delete icon
 * depends on isJoin, so setIsJoin must be called before binding or be followed by a rebind such as
 * refreshData.
 */
package com.lannotor.eyed.version3.view.campaign.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.common.utils.NoDoubleItemClickListener;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.home.mine.activity.PersonalPageActivity;
import com.lannotor.eyed.version3.common.utils.GlideCircleTransform;
import com.lannotor.eyed.version3.view.campaign.entity.ActivityDynamicData;

import java.util.Arrays;
import java.util.List;

/**
 * 实现活动动态的适配器
 */
public class ActivityDynamicAdapter extends RecyclerView.Adapter<ActivityDynamicAdapter.ViewHolder> {
    private static final String TAG = ActivityDynamicAdapter.class.getSimpleName();
    private Context context;
    /**
     * Backing rows, shared by reference with the caller; getItemCount reads its size directly, so
     * it must be non-null before the RecyclerView lays out.
     */
    private List<ActivityDynamicData.ActivityDynamicItem> list = null;
    /**
     * Stays null until setOnItemClickListener is called; while it is null, row and delete clicks
     * do nothing.
     */
    private OnItemClickListener onItemClickListener = null;
    /**
     * Together with an owner match, decides whether the delete icon shows; it is read only while a
     * row is being bound.
     */
    private boolean isJoin = false;

    public ActivityDynamicAdapter(Context context,List<ActivityDynamicData.ActivityDynamicItem> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps the list reference rather than copying it, then rebinds every row, which also
     * reapplies the current isJoin.
     */
    public void refreshData(List<ActivityDynamicData.ActivityDynamicItem> list){
        this.list = list;
        notifyDataSetChanged();
    }

     /**
      * Does not notify the adapter, so rows already on screen keep their delete visibility until
      * they are bound again.
      */
     public void setIsJoin(boolean isJoin){
        this.isJoin = isJoin;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item root gets layout params
        // suited to the RecyclerView, which adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_dynamic_item,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        onItemClickListener = l;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Each visibility below is set in both branches because holders are recycled and would
        // otherwise keep the previous row's state.
        final ActivityDynamicData.ActivityDynamicItem dynamicItem = list.get(position);
        // The avatar is cropped to a circle and falls back to the default head image while loading
        // or on error; the stored photo path is appended to a fixed base URL.
        GlideApp.with(context).asBitmap()
                .transform(new GlideCircleTransform(context))
                .circleCrop()
                .load("http://img.host.example/" + dynamicItem.getPhoto())
                .placeholder(R.drawable.mine_default_head).error(R.drawable.mine_default_head).into(holder.adi_headImg);

        // Tapping the avatar opens the poster's personal page by user id, separately from the row
        // click listener.
        holder.adi_headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonalPageActivity.enterPersonalPageActivity(context, dynamicItem.getUserId());
            }
        });
        holder.adi_name.setText(dynamicItem.getNickName());           //名字
        // Null or empty content collapses the text view with GONE so it takes no space in the row.
        if (!TextUtils.isEmpty(dynamicItem.getContent())){
            holder.adi_content.setVisibility(View.VISIBLE);
            holder.adi_content.setText(dynamicItem.getContent());       //文本内容
        }else {
            holder.adi_content.setVisibility(View.GONE);
        }
        //删除按钮
        if (MyApplication.getInstance().getUserID().equals(dynamicItem.getUserId()) && isJoin){
            // Shown only when the logged-in user's id equals the post's user id and isJoin is
            // true; if either condition fails, the icon is hidden.
            holder.adi_delete.setVisibility(View.VISIBLE);
        }else {
            holder.adi_delete.setVisibility(View.GONE);
        }
        //图片、视频
        if (TextUtils.isEmpty(dynamicItem.getThumbnailsNum()) || dynamicItem.getThumbnailsNum().equals("0")){
            // A null, empty or "0" thumbnail count means the post has no media, so the whole media
            // block is hidden.
            holder.adi_mediaRl.setVisibility(View.GONE);          //多媒体内容
        }else {
            // Any count other than "1" uses the grid; a single item uses adi_oneImg, and its
            // handling is chosen by content type.
            if(!dynamicItem.getThumbnailsNum().equals("1")){
                holder.adi_mediaRl.setVisibility(View.VISIBLE);   //多媒体内容
                holder.adi_gv.setVisibility(View.VISIBLE);    //图片列表
                holder.adi_oneImgRl.setVisibility(View.GONE);  //单张图片
                // The grid width is the screen width minus 83dp of side space.
                final int screenWidth = ScreenUtil.getScreenWidth(context) - DensityUtil.dp2px(context,83);
                ViewGroup.LayoutParams params = holder.adi_gv.getLayoutParams();
                // Thumbnails arrive as one comma-separated string; the number of pieces, not
                // thumbnailsNum, decides the column count.
                List<String> imgList = Arrays.asList(dynamicItem.getThumbnails().split(","));
                // Exactly four images go in two columns so they form a 2x2 block; every other
                // count uses three columns.
                if (imgList.size() != 4) {   //一列3张
                    params.width = screenWidth;
                    holder.adi_gv.setLayoutParams(params);
                    holder.adi_gv.setNumColumns(3);
                }else{          //一列2张
                    // The two-column width subtracts one cell width ((screen - 85dp)/3, the same
                    // formula the grid adapter uses for its cells) and 1dp. Example: on a 1080px
                    // screen where 83dp, 85dp and 1dp convert to 249, 255 and 3px, three columns
                    // get 831px and two get 831 - 275 - 3 = 553px.
                    params.width = screenWidth - (ScreenUtil.getScreenWidth(context) - DensityUtil.dp2px(context,85))/3 - DensityUtil.dp2px(context,1);
                    holder.adi_gv.setLayoutParams(params);
                    holder.adi_gv.setNumColumns(2);
                }
                // The total count drives the grid's "more" overlay; thumbnailsNum must be a
                // decimal integer or Integer.parseInt throws.
                holder.gridAdapter.setImgNum(Integer.parseInt(dynamicItem.getThumbnailsNum()));
                holder.gridAdapter.setImages(imgList);
                // The grid adapter's setters do not notify, so assigning the adapter again makes
                // the GridView rebuild its cells from the new images.
                holder.adi_gv.setAdapter(holder.gridAdapter);
            }else{
                holder.adi_mediaRl.setVisibility(View.VISIBLE);   //多媒体内容
                holder.adi_gv.setVisibility(View.GONE);    //图片列表
                holder.adi_oneImgRl.setVisibility(View.VISIBLE);  //单张图片
                // Content type "2" is a single picture and "4" a single video shown by its first
                // frame.
                switch (dynamicItem.getContentType()){
                    case "2":   //单张图片
                        holder.adi_video_icon.setVisibility(View.GONE);  //播放图标
                        // SIZE_ORIGINAL keeps the bitmap at its source size so the width-height
                        // comparison below reflects the real aspect ratio; thumbnail(0.1f) shows a
                        // tenth-size preview first.
                        GlideApp.with(context).asBitmap().load("http://img.host.example/" + dynamicItem.getThumbnails())
                                .thumbnail(0.1f).placeholder(R.drawable.picture_loading_img).error(R.drawable.picture_loading_img)
                                .override(Target.SIZE_ORIGINAL)
                                .into(new BitmapImageViewTarget(holder.adi_oneImg) {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                        // Overriding onResourceReady replaces the target's default
                                        // handling, so this method sizes the view and sets the
                                        // bitmap itself: 175x175dp for square pictures, 230x175dp
                                        // for wider ones and 175x230dp for taller ones.
                                        int imgWidth = bitmap.getWidth();
                                        int imgHeight = bitmap.getHeight();
                                        ViewGroup.LayoutParams lp = holder.adi_oneImg.getLayoutParams();
                                        if (imgWidth == imgHeight) {   //方形
                                            lp.width = DensityUtil.dp2px(context, 175);
                                            lp.height = DensityUtil.dp2px(context, 175);
                                        } else if (imgWidth > imgHeight) {   //宽比高大
                                            lp.width = DensityUtil.dp2px(context, 230);
                                            lp.height = DensityUtil.dp2px(context, 175);
                                        } else {    //高比宽大
                                            lp.width = DensityUtil.dp2px(context, 175);
                                            lp.height = DensityUtil.dp2px(context, 230);
                                        }
                                        holder.adi_oneImg.setLayoutParams(lp);
                                        holder.adi_oneImg.setImageBitmap(bitmap);
                                    }
                                });
                        break;
                    case "4":   //单个视频
                        // The play icon overlays the frame only for videos, and case "2" hides it
                        // again on recycled holders; the frame is loaded from the path
                        // ImageUtil.getFirstFrame derives from the thumbnails value.
                        holder.adi_video_icon.setVisibility(View.VISIBLE);  //播放图标
                        //取视频缩略图
                        GlideApp.with(context).asBitmap().load("http://img.host.example/"+ImageUtil.getFirstFrame(dynamicItem.getThumbnails()))
                                .placeholder(R.drawable.image_loading).error(R.drawable.image_loading)
                                .override(Target.SIZE_ORIGINAL)
                                .into(new BitmapImageViewTarget(holder.adi_oneImg) {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                        // Same sizing as the picture case but with video
                                        // proportions: 175x175dp square, 190x107dp wide and
                                        // 107x190dp tall.
                                        int imgWidth = bitmap.getWidth();
                                        int imgHeight = bitmap.getHeight();
                                        ViewGroup.LayoutParams lp = holder.adi_oneImg.getLayoutParams();
                                        if (imgWidth == imgHeight) {   //方形
                                            lp.width = DensityUtil.dp2px(context, 175);
                                            lp.height = DensityUtil.dp2px(context, 175);
                                        } else if (imgWidth > imgHeight) {   //宽比高大
                                            lp.width = DensityUtil.dp2px(context, 190);
                                            lp.height = DensityUtil.dp2px(context, 107);
                                        } else {    //高比宽大
                                            lp.width = DensityUtil.dp2px(context, 107);
                                            lp.height = DensityUtil.dp2px(context, 190);
                                        }
                                        holder.adi_oneImg.setLayoutParams(lp);
                                        holder.adi_oneImg.setImageBitmap(bitmap);
                                    }
                                });
                        break;
                }

            }
        }
        // publishDate must be a decimal millisecond timestamp; Long.parseLong throws on anything
        // else, including null.
        holder.adi_time.setText(TimeUtil.getTimeFromMillisNotHour(Long.parseLong(dynamicItem.getPublishDate())));                //时间
        // Text-only posts ("1") and unknown types get an empty string, which also clears text left
        // from a recycled row; pictures show a formatted string with thumbnailsNum and videos show
        // a fixed string.
        switch (dynamicItem.getContentType()){
            case "1":
                holder.adi_uploadNum.setText("");
                break;
            case "2":   //图片
                holder.adi_uploadNum.setText(context.getString(R.string.campaign_activitydynamicadapter_upload_photo, dynamicItem.getThumbnailsNum()));
                break;
            case "4":   //单个视频
                holder.adi_uploadNum.setText(R.string.campaign_activitydynamicadapter_upload_one_video);
                break;
            default:
                holder.adi_uploadNum.setText("");
        }                                         //上传内容的数量（字符、图片、视频）

        // Both listeners carry the position at bind time; the receiver tells a row click from a
        // delete click by the view it gets.
        holder.adi_rootLayout.setOnClickListener(new ActivityDynamicAdapter.MyItemClickListener(position));
        holder.adi_delete.setOnClickListener(new ActivityDynamicAdapter.MyItemClickListener(position));
    }

    @Override
    public int getItemCount() {
        // Counts the current list, which must be set non-null through the constructor or
        // refreshData.
        return list.size();
    }

    /**
     * Looks up every child view once and keeps one grid adapter for each holder, reused across
     * binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout adi_rootLayout;  //根布局
        private CircleImageView adi_headImg;    //头像
        private TextView adi_name;  //名称
        private TextView adi_content;   //正文内容
        private TextView adi_time;  //上传动态的时间
        private TextView adi_uploadNum;  //上传内容的数量
        private ImageView adi_delete;   //删除图标
        private RelativeLayout adi_mediaRl;  //多媒体布局
        private GridView adi_gv;    //动态图片展示的GridView
        private ImageView adi_oneImg;   //单张图片
        private RelativeLayout adi_oneImgRl;  //单张图片布局
        private ImageView adi_video_icon;  //视频图标
        private ActivityDynamicGridAdapter gridAdapter;        //图片/视频内容的适配器

        public ViewHolder(final View view) {
            super(view);
            adi_rootLayout = view.findViewById(R.id.adi_rootLayout);
            adi_headImg = view.findViewById(R.id.adi_headImg);
            adi_name = view.findViewById(R.id.adi_name);
            adi_content = view.findViewById(R.id.adi_content);
            adi_time = view.findViewById(R.id.adi_time);
            adi_uploadNum = view.findViewById(R.id.adi_uploadNum);
            adi_delete = view.findViewById(R.id.adi_delete);
            adi_oneImg = view.findViewById(R.id.adi_oneImg);
            adi_video_icon = view.findViewById(R.id.adi_video_icon);
            adi_mediaRl = view.findViewById(R.id.adi_mediaRl);
            adi_oneImgRl = view.findViewById(R.id.adi_oneImgRl);
            adi_gv = view.findViewById(R.id.adi_gv);
            // With one grid adapter per holder, a rebind only swaps its data instead of creating a
            // new adapter.
            gridAdapter = new ActivityDynamicGridAdapter(context);          //图片/视频内容的适配器
            // Keeps the grid from taking focus away from the row.
            adi_gv.setFocusable(false);
            //GridView消费触摸事件，抬起时交给根布局处理点击
            adi_gv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        adi_rootLayout.performClick();
                    }
                    // Consuming every event, including ACTION_DOWN, keeps the cells from handling
                    // clicks themselves; only the release reaches the row's MyItemClickListener
                    // with the row's bound position.
                    return true;
                }
            });
        }
    }

    /**
     * Implemented by the hosting screen; it receives the clicked view (root layout or delete icon)
     * and the position bound to it.
     */
    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }

    /**
     * Connects the position-carrying NoDoubleItemClickListener base to the adapter's optional
     * OnItemClickListener.
     */
    class MyItemClickListener extends NoDoubleItemClickListener {
        public MyItemClickListener(int position) {
            super(position);
        }

        @Override
        public void onItemClick(View v, int position) {
            // Without a listener, the click is a no-op.
            if (onItemClickListener != null) {
                onItemClickListener.OnItemClick(v, position);
            }
        }
    }
}
