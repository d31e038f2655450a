/*
 * Lets the user edit a traffic plan: whether it is limited by data or by time, the limit and its
 * unit, the alert percentage, the amount already used and, on devices that support it, a clear
 * date and clear switch. Each onResume builds a fresh TrafficController from the current home
 * status and fills the views from its proxy. Spinner listeners and text watchers change the
 * controller and recompute the alert message as the user edits. Saving validates both inputs, then
 * sends two separate requests through PppManager, one for the alert settings and one for the used
 * amount. Each successful reply sets its own flag. Once both flags are set, busy() is called, and
 * the next onPolling tick resets the flags, shows a toast and finishes the screen.
 */
package com.talletia.android.ztelink.activity.traffic;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.DeviceBiz;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.android.ztelink.utils.CalculateUtil;
import com.talletia.android.ztelink.utils.ConfigUtil;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.ppp.DataTrafficInfo;
import com.talletia.ztelink.bean.ppp.TrafficAlertInformation;
import com.talletia.ztelink.reserved.ahal.bean.CalibrateUnit;
import com.talletia.ztelink.reserved.manager.PppManager;

/**
 * Screen that owns both save flags and the controller; it reads and writes all of its views from
 * the UI thread through listeners and SDK callbacks.
 */
public class TrafficSettingActivity extends AbstractActivity
{
    /**
     * Unit spinner for the used amount when the plan is limited by data; displaySpinner hides it
     * for time plans.
     */
    private Spinner _usedDataUnitsSpinner;

    /**
     * Unit spinner for the used amount when the plan is limited by time; it is visible only when
     * the meal type is 1.
     */
    private Spinner _usedTimeUnitsSpinner;

    /**
     * Adapter over R.array.traffic_menu; displaySpinner finds the entry whose text equals the
     * proxy's getByType string and selects it.
     */
    private ArrayAdapter<String> _mealAdapter;

    private ArrayAdapter<String> _dataUnitsAdapter;

    /**
     * Replaced with a new instance on every onResume, so any change not yet saved is lost when the
     * screen comes back; setAertValue tolerates it still being null.
     */
    private TrafficController trafficController;

    private EditText _trafficDataEditText;

    private EditText _trafficAlertPercentEditText;

    private Spinner _mealsSpinner, _dataUnitsSpinner, _timeUnitsSpinner;

    private Spinner _trafficClearDateSpinner;

    private LinearLayout _trafficClearDateLinearLayout;
    
    private LinearLayout _trafficClearSwitchLinearLayout;

    private ToggleButton _clearSwitchButton;

    private EditText _trafficUsedEditText;

    /**
     * Set by the alert save callback; it stays false after a failed save, so the screen stays
     * open.
     */
    private boolean _alertSaved = false;

    /**
     * Set by the used-data save callback; doOnDataChanged clears both flags once both are true.
     */
    private boolean _usedSaved = false;

