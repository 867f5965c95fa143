/*
 * Shows a list of groups built from GroupContentData items. Each bind copies the name, labels,
 * member count and introduction as text. It picks the follow and apply captions from the status
 * strings and loads the logo from a fixed base address plus the item's logo name. Four clickable
 * areas go to one listener, which receives the tapped view and the position. The list is held by
 * reference, so the caller changes it and then notifies the adapter.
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
import com.lannotor.eyed.version3.view.find.entity.GroupContentData;

import java.util.List;

/**
 * The groups of one label: logo, name, labels, member count and introduction, with a follow
 * button (attentionStatus "1" = following) and an apply button (joinStatus "1" applying, "2"
 * member). Clicks on the item, the logo, follow and apply go to the listener with the position.
 */
public class FragmentGroupAdapter extends RecyclerView.Adapter<FragmentGroupAdapter.ViewHolder> {
    private Context context;
    private List<GroupContentData> list;
    /**
     * May be null, and clicks are then ignored.
     */
    private onClickListener mListener;

    public FragmentGroupAdapter(Context context, List<GroupContentData> list, onClickListener listener) {
        this.context = context;
        this.list = list;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.fragment_common_group_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        GroupContentData data = list.get(position);
        holder.mName.setText(data.getGpName());
        holder.mLabels.setText(data.getGpLabels());
        holder.mNum.setText(data.getUserNum());
        holder.mIntroduction.setText(data.getIntroduction());
        // Any attentionStatus other than "1", null included, shows the follow caption.
        holder.mAttention.setText("1".equals(data.getAttentionStatus()) ? R.string.find_group_attention_cancel : R.string.find_group_attention);
        // "2" is checked before "1", and any other value, null included, shows the apply caption;
        // for example, joinStatus "3" reads as apply.
        holder.mApply.setText("2".equals(data.getJoinStatus()) ? R.string.find_group_joined
                : "1".equals(data.getJoinStatus()) ? R.string.find_group_applying : R.string.find_group_apply);
        // A null logo name appends the text "null" to the address; the placeholder shows while
        // loading and the default logo shows if the load fails.
        GlideApp.with(context).asBitmap().load("http://group-image.example/" + data.getLogo())
                .placeholder(R.drawable.mine_icon_logo)
                .error(R.drawable.mine_icon_logo)
                .into(holder.mLogo);
        // One listener per bind serves all four areas, and the receiver can check the passed
        // view's id to tell which area was tapped.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(v, position);
                }
            }
        };
        holder.mContent.setOnClickListener(click);
        holder.mFrame.setOnClickListener(click);
        holder.mAttention.setOnClickListener(click);
        holder.mApply.setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list must be set before the adapter is attached.
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View mContent, mFrame;
        ImageView mLogo;
        TextView mName, mLabels, mNum, mIntroduction, mAttention, mApply;

        ViewHolder(View view) {
            super(view);
            mContent = view.findViewById(R.id.content_layout);
            mFrame = view.findViewById(R.id.frame_layout);
            mLogo = (ImageView) view.findViewById(R.id.group_logo);
            mName = (TextView) view.findViewById(R.id.group_name);
            mLabels = (TextView) view.findViewById(R.id.group_labels);
            mNum = (TextView) view.findViewById(R.id.group_user_num);
            mIntroduction = (TextView) view.findViewById(R.id.group_introduction);
            mAttention = (TextView) view.findViewById(R.id.tv_attention);
            mApply = (TextView) view.findViewById(R.id.tv_apply);
        }
    }

    public interface onClickListener {
        void onClick(View view, int position);
    }
}
