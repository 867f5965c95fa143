/*
 * Asks for a real photo: it shows the image from setHeaderImg, with a placeholder until it loads,
 * and passes the upload button tap to the listener.
 */
package com.lannotor.eyed.version3.view.tantan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lannotor.eyed.GlideApp;
import com.lannotor.eyed.R;

/**
 * 提示上传真实头像：显示当前的第一张照片，点按钮重新上传
 */
public class RealPictureDialog extends Dialog {

    private OnClickListener onClickListener;
    private String headerImg;

    public RealPictureDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_real_picture);
        ImageView header = (ImageView) findViewById(R.id.dialog_real_picture_img);
        // headerImg is read once, when show() first creates the dialog, so setHeaderImg must be
        // called before that; later calls do not reload the image.
        GlideApp.with(getContext()).load(headerImg).placeholder(R.drawable.mine_default_head).into(header);
        findViewById(R.id.dialog_real_picture_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the tap does nothing. The dialog is never dismissed here, so
                // the listener must close it if needed.
                if (onClickListener != null) {
                    onClickListener.click();
                }
            }
        });
    }

    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener {
        void click();
    }
}
