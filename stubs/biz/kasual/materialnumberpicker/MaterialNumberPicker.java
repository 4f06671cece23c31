// Stand-in for biz.kasual:materialnumberpicker, which no registry here serves: a NumberPicker
// that its Builder sets up, with only the calls that SettingsActivity makes.
package biz.kasual.materialnumberpicker;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.NumberPicker;

/**
 * A Builder wraps one picker and each setter changes it at once, so build returns that same
 * instance every time. Text colour and size apply only from API 29, and any separator colour but
 * transparent is ignored.
 */
public class MaterialNumberPicker extends NumberPicker {

    public MaterialNumberPicker(Context context) {
        super(context);
    }

    public static class Builder {
        private final MaterialNumberPicker picker;

        public Builder(Context context) {
            picker = new MaterialNumberPicker(context);
        }

        public Builder minValue(int value) {
            picker.setMinValue(value);
            return this;
        }

        public Builder maxValue(int value) {
            picker.setMaxValue(value);
            return this;
        }

        public Builder defaultValue(int value) {
            picker.setValue(value);
            return this;
        }

        public Builder backgroundColor(int color) {
            picker.setBackgroundColor(color);
            return this;
        }

        /**
         * NumberPicker has no setter for the divider's colour: a transparent one hides it.
         */
        public Builder separatorColor(int color) {
            if (Build.VERSION.SDK_INT >= 29 && color == android.graphics.Color.TRANSPARENT) {
                picker.setSelectionDividerHeight(0);
            }
            return this;
        }

        public Builder textColor(int color) {
            if (Build.VERSION.SDK_INT >= 29) {
                picker.setTextColor(color);
            }
            return this;
        }

        /**
         * The size is in sp.
         */
        public Builder textSize(float size) {
            if (Build.VERSION.SDK_INT >= 29) {
                picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                        picker.getResources().getDisplayMetrics()));
            }
            return this;
        }

        public Builder enableFocusability(boolean focusable) {
            picker.setDescendantFocusability(focusable ? ViewGroup.FOCUS_AFTER_DESCENDANTS
                    : ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            return this;
        }

        public Builder wrapSelectorWheel(boolean wrap) {
            picker.setWrapSelectorWheel(wrap);
            return this;
        }

        public MaterialNumberPicker build() {
            return picker;
        }
    }
}
