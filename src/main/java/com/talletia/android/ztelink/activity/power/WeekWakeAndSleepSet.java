/*
 * Lets the user give one wake time and one sleep time to a set of weekdays and saves them into the
 * hotspot's weekly schedule. On creation it finds the views, reads two day bitmasks and two times
 * from the launching intent, then ticks the day boxes; the views must exist before the data is
 * written into them. Tapping a time opens a 24-hour picker dialog whose confirm button writes
 * zero-padded HH:mm text back into the label, and that label text is the only place the chosen
 * time is kept. Saving rejects times less than ten minutes apart, writes the times into the weekly
 * info held by HotSpotNewBiz for each enabled day, and closes the screen.
 */
package com.talletia.android.ztelink.activity.power;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;
import com.talletia.android.ztelink.component.ZteAlertDialog;
import com.talletia.ztelink.bean.hotspot.HotspotWakeSleepInfo;
import com.talletia.ztelink.bean.hotspot.HotspotWakeSleepWeekInfo;

import java.util.Calendar;
import java.util.List;

public class WeekWakeAndSleepSet extends AbstractActivity {
	/**
	 * Seven boxes indexed 0 = Sunday to 6 = Saturday, matching the bit order of both masks.
	 */
	private CheckBox[] _weekCheckBox;
	private TextView _sleepTimeText;
	private TextView _wakeTimeText;
	/**
	 * Bitmask of days the intent marks as having no setting; these boxes end up enabled but
	 * unchecked.
	 */
	private int emptyFlag = 0;
	/**
	 * Bitmask of days the intent marks as using the edited times; these boxes end up enabled and
	 * checked.
	 */
	private int useFlag = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.week_set_layout);
		bindControl();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The save item is added only when supportWiFiOperate() allows it, so otherwise the screen
		// has no way to save.
		if (!(supportWiFiOperate())) {
			return super.onCreateOptionsMenu(menu);
		}
		
		getMenuInflater().inflate(R.menu.hotspot_save_wifi, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.hotspot_save_wifi) {
			return super.onOptionsItemSelected(item);
		}
		
		saveWakeSleepTime();
		return true;
    }
	
	@Override
	public boolean isNeedLogin() {
		return true;
	}
	
	/**
	 * Views first, then intent data, then boxes: readData writes into the labels, and
	 * updateCheckBox reads the masks that readData loads.
	 */
	private void bindControl() {
		initView();
		readData();
		updateCheckBox();
	}
	
	private void initView() {
		_weekCheckBox = new CheckBox[7];
		_weekCheckBox[0] = (CheckBox) findViewById(R.id.week_sun);
		_weekCheckBox[1] = (CheckBox) findViewById(R.id.week_mon);
		_weekCheckBox[2] = (CheckBox) findViewById(R.id.week_tue);
		_weekCheckBox[3] = (CheckBox) findViewById(R.id.week_wed);
		_weekCheckBox[4] = (CheckBox) findViewById(R.id.week_thu);
		_weekCheckBox[5] = (CheckBox) findViewById(R.id.week_fri);
		_weekCheckBox[6] = (CheckBox) findViewById(R.id.week_sat);
		
		_sleepTimeText = (TextView) findViewById(R.id.textView_hotspot_wifi_sleeptime);
		_wakeTimeText = (TextView) findViewById(R.id.textView_hotspot_wifi_weakuptime);

	}
	
	private void readData() {
		// A missing mask extra defaults to 0, so updateCheckBox leaves every box as the layout
		// defines it.
		emptyFlag = getIntent().getIntExtra("emptyFlag", 0);
		useFlag = getIntent().getIntExtra("useFlag", 0);
		
		// Both time extras must be present, since isEmpty() is called on them; an empty string
		// falls back to 06:00 for waking and 22:00 for sleeping.
		String wakeTime = getIntent().getStringExtra("wakeTime");
		_wakeTimeText.setText(wakeTime.isEmpty() ? "06:00" : wakeTime);
		String sleepTime = getIntent().getStringExtra("sleepTime");
		_sleepTimeText.setText(sleepTime.isEmpty() ? "22:00" : sleepTime);
	}

	// Bit i of each flag stands for day i of the week, starting with Sunday.
	private void updateCheckBox() {	
		int flag = 1<<0;
		for (int i = 0; i < 7; i++, flag <<=1) {
			// A set bit enables and checks the box; for example, useFlag 3 ticks Sunday and
			// Monday.
			if ((useFlag & flag) != 0) {
				_weekCheckBox[i].setEnabled(true);
				_weekCheckBox[i].setChecked(true);
			}
		}
		
		// The empty mask runs second, so a day set in both masks ends up unchecked; days in
		// neither mask keep the layout's state.
		flag = 1<<0;
		for (int i = 0; i < 7; i++, flag <<=1) {
			if ((emptyFlag & flag) != 0) {
				_weekCheckBox[i].setEnabled(true);
				_weekCheckBox[i].setChecked(false);
			}
		}
	}
	
	
	private void saveWakeSleepTime() {
		// The times are read back from the labels, which the picker dialogs keep current.
		String sleepTime = _sleepTimeText.getText().toString();
		String wakeTime = _wakeTimeText.getText().toString();
		
		// If the gap is too short, a warning shows and nothing is saved; the screen stays open.
		if (!isTimeValid(sleepTime, wakeTime)) {
			ZteAlertDialog.showWarningDialog(WeekWakeAndSleepSet.this, R.string.tsw_time_interval_alert, null);
			return;
		}
		HotspotWakeSleepWeekInfo hotspotWakeSleepWeekInfo = this.buildHotspotWakeSleepWeekInfo(wakeTime, sleepTime);
		// The week info fetched from HotSpotNewBiz, with this screen's days updated, is passed
		// back to it before the screen closes.
		HotSpotNewBiz.getInstance().setWeekWakeSleepTime(hotspotWakeSleepWeekInfo);
		finish();
	}
	
	public void onClickWakeTime(View view) {
		// Without supportWiFiOperate() the tap does nothing, and the label keeps its time.
		if (!(supportWiFiOperate())) {
			return;
		}
		
		// The picker starts at the label's current time, and the listener holds this label, so
		// confirming writes only to the wake label.
		final View timerPicker = LayoutInflater.from(this).inflate(R.layout.cpe_timepicker, null);
		TimePicker aTimePicker = (TimePicker) timerPicker.findViewById(R.id.timepicker);
		aTimePicker.setIs24HourView(true);
        aTimePicker.setCurrentHour(getHourOfTime(_wakeTimeText.getText().toString()));
        aTimePicker.setCurrentMinute(getMinOfTime(_wakeTimeText.getText().toString()));
        
        ZteAlertDialog.showConfirmDialog(this, R.string.wifi_weakuptime, timerPicker,
                new TimerPickerListener(_wakeTimeText, aTimePicker));
	}
	
	public void onClickSleepTime(View view) {
		if (!(supportWiFiOperate())) {
			return;
		}
		
		// Same flow as the wake time, but bound to the sleep label.
		final View timerPicker = LayoutInflater.from(this).inflate(R.layout.cpe_timepicker, null);
        TimePicker aTimePicker = (TimePicker)timerPicker.findViewById(R.id.timepicker);
        aTimePicker.setIs24HourView(true);
        aTimePicker.setCurrentHour(getHourOfTime(_sleepTimeText.getText().toString()));
        aTimePicker.setCurrentMinute(getMinOfTime(_sleepTimeText.getText().toString()));
        
        ZteAlertDialog.showConfirmDialog(this, R.string.wifi_sleeptime, timerPicker,
                new TimerPickerListener(_sleepTimeText, aTimePicker));
	}
	
	/**
	 * Parses the text before the first colon; for example, "07:30" gives 7. Null gives the current
	 * hour, and text that doesn't parse gives 0.
	 */
	private int getHourOfTime(String time) {
		if (time == null) {
			Calendar calendar = Calendar.getInstance();
			return calendar.get(Calendar.HOUR_OF_DAY);
		} else {
			try {
				return Integer.parseInt(time.split(":")[0]);
			} catch (Exception e) {
				return 0;
			}
		}
	}
	
	/**
	 * Parses the text after the first colon; "07:30" gives 30. Null gives the current minute, and
	 * text with no colon or a non-number gives 0 because the exception is caught.
	 */
	private int getMinOfTime(String time) {
		
		if (time == null) {
			Calendar calendar = Calendar.getInstance();
			return calendar.get(Calendar.MINUTE);
		} else {
			try {
				return Integer.parseInt(time.split(":")[1]);
			} catch (Exception e) {
				return 0;
			}
			
		}
	}
	
	/**
	 * Both times become minutes since midnight; for example, 22:00 becomes 1320.
	 */
	private boolean isTimeValid(String sleepTime, String wakeTime) {
		int sleepMinutes = getHourOfTime(sleepTime) * 60 + getMinOfTime(sleepTime);
		int wakeMinutes =  getHourOfTime(wakeTime) * 60 + getMinOfTime(wakeTime);
		// The gap is taken across midnight. For example, 23:55 and 00:03 give 1435 and 3, a
		// gap of 8, which is rejected.
		int diff = Math.abs(sleepMinutes - wakeMinutes);
		diff = Math.min(diff, 24 * 60 - diff);

		// A gap of exactly ten minutes passes, for example 22:00 and 22:10; nine minutes does not.
		if (diff < 10) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Edits the list fetched from HotSpotNewBiz in place, using index i as the day, so that list
	 * must hold at least seven days with Sunday first.
	 */
	private HotspotWakeSleepWeekInfo buildHotspotWakeSleepWeekInfo(String wakeTime, String sleepTime) {
		HotspotWakeSleepWeekInfo hotspotWakeSleepWeekInfo = HotSpotNewBiz.getInstance().getHotspotWakeSleepWeekInfo();
		List<HotspotWakeSleepInfo> wakeSleepInfoList =  hotspotWakeSleepWeekInfo.getSleepInfoList();
		
		for (int i = 0; i < 7; i++) {
			// Disabled boxes leave their day untouched; enabled ones either take the new times or
			// are cleared.
			if (_weekCheckBox[i].isEnabled()) {
				if (_weekCheckBox[i].isChecked()) {
					wakeSleepInfoList.get(i).setWakeTime(wakeTime);
					wakeSleepInfoList.get(i).setSleepTime(sleepTime);
				} else {
					wakeSleepInfoList.get(i).clear();
				}
			}
		}
		
		return hotspotWakeSleepWeekInfo;
	}
	
	/**
	 * Confirm-button handler shared by both time labels; it formats the picker's value and writes
	 * it to the label it was built with.
	 */
	private class TimerPickerListener implements DialogInterface.OnClickListener {
        private TextView tv;
        private TimePicker timePicker;

        private TimerPickerListener(TextView pTv, TimePicker aTimePicker) {
            tv = pTv;
            timePicker = aTimePicker;
        }

        @Override
        public void onClick(DialogInterface dialog, int id) {
            int hour = timePicker.getCurrentHour();
            int min = timePicker.getCurrentMinute();
            // Values below ten get a leading zero, so 7 and 5 give "07:05", the HH:mm form that
            // the parse methods split on the colon.
            String time = new StringBuilder()
                    .append((hour >= 10) ? hour + "" : "0" + hour)
                    .append(":")
                    .append((min >= 10) ? min + "" : "0" + min).toString();
            tv.setText(time);
        }
    }
}
