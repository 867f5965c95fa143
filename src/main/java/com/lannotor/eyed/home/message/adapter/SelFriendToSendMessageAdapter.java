/*
 * Shows the user's friends (MyFriendData) for choosing recipients of a message, grouped under
 * letter headers taken from each friend's getSotters(). A header appears on a row when that row is
 * the first in the data list whose upper-cased first letter matches its own. A check button
 * reflects each friend's selType and is shown only while isCheckVis is true; its clicks go to
 * BaseQuickAdapter's child-click callback.
 */
package com.lannotor.eyed.home.message.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.home.message.entity.MyFriendData;

import java.util.List;

public class SelFriendToSendMessageAdapter extends BaseQuickAdapter<MyFriendData,BaseViewHolder>{

    /**
     * Shows or hides the check buttons on all rows; defaults to hidden.
     */
    private boolean isCheckVis =false;

    public SelFriendToSendMessageAdapter(List<MyFriendData> data) {
        super(R.layout.item_send_message_from_friend, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFriendData item) {
        TextView tvSort = helper.getView(R.id.tv_sort);
        int section = getSectionForPosition(item);
        // The holder's adapter position is compared with an index into getData(), the list passed
        // in.
        int position = helper.getAdapterPosition();
        if(position == getPositionForSection(section, getData())){
            tvSort.setText(item.getSotters());
            tvSort.setVisibility(View.VISIBLE);
        }else{
            tvSort.setVisibility(View.GONE);
        }
        // A non-empty remark name wins; otherwise the nickname is shown.
        helper.setText(R.id.tv_name,TextUtils.isEmpty(item.getRemarkName())?item.getNickName():item.getRemarkName());
        helper.setText(R.id.tv_des,item.getSignature());

        ImageButton button = helper.getView(R.id.ib_check);
        button.setVisibility(getCheckVis()?View.VISIBLE:View.GONE);
        // Only selType "0" shows the unchecked icon; any other value, including null, shows the
        // checked icon.
        if("0".equalsIgnoreCase(item.selType)){
            button.setImageResource(R.drawable.mine_icon_not);
        }else{
            button.setImageResource(R.drawable.mine_icon_yes);
        }
        CircleImageView cvHead = helper.getView(R.id.cv_head);
        GlideApp.with(mContext).asBitmap().load(item.getPhoto()).placeholder(R.drawable.find_icon_head).error(R.drawable.find_icon_head).into(cvHead);

        helper.addOnClickListener(R.id.ib_check);

    }

    /**
     * Does not notify the adapter, so rows change only after the caller refreshes them.
     */
    public void setCheckVis(boolean isCheckVis){
        this.isCheckVis = isCheckVis;
    }

    public boolean getCheckVis(){
        return this.isCheckVis;
    }

    /**
     * Returns the first character's code, or -1 when the friend has no sort letters.
     */
    public int getSectionForPosition(MyFriendData myFriendData){
        String sotters = myFriendData.getSotters();
        if(sotters==null){
            return -1;
        }
        return sotters.charAt(0);
    }

    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int section,List<MyFriendData> list) {
        for (int i = 0; i < list.size(); i++) {
            MyFriendData data = list.get(i);
            String sotters = data.getSotters();

            // The scan stops at the first friend with null sort letters and returns -1, so no
            // later row can match.
            if(sotters==null){
                return -1;
            }

            String sortStr = sotters.toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }


}
