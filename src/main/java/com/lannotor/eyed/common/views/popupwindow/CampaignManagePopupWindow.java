/*
 * Despite the name, this is a dialog docked at the bottom of the screen rather than a PopupWindow,
 * with edit, delete, dissolve and cancel buttons. A tap on any of the four is passed as the
 * clicked View to a single OnItemClickListener and then closes the dialog. showPopupWindow just
 * shows it.
 */
package com.lannotor.eyed.common.views.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.dialog.BaseDialog;

/**
 * 活动-管理
 */
public class CampaignManagePopupWindow extends BaseDialog implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;
    private TextView mEdit;
    private TextView mDelete;
    private TextView mDissolve;
    private Button mCancel;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public CampaignManagePopupWindow(Context context) {
        super(context, R.style.ApplyJoinDialog);
        View mView = View.inflate(context, R.layout.popupwindow_manage_campaign, null);
        setContentView(mView);
        this.mContext = context;

        // The inflated view has layout params here only because setContentView has already
        // attached it. Stretching its width to the screen's pixel width and giving the window
        // bottom gravity makes it span the bottom edge.
        ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        mView.setLayoutParams(layoutParams);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ShareDialog_Animation);

        mEdit = (TextView) mView.findViewById(R.id.edit);
        mDelete = (TextView) mView.findViewById(R.id.delete);
        mDissolve = (TextView) mView.findViewById(R.id.dissolve);
        mCancel = (Button) mView.findViewById(R.id.cancel);

        mEdit.setOnClickListener(this);
        mDelete.setOnClickListener(this);
        mDissolve.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit:
            case R.id.delete:
            case R.id.dissolve:
            case R.id.cancel:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v);
                }
                // Cancel is reported to the listener too before the dialog closes, so listeners
                // receive the cancel id along with the three actions.
                dismiss();
                break;
            default:
                break;
        }
    }

    public void showPopupWindow(View view) {
        show();
    }

    public interface OnItemClickListener {
        void onItemClick(View v);
    }
}
