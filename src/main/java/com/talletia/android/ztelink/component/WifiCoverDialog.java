/*
 * Lets the user pick one of three coverage levels, 0, 1 or 2, by tapping a radio button or its
 * label, or by dragging a marker across the radio row, and reports the choice to a subclass on
 * confirm. _selectedId is the shared state: click handlers and the drag listener both set it and
 * then call onSelectedButton, which redraws the checks. The drag listener measures the track and
 * button widths after layout and lets a drag start only on the button currently checked. It shows
 * a seek image while the finger moves and snaps to the nearest level on release. Cancel closes
 * without calling onConfirm.
 */
package com.talletia.android.ztelink.component;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.power.PowerSetActivity;
import com.talletia.android.ztelink.utils.DensityUtils;

public abstract class WifiCoverDialog extends Dialog {
    /**
     * Fraction of the screen width given to the dialog's root layout.
     */
    private final float DIALOG_SIZE = 0.9f;            
    private Button _confirm;
    private Button _cancel;
 
    
    private RadioButton _butRangeWeak;
    private RadioButton _butRangeMid;
    private RadioButton _butRangeStrong;
    private TextView _rangeWeak;
    private TextView _rangeMid;
    private TextView _rangeStrong;
    
    /**
     * Current level; 0 to 2 checks a button and -1 means none is checked, as during a drag.
     */
    private int _selectedId;
    private RadioButton[] radios; 
    
    private PowerSetActivity _activity;
    