    /**
     * Meal type as loaded from the device; displayTrafficSetting shows the stored limit and
     * percent only while the current type still equals it.
     */
    private int oriMealTypeId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_setting);
        // bindControl runs here, before the first onResume, so every view field is set before
        // loadTrafficInfo reads it.
        init();
    }

    protected void onResume()
    {
        super.onResume();
        // Loading comes first so the used field already holds its value when initInputType may
        // change its input type.
        loadTrafficInfo();
        initInputType();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // 点击空白处键盘消失
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Only the initial press is used, so one tap on empty space hides the keyboard once; the
        // event is always passed on to the superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null)
            {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    private void init()
    {
        bindControl();
        setTitle(R.string.traffic_setting);
    }

    private void loadTrafficInfo()
    {
        // The controller is built from the last status HomeBiz holds, so the form shows the most
        // recent polled values rather than making a new request.
        TrafficParams tp = new TrafficParams(HomeBiz.getInstance().getCurrStatus());
        trafficController = new TrafficController();
        trafficController.update(tp);
        // Captured before any spinner change, so this is the baseline for the zero-or-stored
        // choice in displayTrafficSetting.
        oriMealTypeId = trafficController.getMealTypeID();
        refreshDataUI(trafficController);
        // The switch row and the date row are shown only when the device supports a clear date;
        // the callback below may hide the date row again.
        _trafficClearSwitchLinearLayout.setVisibility(DeviceBiz.getInstance().isSupportTrafficClearDate() ? View.VISIBLE
                : View.GONE);
        _trafficClearDateLinearLayout.setVisibility(DeviceBiz.getInstance().isSupportTrafficClearDate() ? View.VISIBLE
                : View.GONE);
        if (DeviceBiz.getInstance().isSupportTrafficClearDate())
        {
            ZTECallback<DataTrafficInfo> cb = new ZTECallback<DataTrafficInfo>()
            {
                @Override
                public void onSuccess(DataTrafficInfo result)
                {
                    // The device's clear date is a 1-based day while spinner positions are
                    // 0-based, so a clear date of 1 selects position 0; getClearDate adds the 1
                    // back.
                    _trafficClearDateSpinner.setSelection(result.getClearDate() - 1);
                    _clearSwitchButton.setChecked(result.getClearSwitch());
                    if (!result.getClearSwitch())
                    {
                        // With the switch off, only the date row is hidden; the switch row stays
                        // visible so the user can turn it back on.
                        _trafficClearDateLinearLayout.setVisibility(View.GONE);
                    }
                }
            };
            PppManager.getInstance().getDataTrafficInfo(cb);
        }
    }

    /**
     * Shows the clear-date row while the toggle is checked and hides it otherwise, matching what
     * loadTrafficInfo does after loading.
     */
    private class SwitchOnClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            ToggleButton btn = (ToggleButton)v;
            Boolean checked = btn.isChecked();
            if (checked) {
                _trafficClearDateLinearLayout.setVisibility(View.VISIBLE);
            } else {
                _trafficClearDateLinearLayout.setVisibility(View.GONE);
            }
        }

    }

    private void bindControl()
    {
        _mealsSpinner = (Spinner)findViewById(R.id.spinner_meals);
        _usedDataUnitsSpinner = (Spinner)findViewById(R.id.spinner_used_units_data);
        _usedTimeUnitsSpinner = (Spinner)findViewById(R.id.spinner_used_units_time);
        _dataUnitsSpinner = (Spinner)findViewById(R.id.spinner_units_data);
        _timeUnitsSpinner = (Spinner)findViewById(R.id.spinner_units_time);
        _trafficClearDateSpinner = (Spinner)findViewById(R.id.spinner_clear_date);
        _trafficClearDateLinearLayout = (LinearLayout)findViewById(R.id.traffic_clear_date);
        _trafficClearSwitchLinearLayout = (LinearLayout)findViewById(R.id.traffic_clear_switch_layout);
        _clearSwitchButton = (ToggleButton) findViewById(R.id.traffic_clear_switch);
        _clearSwitchButton.setOnClickListener(new SwitchOnClickListener());
        // Labels come from resources; MealSpinnerOnItemSelectedListener recognises the data and
        // time entries by comparing against R.string.traffic_float and R.string.traffic_time.
        String[] meals = getResources().getStringArray(R.array.traffic_menu);
        _mealAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, meals);
        _mealAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        _mealsSpinner.setAdapter(_mealAdapter);
        _mealsSpinner.setOnItemSelectedListener(new MealSpinnerOnItemSelectedListener());

        // Labels must read exactly "MB", "GB" or "TB" for onMealUnitsClick to map them to unit
        // indices 0, 1 and 2.
        String[] misUnitsData = getResources().getStringArray(R.array.traffic_unit_data);
        _dataUnitsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, misUnitsData);
        _dataUnitsAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        _dataUnitsSpinner.setAdapter(_dataUnitsAdapter);
        _dataUnitsSpinner.setOnItemSelectedListener(new MealUnitsSpinnerOnItemSelectedListener());

        _trafficDataEditText = (EditText)findViewById(R.id.editText_meals_value);
        // Both the limit field and the percent field use AlertTextWatcher, so an edit to either
        // one recomputes the alert message.
        _trafficDataEditText.addTextChangedListener(new AlertTextWatcher(_trafficDataEditText));

        _trafficAlertPercentEditText = (EditText)findViewById(R.id.ediTtext_traffic_alert);
        _trafficAlertPercentEditText.addTextChangedListener(new AlertTextWatcher(_trafficAlertPercentEditText));

        _trafficUsedEditText = (EditText)findViewById(R.id.ediText_used_value);
        // The used field only gets the leading-zero stripping and does not affect the alert
        // message.
        _trafficUsedEditText.addTextChangedListener(new CalibrateTextWatcher(_trafficUsedEditText));
    }

    private void initInputType()
    {
        // The field keeps its layout input type unless the device reports the units checked below;
        // a failed request leaves it unchanged.
        SdkCallback cb = new SdkCallback<CalibrateUnit>()
        {
            @Override
            public void onSuccess(CalibrateUnit result)
            {
                String dataUnit = result.getCalibration_data_unit();
                String timeUnit = result.getCalibration_time_unit();
                // Only the pair "B" and "s" switches the used field to decimal number input.
                if ("B".equals(dataUnit) && "s".equals(timeUnit))
                {
                    _trafficUsedEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                }
            }

            @Override
            public void onFailure(int errorCode)
            {

            }
        };

        PppManager.getInstance().getCalibrateUnit(cb);
    }

    /**
     * Adds nothing to BaseTextWatcher, so the used field only loses its leading zeros.
     */
    private class CalibrateTextWatcher extends BaseTextWatcher
    {
        CalibrateTextWatcher(EditText editText)
        {
            super(editText);
        }
    }

    /**
     * Runs the base stripping first, so the alert message is computed from the text as it stands
     * afterwards.
     */
    private class AlertTextWatcher extends BaseTextWatcher
    {
        AlertTextWatcher(EditText editText)
        {
            super(editText);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            super.onTextChanged(s, start, before, count);
            // Called on every keystroke; setAertValue reads both fields fresh rather than using
            // the changed text alone.
            setAertValue(trafficController);
        }
    }

    private class BaseTextWatcher implements TextWatcher
    {
        /**
         * The field this watcher edits when it strips a leading zero; each watcher is attached to
         * exactly this field.
         */
        EditText editText;

        BaseTextWatcher(EditText editText)
        {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count)
        {
            String s = charSequence.toString();
            // Drops a leading zero unless a decimal point or comma follows it, so "05" becomes "5"
            // while "0.5", "0,5" and a lone "0" are kept.
            if (s != null && s.length() > 1 && s.charAt(0) == '0' && s.charAt(1) != '.' && s.charAt(1) != ',')
            {
                // setText fires this watcher again with the shortened text, so "007" becomes "07"
                // and then "7"; it stops once the first character is not a stripped zero.
                editText.setText(s.substring(1));
                // Moves the cursor to the end, since setText would otherwise leave it at the
                // start.
                editText.setSelection(editText.getText().length());
            }
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }
    }

    private void refreshDataUI(TrafficController controller) {
        // Text fields are filled first, then the spinners are set to match the current meal type.
        displayTrafficSetting(controller);
        displaySpinner(controller);
    }

    private class MealUnitsSpinnerOnItemSelectedListener implements AdapterView.OnItemSelectedListener
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            Log.v("TrafficMng", "MealUnitsSpinnerOnItemSelectedListener");

            // Passes on the label text rather than the position; onMealUnitsClick decides the unit
            // from that text.
            String spinnerSelect = parent.getItemAtPosition(position).toString();

            onMealUnitsClick(spinnerSelect);

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {

        }
    }

    private class MealSpinnerOnItemSelectedListener implements AdapterView.OnItemSelectedListener
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            Log.v("TrafficMng", "MealSpinnerOnItemSelectedListener");
            // Any label other than the data or time string is ignored and the meal type is left as
            // it is.
            String value = parent.getItemAtPosition(position).toString();
            String valueData = getResources().getString(R.string.traffic_float);
            String valueTime = getResources().getString(R.string.traffic_time);

            if (valueData.equals(value))
            {
                onDataTypeClick();
            }
            if (valueTime.equals(value))
            {
                onTimeTypeClick();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
            // Keeps the meal spinner visible when the selection is cleared.
            parent.setVisibility(View.VISIBLE);
        }
    }

    private void displayTrafficSetting(TrafficController controller)
    {
        TextView trafficAlertMsg = (TextView)findViewById(R.id.textView_traffic_alertmsg);
        TextView textView_used = (TextView)findViewById(R.id.textView_used_title);
        TextView textView_limit_title = (TextView)findViewById(R.id.limit_title);

        // If the type is unchanged, the stored limit, percent and message are shown; after
        // switching type, for example from loaded data (0) to time (1), both fields are set to "0"
        // instead.
        if (oriMealTypeId == controller.getMealTypeID())
        {

            _trafficDataEditText.setText(controller.getProxy().getMealValue());

            _trafficAlertPercentEditText.setText(controller.getProxy().getAlertPercent());

            trafficAlertMsg.setText(controller.getProxy().getTrafficAlertMsg());
        }
        else {
            // setText fires the AlertTextWatcher, so the alert message is recomputed for the zero
            // values; postInvalidate below only redraws the view.
            _trafficDataEditText.setText("0");
            _trafficAlertPercentEditText.setText("0");
            trafficAlertMsg.postInvalidate();
        }
        // Titles and the used value come from the proxy in both branches, so they follow the
        // currently selected meal type.
        textView_used.setText(controller.getProxy().getLeftLegendTitle());
        textView_limit_title.setText(controller.getProxy().getLimitTitle());
        _trafficUsedEditText.setText(controller.getProxy().getUsedValue());
    }

    private void displaySpinner(TrafficController controller)
    {
        Log.v("TrafficMng", "displaySpinner:" + controller.getMealTypeID());
        // The meal spinner is selected by the proxy's type label and not by the numeric type ID.
        _mealsSpinner.setSelection(_mealAdapter.getPosition(controller.getProxy().getByType()));
        // meal type 1 is limited by time, otherwise by data
        if (controller.getMealTypeID() != 1)
        {
            // For data plans the unit selections come from the proxy as indices into the data-unit
            // arrays (0 MB, 1 GB, 2 TB).
            _dataUnitsSpinner.setVisibility(View.VISIBLE);
            _dataUnitsSpinner.setSelection(controller.getProxy().getMealUnits());
            _timeUnitsSpinner.setVisibility(View.GONE);
            _usedDataUnitsSpinner.setVisibility(View.VISIBLE);
            _usedDataUnitsSpinner.setSelection(controller.getProxy().getUsedUnits());
            _usedTimeUnitsSpinner.setVisibility(View.GONE);
        }
        else
        {
            // For time plans only visibility changes; the time-unit spinners keep whatever
            // selection they already had.
            _dataUnitsSpinner.setVisibility(View.GONE);
            _timeUnitsSpinner.setVisibility(View.VISIBLE);
            _usedDataUnitsSpinner.setVisibility(View.GONE);
            _usedTimeUnitsSpinner.setVisibility(View.VISIBLE);
        }
    }

    private void onDataTypeClick()
    {
        // Type 0 means a data plan; the whole form is redrawn so titles, units and values match
        // it.
        trafficController.setMealTypeID(0);

        refreshDataUI(trafficController);
    }

    private void onTimeTypeClick()
    {
        // Type 1 means a time plan; displaySpinner switches to the time-unit spinners.
        trafficController.setMealTypeID(1);
        refreshDataUI(trafficController);
    }

    private void onMealUnitsClick(String name)
    {
        // Each recognised label stores its unit index in the proxy and refreshes the alert
        // message; other labels change nothing.
        if ("MB".equals(name))
        {
            trafficController.getProxy().setMealUnits(0);
            setAertValue(trafficController);
        }
        if ("GB".equals(name))
        {
            trafficController.getProxy().setMealUnits(1);
            setAertValue(trafficController);
        }
        if ("TB".equals(name))
        {
            trafficController.getProxy().setMealUnits(2);
            setAertValue(trafficController);
        }
    }

    /**
     * Computes the live alert message from the current field text: the limit is parsed as a float
     * and the percent as a long.
     */
    private void setAertValue(TrafficController controller)
    {
        TextView alertMess = (TextView)findViewById(R.id.textView_traffic_alertmsg);

        float limitSize = CalculateUtil.protectedFloatValueOf(_trafficDataEditText.getText().toString());
        long alertPercent = CalculateUtil.protectedLongValueOf(_trafficAlertPercentEditText.getText().toString());
        // A percent outside 0 to 100 shows the range message in opaque red and stops; 0 passes
        // here, although saving requires at least 1.
        if (alertPercent < 0 || alertPercent > 100)
        {
            alertMess.setTextColor(0xFFFF0000);
            alertMess.setText(R.string.traffic_alert_num);
            return;
        }
        // Sets the text colour to opaque orange except under the isOpSmartone5g configuration,
        // where the colour is left unchanged here.
        if (!ConfigUtil.isOpSmartone5g()) {
            alertMess.setTextColor(0xFFF07700);
        }
        // A null controller or proxy clears the message instead of calculating it.
        if (controller == null || controller.getProxy() == null)
        {
            alertMess.setText("");
        }
        else
        {
            alertMess.setText(controller.getProxy().calculateTrafficAlertMsg(limitSize, alertPercent));
        }
    }

    /**
     * Returns the limit to send when saving; for a data plan it is scaled by the unit multiplier,
     * so 2 with GB selected gives 2 * 1024 = 2048, while a time plan sends the raw value.
     */
    private float getLimitsizeOnSaved()
    {
        float data = CalculateUtil.protectedFloatValueOf(_trafficDataEditText.getText().toString());
        if (trafficController.getMealTypeID() == 0)
        {
            data = data * getUnit(trafficController.getProxy().getMealUnits());
        }
        return data;
    }

    private long getAlertpercentOnSaved()
    {
        // Parsed with the int parser and widened to long for TrafficAlertInformation.
        return CalculateUtil.protectedIntValueOf(_trafficAlertPercentEditText.getText().toString());
    }

    private int getClearDate()
    {
        // Converts the 0-based spinner position back to the 1-based day that loadTrafficInfo
        // subtracted from.
        return _trafficClearDateSpinner.getSelectedItemPosition() + 1;
    }

    @Override
    protected void doOnClickRightMenu()
    {
        // The right menu is the save action for this screen.
        onClickSaveSetting();
    }

    public void onClickSaveSetting()
    {
        String trafficDataStr = _trafficDataEditText.getText().toString();
        String trafficAlertPercentStr = _trafficAlertPercentEditText.getText().toString();
        String usedValueStr = _trafficUsedEditText.getText().toString();
        int mealTypeId = trafficController.getMealTypeID();

        // The && short-circuits, so the used value is checked only when the limit and percent are
        // valid, and only the first error is shown.
        if (isSettingDataValid(trafficDataStr, trafficAlertPercentStr, mealTypeId)
                && isUsedDataValid(usedValueStr, mealTypeId))
        {

            // The two requests are sent together without waiting for each other; their replies may
            // come back in either order.
            saveAlertData();
            saveUsedData();
        }

    }

    private void saveAlertData()
    {
        // On success only this request's flag is set; onSavedSuccess checks whether the other
        // reply has also arrived.
        SdkCallback<Result> sc = new SdkCallback<Result>()
        {
            @Override
            public void onSuccess(Result result)
            {
                if (result.isSuccess())
                {
                    _alertSaved = true;
                    onSavedSuccess(_alertSaved, _usedSaved);
                }
                else
                {
                    UIUtils.showErrorMessage(TrafficSettingActivity.this.getString(R.string.operation_fail), TrafficSettingActivity.this);
                }
            }

            @Override
            public void onFailure(int errorCode)
            {
                UIUtils.showErrorMessage(TrafficSettingActivity.this.getString(R.string.operation_fail), TrafficSettingActivity.this);
            }
        };
        // The enable flag is always true; the limit unit comes from the controller, while size,
        // percent, date and switch are read from the views at the time of the call.
        PppManager
                .getInstance()
                .setTrafficAlertInfo(
                        new TrafficAlertInformation(true, trafficController.getLimitUnit(), getLimitsizeOnSaved(),
                                getAlertpercentOnSaved(), getClearDate(), getClearSwitch()), sc);
    }

    private boolean getClearSwitch() {
        boolean switchChecked = _clearSwitchButton.isChecked();
        // Devices without clear-date support always report the switch as on, whatever the hidden
        // toggle shows.
        if (!DeviceBiz.getInstance().isSupportTrafficClearDate()) {
            return true;
        }
        return switchChecked;
    }

    private void saveUsedData()
    {
        SdkCallback<Result> sc = new SdkCallback<Result>()
        {
            @Override
            public void onSuccess(Result result)
            {
                if (result.isSuccess())
                {

                    // Asks HomeBiz to poll again and clears its traffic flags once that poll
                    // succeeds; the saved flag below is set without waiting for it.
                    HomeBiz.getInstance().refreshHomeBizPollingData(new ZTECallback<Object>()
                    {
                        @Override
                        public void onSuccess(Object result)
                        {
                            HomeBiz.getInstance().clearTrafficFlag(false, false, false, false);
                        }
                    });

                    _usedSaved = true;
                    onSavedSuccess(_alertSaved, _usedSaved);
                }
                else
                {
                    UIUtils.showErrorMessage(TrafficSettingActivity.this.getString(R.string.traffic_calibrate_fail), TrafficSettingActivity.this);
                }
            }

            @Override
            public void onFailure(int errorCode)
            {
                UIUtils.showErrorMessage(TrafficSettingActivity.this.getString(R.string.traffic_calibrate_fail), TrafficSettingActivity.this);
            }
        };
        // Both the time and the data value are sent; the one that does not match the meal type is
        // 0.
        PppManager.getInstance().setDataUsageInfo(trafficController.getLimitUnit(), getTimeOnSaved(), getDataOnSaved(), sc);
    }

    private void onSavedSuccess(boolean alertSaved, boolean usedSaved)
    {
        // Acts only once both replies have succeeded; for example an alert reply first gives
        // (true, false) and does nothing, and the used reply then gives (true, true) and calls
        // busy().
        if (alertSaved && usedSaved)
        {
            busy();
        }
    }

    /*
     * Finishes the screen once both the alert and the used data have been saved.
     */
    private void doOnDataChanged()
    {
        // Checked on every polling tick; it does nothing until both saves have succeeded.
        if (_alertSaved && _usedSaved)
        {
            // Both flags are cleared before finishing, so this block runs once for a given pair of
            // successful saves.
            _alertSaved = false;
            _usedSaved = false;
            if (isBusy())
            {
                unbusy();
            }

            Log.v("TrafficMng", "saved success");
            Toast.makeText(TrafficSettingActivity.this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    // Setting数据设置
    private boolean isSettingDataValid(String data, String alert, int mealtype)
    {
        // Only the limit is trimmed before the format check; the percent is trimmed just for the
        // emptiness test.
        data = data.trim();
        String trimmedAlert = alert.trim();
        if (data.isEmpty() || trimmedAlert.isEmpty())
        {
            UIUtils.showErrorMessage(R.string.traffic_null, this);
            return false;
        }
        // The limit takes 1 to 5 digits with an optional point and up to 5 decimals: "12345.5" and
        // "1." pass, while "123456", ".5" and "1,5" fail.
        if (!data.matches("[0-9]{1,5}(\\.[0-9]{0,5})?"))
        {
            showDataFormatError(mealtype);
            return false;
        }
        // Returns false when the range check fails; that check has already shown its message.
        return !isSettingDataOutRange(data, alert, mealtype);
    }

    /**
     * Returns true, after showing a message, when the value is out of range: data plans need a
     * limit above 0 and at most 1024, and time plans above 0 and at most 10000.
     */
    private boolean isSettingDataOutRange(String data, String alert, int mealtype)
    {
        if (mealtype == 0)
        {
            // The limit is compared as typed, so the bound is the same whatever unit is selected;
            // 2000 is rejected even with MB selected.
            if (CalculateUtil.protectedFloatValueOf(data) > 1024f
                    || CalculateUtil.protectedFloatValueOf(data) <= 0f)
            {
                UIUtils.showErrorMessage(R.string.traffic_range, this);
                return true;
            }
        }
        else if (mealtype == 1)
        {
            if (CalculateUtil.protectedFloatValueOf(data) > 10000f
                    || CalculateUtil.protectedFloatValueOf(data) <= 0f)
            {
                UIUtils.showErrorMessage(R.string.traffic_time_range, this);
                return true;
            }
        }

        // The alert percent must be a whole number from 1 to 100, so 0 is rejected here, while
        // setAertValue accepts it.
        if (CalculateUtil.protectedIntValueOf(alert) >= 1
                && CalculateUtil.protectedIntValueOf(alert) <= 100)
        {
            return false;
        }
        else
        {
            UIUtils.showErrorMessage(R.string.traffic_alert_num, this);
            return true;
        }
    }

    // Used数据设置
    private boolean isUsedDataValid(String used, int mealtype)
    {

        // The used value may be 0, unlike the limit; only emptiness, format and the upper bound
        // are checked.
        if (used.trim().length() == 0)
        {
            UIUtils.showErrorMessage(R.string.traffic_null_used, this);
            return false;
        }
        // The same pattern as the limit, but applied to the untrimmed text, so surrounding spaces
        // fail the format check.
        if (!used.matches("[0-9]{1,5}(\\.[0-9]{0,5})?"))
        {
            showDataFormatError(mealtype);
            return false;
        }
        if (mealtype == 0)
        {
            // The upper bound ignores the selected unit, as for the limit: 1024 for data plans and
            // 10000 for time plans.
            if (CalculateUtil.protectedFloatValueOf(used) > 1024f)
            {
                UIUtils.showErrorMessage(R.string.traffic_range, this);
                return false;
            }
        }
        else if (mealtype == 1)
        {
            if (CalculateUtil.protectedFloatValueOf(used) > 10000f)
            {
                UIUtils.showErrorMessage(R.string.traffic_time_range, this);
                return false;
            }
        }
        return true;
    }

    /**
     * Format errors reuse the range messages for the meal type; for any other type nothing is
     * shown, though the caller still returns false.
     */
    private void showDataFormatError(int mealType)
    {
        if (mealType == 0)
        {
            UIUtils.showErrorMessage(R.string.traffic_range, this);
        }
        else if (mealType == 1)
        {
            UIUtils.showErrorMessage(R.string.traffic_time_range, this);
        }
    }

    private float getTimeOnSaved()
    {
        float usedTime = 0f;
        String data = _trafficUsedEditText.getText().toString();
        try
        {
            // A time plan sends the used value unchanged; a data plan sends 0 here.
            if (trafficController.getMealTypeID() == 1)
            {
                usedTime = CalculateUtil.protectedFloatValueOf(data);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return usedTime;
    }

    private float getDataOnSaved()
    {
        float usedData = 0f;
        String data = _trafficUsedEditText.getText().toString();
        try
        {
            // A data plan converts the used value to the MB-based amount; a time plan leaves it at
            // 0.
            if (trafficController.getMealTypeID() == 0)
            {
                // Looks up the same view already held in _usedDataUnitsSpinner.
                Spinner usedDataSpinner = (Spinner)findViewById(R.id.spinner_used_units_data);
                int loc = usedDataSpinner.getSelectedItemPosition();

                // Position 0 is MB, 1 is GB (times 1024) and 2 is TB (times 1024 * 1024), so 1.5
                // GB gives 1536; any other position leaves 0.
                switch (loc)
                {
                    case 0: // MB
                        usedData = CalculateUtil.protectedFloatValueOf(data);
                        break;

                    case 1: // GB
                        usedData = CalculateUtil.protectedFloatValueOf(data);
                        usedData = usedData * 1024;
                        break;

                    case 2: // TB
                        usedData = CalculateUtil.protectedFloatValueOf(data);
                        usedData = usedData * 1024 * 1024;
                        break;

                    default:
                        break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return usedData;
    }

    @Override
    protected void onPolling()
    {
        super.onPolling();

        // Each polling tick checks whether both saves have finished, which is what eventually
        // closes the screen.
        doOnDataChanged();
    }

    /**
     * Maps a unit index to its MB multiplier: 1 gives 1024, 2 gives 1048576, and any other value,
     * including 0, gives 1.
     */
    private long getUnit(int entry)
    {
        long unit;
        switch (entry)
        {
            case 1:
                unit = 1024;// GB
                break;

            case 2:
                unit = 1024 * 1024; // TB
                break;

            default:
                unit = 1;// mb
                break;
        }
        return unit;
    }

    @Override
    protected int getAddMenu()
    {
        return 1;
    }

    @Override
    public boolean isNeedLogin()
    {
        return true;
    }
}
