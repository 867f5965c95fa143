/*
 * Shows a modal prompt with an image, title, body text and two action buttons, register and login,
 * plus a close button that dismisses it. Callers fill the views with setDifferent and attach one
 * listener per button. Each listener is stored in its button's tag and called with which set to 0,
 * so the two actions are told apart only by which listener fires.
 */
package com.lannotor.eyed.common.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.R;

public class LoginDialog extends BaseDialog {

    private Context     mContext;
    private ImageView   top_img;
    private TextView    dl_title;
    private TextView    dl_content;
    private Button      mRegister;
    private Button      mLogin;
    private ImageButton mCloseBtn;

    public LoginDialog(Context context) {
        super(context, R.style.ApplyJoinDialog);
        View dialogLayout = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_login, null);
        setContentView(dialogLayout);
        top_img = (ImageView) dialogLayout.findViewById(R.id.top_img);
        dl_title = (TextView) dialogLayout.findViewById(R.id.dl_title);
        dl_content = (TextView) dialogLayout.findViewById(R.id.dl_content);
        mRegister = (Button) dialogLayout.findViewById(R.id.register);
        mLogin = (Button) dialogLayout.findViewById(R.id.login);
        mCloseBtn = (ImageButton) dialogLayout.findViewById(R.id.close);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LoginDialog.this.dismiss();
            }
        });
    }

    /**
     * Sets text and the image only; both buttons do nothing until their listeners are set.
     */
    public void setDifferent(int imageResId, String title, String content, String registerName, String loginName) {
        top_img.setImageResource(imageResId);
        dl_title.setText(title);
        dl_content.setText(content);
        mRegister.setText(registerName);
        mLogin.setText(loginName);
    }

    /**
     * A null listener leaves any earlier handler in place.
     */
    public void setRegisterListener(DialogInterface.OnClickListener listener) {
        if (listener != null) {
            mRegister.setTag(listener);
            mRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener l = (DialogInterface.OnClickListener) v.getTag();
                    try {
                        // The dialog is dismissed before the listener runs, so it closes even if
                        // the listener throws, unlike the login button below.
                        LoginDialog.this.dismiss();
                        l.onClick(LoginDialog.this, 0);
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    public void setLoginListener(DialogInterface.OnClickListener listener) {
        if (listener != null) {
            mLogin.setTag(listener);
            mLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener l = (DialogInterface.OnClickListener) v.getTag();
                    try {
                        // Here the listener runs first, and dismiss follows only if it returns
                        // normally; otherwise the stack trace is printed and the dialog stays
                        // open.
                        l.onClick(LoginDialog.this, 0);
                        LoginDialog.this.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