	private class DialogClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.but_confirm:
				// The confirmed value is whatever _selectedId holds at this moment, including a
				// level chosen by dragging.
				onConfirm(_selectedId);
				onBackPressed();
				break;
			// A label and its radio button share a case so tapping either selects the same level.
			case R.id.textView_range_weak:
			case R.id.radioButton_range_weak:
				_selectedId = 0;
				onSelectedButton();
				break;
			case R.id.textView_range_mid:
			case R.id.radioButton_range_mid:
				_selectedId = 1;
				onSelectedButton();
				break;
			case R.id.textView_range_strong:
			case R.id.radioButton_range_strong:
				_selectedId = 2;
				onSelectedButton();
				break;
			case R.id.but_cancel:
				onBackPressed();
				break;
			default:
				break;
			}
		}		
	}

	public WifiCoverDialog(PowerSetActivity act,int radioButtonID){
		super(act);
		_activity = act;
		// Must be 0 to 2, since initComponent indexes radios with it before any range check.
		_selectedId = radioButtonID;
	}
	
	public abstract void onConfirm(int radioButtonID);		

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		setContentView(R.layout.wifi_range_dialog);
		init();
	}

	public void show() {
		super.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void init() {
		setDialogSize();
		initComponent();
	}

	private void setDialogSize() {
		LinearLayout ll = (LinearLayout) this
				.findViewById(R.id.layout_wifiRangeDialog_rootlayout);
		Point point = _activity.getScreenSize();
		ViewGroup.LayoutParams lp = ll.getLayoutParams();
		lp.width = (int) (point.x * DIALOG_SIZE);
		ll.setLayoutParams(lp);
	}

	private void initComponent() {
		
		_rangeWeak = ((TextView) findViewById(R.id.textView_range_weak));
		_rangeWeak.setOnClickListener(new DialogClickListener());
		
		_rangeMid = ((TextView) findViewById(R.id.textView_range_mid));
		_rangeMid.setOnClickListener(new DialogClickListener());
		
		_rangeStrong = ((TextView) findViewById(R.id.textView_range_strong));
		_rangeStrong.setOnClickListener(new DialogClickListener());
		
		_butRangeWeak = ((RadioButton) findViewById(R.id.radioButton_range_weak));
		_butRangeWeak.setOnClickListener(new DialogClickListener());
		_butRangeMid = ((RadioButton) findViewById(R.id.radioButton_range_mid));
		_butRangeMid.setOnClickListener(new DialogClickListener());
		_butRangeStrong = ((RadioButton) findViewById(R.id.radioButton_range_strong));
		_butRangeStrong.setOnClickListener(new DialogClickListener());
		
		_confirm = ((Button) findViewById(R.id.but_confirm));
		_confirm.setOnClickListener(new DialogClickListener());
		_cancel = ((Button) findViewById(R.id.but_cancel));
		_cancel.setOnClickListener(new DialogClickListener());
		
		radios = new RadioButton[]{_butRangeWeak, _butRangeMid, _butRangeStrong};
		radios[_selectedId].setChecked(true);
		
		DispatchEventLinearLayout layout = (DispatchEventLinearLayout) findViewById(R.id.layout_radioLayout);
		WifiCoverageTouchListener touchListener = new WifiCoverageTouchListener(this);
		layout.setOnTouchListener(touchListener);
	}
	
	public void setSelectedID(int selectedID){
		_selectedId = selectedID;
		onSelectedButton();
	}
	
	private void onSelectedButton() {
		Log.v("RadioGroupTouchListener", "onSelectedButton _selectedId:"+_selectedId);
		_butRangeWeak.setChecked(false);
		_butRangeMid.setChecked(false);
		_butRangeStrong.setChecked(false);
		// All buttons are cleared first, so an out-of-range id such as -1 leaves none checked.
		if(_selectedId<0 || _selectedId >2) return;
		Log.v("RadioGroupTouchListener", "onSelectedButton setChecked:"+_selectedId);
		radios[_selectedId].setChecked(true);
	}

	private class WifiCoverageTouchListener implements View.OnTouchListener {
		/**
		 * Width of the coverage layout and of the strong button, each read once after its first
		 * layout; both stay 0 until then.
		 */
		private int radioGroupWidth;
		private int radioButtonWidth;
		/**
		 * True from the first move of a drag until its release; while true the touchable band
		 * stays frozen.
		 */
		private boolean isMoved=false;
		private WifiCoverDialog wifiCoverDialog;
		private float originX;
		private int paddingLeft;
		private int paddingRight;
		public WifiCoverageTouchListener(WifiCoverDialog wifiCoverDialog){
			this.wifiCoverDialog=wifiCoverDialog;
			// getWidth is 0 before layout, so the width is read in a one-shot global layout
			// listener that removes itself after the first pass.
			_butRangeStrong.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {   
				@Override  
	            public void onGlobalLayout() {  
	                _butRangeStrong.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
	                radioButtonWidth = _butRangeStrong.getWidth();
	            }  
	        });  
			final LinearLayout linearLayout=(LinearLayout) wifiCoverDialog.findViewById(R.id.layout_wificoverage);
			linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {   
				@Override  
	            public void onGlobalLayout() {  
	            	linearLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
	            	radioGroupWidth = linearLayout.getWidth();
	            }  
	        }); 
			// Side insets of 30 dp in pixels; the inner track is the layout width minus both.
			paddingLeft=DensityUtils.dp2px(wifiCoverDialog.getContext(), 30);
			paddingRight=DensityUtils.dp2px(wifiCoverDialog.getContext(), 30);
		}
		private int touchableLeft;// getTouchableleft()==touchableLeft;
		private int touchableRight; // getTouchableRight()==touchableRight;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			float x=event.getX();
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				// Only the down position decides whether a drag may start; each later move is
				// checked against it, not against its own x.
				originX=x;
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag begins only if the finger went down over the checked button's band; a
				// press elsewhere moves nothing.
				if(originX >= getTouchableleft() && originX <= getTouchableRight()){
					doOnMoved(x);
				}
				break;
			case MotionEvent.ACTION_UP:
				if(isMoved){
					doOnMoveFinished(x);
				}
				break;
			}
			// Returning true consumes every event, which keeps the MOVE and UP events of a gesture
			// coming to this listener.
			return true;
		}
		private int getTouchableleft(){
			// The band is recomputed only before a drag; during one _selectedId is -1, so the
			// value cached on the first move is kept. With a 900 px layout, a 60 px button and 90
			// px insets, level 0 gives 90 to 150, level 1 gives 420 to 480, and level 2 gives 750
			// to 810.
			if(!isMoved){
				switch(_selectedId){  
			        case 0:  
			        	touchableLeft = paddingLeft;
						break;
			        case 1:  
			        	touchableLeft = radioGroupWidth/2-radioButtonWidth/2;
			            break;
			        case 2: 
			        	touchableLeft = radioGroupWidth-radioButtonWidth-paddingRight;
			            break;  
			        default:  
			        	// Returns 0 without caching when no level is selected.
			        	return 0;
				}   
			}
			return touchableLeft;
		}
		private int getTouchableRight(){
			if(!isMoved){
				
				switch(_selectedId){  
			        case 0:  
			        	touchableRight = paddingRight+radioButtonWidth;
						break;
			        case 1:  
			        	touchableRight = radioGroupWidth/2+radioButtonWidth/2;
			            break;  
			        case 2: 
			        	touchableRight = radioGroupWidth-paddingRight;
			            break;  
			        default:  
			        	return 0;
				}   
			}
			return touchableRight;
		}
		private void doOnMoved(float x) {
			Log.v("RadioGroupTouchListener", "doOnMoved X:---------------------");
			// Clears the checks so that only the moving seek image marks the position.
			isMoved=true;
			wifiCoverDialog.setSelectedID(-1);
			wifiCoverDialog.onSelectedButton();
			ImageView seekView=(ImageView) wifiCoverDialog.findViewById(R.id.imageView_seekView);
			seekView.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
			// The seek image's left margin is clamped to the track. At or left of paddingLeft it
			// pins there, and from one button width inside paddingRight it pins at that point.
			if(x <= paddingLeft){
				layoutParams.setMargins(paddingLeft, 0, 0, 0);  
			}else if(x<= radioGroupWidth-paddingRight-radioButtonWidth){
				layoutParams.setMargins((int)x, 0, 0, 0);  
			}else{
				layoutParams.setMargins(radioGroupWidth-paddingRight-radioButtonWidth, 0, 0, 0);  
			}
			
			seekView.setLayoutParams(layoutParams);  
		}
		private void doOnMoveFinished(float x) {
			Log.v("RadioGroupTouchListener", "doOnMoveFinished X:-----------------------------------"+x);
			isMoved=false;
			ImageView seekView=(ImageView) wifiCoverDialog.findViewById(R.id.imageView_seekView);
			seekView.setVisibility(View.GONE);
			
			// The inner track is split at its quarters to snap to the nearest button. With a 900
			// px layout and 90 px insets the inner track is 720 px and a quarter is 180 px, so x
			// up to 270 picks 0, x from 630 picks 2, and x = 500 picks 1.
			if(x <= paddingLeft+(radioGroupWidth-paddingLeft-paddingRight)/4){
				wifiCoverDialog.setSelectedID(0);
				wifiCoverDialog.onSelectedButton();
			}else if(x >= radioGroupWidth-paddingRight-(radioGroupWidth-paddingLeft-paddingRight)/4){
				wifiCoverDialog.setSelectedID(2);
				wifiCoverDialog.onSelectedButton();
			}else{
				wifiCoverDialog.setSelectedID(1);
				wifiCoverDialog.onSelectedButton();
			}
			
		}
	}
	
	
}
