/*
 * Binds each cart line to a row of the list and passes taps outward through two listener
 * interfaces that the owning screen sets. onBindViewHolder reads one CartGoods from the shared
 * list, fills the holder's views and wires each control so that the position passed out is the one
 * current at tap time. The adapter never changes the list or a line's values itself. Adding,
 * subtracting, deleting and checking all go through the listeners, so the owner must update the
 * list and notify the adapter.
 */
package com.lannotor.eyed.version3.view.shop.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.popupwindow.ShopCountComponent;
import com.lannotor.eyed.home.mine.utils.SmallCarUtils;
import com.lannotor.eyed.version3.view.shop.activity.ShopDetailActivity;
import com.lannotor.eyed.version3.view.shop.entity.CartGoodsData;

import java.util.List;

/**
 * 功能描述: 购物车适配器. Each line: check box, photo, name, property, price (cents) and a count
 * component whose plus and minus go to the NumOperateListener, which confirms or rolls the count
 * back once the server answers; delete goes there too, the check box to the CheckOperateListener.
 */
public class ShopCarAdapter extends RecyclerView.Adapter<ShopCarAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Kept by reference, not copied, so changes the owner makes to this list show after a notify;
     * getItemCount reads its size each time.
     */
    private List<CartGoodsData.CartGoods> mData;
    /**
     * Null until setNumOperateListener is called; every handler checks it, so count and delete
     * taps are dropped until then.
     */
    private NumOperateListener mNumOperateListener;
    private CheckOperateListener mCheckOperateListener;

    public ShopCarAdapter(Context context, List<CartGoodsData.CartGoods> list) {
        mContext = context;
        mData = list;
    }

    public void setNumOperateListener(NumOperateListener listener) {
        mNumOperateListener = listener;
    }

    public void setCheckOperateListener(CheckOperateListener listener) {
        mCheckOperateListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.shop_car_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // item is final so the image click below can use it; that handler keeps the goods bound
        // here rather than re-reading the position.
        final CartGoodsData.CartGoods item = mData.get(position);
        holder.mCheck.setChecked(item.isSelect());
        holder.mText_Name.setText(item.getGoodsName());
        // A null property shows as an empty line, and commas become spaces, so "red,XL" shows as
        // "red XL".
        holder.mText_Property.setText(item.getGoodsProperty() == null ? "" : item.getGoodsProperty().replaceAll(",", " "));
        // price is cents held as text: "1990" becomes 19.9 before SmallCarUtils formats it. A null
        // price or one that is not a number throws here.
        holder.mText_Price.setText("￥" + SmallCarUtils.getDigitalString(Double.valueOf(item.getPrice()) / 100));
        // An Integer.MAX_VALUE maximum leaves the count component without a practical cap.
        holder.mCount.setMaxCount(Integer.MAX_VALUE);
        // num must be integer text; parseInt throws on null or on text such as "2.0".
        holder.mCount.setCurrentCount(Integer.parseInt(item.getNum()));
        GlideApp.with(mContext)
                .asBitmap()
                .error(R.drawable.shop_goods_default_img)
                .placeholder(R.drawable.shop_goods_default_img)
                .load("http://images.shop.example/" + item.getPhoto())
                .into(holder.mImg_Goods);
        // A click listener, not a change listener, so the setChecked call above reports nothing
        // and only user taps do. Rebinding a recycled holder replaces each listener rather than
        // adding one.
        holder.mCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCheckOperateListener != null) {
                    // The position is read at tap time, so it stays right after rows shift without
                    // a rebind. It may be RecyclerView.NO_POSITION (-1) while the row is being
                    // removed, and it is passed on unchecked.
                    mCheckOperateListener.checkOperate(holder.getAdapterPosition(), holder.mCheck.isChecked());
                }
            }
        });
        holder.mCount.setAddAnSubtractListener(new ShopCountComponent.AddAnSubtractListener() {
            @Override
            public void addNum(ShopCountComponent.AddAnSubtractCallBackListener listener) {
                if (mNumOperateListener != null) {
                    // The component's callback goes out with the position, and the adapter leaves
                    // num unchanged, so only the listener decides the new count.
                    mNumOperateListener.addOperate(holder.getAdapterPosition(), listener);
                }
            }

            @Override
            public void subtractNum(ShopCountComponent.AddAnSubtractCallBackListener listener) {
                if (mNumOperateListener != null) {
                    mNumOperateListener.subtractOperate(holder.getAdapterPosition(), listener);
                }
            }
        });
        holder.mText_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNumOperateListener != null) {
                    mNumOperateListener.deleteOperate(holder.getAdapterPosition());
                }
            }
        });
        holder.mImg_Goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopDetailActivity.start(mContext, item.getGoodsId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Throws if the constructor was given a null list, since it is not checked there.
        return mData.size();
    }

    /**
     * Inner rather than static, and the views are looked up once per holder, so each bind only
     * sets values and listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox mCheck;
        ImageView mImg_Goods;
        TextView mText_Name, mText_Property, mText_Price, mText_Delete;
        ShopCountComponent mCount;

        ViewHolder(View itemView) {
            super(itemView);
            mCheck = (CheckBox) itemView.findViewById(R.id.check_goods);
            mImg_Goods = (ImageView) itemView.findViewById(R.id.img_goods);
            mText_Name = (TextView) itemView.findViewById(R.id.text_name);
            mText_Property = (TextView) itemView.findViewById(R.id.text_property);
            mText_Price = (TextView) itemView.findViewById(R.id.text_price);
            mText_Delete = (TextView) itemView.findViewById(R.id.text_delete);
            mCount = (ShopCountComponent) itemView.findViewById(R.id.count_component);
        }
    }

    /**
     * Implemented by the owner; positions come from getAdapterPosition and index into the same
     * list the adapter shows.
     */
    public interface NumOperateListener {
        void addOperate(int position, ShopCountComponent.AddAnSubtractCallBackListener listener);

        void subtractOperate(int position, ShopCountComponent.AddAnSubtractCallBackListener listener);

        void deleteOperate(int position);
    }

    public interface CheckOperateListener {
        void checkOperate(int position, boolean isCheck);
    }
}
