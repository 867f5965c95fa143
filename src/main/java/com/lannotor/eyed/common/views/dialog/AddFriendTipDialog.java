/*
 * Tip dialog with a close button and two action buttons, each of which runs a caller-supplied
 * DialogInterface listener. The close button only dismisses. Cancel runs its listener and then
 * dismisses. Query dismisses first and then runs its listener.
 */
package com.lannotor.eyed.common.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.lannotor.eyed.R;

public class AddFriendTipDialog extends BaseDialog{
    private Button mCancel;
    private Button mQuery;
    private ImageButton mCloseBtn;

    public AddFriendTipDialog(Context context) {
        super(context, R.style.ApplyJoinDialog);
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        View view = inflater.inflate(R.layout.dialog_tip_friend_add, null);
        setContentView(view);
        mCancel = view.findViewById(R.id.cancel);
        mQuery = view.findViewById(R.id.query);
        mCloseBtn = view.findViewById(R.id.close);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setCancelListener(DialogInterface.OnClickListener l){
        if (l != null){
            // The listener is stored as the button's tag and read back on click, so the tag
            // decides which listener runs. A null argument is ignored and any earlier listener
            // stays.
            mCancel.setTag(l);
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener) v.getTag();
                    try {
                        // The listener runs before dismiss. If it throws, the catch below swallows
                        // the exception and the dialog stays open.
                        listener.onClick(AddFriendTipDialog.this,0);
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
                        // Dismiss comes first here, so the dialog closes even if the listener then
                        // throws. Both handlers pass 0 as the button index.
                        dismiss();
                        listener.onClick(AddFriendTipDialog.this,0);
                    }catch (Exception e){

                    }
                }
            });
        }
    }

}
