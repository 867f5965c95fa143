/*
 * Binds a list of FocusCommunityData into swipeable rows, each with a logo, name, member count,
 * introduction and a horizontal strip of labels. Each row is a SlidingButtonView that reports to
 * this adapter, which records the row last opened in mMenu and closes it when a different row is
 * touched. Taps on the logo, count, content area and focus button all reach one
 * IonSlidingViewClickListener with the row's current adapter position. The list can be replaced
 * with updateData or shortened one row at a time with removeData.
 */
package com.lannotor.eyed.home.mine.adapter;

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
import com.lannotor.eyed.common.utils.XCRoundRectImageView;
import com.lannotor.eyed.common.views.HorizontalRecycleView;
import com.lannotor.eyed.common.views.SlidingButtonView;
import com.lannotor.eyed.home.mine.activity.FocusActivity;
import com.lannotor.eyed.home.mine.entity.FocusCommunityData;

import java.util.List;

public class FocusRecycleViewAdapter extends RecyclerView.Adapter<FocusRecycleViewAdapter.MyViewHolder> implements SlidingButtonView.IonSlidingButtonListener{

    private Context mContext;
    private List<FocusCommunityData> mList;

    public IonSlidingViewClickListener mOnFocusListener;    //单击事件监听器
    private SlidingButtonView mMenu = null;

