/*
 * A password field that masks its text and lets a tap on its right-hand icon switch between masked
 * and plain display. At construction, init picks the hidden-state icon, loads the shown-state icon
 * and forces a password input type. onTouchEvent hit-tests each tap against the right drawable and
 * calls showPassword, which swaps the input type, keeps the cursor at the end and installs the
 * matching icon. On numeric fields before API 11, NumberWather strips non-digits because the field
 * is switched to a text type.
 */
package com.talletia.android.ztelink.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.talletia.android.ztelink.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ShowPasswdEditText extends EditText {

	/**
	 * Current mode, starting masked and flipped by each tap that lands on the icon.
	 */
	private boolean isPasswdShow = false;
	Drawable showButton, hideButton;

	public ShowPasswdEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ShowPasswdEditText(Context context) {
		this(context, null);
	}

	public ShowPasswdEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	private void init() {
		// Index 2 of getCompoundDrawables is the right-hand drawable, and a layout-supplied one
		// becomes the hidden-state icon, otherwise see_off is loaded. The icon is only stored
		// here, not installed on the view.
		hideButton = getCompoundDrawables()[2];
		if (hideButton == null) {
			hideButton = getResources().getDrawable(R.drawable.see_off);
		}
		// Compound drawables need bounds before they can be drawn, and the intrinsic size shows
		// each icon at its natural size.
		hideButton.setBounds(0, 0, hideButton.getIntrinsicWidth(),
				hideButton.getIntrinsicHeight());
		showButton = getResources().getDrawable(R.drawable.see_on);
		showButton.setBounds(0, 0, showButton.getIntrinsicWidth(),
				showButton.getIntrinsicHeight());
		// The test is a bit mask, so any class sharing the TYPE_CLASS_NUMBER bit counts as
		// numeric, including the phone class (value 3). Above API 10 a numeric password variation
		// exists and is used directly.
		if ((getInputType() & InputType.TYPE_CLASS_NUMBER) != 0 && Build.VERSION.SDK_INT > 10) {
			setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		} else if ((getInputType() & InputType.TYPE_CLASS_NUMBER) != 0){
			// Older platforms have no numeric password type, so digits are filtered manually
			addTextChangedListener(new NumberWather(this));
			setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}else{
			setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Taps only toggle while a right drawable is installed, either the layout's own or one
			// placed by an earlier showPassword call.
			if (getCompoundDrawables()[2] != null) {
				// The hit zone runs from the left edge of the drawable area (width minus total
				// right padding, which includes the drawable) to the start of the plain right
				// padding. The event still reaches super, so normal cursor handling happens too.
				boolean isInnerWidth = event.getX() > getWidth()
						- getTotalPaddingRight()
						&& event.getX() < getWidth() - getPaddingRight();
				if (isInnerWidth) {
					showPassword(!isPasswdShow);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	public void showPassword(boolean showPwd) {
		isPasswdShow = showPwd;
		if (isPasswdShow) {
			// The class is read from the current type, so a field switched to a text class by the
			// pre-API-11 fallback takes the text branches here.
			if ((getInputType() & InputType.TYPE_CLASS_NUMBER) != 0 ) {
				setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_VARIATION_NORMAL);
			}else{
			setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			}
			Editable etext = getText();
			// After the type change the cursor is put at the end of the text, so typing continues
			// after the existing characters.
			setSelection(etext.toString().length());
			setCompoundDrawables(null, null, showButton, null);
		} else {
			if ((getInputType() & InputType.TYPE_CLASS_NUMBER) != 0 ) {
				setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
				
			}else{
			setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			Editable etext = getText();
			setSelection(etext.toString().length());
			setCompoundDrawables(null, null, hideButton, null);
		}
	}

	class NumberWather implements TextWatcher{

		private EditText editText;

		public NumberWather(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The whole text is filtered, not just the changed range: "12a3" becomes "123" and the
			// cursor moves to index 3. setText fires this listener again, but the text then
			// already equals its filtered form, so the second pass changes nothing.
			String str = editText.getText().toString();
			String str2 = stringFilter(str.toString());
			if (!str.equals(str2)) {
				editText.setText(str2);
				editText.setSelection(str2.length());
			}

		}

		/**
		 * Removes every character outside 0-9, then trims the result.
		 */
		private String stringFilter(String trim) throws PatternSyntaxException{
			String regEx = "[^0-9]";
			Pattern pattern = Pattern.compile(regEx);
			Matcher matcher = pattern.matcher(trim);
			return matcher.replaceAll("").trim();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
