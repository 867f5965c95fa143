/*
 * Builds a bottom-anchored, full-width dialog with five buttons and forwards four of them to an
 * OnItemClickListener. Every button closes the dialog first, cancel included. The callback runs
 * only if a listener has been set; setOnItemClickListener can be called at any time before the
 * tap, and the last listener set is used.
 */
package com.lannotor.eyed.version3.view.campaign.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.dialog.BaseDialog;

/**
 * The bottom menu of a campaign's dynamics: publish text, a gallery picture, a photo or a video.
 * A choice closes the menu and goes to the listener.
 */
public class PublishDynamicDialog extends BaseDialog implements View.OnClickListener {

    private OnItemClickListener mListener;

    public PublishDynamicDialog(Context context) {
        super(context, R.style.ApplyJoinDialog);
        // Inflated with no parent, so the root's own layout width and height are not applied; the
        // size comes from the window settings below.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_publish_dynamic_campaign, null);
        setContentView(view);
        view.findViewById(R.id.publish_dynamic_text).setOnClickListener(this);
        view.findViewById(R.id.publish_dynamic_picture).setOnClickListener(this);
        view.findViewById(R.id.publish_dynamic_photo).setOnClickListener(this);
        view.findViewById(R.id.publish_dynamic_video).setOnClickListener(this);
        view.findViewById(R.id.publish_dynamic_cancel).setOnClickListener(this);
        Window window = getWindow();
        // getWindow can return null, and then the dialog keeps its style's default position and
        // size.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before dispatch, so the menu closes even when no listener is set or when the
        // cancel button is tapped, which matches no case below.
        dismiss();
        if (mListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.publish_dynamic_text:
                mListener.textClick();
                break;
            case R.id.publish_dynamic_picture:
                mListener.pictureClick();
                break;
            case R.id.publish_dynamic_photo:
                mListener.photoClick();
                break;
            case R.id.publish_dynamic_video:
                mListener.videoClick();
                break;
            default:
                break;
        }
    }

    public interface OnItemClickListener {
        void textClick();

        void pictureClick();

        void photoClick();

        void videoClick();
    }
}
