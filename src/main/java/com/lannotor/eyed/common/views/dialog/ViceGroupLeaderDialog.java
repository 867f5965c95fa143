/*
 * Shows a dialog with a title, a body text and a top image, each of which can be set after
 * construction, and a close icon that dismisses it. The constructor inflates the layout and looks
 * up its views once, so the setters only write into those cached views.
 */
package com.lannotor.eyed.common.views.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.eyed.R;

public class ViceGroupLeaderDialog extends BaseDialog {

    private Context mContext;
    private ImageView mClose;
    private TextView mTitle;
    private TextView mContent;
    private ImageView mTop_iv;
    public ViceGroupLeaderDialog(Context context) {
        super(context, R.style.ApplyJoinDialog);
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_vice_group_leader, null);
        setContentView(view);
        mTitle = (TextView) view.findViewById(R.id.title);
        mContent = (TextView) view.findViewById(R.id.content);
        mTop_iv = (ImageView) view.findViewById(R.id.top_iv);
        mClose = (ImageView) view.findViewById(R.id.activity_share_cancel);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Null or empty text is ignored, so whatever the view already shows stays in place.
     */
    public void setContent(String content){
        if(!TextUtils.isEmpty(content)){
            mContent.setText(content);
        }
    }

    public void setTitle(String title){
        if(!TextUtils.isEmpty(title)){
            mTitle.setText(title);
        }
    }

    /**
     * Takes a drawable resource id and passes it straight to the image view.
     */
    public void setTopIv(int id){
        mTop_iv.setImageResource(id);
    }
}
