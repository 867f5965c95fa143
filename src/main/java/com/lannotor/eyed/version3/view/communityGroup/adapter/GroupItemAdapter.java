/*
 * Binds a list of CommunityData groups to rows that show a logo, the name, the user and attention
 * counts, and an optional address. The list is held by reference, so changes the caller makes
 * later appear after a notify call. Each bind attaches listeners that report the row's bound
 * position to the single optional OnItemClickListener set through setOnItemClickListener. With no
 * listener set, taps do nothing.
 */
package com.lannotor.eyed.version3.view.communityGroup.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.XCRoundRectImageView;
import com.lannotor.eyed.version3.view.communityGroup.entity.CommunityData;

import java.util.List;

public class GroupItemAdapter extends RecyclerView.Adapter<GroupItemAdapter.ViewHolder> {

    private Context context;

    private LayoutInflater mInflater;

    private List<CommunityData> list = null;

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public GroupItemAdapter(Context context, List<CommunityData> list) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public GroupItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself. The
        // parent is still passed so the row gets correct layout params.
        View view = mInflater.inflate(R.layout.group_recycler_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Looks up each row's views once, when the holder is created, so binding only has to set
     * values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View view) {
            super(view);
            mRootView = (LinearLayout) view.findViewById(R.id.mRootView);
            groupImg = (XCRoundRectImageView) view.findViewById(R.id.group_img);
            groupName = (TextView) view.findViewById(R.id.name_text);
            groupPersonCount = (TextView) view.findViewById(R.id.group_person_count);
            groupFocusCount = (TextView) view.findViewById(R.id.group_focus_count);
            groupLocal = (TextView) view.findViewById(R.id.group_local);
        }

        LinearLayout mRootView;

        XCRoundRectImageView groupImg;

        TextView groupName;

        TextView groupPersonCount;

        TextView groupFocusCount;

        TextView groupLocal;

    }

    // 定义接口
    public interface OnItemClickListener {
        void OnItemClick(View view, int position);
    }

    // 定义成员变量
    private OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(final GroupItemAdapter.ViewHolder holder, final int position) {
        //将position保存在itemView的Tag中，以便点击时进行获取
        holder.itemView.setTag(position);

        CommunityData result = list.get(position);
        // 设置头像
        if (!TextUtils.isEmpty(result.getLogo())) {
            GlideApp.with(context).asBitmap()
                    .load(result.getLogo())
                    .placeholder(R.drawable.mine_icon_logo)  // 占住位置 其作用是在请求发出后，图片返回前显示该图。
                    .error(R.drawable.mine_icon_logo)   // 失败时显示的图片
                    .into(holder.groupImg);       // ImageView
        } else {
            // Clearing first cancels any request still pending from the holder's previous row.
            // Without it, that request could finish later and replace the default logo.
            GlideApp.with(context).clear(holder.groupImg);
            holder.groupImg.setImageResource(R.drawable.mine_icon_logo);
        }
        holder.groupName.setText(result.getGpName());
        holder.groupPersonCount.setText(result.getUserNum());
        holder.groupFocusCount.setText(result.getAttentionNum());
        // Both branches set visibility because holders are reused. A row without an address must
        // hide a view that a previous row made visible.
        if (!TextUtils.isEmpty(result.getAddress())) {
            holder.groupLocal.setText(result.getAddress());
            holder.groupLocal.setVisibility(View.VISIBLE);
        } else {
            holder.groupLocal.setVisibility(View.GONE);
        }

        //给ImageView和整个条目设置点击事件
        holder.groupImg.setOnClickListener(new ItemClickListener(position));
        // The logo and the whole row report the same position. The listener can tell them apart by
        // the view it receives.
        holder.mRootView.setOnClickListener(new ItemClickListener(position));

    }

    /**
     * Captures the position at bind time. A new instance is made on every bind, so a rebound
     * holder reports its new row.
     */
    class ItemClickListener implements View.OnClickListener {

        private int mPosition;

        public ItemClickListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Checked at click time, so a listener set after binding still receives clicks.
            if (onItemClickListener != null) {
                onItemClickListener.OnItemClick(v, mPosition);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
