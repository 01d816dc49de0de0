package com.scottyab.showhidepasswordedittext;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the show/hide password field library, which can't be had here: an EditText that
 * hides what is typed.
 */
public class ShowHidePasswordEditText extends EditText {

    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Always hidden; the library adds a show/hide toggle.
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
}
