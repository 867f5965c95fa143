/*
 * Shows the cart goods being ordered on the fill-order screen. Each row gets the name, quantity,
 * price, properties and photo, and tapping a row opens that item's detail page. The list belongs
 * to the caller and is only read by position.
 */
package com.lannotor.eyed.version3.view.shop.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.home.mine.utils.SmallCarUtils;
import com.lannotor.eyed.version3.view.shop.activity.ShopDetailActivity;
import com.lannotor.eyed.version3.view.shop.entity.CartGoodsData;

import java.util.List;

/**
 * 功能描述: 填写订单适配器
 */

public class FillOrderAdapter extends RecyclerView.Adapter<FillOrderAdapter.ViewHolder> {
    private Context mContext;
    private List<CartGoodsData.CartGoods> mData;

    public FillOrderAdapter(Context context, List<CartGoodsData.CartGoods> List) {
        mContext = context;
        mData = List;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.shop_fill_order_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CartGoodsData.CartGoods item = mData.get(position);
        // The quantity is shown with an x prefix, so 3 becomes "x3".
        holder.mText_Count.setText("x"+item.getNum());
        // The price string is parsed as a double and divided by 100 before formatting, so "1999"
        // becomes 19.99 and is displayed after the ￥ sign as SmallCarUtils renders it.
        holder.mText_Price.setText("￥"+SmallCarUtils.getDigitalString(Double.valueOf(item.getPrice())/100));
        holder.mText_Name.setText(item.getGoodsName());
        // The separator is hidden on the first row only, so lines appear between items but not
        // above the first.
        holder.mLine.setVisibility(position==0?View.GONE:View.VISIBLE);
        // Every comma becomes a space, so "red,XL" shows as "red XL".
        holder.mText_Property.setText(item.getGoodsProperty().replaceAll(",", " "));
        // The default goods image shows while loading and stays if the load fails; the photo value
        // is appended to a fixed base address.
        GlideApp.with(mContext)
                .asBitmap()
                .error( R.drawable.shop_goods_default_img)
                .placeholder( R.drawable.shop_goods_default_img)
                .load("http://cdn.example/"+item.getPhoto())
                .into(holder.mImg_Goods);
        holder.mLayout_Root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is final so that the anonymous listener opens the detail page for the goods
                // bound at this position.
                ShopDetailActivity.start(mContext,item.getGoodsId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg_Goods;
        TextView mText_Name;
        TextView mText_Price;
        TextView mText_Count;
        TextView mText_Property;
        TextView mLine;
        RelativeLayout mLayout_Root;

        public ViewHolder(View itemView) {
            super(itemView);
            mImg_Goods = (ImageView) itemView.findViewById(R.id.img_goods);
            mText_Name = (TextView) itemView.findViewById(R.id.text_name);
            mText_Price = (TextView) itemView.findViewById(R.id.text_price);
            mText_Count = (TextView) itemView.findViewById(R.id.text_count);
            mLayout_Root = (RelativeLayout) itemView.findViewById(R.id.layout_root);
            mLine = (TextView) itemView.findViewById(R.id.text_line);
            mText_Property = (TextView) itemView.findViewById(R.id.text_property);
        }
    }
}
