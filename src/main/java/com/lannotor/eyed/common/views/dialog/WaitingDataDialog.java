/*
 * Shows a loading dialog with one message line that neither an outside tap nor the back key can
 * close, so it stays up until code dismisses it.
 */
package com.lannotor.eyed.common.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lannotor.eyed.R;

/**
 * 加载数据时显示的不可取消的等待Dialog
 */
public class WaitingDataDialog extends Dialog {

    private TextView mContent;
    public WaitingDataDialog(Context context) {
        super(context, R.style.data_loading_dialog);
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_load_progressbar, null);
        setContentView(view);
        mContent = (TextView) view.findViewById(R.id.dialog_load_progressbar_tv);
        // Both flags are turned off so the user cannot end the wait early while data loads.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Null or empty text leaves the current message unchanged.
     */
    public void setContent(String content){
        if(!TextUtils.isEmpty(content)){
            mContent.setText(content);
        }
    }
}
