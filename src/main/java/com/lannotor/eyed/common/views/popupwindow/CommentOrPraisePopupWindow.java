/*
 * Inflates a two-item menu, places it beside an anchor view and turns a tap on either item into a
 * call on the list's listener. The call carries the position that was set before showing. Callers
 * set the text, listener and position through the chained setters, then call showPopupWindow.
 */
package com.lannotor.eyed.common.views.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.circle.adapter.FriendCircleAdapter;

/**
 * Small menu beside a friend circle post's more button: praise (or cancel praise) and comment,
 * handed to the list's listener with the post's position.
 */
public class CommentOrPraisePopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Kept so setTvPraise can relabel the item between showings, for example from praise to cancel
     * praise.
     */
    private final TextView mTvPraise;
    private FriendCircleAdapter.OnPraiseOrCommentClickListener mListener;
    /**
     * Stays 0 until setCurrentPosition runs, and either click reports it unchanged.
     */
    private int mCurrentPosition;

    public CommentOrPraisePopupWindow(Context context) {
        // The true argument makes the window focusable, so it receives touches and the back key.
        super(LayoutInflater.from(context).inflate(R.layout.popup_comment_or_praise, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        // The transparent background works with setOutsideTouchable so that a touch outside the
        // menu dismisses it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = getContentView();
        mTvPraise = view.findViewById(R.id.tv_praise);
        mTvPraise.setOnClickListener(this);
        view.findViewById(R.id.tv_comment).setOnClickListener(this);
    }

    public void setTvPraise(String text) {
        mTvPraise.setText(text);
    }

    public CommentOrPraisePopupWindow setOnPraiseOrCommentClickListener(FriendCircleAdapter.OnPraiseOrCommentClickListener listener) {
        mListener = listener;
        return this;
    }

    public CommentOrPraisePopupWindow setCurrentPosition(int position) {
        mCurrentPosition = position;
        return this;
    }

    /** Shows the menu to the left of the anchor, centred on it vertically. */
    public void showPopupWindow(View anchor) {
        View content = getContentView();
        // Measuring first gives the content's size before layout, and the offsets below depend on
        // it.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Without offsets the menu's top-left corner would sit at the anchor's bottom-left. The x
        // offset moves the menu fully left of the anchor, and the y offset lines up the two
        // centres. For an anchor 40 px high and a menu 60 px high, the y offset is -50, so the
        // menu's top is 10 px above the anchor's top and both centres are 20 px below it.
        showAsDropDown(anchor, -content.getMeasuredWidth(), -(anchor.getHeight() + content.getMeasuredHeight()) / 2);
    }

    @Override
    public void onClick(View v) {
        // The menu closes on every tap, even when no listener is set.
        dismiss();
        if (mListener == null) {
            return;
        }
        if (v.getId() == R.id.tv_praise) {
            mListener.onPraiseClick(mCurrentPosition);
        } else if (v.getId() == R.id.tv_comment) {
            mListener.onCommentClick(mCurrentPosition);
        }
    }
}
