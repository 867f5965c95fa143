package com.lannotor.eyed.version3.view.tantan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.message.entity.ChatPeople;

import java.util.List;

/**
 * 配对成功的人：头像、昵称、最近一条消息
 */
public class TanTanMatchesAdapter extends RecyclerView.Adapter<TanTanMatchesAdapter.Holder> {

    private Context context;
    private List<ChatPeople> list;
    private OnItemClickListener onItemClickListener;

    public TanTanMatchesAdapter(Context context, List<ChatPeople> list, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.list = list;
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_tantan_matches, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        ChatPeople people = list.get(position);
        holder.name.setText(people.getChatName());
        holder.message.setText(people.getLatestMsg());
        GlideApp.with(context).load(people.getChatPhoto()).placeholder(R.drawable.mine_default_head).into(holder.photo);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView photo;
        TextView name;
        TextView message;

        Holder(View itemView) {
            super(itemView);
            photo = (ImageView) itemView.findViewById(R.id.item_tantan_matches_photo);
            name = (TextView) itemView.findViewById(R.id.item_tantan_matches_name);
            message = (TextView) itemView.findViewById(R.id.item_tantan_matches_message);
        }
    }
}
