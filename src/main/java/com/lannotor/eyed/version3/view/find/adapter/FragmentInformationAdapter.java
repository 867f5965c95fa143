/*
 * Shows search results as RecyclerView rows, each with an author name and photo chosen by the
 * item's source flag, a title, body text, a publish time, and either an image grid or a 16:9 video
 * cover chosen by its content type. onCreateViewHolder inflates the row layout, ViewHolder finds
 * its views once and keeps its own picture adapter, and onBindViewHolder fills them for a given
 * position. Taps on the row, its not-interested icon and its author photo all go through
 * ItemClickListener to one shared onClickListener, which is set in the constructor or later
 * through setOnClickListener.
 */
package com.lannotor.eyed.version3.view.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.version3.view.find.entity.SearchResultData;

import java.util.List;

public class FragmentInformationAdapter extends RecyclerView.Adapter<FragmentInformationAdapter.ViewHolder> {

    private Context mContext;
    private List<SearchResultData> list;
    /**
     * May be null; ItemClickListener checks it before each call, so taps are then ignored.
     */
    private onClickListener clickListener;

    public FragmentInformationAdapter(Context mContext, List<SearchResultData> list, onClickListener clickListener) {
        this.mContext = mContext;
        this.list = list;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_information_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        // Source flag "1" shows the person photo and nickname, and "2" shows the group photo and
        // group name; any other flag sets only the nickname.
        final SearchResultData data = list.get(i);
        String sourceFlag = data.getSourceFlag();
        if("1".equals(sourceFlag)) {
            holder.ivUsPhoto.setVisibility(View.VISIBLE);
            holder.ivGpPhoto.setVisibility(View.GONE);
            holder.ivUsPhoto.setOnClickListener(new ItemClickListener(i));
            // The head image value is appended to a host prefix that differs between person and
            // group photos; the default head drawable is shown while loading and when loading
            // fails.
            GlideApp.with(mContext).asBitmap().load("http://imagep.example/"+data.getHeadImage())
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(holder.ivUsPhoto);
            holder.tvName.setText(data.getNickName());
        } else if("2".equals(sourceFlag)) {
            holder.ivUsPhoto.setVisibility(View.GONE);
            holder.ivGpPhoto.setVisibility(View.VISIBLE);
            holder.ivGpPhoto.setOnClickListener(new ItemClickListener(i));
            GlideApp.with(mContext).asBitmap().load("http://imageg.example/"+data.getHeadImage())
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(holder.ivGpPhoto);
            holder.tvName.setText(data.getGpName());
        } else {
            holder.tvName.setText(data.getNickName());
        }
        holder.tvContentName.setText(data.getTitle());
        holder.tvContent.setText(data.getContent());
        // The publish date is a string of milliseconds, and Long.parseLong throws
        // NumberFormatException when it is null or not a whole number.
        holder.tvTime.setText(TimeUtil.getTimeFromMillis(Long.parseLong(data.getPublishDate())));

        String contentType = data.getContentType();
        // Content types "1" and "2" both go to the picture grid; the grid and the video frame start
        // hidden and are only shown when the item has images or a video cover.
        holder.mGridView.setVisibility(View.GONE);
        holder.videoLayout.setVisibility(View.GONE);
        if("1".equals(contentType) || "2".equals(contentType)) {
            //单图片、多图片
            if(data.getImageList()!=null&&data.getImageList().size()>0) {
                holder.videoLayout.setVisibility(View.GONE);
                if(data.getImageList()!=null&&data.getImageList().size()>0) {
                    holder.mGridView.setVisibility(View.VISIBLE);
                    showPicture(holder,data.getImageList());
                } else {
                    holder.mGridView.setVisibility(View.GONE);
                }
            }
        } else if("4".equals(contentType)) {
            //视频
            String videoImage = data.getVideoImage();
            if(!TextUtils.isEmpty(videoImage)) {
                holder.mGridView.setVisibility(View.GONE);
                holder.videoLayout.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = holder.videoLayout.getLayoutParams();
                // The width is the screen width less 28dp, and the height keeps a 16:9 ratio; on a
                // 1080px screen at density 3 this gives 1080 - 84 = 996, and 996*9/16 = 560 in
                // integer math.
                layoutParams.width = ScreenUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext,28);
                layoutParams.height = layoutParams.width*9/16;
                holder.videoLayout.setLayoutParams(layoutParams);
                GlideApp.with(mContext).load(videoImage).centerCrop().into(holder.ivVideo);
            }
        }
        // Each listener keeps the position from this bind, and that position is what the callback
        // receives.
        holder.rootView.setOnClickListener(new ItemClickListener(i));
        holder.notInterestedImg.setOnClickListener(new ItemClickListener(i));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (list == null) return 0;
        return list.size();
    }

    private void showPicture(ViewHolder holder, List<String> list){
        // A single image is laid out in a two-column grid with a 460dp column width, while two or
        // more images use three columns.
        if (list.size() == 1) {
            holder.mGridView.setNumColumns(2);
            holder.mGridView.setColumnWidth(DensityUtil.dp2px(mContext, 460));
        } else {
            holder.mGridView.setNumColumns(3);
        }
        holder.mGridView.setHorizontalSpacing(8);
        holder.adapter.setImages(list);
        holder.mGridView.setAdapter(holder.adapter);
        // The grid is made non-interactive so that it does not respond to taps itself.
        holder.mGridView.setEnabled(false);
        holder.mGridView.setFocusable(false);
        holder.mGridView.setClickable(false);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootView;
        TextView tvContentName,tvContent,tvName,tvTime,tvBrowseNum;
        ImageView ivGpPhoto,ivUsPhoto,ivVideo,notInterestedImg;
        GridView mGridView;
        FrameLayout videoLayout;
        NewsShowPictureAdapter adapter;
        public ViewHolder(View view) {
            super(view);
            rootView = (LinearLayout) view.findViewById(R.id.root_view);
            tvContentName = (TextView) view.findViewById(R.id.content_name);
            tvContent = (TextView) view.findViewById(R.id.content);
            videoLayout = (FrameLayout) view.findViewById(R.id.video_layout);
            ivVideo = (ImageView) view.findViewById(R.id.video_img);
            ivGpPhoto = (ImageView) view.findViewById(R.id.group_photo);
            ivUsPhoto = (ImageView) view.findViewById(R.id.person_photo);
            tvName = (TextView) view.findViewById(R.id.name);
            tvTime = (TextView) view.findViewById(R.id.time);
            tvBrowseNum = (TextView) view.findViewById(R.id.browse_number);
            mGridView = (GridView) view.findViewById(R.id.grid_view);
            notInterestedImg = (ImageView) view.findViewById(R.id.not_interested_img);
            // The inner class reads the outer adapter's context, and one picture adapter per
            // holder is reused, with setImages replacing its images on each bind.
            adapter = new NewsShowPictureAdapter(mContext);
        }
    }

    public class ItemClickListener implements View.OnClickListener {

        private int position;

        ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(v, position);
            }
        }
    }


    /**
     * Receives the view that was tapped, along with the bound position, so the caller can tell the
     * row, the not-interested icon and the author photo apart.
     */
    public interface onClickListener {
        void onClick(View view, int position);
    }

    public void setOnClickListener(onClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
