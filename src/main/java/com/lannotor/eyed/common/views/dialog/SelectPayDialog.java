/*
 * Confirms a payment by showing the amount, a formatted phone number and the chosen payment
 * method, and offers close, confirm and three method rows. setData fills the views and records the
 * method code that the confirm button later passes to OnOkClicklisenter. The dialog is its own
 * click listener: onClick dispatches on view id, each of the five registered views dismisses it,
 * and the three rows also forward the choice to PayClickListener if one is set. A tap outside the
 * dialog also cancels it.
 */
package com.lannotor.eyed.common.views.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.R;

/**
 * 确认订单 选择弹窗
 */
public class SelectPayDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private ImageButton mImg_Close;
    private TextView mTextMoney;
    private Button mBnt_Ok;
    private ImageView mPay_Img;
    private TextView mPay_Name;
    private TextView mTextPhone;
    private OnOkClicklisenter mOnOkClicklisenter;
    private int mPayType;
    private PayClickListener mPayClickListener;

    public SelectPayDialog(Context context) {
        super(context, R.style.ApplyJoinDialog);
        // Views are looked up on dialogLayout itself, so these lookups work before setContentView.
        View dialogLayout = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_select_pay, null);

        mContext = context;
        mImg_Close = (ImageButton) dialogLayout.findViewById(R.id.btn_close);
        mTextMoney = (TextView) dialogLayout.findViewById(R.id.text_money);
        mBnt_Ok = (Button) dialogLayout.findViewById(R.id.btn_ok);
        mPay_Img = (ImageView) dialogLayout.findViewById(R.id.pay_img);
        mPay_Name = (TextView) dialogLayout.findViewById(R.id.pay_name);
        mTextPhone = (TextView) dialogLayout.findViewById(R.id.text_phone);
        setContentView(dialogLayout);
        //取消、确认按钮监听
        initLisetener();
        setCanceledOnTouchOutside(true);
    }

    private void initLisetener() {
        mImg_Close.setOnClickListener(this);
        mBnt_Ok.setOnClickListener(this);
        findViewById(R.id.pay_alipay).setOnClickListener(this);
        findViewById(R.id.pay_wx).setOnClickListener(this);
        findViewById(R.id.pay_card).setOnClickListener(this);
    }

    /** The recharge form: the amount shown above the pay rows. */
    public void setmTextMoney(String money) {
        mTextMoney.setText(money);
    }

    public boolean hasPayClickListener() {
        return mPayClickListener != null;
    }

    /**
     * Passing null removes the row callbacks; the rows still dismiss the dialog.
     */
    public void sePayClidkListener(PayClickListener listener) {
        mPayClickListener = listener;
    }

    /**
     * phone needs at least 11 characters because it is split into groups of 3, 4 and 4, so
     * "01234567890" becomes "012 3456 7890", and any characters after the eleventh are dropped.
     */
    public void setData(String seekPrice, int payType, String phone) {
        //格式化手机号
        String f_Phone = phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7, 11);
        mTextPhone.setText(f_Phone);
        mTextMoney.setText(seekPrice);
        // Kept for the confirm button; it stays 0 if setData is never called.
        mPayType = payType;
        // Codes 0 to 3 pick the method's name and icon; any other code leaves both unchanged but
        // is still passed on confirm.
        switch (payType) {
            case 0:
                mPay_Name.setText(mContext.getString(R.string.mine_selectpaydialog_alipay));
                mPay_Img.setImageResource(R.drawable.mine_wallet_icon_alipay);
                break;
            case 1:
                mPay_Name.setText(R.string.mine_selectpaydialog_union);
                mPay_Img.setImageResource(R.drawable.mine_wallet_icon_unionpay);
                break;
            case 2:
                mPay_Name.setText(R.string.mine_selectpaydialog_wechat);
                mPay_Img.setImageResource(R.drawable.mine_wallet_icon_wpay);
                break;
            case 3:
                mPay_Name.setText(R.string.mine_selectpaydialog_long_pay);
                mPay_Img.setImageResource(R.drawable.mine_wallet_icon_long);
                break;
        }
    }


    public void setListener(OnOkClicklisenter mlisenter) {
        mOnOkClicklisenter = mlisenter;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //关闭
            case R.id.btn_close:
                dismiss();
                break;
            //确认
            case R.id.btn_ok:
                if (mOnOkClicklisenter != null) {
                    // The listener runs before dismiss and receives the code stored by setData.
                    mOnOkClicklisenter.OK(mPayType);
                }
                dismiss();
                break;
            //充值方式
            case R.id.pay_alipay:
            case R.id.pay_wx:
            case R.id.pay_card:
                // Here the dialog is dismissed before the callback, so the callback runs while the
                // dialog is already closing.
                dismiss();
                if (mPayClickListener != null) {
                    if (v.getId() == R.id.pay_alipay) {
                        mPayClickListener.onAlipaySelect();
                    } else if (v.getId() == R.id.pay_wx) {
                        mPayClickListener.onWxSelect();
                    } else {
                        mPayClickListener.onCardSelect();
                    }
                }
                break;
        }
    }


    public interface PayClickListener {
        void onAlipaySelect();

        void onWxSelect();

        void onCardSelect();
    }

    public interface OnOkClicklisenter {
        void OK(int payType);
    }
}
