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
        // Text without "," is taken up to its end. A suggestion is expected
        // to have "=" before ",".
        int index = s.indexOf(",");
        if (index < 0) {
            index = s.length();
        }
        // the extracted text replaces the current token in the field
        super.replaceText(Objects.toString(s.subSequence(s.indexOf("=") + 1, index)));
    }

}
