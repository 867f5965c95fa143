/*
 * Lists NearGroupData items. Each bind writes the name, member count, distance and address as text
 * and loads the logo from a fixed base address plus the item's logo name. It also sets a row click
 * that reports the view and the bound position. The listener is optional and can be set or
 * replaced at any time, and rows bound earlier still see the change because they read the field
 * when tapped.
 */
package com.lannotor.eyed.version3.view.find.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.find.entity.NearGroupData;

import java.util.List;

/**
 * Groups near me: logo, name, member count, distance and address; a click goes to the listener.
 */
public class NearGroupAdapter extends RecyclerView.Adapter<NearGroupAdapter.ViewHolder> {
    private Context context;
    private List<NearGroupData> list;
    /**
     * Null until set, and taps are then ignored.
     */
    private OnItemClickListener mListener;

    public NearGroupAdapter(Context context, List<NearGroupData> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.near_group_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        NearGroupData data = list.get(position);
        holder.mName.setText(data.getGpName());
        // String.valueOf turns the count into text; passing a number to setText directly would
        // make the TextView treat it as a string resource id.
        holder.mNum.setText(String.valueOf(data.getUserNum()));
        holder.mDistance.setText(data.getDisTance());
        holder.mAddress.setText(data.getAddress());
        // A null logo name makes the address end in "null"; the default logo shows as the
        // placeholder and again if the load fails.
        GlideApp.with(context).asBitmap().load("http://group-image.example/" + data.getLogo())
                .placeholder(R.drawable.mine_icon_logo)
                .error(R.drawable.mine_icon_logo)
                .into(holder.mLogo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so after changing it the caller must notify the adapter.
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mLogo;
        TextView mName, mNum, mDistance, mAddress;

        ViewHolder(View view) {
            super(view);
            mLogo = (ImageView) view.findViewById(R.id.group_logo);
            mName = (TextView) view.findViewById(R.id.group_name);
            mNum = (TextView) view.findViewById(R.id.group_user_num);
            mDistance = (TextView) view.findViewById(R.id.group_distance);
            mAddress = (TextView) view.findViewById(R.id.group_address);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
