/*
 * Shows a row of cards for one of three list kinds, chosen once by the type string passed to the
 * constructor: "1" shows users with a follow button, "2" shows users with an add-friend button and
 * a subtitle, and any other value shows groups with a join button. onCreateViewHolder inflates the
 * user or group layout by that type, and onBindViewHolder fills the matching set of ViewHolder
 * fields, so the two methods must branch the same way. Each clickable view in a card gets an
 * ItemClickListener that forwards the view and the adapter position to one onClickListener, which
 * the caller supplies in the constructor or later through setOnClickListener.
 */
package com.lannotor.eyed.version3.view.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.version3.view.home.entity.HomePebbleData;

import java.util.List;

/**
 *
 * 校盘首页 校盘列表适配器
 */

public class PebbleAdapter extends RecyclerView.Adapter<PebbleAdapter.ViewHolder> {

    private Context mContext;

    private List<HomePebbleData> list;

    /**
     * Set once for the adapter's lifetime and must be non-null, since both create and bind call
     * equals on it; every row therefore uses the same layout.
     */
    private String type;//列表类型

    /**
     * The listener may be null here; clicks are then ignored until setOnClickListener supplies
     * one.
     */
    public PebbleAdapter(Context mContext, List<HomePebbleData> list, String type,onClickListener clickListener) {
        this.mContext = mContext;
        this.list = list;
        this.type = type;
        this.clickListener=clickListener;
    }

