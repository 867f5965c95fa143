/*
 * Shows a dialog that rises from the bottom of the screen to confirm wash invoice details:
 * company, email and an optional tax value. The constructor inflates the layout, widens the
 * content to the screen width, sets bottom gravity and the animation, and then looks up the child
 * views. Callers pass the texts with setData, register a listener for the next button with
 * setListener, and open the dialog with showPopwindow. The delete button only closes the dialog.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.dialog.BaseDialog;

/**
 * 描述：洗车发票确认信息弹出款
 */
public class WashInvoicePopupWindow extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    /**
     * 公司名称
     * 邮箱
     * 纳税人
     */
    private TextView mTv_Company, mTv_Email, mTv_Tax;
    /**
     * 下一步按钮
     */
    private Button mBtn_Next;
    /**
     * 纳税人的view
     */
    private View mView_Tax;
    private RelativeLayout mLayout_Tax;
    private ImageButton mBtn_Del;
    private View.OnClickListener mListener;

    public WashInvoicePopupWindow(Context context) {
        super(context, R.style.ApplyJoinDialog);
        View contentView = View.inflate(context, R.layout.wash_invoice_confirm, null);
        setContentView(contentView);
        mContext = context;
        //控支dialog的宽度为屏幕的宽度
        DisplayMetrics m = mContext.getResources().getDisplayMetrics();
        // The layout params are read after setContentView, because that call attaches the view and
        // gives it params that can then be changed. Their width is set to the full display width
        // in pixels.
        ViewGroup.LayoutParams outParams = contentView.getLayoutParams();
        outParams.width = m.widthPixels;
        contentView.setLayoutParams(outParams);
        // Places the dialog window at the bottom of the screen, where the ShareDialog_Animation
        // style animates it.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ShareDialog_Animation);
        initViewAndData(contentView);
    }

    /**
     * 初始化控件和数据
     * @param view
     */
    private void initViewAndData(View view) {
        mTv_Company = (TextView) view.findViewById(R.id.text_company);
        mTv_Email = (TextView) view.findViewById(R.id.text_emeil);
        mTv_Tax = (TextView) view.findViewById(R.id.text_tax);
        mBtn_Next = (Button) view.findViewById(R.id.btn_next);
        mView_Tax = view.findViewById(R.id.view_tax);
        mLayout_Tax = (RelativeLayout) view.findViewById(R.id.layout_tax);
        mBtn_Del = (ImageButton) view.findViewById(R.id.img_btn_del);
        mBtn_Next.setOnClickListener(this);
        mBtn_Del.setOnClickListener(this);
    }

    /**
     * 设置监听事件
     * @param listener
     */
    public void setListener(View.OnClickListener listener) {
        // Only one listener is kept, and it receives only clicks on the next button.
        mListener = listener;
    }

    /**
     * 传入数据
     * @param company
     * @param email
     * @param tax
     */
    public void setData(String company, String email, String tax) {
        mTv_Email.setText(email);
        mTv_Company.setText(company);
        // A null or empty tax hides both the tax row and view_tax. A non-empty value only sets the
        // text and leaves the visibility of both views as it already is.
        if (TextUtils.isEmpty(tax)) {
            mLayout_Tax.setVisibility(View.GONE);
            mView_Tax.setVisibility(View.GONE);
        } else {
            mTv_Tax.setText(tax);
        }
    }

    /**
     * 弹出dialog
     */
    public void showPopwindow() {
        show();
    }

    @Override
    public void onClick(View v) {
        // The next button passes the same clicked view on to the outer listener, so that listener
        // sees the btn_next id. The delete button dismisses the dialog, and any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.btn_next:
                if (mListener != null) {
                    mListener.onClick(v);
                }
                break;
            case R.id.img_btn_del:
                dismiss();
                break;
            default:
                break;
        }
    }

}
