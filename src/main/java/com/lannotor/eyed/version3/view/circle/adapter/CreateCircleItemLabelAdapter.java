/*
 * A plain RecyclerView adapter that shows each string of an array as a tappable label and reports
 * the tapped position to an optional listener. The array is replaced through setData, and
 * getItemCount treats a missing array or a single blank entry as an empty list.
 */
package com.lannotor.eyed.version3.view.circle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.eyed.R;

import java.util.Random;

public class CreateCircleItemLabelAdapter extends RecyclerView.Adapter<CreateCircleItemLabelAdapter.ViewHolder> {

    private Context mContext;
    private String[] mDatas;
    /**
     * Optional: a tap does nothing until a listener is set.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void itemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }


    public CreateCircleItemLabelAdapter(Context context, String[] datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public static final int[] mColor = {-814215, -2056193, -7485953, -804487, -9510538, -13057050, -963200};

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder finds its TextView once when it is created, and binds then reuse it.
        View view = View.inflate(mContext, R.layout.create_circle_label_item, null);
        return new ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        String label = mDatas[position];
        holder.mLabelTv.setText(label);

        Random random = new Random();


        holder.mLabelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // The position is the one captured at bind time, so the listener gets the
                    // index into mDatas that was current when the row was bound.
                    mListener.itemClick(position);
                }

            }
        });

    }

    public void setData(String[] data) {
        // The array is swapped with no notify call, so the caller must refresh the adapter itself
        // before the list shows the new labels.
        mDatas = data;
    }

    @Override
    public int getItemCount() {
        if (mDatas == null) {
            return 0;
        }
        // An array holding only an empty string, such as the result of "".split(","), counts as
        // zero items and not as one blank label.
        if (mDatas.length == 1 && "".equals(mDatas[0])) {
            return 0;
        }
        return mDatas.length;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an id follows the slot and not the label in it.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mLabelTv;

        public ViewHolder(View view) {
            super(view);
            mLabelTv = (TextView) view.findViewById(R.id.tv_label);
        }
    }
}
