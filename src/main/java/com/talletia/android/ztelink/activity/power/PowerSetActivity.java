/*
 * Shows the battery level, the Wi-Fi coverage range and either a Wi-Fi idle-sleep timeout or a
 * scheduled wake/sleep plan, and sends the user's changes to the HotSpotNewBiz singleton. Each
 * change calls busy() and then a HotSpotNewBiz setter; the outcome comes back as a broadcast that
 * doReceiver handles by calling unbusy() and reloading everything through loadDefaultValue. The
 * product type decides which panel is shown, and the module capability decides whether the
 * schedule is a per-week list or a single wake/sleep pair. The fields _wakeUpTime and _sleepTime
 * cache the last loaded pair; they seed the time pickers and the ten-minute spacing check.
 */
package com.talletia.android.ztelink.activity.power;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.DeviceBiz;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;
import com.talletia.android.ztelink.component.PowerCircleChart;
import com.talletia.android.ztelink.component.WheelDialog;
import com.talletia.android.ztelink.component.ZteAlertDialog;
import com.talletia.android.ztelink.component.swipemenulistview.SwipeMenu;
import com.talletia.android.ztelink.component.swipemenulistview.SwipeMenuCreator;
import com.talletia.android.ztelink.component.swipemenulistview.SwipeMenuItem;
import com.talletia.android.ztelink.component.swipemenulistview.SwipeMenuListView;
import com.talletia.android.ztelink.utils.DensityUtils;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.bean.device.data.ProductType;
import com.talletia.ztelink.bean.hotspot.HotspotWakeSleepInfo;
import com.talletia.ztelink.bean.hotspot.HotspotWakeSleepWeekInfo;
import com.talletia.ztelink.bean.hotspot.WakeupAndSleepTime;
import com.talletia.ztelink.bean.hotspot.data.HotspotCoverageCode;
import com.talletia.ztelink.reserved.manager.DeviceManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PowerSetActivity extends AbstractActivity
{
    
    
    /**
     * Each row pairs a sleep-time value with the string resource that labels it.
     * getSleepModeByTime and getSleepTimeByMode translate through this table in both directions,
     * so the labels must stay distinct for the reverse lookup to work. The -1 row also serves as
     * the fallback label.
     */
    private final int[][] _allTimeMode =
            { {-1, R.string.sleep_mode_N1}, {5, R.string.sleep_mode_5}, {10, R.string.sleep_mode_10}, {20, R.string.sleep_mode_20},
                    {30, R.string.sleep_mode_30}, {60, R.string.sleep_mode_60}, {120, R.string.sleep_mode_120} };
    
    private ToggleButton _cpeWakeSleepSetting;
    
    private TextView _wifiCoverageSetting;
    
    private TextView _wifiSleepSetting;
    
    private TextView _sleepTimeSetting;
    
    private TextView _wakeupTimeSetting;
    
    private SwipeMenuListView _weekListView;
    
    private ImageView _addWeekImg;
    
    /**
     * Holds a default until initWifiRange replaces it with the value the device reports.
     */
    private HotspotCoverageCode _coverageMode = HotspotCoverageCode.short_mode;
    
    /**
     * Set only by initWakeSleepWake. It can be null or empty when the device reports no time; the
     * pickers and the spacing check then read it through getHourOfTime and getMinOfTime.
     */
    private String _wakeUpTime = "";
    
    private String _sleepTime = "";
    
    private PowerCircleChart _circleChart;
    
    private LinearLayout _wifiSleepLayout;
    
    private LinearLayout _wifiWakeSleepLayout;
    
    /**
     * The ordinal of the current coverage, used as the wheel's starting index in
     * onClickSettingWifiRange.
     */
    private int _coverageModeID;
    
    /**
     * Each item is an Integer day mask: bit i stands for entry i of the week info's sleep list,
     * seven bits in all.
     */
    private WeekWakeSleepAdapter _adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_set);
        bindView();
        setTitle(R.string.battery);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // If the module is not ready yet, the screen stays busy until the
        // "LoadBasicInformationSuccess" broadcast reaches doReceiver, which then loads the values.
        if(HotSpotNewBiz.getInstance().isWiFiModuleLoadSuccess())
        {
            loadDefaultValue();
        }
        else
        {
            busy();
        }
    }
    
    private void bindView()
    {
        _wifiSleepLayout = (LinearLayout)findViewById(R.id.wifisleep_layout);
        _wifiWakeSleepLayout = (LinearLayout)findViewById(R.id.timeset_layout);
        
        _cpeWakeSleepSetting = (ToggleButton)findViewById(R.id.powersavesetting_togglebutton);
        _wifiCoverageSetting = (TextView)findViewById(R.id.textvVew_wifiCoverageSetting);
        _wifiSleepSetting = (TextView)findViewById(R.id.textView_wifiSleepSetting);
        _sleepTimeSetting = (TextView)findViewById(R.id.powersavesetting_textview_regularsleeptime);
        _wakeupTimeSetting = (TextView)findViewById(R.id.powersavesetting_textview_regularwakeuptime);
        _circleChart = (PowerCircleChart)findViewById(R.id.power_circle);
        
        _weekListView = (SwipeMenuListView)findViewById(R.id.hotspot_week_list);
        _addWeekImg = (ImageView)findViewById(R.id.hotspot_week_add);
        
        // A click listener rather than a checked-change listener. ToggleButton flips its checked
        // state before onClick runs, so the listener reads the new state, and setChecked calls
        // during loading do not fire it.
        _cpeWakeSleepSetting.setOnClickListener(new sleepWakeupOnCheckedChangeListener());
        _adapter = new WeekWakeSleepAdapter(this);
        bindListener();
    }
    
    private void bindListener()
    {
        _weekListView.setSwipeDirection(1);
        _weekListView.setAdapter(_adapter);
        setMenuCreator();
        setMenuItemClick();
        setItemClick();
    }
    
    private void setMenuCreator()
    {
        
        // Every row gets the same single delete item, 90 dp wide.
        _weekListView.setMenuCreator(new SwipeMenuCreator()
        {
            
            @Override
            public void create(SwipeMenu menu)
            {
                SwipeMenuItem deleteItem = new SwipeMenuItem(PowerSetActivity.this);
                deleteItem.setBackground(getResources().getDrawable(R.drawable.swipe_delete));
                deleteItem.setWidth(DensityUtils.dp2px(PowerSetActivity.this, 90));
                deleteItem.setTitle(R.string.delete);
                deleteItem.setTitleColor(getResources().getColor(R.color.white));
                deleteItem.setTitleSize(18);
                menu.addMenuItem(deleteItem);
            }
        });
    }
    
    private void setMenuItemClick()
    {
        _weekListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
        {
            
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
            {
                Log.d("try", "111");
                // Deleting a row clears every day in that row's mask and sends the whole week to
                // the device.
                deleteWeekData(position);
                return false;
            }
        });
    }
    
    private void setItemClick()
    {
        _weekListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long id)
            {
                // Example: mask 20 (0b10100) fails the test at bits 0 and 1 and stops at position
                // 2, so the third day's entry supplies the times passed on. The cap at 6 keeps a
                // zero mask from looping forever; it ends on the last day.
                int  useFlagValue = (Integer)_adapter.getItem(itemPosition);
                int flagTrans = 0b1;
                int position = 0;
                // find the first day whose bit is set in the use flag
                while ((useFlagValue & flagTrans) == 0 && position < 6)
                {
                    flagTrans = flagTrans << 1;
                    position++;
                }
                // The sleep list is indexed by the same bit positions as the mask, so it must hold
                // at least seven entries.
                HotspotWakeSleepInfo info = HotSpotNewBiz.getInstance().getHotspotWakeSleepWeekInfo().getSleepInfoList().get(position);
                Intent intent = new Intent(PowerSetActivity.this, WeekWakeAndSleepSet.class);
                // The editor gets the adapter's empty flag and this row's mask, so it can tell
                // which days it may assign.
                intent.putExtra("emptyFlag", _adapter.getEmptyFlag());
                intent.putExtra("useFlag", useFlagValue);
                intent.putExtra("wakeTime", info.getWakeTime());
                intent.putExtra("sleepTime", info.getSleepTime());
                startActivity(intent);
            }
        });
    }
    
    @Override
    public void loadDefaultValue()
    {
        initBattery();
        initWifiRange();
        // UFI and FLYING_CAT use the idle-sleep timeout; FLYING_CAT also hides that row, leaving
        // only battery and range. Every other product type uses the wake/sleep schedule instead.
        if (DeviceBiz.getInstance().getBasicDeviceInfo().getProductType()==ProductType.UFI || DeviceBiz.getInstance().getBasicDeviceInfo().getProductType()==ProductType.FLYING_CAT)
        {
            if (DeviceBiz.getInstance().getBasicDeviceInfo().getProductType()==ProductType.FLYING_CAT)
            {
                _wifiSleepLayout.setVisibility(View.GONE);
            }
            _wifiWakeSleepLayout.setVisibility(View.GONE);
            initSleepSetting();
        }
        else
        {
            _wifiSleepLayout.setVisibility(View.GONE);
            _wifiWakeSleepLayout.setVisibility(View.VISIBLE);
            initWakeSleepWake();
        }
        
    }
    
    private void initBattery()
    {
        // A zero delay still posts the refresh to the main looper's queue, so it runs after the
        // current onResume or doReceiver call returns.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                refreshPower(HomeBiz.getInstance().getCurrStatus().getBatteryInfo().getBatteryPercent(), HomeBiz.getInstance().getCurrStatus()
                        .getBatteryInfo().getBatteryCharging());
            }
        }, 0);
    }
    
    private void initWifiRange()
    {
        // The array is indexed by the enum ordinal, so the first three HotspotCoverageCode
        // constants must be in short, medium, long order.
        String[] arry = new String[] {getResources().getString(R.string.wifi_short_mode), getResources().getString(R.string.wifi_medium_mode),
                getResources().getString(R.string.wifi_long_mode)};
        _coverageMode = HotSpotNewBiz.getInstance().getWifiCoverage();
        _coverageModeID = _coverageMode.ordinal();
        _wifiCoverageSetting.setText(arry[_coverageMode.ordinal()]);
    }
    
    private void initSleepSetting()
    {
        // The reported value is shown through the table's label; a value missing from the table
        // shows the -1 label.
        int timeInSec = HotSpotNewBiz.getInstance().getSleepTimeInSec();
        String str = getSleepModeByTime(timeInSec);
        _wifiSleepSetting.setText(str);
    }
    
    /**
     * Linear scan for an exact match. For example, 30 returns the sleep_mode_30 text, and 45 falls
     * through to the sleep_mode_N1 text.
     */
    private String getSleepModeByTime(int times)
    {
        int resID = 0;
        for (int i = 0; i < _allTimeMode.length; i++)
        {
            if (times == _allTimeMode[i][0])
            {
                resID = _allTimeMode[i][1];
                return getResources().getString(resID);
            }
        }
        return getResources().getString(R.string.sleep_mode_N1);
    }
    
    /**
     * Reverse lookup by case-insensitive label comparison. A label not found in the table maps to
     * -1.
     */
    private int getSleepTimeByMode(String str)
    {
        for (int i = 0; i < _allTimeMode.length; i++)
        {
            if (str.equalsIgnoreCase(getResources().getString(_allTimeMode[i][1])) == true)
            {
                return _allTimeMode[i][0];
            }
        }
        return -1;
    }
    
    private void initWakeSleepWake()
    {
        // Reads the single wake/sleep pair. When the device reports an empty time, only the label
        // shows a default; the cached field keeps the empty value.
        WakeupAndSleepTime model = HotSpotNewBiz.getInstance().getHibernateAndResumeTime();
        _wakeUpTime = model.getOpenTime();
        _wakeupTimeSetting.setVisibility(View.VISIBLE);
        if (_wakeUpTime == null || _wakeUpTime.isEmpty())
        {
            _wakeupTimeSetting.setText("06:00");
        }
        else
        {
            _wakeUpTime = checkTime(_wakeUpTime);
            _wakeupTimeSetting.setText(_wakeUpTime);
        }
        
        _sleepTime = model.getCloseTime();
        _sleepTimeSetting.setVisibility(View.VISIBLE);
        if (_sleepTime == null || _sleepTime.isEmpty())
        {
            _sleepTimeSetting.setText("22:00");
        }
        else
        {
            _sleepTime = checkTime(_sleepTime);
            _sleepTimeSetting.setText(_sleepTime);
        }
        // Checked when either the wake or the sleep enable is set. changeVisible may then override
        // this from the week info on week-capable modules.
        _cpeWakeSleepSetting.setChecked(model.getOpenEnable() || model.getCloseEnable() ? true : false);
        
        changeVisible();
    }
    
    /**
     * Pads hour-only values into HH:MM. "6" becomes "06:00" and "22" becomes "22:00"; any value
     * that has a colon or is longer is returned unchanged.
     */
    private String checkTime(String time)
    {
        if (!time.contains(":") && time.length() == 1)
        {
            time = "0" + time + ":00";
        }
        else if (!time.contains(":") && time.length() == 2)
        {
            time = time + ":00";
        }
        return time;
    }
    
    private void changeVisible()
    {
        View weakUp = findViewById(R.id.layout_weakup);
        View sleep = findViewById(R.id.layout_sleep);
        // On week-capable modules the single wake/sleep rows are hidden, and the per-week list and
        // the toggle are driven by the week info.
        if (HotSpotNewBiz.getInstance().getWiFiModuleCapablity().getIsSupportSleepWeek())
        {
            weakUp.setVisibility(View.GONE);
            sleep.setVisibility(View.GONE);
            HotspotWakeSleepWeekInfo  weekInfo = HotSpotNewBiz.getInstance().getHotspotWakeSleepWeekInfo();
            _cpeWakeSleepSetting.setChecked(weekInfo.isSleepOpen());
            if (_cpeWakeSleepSetting.isChecked())
            {
                _weekListView.setVisibility(View.VISIBLE);
                // The adapter is refreshed before resetLayoutParamas, because the height is
                // computed from the adapter's new count.
                _adapter.updateListData(weekInfo.getSleepInfoList());
                _adapter.notifyDataSetChanged();
                resetLayoutParamas();
                // The add button appears only when the adapter's empty flag is nonzero.
                if (_adapter.getEmptyFlag()!=0)
                {
                    _addWeekImg.setVisibility(View.VISIBLE);
                }
                else
                {
                    _addWeekImg.setVisibility(View.GONE);
                }
            }
            else
            {
                _weekListView.setVisibility(View.GONE);
                _addWeekImg.setVisibility(View.GONE);
            }
        }
        else
        {
            _weekListView.setVisibility(View.GONE);
            if (_cpeWakeSleepSetting.isChecked())
            {
                weakUp.setVisibility(View.VISIBLE);
                sleep.setVisibility(View.VISIBLE);
            }
            else
            {
                weakUp.setVisibility(View.GONE);
                sleep.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * 重新设置自动睡眠唤醒条目布局高度 
     */
    private void resetLayoutParamas()
    {
        // Measures the first row with unspecified specs and assumes every row has that height.
        // Example: 3 rows of 60 px with a 2 px divider give 180 + 2 * 2 = 184 px, so the list is
        // tall enough to show all rows without scrolling.
        int totalHeight = 0;
        if(_adapter.getCount()!=0)
        {
            View view = _adapter.getView(0, null, _weekListView);
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight()*_adapter.getCount();   
        }
        ViewGroup.LayoutParams params = _weekListView.getLayoutParams();  
        params.height = totalHeight + (_weekListView.getDividerHeight() * (_adapter.getCount()-1));  
        _weekListView.setLayoutParams(params);
    }
    
    private void deleteWeekData(int position)
    {
        // Walks all seven bits of the row's mask and clears the matching day entries in the shared
        // week info object. It then sends that same object, so any other changes already made to
        // it go out as well.
        int useFlag = (Integer)_adapter.getItem(position);
        HotspotWakeSleepWeekInfo sleepWeekinfo = HotSpotNewBiz.getInstance().getHotspotWakeSleepWeekInfo();
        List<HotspotWakeSleepInfo> listInfo = sleepWeekinfo.getSleepInfoList();
        int flagTrans = 0b1;
        for(int i=0;i<7;i++)
        {
            if((useFlag & flagTrans) != 0)
            {
                listInfo.get(i).clear();
            }
            flagTrans =flagTrans<<1;
        }
        busy();
        HotSpotNewBiz.getInstance().setWeekWakeSleepTime(sleepWeekinfo);
    }
    
    public void onClickAddWakeSleep(View view)
    {
        // A mask of 0 and empty times open the editor for a new entry, not for an existing row.
        Intent intent = new Intent(PowerSetActivity.this, WeekWakeAndSleepSet.class);
        intent.putExtra("emptyFlag", _adapter.getEmptyFlag());
        intent.putExtra("useFlag", 0);
        intent.putExtra("wakeTime", "");
        intent.putExtra("sleepTime", "");
        startActivity(intent);
    }
    
    public void onClickSettingWifiRange(View view)
    {
        // supportWiFiOperate comes from the base class; when it fails, no dialog opens.
        if (!supportWiFiOperate())
            return;
        final String arry[] = {getResources().getString(R.string.wifi_range_low), getResources().getString(R.string.wifi_range_middle),
                getResources().getString(R.string.wifi_range_high)};
        // The wheel opens on the current coverage. The chosen index is turned into a coverage code
        // with fromIntValue, so the wheel order must match the enum order.
        new WheelDialog(this, _coverageModeID, arry, getString(R.string.wifi_range_setting))
        {
            @Override
            public void onConfirm(int which)
            {
                if (which < 0 || which > 3)
                {
                    UIUtils.showErrorMessage(R.string.error_ussd_retry, PowerSetActivity.this);
                    return;
                }
                
                final HotspotCoverageCode coverage = HotspotCoverageCode.fromIntValue(which);
                // The coverage is sent only after the user also accepts this confirmation dialog;
                // cancelling it changes nothing.
                ZteAlertDialog.showConfirmDialog(PowerSetActivity.this, R.string.restart_wifi_alert,
                        new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The busy state lasts until the "Change WiFi Coverage" broadcast reloads
                        // the screen.
                        busy();
                        HotSpotNewBiz.getInstance().setWifiCoverage(coverage);
                    }
                });
            }
        }.show();
    }
    
    /**
     * Splits a comma-separated list and keeps only tokens that exactly match a table value, in the
     * given order. Example: "-1,10,60" gives three labels, while tokens such as " 5" or "15" are
     * dropped.
     */
    private String[] fromWebConfigToOption(String strWebConfig)
    {
        List<String> result = new ArrayList<String>();
        String args[] = strWebConfig.split(",");
        for (String s : args)
        {
            switch (s)
            {
                case "-1":
                    result.add(getResources().getString(R.string.sleep_mode_N1));
                    break;
                case "5":
                    result.add(getResources().getString(R.string.sleep_mode_5));
                    break;
                case "10":
                    result.add(getResources().getString(R.string.sleep_mode_10));
                    break;
                case "20":
                    result.add(getResources().getString(R.string.sleep_mode_20));
                    break;
                case "30":
                    result.add(getResources().getString(R.string.sleep_mode_30));
                    break;
                case "60":
                    result.add(getResources().getString(R.string.sleep_mode_60));
                    break;
                case "120":
                    result.add(getResources().getString(R.string.sleep_mode_120));
                    break;
                default:
                    break;
            }
        }
        
        return result.toArray(new String[result.size()]);
    }
    
    private String[] generateWiFiSleepOption()
    {
        // An empty config value means every option is offered; otherwise the configured subset is
        // shown.
        String strWebConfig = DeviceManager.getInstance().getWebConfigValue("WIFI_SLEEP_OPTION");
        if ("".equals(strWebConfig))
        {
            return new String[] {getResources().getString(R.string.sleep_mode_N1), getResources().getString(R.string.sleep_mode_5),
                    getResources().getString(R.string.sleep_mode_10), getResources().getString(R.string.sleep_mode_20),
                    getResources().getString(R.string.sleep_mode_30), getResources().getString(R.string.sleep_mode_60),
                    getResources().getString(R.string.sleep_mode_120)};
        }
        else
        {
            return fromWebConfigToOption(strWebConfig);
        }
    }
    
    public void onClickSettingWifiSleep(View view)
    {
        if (!supportWiFiOperate())
            return;
        final String sleepMode[] = generateWiFiSleepOption();
        String str = getSleepModeByTime(HotSpotNewBiz.getInstance().getSleepTimeInSec());
        // If the current label is not among the offered options, the wheel starts at index 0.
        int  index = 0;
        for (int i = 0; i < sleepMode.length; i++)
        {
            if (str.equalsIgnoreCase(sleepMode[i]) == true)
            {
                index = i;
                break;
            }
        }
        WheelDialog dialog = new WheelDialog(this, index, sleepMode, getResources().getString(R.string.wifi_sleep))
        {
            @Override
            public void onConfirm(int which)
            {
                busy();
                // The chosen label is mapped back to a value through _allTimeMode, so option
                // labels must come from the same string resources as the table.
                HotSpotNewBiz.getInstance().setWifiSleepTimeInSec(getSleepTimeByMode(sleepMode[which]));                
            }
        };
        dialog.show();
    }
    
    public void onClickSettingWakeupTime(View view)
    {
        if (!supportWiFiOperate())
        {
            return;
        }
        // The picker starts at the cached wake time. The listener's false flag marks a wake edit,
        // which decides both the spacing check and which model field is written.
        View timerPicker = LayoutInflater.from(this).inflate(R.layout.cpe_timepicker, null);
        TimePicker picker = (TimePicker)(timerPicker.findViewById(R.id.timepicker));
        picker.setIs24HourView(true);
        picker.setCurrentHour(getHourOfTime(_wakeUpTime));
        picker.setCurrentMinute(getMinOfTime(_wakeUpTime));
        ZteAlertDialog.showConfirmDialog(this, R.string.wifi_weakuptime, timerPicker, new TimerPickerClickListener(picker, false));
    }
    
    public void onClickSettingSleepTime(View view)
    {
        if (!supportWiFiOperate())
        {
            return;
        }
        View timerPicker = LayoutInflater.from(this).inflate(R.layout.cpe_timepicker, null);
        TimePicker picker = (TimePicker)(timerPicker.findViewById(R.id.timepicker));
        picker.setIs24HourView(true);
        picker.setCurrentHour(getHourOfTime(_sleepTime));
        picker.setCurrentMinute(getMinOfTime(_sleepTime));
        // Same as the wake picker, but it starts at the cached sleep time, and the true flag makes
        // the listener write the close time.
        ZteAlertDialog.showConfirmDialog(this, R.string.wifi_sleeptime, timerPicker, new TimerPickerClickListener(picker, true));
    }
    
    private boolean timeIntervalLessThanTen(String time, boolean isSleep)
    {
        int hour1 = getHourOfTime(time);
        int min1 = getMinOfTime(time);
        
        // A wake edit is compared with the cached sleep time, and a sleep edit with the cached
        // wake time.
        int hour2 = getHourOfTime(_sleepTime);
        int min2 = getMinOfTime(_sleepTime);
        
        if (isSleep)
        {
            hour2 = getHourOfTime(_wakeUpTime);
            min2 = getMinOfTime(_wakeUpTime);
        }
        // Compare as minutes of the day, taken across midnight. Wake 06:00 against sleep 06:05
        // gives 5 and 23:55 against 00:03 gives 8; both are rejected.
        int diff = Math.abs(hour1 * 60 + min1 - (hour2 * 60 + min2));
        if (Math.min(diff, 24 * 60 - diff) < 10)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    @Override
    protected IntentFilter getServiceIntentFilter()
    {
        // Adds the hotspot result actions to the base filter so that doReceiver receives them.
        IntentFilter intentFilter = super.getServiceIntentFilter();
        intentFilter.addAction("HotSpotBiz Change WiFi Coverage");
        intentFilter.addAction("HotSpotBiz Change WiFi SleepTime");
        intentFilter.addAction("HotSpotBiz Change WiFi Systime Not Init");
        intentFilter.addAction("HotSpotBiz Change WiFi WakeUpTime");
        intentFilter.addAction("HotSpotBiz Wps Is On");
        
        intentFilter.addAction("HotSpotBiz LoadBasicInformationSuccess");
        return intentFilter;
    }
    
    @Override
    protected boolean doReceiver(Context context, Intent intent)
    {
        String action = intent.getAction();
        switch (action)
        {
            // These results, and the module finishing its load, all end the busy state and reload
            // the whole screen from the device values.
            case "HotSpotBiz Change WiFi Coverage":
            case "HotSpotBiz Change WiFi SleepTime":
            case "HotSpotBiz Change WiFi WakeUpTime":
            case "HotSpotBiz LoadBasicInformationSuccess":
                unbusy();
                loadDefaultValue();
                return true;
            // showSysTimeNotInitAlert does its own unbusy and reload after the warning.
            case "HotSpotBiz Change WiFi Systime Not Init":
                showSysTimeNotInitAlert();
                return true;
            // Reloads like the cases above but then also passes the intent to the base class,
            // while those cases return true at once.
            case "HotSpotBiz Wps Is On":
                unbusy();
                loadDefaultValue();
                break;
        }
        return super.doReceiver(context, intent);
    }
    
    @Override
    protected void onPolling()
    {
        // Each polling tick refreshes the battery ring from HomeBiz's current status.
        super.onPolling();
        refreshPower(HomeBiz.getInstance().getCurrStatus().getBatteryInfo().getBatteryPercent(), HomeBiz.getInstance().getCurrStatus()
                .getBatteryInfo().getBatteryCharging());
    }
    
    private void showSysTimeNotInitAlert()
    {
        unbusy();
        ZteAlertDialog.showWarningDialog(this, R.string.tsw_sys_time_mode_alert, null);
        loadDefaultValue();
    }
    
    public void refreshPower(int strength, boolean isCharging)
    {
        // A strength of -1, and any CPE or FLYING_CAT device, show a full ring (100) instead of a
        // measured level.
        if (strength == -1 || DeviceBiz.getInstance().getBasicDeviceInfo().getProductType() == ProductType.CPE || DeviceBiz.getInstance().getBasicDeviceInfo().getProductType() == ProductType.FLYING_CAT)
        {
            _circleChart.setDestPercent(100);
        }
        else
        {
            _circleChart.setDestPercent(strength);
        }
    }
    
    /**
     * Parses the text before the first colon. "7:30" gives 7; null gives the current hour; an
     * empty string or a non-numeric part gives 0.
     */
    public int getHourOfTime(String time)
    {
        if (time == null)
        {
            Calendar calendar = Calendar.getInstance();
            return calendar.get(Calendar.HOUR_OF_DAY);
        }
        try
        {
            int hour = Integer.parseInt(time.split(":")[0]);
            return hour;
        }
        catch (Exception e)
        {
            return 0;
        }
    }
    
    /**
     * Parses the text after the first colon. "07:05" gives 5; null gives the current minute; a
     * value with no colon, such as "07", gives 0.
     */
    public int getMinOfTime(String time)
    {
        if (time == null)
        {
            Calendar calendar = Calendar.getInstance();
            return calendar.get(Calendar.MINUTE);
        }
        try
        {
            int hour = Integer.parseInt(time.split(":")[1]);
            return hour;
        }
        catch (Exception e)
        {
            return 0;
        }
    }
    
    private void onTimerPickerClickHandler(String time, boolean isSleep)
    {
        // A time within ten minutes of the other end of the pair shows a warning, and nothing is
        // sent.
        if (timeIntervalLessThanTen(time, isSleep))
        {
            ZteAlertDialog.showWarningDialog(this, R.string.tsw_time_interval_alert, null);
            return;
        }
        
        // Both cached times are written first, and only the edited end is then replaced, so the
        // other end is resent exactly as it was last loaded.
        WakeupAndSleepTime model = HotSpotNewBiz.getInstance().getHibernateAndResumeTime();
        model.setOpenTime(_wakeUpTime);
        model.setCloseTime(_sleepTime);
        
        if (isSleep)
        {
            model.setCloseTime(time);
        }
        else
        {
            model.setOpenTime(time);
        }
        busy();
        HotSpotNewBiz.getInstance().setHibernateAndResumeTime(model);
    }
    
    private class TimerPickerClickListener implements DialogInterface.OnClickListener
    {
        private TimePicker timePicker;
        
        private boolean isSleep;
        
        public TimerPickerClickListener(TimePicker picker, boolean isSleep)
        {
            this.timePicker = picker;
            this.isSleep = isSleep;
        }
        
        @Override
        public void onClick(DialogInterface dialog, int whichButton)
        {
            
            int hour = timePicker.getCurrentHour();
            int min = timePicker.getCurrentMinute();
            // Zero-pads to HH:MM, so hour 7 and minute 5 become "07:05", the format that
            // getHourOfTime and getMinOfTime parse back.
            String sleepTime = (hour >= 10 ? hour + "" : "0" + hour) + ":" + (min >= 10 ? min + "" : "0" + min);
            onTimerPickerClickHandler(sleepTime, isSleep);
            return;
        }
    }
    
    private class sleepWakeupOnCheckedChangeListener implements View.OnClickListener
    {
        
        @Override
        public void onClick(View v)
        {
            if (!supportWiFiOperate())
            {
                // The toggle has already flipped; reloading sets it back to the state the device
                // reports.
                loadDefaultValue();
                return;
            }

            boolean enableWiFiSleep = _cpeWakeSleepSetting.isChecked();
            
            if (HotSpotNewBiz.getInstance().getWiFiModuleCapablity().getIsSupportSleepWeek())
            {
                operateWeekWakeSleepSwitch(enableWiFiSleep);
            }
            else
            {
                operateCommonWakeSleepSwitch(enableWiFiSleep);
            }
        }
    };
    
    /**
     * 操作自动睡眠唤醒开关
     */
    private void operateWeekWakeSleepSwitch(boolean isChecked)
    {
        HotspotWakeSleepWeekInfo weekInfo = HotSpotNewBiz.getInstance().getHotspotWakeSleepWeekInfo();
        // The week plan's sleep and wake switches are always set together from the single toggle.
        weekInfo.setSleepSwitch(isChecked);
        weekInfo.setWakeSwitch(isChecked);
        busy();
        HotSpotNewBiz.getInstance().setWeekWakeSleepTime(weekInfo);
    }

    /**
     * 操作非按周设置的自动睡眠唤醒开关
     */
    private void operateCommonWakeSleepSwitch(boolean isChecked)
    {
        // The enable flags are sent as the strings "1" and "0"; both ends are switched together.
        String time = isChecked ? "1" : "0";
        WakeupAndSleepTime model = HotSpotNewBiz.getInstance().getHibernateAndResumeTime();
        model.setOpenEnable(time);
        model.setCloseEnable(time);
        busy();
        HotSpotNewBiz.getInstance().setHibernateAndResumeTime(model);
    }

    @SuppressWarnings("unused")
	private int getIndexOfSleepTime(int sleepTime)
    {
        switch (sleepTime)
        {
            case 5:
                return 1;
                
            case 10:
                return 2;
            case 20:
                return 3;
            case 30:
                return 4;
            case 60:
                return 5;
            case 120:
                return 6;
            default:
                return 0;
        }
        
    }
    
    @Override
    public boolean isNeedLogin()
    {
        return true;
    }
}
