/*
 * Success notice dialog whose only wired control is an image that dismisses it.
 */
package com.lannotor.eyed.common.views.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lannotor.eyed.R;

public class AddGroupSuccessDialog extends BaseDialog{

    private ImageView mClose;
    private Context mContext;

    public AddGroupSuccessDialog(Context context) {
        super(context,R.style.ApplyJoinDialog);
        LayoutInflater inflater = LayoutInflater.from(context.getApplicationContext());
        View view = inflater.inflate(R.layout.dialog_add_group_success, null);
        setContentView(view);

        // The close image is looked up by the id activity_share_cancel in
        // dialog_add_group_success. If the layout renames that id, this lookup and the
        // setOnClickListener call below fail.
        mClose = view.findViewById(R.id.activity_share_cancel);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
