/*
 * A dialog with a title, a main content text, a group-name text and two buttons. The caller fills
 * the texts through setters and attaches DialogInterface listeners to the cancel and confirm
 * buttons. Each listener is stored as its button's tag and read back on click, and it receives
 * this dialog with a which value of 0.
 */
package com.lannotor.eyed.home.home.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.dialog.BaseDialog;

public class SubgroupsManagementDialog extends BaseDialog {
    private TextView mContent;
    private TextView mTitle;
    private Button mCancel;
    private Button mQuery;
    private TextView mGpName;

    public SubgroupsManagementDialog(Context context) {
        super(context, R.style.ApplyJoinDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dlgView = inflater.inflate(R.layout.dialog_subgroup_management, null);
        setContentView(dlgView);
        mContent = (TextView) dlgView.findViewById(R.id.content);
        mCancel = (Button) dlgView.findViewById(R.id.cancel);
        mQuery = (Button) dlgView.findViewById(R.id.query);
        mTitle = (TextView) dlgView.findViewById(R.id.title);
        mGpName = (TextView) dlgView.findViewById(R.id.gp_name);

    }

    /**
     * A null listener attaches no click handler. In the click handler, the listener runs first and
     * the dialog is dismissed only after that, so an exception thrown by the listener is swallowed
     * and the dialog stays open.
     */
    public void setCancelListener(final DialogInterface.OnClickListener bListener) {
        if (null != bListener) {
            mCancel.setTag(bListener);
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) v.getTag();
                    try {
                        listener.onClick(SubgroupsManagementDialog.this, 0);
                        dismiss();
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * This is the reverse of the cancel button: the dialog is dismissed before the listener runs.
     * An exception thrown by the listener is swallowed after the dialog has already closed.
     */
    public void setQueryListener(final DialogInterface.OnClickListener bListener) {
        if (null != bListener) {
            mQuery.setTag(bListener);
            mQuery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) v.getTag();
                    try {
                        SubgroupsManagementDialog.this.dismiss();
                        listener.onClick(SubgroupsManagementDialog.this, 0);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Null or empty text is ignored, so the previous content stays shown; the same rule holds for
     * the overloads below.
     */
    public void setContent(String s) {
        if (!TextUtils.isEmpty(s)) {
            mContent.setText(s);
        }
    }

    public void setContent(SpannableString s) {
        if (!TextUtils.isEmpty(s)) {
            mContent.setText(s);
        }
    }

    public void setContent(SpannableStringBuilder s) {
        if (!TextUtils.isEmpty(s)) {
            mContent.setText(s);
        }
    }

    public void setTwoContent(String s) {
        if (!TextUtils.isEmpty(s)) {
            mGpName.setText(s);
        }
    }

    /**
     * Unlike the String overload, this one writes to the main content view, not the group-name
     * view.
     */
    public void setTwoContent(SpannableStringBuilder s) {
        if (!TextUtils.isEmpty(s)) {
            mContent.setText(s);
        }
    }
    public void setTitle(String s) {
        if (!TextUtils.isEmpty(s)) {
            mTitle.setText(s);
        }
    }
    /**
     * There is no empty check here, so an empty string clears the button label.
     */
    public void setLeftTv(String s){
        mCancel.setText(s);
    }

    public void setRightTv(String s){
        mQuery.setText(s);
    }
    public void setRightTv(SpannableStringBuilder s){
        mQuery.setText(s);
    }
}
