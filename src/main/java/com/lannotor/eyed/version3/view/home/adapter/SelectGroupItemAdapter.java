/*
 * Feeds a RecyclerView list of groups, one row per CommunityData entry, each showing a logo, a
 * name, a member count, an access icon, a checkbox and, on some rows, a visibility label. The
 * adapter only renders state. Taps on the checkbox or on the visibility label go, with the row
 * position, to listeners set by the owner. The adapter itself never writes back to the data. The
 * list is kept by reference, so the owner must notify the adapter after changing it.
 */
package com.lannotor.eyed.version3.view.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.XCRoundRectImageView;
import com.lannotor.eyed.version3.view.find.entity.CommunityData;

import java.util.List;

public class SelectGroupItemAdapter extends RecyclerView.Adapter<SelectGroupItemAdapter.ViewHolder>{

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Held by reference, and getItemCount reads its size on every call, so a null list throws a
     * NullPointerException on the first count.
     */
    private List<CommunityData> list = null;
    /**
     * Both listeners may stay null, and taps are then ignored.
     */
    private OnAllPersonSeanClickListener mOnAllPersonSeanClickListener = null;
    private OnCheckboxClickListener onCheckboxClickListener = null;


    public SelectGroupItemAdapter(Context context, List<CommunityData> list) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public SelectGroupItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.select_group_recycler_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Receives taps on a row's visibility label, which is clickable only on rows where managerFlag
     * and permissions are both "1".
     */
    public interface OnAllPersonSeanClickListener {
        /**
         * 回调方法
         */
        void onAllPersonSeanClickClick(View v, int position);
    }

    public void setOnAllPersonSeanClickListener(OnAllPersonSeanClickListener listener) {
        mOnAllPersonSeanClickListener = listener;
    }

    /**
     * Receives checkbox taps. The adapter does not flip isChecked, so the receiver must update the
     * entry and rebind for the tick to survive recycling.
     */
    public interface OnCheckboxClickListener {
        /**
         * 回调方法
         */
        void OnCheckboxClick(View v, int position);
    }

    public void setOnCheckboxClickListener(OnCheckboxClickListener onCheckboxClickListener) {
        this.onCheckboxClickListener = onCheckboxClickListener;
    }


    @Override
    public void onBindViewHolder(final SelectGroupItemAdapter.ViewHolder holder, final  int position) {

        holder.itemView.setTag(position);
        final CommunityData result = list.get(position);

        // With an empty logo any pending load is cleared and the default logo is shown instead.
        if (!TextUtils.isEmpty(result.getLogo())) {
            // The logo string is appended to the image host URL, and the default logo shows both
            // while loading and if the load fails.
            GlideApp.with(context)
                    .asBitmap()
                    .load("http://images.example/" + result.getLogo())
                    .placeholder(R.drawable.mine_icon_logo)
                    .error(R.drawable.mine_icon_logo)
                    .into(holder.groupImg);
        } else {
            // Clearing first stops an earlier request for this recycled holder from finishing
            // later and replacing the default logo.
            GlideApp.with(context).clear(holder.groupImg);
            holder.groupImg.setImageResource(R.drawable.mine_icon_logo);
        }

        holder.groupName.setText(result.getGpName());
        holder.groupPersonCount.setText(result.getUserNum());

        // Permission code "1" shows the open icon, "2" the closed icon and "3" the private icon.
        // An empty or any other code sets no icon here.
        if (!TextUtils.isEmpty(result.getPermissions())) {
            if (result.getPermissions().equals("1")) {
                holder.permissionImg.setImageResource(R.drawable.label_icon_open);
            } else if (result.getPermissions().equals("2")) {
                holder.permissionImg.setImageResource(R.drawable.label_icon_close);
            } else if (result.getPermissions().equals("3")) {
                holder.permissionImg.setImageResource(R.drawable.label_icon_private);
            }
        }

        //判断是否是群主
        if (!TextUtils.isEmpty(result.getManagerFlag()) && !TextUtils.isEmpty(result.getPermissions())
                && result.getManagerFlag().equals("1") && result.getPermissions().equals("1")) {

            // The name is capped at 4 ems while the visibility label shares the row and at 10 ems
            // otherwise. For example, a manager of a group with permissions "2" takes the 10-em
            // branch and gets no label.
            holder.groupName.setMaxEms(4);

            // Visibility "1" reads that all users can see the group, and "2" that only members
            // can. Any other value sets no text here.
            if(!TextUtils.isEmpty(result.getAllPersonSean())) {
                if (result.getAllPersonSean().equals("1")) {
                    holder.allPersonSean.setText("全部用户可见");
                } else if (result.getAllPersonSean().equals("2")) {
                    holder.allPersonSean.setText("仅群成员可见");
                }
            }
            holder.allPersonSean.setVisibility(View.VISIBLE);
            // The listener captures the position from this bind, so it reports where the row was
            // when it was last bound.
            holder.allPersonSean.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAllPersonSeanClickListener != null) {
                        mOnAllPersonSeanClickListener.onAllPersonSeanClickClick(v, position);
                    }
                }
            });
        } else {
            holder.groupName.setMaxEms(10);
            holder.allPersonSean.setVisibility(View.GONE);
        }

        // Set on every bind because a recycled holder keeps the previous row's checkbox state.
        holder.checkbox.setChecked(result.isChecked());
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckboxClickListener != null) {
                    onCheckboxClickListener.OnCheckboxClick(v, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkbox;
        XCRoundRectImageView groupImg;
        TextView groupName;
        TextView groupPersonCount;
        TextView allPersonSean;
        ImageView permissionImg;

        /**
         * Looks up each child view once, when the row is inflated, so binding does not repeat the
         * searches.
         */
        public ViewHolder(View view) {
            super(view);

            checkbox = (CheckBox) view.findViewById(R.id.checkbox);
            groupImg = (XCRoundRectImageView) view.findViewById(R.id.group_img);
            groupName = (TextView) view.findViewById(R.id.group_name);
            groupPersonCount = (TextView) view.findViewById(R.id.group_person_count);
            allPersonSean = (TextView) view.findViewById(R.id.all_person_sean);
            permissionImg = (ImageView) view.findViewById(R.id.permission_img);
        }

    }



}
