/*
 * Shows an app-update prompt built from an UpdateAppInfo and reports the user's choice to download
 * through OnDownloadListener. onCreate fills in the title, the description and the buttons, and
 * uses the upgrade type to decide whether the dialog can be dismissed. The confirm button hands
 * the URL, a file name and a forced-update flag to the listener. The caller then feeds download
 * progress back through setProgress, which updates the bar and the button and closes the dialog
 * when the download completes.
 */
package com.lannotor.eyed.version3.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannotor.eyed.MyApplication;
import com.lannotor.eyed.R;
import com.lannotor.eyed.common.utils.ToastUtil;
import com.lannotor.eyed.version3.view.circle.entity.UpdateAppInfo;

public class UpdateVersionDialog extends Dialog {
	/**
	 * 版本信息
	 */
	private UpdateAppInfo versionInfo;
	private TextView btnOk;
	private ProgressBar pbUpdate;
	/**
	 * Set through setOnDownloadListener; while it is null, tapping the confirm button does
	 * nothing.
	 */
	private OnDownloadListener onDownloadListener;
	public interface OnDownloadListener {
		void downLoad(String url, String name, boolean isForceUpadte);
	}
	public UpdateVersionDialog(Context context, UpdateAppInfo mVersionInfo) {
		super(context, R.style.ApplyJoinDialog);
		this.versionInfo = mVersionInfo;
		// Touches outside never close the dialog; whether the back key closes it is decided later
		// in onCreate from the upgrade type.
		setCanceledOnTouchOutside(false);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutInflater().inflate(R.layout.update_dialog, null));
		// The download file name is the fixed prefix, then the version, then .apk, so version 3.2
		// gives ChatChat3.2.apk.
		final String appName = "ChatChat" + versionInfo.getVersion() + ".apk";
		btnOk = (TextView) findViewById(R.id.btn_update_id_ok);
		TextView btnCancel = (TextView) findViewById(R.id.btn_update_id_cancel);
		((TextView) findViewById(R.id.tv_update_title)).setText(versionInfo.getDesc());
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		pbUpdate = (ProgressBar) findViewById(R.id.pb_update);
		tvTitle.setText("V" + versionInfo.getVersion() + "\u7248\u672c\u66f4\u65b0");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onDownloadListener != null) {
					// The forced flag is true only for upgrade type 1, which is also the type that
					// onCreate makes non-cancelable.
					onDownloadListener.downLoad(versionInfo.getUrl(),
							appName, versionInfo.getUpgradeType() == 1);
				}
			}
		});
		// Type 2 can be dismissed with the cancel button or the back key. A type other than 1 or 2
		// matches neither branch and keeps the layout's default visibility and the dialog's
		// default cancel behaviour.
		if (versionInfo.getUpgradeType() == 2) {// 提示更新
			btnCancel.setVisibility(View.VISIBLE);
			pbUpdate.setVisibility(View.GONE);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dismiss();
				}
			});
			setCancelable(true);
		} else if (versionInfo.getUpgradeType() == 1) {// 强制更新
			btnCancel.setVisibility(View.GONE);
			pbUpdate.setVisibility(View.VISIBLE);
			setCancelable(false);
		}
	}


	public void setOnDownloadListener(
			OnDownloadListener onDownloadListenerMain) {
		this.onDownloadListener = onDownloadListenerMain;
	}

	/**
	 * 更新进度条
	 *
	 * @param Progress
	 *            进度
	 */
	public void setProgress(int Progress) {
		// Call this only after onCreate has run, because btnOk and pbUpdate are assigned there.
		// 100 closes the dialog. -1 marks a failed download: the bar is reset, the button gets
		// back its text and colour and becomes clickable again, and a server-error toast is shown.
		// Any other value is shown as a percentage, and the button is made unclickable so a second
		// download cannot start.
		if (Progress == 100) {
			this.dismiss();
		} else if (Progress == -1) {
			pbUpdate.setProgress(0);
			btnOk.setText(MyApplication.getInstance().getString(R.string.common_update_immediately));
			btnOk.setTextColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.APP_color));
			btnOk.setClickable(true);
			ToastUtil.showShort(MyApplication.getInstance(), R.string.common_server_exception);
		} else {
			pbUpdate.setProgress(Progress);
			btnOk.setText(MyApplication.getInstance().getString(R.string.common_update) + Progress + "%");
			btnOk.setTextColor(Color.parseColor("#222222"));
			btnOk.setClickable(false);
		}
	}
}
