/*
 * Shows ChatPeople rows with a round photo, name and latest message, and passes row taps with
 * their position to a listener given at construction. The photo is loaded straight from the item's
 * photo value and cropped to a circle before it is shown. The default head image is used as the
 * placeholder and again if loading fails.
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
import com.lannotor.eyed.home.message.entity.ChatPeople;

import java.util.List;

/**
 * My encounter matches: photo, name and latest message; a click goes to the listener.
 */
public class TanTanMatchesAdapter extends RecyclerView.Adapter<TanTanMatchesAdapter.ViewHolder> {
    private Context context;
    private List<ChatPeople> list;
    /**
     * May be null, and taps are then ignored.
     */
    private OnItemClickListener mListener;

    public TanTanMatchesAdapter(Context context, List<ChatPeople> list, OnItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.tan_tan_matches_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The item is read fresh on every bind, so changes to the shared list show once the
        // adapter is notified.
        ChatPeople people = list.get(position);
        holder.mName.setText(people.getChatName());
        holder.mMessage.setText(people.getLatestMsg());
        // circleCrop works on the decoded bitmap, so the ImageView needs no rounding of its own;
        // into() cancels any earlier load on this recycled view.
        GlideApp.with(context).asBitmap().circleCrop().load(people.getChatPhoto())
                .placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head)
                .into(holder.mPhoto);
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
        // list must not be null.
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mPhoto;
        TextView mName, mMessage;

        ViewHolder(View view) {
            super(view);
            mPhoto = (ImageView) view.findViewById(R.id.matches_photo);
            mName = (TextView) view.findViewById(R.id.matches_name);
            mMessage = (TextView) view.findViewById(R.id.matches_message);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
