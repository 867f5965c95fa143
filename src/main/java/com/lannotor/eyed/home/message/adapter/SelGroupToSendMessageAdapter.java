/*
 * Binds each friend entry to a row showing the nickname, a circular avatar loaded through Glide,
 * and a check button. The check button's image follows the entry's selType, and its visibility
 * follows one flag shared by the whole adapter. Taps on the check button are registered as child
 * clicks, so the hosting screen handles selection through the base adapter's child-click callback.
 */
package com.lannotor.eyed.home.message.adapter;

import android.view.View;
import android.widget.ImageButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.CircleImageView;
import com.lannotor.eyed.home.message.entity.MyFriendData;

import java.util.List;

public class SelGroupToSendMessageAdapter extends BaseQuickAdapter<MyFriendData, BaseViewHolder> {

    /**
     * One flag for every row, read only when a row is bound, so after setCheckVis the caller must
     * refresh the adapter before rows already on screen change.
     */
    private boolean isCheckVis = false;
    public SelGroupToSendMessageAdapter(List<MyFriendData> data) {
        super(R.layout.item_send_message_from_group, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyFriendData item) {
        helper.setText(R.id.tv_name,item.getNickName());

        ImageButton ibCheck = helper.getView(R.id.ib_check);
        // Only "0" (in any letter case) shows the unchecked image; a null or any other selType
        // shows the checked one.
        if("0".equalsIgnoreCase(item.selType)){
            ibCheck.setImageResource(R.drawable.mine_icon_not);
        }else{
            ibCheck.setImageResource(R.drawable.mine_icon_yes);
        }
        ibCheck.setVisibility(getCheckVis()?View.VISIBLE: View.GONE);

        CircleImageView cvHead = helper.getView(R.id.cv_head);
        GlideApp.with(mContext).asBitmap()
                .load(item.getPhoto()).placeholder(R.drawable.find_icon_head)
                .error(R.drawable.find_icon_head).into(cvHead);

        // Registering the button as a child view sends its taps to the base adapter's child-click
        // listener instead of the item-click listener.
        helper.addOnClickListener(R.id.ib_check);
    }

    public void setCheckVis(boolean b){
        isCheckVis = b;
    }
    public boolean getCheckVis(){
        return isCheckVis;
    }
}
