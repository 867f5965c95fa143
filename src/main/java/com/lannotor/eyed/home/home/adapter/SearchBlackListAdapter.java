/*
 * Binds a list of BlackListData.Result records into rows that show an avatar, a nickname, a
 * horizontal strip of ability labels and a blacklist button. onCreateViewHolder inflates each row,
 * and the ViewHolder sets up the row's label RecyclerView once. onBindViewHolder then fills the
 * row from list at the given position. Taps on the avatar or the blacklist button go through
 * ItemClickListener, which forwards the view and the bound position to the single
 * OnItemClickListener set with setOnItemClickListener. The Context passed in must be a
 * SearchBlackListActivity, because binding casts it to check whether the activity is finishing or
 * destroyed.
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
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.label.ItemLabelAdapter;
import com.lannotor.eyed.common.utils.DensityUtil;
import com.lannotor.eyed.home.home.activity.SearchBlackListActivity;
import com.lannotor.eyed.home.home.entity.BlackListData;

import java.util.List;

public class SearchBlackListAdapter extends RecyclerView.Adapter<SearchBlackListAdapter.ViewHolder> {

    private Context context;
    private List<BlackListData.Result> list;
    /**
     * Stays null until setOnItemClickListener is called; ItemClickListener drops any tap that
     * arrives while it is null.
     */
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener=mListener;
    }
    public SearchBlackListAdapter(Context context, List<BlackListData.Result> list) {
        this.context = context;
        // Only the reference is stored, so the adapter sees later changes the caller makes to the
        // same list once the caller notifies it.
        this.list = list;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.searchblacklist_item, viewgroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        BlackListData.Result data = list.get(i);

        // The else branch sets an empty string so that a recycled row does not keep the previous
        // item's nickname.
        if(!TextUtils.isEmpty(data.getNickName())){
            viewHolder.mName.setText(data.getNickName());
        }else {
            viewHolder.mName.setText("");
        }
        if(!TextUtils.isEmpty(data.getAbilityLabel())){
            //去掉空格
            String labelString = data.getAbilityLabel().replaceAll("\\s*", "");
            // Whitespace is already gone, and full-width commas become ASCII ones, so both
            // separators split alike; for example "Java， Go ,UI" ends as "Java,Go,UI" and yields
            // three labels.
            labelString = labelString.replaceAll("，", ",");
            // A value made only of whitespace is empty at this point, so the strip is hidden
            // instead of getting an adapter with no real labels.
            if(!TextUtils.isEmpty(labelString)) {
                String[] labels = labelString.split(",");

                // A new label adapter is built on every bind, so a recycled row never shows the
                // previous item's labels.
                final ItemLabelAdapter labelAdapter = new ItemLabelAdapter(context, labels);
                viewHolder.mRecycler.setAdapter(labelAdapter);
                labelAdapter.setOnItemClickListener(new ItemLabelAdapter.OnItemClickListener() {
                    @Override
                    public void itemClick(int position) {

                    }
                });

                viewHolder.mRecycler.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE rather than GONE keeps the space the strip takes in the row's layout.
                viewHolder.mRecycler.setVisibility(View.INVISIBLE);
            }
        }else {
            viewHolder.mRecycler.setVisibility(View.INVISIBLE);
        }

        // Glide is asked to load only while the activity is alive, because Glide.with on a
        // destroyed activity throws; the logo value is appended to a fixed image host.
        if(data.getLogo()!=null&&!((SearchBlackListActivity) context).isFinishing() && !((SearchBlackListActivity) context).isDestroyed()){
            GlideApp.with(context)
                    .asBitmap()
                    .load("http://imagep.sample-host.example/".concat(data.getLogo()))
                    .placeholder(R.drawable.mine_default_head)
                    .error(R.drawable.mine_default_head).into(viewHolder.mIv);

        }else {
            if(!((SearchBlackListActivity) context).isFinishing() && !((SearchBlackListActivity) context).isDestroyed()){
                // Clearing cancels any load still pending for this recycled ImageView, so it
                // cannot later overwrite the default avatar set on the next line.
                GlideApp.with(context).clear(viewHolder.mIv);
            }
            viewHolder.mIv.setImageResource(R.drawable.mine_default_head);
        }

        // Each listener captures the position at bind time, and both views report through the same
        // callback, so the caller tells an avatar tap from a blacklist tap by the view passed
        // back.
        viewHolder.mIv.setOnClickListener(new ItemClickListener(i));
        viewHolder.mBlackIv.setOnClickListener(new ItemClickListener(i));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIv;                 //头像
        TextView mName;                //nickname
        TextView mBlackIv;             //黑名单
        RecyclerView mRecycler;
        public ViewHolder(View itemView) {
            super(itemView);
            mIv = (ImageView) itemView.findViewById(R.id.search_black_item_img);
            mName = (TextView) itemView.findViewById(R.id.name);
            mBlackIv = (TextView) itemView.findViewById(R.id.add_black_img);

            // The layout manager and the margin decoration are attached once per holder, not on
            // each bind, so decorations do not pile up when the row is rebound.
            mRecycler = (RecyclerView) itemView.findViewById(R.id.recyclerView_label);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);

            mRecycler.setLayoutManager(linearLayoutManager);
            mRecycler.addItemDecoration(new MarginDecoration(context));


        }
    }


    public class ItemClickListener implements View.OnClickListener {

        private int mPositon;

        public ItemClickListener(int positon) {
            this.mPositon = positon;
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onItemClick(view, mPositon);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }

    private class MarginDecoration extends RecyclerView.ItemDecoration {

        private int margin;

        public MarginDecoration(Context context) {
            // Converts 5 dp to pixels once per decoration; every label gets this margin on both
            // sides, so neighbouring labels sit 10 dp apart.
            margin = DensityUtil.dp2px(context, 5);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            outRect.right = margin;
            outRect.left = margin;
        }
    }
}