    public FocusRecycleViewAdapter(Context context, List<FocusCommunityData> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setIonSlidingViewClickListener(IonSlidingViewClickListener onFocusListener) {
        this.mOnFocusListener = onFocusListener;
    }


    /**
     * Swaps in the new list reference instead of copying it and rebinds all rows; later removeData
     * calls then change this new list.
     */
    public void updateData(List<FocusCommunityData> datas) {
        mList = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        //设置内容布局的宽为屏幕宽度
        holder.mContentLayout.getLayoutParams().width = ScreenUtil.getScreenWidth(mContext);

        // Copies the height from the layout into the width so the focus area is as wide as it is
        // tall, which gives a square only when the layout sets a fixed height.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mFocus.getLayoutParams();
        params.width = params.height;
        holder.mFocus.setLayoutParams(params);

        FocusCommunityData focusCommunityData = mList.get(position);

        if (!TextUtils.isEmpty(focusCommunityData.getGpLabels())) {
            // Strips all whitespace and turns full-width commas into ASCII ones before splitting,
            // so " a， b,c" becomes "a,b,c" and yields three labels, while a value of only spaces
            // leaves nothing and hides the strip.
            String labels = focusCommunityData.getGpLabels().replaceAll("\\s*", "").replaceAll("，", ",");
            if (!TextUtils.isEmpty(labels)) {
                String[] datas = labels.split(",");
                ItemLabelAdapter recycleViewAdapter = new ItemLabelAdapter(mContext, datas);
                holder.mRecyclerView.setAdapter(recycleViewAdapter);
                holder.mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                holder.mRecyclerView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.mRecyclerView.setVisibility(View.INVISIBLE);
        }

        holder.mName.setText(focusCommunityData.getGpName());

        // userNum must be a decimal integer string, since parseInt throws otherwise. From 10000 up
        // the count is shown in 万 with one truncated decimal: 12345 gives k=1, d=2345, t=2 and
        // "1.2万"; 10500 gives "1万" because d/1000 is 0; 9999 is shown unchanged.
        if (!TextUtils.isEmpty(focusCommunityData.getUserNum())) {
            int users = Integer.parseInt(focusCommunityData.getUserNum());
            if (users / 10000 > 0) {
                int k = users / 10000;
                int d = users % 10000;
                if (d / 1000 > 0) {
                    int t = d / 1000;
                    holder.mNum.setText(k+"."+t+"万");
                } else {
                    holder.mNum.setText(k+"万");
                }
            } else {
                holder.mNum.setText(focusCommunityData.getUserNum());
            }
        }

        holder.mIntroduce.setText(focusCommunityData.getIntroduction());

        // The context is cast to FocusActivity, so the adapter must be built with that activity;
        // loading is skipped while it is finishing or destroyed, because Glide throws for a
        // destroyed activity.
        if (!((FocusActivity)mContext).isFinishing() && !((FocusActivity)mContext).isDestroyed()) {
            GlideApp.with(mContext)
                    .asBitmap()
                    .load(focusCommunityData.getLogo())
                    .placeholder(R.drawable.mine_icon_logo)
                    .error(R.drawable.mine_icon_logo)
                    .into(holder.mIv);
        }

        // Each listener reads the holder's current adapter position at click time, so rows stay
        // correct after removeData without being bound again.
        holder.mIv.setOnClickListener(new ItemClickListener(holder));
        holder.mNum.setOnClickListener(new ItemClickListener(holder));
        holder.mContentLayout.setOnClickListener(new ItemClickListener(holder));
        holder.mFocus.setOnClickListener(new ItemClickListener(holder));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.focus_community_listitem, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * Removes from the list object held here, which is the caller's own list, and notifies just
     * this removal so later rows shift; position must be in range or List.remove throws.
     */
    public void removeData(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }

    class ItemClickListener implements View.OnClickListener{
        private MyViewHolder mHolder;
        public ItemClickListener(MyViewHolder holder) {
            this.mHolder = holder;
        }
        @Override
        public void onClick(View v) {
            // getAdapterPosition is NO_POSITION while the row is being removed or while the data
            // set awaits layout after notifyDataSetChanged, and such taps are dropped.
            int position = mHolder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION)
                return;
            if (mOnFocusListener != null)
                mOnFocusListener.onItemClick(v, position);
        }
    }

    @Override
    public void onMenuIsOpen(View view) {
        mMenu = (SlidingButtonView) view;
    }

    /**
     * Called on touch down or move in any row; an open menu in a different row is closed first,
     * while touching the open row itself leaves it open.
     */
    @Override
    public void onDownOrMove(SlidingButtonView slidingButtonView) {
        if(menuIsOpen()){
            if(mMenu != slidingButtonView){
                closeMenu();
            }
        }
    }

    /**
     * Must only run while a menu is open, since mMenu is used without a null check; afterwards
     * menuIsOpen returns false.
     */
    public void closeMenu() {
        mMenu.closeMenu();
        mMenu = null;
    }

    public Boolean menuIsOpen() {
        return mMenu != null ? true:false;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView mIv;
        public TextView mName;
        public TextView mNum;
        public HorizontalRecycleView mRecyclerView;
        public TextView mIntroduce;
        public LinearLayout mFocus;
        public RelativeLayout mContentLayout;

        /**
         * The inflated root must be a SlidingButtonView, because it is cast and given this adapter
         * as its swipe listener; the label decoration and layout manager are set once per holder
         * so reuse does not stack decorations.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            mIv = (XCRoundRectImageView) itemView.findViewById(R.id.iv);
            mName = (TextView) itemView.findViewById(R.id.name);
            mNum = (TextView) itemView.findViewById(R.id.num);
            mRecyclerView = (HorizontalRecycleView) itemView.findViewById(R.id.label_recyclerView);
            mRecyclerView.addItemDecoration(new MarginDecoration(mContext));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) ;
            mRecyclerView.setLayoutManager(linearLayoutManager);

            mIntroduce = (TextView) itemView.findViewById(R.id.introduce);
            mFocus = (LinearLayout) itemView.findViewById(R.id.focus_layout);
            mContentLayout = (RelativeLayout)itemView.findViewById(R.id.content_layout);

            ((SlidingButtonView) itemView).setSlidingButtonListener(FocusRecycleViewAdapter.this);
        }
    }

    /**
     * Puts 5dp on both sides of every label, so neighbouring labels sit 10dp apart and the strip
     * has 5dp at each end.
     */
    private class MarginDecoration extends RecyclerView.ItemDecoration {
        private int margin;

        public MarginDecoration(Context context) {
            margin= DensityUtil.dp2px(context, 5);
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            outRect.right = margin;
            outRect.left = margin;
        }
    }

    public interface IonSlidingViewClickListener {
        void onItemClick(View view, int position);
    }
}
