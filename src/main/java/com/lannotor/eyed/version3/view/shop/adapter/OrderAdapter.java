/*
 * Binds shop orders from OrderBean into rows of a BaseQuickAdapter list. convert fills name, unit
 * price, quantity, total, creation time, shipping line, property text and product photo. It then
 * uses the order status code to pick the state text and which of the four action views tvdelete,
 * tvCommint, tvSureOrder and tvPay are shown. The action views are registered with setNestView on
 * every bind.
 */
package com.lannotor.eyed.version3.view.shop.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.TimeUtil;
import com.lannotor.eyed.home.mine.utils.SmallCarUtils;
import com.lannotor.eyed.version3.view.shop.entity.OrderBean;

public class OrderAdapter extends BaseQuickAdapter<OrderBean, BaseViewHolder> {
    private int operationState;

    public OrderAdapter(int operationState) {
        super(R.layout.item_shop_order);
        this.operationState = operationState;
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderBean data) {
        // Prices are held in hundredths and divided by 100, so a price of 1999 becomes 19.99
        // before SmallCarUtils formats it.
        String price = SmallCarUtils.getDigitalString(Double.valueOf(data.getPrice())/100);
        // The total is price times quantity, then scaled the same way: 1999 * 2 / 100 = 39.98.
        String num = SmallCarUtils.getDigitalString(Double.valueOf(data.getPrice()*data.getNum())/100);
        holder.setText(R.id.tvName, (data.getGoodsName()));
        holder.setText(R.id.tvPrice, mContext.getString(R.string.shop_orderadapter_cny)+price);
        holder.setText(R.id.tvNum,"x"+data.getNum());
        // The quantity also fills a format argument of the count string resource.
        holder.setText(R.id.tvNum1, mContext.getString(R.string.shop_orderadapter_sum_shopcount,data.getNum()));
        holder.setText(R.id.tvTotalPrice, mContext.getString(R.string.shop_orderadapter_cny)+num);
        ImageView imageView = holder.getView(R.id.ivGood);
        holder.setText(R.id.tvTime, TimeUtil.getTime(data.getCreateTime(),"yyyy-MM-dd HH:mm:ss"));
        // The shipping line needs both a name and a number; if either is empty or null, the line
        // is hidden.
        boolean noSendInfo = TextUtils.isEmpty(data.getSendName())||TextUtils.isEmpty(data.getSendNo());
        boolean hasSendInfo = !noSendInfo;
        // setGone(id, true) makes the view visible and false hides it, so hasSendInfo true means
        // the view is shown.
        holder.setGone(R.id.tvSend, hasSendInfo);
        if (hasSendInfo){
            holder.setText(R.id.tvSend, data.getSendName()+"："+data.getSendNo());
        }
        // Commas in the property text become spaces; the else branch clears the text so a reused
        // row does not keep another order's properties.
        if (!TextUtils.isEmpty(data.getGoodsProperty())){
            String str= data.getGoodsProperty().replaceAll(",", " ");
            holder.setText(R.id.tvproperty,str);
        }else {
            holder.setText(R.id.tvproperty,"");
        }
        GlideApp.with(mContext).asBitmap().load("http://images.shop.example/"+data.getPhoto()).placeholder(R.drawable.shop_goods_default_img).error(R.drawable.shop_goods_default_img).into(imageView);

        // Each case sets all four action views, so a recycled row never keeps another status's
        // buttons. Status 0 shows only tvPay, 1 shows none, 2 only tvSureOrder, 3 tvdelete and
        // tvCommint, 4 only tvdelete, and any other code clears the state text and hides all four.
        switch (data.getStatus()) {
            case 0:
                /*待支付*/
                holder.setText(R.id.tvOrderState, R.string.shop_orderadapter_wait_pay);
                holder. setGone(R.id.tvdelete, false);
                holder. setGone(R.id.tvCommint, false);
                holder.setGone(R.id.tvSureOrder, false);
                holder.setGone(R.id.tvPay, true);
                break;
            case 1:
            /*待发货*/
                holder.setText(R.id.tvOrderState, R.string.shop_orderadapter_wait_send);
                holder.setGone(R.id.tvdelete, false);
                holder.setGone(R.id.tvCommint, false);
                holder.setGone(R.id.tvSureOrder, false);
                holder.setGone(R.id.tvPay, false);
                break;
            case 2:
            /*待收货*/
                holder.setText(R.id.tvOrderState, R.string.shop_orderadapter_sending);
                holder.setGone(R.id.tvdelete, false);
                holder.setGone(R.id.tvCommint, false);
                holder.setGone(R.id.tvSureOrder, true);
                holder.setGone(R.id.tvPay, false);
                break;
            case 3:
            /*待评价*/
                holder.setText(R.id.tvOrderState, R.string.shop_orderadapter_wait_comment);
                holder.setGone(R.id.tvdelete, true);
                holder.setGone(R.id.tvCommint, true);
                holder.setGone(R.id.tvSureOrder, false);
                holder.setGone(R.id.tvPay, false);
                break;
            case 4:
            /*已完成*/
                holder.setText(R.id.tvOrderState,R.string.shop_orderadapter_complete);
                holder.setGone(R.id.tvdelete, true);
                holder.setGone(R.id.tvCommint, false);
                holder.setGone(R.id.tvSureOrder, false);
                holder.setGone(R.id.tvPay, false);
                break;
            default:holder.setText(R.id.tvOrderState, "");
                holder.setGone(R.id.tvdelete, false);
                holder.setGone(R.id.tvCommint, false);
                holder.setGone(R.id.tvSureOrder, false);
                holder.setGone(R.id.tvPay, false);
                break;
        }
        // These calls run after the switch for all four views, whether shown or hidden.
        holder.setNestView(R.id.tvdelete);
        holder.setNestView(R.id.tvCommint);
        holder.setNestView(R.id.tvSureOrder);
        holder.setNestView(R.id.tvPay);
    }
}
