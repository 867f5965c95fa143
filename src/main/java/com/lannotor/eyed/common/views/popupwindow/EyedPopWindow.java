/*
 * Builds a focusable PopupWindow from settings collected in a chained builder. create() takes the
 * given view or inflates the layout id, applies the size, outside-touch flag, a transparent
 * background and any animation. It then runs the logic hook on the content view and returns the
 * window, so the hook's wiring is in place before the caller shows it.
 */
package com.lannotor.eyed.common.views.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow made by a builder: a layout, a size, an animation and a hook that wires the
 * layout's views (onHandleLogicListener) before it is first shown.
 */
public class EyedPopWindow extends PopupWindow {

    public interface onHandleLogicListener {
        void onHandleLogic(View view);
    }

    /**
     * Private, so a window can only be made through PopupWindowBuilder.create().
     */
    private EyedPopWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
    }

    public static class PopupWindowBuilder {
        private final Activity mActivity;
        private int mLayoutId;
        private View mView;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean mOutsideTouchable = true;
        /**
         * -1 means no animation was chosen, and the window keeps its default.
         */
        private int mAnimationStyle = -1;
        private onHandleLogicListener mListener;

        public PopupWindowBuilder(Activity activity) {
            mActivity = activity;
        }

        public PopupWindowBuilder setView(int layoutId) {
            mLayoutId = layoutId;
            // Clears any view given earlier, so the later layout id is the one that is used.
            mView = null;
            return this;
        }

        public PopupWindowBuilder setView(View view) {
            // A view given here takes precedence over any layout id in create().
            mView = view;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
            mOutsideTouchable = touchable;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int animationStyle) {
            mAnimationStyle = animationStyle;
            return this;
        }

        public PopupWindowBuilder handleLogic(onHandleLogicListener listener) {
            mListener = listener;
            return this;
        }

        public EyedPopWindow create() {
            // create() needs either a view or a layout id. Each call on the layout-id path
            // inflates a fresh view, while the view path reuses the same view every time.
            View view = mView != null ? mView : LayoutInflater.from(mActivity).inflate(mLayoutId, null);
            EyedPopWindow window = new EyedPopWindow(view, mWidth, mHeight);
            window.setOutsideTouchable(mOutsideTouchable);
            // The transparent background is needed for outside touches to dismiss the window.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            if (mAnimationStyle != -1) {
                window.setAnimationStyle(mAnimationStyle);
            }
            if (mListener != null) {
                // The hook runs once per create(), on the content view, before the window is
                // returned.
                mListener.onHandleLogic(view);
            }
            return window;
        }
    }
}
