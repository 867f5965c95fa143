/*
 * Shows chat conversations, each with an avatar, a name and the latest message, plus a checkbox
 * whose visibility is controlled for all rows by setShowCB. Row taps and checkbox taps are sent to
 * one OnItemClickListener: row taps through the inner ItemClickListener, checkbox taps through
 * onSelect with the new checked state. Both report the adapter position taken when the row was
 * bound.
 */
package com.lannotor.eyed.home.message.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.ImageUtil;
import com.lannotor.eyed.home.message.entity.ChatPeople;

import java.util.List;

public class SendFriendsAdapter extends BaseQuickAdapter<ChatPeople, BaseViewHolder>{

    private OnItemClickListener mListener;

    /**
     * Read only at bind time, so the adapter must be refreshed after setShowCB for visible rows to
     * change.
     */
    private boolean showCB = false;

    private List<ChatPeople> list;

    public SendFriendsAdapter(List<ChatPeople> data) {
        super(R.layout.send_friend_list_item, data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }
    
    public void setShowCB(boolean cb){
        showCB = cb;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ChatPeople item) {
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvDes = helper.getView(R.id.tv_des);
        LinearLayout llRoot = helper.getView(R.id.ll_root);
        final CheckBox mCbSel = helper.getView(R.id.cb_sel);


        // Chat type must be non-null; "chat" entries use the message-head image loader, and every
        // other type uses the group image loader.
        if(item.getChatType().equals("chat")){
            ImageUtil.displayMessageHeadImage(mContext,item.getChatPhoto(),ivAvatar);
        }else{
            ImageUtil.displayViewGroupUseGlide(mContext,item.getChatPhoto(),ivAvatar);
        }
        tvDes.setText(item.getLatestMsg());

        // When the chat name is null or empty, the name view's text is left as it was.
        if(!TextUtils.isEmpty(item.getChatName())){
            tvName.setText(item.getChatName());
        }

        // The RecyclerView position of this row at bind time, which counts any header views the
        // base adapter adds.
        final int position = helper.getAdapterPosition();
        llRoot.setOnClickListener(new ItemClickListener(position));

        mCbSel.setVisibility(showCB?View.VISIBLE:View.GONE);
        // The box shows item.isCheck, but a tap does not write back to the item, so the listener
        // must store the new state or the next bind restores the old one.
        mCbSel.setChecked(item.isCheck);
        mCbSel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener!=null){
                    // The CheckBox toggles itself before this runs, so isChecked() is the state
                    // after the tap.
                    mListener.onSelect(mCbSel.isChecked(),position);
                }
            }
        });

    }
    
    private class ItemClickListener implements View.OnClickListener{
        private int mPosition;

        public ItemClickListener(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only the root layout gets this listener, so this check passes for every tap it
            // receives.
            if(id == R.id.ll_root){
                if(mListener!=null){
                    mListener.onItemClick(v,mPosition);
                }
            }

        }

    }
    
    public interface OnItemClickListener{
        void onItemClick(View v,int position);
        /**
         * isSel is the checkbox state after the tap; position is the bound adapter position.
         */
        void onSelect(boolean isSel,int position);
    }
}
