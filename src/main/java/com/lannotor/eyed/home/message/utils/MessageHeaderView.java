/*
 * A header row with an avatar, a title and an unread-count badge, inflated from message_headview
 * and filled in through setters.
 */
package com.lannotor.eyed.home.message.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;

public class MessageHeaderView extends LinearLayout {

    private View myView;
    private ImageView headImage;
    private TextView title;
    private TextView textView;

    /**
     * Only this constructor inflates the layout and binds headImage, title and textView. The two
     * attribute constructors bind nothing.
     */
    public MessageHeaderView(Context context) {
        super(context);
        myView = LayoutInflater.from(context).inflate(R.layout.message_headview, null);
        headImage = (ImageView) myView.findViewById(R.id.activity_message_list_item_photo);
        title = (TextView) myView.findViewById(R.id.activity_message_list_item_name);
        textView = (TextView) myView.findViewById(R.id.activity_message_list_item_count);
        // -1 is MATCH_PARENT for both dimensions. It is set by hand because inflating with a null
        // parent drops the root's layout params.
        myView.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));
        addView(myView);
    }

    public MessageHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeadImage(Drawable drawable) {
        headImage.setImageDrawable(drawable);
    }

    /**
     * The badge is hidden for 0 and shown for any other value, negatives included. The text is
     * always updated, so getUnReadCount returns it even while the badge is hidden.
     */
    public void setUnReadCount(int unReadCount) {
        if (unReadCount == 0) {
            textView.setVisibility(GONE);
        }else {
            textView.setVisibility(VISIBLE);
        }
        textView.setText(String.valueOf(unReadCount));
    }

    public void setTitle(String s) {
        title.setText(s);
    }
    /**
     * Returns the badge text as last set, so callers must parse it to get a number.
     */
    public String getUnReadCount() {
        return textView.getText().toString();
    }
}
