/*
 * Shows the user's joined groups as swipeable rows, each row root being a SlidingButtonView
 * registered with this adapter. Binding fills a row from the list entry at that position: a
 * Glide-loaded logo, tags in a nested horizontal list, the name, a shortened member count and the
 * introduction. Clicks on five views of a row go through ItemClickListener to one
 * OnItemClickListener, along with the clicked view and the bind-time position. The one open swipe
 * menu is kept in mMenu: onMenuIsOpen records it and onDownOrMove closes it.
 */
package com.lannotor.eyed.home.home.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.label.ItemLabelAdapter;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.utils.ScreenUtil;
import com.lannotor.eyed.common.views.HorizontalRecycleView;
import com.lannotor.eyed.common.views.SlidingButtonView;
import com.lannotor.eyed.home.mine.entity.JoinedTheCommunityData;

import java.util.List;

public class AddedGroupAdapter extends RecyclerView.Adapter<AddedGroupAdapter.ViewHolder> implements SlidingButtonView.IonSlidingButtonListener {

    /**
     * Receives every row click; while it is null, ItemClickListener drops clicks.
     */
    private OnItemClickListener mListener;
    private LabelOnItemClickLister itemClickLister;

    public void setLabelOnItemClickLister(LabelOnItemClickLister itemClickLister) {
        this.itemClickLister = itemClickLister;
    }

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    private Context context;
    private List<JoinedTheCommunityData.Result> list;
    /**
     * Row whose swipe menu was last reported open, or null once it is closed; menuIsOpen is only a
     * null test on it.
     */
    private SlidingButtonView mMenu = null;

