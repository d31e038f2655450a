/*
 * Keeps the clear icon in the right compound-drawable slot in step with focus and text: the
 * constructor, every text change and every focus change call updateClear, and a touch released
 * over the right padding clears the text while the icon shows. Drawables set elsewhere in the
 * other three slots are kept.
 */
package com.talletia.android.ztelink.component;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear button on its right while it has focus and text; a tap on the button
 * empties the field.
 */
public class DelEditText extends EditText {
    private Drawable mClear;

    public DelEditText(Context context) {
        this(context, null);
    }

    public DelEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the normal EditText look, which a zero default style would
        // lose.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public DelEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClear = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) getTextSize();
        // The icon is a square the size of the text in pixels: 16 sp text at density 2 and default
        // font scale gives 32x32.
        mClear.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClear();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Brings the right slot in line with any text the super constructor already set, before
        // the watcher existed.
        updateClear();
    }

    private void updateClear() {
        Drawable[] drawables = getCompoundDrawables();
        // Index 2 is the right drawable; the other three are passed back unchanged.
        setCompoundDrawables(drawables[0], drawables[1],
                (hasFocus() && length() > 0) ? mClear : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The icon counts as tapped when the finger lifts inside the right total padding, which
        // includes the icon's width; the slot check leaves taps there to normal handling when no
        // icon shows.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            // Returning true consumes the release so the EditText does not also handle it.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
