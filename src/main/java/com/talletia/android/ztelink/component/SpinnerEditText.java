/*
 * A text field filled by picking from a drop-down list rather than by typing. Tapping the
 * right-hand drawable opens a PopupWindow below the field that lists inputArray. Choosing an entry
 * writes it into the field with setText and closes the popup. The popup and its adapter are
 * created on first use and reused afterwards.
 */
package com.talletia.android.ztelink.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talletia.android.ztelink.R;

public class SpinnerEditText extends EditText{
	private final static String TAG = "SpinnerEditText";
	private Drawable spinerButton;
	private PopupWindow popupWindow;
	/**
	 * Entries for the list. setInputArray ignores null and keeps the previous array.
	 */
	private String[] inputArray;
	
	public SpinnerEditText(Context context) {
		super(context);
	}

	public SpinnerEditText(Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Only this constructor calls init, so the other two leave the field enabled and spinerButton
	 * unset.
	 */
	public SpinnerEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
		init();
	}

	public String[] getInputArray() {
		return inputArray;
	}

	public void setInputArray(String[] inputArray) {
		if(inputArray == null){
			Log.e(TAG, "inputArray is null!");
		} else{
			this.inputArray = inputArray;
		}
	}

	private void init(){
		// A layout-supplied right drawable is kept, otherwise arrow_down is loaded and given its
		// intrinsic bounds. It is stored in spinerButton, not installed on the view.
		spinerButton = getCompoundDrawables()[2];
		
		if(spinerButton == null){
			spinerButton = getResources().getDrawable(R.drawable.arrow_down);
		}
		
		spinerButton.setBounds(0, 0, spinerButton.getIntrinsicWidth(), spinerButton.getIntrinsicHeight());
		
		// A disabled EditText takes no keyboard input or focus, so its text changes only through
		// setText, as the list selection does.
		this.setEnabled(false);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			// The tap must land between the left edge of the right drawable area and the start of
			// the right padding.
			if(getCompoundDrawables()[2]!=null){
				boolean isInnerWidth = (event.getX()>getWidth()-getTotalPaddingRight())&&
						(event.getX()<getWidth()-getPaddingRight());
				if(isInnerWidth){
					showWindow(this);
				}
			}
		}
		return super.onTouchEvent(event);
	}
	
    private void showWindow(View parent) {

        // The adapter captures the array held at first show, so a later setInputArray with a new
        // array does not reach the existing popup.
        if (popupWindow == null) {
        	LayoutInflater inflater = LayoutInflater
            .from(parent.getContext());
        		View view = inflater.inflate(R.layout.popup_listview, null);

        		ArrayAdapter adapter = new ArrayAdapter(parent.getContext(),
        				android.R.layout.simple_spinner_item, inputArray);

        		ListView listView = (ListView) view.findViewById(R.id.listView);
        		listView.setAdapter(adapter);
        		listView.setOnItemClickListener(new ClickListener());
        		popupWindow = new PopupWindow(view);
        }
        
		// Passing UNSPECIFIED as both specs lets the field report its natural width, which becomes
		// the popup width, while the height wraps the list.
		parent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

		popupWindow.setWidth(parent.getMeasuredWidth());
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// 控制popupwindow点击屏幕其他地方消失
		popupWindow.setOutsideTouchable(true);
		// 动画效果
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

		popupWindow.update();
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable(Color.WHITE));
		// 在控件下方显示
		popupWindow.showAsDropDown(parent, 0, 0);
	}
    
    class ClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter was built from a String array, so each item is a String.
			String value = (String) parent.getItemAtPosition(position);
			
			update(value);
			
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
		}
    }

    private void update(String value){
		this.setText(value);
	}

}
