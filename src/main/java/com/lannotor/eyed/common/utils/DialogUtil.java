/*
 * Builds the app's Android dialogs. Each create method inflates a layout into a new Dialog with a
 * given style, fills its texts and wires the caller's listeners, then returns it without showing
 * it. Two dialogs are instead kept in static fields: the login prompt and the waiting dialog.
 * notLoginDialog and loadDialog(Context) reuse or rebuild those two and show them at once.
 * closeLoginDialog and closeLoadDialog dismiss them and clear the field, so the next call builds a
 * new one. closeDialog and dissmissLoadDialog only dismiss, and do nothing when nothing is
 * showing.
 */
package com.lannotor.eyed.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.eyed.R;
import com.lannotor.eyed.common.views.dialog.LoginDialog;
import com.lannotor.eyed.common.views.dialog.WaitingDataDialog;
import com.lannotor.eyed.home.mine.activity.UserLoginActivity;
import com.lannotor.eyed.home.mine.activity.UserRegisteredActivity;

/**
 * 对话框工具类
 */
public class DialogUtil {
    /**
     * Shared login dialog. It is built for the calling Activity and reused while calls come from
     * that Activity, until closeLoginDialog clears it.
     */
    private static LoginDialog mLoginDialog;

    /**
     * Returns a new LoadDialog styled frame_dialog on every call. Unlike loadDialog(Context), it
     * keeps no reference, so the caller owns both showing and dismissing it.
     */
    public static Dialog loadDialog(Context context, String str) {
        return new LoadDialog(context, R.style.frame_dialog);
    }

