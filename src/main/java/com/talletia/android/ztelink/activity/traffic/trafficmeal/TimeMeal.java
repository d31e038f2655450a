/*
 * Plan measured in connection time. update reads the limit and monthly usage from TrafficParams as
 * seconds and divides them by VALUE_HR to get hours, and the legends always use the hours label.
 * Daily chart values are each day's time used, in seconds, shown as whole hours.
 */
package com.talletia.android.ztelink.activity.traffic.trafficmeal;

import com.talletia.android.ztelink.activity.traffic.TrafficParams;
import com.talletia.android.ztelink.utils.CalculateUtil;
import com.talletia.ztelink.bean.ppp.DailyTrafficInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class TimeMeal extends BaseMeal {
	
	public TimeMeal() {
		init();
	}
	
	private void init() {
		// Every legend is in hours, so these labels never change; update sets them to the same
		// values again.
		_usedLegendUnits = _traffic_hrstr;
		_leftLegendUnits = _traffic_hrstr;
		_totalLegendUnits = _traffic_hrstr;
        _usedUnits = MB_ID;
        _mealUnits = MB_ID;		
	}
	

	@Override
	public void update(TrafficParams trafficParams) {
		updateVolumeSize(trafficParams);
		updateUsedValue(trafficParams);
        updateLegendInfo(trafficParams);		
	}
	
	private void updateVolumeSize(TrafficParams trafficParams) {
		try {
			// The limit field from TrafficParams is treated as seconds here; 36000 gives a
			// _mealValue of 10 hours.
			_mealValue = trafficParams.getDataVolumeLimitSize() / (float) VALUE_HR;
		} catch(Exception e) {
			e.printStackTrace();
		}
		_alertPercent = trafficParams.getDataVolumeAlertPercent();

		_trafficAlertMsg = String.format(_traffic_msgFormat, CalculateUtil.calcAlertValue(_mealValue, _alertPercent), _traffic_gbstr);
	}
	
	private void updateUsedValue(TrafficParams trafficParams) {
		_usedValue = trafficParams.getMonthlyTime() / (float) VALUE_HR;
	}
	
	private void updateLegendInfo(TrafficParams trafficParams) {
    	try {
			_totalLegendVal = trafficParams.getDataVolumeLimitSize() / (float) VALUE_HR;
		} catch(Exception e) {
			e.printStackTrace();
		}
        _usedLegendVal = trafficParams.getMonthlyTime() / (float)(VALUE_HR);
        // Left time is computed in hours and clamped at zero when usage exceeds the limit.
        _leftLegendVal = _totalLegendVal - _usedLegendVal;
        if (_leftLegendVal < 0) {
        	_leftLegendVal = 0;
        }
        
        _usedLegendUnits = _traffic_hrstr;
        _totalLegendUnits = _traffic_hrstr;
        _leftLegendUnits = _traffic_hrstr;		

	}
	
	@Override
	public String calculateTrafficAlertMsg(float mealValue, long alertPercent) {
		return String.format(_traffic_msgFormat, CalculateUtil.calcAlertValue(mealValue, alertPercent), _traffic_hrstr);
	}
	
	@Override
	public String getTrafficAlertMsg() {
		return String.format(_traffic_msgFormat, CalculateUtil.calcAlertValue(_mealValue, _alertPercent), _traffic_hrstr);
	}
	
	/**
	 * Works on hour values; a 10-hour limit with 4 hours used leaves 6, giving "60".
	 */
	@Override
	public String getLeftPercent() {
		if (_leftLegendVal > _totalLegendVal) {
			return "100";
		}
		
		return String.valueOf(Math.round(_leftLegendVal * 100.f / _totalLegendVal));
	}
	
	@Override
	public String getByType() {
		return _byTime;
	}
	
	@Override
	public String getLimitTitle() {
		return _title_limitTime;
	}	
	
	@Override
	public String getLeftLegendTitle() {
		return _title_usedTime;
	}

	@Override
	public String[] getTrafficDailyDatas() {
		int i;
		String[] trafficDailyStrings = new String[31];
		
		if (_trafficOriginDailyDatas == null) return trafficDailyStrings;
		
		for (i = 0; i < _trafficOriginDailyDatas.length; i++) {
			// The long division runs before formatting, so partial hours are dropped; 5400 seconds
			// gives "1" followed by the hours label.
			trafficDailyStrings[i] = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US)).format(_trafficOriginDailyDatas[i] / VALUE_HR)
	        		+ _traffic_hrstr;
		}		
		
		return trafficDailyStrings;
	}
	
	/**
	 * Stores each matched day's time used in seconds, and a repeated date keeps the last record.
	 */
	@Override
	protected void initTrafficDailyDatas(ArrayList<DailyTrafficInfo> dailyTrafficInfos) {
		int index;
		
		_trafficOriginDailyDatas = new long[31];
		if (isSupportTrafficDailyStatist() == false) return;
		
		for (DailyTrafficInfo dailyTrafficInfo : dailyTrafficInfos) {
			index = date2Index(dailyTrafficInfo);
			if (index != -1) {
				_trafficOriginDailyDatas[index] = dailyTrafficInfo.getDailyTimeUsed();
			}
		}
	}
}
