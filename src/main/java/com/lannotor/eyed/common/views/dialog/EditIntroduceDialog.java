/*
 * Builds its layout in the constructor and keeps a character count in step with the field through
 * a TextWatcher. Every setter works on the views stored once there, so it may be called before or
 * after show. The confirm button does nothing until setQueryListener is given a listener. Cancel
 * dismisses by default, or calls its own listener after dismissing.
 */
package com.lannotor.eyed.common.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.eyed.R;

/**
 * Dialog with a title, a multi-line text field limited to maxLength characters with a live
 * "n/max" count, and cancel/confirm buttons. Cancel closes the dialog; confirm leaves closing to
 * its listener (callers close it once their request succeeds).
 */
public class EditIntroduceDialog extends BaseDialog {

    private final TextView mTitle;
    private final EditText mEditContent;
    private final TextView mEditNum;
    private final Button mCancel;
    private final Button mQuery;
    /**
     * Kept for the count text; the field's limit itself lives in its LengthFilter.
     */
    private int maxLength;

    public EditIntroduceDialog(Context context, String title, String hint, int maxLength) {
        super(context, R.style.ApplyJoinDialog);
        // Inflated without a parent; setContentView must come before the lookups, since they
        // search this view.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_introduce, null);
        setContentView(view);
        mTitle = view.findViewById(R.id.title);
        mEditContent = view.findViewById(R.id.edit_content);
        mEditNum = view.findViewById(R.id.edit_num);
        mCancel = view.findViewById(R.id.cancel);
        mQuery = view.findViewById(R.id.query);
        mTitle.setText(title);
        mEditContent.setHint(hint);
        // Recounts after every edit, including typing, pasting and setText.
        mEditContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNum();
            }
        });
        // The default cancel only dismisses; setCancelListener replaces it.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs last, because it needs the field and the count view from above.
        setMaxLength(maxLength);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /** Puts text in the field, the cursor after it. */
    public void setContent(String content) {
        setEditDefault(content);
    }

    public void setEditDefault(String content) {
        mEditContent.setText(content == null ? "" : content);
        // Uses the length after setText, which may have been shortened by the length filter, so
        // the cursor always lands within the text.
        mEditContent.setSelection(mEditContent.getText().length());
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // Replaces every filter the field had, including any length limit set in the layout.
        mEditContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // Refreshes the count right away, so an empty field shows, for example, 0/140.
        updateNum();
    }

    public void setRightBtnTv(String text) {
        mQuery.setText(text);
    }

    /** Hides the "n/max" count (short one-line inputs such as a name). */
    public void setEditNumVisibility() {
        mEditNum.setVisibility(View.GONE);
    }

    public void setQueryListener(final DialogInterface.OnClickListener l) {
        // A null listener leaves confirm with no action. The dialog is never dismissed here, so
        // the listener must call dismiss.
        mQuery.setOnClickListener(l == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onClick(EditIntroduceDialog.this, DialogInterface.BUTTON_POSITIVE);
            }
        });
    }

    public void setCancelListener(final DialogInterface.OnClickListener l) {
        // Replaces the default handler; the dialog is dismissed before the listener runs.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (l != null) {
                    l.onClick(EditIntroduceDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
    }

    /** The text without leading and trailing blanks. */
    public String getEditContent() {
        // The count shown comes from the untrimmed length, so it can be higher than the length of
        // the text returned.
        return mEditContent.getText().toString().trim();
    }

    private void updateNum() {
        // For example, 12 characters with a limit of 140 show 12/140.
        mEditNum.setText(mEditContent.getText().length() + "/" + maxLength);
    }
}
