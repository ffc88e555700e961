/*
 * Builds a horizontal row of six one-character numeric EditTexts of equal width, all in code. Each
 * box's text watcher and key listener capture its index and move focus through the shared boxes
 * array. Every text change calls checkComplete, which reads all boxes and reports only when none
 * is empty.
 */
package com.eldanor.net.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A row of single-digit boxes for an SMS code. Typing a digit moves on to the next box, delete on an
 * empty box goes back one. Once every box holds a digit the listener gets the whole code.
 */
public class NumberLayout extends LinearLayout {

    /**
     * Sizes the array and bounds both the build loop and the focus moves.
     */
    private static final int COUNT = 6;

    private final EditText[] boxes = new EditText[COUNT];
    private OnInputListener onInputListener;

    public NumberLayout(Context context) {
        this(context, null);
    }

    public NumberLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < COUNT; i++) {
            final int index = i;
            EditText box = new EditText(context);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            // LengthFilter(1) keeps one character per box, so pasting "123456" into one box leaves
            // just "1".
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setGravity(Gravity.CENTER);
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The last box, index 5, keeps focus after input; earlier boxes hand it on.
                    if (s.length() > 0 && index < COUNT - 1) {
                        boxes[index + 1].requestFocus();
                    }
                    // Also runs on deletions, but then it returns early and reports nothing.
                    checkComplete();
                }
            });
            box.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Acts only on a Delete press (ACTION_DOWN) in an already empty box that is
                    // not the first: it clears the previous box, moves there and consumes the key.
                    // In a box holding a digit the key passes through and the EditText deletes as
                    // usual.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && boxes[index].length() == 0 && index > 0) {
                        boxes[index - 1].setText("");
                        boxes[index - 1].requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            boxes[i] = box;
            // Width 0 with weight 1 splits the row into six equal parts.
            addView(box, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    private void checkComplete() {
        StringBuilder code = new StringBuilder();
        for (EditText box : boxes) {
            if (box.length() == 0) {
                return;
            }
            code.append(box.getText());
        }
        if (onInputListener != null) {
            // Can fire more than once: deleting and retyping the last digit completes the row
            // again and reports again.
            onInputListener.onSuccess(code.toString());
        }
    }

    public interface OnInputListener {
        void onSuccess(String code);
    }
}
