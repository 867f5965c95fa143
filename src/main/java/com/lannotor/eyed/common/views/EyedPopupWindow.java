/*
 * Popup window that lists an array of strings in a vertical RecyclerView, one TextView per entry.
 * Taps on a row are forwarded, with the row view and its index, to an optional ItemClickListener
 * set after construction. The array is held by reference and read whenever rows bind.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannotor.eyed.R;

public class EyedPopupWindow extends PopupWindow {

    private Context mContext;
    private String[] mData;
    private RecyclerView mRecyclerView;
    private PopupAdapter mAdapter;
    private ItemClickListener mListener;

    public EyedPopupWindow(Context context, String[] data) {
        super(context);
        mData = data;
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_window_eyed, null);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // mData is assigned before the adapter is attached, because getItemCount and binding both
        // read it.
        mRecyclerView.setAdapter(new PopupAdapter());
        setContentView(view);
    }
    public void setItemClickListener(ItemClickListener listener){
        mListener = listener;
    }

    public interface ItemClickListener{
        /**
         * Receives the tapped TextView and the array index of its text.
         */
        void itemClickListener(View v, int position);
    }

    class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.PopupHolder> {
        @Override
        public PopupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.eyed_popup_window_item, parent, false);
            return new PopupHolder(tv);
        }

        @Override
        public void onBindViewHolder(PopupHolder holder, final int position) {
            holder.tv.setText(mData[position]);
            // position is the bind-time index; mListener is read on each tap, so a listener set
            // after rows bind is still called, and a null listener makes taps do nothing.
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener!=null){
                        mListener.itemClickListener(v,position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null array gives an empty list instead of a crash.
            return mData == null ? 0 : mData.length;
        }

        public class PopupHolder extends RecyclerView.ViewHolder {
            private TextView tv;

            public PopupHolder(TextView itemView) {
                super(itemView);
                this.tv = itemView;
            }
        }
    }
}
