/*
 * Permission notice dialog with a title, a body text and one bottom button, shown in the
 * PermissionDialog style. Callers set the texts and register a DialogInterface listener, and a tap
 * on the button forwards to that listener before dismissing.
 */
package com.lannotor.eyed.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.dialog.BaseDialog;

public class PermissionDialog extends BaseDialog {

    private Button mBottomBtn;
    private TextView permissions_list_text,title;

    public PermissionDialog(Context context) {
        super(context, R.style.PermissionDialog);
        View dlgView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_permission, null);
        this.setContentView(dlgView);

        permissions_list_text = (TextView)findViewById(R.id.permissions_list_text);
        this.mBottomBtn = (Button) findViewById(R.id.close);
        title = (TextView) findViewById(R.id.title);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * A null listener installs no click handler, which leaves the button inert; otherwise the
     * listener is stored in the button's tag and read back on each click.
     */
    public void setBottomBtnListener(final DialogInterface.OnClickListener bListener) {
        if (bListener != null) {
            this.mBottomBtn.setTag(bListener);
            this.mBottomBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener onListener = (DialogInterface.OnClickListener) v.getTag();
                    try {
                        // Called with which 0; if the listener throws, the exception is printed
                        // and dismiss is skipped, so the dialog stays open.
                        onListener.onClick(PermissionDialog.this, 0);
                        PermissionDialog.this.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void setContentText(String text) {
        // Concatenating with "" turns a null argument into the text "null" instead of failing.
        this.permissions_list_text.setText("" + text);
    }

}
