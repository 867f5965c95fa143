/*
 * Notice dialog with an auto-close caption and a bottom button. The caption is only text: nothing
 * in this class starts a timer or closes the dialog on its own.
 */
package com.lannotor.eyed.common.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannotor.eyed.R;

public class ApplyJoinDialog extends BaseDialog{

    private TextView mAutoClose;
    private Context mContext;
    private Button mBottomBtn;

    public ApplyJoinDialog(Context context) {
        super(context,R.style.ApplyJoinDialog);
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        View view = inflater.inflate(R.layout.dialog_apply_join, null);
        setContentView(view);
        mAutoClose = view.findViewById(R.id.auto_close);
        // The bottom button has no click handler until setBottomBtnListener is called with a
        // non-null listener.
        mBottomBtn = view.findViewById(R.id.close);
    }


    public void setBottomBtnListener(DialogInterface.OnClickListener l){
        if (l != null){
            mBottomBtn.setTag(l);
            mBottomBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) v.getTag();
                    try {
                        // Dismiss runs before the listener, so the dialog closes even when the
                        // listener throws and the exception is ignored.
                        dismiss();
                        listener.onClick(ApplyJoinDialog.this,0);
                    }catch (Exception e){

                    }
                }
            });
        }
    }

    public void setAutoCloseTitle(String title){
        // Null or empty titles leave the caption unchanged. Otherwise the seconds suffix is
        // appended, so title "5" shows "5S后自动关闭".
        if (!TextUtils.isEmpty(title) && mAutoClose != null){
            mAutoClose.setText(title + "S后自动关闭");
        }
    }
}
