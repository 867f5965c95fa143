/*
 * Shows a purchase confirmation with a name, an amount, a close button and a confirm button. The
 * dialog is its own click handler. Close just dismisses. Confirm first notifies the registered
 * OnOkClicklisenter and then dismisses. setData and setListener can be called at any time after
 * construction, and with no listener confirm only closes the dialog.
 */
package com.lannotor.eyed.common.views.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannotor.eyed.R;

/**
 * 购买洗车券
 */

public class WashCouponPayDialog extends BaseDialog implements View.OnClickListener{
    private Context mContext;
    private ImageButton mImg_Close;
    private Button mBnt_Ok;
    private OnOkClicklisenter mOnOkClicklisenter;

    private TextView mTextMoney;
    private TextView mTextName;


    public WashCouponPayDialog(Context context) {
        super(context, R.style.ApplyJoinDialog);
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_washcoupon_pay, null);
        mContext = context;
        mImg_Close =(ImageButton)view.findViewById(R.id.btn_close);
        mTextMoney = (TextView)view.findViewById(R.id.text_money);
        mBnt_Ok = (Button)view.findViewById(R.id.btn_ok);
        mTextName =(TextView)view.findViewById(R.id.text_name);
        setContentView(view);
        initLisetener();
        setCanceledOnTouchOutside(true);
    }
    private void initLisetener(){
        mImg_Close.setOnClickListener(this);
        mBnt_Ok.setOnClickListener(this);

    }
    /**
     * Both values are shown exactly as given with no empty check, so null or empty text clears the
     * view.
     */
    public void setData(String money,String name){
        mTextName.setText(name);
        mTextMoney.setText(money);
    }
    public void setListener(OnOkClicklisenter listener){
        mOnOkClicklisenter =listener;
    }
    public interface OnOkClicklisenter{
        public void buyImediately();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_close:
                dismiss();
                break;
            case R.id.btn_ok:
                if(mOnOkClicklisenter !=null){
                    mOnOkClicklisenter.buyImediately();
                }
                // The dialog closes only after the callback returns, so the callback runs while it
                // is still showing.
                dismiss();
                break;
        }
    }
}
