/*
 * Cache-clearing progress dialog in which a timer thread counts upward and posts each value to the
 * UI thread, where a percentage text and a progress bar are updated. At 100 the dialog shows a
 * success message, relabels the button, tells the owning CleanCacheActivity the cache is empty and
 * stops the timer. Dismissing, whether by the button or any other way, also stops the timer.
 */
package com.lannotor.eyed.common.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.ThreadManager;
import com.lannotor.eyed.home.mine.activity.CleanCacheActivity;

import java.util.Timer;
import java.util.TimerTask;

public class CleanDialog extends BaseDialog {

    private TextView mContent;
    private Button mCancel;
    private ProgressBar mProgressBar;
    private Timer mTimer;
    private Context mContext;
    private int mCurrentTime = 0;

    public CleanDialog(Context context) {
        super(context, R.style.ApplyJoinDialog);
        View dlgView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_clean_cache, null);
        this.setContentView(dlgView);
        mContext = context;
        mContent = (TextView) dlgView.findViewById(R.id.content);
        mCancel = (Button) dlgView.findViewById(R.id.cancel);
        mProgressBar = (ProgressBar) dlgView.findViewById(R.id.progress);
        mTimer = new Timer();
        mCurrentTime = 0;
        mProgressBar.setProgress(0);
        mCancel.setText("取消");
        // Starts at once and repeats every 25 ms, so 100 ticks reach 100% after about 2.5 seconds.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Incremented on the timer thread; the UI update shows this tick's value.
                final int now = ++mCurrentTime;
                ThreadManager.executeOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mContent.setText("已清除" + now + "%");
                        mProgressBar.setProgress(now);
                        if (100 == now) {
                            mContent.setText("清除数据成功");
                            mCancel.setText("确定");
                            // mContext must be a CleanCacheActivity; the finishing and destroyed
                            // checks keep the callback away from an activity that is going away.
                            if (!((CleanCacheActivity) mContext).isFinishing() && !((CleanCacheActivity) mContext).isDestroyed()) {
                                ((CleanCacheActivity) mContext).setCacheEmpty();
                            }
                            cancelTimer();
                        }
                    }
                });
            }
        }, 0, 25);

        // Covers every way of closing, so the timer never keeps ticking after the dialog is gone.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelTimer();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Nulls mTimer after cancelling, so a second call, such as completion followed by dismiss,
     * does nothing.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.purge();
            mTimer.cancel();
            mTimer = null;
        }
    }
}
