/*
 * Shared dialog base with the two Dialog constructors.
 */
package com.lannotor.eyed.common.views.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs and dialog-like windows.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * themeResId picks the dialog style, such as its window background and animation.
     */
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
