/*
 * Plan measured in data volume. update reads the byte limit, alert percent and monthly bytes from
 * TrafficParams and runs three steps in order. The first two steps set _totalValByte and
 * _usedValByte, which the legend step needs. Limit and usage are shown in TB, GB or MB, picked by
 * whole-unit thresholds, and legends use CalculateUtil's conversions. Daily values are the bytes
 * received plus the bytes sent, formatted with their own half-unit thresholds.
 */
package com.talletia.android.ztelink.activity.traffic.trafficmeal;

import android.util.Log;

import com.talletia.android.ztelink.activity.traffic.TrafficParams;
import com.talletia.android.ztelink.utils.CalculateUtil;
import com.talletia.ztelink.bean.ppp.DailyTrafficInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class DataMeal extends BaseMeal {
	/**
	 * Raw byte counts behind the displayed values; _leftValByte is clamped to zero or above.
	 */
	protected long _totalValByte = 0;
	protected long _usedValByte = 0;
	protected long _leftValByte = 0;
		
	/**
	 * Legends show MB labels until the first update replaces them.
	 */
	public DataMeal() {
		init();
	}
	
	private void init() {
		Log.v("TrafficMng", "initDataType");
        _usedLegendUnits = _traffic_mbstr;
        _leftLegendUnits = _traffic_mbstr;
        _totalLegendUnits = _traffic_mbstr;
        _usedUnits = MB_ID;
        _mealUnits = MB_ID;
	}
	
	@Override
	public void update(TrafficParams trafficParams) {
		Log.v("TrafficMng", "data");
		// The legend step reads the byte totals stored by the two calls before it, so the order
		// matters.
		updateVolumeSize(trafficParams);
		updateUsedValue(trafficParams);
        updateLegendInfo(trafficParams);		
	}
	
	private void updateVolumeSize(TrafficParams trafficParams) {
		_totalValByte = trafficParams.getDataVolumeLimitSize();
		_alertPercent = trafficParams.getDataVolumeAlertPercent();
		// Picks the largest unit with at least one whole unit. Example: 1610612736 bytes is at
		// least VALUE_GB but below VALUE_TB, so _mealValue becomes 1.5 with GB_ID. Anything under
		// 1 GB stays in MB, so 512 KB gives 0.5.
		if (_totalValByte >= VALUE_TB) {
			_mealValue = _totalValByte * 1.0f / VALUE_TB;
			_mealUnits = TB_ID;
			_trafficAlertMsg = String.format(_traffic_msgFormat, CalculateUtil.calcAlertValue(_mealValue, _alertPercent), _traffic_tbstr);
		} else if (_totalValByte >= VALUE_GB) {
			_mealValue = _totalValByte * 1.0f / VALUE_GB;
			_mealUnits = GB_ID;
			_trafficAlertMsg = String.format(_traffic_msgFormat, CalculateUtil.calcAlertValue(_mealValue, _alertPercent), _traffic_gbstr);
		} else {
			_mealValue = _totalValByte * 1.0f / VALUE_MB;
			_mealUnits = MB_ID;
			_trafficAlertMsg = String.format(_traffic_msgFormat, CalculateUtil.calcAlertValue(_mealValue, _alertPercent), _traffic_mbstr);
		}

	}
	
	private void updateUsedValue(TrafficParams trafficParams) {
		_usedValByte = trafficParams.getMonthlyData();
		// For non-negative counts, integer division ≥ 1 is the same test as _usedValByte ≥
		// VALUE_TB.
		if ((_usedValByte / VALUE_TB) >= 1) {
			_usedValue = _usedValByte * 1.0f / VALUE_TB;
			_usedUnits = TB_ID;
		} else if ((_usedValByte / VALUE_GB) >= 1) {
			_usedValue = _usedValByte * 1.0f / VALUE_GB;
			_usedUnits = GB_ID;
		} else {
			_usedValue = _usedValByte * 1.0f / VALUE_MB;
			_usedUnits = MB_ID;
		}
		
		Log.v("TrafficMng", "_usedValByte " + _usedValByte);
		Log.v("TrafficMng", "_usedValue " + _usedValue);
	}
	
	private void updateLegendInfo(TrafficParams trafficParams) {
		// Usage above the limit leaves zero, not a negative amount.
		_leftValByte = _totalValByte - _usedValByte;
        if (_leftValByte < 0) { //_leftValByte could not be negative
        	_leftValByte = 0;
        }   
        Log.v("TrafficMng", "refresh legend");
        _totalLegendVal = CalculateUtil.transformBytesToUpType(_totalValByte);
        _totalLegendUnits = CalculateUtil.getUnitsFormBytes(_totalValByte);
        _usedLegendVal = CalculateUtil.transformBytesToUpType(_usedValByte);
        _usedLegendUnits = CalculateUtil.getUnitsFormBytes(_usedValByte);
        _leftValByte = _totalValByte - _usedValByte;
        if (_leftValByte < 0) {
        	_leftValByte = 0;
        }
        _leftLegendVal = CalculateUtil.transformBytesToUpType(_leftValByte);
        _leftLegendUnits = CalculateUtil.getUnitsFormBytes(_leftValByte);
    }
				
	/**
	 * The unit label comes from the current _mealUnits, not from the arguments, and a unit code
	 * other than 0, 1 or 2 leaves the label empty.
	 */
	@Override
	public String calculateTrafficAlertMsg(float mealValue, long alertPercent) {
		String dataUpUnits = "";
		
        if (0 == _mealUnits) {
            dataUpUnits = _traffic_mbstr;
        } else if (1 == _mealUnits) {
            dataUpUnits = _traffic_gbstr;
        } else if (2 == _mealUnits) {
            dataUpUnits = _traffic_tbstr;
        }	
        
		return String.format(_traffic_msgFormat, CalculateUtil.calcAlertValue(mealValue, alertPercent), dataUpUnits);
	}
	
	/**
	 * Rebuilds the message from the stored _mealValue and _alertPercent each call, so it follows
	 * any later setMealUnits.
	 */
	@Override
	public String getTrafficAlertMsg() {
		String dataUpUnits = "";
		Log.v("TrafficMng", "getTrafficAlertMsg");
        if (0 == _mealUnits) {
            dataUpUnits = _traffic_mbstr;
        } else if (1 == _mealUnits) {
            dataUpUnits = _traffic_gbstr;
        } else if (2 == _mealUnits) {
            dataUpUnits = _traffic_tbstr;
        }
		return String.format(_traffic_msgFormat, CalculateUtil.calcAlertValue(_mealValue, _alertPercent), dataUpUnits);
	}	
	
	/**
	 * Example: a limit of 1000 bytes with 250 used leaves 750, and Math.round(75.0) gives "75".
	 */
	@Override
	public String getLeftPercent() {
		if (_leftValByte > _totalValByte) {
			return "100";
		}
		
		return String.valueOf(Math.round(_leftValByte * 100.f / _totalValByte));
	}
	
	@Override
	public String getByType() {
		return _byData;
	}
	
	@Override
	public String getLimitTitle() {
		return _title_limitData;
	}
	
	@Override
	public String getLeftLegendTitle() {
		return _title_usedData;
	}

	/**
	 * Slots stay null when no daily data exists. Each filled slot joins the number and the unit
	 * label with no space; 1536 bytes gives "1.5" plus the KB label.
	 */
	@Override
	public String[] getTrafficDailyDatas() {
		int i;
		String[] trafficDailyStrings = new String[31];
		
		if (_trafficOriginDailyDatas == null) return trafficDailyStrings;
		
		for (i = 0; i < _trafficOriginDailyDatas.length; i++) {
			trafficDailyStrings[i] = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US)).format(transformBytesToAllType(_trafficOriginDailyDatas[i]))
	        		+ getAllUnitsFormBytes(_trafficOriginDailyDatas[i]);
		}	
		
		return trafficDailyStrings;
	}
	
	/**
	 * Entries whose date falls outside the window are dropped, and a repeated date keeps the last
	 * record's total.
	 */
	@Override
	protected void initTrafficDailyDatas(ArrayList<DailyTrafficInfo> dailyTrafficInfos) {
		int index;
		
		Log.v("TrafficMng", "initTrafficDailyDatas.size:" + dailyTrafficInfos.size());
		_trafficOriginDailyDatas = new long[31];
		if (isSupportTrafficDailyStatist() == false) return;
		
		Log.v("TrafficMng", "_isSupportTrafficDailyStatist.:" + isSupportTrafficDailyStatist());
		for (DailyTrafficInfo dailyTrafficInfo : dailyTrafficInfos) {
			index = date2Index(dailyTrafficInfo);
			if (index != -1) {
				_trafficOriginDailyDatas[index] 
				                         = dailyTrafficInfo.getDailyDataReceived() + dailyTrafficInfo.getDailyDataSent();
			}
		}
	}
	
	/**
	 * Switches to a larger unit once a value passes half of it. For example, 600 MB exceeds 512 MB
	 * and shows in GB, and transformBytesToAllType must use the same thresholds so that the number
	 * and the label agree.
	 */
	protected String getAllUnitsFormBytes(long valueByte) {
        final long KByte = 1024;
        final long MByte = 1024 * KByte;
        final long GByte = 1024 * MByte;
        String units = "";

        if (valueByte > 512 * GByte) {
            units = _traffic_tbstr;
        } else if (valueByte > 512 * MByte) {
            units = _traffic_gbstr;
        } else if (valueByte > 512 * KByte) {
            units = _traffic_mbstr;
        } else if (valueByte > 512) {
            units = _traffic_kbstr;
        } else {
            units = _traffic_bstr;
        }
        return units;
    }
	
	protected float transformBytesToAllType(long valueByte) {
		float result = 0;
		final long KByte = 1024;
		final long MByte = 1024 * KByte;
		final long GByte = 1024 * MByte;
		final long TByte = 1024 * GByte;
		
		// Example: 600 MB is 629145600 bytes; divided by 1073741824 this gives about 0.586, which
		// prints as "0.59".
		if (valueByte > 512 * GByte) {
			result = valueByte * 1.0f / TByte;
		} else if (valueByte > 512 * MByte) {
			result = valueByte * 1.0f / GByte;
		} else if (valueByte > 512 * KByte) {
			result = valueByte * 1.0f / MByte;
		} else if (valueByte > 512) {
			result = valueByte * 1.0f / KByte;
		} else {
			result = valueByte * 1.0f / 1;
		}
		
		return result;
	}
}
