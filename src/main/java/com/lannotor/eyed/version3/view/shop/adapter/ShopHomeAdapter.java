/*
 * Shows the shop home as a list of goods types, each row holding a title, a more button and a
 * nested grid of that type's goods. Each bind builds a new ShopHomeItemAdapter over the type's
 * goods and sets it on the row's inner RecyclerView. The two-column layout of that inner list is
 * fixed once, when the holder is made. The outer list is shared with the caller by reference.
 */
package com.lannotor.eyed.version3.view.shop.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.shop.activity.ShopGoodsMoreActivity;
import com.lannotor.eyed.version3.view.shop.entity.ShopHomeData;
import com.lannotor.eyed.version3.view.shop.entity.ShopGoods;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 商城主页分类. One section per goods type: its name, a "more" button that opens all
 * goods of the type, and its goods in a two-column grid.
 */
public class ShopHomeAdapter extends RecyclerView.Adapter<ShopHomeAdapter.ViewHolder> {
    private Context mContext;
    private List<ShopHomeData.ShopType> mData;

    public ShopHomeAdapter(Context context, List<ShopHomeData.ShopType> list) {
        mContext = context;
        mData = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.shop_home_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ShopHomeData.ShopType type = mData.get(position);
        holder.mText_Type.setText(type.getTypeName());
        // A null goods list becomes an empty list so the inner adapter's size call does not throw;
        // the row then shows its title over an empty grid.
        List<ShopGoods> goods = type.getGoods() == null ? new ArrayList<ShopGoods>() : type.getGoods();
        // A new inner adapter on every bind, because a recycled row may have been showing another
        // type's goods.
        holder.mRecyclerView.setAdapter(new ShopHomeItemAdapter(mContext, goods));
        holder.mText_More.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is final so the click opens the type bound here, with its id and name as
                // given.
                ShopGoodsMoreActivity.start(mContext, type.getTypeId(), type.getTypeName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mText_Type, mText_More;
        RecyclerView mRecyclerView;

        ViewHolder(View itemView) {
            super(itemView);
            mText_Type = (TextView) itemView.findViewById(R.id.text_type);
            mText_More = (TextView) itemView.findViewById(R.id.text_more);
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview);
            // mContext is the outer adapter's field, reachable because ViewHolder is an inner
            // class.
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
            // Turning nested scrolling off keeps the inner grid from scrolling on its own, so
            // swipes scroll the outer list.
            mRecyclerView.setNestedScrollingEnabled(false);
        }
    }
}
