/*
 * Fills a list of article posts, one row per post, for a ListView-style BaseAdapter. Each row
 * shows the author's avatar, name and publish time, the title, the text, and the like, comment and
 * share counts, plus a nested GridView of images filled by the inner ThearticlePhototAdapte. The
 * outer adapter is the click handler for the three count views. Its onClick switches on the view
 * id and calls the matching OnItemClickListener method with no row position. Tapping a grid image
 * opens ShowPictureActivity with every image URL of that post and the index of the tapped one. The
 * imgWidth given to the constructor sets the side of each square grid cell.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.home.home.entity.GroupThearticleData;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;

import java.util.ArrayList;
import java.util.List;

public class ThearticleAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<GroupThearticleData.Result> list;
    /**
     * Side length in pixels for each photo cell. It is passed unchanged to every nested photo
     * adapter.
     */
    private int mGridViewItemWidth;
    private OnItemClickListener mOnItemClickListener;
    class PhotoViewHolder {
        ImageView fragment_photo_item_img;
    }

    class ViewHolder {
        ImageView fragment_thearticle_photo_img;//头像
        TextView fragment_thearticle_name_text;//姓名
        TextView fragment_thearticle_time_text;//时间
        TextView fragment_thearticle_title_text;//标题
        TextView fragment_thearticle_content_text;//内容
        TextView fragment_thearticle_like_text;
        TextView fragment_thearticle_comment_text;
        TextView fragment_thearticle_share_text;
        GridView fragment_thearticle_photo_gv;//图片
    }

    public ThearticleAdapter(Context context,int imgWidth,List<GroupThearticleData.Result> list,OnItemClickListener onItemClickListener) {
        super();
        this.context = context;
        this.list = list;
        this.mOnItemClickListener = onItemClickListener;
        this.mGridViewItemWidth = imgWidth;
    }

    @Override
    public int getCount() {
        // The list must be non-null; unlike the subgroup adapter, there is no null guard here.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its ViewHolder in the view's tag, so the findViewById lookups run
        // only when a row is first inflated.
        View v = convertView;
        ViewHolder holder = new ViewHolder();
        if (v == null) {
            v = View.inflate(context, R.layout.fragment_thearticle_item,
                    null);

            holder.fragment_thearticle_photo_img = (ImageView) v.findViewById(R.id.fragment_thearticle_photo_img);//头像
            holder.fragment_thearticle_name_text= (TextView) v.findViewById(R.id.fragment_thearticle_name_text);//姓名
            holder.fragment_thearticle_time_text= (TextView) v.findViewById(R.id.fragment_thearticle_time_text);//时间
            holder.fragment_thearticle_title_text= (TextView) v.findViewById(R.id.fragment_thearticle_title_text);//标题
            holder.fragment_thearticle_content_text= (TextView) v.findViewById(R.id.fragment_thearticle_content_text);//内容

            holder.fragment_thearticle_like_text= (TextView) v.findViewById(R.id.fragment_thearticle_like_text);
            holder.fragment_thearticle_comment_text= (TextView) v.findViewById(R.id.fragment_thearticle_comment_text);
            holder.fragment_thearticle_share_text= (TextView) v.findViewById(R.id.fragment_thearticle_share_text);
            holder.fragment_thearticle_photo_gv = (GridView) v.findViewById(R.id.fragment_thearticle_photo_gv);//图片
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        holder.fragment_thearticle_name_text.setText(list.get(position).getNickName());
        // publishTime must be a string of decimal digits holding milliseconds. Long.parseLong
        // throws NumberFormatException for anything else, including null or an empty string.
        holder.fragment_thearticle_time_text.setText(TimeUtil.getDateTimeFromMillisecond(Long.parseLong(list.get(position).getPublishTime())));
        holder.fragment_thearticle_title_text.setText(list.get(position).getTitle());
        holder.fragment_thearticle_content_text.setText(list.get(position).getTextContent());
        holder.fragment_thearticle_like_text.setText(list.get(position).getThumbCount());
        holder.fragment_thearticle_comment_text.setText(list.get(position).getCommentCount());
        holder.fragment_thearticle_share_text.setText(list.get(position).getShareCount());

	    /* 传入ImageView Url，加载图片 */
        GlideApp.with(context)
                .load("http://img-p.example/".concat(list.get(position).getLogo()))
                .fallback(R.drawable.peoplenum)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.peoplenum)
                .into(holder.fragment_thearticle_photo_img);
        // When the paths are null the grid's adapter is cleared, so a recycled row shows no photos.
        if(list.get(position).getImagesPaths() != null){
            // A fresh photo adapter is built on every bind, so a recycled row always shows the
            // current post's images at the configured cell width.
            ThearticlePhototAdapte adapter=new ThearticlePhototAdapte(context,list.get(position).getImagesPaths(), mGridViewItemWidth);
            holder.fragment_thearticle_photo_gv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            holder.fragment_thearticle_photo_gv.setAdapter(null);
        }

        // The adapter itself handles these clicks. The listener learns which action was tapped but
        // not which row it came from.
        holder.fragment_thearticle_like_text.setOnClickListener(this);
        holder.fragment_thearticle_comment_text.setOnClickListener(this);
        holder.fragment_thearticle_share_text.setOnClickListener(this);
        return v;
    }


    @Override
    public void onClick(View v) {
        // Only the three count-view ids are handled. Clicks from any other view are ignored.
        switch (v.getId()){
            case R.id.fragment_thearticle_like_text:
                if(mOnItemClickListener != null){
                    mOnItemClickListener.clickLike();
                }
                break;
            case R.id.fragment_thearticle_comment_text:
                if(mOnItemClickListener != null){
                    mOnItemClickListener.clickComment();
                }
                break;
            case R.id.fragment_thearticle_share_text:
                if(mOnItemClickListener != null){
                    mOnItemClickListener.clickShare();
                }
                break;
        }
    }

    /**
     * Callbacks for the action buttons in a post row. None of them receives a position.
     */
    public interface OnItemClickListener{
        void clickLike();
        void clickComment();
        void clickShare();
        void clickFavorite();
    }

    /**
     * A non-static inner class whose own context and list fields shadow the outer ones. Inside it,
     * list means the post's image paths, not the article list.
     */
    public class ThearticlePhototAdapte extends BaseAdapter {
        private Context context;
        private List<String> list;
        private int mIvWidth;
        public ThearticlePhototAdapte(Context context, List<String> list,int imgWidth) {
            super();
            this.context = context;
            this.list = list;
            mIvWidth = imgWidth;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Uses the same tag-based holder reuse as the outer getView, keyed on PhotoViewHolder.
            View v = convertView;
            PhotoViewHolder holder = new PhotoViewHolder();
            if (v == null) {
                v = View.inflate(context, R.layout.fragment_photo_item,
                        null);
                holder.fragment_photo_item_img= (ImageView) v.findViewById(R.id.fragment_photo_item_img);
                v.setTag(holder);
            } else {
                holder = (PhotoViewHolder) v.getTag();
            }

            // Forces a square cell, for example 200x200 when imgWidth is 200. With
            // adjustViewBounds off, the ImageView keeps that square instead of resizing to the
            // image's aspect ratio, and centerCrop fills it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mIvWidth,mIvWidth);
            holder.fragment_photo_item_img.setLayoutParams(params);
            holder.fragment_photo_item_img.setAdjustViewBounds(false);

            GlideApp.with(context)
                    .load("http://img-g.example/".concat(list.get(position)))
                    .fallback(R.drawable.peoplenum)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.peoplenum)
                    .into(holder.fragment_photo_item_img);


            holder.fragment_photo_item_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No FLAG_ACTIVITY_NEW_TASK is set, so the context must be an Activity;
                    // Android rejects startActivity from other contexts without that flag.
                    Intent intent=new Intent(context, ShowPictureActivity.class);
                    ArrayList<CharSequence> list1 = new ArrayList<>();
                    // Builds full URLs for every image in the post. For paths ["a.jpg","b.jpg"],
                    // tapping the second sends two URLs and image_index 1.
                    for (String s : list) {
                        list1.add("http://img-g.example/".concat(s));
                    }

                    intent.putCharSequenceArrayListExtra("image_urls",list1 );
                    intent.putExtra("image_index", position);
                    context.startActivity(intent);
                }
            });
            return v;
        }
    }
}
