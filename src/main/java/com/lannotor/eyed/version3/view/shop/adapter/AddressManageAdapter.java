/*
 * Lists shipping addresses as cards for a management screen and turns each user action into a
 * CallBackListener call with the item position. onBindViewHolder fills each card and attaches a
 * fresh MyClickListener to each clickable view, and MyClickListener switches on the clicked view
 * id. Edit, set-default and card clicks go straight to the listener, while delete first passes
 * through a confirmation dialog that is built once and reused. With no listener registered, every
 * action is dropped, though the delete dialog still appears.
 */
package com.lannotor.eyed.version3.view.shop.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.version3.view.shop.entity.ShopAddressData;

import java.util.List;

/**
 * 功能描述: 收货地址管理适配器
 */

public class AddressManageAdapter extends RecyclerView.Adapter<AddressManageAdapter.ViewHolder> {
    /**
     * Held by reference; the owner changes this list and notifies the adapter.
     */
    private List<ShopAddressData.ShopAddress> mData;
    private Context mContext;
    private CancelFocusDialog mCancelDialog;
    /**
     * Optional; every call site checks it for null.
     */
    private CallBackListener mCallBackListener;

    public AddressManageAdapter(Context context, List<ShopAddressData.ShopAddress> List) {
        mContext = context;
        mData = List;
    }

    public void setCallBackListener(CallBackListener CallBackListener) {
        mCallBackListener = CallBackListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout params from the XML are not applied.
        View view = View.inflate(mContext, R.layout.shop_address_manage_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        ShopAddressData.ShopAddress item = mData.get(position);
        // The checkbox only mirrors the data: it is checked when defaultChoose is 1, and any other
        // value leaves it unchecked.
        holder.mCheck_Select.setChecked(item.getDefaultChoose() == 1);
        holder.mText_Phone.setText(item.getReceiverPhone());
        holder.mText_Name.setText(item.getReceiverName());
        // Province, city, district and street address are joined by single spaces into one line.
        holder.mText_Address.setText(item.getProvince() + " " + item.getCity() + " " + item.getDistrict() + " " + item.getAddress());
        // The position is fixed when the row is bound, and these four listeners carry it into the
        // callbacks.
        holder.mLayout_Default.setOnClickListener(new MyClickListener(position));
        holder.mText_Delete.setOnClickListener(new MyClickListener(position));
        holder.mText_Edit.setOnClickListener(new MyClickListener(position));
        holder.mCarView.setOnClickListener(new MyClickListener(position));
    }

    @Override
    public int getItemCount() {

        return mData.size();
    }

    private void showDialog(final int position) {
        // Content and button text are set only when the dialog is first created; later calls reuse
        // them.
        if (mCancelDialog == null) {
            mCancelDialog = new CancelFocusDialog(mContext);
            mCancelDialog.setContent(mContext.getString(R.string.shop_addressmanageadapter_whether_delete));
            mCancelDialog.setRightTv(mContext.getString(R.string.shop_addressmanageadapter_delete));
        }
        // The confirm listener is replaced on every call, so the dialog deletes the position of
        // the latest tap rather than the first one.
        mCancelDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCallBackListener != null) {
                    mCallBackListener.onDelete(position);
                }
            }
        });
        mCancelDialog.show();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mText_Name;
        TextView mText_Delete;
        TextView mText_Edit;
        TextView mText_Phone;
        TextView mText_Address;
        LinearLayout mLayout_Default;
        CheckBox mCheck_Select;
        CardView mCarView;

        public ViewHolder(View itemView) {
            super(itemView);
            mText_Name = (TextView) itemView.findViewById(R.id.text_name);
            mText_Delete = (TextView) itemView.findViewById(R.id.text_delete);
            mText_Edit = (TextView) itemView.findViewById(R.id.text_edit);
            mText_Phone = (TextView) itemView.findViewById(R.id.text_phone);
            mLayout_Default = (LinearLayout) itemView.findViewById(R.id.layout_default);
            mCheck_Select = (CheckBox) itemView.findViewById(R.id.check_select);
            mText_Address = (TextView) itemView.findViewById(R.id.text_address);
            mCarView = (CardView) itemView.findViewById(R.id.carview);
        }
    }

    class MyClickListener implements View.OnClickListener {
        private int mPosition;

        public MyClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Views with other ids fall through and do nothing.
            switch (v.getId()) {
                case R.id.carview:
                    if (mCallBackListener != null) {
                        mCallBackListener.onItemClick(mPosition);
                    }
                    break;
                case R.id.layout_default:
                    if (mCallBackListener != null) {
                        mCallBackListener.onDefault(mPosition);
                    }
                    break;
                case R.id.text_delete:
                    showDialog(mPosition);
                    break;

                case R.id.text_edit:
                    if (mCallBackListener != null) {
                        mCallBackListener.onEdit(mPosition);
                    }
                    break;


            }
        }
    }

    public interface CallBackListener {

        void onDelete(int position);

        void onEdit(int position);

        void onDefault(int position);

        void onItemClick(int position);
    }
}
