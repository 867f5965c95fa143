/*
 * A RelativeLayout toolbar with a back button, a title, two right-side image buttons and a
 * right-side text, inflated from toolbar_common into itself in onFinishInflate. onFinishInflate
 * runs when the view is inflated from XML, and every setter and getter here depends on the child
 * fields that step assigns. All four clickable children share one onClick that dispatches by id to
 * the listener stored for that child. Only the back button has a fallback: it finishes the host
 * Activity when no listener is set.
 */
package com.lannotor.eyed.common.views;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;

public class CommonToolBar extends RelativeLayout implements View.OnClickListener {

    private ImageView mBackArrow,mRightArrow,mRightTwoIv;
    private TextView mTitle,mRightTv;
    /**
     * Listeners are stored here rather than attached to the child views, and onClick reads them at
     * click time, so they can be set or replaced in any order after inflation.
     */
    private OnClickListener mBackBtnListener;
    private OnClickListener mRightBtnListener;
    private OnClickListener mRightTwoIvListener;
    private OnClickListener mRightTvListener;
    private RelativeLayout mRootView;
    public CommonToolBar(Context context) {
        this(context, null);
    }

    public CommonToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Attaching to this view puts the layout's root_view inside the toolbar, so the look-ups
        // below search the newly inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.toolbar_common, this, true);
        mRootView = (RelativeLayout) findViewById(R.id.root_view);
        mBackArrow = (ImageView) findViewById(R.id.back_btn);
        mRightArrow = (ImageView) findViewById(R.id.right_btn);
        mTitle = (TextView) findViewById(R.id.title);
        mRightTv = (TextView) findViewById(R.id.right_tv);
        mRightTwoIv=(ImageView) findViewById(R.id.right_sec_btn);

        mRightTwoIv.setOnClickListener(this);
        mBackArrow.setOnClickListener(this);
        mRightArrow.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
    }

    public View getRightArrow() {
        return mRightArrow;
    }

    /**
     * Sets the background of this outer layout, while setToolbarColor colors the inner root_view;
     * when both are set, root_view's color is drawn over this one.
     */
    public void setToolbarColorResource(@ColorRes int colorRes) {
        setBackgroundResource(colorRes);
    }

    /**
     * 隐藏或者显示右边按钮2
     * @param isVisible
     */
    public void setRightTwoBtnVisible(boolean isVisible){
        mRightTwoIv.setVisibility(isVisible?VISIBLE:GONE);
    }
    /**
     * 隐藏或者显示右边按钮
     * @param isVisible
     */
    public void setRightBtnVisible(boolean isVisible){
        mRightArrow.setVisibility(isVisible?VISIBLE:GONE);
    }

    public void setToolbarColor(@ColorInt int color) {
        mRootView.setBackgroundColor(color);
    }

    public void setBackBtnClickListener(OnClickListener listener) {
        mBackBtnListener = listener;
    }

    public void setRightBtnClicklistener(OnClickListener listener) {
        mRightBtnListener = listener;
    }
    public void setRightTwoBtnClicklistener(OnClickListener listener) {
        mRightTwoIvListener = listener;
    }
    public void setRightTvClicklistener(OnClickListener listener) {
        mRightTvListener = listener;
    }

    public void setBackBtnResource(@DrawableRes int resId) {
        mBackArrow.setImageResource(resId);
    }

    public void setRightBtnResource(@DrawableRes int resId) {
        mRightArrow.setImageResource(resId);
    }

    public void setRightTwoBtnResource(@DrawableRes int resId) {
        mRightTwoIv.setImageResource(resId);
    }

    public void setToolbarTitle(@StringRes int resId) {
        mTitle.setText(resId);
    }

    /**
     * Installs a single LengthFilter of the given length on the title, replacing any filters set
     * before.
     */
    public void setTileMaxLength(int length){
        mTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setToolbarTitle(String title){
        mTitle.setText(title);
    }

    public void setRightTvTitle(String title){
        mRightTv.setText(title);
    }

    public void setRightTvTitle(@StringRes int resId){
        mRightTv.setText(resId);
    }

    /**
     * Returns the text with surrounding whitespace removed, e.g. " Save " gives "Save".
     */
    public String getRightTvTitle(){
        return mRightTv.getText().toString().trim();
    }
    /**
     * 显示或隐藏右边文字按钮
     * @param isVisible
     */
    public void setRightTvVisible(boolean isVisible){

        mRightTv.setVisibility(isVisible?VISIBLE:GONE);
    }

    public void setTitleVisible(boolean isVisible) {
        mTitle.setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                if (mBackBtnListener != null) {
                    mBackBtnListener.onClick(v);
                } else {
                    // Without a listener the back button finishes the screen, but only when the
                    // view's context is an Activity; otherwise the click does nothing.
                    Context context = getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
                break;
            // The right-side buttons and the right-side text do nothing when no listener is set.
            case R.id.right_btn:
                if (mRightBtnListener != null) {
                    mRightBtnListener.onClick(v);
                }
                break;
            case R.id.right_sec_btn:
                if (mRightTwoIvListener !=null){
                    mRightTwoIvListener.onClick(v);
                }
                break;
            case R.id.right_tv:
                if (mRightTvListener != null) {
                    mRightTvListener.onClick(v);
                }
                break;
            default:
                break;
        }
    }
}