    @Override
    public PebbleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        // The ViewHolder looks up both the user and the group view ids, so whichever set is absent
        // from the inflated layout stays null; binding must only touch the set that matches this
        // branch.
        if (type.equals("1")||type.equals("2")) {//发现好友/便利用户到的用户列表
            v = LayoutInflater.from(mContext).inflate(R.layout.pebble_home_item, parent, false);
        }else {//发现群列表
            v = LayoutInflater.from(mContext).inflate(R.layout.pebble_home_group_item, parent, false);
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final HomePebbleData data = list.get(position);
        if (type.equals("1")) {//发现好友

            ViewGroup.LayoutParams layoutParams = holder.root_view.getLayoutParams();
            // Each card is a third of (screen width + 24dp). For example, with a 1080px screen and
            // 24dp converting to 72px, the width is (1080 + 72) / 3 = 384px with integer division.
            layoutParams.width = (ScreenUtil.getScreenWidth(mContext) + DensityUtil.dp2px(mContext,24)) / 3;
            holder.root_view.setLayoutParams(layoutParams);

            holder.mName.setText(data.getNickName());
            GlideApp.with(mContext)
                    .load("http://imagep.example/" + data.getLogo())
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(holder.mPhoto);
            // A state of "1" marks an already-followed user, drawn in the gray bordered style; any
            // other value, including null, shows the red follow button.
            if ("1".equals(data.getState())) {
                holder.mButton.setText("已关注");
                holder.mButton.setTextColor(ContextCompat.getColor(mContext,R.color.content_detail_color));
                holder.mButton.setBackgroundResource(R.drawable.gray_btn_border_normal);
            } else {
                holder.mButton.setText("+  关注");
                holder.mButton.setTextColor(Color.WHITE);
                holder.mButton.setBackgroundResource(R.drawable.red_round_bg);
            }
            // The follow button, delete icon and avatar all report the same position; the receiver
            // tells them apart by the clicked view.
            holder.mButton.setOnClickListener(new ItemClickListener(position));//点击关注
            holder.mDelete.setOnClickListener(new ItemClickListener(position));//点击删除
            holder.mPhoto.setOnClickListener(new ItemClickListener(position));

        } else if (type.equals("2")) {//便利用户到的用户列表

            ViewGroup.LayoutParams layoutParams = holder.root_view.getLayoutParams();
            layoutParams.width = (ScreenUtil.getScreenWidth(mContext) + DensityUtil.dp2px(mContext,24)) / 3;
            holder.root_view.setLayoutParams(layoutParams);

            holder.mButton.setText("+  好友");
            holder.mName.setText(data.getNickName());
            holder.address_book_name.setVisibility(View.VISIBLE);
            holder.address_book_name.setText("");
            // The subtitle is the address book name in brackets when the item type is "1" or there
            // are no common friends; otherwise it is the common friend count, so a count of "3"
            // gives "(3个共同好友)". getType and getCommonFriendsNum must be non-null here.
            if (list.get(position).getType().equals("1")||list.get(position).getCommonFriendsNum().equals("0")) {
                // address_book_name is cleared above and only set here when the value is
                // non-empty.
                if(!TextUtils.isEmpty(list.get(position).getName())){
                    holder.address_book_name.setText( "("+list.get(position).getName()+")");
                }
            } else {
                if(!TextUtils.isEmpty(list.get(position).getCommonFriendsNum())){
                    holder.address_book_name.setText("("+list.get(position).getCommonFriendsNum()+"个共同好友)");
                }
            }

            GlideApp.with(mContext).load("http://imagep.example/" + data.getLogo())
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head)
                    .into(holder.mPhoto);

            // A state of "2" marks a pending friend request, shown as red text on a red border;
            // every other state shows the white-on-red add button, whose text replaces the one set
            // above.
            if ("2".equals(data.getState())) {
                holder.mButton.setText("添加中");
                holder.mButton.setTextColor(Color.RED);
                holder.mButton.setBackgroundResource(R.drawable.red_btn_border_normal);
            } else {
                holder.mButton.setText("+ 好友");
                holder.mButton.setTextColor(Color.WHITE);
                holder.mButton.setBackgroundResource(R.drawable.red_round_bg);
            }
            holder.mButton.setOnClickListener(new ItemClickListener(position));//点击添加好友
            holder.mDelete.setOnClickListener(new ItemClickListener(position));//点击删除
            holder.mPhoto.setOnClickListener(new ItemClickListener(position));

        } else {//群列表

            // Group cards use the separate gp_ views from the group layout, with the same
            // one-third width formula as the user cards.
            ViewGroup.LayoutParams layoutParams = holder.gp_root_view.getLayoutParams();
            layoutParams.width = (ScreenUtil.getScreenWidth(mContext) + DensityUtil.dp2px(mContext,24)) / 3;
            holder.gp_root_view.setLayoutParams(layoutParams);

            // Group logos come from a different image host than user avatars and fall back to a
            // separate default image.
            GlideApp.with(mContext).asBitmap()
                    .load("http://imageg.example/" + data.getLogo())
                    .placeholder(R.drawable.eyed_img_nool)
                    .error(R.drawable.eyed_img_nool)
                    .into(holder.gpPhoto);

            // A state of "1" (joined) and a state of "2" (under review) share the gray style and
            // differ only in text; anything else shows the red join button.
            if ("1".equals(data.getState())) {
                holder.gpButton.setText("已加群");
                holder.gpButton.setTextColor(ContextCompat.getColor(mContext,R.color.content_detail_color));
                holder.gpButton.setBackgroundResource(R.drawable.gray_btn_border_normal);
            } else if ("2".equals(data.getState())) {
                holder.gpButton.setText("审核中");
                holder.gpButton.setTextColor(ContextCompat.getColor(mContext,R.color.content_detail_color));
                holder.gpButton.setBackgroundResource(R.drawable.gray_btn_border_normal);
            } else {
                holder.gpButton.setText("加群");
                holder.gpButton.setTextColor(Color.WHITE);
                holder.gpButton.setBackgroundResource(R.drawable.red_round_bg);
            }

            holder.gpName.setText(data.getGpName());

            holder.gpButton.setOnClickListener(new ItemClickListener(position));//点击加群
            holder.gpDelete.setOnClickListener(new ItemClickListener(position));//点击删除
            holder.gpPhoto.setOnClickListener(new ItemClickListener(position));

        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty adapter instead of an exception; onBindViewHolder still
        // expects a non-null list whenever the count is positive.
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * ViewHolder
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView mName;
        TextView gpName;

        ImageView mDelete;
        ImageView gpDelete;

        ImageView mPhoto;
        ImageView gpPhoto;

        TextView mButton;
        TextView gpButton;

        TextView address_book_name;

        LinearLayout root_view;

        LinearLayout gp_root_view;


        /**
         * Looks up both user and group views on every card; only one of the two sets exists in any
         * one inflated layout.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mName = (TextView) itemView.findViewById(R.id.name);
            gpName = (TextView) itemView.findViewById(R.id.gpName);
            mDelete = (ImageView) itemView.findViewById(R.id.delete);
            gpDelete = (ImageView) itemView.findViewById(R.id.gp_delete);
            mPhoto = (ImageView) itemView.findViewById(R.id.iv);
            gpPhoto = (ImageView) itemView.findViewById(R.id.gp_iv);
            mButton = (TextView) itemView.findViewById(R.id.button);
            gpButton = (TextView) itemView.findViewById(R.id.gp_button);
            address_book_name = (TextView) itemView.findViewById(R.id.address_book_name);

            root_view = (LinearLayout) itemView.findViewById(R.id.root_view);

            gp_root_view = (LinearLayout) itemView.findViewById(R.id.gp_root_view);

        }
    }

    /**
     * item 点击事件
     */
    public class ItemClickListener implements View.OnClickListener {
        /**
         * Set when the card is bound; each bind attaches new listeners, so the stored position is
         * the one of the latest bind.
         */
        private int position;

        ItemClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View view) {
            // Reads the adapter's clickListener at click time, so a listener set after binding is
            // still used.
            if (clickListener != null) {
                clickListener.onClick(view, position);
            }
        }
    }

    public interface onClickListener {
        void onClick(View v, int position);
    }

    /**
     * Null until given through the constructor or setOnClickListener; while it is null, every card
     * click does nothing.
     */
    private onClickListener clickListener;

    public void setOnClickListener(onClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
