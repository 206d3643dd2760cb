/*
 * Builds a six-box code entry in code: a row of bordered TextViews, with one EditText laid over
 * the whole row that takes the keyboard input while its own text, cursor and background stay
 * hidden. A TextWatcher on that EditText copies each character into the box at the same index and
 * blanks the boxes past the end. It then tells the listener whether the code is complete. The
 * boxes only mirror the EditText, and getPhoneCode reads the EditText directly.
 */
package com.smart.bletimer.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * SMS code entry: a row of digit boxes over one invisible EditText that takes the typing. Each
 * box shows the digit at its index.
 */
public class PhoneCode extends RelativeLayout {

    /**
     * The watcher calls exactly one of these per text change once a listener is set, including
     * deletions down to empty text, which give onInput.
     */
    public interface OnInputListener {
        /**
         * All digits are entered.
         */
        void onSucess(String code);

        /**
         * The code changed and is not complete.
         */
        void onInput();
    }

    /**
     * Sizes the boxes array, both loops and the LengthFilter, so changing it changes all of them
     * together.
     */
    static final int CODE_LENGTH = 6;

    TextView[] boxes = new TextView[CODE_LENGTH];
    EditText editText;
    OnInputListener onInputListener;

    public PhoneCode(Context context) {
        super(context);
        init(context);
    }

    public PhoneCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhoneCode(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    void init(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Converts dp to pixels, truncated by the int casts: at density 2.0 the stroke is 2 px and
        // each side margin 8 px; at 1.5 the stroke is 1 px and the margins 6 px.
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(20);
            GradientDrawable border = new GradientDrawable();
            border.setStroke((int) density, Color.GRAY);
            box.setBackground(border);
            // Zero width with weight 1 splits the row width equally among the six boxes.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            row.addView(box, params);
            boxes[i] = box;
        }
        // The row is added before the EditText, so the EditText is the later child, drawn on top
        // and offered touches first.
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps the text at six characters, so pasted longer text is cut and afterTextChanged never
        // sees more than CODE_LENGTH.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setBackground(null);
        // Transparent text and no cursor leave only the boxes visible while the EditText keeps
        // focus and the keyboard.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                for (int i = 0; i < CODE_LENGTH; i++) {
                    // For "123" boxes 0 to 2 show 1, 2 and 3 and boxes 3 to 5 are cleared.
                    boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
                }
                // The boxes are updated even when no listener is set.
                if (onInputListener == null) {
                    return;
                }
                // "123456" gives onSucess; deleting one digit to "12345" then gives onInput.
                if (code.length() == CODE_LENGTH) {
                    onInputListener.onSucess(code);
                } else {
                    onInputListener.onInput();
                }
            }
        });
        // Filling the whole control means a tap anywhere on the boxes lands on the EditText.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    /**
     * Returns the text as typed, which can be shorter than six digits or empty.
     */
    public String getPhoneCode() {
        return editText.getText().toString();
    }
}
