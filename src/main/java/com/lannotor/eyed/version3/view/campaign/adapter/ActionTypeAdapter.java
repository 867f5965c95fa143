/*
 * Shows CampaignTypeData rows as a name plus a check mark, visible only where the entry's checked
 * flag is true. The adapter never changes that flag itself; a tap is only reported to the
 * OnItemClickListener. The mark therefore moves only when the list's flags change and the adapter
 * is notified.
 */
package com.lannotor.eyed.version3.view.campaign.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.campaign.entity.CampaignTypeData;

import java.util.List;

/**
 * The campaign types to pick from when creating a campaign; the checked one carries a mark.
 */
public class ActionTypeAdapter extends RecyclerView.Adapter<ActionTypeAdapter.ViewHolder> {

    private Context mContext;
    private List<CampaignTypeData> mList;
    private OnItemClickListener mListener;

    public ActionTypeAdapter(Context context, List<CampaignTypeData> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_action_type, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CampaignTypeData data = mList.get(position);
        holder.name.setText(data.getName());
        // INVISIBLE rather than GONE keeps the mark's space, so names line up whether a row is
        // checked or not.
        holder.check.setVisibility(data.isChecked() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at tap time rather than captured at bind, so the
                    // listener gets the row's current index even after items move without a
                    // rebind.
                    mListener.OnItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView check;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.item_action_type_name);
            check = itemView.findViewById(R.id.item_action_type_check);
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the tapped row view and its adapter position.
         */
        void OnItemClick(View view, int position);
    }
}
