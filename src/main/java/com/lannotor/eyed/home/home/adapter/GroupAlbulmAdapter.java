/*
 * Lists a group album as sections, each showing a time header and a GridView of thumbnails fed by
 * a PhotoAdapter that belongs to the section's holder. Tapping a thumbnail plays the entry in
 * VideoPlayerActivity when it has a video path. Otherwise it gathers every photo path from the
 * host GroupHomeActivity's album fragment and opens ShowPictureActivity at the tapped photo's
 * index. The section "more" button is always hidden, and its clicks would go to the optional
 * OnItemClickListener.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.views.VideoPlayerActivity;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.home.entity.GroupAlbumData;
import com.lannotor.eyed.home.home.fragment.GroupAlbumFragment;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupAlbulmAdapter extends RecyclerView.Adapter<GroupAlbulmAdapter.ViewHolder>{

    private Context mContext;
    private List<GroupAlbumData.AlbumData> mList;
    private OnItemClickListener mListener;
    public GroupAlbulmAdapter(Context context, List<GroupAlbumData.AlbumData> list){
        mContext=context;
        mList=list;

    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with no parent, so the item root's own layout attributes are not applied, and
        // RecyclerView gives the view default layout params.
        View convertView = View.inflate(mContext,R.layout.item_albulm_group,null);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        GroupAlbumData.AlbumData data = mList.get(position);
        // An empty time leaves the text a reused holder showed before.
        if(!TextUtils.isEmpty(data.getTime())){
            holder.mTime.setText(data.getTime());
        }

        // The holder's PhotoAdapter is reused. setData only swaps the list reference, and setting
        // the adapter again and notifying makes the grid redraw with the new photos.
        holder.mAdapter.setData(mList.get(position).getGpPhotos());
        holder.mGridView.setAdapter(holder.mAdapter);
        holder.mAdapter.notifyDataSetChanged();
        // “更多”按钮始终隐藏
        holder.mMore.setVisibility(View.GONE);
        holder.mMore.setOnClickListener(new ItemClickListener(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
       return super.getItemViewType(position);
    }

    public class ItemClickListener implements View.OnClickListener {
        private int mPosition;

        public ItemClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // The listener is optional here, so taps are ignored until one is set.
            if (mListener != null) {
                mListener.onItemClick(v, mPosition);
            }
        }
    }
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTime;
        GridView mGridView;
        PhotoAdapter mAdapter;
        TextView mMore;
        private TextView mContent;
        public ViewHolder (View itemView) {
            super(itemView);
            mTime = itemView.findViewById(R.id.time);
            mGridView = itemView.findViewById(R.id.gridView);
            mMore = itemView.findViewById(R.id.more);
            mContent = itemView.findViewById(R.id.content);
            // One PhotoAdapter per section holder, built with the outer adapter's context.
            mAdapter = new PhotoAdapter(mContext);
        }
    }



    public  class PhotoAdapter extends BaseAdapter {

        private Context mContext;
        private List<GroupAlbumData.AlbumData.GpPhoto> mDatas;

        public PhotoAdapter(Context context){
            mContext=context;
        }

        public void setData(List<GroupAlbumData.AlbumData.GpPhoto> datas){
            mDatas=datas;
        }


        @Override
        public int getCount() {
            // Returns 0 until setData is given a list, so an unset grid shows nothing.
            return mDatas==null?0:mDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return mDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates only when the GridView offers no recycled view, and keeps the lookups in
            // the view's tag for reuse.
            if(null==convertView){
                convertView=View.inflate(mContext, R.layout.item_albulm_photo_group,null);
                viewHolder = new ViewHolder();
                viewHolder.mIv = convertView.findViewById(R.id.iv);
                viewHolder.mPlay = convertView.findViewById(R.id.play_btn);
                viewHolder.mRootView = convertView.findViewById(R.id.root_view);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ViewGroup.LayoutParams params = viewHolder.mIv.getLayoutParams();
            // Height is a quarter of the screen width minus 25 dp; for example a 1080 px screen at
            // density 3 gives (1080 - 75) / 4 = 251 px.
            params.height = (ScreenUtil.getWidth(mContext)- DensityUtil.dp2px(mContext,25))/4;
            viewHolder.mIv.setLayoutParams(params);
            GlideApp.with(mContext).load(mDatas.get(position).getPath()).placeholder(R.drawable.picture_loading_img).error(R.drawable.picture_loading_img).into(viewHolder.mIv);
            // The second test is the exact negation of the first, so one of the two branches
            // always runs and the play badge never keeps a recycled state.
            if(!TextUtils.isEmpty(mDatas.get(position).getVideoPath())){
                viewHolder.mPlay.setVisibility(View.VISIBLE);
            }else if(TextUtils.isEmpty(mDatas.get(position).getVideoPath())){
                viewHolder.mPlay.setVisibility(View.GONE);
            }
            viewHolder.mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(!TextUtils.isEmpty(mDatas.get(position).getVideoPath())){
                        VideoPlayerActivity.enterVideoPlayerActivity(mContext,mDatas.get(position).getVideoPath(),true);
                    }else if(TextUtils.isEmpty(mDatas.get(position).getVideoPath())){
                        ArrayList<String> list = new ArrayList<>();
                        // The context must be a GroupHomeActivity. Nothing opens once it is
                        // finishing or destroyed, or when it has no album fragment.
                        if (((GroupHomeActivity) mContext).isFinishing() || ((GroupHomeActivity) mContext).isDestroyed()) {

                        }else{
                            GroupAlbumFragment albumFragment = ((GroupHomeActivity)mContext).getAlbumFragment();
                            if(albumFragment!=null){
                                // Copies every album path in order. index ends on the last path
                                // equal to the tapped one and stays 0 when none match; with [a, b,
                                // c] and a tap on b, the viewer opens at 1.
                                ArrayList<String> allPhoto = albumFragment.getAllPhoto();
                                String path=mDatas.get(position).getPath();
                                int index=0;
                                for(int i=0;i<allPhoto.size();i++){
                                    list.add(allPhoto.get(i));
                                    if(TextUtils.equals(path,allPhoto.get(i))){
                                        index=i;
                                    }
                                }

                                // The viewer scales up from the centre of the tapped cell,
                                // starting at zero size.
                                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(view, view.getWidth()/2, view.getHeight()/2, 0, 0);
                                ShowPictureActivity.enterShowPictureActivity(mContext,list,index,optionsCompat);
                            }
                        }
                    }
                }
            });
            return convertView;
        }
        class ViewHolder{
            ImageView mIv,mPlay;
            RelativeLayout mRootView;
        }
    }

}
