/*
 * Uses the text-entry dialog unchanged, with an extra method to show the second title line.
 */
package com.lannotor.eyed.common.views.dialog;

import android.content.Context;

/**
 * The friend request dialog: EditIntroduceDialog with the request text, whose second title line
 * (telling that the other side must accept) can be shown.
 */
public class AddFriendDialog extends EditIntroduceDialog {

    public AddFriendDialog(Context context, String title, String hint, int maxLength) {
        super(context, title, hint, maxLength);
    }

    /** Shows the second title line. */
    public void setTitltTwoVi() {
        // Looks the line up in the dialog's content and makes it visible; nothing here hides it
        // again.
        findViewById(com.lannotor.eyed.R.id.title_two).setVisibility(android.view.View.VISIBLE);
    }
}
