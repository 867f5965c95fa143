/*
 * Shows a one-button message dialog with a title and body. The caller sets the text through
 * setTitle and setContent and a confirm callback through setQueryListener, which closes the dialog
 * before calling back.
 */
package com.lannotor.eyed.common.views.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannotor.eyed.R;

/**
 * 提示对话框
 */
public class TipsDialog extends BaseDialog {
	/*标题*/
	private TextView mTitle;
	/*内容*/
	private TextView mContent;
	private Button mQuery;

	// 普通的构造方法,在外面只需要传入上下文对象即可
	public TipsDialog(Context context) {
		super(context, R.style.ApplyJoinDialog);
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_tips, null);
		setContentView(view);
		mTitle = (TextView) view.findViewById(R.id.dTips_title);
		mContent = (TextView) view.findViewById(R.id.dTips_content);
		mQuery = (Button) view.findViewById(R.id.dTips_query);
	}

	/**
	 * A null listener leaves the button without a click handler. On click the dialog closes first,
	 * then the listener stored in the tag runs, and any exception it throws is dropped.
	 */
	public void setQueryListener(final DialogInterface.OnClickListener listener) {
		if (listener != null) {
			mQuery.setTag(listener);
			mQuery.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogInterface.OnClickListener l = (DialogInterface.OnClickListener) v
							.getTag();
					try {
						dismiss();
						l.onClick(TipsDialog.this, 0);
					} catch (Exception e) {
					}

				}
			});
		}
	}

	/**
	 * A null or empty string keeps the layout's existing title; setContent follows the same rule.
	 */
	public void setTitle(String string) {
		if (!TextUtils.isEmpty(string)){
			mTitle.setText(string);
		}
	}

	public void setContent(String string) {
		if (!TextUtils.isEmpty(string)){
			mContent.setText(string);
		}
	}
}
