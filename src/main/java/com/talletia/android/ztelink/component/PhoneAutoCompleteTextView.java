package com.talletia.android.ztelink.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import java.util.Objects;

public class PhoneAutoCompleteTextView extends MultiAutoCompleteTextView {

    public PhoneAutoCompleteTextView(Context context) {
        super(context);
    }
    public PhoneAutoCompleteTextView(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
    }
    public PhoneAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void replaceText(CharSequence text) {
        StringBuilder s = new StringBuilder(text);
        // Text without "," makes index -1, and subSequence then throws. A suggestion is expected
        // to have "=" before ",".
        int index = s.indexOf(",");
        // the text in the field is left unchanged
        Objects.toString(s.subSequence(s.indexOf("=") + 1, index));
    }

}
