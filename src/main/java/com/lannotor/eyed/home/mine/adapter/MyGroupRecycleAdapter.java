/*
 * Binds group entries into cards. Each card gets a scaled cover image, the name and intro, a
 * shortened member count and a horizontal row of labels. In own-group mode it also shows a code
 * icon. onCreateViewHolder inflates one layout per card, and its ViewHolder sets up the label list
 * once, so onBindViewHolder only swaps data and adapters. Tapping a card opens the group home
 * screen for that entry's id. A bottom view is shown only on the final cards of the list.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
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
import com.lannotor.eyed.common.label.ItemLabelAdapter;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.common.views.HorizontalRecycleView;
import com.lannotor.eyed.common.views.MarginDecoration;
import com.lannotor.eyed.home.home.activity.GroupHomeActivity;
import com.lannotor.eyed.home.mine.entity.MyGroupData;

import java.util.List;

public class MyGroupRecycleAdapter extends RecyclerView.Adapter<MyGroupRecycleAdapter.ViewHolder> {
    private Context mContext;
    private List<MyGroupData> mDatas;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Set at construction to MY_GROUP or JOIN_GROUP; only MY_GROUP makes onBindViewHolder show the
     * code icon.
     */
    private int mType;
    public static final int MY_GROUP = 0;
    public static final int JOIN_GROUP = 1;

    public MyGroupRecycleAdapter(Context mContext, List<MyGroupData> mDatas, int type) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_group_my, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        ViewGroup.LayoutParams params = viewHolder.mIv.getLayoutParams();
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        // The image height is half the screen width less 30dp, at a 16:9 ratio, computed with
        // integer steps from left to right. For a 1080px screen where 30dp is 90px, (1080-90)/2 =
        // 495, then 495*9/16 = 278.
        params.height = (width - DensityUtil.dp2px(mContext,30))/2*9/16;
        viewHolder.mIv.setLayoutParams(params);

        final MyGroupData result = mDatas.get(position);
        viewHolder.mName.setText(result.getName());
        viewHolder.mInfo.setText(result.getInfo());

        GlideApp.with(mContext)
                .asBitmap()
                .load(result.getIv())
                .placeholder(R.drawable.mine_icon_logo)
                .error(R.drawable.mine_icon_logo)
                .into(viewHolder.mIv);

        // Counts under 10000 are shown as given. Larger ones are shown in ten-thousands with at
        // most one truncated decimal: 123456 splits into 12 and remainder 3456, giving "12.3万",
        // while 120500 gives "12万". A non-numeric count makes Integer.parseInt throw
        // NumberFormatException.
        String counts = result.getCount();
        if (!TextUtils.isEmpty(counts)){
            int parseInt = Integer.parseInt(counts);
            if (parseInt/10000>0){
                int main = parseInt / 10000;
                int other = parseInt % 10000;
                if (other/1000>0){
                    int i1 = other / 1000;
                    viewHolder.mCount.setText(main+"."+i1+"万");
                }else{
                    viewHolder.mCount.setText(main+"万");
                }
            }else{
                viewHolder.mCount.setText(counts);
            }
        }

        if (!TextUtils.isEmpty(result.getLabel())) {
            String va = result.getLabel();
            // All whitespace is dropped and full-width commas become ASCII ones before splitting,
            // so "a， b,c" yields the labels a, b and c. A label string that is blank after
            // stripping hides the row with INVISIBLE, which keeps its space in the card.
            String replace = va.replaceAll("\\s*", ""); //过滤空格
            String stt = replace.replaceAll("，", ",");
            if (!TextUtils.isEmpty(stt)) {
                String[] arr = stt.split(",");
                ItemLabelAdapter adapter = new ItemLabelAdapter(mContext, arr);
                viewHolder.mRecyclerView.setAdapter(adapter);
                viewHolder.mRecyclerView.setVisibility(View.VISIBLE);
            }else{
                viewHolder.mRecyclerView.setVisibility(View.INVISIBLE);
            }
        }else{
            viewHolder.mRecyclerView.setVisibility(View.INVISIBLE);
        }


        if (mType==MY_GROUP){
            viewHolder.mErCode.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mErCode.setVisibility(View.GONE);
        }


        // When tapped, the listener reads the id at the bound position and opens GroupHomeActivity
        // with it.
        viewHolder.mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupHomeActivity.enterGroupHomeActivity(mContext,mDatas.get(position).getId());
            }
        });


        // Shows the bottom view on the last two positions when the count is even and only on the
        // last when it is odd. With 6 items, positions 4 and 5 get it; with 5 items, only position
        // 4 does.
        if (mDatas.size()>0){
            if (mDatas.size()%2==0){
                if (position==mDatas.size()-1||position==mDatas.size()-2){
                    viewHolder.mBottomView.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.mBottomView.setVisibility(View.GONE);
                }
            }else{
                if (position==mDatas.size()-1){
                    viewHolder.mBottomView.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.mBottomView.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Forwards a click, with the position given at construction, to the registered
     * OnItemClickListener, and does nothing when none is set.
     */
    class ParentClickListener implements View.OnClickListener {

        private int mPosition;

        public ParentClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, mPosition);
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView mIv;
        TextView mName;
        TextView mInfo;
        TextView mCount;
        ImageView mErCode;
        RecyclerView mRecyclerView;
        LinearLayout mRootView;
        View mBottomView;
        public ViewHolder(View itemView) {
            super(itemView);
            mIv = itemView.findViewById(R.id.iv);
            mName = itemView.findViewById(R.id.name);
            mInfo = itemView.findViewById(R.id.info);
            mCount = itemView.findViewById(R.id.count);
            mErCode = itemView.findViewById(R.id.ercode);
            mRootView = itemView.findViewById(R.id.root_view);
            mBottomView = itemView.findViewById(R.id.bottom_view);

            // The label list gets its margin decoration and horizontal layout manager once per
            // holder. Doing this in onBindViewHolder would add another decoration on every rebind,
            // since addItemDecoration appends.
            mRecyclerView = (HorizontalRecycleView) itemView.findViewById(R.id.label_recyclerView);
            mRecyclerView.addItemDecoration(new MarginDecoration(mContext));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//水平
            mRecyclerView.setLayoutManager(linearLayoutManager);

        }
    }
}
