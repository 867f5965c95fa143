/*
 * Lists communities another user has joined, one card per result. Each card shows the logo, name,
 * member count, admin badge, comma-separated labels, introduction and a join-state icon. Data
 * comes from the constructor or from refreahData, which swaps the whole list and redraws. Clicks
 * on the logo, member count and join icon are not handled here. Each goes through
 * ItemClickListener to the OnItemClickListener set by the caller, which gets the tapped view and
 * the bound position and must tell the three apart by view.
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
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.label.ItemLabelAdapter;
import com.lannotor.eyed.common.views.MarginDecoration;
import com.lannotor.eyed.home.mine.entity.OthersJoinedCommunityData;

import java.util.List;

public class OthersJoinedCommunityAdapter extends RecyclerView.Adapter<OthersJoinedCommunityAdapter.ViewHolder> {
    private Context mContext;
    private List<OthersJoinedCommunityData.Result> list;
    private OnItemClickListener onItemClickListener;


    public OthersJoinedCommunityAdapter(Context mContext, List<OthersJoinedCommunityData.Result> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * Replaces the list reference rather than copying into it; notifyDataSetChanged then redraws
     * every row.
     */
    public void refreahData(List<OthersJoinedCommunityData.Result> resultList){
        this.list = resultList;
        notifyDataSetChanged();
    }


    @Override
    public OthersJoinedCommunityAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.others_joined_community_item, parent, false);
        OthersJoinedCommunityAdapter.ViewHolder holder = new OthersJoinedCommunityAdapter.ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(OthersJoinedCommunityAdapter.ViewHolder holder, final int position) {
        OthersJoinedCommunityData.Result result = list.get(position);
        // The logo value is appended to a fixed image host base. dontAnimate drops Glide's
        // crossfade, so recycled rows swap images without a transition. Placeholder and error both
        // use the default logo.
        GlideApp.with(mContext)
                .asBitmap()//强制Glide返回一个Bitmap对象
                .load("http://imageg.photohost.example/"+result.getLogo())
                .placeholder(R.drawable.mine_icon_logo)
                .error(R.drawable.mine_icon_logo)
                .dontAnimate()
                .into(holder.ojci_communityImg);
        //名字
        if (!TextUtils.isEmpty(result.getGpName())){
            holder.ojci_name.setText(result.getGpName());
        }
        //人数
        if (!TextUtils.isEmpty(result.getUserNum())){
            holder.ojci_num.setText(result.getUserNum());
        }
        //群管理员标志
        if (result.getManagerFlag().equals("1")){
            // The badge is shown only when the manager flag is exactly "1"; a null flag makes the
            // equals call above throw.
            holder.ojci_isGm.setVisibility(View.VISIBLE);
        }else {
            holder.ojci_isGm.setVisibility(View.GONE);
        }

        //标签
        if (!TextUtils.isEmpty(result.getGpLabels())){
            // Labels are split on ASCII commas only and spaces are kept, so "a,b" gives two
            // labels. An empty label string hides the row with GONE.
            holder.ojci_rv.setVisibility(View.VISIBLE);
            String[] arr = result.getGpLabels().split(",");
            ItemLabelAdapter adapter = new ItemLabelAdapter(mContext, arr);
            holder.ojci_rv.setAdapter(adapter);
        }else{
            holder.ojci_rv.setVisibility(View.GONE);
        }


        holder.ojci_describe.setText(result.getIntroduction());

        // Join status "0", "1" and "2" select the add, waiting and added icons; any other value
        // sets no background here.
        switch (result.getJoinStatus()){
            case "0":
                holder.ojci_addCommunity.setBackgroundResource(R.drawable.search_icon_add);
                break;
            case "1":
                holder.ojci_addCommunity.setBackgroundResource(R.drawable.search_icon_wait);
                break;
            case "2":
                holder.ojci_addCommunity.setBackgroundResource(R.drawable.search_icon_added);
                break;
        }

                /*设置点击事件*/
        holder.ojci_communityImg.setOnClickListener(new ItemClickListener(position));
        // Each bind creates fresh listeners that carry this position, replacing those from the
        // holder's earlier binding.
        holder.ojci_num.setOnClickListener(new ItemClickListener(position));
        holder.ojci_addCommunity.setOnClickListener(new ItemClickListener(position));
    }

    public void setOnItemClickListener(OthersJoinedCommunityAdapter.OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Assumes a non-null list, as size() is called on it directly.
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an id does not follow its entry when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ojci_communityImg;
        private TextView ojci_name;
        private TextView ojci_num;
        private TextView ojci_isGm;
        private TextView ojci_describe;
        private ImageView ojci_addCommunity;
        private RecyclerView ojci_rv;

        public ViewHolder(View itemView) {
            super(itemView);
            ojci_communityImg = itemView.findViewById(R.id.ojci_communityImg);
            ojci_name = itemView.findViewById(R.id.ojci_name);
            ojci_num = itemView.findViewById(R.id.ojci_num);
            ojci_isGm = itemView.findViewById(R.id.ojci_isGm);
            ojci_describe = itemView.findViewById(R.id.ojci_describe);
            ojci_addCommunity = itemView.findViewById(R.id.ojci_addCommunity);

            ojci_rv = itemView.findViewById(R.id.ojci_rv);
            // The decoration and horizontal layout are set once per holder, so rebinding only
            // replaces the label adapter.
            ojci_rv.addItemDecoration(new MarginDecoration(mContext));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//水平
            ojci_rv.setLayoutManager(linearLayoutManager);


        }
    }

    /**
     * Holds the position of the binding that created it and passes it, with the clicked view, to
     * onItemClickListener. The call is skipped when no listener is set.
     */
    private class ItemClickListener implements View.OnClickListener {

        private int mPosition;

        public ItemClickListener(int pos) {
            mPosition = pos;
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view,mPosition);
            }
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }
}