    /**
     * Keeps the caller's list object itself, so it must be non-null (getItemCount calls size on
     * it), and entries are read from it at bind time.
     */
    public AddedGroupAdapter(Context context, List<JoinedTheCommunityData.Result> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.addedgroup_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The content area is sized to the screen width in pixels, and the focus button is made
        // square by copying its height into its width; this needs a fixed height in the layout,
        // since a MATCH_PARENT or WRAP_CONTENT constant would be copied as it is.
        holder.mContentLayout.getLayoutParams().width = ScreenUtil.getScreenWidth(context);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.focus.getLayoutParams();
        params.width = params.height;
        holder.focus.setLayoutParams(params);
        GlideApp.with(context).
                asBitmap()
                .load("http://group-images.example/" + list.get(position).getLogo())
                .placeholder(R.drawable.mine_icon_logo)
                .error(R.drawable.mine_icon_logo)
                .into(holder.mIv);
        if (!TextUtils.isEmpty(list.get(position).getGpLabels())) {
            // Removes all whitespace and turns full-width commas into ASCII commas, e.g. "a， b"
            // becomes "a,b" and then two tags. Text made only of spaces passes the first check but
            // is empty here, hence the second check.
            String labelString = list.get(position).getGpLabels().replaceAll("\\s*", "").replaceAll("，", ",");
            //标签转成list
            if (!TextUtils.isEmpty(labelString)) {
                // split drops trailing empty pieces, so "a,b," gives two tags, while a leading
                // comma gives an empty first tag.
                String[] labels = labelString.split(",");
                //设置圈子标签
                ItemLabelAdapter labelAdapter = new ItemLabelAdapter(context, labels);
                holder.mRecycler.setAdapter(labelAdapter);
                holder.mRecycler.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the tag row's space, so rows without tags keep
                // the same height.
                holder.mRecycler.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.mRecycler.setVisibility(View.INVISIBLE);
        }
        // Empty fields clear the text, so a recycled holder does not keep the previous row's text.
        if (!TextUtils.isEmpty(list.get(position).getGpName()))
            holder.mName.setText(list.get(position).getGpName());
        else
            holder.mName.setText("");
        // Counts of 10000 or more are shown in 万 with one truncated decimal: 123456 gives start
        // 12, extra 3456, end 3, so "12.3万"; 50500 gives extra 500, whose thousands digit is 0, so
        // just "5万". Smaller counts show the original string. The text must be a decimal integer,
        // as parseInt throws NumberFormatException otherwise.
        if (!TextUtils.isEmpty(list.get(position).getUserNum())) {
            int count = Integer.parseInt(list.get(position).getUserNum());
            if (count / 10000 > 0) {
                int start = count / 10000;
                int extra = count % 10000;
                if (extra / 1000 > 0) {
                    int end = extra / 1000;
                    holder.mNum.setText(start + "." + end + "万");
                } else {
                    holder.mNum.setText(start + "万");
                }
            } else
                holder.mNum.setText(list.get(position).getUserNum());
        } else {
            holder.mNum.setText("");
        }
        if (!TextUtils.isEmpty(list.get(position).getIntroduction()))
            holder.introduction.setText(list.get(position).getIntroduction());
        else
            holder.introduction.setText("");
        // Each bind makes fresh listeners holding this position; the five views share one
        // callback, which can tell them apart by the view passed in.
        holder.mContentLayout.setOnClickListener(new ItemClickListener(position));
        holder.mIv.setOnClickListener(new ItemClickListener(position));
        holder.check.setOnClickListener(new ItemClickListener(position));
        holder.out.setOnClickListener(new ItemClickListener(position));
        holder.mNum.setOnClickListener(new ItemClickListener(position));
    }


    @Override
    public int getItemCount() {
        return list.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mName;
        TextView mNum;
        ImageView mIv;
        LinearLayout focus;
        RelativeLayout mContentLayout;
        TextView out;
        TextView check;
        RecyclerView mRecycler;
        TextView introduction;


        public ViewHolder(View itemView) {
            super(itemView);
            mIv = (ImageView) itemView.findViewById(R.id.added_group_img);
            mName = (TextView) itemView.findViewById(R.id.added_group_name);
            mNum = (TextView) itemView.findViewById(R.id.contentNum);
            introduction = (TextView) itemView.findViewById(R.id.introduction);
            focus = (LinearLayout) itemView.findViewById(R.id.focus_layout);
            mContentLayout = (RelativeLayout) itemView.findViewById(R.id.root_view);
            check = itemView.findViewById(R.id.check_group);
            out = itemView.findViewById(R.id.out_group);
            mRecycler = (HorizontalRecycleView) itemView.findViewById(R.id.added_group_recycler);

            // Adding the decoration and layout manager here, once per holder, keeps rebinds from
            // stacking another margin. The item root must be a SlidingButtonView, since it is cast
            // to register this adapter for menu events.
            mRecycler.addItemDecoration(new MarginDecoration(context));
            //创建默认的线性LayoutManager
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            mRecycler.setLayoutManager(linearLayoutManager);
            ((SlidingButtonView) itemView).setSlidingButtonListener(AddedGroupAdapter.this);
        }
    }

    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView) view;
    }

    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        // A press or drag on a row closes the menu recorded as open.
        closeMenu();
    }

    /**
     * Does nothing when no menu is recorded; after closing, the reference is cleared so menuIsOpen
     * returns false.
     */
    public void closeMenu() {
        if (mMenu != null) {
            mMenu.closeMenu();
            mMenu = null;
        }
    }

    public Boolean menuIsOpen() {
        return mMenu != null ? true : false;
    }


    /**
     * Gives every tag 4dp on its left and right, so neighbouring tags sit 8dp apart; the pixel
     * value is computed once in the constructor.
     */
    private class MarginDecoration extends RecyclerView.ItemDecoration {
        private int margin;

        public MarginDecoration(Context context) {
            margin = DensityUtil.dp2px(context, 4);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.right = margin;
            outRect.left = margin;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface LabelOnItemClickLister {
        void ItemOnClick(Context context, int position, String labelBean);
    }

    /**
     * Forwards a click with the position captured at bind time; with no listener set, the click is
     * ignored.
     */
    public class ItemClickListener implements View.OnClickListener {
        private int mPositon;

        public ItemClickListener(int position) {
            this.mPositon = position;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(v, mPositon);
            }
        }
    }
}
