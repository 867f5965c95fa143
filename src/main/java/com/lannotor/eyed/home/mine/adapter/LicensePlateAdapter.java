/*
 * Shows each license plate as a row with its number, a small-payment checkbox and a delete icon,
 * and turns taps into confirmation dialogs. A delete tap, or a checkbox change made by pressing
 * it, goes through showDialog, whose confirm button hands the plate number to the
 * OperateCarNumberListener. Toggle requests also pass a MyToggleCallBack so the result can be
 * written back into the list and the rows rebound. The shared isUserOperate flag is cleared when a
 * toggle is cancelled or the callback reports no UI change, and set back to true when the checkbox
 * changes without being pressed.
 */
package com.lannotor.eyed.home.mine.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.dialog.CancelFocusDialog;
import com.lannotor.eyed.home.mine.entity.LicensePlate;
import com.lannotor.eyed.home.mine.view.AddLicensePlateView;

import java.util.ArrayList;

/**
 * 车牌，车主添加车牌、车场显示车牌数据
 */

public class LicensePlateAdapter extends RecyclerView.Adapter<LicensePlateAdapter.ViewHolder> {
    private Context mContext ;
    private ArrayList<LicensePlate> mData ;
    /**用户是否是主动操作解绑/绑定*/
    public boolean isUserOperate = true ;

    private CancelFocusDialog mDialog ;
    // 车场删除车牌监听接口
    private AddLicensePlateView.OperateCarNumberListener mDeleteCarNumberListener ;

    /**
     * Dialog type codes passed to showDialog; they pick both the dialog text and the action run on
     * confirm.
     */
    private static final int DELETE = 1;
    private static final int OPEN = 2 ;
    private static final int CLOSE = 3 ;

    public interface ToggleCallBack{
        void toggleOpenStatus(boolean isOpen , boolean changeUI) ;
    }

    public void setIsUserOperate(boolean isUserOperate){
        this.isUserOperate = isUserOperate ;
    }

    public LicensePlateAdapter(Context context,ArrayList<LicensePlate> data,AddLicensePlateView.OperateCarNumberListener deleteCarNumberListener){
        this.mContext = context ;
        this.mDeleteCarNumberListener = deleteCarNumberListener ;
        this.mData = data ;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_lisenceplate,parent,false) ;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LicensePlate licensePlate = mData.get(position) ;
        // The state is set from the data before the new listener is attached, so any listener
        // still on a recycled holder sees this change, and since no press is involved it only sets
        // isUserOperate to true.
        holder.mCheckPay.setChecked(licensePlate.isToggle());
        holder.mTvLisenceNumber.setText(licensePlate.getCarNumber());
        // Both listeners capture the bound position, so after items are added or removed the rows
        // must be rebound for it to stay in step with mData.
        holder.mImgDelete.setOnClickListener(new MyOnClickListener(position));
        holder.mCheckPay.setOnCheckedChangeListener(new MyOnCheckChangeListener(position));
    }

    @Override
    public int getItemCount() {
        return mData==null?0:mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView mTvLisenceNumber ;
        CheckBox mCheckPay ;
        ImageView mImgDelete ;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvLisenceNumber = (TextView) itemView.findViewById(R.id.text_lisenceplate);
            mCheckPay = (CheckBox) itemView.findViewById(R.id.check_pay);
            mImgDelete = (ImageView) itemView.findViewById(R.id.img_delete) ;
        }
    }

    class MyOnClickListener implements View.OnClickListener {
        private int position ;
        public MyOnClickListener(int position){
            this.position = position ;
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.img_delete :
                    showDialog(DELETE,position);
                    break ;
            }
        }
    }

    class MyOnCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
        private int position ;
        public MyOnCheckChangeListener(int position){
            this.position = position ;
        }
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int isOpen = isChecked?OPEN:CLOSE;
            // isPressed separates a finger tap from setChecked during binding; only a tap asks for
            // confirmation, while a programmatic change, such as the rebind after a cancel, just
            // restores isUserOperate to true.
            if(buttonView.isPressed()){
                showDialog(isOpen,position);
            }else {
                isUserOperate = true ;
            }
        }
    }

    /**
     * 显示解绑/开通/关闭小额支付的确认提示框
     */
    private void showDialog(final int type, final int position){
        final String carNumber = mData.get(position).getCarNumber() ;
        // The dialog is created once and reused; its text and both listeners are replaced on each
        // call, so they always refer to the latest type and position.
        if(mDialog == null){
            mDialog = new CancelFocusDialog(mContext);
        }
        // Not cancelable, so the dialog closes only through its confirm or cancel button.
        mDialog.setCancelable(false);

        // DELETE gives the unbind text, CLOSE the close-payment text, and any other type, in
        // practice OPEN, the open-payment text.
        String dialogContent = type==DELETE?mContext.getString(R.string.widget_addlicenseplateview_determine_unbind,carNumber):
                type==CLOSE?mContext.getString(R.string.widget_addlicenseplateview_close_pay,carNumber):
                mContext.getString(R.string.widget_addlicenseplateview_open_pay,carNumber) ;
        mDialog.setContent(dialogContent);
        mDialog.setQueryListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
                // The listener passed to the constructor must be non-null here, as confirm calls
                // it for every type.
                if(type==DELETE){
                    mDeleteCarNumberListener.onDeleteCarNumber(carNumber);
                }else if(type==OPEN){
                    mDeleteCarNumberListener.toggleSmallPay(true,carNumber,new MyToggleCallBack(position));
                }else {
                    mDeleteCarNumberListener.toggleSmallPay(false,carNumber,new MyToggleCallBack(position));
                }
            }
        });

        mDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The checkbox has already flipped on screen while mData still holds the old
                // state, so rebinding puts it back; isUserOperate stays lowered until the rebind's
                // non-pressed change raises it again.
                if(type == OPEN || type == CLOSE){
                    isUserOperate = false ;
                    notifyDataSetChanged();
                }
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    class MyToggleCallBack implements ToggleCallBack{
        private int position ;
        public MyToggleCallBack(int position){
            this.position = position ;
        }
        @Override
        public void toggleOpenStatus(boolean isOpen , boolean changeUI) {
            // changeUI false marks the change as not made by the user; the flag is lowered before
            // the rebind, and the non-pressed check change during binding raises it again.
            if(!changeUI){
                isUserOperate = false ;
            }
            // Writes the result into the item at the position captured when the dialog opened,
            // then rebinds every row so the checkbox matches.
            mData.get(position).setToggle(isOpen);
            notifyDataSetChanged();
        }
    }
}
