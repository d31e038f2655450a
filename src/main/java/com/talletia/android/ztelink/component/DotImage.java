/*
 * Draws one small dot, blue while marked in position and gray otherwise. setInPosition and
 * freeInPosition flip the flag and request a redraw.
 */
package com.talletia.android.ztelink.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talletia.android.ztelink.R;

public class DotImage extends View {
	private boolean isInPosition = false;
	public DotImage(Context context) {
		super(context);
	}

	public DotImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DotImage(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		Paint paint = new Paint();
		if(isInPosition)
			paint.setColor(getResources().getColor(R.color.blue));
		else
			paint.setColor(getResources().getColor(R.color.highgray));
		// The geometry is in fixed pixels: radius 5 centred at (10,10). The view needs at least 15
		// px each way to show the whole dot.
		canvas.drawCircle(10, 10, 5, paint);
	}
	
	public void setInPosition()
	{
		isInPosition = true;
		// postInvalidate can be called from any thread, unlike invalidate.
		postInvalidate();
	}
	
	public void freeInPosition()
	{
		isInPosition = false;
		postInvalidate();
	}
}
