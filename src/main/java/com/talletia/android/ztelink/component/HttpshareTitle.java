/*
 * Title text view that shows a string resource followed by a selection count in parentheses, kept
 * current through setSelectedCount. It centres its text and has a fixed width of 150 dp.
 */
package com.talletia.android.ztelink.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.utils.DensityUtils;

public class HttpshareTitle extends TextView {
	private int _selectedCount = 0;
	private String _title;

	public HttpshareTitle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	
	public HttpshareTitle(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		init();
	}
	public HttpshareTitle(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	public HttpshareTitle(Context context){
		super(context);
		init();
	}
	
	private void init(){
		_title = getResources().getString(R.string.did_selected);
		setGravity(Gravity.CENTER);
		// Starts as the label followed by (0) until a count is set.
		setText(_title+"("+this._selectedCount+")");
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure runs first, then its size is replaced. The width is always 150 dp
		// converted to pixels, and the height is the parent spec's size whatever its mode.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measureWidth = DensityUtils.dp2px(getContext(), 150);
		int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(measureWidth, measureHeight);
	}
	
	public void setSelectedCount(int count){
		_selectedCount = count;
		// Rebuilds the whole string from the stored label, so repeated calls never pile up
		// suffixes.
		setText(_title+"("+this._selectedCount+")");
	}
	

}
