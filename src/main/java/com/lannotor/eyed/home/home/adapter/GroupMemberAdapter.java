/*
 * Supplies member cells for an AdapterView in one of two layouts fixed at construction: a grid
 * cell for TYPE_LEFT or a list row for TYPE_RIGHT. getView inflates a layout only when no recycled
 * view is passed in, keeps its child views in a ViewHolder stored as the view's tag, then rebinds
 * the checked mark, avatar, name and signature from the member at that position. In the grid an
 * unchecked member hides both its mark and frame, while the list always shows the mark and only
 * swaps its image. Grid cells are also sized so that five fit across the screen.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.home.home.entity.GroupMemberData;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {

    private Context mContext;
    private List<GroupMemberData> mDatas;
    public static final int TYPE_LEFT = 0;
    public static final int TYPE_RIGHT = 1;
    /**
     * Only TYPE_LEFT and TYPE_RIGHT select a layout and a binding branch in getView.
     */
    private int mType;
    private boolean mEditing;   //是否处于编辑状态

    public GroupMemberAdapter(Context context, List<GroupMemberData> list, int type) {
        mContext = context;
        mDatas = list;
        mType = type;
    }

    /**
     * Only stores the flag; getView as shown does not read it, so calling this alone changes no
     * cell.
     */
    public void setEditing(boolean isEditing) {
        mEditing = isEditing;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no cells.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever members are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and the findViewById lookups run only for a new view; a recycled view already
        // carries its ViewHolder in its tag.
        if (convertView == null) {
            if (mType == TYPE_LEFT) {
                convertView = View.inflate(mContext, R.layout.gpmanage_member_item_gridview, null);
            } else if (TYPE_RIGHT == mType) {
                convertView = View.inflate(mContext, R.layout.gpmanage_member_item_listview, null);
            }
            holder = new ViewHolder();
            holder.mMemberImg = convertView.findViewById(R.id.member_iv);
            holder.mMemberName = convertView.findViewById(R.id.member_tv);
            holder.mCheckBox = convertView.findViewById(R.id.checkbox);
            holder.iv_frame = convertView.findViewById(R.id.iv_frame);
            holder.mSignature = convertView.findViewById(R.id.member_singure);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupMemberData data = mDatas.get(position);
        // Reset to VISIBLE first because a recycled grid cell may have been hidden by an unchecked
        // member; without it a checked member later shown in that cell would have no mark.
        holder.mCheckBox.setVisibility(View.VISIBLE);
        if (mType == TYPE_LEFT) {
            if (data.isChecked()) {
                holder.iv_frame.setVisibility(View.VISIBLE);
                holder.mCheckBox.setImageResource(R.drawable.btn_selected_h);
            } else {
                holder.mCheckBox.setVisibility(View.GONE);
                holder.iv_frame.setVisibility(View.GONE);
            }
        } else if (TYPE_RIGHT == mType) {
            if (data.isChecked()) {
                holder.mCheckBox.setImageResource(R.drawable.btn_selected_h);
            } else {
                holder.mCheckBox.setImageResource(R.drawable.btn_selected_n);
            }
        }
        // The avatar path is appended to a fixed image host prefix; Glide shows the default head
        // while loading and when loading fails.
        GlideApp.with(mContext).asBitmap().load("http://images.example/".concat(data.getIv()))
                .placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head).into(holder.mMemberImg);
        // Empty names and signatures clear the old text, so a recycled row does not show
        // another member's text.
        if (!TextUtils.isEmpty(data.getName())) {
            holder.mMemberName.setText(data.getName());
        } else {
            holder.mMemberName.setText("");
        }
        if (!TextUtils.isEmpty(data.getSignature())) {
            holder.mSignature.setText(data.getSignature());
        } else {
            holder.mSignature.setText("");
        }
        if (mType == TYPE_LEFT) {
            // Example: if dp2px returns 30 on a 1080 px screen, width = (1080 - 180) / 5 = 180,
            // leaving six 10 dp gaps around five cells.
            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            int px = DensityUtil.dp2px(mContext, 10.0F);
            int width = (screenWidth - 6 * px) / 5;   //左边gridview有五列
            // Avatar and frame get the same square size so the frame overlays the avatar exactly;
            // fresh RelativeLayout params replace any rules set in XML.
            holder.mMemberImg.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
            holder.iv_frame.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
            // The cast requires the name's parent to be a LinearLayout; its existing params are
            // reused so only the width changes.
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) holder.mMemberName.getLayoutParams();
            layoutParams1.width = width;
            holder.mMemberName.setLayoutParams(layoutParams1);
        }
        return convertView;
    }

    /**
     * Holds one cell's child views so rebinding skips findViewById.
     */
    class ViewHolder {
        public ImageView mMemberImg;
        public TextView mMemberName;
        public ImageView mCheckBox;
        public TextView mSignature;
        public FrameLayout iv_frame;
    }

}
