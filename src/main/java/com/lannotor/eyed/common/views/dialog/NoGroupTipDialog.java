/*
 * Shows a prompt with a left text action, a right text action and a cancel image button, each of
 * which gets its behaviour only from the matching setter. Every setter stores the caller's
 * listener in the view's tag, reads it back on click, calls it with which set to 0 and then
 * dismisses the dialog. Because which is always 0, callers need a separate listener per action to
 * tell them apart.
 */
package com.lannotor.eyed.common.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannotor.eyed.R;

public class NoGroupTipDialog extends BaseDialog {

    private TextView    leftText;
    private TextView    rightText;
    private ImageButton cancelImg;

    /**
     * No view gets a default handler here, so until setCancelListener is called the cancel image
     * does nothing when tapped.
     */
    public NoGroupTipDialog(Context context) {
        super(context, R.style.ApplyJoinDialog);
        View dialogLayout = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.alertdialog_home, null);
        setContentView(dialogLayout);
        cancelImg = (ImageButton) dialogLayout.findViewById(R.id.cancel_img);
        leftText = (TextView) dialogLayout.findViewById(R.id.left_text);
        rightText = (TextView) dialogLayout.findViewById(R.id.right_text);

    }

    /**
     * A null listener leaves the text with no handler, or keeps an earlier one.
     */
    public void setLeftListener(DialogInterface.OnClickListener listener) {
        if (listener != null) {
            leftText.setTag(listener);
            leftText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener l = (DialogInterface.OnClickListener) v.getTag();
                    try {
                        l.onClick(NoGroupTipDialog.this, 0);
                        // Dismiss runs only after the listener returns without throwing.
                        NoGroupTipDialog.this.dismiss();
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    public void setRightListener(DialogInterface.OnClickListener listener) {
        if (listener != null) {
            rightText.setTag(listener);
            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener l = (DialogInterface.OnClickListener) v.getTag();
                    try {
                        l.onClick(NoGroupTipDialog.this, 0);
                        NoGroupTipDialog.this.dismiss();
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * Same pattern as the two text actions: closing goes through the caller's listener first and
     * is then followed by dismiss.
     */
    public void setCancelListener(DialogInterface.OnClickListener listener) {
        if (listener != null) {
            cancelImg.setTag(listener);
            cancelImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener l = (DialogInterface.OnClickListener) v.getTag();
                    try {
                        l.onClick(NoGroupTipDialog.this, 0);
                        NoGroupTipDialog.this.dismiss();
                    } catch (Exception e) {

                    }
                }
            });
        }
    }
}
