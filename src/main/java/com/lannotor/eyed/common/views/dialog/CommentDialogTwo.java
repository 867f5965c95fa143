/*
 * Comment sheet variant that only supplies the dialog_video_comment_two layout; CommentDialog
 * provides all behavior.
 */
package com.lannotor.eyed.common.views.dialog;

import android.content.Context;

import com.lannotor.eyed.R;

public class CommentDialogTwo extends CommentDialog {
    public CommentDialogTwo(Context context) {
        super(context);
    }

    @Override
    public int layoutID() {
        return R.layout.dialog_video_comment_two;
    }
}
