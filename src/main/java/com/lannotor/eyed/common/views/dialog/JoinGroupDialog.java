/*
 * Shows a modal card with an image, a title, body text and one action button, plus a close button
 * that dismisses it. Callers fill the four views through setDifferent, may restyle the title, and
 * attach the action through setJoinListener, which runs the caller's listener and then closes the
 * dialog.
 */
package com.lannotor.eyed.common.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.R;

public class JoinGroupDialog extends BaseDialog {

    private ImageView   djg_img;
    private TextView    djg_title;
    private TextView    djg_content;
    private Button      djg_btn;
    private ImageButton mCloseBtn;
    private Context     context;

    public JoinGroupDialog(Context context) {
        super(context, R.style.ApplyJoinDialog);
        this.context = context;
        // Inflated with a null parent, so the root's layout params from XML are not applied, and
        // setContentView then takes this view as the dialog's whole content.
        View dialogLayout = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_join_group, null);
        setContentView(dialogLayout);
        djg_img = (ImageView) dialogLayout.findViewById(R.id.djg_img);
        djg_title = (TextView) dialogLayout.findViewById(R.id.djg_title);
        djg_content = (TextView) dialogLayout.findViewById(R.id.djg_content);
        djg_btn = (Button) dialogLayout.findViewById(R.id.djg_btn);
        mCloseBtn = (ImageButton) dialogLayout.findViewById(R.id.close);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                JoinGroupDialog.this.dismiss();
            }
        });
    }

    /**
     * Overwrites all four views in one call; the button gets its click behaviour only from
     * setJoinListener.
     */
    public void setDifferent(int imageResId, String title, String content, String btnName) {
        djg_img.setImageResource(imageResId);
        djg_title.setText(title);
        djg_content.setText(content);
        djg_btn.setText(btnName);
    }

    /**
     * Changes only the title's colour, to the black_blance_gray resource, and its size, to 14sp,
     * so it can be called before or after setDifferent.
     */
    public void setTitleStyle() {
        int red = ContextCompat.getColor(context, R.color.black_blance_gray);
        djg_title.setTextColor(red);
        djg_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    }


    /**
     * A null listener leaves any earlier click handler on the button in place. The listener is
     * kept in the button's tag and read back on each click.
     */
    public void setJoinListener(DialogInterface.OnClickListener listener) {
        if (listener != null) {
            djg_btn.setTag(listener);
            djg_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener l = (DialogInterface.OnClickListener) v.getTag();
                    try {
                        // Called with which set to 0, and the dialog is dismissed only after the
                        // listener returns without throwing.
                        l.onClick(JoinGroupDialog.this, 0);
                        JoinGroupDialog.this.dismiss();
                    } catch (Exception e) {

                    }
                }
            });
        }
    }
}
