/*
 * Shows a list of label strings as tappable text items, each prefixed with "#" and drawn in a
 * colour chosen at random on every bind. The click handler is attached once per ViewHolder when
 * the holder is created, and it looks up the holder's current layout position at click time. It
 * then passes the item view and that position to the OnItemClickListener, if one is set.
 */
package com.lannotor.eyed.home.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.eyed.R;

import java.util.List;
import java.util.Random;

public class NearListLabelAdapter extends RecyclerView.Adapter<NearListLabelAdapter.ViewHolder> {

    private List<String> mList;
    private OnItemClickListener onItemClickListener;
    private Context context;

    public NearListLabelAdapter(List<String> list, Context context) {
        this.mList = list;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(),R.layout.near_group_label,null);
        final ViewHolder holder = new ViewHolder(view);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because this listener outlives any one bind,
                // so it stays correct after the holder is rebound to another item.
                int p = holder.getLayoutPosition();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.view, p);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(NearListLabelAdapter.ViewHolder holder, int position) {
        // For example, " run " shows as "#run". A null entry would throw here.
        String name = mList.get(position).trim();
        holder.text.setText("#"+name);
        // nextInt(4) yields 0 to 3, so one of the first four colours is used. A fresh choice is
        // made each time the row is bound, so a label can change colour as the list scrolls.
        int number = new Random().nextInt(4);
        if(number == 0){
            holder.text.setTextColor(context.getResources().getColor(R.color.color0));
        }else if(number == 1){
            holder.text.setTextColor(context.getResources().getColor(R.color.color1));
        }else if(number == 2){
            holder.text.setTextColor(context.getResources().getColor(R.color.color2));
        }else if(number == 3){
            holder.text.setTextColor(context.getResources().getColor(R.color.color3));
        }else if(number == 4){
            holder.text.setTextColor(context.getResources().getColor(R.color.color4));
        }else if(number == 5){
            holder.text.setTextColor(context.getResources().getColor(R.color.color5));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    class ViewHolder extends RecyclerView.ViewHolder {

        View view;
        TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            text = (TextView) itemView.findViewById(R.id.group_label1);
        }
    }
}
