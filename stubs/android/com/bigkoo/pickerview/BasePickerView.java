// Stand-in for Android-PickerView's shared picker window (com.bigkoo.pickerview), written from the
// app's callers: a dialog with a cancel button, a title and a submit button above a row of wheels
// (the platform NumberPicker). Submit hands the choice to the subclass's listener and closes.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

abstract class BasePickerView {

    /** The settings the builders share. */
    static class Style {
        String submitText = "确定";
        String cancelText = "取消";
        String titleText = "";
        int submitColor = 0xFF057DFF;
        int cancelColor = 0xFF057DFF;
        int titleColor = Color.BLACK;
        int subCalSize = 17;
        int titleSize = 18;
        boolean outsideCancelable = true;
        boolean dialog;
        boolean cyclic;
    }

    final Context context;
    final Style style;
    final LinearLayout wheels;
    private final Dialog window;

    BasePickerView(Context context, Style style) {
        this.context = context;
        this.style = style;
        window = new Dialog(context);
        window.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setCanceledOnTouchOutside(style.outsideCancelable);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = button(style.cancelText, style.cancelColor, style.subCalSize);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final TextView submit = button(style.submitText, style.submitColor, style.subCalSize);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(submit);
                dismiss();
            }
        });
        TextView title = button(style.titleText, style.titleColor, style.titleSize);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);
        wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        root.addView(wheels);
        window.setContentView(root);
    }

    private TextView button(String text, int color, int sizeSp) {
        TextView view = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return view;
    }

    /** A wheel in the row, with its label (may be empty) to its right. */
    NumberPicker addWheel(String label) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(style.cyclic);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (label != null && !label.isEmpty()) {
            TextView text = new TextView(context);
            text.setText(label);
            wheels.addView(text);
        }
        return wheel;
    }

    /** Fills a wheel with these values and selects one, clamped into range. */
    static void setValues(NumberPicker wheel, String[] values, int selected) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, values.length - 1));
        wheel.setDisplayedValues(values.length == 0 ? new String[]{""} : values);
        wheel.setValue(Math.max(0, Math.min(selected, values.length - 1)));
        wheel.setVisibility(values.length == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    abstract void onSubmit(View submit);

    public void show() {
        Window w = window.getWindow();
        if (w != null) {
            // The bottom panel here is still a Dialog window placed at the screen's foot, with no
            // slide-in animation; Android-PickerView draws its non-dialog picker inside the
            // activity's decor view instead.
            w.setGravity(style.dialog ? Gravity.CENTER : Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        window.show();
    }

    void dismiss() {
        window.dismiss();
    }
}
