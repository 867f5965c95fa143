// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview), written from the app's
// callers: up to three linked wheels (e.g. province, city, district), where the second lists the
// options under the first's choice and the third those under the second's; submit hands the three
// indexes to the OnOptionsSelectListener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private final Style style = new Style();

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String text) {
            style.titleText = text;
            return this;
        }

        public Builder setTitleColor(int color) {
            style.titleColor = color;
            return this;
        }

        public Builder setTitleSize(int size) {
            style.titleSize = size;
            return this;
        }

        /** Text size of the submit and cancel buttons, sp. */
        public Builder setSubCalSize(int size) {
            style.subCalSize = size;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }

    private final OnOptionsSelectListener listener;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;
    private List<T> options1 = Collections.emptyList();
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.style);
        listener = builder.listener;
        wheel1 = addWheel(null);
        wheel2 = addWheel(null);
        wheel3 = addWheel(null);
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(newVal, 0, 0);
            }
        });
        wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(wheel1.getValue(), newVal, 0);
            }
        });
        fill(0, 0, 0);
    }

    /** The options of the three wheels; the second and third lists are indexed by the choices before them. */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1 == null ? Collections.<T>emptyList() : options1;
        this.options2 = options2;
        this.options3 = options3;
        fill(0, 0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        fill(option1, option2, option3);
    }

    private void fill(int o1, int o2, int o3) {
        setValues(wheel1, texts(options1), o1);
        o1 = wheel1.getValue();
        List<T> second = options2 != null && o1 < options2.size() ? options2.get(o1) : null;
        setValues(wheel2, texts(second), o2);
        wheel2.setVisibility(options2 == null ? View.GONE : wheel2.getVisibility());
        o2 = wheel2.getValue();
        List<List<T>> thirds = options3 != null && o1 < options3.size() ? options3.get(o1) : null;
        List<T> third = thirds != null && o2 < thirds.size() ? thirds.get(o2) : null;
        setValues(wheel3, texts(third), o3);
        wheel3.setVisibility(options3 == null ? View.GONE : wheel3.getVisibility());
    }

    private static String[] texts(List<?> options) {
        if (options == null) {
            return new String[0];
        }
        String[] texts = new String[options.size()];
        for (int i = 0; i < texts.length; i++) {
            // Every item is shown by its String.valueOf text; the library shows an item that
            // implements IPickerViewData by its getPickerViewText() instead.
            texts[i] = String.valueOf(options.get(i));
        }
        return texts;
    }

    @Override
    void onSubmit(View submit) {
        if (listener != null) {
            listener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), wheel3.getValue(), submit);
        }
    }
}
