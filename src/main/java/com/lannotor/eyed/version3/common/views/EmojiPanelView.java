/*
 * Comment bar for the friend circle, built in code and hidden until showEmojiPanel is called.
 * showEmojiPanel records which item and parent comment the reply is for, clears the text and shows
 * the keyboard. The emoji key switches between the emoji grid and the soft keyboard, and each grid
 * key inserts its emoji at the cursor. The send key passes the trimmed text, with the saved
 * position and parent id, to the listener and then calls dismiss.
 */
package com.lannotor.eyed.version3.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;

/**
 * Comment bar of the friend circle, hidden until showEmojiPanel: a text field ("回复 name" when
 * answering a comment), an emoji key that opens a row of emoji to insert, and a send key that
 * hands (item position, parent comment id, text) to the listener and closes the bar.
 */
public class EmojiPanelView extends LinearLayout {

    private static final String[] EMOJI = {"😀", "😂", "😍", "😘", "😎", "😭", "😡", "👍", "👏", "🙏", "🎉", "❤"};

    public interface OnCommentListener {
        void onSendClick(int position, String parentId, String content);
    }

    private final EditText mInput;
    private final GridLayout mEmojiGrid;
    private OnCommentListener mListener;
    /**
     * The position and parent id are saved by showEmojiPanel and read back by the send key.
     */
    private int mPosition;
    /**
     * "0" means the comment goes on the post itself rather than answering another comment.
     */
    private String mParentId = "0";

    public EmojiPanelView(Context context) {
        this(context, null);
    }

    public EmojiPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF5F5F5);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        mInput = new EditText(context);
        bar.addView(mInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView emojiKey = new TextView(context);
        emojiKey.setText(EMOJI[0]);
        emojiKey.setTextSize(22);
        // The padding values are in pixels, not dp.
        emojiKey.setPadding(16, 0, 16, 0);
        bar.addView(emojiKey);
        Button send = new Button(context);
        send.setText(R.string.emoji_panel_send);
        bar.addView(send);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mEmojiGrid = new GridLayout(context);
        // Six columns lay out the twelve emoji in two rows.
        mEmojiGrid.setColumnCount(6);
        for (final String emoji : EMOJI) {
            TextView key = new TextView(context);
            key.setText(emoji);
            key.setTextSize(24);
            key.setGravity(Gravity.CENTER);
            key.setPadding(12, 12, 12, 12);
            key.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getSelectionStart returns -1 when there is no cursor, in which case the
                    // emoji is added at the end.
                    mInput.getText().insert(mInput.getSelectionStart() < 0 ? mInput.length() : mInput.getSelectionStart(), emoji);
                }
            });
            mEmojiGrid.addView(key);
        }
        mEmojiGrid.setVisibility(GONE);
        addView(mEmojiGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        emojiKey.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the grid hides the keyboard and closing it brings the keyboard back, so
                // only one is shown at a time.
                boolean open = mEmojiGrid.getVisibility() != VISIBLE;
                mEmojiGrid.setVisibility(open ? VISIBLE : GONE);
                keyboard(!open);
            }
        });
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mInput.getText().toString().trim();
                // Blank or whitespace-only input is ignored, and the bar stays open.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                if (mListener != null) {
                    mListener.onSendClick(mPosition, mParentId, content);
                }
                // The bar closes only after the listener has the text.
                dismiss();
            }
        });
        setVisibility(GONE);
    }

    public void setOnCommentListener(OnCommentListener listener) {
        mListener = listener;
    }

    /**
     * Opens the bar for the item at position: commentId "0" comments on the post itself, another
     * id answers that comment, whose author's name goes in the hint.
     */
    public void showEmojiPanel(int position, String commentId, String nickName) {
        mPosition = position;
        // A null or empty id is stored as "0", so the comment goes on the post.
        mParentId = TextUtils.isEmpty(commentId) ? "0" : commentId;
        // Clears any draft left from the previous item.
        mInput.setText("");
        mInput.setHint(TextUtils.isEmpty(nickName) ? getContext().getString(R.string.emoji_panel_hint)
                : getContext().getString(R.string.emoji_panel_reply, nickName));
        mEmojiGrid.setVisibility(GONE);
        setVisibility(VISIBLE);
        // Focus comes first because showSoftInput shows the keyboard for mInput, which needs to
        // hold focus.
        mInput.requestFocus();
        keyboard(true);
    }

    public void dismiss() {
        keyboard(false);
        mEmojiGrid.setVisibility(GONE);
        setVisibility(GONE);
    }

    private void keyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (show) {
            imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding uses mInput's window token, which works even when another view holds focus.
            imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
        }
    }
}
