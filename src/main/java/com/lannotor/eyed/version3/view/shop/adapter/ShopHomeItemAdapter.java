/*
 * Fills one grid of goods cells for a single type; ShopHomeAdapter builds one such adapter per
 * row. Each bind sets the name and the formatted price, loads the photo with a default image for
 * both loading and failure, and makes the whole cell open that goods item's detail. The list is
 * used as given, with no copy.
 */
package com.lannotor.eyed.version3.view.shop.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.shop.activity.ShopDetailActivity;
import com.lannotor.eyed.version3.view.shop.entity.ShopGoods;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 功能描述: 商品格子. Goods in a grid cell: photo, name and price (cents shown as yuan); a click
 * opens the goods detail.
 */
public class ShopHomeItemAdapter extends RecyclerView.Adapter<ShopHomeItemAdapter.ViewHolder> {
    private Context mContext;
    private List<ShopGoods> mData;
    /**
     * Grouping plus exactly two decimals: 1234567 cents becomes 12345.67 and shows as 12,345.67,
     * and 5 cents shows as 0.05.
     */
    private DecimalFormat mDf = new DecimalFormat("###,###,##0.00");

    public ShopHomeItemAdapter(Context context, List<ShopGoods> list) {
        mContext = context;
        mData = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.shop_home_goods_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // goods is final so the cell click opens the goods bound here.
        final ShopGoods goods = mData.get(position);
        holder.mText_Name.setText(goods.getGoodsName());
        // Dividing by 100.0 gives yuan with the cents kept, so 1990 becomes 19.9 and shows as
        // 19.90.
        holder.mText_Price.setText("￥" + mDf.format(goods.getPrice() / 100.0));
        GlideApp.with(mContext)
                .asBitmap()
                .error(R.drawable.shop_goods_default_img)
                .placeholder(R.drawable.shop_goods_default_img)
                .load("http://images.shop.example/" + goods.getPhoto())
                .into(holder.mImg_Goods);
        // The listener is on the whole cell, so a tap anywhere on the photo, name or price opens
        // the detail.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopDetailActivity.start(mContext, goods.getGoodsId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Never null when built by ShopHomeAdapter, which swaps a null list for an empty one.
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg_Goods;
        TextView mText_Name, mText_Price;

        ViewHolder(View itemView) {
            super(itemView);
            mImg_Goods = (ImageView) itemView.findViewById(R.id.img_goods);
            mText_Name = (TextView) itemView.findViewById(R.id.text_name);
            mText_Price = (TextView) itemView.findViewById(R.id.text_price);
        }
    }
}
