/*
 * Shows a grid of images from a list of URL strings in a RecyclerView, with one cell per URL. Each
 * bind loads the URL into the cell's image with Glide. It also sets a tap handler that opens
 * ShowPictureActivity with the tapped index and the full URL list.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.search.activity.ShowPictureActivity;

import java.util.ArrayList;

public class CollectionItemAdapter extends  RecyclerView.Adapter<CollectionItemAdapter.ListHolder>{
    View.OnClickListener onClickListener;
    private Context mContext;
    private ArrayList<String> imglist;
    public CollectionItemAdapter(Context context, ArrayList<String> imgs){
        onClickListener = new View.OnClickListener(){
            @Override
            public void onClick(View v) {

            }
        };
        mContext = context;
        imglist = imgs;

    }

    @Override
    public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the inflater does not apply the root's layout params
        // from XML.
        View view = View.inflate(parent.getContext(), R.layout.collection_grid_item, null);
        ListHolder holder = new ListHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ListHolder holder, int position) {
        holder.setData(position);
    }



    @Override
    public int getItemCount() {
        return imglist.size();
    }

    class ListHolder extends RecyclerView.ViewHolder {
        ImageView  icon;
        public ListHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(onClickListener);
            icon = itemView.findViewById(R.id.pic);
        }
        public void setData(final int position){
            // Tags the row with its current adapter position; a recycled holder gets a new value
            // on each rebind.
            itemView.setTag(position);
            // A new listener is set on every bind and replaces the one from the holder's previous
            // position, so a tap uses the position captured here.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ShowPictureActivity.class);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_urls",imglist);
                    mContext.startActivity(intent);
                }
            });
            // The same drawable serves as the placeholder while loading and as the fallback when
            // the load fails.
            GlideApp.with(mContext)
                    .load(imglist.get(position))
                    .placeholder(R.drawable.picture_loading_img)
                    .error(R.drawable.picture_loading_img).into(icon);
        }

    }

}
