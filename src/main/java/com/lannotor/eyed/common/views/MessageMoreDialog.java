/*
 * A full-width popup with delete and forward entries whose taps are passed to a caller-supplied
 * OnClickListener. It doesn't dismiss itself on a tap, so the listener decides when to close it.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannotor.eyed.R;

/**
 * Description：消息更多
 */
public class MessageMoreDialog extends PopupWindow {
    private TextView delete;
    private TextView forward;
    private OnClickListener listener;

    public interface OnClickListener {
        void delete();
        void forward();
    }

    public MessageMoreDialog(Context context) {
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_message_more, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives the popup an opaque white background behind the inflated content.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setAnimationStyle(R.style.ShareDialog_Animation);
        delete = (TextView) view.findViewById(R.id.delete);
        forward = (TextView) view.findViewById(R.id.forward);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both handlers call the listener without a null check, so setOnClickListener must
                // be called before the popup is shown.
                listener.delete();
            }
        });
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.forward();
            }
        });
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
