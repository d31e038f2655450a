/*
 * Frame layout that copies every touch event to an optional observer. For gestures that begin in
 * its bottom third, it also sends them to a SlideListener that drives the four direction
 * callbacks. Events still reach children through normal dispatch, whose result is returned
 * unchanged.
 */
package com.talletia.android.ztelink.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class DispatchEventFrameLayout extends FrameLayout {
	private boolean canSlide = false;
	private SlideListener slideListener;
	/**
	 * Set through the overridden setOnTouchListener. It sees each event before the children do,
	 * and its return value is ignored.
	 */
	private OnTouchListener touchListener;

	public DispatchEventFrameLayout(Context context) {
		super(context);
		init();
	}

	public DispatchEventFrameLayout(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DispatchEventFrameLayout(Context context,
			AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public DispatchEventFrameLayout(Context context,
			AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	
	private void init()
	{
		slideListener = new SlideListener();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		if(touchListener!=null)
			touchListener.onTouch(null, event);
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			// Only a press at or below two thirds of the measured height arms sliding. With a
			// height of 900 px, the press must land at y >= 600.
			if(event.getY()>=(getMeasuredHeight()*2.0F/3.0F))
			{
				canSlide = true;
			}
		}
		if(canSlide)
			slideListener.doOnDispatchTouchEvent(event);
		// canSlide clears only on ACTION_UP or ACTION_CANCEL, so one gesture keeps feeding the
		// slide listener until it ends.
		if(event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL)
			canSlide = false;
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
	
	@Override
	public void setOnTouchListener(OnTouchListener onTouchListener)
	{
		this.touchListener = onTouchListener;
	}
}
