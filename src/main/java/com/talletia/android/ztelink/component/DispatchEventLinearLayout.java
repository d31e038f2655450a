/*
 * Linear layout that passes each touch event to an optional observer and to a SlideListener before
 * normal dispatch to children. Unlike the frame-layout variant, every event reaches the slide
 * listener, with no region check.
 */
package com.talletia.android.ztelink.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class DispatchEventLinearLayout extends LinearLayout {
	private OnTouchListener touchListener;
	/**
	 * Created by init in each constructor, so the set*SlideListener methods can be called right
	 * after construction.
	 */
	private SlideListener slideListener;
	public DispatchEventLinearLayout(Context context) {
		super(context);
		init();
	}

	public DispatchEventLinearLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DispatchEventLinearLayout(Context context,
			AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	public DispatchEventLinearLayout(Context context,
			AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	
	private void init()
	{
		slideListener = new SlideListener();
	}
	
	@Override
	public void setOnTouchListener(OnTouchListener onTouchListener)
	{
		// Kept here rather than given to View, so the standard onTouch path never sees it; only
		// dispatchTouchEvent calls it.
		this.touchListener = onTouchListener;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		if(touchListener!=null)
			touchListener.onTouch(null, event);
		slideListener.doOnDispatchTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}
	
	public void setTopSlideListener(SlideListener.TopSlideListener listener)
	{
		slideListener.setTopSlideListener(listener);
	}
	
	public void setLeftSlideListener(SlideListener.LeftSlideListener listener)
	{
		slideListener.setLeftSlideListener(listener);
	}
	
	public void setRightSlideListener(SlideListener.RightSlideListener listener)
	{
		slideListener.setRightSlideListener(listener);
	}
	
	public void setBottomSlideListener(SlideListener.BottomlideListener listener)
	{
		slideListener.setBottomSlideListener(listener);
	}
}
