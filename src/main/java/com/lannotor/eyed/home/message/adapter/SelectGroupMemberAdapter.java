/*
 * Lists invite candidates in a hand-written RecyclerView adapter, each row with avatar, name, info
 * text and a check image driven by the entry's isCheck string. Rows are grouped by the first
 * character of their sort letters: the first row of each letter shows a header with the letter and
 * how many entries share it. getSectionForPosition, getPositionForSection and getCount work
 * together for this, scanning the whole list on each bind. Taps on the avatar, check image or row
 * go to one OnItemClickListener, which receives the tapped view and the bound position.
 */
package com.lannotor.eyed.home.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.home.message.entity.InviteGroupData;

import java.util.List;

public class SelectGroupMemberAdapter extends RecyclerView.Adapter<SelectGroupMemberAdapter.ViewHolder>{

    /**
     * The receiver tells avatar, checkbox and row taps apart by the view argument, since all three
     * report the same position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
    private OnItemClickListener  mListener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Kept by reference, so the caller's later edits to this list show once the caller notifies
     * the adapter.
     */
    private List<InviteGroupData> mDatas;
    private Context mContext;
    
    public SelectGroupMemberAdapter(Context context, List<InviteGroupData> data){
        mContext = context;
        mDatas = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(mContext, R.layout.item_recycle_member_group_select, null);
        ViewHolder viewHolder = new ViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InviteGroupData data = mDatas.get(position);
        
        holder.mName.setText(data.getName());

        GlideApp.with(mContext)
                .asBitmap().load(data.getIv())
                .placeholder(R.drawable.mine_default_head)
                .error(R.drawable.mine_default_head).into(holder.mIv);
                
        holder.mName.setText(data.getName());

        holder.mContent.setText(data.getInfo());

        // Example with sort letters A, A, B: position 0 gives section 65, whose first position is
        // 0, so it shows "A (2人)". Position 1 also maps to first position 0, so its header is
        // hidden. Position 2 shows "B (1人)".
        int section = getSectionForPosition(position);
        if(position == getPositionForSection(section)){
            holder.mSortLetter.setText(data.getSortLetters()+ " ("+getCount(section)+"人)");
            holder.mSortLetter.setVisibility(View.VISIBLE);
        }else{
            holder.mSortLetter.setVisibility(View.GONE);
        }

        // Only the exact string "1" counts as checked; null or any other value shows the unchecked
        // image.
        if(TextUtils.equals("1",data.getIsCheck())){
            holder.mCheckBox.setImageResource(R.drawable.mine_icon_yes);
        }else {
            holder.mCheckBox.setImageResource(R.drawable.mine_icon_not);
        }

        // A new listener is made on every bind with the position from that bind, so a tap reports
        // the index the row had when it was last bound.
        holder.mIv.setOnClickListener(new ItemClickListener(position));
        holder.mCheckBox.setOnClickListener(new ItemClickListener(position));
        holder.mRootView.setOnClickListener(new ItemClickListener(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * 根据列表的当前位置获取分类的首字母的char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the character code of the first sort character, for example 65 for "A"; an empty
        // sort string throws StringIndexOutOfBoundsException.
        return mDatas.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            // Upper-cases the entry's sort string before taking its first character.
            String sortStr = mDatas.get(i).getSortLetters().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        // -1 means no entry starts with this section, so onBindViewHolder hides the header.
        return -1;
    }
    
    /**
     * Counts every entry whose upper-cased sort string starts with the section character, wherever
     * it sits in the list, in one full pass over the data.
     */
    public int getCount(int section){
        int count = 0;
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mDatas.get(i).getSortLetters().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                count++;
            }
        }

        return count;
    }
    @Override
    public long getItemId(int position) {
        // The id is just the index, so it names a slot in the list, not a particular member.
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        public CircleImageView mIv;
        public TextView mName;
        public TextView mSortLetter;
        public TextView mContent;
        public ImageButton mCheckBox;

        public LinearLayout mRootView;

        public ViewHolder(View itemView) {
            super(itemView);
            mIv = (CircleImageView) itemView.findViewById(R.id.user_iv);
            mName = (TextView) itemView.findViewById(R.id.name);
            mContent = (TextView) itemView.findViewById(R.id.content);
            mCheckBox = (ImageButton) itemView.findViewById(R.id.checkbox);
            mSortLetter = (TextView) itemView.findViewById(R.id.sort_letter);
            // Hidden by default; onBindViewHolder shows it only on the first row of a section.
            mSortLetter.setVisibility(View.GONE);
            mRootView = (LinearLayout) itemView.findViewById(R.id.root_view);
        }
    }

    /**
     * Holds the position captured at bind time and passes it, with the tapped view, to the
     * adapter's listener if one is set.
     */
    public class ItemClickListener implements View.OnClickListener{
        private int mPosition;

        public ItemClickListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {

            if(mListener != null){
                mListener.onItemClick(v,mPosition);
            }
        }
    }

}
