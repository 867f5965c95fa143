/*
 * Bottom-anchored payment picker dialog that shows an amount, lets the user choose one of four
 * payment methods and reports the chosen method's code to a caller-supplied listener. The
 * constructor inflates the layout, stretches it to the screen width, binds the views and wires
 * each tappable row and button to the single onClick dispatcher. Tapping a method row goes through
 * toggleSelecte, which updates the checkboxes and the remembered choice. Tapping OK hands that
 * remembered choice to the listener. setData and setPayListener return the dialog, so they can be
 * chained before showing it.
 */
package com.lannotor.eyed.common.views.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.dialog.BaseDialog;

public class ShopPayWindow extends BaseDialog implements View.OnClickListener {

    /** 微信支付 */
    public static final int WECHAT_PAY = 3;
    /** 点点猫支付 */
    public static final int DIANDIANMAO_PAY = 0;
    /** 支付宝支付 */
    public static final int ALI_PAY = 1;
    /** 银联支付 */
    public static final int UNION_PAY = 2;

    private Context mContext;

    private ImageButton mBtn_Close;
    private TextView mText_Money;
    private TextView mText_Ok;

    private RelativeLayout mLayout_Diandianmao;
    private RelativeLayout mLayout_Wpay;
    private RelativeLayout mLayout_Union;
    private CheckBox mCheck_Diandianmao;
    private CheckBox mCheck_Wpay;
    private CheckBox mCheck_Union;


    private RelativeLayout mLayout_Alipay;
    private CheckBox mCheck_Alipay;
    /**
     * Method code handed to toPay on OK. It starts as DIANDIANMAO_PAY and changes only through
     * toggleSelecte, so pressing OK without tapping a row reports 0.
     */
    private int mPaySelect = DIANDIANMAO_PAY;

    /**
     * Callback that receives one of the four pay constants above.
     */
    public interface OnPayClickListener {
        void toPay(int payType);
    }

    private OnPayClickListener mOnPayClickListener;

    public ShopPayWindow(Context context) {
        super(context, R.style.ApplyJoinDialog);
        View mView = View.inflate(context, R.layout.shop_pay_window, null);
        setContentView(mView);
        mContext = context;
        ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
        // Forces the content to the full display width in pixels, so the bottom-anchored dialog
        // spans the screen from edge to edge.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        mView.setLayoutParams(layoutParams);
        Window window = this.getWindow();
        // Anchors the dialog to the bottom of the screen and applies the named window animation to
        // its appearance.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.ShareDialog_Animation);

        // The views must be bound before setListener registers click handlers on them; otherwise
        // those fields would still be null.
        initViewAndData(mView);
        setListener();
    }

    private void initViewAndData(View view) {
        mBtn_Close = (ImageButton) view.findViewById(R.id.btn_close);
        mText_Money = (TextView) view.findViewById(R.id.text_money);
        mText_Ok = (TextView) view.findViewById(R.id.text_ok);

        mLayout_Diandianmao = (RelativeLayout) view.findViewById(R.id.layout_diandianmao);
        mLayout_Wpay = (RelativeLayout) view.findViewById(R.id.layout_wpay);
        mLayout_Union = (RelativeLayout) view.findViewById(R.id.layout_union);
        mCheck_Diandianmao = (CheckBox) view.findViewById(R.id.check_diandianmao);
        mCheck_Wpay = (CheckBox) view.findViewById(R.id.check_wpay);
        mCheck_Union = (CheckBox) view.findViewById(R.id.check_unionpay);

        mLayout_Alipay = (RelativeLayout) view.findViewById(R.id.layout_alipay);
        mCheck_Alipay = (CheckBox) view.findViewById(R.id.check_alipay);

    }

    /**
     * Returns this so the call can be chained with setData.
     */
    public ShopPayWindow setPayListener(OnPayClickListener onPayClickListener) {
        this.mOnPayClickListener = onPayClickListener;
        return this;
    }

    private void setListener() {
        mText_Ok.setOnClickListener(this);
        mBtn_Close.setOnClickListener(this);
        mLayout_Diandianmao.setOnClickListener(this);
        mLayout_Wpay.setOnClickListener(this);
        mLayout_Union.setOnClickListener(this);

        mLayout_Alipay.setOnClickListener(this);
    }

    /**
     * Prefixes the yuan sign and shows the string as passed, so "12.50" becomes "￥12.50"; there is
     * no formatting or validation.
     */
    public ShopPayWindow setData(String money) {
        mText_Money.setText("￥"+money);
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                this.dismiss();
                break;

            case R.id.text_ok:
                // Without a listener, OK does nothing and the dialog stays open. With a listener,
                // the listener runs first and then the dialog closes.
                if (mOnPayClickListener != null) {
                    mOnPayClickListener.toPay(mPaySelect);
                    this.dismiss();
                }
                break;

            case R.id.layout_diandianmao:
                toggleSelecte(DIANDIANMAO_PAY);
                break;

            case R.id.layout_wpay:
                toggleSelecte(WECHAT_PAY);
                break;

            case R.id.layout_union:
                toggleSelecte(UNION_PAY);
                break;

            case R.id.layout_alipay:
                toggleSelecte(ALI_PAY);
                break;

        }
    }

    /**
     * Exactly one checkbox ends up checked.
     */
    private void toggleSelecte(int pay) {
        mCheck_Union.setChecked(pay == UNION_PAY);
        mCheck_Wpay.setChecked(pay == WECHAT_PAY);
        mCheck_Diandianmao.setChecked(pay == DIANDIANMAO_PAY);
        mCheck_Alipay.setChecked(pay == ALI_PAY);

        // The choice is stored after the checkboxes are updated. For example, tapping the Alipay
        // row passes 1, which leaves only mCheck_Alipay checked and mPaySelect at 1 for the next
        // OK.
        mPaySelect = pay;
    }
}
