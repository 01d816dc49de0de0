package com.goodiebag.pinview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the Pinview widget library, which can't be had here: a row of one-digit boxes.
 * Typing a digit moves to the next box; when every box is filled the listener is told.
 */
public class Pinview extends LinearLayout {

    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    /**
     * Always four boxes. The real Pinview takes its length from the pinLength attribute, which
     * this stub never reads, since it passes attrs only to LinearLayout.
     */
    private static final int PIN_LENGTH = 4;
    private PinViewEventListener listener;

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < PIN_LENGTH; i++) {
            final EditText box = new EditText(context);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setEms(1);
            final int index = i;
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 1 && index + 1 < PIN_LENGTH) {
                        getChildAt(index + 1).requestFocus();
                    }
                    if (listener != null && getValue().length() == PIN_LENGTH) {
                        listener.onDataEntered(Pinview.this, true);
                    }
                }
            });
            addView(box);
        }
    }

    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            value.append(((EditText) getChildAt(i)).getText());
        }
        return value.toString();
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }
}
