/*
 * Renders CoverData names as text tabs, giving the clicked one a white background and the rest the
 * app background, and passes each tap with its position to onClickListener. The adapter never
 * changes the click flags, so the listener has to update the data and refresh the list for the
 * highlight to move.
 */
package com.lannotor.eyed.version3.view.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.find.entity.CoverData;

import java.util.List;

public class CoverAdapter extends RecyclerView.Adapter<CoverAdapter.ViewHolder> {
    private Context mContext;
    private List<CoverData> list;
    private onClickListener clickListener;
    public CoverAdapter(List<CoverData> list, Context mContext,onClickListener clickListener) {
        this.list = list;
        this.mContext = mContext;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.cover_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CoverData data = list.get(position);
        holder.mTabTv.setText(data.getName());
        // Only the isClick flag chooses the background. Both branches set it, so a recycled view
        // never keeps an old highlight.
        if (data.isClick()) {
            holder.mTabTv.setBackgroundResource(R.color.white);
        } else {
            holder.mTabTv.setBackgroundResource(R.color.app_bg);
        }
        // The position is captured at bind time and stays until this row is bound again.
        holder.mTabTv.setOnClickListener(new ItemClickListener(position));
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
        TextView mTabTv;
        LinearLayout mTabTv_view;
        public ViewHolder(View view) {
            super(view);
            mTabTv = (TextView) view.findViewById(R.id.tabTv);
            mTabTv_view = (LinearLayout) view.findViewById(R.id.tabTv_view);
        }
    }
    /**
     * Replaces the listener given to the constructor; if null is passed, ItemClickListener ignores
     * taps.
     */
    public void setOnClickListener(CoverAdapter.onClickListener clickListener){
        this.clickListener = clickListener;
    }
    public interface onClickListener{
        void onClick(View view, int position);
    }
    public class ItemClickListener implements View.OnClickListener{
        private int position;
        ItemClickListener(int p){
            position=p;
        }
        @Override
        public void onClick(View view) {
            // Taps are dropped while no listener is set.
            if(clickListener !=null){
                clickListener.onClick(view,position);
            }
        }
    }
}
