/*
 * Fixes the order every screen starts in: begin, then the layout from setContentView(), then
 * ButterKnife binding, then initView with the shared preferences helper; onDestroy hides the
 * dialog and unbinds.
 */
package com.lannotor.eyed.version3.common.basics;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lannotor.eyed.common.utils.SharedPreferencesUtil;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The new base screen: inflates the layout that setContentView() names, binds its views and
 * hands over to initView; gives toasts and a waiting dialog.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected WaitingDataDialog waitingDataDialog;
    private Unbinder unbinder;

    protected abstract int setContentView();

    protected abstract void initView(Bundle savedInstanceState, SharedPreferencesUtil sp);

    /** Runs before the layout is set (window settings). */
    protected void begin() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // begin runs before the layout because window features have to be requested before content
        // is set.
        begin();
        setContentView(setContentView());
        // Binding runs after the layout is set, so the annotated views exist when initView uses
        // them.
        unbinder = ButterKnife.bind(this);
        initView(savedInstanceState, SharedPreferencesUtil.getInstance());
    }

    public void showToast(String msg) {
        ToastUtil.showShort(this, msg);
    }

    public void showToast(int resId) {
        ToastUtil.showShort(this, resId);
    }

    public void showWaitLoading() {
        if (waitingDataDialog == null) {
            waitingDataDialog = new WaitingDataDialog(this);
        }
        // The dialog is made once and reused; it is not shown on a finishing activity or shown
        // twice.
        if (!isFinishing() && !waitingDataDialog.isShowing()) {
            waitingDataDialog.show();
        }
    }

    public void hideWaitLoading() {
        if (waitingDataDialog != null && waitingDataDialog.isShowing()) {
            waitingDataDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing first keeps the dialog's window from outliving the activity.
        hideWaitLoading();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
