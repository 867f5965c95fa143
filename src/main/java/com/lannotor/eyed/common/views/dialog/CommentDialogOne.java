/*
 * Comment sheet variant using dialog_video_comment_one that can restore earlier text into the
 * input.
 */
package com.lannotor.eyed.common.views.dialog;

import android.content.Context;

import com.lannotor.eyed.R;
import com.lannotor.eyed.version3.view.home.activity.VideoPlayNewActivity;

public class CommentDialogOne extends CommentDialog {
    public CommentDialogOne(Context context) {
        super(context);
    }

    @Override
    public int layoutID() {
        return R.layout.dialog_video_comment_one;
    }

    public void updateComment(String content){
        // Text equal to the activity's hint constant clears the input instead of being shown.
        // Other text is set with the cursor moved to its end.
        if (content.equals(VideoPlayNewActivity.TEXTHINT)){
            mEditText.setText("");
        }else {
            mEditText.setText(content);
            mEditText.setSelection(content.length());
        }

    }
}
