/*
 * Shows a titled dialog with a 3D wheel of string options and reports the chosen index to a
 * subclass. The constructor stores the activity, options, title and starting index. onCreate then
 * sizes the root layout, wires the two buttons and fills the wheel, whose listener keeps _sleepID
 * current as the user scrolls. Confirm passes _sleepID to the abstract onConfirm, cancel calls the
 * overridable onCancel, and each then closes the dialog the way the back key would.
 */
package com.talletia.android.ztelink.component;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;

import java.util.Arrays;

public abstract class WheelDialog extends Dialog {

	private int _sleepID = 0 ;
	private String[] _options = {""};
	private String _title = "";

	private class DialogClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.but_confirm:
				onConfirm(_sleepID);
				onBackPressed();
				break;
			case R.id.but_cancel:
				onCancel();
				onBackPressed();
				break;	
			default:
				break;
			}
		}
	}


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		setContentView(R.layout.wheel_dialog);
		init();				
	}
	
	public void show(){
		super.show();
	}

	private AbstractActivity _activity;
	public WheelDialog(AbstractActivity act,int sleepTimeID,String[] items,String textLabel){
		super(act);
		_activity = act;
		// The starting index is taken only when items is non-null and the index lies from 0 to
		// items.length; otherwise it stays 0.
		if((items!=null)&&(sleepTimeID>=0 && sleepTimeID<=items.length)){
			_sleepID = sleepTimeID;
		}
		if(items != null){
			_options = items;
		}
		if(textLabel != null){
			_title = textLabel;
		}
	}
	
	
	public abstract void onConfirm(int selectedSleepID);
	public void onCancel(){	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private void init(){
        setDialogSize();
        initComponent();
        initWheelView();		
	}
	
	private void setDialogSize() {
		
		LinearLayout ll = (LinearLayout) findViewById(R.id.layout_wheelDialog_rootlayout);
		Point point = _activity.getScreenSize();
		ViewGroup.LayoutParams layoutParams = ll.getLayoutParams();
		// The width becomes 90% of the screen width, e.g. 972 px on a 1080 px screen.
		layoutParams.width = (int) (point.x*0.90);
		ll.setLayoutParams(layoutParams);
	}

	private void initComponent() {

		((Button) findViewById(R.id.but_confirm)).setOnClickListener(new DialogClickListener());
		((Button) findViewById(R.id.but_cancel)).setOnClickListener(new DialogClickListener());
		
		if ( null != _title) {
			((TextView) findViewById(R.id.alertTitle)).setText(_title);
		}

	}


	
	private void initWheelView() {
		WheelView3D wheel = (WheelView3D) findViewById(R.id.wheelView);
		wheel.setOffset(2);
		wheel.setItems(Arrays.asList(_options));
		wheel.setSeletion(_sleepID);
		wheel.setOnWheelViewListener(new WheelView3D.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {				
				
				Log.v("PowerSet", "selectedIndex:" + selectedIndex + " item:" + item);
				// Subtracts the same 2 passed to setOffset, so a reported index of 3 is stored as
				// option 1.
				_sleepID = selectedIndex -2;				
			}
		});
	}

}
