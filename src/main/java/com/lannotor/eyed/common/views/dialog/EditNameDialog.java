/*
 * Single-line text entry dialog with a title, a clear icon and cancel/query buttons, with input
 * length limited by an InputFilter. Cancel dismisses and then calls its listener. Query only calls
 * its listener, leaving dismissal and validation to the caller, who reads the trimmed input with
 * getEditContent. The delete icon clears the field.
 */
package com.lannotor.eyed.common.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.R;

public class EditNameDialog extends BaseDialog implements View.OnClickListener{

    private EditText mEditContent;
    private TextView mTitle;
    private Button mCancel;
    private Button mQuery;
    private ImageView delete;
    /**
     * This limit sets both the length filter and the cursor clamp in setEditDefault. It stays 0
     * when the short constructor is used and setMaxLength is never called.
     */
    private int maxLength;
    public EditNameDialog(Context context,String title,int maxLength) {
        super(context, R.style.ApplyJoinDialog);
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        View view = inflater.inflate(R.layout.dialog_group_name_edit, null);
        setContentView(view);
        mEditContent = view.findViewById(R.id.edit_content);
        mTitle = view.findViewById(R.id.title);
        mCancel = view.findViewById(R.id.cancel);
        mQuery = view.findViewById(R.id.query);
        delete=view.findViewById(R.id.delete);
        this.maxLength=maxLength;
        mEditContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        mTitle.setText(title);
        delete.setOnClickListener(this);
    }
    /**
     * This constructor installs no length filter and keeps the title from the layout. Call
     * setMaxLength before setEditDefault, or the cursor is clamped to 0.
     */
    public EditNameDialog(Context context) {
        super(context, R.style.ApplyJoinDialog);
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        View view = inflater.inflate(R.layout.dialog_group_name_edit, null);
        setContentView(view);
        mEditContent = view.findViewById(R.id.edit_content);
        mTitle = view.findViewById(R.id.title);
        mCancel = view.findViewById(R.id.cancel);
        mQuery = view.findViewById(R.id.query);
        delete=view.findViewById(R.id.delete);
        delete.setOnClickListener(this);
    }

    public void setTitle(String content){

        mTitle.setText(content);
    }
    public void setMaxLength(int maxLength){
        this.maxLength=maxLength;

        // Replaces all earlier filters with one length filter.
        mEditContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
    public void setEditDefault(String content){
        mEditContent.setText(content);
        // The filter can shorten content during setText, so the cursor index is clamped. With
        // maxLength 10, a 15-character default is cut to 10 and the cursor goes to 10, the end.
        mEditContent.setSelection(Math.min(content.length(),maxLength));
    }
    public void setHint(String content){
        mEditContent.setHint(content);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.delete:
                // Clears only non-empty text, avoiding a text change event when there is nothing
                // to delete.
                if(!TextUtils.isEmpty(mEditContent.getEditableText()))
                mEditContent.setText("");
                break;
                default:
                    break;
        }
    }

    public void setCancelListener(DialogInterface.OnClickListener l){
        if (l != null){
            mCancel.setTag(l);
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) v.getTag();
                    try {
                        // Dismiss precedes the listener, so the dialog closes even if the listener
                        // throws; the exception is ignored.
                        dismiss();
                        listener.onClick(EditNameDialog.this,0);
                    }catch (Exception e){

                    }
                }
            });
        }
    }
    public void setQueryListener(DialogInterface.OnClickListener l){
        if (l != null){
            mQuery.setTag(l);
            mQuery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) v.getTag();
                    try {
                        // There is no dismiss here, so the dialog stays open after query. The
                        // listener decides when to close it, for example after checking
                        // getEditContent.
                        listener.onClick(EditNameDialog.this,0);
                    }catch (Exception e){

                    }
                }
            });
        }
    }

    public String getEditContent(){
        if(mEditContent != null){
            // Returns the input with surrounding whitespace trimmed, so all-blank input yields an
            // empty string.
            return mEditContent.getText().toString().trim();
        }
        return "";
    }
}
