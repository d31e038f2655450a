/*
 * Keeps a data meal and a time meal and exposes them through one Mealable proxy, whose calls go to
 * whichever meal the current type selects. update chooses the type from the limit unit in
 * TrafficParams and feeds the params to both meals; refresh does the same after replacing both
 * with fresh instances. Also builds day labels for the last 31 days.
 */
package com.talletia.android.ztelink.activity.traffic;

import android.util.Log;

import com.talletia.android.ztelink.activity.traffic.trafficmeal.BaseMeal;
import com.talletia.android.ztelink.activity.traffic.trafficmeal.DataMeal;
import com.talletia.android.ztelink.activity.traffic.trafficmeal.Mealable;
import com.talletia.android.ztelink.activity.traffic.trafficmeal.TimeMeal;
import com.talletia.ztelink.bean.ppp.data.TrafficLimitType;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Calendar;

public class TrafficController {

    public static final int DAYS = 31;
    /**
     * DATA and TIME double as indexes into _mealsArray, so the data meal must stay at 0 and the
     * time meal at 1.
     */
    public static final int DATA = 0;
    public static final int TIME = 1;
    private ArrayList<BaseMeal> _mealsArray;
    private int _mealTypeID = DATA;
    /**
     * Created once; the handler reads _mealsArray and _mealTypeID at each call, so the proxy keeps
     * working after refresh swaps the meals.
     */
    private Mealable proxy;

    public TrafficController() {
        initMeals();
        initProxy();
    }

    private void initMeals() {
        _mealsArray = new ArrayList<BaseMeal>();
        _mealsArray.add(new DataMeal());
        _mealsArray.add(new TimeMeal());
    }

    private void initProxy() {
        proxy = (Mealable) Proxy.newProxyInstance(Mealable.class.getClassLoader(), new Class<?>[] { Mealable.class },
                new DynamicProxy());
    }

    public void update(TrafficParams p) {
        logTest(p);
        // Any unit other than TIME selects the data meal.
        if (TrafficLimitType.TIME == p.getDataVolumeLimitUnit()) {
            _mealTypeID = TIME;
        } else {
            _mealTypeID = DATA;
        }

        _mealsArray.get(0).update(p);
        _mealsArray.get(1).update(p);
    }

    private void logTest(TrafficParams p) {
        Log.v("TrafficMng", "TrafficController-----------------------");
        Log.v("TrafficMng", "getTrafficLimitSize:" + p.getDataVolumeLimitSize());
        Log.v("TrafficMng", "getTrafficLimitAlertPercent:" + p.getDataVolumeAlertPercent());
        Log.v("TrafficMng", "getTrafficLimitSwitch:" + p.getDataVolumeLimitSwitch());
        Log.v("TrafficMng", "getDataVolumeLimitUnit:" + p.getDataVolumeLimitUnit());
        Log.v("TrafficMng", "getMonthlyUsedTime:" + p.getMonthlyTime());
        Log.v("TrafficMng", "getMonthlyData:" + p.getMonthlyData());
        Log.v("TrafficMng", "traffiUtil refresh oK--------------");
    }

    public TrafficController refresh(TrafficParams p) {
        // The new meals discard any state the old ones held, and are then filled from p.
        _mealsArray.clear();
        _mealsArray.add(new DataMeal());
        _mealsArray.add(new TimeMeal());
        update(p);
        return this;
    }

    /**
     * No range check: a value other than 0 or 1 makes the next routed proxy call fail with an
     * index error, while getLimitUnit reports TIME for it.
     */
    public void setMealTypeID(int mealTypeID) {
        this._mealTypeID = mealTypeID;
    }

    public int getMealTypeID() {
        return _mealTypeID;
    }

    public TrafficLimitType getLimitUnit() {
        TrafficLimitType result = TrafficLimitType.DATA;
        if (_mealTypeID == DATA) {
            result = TrafficLimitType.DATA;
        } else {
            result = TrafficLimitType.TIME;
        }

        return result;
    }

    public Mealable getProxy() {
        return proxy;
    }

    private class DynamicProxy implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

            Object result = null;
            Log.v("DynamicProxy", "method:" + method.getName());
            // Matched by name only, so every overload with that name also goes to both meals;
            // their results are dropped and null is returned.
            if (method.getName().equals("updateCommonParam")) {
                // common parameters go to every meal
                for (int i = 0; i < _mealsArray.size(); i++) {
                    method.invoke(_mealsArray.get(i), args);
                }
            } else {
                // Any other call reaches only the selected meal and returns its result.
                result = method.invoke(_mealsArray.get(_mealTypeID), args);
            }

            return result;
        }
    }

    /**
     * Fills the array from the end: result[30] is today and each earlier slot is one day before,
     * so result[0] is 30 days ago. For example, if today is 3 March, the last two entries are
     * "3.2" and "3.3", with a 1-based month and no zero padding.
     */
    public static String[] getTrafficDailyDatesMonthDay() {
        String[] result = new String[DAYS];
        Calendar c = Calendar.getInstance();
        int len = DAYS;
        for (; len > 0; len--) {
            result[len - 1] = String.format("%1$d.%2$d", c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
            c.add(Calendar.DATE, -1);
        }

        return result;
    }
}
