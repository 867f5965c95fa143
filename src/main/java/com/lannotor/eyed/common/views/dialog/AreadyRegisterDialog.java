/*
 * Two-button confirmation dialog with a title, content text and a dismiss image. Callers fill the
 * texts through the setters, then attach DialogInterface listeners. Cancel calls its listener and
 * then dismisses, while query dismisses and then calls its listener. Until a listener is set, a
 * button has no click handler from this class, so among these views only the dismiss image closes
 * the dialog.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.R;

public class AreadyRegisterDialog extends BaseDialog{
    private TextView mContent;
    private Button mCancel;
    private Button mQuery;
    private TextView mTitle;
    private ImageView dismiss;
    public AreadyRegisterDialog(Context context) {
        super(context, R.style.ApplyJoinDialog);
        // This inflates with the given context itself rather than its application context, so the
        // layout resolves attributes against that context's theme.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.aready_register_cancel, null);
        setContentView(view);
        mContent = view.findViewById(R.id.content);
        mCancel = view.findViewById(R.id.cancel);
        mQuery = view.findViewById(R.id.query);
        mTitle = view.findViewById(R.id.title);
        dismiss=view.findViewById(R.id.dismiss);
        dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setCancelListener(DialogInterface.OnClickListener l) {
        if (l != null){
            // Storing the listener as the button tag lets the click handler fetch it at click
            // time. A null listener leaves the button as it was.
            mCancel.setTag(l);
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) v.getTag();
                    try {
                        // If the listener throws, the catch swallows it and dismiss is skipped,
                        // leaving the dialog open.
                        listener.onClick(AreadyRegisterDialog.this,0);

                        dismiss();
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
                        dismiss();
                        listener.onClick(AreadyRegisterDialog.this,0);
                    }catch (Exception e){

                    }
                }
            });
        }
    }
    public void setContent(String content){
        // TextUtils.isEmpty is true for both null and empty text, so the content setters keep the
        // layout's text in that case. The three overloads differ only in accepting styled spans.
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
    /**
     * The button label setters skip the empty check, so an empty string blanks the label.
     */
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
