/*
 * Contract through which callers read a plan's display text, units, percentages and chart data
 * without knowing whether the plan counts data volume or connection time. refreshDailyFlow
 * supplies the daily records that getTrafficDailyDatas and getTrafficDailyHeight later read.
 */
package com.talletia.android.ztelink.activity.traffic.trafficmeal;

import com.talletia.ztelink.bean.ppp.DailyFlowTrafficInfo;

import java.util.ArrayList;

public interface Mealable {

	public abstract String calculateTrafficAlertMsg(float mealValue,
			long alertPercent);

	public abstract String getTrafficAlertMsg();

	public abstract String[] getTrafficDailyDatas();

	public abstract ArrayList<Long> getTrafficDailyHeight();

	public abstract String getLeftPercent();

	public abstract String getByType();

	public abstract String getLimitTitle();

	public abstract String getLeftLegendTitle();

	public abstract String getMealValue();

	/**
	 * Returns one of BaseMeal's MB_ID, GB_ID or TB_ID codes.
	 */
	public abstract int getMealUnits();

	public abstract String getUsedValue();

	public abstract int getUsedUnits();

	public abstract String getUsedLegendVal();

	public abstract String getLeftLegendVal();

	public abstract String getTotalLegendVal();

	public abstract String getUsedLegendUnits();

	public abstract String getLeftLegendUnits();

	public abstract String getTotalLegendUnits();

	public abstract String getAlertPercent();

	public abstract void setMealUnits(int unit);

	public abstract boolean isSupportTrafficDailyStatist();

	public abstract void refreshDailyFlow(
			DailyFlowTrafficInfo dailyFlowTrafficInfo);

}
