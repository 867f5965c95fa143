/*
 * Shows a withdrawal-success notice with an OK action and a cancel action, and it can be cancelled
 * by the back key or an outside tap. OK only calls the registered InnerOkListener and leaves the
 * dialog open, so the listener has to dismiss it if that is wanted. Cancel just dismisses.
 */
package com.lannotor.eyed.common.views.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.R;

/**
 * 申请提现成功
 */

public class WithDrawSuccessDialog extends BaseDialog {

    private Context mContext;


    /**
     * This stays null until it is set, and until then OK taps do nothing.
     */
    private InnerOkListener innerOkListener;

    public void setInnerOkListener(InnerOkListener innerOkListener) {
        this.innerOkListener = innerOkListener;
    }
    private TextView okView;
    private TextView cancelView;

    public WithDrawSuccessDialog(Context context) {
        super(context, R.style.loading_dialog);
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_withdraw_sucess, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // findViewById is called on the dialog here, which finds the view only because
        // setContentView has already run above; moving these lookups earlier would return null.
        okView = (TextView) findViewById(R.id.dialog_withdraw_ok);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (innerOkListener != null) {
                    innerOkListener.okClick();
                }
            }
        });

        cancelView = (TextView) findViewById(R.id.dialog_withdraw_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setContent(String content) {
        if (TextUtils.isEmpty(content)) {

        } else {

        }
    }

    public interface InnerOkListener{
        public void okClick();
    }

}
