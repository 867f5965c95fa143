/*
 * Shows CoverData images at a size based on the screen width, with a red border on the selected
 * cover and a white border on the rest, and passes each tap on an image with its position to
 * onClickListener. Selection comes only from the data's isSelect flag, so a caller must update the
 * flags and refresh the list to move it.
 */
package com.lannotor.eyed.version3.view.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.version3.view.find.entity.CoverData;

import java.util.List;

public class CoverPhotoAdapter extends RecyclerView.Adapter<CoverPhotoAdapter.ViewHolder> {
    private Context mContext;
    private List<CoverData> list;
    private onClickListener clickListener;
    public CoverPhotoAdapter(Context mContext, List<CoverData> list,onClickListener clickListener) {
        this.mContext = mContext;
        this.list = list;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.coverfragment_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CoverData data = list.get(position);
        ViewGroup.LayoutParams params = holder.mCover.getLayoutParams();
        // Size is recalculated on every bind: width is four fifths of the screen, height two
        // thirds of that. Example: a 1080 px screen gives 1080*4/5 = 864 wide and 864*2/3 = 576
        // high; integer division truncates.
        params.width = ScreenUtil.getScreenWidth(mContext) * 4 / 5;
        params.height = params.width * 2 / 3;
        holder.mCover.setLayoutParams(params);
        // The URL is a fixed host prefix plus getUrl, and the loading image is shown both while
        // loading and on error.
        GlideApp.with(mContext).asBitmap().load("http://images.example/"+data.getUrl())
                .placeholder(R.drawable.picture_loading_img).error(R.drawable.picture_loading_img)
                .into(holder.mCover);
        // The border is set as the view's background, so it shows around the image; both branches
        // set it, so recycled rows never keep the old border.
        if (data.isSelect()) {
            holder.mCover.setBackgroundResource(R.drawable.red_select_border);
        } else {
            holder.mCover.setBackgroundResource(R.drawable.white_select_border);
        }
        // Only the image takes taps, and the position is the one captured at bind time.
        holder.mCover.setOnClickListener(new ItemClickListener(position));
    }
    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        if(list == null){
            return 0;
        }
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView mCover;
        public ViewHolder(View view) {
            super(view);
            mCover = (ImageView) view.findViewById(R.id.cover);
            title = (TextView) view.findViewById(R.id.title);
        }
    }
    /**
     * Replaces the constructor's listener; passing null makes taps do nothing.
     */
    public void setOnClickListener(onClickListener clickListener){
        this.clickListener = clickListener;
    }
    public interface onClickListener{
        void onClick(View view,int position);
    }
    public class ItemClickListener implements View.OnClickListener{
        private int position;
        ItemClickListener(int p){
            position=p;
        }
        @Override
        public void onClick(View view) {
            // Taps are ignored while no listener is set.
            if(clickListener !=null){
                clickListener.onClick(view,position);
            }
        }
    }
}
