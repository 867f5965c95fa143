/*
 * A dropdown filter menu with income, expenditure and transfer entries. Unlike the other popups,
 * it turns each click into a separate listener method by view id. It then dismisses itself.
 * showPopupWindow toggles it below an anchor.
 */
package com.lannotor.eyed.common.views.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.DensityUtil;

public class WalletFilterPopupWindow extends PopupWindow implements View.OnClickListener {
    private View mView;
    private Context mContext;
    private TextView mIncome;
    private TextView mExpenditure;
    private TextView mTransfer;

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public WalletFilterPopupWindow(Activity context) {
        mView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_transaction_filter, null);
        mContext = context;
        mIncome = (TextView) mView.findViewById(R.id.text_income);
        mExpenditure = (TextView) mView.findViewById(R.id.text_expenditure);
        mTransfer = (TextView) mView.findViewById(R.id.text_transfer);

        // Wrap-content size. Focus, outside-touch and the transparent background below let a touch
        // outside dismiss the popup.
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        setAnimationStyle(R.style.PopupAnimation_Message_More);

        mIncome.setOnClickListener(this);
        mExpenditure.setOnClickListener(this);
        mTransfer.setOnClickListener(this);
    }

    /**
     * The switch and the dismiss both run only when a listener is set. Without one, a click does
     * nothing and the popup stays open.
     */
    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            switch (view.getId()) {
                case R.id.text_income:
                    mOnItemClickListener.onIncomeClick();
                    break;
                case R.id.text_expenditure:
                    mOnItemClickListener.onExpenditureClick();
                    break;
                case R.id.text_transfer:
                    mOnItemClickListener.onTransferClick();
                    break;
            }
            // Runs after any of the three callbacks, so the menu closes once a filter is chosen.
            dismiss();
        }
    }


    /**
     * Shifted left by 55 dp converted to pixels and down by 10 raw pixels. A call while the popup
     * is showing dismisses it.
     */
    public void showPopupWindow(View view) {
        if (!isShowing()) {
            int x = DensityUtil.dp2px(mContext, 55);
            // 以下拉方式显示popupwindow
            showAsDropDown(view, -x, 10);
        } else {
            dismiss();
        }
    }

    /**
     * One method per entry, so handlers need no view-id checks.
     */
    public interface OnItemClickListener {
        void onIncomeClick();

        void onExpenditureClick();

        void onTransferClick();
    }

}
