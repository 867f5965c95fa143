/*
 * Confirmation dialog with a title, content and cancel/query buttons. The constructor installs a
 * plain dismiss on cancel. setCancelListener replaces it with listener-then-dismiss, or restores
 * plain dismiss when given null. Query has no handler until setQueryListener gets a listener, and
 * that handler then dismisses before calling it.
 */
package com.lannotor.eyed.common.views.dialog;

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

public class CancelFocusDialog extends BaseDialog{
    private TextView mContent;
    private Button mCancel;
    private Button mQuery;
    private TextView mTitle;

    public CancelFocusDialog(Context context) {
        super(context, R.style.ApplyJoinDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_focus_cancel, null);
        setContentView(view);
        mContent = view.findViewById(R.id.content);
        mCancel = view.findViewById(R.id.cancel);
        mQuery = view.findViewById(R.id.query);
        mTitle = view.findViewById(R.id.title);
        // The default dismiss handler is installed only when the inflated button carries no tag.
        // Otherwise cancel has no handler until setCancelListener is called.
        if (mCancel.getTag() == null){
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public void setCancelListener(DialogInterface.OnClickListener l){
        if (l != null){
            // The click handler reads the listener back from this tag, so the tag set here is what
            // runs.
            mCancel.setTag(l);
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) v.getTag();
                    try {
                        // The listener runs first. If it throws, the exception is swallowed and
                        // the dialog stays open because dismiss is skipped.
                        listener.onClick(CancelFocusDialog.this,0);
                        dismiss();
                    }catch (Exception e){

                    }
                }
            });
        }else {
            // A null listener falls back to plain dismissal. The button's earlier tag stays in
            // place, but this handler does not read it.
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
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
                        // Dismiss precedes the listener, so the dialog closes even if the listener
                        // throws.
                        dismiss();
                        listener.onClick(CancelFocusDialog.this,0);
                    }catch (Exception e){

                    }
                }
            });
        }
    }
    public void setmCancelGone(boolean isShow){
        // True removes the cancel button from the layout with GONE. False makes it visible again.
        mCancel.setVisibility(isShow ? View.GONE:View.VISIBLE);
    }

    public void setContent(String content){
        // Null or empty content keeps the current text.
        if (!TextUtils.isEmpty(content)){
            mContent.setText(content);
        }
    }
    public void setContent(SpannableString content){
        if (!TextUtils.isEmpty(content)){
            mContent.setText(content);
        }
    }
    public void setContent(SpannableStringBuilder content){
        if (!TextUtils.isEmpty(content)){
            mContent.setText(content);
        }
    }
    public void setTitle(String content){
        if (!TextUtils.isEmpty(content)){
            mTitle.setText(content);
        }
    }
    public void setLeftTv(String content){
         mCancel.setText(content);
    }
    public void setRightTv(String content){
        mQuery.setText(content);
    }

    public void setRighTvColor(int colorResId){
        mQuery.setTextColor(colorResId);
    }
    public void setRightTv(SpannableStringBuilder content){
        mQuery.setText(content);
    }
}
