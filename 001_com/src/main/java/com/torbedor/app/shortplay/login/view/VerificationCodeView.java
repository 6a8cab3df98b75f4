/*
 * Draws CODE_LENGTH grey rounded boxes in a centred row and lays a full-size, transparent numeric
 * EditText on top. Taps and typing go to the EditText, while the boxes only mirror its text. Every
 * text change refills all boxes and reports to the listener, and reaching CODE_LENGTH characters
 * also reports completion. setEmpty clears the EditText, which runs the same watcher, so the boxes
 * go blank and an empty change is reported.
 */
package com.torbedor.app.shortplay.login.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * SMS code input: one box per digit over a transparent EditText that takes the typing. When every
 * box is filled, onComplete gets the code.
 */
public class VerificationCodeView extends FrameLayout {

    /**
     * Sizes the box array, the length filter and the completion check together, so changing it
     * changes all three.
     */
    public static final int CODE_LENGTH = 6;

    public interface OnCodeFinishListener {
        void onComplete(View view, String content);

        void onTextChange(View view, String content);
    }

    public final EditText mEditText;
    public final TextView[] mBoxes = new TextView[CODE_LENGTH];
    public OnCodeFinishListener mListener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // 44dp boxes with 6dp margins on each side give 12dp between neighbours, and the 6dp is
        // also the corner radius; at density 3 that is 132px boxes and 18px margins.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#F5F5F5"));
            bg.setCornerRadius(gap);
            box.setBackground(bg);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(gap, 0, gap, 0);
            row.addView(box, lp);
            mBoxes[i] = box;
        }
        // The row is added first, so the EditText added after it lies on top and receives the
        // touches.
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Input, pasted text included, is cut to CODE_LENGTH characters, so the text never runs
        // past the last box.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                for (int i = 0; i < CODE_LENGTH; i++) {
                    // Each pass rewrites every box, so a deletion blanks the boxes past the new
                    // length; "123" fills boxes 0 to 2 and empties 3 to 5.
                    mBoxes[i].setText(i < content.length() ? String.valueOf(content.charAt(i)) : "");
                }
                if (mListener != null) {
                    mListener.onTextChange(VerificationCodeView.this, content);
                    // Fires on every change that leaves exactly six characters, so deleting and
                    // retyping the last digit reports completion again; onTextChange always comes
                    // first.
                    if (content.length() == CODE_LENGTH) {
                        mListener.onComplete(VerificationCodeView.this, content);
                    }
                }
            }
        });
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        mListener = listener;
    }

    /**
     * Clears the typed code, e.g. after a wrong one.
     */
    public void setEmpty() {
        mEditText.setText("");
    }
}
