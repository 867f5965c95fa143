/*
 * Shows SearchResultData users in a RecyclerView with their nickname, signature and an avatar that
 * Glide loads from a URL built from the logo path. Only a tap on the avatar is reported, through
 * OnItemClickListener, with the view and the row position captured at bind time. The listener
 * passed to the constructor can be swapped with setOnItemClickListener, and each click uses
 * whichever listener is set then.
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
import com.lannotor.eyed.version3.view.find.entity.SearchResultData;

import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.ViewHolder> {

    private Context context;
    private List<SearchResultData> list;
    private OnItemClickListener mListener;


    public UserAdapter(Context context, List<SearchResultData> list, OnItemClickListener listener) {
        this.context = context;
        this.list = list;
        this.mListener = listener;

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against viewGroup with attachToRoot false keeps the row's XML layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_user_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        SearchResultData data = list.get(i);
        viewHolder.mName.setText(data.getNickName());
        viewHolder.mSignature.setText(data.getSignature());
        // The logo value is appended to a fixed host prefix, so it is expected to be a path, not a
        // full URL. For example, a logo of "a/b.png" yields the prefix followed by "a/b.png".
        String userlogo = "http://images.example/" + data.getLogo();
        // When the logo is null no load is made, and the row shows the default avatar.
        if (data.getLogo() != null) {
            GlideApp.with(context)
                    .asBitmap()
                    .load(userlogo)
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(viewHolder.mIv);
        } else {
            // Clearing cancels any load still pending for this recycled view, so a previous user's
            // avatar cannot land in this row after the default image is set.
            GlideApp.with(context).clear(viewHolder.mIv);
            viewHolder.mIv.setImageResource(R.drawable.mine_default_head);
        }
        viewHolder.mSignature.setText(data.getSignature());
        // Only the avatar gets a listener; taps on the name or signature do nothing.
        viewHolder.mIv.setOnClickListener(new ItemClickListener(i));

    }

    @Override
    public int getItemCount() {
        // The list must not be null; there is no null check here.
        return list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIv;
        TextView mName, mSignature;

        public ViewHolder(View itemView) {
            super(itemView);

            mIv = (ImageView) itemView.findViewById(R.id.black_img);
            mName = (TextView) itemView.findViewById(R.id.name);
            mSignature = (TextView) itemView.findViewById(R.id.signature);


        }
    }

    public class ItemClickListener implements View.OnClickListener {

        private int mPositon;

        public ItemClickListener(int i) {
            this.mPositon = i;


        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, mPositon);
            }

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
