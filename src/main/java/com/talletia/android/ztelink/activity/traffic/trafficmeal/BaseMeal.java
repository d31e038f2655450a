/*
 * Models a usage plan for display: the plan limit, the amount used, the amount left, an alert
 * threshold and per-day usage for a chart. The constructor loads localized labels from app
 * resources, and a subclass's update fills the numeric fields that the getters format.
 * refreshDailyFlow must run before getTrafficDailyDatas or getTrafficDailyHeight, which return
 * empty results until then. It decides whether daily statistics exist and hands the records to
 * initTrafficDailyDatas. That method fills a 31-slot array through date2Index, and
 * getTrafficDailyHeight scales the array to bar heights for the current screen.
 */
package com.talletia.android.ztelink.activity.traffic.trafficmeal;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.traffic.TrafficParams;
import com.talletia.android.ztelink.component.SysApplication;
import com.talletia.android.ztelink.component.TrafficBarChart;
import com.talletia.android.ztelink.utils.CalculateUtil;
import com.talletia.ztelink.bean.ppp.DailyFlowTrafficInfo;
import com.talletia.ztelink.bean.ppp.DailyTrafficInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public abstract class BaseMeal implements Mealable {		
	/**
	 * Unit codes stored in _mealUnits and _usedUnits; DataMeal compares them as the literals 0, 1
	 * and 2, so these values must not change.
	 */
	public static final int MB_ID = 0;
	public static final int GB_ID = 1;
	public static final int TB_ID = 2;
	
	/**
	 * Binary multiples in bytes: a kilobyte here is 1024 bytes and a megabyte is 1024 * 1024.
	 */
	public static final long VALUE_KB = 1024;
	public static final long VALUE_MB = 1024 * VALUE_KB;
	public static final long VALUE_GB = 1024 * VALUE_MB;
	public static final long VALUE_TB = 1024 * VALUE_GB;
	/**
	 * Seconds in one hour, used to turn second counts into hours.
	 */
	public static final int VALUE_HR = 3600;
	
	/**
	 * Format string filled by String.format with an alert value and a unit label, in that order.
	 */
	protected String _traffic_msgFormat;
	protected String _traffic_bstr;
	protected String _traffic_kbstr;
	protected String _traffic_mbstr;
	protected String _traffic_gbstr;	
	protected String _traffic_tbstr;
	protected String _traffic_hrstr;
	protected String _trafficAlertMsg;
	protected String _byData;
	protected String _byTime;
	protected String _title_limitData;
	protected String _title_limitTime;
	protected String _title_usedData;
	protected String _title_usedTime;
	

	/**
	 * Plan limit and usage expressed in the unit named by _mealUnits and _usedUnits, not in bytes
	 * or seconds.
	 */
	protected float _mealValue = 0;
	protected int _mealUnits = 0;
	protected float _usedValue = 0;
	protected int _usedUnits = 0;
	/**
	 * Legend values and their unit labels, each chosen separately, so used, left and total can
	 * show in different units.
	 */
	protected String _usedLegendUnits;
	protected String _leftLegendUnits;
	protected String _totalLegendUnits;
	protected float _usedLegendVal = 0;
	protected float _leftLegendVal = 0;
	protected float _totalLegendVal = 0;

	/**
	 * Percentage of the plan at which the alert applies; getAlertPercent returns it as plain
	 * digits.
	 */
	protected long _alertPercent = 0;
	protected boolean _isSupportTrafficDailyStatist = false;
	
	/**
	 * Thirty-one date keys, oldest first, built once on the first date2Index call and reused for
	 * the life of the object.
	 */
	protected String[] _trafficDates;

	/**
	 * One raw value per day in the same order as _trafficDates; null until initTrafficDailyDatas
	 * runs.
	 */
	protected long[] _trafficOriginDailyDatas;	
	
	/**
	 * Loads the labels through the application instance, so that instance must exist before any
	 * plan object is built.
	 */
	public BaseMeal() {
		initString();
	}
		
	private void initString() {
		Context context = SysApplication.getInstance();
		_traffic_msgFormat = context.getResources().getString(R.string.traffic_limit_msg);
		_traffic_bstr = context.getResources().getString(R.string.traffic_byte);
		_traffic_kbstr = context.getResources().getString(R.string.traffic_kb);
		_traffic_mbstr = context.getResources().getString(R.string.traffic_mb);
		_traffic_gbstr = context.getResources().getString(R.string.traffic_gb);
		_traffic_tbstr = context.getResources().getString(R.string.traffic_tb);
		_traffic_hrstr = context.getResources().getString(R.string.traffic_hours);
		_byData = context.getResources().getString(R.string.traffic_float);
		_byTime = context.getResources().getString(R.string.traffic_time);
		_title_limitData = context.getResources().getString(R.string.flowpackages);
		_title_limitTime = context.getResources().getString(R.string.timepackages);
		_title_usedData = context.getResources().getString(R.string.traffic_used_data);
		_title_usedTime = context.getResources().getString(R.string.traffic_used_time);
	}
	
	/* (non-Javadoc)
	 * @see com.talletia.android.ztelink.activity.traffic.trafficmeal.Mealable#getMealValue()
	 */
	@Override
	public String getMealValue() {
		return CalculateUtil.handleDecData(_mealValue);
	}
	
	/* (non-Javadoc)
	 * @see com.talletia.android.ztelink.activity.traffic.trafficmeal.Mealable#getMealUnits()
	 */
	@Override
	public int getMealUnits() {
		return _mealUnits;
	}
	
	/* (non-Javadoc)
	 * @see com.talletia.android.ztelink.activity.traffic.trafficmeal.Mealable#getUsedValue()
	 */
	@Override
	public String getUsedValue() {
		return CalculateUtil.handleDecData(_usedValue);
	}
	
	/* (non-Javadoc)
	 * @see com.talletia.android.ztelink.activity.traffic.trafficmeal.Mealable#getUsedUnits()
	 */
	@Override
	public int getUsedUnits() {
		return _usedUnits;
	}
	
	/* (non-Javadoc)
	 * @see com.talletia.android.ztelink.activity.traffic.trafficmeal.Mealable#getUsedLegendVal()
	 */
	@Override
	public String getUsedLegendVal() {
		// The "0.##" pattern with US symbols gives at most two decimals and a dot separator
		// whatever the device locale; 1.5 gives "1.5", 2.0 gives "2" and 3.14159 gives "3.14".
		return new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US)).format(_usedLegendVal);
	}
	
	/* (non-Javadoc)
	 * @see com.talletia.android.ztelink.activity.traffic.trafficmeal.Mealable#getLeftLegendVal()
	 */
	@Override
	public String getLeftLegendVal() {
		return new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US)).format(_leftLegendVal);
	}
	
	/* (non-Javadoc)
	 * @see com.talletia.android.ztelink.activity.traffic.trafficmeal.Mealable#getTotalLegendVal()
	 */
	@Override
	public String getTotalLegendVal() {
		return new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US)).format(_totalLegendVal);
	}
	
	/* (non-Javadoc)
	 * @see com.talletia.android.ztelink.activity.traffic.trafficmeal.Mealable#getUsedLegendUnits()
	 */
	@Override
	public String getUsedLegendUnits() {
		return this._usedLegendUnits;
	}
	
	/* (non-Javadoc)
	 * @see com.talletia.android.ztelink.activity.traffic.trafficmeal.Mealable#getLeftLegendUnits()
	 */
	@Override
	public String getLeftLegendUnits() {
		return this._leftLegendUnits;
	}
	
	/* (non-Javadoc)
	 * @see com.talletia.android.ztelink.activity.traffic.trafficmeal.Mealable#getTotalLegendUnits()
	 */
	@Override
	public String getTotalLegendUnits() {
		return this._totalLegendUnits;
	}
	
	/* (non-Javadoc)
	 * @see com.talletia.android.ztelink.activity.traffic.trafficmeal.Mealable#getAlertPercent()
	 */
	@Override
	public String getAlertPercent() {
		return String.valueOf(_alertPercent);
	}
	
	/* (non-Javadoc)
	 * @see com.talletia.android.ztelink.activity.traffic.trafficmeal.Mealable#setMealUnits(int)
	 */
	@Override
	public void setMealUnits(int unit) {
		_mealUnits = unit;
	}
	
	/* (non-Javadoc)
	 * @see com.talletia.android.ztelink.activity.traffic.trafficmeal.Mealable#isSupportTrafficDailyStatist()
	 */
	@Override
	public boolean isSupportTrafficDailyStatist() {
		return _isSupportTrafficDailyStatist;
	}
	
	/**
	 * Turns daily records into the per-day array, or clears the support flag when there are none.
	 * On a null or empty input the previous _trafficOriginDailyDatas stays as it was.
	 */
	@Override
	public void refreshDailyFlow(DailyFlowTrafficInfo dailyFlowTrafficInfo) {
		ArrayList<DailyTrafficInfo> dailyTrafficInfos;

		do {
			if (dailyFlowTrafficInfo == null) {
				break;
			}
			
			dailyTrafficInfos = (ArrayList<DailyTrafficInfo>) dailyFlowTrafficInfo.getDailyFlowInfo();
			if (dailyTrafficInfos.size() != 0) {
				// The flag is set before the subclass call because both initTrafficDailyDatas
				// versions return early while isSupportTrafficDailyStatist is false.
				_isSupportTrafficDailyStatist = true;
				initTrafficDailyDatas(dailyTrafficInfos);
				return;
			}
			
		} while (false);
		
		// Reached only through break, for a null argument or an empty record list.
		_isSupportTrafficDailyStatist = false;
	}
	
	/**
	 * Scales each day's raw value so the largest day fills the chart's maximum bar height for the
	 * current screen height.
	 */
	@Override
	public ArrayList<Long> getTrafficDailyHeight() {
		int height;
		Double heightRatio;
		List<Long> trafficDailyHeights;

		long maxRealData=0;
		WindowManager wm = (WindowManager) SysApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);

		Point size = new Point();

		wm.getDefaultDisplay().getSize(size);

		height = size.y;

		trafficDailyHeights = new ArrayList<Long>();
		
		
		
		// Without daily data the chart gets an empty list rather than 31 entries.
		if (_trafficOriginDailyDatas == null) return (ArrayList<Long>) trafficDailyHeights;
		
		for (Long data : _trafficOriginDailyDatas) 
		{
			if (maxRealData < data)
			{
				maxRealData = data;
			}
		}		
		// Example: a largest day of 2048 and a maximum bar height of 512 give a ratio of 4, so a
		// day of 1000 maps to 250.
		heightRatio = 1.0 * maxRealData / TrafficBarChart.getBarMaxHeight(height);
		for (Long data : _trafficOriginDailyDatas)
		{
			// Bars shorter than one unit are drawn with the minimum height of 1.
			if ((data / heightRatio < 1.0) && (data / heightRatio >= 0.0))
			{
				trafficDailyHeights.add(Long.valueOf(1));
			}
			else
			{
				// When every day is 0 the ratio is 0, each division gives NaN, both tests above
				// fail, and Math.round yields 0. When some day is larger, a zero day falls in the
				// first branch and is drawn at height 1.
				trafficDailyHeights.add(Math.round(data / heightRatio));
			}
		}
		return (ArrayList<Long>) trafficDailyHeights;		
	}
	
	/**
	 * Builds keys for today and the 30 days before it, so index 30 is today and index 0 is thirty
	 * days ago.
	 */
	private String[] getDailyStatistDurationYearMonthDay() {
		int i;
		String[] result = new String[31];
		Calendar today = Calendar.getInstance();
		
		for (i = 31; i > 0; i--) {
			// Calendar months count from 0, hence the +1; fields are not zero-padded, so the third
			// day of the fifth month gives "year.5.3".
			result[i-1] = String.format("%1$d.%2$d.%3$d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
			today.add(Calendar.DATE, -1);
		}
		
		return result;
	}
	
	/**
	 * Finds a record's slot by building a key in the same unpadded format and scanning for an
	 * equal string. It matches only when getMonth counts from 1.
	 */
	protected int date2Index(DailyTrafficInfo dailyTrafficInfo) {
		int i;
		
		if (_trafficDates == null) {
			_trafficDates = getDailyStatistDurationYearMonthDay();
		}
		
		for (i = 0; i < _trafficDates.length; i++) {
			if (_trafficDates[i].equals(String.format("%1$d.%2$d.%3$d", dailyTrafficInfo.getYear(), dailyTrafficInfo.getMonth(), dailyTrafficInfo.getDay()))) {
				break;
			}
		}
		
		if (i < _trafficDates.length) {
			return i;
		}
		
		// Records outside the 31-day window give -1, and callers skip them.
		return -1;
	}
	
	abstract public void update(TrafficParams trafficParams);
	
	@Override
	abstract public String getLeftPercent();
		
	@Override
	abstract public String getByType();
	
	@Override
	abstract public String getLimitTitle();
	
	@Override
	abstract public String getLeftLegendTitle();
	
	/**
	 * Implementations allocate a fresh 31-slot _trafficOriginDailyDatas and store one value per
	 * matched date.
	 */
	abstract protected void initTrafficDailyDatas(ArrayList<DailyTrafficInfo> dailyTrafficInfos);	

	@Override
	public abstract String[] getTrafficDailyDatas();
}