    /**
     * Two-button sheet in ActionSheetDialogStyle. Both buttons run only the caller's listeners and
     * neither button dismisses the dialog, so a listener must call dismiss itself. A null listener
     * leaves its button without an action, and a null text shows as empty.
     */
    public static Dialog createDialog(Context context,
                                      String title, String msg, String btnNeString, View.OnClickListener negListener,
                                      String btnPosString, View.OnClickListener posListener) {
        final Dialog dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        View viewDialog = View.inflate(context, R.layout.view_alertdialog, null);
        final TextView txt_title = (TextView) viewDialog
                .findViewById(R.id.txt_title);
        final TextView txt_msg = (TextView) viewDialog
                .findViewById(R.id.txt_msg);
        final Button btn_neg = (Button) viewDialog.findViewById(R.id.btn_neg);
        final Button btn_pos = (Button) viewDialog.findViewById(R.id.btn_pos);

        txt_title.setText(title);
        txt_msg.setText(msg);
        btn_neg.setText(btnNeString);
        btn_neg.setOnClickListener(negListener);

        btn_pos.setText(btnPosString);
        btn_pos.setOnClickListener(posListener);

        // The back key can always cancel this overload, unlike the overloads below that take a
        // flag.
        dialog.setCancelable(true);
        // The content fills the window given by the dialog style; FILL_PARENT is the older name of
        // MATCH_PARENT.
        dialog.setContentView(viewDialog, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        return dialog;
    }

    /**
     * Confirm/cancel dialog where cancel always just dismisses and confirm runs only oneListener,
     * without dismissing. To close the dialog on confirm, the listener must call dismiss on the
     * returned dialog.
     */
    public static Dialog createDialog(Context context, String titleStr,
                                      String msg, String confirmStr, String cancel, View.OnClickListener oneListener, boolean falg) {
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        View contentView = View.inflate(context, R.layout.dialog_custom_double_button, null);

        //初始化控件
        TextView title = (TextView) contentView.findViewById(R.id.dialog_custom_double_button_title);
        TextView message = (TextView) contentView.findViewById(R.id.dialog_custom_double_button_msg);
        Button btn_cancel = (Button) contentView.findViewById(R.id.dialog_custom_double_button_cancel);
        Button btn_confirm = (Button) contentView.findViewById(R.id.dialog_custom_double_button_ensure);

        //将布局设置给Dialog
        if (titleStr != null) title.setText(titleStr);
        // A null string keeps whatever text the layout already defines, as for the title above; an
        // empty string clears it.
        if (msg != null) message.setText(msg);
        if (confirmStr != null) btn_confirm.setText(confirmStr);
        if (cancel != null) btn_cancel.setText(cancel);
        btn_confirm.setOnClickListener(oneListener);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // falg decides whether back can cancel. With false, only the buttons can close the dialog,
        // so oneListener must dismiss it or it stays up.
        dialog.setCancelable(falg);
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        return dialog;
    }

    /**
     * Same layout as the previous overload, but cancel runs twoListener instead of dismissing.
     * Both listeners are therefore responsible for closing the dialog, and passing null for either
     * leaves that button without an action.
     */
    public static Dialog createDialog(Context context, String titleStr,
                                      String msg, String confirmStr, String cancel, View.OnClickListener oneListener, View.OnClickListener twoListener, boolean falg) {
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        View contentView = View.inflate(context, R.layout.dialog_custom_double_button, null);

        //初始化控件
        TextView title = (TextView) contentView.findViewById(R.id.dialog_custom_double_button_title);
        TextView message = (TextView) contentView.findViewById(R.id.dialog_custom_double_button_msg);
        Button btn_cancel = (Button) contentView.findViewById(R.id.dialog_custom_double_button_cancel);
        Button btn_confirm = (Button) contentView.findViewById(R.id.dialog_custom_double_button_ensure);

        //将布局设置给Dialog
        if (titleStr != null) title.setText(titleStr);
        if (msg != null) message.setText(msg);
        if (confirmStr != null) btn_confirm.setText(confirmStr);
        if (cancel != null) btn_cancel.setText(cancel);
        btn_confirm.setOnClickListener(oneListener);
        btn_cancel.setOnClickListener(twoListener);
        dialog.setCancelable(falg);
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        return dialog;
    }


    /**
     * 创建三个按钮的对话框
     *
     * @param context
     * @param titleStr
     * @param msg
     * @param confirmFirstStr
     * @param confirmSecStr
     * @param cancel
     * @param oneListener
     * @param twoListener
     * @param falg
     * @return
     */
    public static Dialog createDialog(Context context, String titleStr,
                                      String msg, String confirmFirstStr, String confirmSecStr, String cancel,
                                      View.OnClickListener oneListener, View.OnClickListener twoListener, boolean falg) {
        // Three-button form on its own layout. Cancel always dismisses, each confirm button gets a
        // listener only when one is passed, and neither confirm button dismisses by itself.
        final Dialog dialog = new Dialog(context, R.style.common_dialog);
        View contentView = View.inflate(context, R.layout.dialog_custom_three_button, null);

        //初始化控件
        TextView title = (TextView) contentView.findViewById(R.id.dialog_custom_three_button_title);
        TextView message = (TextView) contentView.findViewById(R.id.dialog_custom_three_button_msg);
        Button btn_cancel = (Button) contentView.findViewById(R.id.dialog_custom_three_button_cancel);
        Button btn_confirm_first = (Button) contentView.findViewById(R.id.dialog_custom_three_button_ensure_1);
        Button btn_confirm_second = (Button) contentView.findViewById(R.id.dialog_custom_three_button_ensure_2);

        //将布局设置给Dialog
        if (titleStr != null) title.setText(titleStr);
        if (msg != null) message.setText(msg);
        if (confirmFirstStr != null) btn_confirm_first.setText(confirmFirstStr);
        if (confirmSecStr != null) btn_confirm_second.setText(confirmSecStr);
        if (cancel != null) btn_cancel.setText(cancel);
        // Unlike the two-button overloads, a null listener is skipped rather than set, so that
        // button keeps whatever click state the layout gives it.
        if (oneListener != null) btn_confirm_first.setOnClickListener(oneListener);
        if (twoListener != null) btn_confirm_second.setOnClickListener(twoListener);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(falg);
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        return dialog;
    }


    /***
     * 创建加载对话框
     *
     * @param context
     * @param msg
     * @param flag
     * @return
     */
    public static Dialog createLoadDialog(Context context, String msg, boolean flag) {
        // Progress dialog whose label is msg; flag decides whether back can cancel it. Returned
        // unshown.
        final Dialog dialog = new Dialog(context, R.style.loading_dialog);
        View contentView = View.inflate(context, R.layout.dialog_load_progressbar, null);
        //初始化控件
        TextView progressBarTv = (TextView) contentView.findViewById(R.id.dialog_load_progressbar_tv);
        //将布局设置给Dialog
        progressBarTv.setText(msg);
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        dialog.setCancelable(flag);
        return dialog;
    }

    /***
     * 创建加载对话框
     *
     * @param context
     * @param cancelable
     * @return
     */
    public static Dialog createLoadDialog(Context context, boolean cancelable) {
        final Dialog dialog = new Dialog(context, R.style.frame_dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.dialog_loading_frame, null);
        ImageView iv_loading = (ImageView) view.findViewById(R.id.iv_load_dialog);
        // The cast needs the ImageView background in dialog_loading_frame to be an animation list;
        // the null check only covers a missing background.
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_loading.getBackground();
        dialog.setContentView(view);
        // The animation is started before the caller shows the dialog, so it is already running
        // when the dialog appears; nothing in this class stops it.
        if (animationDrawable != null)
            animationDrawable.start();
        dialog.setCancelable(cancelable);
        return dialog;
    }


    /**
     * 创建一个红包打开对话框
     */
    public static Dialog createRedEnvelopeOpenDialog(Context context, View.OnClickListener colseOnclick, int imgid, String name, String hitTip, View.OnClickListener openOnclick) {
        // Opened red-envelope dialog: the close image runs colseOnclick and the open text runs
        // openOnclick. Neither dismisses, so colseOnclick must close the dialog. imgid is a
        // drawable resource id handed to setImageResource.
        final Dialog dialog = new Dialog(context, R.style.loading_red_dialog);
        final View contentView = View.inflate(context, R.layout.dialog_red_envelope_open, null);

        //初始化控件
        ImageView closeImg = (ImageView) contentView.findViewById(R.id.dialog_red_envelope_dismiss);
        ImageView img = (ImageView) contentView.findViewById(R.id.dialog_red_envelope_img);
        TextView nameTx = (TextView) contentView.findViewById(R.id.dialog_red_envelope_name);
        TextView hit = (TextView) contentView.findViewById(R.id.dialog_red_envelope_title);
        TextView openText = (TextView) contentView.findViewById(R.id.dialog_red_envelope_open_text);

        //将布局设置给Dialog
        closeImg.setOnClickListener(colseOnclick);
        img.setImageResource(imgid);
        nameTx.setText(name);
        hit.setText(hitTip);
        openText.setOnClickListener(openOnclick);

        // The back key can still cancel this dialog even though the close image depends on the
        // caller's listener.
        dialog.setCancelable(true);
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        return dialog;
    }

    /**
     * 创建一个红包过期对话框
     */
    public static Dialog createRedEnvelopeOverdueDialog(Context context, View.OnClickListener colseOnclick, int imgid, String name, String hitTip) {
        // Expired variant: same wiring as the opened dialog on its own layout, but without the
        // open action.
        final Dialog dialog = new Dialog(context, R.style.loading_red_dialog);
        final View contentView = View.inflate(context, R.layout.dialog_red_envelope_overdue, null);

        //初始化控件
        ImageView closeImg = (ImageView) contentView.findViewById(R.id.dialog_red_envelope_overdue_dismiss);
        ImageView img = (ImageView) contentView.findViewById(R.id.dialog_red_envelope_overdue_img);
        TextView nameTx = (TextView) contentView.findViewById(R.id.dialog_red_envelope_overdue_name);
        TextView hit = (TextView) contentView.findViewById(R.id.dialog_red_envelope_overdue_title);

        //将布局设置给Dialog
        closeImg.setOnClickListener(colseOnclick);
        img.setImageResource(imgid);
        nameTx.setText(name);
        hit.setText(hitTip);

        dialog.setCancelable(true);
        dialog.setContentView(contentView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        return dialog;
    }

    /**
     * 关闭Dialog
     *
     * @param dialog
     */
    public static void closeDialog(Dialog dialog) {
        // Null and non-showing dialogs are ignored, so teardown code can call this without its own
        // checks.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    /****************登陆对话框**********************************************/

/**
 * 没登录，弹出注册登录对话框
 *
 * @return
 */
    public static LoginDialog notLoginDialog(final Context context) {
        // Reuses the shared instance while the caller is the same Activity; the listeners below
        // are replaced on every call.
        if (mLoginDialog == null || mLoginDialog.getOwnerActivity() != context)
            mLoginDialog = new LoginDialog(context);
        // Each click starts the register screen from the context passed to the latest call.
        // Because the listener is replaced here, an earlier caller's context is not used even when
        // the instance is reused.
        mLoginDialog.setRegisterListener(new DialogInterface.OnClickListener() {//----注册

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, UserRegisteredActivity.class);
                context.startActivity(intent);
            }
        });
        mLoginDialog.setLoginListener(new DialogInterface.OnClickListener() {//-----登录

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, UserLoginActivity.class);
                context.startActivity(intent);
            }
        });
        // show runs on every call, even when the dialog is already up; on a showing Dialog this
        // only brings it to the front.
        mLoginDialog.show();
        return mLoginDialog;
    }

    /**
     * 没登录，弹出注册登录对话框
     *
     * @param type    Dialog类型
     * @param title   标题内容
     * @param content 详情内容
     * @return
     */
    public static LoginDialog notLoginDialog(final Context context, int type, String title, String content) {
        if (mLoginDialog == null || mLoginDialog.getOwnerActivity() != context)
            mLoginDialog = new LoginDialog(context);
        // setDifferent runs before show, so the type, texts and the fixed register and login
        // labels apply to this showing.
        mLoginDialog.setDifferent(type, title, content, "注册", "登录");
        mLoginDialog.setRegisterListener(new DialogInterface.OnClickListener() {//----注册

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, UserRegisteredActivity.class);
                context.startActivity(intent);
            }
        });
        mLoginDialog.setLoginListener(new DialogInterface.OnClickListener() {//-----登录

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, UserLoginActivity.class);
                context.startActivity(intent);
            }
        });
        mLoginDialog.show();
        return mLoginDialog;
    }

    /**
     * Shared waiting dialog, built by loadDialog(Context) and dropped only by closeLoadDialog;
     * dissmissLoadDialog hides it but keeps it for reuse.
     */
    private static WaitingDataDialog waitingDataDialog;

    /**
     * 加载LoadDialog显示
     *
     * @param context
     */
    public static void loadDialog(Context context) {
        // Built for the calling Activity and reused while calls come from it.
        if (waitingDataDialog == null || waitingDataDialog.getOwnerActivity() != context)
            waitingDataDialog = new WaitingDataDialog(context);
        waitingDataDialog.show();
    }

    /**
     * 加载LoadDialog消失
     */
    public static void dissmissLoadDialog() {
        // Hides the waiting dialog but keeps the instance, so the next loadDialog from the same
        // owner shows it again without building a new one.
        if (waitingDataDialog != null && waitingDataDialog.isShowing()) {
            waitingDataDialog.dismiss();
        }
    }

    public static void closeLoadDialog() {
        if (waitingDataDialog != null) {
            if (waitingDataDialog != null && waitingDataDialog.isShowing())
                waitingDataDialog.dismiss();
            // Clearing the field lets the dialog and the context it holds be released, and forces
            // the next loadDialog to build a fresh instance.
            waitingDataDialog = null;
        }
    }


    /**
     * 关闭登录对话框
     */
    public static void closeLoginDialog() {
        if (mLoginDialog != null) {
            if (mLoginDialog != null && mLoginDialog.isShowing())
                mLoginDialog.dismiss();
            // Same as closeLoadDialog, but for the login dialog: after this, either notLoginDialog
            // overload builds a new LoginDialog.
            mLoginDialog = null;
        }
    }
}
