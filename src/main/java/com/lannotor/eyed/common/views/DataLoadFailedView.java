/*
 * A LinearLayout error panel with a message, an image and a reload button, inflated from
 * data_net_error_layout in the constructor, so it is ready whether built in code or from XML. A
 * reload click is passed to the listener set with setReloadBtnClickListener and ignored if none is
 * set. The other methods adjust the text, color, background and image, and choose which of the
 * message and the button are visible.
 */
package com.lannotor.eyed.common.views;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;

public class DataLoadFailedView extends LinearLayout implements View.OnClickListener {

    private TextView mContent;
    private ImageView mImage;
    private Button mReload;
    /**
     * Stored and read at click time, so it may be set at any point after construction.
     */
    private OnClickListener mReloadBtnListener;

    public DataLoadFailedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataLoadFailedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.data_net_error_layout, this, true);
        mContent = (TextView) findViewById(R.id.content);
        mImage = (ImageView) findViewById(R.id.image);
        mReload = (Button) findViewById(R.id.reload);
        mReload.setOnClickListener(this);
    }

    public DataLoadFailedView(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    public void setReloadBtnClickListener(OnClickListener listener) {
        mReloadBtnListener = listener;
    }

    public void setReloadBtnText(String text){
        mReload.setText(text);
    }

    /**
     * The color argument is a color value, not a resource id.
     */
    public void setReloadBtnText(String text,@ColorInt int color){
        mReload.setText(text);
        mReload.setTextColor(color);
    }

    public void setReloadBtnBg(@DrawableRes int resId){
        mReload.setBackgroundResource(resId);
    }
    /**
     * Both title setters also make the message visible, which undoes an earlier
     * setReloadVisibility(true).
     */
    public void setContentTvTitle(String title) {
        mContent.setText(title);
        mContent.setVisibility(VISIBLE);
    }

    public void setContentTvTitle(@StringRes int id) {
        mContent.setText(id);
        mContent.setVisibility(VISIBLE);
    }

    public void setImage(@DrawableRes int resId) {
        mImage.setImageResource(resId);
    }

    /**
     * Shows exactly one of the two views: true shows the button and hides the message, false does
     * the reverse. setReloadButtonVisibility below changes only the button.
     */
    public void setReloadVisibility(boolean isVisible) {
        mReload.setVisibility(isVisible ? VISIBLE : GONE);
        mContent.setVisibility(isVisible ? GONE : VISIBLE);
    }

    public void setReloadButtonVisibility(boolean isVisible){
        mReload.setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reload) {
            if (mReloadBtnListener != null) {
                mReloadBtnListener.onClick(v);
            }
        }
    }
}
