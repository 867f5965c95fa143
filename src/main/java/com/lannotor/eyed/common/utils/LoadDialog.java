/*
 * Shows the loading layout as a dialog in the given theme.
 */
package com.lannotor.eyed.common.utils;

import android.app.Dialog;
import android.content.Context;

import com.lannotor.eyed.R;

/**
 * A loading spinner with its "loading" text, in the given dialog theme.
 */
public class LoadDialog extends Dialog {

    public LoadDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_load_progressbar);
        // A touch outside doesn't close it, but the back key still cancels it, since setCancelable
        // is left as it is.
        setCanceledOnTouchOutside(false);
    }
}
