/*
 * FM settings screen: a horizontal ruler lists frequencies from 85.0 to 108.0 in 0.1 steps, one
 * grid column per step, and the scroll offset maps linearly to the frequency. The switch shows or
 * hides the settings area and, when it differs from the device, saves the enabled state at once.
 * Tapping the frequency expands the ruler; scrolling updates the shown value, a finished scroll
 * snaps to the nearest mark, and a runnable polling every 250 ms saves the frequency and collapses
 * the ruler once 5 s pass since the last timed interaction. Until BtFmBiz has loaded, the screen
 * stays busy and is filled on the load broadcast.
 */
package com.talletia.android.ztelink.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.btfm.BtFmBiz;
import com.talletia.android.ztelink.component.ObservableHorizontalScrollView;
import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.android.ztelink.utils.DensityUtils;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.reserved.manager.FmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FrequencyModulationActivity extends AbstractActivity implements
	ObservableHorizontalScrollView.ScrollViewListener {

	/**
	 * Ruler bounds; multiplied by 10 they become the integer tenths 850 and 1080 held in freqList.
	 */
	private final float MIN_FREQ = 85;
	private final float MAX_FREQ = 108;
	/**per Frequency width*/
	private final int PER_FREQ_WIDTH_DP = 16;
	/**
	 * The negative spacing makes columns overlap, so one step is 16dp - 8dp = 8dp wide, converted
	 * to pixels as perFreqWidth.
	 */
	private final int HORIZONTAL_SPACING_DP = -8;
	List<Integer> freqList;
	/**
	 * Scroll pixels per 0.1 step, set by initGridLayout; scroll handling divides by it, so it must
	 * be set before any scroll callback.
	 */
	int perFreqWidth = 0;
	Handler mHandler = new Handler();

	GridView _fmGrid;
	GridViewAdapter _adapter;
	ObservableHorizontalScrollView _FreqScroll;
	LinearLayout _gridContainer;
	FrameLayout _freqFrame;
	private TextView _currentFreq, _currentFreqUnit;
	/**
	 * Target scroll offset computed in setDefaultValue and read later by the posted runnable.
	 */
	int scrollPos = 0;

	final int FREQ_TEXT_SIZE_MIN_DP = 50;
	final int FREQ_TEXT_SIZE_MAX_DP = 75;

	final int FREQ_UNIT_TEXT_SIZE_MIN_DP = 25;
	final int FREQ_UNIT_TEXT_SIZE_MAX_DP = 38;

	final int FREQ_UNIT_TEXT_LEFT_PADDING_MIN_DP = 2;
	final int FREQ_UNIT_TEXT_LEFT_PADDING_MAX_DP = 2;

	final int FREQ_UNIT_TEXT_BOTTOM_PADDING_MIN_DP = 8;
	final int FREQ_UNIT_TEXT_BOTTOM_PADDING_MAX_DP = 10;

	final int CHANGE_FREQ_TIMEOUT = 5 * 1000; // 5s
	final int OPERATE_FREQ_DELAY = 250;
	/**
	 * Time of the last interaction that starts the save countdown; -1 means no pending save and
	 * ends the runnable chain at its next run.
	 */
	private long lastOperateUpdate = -1;
	private CheckBox _fmSwitch;
	private LinearLayout _fmSettingLayout;
	
	@Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_frequency_modulation);
        setTitle(R.string.fm_setting);
        initFreqList();
        bindView();
    }

	private void bindView() {
		_fmSettingLayout = (LinearLayout) findViewById(R.id.layout_fm_setting);
		_fmSwitch = (CheckBox) findViewById(R.id.toggle_fm_switch);
		_fmSwitch.setOnCheckedChangeListener(new SwitchCheckListener());
		_freqFrame = (FrameLayout) findViewById(R.id.freq_frame_layout);
		_FreqScroll = (ObservableHorizontalScrollView) findViewById(R.id.freq_scroll);
		_gridContainer = (LinearLayout) findViewById(R.id.grid_container);
		_currentFreq = (TextView) findViewById(R.id.current_freq);
		_currentFreqUnit = (TextView) findViewById(R.id.current_freq_unit);

		_fmGrid = (GridView) findViewById(R.id.grid);
		_adapter = new GridViewAdapter(this, freqList);
		initGridLayout(_adapter);
	}
	
	private void initFreqList() {
		freqList = new ArrayList<Integer>();
		int f;
		// Looping over integer tenths avoids float step drift: 850, 851, ... 1080 gives 231
		// entries.
		for (f = ((int) (MIN_FREQ * 10)); f <= ((int) (MAX_FREQ * 10)); f++) {
			freqList.add(f);
		}
	}

	/**
	 * Lays the grid out as one row with a column per frequency, margins from the screen centre and
	 * a total width from the step count. E.g. 1080px screen, 32px margin dimen, step 16px, spacing
	 * -16px: centre 508, margin 508 - 8 - 8 = 492, width 16*231 + 984 + 16 = 4696.
	 */
	public void initGridLayout(GridViewAdapter adapter) {
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        int horizontalSpacingPx = DensityUtils.dp2px(this, HORIZONTAL_SPACING_DP);
        int perColumnPx = DensityUtils.dp2px(this, PER_FREQ_WIDTH_DP);
        int width = horizontalSpacingPx + perColumnPx;
        perFreqWidth = width;
        //It's a bit funny, why is the marginleft and marginright have half of horizontalSpacing
        int screenCenterX = screenWidth / 2 - (int) getResources().getDimension(R.dimen.activity_horizontal_margin);
        int containerMargin = screenCenterX - width / 2 + horizontalSpacingPx / 2;
        int totalWidth = width * adapter.getCount() + (containerMargin) * 2 - horizontalSpacingPx;
        //colum's width should be per frequency item's width
        int columnWidth = perColumnPx;

        ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) _gridContainer.getLayoutParams();
        mp.setMargins(containerMargin, 0, containerMargin, 0);
        _gridContainer.setLayoutParams(mp);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        _fmGrid.setLayoutParams(params);
        //The only Column's width
        _fmGrid.setColumnWidth(columnWidth);
        _fmGrid.setHorizontalSpacing(horizontalSpacingPx);
        _fmGrid.setStretchMode(GridView.NO_STRETCH);
        // One column per item puts all 231 marks in a single horizontal row.
        _fmGrid.setNumColumns(adapter.getCount());
        _fmGrid.setAdapter(adapter);
    }

	/**
	 * Shows busy and returns while data is unloaded; doReceiver calls this again after the load
	 * broadcast. Otherwise it shows the frequency, moves the ruler if visible and syncs the
	 * switch.
	 */
	private void setDefaultValue() {
		if (!BtFmBiz.getInstance().isLoaded()) {
			busy();
			return;
		}
		
		float freq = BtFmBiz.getInstance().getFmInfo().getFreq();
		_currentFreq.setText(String.format(Locale.US, "%.1f", freq));
		Log.i("freq", "getFreq() freq:" + String.format(Locale.US, "%.1f", freq));
		if (_freqFrame.getVisibility() == View.VISIBLE) {
			// E.g. 98.5 is index 985 - 850 = 135, so the offset is 135 * perFreqWidth.
			scrollPos = getPosByFreq(freq) * perFreqWidth;
			_FreqScroll.post(new Runnable() {
				@Override
				public void run() {
					// The listener is detached during this jump so it does not reach
					// onScrollChanged or onScrollEnd; reattaching also restores it after the
					// collapse cleared it.
					_FreqScroll.setScrollViewListener(null);
					_FreqScroll.scrollTo(scrollPos, 0);
					_FreqScroll.setScrollViewListener(FrequencyModulationActivity.this);
				}
			});
		}
		// setChecked fires SwitchCheckListener, but it saves only when the value differs from the
		// device state, which it does not here.
		_fmSwitch.setChecked(BtFmBiz.getInstance().getFmInfo().getEnabled());
	}

	private int getPosByFreq(float f) {
		int pos = -1;
		// The cast truncates, so a float product just below an integer maps to the tenth below; no
		// match returns -1.
		f = (int) (f * 10);
		for (int i = 0; i < freqList.size(); i++) {
			if (f == freqList.get(i)) {
				pos = i;
				break;
			}
		}
		return pos;
	}

	private float getFreqByPos(int pos) {
		Log.i("freq", "getFreqByPos(" + pos + "):" + ((float) pos / perFreqWidth / 10f + MIN_FREQ));
		// E.g. perFreqWidth 16, pos 2160: 2160/16 = 135, /10 = 13.5, +85 = 98.5. There is no
		// rounding here, so callers pass snapped offsets.
		return (float) pos / perFreqWidth / 10f + MIN_FREQ;
	}

	private float getCurrentFreq() {
		Log.i("freq", "getCurrentFreq");
		return getFreqByPos(_FreqScroll.getScrollX());
	}

	/**
	 * get data from sdk
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setDefaultValue();
		// Removing first keeps a resume from starting a second polling chain next to one still
		// pending.
		if (_freqFrame.getVisibility() == View.VISIBLE) {
			mHandler.removeCallbacks(operateFreqRunnable);
			mHandler.postDelayed(operateFreqRunnable, OPERATE_FREQ_DELAY);
			lastOperateUpdate = System.currentTimeMillis();
		}
	}

	@Override
	protected void onPause() {
		// Clearing the timestamp makes the next runnable run stop without saving, so leaving the
		// screen drops an unsaved change.
		lastOperateUpdate = -1;
		super.onPause();
	}

	/**
	 * Acts only while the ruler is hidden: it expands it (which setDefaultValue needs to move the
	 * ruler) and starts the 5 s countdown.
	 */
	public void onFreqClick(View view) {
		if (_freqFrame.getVisibility() != View.VISIBLE) {
			changeUIState(true);
			setDefaultValue();
			mHandler.postDelayed(operateFreqRunnable, OPERATE_FREQ_DELAY);
			lastOperateUpdate = System.currentTimeMillis();
		}
	}

	@Override
	protected IntentFilter getServiceIntentFilter() {
		IntentFilter filter = super.getServiceIntentFilter();
		// Registers the load broadcast that doReceiver handles to clear busy and fill the screen.
		filter.addAction("CarSetting LoadBasic Success");
		return filter;
	}

	@Override
	protected boolean doReceiver(Context context, Intent intent) {
		String action = intent.getAction();
		switch (action) {
		case "CarSetting LoadBasic Success":
			unbusy();
			setDefaultValue();
			break;
		default:
			break;
		}
		return super.doReceiver(context, intent);
	}

	private void scrollTo(ObservableHorizontalScrollView scrollView, int x) {
		scrollView.setScrollViewListener(null);
		scrollView.smoothScrollTo(x, 0);
		scrollView.setScrollViewListener(this);
	}

	@Override
	public void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY) {
		// show the frequency of the nearest scale mark
		Float showFreq;
		// Snaps to the nearest mark; e.g. step 16, scrollX 2170: remainder 10, round(0.625) = 1,
		// 16 + 2160 = 2176, mark 136, 98.6. scrollX 2165 rounds down to 2160, 98.5.
		int offsetX = scrollX % perFreqWidth;
		if (offsetX != 0) {
			offsetX = Math.round((float) offsetX / perFreqWidth) * perFreqWidth + scrollX - offsetX;
		} else {
			offsetX = scrollX;
		}
		showFreq = getFreqByPos(offsetX);
		_currentFreq.setText(String.format(Locale.US, "%.1f", showFreq));
	}

	@Override
	public void onScrollEnd(final ObservableHorizontalScrollView scrollView, final int scrollX) {
        // An offset already on a mark does nothing here, so such a scroll neither re-snaps nor
        // restarts the countdown.
        int pos = scrollX % perFreqWidth;
        if (pos != 0) {
            int offsetX = scrollX - pos + Math.round((float) pos / perFreqWidth) * perFreqWidth;
            scrollTo(scrollView, offsetX);
            Log.i("freq", "onScrollEnd offsetX:" + offsetX + ",scrollX" + scrollX + ",perFreqWidth:" + perFreqWidth);
            Float showFreq = getFreqByPos(offsetX);
            _currentFreq.setText(String.format(Locale.US, "%.1f", showFreq));
            // Each snap may add another polling chain; they share lastOperateUpdate, so the first
            // to see the timeout saves and sets -1 and the rest stop.
            mHandler.postDelayed(operateFreqRunnable, OPERATE_FREQ_DELAY);
            lastOperateUpdate = System.currentTimeMillis();
        }
    }

	/**
	 * Re-posts itself every 250 ms until 5 s pass since lastOperateUpdate, then saves, collapses
	 * the ruler and detaches the scroll listener.
	 */
	private Runnable operateFreqRunnable = new Runnable() {
		@Override
		public void run() {
			if (lastOperateUpdate != -1) {
				if (System.currentTimeMillis() - lastOperateUpdate > CHANGE_FREQ_TIMEOUT) {
					lastOperateUpdate = -1;
					saveFmFreq();
					changeUIState(false);
					_FreqScroll.setScrollViewListener(null);
				} else {
					mHandler.postDelayed(this, OPERATE_FREQ_DELAY);
				}
			}
		}
	};

	/**
	 * True shows the ruler with the smaller text sizes and padding; false hides it and uses the
	 * larger ones.
	 */
	private void changeUIState(boolean changeToWaiting) {
		if (changeToWaiting) {
			_freqFrame.setVisibility(View.VISIBLE);

			_currentFreq.setTextSize(TypedValue.COMPLEX_UNIT_SP, FREQ_TEXT_SIZE_MIN_DP);
			_currentFreqUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, FREQ_UNIT_TEXT_SIZE_MIN_DP);
			_currentFreqUnit.setPadding(DensityUtils.dp2px(this, FREQ_UNIT_TEXT_LEFT_PADDING_MIN_DP), 0, 0, DensityUtils.dp2px(this, FREQ_UNIT_TEXT_BOTTOM_PADDING_MIN_DP));
		} else {
			_freqFrame.setVisibility(View.GONE);

			_currentFreq.setTextSize(TypedValue.COMPLEX_UNIT_SP, FREQ_TEXT_SIZE_MAX_DP);
			_currentFreqUnit.setTextSize(TypedValue.COMPLEX_UNIT_SP, FREQ_UNIT_TEXT_SIZE_MAX_DP);
			_currentFreqUnit.setPadding(DensityUtils.dp2px(this, FREQ_UNIT_TEXT_LEFT_PADDING_MAX_DP), 0, 0, DensityUtils.dp2px(this, FREQ_UNIT_TEXT_BOTTOM_PADDING_MAX_DP));
		}
	}

	private class GridViewAdapter extends BaseAdapter {
		List<Integer> list;
		Context context;

		public GridViewAdapter(Context context, List<Integer> list) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// New rows are inflated with no parent; reused rows get their holder back from the
				// tag.
				convertView = View.inflate(getApplicationContext(), R.layout.fm_freq_item, null);
				holder = new ViewHolder(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Integer obj = list.get(position);
			// Only whole values get a label and a visible bar: 980 shows "98", 985 shows "" with
			// the bar invisible.
			String freqStr = (obj % 10 == 0) ? String.valueOf(obj / 10) : "";
			// some gray bar is invisible,some gray bar with text is visible
			holder.intDegreeView.setVisibility(obj % 10 == 0 ? View.VISIBLE : View.INVISIBLE);
			holder.freqText.setText(freqStr);

			return convertView;
		}
	}

	private class ViewHolder {
		public TextView freqText;
		public View intDegreeView;

		public ViewHolder(View rootView) {
			freqText = (TextView) rootView.findViewById(R.id.freq_value);
			intDegreeView = rootView.findViewById(R.id.int_degree);
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
			rootView.setTag(this);
		}
	}

	private class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			 // Toggles the settings area. A state other than the device's (not the setChecked in
			 // setDefaultValue) is saved at once with the device's frequency.
			 _fmSettingLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			 if (isChecked != BtFmBiz.getInstance().getFmInfo().getEnabled()) {
				 FmManager.getInstance().setFmSettingInfo(isChecked, BtFmBiz.getInstance().getFmInfo().getFreq(),
					 new ZTECallback<Result>() {
						 @Override
						 public void onSuccess(Result result) {
							 BtFmBiz.getInstance().refreshFmData();
						 }
					 });
			 }
		}
	}

	/**
	 * Reads the raw scroll offset with no rounding, so it relies on onScrollEnd having snapped the
	 * ruler; the switch state is sent as well.
	 */
	private void saveFmFreq() {
		float freqFloat = getCurrentFreq();
		ZTECallback<Result> callback = new ZTECallback<Result>() {
			@Override
			public void onSuccess(Result result) {
				BtFmBiz.getInstance().refreshFmData();
			}
		};
		FmManager.getInstance().setFmSettingInfo(_fmSwitch.isChecked(), freqFloat, callback);
	}

	@Override
	public boolean isNeedLogin() {
		return true;
	}
	
}
